// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// a LEFT OUTER JOIN of a From.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Always writes LEFT OUTER JOIN with an ON clause; unlike DBFlow's Join, there are no other join
 * types and no using().
 */
public class Join<T> {

    private final From<T> from;
    private final Class<?> table;
    private String alias;
    private SQLCondition on;

    Join(From<T> from, Class<?> table) {
        this.from = from;
        this.table = table;
    }

    public Join<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public From<T> on(SQLCondition condition) {
        on = condition;
        return from;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(" LEFT OUTER JOIN ").append(From.tableAs(table, alias)).append(" ON ");
        on.appendConditionToQuery(sql, args);
    }
}
