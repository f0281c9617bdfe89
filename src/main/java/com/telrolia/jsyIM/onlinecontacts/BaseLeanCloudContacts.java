/*
 * Fetches an organisation's online contacts from LeanCloud tables and hands them to a
 * BaseContactsCallBack. getBase finds the root department and then starts getDepartment and
 * getPerson for its children and members. searchPerson chains into searchRelevance to map matched
 * people to their department rows, while searchPersonByKey searches the department-person table
 * directly, optionally narrowed by department path. Every query runs with findInBackground, so
 * results reach the callback asynchronously through GetList, with a tag naming the source;
 * failures become Error("", 404) whatever the exception, except where getGroup suppresses them.
 * Table and pointer names get a release suffix, taken from either the txlrelease preference or the
 * txlrelease argument depending on the method.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-call state: each method builds a fresh query and reports only through the callback
 * it is given, so calls can overlap freely.
 */
public class BaseLeanCloudContacts {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this shared object;
     * its new-instance fallback is reached only if this field is null.
     */
    private static BaseLeanCloudContacts instance = new BaseLeanCloudContacts();
    private final String TAG = BaseLeanCloudContacts.class.getSimpleName();

    public static BaseLeanCloudContacts getInstance() {
        if (null != instance) {
            return instance;
        }

        return new BaseLeanCloudContacts();
    }

    /**
     * 获取根目录
     *
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void getBase(final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        // The table suffix comes from the stored txlrelease preference (empty by default), not
        // from the txlrelease argument, which is only passed on to getDepartment and getPerson.
        String txlType = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getBase()  orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlType);
        final AVQuery<AVObject> avQuery = new AVQuery<>("ContactsDepartment"+txlType);//查询组织结构表
        avQuery.whereEqualTo("orgId", orgId);//所属组织
        avQuery.whereEqualTo("appId", appId);//所属应用
        // Root departments are stored with parentId "-1"; only the first match is used below, and
        // any others are ignored.
        avQuery.whereEqualTo("parentId", "-1");//父节点id
        // CACHE_ELSE_NETWORK answers from the local cache when a cached result exists and goes to
        // the server only otherwise; every cached query in this class uses this same max cache
        // age.
        avQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        avQuery.setMaxCacheAge(1471228928L);
        avQuery.limit(1000);
        avQuery.findInBackground(new FindCallback<AVObject>() {
            public void done(final List<AVObject> object, AVException e) {
                // object 就是包含的根目录信息记录
                if (e == null) {//查询成功
                    // On an empty result no callback fires, so the caller sees neither data nor
                    // Error.
                    if (object != null && object.size() > 0) {
                        LogUtils.d(TAG, "getBase() 在线通讯录，数据获取成功");
                        // The person total is reported before either child query starts, so
                        // callers get the count ahead of any list.
                        baseContactsCallBack.BasePersonTotal(object.get(0).getInt("personTotal"));  //回调部门人数
                        // The root record's own id and orgId, not the caller's orgId, drive both
                        // child queries, which run concurrently, so the "department" and "person"
                        // lists can arrive in either order.
                        getDepartment(object.get(0).getString("id"),object.get(0).getString("orgId"),appId,txlrelease, baseContactsCallBack);  //获取部门数据
                        getPerson(object.get(0).getString("id"),object.get(0).getString("orgId"),appId,txlrelease,baseContactsCallBack);     //获取人员数据
                    }
                }else{                      //查询失败
                    baseContactsCallBack.Error("",404);
                }
            }
        });
    }


    /**
     * 获取部门
     * @param id               上一次返回的部门id
     * @param baseContactsCallBack 回调
     */
    public void getDepartment(String id, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        String txlType = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getDepartment() id="+id+" orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlType);
        final AVQuery<AVObject> avQuery = new AVQuery<>("ContactsDepartment"+txlType);//查询组织结构表
        avQuery.whereEqualTo("orgId", orgId);//所属组织
        avQuery.whereEqualTo("appId", appId);//所属应用
        avQuery.whereEqualTo("parentId", id);//父节点id

