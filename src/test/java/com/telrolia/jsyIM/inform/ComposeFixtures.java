package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.OnlinceChoiceActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Seeding and driving for the notice-composing tests: a logged-in account in Fixtures.ORG_ID whose
 * organisation has contacts online (a root department with ME, LI and WANG, a sub-department with
 * ZHAO) and, for the local-database screens, the same people in PersonEntity.
 */
public final class ComposeFixtures {
    public static final String ORG = Fixtures.ORG_ID;
    public static final String ME = Fixtures.PHONE;
    public static final String LI = "13900000001";
    public static final String WANG = "13900000002";
    public static final String ZHAO = "13900000003";
    public static final String[][] PEOPLE = {
            {ME, Fixtures.NAME, "男", "100"}, {LI, "李四", "女", "100"}, {WANG, "王五", "男", "100"}, {ZHAO, "赵六", "男", "101"}};

    private ComposeFixtures() {
    }

    public static void setUp() {
        StandIns.install();
        AVUser user = Fixtures.seedAccount(ME, Fixtures.NAME, ORG);
        Fixtures.loggedIn(user, ORG);
        // The tap guard (ButtonUtils) keeps its last tap across tests: count one on no button.
        ButtonUtils.isFastDoubleClick(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            AVObject root = department("100", "-1", "办公室", "办公室", 3);
            AVObject sub = department("101", "100", "工程科", "办公室-工程科", 1);
            int sort = 0;
            for (String[] p : PEOPLE) {
                person(p, p[3].equals("100") ? root : sub, sort++);
            }
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One more person at the end of 工程科. */
    public static void addToSubDepartment(String userId, String name, String gender) throws AVException {
        AVObject sub = new AVQuery<AVObject>("ContactsDepartment").whereEqualTo("id", "101").find().get(0);
        person(new String[]{userId, name, gender, "101"}, sub, PEOPLE.length);
    }

    private static void person(String[] p, AVObject department, int sort) throws AVException {
        AVObject person = new AVObject("ContactsPerson");
        person.put("orgId", ORG);
        person.put("appId", Fixtures.APP_ID);
        person.put("username", p[0]);
        person.put("phoneNumber", p[0]);
        person.put("name", p[1]);
        person.put("gender", p[2]);
        person.put("pinyinFirst", "");
        person.put("pinyinAll", "");
        person.save();
        AVObject link = new AVObject("ContactsDepartmentPerson");
        link.put("orgId", ORG);
        link.put("appId", Fixtures.APP_ID);
        link.put("departmentId", p[3]);
        link.put("username", p[0]);
        link.put("phoneNumber", p[0]);
        link.put("name", p[1]);
        link.put("duties", "科员");
        link.put("sort", sort);
        link.put("contactsPerson", person);
        link.put("contactsDepartment", department);
        link.save();
    }

    private static AVObject department(String id, String parentId, String name, String path, int total) throws AVException {
        AVObject dept = new AVObject("ContactsDepartment");
        dept.put("orgId", ORG);
        dept.put("appId", Fixtures.APP_ID);
        dept.put("id", id);
        dept.put("parentId", parentId);
        dept.put("departmentName", name);
        dept.put("departmentPath", path);
        dept.put("personTotal", total);
        dept.put("sort", 0);
        dept.save();
        return dept;
    }

    /** What the tabs load at their start: the user's own contacts entry (sender details, send permission). */
    public static void loadMine() {
        ImHelper.getInstance().getMySelfAvObject(RuntimeEnvironment.getApplication(), ME, ORG, "");
        idle();
    }

    /** Sets key in the organisation's OrgConfig "config", as the server holds it. */
    public static void orgConfig(String key, Object value) throws Exception {
        AVObject row = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", ORG).find().get(0);
        row.put("config", row.getJSONObject("config").put(key, value));
        row.save();
    }

    /** The people in the local contacts tables, and one local group of the given members. */
    public static String localGroup(String name, String... members) {
        for (String[] p : PEOPLE) {
            PersonEntity person = new PersonEntity();
            person.setUsername(p[0]);
            person.setName(p[1]);
            person.setSex(p[2]);
            person.setPosts("");
            person.setOrg_id(ORG);
            person.setGroup_id(p[3]);
            person.save();
        }
        TribeEntity tribe = new TribeEntity();
        tribe.setGroupId("g-" + name);
        tribe.setAppId(Fixtures.APP_ID);
        tribe.setGroupName(name);
        tribe.setGroupType("notice");
        tribe.setMemberTotal(members.length);
        tribe.setUsername(ME);
        tribe.setOrgId(ORG);
        tribe.setCreatedAt(System.currentTimeMillis());
        tribe.save();
        for (String m : members) {
            MemberEntity member = new MemberEntity();
            member.setUsername(m);
            member.setGroupId(tribe.getGroupId());
            member.setOrgId(ORG);
            member.setOwnerId(ME);
            member.save();
        }
        return tribe.getGroupId();
    }

    /** A notice group of ME (UserGroup with member2 listing the members). */
    public static AVObject onlineGroup(String name, String... members) {
        List<Object> users = new ArrayList<>();
        for (String m : members) {
            Map<String, Object> u = new HashMap<>();
            u.put("departmentId", "100");
            u.put("name", m);
            u.put("realName", nameOf(m));
            u.put("phoneNumber", m);
            u.put("username", m);
            u.put("gender", "男");
            u.put("departmentPath", "办公室");
            users.add(u);
        }
        Map<String, Object> member2 = new HashMap<>();
        member2.put("users", users);
        member2.put("departments", new ArrayList<>());
        AVObject g = new AVObject("UserGroup");
        g.put("orgId", ORG);
        g.put("appId", Fixtures.APP_ID);
        g.put("username", ME);
        g.put("groupName", name);
        g.put("groupType", "notice");
        g.put("memberTotal", members.length);
        g.put("member2", member2);
        try {
            g.save();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
        return g;
    }

    public static String nameOf(String username) {
        for (String[] p : PEOPLE) {
            if (p[0].equals(username)) {
                return p[1];
            }
        }
        return null;
    }

    public static List<AVObject> rows(String className) {
        try {
            return new AVQuery<AVObject>(className).find();
        } catch (AVException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The notices tab after a login, and its "send" entry tapped: the composer it opens. */
    public static SendNotificationActivity openComposer() {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        // past the tabs' delayed start (splash, first tab)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // drop what the tabs started on their own
        }
        View send = tabs.findViewById(R.id.inform_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), intent.getComponent().getClassName());
        return build(SendNotificationActivity.class, intent);
    }

    /** Taps a view of an adapter cell after a second, so the app's double-tap guard lets it through. */
    public static void tapTile(AdapterView<?> grid, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell(grid, position).findViewById(viewId).performClick();
        idle();
    }

    /** Taps the list row whose item is the Person with this userId. */
    public static void tapPerson(AdapterView<?> list, String userId) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Person && userId.equals(((Person) item).getUserId())) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row for " + userId);
    }

    /** Ticks the check box of the list row whose item is the Department with this name. */
    public static void checkDepartment(AdapterView<?> list, String name) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Department && name.equals(((Department) item).getDepartmentName())) {
                cell(list, i).findViewById(R.id.people_choice).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * The composer's "+" tile, then "选择联系人" in OnlineSendGroupActivity: the contacts picker
     * (OnlinceChoiceActivity) with these people (by userId) and departments (by name) ticked,
     * confirmed back to the composer.
     */
    public static void pickPeople(SendNotificationActivity composer, String... userIds) {
        pickIn(composer, contacts -> {
            ListView people = contacts.findViewById(R.id.lv_list);
            for (String userId : userIds) {
                if (nameOf(userId) != null) {
                    tapPerson(people, userId);
                } else {
                    checkDepartment(people, userId);
                }
            }
        });
    }

    /** As pickPeople, with picking done by the caller in the contacts picker before it is confirmed. */
    public static void pickIn(SendNotificationActivity composer, Consumer<OnlinceChoiceActivity> picking) {
        GridView grid = composer.findViewById(R.id.addsendinfo);
        tapTile(grid, grid.getAdapter().getCount() == 1 ? 0 : grid.getAdapter().getCount() - 2, R.id.tribe_plus);
        ShadowActivity.IntentForResult add = started(composer, OnlineSendGroupActivity.class);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, add.intent);
        tapRow((ListView) groups.findViewById(R.id.lv_list), 0);
        ShadowActivity.IntentForResult pick = started(groups, OnlinceChoiceActivity.class);
        OnlinceChoiceActivity contacts = build(OnlinceChoiceActivity.class, pick.intent);
        picking.accept(contacts);
        contacts.findViewById(R.id.btn_confirm).performClick();
        returnTo(groups, pick, contacts);
        returnTo(composer, add, groups);
    }

