/*
 * Answers permission questions for the current organisation from cached role and permission data,
 * and offers one call that starts a refresh of that data. On each check the organisation id is
 * read from preferences under "mechainsmid". Most checks are gated by a per-organisation
 * "permissionEnable_" flag: when it is off, hasSendNoticePermission and hasAllContansRange return
 * true and the two range tests return false. Role data and per-module permission arrays come from
 * PermissionContrlUtil. Each check looks in them for an entry whose "power" or "name" field equals
 * a fixed value.
 */
package com.telrolia.jsyIM.permission;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限业务操作
 *
 */
public class PersimmsionBiz {
    private static final String TAG = PersimmsionBiz.class.getSimpleName();
    /**
     * Created lazily in getInstance; it stays null until the first call.
     */
    private static PersimmsionBiz mSingleInstance = null;

    private PersimmsionBiz() {
    }

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. The inner
     * test stops a thread that waited on the lock from making a second instance.
     */
    public static PersimmsionBiz getInstance() {
        if (mSingleInstance == null) {
            synchronized (PersimmsionBiz.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new PersimmsionBiz();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * 加载权限，获取权限接口
     */
    public void loadPermissionCacheData(final LoadDataCallback callback) {
        // Empty string when no organisation id is stored; it is passed on unchanged.
        final String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        LogUtils.d(TAG, "loadPermissionCacheData()  加载权限信息,orgId=" + orgId);
        PermissionContrlUtil.getInstance().queryUserRole(orgId,
                new LoadDataCallback<AVObject>() {
                    @Override
                    public void onSuccess(List<AVObject> list) {
                        // Permissions are queried only when at least one role came back. An empty
                        // role list skips that query but is still reported to the caller as
                        // success.
                        if (!list.isEmpty()) {
                            // No callback is passed here, so the caller's callback only ever
                            // receives the role list.
                            PermissionContrlUtil.getInstance().queryPermissionsByRoles(orgId, list, null);
                        }
                        // The caller's callback may be null, and both paths check for it.
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onError(AVException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * 判断是否有发送通知推送的权限
     *
     * @return
     */
    public boolean hasSendNoticePermission() {
        // Starts as allowed. When the switch is off or the user holds the admin role, the module
        // check is skipped and true is returned.
        boolean result = true;
        if (hasPermissionEnable() && !hasAdminRole()) {
            JSONArray permissionAry = PermissionContrlUtil.getInstance().getModelPermission("notice");
            if (permissionAry != null) {
                // Allowed only if the "notice" module has an entry with power "management"; a
                // missing module array also denies.
                JSONObject permissionItem = JsonHelper.findJsonObjByKeyValue(permissionAry, "power", "management");
                if (permissionItem == null) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断用户是否有通讯录查询范围的权限——全部查看权限
     *
     * @return
     */
    public boolean hasAllContansRange() {
        // Starts as allowed. With the switch on, a user with no roles or with the admin role stays
        // true. Otherwise the result turns false only when the "contactsQueryRange" array exists
        // but has no power "all" entry. A missing array leaves it true, unlike
        // hasSendNoticePermission.
        boolean result = true;
        if (hasPermissionEnable()) {
            if (isNullRole()) {
                LogUtils.d(TAG, "hasAllContansRange() --ture ,空角色！");
            } else if (hasAdminRole()) {
                LogUtils.d(TAG, "hasAllContansRange() --ture ,主管理员！");
            } else {
                JSONArray permissionAry = PermissionContrlUtil.getInstance().getModelPermission("contactsQueryRange");
                if (permissionAry != null) {
                    JSONObject permissionItem = JsonHelper.findJsonObjByKeyValue(permissionAry, "power", "all");
                    if (permissionItem == null) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断用户是否有通讯录查询范围的权限——特定范围
     *
     * @return
     */
    public boolean isSpecialContactsRange() {
        // Becomes true only when the switch is on and the range array holds a power
        // "specificDepartment" entry; roles are not consulted.
        boolean result = false;
        if (hasPermissionEnable()) {
            JSONArray permissionAry = PermissionContrlUtil.getInstance().getModelPermission("contactsQueryRange");
            if (permissionAry != null) {
                JSONObject permissionItem = JsonHelper.findJsonObjByKeyValue(permissionAry, "power", "specificDepartment");
                if (permissionItem != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断用户是否有通讯录查询范围的权限——自己及下属部门
     *
     * @return
     */
    public boolean isSubordinateDepartContactsRange() {
        // Same shape as isSpecialContactsRange, but it matches power
        // "departmentAndSubordinateDepartments".
        boolean result = false;
        if (hasPermissionEnable()) {
            JSONArray permissionAry = PermissionContrlUtil.getInstance().getModelPermission("contactsQueryRange");
            if (permissionAry != null) {
                JSONObject permissionItem = JsonHelper.findJsonObjByKeyValue(permissionAry, "power", "departmentAndSubordinateDepartments");
                if (permissionItem != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 获取该用户通讯录查询范围的权限——特定范围列表
     */

    public ArrayList<String> getCacheSpecilContansRange() {
        // Not gated by the permission switch. An empty list comes back when there is no range
        // array or no matching entry.
        ArrayList<String> departmentIdList = new ArrayList<>();
        JSONArray permissionAry = PermissionContrlUtil.getInstance().getModelPermission("contactsQueryRange");
        if (permissionAry != null) {
            JSONArray jsonArray = JsonHelper.findJsonAryByKeyValue(permissionAry, "power", "specificDepartment");
            LogUtils.d(TAG, "getCacheSpecilContansRange() jsonArray=" + jsonArray);
            // A null result from the lookup is treated as zero entries.
            int itemCount = jsonArray != null ? jsonArray.length() : 0;
            for (int i = 0; i < itemCount; i++) {
                // The loop merges the extraInfo.departmentId arrays of every returned entry,
                // keeping their order and any duplicates.
                JSONArray departmentidAry = jsonArray.optJSONObject(i).optJSONObject("extraInfo").optJSONArray("departmentId");
                int departmentCount = departmentidAry == null ? 0 : departmentidAry.length();
                for (int j = 0; j < departmentCount; j++) {
                    // optString turns a numeric id into its string form, e.g. 12 becomes "12".
                    departmentIdList.add(departmentidAry.optString(j));
                }
            }
        }
        return departmentIdList;
    }

    /**
     * 判断是否有主管理员权限！
     *
     * @return
     */
    private boolean hasAdminRole() {
        boolean result = false;
        // Reads the cached role list, not the module permissions.
        JSONArray permissionAry = PermissionContrlUtil.getInstance().readUserRoleData();
        if (permissionAry != null) {
            String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
            // Admin is recognised by a role whose "name" equals "admin_" + orgId + a fixed suffix;
            // with orgId "42" that gives "admin_42_cp2017002".
            String value = "admin_" + orgId + "_cp2017002";
            JSONObject permissionItem = JsonHelper.findJsonObjByKeyValue(permissionAry, "name", value);
            if (permissionItem != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断该机构下，这个用户有角色没有
     *
     * @return true 空角色
     */
    private boolean isNullRole() {
        JSONArray permissionAry = PermissionContrlUtil.getInstance().readUserRoleData();
        // Null and empty role data both count as having no role.
        if (permissionAry == null || permissionAry.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 权限开关是否打开或允许开
     *
     * @return
     */
    private boolean hasPermissionEnable() {
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        // The key is per organisation, e.g. "permissionEnable_42". A missing key reads as off.
        return SharePreferenceUtil.getInstance().getBoolean("permissionEnable_" + orgId, false);
    }

}
