/*
 * Runs a sign-in flow through a lifecycle helper and hands the outcome back to the calling
 * activity as its result. onCreate shows a progress dialog, then checks for Google services: if
 * they are missing it fails at once, otherwise it creates the helper and forwards lifecycle calls
 * to it. The helper reports back through onSigninSuccess or onSigninFailed. Each of these sets the
 * result, dismisses the dialog and finishes. On success the person id is also saved in private
 * shared preferences.
 */
package com.alsalia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.plus.model.people.Person;

public class BaseGooglePluseSignInActivity extends FragmentActivity implements OnGooglePlusSigninListener {

	private static String TAG = "efunActivity";
	private ProgressDialog mProgressDialog;// 进度对话框，显示正在加载信息。
	/**
	 * Set in onCreate only when the service check passes; onStart, onStop and onActivityResult
	 * forward to it.
	 */
	protected GooglePlusLifeCircleHelper mLifeCircleHelper;

	@Override
	protected void onCreate(Bundle data) {
		super.onCreate(data);
		Log.d(TAG, "onCreate");
		// The dialog is created before the service check, so it already exists when onSigninFailed
		// dismisses it during onCreate.
		createProgressDialog();
		if (!GooglePlusUtils.checkGoogleServiceSupport(this)) {
			onSigninFailed(GooglePlusUtils.ERROR_GOOGLESERVICE_UNAVAILABLE);
		} else {
			// The activity is passed twice; it also implements the sign-in listener interface
			// whose callbacks end the flow.
			mLifeCircleHelper = new GooglePlusLifeCircleHelper(this, this);
			mLifeCircleHelper.onCreate(data);
		}

	}

	private void createProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("로딩중");
		// Cancelling the dialog, for example with back, finishes the activity without setting any
		// result.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mProgressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理Activity请求结果。
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
		mLifeCircleHelper.onActivityResult(requestCode, resultCode, data);
		// hide() rather than dismiss(), so the dialog object stays for the dismiss() in the
		// sign-in callbacks.
		mProgressDialog.hide();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		mLifeCircleHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		mLifeCircleHelper.onStop();

	}

	@Override
	public void onSigninSuccess(Person person) {
		Log.d(TAG, "onSigninSuccess");
		// The id is stored under google_id in the private Efun.db preferences; commit() writes
		// synchronously before the activity finishes.
		SharedPreferences.Editor sharedata = getSharedPreferences("Efun.db", MODE_PRIVATE).edit();
		sharedata.putString("google_id", person.getId());
		sharedata.commit();

		Intent it = new Intent();
		it.putExtra("id", person.getId());
		// The success constant from GooglePlusUtils becomes the result code, and the same id is
		// returned in the extra named id.
		setResult(GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED, it);

		mProgressDialog.dismiss();
		finish();
	}

	@Override
	public void onSigninFailed(int errorcode) {
		Log.d(TAG, "onSigninFailed");
		// The error code itself becomes the result code, with no data intent.
		setResult(errorcode);
		mProgressDialog.dismiss();
		finish();
	}

}
