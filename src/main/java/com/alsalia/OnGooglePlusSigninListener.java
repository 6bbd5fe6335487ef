/*
 * Receives a Google sign-in's outcome: the person, or an error code.
 */
package com.alsalia;

import com.google.android.gms.plus.model.people.Person;

public interface OnGooglePlusSigninListener {

	void onSigninSuccess(Person person);

	void onSigninFailed(int errorcode);
}
