/*
 * Hosts an OnlineChoiceFragment under a translucent status bar and passes it the launching
 * Intent's "type" extra as its "type" argument, using 0 when the extra is absent.
 * OnlineGroupActivity opens this screen with type 1 from its add button. Resources are read
 * through a default configuration, so text size does not follow the system font setting.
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
import com.telrolia.jsyIM.onlinecontacts.OnlineChoiceFragment;

public class OnlineGroupTribeActivity extends FragmentActivity {

    private int Type=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouptribe);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Type=getIntent().getIntExtra("type" ,0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        OnlineChoiceFragment fragment = new OnlineChoiceFragment();
        Bundle mBundle=new Bundle();
        mBundle.putInt("type",Type);
        fragment.setArguments(mBundle);
        // onCreate does not check savedInstanceState, so after recreation this replaces any
        // restored fragment with a new one built from the same Intent.
        transaction.replace(R.id.contacts_fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //解决改变系统字体大小后字体的大小的问题。
        // setToDefaults gives the default font scale; applying it on every getResources call
        // cancels a changed system font size before resources are used.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();   //设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
