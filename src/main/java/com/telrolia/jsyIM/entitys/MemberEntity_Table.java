/*
 * Holds one property object per MemberEntity column and resolves a column by name, either directly
 * through getProperty or through PROPERTY_CONVERTER. MemberEntity_Adapter draws every cursor key,
 * its column list and its name lookup from here.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class MemberEntity_Table {
  /**
   * Wraps getProperty so content-provider code can resolve column names, with the same exception
   * for unknown names.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER= new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return com.telrolia.jsyIM.entitys.MemberEntity_Table.getProperty(columnName);
    }
  };

  /**
   * The only integer column; the adapter builds its primary-key condition from it.
   */
  public static final IntProperty id = new IntProperty(MemberEntity.class, "id");

  public static final Property<String> orgId = new Property<String>(MemberEntity.class, "orgId");

  public static final Property<String> orgName = new Property<String>(MemberEntity.class, "orgName");

  public static final Property<String> appId = new Property<String>(MemberEntity.class, "appId");

  public static final Property<String> appName = new Property<String>(MemberEntity.class, "appName");

  public static final Property<String> groupId = new Property<String>(MemberEntity.class, "groupId");

  public static final Property<String> username = new Property<String>(MemberEntity.class, "username");

  public static final Property<String> ownerId = new Property<String>(MemberEntity.class, "ownerId");

  public static final Property<String> objectId = new Property<String>(MemberEntity.class, "objectId");

  public final static IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, in the same column order as the table definition.
    return new IProperty[]{id,orgId,orgName,appId,appName,groupId,username,ownerId,objectId};
  }

  public static BaseProperty getProperty(String columnName) {
    // The case labels are backtick-quoted, so the name is brought to that form first. An already
    // quoted `appId` and a bare appId both match. Matching is case-sensitive, so APPID falls
    // through to the default.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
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
      default: {
        // Any other name, including a column of a different table, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
