/*
 * Holds the DBFlow column properties for the `CacheGroupEntity` table and maps column names back
 * to them. The static fields build typed query conditions, getAllColumnProperties gives the
 * adapter its column list, and getProperty, also reached through PROPERTY_CONVERTER, turns a name
 * string into one of those properties.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CacheGroupEntity_Table {

    /**
     * Lets a DBFlow content provider resolve a column name into a property; it delegates to
     * getProperty, so an unknown name throws.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return CacheGroupEntity_Table.getProperty(propertyName);
        }
    };

    /**
     * Primary Key
     */
    public static final Property<String> id = new Property<String>(CacheGroupEntity.class, "id");

    /**
     * 机构id
     */
    public static final Property<String> organization_id = new Property<String>(CacheGroupEntity.class, "organization_id");

    /**
     * 群组名称
     */
    public static final Property<String> name = new Property<String>(CacheGroupEntity.class, "name");

    /**
     * 上级id
     */
    public static final Property<String> parentid = new Property<String>(CacheGroupEntity.class, "parentid");

    /**
     * 排序号码
     */
    public static final FloatProperty sort = new FloatProperty(CacheGroupEntity.class, "sort");

    /**
     * 拼音(首字母)
     */
    public static final Property<String> pyshortname = new Property<String>(CacheGroupEntity.class, "pyshortname");

    /**
     * 拼音(全拼)
     */
    public static final Property<String> pyname = new Property<String>(CacheGroupEntity.class, "pyname");

    /**
     * 编号
     */
    public static final Property<String> number = new Property<String>(CacheGroupEntity.class, "number");

    /**
     * Stored as TEXT and last in every column ordering the adapter uses.
     */
    public static final Property<String> object = new Property<String>(CacheGroupEntity.class, "object");

    public static final IProperty[] getAllColumnProperties() {
        // Builds a new array on each call; its order matches the bind positions and both INSERT
        // strings in the adapter.
        return new IProperty[]{id, organization_id, name, parentid, sort, pyshortname, pyname, number, object};
    }

    public static BaseProperty getProperty(String columnName) {
        // Wraps a bare name in backticks, so "name" and "`name`" reach the same case below, while
        // an already quoted name is left unchanged.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`organization_id`": {
                return organization_id;
            }
            case "`name`": {
                return name;
            }
            case "`parentid`": {
                return parentid;
            }
            case "`sort`": {
                return sort;
            }
            case "`pyshortname`": {
                return pyshortname;
            }
            case "`pyname`": {
                return pyname;
            }
            case "`number`": {
                return number;
            }
            case "`object`": {
                return object;
            }
            // String switch matching is case-sensitive, so "Name" ends here, as does a column name
            // from another table.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
