/*
 * Sorts requested runtime permissions into those already granted, those for which Android suggests
 * showing a rationale, and the rest, then reports through PermissionCallback or the system
 * permission dialog. On API 23 and above, a rationale case takes priority: the rationale callback
 * fires and nothing is requested. Otherwise the remaining ungranted permissions go to
 * ActivityCompat.requestPermissions, and the answer arrives in the activity's
 * onRequestPermissionsResult, not in the callback. If none remain, or below API 23,
 * onAllPermissonsGranted fires.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请权限列表辅助类
 */
public class PermissionUtil {

    /**
     * This list is reused across calls and cleared at the start of each request.
     * getNeedRequsetPermission returns this same instance, so a caller holding it sees it change
     * on the next request.
     */
    ArrayList<String> permissionList = new ArrayList<>();

    public PermissionUtil() {

    }

    public interface PermissionCallback {
        void onShouldShowRequestPermissionRationale(ArrayList<String> dismissedPermissionList, int requestCode);

        void onAllPermissonsGranted();
    }

    /**
     * @param activity              申请权限所在的activity
     * @param permssion             申请的权限数组
     * @param requestCode           请求编码
     * @param onPermissionsCallback 结果回调
     */
    public void requestPermissions(Activity activity, String[] permssion, int requestCode, PermissionCallback onPermissionsCallback) {
        // Arrays.asList wraps the array as a fixed-size list view so both overloads share the same
        // logic.
        List<String> reqPremissionlist = Arrays.asList(permssion);
        LogUtils.d("PermissionUtil", "请求权限:" + reqPremissionlist.toString());
        requestPermissions(activity, reqPremissionlist, requestCode, onPermissionsCallback);
    }

    public void requestPermissions(Activity activity, List<String> permissions, int requestCode, PermissionCallback onPermissionsCallback) {
        permissionList.clear();
        //清除上次请求权限
        ArrayList<String> showReqPermissList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            // 进行运行时权限申请
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // A true answer means the user refused this permission before without choosing
                    // not to be asked again. A false answer covers both never asked and refused
                    // with don't ask again, and those permissions go to permissionList.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        //拒绝了权限!.
                        //同意了权限了后不再弹出权限对话框，并给出提示:
                        //需要更改手机设置权限
                        showReqPermissList.add(permission);
                    } else {
                        permissionList.add(permission);
                    }
                }
            }
            // Even one rationale case blocks the whole request. For example, with CAMERA refused
            // earlier and STORAGE never asked, only onShouldShowRequestPermissionRationale fires
            // with [CAMERA], and STORAGE stays unrequested in permissionList.
            if (showReqPermissList.size() > 0) {
                //首次申请被拒绝了权限的数组，直接回调到业务
                if (null != onPermissionsCallback) {
                    LogUtils.d("PermissionUtil", "请求权限,拒绝：" + showReqPermissList.toString());
                    onPermissionsCallback.onShouldShowRequestPermissionRationale(showReqPermissList, requestCode);
                }
            } else {
                if (permissionList.size() > 0) {
                    // Copied into an array because requestPermissions takes String[]. The user's
                    // answer is delivered to the activity with this requestCode, not to
                    // onPermissionsCallback.
                    String[] permissionStrings = new String[permissionList.size()];
                    permissionList.toArray(permissionStrings);
                    ActivityCompat.requestPermissions(activity, permissionStrings, requestCode);
                } else {
                    if (null != onPermissionsCallback) {
                        onPermissionsCallback.onAllPermissonsGranted();
                    }
                }
            }
        } else {
            // Below API 23, permissions are granted at install time, so success is reported
            // without checking each one.
            if (null != onPermissionsCallback) {
                onPermissionsCallback.onAllPermissonsGranted();
            }
        }
    }

    /**
     * 获取被拒绝的权限
     */
    public ArrayList<String> getNeedRequsetPermission() {
        return permissionList;
    }


}
