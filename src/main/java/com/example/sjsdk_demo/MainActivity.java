/*
 * The activity is both host and listener. Plug-in results arrive through the SdkBase.Listener
 * methods, and each one replaces the single status line, so only the latest event stays visible.
 */
package com.example.sjsdk_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.ntunisdk.SdkEfunKr;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

/**
 * The start: does the host's part. It creates the channel plug-in on itself, inits it, logs in
 * once init finishes, forwards the lifecycle, and shows what the plug-in hands back.
 */
public class MainActivity extends Activity implements SdkBase.Listener {

	public SdkEfunKr sdk;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = new TextView(this);
		setContentView(status);
		// The plug-in is built on this activity and gets it as listener before init, since login
		// is started from init's callback.
		sdk = new SdkEfunKr(this);
		sdk.setListener(this);
		sdk.init(new OnFinishInitListener() {
			@Override
			public void finishInit(int code) {
				show("init " + code);
				// Login starts once init reports back, whatever its code; the code is shown but
				// not checked.
				sdk.login();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.sdkOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.sdkOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.sdkOnPause();
	}

	@Override
	protected void onDestroy() {
		// exit runs before super.onDestroy, while the activity is still intact.
		sdk.exit();
		super.onDestroy();
	}

	private void show(String line) {
		status.setText(line);
	}

	@Override
	public void loginDone(int code) {
		// The uid is read from the plug-in at the moment login reports, whatever code came back.
		show("login " + code + " uid=" + sdk.getLoginUid());
	}

	@Override
	public void logoutDone(int code) {
		show("logout " + code);
	}

	@Override
	public void checkOrderDone(OrderInfo order) {
		show("order " + order.getOrderId() + " status " + order.getOrderStatus());
	}

	@Override
	public void shareFinished(boolean success) {
		show("share " + success);
	}

	@Override
	public void exitDone() {
		show("exit");
	}
}
