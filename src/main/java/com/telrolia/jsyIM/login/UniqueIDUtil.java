/*
 * Returns a random UUID string for this install, made on the first call and saved under
 * PHONE_STATE_UUID so later calls return the same value.
 */
package com.telrolia.jsyIM.login;

import android.text.TextUtils;

import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.UUID;

/**
 * @Description:生成唯一的ID
 */
public class UniqueIDUtil {
    public static String getUniqueID() {
        String phoneUuid = SharePreferenceUtil.getInstance().getString("PHONE_STATE_UUID", "");
        // A missing or empty stored value leads to a new UUID being generated and saved.
        if (TextUtils.isEmpty(phoneUuid)) {
            phoneUuid = UUID.randomUUID().toString();
            SharePreferenceUtil.getInstance().setValue("PHONE_STATE_UUID", phoneUuid);
        }
        return phoneUuid;
    }

}
