// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// saves a batch of models in one SQLite transaction, on the calling thread.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class SaveModelTransaction<T extends BaseModel> {

    private final ProcessModelInfo<T> info;

    public SaveModelTransaction(ProcessModelInfo<T> info) {
        this.info = info;
    }

    public void onExecute() {
        if (info.models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = FlowManager.getWritableDatabaseForTable(info.models.get(0).getClass());
        db.beginTransaction();
        try {
            for (T model : info.models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
