package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

public interface OnEfunLoginListener {

	/** Called once the login screens close; params is null when nothing was returned. */
	void onFinishLoginProcess(LoginParameters params);
}
