/*
 * Screen that, on creation, queries roles for a literal org id and, when any come back, requests
 * their permissions under the org id stored in "mechainsmid", with both results cached by
 * PermissionContrlUtil.
 */
package com.telrolia.jsyIM.permission;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.List;

public class PermissionTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_test);
        final String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        // Roles are saved under the literal org id but read back under the stored one, so the two
        // keys match only when those ids are equal.
        PermissionContrlUtil.getInstance().queryUserRole("jg2017003", new LoadDataCallback<AVObject>() {
            @Override
            public void onSuccess(List<AVObject> list) {
                if(!list.isEmpty()){
                    //查询权限
                    PermissionContrlUtil.getInstance().queryPermissionsByRoles(orgId, list, null);
                }
            }

            @Override
            public void onError(AVException e) {

            }
        });
    }
}
