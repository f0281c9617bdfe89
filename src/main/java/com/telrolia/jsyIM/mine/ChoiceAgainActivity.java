/*
 * Shows the organization-switch screen. It sets the activity_choice layout, titles the bar, and
 * makes the back text finish the activity. It also looks up choice_list.
 */
package com.telrolia.jsyIM.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;

public class ChoiceAgainActivity extends BaseActivity {

	private TextView back;
	private TextView title;
	private ListView choice_list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		// Unlike AboutActivity, the same layout is used on every API level, and the translucent
		// flag is added after the content view is set.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		init();
	}

	/**
	 * Public and called from onCreate. It needs the content view in place, because every lookup
	 * here depends on it.
	 */
	public void init() {

		back = (TextView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_self_title);
		choice_list = (ListView) findViewById(R.id.choice_list);
		title.setText("切换机构");
		back.setText("返回");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoiceAgainActivity.this.finish();
			}
		});
	}
}
