/*
 * Returns the app's cache directory, preferring external storage. It falls back to internal
 * storage when getExternalCacheDir returns null, for example when shared storage is not mounted.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录工具类
 */
public class StorageUtils {

    /**
     * 应用缓存目录：优先外部存储的缓存目录，不可用时用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}
