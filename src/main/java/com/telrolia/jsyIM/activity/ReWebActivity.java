/*
 * Builds a web page under a title bar from two intent extras, "title" and "loadurl", so subclasses
 * put those extras into getIntent() before calling super.onCreate. createWebViewClient is the hook
 * for supplying another client. Back first walks the page history, and the WebView is destroyed
 * together with the activity.
 */
package com.telrolia.jsyIM.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 网页：标题栏显示 "title"，加载 "loadurl"。页面内的链接在本页打开，返回键先回退网页历史。
 */
public class ReWebActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// The translucent status bar is added only from API 19, where the flag exists.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		((TextView) findViewById(R.id.title_self_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Setting any client keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(createWebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("loadurl"));
	}

	protected WebViewClient createWebViewClient() {
		return new WebViewClient();
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
