package com.talnora.krui.callback;

/**
 * Told when the user logs out in the user centre, so the game restarts its login.
 */
public interface EfunRestarGameImpl {

	void onRestar();
}
