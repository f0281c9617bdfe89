/*
 * Shows the organisation list from locally saved info at once, then starts a background reload and
 * refreshes that same list when the reload succeeds.
 */
package com.telrolia.jsyIM.activity;

import android.os.Bundle;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.permission.LoadDataCallback;

import java.io.Serializable;
import java.util.List;

/**
 * 切换机构：列出当前用户的组织机构（先显示本地保存的，再从 LeanCloud 的 OrgAppUser 重新获取），
 * 选中后与登录时的机构选择一样保存并重新加载配置，进入该机构的首页。
 */
public class SwitchStructureActivity extends GroupStructureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Put into the intent before super.onCreate so the base page starts with the locally saved
		// list.
		getIntent().putExtra("groupslist", (Serializable) ImHelper.getInstance().getInfo(this));
		super.onCreate(savedInstanceState);

		new LoginBiz().loadGroupforLeanCloudBackground(this, AVUser.getCurrentUser(), login, new LoadDataCallback<AVObject>() {
			@Override
			public void onSuccess(List<AVObject> list) {
				// The returned objects are not used directly: the list is refilled in place from
				// the saved info and the adapter redraws it. On error the first list stays as it
				// is.
				groupslist.clear();
				groupslist.addAll(ImHelper.getInstance().getInfo(SwitchStructureActivity.this));
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(AVException e) {
			}
		});
	}
}
