/*
 * Static helpers over Android system services: app and OS version, network state, dialing, package
 * and intent checks, APK installation and folder creation. Version and package lookups return "",
 * 0 or false when the package is not found instead of throwing.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 系统相关工具类
 */
public class AndroidUtil {

    /**
     * 当前应用版本名称，取不到时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前应用版本号，取不到时返回 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getSdkVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 是否有可用网络
     */
    public static boolean hasNetEnviroment(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and getActiveNetworkInfo returns null with no default
        // network; both end in false, as does a network that is still connecting. Without
        // ACCESS_NETWORK_STATE the call throws SecurityException.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 直接拨打电话（需要 CALL_PHONE 权限）
     */
    public static void openCallIntent(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 应用是否已安装
     */
    public static boolean isPackageExist(Context context, String packageName) {
        try {
            // On Android 11 and later, packages hidden by package visibility rules also land in
            // the catch, so false can mean installed but not visible.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否有页面能处理该 Intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can reach with an implicit intent.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 安装 apk，7.0 以上通过 FileProvider（authority）提供文件
     */
    public static void installAPK(Context context, String authority, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 文件夹是否存在，不存在时创建，返回最终是否存在
     */
    public static boolean BExistFolder(String path) {
        File folder = new File(path);
        // exists() is also true for a regular file, so a file at that path returns true with no
        // folder; mkdirs creates missing parents and returns false on failure.
        return folder.exists() || folder.mkdirs();
    }
}
