/*
 * Fetches the current user's roles and their permissions from the AVOS backend, caches them as
 * JSON strings through SharePreferenceUtil, and reads them back for permission checks. The
 * expected order is queryUserRole, whose result list is passed to queryPermissionsByRoles, which
 * stores permissions grouped by moduleId for getModelPermission to read per module. The role and
 * permission save methods take orgId as an argument, while the read methods look up the org id
 * stored under "mechainsmid", so the two must agree for saved data to be found. Special root
 * department paths live in a separate private preferences file, and cleanPermissionCache wipes
 * both stores.
 */
package com.telrolia.jsyIM.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限控制工具类
 */

public class PermissionContrlUtil {

    /**
     * Every cached role and permission key starts with this prefix, which is how
     * cleanPermissionCache finds them.
     */
    public static final String PERMISSION_PRF = "permission_";
    public static final String CONTACTS = "contacts";
    public static final String POWER = "power";
    public static final String POWER_NAME = "powerName";
    public static final String EXTRA_INFO = "extraInfo";
    public static final String NOTICE = "notice";
    public static final String MANAGE_RANGE = "manageRange";
    public static final String CONTACTS_QUERY_RANGE = "contactsQueryRange";
    public static final String DEPARTMENT_ID = "departmentId";

    private static String PREFERENCE_PERMISSION = "preference_permission";
    /**
     * The stored key appends "_" and the org id to this base.
     */
    private static final String KEY_SpecialRootDepartment = "SpecialRootDepartmentPathLists";
    private final String TAG = PermissionContrlUtil.class.getSimpleName();
    private SharedPreferences mPreferences;
    private static PermissionContrlUtil mSingleInstance = null;

    /**
     * The private file is opened once here, so BaseApplication must already hold a context when
     * getInstance is first called.
     */
    private PermissionContrlUtil() {
        mPreferences = BaseApplication.getContext().getSharedPreferences(PREFERENCE_PERMISSION, Context.MODE_PRIVATE);
    }

