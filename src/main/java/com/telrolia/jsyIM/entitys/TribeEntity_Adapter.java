/*
 * Maps TribeEntity objects to and from rows of the TribeEntity table for the DBFlow runtime.
 * Writing goes through bindToInsertValues, which fills ContentValues keyed by column name, or
 * bindToInsertStatement, which binds positional arguments in the column order of the INSERT query.
 * Reading goes through loadFromCursor, which copies each column into the model's setters. groupId
 * is the primary key: the creation query declares it, and getPrimaryConditionClause and exists
 * identify a row by it alone. Column metadata comes from TribeEntity_Table.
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

public final class TribeEntity_Adapter extends ModelAdapter<TribeEntity> {
  /**
   * Creates an Adapter with a {@link DatabaseHolder}
   *
   * @param holder
   */
  public TribeEntity_Adapter(DatabaseHolder holder) {

  }

  @Override
  public final Class<TribeEntity> getModelClass() {
    return TribeEntity.class;
  }

  @Override
  public final String getTableName() {
    // The backticks let the name go straight into SQL text; the insert and creation queries spell
    // the same quoted name.
    return "`TribeEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return TribeEntity_Table.getAllColumnProperties();
  }

  /**
   * Each nullable field becomes either its value or an explicit SQL NULL, so the ContentValues
   * always holds all ten column keys.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, TribeEntity model) {
    if (model.getGroupId() != null) {
      values.put(TribeEntity_Table.groupId.getCursorKey(), model.getGroupId());
    } else {
      values.putNull(TribeEntity_Table.groupId.getCursorKey());
    }

    if (model.getAppId() != null) {
      values.put(TribeEntity_Table.appId.getCursorKey(), model.getAppId());
    } else {
      values.putNull(TribeEntity_Table.appId.getCursorKey());
    }

    if (model.getAppName() != null) {
      values.put(TribeEntity_Table.appName.getCursorKey(), model.getAppName());
    } else {
      values.putNull(TribeEntity_Table.appName.getCursorKey());
    }

    if (model.getUsername() != null) {
      values.put(TribeEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(TribeEntity_Table.username.getCursorKey());
    }

    if (model.getGroupName() != null) {
      values.put(TribeEntity_Table.groupName.getCursorKey(), model.getGroupName());
    } else {
      values.putNull(TribeEntity_Table.groupName.getCursorKey());
    }

    if (model.getGroupType() != null) {
      values.put(TribeEntity_Table.groupType.getCursorKey(), model.getGroupType());
    } else {
      values.putNull(TribeEntity_Table.groupType.getCursorKey());
    }

    // memberTotal is the one field written without a null check; its getter result is stored as
    // is.
    values.put(TribeEntity_Table.memberTotal.getCursorKey(), model.getMemberTotal());
    if (model.getOrgId() != null) {
      values.put(TribeEntity_Table.orgId.getCursorKey(), model.getOrgId());
    } else {
      values.putNull(TribeEntity_Table.orgId.getCursorKey());
    }

    if (model.getOrgName() != null) {
      values.put(TribeEntity_Table.orgName.getCursorKey(), model.getOrgName());
    } else {
      values.putNull(TribeEntity_Table.orgName.getCursorKey());
    }

    if (model.getCreatedAt() != null) {
      values.put(TribeEntity_Table.createdAt.getCursorKey(), model.getCreatedAt());
    } else {
      values.putNull(TribeEntity_Table.createdAt.getCursorKey());
    }

  }

  /**
   * Updates reuse the insert mapping, so an update's ContentValues also carries groupId, the
   * primary key, alongside the other nine columns.
   */
  @Override
  public final void bindToContentValues(ContentValues values, TribeEntity model) {
    bindToInsertValues(values, model);
  }

  /**
   * Argument start + n binds the n-th column of getInsertStatementQuery, so start is the number of
   * arguments already bound before this model's. For example, with start 0, groupId goes to
   * argument 1 and createdAt to argument 10. Reordering a block here without changing the query
   * text puts values into the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TribeEntity model, int start) {
    if (model.getGroupId() != null) {
      statement.bindString(start + 1, model.getGroupId());
    } else {
      statement.bindNull(start + 1);
    }

    if (model.getAppId() != null) {
      statement.bindString(start + 2, model.getAppId());
    } else {
      statement.bindNull(start + 2);
    }

    if (model.getAppName() != null) {
      statement.bindString(start + 3, model.getAppName());
    } else {
      statement.bindNull(start + 3);
    }

    if (model.getUsername() != null) {
      statement.bindString(start + 4, model.getUsername());
    } else {
      statement.bindNull(start + 4);
    }

    if (model.getGroupName() != null) {
      statement.bindString(start + 5, model.getGroupName());
    } else {
      statement.bindNull(start + 5);
    }

    if (model.getGroupType() != null) {
      statement.bindString(start + 6, model.getGroupType());
    } else {
      statement.bindNull(start + 6);
    }

    // memberTotal is always bound as an integer and never as NULL, while createdAt, also an
    // INTEGER column, is bound as NULL when its value is missing.
    statement.bindLong(start + 7, model.getMemberTotal());
    if (model.getOrgId() != null) {
      statement.bindString(start + 8, model.getOrgId());
    } else {
      statement.bindNull(start + 8);
    }

    if (model.getOrgName() != null) {
      statement.bindString(start + 9, model.getOrgName());
    } else {
      statement.bindNull(start + 9);
    }

    if (model.getCreatedAt() != null) {
      statement.bindLong(start + 10, model.getCreatedAt());
    } else {
      statement.bindNull(start + 10);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TribeEntity model) {
      // Offset 0 puts the model's ten values in arguments 1 to 10 of the compiled statement.
      bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The ten placeholders follow the same column order as bindToInsertStatement; with no conflict
    // clause, SQLite rejects an insert whose groupId already exists under the PRIMARY KEY
    // constraint.
    return "INSERT INTO `TribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as getInsertStatementQuery, so both statement paths bind their arguments
    // identically.
    return "INSERT INTO `TribeEntity`(`groupId`,`appId`,`appName`,`username`,`groupName`,`groupType`,`memberTotal`,`orgId`,`orgName`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated calls harmless, but an existing table also keeps its old layout
    // when the columns here change; groupId is the only key column.
    return "CREATE TABLE IF NOT EXISTS `TribeEntity`(`groupId` TEXT,`appId` TEXT,`appName` TEXT,`username` TEXT,`groupName` TEXT,`groupType` TEXT,`memberTotal` INTEGER,`orgId` TEXT,`orgName` TEXT,`createdAt` INTEGER, PRIMARY KEY(`groupId`));";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, TribeEntity model) {
    // getColumnIndex gives -1 when the cursor's projection lacks the column. That case and a
    // stored NULL both reset the field, so a partial query still overwrites every field on the
    // model instead of keeping earlier values.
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
      model.setMemberTotal(cursor.getInt(index_memberTotal));
    } else {
      // memberTotal has no null to fall back on, so a missing or NULL column loads as 0.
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
      model.setCreatedAt(cursor.getLong(index_createdAt));
    } else {
      model.setCreatedAt(null);
    }
  }

  @Override
  public final boolean exists(TribeEntity model) {
    // Counts rows matching the primary-key clause; any count above 0 means the model is already
    // stored.
    return new Select(Method.count()).from(TribeEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(TribeEntity model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only groupId goes into the clause, so two models with the same groupId but different other
    // fields are treated as the same row.
    clause.and(TribeEntity_Table.groupId.eq(model.getGroupId()));
    return clause;
  }

  @Override
  public final TribeEntity newInstance() {
    return new TribeEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegating means the adapter and TribeEntity_Table resolve names the same way, including the
    // exception on unknown names.
    return TribeEntity_Table.getProperty(name);
  }

}
