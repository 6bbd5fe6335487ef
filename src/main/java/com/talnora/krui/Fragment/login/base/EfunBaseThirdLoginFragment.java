package com.talnora.krui.Fragment.login.base;

import com.facebook.efun.EfunFacebookProxy;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunStringUtil;

/** Base of the two screens that log in with Google, Facebook, the guest id or the saved account. */
public abstract class EfunBaseThirdLoginFragment extends EfunBaseFragment {

	protected boolean isFBLogin;

	/** The logins need no runtime permission, so the answer comes at once with the same code. */
	public void requestPermissions(int requestCode) {
		requestPermissionsResult(true, requestCode, new String[0], new int[0]);
	}

	protected abstract void requestPermissionsResult(boolean isRequestResult, int requestCode, String[] permissions,
			int[] grantResults);

	public void startFbLogin() {
		new EfunFacebookProxy(getActivity()).fbLogin(getActivity(), new EfunFacebookProxy.EfunFbLoginCallBack() {
			@Override
			public void onSuccess(String fbId) {
				fbLoginResult(fbId, null);
			}

			@Override
			public void onError(String message) {
				fbLoginResult(null, message);
			}
		});
	}

	public abstract void fbLoginResult(String fbId, String errorMsg);

	/** A guest login needs the device id. */
	public boolean checkMacLogin() {
		return !EfunStringUtil.isEmpty(EfunLocalUtil.getEfunUUid(getActivity()));
	}

	public void toast() {
		toast("efun_maclogin_error");
	}

	@Override
	public void onBackPress() {
		cancelLogin();
	}
}