    public static PermissionContrlUtil getInstance() {
        if (mSingleInstance == null) {
            synchronized (PermissionContrlUtil.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new PermissionContrlUtil();

                }
            }

        }
        return mSingleInstance;

    }

    //查询角色数据
    public void queryUserRole(final String orgId, final LoadDataCallback callback){

        AVUser user = AVUser.getCurrentUser();

        // Matches roles whose users relation contains the logged-in user, limited to orgId and the
        // fixed appId.
        AVQuery<AVObject> query = new AVQuery<AVObject>("_Role");
        query.whereEqualTo("users",user);
        query.whereEqualTo("orgId",orgId);
        query.whereEqualTo("appId", "cp2017002");

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // 异常处理
                if (e == null) {
                    // 查询成功
                    if(list != null && list.size()>0){
                        LogUtils.d(TAG,"queryUserRole() 角色查询结果："+list.toString());
                    }else{
                        LogUtils.d(TAG,"无数据");
                    }
                    //保存
                    saveUserRoleData(orgId,list);
                    if (callback!=null){
                        callback.onSuccess(list);
                    }

                } else {
                    // 查询失败
                    LogUtils.d(TAG,"请求失败："+e.getMessage());
                    if (callback!=null){
                        callback.onError(e);
                    }
                }
            }

        });
    }
    //查询角色对应的权限数据
    public void queryPermissionsByRoles(final String orgId,final List<AVObject> roleList, final LoadDataCallback callback){
        // Only the object ids of the roles are used; roleList must not be null since it is
        // iterated directly.
        ArrayList<String> roleIdList=new ArrayList<>();
        for (AVObject roleObj : roleList) {
            roleIdList.add(roleObj.getObjectId());
        }
        AVQuery<AVObject> query = new AVQuery<AVObject>("RolePermissions");
        query.whereEqualTo("orgId",orgId);
        query.whereEqualTo("appId", "cp2017002");
        query.whereContainedIn("roleId",roleIdList);
        // include makes the permission pointer come back with its fields, which savePermissionData
        // reads for power, powerName and moduleId.
        query.include("permission");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null){
                    //请求成功
                    if(list==null || list.isEmpty()){
                        LogUtils.d(TAG,"queryPermissionsByRoles()  请求成功,无数据");
                    }else{
                        LogUtils.d(TAG,"queryPermissionsByRoles()  请求成功");
                    }
                    //保存
                    savePermissionData(orgId,list);
                    if (callback!=null){
                        callback.onSuccess(list);
                    }

                }else{
                    LogUtils.d(TAG,"queryPermissionsByRoles()  请求失败："+e.getMessage());
                    if (callback!=null){
                        callback.onError(e);
                    }
                }

            }
        });

    }

    //查询部门的id
    public ArrayList<String> queryDepartmentByIds(final String orgId ,final String  txlType, final ArrayList<String> departmentIdList, final LoadDataCallback callback) {
        // The class name is built from txlType, the same suffix parserDepartment uses for the
        // department field.
        AVQuery<AVObject> query = new AVQuery<AVObject>("ContactsDepartment"+txlType);
        query.whereEqualTo("orgId",orgId);
        query.whereEqualTo("appId", "cp2017002");
        query.whereContainedIn("id", departmentIdList);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(e == null){
                    //请求成功
                    ArrayList<Department> departmentArrayList=new ArrayList<>();
                    // An empty result still reaches onSuccess, with an empty list.
                    if(list.size()>0){
                        LogUtils.d(TAG, "queryDepartmentByIds() size  = "+list.size());
                        departmentArrayList = DepartmentParser.getInstance().parserAVDepartment(list);
                    }

                        if (callback!=null){
                            callback.onSuccess(departmentArrayList);
                        }
                }else{
                    LogUtils.d(TAG,"queryDepartmentByIds()  请求失败："+e.getMessage());
                    if (callback!=null){
                        callback.onError(e);
                    }
                }

            }
        });
        // The id list passed in is returned at once, before the query finishes; the departments
        // arrive only through the callback.
        return departmentIdList;
    }

    //保存角色id和角色名称
    public void saveUserRoleData(String orgId, List<AVObject> list) {
        // Each role is cut down to objectId, cnName and name; an entry that throws while being
        // built is left out and the rest are still saved.
        JSONArray jsonArray = new JSONArray();
        if(list != null && !list.isEmpty()){

            for (AVObject avObject : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("objectId",avObject.getObjectId());
                    jsonObject.put("cnName",avObject.getString("cnName"));
                    jsonObject.put("name",avObject.getString("name"));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        LogUtils.d(TAG,"保存角色数据:"+jsonArray.toString());
        // The key is "permission_userRole_config_" plus orgId.
        SharePreferenceUtil.getInstance().setValue(PERMISSION_PRF+"userRole_config_"+orgId, jsonArray.toString());
    }

    //读取角色id和角色名称
    public JSONArray readUserRoleData() {
        JSONArray jsonArray = new JSONArray();
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String json = SharePreferenceUtil.getInstance().getString(PERMISSION_PRF + "userRole_config_" + orgId, "");
        try {
            // An empty or malformed stored value throws here, so the caller gets an empty array.
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    //保存查询到的权限数据
    public void savePermissionData(String orgId,List<AVObject> list) {
        // Result shape is moduleId mapped to an array of items, each with extraInfo, power and
        // powerName; two rows with moduleId m1 give {"m1": [item1, item2]}.
        JSONObject permissResult=new JSONObject();
        if(list != null && !list.isEmpty()){

            for (AVObject avObject : list) {
                JSONObject permissionItem=new JSONObject();

                // extraInfo comes from the RolePermissions row itself, not from the linked
                // permission; an empty value becomes {}, while a non-JSON string throws and the
                // row is dropped.
                String permissionJsonString = avObject.toJSONObject().optString(EXTRA_INFO);
                try {
                    //权限扩展信息

                    JSONObject extraInfoJson = TextUtils.isEmpty(permissionJsonString)?
                            new JSONObject():new JSONObject(permissionJsonString);
                    permissionItem.put(EXTRA_INFO, extraInfoJson);

                    AVObject dateItem = avObject.getAVObject("permission");
                    if (dateItem == null) {
                        // Rows without a linked permission add nothing.
                        continue;
                    }
                    JSONObject permissionObj = dateItem.toJSONObject();
                    //权限标识
                    permissionItem.put(POWER,permissionObj.optString(POWER,""));
                    //权限中文值
                    permissionItem.put(POWER_NAME,permissionObj.optString(POWER_NAME,""));

                    String moduleId = permissionObj.optString("moduleId");
                    // Items whose permission has no moduleId have no key to go under and are
                    // dropped.
                    if(!TextUtils.isEmpty(moduleId)){
                        JSONArray jsonArray = permissResult.optJSONArray(moduleId);
                        if(jsonArray==null){
                            jsonArray=new JSONArray();
                            permissResult.put(moduleId,jsonArray);
                        }
                        jsonArray.put(permissionItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }
        LogUtils.d(TAG,"保存权限数据:"+permissResult.toString());
        SharePreferenceUtil.getInstance().setValue(PERMISSION_PRF+"config_"+orgId, permissResult.toString());
    }
    //读取权限配置数据
    public JSONObject readPermissionData() {
        JSONObject permissResult = new JSONObject();
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String json = SharePreferenceUtil.getInstance().getString(PERMISSION_PRF + "config_" + orgId, "");
        try {
            // With nothing saved the string is empty, the parse throws, and the empty object built
            // above is returned.
            permissResult = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissResult;
    }

    //部分接口需要判断权限才能操作的
    public JSONArray getModelPermission(String model) {
        JSONArray jsonArray = new JSONArray();
        JSONObject permissionsJson = readPermissionData();
        if(permissionsJson!=null){
            // optJSONArray returns null when the module is absent or not an array, so callers can
            // get null instead of the empty array made above.
            jsonArray = permissionsJson.optJSONArray(model);

        }
        return jsonArray;
    }


    //保存特定(根)部门
    public void saveSpecialRootDepartment(List<Department> departmentArrayList){

        // Paths are joined with commas and the trailing comma is cut; paths A and B give "A,B", an
        // empty list gives "".
        StringBuffer stringBuffer=new StringBuffer();
        for (Department department : departmentArrayList) {
            stringBuffer.append(department.getDepartmentPath()).append(",");
        }
        String result = stringBuffer.toString();
        if(result.endsWith(",")){
            result = result.substring(0, result.length() - 1);
        }
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        // commit writes synchronously, so the value is on disk when the method returns.
        mPreferences.edit().putString(KEY_SpecialRootDepartment+"_"+orgId,result).commit();
        LogUtils.d(TAG, "saveSpecialRootDepartment() 保存：="+result.toString());


    }
    //查询特定(根)部门
    public String readSpecialRootDepartment(){
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        // Returns "" when nothing has been saved for the current org id.
        return mPreferences.getString(KEY_SpecialRootDepartment+"_"+orgId,"");
    }

    //清除权限缓存数据
    public void cleanPermissionCache(){

        // Removes each key starting with "permission_" or "permissionEnable" from the shared
        // store, one commit per key, then clears the whole private file; the My_Departments_ keys
        // match neither prefix and stay.
        SharedPreferences preferences = SharePreferenceUtil.getInstance().getPreferences();
        Map<String, ?> allSp = preferences.getAll();
        for (String s : allSp.keySet()) {
            if(s.startsWith(PERMISSION_PRF)||s.startsWith("permissionEnable")){
                preferences.edit().remove(s).commit();
            }

        }
        mPreferences.edit().clear().commit();


    }
}
