// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// an SQLiteOpenHelper for a database definition, stored as "<name>.db", creating every table from
// its adapter's creation query.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {

    private final BaseDatabaseDefinition database;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition database, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), database.getDatabaseName() + ".db", null, database.getDatabaseVersion());
        this.database = database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ModelAdapter adapter : database.getModelAdapters().values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    /**
     * The app has no migrations: an older database only gets the tables it lacks
     * (the creation queries are CREATE TABLE IF NOT EXISTS).
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
