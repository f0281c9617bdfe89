/*
 * Shows a web page through the base web activity. It copies this screen's URL and TITLE extras
 * into the loadurl and title extras before calling the base onCreate. Its WebViewClient shows the
 * helper's waiting dialog while pages load. When a navigation URL carries a non-empty token query
 * parameter, it hands the whole URL to the helper instead of loading it. The helper is released in
 * onDestroy.
 */
package com.telrolia.jsyIM.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrolia.jsyIM.activity.ReWebActivity;

/**
 * 忘记密码网页：extras "URL"、"TITLE"、"REFRESH_ABLE"。页面加载时显示等待框；
 * 修改完成后页面跳转到带 token、password、user_info 的地址，交给 WebForgetpasswordBiz 登录。
 */
public class WebActivity extends ReWebActivity {

	private WebForgetpasswordBiz mBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mBiz = new WebForgetpasswordBiz(this);
		// These extras are written before super.onCreate, so they are already present while the
		// base class sets itself up.
		getIntent().putExtra("loadurl", getIntent().getStringExtra("URL"));
		getIntent().putExtra("title", getIntent().getStringExtra("TITLE"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// getQueryParameter throws on opaque URIs such as mailto:, so isHierarchical is
				// tested first; returning true keeps the WebView from loading the token URL.
				if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("token"))) {
					mBiz.showDialog();
					mBiz.checkToken(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mBiz.showDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mBiz.dismissDialog();
			}
		};
	}

	@Override
	protected void onDestroy() {
		mBiz.onDestroy();
		super.onDestroy();
	}
}
