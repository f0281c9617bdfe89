// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// a table column, named through a NameAlias.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

public abstract class BaseProperty implements IProperty {

    protected final NameAlias nameAlias;

    protected BaseProperty(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    /** The plain column name, as a ContentValues or Cursor key. */
    public String getCursorKey() {
        return nameAlias.getName();
    }

    @Override
    public String getQuery() {
        return nameAlias.getQuery();
    }
}
