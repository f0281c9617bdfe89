/*
 * Login data layer whose methods share state through keys in the SharePreferenceUtil singleton.
 * userLogin posts an SMS-code login and stores the returned token. queryAVUser loads a LeanCloud
 * user by id, makes it the current user, and calls saveUserAvUser to cache its enable, expiry and
 * cross-org flags. dealStatus later reads those cached flags to decide whether the session may
 * continue, and calls logout if it may not. loadGroupforLeanCloud lists the user's OrgAppUser rows
 * and branches on how many there are: several open a selection screen, one completes the login
 * directly, and none shows a support prompt. loadGroupforLeanCloudBackground runs the same query
 * without any navigation.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.GroupStructureActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 登录相关的数据层
 */

public class LoginBiz {
    /**
     * Preference key under which saveUserAvUser stores the user's display name.
     */
    public static final String AVUSER_NAME = "AVUSER_NAME";
    /**
     * Request code used when starting GroupStructureActivity for the org choice.
     */
    public static final int REQ_CODE_SELECT_ORG = 11111;

    private final String TAG = LoginBiz.class.getSimpleName();

    /**
     * 存储AVUser
     */
    public void saveUserAvUser(AVUser avUser) {

        // These cached values are what dealStatus reads back; a stored useruserful of false there
        // logs the user out.
        Boolean userUserful = avUser.getBoolean("enable");//账号是否可用
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar_thisDay = Calendar.getInstance();
        calendar_thisDay.setTime(new Date());
        // The default expiry is today plus 50 years, formatted as yyyy-MM-dd, so a user with no
        // expiration effectively never fails the date check in dealStatus.
        calendar_thisDay.add(Calendar.YEAR, 50);//50年有效期

        String failureTime;
        if (avUser.getDate("expiration") == null) {
            failureTime = df.format(calendar_thisDay.getTime());//失效日期
        } else {
            failureTime = df.format(avUser.getDate("expiration"));//失效日期
        }

        // Cached as usingorganization; loadGroupforLeanCloudBackground reads it to decide whether
        // org rows from other app ids are kept.
        Boolean usingorganization = avUser.getBoolean("crossProductVisitOrg");//true=所有机构，false=根据票务机构单独查看
        //存储信息
        SharePreferenceUtil.getInstance().setValue("development", avUser.getBoolean("isDev"));
        SharePreferenceUtil.getInstance().setValue("useruserful", userUserful);//账号是否可用
        SharePreferenceUtil.getInstance().setValue("failuretime", failureTime);//失效日期
        SharePreferenceUtil.getInstance().setValue("usingorganization", usingorganization);

        String name = avUser.getString("name");
        SharePreferenceUtil.getInstance().setValue(AVUSER_NAME, name);
        // The whole user object is also cached as JSON text alongside the separate flags.
        SharePreferenceUtil.getInstance().setValue("AvUser", avUser.toJSONObject().toString());


        String username = avUser.getString("username");
        LogUtils.d(TAG, "saveUserAvUser()  保存AvUser ; failureTime=" + failureTime + " userUserful=" + userUserful + " name=" + name + " username=" + username);
    }


    /**
     * 保存登录信息到本地
     */
    private void saveLoginInfoToLocal(String password, String cpnumber, String login_user, String groupName, String groupNumber) {
        // Writes the chosen org and credentials under keys that other code reads; for example,
        // submitApiLog reads mechainsmid, jgname and openimaccountkey when building its log
        // objects.
        LogUtils.d(TAG,
                "saveLoginInfoToLocal（） 保存登录缓存: login_user=" + login_user + " groupName=" + groupName + " ,groupNumber=" + groupNumber);
        //区域
        SharePreferenceUtil.getInstance().setValue("rdpasswordkey", password);
        SharePreferenceUtil.getInstance().setValue("cpnumber", cpnumber);
        //用户，密码
        SharePreferenceUtil.getInstance().setValue("openimaccountkey", login_user);
        //区域名字，编号
        SharePreferenceUtil.getInstance().setValue("jgname", groupName);
        SharePreferenceUtil.getInstance().setValue("mechainsmid", groupNumber);

        // The logged-in flag is set once every other value has been written; logout resets it to
        // false.
        SharePreferenceUtil.getInstance().setValue("logininfo_180524", true);
    }

    /**
     * 注销
     */
    public void logout() {
        //清理缓存
        PermissionContrlUtil.getInstance().cleanPermissionCache();
        // Clears only the org pair that saveLoginInfoToLocal wrote; the stored password, cpnumber
        // and account key are left in place.
        SharePreferenceUtil.getInstance().setValue("jgname", "");
        SharePreferenceUtil.getInstance().setValue("mechainsmid", "");

        //登录相关
        SharePreferenceUtil.getInstance().setValue("logininfo_180524", false);
        // Setting useruserful to false makes any later dealStatus call treat the account as
        // disabled, until saveUserAvUser runs again.
        SharePreferenceUtil.getInstance().setValue("useruserful", false);//账号是否可用
        SharePreferenceUtil.getInstance().setValue("failuretime", "");//失效日期
    }

