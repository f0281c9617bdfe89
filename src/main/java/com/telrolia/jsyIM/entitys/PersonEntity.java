/*
 * Plain DBFlow row with getters and setters, Serializable so lists of rows can travel in intents,
 * as RecipientActivity's chosen recipients do. CachePersonEntity extends it, so any field change
 * here alters both tables' columns and their order.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A person's place in one department of the contacts (table PersonEntity); a person in
 * several departments has one row each. id is the autoincrementing key, object the person's
 * objectId and test the objectId of the person-department record.
 */
public class PersonEntity extends BaseModel implements Serializable {

    /**
     * 0 on a new object until the row is saved and given a key; rows are told apart by this id,
     * because username repeats across a person's departments.
     */
    private int id;
    /**
     * Account name shared by all of one person's department rows; RecipientActivity opens the
     * contact detail page by it.
     */
    private String username;
    private String name;
    /**
     * RecipientActivity compares this with "女" to pick the woman icon; any other value, null
     * included, gets the man icon.
     */
    private String sex;
    /**
     * Shown as the second line of each recipient row.
     */
    private String posts;
    /**
     * A float like GroupEntity.sort, so fractional values such as 2.5 are kept.
     */
    private float sort;
    private String pyshortname;
    private String status;
    private String pyname;
    private String org_id;
    private String group_id;
    private String test;
    private String phonenumber;
    private String showphonenumber;
    private String object;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public float getSort() {
        return sort;
    }

    public void setSort(float sort) {
        this.sort = sort;
    }

    public String getPyshortname() {
        return pyshortname;
    }

    public void setPyshortname(String pyshortname) {
        this.pyshortname = pyshortname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getShowphonenumber() {
        return showphonenumber;
    }

    public void setShowphonenumber(String showphonenumber) {
        this.showphonenumber = showphonenumber;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
