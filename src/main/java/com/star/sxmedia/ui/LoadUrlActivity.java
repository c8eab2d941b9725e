/*
 * Screen that shows one web page. It reads the "title" and "url" extras from its Intent, puts the
 * title in the bar inherited from NormalActivity, and loads the URL in a WebView with JavaScript
 * on. reLoad reloads the current page.
 */
package com.star.sxmedia.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.star.sxmedia.R;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.base.NormalActivity;

/**
 * 网页: shows extra "url" under the title extra "title".
 */
public class LoadUrlActivity extends NormalActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.acitvity_load_url);
		showContentView();
		initView();
	}

	private void initView() {
		// Sets the back button's left margin to the value MarginConfig gives for this context.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText(getIntent().getStringExtra("title"));
		setTitleTextColor(getResources().getColor(R.color.white));

		webView = (WebView) findViewById(R.id.webview);
		// WebView starts with JavaScript off; it is turned on here for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	@Deprecated
	public void reLoad() {
		webView.reload();
	}
}
