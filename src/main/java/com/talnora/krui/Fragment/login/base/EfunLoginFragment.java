/*
 * Reads the account form and, when both fields are filled, starts an account login through
 * EfunManager.Common. The result reaches the game through the login listener.
 */
package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.inter.EfunManager;

/** Account login: user name and password. */
public class EfunLoginFragment extends EfunBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, "efun_login");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		find("efun_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = text("efun_username");
				String password = text("efun_password");
				// The user name is checked first, so a form with both fields empty shows only the
				// account notice.
				if (name.length() == 0) {
					toast("notify_account");
				} else if (password.length() == 0) {
					toast("notify_password");
				} else {
					// The ad names saved in Efun.db by an earlier login are sent again, and a
					// successful login stores them back.
					EfunManager.init(getActivity()).getCommon().efunLogin(EfunLoginFragment.this, name, password,
							EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME"),
							EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME"));
				}
			}
		});
	}

	@Override
	public void onBackPress() {
		// Back returns to EfunFirstFragment with type "changeLogin" instead of closing the login
		// flow.
		Bundle bundle = new Bundle();
		bundle.putString("type", "changeLogin");
		EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"),
				new EfunFirstFragment(), bundle);
	}
}
