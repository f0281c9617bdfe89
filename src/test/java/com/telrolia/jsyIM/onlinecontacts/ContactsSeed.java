/*
 * Builds the server-side data the contacts tests run against and drives the app's screens for
 * them. account() or accountWithoutContacts() comes first; it resets the store and points the
 * organisation at the "TXL2" tables. contacts() then creates the departments, people and links
 * pictured below, keeping four departments in static fields that staff() reuses, and role() and
 * group() add permissions and user groups on top. The remaining helpers run Robolectric: idle()
 * advances the main looper, which tabs(), contactsTab(), tap(), click() and download() rely on to
 * let posted work and queries answer, and rows() reads what an adapter shows.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.contacts2.ContactsFragment;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Seeding for the contacts tests: an account of Fixtures.ORG_ID whose OrgConfig picks "TXL2", so
 * the organisation lives in ContactsDepartment2 / ContactsPerson2 / ContactsDepartmentPerson2:
 *
 * <pre>
 * 示例机构 (100)        陈主任
 *   工程部 (120, sort 1)  张三 (me), 李四 (顾问), 赵六
 *   办公室 (110, sort 2)  王五 (sort 1, number hidden), 李四 (主任, sort 2)
 *     文书科 (111)        钱七
 * </pre>
 */
public final class ContactsSeed {
    public static final String ORG = Fixtures.ORG_ID;
    /**
     * Suffix of every contacts class name, so rows land in ContactsDepartment2, ContactsPerson2
     * and ContactsDepartmentPerson2, and the organisation's config value becomes "TXL2".
     */
    public static final String TXL = "2";
    public static final String ME = Fixtures.PHONE;
    public static final String CHEN = "13900000001";
    public static final String LI = "13900000002";
    public static final String WANG = "13900000003";
    public static final String QIAN = "13900000004";
    public static final String ZHAO = "13900000005";
    /**
     * Department ids as stored in each department's id field and copied into each link's
     * departmentId. ROOT is the only one whose parentId is "-1".
     */
    public static final String ROOT = "100", OFFICE = "110", WRITING = "111", WORKS = "120";

    /**
     * Set by contacts(). staff() links people to works, so contacts() must have run first or the
     * link fails on a null department.
     */
    private static AVObject root, office, writing, works;

    private ContactsSeed() {
    }

    /** Empty store, the account and its organisation's contacts (not logged in yet). */
    public static AVUser account() {
        AVUser user = accountWithoutContacts();
        contacts();
        return user;
    }

    /** Empty store and the account, its organisation on "TXL2" but no contacts there yet. */
    public static AVUser accountWithoutContacts() {
        // Runs before anything is saved, so the account and its OrgConfig go into a freshly set-up
        // store.
        StandIns.install();
        AVUser user = Fixtures.seedAccount(ME, Fixtures.NAME, ORG);
        try {
            // Expects seedAccount to have created the organisation's OrgConfig; with none, get(0)
            // throws.
            AVObject orgConfig = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", ORG).find().get(0);
            orgConfig.put("currentContacts", "TXL" + TXL);
            orgConfig.save();
        } catch (AVException e) {
            // AVException is wrapped unchecked so tests can call this from setUp without declaring
            // it.
            throw new IllegalStateException(e);
        }
        return user;
    }

