/*
 * Holds one user entry from group members or notice receivers, set by the constructor or by Gson.
 * Every getter returns its field directly except getName, which prefers realName.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 群组/通知接收人中的一个用户（member2.users、receiver.users 的元素，Gson 解析）。
 * name 位置按调用方而定（发短信用的对象和群组成员在此位置放 userId），realName 总是人员姓名，
 * 所以 getName() 有 realName 时返回 realName；
 * channel 为 "用户名_产品id"，即该用户的推送频道。
 */
public class Users implements Serializable {

    String departmentId;
    String name;
    String phoneNumber;
    String username;
    String gender;
    String departmentPath;
    String channel;
    String realName;

    public Users(String departmentId, String name, String phoneNumber, String username, String gender, String departmentPath, String channel, String realName) {
        this.departmentId = departmentId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.gender = gender;
        this.departmentPath = departmentPath;
        this.channel = channel;
        this.realName = realName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    /**
     * Any non-null realName wins, even an empty one: with realName "" and name "u1" this returns
     * "". name is returned only when realName is null.
     */
    public String getName() {
        return realName != null ? realName : name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Unlike getName, returns null when no real name was set.
     */
    public String getRealName() {
        return realName;
    }
}
