/*
 * Validates the bind form, sends it to login_bindAccount.shtml through EfunManager.Common.request,
 * and acts only on a code 1000 reply. Other replies just show request's toast. The type argument
 * decides which identity is sent with the form and where success and back lead.
 */
package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.callback.EfunRestarGameCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.platform.login.comm.bean.LoginParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a guest to a new account (user name, password twice, e-mail). Type "macBind" (the guest
 * of this device, from the login screens) then logs in with the account; type "bind" (the user
 * logged in, from the user centre) returns to the user centre.
 */
public class EfunProxyFragment extends EfunBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, "efun_proxy");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		find("efun_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	/**
	 * Any type other than "bind", including a missing one, takes the guest path.
	 */
	private boolean isBind() {
		return "bind".equals(EfunFragmentManager.getBundleValueOfType(this));
	}

	private void bind() {
		final String name = text("efun_username");
		final String password = text("efun_password");
		String email = text("efun_email");
		if (name.length() == 0) {
			toast("notify_account");
		} else if (password.length() == 0) {
			toast("notify_password");
		} else if (!password.equals(text("efun_password_again"))) {
			toast("notify_passwrod_different");
		} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			toast("notify_email");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("loginName", name);
			map.put("loginPwd", password);
			map.put("email", email);
			LoginParameters user = EfunRestarGameCallback.getUser(getActivity());
			// A bind without a stored user falls back to the guest fields. request keeps the
			// stored timestamp and signs with it instead of the current time.
			if (isBind() && user != null) {
				map.put("uid", "" + user.getUserId());
				map.put("sign", user.getSign());
				map.put("timestamp", "" + user.getTimestamp());
			} else {
				map.put("thirdId", EfunLocalUtil.getEfunUUid(getActivity()));
				map.put("thirdPlate", "mac");
			}
			// The signed value is the new user name.
			EfunManager.init(getActivity()).getCommon().request(this, "login_bindAccount.shtml", map, name, new EfunManager.Reply() {
				@Override
				public void onSuccess(JSONObject reply) {
					// The reply arrives later on the main thread. If the fragment has left its
					// activity by then, the reply is dropped instead of using a null activity.
					if (!isAdded()) {
						return;
					}
					if (isBind()) {
						// The new account becomes the saved login of type EFUN, encrypted, before
						// going back to the user centre.
						EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "LOGIN_TYPE", EfunCipher.encryptEfunData("EFUN"));
						EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "LOGIN_USERNAME", EfunCipher.encryptEfunData(name));
						EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "LOGIN_PASSWORD", EfunCipher.encryptEfunData(password));
						onBackPress();
					} else {
						// For a guest the new account then logs in, which ends the login flow
						// through the login listener.
						EfunManager.init(getActivity()).getCommon().efunLogin(EfunProxyFragment.this, name, password,
								EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME"),
								EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME"));
					}
				}
			});
		}
	}

	@Override
	public void onBackPress() {
		// The user centre again gets the activity's launch extras as its arguments, as
		// EfunFragmentActivity gave them on first show.
		Fragment back = isBind() ? new EfunJiFenFragment() : new EfunChangeLoginFragment();
		EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), back,
				isBind() ? getActivity().getIntent().getExtras() : null);
	}
}
