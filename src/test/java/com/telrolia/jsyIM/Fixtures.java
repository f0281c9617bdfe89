/*
 * Builds the LeanCloud rows of a test account and puts the app into the state a finished login
 * leaves, so tests can start screens directly. seedAccount must run before loggedIn, because
 * loggedIn reads the OrgAppUser and configuration rows back by query rather than taking them as
 * arguments. Both wrap the store's checked exceptions in IllegalStateException, so test methods
 * need no throws clause for them. texts flattens a view tree into one string for assertions.
 */
package com.telrolia.jsyIM;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared test fixture (owned by the login tests): the LeanCloud rows of an account and the state a
 * finished login leaves. Call StandIns.install() first.
 */
public final class Fixtures {
    public static final String APP_ID = "cp2017002";
    public static final String PHONE = "13812345678";
    public static final String NAME = "张三";
    public static final String ORG_ID = "jg2017001";
    /**
     * Computed with orgName, the same method the seeded rows use, so tests can compare the name on
     * screen with this constant.
     */
    public static final String ORG_NAME = orgName(ORG_ID);

    private Fixtures() {
    }

    /** The organisation name seedAccount gives an orgId. */
    public static String orgName(String orgId) {
        // Joins a fixed prefix and the id, so every organisation gets a different name.
        return "示例机构" + orgId;
    }

    /**
     * A _User (username and phone = phone, enabled, no expiration) and, per organisation, its
     * OrgAppUser row and OrgConfig / AppLocalesConfig / AppThemeConfig rows for APP_ID.
     */
    public static AVUser seedAccount(String phone, String name, String... orgIds) {
        try {
            return seed(phone, name, orgIds);
        } catch (AVException | JSONException e) {
            // Turns store and JSON failures into unchecked errors that fail the test where the
            // rows are written.
            throw new IllegalStateException(e);
        }
    }

    private static AVUser seed(String phone, String name, String... orgIds) throws AVException, JSONException {
        AVUser user = new AVUser();
        user.put("username", phone);
        user.put("mobilePhoneNumber", phone);
        user.put("name", name);
        user.put("enable", true);
        // The user is saved first, because each OrgAppUser row points to it.
        user.save();
        // With no orgIds only the user is written; a repeated id writes its rows twice.
        for (String orgId : orgIds) {
            AVObject member = new AVObject("OrgAppUser");
            member.put("user", user);
            member.put("username", phone);
            member.put("orgId", orgId);
            member.put("orgName", orgName(orgId));
            member.put("appId", APP_ID);
            member.save();

            AVObject orgConfig = new AVObject("OrgConfig");
            orgConfig.put("orgId", orgId);
            orgConfig.put("appId", APP_ID);
            orgConfig.put("currentContacts", "TXL1");
            // The launch settings nest under "lauch_config", and the workbench setting nests under
            // "appstore_config"; tests overwrite or remove these keys on the saved row to change
            // what the tabs do.
            orgConfig.put("config", new JSONObject()
                    .put("lauch_config", new JSONObject().put("default_module", "noticeItem").put("loadingTime", 3))
                    .put("appstore_config", new JSONObject().put("workbench_config", new JSONObject().put("native", false)))
                    .put("displayOrganizationLaunchImage", true)
                    .put("orgToken", "token-" + orgId));
            orgConfig.save();

            AVObject locales = new AVObject("AppLocalesConfig");
            locales.put("orgId", orgId);
            locales.put("appId", APP_ID);
            locales.put("version", "1.0.0");
            locales.put("config", new JSONObject()
                    .put("notice_tab_lable_title", "通知")
                    .put("contacts_tab_lable_title", "通讯录")
                    .put("cloud_tab_lable_title", "工作台")
                    .put("mine_tab_lable_title", "我"));
            locales.save();

            AVObject theme = new AVObject("AppThemeConfig");
            theme.put("orgId", orgId);
            theme.put("appId", APP_ID);
            theme.put("version", "1.0.0");
            theme.put("config", new JSONObject()
                    .put("common_topBar_bgColor", "387AC9FF")
                    .put("common_bottomBar_bgColor", "FFFFFFFF")
                    .put("common_launch_text_color", "387AC9FF")
                    .put("common_launch_text_size", 46));
            theme.save();
        }
        return user;
    }

    /**
     * The state a finished login into orgId leaves: the current user and the preferences LoginBiz
     * writes, the organisation list, this device on UserStatus, and the org's configuration saved
     * through ImHelper from its seeded rows. FragmentTabs (or any screen) can then be started.
     */
    public static void loggedIn(AVUser user, String orgId) {
        try {
            logIn(user, orgId);
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void logIn(AVUser user, String orgId) throws AVException {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(context);
        String username = user.getUsername();

        AVUser.changeCurrentUser(user, true);
        new LoginBiz().saveUserAvUser(user);

        List<Map<String, String>> orgs = new ArrayList<>();
        String orgName = "";
        // Ordered by creation time, so the list follows the order the organisations were seeded
        // in; orgName stays "" if the user has no row for orgId.
        for (AVObject row : new AVQuery<AVObject>("OrgAppUser").whereEqualTo("user", user).orderByAscending("createdAt").find()) {
            Map<String, String> map = new HashMap<>();
            map.put("jgname", row.getString("orgName"));
            map.put("mechainsmid", row.getString("orgId"));
            map.put("cpnumber", row.getString("appId"));
            orgs.add(map);
            if (orgId.equals(row.getString("orgId"))) {
                orgName = row.getString("orgName");
            }
        }
        // The whole organisation list is saved, not only the one being logged into.
        ImHelper.getInstance().saveInfo(context, orgs);

        prefs.setValue("openimaccountkey", username);
        prefs.setValue("rdpasswordkey", "");
        prefs.setValue("cpnumber", APP_ID);
        prefs.setValue("jgname", orgName);
        prefs.setValue("mechainsmid", orgId);
        // FragmentTabsTest expects this flag to turn false after a forced relogin.
        prefs.setValue("logininfo_180524", true);
        prefs.setValue("TXL_OK", false);
        prefs.setValue("startgo", false);

        AVObject device = new AVObject("UserStatus");
        device.put("username", username);
        // The device id comes from UniqueIDUtil. FragmentTabsTest replaces this status, or adds a
        // newer row, to make the tabs ask for a new login.
        device.put("status", UniqueIDUtil.getUniqueID());
        device.put("statusName", "设备编号");
        device.put("groupName", "userDevice");
        device.put("appId", APP_ID);
        device.save();

        // Each configuration is saved from at most one row; when a query finds none, that
        // configuration is simply not saved.
        ImHelper helper = ImHelper.getInstance();
        for (AVObject row : configRows("OrgConfig", orgId)) {
            helper.saveConfig(row, context);
        }
        for (AVObject row : configRows("AppLocalesConfig", orgId)) {
            helper.saveLocalesConfig(row, context, orgId, 2);
        }
        for (AVObject row : configRows("AppThemeConfig", orgId)) {
            helper.saveThemeConfig(row, context);
        }
    }

    private static List<AVObject> configRows(String className, String orgId) throws AVException {
        // Matches both the organisation and APP_ID, and takes only the first match.
        return new AVQuery<AVObject>(className).whereEqualTo("orgId", orgId).whereEqualTo("appId", APP_ID).limit(1).find();
    }

    /** The text of every visible TextView under a view, each followed by '|', for checking what a screen shows. */
    public static String texts(View v) {
        // A hidden subtree contributes nothing, not even separators.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            // Depth-first, parents before children; e.g. a visible layout holding TextViews "A"
            // and "B" gives "A|B|".
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}
