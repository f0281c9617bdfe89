/*
 * Holds one department row as plain fields with getters and setters; DBFlow's BaseModel supplies
 * the persistence, and Serializable lets rows be passed as serialized extras. CacheGroupEntity
 * extends this class, so any field added, removed or reordered here changes both tables and their
 * column order at once.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A department of an organisation's contacts (table GroupEntity), keyed by its id; parentid
 * links it into the tree and sort orders siblings.
 */
public class GroupEntity extends BaseModel implements Serializable {

    private String id;
    /**
     * Ties the department to one organisation, which lets one table hold the trees of several
     * organisations.
     */
    private String organization_id;
    private String name;
    private String parentid;
    /**
     * A float, so values such as 1.5 fall between 1 and 2 when sorting.
     */
    private float sort;
    private String pyshortname;
    private String pyname;
    private String number;
    private String object;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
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

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
