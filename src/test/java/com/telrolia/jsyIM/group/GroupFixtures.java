/*
 * Builds the shared state for the group tests in a fixed order: StandIns.install(), then one
 * account seeded and logged in, then one department holding the four PEOPLE, written both as
 * online rows and as local table rows, along with the preferences a finished sync leaves. Further
 * helpers add groups online or locally when a test asks and read stored rows back, and others
 * drive list rows and the main looper. A checked AVException from a save or query is rethrown as
 * IllegalStateException, so tests need no throws clause for it.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Seeding for the group tests: a logged-in account in Fixtures.ORG_ID, the organisation's contacts
 * online (ContactsDepartment / ContactsPerson / ContactsDepartmentPerson) and in the local tables
 * (GroupEntity / PersonEntity, as a finished sync leaves them), and groups of both kinds.
 */
public final class GroupFixtures {
    /**
     * The account is the first entry of PEOPLE, so it is a member of the department too.
     */
    public static final String ME = Fixtures.PHONE;
    public static final String LI = "13900000001";
    public static final String WANG = "13900000002";
    public static final String ZHAO = "13900000003";
    public static final String DEPT = "100";
    public static final String DEPT_NAME = "办公室";
    /**
     * Each entry is username, name and gender; online, the username also serves as the phone
     * number.
     */
    private static final String[][] PEOPLE = {
            {ME, Fixtures.NAME, "男"}, {LI, "李四", "女"}, {WANG, "王五", "男"}, {ZHAO, "赵六", "男"}};

    private GroupFixtures() {
    }

