// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// a column name as it is written in SQL: "name" becomes `name`, "P.group_id" becomes
// `P`.`group_id`, and with tickName(false) the text goes in as it is (e.g. "P.*").
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {

    private final String name;
    private boolean tickName = true;

    public NameAlias(String name) {
        this.name = name;
    }

    public NameAlias tickName(boolean tickName) {
        this.tickName = tickName;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getQuery() {
        if (!tickName) {
            return name;
        }
        StringBuilder query = new StringBuilder();
        for (String part : name.split("\\.")) {
            if (query.length() > 0) {
                query.append('.');
            }
            query.append(QueryBuilder.quoteIfNeeded(part));
        }
        return query.toString();
    }
}
