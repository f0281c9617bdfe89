/*
 * Serializable department record holding the ids, parent id, path, name, sort, member count and
 * check state taken from a contacts row. Its depth, level, is the number of "-"-separated segments
 * in departmentPath. Both the constructor and initLevel compute it, and it stays -1 when the path
 * is null or empty. toString returns the path, or the default Object text when the path is empty.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.text.TextUtils;

import java.io.Serializable;

public class Department implements Serializable, ContactEntry {

    int ischeck;

    /**
     * Stays -1 until a non-empty departmentPath is seen. setDepartmentPath does not recompute it,
     * so call initLevel after changing the path.
     */
    int level=-1;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    String appId;
    int personTotal;
    float sort;
    String orgId;
    String parentId;
    String objectId;
    String id;
    String departmentPath;
    String departmentName;

    public Department(String appId, int personToal, float sort, String orgId, String parentId, String objectId, String id, String departmentPath, String departmentName, int ischeck) {
        this.appId = appId;
        this.personTotal = personToal;
        this.sort = sort;
        this.orgId = orgId;
        this.parentId = parentId;
        this.objectId = objectId;
        this.id = id;
        this.departmentPath = departmentPath;
        this.departmentName = departmentName;
        this.ischeck = ischeck;

        if (!TextUtils.isEmpty(departmentPath)){
            // String.split drops trailing empty parts, so "a-b-c" gives 3 and "a-b-" gives 2.
            level = departmentPath.split("-").length;
        }
    }

    public int getIscheck() {
        return ischeck;
    }

    public void setIscheck(int ischeck) {
        this.ischeck = ischeck;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }



    public float getSort() {
        return sort;
    }

    /**
     * Takes an int that widens into the float field, so a fractional sort can only be set through
     * the constructor.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPersonTotal() {
        return personTotal;
    }

    public void setPersonTotal(int personTotal) {
        this.personTotal = personTotal;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public void setDepartmentPath(String departmentPath) {
        this.departmentPath = departmentPath;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Recomputes level from the current path; an empty or null path keeps the previous level.
     */
    public void initLevel(){
        if (!TextUtils.isEmpty(departmentPath)){
            level = departmentPath.split("-").length;
        }
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(this.departmentPath)? super.toString():this.departmentPath;
    }
}
