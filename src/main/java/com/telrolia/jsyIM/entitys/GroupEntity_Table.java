/*
 * Declares one DBFlow property per column of the `GroupEntity` table, used for typed query
 * conditions and for finding a column's property by name. The adapter reads these fields for
 * ContentValues keys and for its id condition. getAllColumnProperties lists them in the same order
 * as the insert query's columns.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class GroupEntity_Table {
  /**
   * Resolves column names for a content provider by way of getProperty, so unknown names throw
   * here as well.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return GroupEntity_Table.getProperty(name);
    }
  };

  public static final Property<String> id = new Property<String>(GroupEntity.class, "id");

  public static final Property<String> organization_id = new Property<String>(GroupEntity.class, "organization_id");

  public static final Property<String> name = new Property<String>(GroupEntity.class, "name");

  public static final Property<String> parentid = new Property<String>(GroupEntity.class, "parentid");

  /**
   * sort is the only FloatProperty, which fits the adapter's float handling and the REAL column.
   */
  public static final FloatProperty sort = new FloatProperty(GroupEntity.class, "sort");

  public static final Property<String> pyshortname = new Property<String>(GroupEntity.class, "pyshortname");

  public static final Property<String> pyname = new Property<String>(GroupEntity.class, "pyname");

  public static final Property<String> number = new Property<String>(GroupEntity.class, "number");

  public static final Property<String> object = new Property<String>(GroupEntity.class, "object");

  public static final IProperty[] getAllColumnProperties() {
    // A fresh array is returned on each call, ordered like placeholders 1 to 9 in the adapter's
    // bindToInsertStatement.
    return new IProperty[]{id,organization_id,name,parentid,sort,pyshortname,pyname,number,object};
  }

  public static BaseProperty getProperty(String columnName) {
    // The names are normalised to the backtick-quoted form used by the cases, so "name" and
    // "`name`" both resolve. The match is case-sensitive, and "Name" falls to the default and
    // throws.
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
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
