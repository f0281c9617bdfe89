// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// anything that can stand as a column in a statement.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The column as written in SQL. */
    String getQuery();
}
