/*
 * Base of the login screens. Its helpers resolve layouts, views and strings by resource name, and
 * cancelLogin ends the login flow.
 */
package com.talnora.krui.Fragment.login.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.inter.EfunManager;
import com.talnora.platform.login.comm.bean.LoginParameters;

public abstract class EfunBaseFragment extends Fragment {

	/** Back pressed on this screen (the login activity forwards it). */
	public void onBackPress() {
	}

	/** Closes the login screens and tells the game the login was cancelled (code 1101). */
	protected void cancelLogin() {
		LoginParameters params = new LoginParameters();
		params.setCode("1101");
		EfunManager.loginFinished(getActivity(), params);
	}

	protected View inflate(LayoutInflater inflater, ViewGroup container, String layout) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getResources().getIdentifier(layout, "layout", getActivity().getPackageName()), container, false);
	}

	protected View find(String id) {
		// Works only after onCreateView has returned, since getView is read on each call.
		return getView().findViewById(EfunResourceUtil.findViewIdByName(getActivity(), id));
	}

	protected String text(String id) {
		// Trimmed, so a field holding only spaces counts as empty in the callers' length checks.
		return ((TextView) find(id)).getText().toString().trim();
	}

	protected void toast(String stringName) {
		Toast.makeText(getActivity(), EfunResourceUtil.findStringByName(getActivity(), stringName), Toast.LENGTH_SHORT).show();
	}
}
