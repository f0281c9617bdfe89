/*
 * Values are fixed by the constructor and exposed only through getters, so every field a recipient
 * needs must be passed when it is built.
 */
package com.telrolia.jsyIM.inform;

import java.io.Serializable;

/**
 * 短信接收人（存入 OriginalNoticeSMS.receiver，由 SDK 按 getter 序列化）
 */
public class Receiver implements Serializable {
    private String phoneNumber;
    private String userId;
    private String username;

    public Receiver(String phoneNumber, String userId, String username) {
        this.phoneNumber = phoneNumber;
        this.userId = userId;
        this.username = username;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
