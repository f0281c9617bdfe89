/*
 * Exercises the online contacts screens against the seeded organisation. It covers the tab's root
 * listing, drilling into departments, reloading when the tab returns, what a contactsQueryRange
 * role lets the user see, and the person detail with its call and SMS actions. Each test takes the
 * seeded account from setUp, logs in itself, builds FragmentTabs and reaches the tab through
 * ContactsSeed.contactsTab. Screens started from the tab are caught as intents on the shadow
 * activity, then built with Robolectric from those intents.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.click;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.listOf;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.rows;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineContactsTest {
    private AVUser user;

    @Before
    public void setUp() {
        // Only seeds here; each test logs in itself, so the role tests can add their role before
        // the login.
        user = ContactsSeed.account();
    }

    /** The tab: the root's people and departments by sort, its head count; a department drills down and back. */
    @Test
    public void tabListsTheRootAndADepartmentOpensItsPeopleAndSubDepartments() {
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        OnlineContactsFragment tab = ContactsSeed.contactsTab(tabs);
        ListView list = listOf(tab);
        // CHEN is linked to the root with sort 0 and comes before the departments, whose sorts put
        // WORKS before OFFICE. The footer shows the root's personTotal of 6.
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(list));
        assertEquals("共6人", footer(tab.getView()));

        tap(list, "办公室");
        // Tapping a department starts a new activity rather than drilling in place. The intent
        // carries the department id, its personTotal and the "2" of TXL2.
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OnlineContactsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ContactsSeed.OFFICE, open.getStringExtra("id"));
        assertEquals(3, open.getIntExtra("personTotal", 0));
        assertEquals("2", open.getStringExtra("txlrelease"));

        OnlineContactsActivity office = Robolectric.buildActivity(OnlineContactsActivity.class, open).setup().get();
        idle(100);
        ListView sub = office.findViewById(R.id.lv_list);
        // WANG (sort 1) comes before LI (sort 2), followed by the sub-department WRITING.
        assertEquals(Arrays.asList("王五", "李四", "文书科"), rows(sub));
        assertEquals("办公室", ((TextView) office.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals("共3人", footer(office.getWindow().getDecorView()));

        // Inside the department screen a sub-department opens in the same list, with the title and
        // footer switched to it. Back first returns to OFFICE, and only a second back finishes the
        // activity.
        tap(sub, "文书科");
        idle(100);
        assertEquals(Arrays.asList("钱七"), rows(sub));
        assertEquals("文书科", ((TextView) office.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals("共1人", footer(office.getWindow().getDecorView()));

        click(office.findViewById(R.id.title_back));
        idle(100);
        assertEquals(Arrays.asList("王五", "李四", "文书科"), rows(sub));
        assertEquals("办公室", ((TextView) office.findViewById(R.id.title_self_title)).getText().toString());
        click(office.findViewById(R.id.title_back));
        assertTrue(office.isFinishing());
    }

    /** The tab reloads when it shows again: a name changed meanwhile is listed. */
    @Test
    public void tabShownAgainListsWhatChangedMeanwhile() throws Exception {
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        OnlineContactsFragment tab = ContactsSeed.contactsTab(tabs);
        click(tabs.findViewById(R.id.rb_me));
        idle(100);
        // Only the ContactsPerson2 row is renamed; the root link keeps the name copied at seeding.
        // The new name can appear only if the tab reads the person again when it is shown.
        AVObject chen = new AVQuery<AVObject>("ContactsPerson2").whereEqualTo("loginName", ContactsSeed.CHEN).find().get(0);
        chen.put("name", "陈书记");
        chen.save();
        click(tabs.findViewById(R.id.rb_contact));
        idle(100);
        assertEquals(Arrays.asList("陈书记", "工程部", "办公室"), rows(listOf(tab)));
    }

    /** A new start shows the saved rows at once; the user can scroll them while the refresh comes in. */
    @Test
    public void savedRowsCanBeScrolledWhileTheRefreshComesIn() {
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        ContactsSeed.contactsTab(ContactsSeed.tabs()); // saves the rows and their version
        // The second FragmentTabs starts from the saved rows. The tab is clicked with no idle
        // after it, so its work runs only as the loop below steps the looper one task at a time.
        FragmentTabs tabs = ContactsSeed.tabs();
        idle(600);
        tabs.findViewById(R.id.rb_contact).performClick();
        ListView list = null;
        for (int i = 0; i < 20; i++) { // a message at a time, with a short list scrolled between them
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                // Keeps the last list found, since the fragment's view may not exist yet in the
                // early steps.
                list = f instanceof OnlineContactsFragment && f.getView() != null ? listOf(f) : list;
            }
            if (list != null) {
                // Lays the list out small, 480 by 120, and scrolls it down and back between
                // messages, the way a user would while the refresh arrives.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 120);
                list.scrollListBy(40);
                list.scrollListBy(-40);
            }
        }
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(list));
    }

    /** Special range: only the granted departments, merged to their tops, counted by their totals. */
    @Test
    public void roleWithSpecificDepartmentsShowsOnlyThose() throws Exception {
        // WRITING lies under OFFICE, so the three grants show as two tops. The footer adds the
        // tops' totals, 3 + 3 = 6, without counting WRITING's 1 again.
        ContactsSeed.role(user, "specificDepartment", ContactsSeed.WRITING, ContactsSeed.OFFICE, ContactsSeed.WORKS);
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        OnlineContactsFragment tab = ContactsSeed.contactsTab(tabs);
        // Sorted because only which tops appear is checked, not their order.
        assertEquals(Arrays.asList("办公室", "工程部"), sorted(rows(listOf(tab))));
        assertEquals("共6人", footer(tab.getView()));

        tap(listOf(tab), "工程部");
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ContactsSeed.WORKS, open.getStringExtra("id"));
    }

    /** Own-and-subordinate range: the departments the user belongs to. */
    @Test
    public void roleWithOwnAndSubordinateDepartmentsShowsTheUsersDepartment() throws Exception {
        // No department ids are granted here, so the range comes from the user's own memberships.
        // ME is linked only in WORKS, whose total is 3.
        ContactsSeed.role(user, "departmentAndSubordinateDepartments");
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        OnlineContactsFragment tab = ContactsSeed.contactsTab(ContactsSeed.tabs());
        assertEquals(Arrays.asList("工程部"), rows(listOf(tab)));
        assertEquals("共3人", footer(tab.getView()));
    }

    /** A role granting all: the whole root, as without permission control. */
    @Test
    public void roleWithAllShowsTheWholeRoot() throws Exception {
        // Permission control is on, yet the listing matches the unrestricted root.
        ContactsSeed.role(user, "all");
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        OnlineContactsFragment tab = ContactsSeed.contactsTab(ContactsSeed.tabs());
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(listOf(tab)));
    }

    /** Detail from a row: name, every membership with its duties, phone, and call and SMS intents. */
    @Test
    public void personDetailShowsDepartmentsAndPhoneWithCallAndSms() {
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        OnlineContactsFragment tab = ContactsSeed.contactsTab(tabs);
        tap(listOf(tab), "工程部");
        OnlineContactsActivity works = Robolectric.buildActivity(OnlineContactsActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        idle(100);
        tap((ListView) works.findViewById(R.id.lv_list), "李四");
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(OnlineContactsDetailActivity.class.getName(), open.getComponent().getClassName());

        // Granted before the detail screen is built, so the permission is already held when the
        // phone row is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        OnlineContactsDetailActivity detail = Robolectric.buildActivity(OnlineContactsDetailActivity.class, open).setup().get();
        idle(100);
        assertEquals("李四", text(detail, R.id.detail_myname));
        assertEquals(ContactsSeed.LI, text(detail, R.id.detail_myphone));
        ListView memberships = detail.findViewById(R.id.detail_mylistview);
        // Both of LI's links are listed, the OFFICE one first.
        assertEquals(2, memberships.getAdapter().getCount());
        assertEquals("示例机构-办公室", ((Person) memberships.getAdapter().getItem(0)).getDepartmentPath());
        assertEquals("主任", ((Person) memberships.getAdapter().getItem(0)).getDuties());
        assertEquals("顾问", ((Person) memberships.getAdapter().getItem(1)).getDuties());

        click(detail.findViewById(R.id.rela_phone));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + ContactsSeed.LI), call.getData());
        click(detail.findViewById(R.id.rela_sms));
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + ContactsSeed.LI), sms.getData());
    }

    /** showPhoneNumber false: the number is masked and call and SMS are off. */
    @Test
    public void hiddenNumberIsMaskedAndCannotBeCalled() {
        Fixtures.loggedIn(user, ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        tap(listOf(ContactsSeed.contactsTab(tabs)), "办公室");
        OnlineContactsActivity office = Robolectric.buildActivity(OnlineContactsActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        idle(100);
        tap((ListView) office.findViewById(R.id.lv_list), "王五");
        OnlineContactsDetailActivity detail = Robolectric.buildActivity(OnlineContactsDetailActivity.class,
                shadowOf(office).getNextStartedActivity()).setup().get();
        idle(100);
        // WANG's 13900000003 keeps its first three and last three digits, with the five between
        // masked.
        assertEquals("139*****003", text(detail, R.id.detail_myphone));
        assertFalse(detail.findViewById(R.id.rela_phone).isEnabled());
        assertFalse(detail.findViewById(R.id.rela_sms).isEnabled());
    }

    private static java.util.List<String> sorted(java.util.List<String> l) {
        // Sorts the given list in place and returns that same list.
        java.util.Collections.sort(l);
        return l;
    }

    private static String footer(android.view.View root) {
        // Reads the footer text under any root view: the tab passes its own view, and the
        // activities pass their decor view.
        return ((TextView) root.findViewById(R.id.footer)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
