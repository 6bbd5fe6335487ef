/*
 * Hosts the login flow in one fragment container and picks the first screen from the launch intent
 * and a saved flag.
 */
package com.talnora.krui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.login.base.EfunBaseFragment;
import com.talnora.krui.Fragment.login.base.EfunFirstFragment;
import com.talnora.krui.Fragment.login.base.EfunFirstProxyFragment;
import com.talnora.krui.Fragment.login.base.EfunJiFenFragment;

/** The login activity: login screens (extra fragment=login) or the user centre (usercenter). */
public class EfunFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at run time, as throughout the login UI.
		setContentView(getResources().getIdentifier("efun_fragment", "layout", getPackageName()));
		// On recreation the fragment manager restores the shown fragment itself, so adding one
		// here would replace it with a fresh start screen.
		if (savedInstanceState != null) {
			return;
		}
		Fragment fragment;
		Bundle args = null;
		if ("usercenter".equals(getIntent().getStringExtra("fragment"))) {
			fragment = new EfunJiFenFragment();
			args = getIntent().getExtras();
		} else if (EfunDatabase.getSimpleBoolean(this, "Efun.db", "PROXY_READ")) {
			fragment = new EfunFirstFragment();
		} else {
			fragment = new EfunFirstProxyFragment();
		}
		EfunFragmentManager.startFragment(this, EfunResourceUtil.findViewIdByName(this, "fragmentid"), fragment, args);
	}

	@Override
	public void onBackPressed() {
		Fragment current = getSupportFragmentManager().findFragmentById(EfunResourceUtil.findViewIdByName(this, "fragmentid"));
		// Screens deriving from EfunBaseFragment decide what back does. The activity closes on
		// back only when no such fragment is shown.
		if (current instanceof EfunBaseFragment) {
			((EfunBaseFragment) current).onBackPress();
		} else {
			super.onBackPressed();
		}
	}
}
