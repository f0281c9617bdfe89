/*
 * Holds one member's username, set only by the constructor, and is Serializable so it can be
 * stored in a serialized list.
 */
package com.telrolia.jsyIM.group;

import java.io.Serializable;

/**
 * 群成员（存入 UserGroup.member）
 */
public class GroupTribe implements Serializable {
    private String username;

    public GroupTribe(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