        // Child departments come back in ascending sort order, at most 1000 of them.
        avQuery.orderByAscending("sort");
        avQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        avQuery.setMaxCacheAge(1471228928L);
        avQuery.limit(1000);  //返回的结果的数量
        avQuery.findInBackground(new FindCallback<AVObject>() {//获取部门树结构
            @Override
            public void done(List<AVObject> object, AVException e) {
                if (e==null){ //查询成功
                    // Only null is filtered here, so an empty child list is still delivered to
                    // GetList, unlike getBase, which stays silent on an empty result.
                    if (object != null){    //子部门
                        LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(object,"department");  //回调部门数据到根目录
                    }
                }else{                      //查询失败
                    LogUtils.d(TAG, "getDepartment() 在线通讯录，数据获取失败：e.getCode()"+e.getCode()+"  e.getMessage()="+e.getMessage());
                    baseContactsCallBack.Error("",404);
                }
            }
        });
    }


    /**
     * 获取人员
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void getPerson(String object, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        String txlType = SharePreferenceUtil.getInstance().getString("txlrelease", "");
        LogUtils.d(TAG, "getPerson() object="+object+" orgId=" + orgId + " appId=" + appId + "  txlrelease=" + txlType);
        // Queries the department-person link table by departmentId, so each returned row ties one
        // member to this department.
        final AVQuery<AVObject> avQuery = new AVQuery<>("ContactsDepartmentPerson"+txlType);//查询人员部门信息表
        avQuery.whereEqualTo("orgId", orgId);//所属组织
        avQuery.whereEqualTo("appId",  appId);//所属应用
        avQuery.whereEqualTo("departmentId", object);//所属部门

        // include() pulls in the pointed-to department and person objects, using pointer names
        // suffixed with the txlrelease argument rather than the preference value used for the
        // table name.
        avQuery.include("contactsDepartment"+txlrelease);//关联部门
        avQuery.include("contactsPerson"+txlrelease);//关联人员

        avQuery.orderByAscending("sort");
        avQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        avQuery.setMaxCacheAge(1471228928L);
        avQuery.limit(1000);  //返回的结果的数量
        avQuery.findInBackground(new FindCallback<AVObject>() {//返回部门人员树结构
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null){ //查询成功
                    if (list != null){
                        LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取成功");
                        baseContactsCallBack.GetList(list,"person");         //回调人员数据到部门
                    }
                }else{                              //查询失败
                    LogUtils.d(TAG, "getPerson() 在线通讯录，数据获取失败：e.getCode()"+e.getCode()+"  e.getMessage()="+e.getMessage());
                    baseContactsCallBack.Error("",404);
                }
            }
        });
    }


    /**
     * 搜索
     * @param searchString        搜索字符串
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void searchPerson(final String searchString, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack){
        // whereContains is a substring match, so each of the four queries matches a person whose
        // pinyin initials, phone number, name or full pinyin contains the search string.
        AVQuery<AVObject> query1 = new AVQuery<>("ContactsPerson"+txlrelease);//语句一
        query1.whereContains("pinyinFirst",searchString);
        AVQuery<AVObject> query2= new AVQuery<>("ContactsPerson"+txlrelease);//语句二
        query2.whereContains("phoneNumber", searchString);
        AVQuery<AVObject> query3= new AVQuery<>("ContactsPerson"+txlrelease);//语句三
        query3.whereContains("name", searchString);
        AVQuery<AVObject> query4= new AVQuery<>("ContactsPerson"+txlrelease);///语句四
        query4.whereContains("pinyinAll", searchString);

        List<AVQuery<AVObject>> queries = new ArrayList<>();
        queries.add(query1);
        queries.add(query2);
        queries.add(query3);
        queries.add(query4);

        // AVQuery.or combines the four as alternatives; orgId and appId are then added to the
        // combined query, so they restrict every alternative.
        AVQuery<AVObject> mainQuery = AVQuery.or(queries);
        mainQuery.whereEqualTo("orgId", orgId);
        mainQuery.whereEqualTo("appId", appId);
        mainQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        mainQuery.setMaxCacheAge(1471228928L);
        // At most ten people are matched, and these person objects are not delivered themselves.
        mainQuery.limit(10);//返回结果数量为10
        mainQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Null lists only log here; the callback is never told.
                if (e==null){//查询成功
                    Log.d("测试到了吗","1233333333333333");
                    if (list != null){
                        Log.d("测试到了吗",""+list.size()+"//1");
                        for (AVObject object:list) {
                            Log.d("测试到了吗",""+object.getString("name")+"//1");
                        }
                        // The matched people go to searchRelevance, whose department-person rows
                        // are what the callback finally receives.
                        searchRelevance(list,orgId,appId,txlrelease,baseContactsCallBack);
                    }else{
                        Log.d("测试到了吗","124494565697874");

                    }
                }else{
                    Log.d("测试到了吗","1111");
                    baseContactsCallBack.Error("", 404);

                }
            }
        });
    }

    /**
     * 搜索
     * @param searchString        搜索字符串
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void searchPersonByKey(String searchString, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack) {
        // Unlike searchPerson, this searches the department-person table directly and has no
        // full-pinyin clause, so one query yields rows with department and person already
        // included.
        AVQuery<AVObject> query1 = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);//语句一
        query1.whereContains("pinyinFirst",searchString);
        AVQuery<AVObject> query2= new AVQuery<>("ContactsDepartmentPerson"+txlrelease);//语句二
        query2.whereContains("phoneNumber", searchString);
        AVQuery<AVObject> query3= new AVQuery<>("ContactsDepartmentPerson"+txlrelease);//语句三
        query3.whereContains("name", searchString);

        List<AVQuery<AVObject>> queries = new ArrayList<>();
        queries.add(query1);
        queries.add(query2);
        queries.add(query3);

        AVQuery<AVObject> mainQuery = AVQuery.or(queries);
        //延伸权限
        if (PersimmsionBiz.getInstance().isSubordinateDepartContactsRange() || PersimmsionBiz.getInstance().isSpecialContactsRange()) {
            // readSpecialRootDepartment supplies a comma-separated list of department paths that
            // limit the search when either permission range is on.
            String pathString = PermissionContrlUtil.getInstance().readSpecialRootDepartment();
            String[] paths = pathString.split(",");
            String pathRegex = "";
            // Each path p adds ^p$|^p- so departmentPath matches p itself or any path beneath it;
            // for "12,34-5" the result is ^12$|^12-|^34-5$|^34-5-, which matches "12" and "12-7"
            // but not "123".
            if (pathString.length() > 0) {
                for (int i = 0; i < paths.length; i++) {
                    if (pathRegex.length() == 0) {
                        pathRegex = String.format("^%s$|^%s-", paths[i], paths[i]);
                    } else {
                        pathRegex = String.format("%s|^%s$|^%s-", pathRegex, paths[i], paths[i]);
                    }
                }
            }
            LogUtils.d(TAG, "searchPersonByKey() regex="+pathRegex+" paths="+pathString);
            // An empty pathString leaves pathRegex empty, so no path filter is added and the
            // search stays across the whole organisation.
            if (!TextUtils.isEmpty(pathRegex)) {
                AVQuery<AVObject> pathQuery = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
                pathQuery.whereMatches("departmentPath", pathRegex);
                // AVQuery.and requires a row to satisfy both the keyword alternatives and the
                // department path match.
                mainQuery = AVQuery.and(Arrays.asList(mainQuery, pathQuery));
            }
        }

        // orgId, appId and the includes are applied after the optional and(), so they constrain
        // whichever combined query was built.
        mainQuery.whereEqualTo("orgId", orgId);
        mainQuery.whereEqualTo("appId", appId);
        mainQuery.include("contactsDepartment" + txlrelease);
        mainQuery.include("contactsPerson" + txlrelease);
        mainQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        mainQuery.setMaxCacheAge(1471228928L);
        mainQuery.limit(10);//返回结果数量为10
        mainQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//查询成功
                    LogUtils.d(TAG, "searchPersonByKey() e==null");
                    if (list != null) {
                        LogUtils.d(TAG, "searchPersonByKey() list.size()=" + list.size());
                        for (AVObject object : list) {
                            Log.d("测试到了吗", "" + object.getString("name") + "//1");
                        }
                        // Uses the same "search" tag as searchRelevance, so both search paths
                        // arrive at the callback under one label.
                        baseContactsCallBack.GetList(list, "search");
                    } else {
                        LogUtils.d(TAG, "searchPersonByKey() list.size()==null");
                    }
                } else {
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 找人员相关信息
     * @param person             找到person数据
     * @param baseContactsCallBack 回调
     */
    public void searchRelevance(List<AVObject> person, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack){
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartmentPerson"+txlrelease);
        // whereContainedIn matches link rows whose person pointer is one of the given people, so
        // each found person comes back once for every department row that points to them.
        query.whereContainedIn("contactsPerson"+txlrelease,person);//所属 人员
        query.whereEqualTo("orgId", orgId);//所属 组织
        query.whereEqualTo("appId", appId);//所属 应用
        query.include("contactsDepartment"+txlrelease);//关联 部门
        query.include("contactsPerson"+txlrelease);//关联 人员
        // No limit() is set here, so the server's default result limit applies rather than the
        // 1000 used by the tree queries.
        query.orderByAscending("sort");
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(1471228928L);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){//查询成功
                    if (list != null){
                        Log.d("测试到了吗",""+list.size()+"//2");

                        baseContactsCallBack.GetList(list,"search");
                    }
                }else{
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }


    /**
     * 获取个人信息
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void personalInformation(String username, final String orgId, final String appId, String txlrelease, final BaseContactsCallBack baseContactsCallBack){
        // Looks up one user's department rows by username; unlike the other lookups, no cache
        // policy or max age is set.
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartmentPerson"+txlrelease);
        query.whereEqualTo("username", username);
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", appId);
        query.include("contactsDepartment"+txlrelease);//关联 部门
        query.include("contactsPerson"+txlrelease);//关联 人员
        // Sorted by sort descending, the reverse of the tree and search queries.
        query.orderByDescending("sort");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e==null){
                    // An empty result sends no callback at all, so a caller waiting on
                    // "information" gets neither data nor Error.
                    if (list != null && list.size() > 0){
                        baseContactsCallBack.GetList(list,"information");
                    }
                }else {//网络有问题
                    baseContactsCallBack.Error("", 404);
                }
            }
        });
    }

    /**
     * 获取群组
     * @param orgId               所属组织
     * @param appId               所属应用
     * @param baseContactsCallBack 回调
     */
    public void getGroup(String username, final String orgId, final String appId, String groupType, final Context context, final BaseContactsCallBack baseContactsCallBack){
        LogUtils.d(TAG, "getGroup() username="+username+" orgId=" + orgId + " appId=" + appId + "  groupType=" + groupType);
        final AVQuery<AVObject> groupQuery = new AVQuery<>("UserGroup");
        groupQuery.whereEqualTo("username", username);
        groupQuery.whereEqualTo("orgId", orgId);
        groupQuery.whereEqualTo("appId", appId);
        // Only groups that have a member2 field are returned, newest first by createdAt.
        groupQuery.whereExists("member2");
        groupQuery.whereEqualTo("groupType",groupType);
        // CACHE_THEN_NETWORK can call done twice, first with the cached list and then with the
        // network list, so GetList("group") may be received twice for one call.
        groupQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);  //先缓存后网络
        groupQuery.setMaxCacheAge(1471228928L);
        groupQuery.orderByDescending("createdAt");
        groupQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        Log.d("缓存数据来没来啊","111111");
                        baseContactsCallBack.GetList(list,"group");
                    }
                }else {//网络有问题
                    // A failure is reported only when there is no cached result and ImHelper
                    // reports no network; otherwise it is only logged, since a cached list may
                    // already have reached the callback.
                    if(groupQuery.hasCachedResult()==false && ImHelper.getInstance().isNetWork(context)==false){
                        Log.d("缓存数据来没来啊","99999"+e.getCode());
                        baseContactsCallBack.Error("", 404);
                    }else {
                        Log.d("缓存数据来没来啊","8888");
                    }
                }
            }
        });
    }
}
