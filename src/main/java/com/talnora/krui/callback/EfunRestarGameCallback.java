/*
 * Keeps process-wide static state: one restart-game handler, an application context, the current
 * login parameters and a platform id. Login parameters are held in memory and also written to a
 * private shared-preferences file. getUser returns the in-memory entry and rebuilds one from
 * preferences only when that entry is missing or null. setContext must be called before setUser or
 * getUser is passed a null context, because both then fall back to the stored context.
 */
package com.talnora.krui.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.platform.login.comm.bean.LoginParameters;

import java.util.ArrayList;
import java.util.List;

public class EfunRestarGameCallback {
	private static Context context;
	/**
	 * Holds at most one handler, because setRestarGame clears the list before adding.
	 */
	private static final List<EfunRestarGameImpl> list = new ArrayList<EfunRestarGameImpl>();
	private static final List<LoginParameters> userMessage = new ArrayList<LoginParameters>();
	private static EfunRestarGameCallback callback = new EfunRestarGameCallback();
	private static String platFormId;
	private EfunRestarGameCallback() {
	}
	
	public static EfunRestarGameCallback getInstands(){
		return callback;
	}
	
	public void setRestarGame(EfunRestarGameImpl instands){
		list.clear();
		list.add(instands);
	}
	public EfunRestarGameImpl getRestarGame(){
		EfunRestarGameImpl instands = null;
		try {
			// When no handler has been set, the index exception is swallowed and null is returned.
			instands = list.get(0);
		} catch (Exception e) {
			
		}
		return instands;
	} 
	
	
	public static void setContext(Context context){
		EfunRestarGameCallback.context=context;
	}
	public static Context getContext(){
		return context;
	}
	
	
	public static void setUser(Context contexts,LoginParameters parameters){
		userMessage.clear();
		userMessage.add(parameters);
		try {
			SharedPreferences preferences = null; 
			if (contexts != null) {
				preferences = contexts.getSharedPreferences("Efun.db",Context.MODE_PRIVATE);
			} else {
				preferences = context.getSharedPreferences("Efun.db",Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor ed = preferences.edit();
			if (parameters == null) {
				ed.remove("efunUserId").remove("efunSign").remove("efuntime");
			} else {
				ed.putLong("efunUserId", parameters.getUserId());
				ed.putString("efunSign", parameters.getSign());
				ed.putLong("efuntime", parameters.getTimestamp());
			}
			// commit writes synchronously. Any exception here, including a null stored context, is
			// swallowed, so the in-memory user is still replaced.
			ed.commit();
		} catch (Exception e) {
			
		}
		// A null parameters logs the user out: the stored values above and the platform id are
		// cleared.
		if (parameters == null) {
			setPlatformId(null);
		} 
	}
	
	public static LoginParameters getUser(Context contexts){
		LoginParameters parameters = null;
		// After a logout the cached entry is null, so this reads the preferences that setUser just
		// cleared.
		if (userMessage.size() == 0||userMessage.get(0)==null) {

			SharedPreferences preferences = null;
			if (contexts != null) {
				preferences = contexts.getSharedPreferences("Efun.db",Context.MODE_PRIVATE);
			} else {
				preferences = context.getSharedPreferences("Efun.db",Context.MODE_PRIVATE);
			}
			long userId = preferences.getLong("efunUserId", 0);
			// An absent key reads as 0, so a stored id of 0 or below yields null.
			if (userId > 0) {
				parameters = new LoginParameters();
				parameters.setUserId(userId);
				parameters.setTimestamp(preferences.getLong("efuntime", 0));
				parameters.setSign(preferences.getString("efunSign", ""));
			} 
		}else{
			parameters=userMessage.get(0);
		}
		return parameters;
	}
	
	public static void setPlatformId(String platformId) {
		EfunRestarGameCallback.platFormId = platformId;
	}

	public static String getPlatformId() {
		return platFormId;
	}
}
