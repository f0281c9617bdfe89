/*
 * Lists the ten columns of the TribeEntity table as typed property objects used to build queries
 * and bind values, and resolves a column name to its property. TribeEntity_Adapter takes its
 * column array and its name lookup from here, and PROPERTY_CONVERTER gives content-provider code
 * the same lookup.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class TribeEntity_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    @SuppressWarnings("unchecked")
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  /**
   * groupId is the table's primary key, per the adapter's creation query and key clause.
   */
  public static final Property<String> groupId = new Property<>(TribeEntity.class, "groupId");

  public static final Property<String> appId = new Property<>(TribeEntity.class, "appId");

  public static final Property<String> appName = new Property<>(TribeEntity.class, "appName");

  public static final Property<String> username = new Property<>(TribeEntity.class, "username");

  public static final Property<String> groupName = new Property<>(TribeEntity.class, "groupName");

  public static final Property<String> groupType = new Property<>(TribeEntity.class, "groupType");

  /**
   * memberTotal is an int property and createdAt a Long one; both map to INTEGER columns, and the
   * others map to TEXT.
   */
  public static final IntProperty memberTotal = new IntProperty(TribeEntity.class, "memberTotal");

  public static final Property<String> orgId = new Property<>(TribeEntity.class, "orgId");

  public static final Property<String> orgName = new Property<>(TribeEntity.class, "orgName");

  public static final Property<Long> createdAt = new Property<>(TribeEntity.class, "createdAt");

  /**
   * This order must match the adapter's INSERT column list and bind positions; each call returns a
   * fresh array.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{groupId, appId, appName, username, groupName, groupType, memberTotal, orgId, orgName, createdAt};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets "orgId" and "`orgId`" resolve alike; the match is case-sensitive, and
    // unknown names throw an IllegalArgumentException.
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
