// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// DELETE FROM a table, of the rows a where clause picks or of all rows.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }

    /** Empties the table. */
    public static void table(Class<?> table) {
        new Delete().from(table).where().query();
    }
}
