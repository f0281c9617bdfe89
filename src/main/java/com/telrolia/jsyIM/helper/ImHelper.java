/*
 * Caches LeanCloud data and user choices in the preference store and applies the cached theme to
 * views. Most methods turn lists or objects into JSON with Gson or org.json and write them to
 * SharePreferenceUtil under keys built from a caller key or an orgId. Other methods read those
 * keys back. The login flow runs loadConfigforLeanCloud, then loadLocalesConfig, then
 * loadThemeConfigLeanCloud, each starting the next from its callback before FragmentTabs opens.
 * saveThemeConfig writes the per-org color and image-URL keys that getLaunchImage, setTitleMoudle
 * and setBottomMoudle read later. Several methods find the current org through the stored
 * "mechainsmid" value rather than a parameter. Account checks (againJudgePassword, dealStatus,
 * loadGroupforLeanCloud, checkUserStatus) record an "error_coding" value or call back the caller,
 * and may log the user out.
 */
package com.telrolia.jsyIM.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.DepartmentParser;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.ColorFormateUitl;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongsoft.android.util.BASE64Encoder;

/**
 * The class holds no instance fields, only the static sInstance and TAG. Every method works
 * through its arguments, LeanCloud queries and the preference store, so the shared instance
 * carries no state of its own.
 */
public class ImHelper {

    /**
     * Built eagerly when the class loads. Nothing in this class assigns it again.
     */
    private static ImHelper sInstance = new ImHelper();

    private static final String TAG = ImHelper.class.getSimpleName();

    /**
     * Returns the object built at class load, so callers share one instance. The null branch would
     * hand out a fresh object without storing it.
     */
    public static ImHelper getInstance() {
        if (sInstance == null) {
            return new ImHelper();
        }
        return sInstance;
    }

