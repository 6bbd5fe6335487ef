/*
 * Shows the agreement screen. Once both boxes are checked, confirm records the acceptance in
 * Efun.db and replaces this screen with EfunFirstFragment, passing its own arguments on.
 */
package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;

/** The agreement: both terms checked, then confirm opens the first login screen. */
public class EfunFirstProxyFragment extends EfunBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, "efun_first_proxy");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final CheckBox user = (CheckBox) find("efun_check_user");
		final CheckBox persion = (CheckBox) find("efun_check_persion");
		final View confirm = find("efun_confirm");
		// One listener serves both boxes and checks both each time, so unchecking either one
		// disables confirm again.
		CompoundButton.OnCheckedChangeListener check = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				confirm.setEnabled(user.isChecked() && persion.isChecked());
			}
		};
		user.setOnCheckedChangeListener(check);
		persion.setOnCheckedChangeListener(check);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before switching screens, so EfunFragmentActivity starts at
				// EfunFirstFragment from the next launch on.
				EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "PROXY_READ", true);
				EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"),
						new EfunFirstFragment(), getArguments());
			}
		});
	}

	@Override
	public void onBackPress() {
		// Back on the agreement abandons the whole login with code 1101.
		cancelLogin();
	}
}
