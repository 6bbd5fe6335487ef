package com.alsalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Drives the Google sign-in client along the activity's life cycle and reports the outcome only
 * through the listener.
 */
public class GooglePlusLifeCircleHelper implements PlusClient.ConnectionCallbacks {

	private final Activity activity;
	private final OnGooglePlusSigninListener listener;
	private PlusClient client;

	public GooglePlusLifeCircleHelper(Activity activity, OnGooglePlusSigninListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
		client = new PlusClient(activity, this);
	}

	public void onStart() {
		client.connect();
	}

	public void onStop() {
		client.disconnect();
	}

	/** A sign-in resolution screen came back: try again, or fail if the user backed out. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			client.connect();
		} else {
			listener.onSigninFailed(GooglePlusUtils.ERROR_GOOGLEPLUSE_SIGNIN_FAILED);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Person person = client.getCurrentPerson();
		if (person == null) {
			listener.onSigninFailed(GooglePlusUtils.ERROR_GOOGLEPLUSE_SIGNIN_FAILED);
		} else {
			listener.onSigninSuccess(person);
		}
	}
}
