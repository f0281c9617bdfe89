// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// the FROM part of a SELECT or DELETE: a table, its alias and its joins.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the head, table, optional quoted alias and joins of a SELECT or DELETE; unlike DBFlow's
 * From, it offers only leftOuterJoin, with no inner or cross joins.
 */
public class From<T> {

    private final String head;
    private final Class<T> table;
    private String alias;
    private final List<Join<T>> joins = new ArrayList<>();

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public From<T> as(String alias) {
        this.alias = alias;
        return this;
    }

    public Join<T> leftOuterJoin(Class<?> table) {
        Join<T> join = new Join<>(this, table);
        joins.add(join);
        return join;
    }

    public Where<T> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }

    Class<T> getTable() {
        return table;
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(head).append(" FROM ").append(tableAs(table, alias));
        for (Join<T> join : joins) {
            join.appendTo(sql, args);
        }
    }

    static String tableAs(Class<?> table, String alias) {
        String name = FlowManager.getModelAdapter(table).getTableName();
        return alias == null ? name : name + " AS " + QueryBuilder.quoteIfNeeded(alias);
    }
}
