// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// conditions joined by AND/OR in the order they are added, with no precedence of its own, as
// SQL reads them; a group inside another clause is put in parentheses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLCondition {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLCondition condition) {
        return add(" AND ", condition);
    }

    public ConditionGroup or(SQLCondition condition) {
        return add(" OR ", condition);
    }

    private ConditionGroup add(String operator, SQLCondition condition) {
        if (sql.length() > 0) {
            sql.append(operator);
        }
        condition.appendConditionToQuery(sql, args);
        return this;
    }

    boolean isEmpty() {
        return sql.length() == 0;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('(').append(this.sql).append(')');
        args.addAll(this.args);
    }
}
