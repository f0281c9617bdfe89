/*
 * Maps CacheGroupEntity objects to and from rows of the `CacheGroupEntity` SQLite table for
 * DBFlow. Writes go through the bind methods, which fill either ContentValues keyed by column name
 * or a prepared statement's nine positional parameters in the column order of the INSERT text.
 * Reads go through loadFromCursor, which copies each column back into the model it is given. The
 * column set comes from CacheGroupEntity_Table, and the TEXT `id` column is the primary key that
 * exists and getPrimaryConditionClause match on. Column order must stay the same across
 * getAllColumnProperties, the INSERT strings, the CREATE statement and the binding positions.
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
 * Holds no fields, so one instance can serve any number of models; each method reads or writes
 * only the model it is passed.
 */
public final class CacheGroupEntity_Adapter extends ModelAdapter<CacheGroupEntity> {

    /**
     * Creates an instance of ModelAdapter.
     */
    public CacheGroupEntity_Adapter(DatabaseHolder holder) {
    }

    @Override
    public final Class<CacheGroupEntity> getModelClass() {
        return CacheGroupEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`CacheGroupEntity`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Delegates to the table class so the column list is kept in one place; its order is id,
        // organization_id, name, parentid, sort, pyshortname, pyname, number, object.
        return CacheGroupEntity_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CacheGroupEntity model) {
        // Each string column gets either its value or an explicit SQL NULL, so every one of the
        // nine keys is present in values whether or not the field is set.
        if (model.getId() != null) {
            values.put(CacheGroupEntity_Table.id.getCursorKey(), model.getId());
        } else {
            values.putNull(CacheGroupEntity_Table.id.getCursorKey());
        }
        if (model.getOrganization_id() != null) {
            values.put(CacheGroupEntity_Table.organization_id.getCursorKey(), model.getOrganization_id());
        } else {
            values.putNull(CacheGroupEntity_Table.organization_id.getCursorKey());
        }
        if (model.getName() != null) {
            values.put(CacheGroupEntity_Table.name.getCursorKey(), model.getName());
        } else {
            values.putNull(CacheGroupEntity_Table.name.getCursorKey());
        }
        if (model.getParentid() != null) {
            values.put(CacheGroupEntity_Table.parentid.getCursorKey(), model.getParentid());
        } else {
            values.putNull(CacheGroupEntity_Table.parentid.getCursorKey());
        }
        // Unlike the text columns, sort is put without a null check; its column is REAL.
        values.put(CacheGroupEntity_Table.sort.getCursorKey(), model.getSort());
        if (model.getPyshortname() != null) {
            values.put(CacheGroupEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
        } else {
            values.putNull(CacheGroupEntity_Table.pyshortname.getCursorKey());
        }
        if (model.getPyname() != null) {
            values.put(CacheGroupEntity_Table.pyname.getCursorKey(), model.getPyname());
        } else {
            values.putNull(CacheGroupEntity_Table.pyname.getCursorKey());
        }
        if (model.getNumber() != null) {
            values.put(CacheGroupEntity_Table.number.getCursorKey(), model.getNumber());
        } else {
            values.putNull(CacheGroupEntity_Table.number.getCursorKey());
        }
        if (model.getObject() != null) {
            values.put(CacheGroupEntity_Table.object.getCursorKey(), model.getObject());
        } else {
            values.putNull(CacheGroupEntity_Table.object.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, CacheGroupEntity model) {
        // Insert and update values are the same here because the primary key is a text id carried
        // by the model rather than one the database assigns, so bindToInsertValues already
        // includes it.
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CacheGroupEntity model, int start) {
        // Parameter positions run from start+1 to start+9 in the column order of
        // getInsertStatementQuery; with start 0, id lands on placeholder 1 and object on
        // placeholder 9. A caller that binds other parameters first passes their count as start.
        if (model.getId() != null) {
            statement.bindString(start + 1, model.getId());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getOrganization_id() != null) {
            statement.bindString(start + 2, model.getOrganization_id());
        } else {
            statement.bindNull(start + 2);
        }
        if (model.getName() != null) {
            statement.bindString(start + 3, model.getName());
        } else {
            statement.bindNull(start + 3);
        }
        if (model.getParentid() != null) {
            statement.bindString(start + 4, model.getParentid());
        } else {
            statement.bindNull(start + 4);
        }
        // Bound as a double to match the REAL column type of sort.
        statement.bindDouble(start + 5, model.getSort());
        if (model.getPyshortname() != null) {
            statement.bindString(start + 6, model.getPyshortname());
        } else {
            statement.bindNull(start + 6);
        }
        if (model.getPyname() != null) {
            statement.bindString(start + 7, model.getPyname());
        } else {
            statement.bindNull(start + 7);
        }
        if (model.getNumber() != null) {
            statement.bindString(start + 8, model.getNumber());
        } else {
            statement.bindNull(start + 8);
        }
        if (model.getObject() != null) {
            statement.bindString(start + 9, model.getObject());
        } else {
            statement.bindNull(start + 9);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, CacheGroupEntity model) {
        // Start 0 makes the nine values fill placeholders 1 to 9, which fits
        // getCompiledStatementQuery because it lists the same nine columns in the same order.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // The nine placeholders are filled by position in bindToInsertStatement, so this column
        // list and those bind positions must change together.
        return "INSERT INTO `CacheGroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to the insert query because the id comes from the model, so there is no
        // separate variant that adds a key column.
        return "INSERT INTO `CacheGroupEntity`(`id`,`organization_id`,`name`,`parentid`,`sort`,`pyshortname`,`pyname`,`number`,`object`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against a database that already has the table without error;
        // the key is the TEXT id column, and sort is the only non-text column.
        return "CREATE TABLE IF NOT EXISTS `CacheGroupEntity`(`id` TEXT,`organization_id` TEXT,`name` TEXT,`parentid` TEXT,`sort` REAL,`pyshortname` TEXT,`pyname` TEXT,`number` TEXT,`object` TEXT, PRIMARY KEY(`id`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, CacheGroupEntity model) {
        // getColumnIndex gives -1 when the cursor lacks the column, for example a query that
        // selected only some columns; that case and a NULL value both set the field to null
        // instead of leaving the model's previous value.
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
            // The REAL column is read back with getFloat; a missing or NULL sort becomes 0.
            model.setSort(cursor.getFloat(index_sort));
        } else {
            model.setSort(0);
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
    public final boolean exists(CacheGroupEntity model) {
        // Runs one SELECT COUNT query filtered by the primary-key clause per call, and is true
        // when at least one row has the model's id.
        return new Select(Method.count()).from(CacheGroupEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(CacheGroupEntity model) {
        // Matches on id alone, the single primary-key column; the clause is rebuilt on each call
        // from the model's current id.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(CacheGroupEntity_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final CacheGroupEntity newInstance() {
        // Returns an empty model that loadFromCursor can fill.
        return new CacheGroupEntity();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // A name that is not one of the nine columns throws IllegalArgumentException from
        // CacheGroupEntity_Table.getProperty.
        return CacheGroupEntity_Table.getProperty(columnName);
    }
}
