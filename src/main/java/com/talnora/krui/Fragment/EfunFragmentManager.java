/*
 * Static helpers the login screens use to swap the fragment in the shared container, read their
 * "type" argument and close the activity.
 */
package com.talnora.krui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class EfunFragmentManager {

	public static void startFragment(Activity activity, int containerId, Fragment fragment, Bundle args) {
		// Arguments are set before the transaction. A null args leaves the fragment without
		// arguments.
		fragment.setArguments(args);
		startFragment(activity, containerId, fragment);
	}

	/** Shows the fragment in the container in place of the current one. */
	public static void startFragment(Activity activity, int containerId, Fragment fragment) {
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
				.commitAllowingStateLoss();
	}

	public static String getBundleValueOfType(Fragment fragment) {
		Bundle args = fragment.getArguments();
		// Missing arguments and a missing key both give "", so callers compare strings without
		// null checks.
		return args == null ? "" : args.getString("type", "");
	}

	public static void finish(Activity activity) {
		activity.finish();
	}
}
