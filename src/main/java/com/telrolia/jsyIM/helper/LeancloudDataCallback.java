/*
 * onSuccess passes the received object together with both login-page settings; onError carries no
 * detail.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

/**
 * ImHelper.loadLoginConfig 的回调：登录页配置（是否显示忘记密码按钮、重置密码地址）
 */
public interface LeancloudDataCallback {
    void onSuccess(AVObject receive, boolean showPwdBtn, String url);

    void onError();
}
