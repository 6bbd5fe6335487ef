/*
 * Logs info under the efun tag; String.valueOf turns a null message into the text "null".
 */
package com.talnora.core.tools;

import android.util.Log;

public class EfunLogUtil {

	public static void logI(String msg) {
		Log.i("efun", String.valueOf(msg));
	}
}
