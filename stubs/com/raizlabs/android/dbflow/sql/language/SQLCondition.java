// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// a piece of a WHERE or ON clause: SQL text with "?" placeholders, and the values for them.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {

    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
