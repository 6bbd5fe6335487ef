/*
 * Offers a one-tap login with the login saved on the device, or sends the user to pick a new one.
 * onAttach reads and decrypts LOGIN_TYPE from Efun.db. If that type is empty or kakao, the
 * fragment switches at once to EfunFirstProxyFragment. Otherwise init builds a screen-sized layout
 * with a read-only account field and a login button, and the button runs userLogin. EFUN, MAC and
 * GOOGLE logins go through requestPermissions with codes 10, 20 and 30 and continue in
 * requestPermissionsResult; Google sign-in then comes back through onActivityResult, and Facebook
 * comes back through fbLoginResult.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.EfunAlertDialog;
import com.talnora.krui.view.EfunEditText;
import com.talnora.krui.view.EfunImageView;
import com.talnora.krui.view.EfunLogoTitle;
import com.alsalia.BaseGooglePluseSignInActivity;
import com.alsalia.GooglePlusUtils;

public class EfunChangeLoginFragment extends EfunBaseThirdLoginFragment {

	/**
	 * Screen size in pixels, set in onAttach. init uses it for every dimension, so onAttach must
	 * run before onCreateView.
	 */
	private int height;
	private int width;
	/**
	 * Decrypted saved login type. It is set to null for kakao, and its value picks the branch in
	 * init and in userLogin.
	 */
	String loginType;
	EfunImageView line;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Index 0 of the returned array is taken as the width and index 1 as the height.
		int sreen[] = EfunViewConstant.getSreen(getActivity());
		width = sreen[0];
		height = sreen[1];

		loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_TYPE"));
		// Kakao is matched without regard to case and counts as having no saved login, so it falls
		// into the redirect below.
		if(loginType.toLowerCase().equals("kakao")){
			loginType=null;
		}
		// With no usable saved type there is no account to show, so PROXY_READ is reset and this
		// fragment is replaced by the first proxy screen with type "changeLogin".
		if(loginType == null || loginType.equals("")){
			Bundle bundle = new Bundle();
			bundle.putString("type", "changeLogin");
			EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "PROXY_READ", false);
			EfunFirstProxyFragment fragment = new EfunFirstProxyFragment();
			EfunFragmentManager.startFragment(getActivity(),
					EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment, bundle);
		}
	}

	public View init() {

		LinearLayout bodyLayout = new LinearLayout(getActivity());
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		EfunLogoTitle title = new EfunLogoTitle(getActivity(), width);
		title.init();
		bodyLayout.addView(title);

		LinearLayout linear = new LinearLayout(getActivity());
		// The background panel fills whatever height is left below the title.
		linear.setLayoutParams(new LinearLayout.LayoutParams(width, height - title.getHeightByEfun()));
		linear.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getActivity(),
				EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_bg")));
		bodyLayout.addView(linear);

		// 根据设计页面比例计算
		int eidtHeight = (int) (width * 0.85f * 0.17634173f);

		// The height comes from the design ratio: with width 1080, 1080 × 0.85 × 0.17634173 ≈
		// 161.9, truncated to 161. The scroll view is pushed down by half of that (80) and
		// shortened by the same amount, so it stays inside the panel.
		ScrollView sv = new ScrollView(getActivity());
		LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(width, height - title.getHeightByEfun()
				- eidtHeight / 2);
		svParams.topMargin = eidtHeight / 2;
		sv.setFadingEdgeLength(0);
		sv.setLayoutParams(svParams);

		linear.addView(sv);
		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams sonParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same ratio is worked out again in float before halving: 161.9 / 2 ≈ 80.9, truncated
		// to 80, which matches eidtHeight / 2 for this width.
		sonParams.topMargin = (int) (width * 0.85f * 0.17634173f / 2);
		layout.setLayoutParams(sonParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		sv.addView(layout);

		// The account field and the buttons are 85% of the screen width, for example 918 px on a
		// 1080 px screen.
		final EfunEditText user = new EfunEditText(getActivity(), (int) (0.85f * width));
		user.setAllowRightShowAllay(true);
		LinearLayout.LayoutParams userParams = user.init(0.15881708f, "efun_kr_editicon_account",
				"efun_kr_editicon_close_up", "efun_kr_editicon_close_down");
		userParams.topMargin = user.getHeightByEfun() / 2;
		user.setBackgroundByEfun("efun_kr_edittext_top");

		String mUserNameStr = null;
		// Text shown in the field: the decrypted saved username for EFUN, "GUEST" for MAC, and the
		// type name itself (such as GOOGLE) for any other type.
		if ("EFUN".equals(loginType)) {
			mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db",
					"LOGIN_USERNAME"));
			user.setTextView(mUserNameStr);
		} else if ("MAC".equals(loginType)) {
			user.setTextView("GUEST");
		} else {
			user.setTextView(loginType);
		}
		// Tapping the right icon of an empty field goes straight to toFirstLogin. Otherwise an
		// alert with a confirmation message is built, and its click listener calls toFirstLogin.
		user.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user.getTextView()==null||user.getTextView().equals("")){
					toFirstLogin();
				}else{
					EfunAlertDialog dialog = new EfunAlertDialog(getActivity());
					dialog.setMessage(EfunResourceUtil.findStringByName(getActivity(), "efun_chagelogin_dialogmessage"));
					dialog.setOnClickListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							toFirstLogin();
						}
					});

				}
			}
			// Clears the saved type, username and password by storing encrypted empty strings and
			// resets PROXY_READ. It then opens the same first proxy screen that onAttach uses,
			// with type "changeLogin".
			private void toFirstLogin(){
				Bundle bundle = new Bundle();
				bundle.putString("type", "changeLogin");
				EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "LOGIN_TYPE",EfunCipher.encryptEfunData(""));
				EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData(""));
				EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db","LOGIN_PASSWORD",EfunCipher.encryptEfunData(""));
				EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "PROXY_READ", false);
				EfunFirstProxyFragment fragment = new EfunFirstProxyFragment();
				EfunFragmentManager.startFragment(getActivity(),
						EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment, bundle);
			}
		});
		// The field cannot take focus, so the user cannot edit it and only its right icon
		// responds.
		user.setDisFource();
		user.setFocusable(false);
		layout.addView(user);

		EfunImageView login = new EfunImageView(getActivity(), (int) (0.85f * width));
		LinearLayout.LayoutParams loginParams = login.init(0.15881708f);
		loginParams.topMargin = login.getHeightByEfun() / 2;
		login.setBackgroundByEfun("efun_kr_btnlogin_up", "efun_kr_btnlogin_down");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogin();
			}
		});
		layout.addView(login);

		line = new EfunImageView(getActivity(), (int) (0.85f * width));
		LinearLayout.LayoutParams lineParams = line.init(0.04052574f);
		// The gap above the image is two-thirds of the login button's height.
		lineParams.topMargin = login.getHeightByEfun() * 2 / 3;
		line.setBackgroundByEfun("efun_kr_morelogin_text", "efun_kr_morelogin_text");
		layout.addView(line);

		return bodyLayout;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("efun", "request:" + requestCode + ", response: " + resultCode);
		// google登录
		if (requestCode == 10000) {
			// Request 10000 comes from the code-30 branch of requestPermissionsResult. On success
			// the "id" extra goes to googleplusLogin. An unauthorized result closes the host
			// activity, and any other result is only logged.
			if (resultCode == GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED) {
				String id = data.getStringExtra("id");
				Log.d("efun", "google+ id: " + id);
				this.googleplusLogin(id);
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_SIGNIN_FAILED) {
				Log.d("efun", "login failed");
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLESERVICE_UNAVAILABLE) {
				Log.d("efun", "google service unsupport");
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_UNAUTHORIZED) {
				Log.i("efun", "google app unauthorized");
				getActivity().finish();
			}
			// Any result under request 10000 ends here. Other request codes get only the
			// superclass handling above.
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundling) {
		// The superclass's returned view is discarded; the visible tree is built entirely by init.
		super.onCreateView(inflater, group, bundling);
		return init();
	}

	/**
	 * 如果是EFUN则直接登录，如果是第三方则跳转第三方平台
	 */
	public void userLogin() {
		// If onAttach cleared the type, the stored value is read again. A value that matches none
		// of the four names below does nothing.
		if (loginType == null) {
			loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_TYPE"));
		}

		if (loginType.equals("EFUN")) {
			isFBLogin = false;
			String mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db",
					"LOGIN_USERNAME"));
			String mPasswordStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db",
					"LOGIN_PASSWORD"));
			// EFUN login goes ahead only when both the saved username and the saved password are
			// non-empty; otherwise a toast is shown and nothing is sent.
			if (mUserNameStr != null && !mUserNameStr.equals("") && mPasswordStr != null && !mPasswordStr.equals("")) {
				requestPermissions(10);
			} else {
				Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
			}
		} else if (loginType.equals("MAC")) {
			isFBLogin = false;
			requestPermissions(20);
		} else if (loginType.equals("GOOGLE")) {
			isFBLogin = false;
			requestPermissions(30);
		} else if (loginType.equals("FACEBOOK")) {
			// Facebook is the only type that sets isFBLogin to true and skips the permission step;
			// its result arrives in fbLoginResult.
			isFBLogin = true;
			startFbLogin();
		}
	}

	/**
	 * Google登录
	 */
	private void googleplusLogin(String googleId) {

		// Unlike the login fields, the advertiser and partner names are passed as stored, without
		// decryption. The Google id is sent with the channel name "google".
		String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
		String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
		EfunManager.init(getActivity()).getCommon()
				.efunThirdLogin(this, googleId, advertisersName, partnerName, "android", "google");
	}

	/**
	 * Facebook回调函数
	 * 
	 * @param fbId
	 * @param errorMsg
	 */
	@Override
	public void fbLoginResult(String fbId, String errorMsg) {
		// A null fbId means the Facebook login failed; errorMsg is then only logged and no login
		// request is made.
		if (fbId != null) {
			String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
			String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
			EfunManager.init(getActivity()).getCommon()
					.efunThirdLogin(this, fbId, advertisersName, partnerName, "android", "fb");
		} else {
			Log.i("efun", "facebook状态：" + errorMsg);
		}
	}

	@Override
	protected void requestPermissionsResult(boolean isRequestResult, int requestCode, String[] permissions,
			int[] grantResults) {
		// These names are final so the dialog listeners below can capture them.
		final String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db",
				"ADS_ADVERTISERS_NAME");
		final String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
		// For code 10 the credentials are read and decrypted again at this point, not passed on
		// from userLogin.
		if (requestCode == 10) {
			String mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db",
					"LOGIN_USERNAME"));
			String mPasswordStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db",
					"LOGIN_PASSWORD"));
			EfunManager.init(getActivity()).getCommon()
					.efunLogin(this, mUserNameStr, mPasswordStr, advertisersName, partnerName);
		} else if (requestCode == 20) {
			// Only when checkMacLogin allows it is a two-choice alert built. The main choice logs
			// in with the device UUID as the id and channel "mac"; the other choice opens
			// EfunProxyFragment with type "macBind". Otherwise toast() is called.
			if (checkMacLogin()) {
				EfunAlertDialog dialog = new EfunAlertDialog(getActivity(), 1);
				dialog.setMessage(EfunResourceUtil.findStringByName(getActivity(), "efun_maclogin_dialog"));
				dialog.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EfunManager.init(getActivity())
								.getCommon()
								.efunThirdLogin(EfunChangeLoginFragment.this,
										EfunLocalUtil.getEfunUUid(getActivity()), advertisersName, partnerName,
										"android", "mac");
					}
				});
				dialog.setOnClickListenerByOther(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "macBind");
						EfunProxyFragment fragment = new EfunProxyFragment();
						EfunFragmentManager.startFragment(getActivity(),
								EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment, bundle);
					}
				});
			} else {
				toast();
			}
		} else if (requestCode == 30) {
			// Code 30 starts the Google sign-in activity, and its result comes back to
			// onActivityResult under request code 10000.
			Intent startGooglePlusSigninActivityIntent = new Intent(getActivity(), BaseGooglePluseSignInActivity.class);
			startActivityForResult(startGooglePlusSigninActivityIntent, 10000);
		}
	}

	@Override
	public void onBackPress() {
		// Back presses get only the superclass handling.
		super.onBackPress();
	}

}
