/*
 * Maps GroupEntity objects to and from rows of the `GroupEntity` SQLite table for DBFlow. Saving
 * fills either ContentValues by column name or a nine-placeholder INSERT by position. Loading
 * reads each named column from a cursor into the model's setters. Column properties and their
 * order come from GroupEntity_Table, and the binding indexes must follow the same order as the
 * insert query text. The id column is the primary key, and exists and getPrimaryConditionClause
 * use it to identify a row.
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

public final class GroupEntity_Adapter extends ModelAdapter<GroupEntity> {
  public GroupEntity_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<GroupEntity> getModelClass() {
    return GroupEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`GroupEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return GroupEntity_Table.getAllColumnProperties();
  }

  /**
   * Nullable fields become explicit NULLs so every column key is present. sort has no null branch
   * and is always written.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, GroupEntity model) {
    if (model.getId() != null) {
      values.put(GroupEntity_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(GroupEntity_Table.id.getCursorKey());
    }
    if (model.getOrganization_id() != null) {
      values.put(GroupEntity_Table.organization_id.getCursorKey(), model.getOrganization_id());
    } else {
      values.putNull(GroupEntity_Table.organization_id.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(GroupEntity_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(GroupEntity_Table.name.getCursorKey());
    }
    if (model.getParentid() != null) {
      values.put(GroupEntity_Table.parentid.getCursorKey(), model.getParentid());
    } else {
      values.putNull(GroupEntity_Table.parentid.getCursorKey());
    }
    values.put(GroupEntity_Table.sort.getCursorKey(), model.getSort());
    if (model.getPyshortname() != null) {
      values.put(GroupEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
    } else {
      values.putNull(GroupEntity_Table.pyshortname.getCursorKey());
    }
    if (model.getPyname() != null) {
      values.put(GroupEntity_Table.pyname.getCursorKey(), model.getPyname());
    } else {
      values.putNull(GroupEntity_Table.pyname.getCursorKey());
    }
    if (model.getNumber() != null) {
      values.put(GroupEntity_Table.number.getCursorKey(), model.getNumber());
    } else {
      values.putNull(GroupEntity_Table.number.getCursorKey());
    }
    if (model.getObject() != null) {
      values.put(GroupEntity_Table.object.getCursorKey(), model.getObject());
    } else {
      values.putNull(GroupEntity_Table.object.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, GroupEntity model) {
    // The general binding reuses the insert mapping, so all nine columns, id included, are
    // written.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GroupEntity model,
      int start) {
    // Position is the column's place in the insert list plus start. With start 0, id is the first
    // ? and object the ninth. With start 3, id moves to position 4.
    if (model.getId() != null) {
      statement.bindString(1 + start, model.getId());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getOrganization_id() != null) {
      statement.bindString(2 + start, model.getOrganization_id());
    } else {
      statement.bindNull(2 + start);
    }
    if (model.getName() != null) {
      statement.bindString(3 + start, model.getName());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getParentid() != null) {
      statement.bindString(4 + start, model.getParentid());
    } else {
      statement.bindNull(4 + start);
    }
    // sort is bound with bindDouble into its REAL column. A float widens to double exactly, so a
    // value such as 1.5 is stored unchanged.
    statement.bindDouble(5 + start, model.getSort());
    if (model.getPyshortname() != null) {
      statement.bindString(6 + start, model.getPyshortname());
    } else {
      statement.bindNull(6 + start);
    }
    if (model.getPyname() != null) {
      statement.bindString(7 + start, model.getPyname());
    } else {
      statement.bindNull(7 + start);
    }
    if (model.getNumber() != null) {
      statement.bindString(8 + start, model.getNumber());
    } else {
      statement.bindNull(8 + start);
    }
    if (model.getObject() != null) {
      statement.bindString(9 + start, model.getObject());
    } else {
      statement.bindNull(9 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GroupEntity model) {
    // Binds from the first placeholder, for a statement holding only these nine columns.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // This is a plain INSERT, so saving an id that is already present violates the PRIMARY KEY and
    // fails instead of overwriting the row.
    return "INSERT INTO `GroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The compiled query is the same text, so one binding routine serves both.
    return "INSERT INTO `GroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS skips creation when the table is already present, and it keeps that table's
    // current columns as they are.
    return "CREATE TABLE IF NOT EXISTS `GroupEntity`(`id` TEXT,`organization_id` TEXT,`name` TEXT,`parentid` TEXT,`sort` REAL,`pyshortname` TEXT,`pyname` TEXT,`number` TEXT,`object` TEXT, PRIMARY KEY(`id`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, GroupEntity model) {
    // A column the cursor does not contain gives index -1. Both that case and SQL NULL clear the
    // field, so a model reused across rows keeps nothing from the previous one.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.setId(cursor.getString(index_id));
    } else {
      model.setId(null);
    }
    int index_organization_id = cursor.getColumnIndex("organization_id");
    if (index_organization_id != -1 && !cursor.isNull(index_organization_id)) {
      model.setOrganization_id(cursor.getString(index_organization_id));
    } else {
      model.setOrganization_id(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.setName(cursor.getString(index_name));
    } else {
      model.setName(null);
    }
    int index_parentid = cursor.getColumnIndex("parentid");
    if (index_parentid != -1 && !cursor.isNull(index_parentid)) {
      model.setParentid(cursor.getString(index_parentid));
    } else {
      model.setParentid(null);
    }
    int index_sort = cursor.getColumnIndex("sort");
    if (index_sort != -1 && !cursor.isNull(index_sort)) {
      // sort is narrowed back to float with getFloat. When it is missing or NULL it becomes 0f,
      // not null.
      model.setSort(cursor.getFloat(index_sort));
    } else {
      model.setSort(0f);
    }
    int index_pyshortname = cursor.getColumnIndex("pyshortname");
    if (index_pyshortname != -1 && !cursor.isNull(index_pyshortname)) {
      model.setPyshortname(cursor.getString(index_pyshortname));
    } else {
      model.setPyshortname(null);
    }
    int index_pyname = cursor.getColumnIndex("pyname");
    if (index_pyname != -1 && !cursor.isNull(index_pyname)) {
      model.setPyname(cursor.getString(index_pyname));
    } else {
      model.setPyname(null);
    }
    int index_number = cursor.getColumnIndex("number");
    if (index_number != -1 && !cursor.isNull(index_number)) {
      model.setNumber(cursor.getString(index_number));
    } else {
      model.setNumber(null);
    }
    int index_object = cursor.getColumnIndex("object");
    if (index_object != -1 && !cursor.isNull(index_object)) {
      model.setObject(cursor.getString(index_object));
    } else {
      model.setObject(null);
    }
  }

  @Override
  public final boolean exists(GroupEntity model) {
    // Counts the rows whose id equals the model's id and reports true when the count is above 0.
    return new Select(Method.count()).from(GroupEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(GroupEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The id alone decides identity, so models that share an id match the same row.
    clause.and(GroupEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final GroupEntity newInstance() {
    // Returns an empty model for loadFromCursor to fill.
    return new GroupEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Lookup is delegated to the table class, which throws for names it does not know.
    return GroupEntity_Table.getProperty(name);
  }
}
