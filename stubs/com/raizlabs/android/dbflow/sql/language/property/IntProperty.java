// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// an int column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public class IntProperty extends BaseProperty {

    public IntProperty(Class<?> table, String columnName) {
        super(new NameAlias(columnName));
    }

    public Condition eq(int value) {
        return new Condition(getQuery() + "=?", value);
    }
}
