/*
 * Hosts a GroupContactsFragment under a translucent status bar and forwards the launching Intent's
 * flags, recipient group id and serialized user and group entity to it as arguments. The extras
 * are read once in onCreate; mStartActivityForResult also decides how the back key closes the
 * screen. Every resource lookup goes through a default configuration, so text size ignores the
 * system font setting.
 */
package com.telrolia.jsyIM.group;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;
import com.umeng.analytics.MobclickAgent;

public class GroupTribeActivity extends FragmentActivity {
    boolean mStartActivityForResult;
    boolean istribeoraddperson;
    int recipientgroup;
boolean isadressd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        //状态栏设置为透明显示
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

         // Missing extras fall back to false or 0, so a launch with no extras behaves as a normal
         // screen that was not started for a result.
         mStartActivityForResult = getIntent().getBooleanExtra("startactivityforresult", false);
      istribeoraddperson = getIntent().getBooleanExtra("istribeoradd", false);
        recipientgroup = getIntent().getIntExtra("recipientidgroup", 0);
        isadressd=getIntent().getBooleanExtra("isadressd", false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        GroupContactsFragment fragment = new GroupContactsFragment();
        Bundle mBundle=new Bundle();
        mBundle.putBoolean("mGroupCheckBoxHide",false);
        mBundle.putSerializable("username",getIntent().getSerializableExtra("username"));
        mBundle.putSerializable("groupentiy",getIntent().getSerializableExtra("groupentiy"));
        mBundle.putBoolean("startactivityforresult",mStartActivityForResult);
             mBundle.putBoolean("istribeoradd",istribeoraddperson);
            mBundle.putInt("recipientidgroup",recipientgroup);
            mBundle.putBoolean("isadressd",isadressd);
        fragment.setArguments(mBundle);
        // onCreate does not check savedInstanceState, so a recreated activity replaces any
        // restored fragment with a new one built from the same Intent.
        transaction.replace(R.id.contacts_fragment_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // When launched for a result, the activity finishes directly and skips FragmentActivity's
        // default back handling, which would first pop any fragment back stack entry.
        if(mStartActivityForResult) {
            super.finish();
        }else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches the one started in onResume, so the analytics start and end calls
        // pair up.
        MobclickAgent.onPageEnd("GroupChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //解决改变系统字体大小后字体的大小的问题。
        // A fresh Configuration reset with setToDefaults has the default font scale, so applying
        // it on each call undoes a changed system font size before any resource is read.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();   //设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupChatActivity");// 统计页面
        MobclickAgent.onResume(this);
    }

}
