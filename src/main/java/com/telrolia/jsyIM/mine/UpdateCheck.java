/*
 * Static helpers that read the installed app's version name and code, and decide from
 * server-supplied strings whether a newer build exists, reporting failures through the shared
 * LastError text.
 */
package com.telrolia.jsyIM.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.strongsoft.android.util.AndroidUtil;

public class UpdateCheck {

	/**
	 * 错误信息
	 */
	public static String LastError = "";

	/**
	 * 获取版本名称
	 */
	public static String GetVersionName(Context mycontext) {
		// Cleared at the start of each call, so LastError describes only the latest lookup.
		LastError = "";
		PackageInfo pInfo = null;// 包管理操作管理类
		PackageManager pm = mycontext.getPackageManager();
		String result = ""; // 返回结果

		try {
			pInfo = pm.getPackageInfo(mycontext.getPackageName(), 0);
			result = pInfo.versionName;
		} catch (Exception ex) {
			// The result stays an empty string when the lookup fails.
			LastError = "无法获取版本信息。错误信息：" + ex.getLocalizedMessage();
		}
		return result;
	}
	
	/**
	 * 获取版本号
	 */
	public static int GetVersionCode(Context mycontext) {
		LastError = "";
		PackageInfo pInfo = null;// 包管理操作管理类
		PackageManager pm = mycontext.getPackageManager();
		int result = 0; // 返回结果

		try {
			pInfo = pm.getPackageInfo(mycontext.getPackageName(), 0);
			// The result stays 0 when the lookup fails.
			result = pInfo.versionCode;
		} catch (Exception ex) {
			LastError = "无法获取版本信息。错误信息：" + ex.getLocalizedMessage();
		}
		return result;
	}
	
	/**
	 * 是否需要更新
	 */
	public static boolean isNeedUpdate(Context mycontext, String ServiceApkVername, String ServiceApkVercode) {

		boolean result = false;
		// Both arguments must be non-null; an empty string for either means no update. The name is
		// only checked for emptiness and is never compared.
		if(ServiceApkVercode.equals("") || ServiceApkVername.equals("")) return false;
		try {
			int nowVersionCode = AndroidUtil.getAppVersionCode(mycontext);
			int vercode = Integer.parseInt(ServiceApkVercode);
			// Example: a server code of "12" with installed code 11 gives true. A non-numeric code
			// such as "1.2" throws NumberFormatException, which is caught, so the method returns
			// false.
			result = vercode > nowVersionCode;
		} catch(NumberFormatException e) {
			
		}
		return result;
	}
}
