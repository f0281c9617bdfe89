/*
 * Turns AVObject query results into Department objects through Gson, reduces a department list to
 * its topmost entries, and caches the user's own departments as JSON. rootMerge sorts by level
 * with DepartmentCompartor, then keeps each polled entry and uses removeSon to drop every
 * remaining entry lying under its path. saveMyDepartment and readMyDepartment build their key from
 * the org id stored under "mechainsmid", so both must run while the same org id is stored.
 */
package com.telrolia.jsyIM.permission;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 部门解析器
 */

public class DepartmentParser {
    private final static String TAG = DepartmentParser.class.getSimpleName();
    private static DepartmentParser mSingleInstance = null;
    private SharedPreferences mPreferences;
    private static String PREFERENCE_PERMISSION = "preference_permission";

    private DepartmentParser() {
    }

    public static DepartmentParser getInstance() {
        if (mSingleInstance == null) {
            synchronized (DepartmentParser.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new DepartmentParser();

                }
            }

        }
        return mSingleInstance;

    }

    //非根节点的的部门合并
    public LinkedList<Department> rootMerge(LinkedList<Department> departmentsList){
        // temp is the caller's own list, not a copy, so the passed list is sorted in place and is
        // empty when the method returns.
        LinkedList<Department> temp = departmentsList;
        Collections.sort(temp,new DepartmentCompartor());

        System.out.println("排序后："+temp.toString());
        LinkedList<Department> merged = new LinkedList<Department>();
        // Ascending level makes each polled node the shallowest left. Example: A (level 1), A/B
        // (level 2), C (level 1) sorts to A, C, A/B; polling A removes A/B, then C is kept, giving
        // [A, C].
        while(!temp.isEmpty()){
            Department operateNode = temp.poll();
            if(operateNode!=null){
                merged.add(operateNode);
                removeSon(operateNode, temp);
            }

        }
        return merged;
    }

    /**
     * Matches are collected first and removed after the loop, because removing from the list while
     * iterating it would throw ConcurrentModificationException.
     */
    private void removeSon(Department root,LinkedList<Department> list){
        LinkedList<Department> removeList=new LinkedList<Department>();
        for (Department department : list) {
            String pathString = department.getDepartmentPath();
            String rootPath = root.getDepartmentPath();
            // An entry with the same path as root is dropped whatever its level, so duplicates of
            // a kept department disappear too.
            if(pathString.equals(rootPath) ||
                    (pathString.startsWith(rootPath) && department.getLevel()>root.getLevel())
                    ){
                removeList.add(department);
            }
        }
        list.removeAll(removeList);
    }


    //解析部门数据
    public ArrayList<Department> parserDepartment(List<AVObject> list, String txlType){
        ArrayList<Department> departmentLists=new ArrayList<>();
        for (AVObject avObject : list) {

            // Each result row holds the department under the field "contactsDepartment" plus
            // txlType; rows without it are logged and skipped.
            AVObject departObj = avObject.getAVObject("contactsDepartment" + txlType);
            JSONObject departJson = null;
            if(departObj!=null){
                departJson = departObj.toJSONObject();
            }
            if(departJson==null) {
                LogUtils.d(TAG, "parserDepartment() departJson=null");
                continue;
            }


            Gson gson = new GsonBuilder().serializeNulls().create();
            Department department = gson.fromJson(departJson.toString(),Department.class);
            // initLevel runs on every department before it is added, so none is returned without
            // it.
            department.initLevel();

            departmentLists.add(department);
        }
        return departmentLists;
    }

    //解析部门数据
    public ArrayList<Department> parserAVDepartment(List<AVObject> list){
        ArrayList<Department> departmentLists=new ArrayList<>();
        for (AVObject avObject : list) {
            // Unlike parserDepartment, each AVObject here is the department row itself, as
            // returned by queryDepartmentByIds.
            JSONObject departJson = avObject.toJSONObject();
            if(departJson==null) {
                LogUtils.d(TAG, "parserDepartment() departJson=null");
                continue;
            }else{
                LogUtils.d(TAG, "parserDepartment() departJson=" + departJson.toString());
            }
            Gson gson = new GsonBuilder().serializeNulls().create();
            Department department = gson.fromJson(departJson.toString(),Department.class);
            department.initLevel();

            departmentLists.add(department);
        }
        return departmentLists;
    }


    //保存我的部门
    public void saveMyDepartment(ArrayList<Department> departmentArrayList){
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        Gson gson = new GsonBuilder().serializeNulls().create();
        // The whole list is written as one JSON array, replacing any list saved earlier for the
        // same org id.
        String json = gson.toJson(departmentArrayList);
        SharePreferenceUtil.getInstance().setValue("My_Departments_"+orgId,json);
        LogUtils.d(TAG, "saveMyDepartment() json保存：="+json.toString());

    }
    //读取我的部门
    public List<Department> readMyDepartment(){
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        List<Department> departments=new ArrayList<Department>();
        String departmentjson = SharePreferenceUtil.getInstance().getString("My_Departments_" + orgId, "");

        // With nothing saved an empty list is returned; the TypeToken supplies the generic
        // List<Department> type that a class literal cannot give Gson.
        if(!TextUtils.isEmpty(departmentjson)){
            Gson gson = new GsonBuilder().serializeNulls().create();
            Type type = new TypeToken<List<Department>>(){}.getType();
            departments = gson.fromJson(departmentjson,type);
        }
        LogUtils.d(TAG, "readMyDepartment() ：length ="+departments.size());
        return departments;

    }
}