    /** The organisation's departments, people and their links (see the class comment). */
    public static void contacts() {
        try {
            // Totals are set to match the tree, counting sub-departments and each person once.
            // Root is 6 people, WORKS is 3 (ME, LI, ZHAO), OFFICE is 3 (WANG, LI, plus QIAN in
            // WRITING) and WRITING is 1. WORKS (sort 1) comes before OFFICE (sort 2).
            root = department(ROOT, "-1", "示例机构", "示例机构", 6, 0);
            works = department(WORKS, ROOT, "工程部", "示例机构-工程部", 3, 1);
            office = department(OFFICE, ROOT, "办公室", "示例机构-办公室", 3, 2);
            writing = department(WRITING, OFFICE, "文书科", "示例机构-办公室-文书科", 1, 0);
            AVObject chen = person(CHEN, "陈主任", "男", "czr", "chenzhuren", true);
            AVObject me = person(ME, Fixtures.NAME, "男", "zs", "zhangsan", true);
            AVObject li = person(LI, "李四", "女", "ls", "lisi", true);
            AVObject zhao = person(ZHAO, "赵六", "男", "zl", "zhaoliu", true);
            AVObject wang = person(WANG, "王五", "男", "ww", "wangwu", false);
            AVObject qian = person(QIAN, "钱七", "女", "qq", "qianqi", true);
            // LI gets two links, WORKS and OFFICE, so one person has two memberships. The sort
            // values order people within each department.
            link(chen, root, "书记", 0);
            link(me, works, "", 0);
            link(li, works, "顾问", 1);
            link(zhao, works, "无职位", 2);
            link(wang, office, "", 1);
            link(li, office, "主任", 2);
            link(qian, writing, "科员", 0);
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Switches the organisation's permission control on and gives the user a role whose
     * contactsQueryRange permission is power (all, specificDepartment,
     * departmentAndSubordinateDepartments), with these department ids as its extra info.
     */
    public static void role(AVUser user, String power, String... departmentIds) throws Exception {
        // Expects the OrgConfig to already hold a config object; that object is edited and written
        // back, so its other settings remain.
        AVObject orgConfig = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", ORG).find().get(0);
        JSONObject config = orgConfig.getJSONObject("config");
        config.put("permissionEnable", true);
        orgConfig.put("config", config);
        orgConfig.save();

        // The role is saved before the grant, because the grant refers to it by the objectId that
        // only exists after saving.
        AVObject role = new AVObject("_Role");
        role.put("name", "staff_" + ORG);
        role.put("cnName", "职员");
        role.put("orgId", ORG);
        role.put("appId", Fixtures.APP_ID);
        role.put("users", Arrays.asList(user));
        role.save();
        AVObject permission = new AVObject("Permission");
        permission.put("moduleId", "contactsQueryRange");
        permission.put("power", power);
        permission.put("powerName", power);
        permission.save();
        AVObject grant = new AVObject("RolePermissions");
        grant.put("orgId", ORG);
        grant.put("appId", Fixtures.APP_ID);
        grant.put("roleId", role.getObjectId());
        grant.put("permission", permission);
        // With no ids passed, this is an empty departmentId array.
        grant.put("extraInfo", new JSONObject().put("departmentId", new JSONArray(Arrays.asList(departmentIds))));
        grant.save();
    }

    private static AVObject department(String id, String parentId, String name, String path, int total, int sort) throws AVException {
        // Pinyin fields are saved as empty strings rather than left unset.
        AVObject d = new AVObject("ContactsDepartment" + TXL);
        d.put("orgId", ORG);
        d.put("appId", Fixtures.APP_ID);
        d.put("id", id);
        d.put("parentId", parentId);
        d.put("departmentName", name);
        d.put("departmentPath", path);
        d.put("personTotal", total);
        d.put("sort", sort);
        d.put("pinyinFirst", "");
        d.put("pinyinAll", "");
        d.save();
        return d;
    }

    private static AVObject person(String phone, String name, String gender, String pinyinFirst, String pinyinAll, boolean showPhone) throws AVException {
        // The phone serves as both loginName and phoneNumber, and every person is saved with
        // status "1".
        AVObject p = new AVObject("ContactsPerson" + TXL);
        p.put("orgId", ORG);
        p.put("appId", Fixtures.APP_ID);
        p.put("loginName", phone);
        p.put("name", name);
        p.put("gender", gender);
        p.put("phoneNumber", phone);
        p.put("pinyinFirst", pinyinFirst);
        p.put("pinyinAll", pinyinAll);
        p.put("showPhoneNumber", showPhone);
        p.put("status", "1");
        p.save();
        return p;
    }

    /** A ContactsDepartmentPerson2 row: the person in a department, with the search fields. */
    public static AVObject link(AVObject person, AVObject department, String duties, int sort) throws AVException {
        // The search fields are copied as they are at this moment, so a later change to the person
        // or department leaves this row's copies unchanged. The two pointers refer to the objects
        // themselves.
        AVObject l = new AVObject("ContactsDepartmentPerson" + TXL);
        l.put("orgId", ORG);
        l.put("appId", Fixtures.APP_ID);
        l.put("departmentId", department.getString("id"));
        l.put("departmentPath", department.getString("departmentPath"));
        l.put("username", person.getString("loginName"));
        l.put("phoneNumber", person.getString("phoneNumber"));
        l.put("name", person.getString("name"));
        l.put("pinyinFirst", person.getString("pinyinFirst"));
        l.put("duties", duties);
        l.put("sort", sort);
        l.put("contactsPerson" + TXL, person);
        l.put("contactsDepartment" + TXL, department);
        l.save();
        return l;
    }

    /** Runs the download service (network.MyIntentService) until the local copy is whole (its first run). */
    public static void download() {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        Robolectric.buildService(MyIntentService.class, new Intent(app, MyIntentService.class)).create().startCommand(0, 1);
        // Waits on the version key rather than on progress events: up to 500 rounds of 10 ms sleep
        // plus 10 ms looper time, until OrgConfig_<org>_TXL is non-empty. Once an earlier run has
        // set the key, the loop stops at once and only the closing idle(100) runs.
        for (int i = 0; i < 500 && prefs.getString("OrgConfig_" + ORG + "_TXL", "").isEmpty(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(10);
        }
        idle(100);
    }

    /** A group of the user's (UserGroup) with its members (UserGroupMember), as the download reads them. */
    public static AVObject group(String name, String... members) throws AVException {
        AVObject g = new AVObject("UserGroup");
        g.put("orgId", ORG);
        g.put("orgName", Fixtures.ORG_NAME);
        g.put("appId", Fixtures.APP_ID);
        g.put("appName", "示例应用");
        g.put("username", ME);
        g.put("groupName", name);
        g.put("groupType", "notice");
        g.put("memberTotal", members.length);
        // The group is saved first so its objectId can go into each member's groupId. memberTotal
        // is the count of names passed, duplicates included.
        g.save();
        for (String m : members) {
            AVObject member = new AVObject("UserGroupMember");
            member.put("orgId", ORG);
            member.put("orgName", Fixtures.ORG_NAME);
            member.put("appId", Fixtures.APP_ID);
            member.put("appName", "示例应用");
            member.put("ownerId", ME);
            member.put("username", m);
            member.put("groupId", g.getObjectId());
            member.put("userGroup", g);
            member.save();
        }
        return g;
    }

    /** n more people in 工程部, named 员工00.., with phones 13700000000.. */
    public static void staff(int n) throws AVException {
        for (int i = 0; i < n; i++) {
            // Phones use a two-digit pattern, so from i = 100 on they gain a digit (13700000099,
            // then 137000000100). Sort 10 + i puts these people after the seeded WORKS links,
            // whose sorts are 0 to 2.
            String phone = String.format("137000000%02d", i);
            AVObject p = person(phone, String.format("员工%02d", i), "男", "yg", "yuangong", true);
            link(p, works, "", 10 + i);
        }
    }

    /** FragmentTabs run past its set-up with the contacts tab tapped; answers the tab's fragment. */
    public static OnlineContactsFragment contactsTab(FragmentTabs tabs) {
        // Lets FragmentTabs finish the work it posts after setup before the tab is clicked. The
        // fragment is then searched for among those the manager holds, and the test fails if none
        // is an OnlineContactsFragment.
        idle(600);
        tabs.findViewById(com.telrolia.jsyIM.R.id.rb_contact).performClick();
        idle(100);
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlineContactsFragment) {
                return (OnlineContactsFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    public static FragmentTabs tabs() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(FragmentTabs.class).setup().get();
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock ahead by millis and runs every task that falls due,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What a list shows, in order: names of Person / Department / PersonEntity / GroupEntity / TribeEntity items. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A list with no adapter yields an empty result; items with no name mapping are left out.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            String name = name(a.getItem(i));
            if (name != null) {
                out.add(name);
            }
        }
        return out;
    }

    /** Taps the row whose item has this name (past the fast-double-click guard). */
    public static void tap(AdapterView<?> list, String name) {
        // Matches the first row whose item's name equals the given name, builds a fresh row view
        // for it with no convertView, and fires the item click. If nothing matches, the error
        // lists the rows shown.
        idle(1100);
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(name(a.getItem(i)))) {
                View row = a.getView(i, null, list);
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    /** Taps a view past the fast-double-click guard. */
    public static void click(View v) {
        idle(1100);
        v.performClick();
    }

    private static String name(Object item) {
        // Maps each known item type to the text it is listed by. Anything else gives null, which
        // rows() skips and tap() never matches.
        if (item instanceof Person) {
            return ((Person) item).getName();
        } else if (item instanceof Department) {
            return ((Department) item).getDepartmentName();
        } else if (item instanceof PersonEntity) {
            return ((PersonEntity) item).getName();
        } else if (item instanceof GroupEntity) {
            return ((GroupEntity) item).getName();
        } else if (item instanceof TribeEntity) {
            return ((TribeEntity) item).getGroupName();
        }
        return null;
    }

    /**
     * ContactsFragment in its browsing mode (mGroupCheckBoxHide true), which no screen of the app
     * hosts any more (GroupChatActivity always opens the picker), in a plain activity.
     */
    public static FragmentActivity localTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean("mGroupCheckBoxHide", true);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists before the looper is
        // idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(100);
        return host;
    }

    /** The search screens' AsyncTasks run at once and answer on the main looper, in order. */
    public static void syncTasks() {
        // Swaps the executor used by the paused AsyncTask shadow for one that runs each task on
        // the calling thread. Background work then finishes inside execute, and only the results
        // wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Scrolls a paged list to its end until no more rows come, as a user reading on would. */
    public static void scrollToEnd(AbsListView list) {
        try {
            // Reads the private scroll listener by reflection, since AbsListView offers no getter.
            // Each pass selects the last row, lays the list out at 480 by 800, reports an idle
            // scroll so the listener can ask for more, and idles the looper. Starting count at -1
            // makes the loop run at least once, and it ends when a pass adds no rows; 20, then 40,
            // then 40 stops after the third pass.
            Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
            f.setAccessible(true);
            AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(list);
            for (int count = -1; count != list.getAdapter().getCount(); ) {
                count = list.getAdapter().getCount();
                list.setSelection(count - 1);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                idle(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ListView listOf(Fragment f) {
        // Needs the fragment's view already created.
        return (ListView) f.getView().findViewById(com.telrolia.jsyIM.R.id.lv_list);
    }
}
