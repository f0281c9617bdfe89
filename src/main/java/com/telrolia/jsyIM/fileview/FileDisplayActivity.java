/*
 * Opens a file address in ReWebActivity's page: show packs the url and title into the "loadurl"
 * and "title" extras that the base onCreate reads.
 */
package com.telrolia.jsyIM.fileview;

import android.content.Context;
import android.content.Intent;

import com.telrolia.jsyIM.activity.ReWebActivity;

/**
 * 文件（pdf）查看：在网页中打开文件地址，标题栏显示文件标题。
 */
public class FileDisplayActivity extends ReWebActivity {

	public static void show(Context context, String url, String title) {
		Intent intent = new Intent(context, FileDisplayActivity.class);
		intent.putExtra("loadurl", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
