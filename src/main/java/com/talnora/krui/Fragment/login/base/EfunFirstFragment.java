/*
 * Shows the first login screen, with Efun account, Google, Facebook and guest sign-in, and can
 * skip it by replaying the last stored login type. Screen size read in onAttach drives all layout
 * in init, which onCreateView calls before deciding whether to auto-login or jump to the
 * change-login screen. The account, guest and Google paths call requestPermissions with codes 10,
 * 20 and 30, and requestPermissionsResult dispatches on that code. Google then opens a sign-in
 * activity whose result returns through onActivityResult with code 10000. Each finished path hands
 * an id or credentials, plus the stored advertiser and partner names, to the common login service,
 * with this fragment as the callback target.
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

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.SignatureUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.EfunAlertDialog;
import com.talnora.krui.view.EfunImageView;
import com.talnora.krui.view.EfunLogoTitle;
import com.alsalia.BaseGooglePluseSignInActivity;
import com.alsalia.GooglePlusUtils;

public class EfunFirstFragment extends EfunBaseThirdLoginFragment {

	/**
	 * Screen width in pixels, set in onAttach; init sizes every button and margin from it, so
	 * onAttach must run before init.
	 */
	private int width;
	/**
	 * Static, so the values read by the latest attached instance are shared by all instances.
	 */
	static String advertisersName;// 广告来源
	static String partnerName;
	private int height;
	ScrollView sv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The first element is the width and the second the height.
		int[] swh = EfunViewConstant.getSreen(activity);
		width = swh[0];
		height = swh[1];
		// A failed read is only printed, and the static fields keep whatever they held before.
		try {
			advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
			partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化界面
	public View init() {
		LinearLayout bodyLayout = new LinearLayout(getActivity());
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		EfunLogoTitle el = new EfunLogoTitle(getActivity(), width);
		el.init();
		bodyLayout.addView(el);
		LinearLayout contentLayout = new LinearLayout(getActivity());
		bodyLayout.addView(contentLayout);
		// The content area fills the height left under the title bar, so the title must be
		// initialised before its height is read.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height - el.getHeightByEfun()));
		contentLayout.setBackgroundDrawable(
				EfunViewConstant.getBitmapDrawable(getActivity(), EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_bg")));
		sv = new ScrollView(getActivity());
		// Offsets the scroll area from the top. For width 1080: 1080*0.85 = 918, 918*0.17634173 ≈
		// 161.9, cast to 161, so the top margin is 80 and the height is reduced by 80.
		int h = (int) (width * 0.85f * 0.17634173f);
		LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(width, height - el.getHeightByEfun() - h / 2);
		svlp.topMargin = h / 2;
		sv.setLayoutParams(svlp);
		sv.setFadingEdgeLength(0);
		contentLayout.addView(sv);
		LinearLayout fatherList = new LinearLayout(getActivity());
		fatherList.setOrientation(LinearLayout.VERTICAL);
		fatherList.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams sclp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same product as h, halved before the cast, so for width 1080 it gives (int)80.94 = 80.
		sclp.topMargin = (int) (width * 0.85f * 0.17634173f / 2.0f);
		fatherList.setLayoutParams(sclp);
		sv.addView(fatherList);
		// Full-width buttons are 85% of the screen width; the ratio passed to init yields the
		// layout params the button is added with.
		EfunImageView efun = new EfunImageView(getActivity(), (int) (width * 0.85f));
		LinearLayout.LayoutParams efunlp = efun.init(0.15881708f);
		efunlp.topMargin = efun.getHeightByEfun() / 2;
		efun.setBackgroundByEfun("efun_kr_efuncheck_up", "efun_kr_efuncheck_down");
		fatherList.addView(efun);
		efun.setOnClickListener(efunClick);
		EfunImageView google = new EfunImageView(getActivity(), (int) (width * 0.85f));
		LinearLayout.LayoutParams googlelp = google.init(0.15881708f);
		googlelp.topMargin = google.getHeightByEfun() / 2;
		google.setBackgroundByEfun("efun_kr_google_up", "efun_kr_google_down");
		fatherList.addView(google);
		google.setOnClickListener(googleClick);
		EfunImageView more = new EfunImageView(getActivity(), (int) (width * 0.85f));
		LinearLayout.LayoutParams morelp = more.init(0.04052574f);
		// The gap above the "more login" label is two thirds of the Google button's height rather
		// than its own.
		morelp.topMargin = google.getHeightByEfun() * 2 / 3;
		more.setBackgroundByEfun("efun_kr_morelogin_text", "efun_kr_morelogin_text");
		fatherList.addView(more);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		fatherList.addView(ll);
		// The Facebook and guest icons sit side by side in ll and are 6/5 of the Google button's
		// height wide. For a height of 145 the width is 174, the side margins are 17 and the
		// bottom margin is 43.
		EfunImageView facebook = new EfunImageView(getActivity(), google.getHeightByEfun() * 6 / 5);
		LinearLayout.LayoutParams facebooklp = facebook.init(1f);
		facebooklp.topMargin = google.getHeightByEfun() / 2;
		facebooklp.bottomMargin = facebook.getWidthByEfun() / 4;
		facebooklp.leftMargin = facebook.getWidthByEfun() / 10;
		facebooklp.rightMargin = facebook.getWidthByEfun() / 10;
		facebook.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_facebookwithefun"));
		ll.addView(facebook);
		facebook.setOnClickListener(facebookClick);

		EfunImageView mac = new EfunImageView(getActivity(), google.getHeightByEfun() * 6 / 5);
		LinearLayout.LayoutParams maclp = mac.init(1f);
		maclp.topMargin = google.getHeightByEfun() / 2;
		maclp.bottomMargin = mac.getWidthByEfun() / 4;
		maclp.leftMargin = mac.getWidthByEfun() / 10;
		maclp.rightMargin = mac.getWidthByEfun() / 10;
		mac.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getActivity(), "efun_kr_guestwithefun"));
		ll.addView(mac);
		mac.setOnClickListener(macClick);
		
		return bodyLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = init();
		// Auto-login and redirects are skipped when this screen was opened with the "changeLogin"
		// type, so a user who asked to switch accounts stays here.
		if (!EfunFragmentManager.getBundleValueOfType(this).equals("changeLogin")) {
			// The view is already built, so a quick login or redirect happens on top of a screen
			// that still gets returned.
			if (UserMessageCheck.getAllowQuickly()) { // 是否进行快速登录
				quicklyLogin();
			} else {
				// Stored values are encrypted, so each read is followed by decryptEfunData before
				// it is checked.
				String loginType = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_TYPE");
				loginType = EfunCipher.decryptEfunData(loginType);
				if (loginType != null && !loginType.equals("")) {
					EfunChangeLoginFragment fragment = new EfunChangeLoginFragment();
					EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment);
				}
			}
		}
		return view;
	}

	/** 游客登录 */
	private View.OnClickListener macClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button resets the inherited flag; only the Facebook path sets it to true.
			isFBLogin = false;
			requestPermissions(20);
		}
	};

	/** Facebook */
	View.OnClickListener facebookClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isFBLogin = true;
			startFbLogin();
		}
	};

	/** efun */
	private View.OnClickListener efunClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isFBLogin = false;
			// Account login is handled by a separate fragment that replaces this one in the
			// "fragmentid" container.
			EfunLoginFragment fragment = new EfunLoginFragment();
			EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment);
		}
	};
	/** Google */
	private View.OnClickListener googleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isFBLogin = false;
			// Logs the app's signing SHA-1 in plain and colon-separated form; any exception is
			// swallowed so sign-in still continues.
			try {
				Log.i("efun", SignatureUtil.getSignatureSHA1(getActivity(), getActivity().getPackageName()));
				Log.i("efun", SignatureUtil.getSignatureSHA1WithColon(getActivity(), getActivity().getPackageName()));
			} catch (Exception e) {
			}
			requestPermissions(30);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("efun", "request:" + requestCode + ", response: " + resultCode);
		// 10000 matches the code used when starting the Google sign-in activity in
		// requestPermissionsResult; any other code is ignored here.
		if (requestCode == 10000) {
			if (resultCode == GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED) {
				// On success the sign-in activity returns the Google id as the "id" extra.
				String id = data.getStringExtra("id");
				Log.d("efun", "google+ id: " + id);
				googleplusLogin(id);
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_SIGNIN_FAILED) {
				Log.d("efun", "login failed");
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLESERVICE_UNAVAILABLE) {
				Log.d("efun", "google service unsupport");
			} else if (resultCode == GooglePlusUtils.ERROR_GOOGLEPLUSE_UNAUTHORIZED) {
				Log.i("efun", "google app unauthorized");
				// An unauthorized result closes the host activity, while other failures only log.
				getActivity().finish();
			}
		}
	}

	/**
	 * 快速登录
	 */
	public boolean quicklyLogin() {
		boolean isQuickly = false;
		// Replays the last login type. Comparisons are exact except for kakao, which is matched in
		// any case and turned into no auto-login.
		String loginType = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_TYPE");
		loginType = EfunCipher.decryptEfunData(loginType);
		
		if (loginType != null && loginType.toLowerCase().equals("kakao")) { // kakao登录时不进行快速登录
			loginType = null;
		}
		
		if (loginType != null && !loginType.equals("")) {
			if (loginType.equals("EFUN")) {
				String userNameStr = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_USERNAME");
				userNameStr = EfunCipher.decryptEfunData(userNameStr);
				String passwordStr = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_PASSWORD");
				passwordStr = EfunCipher.decryptEfunData(passwordStr);
				// Only when both the decrypted name and password are non-empty does it go on,
				// through request code 10, to the password login in requestPermissionsResult.
				if (userNameStr != null && !userNameStr.equals("") && passwordStr != null && !passwordStr.equals("")) {
					requestPermissions(10);
				} else {
					isQuickly = false;
				}
			} else if (loginType.equals("MAC")) {
				// 游客登录的经过一个游客登陆界面。
				EfunChangeLoginFragment fragment = new EfunChangeLoginFragment();
				// A guest is not logged in directly and is routed to the change-login screen
				// first.
				EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), fragment);
			} else if (loginType.equals("GOOGLE")) {
				// Takes the same code-30 route as the Google button.
				requestPermissions(30);
			} else if (loginType.equals("FACEBOOK")) {
				startFbLogin();
			}
		}
		return isQuickly;
	}

	/** fb登录完成的回调 */
	@Override
	public void fbLoginResult(String id, String status) {
		// A null id means Facebook login did not produce a user, so only the status is logged.
		if (id != null) {
			String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
			String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
			// The advertiser and partner names are re-read from the database here instead of using
			// the static fields.
			EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, id, advertisersName, partnerName, "android",
					"fb");
		} else {
			Log.i("efun", "facebook状态：" + status);
		}
	}

	private void macLogin() {
		String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
		String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
		// The guest identity is the device UUID from EfunLocalUtil, sent with the "mac" type tag.
		EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, EfunLocalUtil.getEfunUUid(getActivity()), advertisersName, partnerName,
				"android", "mac");
	}

	/**
	 * 第三方登录：GooglePlus登录
	 */
	private void googleplusLogin(String id) {
		String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
		String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
		EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, id, advertisersName, partnerName, "android",
				"google");
	}

	@Override
	protected void requestPermissionsResult(boolean isRequestResult, int requestCode, String[] permissions, int[] grantResults) {
		// Branches only on requestCode; isRequestResult and the grant arrays are not consulted.
		if (requestCode == 30) {
			Intent intent = new Intent(getActivity(), BaseGooglePluseSignInActivity.class);
			startActivityForResult(intent, 10000);
		} else if (requestCode == 20) {
			// When checkMacLogin is false a toast is shown and guest login stops.
			if (!checkMacLogin()) {
				toast();
				return;
			}
			// The dialog's click listener is what finally calls macLogin.
			EfunAlertDialog dialog = new EfunAlertDialog(getActivity());
			dialog.setMessage(EfunResourceUtil.findStringByName(getActivity(), "efun_maclogin_dialog"));
			dialog.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isFBLogin = false;
					macLogin();
				}
			});
		} else if (requestCode == 10) {
			// Request code 10 comes only from quicklyLogin, after it has checked that the stored
			// credentials are non-empty.
			String userNameStr = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_USERNAME");
			userNameStr = EfunCipher.decryptEfunData(userNameStr);
			String passwordStr = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_PASSWORD");
			passwordStr = EfunCipher.decryptEfunData(passwordStr);
			String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
			String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
			// Credentials are decrypted again here, and the login call gets both advertiser values
			// fresh from the database.
			EfunManager.init(getActivity()).getCommon().efunLogin(this, userNameStr, passwordStr, advertisersName, partnerName);
		}

	}

	@Override
	public void onBackPress() {
		// Back handling is left entirely to the base class.
		super.onBackPress();

	}
}
