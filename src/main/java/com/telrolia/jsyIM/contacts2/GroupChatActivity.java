/*
 * Hosts a ContactsFragment in a FragmentActivity and passes the launching intent's options through
 * to it as fragment arguments. onCreate reads the extras, copies them into a Bundle along with the
 * username and group entity objects, and swaps the fragment into the content container. Back
 * handling and the analytics page timing live here rather than in the fragment.
 */
package com.telrolia.jsyIM.contacts2;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;
import com.umeng.analytics.MobclickAgent;

public class GroupChatActivity extends FragmentActivity {
    boolean mStartActivityForResult;
    boolean istribeoraddperson;
    int recipientgroup;
    /**
     * -1 is the default both here and when the extra is read, so a launch without ischecktribe
     * hands -1 to the fragment.
     */
    int ischecktribe = -1;
    boolean isadressd;
    String mGroupId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mStartActivityForResult = getIntent().getBooleanExtra("startactivityforresult", false);
        istribeoraddperson = getIntent().getBooleanExtra("istribeoradd", false);

        recipientgroup = getIntent().getIntExtra("recipientidgroup", 0);
        isadressd = getIntent().getBooleanExtra("isadressd", false);
        ischecktribe = getIntent().getIntExtra("ischecktribe", -1);
        mGroupId = getIntent().getStringExtra("tribeid");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ContactsFragment fragment = new ContactsFragment();

        Bundle bundle = new Bundle();
        // mGroupCheckBoxHide is always passed as false from this host; username and groupentiy are
        // passed through unchanged as Serializable values.
        bundle.putBoolean("mGroupCheckBoxHide",false);
        bundle.putSerializable("username", getIntent().getSerializableExtra("username"));
        bundle.putSerializable("groupentiy", getIntent().getSerializableExtra("groupentiy"));
        bundle.putBoolean("startactivityforresult", mStartActivityForResult);
        bundle.putBoolean("istribeoradd", istribeoraddperson);
        bundle.putInt("ischecktribe", ischecktribe);
        bundle.putString("tribeid", mGroupId);
        bundle.putInt("recipientidgroup", recipientgroup);
        bundle.putBoolean("isadressd", isadressd);
        fragment.setArguments(bundle);
        // replace is used without adding to the back stack, so back leaves the activity rather
        // than undoing this transaction.
        transaction.replace(R.id.contacts_fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        // When launched for a result, back calls finish directly and skips the default back
        // handling.
        if (mStartActivityForResult) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("GroupChatActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("GroupChatActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged, with a leading "1" followed by the request and result codes
        // joined by "/".
        Log.d("snoiasdohnad456", "1" + requestCode + "/" + resultCode);
    }


}
