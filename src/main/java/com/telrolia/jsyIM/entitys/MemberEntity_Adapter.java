/*
 * Maps MemberEntity objects to rows of the MemberEntity SQLite table and back for DBFlow's
 * ModelAdapter. Writes go through either ContentValues or a prepared DatabaseStatement. In both
 * paths an id-less method binds the eight text columns, and an id-including method puts the
 * integer id first and then delegates to it. The column order in the binding methods must
 * therefore stay in step with the two INSERT strings and the CREATE TABLE string. Reads go through
 * loadFromCursor, and existence checks query by the id primary key built in
 * getPrimaryConditionClause.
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
public final class MemberEntity_Adapter extends ModelAdapter<MemberEntity> {
  /**
   * Creates an Adapter with a {@link DatabaseHolder}
   */
  public MemberEntity_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<MemberEntity> getModelClass() {
    return MemberEntity.class;
  }

  /**
   * The name is returned already backtick-quoted, in the same form the SQL strings below use.
   */
  @Override
  public final String getTableName() {
    return "`MemberEntity`";
  }

  /**
   * Called with the row id the database assigned after an insert; intValue narrows it to int, so
   * an id of 42L becomes 42 on the model.
   */
  @Override
  public final void updateAutoIncrement(MemberEntity model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(MemberEntity model) {
    // Returns the model's current id, which is 0 for a model loaded from a row whose id was NULL
    // or absent.
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the AUTOINCREMENT primary key from getCreationQuery; it is left out of the id-less
    // insert so SQLite picks the value.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return MemberEntity_Table.getAllColumnProperties();
  }

  /**
   * Fills the eight text columns but not id, for inserts where the database assigns the key. A
   * null field is stored with putNull, so the key is still present and the column is written as
   * SQL NULL rather than omitted.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MemberEntity model) {
    if (model.getOrgId() != null) {
      values.put(MemberEntity_Table.orgId.getCursorKey(), model.getOrgId());
    } else {
      values.putNull(MemberEntity_Table.orgId.getCursorKey());
    }
    if (model.getOrgName() != null) {
      values.put(MemberEntity_Table.orgName.getCursorKey(), model.getOrgName());
    } else {
      values.putNull(MemberEntity_Table.orgName.getCursorKey());
    }
    if (model.getAppId() != null) {
      values.put(MemberEntity_Table.appId.getCursorKey(), model.getAppId());
    } else {
      values.putNull(MemberEntity_Table.appId.getCursorKey());
    }
    if (model.getAppName() != null) {
      values.put(MemberEntity_Table.appName.getCursorKey(), model.getAppName());
    } else {
      values.putNull(MemberEntity_Table.appName.getCursorKey());
    }
    if (model.getGroupId() != null) {
      values.put(MemberEntity_Table.groupId.getCursorKey(), model.getGroupId());
    } else {
      values.putNull(MemberEntity_Table.groupId.getCursorKey());
    }
    if (model.getUsername() != null) {
      values.put(MemberEntity_Table.username.getCursorKey(), model.getUsername());
    } else {
      values.putNull(MemberEntity_Table.username.getCursorKey());
    }
    if (model.getOwnerId() != null) {
      values.put(MemberEntity_Table.ownerId.getCursorKey(), model.getOwnerId());
    } else {
      values.putNull(MemberEntity_Table.ownerId.getCursorKey());
    }
    if (model.getObjectId() != null) {
      values.put(MemberEntity_Table.objectId.getCursorKey(), model.getObjectId());
    } else {
      values.putNull(MemberEntity_Table.objectId.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, MemberEntity model) {
    // id is put first and the remaining columns come from bindToInsertValues, giving the full
    // nine-column set used when the key is already known.
    values.put(MemberEntity_Table.id.getCursorKey(), model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Binds placeholders start+1 through start+8 in the column order of getInsertStatementQuery,
   * binding SQL NULL for a null field; with start 0, orgId lands on index 1 and objectId on index
   * 8.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MemberEntity model,
      int start) {
    if (model.getOrgId() != null) {
      statement.bindString(start + 1, model.getOrgId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getOrgName() != null) {
      statement.bindString(start + 2, model.getOrgName());
    } else {
      statement.bindNull(start + 2);
    }
    if (model.getAppId() != null) {
      statement.bindString(start + 3, model.getAppId());
    } else {
      statement.bindNull(start + 3);
    }
    if (model.getAppName() != null) {
      statement.bindString(start + 4, model.getAppName());
    } else {
      statement.bindNull(start + 4);
    }
    if (model.getGroupId() != null) {
      statement.bindString(start + 5, model.getGroupId());
    } else {
      statement.bindNull(start + 5);
    }
    if (model.getUsername() != null) {
      statement.bindString(start + 6, model.getUsername());
    } else {
      statement.bindNull(start + 6);
    }
    if (model.getOwnerId() != null) {
      statement.bindString(start + 7, model.getOwnerId());
    } else {
      statement.bindNull(start + 7);
    }
    if (model.getObjectId() != null) {
      statement.bindString(start + 8, model.getObjectId());
    } else {
      statement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, MemberEntity model) {
    // id takes placeholder 1, and passing start 1 shifts the other columns to 2 through 9,
    // matching the nine placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eight columns and eight placeholders with no id; this order must match bindToInsertStatement
    // called with start 0.
    return "INSERT INTO `MemberEntity`(`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The same insert with id first and nine placeholders, paired with bindToStatement.
    return "INSERT INTO `MemberEntity`(`id`,`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps repeated calls from failing once the table is present; only id is typed
    // INTEGER, and every other column is TEXT.
    return "CREATE TABLE IF NOT EXISTS `MemberEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`orgId` TEXT,`orgName` TEXT,`appId` TEXT,`appName` TEXT,`groupId` TEXT,`username` TEXT,`ownerId` TEXT,`objectId` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, MemberEntity model) {
    // getColumnIndex yields -1 when the cursor lacks the column, for example with a narrower
    // projection. In that case, as with a NULL value, the field is reset to its default (0 here,
    // null for the text fields) instead of keeping an earlier value.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getInt(indexid));
    } else {
      model.setId(0);
    }
    int indexorgId = cursor.getColumnIndex("orgId");
    if (indexorgId != -1 && !cursor.isNull(indexorgId)) {
      model.setOrgId(cursor.getString(indexorgId));
    } else {
      model.setOrgId(null);
    }
    int indexorgName = cursor.getColumnIndex("orgName");
    if (indexorgName != -1 && !cursor.isNull(indexorgName)) {
      model.setOrgName(cursor.getString(indexorgName));
    } else {
      model.setOrgName(null);
    }
    int indexappId = cursor.getColumnIndex("appId");
    if (indexappId != -1 && !cursor.isNull(indexappId)) {
      model.setAppId(cursor.getString(indexappId));
    } else {
      model.setAppId(null);
    }
    int indexappName = cursor.getColumnIndex("appName");
    if (indexappName != -1 && !cursor.isNull(indexappName)) {
      model.setAppName(cursor.getString(indexappName));
    } else {
      model.setAppName(null);
    }
    int indexgroupId = cursor.getColumnIndex("groupId");
    if (indexgroupId != -1 && !cursor.isNull(indexgroupId)) {
      model.setGroupId(cursor.getString(indexgroupId));
    } else {
      model.setGroupId(null);
    }
    int indexusername = cursor.getColumnIndex("username");
    if (indexusername != -1 && !cursor.isNull(indexusername)) {
      model.setUsername(cursor.getString(indexusername));
    } else {
      model.setUsername(null);
    }
    int indexownerId = cursor.getColumnIndex("ownerId");
    if (indexownerId != -1 && !cursor.isNull(indexownerId)) {
      model.setOwnerId(cursor.getString(indexownerId));
    } else {
      model.setOwnerId(null);
    }
    int indexobjectId = cursor.getColumnIndex("objectId");
    if (indexobjectId != -1 && !cursor.isNull(indexobjectId)) {
      model.setObjectId(cursor.getString(indexobjectId));
    } else {
      model.setObjectId(null);
    }
  }

  @Override
  public final boolean exists(MemberEntity model) {
    // The && short-circuits, so a model with id 0 or below is reported absent without any query.
    // Otherwise a COUNT over rows matching the id clause decides: id 7 with one matching row gives
    // a count of 1 and true.
    return model.getId() > 0 && new Select(Method.count()).from(MemberEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(MemberEntity model) {
    // The key condition is only id equal to the model's id, so two models with equal text fields
    // but different ids are distinct rows.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(MemberEntity_Table.id.eq(model.getId()));
    return clause;
  }

  @Override
  public final MemberEntity newInstance() {
    return new MemberEntity();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Delegates to MemberEntity_Table.getProperty, which throws IllegalArgumentException for a
    // name that is not one of the nine columns.
    return MemberEntity_Table.getProperty(name);
  }
}
