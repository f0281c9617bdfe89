/*
 * Hosts a SeekGroupFragment for choosing a department or person, and passes the launching intent's
 * extras on to it. onCreate reads the extras into fields, copies them into the fragment's
 * arguments under the same keys, adds mGroupCheckBoxHide as true, and places the fragment in
 * contacts_fragment_content. The activity also resets its resources to the default configuration,
 * handles Back differently when it was started for a result, and reports page starts and ends to
 * Umeng analytics.
 */
package com.telrolia.jsyIM.seek;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择部门/人
 */
public class SeekForGroupActivity extends FragmentActivity {
    /**
     * These fields are read once from the intent in onCreate and forwarded unchanged in the
     * fragment's arguments. Missing string extras stay null, and missing boolean or int extras
     * default to false or 0.
     */
    String ROOT_PARENT_ID;
    String ROOT_PARENT_ID_BACK;
    String OLDROOT_PARENT_ID;
    boolean mStartActivityForResult;
    boolean istribeoraddperson = false;
    int recipientgroup;
    boolean isFinish = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekgroup);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mStartActivityForResult = getIntent().getBooleanExtra("startactivityforresult", false);
        istribeoraddperson = getIntent().getBooleanExtra("istribeoradd", false);
        recipientgroup = getIntent().getIntExtra("recipientidgroup", 0);
        ROOT_PARENT_ID = getIntent().getStringExtra("rootparentid");
        OLDROOT_PARENT_ID = getIntent().getStringExtra("oldrootparentid");
        ROOT_PARENT_ID_BACK = getIntent().getStringExtra("ROOT_PARENT_ID_BACK");
        isFinish = getIntent().getBooleanExtra("finish", false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        SeekGroupFragment groupFragment = new SeekGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mGroupCheckBoxHide", true);//隐藏组checkbox
        // username is passed through as whatever Serializable the intent holds, or null if it
        // holds none.
        bundle.putSerializable("username",getIntent().getSerializableExtra("username"));
        bundle.putBoolean("startactivityforresult", mStartActivityForResult);
        bundle.putBoolean("finish", isFinish);
        bundle.putString("ROOT_PARENT_ID_BACK", ROOT_PARENT_ID_BACK);
        bundle.putString("rootparentid", ROOT_PARENT_ID);
        bundle.putString("oldrootparentid", OLDROOT_PARENT_ID);
        bundle.putBoolean("istribeoradd", istribeoraddperson);
        bundle.putInt("recipientidgroup", recipientgroup);

        groupFragment.setArguments(bundle);
        // replace swaps out any fragment already in contacts_fragment_content, such as one
        // restored by super.onCreate, so only one SeekGroupFragment is shown.
        transaction.replace(R.id.contacts_fragment_content, groupFragment);
        transaction.commit();
    }

    /**
     * 恢复默认的字体大小
     */
    @Override
    public Resources getResources() {
        // The default Configuration is applied on every call, so any font scale set on the device
        // is undone wherever these resources are read.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        // When started for a result, Back closes the activity at once instead of going through the
        // default handling.
        if (mStartActivityForResult) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, under the same page name.
        MobclickAgent.onPageEnd("GroupChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupChatActivity");
        MobclickAgent.onResume(this);
    }
}
