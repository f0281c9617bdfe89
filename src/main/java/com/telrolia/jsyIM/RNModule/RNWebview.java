/*
 * Reads the saved "webAppInfo" list and copies its first entry's url and title into this
 * activity's own intent, where ReWebActivity's onCreate reads them.
 */
package com.telrolia.jsyIM.RNModule;

import android.os.Bundle;

import com.telrolia.jsyIM.activity.ReWebActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页应用：读取 "webAppInfo"（[{id,title,url,platform:"web",appCategory:"webview"}]），
 * 显示第一项的 title 并加载其 url。
 */
public class RNWebview extends ReWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			JSONObject appInfo = new JSONArray(SharePreferenceUtil.getInstance(this).getString("webAppInfo", "[]")).getJSONObject(0);
			getIntent().putExtra("loadurl", appInfo.optString("url"));
			getIntent().putExtra("title", appInfo.optString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Called last so the base class sees the extras; if the JSON is bad or the list is empty,
		// the extras keep whatever the launching intent held.
		super.onCreate(savedInstanceState);
	}
}
