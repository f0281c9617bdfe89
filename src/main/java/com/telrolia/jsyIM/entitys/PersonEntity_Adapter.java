/*
 * Converts PersonEntity objects to and from rows of the PersonEntity table for DBFlow. Besides the
 * autoincrement id there are thirteen text columns and a REAL sort column, which unlike the others
 * is written with no null check and read back as a float. Writes use either ContentValues or a
 * DatabaseStatement. Each has an id-less form for fresh inserts and a form that puts id first and
 * then reuses the id-less binder, so the binders' field order must follow the column lists in the
 * two INSERT strings. loadFromCursor fills a model from a row, while exists and
 * getPrimaryConditionClause identify a row by id alone.
 */
package com.telrolia.jsyIM.entitys;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * This is generated code. Please do not modify
 */
public final class PersonEntity_Adapter extends ModelAdapter<PersonEntity> {
  /**
   * Creates an Adapter with a {@link DatabaseHolder}
   */
  public PersonEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<PersonEntity> getModelClass() {
    return PersonEntity.class;
  }

  @Override
  public final String getTableName() {
    // Returned backtick-quoted, matching the table name used inside the SQL strings.
    return "`PersonEntity`";
  }

  @Override
  public final void updateAutoIncrement(PersonEntity model, Number id) {
    // Receives the key SQLite assigned after an insert and narrows it with intValue, so 15L sets
    // id 15.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(PersonEntity model) {
    // Reports the model's current id, which is 0 after loading a row whose id was NULL or absent.
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Matches the AUTOINCREMENT column in getCreationQuery; id is absent from the id-less inserts
    // so the database supplies it.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return PersonEntity_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PersonEntity model) {
    if (model.getUsername() != null) {
      values.put(PersonEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(PersonEntity_Table.username.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(PersonEntity_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(PersonEntity_Table.name.getCursorKey());
    }
    if (model.getSex() != null) {
      values.put(PersonEntity_Table.sex.getCursorKey(), model.getSex());
    } else {
      values.putNull(PersonEntity_Table.sex.getCursorKey());
    }
    if (model.getPosts() != null) {
      values.put(PersonEntity_Table.posts.getCursorKey(), model.getPosts());
    } else {
      values.putNull(PersonEntity_Table.posts.getCursorKey());
    }
    // sort is put directly without a null test, so this column always receives a number; a value
    // of 2.5 is stored as 2.5 in the REAL column.
    values.put(PersonEntity_Table.sort.getCursorKey(), model.getSort());
    if (model.getPyshortname() != null) {
      values.put(PersonEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
    } else {
      values.putNull(PersonEntity_Table.pyshortname.getCursorKey());
    }
    if (model.getStatus() != null) {
      values.put(PersonEntity_Table.status.getCursorKey(), model.getStatus());
    } else {
      values.putNull(PersonEntity_Table.status.getCursorKey());
    }
    if (model.getPyname() != null) {
      values.put(PersonEntity_Table.pyname.getCursorKey(), model.getPyname());
    } else {
      values.putNull(PersonEntity_Table.pyname.getCursorKey());
    }
    if (model.getOrg_id() != null) {
      values.put(PersonEntity_Table.org_id.getCursorKey(), model.getOrg_id());
    } else {
      values.putNull(PersonEntity_Table.org_id.getCursorKey());
    }
    if (model.getGroup_id() != null) {
      values.put(PersonEntity_Table.group_id.getCursorKey(), model.getGroup_id());
    } else {
      values.putNull(PersonEntity_Table.group_id.getCursorKey());
    }
    if (model.getTest() != null) {
      values.put(PersonEntity_Table.test.getCursorKey(), model.getTest());
    } else {
      values.putNull(PersonEntity_Table.test.getCursorKey());
    }
    if (model.getPhonenumber() != null) {
      values.put(PersonEntity_Table.phonenumber.getCursorKey(), model.getPhonenumber());
    } else {
      values.putNull(PersonEntity_Table.phonenumber.getCursorKey());
    }
    if (model.getShowphonenumber() != null) {
      values.put(PersonEntity_Table.showphonenumber.getCursorKey(), model.getShowphonenumber());
    } else {
      values.putNull(PersonEntity_Table.showphonenumber.getCursorKey());
    }
    if (model.getObject() != null) {
      values.put(PersonEntity_Table.object.getCursorKey(), model.getObject());
    } else {
      values.putNull(PersonEntity_Table.object.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, PersonEntity model) {
    // Adds id ahead of the other columns, producing the full fifteen-entry set for writes where
    // the key is known.
    values.put(PersonEntity_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Binds placeholders start+1 through start+14 in the column order of getInsertStatementQuery,
   * with SQL NULL for null text fields. With start 0, username is index 1 and object is index 14.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PersonEntity model,
      int start) {
    if (model.getUsername() != null) {
      statement.bindString(start + 1, model.getUsername());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getName() != null) {
      statement.bindString(start + 2, model.getName());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getSex() != null) {
      statement.bindString(start + 3, model.getSex());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getPosts() != null) {
      statement.bindString(start + 4, model.getPosts());
    } else {
      statement.bindNull(start + 4);
    }
    // sort goes through bindDouble, so the float is widened to double for the REAL column; it sits
    // at offset 5, after posts and before pyshortname.
    statement.bindDouble(start + 5, model.getSort());
    if (model.getPyshortname() != null) {
      statement.bindString(start + 6, model.getPyshortname());
    } else {
      statement.bindNull(start + 6);
    }
    if (model.getStatus() != null) {
      statement.bindString(start + 7, model.getStatus());
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getPyname() != null) {
      statement.bindString(start + 8, model.getPyname());
    } else {
      statement.bindNull(start + 8);
    }
    if (model.getOrg_id() != null) {
      statement.bindString(start + 9, model.getOrg_id());
    } else {
      statement.bindNull(start + 9);
    }
    if (model.getGroup_id() != null) {
      statement.bindString(start + 10, model.getGroup_id());
    } else {
      statement.bindNull(start + 10);
    }
    if (model.getTest() != null) {
      statement.bindString(start + 11, model.getTest());
    } else {
      statement.bindNull(start + 11);
    }
    if (model.getPhonenumber() != null) {
      statement.bindString(start + 12, model.getPhonenumber());
    } else {
      statement.bindNull(start + 12);
    }
    if (model.getShowphonenumber() != null) {
      statement.bindString(start + 13, model.getShowphonenumber());
    } else {
      statement.bindNull(start + 13);
    }
    if (model.getObject() != null) {
      statement.bindString(start + 14, model.getObject());
    } else {
      statement.bindNull(start + 14);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PersonEntity model) {
    // id occupies placeholder 1, and start 1 moves the others to 2 through 15, the
    // fifteen-placeholder layout of getCompiledStatementQuery; sort then lands on 6.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Fourteen columns and fourteen placeholders with no id, bound by bindToInsertStatement with
    // start 0.
    return "INSERT INTO `PersonEntity`(`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // id first with fifteen placeholders, bound by bindToStatement.
    return "INSERT INTO `PersonEntity`(`id`,`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // sort is the only REAL column and id the only INTEGER one; IF NOT EXISTS lets the statement
    // run again on an existing table without error.
    return "CREATE TABLE IF NOT EXISTS `PersonEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`username` TEXT,`name` TEXT,`sex` TEXT,`posts` TEXT,`sort` REAL,`pyshortname` TEXT,`status` TEXT,`pyname` TEXT,`org_id` TEXT,`group_id` TEXT,`test` TEXT,`phonenumber` TEXT,`showphonenumber` TEXT,`object` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, PersonEntity model) {
    // Each column is looked up by name. A missing column (index -1) or a NULL value resets the
    // field to its default rather than leaving the model's prior value, so a reused model does not
    // carry stale data from an earlier row.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getInt(indexid));
    } else {
      model.setId(0);
    }
    int indexusername = cursor.getColumnIndex("username");
    if (indexusername != -1 && !cursor.isNull(indexusername)) {
      model.setUsername(cursor.getString(indexusername));
    } else {
      model.setUsername(null);
    }
    int indexname = cursor.getColumnIndex("name");
    if (indexname != -1 && !cursor.isNull(indexname)) {
      model.setName(cursor.getString(indexname));
    } else {
      model.setName(null);
    }
    int indexsex = cursor.getColumnIndex("sex");
    if (indexsex != -1 && !cursor.isNull(indexsex)) {
      model.setSex(cursor.getString(indexsex));
    } else {
      model.setSex(null);
    }
    int indexposts = cursor.getColumnIndex("posts");
    if (indexposts != -1 && !cursor.isNull(indexposts)) {
      model.setPosts(cursor.getString(indexposts));
    } else {
      model.setPosts(null);
    }
    int indexsort = cursor.getColumnIndex("sort");
    // The REAL value is read as a float, and a NULL or absent sort becomes 0.
    if (indexsort != -1 && !cursor.isNull(indexsort)) {
      model.setSort(cursor.getFloat(indexsort));
    } else {
      model.setSort(0);
    }
    int indexpyshortname = cursor.getColumnIndex("pyshortname");
    if (indexpyshortname != -1 && !cursor.isNull(indexpyshortname)) {
      model.setPyshortname(cursor.getString(indexpyshortname));
    } else {
      model.setPyshortname(null);
    }
    int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.setStatus(cursor.getString(indexstatus));
    } else {
      model.setStatus(null);
    }
    int indexpyname = cursor.getColumnIndex("pyname");
    if (indexpyname != -1 && !cursor.isNull(indexpyname)) {
      model.setPyname(cursor.getString(indexpyname));
    } else {
      model.setPyname(null);
    }
    int indexorg_id = cursor.getColumnIndex("org_id");
    if (indexorg_id != -1 && !cursor.isNull(indexorg_id)) {
      model.setOrg_id(cursor.getString(indexorg_id));
    } else {
      model.setOrg_id(null);
    }
    int indexgroup_id = cursor.getColumnIndex("group_id");
    if (indexgroup_id != -1 && !cursor.isNull(indexgroup_id)) {
      model.setGroup_id(cursor.getString(indexgroup_id));
    } else {
      model.setGroup_id(null);
    }
    int indextest = cursor.getColumnIndex("test");
    if (indextest != -1 && !cursor.isNull(indextest)) {
      model.setTest(cursor.getString(indextest));
    } else {
      model.setTest(null);
    }
    int indexphonenumber = cursor.getColumnIndex("phonenumber");
    if (indexphonenumber != -1 && !cursor.isNull(indexphonenumber)) {
      model.setPhonenumber(cursor.getString(indexphonenumber));
    } else {
      model.setPhonenumber(null);
    }
    int indexshowphonenumber = cursor.getColumnIndex("showphonenumber");
    if (indexshowphonenumber != -1 && !cursor.isNull(indexshowphonenumber)) {
      model.setShowphonenumber(cursor.getString(indexshowphonenumber));
    } else {
      model.setShowphonenumber(null);
    }
    int indexobject = cursor.getColumnIndex("object");
    if (indexobject != -1 && !cursor.isNull(indexobject)) {
      model.setObject(cursor.getString(indexobject));
    } else {
      model.setObject(null);
    }
  }

  @Override
  public final boolean exists(PersonEntity model) {
    // Only ids above 0 trigger a query. A model with id 0, as loadFromCursor leaves it for a NULL
    // id, is treated as not stored. For a positive id, the COUNT over matching rows must be at
    // least 1.
    return model.getId() > 0 && new Select(Method.count()).from(PersonEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(PersonEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Identity rests on id alone, and exists counts rows against this same clause.
    clause.and(PersonEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final PersonEntity newInstance() {
    return new PersonEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Column lookup by name is delegated to PersonEntity_Table, the class whose properties supply
    // every cursor key used above.
    return PersonEntity_Table.getProperty(name);
  }
}
