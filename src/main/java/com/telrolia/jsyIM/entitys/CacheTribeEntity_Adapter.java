/*
 * Maps CacheTribeEntity objects to and from rows of the `CacheTribeEntity` SQLite table for
 * DBFlow. Writes go either through ContentValues keyed by column name or through a prepared INSERT
 * whose ten placeholders are filled by position. Reads copy each cursor column back through the
 * model's setters. Column names and property objects come from CacheTribeEntity_Table, so the
 * insert query, the binding indexes and getAllColumnProperties must list the columns in the same
 * order. A row is identified by its groupId primary key, which both exists and
 * getPrimaryConditionClause use.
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

public final class CacheTribeEntity_Adapter extends ModelAdapter<CacheTribeEntity> {
  public CacheTribeEntity_Adapter(DatabaseHolder databaseHolder) {
  }

  @Override
  public final Class<CacheTribeEntity> getModelClass() {
    return CacheTribeEntity.class;
  }

  /**
   * The name keeps its backticks, the same quoted form used in the query strings below.
   */
  @Override
  public final String getTableName() {
    return "`CacheTribeEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return CacheTribeEntity_Table.getAllColumnProperties();
  }

  /**
   * Each nullable field is written with putNull when absent, so its key is always present in the
   * ContentValues. memberTotal has no null branch and is always written as a number.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, CacheTribeEntity model) {
    if (model.getGroupId() != null) {
      values.put(CacheTribeEntity_Table.groupId.getCursorKey(), model.getGroupId());
    } else {
      values.putNull(CacheTribeEntity_Table.groupId.getCursorKey());
    }
    if (model.getAppId() != null) {
      values.put(CacheTribeEntity_Table.appId.getCursorKey(), model.getAppId());
    } else {
      values.putNull(CacheTribeEntity_Table.appId.getCursorKey());
    }
    if (model.getAppName() != null) {
      values.put(CacheTribeEntity_Table.appName.getCursorKey(), model.getAppName());
    } else {
      values.putNull(CacheTribeEntity_Table.appName.getCursorKey());
    }
    if (model.getUsername() != null) {
      values.put(CacheTribeEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(CacheTribeEntity_Table.username.getCursorKey());
    }
    if (model.getGroupName() != null) {
      values.put(CacheTribeEntity_Table.groupName.getCursorKey(), model.getGroupName());
    } else {
      values.putNull(CacheTribeEntity_Table.groupName.getCursorKey());
    }
    if (model.getGroupType() != null) {
      values.put(CacheTribeEntity_Table.groupType.getCursorKey(), model.getGroupType());
    } else {
      values.putNull(CacheTribeEntity_Table.groupType.getCursorKey());
    }
    values.put(CacheTribeEntity_Table.memberTotal.getCursorKey(), model.getMemberTotal());
    if (model.getOrgId() != null) {
      values.put(CacheTribeEntity_Table.orgId.getCursorKey(), model.getOrgId());
    } else {
      values.putNull(CacheTribeEntity_Table.orgId.getCursorKey());
    }
    if (model.getOrgName() != null) {
      values.put(CacheTribeEntity_Table.orgName.getCursorKey(), model.getOrgName());
    } else {
      values.putNull(CacheTribeEntity_Table.orgName.getCursorKey());
    }
    if (model.getCreatedAt() != null) {
      values.put(CacheTribeEntity_Table.createdAt.getCursorKey(), model.getCreatedAt());
    } else {
      values.putNull(CacheTribeEntity_Table.createdAt.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CacheTribeEntity model) {
    // The general ContentValues binding is the insert binding, so all ten columns, including the
    // groupId key, are written.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CacheTribeEntity model,
      int start) {
    // Indexes are 1-based placeholder positions shifted by start. With start 0, groupId binds to
    // the first ? and createdAt to the tenth, matching the column list in getInsertStatementQuery.
    // A statement with two placeholders ahead of these passes start 2, which puts groupId at
    // position 3.
    if (model.getGroupId() != null) {
      statement.bindString(1 + start, model.getGroupId());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getAppId() != null) {
      statement.bindString(2 + start, model.getAppId());
    } else {
      statement.bindNull(2 + start);
    }
    if (model.getAppName() != null) {
      statement.bindString(3 + start, model.getAppName());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getUsername() != null) {
      statement.bindString(4 + start, model.getUsername());
    } else {
      statement.bindNull(4 + start);
    }
    if (model.getGroupName() != null) {
      statement.bindString(5 + start, model.getGroupName());
    } else {
      statement.bindNull(5 + start);
    }
    if (model.getGroupType() != null) {
      statement.bindString(6 + start, model.getGroupType());
    } else {
      statement.bindNull(6 + start);
    }
    // memberTotal and createdAt are bound as longs, matching their INTEGER columns.
    statement.bindLong(7 + start, model.getMemberTotal());
    if (model.getOrgId() != null) {
      statement.bindString(8 + start, model.getOrgId());
    } else {
      statement.bindNull(8 + start);
    }
    if (model.getOrgName() != null) {
      statement.bindString(9 + start, model.getOrgName());
    } else {
      statement.bindNull(9 + start);
    }
    if (model.getCreatedAt() != null) {
      statement.bindLong(10 + start, model.getCreatedAt());
    } else {
      statement.bindNull(10 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CacheTribeEntity model) {
    // Binds from the first placeholder, for statements that hold only this model's ten columns.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // This is a plain INSERT with no conflict clause. Inserting a groupId that is already stored
    // violates the PRIMARY KEY, and the insert fails instead of replacing the row.
    return "INSERT INTO `CacheTribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The compiled form is the same text, so both paths are filled by bindToInsertStatement in the
    // same order.
    return "INSERT INTO `CacheTribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already present, and it leaves that
    // table's existing columns unchanged.
    return "CREATE TABLE IF NOT EXISTS `CacheTribeEntity`(`groupId` TEXT,`appId` TEXT,`appName` TEXT,`username` TEXT,`groupName` TEXT,`groupType` TEXT,`memberTotal` INTEGER,`orgId` TEXT,`orgName` TEXT,`createdAt` INTEGER, PRIMARY KEY(`groupId`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, CacheTribeEntity model) {
    // getColumnIndex returns -1 when the cursor lacks the column, as with a projection of only
    // some columns. That case and SQL NULL both reset the field to null, so a reused model never
    // keeps a value from an earlier row.
    int index_groupId = cursor.getColumnIndex("groupId");
    if (index_groupId != -1 && !cursor.isNull(index_groupId)) {
      model.setGroupId(cursor.getString(index_groupId));
    } else {
      model.setGroupId(null);
    }
    int index_appId = cursor.getColumnIndex("appId");
    if (index_appId != -1 && !cursor.isNull(index_appId)) {
      model.setAppId(cursor.getString(index_appId));
    } else {
      model.setAppId(null);
    }
    int index_appName = cursor.getColumnIndex("appName");
    if (index_appName != -1 && !cursor.isNull(index_appName)) {
      model.setAppName(cursor.getString(index_appName));
    } else {
      model.setAppName(null);
    }
    int index_username = cursor.getColumnIndex("username");
    if (index_username != -1 && !cursor.isNull(index_username)) {
      model.setUsername(cursor.getString(index_username));
    } else {
      model.setUsername(null);
    }
    int index_groupName = cursor.getColumnIndex("groupName");
    if (index_groupName != -1 && !cursor.isNull(index_groupName)) {
      model.setGroupName(cursor.getString(index_groupName));
    } else {
      model.setGroupName(null);
    }
    int index_groupType = cursor.getColumnIndex("groupType");
    if (index_groupType != -1 && !cursor.isNull(index_groupType)) {
      model.setGroupType(cursor.getString(index_groupType));
    } else {
      model.setGroupType(null);
    }
    int index_memberTotal = cursor.getColumnIndex("memberTotal");
    if (index_memberTotal != -1 && !cursor.isNull(index_memberTotal)) {
      // A missing or NULL memberTotal becomes 0 rather than null.
      model.setMemberTotal(cursor.getInt(index_memberTotal));
    } else {
      model.setMemberTotal(0);
    }
    int index_orgId = cursor.getColumnIndex("orgId");
    if (index_orgId != -1 && !cursor.isNull(index_orgId)) {
      model.setOrgId(cursor.getString(index_orgId));
    } else {
      model.setOrgId(null);
    }
    int index_orgName = cursor.getColumnIndex("orgName");
    if (index_orgName != -1 && !cursor.isNull(index_orgName)) {
      model.setOrgName(cursor.getString(index_orgName));
    } else {
      model.setOrgName(null);
    }
    int index_createdAt = cursor.getColumnIndex("createdAt");
    if (index_createdAt != -1 && !cursor.isNull(index_createdAt)) {
      // createdAt is read with getLong so the full 64-bit INTEGER value is kept.
      model.setCreatedAt(cursor.getLong(index_createdAt));
    } else {
      model.setCreatedAt(null);
    }
  }

  @Override
  public final boolean exists(CacheTribeEntity model) {
    // Runs SELECT COUNT(*) FROM CacheTribeEntity WHERE groupId equals the model's groupId. The row
    // counts as existing when the count is above 0.
    return new Select(Method.count()).from(CacheTribeEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(CacheTribeEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only groupId takes part, so two models with the same groupId match the same row whatever
    // their other fields hold.
    clause.and(CacheTribeEntity_Table.groupId.eq(model.getGroupId()));
    return clause;
  }

  @Override
  public final CacheTribeEntity newInstance() {
    // Returns an empty model that loadFromCursor then fills.
    return new CacheTribeEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates the lookup, so unknown names throw IllegalArgumentException from the table class.
    return CacheTribeEntity_Table.getProperty(name);
  }
}
