// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// the quoting of names that the generated *_Table classes rely on.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** "name" and "`name`" both give "`name`". */
    public static String quoteIfNeeded(String name) {
        if (name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
