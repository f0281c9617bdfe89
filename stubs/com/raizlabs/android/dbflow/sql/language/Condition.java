// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// one comparison made by a property (eq, like, in...), its values kept as bind arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;
import java.util.List;

public class Condition implements SQLCondition {

    private final String sql;
    private final List<Object> args;

    public Condition(String sql, Object... args) {
        this.sql = sql;
        this.args = Arrays.asList(args);
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(this.sql);
        args.addAll(this.args);
    }
}
