/*
 * Callback for contact queries: a success or error message with code, a back signal, a list of
 * cloud objects tagged with their kind, and the total number of people.
 */
package com.telrolia.jsyIM.onlinecontacts;

import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * BaseLeanCloudContacts 查询通讯录的回调
 */
public interface BaseContactsCallBack {
    void Sussess(String sussessString);

    void Error(String errorString, int errorCode);

    void Back();

    /**
     * @param type 数据类型（部门/人员等）
     */
    void GetList(List<AVObject> list, String type);

    void BasePersonTotal(int personTotal);
}
