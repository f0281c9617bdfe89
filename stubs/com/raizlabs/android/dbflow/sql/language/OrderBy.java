// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// one ORDER BY term, or a raw ORDER BY text.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class OrderBy {

    private final String query;

    private OrderBy(String query) {
        this.query = query;
    }

    OrderBy(IProperty property, boolean ascending) {
        this(property.getQuery() + (ascending ? " ASC" : " DESC"));
    }

    public static OrderBy fromString(String orderBy) {
        return new OrderBy(orderBy);
    }

    String getQuery() {
        return query;
    }
}
