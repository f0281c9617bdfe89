/*
 * Holds the DBFlow column properties for the `CacheMemberEntity` table and maps column names back
 * to them. id is an IntProperty, so conditions on it compare integers, while the other eight
 * columns are string properties. getAllColumnProperties feeds the adapter's column list, and
 * getProperty, also reached through PROPERTY_CONVERTER, resolves a name string into one of these
 * fields.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class CacheMemberEntity_Table {

    /**
     * Lets a DBFlow content provider resolve a column name into a property; it delegates to
     * getProperty, so an unknown name throws.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return CacheMemberEntity_Table.getProperty(propertyName);
        }
    };

    /**
     * Primary Key
     */
    public static final IntProperty id = new IntProperty(CacheMemberEntity.class, "id");

    /**
     * 机构id
     */
    public static final Property<String> orgId = new Property<String>(CacheMemberEntity.class, "orgId");

    /**
     * 机构名称
     */
    public static final Property<String> orgName = new Property<String>(CacheMemberEntity.class, "orgName");

    /**
     * 应用id
     */
    public static final Property<String> appId = new Property<String>(CacheMemberEntity.class, "appId");

    /**
     * 应用名称
     */
    public static final Property<String> appName = new Property<String>(CacheMemberEntity.class, "appName");

    /**
     * 群id
     */
    public static final Property<String> groupId = new Property<String>(CacheMemberEntity.class, "groupId");

    /**
     * 用户名
     */
    public static final Property<String> username = new Property<String>(CacheMemberEntity.class, "username");

    /**
     * 群主id
     */
    public static final Property<String> ownerId = new Property<String>(CacheMemberEntity.class, "ownerId");

    /**
     * Last in every column ordering the adapter uses; moving it means moving the adapter's bind
     * positions with it.
     */
    public static final Property<String> objectId = new Property<String>(CacheMemberEntity.class, "objectId");

    public static final IProperty[] getAllColumnProperties() {
        // Builds a new array on each call; id comes first, matching getCompiledStatementQuery
        // rather than the insert query that omits id.
        return new IProperty[]{id, orgId, orgName, appId, appName, groupId, username, ownerId, objectId};
    }

    public static BaseProperty getProperty(String columnName) {
        // Wraps a bare name in backticks, so "orgId" and "`orgId`" reach the same case below,
        // while an already quoted name is left unchanged.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`orgId`": {
                return orgId;
            }
            case "`orgName`": {
                return orgName;
            }
            case "`appId`": {
                return appId;
            }
            case "`appName`": {
                return appName;
            }
            case "`groupId`": {
                return groupId;
            }
            case "`username`": {
                return username;
            }
            case "`ownerId`": {
                return ownerId;
            }
            case "`objectId`": {
                return objectId;
            }
            // String switch matching is case-sensitive, so "orgid" ends here, as does a column
            // name from another table.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
