/*
 * Maps CachePersonEntity objects to and from rows of the CachePersonEntity SQLite table for
 * DBFlow's ModelAdapter. Writes come in two shapes. bindToInsertValues and bindToInsertStatement
 * cover the fourteen non-key columns for INSERTs where SQLite assigns id. bindToContentValues and
 * bindToStatement put the id first for the full-column statement. loadFromCursor reverses the
 * mapping, and exists and getPrimaryConditionClause find a row by id alone. Column names and
 * positions must stay in step across the binders, the two INSERT strings, the CREATE TABLE string
 * and CachePersonEntity_Table.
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

public final class CachePersonEntity_Adapter extends ModelAdapter<CachePersonEntity> {
    public CachePersonEntity_Adapter(DatabaseHolder databaseDefinition) {}

    @Override
    public final Class<CachePersonEntity> getModelClass() {
        return CachePersonEntity.class;
    }

    @Override
    public final String getTableName() {
        return "`CachePersonEntity`";
    }

    /**
     * Stores the key SQLite assigned after an insert; the Number is narrowed with intValue because
     * the model keeps id as an int.
     */
    @Override
    public final void updateAutoIncrement(CachePersonEntity model, Number id) {
        model.setId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(CachePersonEntity model) {
        return model.getId();
    }

    /**
     * Names the column SQLite fills in on insert, which matches the AUTOINCREMENT key declared in
     * getCreationQuery.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return CachePersonEntity_Table.getAllColumnProperties();
    }

    /**
     * Puts every non-key column into values and uses putNull for null strings, so the column is
     * written as SQL NULL rather than left out. id is omitted so that an insert lets SQLite choose
     * the key.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, CachePersonEntity model) {
        if (model.getUsername() != null) {
            values.put(CachePersonEntity_Table.username.getCursorKey(), model.getUsername());
        } else {
            values.putNull(CachePersonEntity_Table.username.getCursorKey());
        }
        if (model.getName() != null) {
            values.put(CachePersonEntity_Table.name.getCursorKey(), model.getName());
        } else {
            values.putNull(CachePersonEntity_Table.name.getCursorKey());
        }
        if (model.getSex() != null) {
            values.put(CachePersonEntity_Table.sex.getCursorKey(), model.getSex());
        } else {
            values.putNull(CachePersonEntity_Table.sex.getCursorKey());
        }
        if (model.getPosts() != null) {
            values.put(CachePersonEntity_Table.posts.getCursorKey(), model.getPosts());
        } else {
            values.putNull(CachePersonEntity_Table.posts.getCursorKey());
        }
        // sort has no null check, unlike the text columns, and is always written as a number.
        values.put(CachePersonEntity_Table.sort.getCursorKey(), model.getSort());
        if (model.getPyshortname() != null) {
            values.put(CachePersonEntity_Table.pyshortname.getCursorKey(), model.getPyshortname());
        } else {
            values.putNull(CachePersonEntity_Table.pyshortname.getCursorKey());
        }
        if (model.getStatus() != null) {
            values.put(CachePersonEntity_Table.status.getCursorKey(), model.getStatus());
        } else {
            values.putNull(CachePersonEntity_Table.status.getCursorKey());
        }
        if (model.getPyname() != null) {
            values.put(CachePersonEntity_Table.pyname.getCursorKey(), model.getPyname());
        } else {
            values.putNull(CachePersonEntity_Table.pyname.getCursorKey());
        }
        if (model.getOrg_id() != null) {
            values.put(CachePersonEntity_Table.org_id.getCursorKey(), model.getOrg_id());
        } else {
            values.putNull(CachePersonEntity_Table.org_id.getCursorKey());
        }
        if (model.getGroup_id() != null) {
            values.put(CachePersonEntity_Table.group_id.getCursorKey(), model.getGroup_id());
        } else {
            values.putNull(CachePersonEntity_Table.group_id.getCursorKey());
        }
        if (model.getTest() != null) {
            values.put(CachePersonEntity_Table.test.getCursorKey(), model.getTest());
        } else {
            values.putNull(CachePersonEntity_Table.test.getCursorKey());
        }
        if (model.getPhonenumber() != null) {
            values.put(CachePersonEntity_Table.phonenumber.getCursorKey(), model.getPhonenumber());
        } else {
            values.putNull(CachePersonEntity_Table.phonenumber.getCursorKey());
        }
        if (model.getShowphonenumber() != null) {
            values.put(CachePersonEntity_Table.showphonenumber.getCursorKey(), model.getShowphonenumber());
        } else {
            values.putNull(CachePersonEntity_Table.showphonenumber.getCursorKey());
        }
        if (model.getObject() != null) {
            values.put(CachePersonEntity_Table.object.getCursorKey(), model.getObject());
        } else {
            values.putNull(CachePersonEntity_Table.object.getCursorKey());
        }
    }

    /**
     * Writes the id and then every other column, for writes that must carry the model's existing
     * key rather than have SQLite assign one.
     */
    @Override
    public final void bindToContentValues(ContentValues values, CachePersonEntity model) {
        values.put(CachePersonEntity_Table.id.getCursorKey(), model.getId());
        bindToInsertValues(values, model);
    }

    /**
     * Binds the fourteen non-key columns to positions start+1 through start+14, in the column
     * order of getInsertStatementQuery. With start 0 they fill that query's fourteen placeholders
     * at 1..14. bindToStatement passes 1, so they land at 2..15 behind the id. Null strings are
     * bound explicitly as NULL.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CachePersonEntity model, int start) {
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
        // sort is bound as a double into the REAL column; reading it back in loadFromCursor uses
        // getFloat.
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

    /**
     * Fills the fifteen placeholders of getCompiledStatementQuery: the id goes at position 1, then
     * start 1 shifts the other columns to positions 2 through 15.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, CachePersonEntity model) {
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * The column list must follow the position order used by bindToInsertStatement; id is absent
     * so SQLite assigns it.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `CachePersonEntity`(`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The same column order as the insert query, with id in front, matching the positions bound by
     * bindToStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `CachePersonEntity`(`id`,`username`,`name`,`sex`,`posts`,`sort`,`pyshortname`,`status`,`pyname`,`org_id`,`group_id`,`test`,`phonenumber`,`showphonenumber`,`object`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * An INTEGER PRIMARY KEY AUTOINCREMENT id makes SQLite hand out increasing keys that are not
     * reused. sort is REAL and the rest are TEXT with no constraints, so every column except id
     * may hold NULL.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `CachePersonEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`username` TEXT,`name` TEXT,`sex` TEXT,`posts` TEXT,`sort` REAL,`pyshortname` TEXT,`status` TEXT,`pyname` TEXT,`org_id` TEXT,`group_id` TEXT,`test` TEXT,`phonenumber` TEXT,`showphonenumber` TEXT,`object` TEXT);";
    }

    /**
     * Looks each column up by name, so the cursor may hold fewer columns or list them in another
     * order. A column that is absent or SQL NULL resets the field to its default, 0 for id and
     * sort and null for strings, so a reused model keeps nothing from an earlier row.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, CachePersonEntity model) {
        // getColumnIndex gives -1 when the cursor has no column of that name, which the check
        // below treats like NULL.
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
        if (indexsort != -1 && !cursor.isNull(indexsort)) {
            // Read as a float to fit the model's setter, even though the column type is REAL.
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

    /**
     * The id test runs first: a model with id 0 or below, the default before a save or a load, is
     * reported as not existing without running a query. Otherwise it counts rows matching
     * getPrimaryConditionClause; for example, id 7 becomes a COUNT over rows where id equals 7,
     * true if the count is 1 or more.
     */
    @Override
    public final boolean exists(CachePersonEntity model) {
        return model.getId() > 0 && new Select(Method.count()).from(CachePersonEntity.class).where(getPrimaryConditionClause(model)).count() > 0;
    }

    /**
     * Finds a row by its id alone, using the IntProperty from CachePersonEntity_Table; exists
     * relies on this clause.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(CachePersonEntity model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(CachePersonEntity_Table.id.eq(model.getId()));
        return clause;
    }

    @Override
    public final CachePersonEntity newInstance() {
        return new CachePersonEntity();
    }

    /**
     * Resolves a column name through CachePersonEntity_Table.getProperty, so an unknown name
     * raises IllegalArgumentException rather than returning null.
     */
    @Override
    public final BaseProperty getProperty(String name) {
        return CachePersonEntity_Table.getProperty(name);
    }
}
