/*
 * Copies the "weburl" extra into "loadurl" before ReWebActivity's onCreate reads it, so
 * notification pages use the shared web page.
 */
package com.telrolia.jsyIM.activity;

import android.os.Bundle;

/**
 * 通知内容网页：extras "weburl"、"webtype"（只有 "web"）、"title"，显示同 ReWebActivity。
 */
public class WebTBSActivity extends ReWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("loadurl", getIntent().getStringExtra("weburl"));
		super.onCreate(savedInstanceState);
	}
}