    /**
     * 获取AVUser
     *
     * @param activity          activity
     * @param avUser            用户
     * @param usingorganization 是否使用多区域
     * @param login_user        用户名
     * @param password          密码
     * @param mHandler          Handler 可以为null
     */
    public void loadGroupforLeanCloud(final Activity activity, AVUser avUser, final boolean usingorganization, final String login_user, final String password, final Handler mHandler) {
        LogUtils.d(TAG, "loadGroupforLeanCloud() login_user=" + login_user);
        final List<Map<String, String>> groupslist = new ArrayList<Map<String, String>>();
        // Fetches up to 1000 OrgAppUser rows for this user, oldest first, so groupslist keeps
        // creation order.
        AVQuery<AVObject> query = new AVQuery<>("OrgAppUser");
        query.whereEqualTo("user", avUser);
        query.orderByAscending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            // With cross-org access every row is kept; otherwise only rows whose
                            // appId equals the fixed app id are kept. Each kept row becomes a map
                            // with the same three keys that saveLoginInfoToLocal later stores.
                            if (usingorganization) {
                                map.put("jgname", list.get(i).getString("orgName"));
                                map.put("mechainsmid", list.get(i).getString("orgId"));
                                map.put("cpnumber", list.get(i).getString("appId"));
                                groupslist.add(map);
                            } else {
                                if (list.get(i).getString("appId").equals("cp2017002")) {
                                    map.put("jgname", list.get(i).getString("orgName"));
                                    map.put("mechainsmid", list.get(i).getString("orgId"));
                                    map.put("cpnumber", list.get(i).getString("appId"));
                                    groupslist.add(map);
                                }
                            }
                        }
                        //记录有多少区域
                        if (groupslist.size() >= 2) {//跳转到区域选择页面
                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Intent intent = new Intent(activity, GroupStructureActivity.class);
                            // The list can be passed as a Serializable extra because ArrayList and
                            // HashMap both implement Serializable.
                            intent.putExtra("groupslist", (Serializable) groupslist);
                            intent.putExtra("login", login_user);
                            if (mHandler != null) {
                                // Message 1 is sent on every exit path except the single-org one,
                                // which passes mHandler on to loadConfigforLeanCloud instead.
                                mHandler.sendEmptyMessage(1);
                            }
                            activity.startActivityForResult(intent, REQ_CODE_SELECT_ORG);
                        } else if (groupslist.size() == 1) {//直接配置环信账号

                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Map<String, String> gruop = groupslist.get(0);
                            String groupName = gruop.get("jgname");
                            String groupNumber = gruop.get("mechainsmid");
                            String cpnumber;
                            // A row without an appId falls back to the fixed app id.
                            if (gruop.get("cpnumber") != null) {
                                cpnumber = gruop.get("cpnumber");
                            } else {
                                cpnumber = "cp2017002";
                            }

                            // Stores the password, app id, user and org locally first; after that
                            // the account login is recorded on the server and the contact-update
                            // service is started.
                            saveLoginInfoToLocal(password, cpnumber, login_user, groupName, groupNumber);

                            initsetAppcount(login_user, groupName, groupNumber);
                            // TXL_OK and startgo are both reset to false before MyIntentService is
                            // started.
                            SharePreferenceUtil.getInstance().setValue("TXL_OK", false);
                            // Registers login_user as the signed-in account for the analytics SDK.
                            MobclickAgent.onProfileSignIn(login_user);

                            SharePreferenceUtil.getInstance().setValue("startgo", false);
                            SharePreferenceUtil.getInstance().setValue("TXL_OK", false);
                            activity.startService(new Intent(activity, MyIntentService.class));//更新本地通讯录

                            // The last argument is the resolved cpnumber, so the config load uses
                            // the same app id that was just stored locally.
                            ImHelper.getInstance().loadConfigforLeanCloud(activity, groupNumber, mHandler, true, cpnumber);
                        } else {//没有区域：电话客服
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1);
                            }
                            ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
                        }
                    } else {//没有设置
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(1);
                        }
                        ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
                    }
                } else {//网络错误
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }

                    new AlertDialog(activity).builder()
                            .setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 后台获取组织机构列表
     *
     * @param context
     * @param avUser
     * @param login_user
     * @param callback
     */
    public void loadGroupforLeanCloudBackground(final Context context, AVUser avUser, final String login_user, final LoadDataCallback<AVObject> callback) {
        // Unlike the foreground variant, the org filter comes from the stored usingorganization
        // flag written by saveUserAvUser, and defaults to false when it is absent.
        boolean usingorganization = SharePreferenceUtil.getInstance(context).getBoolean("usingorganization", false);
        LogUtils.d(TAG, "loadGroupforLeanCloudBackground() login_user=" + login_user);

        final List<Map<String, String>> groupslist = new ArrayList<Map<String, String>>();
        AVQuery<AVObject> query = new AVQuery<>("OrgAppUser");
        query.whereEqualTo("user", avUser);
        query.orderByAscending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            if (usingorganization) {
                                map.put("jgname", list.get(i).getString("orgName"));
                                map.put("mechainsmid", list.get(i).getString("orgId"));
                                map.put("cpnumber", list.get(i).getString("appId"));
                                groupslist.add(map);
                            } else {
                                if (list.get(i).getString("appId").equals("cp2017002")) {
                                    map.put("jgname", list.get(i).getString("orgName"));
                                    map.put("mechainsmid", list.get(i).getString("orgId"));
                                    map.put("cpnumber", list.get(i).getString("appId"));
                                    groupslist.add(map);
                                }
                            }
                        }                        //记录有多少区域
                        // Only caches the filtered list; callback.onSuccess receives the raw,
                        // unfiltered AVObject list, and no navigation happens whatever the row
                        // count.
                        ImHelper.getInstance().saveInfo(context, groupslist);

                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    } else if (callback != null) {
                        // A null list is reported as OBJECT_NOT_FOUND, while an empty list still
                        // counts as success.
                        callback.onError(new AVException(AVException.OBJECT_NOT_FOUND, "没有区域"));
                    }
                } else if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 保存环信用户到leancloud
     */
    public void initsetAppcount(String login_user, String groupName, String groupNumber) {
        // Looks up the account rows for this user under the fixed app id, then updates or creates
        // the one for groupNumber.
        ImHelper.getInstance().selectAccount("cp2017002", login_user, new FindCallback() {
            @Override
            public void done(List list, AVException e) {

                // A query error is ignored, and no account record is written.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        Log.d("issuessAppAccess", "isok23");
                        //已存在，更新当前机构的登录记录
                        List<AVObject> mlist = new ArrayList<AVObject>();
                        mlist = list;
                        // If the first row has an orgId, the rows are searched for groupNumber. A
                        // match gets its name and last-login time saved and ends the callback; no
                        // match creates a new row through setAccount. If the first row has no
                        // orgId, that row is taken over for this org instead. For example, rows
                        // for orgs A and B with groupNumber B update only the second row.
                        if (mlist.get(0).getString("orgId") != null) {
                            for (int i = 0; i < mlist.size(); i++) {
                                if (mlist.get(i).getString("orgId").equals(groupNumber)) {
                                    mlist.get(i).put("orgName", groupName);
                                    mlist.get(i).put("orgId", groupNumber);
                                    mlist.get(i).put("loginLastTime", new Date());
                                    mlist.get(i).saveInBackground();
                                    return;
                                }
                            }
                            ImHelper.getInstance().setAccount(groupNumber, groupName, "cp2017002", "台州智慧水务", login_user, AVUser.getCurrentUser());
                        } else {
                            mlist.get(0).put("orgName", groupName);
                            mlist.get(0).put("orgId", groupNumber);
                            mlist.get(0).put("loginLastTime", new Date());
                            mlist.get(0).saveInBackground();
                        }
                    } else {

                        // No existing rows, so a new account record is created for this org.
                        ImHelper.getInstance().setAccount(groupNumber, groupName, "cp2017002", "台州智慧水务", login_user, AVUser.getCurrentUser());

                        Log.d("issuessAppAccess", "isok256");
                    }
                }

            }
        });
    }

    /**
     * 账号状态处理
     *
     * @param activity
     * @param mHandler ，可以为空
     * @return true=正常用户，false=未激活，停用，过期等状态
     */
    public boolean dealStatus(Activity activity, Handler mHandler) {
        boolean result = false;
        // Defaults to true, so with nothing stored the account counts as enabled.
        boolean userUserful = SharePreferenceUtil.getInstance().getBoolean("useruserful", true);//账号是否可用
        String failuretime = SharePreferenceUtil.getInstance().getString("failuretime", "");//失效日期
        // A disabled account is logged out, the handler is signalled, and the disabled-account
        // prompt is shown; the result stays false.
        if (userUserful == false) {
            logout();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            ImHelper.getInstance().callphone(activity, "您的帐号已停用，请拨打客服电话\n400-000-0000确认\n");

        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date futuredate = df.parse(failuretime);
                Date thetime = new Date();
                // Formatting and reparsing the current time drops the time of day, so only whole
                // days are compared. An account with expiry day D passes on D and fails from D+1
                // onward.
                Date thetime1 = df.parse(df.format(thetime));
                if (thetime1.getTime() > futuredate.getTime()) {
                    logout();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    ImHelper.getInstance().callphone(activity, "您的帐号已过期，请拨打客服电话\n400-000-0000确认\n");
                } else {//正常使用
                    result = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                result = true;
            }
        }
        return result;
    }

    /**
     * 检查用户状态
     *
     * @param username
     * @param callBack
     */
    public void checkUserStatus(Context context, String username, UserStatusCallBack callBack) {

        LogUtils.d(TAG, " checkUserStatus（） username=" + username);
        String imei = UniqueIDUtil.getUniqueID();
        // Fallback callback that only logs each outcome; it is used only when callBack is null.
        UserStatusCallBack tempCallBack = new UserStatusCallBack() {

            @Override
            public void onRelogin() {
                LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
            }

            @Override
            public void onUpdateStatus() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！");
            }

            @Override
            public void onInsertSuccess() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！ imei=" + imei);
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
            }
        };

        // Passes true and the device id for the fixed app id; results go to callBack, or to
        // tempCallBack when callBack is null.
        ImHelper.checkUserStatus("cp2017002", username, true, imei, callBack != null ? callBack : tempCallBack);
    }

    /**
     * 登录
     *
     * @param username
     * @param smsCode
     * @param phoneNumber
     * @param callback
     */
    public void userLogin(final String username, final String password, final String smsCode, final String phoneNumber, final LoginCallback callback) {
        //清理缓存
        PermissionContrlUtil.getInstance().cleanPermissionCache();

            // Posts an SMS-code login with username, smscode and phoneNumber; the password
            // parameter is not among the posted fields. The permission cache has already been
            // cleared by this point.
            OkHttpUtils.post()
                    .url("https://api.example/api/v1/passport/login")
                    .addParams("username", username)
                    .addParams("smscode", smsCode)
                    .addParams("phoneNumber", phoneNumber)
                    .addParams("type", "loginsmscode")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (callback != null) {
                        // Transport failures are reported as code 404 with a network message,
                        // whatever the actual cause.
                        callback.onError(404, "网络请求失败，请检查网络环境");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        Log.e("测试", "onResponse: 登录返回数据");
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status_code becomes -1 and falls to the default branch, which
                        // reports status_text as the message.
                        int status_code = jsonObject.optInt("status_code", -1);
                        switch (status_code) {
                            case 200:
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                String userId = dataJson.optString("userId");

                                // The token and the raw data JSON are stored before onSuccess
                                // runs, so the callback can already read access_token from
                                // preferences.
                                String accesstoken = dataJson.optString("accesstoken");
                                SharePreferenceUtil.getInstance().setValue("access_token", accesstoken);
                                SharePreferenceUtil.getInstance().setValue("user_info", dataJson.toString());

                                if (callback != null) {
                                    callback.onSuccess(username, phoneNumber, accesstoken, userId);
                                }
                                LogUtils.d(TAG, "用户登录成功！");
                                break;
                            default:
                                if (callback != null) {
                                    String status_text = jsonObject.optString("status_text");
                                    callback.onError(status_code, status_text);
                                }
                                break;
                        }

                    } catch (JSONException e1) {
                        // A body that isn't valid JSON is also reported as -1, but with a
                        // parse-failure message instead of status_text.
                        e1.printStackTrace();
                        if (callback != null) {
                            callback.onError(-1, "数据解析失败");
                        }
                    }
                }
            });
    }

    /**
     * 根据userid查询AVuser
     *
     * @param objectId
     * @param callback
     */
    public void queryAVUser(String objectId, final LoadDataCallback callback) {
        // Queries LeanCloud's built-in user class by objectId, limited to one result.
        AVQuery<AVObject> avQuery = new AVQuery<>("_User");
        avQuery.whereEqualTo("objectId", objectId);
        avQuery.limit(1);
        avQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && !list.isEmpty()) {
                        AVUser avUser = (AVUser) list.get(0);
                        // Makes the found user current (second argument true) and caches its flags
                        // through saveUserAvUser before callback.onSuccess runs, so the callback
                        // sees the updated preferences.
                        AVUser.changeCurrentUser(avUser, true);//切换当前用户
                        saveUserAvUser(avUser);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                    } else {
                        LogUtils.d(TAG, "queryAVUser()  请求失败，用户不存在：" + "objectId=" + objectId);
                        if (callback != null) {
                            String error = "用户不存在,可能您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n";
                            // No matching user yields code 211 with a not-activated message, kept
                            // apart from the query errors passed through below.
                            callback.onError(new AVException(211, error));
                        }
                    }
                } else {
                    LogUtils.d(TAG, "queryAVUser()  请求失败：" + e.getMessage());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }
}
