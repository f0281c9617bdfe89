/*
 * Success passes the object together with its version as an int; Error passes only an int code.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

/**
 * ImHelper.updateLocalesConfig 的回调：返回配置对象及其版本
 */
public interface ReturnCallBack {
    void Success(AVObject avObject, int version);

    void Error(int code);
}
