package com.telrolia.jsyIM.onlinecontacts;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.telrolia.jsyIM.R;

/**
 * 选择接收人（人员、部门）：承载 OnlineChoiceFragment，type 为 0。确定时 fragment 把选择存入 "unchoice"
 * 并返回 1，返回键返回 7（inform/OnlineSendGroupActivity 以 456 打开）。
 */
public class OnlinceChoiceActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouptribe);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OnlineChoiceFragment fragment = new OnlineChoiceFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 0);
        fragment.setArguments(mBundle);
        transaction.replace(R.id.contacts_fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public Resources getResources() {
        // 不随系统字体大小变化
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
