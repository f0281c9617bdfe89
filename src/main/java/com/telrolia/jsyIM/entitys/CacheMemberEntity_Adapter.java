/*
 * Maps CacheMemberEntity objects to and from the `CacheMemberEntity` table, whose integer id is
 * assigned by SQLite AUTOINCREMENT. There are two insert forms: getInsertStatementQuery omits id
 * and is filled by bindToInsertStatement at start 0, while getCompiledStatementQuery lists id
 * first and is filled by bindToStatement, which binds id at 1 and shifts the rest by one.
 * updateAutoIncrement writes a generated id back into the model, and exists and
 * getPrimaryConditionClause then match on that id. Column order must match across
 * getAllColumnProperties, both INSERT strings, the CREATE statement and the bind positions.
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
 * Holds no fields; each method works only on the model it is passed.
 */
public final class CacheMemberEntity_Adapter extends ModelAdapter<CacheMemberEntity> {

    /**
     * Creates an instance of ModelAdapter.
     */
    public CacheMemberEntity_Adapter(DatabaseHolder holder) {
    }

    @Override
    public final Class<CacheMemberEntity> getModelClass() {
        return CacheMemberEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`CacheMemberEntity`";
    }

    @Override
    public final void updateAutoIncrement(CacheMemberEntity model, Number id) {
        // Stores the row id the database assigned into the model, narrowed with intValue to the
        // model's int id.
        model.setId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(CacheMemberEntity model) {
        // Boxes the model's int id; it is 0 after loadFromCursor found no id value.
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column DBFlow treats as auto-incrementing, matching the AUTOINCREMENT key in
        // getCreationQuery.
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return CacheMemberEntity_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CacheMemberEntity model) {
        // id is left out so SQLite picks it on insert; each of the other columns gets its value or
        // an explicit NULL, so all eight keys are present.
        if (model.getOrgId() != null) {
            values.put(CacheMemberEntity_Table.orgId.getCursorKey(), model.getOrgId());
        } else {
            values.putNull(CacheMemberEntity_Table.orgId.getCursorKey());
        }
        if (model.getOrgName() != null) {
            values.put(CacheMemberEntity_Table.orgName.getCursorKey(), model.getOrgName());
        } else {
            values.putNull(CacheMemberEntity_Table.orgName.getCursorKey());
        }
        if (model.getAppId() != null) {
            values.put(CacheMemberEntity_Table.appId.getCursorKey(), model.getAppId());
        } else {
            values.putNull(CacheMemberEntity_Table.appId.getCursorKey());
        }
        if (model.getAppName() != null) {
            values.put(CacheMemberEntity_Table.appName.getCursorKey(), model.getAppName());
        } else {
            values.putNull(CacheMemberEntity_Table.appName.getCursorKey());
        }
        if (model.getGroupId() != null) {
            values.put(CacheMemberEntity_Table.groupId.getCursorKey(), model.getGroupId());
        } else {
            values.putNull(CacheMemberEntity_Table.groupId.getCursorKey());
        }
        if (model.getUsername() != null) {
            values.put(CacheMemberEntity_Table.username.getCursorKey(), model.getUsername());
        } else {
            values.putNull(CacheMemberEntity_Table.username.getCursorKey());
        }
        if (model.getOwnerId() != null) {
            values.put(CacheMemberEntity_Table.ownerId.getCursorKey(), model.getOwnerId());
        } else {
            values.putNull(CacheMemberEntity_Table.ownerId.getCursorKey());
        }
        if (model.getObjectId() != null) {
            values.put(CacheMemberEntity_Table.objectId.getCursorKey(), model.getObjectId());
        } else {
            values.putNull(CacheMemberEntity_Table.objectId.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, CacheMemberEntity model) {
        // id is added before the other columns, giving nine keys, so these values carry the
        // model's key as well.
        values.put(CacheMemberEntity_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CacheMemberEntity model, int start) {
        // Positions start+1 to start+8 follow the column order of getInsertStatementQuery; with
        // start 0, orgId fills placeholder 1 and objectId placeholder 8.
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
    public final void bindToStatement(DatabaseStatement statement, CacheMemberEntity model) {
        // id takes placeholder 1, and start 1 shifts the other eight to positions 2 through 9 to
        // match getCompiledStatementQuery; for example groupId, fifth of the eight, goes to 1 + 5
        // = 6.
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Eight placeholders and no id, so SQLite assigns the key.
        return "INSERT INTO `CacheMemberEntity`(`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists id first, so the model's existing id is written as given.
        return "INSERT INTO `CacheMemberEntity`(`id`,`orgId`,`orgName`,`appId`,`appName`,`groupId`,`username`,`ownerId`,`objectId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // With AUTOINCREMENT, SQLite gives each new row an id above the largest one ever used in
        // the table, so ids of deleted rows are not handed out again.
        return "CREATE TABLE IF NOT EXISTS `CacheMemberEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`orgId` TEXT,`orgName` TEXT,`appId` TEXT,`appName` TEXT,`groupId` TEXT,`username` TEXT,`ownerId` TEXT,`objectId` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, CacheMemberEntity model) {
        // A missing id column or a NULL id resets the field to 0, which exists treats as not
        // stored.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getInt(index_id));
        } else {
            model.setId(0);
        }

        // Each text column follows the same rule: a missing column or a NULL value sets the field
        // to null, so a value from an earlier row never stays in a reused model.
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

        int index_groupId = cursor.getColumnIndex("groupId");
        if (index_groupId != -1 && !cursor.isNull(index_groupId)) {
            model.setGroupId(cursor.getString(index_groupId));
        } else {
            model.setGroupId(null);
        }

        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            model.setUsername(cursor.getString(index_username));
        } else {
            model.setUsername(null);
        }

        int index_ownerId = cursor.getColumnIndex("ownerId");
        if (index_ownerId != -1 && !cursor.isNull(index_ownerId)) {
            model.setOwnerId(cursor.getString(index_ownerId));
        } else {
            model.setOwnerId(null);
        }

        int index_objectId = cursor.getColumnIndex("objectId");
        if (index_objectId != -1 && !cursor.isNull(index_objectId)) {
            model.setObjectId(cursor.getString(index_objectId));
        } else {
            model.setObjectId(null);
        }
    }

    @Override
    public final boolean exists(CacheMemberEntity model) {
        // An id of 0 or below returns false without a query, because AUTOINCREMENT ids start at 1;
        // otherwise one COUNT query checks for a row with that id.
        return model.getId() > 0 && new Select(Method.count()).from(CacheMemberEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(CacheMemberEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Matches on id alone, the only primary-key column, using the model's current id.
        clause.and(CacheMemberEntity_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final CacheMemberEntity newInstance() {
        // Returns an empty model for loadFromCursor to fill.
        return new CacheMemberEntity();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // Unknown names throw IllegalArgumentException from CacheMemberEntity_Table.getProperty.
        return CacheMemberEntity_Table.getProperty(columnName);
    }
}