    /** The group list (OnlineGroupActivity) and its first group opened (OnlineTribeActivity). */
    public static OnlineTribeActivity openOnlineGroup() {
        OnlineGroupActivity list = build(OnlineGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), OnlineGroupActivity.class));
        tapRow((ListView) list.findViewById(R.id.lv_list), 0);
        return build(OnlineTribeActivity.class, started(list, OnlineTribeActivity.class).intent);
    }

    /** A small PNG in the app's cache folder. */
    public static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The image tile's "选择图片" and the picker (request 66) answering with the path. */
    public static void addPickedImage(SendNotificationActivity composer, String path) {
        GridView images = composer.findViewById(R.id.addimagegrid);
        cell(images, images.getAdapter().getCount() - 1).findViewById(R.id.addimageline).performClick();
        dialog().findViewById(R.id.textview2).performClick();
        ShadowActivity.IntentForResult pick = started(composer, ImageSelectorActivity.class);
        assertEquals(ImageSelectorActivity.REQUEST_IMAGE, pick.requestCode);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(path);
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(ImageSelectorActivity.REQUEST_OUTPUT, chosen));
        idle();
    }

    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
        idle();
        return activity;
    }

    /** A copy made through a Parcel, as the system hands intents between activities. */
    public static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The request the activity started last, checked to be for the given screen. */
    public static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", request);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Hands the finished child's result to the parent, as the system does. */
    public static void returnTo(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
        idle();
    }

    /** The view of one cell of an adapter view, made by its adapter. */
    public static View cell(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        return adapter.getView(position, null, (ViewGroup) list);
    }

    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog (AlertDialog or AlerDialogTxl; "" for another kind). */
    public static String dialogText() {
        Dialog d = dialog();
        TextView msg = d.findViewById(R.id.txt_msg);
        if (msg == null) {
            msg = d.findViewById(R.id.txt_msg1);
        }
        return msg == null ? "" : msg.getText().toString();
    }

    /** Taps the positive or negative button of the latest AlertDialog. */
    public static void answer(boolean positive) {
        dialog().findViewById(positive ? R.id.btn_pos : R.id.btn_neg).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    public static void idleUntil(Condition condition) {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.holds());
    }

    public interface Condition {
        boolean holds();
    }
}
