// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// only the PropertyConverter that the generated *_Table classes implement; the app declares no
// content provider.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String columnName);
    }
}
