/*
 * Carries one online directory person with identity, department, phone and ordering fields. Values
 * are set only through the constructor or by Gson. Getters cover the display and search fields,
 * but appId, sort, orgId and ischeck have none. With no serialVersionUID declared, changing the
 * fields changes the computed id, so Java-serialized data from a build with different fields fails
 * to deserialize.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 在线通讯录人员（由 ImHelper 用 Gson 缓存）。userId 即登录用户名（手机号）。
 */
public class Person implements Serializable {

    String appId;
    String userId;
    float sort;
    String pinyinFirst;
    /**
     * Only a flag: the number is stored in phoneNumber regardless, and getPhoneNumber returns it
     * whatever this says, so hiding the number is up to the caller.
     */
    boolean showPhoneNumber;
    String phoneNumber;
    String pinyinAll;
    String orgId;
    String objectId;
    String name;
    String gender;
    String duties;
    String departmentPath;
    String departmentId;
    int ischeck;
    String departmentName;

    /**
     * ischeck 为选中状态，调用方都传 0
     */
    public Person(String appId, String userId, float sort, String pinyinFirst, boolean showPhoneNumber, String phoneNumber,
                  String pinyinAll, String orgId, String objectId, String name, String gender, String duties,
                  String departmentPath, String departmentId, int ischeck, String departmentName) {
        this.appId = appId;
        this.userId = userId;
        this.sort = sort;
        this.pinyinFirst = pinyinFirst;
        this.showPhoneNumber = showPhoneNumber;
        this.phoneNumber = phoneNumber;
        this.pinyinAll = pinyinAll;
        this.orgId = orgId;
        this.objectId = objectId;
        this.name = name;
        this.gender = gender;
        this.duties = duties;
        this.departmentPath = departmentPath;
        this.departmentId = departmentId;
        this.ischeck = ischeck;
        this.departmentName = departmentName;
    }

    public String getUserId() {
        return userId;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public boolean getShowPhoneNumber() {
        return showPhoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDuties() {
        return duties;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
