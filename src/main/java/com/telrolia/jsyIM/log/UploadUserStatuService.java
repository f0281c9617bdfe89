/*
 * An IntentService whose worker thread is named by the constructor; uploadLogEvent and
 * onHandleIntent have empty bodies, so a started intent is handled with no effect.
 */
package com.telrolia.jsyIM.log;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * 上传用户状态
 */

public class UploadUserStatuService extends IntentService {
    public static final String TAG = UploadUserStatuService.class.getSimpleName();

    public UploadUserStatuService()
    {
        super("UploadUserStatuService");
    }

    public static void uploadLogEvent()
    {
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
