/*
 * Plain DBFlow row with getters and setters for one tribe, Serializable so rows can be passed as
 * serialized extras. CacheTribeEntity extends it, so a field change here alters both tables'
 * columns and their order, which the cache copy relies on.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A user-made group ("tribe") of an organisation (table TribeEntity), keyed by groupId.
 * createdAt is in epoch milliseconds, or null.
 */
public class TribeEntity extends BaseModel implements Serializable {

    /**
     * A String key set by the caller; nothing in this class generates it.
     */
    private String groupId;
    private String appId;
    private String appName;
    private String username;
    private String groupName;
    private String groupType;
    /**
     * A plain int, so an unset count reads as 0 rather than null.
     */
    private int memberTotal;
    private String orgId;
    private String orgName;
    /**
     * A boxed Long, so a missing time can be stored as null; unboxing it into a long without a
     * null check throws NullPointerException.
     */
    private Long createdAt;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
