/*
 * Holds one online group with its owner, organisation, app, type, name, member count and raw
 * member JSON. Only four fields have getters, so the others are read only inside this package.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 在线群组（UserGroup），member2 为成员 JSON：{"users":[Users...],"departments":[Departments...]}
 */
public class Group implements Serializable {

    String username;
    String orgId;
    /**
     * Stored as given, not derived from member2, so it can differ from the number of entries in
     * that JSON.
     */
    int memberTotal;
    String groupType;
    String groupName;
    String appId;
    String objectId;
    /**
     * Kept as an unparsed JSON string; each reader of getMember2 must parse it into Users and
     * Departments itself.
     */
    String member2;

    public Group(String username, String orgId, int memberTotal, String groupType, String groupName, String appId, String objectId, String member2) {
        this.username = username;
        this.orgId = orgId;
        this.memberTotal = memberTotal;
        this.groupType = groupType;
        this.groupName = groupName;
        this.appId = appId;
        this.objectId = objectId;
        this.member2 = member2;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getMember2() {
        return member2;
    }
}
