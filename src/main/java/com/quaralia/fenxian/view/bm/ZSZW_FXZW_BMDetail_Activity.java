/*
 * Shows one web page inside the activity shell. onCreate enables JavaScript and DOM storage, ties
 * a progress bar to load progress and loads the "url" extra. The top-bar back action goes back
 * through the WebView's history before it closes the screen.
 */
package com.quaralia.fenxian.view.bm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

/**
 * 网页界面：以viewtitle为标题，加载url
 */
public class ZSZW_FXZW_BMDetail_Activity extends EpointPhoneActivity5 {
	WebView wv;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_fxzw_bmdetail_activity);
		pb = (ProgressBar) findViewById(R.id.myProgressBar);
		wv = (WebView) findViewById(R.id.wvWebInfo);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		// 页面内的链接仍在本界面打开
		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, at 40 the bar is shown at 40. At 100 it is hidden, and the next
				// page load shows it again.
				pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				pb.setProgress(newProgress);
			}
		});
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void topbar_backAction() {
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			finish();
		}
	}
}
