/*
 * Holds one typed DBFlow property per column of the CachePersonEntity table, used to build queries
 * and conditions such as id.eq(...), and maps column names back to those properties.
 * getAllColumnProperties lists them in table order, and getProperty matches a name, quoted or not,
 * to its property. PROPERTY_CONVERTER exposes that lookup for content-provider queries.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CachePersonEntity_Table {
    /**
     * An IntProperty, so conditions compare id as a number; the adapter's
     * getPrimaryConditionClause builds id.eq(...) from it.
     */
    public static final IntProperty id = new IntProperty(CachePersonEntity.class, "id");

    public static final Property<String> username = new Property<String>(CachePersonEntity.class, "username");

    public static final Property<String> name = new Property<String>(CachePersonEntity.class, "name");

    public static final Property<String> sex = new Property<String>(CachePersonEntity.class, "sex");

    public static final Property<String> posts = new Property<String>(CachePersonEntity.class, "posts");

    /**
     * The only FloatProperty, matching the REAL type of sort in the adapter's creation query.
     */
    public static final FloatProperty sort = new FloatProperty(CachePersonEntity.class, "sort");

    public static final Property<String> pyshortname = new Property<String>(CachePersonEntity.class, "pyshortname");

    public static final Property<String> status = new Property<String>(CachePersonEntity.class, "status");

    public static final Property<String> pyname = new Property<String>(CachePersonEntity.class, "pyname");

    public static final Property<String> org_id = new Property<String>(CachePersonEntity.class, "org_id");

    public static final Property<String> group_id = new Property<String>(CachePersonEntity.class, "group_id");

    public static final Property<String> test = new Property<String>(CachePersonEntity.class, "test");

    public static final Property<String> phonenumber = new Property<String>(CachePersonEntity.class, "phonenumber");

    public static final Property<String> showphonenumber = new Property<String>(CachePersonEntity.class, "showphonenumber");

    public static final Property<String> object = new Property<String>(CachePersonEntity.class, "object");

    /**
     * Lets a content provider turn column names from a request into properties; it delegates to
     * getProperty and so throws on unknown names.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        public IProperty fromName(String name) {
            return getProperty(name);
        }
    };

    /**
     * Builds a new array on each call, in the order id followed by the columns as laid out in the
     * adapter's CREATE TABLE string.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{id,username,name,sex,posts,sort,pyshortname,status,pyname,org_id,group_id,test,phonenumber,showphonenumber,object};
    }

    public static BaseProperty getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "username" and "`username`" both reach
        // the same case label. Matching is by exact string, so a name that differs only in letter
        // case falls through to the default.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": {
                return id;
            }
            case "`username`": {
                return username;
            }
            case "`name`": {
                return name;
            }
            case "`sex`": {
                return sex;
            }
            case "`posts`": {
                return posts;
            }
            case "`sort`": {
                return sort;
            }
            case "`pyshortname`": {
                return pyshortname;
            }
            case "`status`": {
                return status;
            }
            case "`pyname`": {
                return pyname;
            }
            case "`org_id`": {
                return org_id;
            }
            case "`group_id`": {
                return group_id;
            }
            case "`test`": {
                return test;
            }
            case "`phonenumber`": {
                return phonenumber;
            }
            case "`showphonenumber`": {
                return showphonenumber;
            }
            case "`object`": {
                return object;
            }
            // Any other name, such as a column of another table, ends in IllegalArgumentException
            // rather than a null property.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
