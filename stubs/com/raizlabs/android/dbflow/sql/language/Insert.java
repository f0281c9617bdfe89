// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// INSERT INTO a table the rows of a SELECT (the app copies a Cache* table into its live twin).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class Insert<T> {

    private final Class<T> table;
    private From<?> select;

    Insert(Class<T> table) {
        this.table = table;
    }

    public Insert<T> select(From<?> select) {
        this.select = select;
        return this;
    }

    public void query() {
        StringBuilder sql = new StringBuilder("INSERT INTO ")
                .append(FlowManager.getModelAdapter(table).getTableName()).append(' ');
        List<Object> args = new ArrayList<>();
        select.appendTo(sql, args);
        FlowManager.getWritableDatabaseForTable(table).execSQL(sql.toString(), args.toArray());
    }
}
