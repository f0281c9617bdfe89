/*
 * Neither method passes any data or an error code.
 */
package com.telrolia.jsyIM.helper;

/**
 * ImHelper 加载配置的回调
 */
public interface HelperCallBack {
    void Sussess();

    void Error();
}