    /** Empty store, the account seeded and logged in, contacts online and local. */
    public static AVUser setUp() {
        StandIns.install();
        AVUser user = Fixtures.seedAccount(ME, Fixtures.NAME, Fixtures.ORG_ID);
        Fixtures.loggedIn(user, Fixtures.ORG_ID);
        try {
            seedOnlineContacts();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        seedLocalContacts();
        return user;
    }

    private static void seedOnlineContacts() throws AVException {
        AVObject dept = new AVObject("ContactsDepartment");
        dept.put("orgId", Fixtures.ORG_ID);
        dept.put("appId", Fixtures.APP_ID);
        dept.put("id", DEPT);
        // parentId "-1" makes this a top-level department, matching the parent of the local row.
        dept.put("parentId", "-1");
        dept.put("departmentName", DEPT_NAME);
        dept.put("departmentPath", DEPT_NAME);
        // personTotal is 4, one per entry of PEOPLE.
        dept.put("personTotal", PEOPLE.length);
        dept.put("sort", 0);
        // Saved before the loop, so each link below points at a department that is already saved.
        dept.save();
        int sort = 0;
        for (String[] p : PEOPLE) {
            AVObject person = new AVObject("ContactsPerson");
            person.put("orgId", Fixtures.ORG_ID);
            person.put("appId", Fixtures.APP_ID);
            person.put("username", p[0]);
            person.put("phoneNumber", p[0]);
            person.put("name", p[1]);
            person.put("gender", p[2]);
            person.put("pinyinFirst", "");
            person.put("pinyinAll", "");
            person.put("showPhoneNumber", true);
            // Each person is saved before the link that points at it; the link sorts run 0 to 3 in
            // PEOPLE's order.
            person.save();
            AVObject link = new AVObject("ContactsDepartmentPerson");
            link.put("orgId", Fixtures.ORG_ID);
            link.put("appId", Fixtures.APP_ID);
            link.put("departmentId", DEPT);
            link.put("username", p[0]);
            link.put("phoneNumber", p[0]);
            link.put("name", p[1]);
            link.put("duties", "");
            link.put("sort", sort++);
            link.put("contactsPerson", person);
            link.put("contactsDepartment", dept);
            link.save();
        }
    }

    private static void seedLocalContacts() {
        GroupEntity group = new GroupEntity();
        group.setId(DEPT);
        group.setOrganization_id(Fixtures.ORG_ID);
        group.setParentid("-1");
        group.setName(DEPT_NAME);
        group.setSort(0);
        // The head count is stored as a string, "4" here.
        group.setNumber(String.valueOf(PEOPLE.length));
        group.save();
        int sort = 0;
        for (String[] p : PEOPLE) {
            PersonEntity person = new PersonEntity();
            person.setUsername(p[0]);
            person.setName(p[1]);
            person.setSex(p[2]);
            person.setPosts("");
            person.setOrg_id(Fixtures.ORG_ID);
            person.setGroup_id(DEPT);
            // Local sort numbers match the online link sorts, 0 to 3.
            person.setSort(sort++);
            person.save();
        }
        // What a finished contacts sync leaves behind.
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(context());
        prefs.setValue("showprogress", false);
        prefs.setValue("OrgConfig_" + Fixtures.ORG_ID + "_TXL", "TXL1");
        prefs.setValue("updateContacts_" + Fixtures.ORG_ID + "_PersonTime", "2024-01-01 00:00:00");
    }

    /** An online group (UserGroup with member2) of the given users, as BaseLeanCloudTribe saves them. */
    public static AVObject onlineGroup(String owner, String orgId, String appId, String name, String... members) {
        List<Object> users = new ArrayList<>();
        for (String m : members) {
            Map<String, Object> u = new HashMap<>();
            u.put("departmentId", DEPT);
            u.put("name", m);
            u.put("phoneNumber", m);
            u.put("username", m);
            u.put("gender", "男");
            u.put("departmentPath", DEPT_NAME);
            // The channel joins the username and the app id with an underscore, for example
            // 13900000001_ followed by the app id.
            u.put("channel", m + "_" + appId);
            // realName comes from PEOPLE, or is null for a username that is not listed there.
            u.put("realName", nameOf(m));
            users.add(u);
        }
        Map<String, Object> member2 = new HashMap<>();
        member2.put("users", users);
        // The departments list is empty, so the members are all single users.
        member2.put("departments", new ArrayList<>());
        AVObject g = new AVObject("UserGroup");
        g.put("orgId", orgId);
        g.put("orgName", Fixtures.orgName(orgId));
        g.put("appId", appId);
        g.put("appName", "示例应用");
        g.put("username", owner);
        g.put("groupName", name);
        g.put("groupType", "notice");
        g.put("isComplete", true);
        g.put("member2", member2);
        try {
            g.save();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        return g;
    }

    /** A local group as TribeActivity leaves it: UserGroup online, TribeEntity and MemberEntity rows here. */
    public static String localGroup(String name, long createdAt, String... members) {
        // Saved first, so its objectId can tie the TribeEntity and MemberEntity rows to it.
        AVObject g = new AVObject("UserGroup");
        g.put("orgId", Fixtures.ORG_ID);
        g.put("appId", Fixtures.APP_ID);
        g.put("username", ME);
        g.put("groupName", name);
        g.put("groupType", "notice");
        try {
            g.save();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        TribeEntity t = new TribeEntity();
        t.setGroupId(g.getObjectId());
        t.setAppId(Fixtures.APP_ID);
        t.setGroupName(name);
        t.setGroupType("notice");
        // memberTotal counts only the listed members; the owner is set as username and ownerId and
        // gets no member row unless it is listed.
        t.setMemberTotal(members.length);
        t.setUsername(ME);
        t.setOrgId(Fixtures.ORG_ID);
        t.setCreatedAt(createdAt);
        t.save();
        for (String m : members) {
            MemberEntity e = new MemberEntity();
            e.setUsername(m);
            e.setGroupId(g.getObjectId());
            e.setOrgId(Fixtures.ORG_ID);
            e.setOwnerId(ME);
            e.save();
        }
        return g.getObjectId();
    }

    public static String nameOf(String username) {
        // Linear search over PEOPLE; returns null for an unknown username.
        for (String[] p : PEOPLE) {
            if (p[0].equals(username)) {
                return p[1];
            }
        }
        return null;
    }

    public static List<AVObject> rows(String className, String key, Object value) {
        try {
            // Matches on one key only, across all organisations and apps.
            return new AVQuery<AVObject>(className).whereEqualTo(key, value).find();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the list row whose adapter item satisfies the test (positions count headers). */
    public static void tapRow(AdapterView<?> list, RowTest test) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are null are skipped; the first match is clicked with its position and
            // id, and the looper is then idled so the work the click posts runs.
            if (item != null && test.matches(item)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The shown row view of a list position (laid out by the list, or made by its adapter). */
    public static View row(AdapterView<?> list, int position) {
        // Child views are indexed from the first visible position; a position that is not laid out
        // falls back to a newly made adapter view.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : list.getAdapter().getView(position, null, list);
    }

    public interface RowTest {
        boolean matches(Object item);
    }

    public static void idle() {
        // Runs the tasks that are due now without moving the looper's clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass (ButtonUtils' guard against double taps reads the wall clock), then runs what is due. */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
