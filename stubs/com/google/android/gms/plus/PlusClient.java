package com.google.android.gms.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.plus.model.people.Person;

import java.util.UUID;

/**
 * Stand-in for Google Play services' Google+ sign-in client: connect() signs in the device's one
 * Google account, whose person id is made on first use and kept for the install, and answers
 * onConnected on the main thread.
 */
public class PlusClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connecting;

	public PlusClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context.getApplicationContext();
		this.callbacks = callbacks;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
	}

	public Person getCurrentPerson() {
		SharedPreferences sp = context.getSharedPreferences("gms_standin", Context.MODE_PRIVATE);
		String id = sp.getString("person_id", null);
		if (id == null) {
			id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
			sp.edit().putString("person_id", id).commit();
		}
		final String personId = id;
		return new Person() {
			@Override
			public String getId() {
				return personId;
			}
		};
	}
}
