/*
 * The notice-wall contract, with a callback fired when the wall closes.
 */
package com.talnora.web.ads.inter;

import android.app.Activity;

public interface EfunAdsWeb {

	void efunStartNoticeWall(Activity activity, CloseCallBack closeCallBack, String extra);

	interface CloseCallBack {
		void webViewClosed();
	}
}
