// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// registers the app's one database and hands out its adapters and its SQLiteDatabase.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    /**
     * Called once at app start. The library's generated GeneratedDatabaseHolder is not in the
     * tree, so the one database the app declares is registered here, then opened (which creates
     * its tables on first run).
     */
    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        holder = new DatabaseHolder();
        new AppDateBasedateBase7_Database(holder).getWritableDatabase();
    }

    public static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return holder.getDatabaseForTable(table);
    }

    public static SQLiteDatabase getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapters().get(table);
    }
}
