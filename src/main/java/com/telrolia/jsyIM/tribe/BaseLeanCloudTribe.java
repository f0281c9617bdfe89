/*
 * Wraps LeanCloud storage calls for group records in the UserGroup class: create, rename, fetch by
 * id, replace members and delete. Each method builds or references an AVObject, runs the save,
 * query or delete in the background, and reports through the given BaseTribeCallBack: Sussess with
 * a status string, SetData with the fetched object, or Error with an empty message and a numeric
 * code. createTribe and removeTribe convert a mixed Person/Department list the same way, into a
 * map of users and departments lists stored in member2.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.onlinecontacts.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseLeanCloudTribe {
    /**
     * Created eagerly when the class loads, so getInstance hands back this same object on each
     * call.
     */
    private static BaseLeanCloudTribe instance = new BaseLeanCloudTribe();

    public static BaseLeanCloudTribe getInstance() {
        return instance == null ? new BaseLeanCloudTribe() : instance;
    }

    /**
     * 创建一个群组
     *
     * @param groupnumber 机构id
     * @param groupname   机构名称
     * @param PRODEUCT_ID 产品id
     * @param APP_NAME    产品名称
     * @param username    用户名字
     * @param tribename   群名称
     * @param groupmember 群成员
     */
    public void createTribe(String groupnumber, String groupname, String PRODEUCT_ID, String APP_NAME
            , String username, String tribename, List<Object> groupmember, final BaseTribeCallBack baseTribeCallBack) {
        // Members are split by runtime type: a Person becomes a Users entry whose id is the user
        // id plus an underscore and PRODEUCT_ID, a Department becomes a Departments entry, and any
        // other object is skipped. An empty list still stores both keys with empty lists.
        HashMap<String, List<Object>> map = new HashMap<>();
        List<Object> userses = new ArrayList<>();
        List<Object> departmentses = new ArrayList<>();
        for (Object o : groupmember) {
            if (o instanceof Person) {
                Person person = (Person) o;
                Users users = new Users(person.getDepartmentId(), person.getUserId(), person.getPhoneNumber(), person.getUserId(), person.getGender(), person.getDepartmentPath(), person.getUserId() + "_" + PRODEUCT_ID, person.getName());
                userses.add(users);
            } else if (o instanceof Department) {
                Department department = (Department) o;
                Departments departments = new Departments(department.getId(), department.getDepartmentPath());
                departmentses.add(departments);
            }
        }
        map.put("users", userses);
        map.put("departments", departmentses);
        AVObject todoFolder = new AVObject("UserGroup");
        todoFolder.put("orgId", groupnumber);
        todoFolder.put("orgName", groupname);
        todoFolder.put("appId", PRODEUCT_ID);
        todoFolder.put("appName", APP_NAME);
        todoFolder.put("username", username);
        // Links the record to whichever AVUser is logged in when this line runs.
        todoFolder.put("user", AVUser.getCurrentUser());
        todoFolder.put("groupName", tribename);
        todoFolder.put("groupType", "notice");
        todoFolder.put("isComplete", true);
        todoFolder.put("member2", map);
        // The callback fires after the save finishes, so the result reaches the caller only
        // through baseTribeCallBack, never as a return value.
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                Log.d("isok", "111");
                if (e == null) {
                    baseTribeCallBack.Sussess("200");
                } else if (e.getCode() == 137) {
                    baseTribeCallBack.Error("", 137);
                } else {
                    baseTribeCallBack.Error("", 730);
                }
            }
        });

    }

    /**
     * 修改群名称
     */
    public void amendTribeName(String mGroupId, String account, final BaseTribeCallBack baseTribeCallBack) {
        // References the existing record by objectId without fetching it, and only groupName is
        // set on it before saving.
        AVObject todo = AVObject.createWithoutData("UserGroup", mGroupId);
        todo.put("groupName", account);
        todo.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    baseTribeCallBack.Sussess("200");
                } else {
                    baseTribeCallBack.Error("", 202);
                }
            }
        });
    }

    /**
     * 根据id获取群
     */
    public void getTribe(String mGroupId, Context context, final BaseTribeCallBack baseTribeCallBack) {
        AVQuery<AVObject> groupQuery = new AVQuery<>("UserGroup");
        groupQuery.whereEqualTo("objectId", mGroupId);
        groupQuery.orderByDescending("createdAt");
        groupQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // An empty result and a query failure both report 404, so a caller cannot tell a
                // missing group from a failed request.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        baseTribeCallBack.SetData(list.get(0));
                    } else {
                        baseTribeCallBack.Error("", 404);
                    }
                } else {
                    baseTribeCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 根据id去除群人员
     */
    public void removeTribe(String mGroupId, List<Object> groupmember, final BaseTribeCallBack baseTribeCallBack) {
        HashMap<String, List<Object>> map = new HashMap<>();
        List<Object> userses = new ArrayList<>();
        List<Object> departmentses = new ArrayList<>();
        // Same conversion as createTribe, except the user id suffix is the fixed string shown
        // rather than a product id parameter.
        for (Object o : groupmember) {
            if (o instanceof Person) {
                Person person = (Person) o;
                Users users = new Users(person.getDepartmentId(), person.getUserId(), person.getPhoneNumber(), person.getUserId(), person.getGender(), person.getDepartmentPath(), person.getUserId() + "_cp2017002", person.getName());
                userses.add(users);
            } else if (o instanceof Department) {
                Department department = (Department) o;
                Departments departments = new Departments(department.getId(), department.getDepartmentPath());
                departmentses.add(departments);
            }
        }
        map.put("users", userses);
        map.put("departments", departmentses);
        AVObject todo = AVObject.createWithoutData("UserGroup", mGroupId);
        // member2 is overwritten with the map built here, so groupmember must be the full
        // membership to keep, not the members being removed. An empty list leaves the group with
        // no users or departments.
        todo.put("member2", map);
        todo.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    baseTribeCallBack.Sussess("200");
                } else {
                    baseTribeCallBack.Error("", 202);
                }
            }
        });
    }

    /**
     * 根据群id解散群
     */
    public void removeGroup(String mGroupId, final BaseTribeCallBack baseTribeCallBack) {
        AVObject todotribe = AVObject.createWithoutData("UserGroup", mGroupId);
        // On success this reports 300 rather than 200, which lets callers tell a deleted group
        // apart from a save. On failure it reports 201.
        todotribe.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    baseTribeCallBack.Sussess("300");
                } else {
                    baseTribeCallBack.Error("", 201);
                }
            }
        });
    }

}
