/*
 * Opens one web page in a full-screen WebView and closes at once when neither URL extra is set.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnora.core.tools.EfunStringUtil;

/** Shows the page of the extra "otherURL", else of "url". */
public class EfunWebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("otherURL");
		if (EfunStringUtil.isEmpty(url)) {
			url = getIntent().getStringExtra("url");
		}
		if (EfunStringUtil.isEmpty(url)) {
			finish();
			return;
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the activity only from the first page.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
