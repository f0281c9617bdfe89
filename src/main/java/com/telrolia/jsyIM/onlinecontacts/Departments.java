/*
 * Holds a department's id and path. With no setters, values come from the constructor or from Gson
 * writing the fields by reflection, and Serializable lets it travel in an Intent or Bundle.
 */
package com.telrolia.jsyIM.onlinecontacts;

import java.io.Serializable;

/**
 * 群组/通知接收人中的一个部门（member2.departments、receiver.departments 的元素，Gson 解析）
 */
public class Departments implements Serializable {

    String id;
    String departmentPath;

    public Departments(String id, String departmentPath) {
        this.id = id;
        this.departmentPath = departmentPath;
    }

    public String getId() {
        return id;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }
}
