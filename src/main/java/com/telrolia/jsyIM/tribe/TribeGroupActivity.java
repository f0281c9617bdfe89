/*
 * Hosts one of two member-picking fragments in a single container. onCreate copies the launching
 * intent's extras, chooses the fragment by whether a "groupid" extra exists, and installs it with
 * replace. getResources is overridden so every resource lookup in this activity uses default
 * configuration values, keeping text sizes fixed.
 */
package com.telrolia.jsyIM.tribe;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;

/**
 * 选择群组成员。在线通讯录的调用方（OnlineRecipientActivity、OnlineTribeActivity）传 "groupid"，
 * 由 OnlineTribeChoiceFragment 选择，结果存入 "unchoice"；本地通讯录的调用方（TribeActivity、
 * GroupRecipientActivity、SendGroupActivity）传 "tribeid" 等，由 ContactsTribeFragment 选择，结果存入
 * "usernameentity" / "sendnotification"。调用方的 extras 原样交给 fragment，两者读的名字与调用方一致。
 */
public class TribeGroupActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouptribe);
        // Lets the layout extend beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // A copy of the extras, so the flag added below goes only to the fragment and not into the
        // intent.
        Bundle mBundle = new Bundle(getIntent().getExtras());
        Fragment fragment;
        // Only the key's presence counts; a "groupid" extra holding null still selects the online
        // fragment.
        if (getIntent().hasExtra("groupid")) {
            fragment = new OnlineTribeChoiceFragment();
        } else {
            fragment = new ContactsTribeFragment();
            // Set only for the local fragment; the online fragment never receives this key from
            // here.
            mBundle.putBoolean("mGroupCheckBoxHide", false);
        }
        fragment.setArguments(mBundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Runs on every creation, including recreation after a configuration change, so a fragment
        // restored by the manager is swapped for a new one built from the extras.
        transaction.replace(R.id.contacts_fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public Resources getResources() {
        // 不随系统字体大小变化
        Resources resources = super.getResources();
        // setToDefaults gives fontScale 1.0; applying it on each call keeps sp-sized text at its
        // declared size whatever the system font setting.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
