/* Stand-in for the strongsoft Android library (org.strongsoft.android.util, not obtainable): the app and device helpers called. */
package org.strongsoft.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class AndroidUtil {
    /** The app's versionCode from the PackageManager, 0 if it can't be read. */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
