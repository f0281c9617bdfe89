// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// a column of type T and the conditions on it; values become bind arguments.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.Collection;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        this(table, new NameAlias(columnName));
    }

    public Property(Class<?> table, NameAlias nameAlias) {
        super(nameAlias);
    }

    public Condition eq(T value) {
        return new Condition(getQuery() + "=?", value);
    }

    public Condition eq(IProperty property) {
        return new Condition(getQuery() + "=" + property.getQuery());
    }

    public Condition notEq(T value) {
        return new Condition(getQuery() + "!=?", value);
    }

    public Condition like(String pattern) {
        return new Condition(getQuery() + " LIKE ?", pattern);
    }

    public Condition in(Collection<T> values) {
        StringBuilder sql = new StringBuilder(getQuery()).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        return new Condition(sql.append(')').toString(), values.toArray());
    }

    /** The same column under another name, e.g. "P.group_id" for the table aliased P. */
    public Property<T> as(String alias) {
        return new Property<>(null, new NameAlias(alias));
    }
}
