/*
 * Callback for group operations: a success or error message, a list of group objects, or a single
 * group object.
 */
package com.telrolia.jsyIM.tribe;

import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * BaseLeanCloudTribe 群组操作的回调
 */
public interface BaseTribeCallBack {
    void Sussess(String sussessString);

    void Error(String errorString, int errorCode);

    void GetList(List<AVObject> tribeList);

    void SetData(AVObject tribe);
}
