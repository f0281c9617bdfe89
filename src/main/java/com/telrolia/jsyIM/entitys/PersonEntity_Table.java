/*
 * Describes the columns of the PersonEntity table as typed property objects that query code uses
 * to name columns, and maps a column name back to its property. The static properties are built
 * once, each with the entity class and its column name. getAllColumnProperties lists them in a
 * fixed order, and getProperty, also reached through PROPERTY_CONVERTER, quotes a name with
 * backticks before matching it. An unknown name is rejected with an IllegalArgumentException
 * rather than returning null.
 */
package com.telrolia.jsyIM.entitys;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.FloatProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersonEntity_Table {
  /**
   * Lets content-provider code get a property from a raw column name; it only forwards to
   * getProperty, so it shares that method's quoting and its exception on unknown names.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    @SuppressWarnings("unchecked")
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  /**
   * Only id and sort carry numeric property types (int and float); every other column is typed as
   * a String property.
   */
  public static final IntProperty id = new IntProperty(PersonEntity.class, "id");

  public static final Property<String> username = new Property<>(PersonEntity.class, "username");

  public static final Property<String> name = new Property<>(PersonEntity.class, "name");

  public static final Property<String> sex = new Property<>(PersonEntity.class, "sex");

  public static final Property<String> posts = new Property<>(PersonEntity.class, "posts");

  public static final FloatProperty sort = new FloatProperty(PersonEntity.class, "sort");

  public static final Property<String> pyshortname = new Property<>(PersonEntity.class, "pyshortname");

  public static final Property<String> status = new Property<>(PersonEntity.class, "status");

  public static final Property<String> pyname = new Property<>(PersonEntity.class, "pyname");

  public static final Property<String> org_id = new Property<>(PersonEntity.class, "org_id");

  public static final Property<String> group_id = new Property<>(PersonEntity.class, "group_id");

  public static final Property<String> test = new Property<>(PersonEntity.class, "test");

  public static final Property<String> phonenumber = new Property<>(PersonEntity.class, "phonenumber");

  public static final Property<String> showphonenumber = new Property<>(PersonEntity.class, "showphonenumber");

  public static final Property<String> object = new Property<>(PersonEntity.class, "object");

  /**
   * Builds a new array on every call, so a caller may reorder or overwrite it without affecting
   * other callers; the order here is the column order callers see.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id, username, name, sex, posts, sort, pyshortname, status, pyname, org_id, group_id, test, phonenumber, showphonenumber, object};
  }

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted one alone, so "id"
    // and "`id`" both reach the first case; matching stays case-sensitive, so "ID" falls through
    // to the default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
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
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
