/*
 * Wipes the given package's data by running the pm shell command in a separate process.
 */
package com.telrolia.jsyIM.util;

import java.io.IOException;

/**
 * 应用数据清除
 */
public class DataCleanManager {

    /**
     * 清除应用的全部数据（pm clear），系统会同时结束该应用
     */
    public static void clearAppUserData(String packageName) {
        try {
            // exec only starts the process and is not awaited; pm's own failures are not reported
            // here.
            Runtime.getRuntime().exec("pm clear " + packageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
