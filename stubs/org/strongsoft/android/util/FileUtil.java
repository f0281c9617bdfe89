/* Stand-in for the strongsoft Android library (org.strongsoft.android.util, not obtainable): file helpers called. */
package org.strongsoft.android.util;

import java.io.File;

public class FileUtil {
    /** Creates the folder path under the SD card root (with its parents); true if it exists afterwards. */
    public static boolean createDirs(String path) {
        File dir = new File(AndroidUtil.getSDCardPath() + path);
        return dir.exists() || dir.mkdirs();
    }
}
