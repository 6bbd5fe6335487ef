/*
 * Shows a full-screen dialog with a web view of the notice page, whose address is built from the
 * configured ads base address, the game code, the user values in a static bean and a stored
 * system-notice flag. ininUrlBean replaces that bean, so every later notice wall, from any
 * instance, uses its values until the next call. The dialog's dismiss listener is the one place
 * that reports closing, so the close button, back and any other dismissal all call webViewClosed.
 */
package com.talnora.web.ads.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talnora.core.res.EfunResConfiguration;
import com.talnora.os.entrance.RedPersonHelper;
import com.talnora.web.ads.inter.EfunAdsWeb;

/**
 * The notice wall: a full-screen web view of the platform's notice page for the user given to
 * ininUrlBean (empty values before login). Closing it, by its button or back, calls webViewClosed.
 */
public class EfunOpenWeb implements EfunAdsWeb {
	/**
	 * Empty values until ininUrlBean runs, so a wall opened before login sends empty user fields.
	 */
	private static NoticeUrlBean urlBean = new NoticeUrlBean("", "", "");

	public static class NoticeUrlBean {
		private final String userId;
		private final String time;
		private final String sign;
		/**
		 * Reset to empty by each ininUrlBean call, since that makes a new bean; setAppPlatform has
		 * to come after it, on the returned bean.
		 */
		private String appPlatform = "";

		NoticeUrlBean(String userId, String time, String sign) {
			this.userId = userId;
			this.time = time;
			this.sign = sign;
		}

		public void setAppPlatform(String appPlatform) {
			this.appPlatform = appPlatform;
		}
	}

	public static NoticeUrlBean ininUrlBean(Activity activity, String userId, String time, String sign) {
		urlBean = new NoticeUrlBean(userId, time, sign);
		return urlBean;
	}

	@Override
	public void efunStartNoticeWall(Activity activity, final CloseCallBack closeCallBack, String extra) {
		String base = EfunResConfiguration.getAdsPreferredUrl(activity);
		// The spare address is used only when the preferred one is null or empty.
		if (TextUtils.isEmpty(base)) {
			base = EfunResConfiguration.getAdsSpareUrl(activity);
		}
		// False when the preference was never written.
		boolean systemNotice = activity.getSharedPreferences("Efun.web.show", Context.MODE_PRIVATE).getBoolean("isSystemNotice", false);
		String url = Uri.parse(RedPersonHelper.checkUrl(base, "notice_show.shtml")).buildUpon()
				.appendQueryParameter("gameCode", EfunResConfiguration.getGameCode(activity))
				.appendQueryParameter("userId", value(urlBean.userId))
				.appendQueryParameter("time", value(urlBean.time))
				.appendQueryParameter("sign", value(urlBean.sign))
				.appendQueryParameter("appPlatform", value(urlBean.appPlatform))
				.appendQueryParameter("isSystemNotice", String.valueOf(systemNotice)).build().toString();

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Button close = new Button(activity);
		close.setText("X");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (closeCallBack != null) {
					closeCallBack.webViewClosed();
				}
			}
		});
		webView.loadUrl(url);
		dialog.show();
	}

	/**
	 * Sends a null field as an empty value.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