    /**
     * 跳转到本应用的详情设置页面。
     */
    public void getAppDetailSettingIntent(Context mContext) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a plain Context as well as an Activity;
        // callphone passes whatever Context it was given.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the system settings action is used with a "package:" URI naming this app,
        // which opens its details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { // 9
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) { // 8
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        mContext.startActivity(localIntent);
    }

    /**
     * 获取屏幕宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Returns the default display's width in pixels as the window manager reports it, with no
        // conversion to dp.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        int width = dis.getWidth();
        return width;
    }

    /**
     * 获取屏幕高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Same lookup as getScreenWidth, returning the pixel height of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        int height = dis.getHeight();
        return height;
    }

    /**
     * Inserts a new AppAccess row on every call, so repeated calls create one row each.
     */
    public void setAppAccess(String orgId, String orgName, String appId, String appName, String username, AVUser user, String appVersion) {
        AVObject todoFolder = new AVObject("AppAccess");
        todoFolder.put("orgName", orgName);
        todoFolder.put("orgId", orgId);
        todoFolder.put("appId", appId);
        todoFolder.put("appName", appName);
        todoFolder.put("user", user);
        todoFolder.put("username", username);
        todoFolder.put("appVersion", appVersion);

        // The save runs in the background and its callback ignores the exception, so a failed save
        // goes unnoticed by the caller.
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
    }


    /**
     * The list is written under key + "objectid", the same suffix getObjects reads, so the two
     * calls must use the same key.
     */
    public void saveObjects(List<String> objects, Context mContext, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(objects);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "objectid", json);
    }

    /**
     * Reads back what saveObjects stored for the same key.
     */
    public List<String> getObjects(Context mContext, String key) {
        List<String> objects = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "objectid", "");
        // A missing or empty value yields an empty, mutable list rather than null.
        if (json == null || json.equals("")) {
            return objects;
        }
        Gson gson2 = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The parsed list is copied into a fresh ArrayList, so the caller gets a mutable list
        // whatever list type Gson built.
        List<String> persons = gson2.fromJson(json, type);
        objects.addAll(persons);
        return objects;
    }

    /**
     * 方法用于存储选人的信息，按 Person、Department、Group 分类后存储。
     */
    public void saveChoice(List<Object> mList, Context mContext, String key) {
        // Splits a mixed selection into three typed lists and stores each as JSON under key plus
        // "choiceperson", "choicedepartment" or "choicegroup". getChoice reads the same three keys
        // back.
        Gson gson = new Gson();
        List<Person> persons = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        // Sorting is by substring of the runtime class name, tested in the order Person,
        // Department, Group. An element whose class name matches none of the three is dropped. An
        // element whose name contains "Person" but is not a Person would fail the cast.
        for (Object mobject : mList) {
            if (mobject.getClass().getName().contains("Person")) {
                persons.add((Person) mobject);
            } else if (mobject.getClass().getName().contains("Department")) {
                departments.add((Department) mobject);
            } else if (mobject.getClass().getName().contains("Group")) {
                groups.add((Group) mobject);
            }
        }
        // Each list is serialised even when empty, so a previous selection under the same key is
        // always overwritten. An empty list becomes "[]", not "".
        String json = gson.toJson(persons);
        String json2 = gson.toJson(departments);
        String json3 = gson.toJson(groups);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choiceperson", json);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choicedepartment", json2);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choicegroup", json3);
    }

    /**
     * 方法用于根据 username 以及 orgId 获取用户自己的 AVObject 信息，并保存到本地。
     */
    public void getMySelfAvObject(final Context mContext, String username, final String groupnumber, final String txlrelease) {
        // The class name and both include keys carry the txlrelease suffix, so one code path can
        // query any variant of the contacts tables.
        AVQuery<AVObject> query = new AVQuery<AVObject>("ContactsDepartmentPerson" + txlrelease);
        query.whereEqualTo("username", username);
        // The appId is fixed here rather than taken from a parameter, so only rows for that one
        // app are matched.
        query.whereEqualTo("appId", "cp2017002");
        query.whereEqualTo("orgId", groupnumber);
        // include() makes the server return the pointed department and person objects in the same
        // response, so getAVObject below yields their fields without a second fetch.
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        // Rows are sorted by ascending "sort", and only the first row, with the lowest sort value,
        // builds the Person.
        query.orderByAscending("sort");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The groupnumber + "ishavesend" flag ends false on a query error, an empty result
                // or a missing pointer, and true only when the Person is built and saved.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        AVObject avObj_contactsPerson = list.get(0).getAVObject("contactsPerson" + txlrelease);
                        AVObject avObj_contactsDepartment = list.get(0).getAVObject("contactsDepartment" + txlrelease);
                        LogUtils.d(TAG, "getMySelfAvObject() list.get(0)=" + list.get(0).toJSONObject().toString());

                        //保存部门信息到缓存
                        ArrayList<Department> departmentArrayList = DepartmentParser.getInstance().parserDepartment(list, txlrelease);
                        // The department cache is written whenever at least one row comes back,
                        // before the pointer check below. It is saved even when the person or
                        // department pointer is missing.
                        DepartmentParser.getInstance().saveMyDepartment(departmentArrayList);

                        // Either pointer missing means the Person cannot be built from both
                        // objects, so the flag is set false and nothing is saved for this org.
                        if (avObj_contactsDepartment == null || avObj_contactsPerson == null) {
                            Log.d("数据显示", "error1");
                            SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                        } else {
                            LogUtils.d("TAG", "getMySelfAvObject()  获取自己信息成功 success!");
                            SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", true);
                            // Fields come from three places. appId, username, sort, phone number,
                            // orgId, objectId and duties come from the join row. Name, gender,
                            // pinyin and phone visibility come from the person object. Path, id
                            // and name come from the department object.
                            Person person = new Person(list.get(0).getString("appId"), list.get(0).getString("username"),
                                    list.get(0).getInt("sort"), avObj_contactsPerson.getString("pinyinFirst"),
                                    avObj_contactsPerson.getBoolean("showPhoneNumber"), list.get(0).getString("phoneNumber"), avObj_contactsPerson.getString("pinyinAll"), list.get(0).getString("orgId"),
                                    list.get(0).getObjectId(), avObj_contactsPerson.getString("name"), avObj_contactsPerson.getString("gender"),
                                    list.get(0).getString("duties"), avObj_contactsDepartment.getString("departmentPath"),
                                    avObj_contactsDepartment.getString("id"), 0, avObj_contactsDepartment.getString("departmentName"));
                            Log.d("数据显示", txlrelease + "成功了" + avObj_contactsPerson.getString("gender"));
                            Log.d("数据显示", person.getName() + "/" + person.getGender() + "/" + person.getUserId() + "/" + person.getDepartmentId() + "/" + person.getDepartmentPath());
                            // Persists the built Person as JSON so getMine can return it later for
                            // the same groupnumber.
                            saveMine(person, mContext, groupnumber);
                        }
                    } else {
                        // No matching row: the flag is cleared so later reads know this user's own
                        // record is not cached for the org.
                        Log.d("数据显示", "error");
                        SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                    }
                } else {
                    Log.d("数据显示", "error1");
                    SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                }
            }
        });
    }

    /**
     * 方法用于存储用户的个人基本信息。
     */
    public void saveMine(Person person, Context mContext, String groupnumber) {
        // Stores the Person as JSON under groupnumber + "myobject"; a later call for the same org
        // replaces it.
        Gson gson = new Gson();
        String json = gson.toJson(person);
        Log.d("数据显示", json + "成功了");
        SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "myobject", json);
        Log.d("数据显示", "成功了1111111");

    }

    /**
     * 方法用于获取用户个人的基本信息
     */
    public Person getMine(Context mContext, String groupnumber) {
        // Reads what saveMine stored for the same groupnumber.
        Person person;
        String json = SharePreferenceUtil.getInstance(mContext).getString(groupnumber + "myobject", "");
        // Nothing stored gives null, not an empty Person, so callers must check for null.
        if (TextUtils.isEmpty(json)) {
            person = null;
        } else {
            Gson gson = new Gson();
            person = gson.fromJson(json, Person.class);
        }
        return person;
    }

    /**
     * 方法用于获取已存储的选人信息。
     */
    public List<Object> getChoice(Context mContext, String key) {
        // Rebuilds the saveChoice selection as one list: every Person first, then departments,
        // then groups. The original interleaving is not kept.
        List<Object> list = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "choiceperson", "");
        String json2 = SharePreferenceUtil.getInstance(mContext).getString(key + "choicedepartment", "");
        String json3 = SharePreferenceUtil.getInstance(mContext).getString(key + "choicegroup", "");
        // Each key is parsed only when non-empty, so a missing category adds nothing. A stored
        // "[]" adds an empty list.
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            List<Person> persons = gson2.fromJson(json, type);
            // Inserting at index 0 of the still-empty list is the same as appending; persons lead
            // because they are added first.
            list.addAll(0, persons);
        }
        if (json2 != null && !json2.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Department>>() {
            }.getType();
            List<Department> departments = gson2.fromJson(json2, type);
            list.addAll(departments);
        }

        if (json3 != null && !json3.equals("")) {
            Gson gson3 = new Gson();
            Type type = new TypeToken<List<Group>>() {
            }.getType();
            List<Group> groups = gson3.fromJson(json3, type);
            list.addAll(groups);
        }
        return list;
    }

    /**
     * 方法用于存储通讯录缓存信息
     */
    public void saveFirstContacts(List<Object> personList, List<Object> departmentList, Context mContext, String key) {
        // Caches the first contacts page under key + "person" and key + "department". These
        // suffixes differ from saveChoice's, so the two caches do not collide for the same key.
        Gson gson = new Gson();
        List<Person> persons = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        // Every element is cast without a type check, so personList must hold only Person objects
        // and departmentList only Department objects, or a ClassCastException is thrown.
        for (Object mobject : personList) {
            persons.add((Person) mobject);
        }
        for (Object mobject : departmentList) {
            departments.add((Department) mobject);
        }
        // Both lists are written even when empty, replacing any earlier cache for the key.
        String json = gson.toJson(persons);
        String json2 = gson.toJson(departments);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "person", json);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "department", json2);
    }

    /**
     * Returns persons followed by departments, the order saveFirstContacts stored them in separate
     * keys. Missing keys contribute nothing.
     */
    public List<Object> getFirstContacts(Context mContext, String key) {
        List<Object> list = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "person", "");
        String json2 = SharePreferenceUtil.getInstance(mContext).getString(key + "department", "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            List<Person> persons = gson2.fromJson(json, type);
            // Index 0 on the empty list is an append; persons end up before departments.
            list.addAll(0, persons);
        }
        if (json2 != null && !json2.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Department>>() {
            }.getType();
            List<Department> departments = gson2.fromJson(json2, type);
            list.addAll(departments);
        }
        return list;
    }

    /**
     * 方法用于存储已选择的人
     */
    public void sendnotification(List<PersonEntity> mCheckBoxCheckedPeopleEntity, Context mContext, String key) {
        // Stores the checked PersonEntity list as JSON directly under key, with no suffix.
        // getnotification reads the same key.
        Gson gson = new Gson();
        String json = gson.toJson(mCheckBoxCheckedPeopleEntity);
        SharePreferenceUtil.getInstance(mContext).setValue(key, json);
    }

    /**
     * Same storage as sendnotification but for plain strings; ungetnotification reads it. Using
     * one key for both would make either reader parse the other's format.
     */
    public void unsendnotification(List<String> mCheckBoxCheckedPeopleEntity, Context mContext, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(mCheckBoxCheckedPeopleEntity);
        SharePreferenceUtil.getInstance(mContext).setValue(key, json);
    }

    /**
     * 方法用于获取已经选择的人
     */
    public List<PersonEntity> getnotification(Context mContext, String key) {
        // Starts from an empty list so a missing key returns an empty list rather than null.
        List<PersonEntity> mCheckBoxCheckedPeopleEntity3 = new ArrayList<PersonEntity>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key, "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<PersonEntity>>() {
            }.getType();
            // Gson's parsed list replaces the default, so the caller receives Gson's list
            // instance.
            mCheckBoxCheckedPeopleEntity3 = gson2.fromJson(json, type);
        }
        return mCheckBoxCheckedPeopleEntity3;
    }

    /**
     * 方法用于获取已经选择的人
     */
    public List<String> ungetnotification(Context mContext, String key) {
        // Mirrors getnotification for a list of strings.
        List<String> mCheckBoxCheckedPeopleEntity3 = new ArrayList<String>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key, "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            mCheckBoxCheckedPeopleEntity3 = gson2.fromJson(json, type);
        }
        return mCheckBoxCheckedPeopleEntity3;
    }


    public void selectAccount(String appId, String username, FindCallback findCallback) {
        // Only builds the AccountActivation lookup for one appId and username; the caller's
        // callback handles the raw result, including errors.
        AVQuery<AVObject> query = new AVQuery<>("AccountActivation");
        query.whereEqualTo("appId", appId);
        query.whereEqualTo("username", username);
        query.findInBackground(findCallback);
    }


    /**
     * Fills and saves the AVObject passed in, which may be an existing row, instead of creating
     * one. Both timestamps are set to the device's current time.
     */
    public void setNullAccount(AVObject todoFolder, String appId, String appName, String username, AVUser user) {
        todoFolder.put("appId", appId);
        todoFolder.put("appName", appName);
        todoFolder.put("user", user);
        todoFolder.put("username", username);
        todoFolder.put("activationTime", new Date());
        todoFolder.put("loginLastTime", new Date());

        // Fire-and-forget: the callback ignores the exception.
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }

        });
    }

    /**
     * LeanCloud 中 AccountActivation 类中，记录登录账号
     *
     * @param orgId    机构id
     * @param orgName  机构名称
     * @param appId    应用id
     * @param appName  应用名称
     * @param username 用户名
     * @param user     AVUser实例
     */
    public void setAccount(String orgId, String orgName, String appId, String appName, String username, AVUser user) {
        // Always creates a new AccountActivation row, unlike setNullAccount, which updates the
        // object it is handed.
        AVObject todoFolder = new AVObject("AccountActivation");
        todoFolder.put("appId", appId);
        todoFolder.put("orgId", orgId);
        todoFolder.put("orgName", orgName);
        todoFolder.put("appName", appName);
        todoFolder.put("user", user);
        todoFolder.put("username", username);
        todoFolder.put("activationTime", new Date());
        todoFolder.put("loginLastTime", new Date());


        // 保存到云端
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }

        });
    }


    /**
     * 查询 LeanCloud 上本地化配置的版本信息，
     * 判断是否需要更新本地缓存
     *
     * @param activity
     */
    public void updateLocalesConfig(final Activity activity, final String orgId, final String cpnmber, final ReturnCallBack returnCallBack) {
        // Checks for a newer locales row without saving it. The caller receives the row and a type
        // flag through ReturnCallBack.Success only when an update is needed.
        AVQuery<AVObject> query1 = new AVQuery<>("AppLocalesConfig");
        query1.whereEqualTo("orgId", orgId);
        query1.whereEqualTo("appId", cpnmber);
        // Second branch of the OR: rows for the app with no orgId at all, which serve as a default
        // for every organisation.
        AVQuery<AVObject> query21 = new AVQuery<>("AppLocalesConfig");
        query21.whereEqualTo("appId", cpnmber);
        query21.whereDoesNotExist("orgId");
        // The OR combines org-specific rows and app-wide default rows into one result.
        AVQuery<AVObject> query5 = AVQuery.or(Arrays.asList(query1, query21));
        // Ascending updatedAt means the loop below, which keeps the last match, selects the most
        // recently updated row for this org.
        query5.orderByAscending("updatedAt");
        query5.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    if (list != null && list.size() > 0) {//有本地化配置
                        // When no row matches the org, index 0 stays selected: the
                        // earliest-updated row, which is then a default row.
                        int ishavaorgid = 0;
                        Boolean iskey2 = false;
                        // Every row is scanned, so with two rows for the same org the later, newer
                        // one wins.
                        for (int z = 0; z < list.size(); z++) {//查找与当前组织机构匹配的配置
                            if (list.get(z).getString("orgId") != null && list.get(z).getString("orgId").equals(orgId)) {
                                iskey2 = true;
                                ishavaorgid = z;
                            }
                        }

                        // Type 2 marks an org-specific row and type 1 a default row. Each compares
                        // against its own stored version key, which saveLocalesConfig writes with
                        // the same number.
                        if (iskey2) {
                            // Until saveLocalesConfig runs, the stored version defaults to
                            // "0.0.0". For example, a server version "1.0" gives a first digit of
                            // 1 against 0, so an update is reported.
                            String version = SharePreferenceUtil.getInstance(activity).getString("locales2_" + orgId, "0.0.0");
                            if (isNeedUpdate(list.get(ishavaorgid).getString("version"), version)) {
                                returnCallBack.Success(list.get(ishavaorgid), 2);
                            }
                        } else {
                            // No callback fires on a query error, an empty result or an up-to-date
                            // version. The caller hears nothing in those cases.
                            String version = SharePreferenceUtil.getInstance(activity).getString("locales1_" + orgId, "0.0.0");
                            if (isNeedUpdate(list.get(ishavaorgid).getString("version"), version)) {
                                returnCallBack.Success(list.get(ishavaorgid), 1);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * 查询主题配置，版本有更新时保存主题并下载启动图。
     *
     * @param activity
     * @param orgId
     * @param cpnumber
     * @param helperCallBack
     */
    public void updateThemeConfigLeanCloud(final Activity activity, final String orgId, String cpnumber, final HelperCallBack helperCallBack) {
        // Same query as loadThemeConfigLeanCloud, but it only applies the theme when its version
        // is newer than the cached one.
        AVQuery<AVObject> query = new AVQuery<>("AppThemeConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        // Descending updatedAt puts the newest theme row first; only that row is considered.
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    if (list != null && list.size() > 0) {
                        //最新的版本号 比 本地的版本号高，才去LeanCloud 上面取更新config 值。
                        if (opinionVersion(activity, orgId, list.get(0).getString("version"))) {
                            Log.d("1.8测试", "更新主题了");
                            // saveThemeConfig must run first: it deletes the old image files and
                            // stores the new launch URL that getLaunchImage reads. getLaunchImage
                            // reads the org from "mechainsmid", not from orgId.
                            saveThemeConfig(list.get(0), activity);
                            getLaunchImage(activity);
                            helperCallBack.Sussess();
                        }
                    } else {
                        // No theme row for the org counts as an error for the caller. A query that
                        // succeeds but needs no update calls back neither method.
                        helperCallBack.Error();
                    }
                } else {
                    // A failed query reports Error. The isFinishing check that follows runs
                    // nothing.
                    helperCallBack.Error();
                    Log.d("1.8测试", "更新主题了22222222222");
                    if (!activity.isFinishing()) {

                    }
                }
            }
        });
    }

    /**
     * 密码修改之后，密码需要重新匹对一次。
     *
     * @param username
     * @param password
     */
    public void againJudgePassword(String username, String password, final Activity activity) {
        // Re-authenticates with the given credentials to refresh account flags. A failed login (e
        // != null) does nothing at all.
        AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if (e == null) {
                    // The "enable" flag from the user record decides whether the account may keep
                    // using the app.
                    Boolean userUserful = avUser.getBoolean("enable");
                    String failureTime;
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar thisDay = Calendar.getInstance();
                    thisDay.setTime(new Date());
                    // When the user has no expiration, the stored failure date is set fifty years
                    // ahead so the expiry check in dealStatus passes.
                    thisDay.add(Calendar.YEAR, 50);//未设置过期时间时默认 50 年后过期
                    // Either branch produces a "yyyy-MM-dd" string, which dealStatus later parses
                    // with the same pattern.
                    if (avUser.getDate("expiration") == null) {
                        failureTime = df.format(thisDay.getTime());
                    } else {
                        failureTime = df.format(avUser.getDate("expiration"));
                    }
                    // These values must be written before dealStatus is called, because dealStatus
                    // reads them back from preferences instead of using its parameters.
                    SharePreferenceUtil.getInstance(activity).setValue("development", avUser.getBoolean("isDev"));
                    SharePreferenceUtil.getInstance(activity).setValue("useruserful", userUserful);
                    SharePreferenceUtil.getInstance(activity).setValue("failuretime", failureTime);
                    SharePreferenceUtil.getInstance(activity).setValue("usingorganization", avUser.getBoolean("crossProductVisitOrg"));
                    // An account that passes the checks next has its org membership verified; one
                    // that fails is logged out straight away.
                    if (dealStatus(activity, userUserful, failureTime)) {
                        loadGroupforLeanCloud(avUser, SharePreferenceUtil.getInstance(activity).getString("mechainsmid", ""), activity);
                    } else {
                        logout(activity);
                    }
                }
            }
        });
    }

    /**
     * 向leancloud 查询用户与企业的关系。
     */
    public void loadGroupforLeanCloud(AVUser avUser, String orgId, final Activity activity) {
        // Verifies that an OrgAppUser row links the user to the org. Any row at all is enough.
        AVQuery<AVObject> query = new AVQuery<AVObject>("OrgAppUser");
        query.whereEqualTo("user", avUser);
        query.orderByAscending("createdAt");
        query.whereEqualTo("orgId", orgId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The exception is not checked, so a failed query (list null) takes the else
                // branch: error_coding becomes 401 and the user is logged out.
                if (list != null && list.size() > 0) {
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                } else {
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 401);
                    logout(activity);
                }
            }
        });
    }

    /**
     * 登出，并且清除登录信息，跳转到登录界面
     *
     * @param activity
     */
    public void logout(Activity activity) {
        // Ends the LeanCloud session and the analytics profile, clears the two login flags, then
        // replaces the current screen with LoginActivity.
        AVUser.getCurrentUser();
        AVUser.logOut();
        // MobclickAgent.onProfileSignOff ends the user profile in Umeng analytics so later events
        // are no longer tied to this user.
        MobclickAgent.onProfileSignOff();// 登出时调用
        // Both flags are cleared before navigation so the next start does not treat the user as
        // logged in.
        SharePreferenceUtil.getInstance(activity).setValue("lauchforstart", false);
        SharePreferenceUtil.getInstance(activity).setValue("logininfo_180524", false);
        // The activity must still be usable: it starts LoginActivity and then finishes itself.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 判断当前状态处于哪一个。
     *
     * @param useruserful
     * @param failuretime
     * @return
     */
    public boolean dealStatus(Activity activity, Boolean useruserful, String failuretime) {
        // Decides from the stored "useruserful" and "failuretime" values, not from its parameters.
        // Missing values default to enabled and an empty date.
        Boolean b = SharePreferenceUtil.getInstance(activity).getBoolean("useruserful", true);
        String c = SharePreferenceUtil.getInstance(activity).getString("failuretime", "");
        // A disabled account stores 402 and fails, whatever its expiry date.
        if (!b) {
            SharePreferenceUtil.getInstance(activity).setValue("error_coding", 402);
            return false;
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // An empty or unparsable date throws ParseException, which the catch treats as valid
            // (error_coding 0, true). A missing expiry therefore never blocks the user.
            try {
                Date df3 = df.parse(c);
                // Today is formatted and parsed again so the time of day is dropped and only
                // calendar days are compared.
                Date df4 = df.parse(df.format(new Date()));
                // If expiry is today, both dates are equal and the check passes. From the next day
                // on, today is greater, 403 is stored and false is returned.
                if (df4.getTime() > df3.getTime()) {
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 403);
                    return false;
                } else {
                    //正常
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                return true;
            }
        }
    }

    /**
     * 判断版本是否有升高
     *
     * @param context
     * @param orgId
     * @return
     */
    private boolean opinionVersion(Context context, String orgId, String version) {
        // Compares the server version against the version inside the cached "theme_config_<orgId>"
        // JSON. Any parsing failure leaves the result false.
        boolean flag = false;
        try {
            // If nothing is cached, new JSONObject("") throws JSONException and the method returns
            // false. A theme can only be reported as newer after loadThemeConfigLeanCloud has
            // written this cache.
            JSONObject cachedThemeConfig = new JSONObject(SharePreferenceUtil.getInstance(context).getString("theme_config_" + orgId, ""));
            String versions = cachedThemeConfig.optString("version");
            Log.d("1.8测试", "版本" + version + ":" + versions);
            flag = isNeedUpdate(version, versions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * [判断是否需要更新 ]
     *
     * @param serverVersion 服务器端版本
     * @param localVersion  本地版本
     * @return [boolean]
     * 需要更新 true
     * 不需要更新 false
     */
    private boolean isNeedUpdate(String serverVersion, String localVersion) {
        // Returns true when the server version is newer. The first character is read as the major
        // number and everything from index 2 on as a float minor part.
        boolean flag = true;
        // An empty version on either side means no update. This is how the empty placeholder
        // configs stop later updates.
        if (localVersion.equals("") || serverVersion.equals("")) {
            flag = false;
        } else {
            // Only one character is taken, so the major part is a single digit.
            String locvn_s = localVersion.substring(0, 1);
            float l = Float.parseFloat(locvn_s);
            String locvn_l = serverVersion.substring(0, 1);
            float s = Float.parseFloat(locvn_l);
            // The remainder must parse as a float, or NumberFormatException escapes. For example,
            // local "1.2.5" gives 2.5 and server "1.3" gives 3.0.
            String locvn_x = localVersion.subSequence(2, localVersion.length()).toString();
            String serverv_x = serverVersion.subSequence(2, serverVersion.length()).toString();
            Log.d("1.8测试", s + "ss" + l + "xxx" + locvn_x + "sasa" + serverv_x);
            float locvn = Float.parseFloat(locvn_x);
            float servn = Float.parseFloat(serverv_x);
            // Same major with a larger minor part, or a larger major, keeps true. For example,
            // "1.3" against "1.2.5" gives 3.0 > 2.5, so true. "2.0" against "1.9" gives major 2 >
            // 1, also true. Anything else returns false.
            if (l == s && locvn < servn) {
                Log.d("1.8测试", "ok");
            } else if (l < s) {
            } else {
                Log.d("1.8测试", "no");
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 方法用于加载主题配置并保存到本地，登录时跳转到主界面。
     *
     * @param activity
     * @param orgId
     * @param mHandler
     * @param islogin
     * @param cpnumber
     */
    public void loadThemeConfigLeanCloud(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber) {
        // Last step of the login chain. It saves the newest theme row for the org and, when
        // islogin is true, opens the main tabs.
        AVQuery<AVObject> query = new AVQuery<>("AppThemeConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    if (list != null && list.size() > 0) {
                        // Only the first row by descending updatedAt is used.
                        saveThemeConfig(list.get(0), activity);
                        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK removes the login screens from
                        // the back stack, so Back from FragmentTabs does not return to login.
                        if (islogin) {
                            Intent intent = new Intent(activity, FragmentTabs.class);
                            intent.putExtra("loginSuccess", "loginSuccess");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        // With no theme row, a placeholder with an empty version is cached.
                        // opinionVersion then reads it, and isNeedUpdate returns false for any
                        // server version.
                        JSONObject emptyConfig = new JSONObject();
                        try {
                            emptyConfig.put("version", "");
                            emptyConfig.put("config", "");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The placeholder keeps "theme_config_<orgId>" parseable as JSON for later
                        // readers.
                        SharePreferenceUtil.getInstance(activity).setValue("theme_config_" + orgId, emptyConfig.toString());
                        if (islogin) {
                            Intent intent = new Intent(activity, FragmentTabs.class);
                            intent.putExtra("loginSuccess", "loginSuccess");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                } else {
                    // On a network or server error, message 1 goes to the caller's handler (when
                    // given), and a dialog appears only while the activity is not finishing.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    // The dialog is shown only if the activity is still running; a finishing
                    // activity gets no dialog.
                    if (!activity.isFinishing()) {
                        new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 方法用于加载本地化配置，之后继续加载主题配置。
     *
     * @param activity
     * @param orgId
     * @param mHandler
     * @param islogin
     * @param cpnumber
     */
    public void loadLocalesConfig(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, final String cpnumber) {
        // Second step of the login chain. It uses the same org-or-default query as
        // updateLocalesConfig, saves the chosen row and then always moves on to the theme.
        AVQuery<AVObject> query1 = new AVQuery<>("AppLocalesConfig");
        query1.whereEqualTo("orgId", orgId);
        query1.whereEqualTo("appId", cpnumber);
        AVQuery<AVObject> query21 = new AVQuery<>("AppLocalesConfig");
        query21.whereEqualTo("appId", cpnumber);
        query21.whereDoesNotExist("orgId");
        AVQuery<AVObject> query5 = AVQuery.or(Arrays.asList(query1, query21));
        query5.orderByAscending("updatedAt");
        query5.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    // The index and flag selection matches updateLocalesConfig: the newest
                    // org-specific row if any, otherwise the earliest-updated default row.
                    if (list != null && list.size() > 0) {//有本地化配置(不论组织机构ID匹配还是通配符默认)
                        int ishavaorgid = 0;
                        Boolean iskey2 = false;
                        for (int z = 0; z < list.size(); z++) {//查找与当前组织机构匹配的配置
                            if (list.get(z).getString("orgId") != null && list.get(z).getString("orgId").equals(orgId)) {
                                iskey2 = true;
                                ishavaorgid = z;
                            }
                        }
                        // The type number 2 or 1 decides which "locales<n>_<orgId>" version key
                        // saveLocalesConfig fills, which is the key updateLocalesConfig later
                        // compares.
                        if (iskey2) {
                            // 匹配到组织机构ID
                            saveLocalesConfig(list.get(ishavaorgid), activity, orgId, 2);
                        } else {
                            // 通配所有组织机构
                            saveLocalesConfig(list.get(ishavaorgid), activity, orgId, 1);
                        }

                        // The theme step runs only after the locales row is saved, so both caches
                        // are filled before FragmentTabs opens.
                        loadThemeConfigLeanCloud(activity, orgId, mHandler, islogin, cpnumber);
                    } else {
                        // Without any locales row, an empty placeholder is cached.
                        // saveLocalesConfig is not called, so no tab title or version keys are
                        // written.
                        JSONObject emptyConfig = new JSONObject();
                        try {
                            emptyConfig.put("version", "");
                            emptyConfig.put("config", "");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The login chain continues to the theme step even when no locales exist.
                        SharePreferenceUtil.getInstance(activity).setValue("locales_config_" + orgId, emptyConfig.toString());
                        loadThemeConfigLeanCloud(activity, orgId, mHandler, islogin, cpnumber);
                    }
                } else {
                    // Error handling matches the theme step: handler message 1 and a dialog only
                    // while the activity is alive. The chain stops here.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    if (!activity.isFinishing()) {
                        new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 方法用于加载组织机构配置，之后继续加载本地化配置。
     *
     * @param activity
     * @param orgId
     * @param mHandler
     * @param islogin
     * @param cpnumber
     */
    public void loadConfigforLeanCloud(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber) {
        // First step of the login chain: loads the OrgConfig row for the org and app, saves it and
        // moves on to locales.
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    // Only the first row is saved if several match, and the next step is chained
                    // only after saveConfig.
                    if (list != null && list.size() > 0) {
                        saveConfig(list.get(0), activity);
                        loadLocalesConfig(activity, orgId, mHandler, islogin, cpnumber);
                    } else {
                        // No OrgConfig row means the account is not set up for this org. The user
                        // is logged out and the chain stops.
                        new LoginBiz().logout();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(1);
                            // The call-support dialog is shown only when a handler was passed and
                            // the activity is still running.
                            if (!activity.isFinishing()) {
                                callphone(activity, "您的帐号未激活，请拨打客服电话\n400-000-0000确认\n");
                            }
                        }
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    if (!activity.isFinishing()) {
                        new AlertDialog(activity).builder().setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 方法用于重新加载组织机构配置并保存到本地。
     *
     * @param activity
     * @param orgId
     * @param mHandler
     * @param islogin
     * @param cpnumber
     * @param helperCallBack
     */
    public void loadConfigforLeanCloud2(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber, final HelperCallBack helperCallBack) {
        // Refreshes the cached OrgConfig without continuing to locales or theme. Success is
        // reported only after saveConfig has run.
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {//网络或者服务器没有问题
                    // A successful query with no rows calls back neither Sussess nor Error.
                    if (list != null && list.size() > 0) {
                        saveConfig(list.get(0), activity);
                        helperCallBack.Sussess();
                    }
                } else {
                    // On a query error the handler gets message 1 when present, and Error is
                    // always called.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                    helperCallBack.Error();
                }
            }
        });
    }


    /**
     * 方法用于字符串是否满足手机号码
     *
     * @param mobiles 字符串。
     * @return 是或者否 true 或者 false。
     */
    public boolean isMobileNO(String mobiles) {
        // Eleven digits in all: a three-digit prefix from the listed sets, then eight digits. For
        // example, "13912345678" matches through "139". "15" must be followed by a digit other
        // than 4.
        String telRegex = "^((13[0-9])|(14[1,4,5,6,7,8,9])|(15[^4,\\D])|(16[0-9])|(17[0,1,3,4,5,6,7,8])|(18[0-9])|(19[0-9]))\\d{8}$";
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    /**
     * 方法用于将字符串编码成 BASE64
     *
     * @param str 字符串。
     * @return BASE64 编码后的字符串，编码失败时返回 null。
     */
    public String getBase64(String str) {
        // Encodes the string's UTF-8 bytes. If UTF-8 is reported unsupported, b stays null and the
        // method returns null.
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The BASE64Encoder instance created here is not used; encode is called statically on the
        // class.
        if (b != null) {
            new BASE64Encoder();
            s = BASE64Encoder.encode(b);
        }
        return s;
    }


    // 检测网络是否连接，context 为空时视为已连接
    public boolean isNetWork(Context context) {
        // A null context is treated as connected, so callers without a context never see false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Not connected means there is no active network or the active one reports it is not
            // available.
            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 方法用于弹出拨打客服电话的对话框。
     *
     * @param mContext
     * @param content  对话框提示内容。
     */
    public void callphone(Context mContext, String content) {
        // Shows a confirm dialog. Pressing the call button checks CALL_PHONE before dialing, and
        // each failure leads the user toward this app's settings page.
        new AlertDialog(mContext).builder().setMsg(content).setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Marshmallow 6.0 运行时授权
                int pv = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                // Without the permission, a second dialog offers to open the app details screen
                // through getAppDetailSettingIntent, then the handler returns without dialing.
                if (pv != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog(mContext).builder()
                            .setTitle("无该访问权限")
                            .setMsg("请在权限管理中开启权限")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    return;
                }
                // A second check through ActivityCompat. A RuntimeException from it silently
                // cancels the call.
                int phonetype;
                try {
                    phonetype = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                } catch (RuntimeException e) {
                    return;
                }
                // If the second check still reports denied, the settings page opens instead of
                // dialing.
                if (phonetype != PackageManager.PERMISSION_GRANTED) {
                    ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                } else {
                    // Dialing goes through ContactsDetailActivity.callPhone with a fixed support
                    // number.
                    ContactsDetailActivity.callPhone(mContext, "400-000-0000");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    /**
     * 根据屏幕密度选择启动图对应的 key。
     */
    public String setLaunchDensity(Context context) {
        // Picks the launch-image key by truncating the density scale to an int. For example, 1.5
        // becomes 1 and gives launch_1x, 2.75 gives launch_2x, 3.5 gives launch_3x, and 4.0 or
        // more gives launch_4x. Below 1.0 also gives launch_1x.
        int densityDpi = (int) getDensity(context);
        // The bounds are checked in ascending order, so the first one reached decides.
        if (densityDpi <= 1) {
            return "launch_1x";
        } else if (densityDpi <= 2) {
            return "launch_2x";
        } else if (densityDpi <= 3) {
            return "launch_3x";
        } else {
            return "launch_4x";
        }
    }

    /**
     * 获取屏幕密度。
     *
     * @param mContext 上下文。
     */
    public double getDensity(Context mContext) {
        // The logged values include densityDpi, but only the scale factor is returned.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        Log.d("LLLLLLL", "Density is " + displayMetrics.density + " densityDpi is " + displayMetrics.densityDpi
                + " height: " + displayMetrics.heightPixels + " width: " + displayMetrics.widthPixels);
        // This is the scale factor, such as 2.0, not the dpi value, such as 320; setLaunchDensity
        // relies on that.
        return displayMetrics.density;
    }

    public void saveThemeConfig(AVObject avObject, Context context) {
        // The three cached images for the org live under the theme folder on external storage.
        // Deleting them makes setTitleMoudle, setBottomMoudle and getLaunchImage download the new
        // theme's files.
        File f1 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/" + "bottomBarImage_" + avObject.getString("orgId") + ".png");
        File f2 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/" + "topBarImage_" + avObject.getString("orgId") + ".png");
        File f3 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/" + "launchImage_" + avObject.getString("orgId") + ".png");
        // Files are deleted only when present; a missing file is not an error.
        if (f1.exists()) {
            f1.delete();
        }
        if (f2.exists()) {
            f2.delete();
        }
        if (f3.exists()) {
            f3.delete();
        }
        // The row must carry a "config" object; every config read here calls
        // getJSONObject("config") on it.
        String topBar = avObject.getJSONObject("config").optString("common_topBar_bgColor");
        String bottomBar = avObject.getJSONObject("config").optString("common_bottomBar_bgColor");
        // 获取启动页文字颜色
        String launchTextColor = avObject.getJSONObject("config").optString("common_launch_text_color");
        // The launch text color is stored only when configured, so an earlier value stays
        // otherwise.
        if (launchTextColor != null && !launchTextColor.equals("")) {
            launchTextColor = ColorFormateUitl.formateColor(launchTextColor);
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_color_" + avObject.getString("orgId"), launchTextColor);
        }
        // 获取启动页文字的字体大小
        int launchTextSize = avObject.getJSONObject("config").optInt("common_launch_text_size");
        // optInt returns 0 for a missing or non-numeric size, so any value of 0 or less stores 46.
        if (launchTextSize > 0) {
            Log.d("dwdwhaodawdas", launchTextSize + "/1///");
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_size_" + avObject.getString("orgId"), launchTextSize);
        } else {
            //未配置时默认字体大小为46
            Log.d("dwdwhaodawdas", "/2///");
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_size_" + avObject.getString("orgId"), 46);
        }
        // Both bar colors are passed through ColorFormateUitl.formateColor even when empty. They
        // are stored only when no bar image is configured.
        topBar = ColorFormateUitl.formateColor(topBar);
        bottomBar = ColorFormateUitl.formateColor(bottomBar);
        LogUtils.d(TAG, "saveThemeConfig(） 颜色设置 topBar=" + topBar + " bottomBar=" + bottomBar);
        String topBarurl, bottomBarurl, launchurl;
        LogUtils.d(TAG, "saveThemeConfig(） setLaunchDensity=" + setLaunchDensity(context));
        // optString yields "" for a missing URL, which the checks below treat as "no image".
        topBarurl = avObject.getJSONObject("config").optString("common_topBar_bgImage");
        bottomBarurl = avObject.getJSONObject("config").optString("common_bottomBar_bgImage");
        launchurl = "";
        // 启动图按屏幕密度区分，取与当前密度对应的地址
        JSONObject object = avObject.getJSONObject("config").optJSONObject("common_launchImage_url");
        // The launch URL map is keyed by the density key. A missing entry for this density gives
        // "" from optString.
        if (object != null && object.length() > 0) {
            Log.d("1.8测试", "来了");
            launchurl = object.optString(setLaunchDensity(context));
        } else {
            Log.d("1.8测试", "走了");
            launchurl = "";
        }
        // With no image, the color is stored and the image key cleared. With an image, only the
        // image key is set, and the color key keeps its previous value; setTitleMoudle checks the
        // image first.
        if (topBarurl.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgColor_" + avObject.getString("orgId"), topBar);
            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgImage_" + avObject.getString("orgId"), "");
        } else {
            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgImage_" + avObject.getString("orgId"), topBarurl);
        }
        if (bottomBarurl.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgImage_" + avObject.getString("orgId"), "");
            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgColor_" + avObject.getString("orgId"), bottomBar);
        } else {
            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgImage_" + avObject.getString("orgId"), bottomBarurl);
        }
        // The launch-image flag is set true here. getLaunchImage later turns it false when the URL
        // is empty or the download fails.
        SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + avObject.getString("orgId"), true);
        if (launchurl.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("common_launchImage_url_" + avObject.getString("orgId"), "");
        } else {
            SharePreferenceUtil.getInstance(context).setValue("common_launchImage_url_" + avObject.getString("orgId"), launchurl);
        }

        // The cached version and config are what opinionVersion reads to decide later updates.
        JSONObject object2 = new JSONObject();
        try {
            object2.put("version", avObject.getString("version"));
            object2.put("config", avObject.getJSONObject("config"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key ends in the row's own orgId field, not in the org stored under "mechainsmid".
        SharePreferenceUtil.getInstance(context).setValue("theme_config_" + avObject.getString("orgId"), object2.toString());
    }

    /**
     * 方法用于当前登录的用户和登录页面的通配符默认，存储本地化设置。
     *
     * @param avObject 用于到本地化设置对象中分析属性，然后进行存储处理。
     * @param context  上下文，当前的页面。
     * @param orgId    组织机构id。
     * @param key      用于处理组装一个完整的命名。
     */
    public void saveLocalesConfig(AVObject avObject, Context context, String orgId, int key) {
        // Caches the locales row for an org and copies the four tab titles into separate keys,
        // with fixed default labels.
        Log.d("进来就好说话了", "asdwada");
        // JSONException from building this object is only logged; whatever was put before the
        // failure is still stored.
        JSONObject object2 = new JSONObject();
        try {
            object2.put("version", avObject.getString("version"));
            object2.put("config", avObject.getJSONObject("config"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full row goes under "locales_config_<orgId>" whether it is org-specific or a default
        // row.
        SharePreferenceUtil.getInstance(context).setValue("locales_config_" + orgId, object2.toString());
        // The key becomes "locales1_<orgId>" or "locales2_<orgId>", matching what
        // updateLocalesConfig compares against.
        SharePreferenceUtil.getInstance(context).setValue("locales" + key + "_" + orgId, avObject.getString("version"));
        // getString throws JSONException for a missing title, so the catch stores the built-in
        // default label instead. Each of the four titles falls back on its own.
        try {
            SharePreferenceUtil.getInstance(context).setValue("notice_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("notice_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("notice_tab_lable_title_" + orgId, "通知");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("contacts_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("contacts_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("contacts_tab_lable_title_" + orgId, "通讯录");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("cloud_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("cloud_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("cloud_tab_lable_title_" + orgId, "工作台");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("mine_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("mine_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("mine_tab_lable_title_" + orgId, "我");
            e.printStackTrace();
        }
    }

    /**
     * 方法用于把组织机构配置保存到本地缓存。
     *
     * @param avObject leancloud 存储的信息。
     * @param context  上下文，当前的页面。
     */
    public void saveConfig(AVObject avObject, Context context) {
        // Builds the cached OrgConfig JSON and then copies individual flags into per-org keys,
        // each with its own default when config is absent.
        JSONObject object1 = new JSONObject();
        try {
            object1.put("currentContacts", avObject.getString("currentContacts"));
            object1.put("devContacts", avObject.getString("devContacts"));
            object1.put("config", avObject.getJSONObject("config"));
            // devConfig 存在时才写入
            if (avObject.get("devConfig") != null) {
                // devConfig is included only when present, so readers must treat it as optional.
                object1.put("devConfig", avObject.getJSONObject("devConfig"));
            }
            // These log lines run after all puts. A config without "lauch_config" throws
            // JSONException at the second line, is caught, and the object already holds every
            // field.
            Log.d("issuessAppAccess1", avObject.getJSONObject("config").toString());
            Log.d("issuessAppAccess2", avObject.getJSONObject("config").getJSONObject("lauch_config").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row's own orgId names every key written below.
        String orgId = avObject.getString("orgId");
        JSONObject configAvJson = null;

        // The config is fetched again, outside the block above. Any exception leaves configAvJson
        // null, and each flag below then takes its null-case default.
        try {
            configAvJson = avObject.getJSONObject("config");
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        }

        // The same JSON is stored under two keys. getConfig reads "OrgConfig_1" plus the orgId,
        // with no separator; for an orgId "23" that key is "OrgConfig_123".
        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + orgId, object1.toString());
        // Because no separator is used, these keys can collide with "OrgConfig_" keys for other
        // orgIds, such as the pair ("1", "23") and ("12", "3") with the "OrgConfig_" form.
        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_1" + orgId, object1.toString());
        // The launch config is stored as a JSON string, or "" when config or the launch section is
        // absent.
        JSONObject lauch_config_Json = configAvJson == null ? null : configAvJson.optJSONObject("lauch_config");
        SharePreferenceUtil.getInstance(context).setValue("lauch_config_" + orgId, lauch_config_Json == null ? "" : lauch_config_Json.toString());

        // 获取通知是否显示标签
        boolean displayNoticeTags = configAvJson == null ? false : configAvJson.optBoolean("displayOrgNoticeTags");
        // Missing config or flag stores false, so notice tags stay hidden unless enabled.
        SharePreferenceUtil.getInstance(context).setValue("displayOrgNoticeTags_" + orgId, displayNoticeTags);

        // 获取企业通讯录是否显示根节点
        boolean displayContactsRootShow = configAvJson == null ? false : configAvJson.optBoolean("displayContactsRootShow", false);
        SharePreferenceUtil.getInstance(context).setValue("displayContactsRootShow_" + orgId, displayContactsRootShow);

        // 是否显示企业启动图
        boolean displayOrganizationLaunchImage = configAvJson == null ? true : configAvJson.optBoolean("displayOrganizationLaunchImage", true);
        // This is the one flag that defaults to true, both for a missing config and for a missing
        // key.
        SharePreferenceUtil.getInstance(context).setValue("displayOrganizationLaunchImage_" + orgId, displayOrganizationLaunchImage);

        // 是否显示二维码入口
        boolean displayQRCode = configAvJson == null ? false : configAvJson.optBoolean("displayQRCode", false);
        SharePreferenceUtil.getInstance(context).setValue("displayQRCode_" + orgId, displayQRCode);

        // The org token defaults to "" when absent.
        String orgToken = configAvJson == null ? "" : configAvJson.optString("orgToken", "");
        // 组织机构token
        SharePreferenceUtil.getInstance(context).setValue("orgToken_" + orgId, orgToken);


        // 中文版权设置
        String copyrightChinese = configAvJson == null ? "0" : configAvJson.optString("copyrightChinese", "0");
        SharePreferenceUtil.getInstance(context).setValue("copyrightChinese_" + orgId, copyrightChinese);

        // 英文版权设置
        String copyrightEnglish = configAvJson == null ? "0" : configAvJson.optString("copyrightEnglish", "0");
        SharePreferenceUtil.getInstance(context).setValue("copyrightEnglish_" + orgId, copyrightEnglish);

        // 是否显示授权短信条数
        boolean isDisplaySmsLimit = configAvJson == null ? false : configAvJson.optBoolean("displaySmsLimit", false);
        SharePreferenceUtil.getInstance(context).setValue("displaysmslimit_" + orgId, isDisplaySmsLimit);

        // 是否显示无权限提示，默认为false
        boolean permissionEnable = configAvJson == null ? false : configAvJson.optBoolean("permissionEnable", false);
        SharePreferenceUtil.getInstance(context).setValue("permissionEnable_" + orgId, permissionEnable);
    }

    /**
     * 方法用于获取本地缓存的组织机构配置
     *
     * @param context     上下文，当前的页面。
     * @param groupNumber 组织机构id。
     * @return 组织机构配置，没有缓存时为空对象。
     */
    public JSONObject getConfig(Context context, String groupNumber) {
        // Returns the cached OrgConfig for an org, or an empty JSONObject when nothing is cached
        // or the cached text fails to parse. It never returns null.
        JSONObject object = new JSONObject();
        // Reads the "OrgConfig_1" copy that saveConfig writes.
        String result = SharePreferenceUtil.getInstance(context).getString("OrgConfig_1" + groupNumber, "");
        // Parsing is skipped for an empty string, which would otherwise throw.
        if (!result.equals("")) {
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 方法用于下载启动图并记录本地路径。
     */
    public void getLaunchImage(Context context) {
        // The org comes from the stored "mechainsmid" value, and the URL from what saveThemeConfig
        // stored for that org.
        String oargId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        final String orgId = oargId;
        String path_url = SharePreferenceUtil.getInstance(context).getString("common_launchImage_url_" + oargId, "");
        // No launch URL clears both the flag and the saved local path, so the launch screen falls
        // back to no image.
        if (path_url.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, false);
            SharePreferenceUtil.getInstance(context).setValue("launchImage_url_" + orgId, "");
        } else {
            // The file lands in the same theme folder and name that saveThemeConfig deletes, so
            // each new theme replaces the old image.
            OkHttpUtils
                    .get()//
                    .url(path_url)//
                    .build()//
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "launchImage_" + orgId + ".png")//
                    {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed download turns the flag off even though saveThemeConfig set
                            // it on.
                            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, false);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            // Success records the downloaded file's absolute path under
                            // "launchImage_url_<orgId>" for the launch screen to read.
                            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, true);
                            SharePreferenceUtil.getInstance(context).setValue("launchImage_url_" + orgId, response.getAbsolutePath());
                        }
                    });
        }
    }

    /**
     * 方法用于设置顶部标题栏背景。
     *
     * @param view    传过来的 View。
     * @param context 上下文，当前的页面。
     */
    public void setTitleMoudle(final View view, Context context) {
        // Sets a view's background from the current org's cached top-bar theme. An image URL takes
        // precedence over a color, and the fixed fallback color is used when neither works.
        String orgId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        String topBarC = SharePreferenceUtil.getInstance(context).getString("common_topBar_bgColor_" + orgId, "");
        String topBarI = SharePreferenceUtil.getInstance(context).getString("common_topBar_bgImage_" + orgId, "");
        LogUtils.d(TAG, "setTitleMoudle()  topBarC=" + topBarC + " topBarI=" + topBarI);
        // An empty image key means the theme uses a color; saveThemeConfig clears the image key in
        // that case.
        if (topBarI.equals("")) {
            if (topBarC.equals("")) {
                view.setBackgroundColor(Color.parseColor("#FF3f6299"));
            } else {
                // A stored color is used only if it contains "#" and everything after the first
                // character is hex. For example, "#FF3f6299" is used, while "FF3f6299" has no "#"
                // and gets the default.
                String regex = "^[A-Fa-f0-9]+$";
                if (topBarC.substring(1).matches(regex) && topBarC.contains("#")) {
                    view.setBackgroundColor(Color.parseColor(topBarC));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FF3f6299"));
                }
            }
        } else {
            // Path of the cached top-bar image, the same file name that saveThemeConfig deletes
            // when a new theme arrives.
            String path_file = Environment.getExternalStorageDirectory() + "/telrolia/com/theme/" + "topBarImage_" + orgId + ".png";
            File file = new File(path_file);
            // A cached file is shown immediately, and the URL is then fetched again into memory
            // only. The fetched bitmap replaces the background without updating the file.
            if (file.exists()) {
                // The cached file's path is recorded under "Image_<orgId>" each time the cached
                // image is used.
                SharePreferenceUtil.getInstance(context).setValue("Image_" + orgId, file.getAbsolutePath());
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                Drawable d = new BitmapDrawable(bmp);
                view.setBackground(d);
                // If this refresh fails, the image from the file stays in place.
                OkHttpUtils.get().url(topBarI).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        return;
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        Drawable d = new BitmapDrawable(response);
                        view.setBackground(d);
                    }
                });
            } else {
                if (view instanceof ImageView) {
                    Log.d("sdnwdwoidwada", "1213131");
                } else {
                    Log.d("sdnwdwoidwada", "1213131" + view.getClass().getName());
                }
                Log.d("sdnwdwoidwada", "12131312");

                // No cached file: download it to the theme folder so later calls take the cached
                // branch.
                OkHttpUtils
                        .get()//
                        .url(topBarI)//
                        .build()//
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "topBarImage_" + orgId + ".png")//
                        {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // If the file download fails, the bitmap is loaded straight from
                                // the URL. If that also fails, the default top-bar color is set.
                                OkHttpUtils.get().url(topBarI).build().execute(new BitmapCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        view.setBackgroundColor(Color.parseColor("#FF3f6299"));
                                    }

                                    @Override
                                    public void onResponse(Bitmap response, int id) {
                                        Drawable d = new BitmapDrawable(response);
                                        view.setBackground(d);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // The downloaded file is decoded and shown; the next call will
                                // find it on disk.
                                Bitmap bmp = BitmapFactory.decodeFile(response.getAbsolutePath());
                                Drawable d = new BitmapDrawable(bmp);
                                view.setBackground(d);
                            }
                        });
            }
        }
    }

    /**
     * 方法用于设置底部颜色
     *
     * @param view    参数 引用
     * @param context 参数 上下文，当前的页面。
     */
    public void setBottomMoudle(final View view, Context context) {
        // Same flow as setTitleMoudle for the bottom bar, with white as the fallback color and no
        // "Image_" path recorded.
        String orgId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        String bottomBar = SharePreferenceUtil.getInstance(context).getString("common_bottomBar_bgColor_" + orgId, "");
        String bottomBarI = SharePreferenceUtil.getInstance(context).getString("common_bottomBar_bgImage_" + orgId, "");
        // An empty image key selects the color path, which is validated the same way as the top
        // bar.
        if (bottomBarI.equals("")) {
            if (bottomBar.equals("")) {
                view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            } else {
                String regex = "^[A-Fa-f0-9]+$";
                if (bottomBar.substring(1).matches(regex) && bottomBar.contains("#")) {
                    view.setBackgroundColor(Color.parseColor(bottomBar));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                }
            }
        } else {
            // The cached bottom-bar image is shown first and then refreshed from the URL in
            // memory.
            File f = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/" + "bottomBarImage_" + orgId + ".png");
            if (f.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                Drawable d = new BitmapDrawable(bmp);
                view.setBackground(d);
                // A failed refresh leaves the file's image in place.
                OkHttpUtils.get().url(bottomBarI).build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        return;
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        Drawable d = new BitmapDrawable(response);
                        view.setBackground(d);
                    }
                });
            } else {

                // Without a cached file, the image is downloaded into the theme folder for later
                // calls.
                OkHttpUtils
                        .get()//
                        .url(bottomBarI)//
                        .build()//
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "bottomBarImage_" + orgId + ".png")//
                        {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed file download falls back to an in-memory fetch, and
                                // then to white if that also fails.
                                OkHttpUtils.get().url(bottomBarI).build().execute(new BitmapCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                                    }

                                    @Override
                                    public void onResponse(Bitmap response, int id) {
                                        Drawable d = new BitmapDrawable(response);
                                        view.setBackground(d);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Bitmap bmp = BitmapFactory.decodeFile(response.getAbsolutePath());
                                Drawable d = new BitmapDrawable(bmp);
                                view.setBackground(d);
                            }
                        });
            }
        }
    }

    /**
     * 方法用于存储组织机构信息
     *
     * @param context 上下文，当前的页面。
     * @param datas   资料。
     */
    public void saveInfo(Context context, List<Map<String, String>> datas) {
        // Stores the whole org list as one JSON array under "orgInfo", replacing any earlier list.
        JSONArray mJsonArray = new JSONArray();

        // Each map becomes one JSON object, and the array keeps the list's order.
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> itemMap = datas.get(i);
            Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // An entry that put rejects is skipped silently, and the rest of the map is still
                // stored.
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {

                }
            }
            mJsonArray.put(object);
        }
        // getInfo, getOrgIds and getOrgIdName all read this single key.
        SharePreferenceUtil.getInstance(context).setValue("orgInfo", mJsonArray.toString());
    }

    /**
     * 方法用于获取本地保存的组织机构信息
     *
     * @param context 上下文，当前的页面。
     * @return List<Map<String, String>> 数据。
     */

    public List<Map<String, String>> getInfo(Context context) {
        // Rebuilds the maps stored by saveInfo, with every value read back as a string.
        List<Map<String, String>> datas = new ArrayList<>();

        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");

        // An empty or malformed stored string throws JSONException, and the list parsed so far is
        // returned. With nothing stored, that list is empty.
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Map<String, String> itemMap = new HashMap<>();
                // names() is null for an object with no keys, which then adds an empty map.
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        // getString turns non-string JSON values into their string form.
                        String value = itemObject.getString(name);
                        itemMap.put(name, value);
                    }
                }
                datas.add(itemMap);
            }
        } catch (JSONException e) {

        }
        return datas;
    }

    /**
     * 方法用于获取本地保存的所有组织机构ID
     *
     * @param context 上下文，当前的页面。
     * @return 组织机构ID列表。
     */
    public List<String> getOrgIds(Context context) {
        // Collects each stored org's "mechainsmid" value in stored order.
        List<String> datas = new ArrayList<>();

        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");

        Log.d("isyoucanfanit", result);
        try {
            // An entry without "mechainsmid" throws JSONException, which ends the loop and returns
            // only the ids before it.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Log.d("isyoucanfanit", itemObject.getString("mechainsmid"));
                datas.add(itemObject.getString("mechainsmid"));
            }
        } catch (JSONException e) {

        }
        Log.d("isyoucanfanit", datas.size() + "///");
        return datas;
    }

    /**
     * 方法用于根据组织机构ID获取组织机构名称
     *
     * @param orgId id。
     * @return 组织机构名称，找不到时为空字符串。
     */
    public String getOrgIdName(String orgId, Context context) {
        // Scans the stored org list for the first entry whose "mechainsmid" equals orgId and
        // returns its "jgname".
        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Log.d("isyoucanfanit", itemObject.getString("mechainsmid"));
                // The first match wins, and an entry lacking either field ends the scan through
                // the catch.
                if (itemObject.getString("mechainsmid").equals(orgId)) {
                    return itemObject.getString("jgname");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * 加载登录页相关的产品配置
     */
    public static void loadLoginConfig(String appId, final LeancloudDataCallback callBack) {
        // Loads the app-wide login page settings from AppConfig. The callback gets the row plus
        // two values parsed from "login_page_config", or onError.
        AVQuery<AVObject> query = new AVQuery<>("AppConfig");
        query.whereEqualTo("appId", appId);
        // Only the "config" field is fetched, so the returned AVObject holds nothing else.
        query.selectKeys(Arrays.asList(new String[]{"config"}));
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A query error and an empty result both take the onError path.
                if (e == null && list != null && list.size() > 0) {
                    AVObject avObject = list.get(0);
                    JSONObject jsonResult = avObject.getJSONObject("config");
                    LogUtils.d(TAG, "获取产品配置信息成功：" + jsonResult);
                    // The whole config is cached through the application context, so no caller
                    // context is needed.
                    SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("appconfig_info_all", jsonResult.toString());
                    boolean show_forget_pwd_btn = false;
                    String password_reset_url = "";
                    if (jsonResult != null) {
                        // "login_page_config" is optional. Without it the button flag stays false
                        // and the reset URL stays "".
                        JSONObject loginPageConfigJsonObj = jsonResult.optJSONObject("login_page_config");
                        LogUtils.d(TAG, "login_page_config=" + loginPageConfigJsonObj);
                        if (loginPageConfigJsonObj != null) {
                            show_forget_pwd_btn = loginPageConfigJsonObj.optBoolean("show_forget_password_button");
                        }
                        // optString returns "" when the section exists but has no reset URL.
                        password_reset_url = loginPageConfigJsonObj != null ? loginPageConfigJsonObj.optString("password_reset_url") : "";
                    } else {
                        if (callBack != null) {
                            callBack.onError();
                        }
                        return;
                    }

                    // A null callBack is allowed, and every callback call is guarded.
                    if (callBack != null) {
                        callBack.onSuccess(avObject, show_forget_pwd_btn, password_reset_url);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            }
        });
    }

    /**
     * 设置view的margins，默认单位为px，可设置为dp
     *
     * @param view    设置margin的view
     * @param isDp    true:left,right,top,bottom 为dp单位; false:默认px单位
     * @param left    左边距
     * @param right   右边距
     * @param top     上边距
     * @param bottom  下边距
     */
    public static ViewGroup.LayoutParams setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom, Context context) {
        // Returns the parameters it set, or null when view is null.
        ViewGroup.MarginLayoutParams marginParams = null;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Existing margin parameters are updated in place. Other parameters are wrapped in new
            // MarginLayoutParams that copy width and height.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginParams = (ViewGroup.MarginLayoutParams) params;
            } else {
                // The new MarginLayoutParams starts from zero margins, then all four margins are
                // set below.
                marginParams = new ViewGroup.MarginLayoutParams(params);
            }
            // With isDp true, each value goes through dip2px. For example, 8 at density 2.0
            // becomes 16 px.
            if (isDp) {
                left = dip2px(context, left);
                right = dip2px(context, right);
                top = dip2px(context, top);
                bottom = dip2px(context, bottom);
            }
            // setMargins takes left, top, right, bottom, while this method's parameters run left,
            // right, top, bottom, so the values are reordered here.
            marginParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(marginParams);
        }
        return marginParams;
    }

    /**
     * 根据手机的分辨率从 dp 转成 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the density scale and adds 0.5 before truncating, which rounds to the
        // nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Turns the app's version name into one int as major*10000 + minor*100 + patch.
     */
    public int transformVersions(Context context) {
        String versions = AndroidUtil.getAppVersionName(context);
        LogUtils.d("versions", versions + "-before");
        // split takes a regex, so the dot is escaped to split on literal dots.
        String[] v = versions.split("\\.");
        int a = 1;
        int b = 0;
        int c = 0;
        // Parts are parsed in order, so values parsed before a failure are kept. For example,
        // "2.3" sets a=2 and b=3, then v[2] throws, c stays 0 and the result is 20300.
        try {
            a = Integer.parseInt(v[0]);
            b = Integer.parseInt(v[1]);
            c = Integer.parseInt(v[2]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            LogUtils.e("versions", "版本号格式化失败：versions=" + versions);
        }
        // For example, "2.3.14" gives 2*10000 + 3*100 + 14 = 20314. If nothing parses, the
        // defaults give 10000.
        int version = a * 10000 + b * 100 + c;
        LogUtils.d("versions", version + "-after");
        return version;
    }


    /**
     * Leancloud  任务根据日期降序排序
     * @param list
     */
    public void ListSort(List<AVObject> list) {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Sorts the list in place, newest first, by the time sortTime picks for each object.
        Collections.sort(list, new Comparator<AVObject>() {
            @Override
            public int compare(AVObject arg0, AVObject arg1) {
                // The larger time comes first (-1), equal times give 0, and any other case gives
                // 1.
                int mark = 1;
                Long date0=sortTime(arg0);
                Long date1=sortTime(arg1);
                // The Long values are unboxed for the comparison, and equals is used for the
                // equality test.
                if (date0>date1){
                    mark = -1;
                }
                if (date0.equals(date1)){
                    mark=0;
                }
                return mark;//降序
            }
        });
    }
    /**
     * Receiver rows use the pointed notice's createdAt, so that pointer must be present with its
     * date. NoticeSecretary and NoticeWork use their own createdAt.
     */
    public Long sortTime(AVObject avObject){
        // Class names are matched exactly.
        if (avObject.getClassName().equals("Receiver")) {
            AVObject avObject1 = avObject.getAVObject("notice");
            return avObject1.getDate("createdAt").getTime();
        } else if (avObject.getClassName().equals("NoticeSecretary")) {
            return avObject.getDate("createdAt").getTime();
        } else if (avObject.getClassName().equals("NoticeWork")) {
            return avObject.getDate("createdAt").getTime();
        }
        // Any other class returns 0, so such objects sort after every dated object in ListSort.
        return 0L;
    }
    /**
     * True when the last three characters are exactly "pdf". The test is case-sensitive and checks
     * no dot: "a.pdf" and "xpdf" give true, "A.PDF" gives false.
     */
    public boolean ifpdf(String value){
        int a=value.length();
        if (a>=3){
            // Strings shorter than three characters return false without being checked.
            if (value.substring(a-3,a).equals("pdf")){
                return true;
            }
        }else {
            return false;
        }
        return false;
    }
    /**
     * Returns true when no element of objs has the same objectId as obj, and false as soon as any
     * match is found. An empty list gives true.
     */
    public boolean ifinlist(AVObject obj,List<AVObject> objs){
        boolean isin=true;
        for (AVObject avObject:objs){
            // Every element is compared and no early exit happens, so duplicates do not change the
            // result.
            if (avObject.getObjectId().equals(obj.getObjectId())){
                isin=false;
            }
        }

        return isin;
    }

    public static void checkUserStatus(final String cpnumber, final String username, final boolean update, final String imei, final UserStatusCallBack callBack){
        // The status field holds the device id. Only the first userDevice row by descending
        // updatedAt for this app and user is checked.
        AVQuery<AVObject> query = new AVQuery<>("UserStatus");
        // The row holding the device id is found by app, username and the "userDevice" group.
        query.whereEqualTo("appId", cpnumber);
        query.whereEqualTo("username", username);
        query.whereEqualTo("groupName", "userDevice");
        query.addDescendingOrder("updatedAt");
        query.limit(1);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // On a query error only onError is called, with the LeanCloud error code.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        final AVObject avObj = list.get(0);
                        final String status = avObj.getString("status");
                        LogUtils.d(TAG,"checkUserStatus() leancloud status= " + status + " imei=" + imei + " username=" + username);
                        // With update true, the stored device id is overwritten by imei, and
                        // onUpdateStatus fires only after a successful save.
                        if (update) {
                            LogUtils.d(TAG, "checkUserStatus() 需要更新!");
                            // The existing row is changed in place, so there is still one row per
                            // user and app.
                            avObj.put("status", imei);
                            avObj.saveInBackground(new SaveCallback(){
                                @Override
                                public void done(AVException e) {
                                    // A failed save triggers no callback.
                                    if (e == null) {
                                        if (callBack != null) {
                                            LogUtils.d(TAG,"checkUserStatus() 更新成功!  imei=" + imei);
                                            callBack.onUpdateStatus();
                                        }
                                    }
                                }
                            });
                        } else {
                            // With update false, a matching id means no callback at all.
                            if(TextUtils.equals(status, imei)){ //设备编号一致

                            } else {//设备编号不一致
                                // An empty local imei never causes a relogin, even when the stored
                                // id differs.
                                if (!TextUtils.isEmpty(imei)) {
                                    LogUtils.d(TAG,"checkUserStatus() 设备号不一致重新登陆!");
                                    if (callBack != null) {
                                        callBack.onRelogin();
                                    }
                                }
                            }
                        }
                    } else {
                        // No row yet: a new one is created with this imei, so the next check can
                        // compare against it.
                        LogUtils.d(TAG,"checkUserStatus() 添加一条新记录!");
                        insertUserStatus(cpnumber,username,imei,callBack);
                    }
                } else {
                    // callBack may be null, and each call is guarded.
                    if (callBack != null) {
                        callBack.onError(e.getCode());
                    }
                }
            }
        });
    }

    /**
     * Creates the UserStatus row that checkUserStatus searches for, filling the same appId,
     * username and group fields it filters on.
     */
    private static void insertUserStatus(final String cpnumber,final String username,String imei,final UserStatusCallBack callBack) {
        AVObject avObject = new AVObject("UserStatus");
        avObject.put("username", username);
        avObject.put("status", imei);
        avObject.put("statusName", "设备编号");
        // The group value must match the "userDevice" filter in checkUserStatus, or the new row
        // would never be found.
        avObject.put("groupName","userDevice");
        avObject.put("appId", cpnumber);
        // onInsertSuccess fires only when the save succeeds and a callback was given; a failed
        // save triggers nothing.
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    if (callBack != null) {
                        callBack.onInsertSuccess();
                        LogUtils.d(TAG, "checkUserStatus -- insertUserStatus() 添加一条新记录，成功!");
                    }
                }
            }
        });
    }

    /**
     * 方法用于更新云端 UserAccessToken 记录的 appId 与 groupName
     *
     * @param username
     * @param cpnumber
     * @param groupName
     * @param userToken
     */
    public static void updateUserToken(final String username, final String cpnumber, final String groupName, final String userToken) {
        // Finds one UserAccessToken row for the username in the "userDevice" group and rewrites
        // its appId and groupName.
        String tableName = "UserAccessToken";
        AVQuery<AVObject> query = new AVQuery<>(tableName);
        query.whereEqualTo("username", username);
        // The lookup filters on "userDevice" while the save below stores the given groupName.
        // After a change away from "userDevice", the row no longer matches this query.
        query.whereEqualTo("groupName", "userDevice");
        query.addDescendingOrder("updateAt"); //降序排列
        query.limit(1);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    // No matching row, or a query error, leaves everything unchanged and reports
                    // nothing.
                    if (list != null && list.size() > 0) {
                        AVObject avObj = list.get(0);
                        avObj.put("appId", cpnumber);
                        avObj.put("groupName",groupName);
                        // The save is fire-and-forget, with no callback.
                        avObj.saveInBackground();
                    }
                }
            }
        });
    }


}
