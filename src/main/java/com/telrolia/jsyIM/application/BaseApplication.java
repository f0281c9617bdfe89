/*
 * Keeps the application context in a static field, starts DBFlow before any local database use,
 * and supplies the single ReactNativeHost that ReactFragment mounts on.
 */
package com.telrolia.jsyIM.application;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.telrolia.jsyIM.BuildConfig;

import java.util.Collections;
import java.util.List;

/**
 * 应用入口：保存全局 Context，初始化本地数据库（DBFlow），提供 React Native 宿主。
 */
public class BaseApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs; getContext returns it to code that has no Context at hand.
     */
    private static Context context;

    /**
     * Developer support follows BuildConfig.DEBUG, and getPackages returns an empty list, so no
     * extra native packages are registered.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.emptyList();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 本地通讯录数据库 dateBase7
        FlowManager.init(this);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
