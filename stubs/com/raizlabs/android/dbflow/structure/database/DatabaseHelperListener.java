// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// the type of BaseDatabaseDefinition.internalHelperListener; nothing in the tree implements it.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseHelperListener {
}
