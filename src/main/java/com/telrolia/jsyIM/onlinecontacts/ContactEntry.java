package com.telrolia.jsyIM.onlinecontacts;

/**
 * 通讯录中的一条记录（如部门 Department）
 */
public interface ContactEntry {
}
