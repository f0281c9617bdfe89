// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// the WHERE and ORDER BY of a statement, and running it on SQLite with its values bound as
// parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<OrderBy> orderBys = new ArrayList<>();

    Where(From<T> from, SQLCondition... conditions) {
        this.from = from;
        for (SQLCondition condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLCondition condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return orderBy(new OrderBy(property, ascending));
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public List<T> queryList() {
        List<T> models = new ArrayList<>();
        Cursor cursor = rawQuery();
        try {
            while (cursor.moveToNext()) {
                models.add(load(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first row, or null when there is none. */
    public T querySingle() {
        Cursor cursor = rawQuery();
        try {
            return cursor.moveToFirst() ? load(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The first column of the first row, as from SELECT COUNT(*). */
    public long count() {
        Cursor cursor = rawQuery();
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement that returns no rows (a DELETE). */
    public void query() {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args);
        getDatabase().execSQL(sql, args.toArray());
    }

    private String getQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        from.appendTo(sql, args);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).getQuery());
        }
        return sql.toString();
    }

    private T load(Cursor cursor) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }

    /** rawQuery takes only String arguments, so the values are bound here with their own types. */
    private Cursor rawQuery() {
        final List<Object> args = new ArrayList<>();
        String sql = getQuery(args);
        // Condition values are bound here as typed parameters, while DBFlow writes them into the
        // SQL text itself: null binds as NULL, Float and Double as REAL, any other Number as
        // INTEGER, and anything else as its toString() text.
        return getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    Object value = args.get(i);
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Float || value instanceof Double) {
                        query.bindDouble(i + 1, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        query.bindLong(i + 1, ((Number) value).longValue());
                    } else {
                        query.bindString(i + 1, value.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabaseForTable(from.getTable());
    }
}
