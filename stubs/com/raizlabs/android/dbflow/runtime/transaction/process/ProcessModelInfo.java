// Stand-in for DBFlow (com.raizlabs.android.dbflow), a replacement over android.database.sqlite:
// the models a SaveModelTransaction processes.
package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class ProcessModelInfo<T extends BaseModel> {

    final List<T> models;

    private ProcessModelInfo(List<T> models) {
        this.models = models;
    }

    public static <T extends BaseModel> ProcessModelInfo<T> withModels(List<T> models) {
        return new ProcessModelInfo<>(models);
    }
}
