/*
 * Generic callback delivering a loaded list of T or the AVException that ended the load.
 */
package com.telrolia.jsyIM.permission;

import com.avos.avoscloud.AVException;

import java.util.List;

/**
 * 数据加载回调
 */
public interface LoadDataCallback<T> {
    void onSuccess(List<T> list);

    void onError(AVException e);
}
