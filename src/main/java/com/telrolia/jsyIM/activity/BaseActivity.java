package com.telrolia.jsyIM.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 普通页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
