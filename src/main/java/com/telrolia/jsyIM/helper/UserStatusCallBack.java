/*
 * Separates the three outcomes of a status check, plus onError with an int code for failures.
 */
package com.telrolia.jsyIM.helper;

/**
 * ImHelper.checkUserStatus 的回调（单设备登录校验）
 */
public interface UserStatusCallBack {
    /**
     * 设备不匹配，需要重新登录
     */
    void onRelogin();

    /**
     * 已更新设备状态
     */
    void onUpdateStatus();

    /**
     * 新增了一条设备记录
     */
    void onInsertSuccess();

    void onError(int errorCode);
}
