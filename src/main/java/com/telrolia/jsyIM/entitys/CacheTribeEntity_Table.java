/*
 * Holds one DBFlow property per column of the `CacheTribeEntity` table, used to build typed query
 * conditions and to find a column's property from its name. The adapter takes its ContentValues
 * keys and its groupId condition from these fields. getAllColumnProperties lists them in the same
 * order as the adapter's insert query.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * 缓存群组
 */
public final class CacheTribeEntity_Table {
  /**
   * Lets a content provider turn a column name into its property through getProperty, so an
   * unknown name throws here too.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return CacheTribeEntity_Table.getProperty(name);
    }
  };

  public static final Property<String> groupId = new Property<String>(CacheTribeEntity.class, "groupId");

  public static final Property<String> appId = new Property<String>(CacheTribeEntity.class, "appId");

  public static final Property<String> appName = new Property<String>(CacheTribeEntity.class, "appName");

  public static final Property<String> username = new Property<String>(CacheTribeEntity.class, "username");

  public static final Property<String> groupName = new Property<String>(CacheTribeEntity.class, "groupName");

  public static final Property<String> groupType = new Property<String>(CacheTribeEntity.class, "groupType");

  /**
   * memberTotal is the only IntProperty, matching its INTEGER column. createdAt is typed as Long.
   */
  public static final IntProperty memberTotal = new IntProperty(CacheTribeEntity.class, "memberTotal");

  public static final Property<String> orgId = new Property<String>(CacheTribeEntity.class, "orgId");

  public static final Property<String> orgName = new Property<String>(CacheTribeEntity.class, "orgName");

  public static final Property<Long> createdAt = new Property<Long>(CacheTribeEntity.class, "createdAt");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call. Its order matches placeholder positions 1 to 10 in the
    // adapter's bindToInsertStatement.
    return new IProperty[]{groupId,appId,appName,username,groupName,groupType,memberTotal,orgId,orgName,createdAt};
  }

  public static BaseProperty getProperty(String columnName) {
    // The cases are backtick-quoted, so the name is quoted first: "groupId" and "`groupId`" both
    // return groupId. Matching is case-sensitive, so "GroupId" reaches the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`groupId`": {
        return groupId;
      }
      case "`appId`": {
        return appId;
      }
      case "`appName`": {
        return appName;
      }
      case "`username`": {
        return username;
      }
      case "`groupName`": {
        return groupName;
      }
      case "`groupType`": {
        return groupType;
      }
      case "`memberTotal`": {
        return memberTotal;
      }
      case "`orgId`": {
        return orgId;
      }
      case "`orgName`": {
        return orgName;
      }
      case "`createdAt`": {
        return createdAt;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
