/*
 * Exercises the local contacts tree, which reads the local tables that ContactsSeed.download
 * fills, in two roles: a member picker started for a result, and a browsing tab that opens person
 * details and search. Each test logs in a seeded account, downloads or seeds contacts, and then
 * drives rows with ContactsSeed's tap, click and rows helpers. The tests check the confirm
 * button's count, the titles and the usernametribe list that comes back. The retry test instead
 * runs MyIntentService by hand and polls the main looper, with short real sleeps, until the
 * download's result shows. localPerson writes rows straight into the local person table to build
 * cross-organisation and incomplete cases.
 */
package com.telrolia.jsyIM.contacts2;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.click;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.rows;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.onlinecontacts.ContactsSeed;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekContactsActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalContactsTest {

    @Before
    public void setUp() {
        ContactsSeed.syncTasks();
    }

    /** The picker as a caller adding members starts it: the presets (here the user) locked, picks returned. */
    private static GroupChatActivity picker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class);
        intent.putExtra("istribeoradd", true);
        intent.putExtra("startactivityforresult", true);
        intent.putExtra("tribeid", "");
        // As an ArrayList this goes into the intent as a Serializable extra; its one entry is the
        // account's own username.
        intent.putExtra("username", new ArrayList<>(Arrays.asList(ContactsSeed.ME)));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        // Lets work that the activity posted during creation run before any test reads the tree.
        idle(100);
        return chat;
    }

    /** The tree from the local tables; a person, a whole department by its box; the picks as the result. */
    @Test
    public void browsesTheTreeAndReturnsThePicks() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        GroupChatActivity chat = picker();
        ListView tree = chat.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(tree));
        assertEquals("共6人", text(chat, R.id.footer));

        // Opening a department replaces the rows with its people and shows its name as the title;
        // the back button returns to the root rows.
        tap(tree, "工程部");
        assertEquals(Arrays.asList(Fixtures.NAME, "李四", "赵六"), rows(tree));
        assertEquals("工程部", text(chat, R.id.title_self_title));
        tap(tree, "李四");
        assertEquals("确定(1)", text(chat, R.id.btn_confirm));
        click(chat.findViewById(R.id.title_back));
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(tree));

        box(tree, "办公室").performClick();
        idle(100);
        // The count is 3, not 1 plus 3: the person picked inside the engineering department also
        // belongs to this department, so the box adds only the other two, and the result lists
        // that person once.
        assertEquals("确定(3)", text(chat, R.id.btn_confirm));
        click(chat.findViewById(R.id.btn_confirm));
        assertTrue(chat.isFinishing());
        // Result code 1, with the picks under usernametribe; the next check compares an ordered
        // list, so the order the picks come back in is part of the expectation.
        assertEquals(1, shadowOf(chat).getResultCode());
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(Arrays.asList(ContactsSeed.LI, ContactsSeed.QIAN, ContactsSeed.WANG),
                new ArrayList<>((Collection<?>) result.getSerializableExtra("usernametribe")));
    }

    /** A department's box picks only this organisation's people, where another organisation's copy uses the same ids. */
    @Test
    public void departmentBoxLeavesOutOtherOrganisationsPeople() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        // These two rows use this test's department ids but another organisation id; the box must
        // still pick only this organisation's three people.
        localPerson("jg-other", ContactsSeed.OFFICE, "13600000001", "外单位", "13600000001", "1");
        localPerson("jg-other", ContactsSeed.WRITING, "13600000002", "外单位二", "13600000002", "1");
        GroupChatActivity chat = picker();
        ListView tree = chat.findViewById(R.id.lv_list);
        box(tree, "办公室").performClick();
        idle(100);
        assertEquals("确定(3)", text(chat, R.id.btn_confirm));
        click(chat.findViewById(R.id.btn_confirm));
        // Compared as sets, so only which usernames come back matters, not their order.
        assertEquals(new HashSet<>(Arrays.asList(ContactsSeed.LI, ContactsSeed.QIAN, ContactsSeed.WANG)),
                new HashSet<>((Collection<?>) shadowOf(chat).getResultIntent().getSerializableExtra("usernametribe")));
    }

    /** A person picked in the search screen comes back into the tree's selection. */
    @Test
    public void searchPicksComeBackToThePicker() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        GroupChatActivity chat = picker();
        ListView tree = chat.findViewById(R.id.lv_list);
        // In picker mode a tap on a person selects them, and the search screen then shows that
        // selection as its starting count.
        tap(tree, "陈主任");
        chat.findViewById(R.id.seeklayout).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(SeekContactsActivity.class.getName(), open.getComponent().getClassName());

        // The search screen is built from the exact intent the picker started, so the selection
        // the picker put into it carries over.
        SeekContactsActivity seek = Robolectric.buildActivity(SeekContactsActivity.class, open).setup().get();
        assertEquals("确定(1)", text(seek, R.id.btn_confirm));
        ((EditText) seek.findViewById(R.id.seekcontent)).setText("zl");
        idle(100);
        ListView hits = seek.findViewById(R.id.linkmanlist);
        assertEquals(Arrays.asList("赵六"), rows(hits));
        // The click goes to the row's itemforcustom view on a newly made adapter view, not to the
        // list item, and a pick there finishes the search screen.
        hits.getAdapter().getView(0, null, hits).findViewById(R.id.itemforcustom).performClick();
        assertTrue(seek.isFinishing());
        // The test feeds no result back to the picker; after this idle the picker holds the new
        // pick as well, giving two.
        idle(100);

        assertEquals("确定(2)", text(chat, R.id.btn_confirm));
        click(chat.findViewById(R.id.btn_confirm));
        assertEquals(Arrays.asList(ContactsSeed.CHEN, ContactsSeed.ZHAO),
                new ArrayList<>((Collection<?>) shadowOf(chat).getResultIntent().getSerializableExtra("usernametribe")));
    }

    /** A download that found nothing shows the retry panel; a tap downloads again and shows the tree. */
    @Test
    public void retryPanelDownloadsAgain() {
        // This account has no contacts online, so the first download finds nothing.
        Fixtures.loggedIn(ContactsSeed.accountWithoutContacts(), ContactsSeed.ORG);
        GroupChatActivity chat = picker();
        View retry = chat.findViewById(R.id.rly_network_error);
        // Robolectric records started services without running them, so the test creates the
        // service and runs a start command itself.
        Robolectric.buildService(MyIntentService.class).create().startCommand(0, 1);
        // Polls up to 200 rounds of a 10 ms real sleep plus 10 ms of looper time until the retry
        // panel shows; the real sleep lets work outside the main looper progress.
        for (int i = 0; i < 200 && retry.getVisibility() != View.VISIBLE; i++) {
            sleep();
            idle(10);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Contacts are seeded only now, so the second download, which the tap starts, finds them.
        ContactsSeed.contacts();
        retry.performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyIntentService.class, service).create().startCommand(0, 1);
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(chat);
        // The download counts as done once the OrgConfig_<org>_TXL preference is no longer empty;
        // up to 300 polling rounds wait for it.
        for (int i = 0; i < 300 && prefs.getString("OrgConfig_" + ContactsSeed.ORG + "_TXL", "").isEmpty(); i++) {
            sleep();
            idle(10);
        }
        idle(100);
        assertEquals(View.GONE, retry.getVisibility());
        ListView tree = chat.findViewById(R.id.lv_list);
        assertEquals(View.VISIBLE, tree.getVisibility());
        // After this download the root shows a single row for the organisation, and tapping it
        // reaches the same three rows that the other tests see at the root.
        assertEquals(Arrays.asList("示例机构"), rows(tree));
        tap(tree, "示例机构");
        assertEquals(Arrays.asList("陈主任", "工程部", "办公室"), rows(tree));
    }

    /** Browsing (no picker): a person opens the detail, with every membership, call and SMS. */
    @Test
    public void detailShowsMembershipsWithCallAndSms() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        // In browsing mode a tap on a person starts the detail screen instead of selecting them.
        FragmentActivity host = ContactsSeed.localTab();
        ListView tree = host.findViewById(R.id.lv_list);
        tap(tree, "办公室");
        tap(tree, "李四");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), open.getComponent().getClassName());

        // CALL_PHONE is granted before the detail screen is built and the phone row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class, open).setup().get();
        assertEquals("李四", text(detail, R.id.detail_myname));
        assertEquals(ContactsSeed.LI, text(detail, R.id.detail_myphone));
        ListView memberships = detail.findViewById(R.id.detail_mylistview);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < memberships.getAdapter().getCount(); i++) {
            View row = memberships.getAdapter().getView(i, null, memberships);
            paths.add(((TextView) row.findViewById(R.id.detail_listview_organization_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.detail_listview_organization_detail)).getText());
        }
        // Sorted because the test fixes the set of memberships, not the adapter's order; each
        // entry is the organisation path, a space, then the duty.
        java.util.Collections.sort(paths);
        assertEquals(Arrays.asList("示例机构/办公室 主任", "示例机构/工程部 顾问"), paths);

        detail.findViewById(R.id.rela_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + ContactsSeed.LI), call.getData());
        detail.findViewById(R.id.rela_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + ContactsSeed.LI), sms.getData());

        // The tree is still at the office level, so this person is tapped there. Their number is
        // not meant to be shown, so the detail masks it, keeping three characters before and three
        // after five stars, and disables the phone row.
        tap(tree, "王五");
        ContactsDetailActivity hidden = Robolectric.buildActivity(ContactsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("139*****003", text(hidden, R.id.detail_myphone));
        assertFalse(hidden.findViewById(R.id.rela_phone).isEnabled());
    }

    /** The detail of someone with no row here closes; a short hidden number and a department missing here show nothing. */
    @Test
    public void detailCopesWithIncompleteLocalRows() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        // A person in department 999, which has no local row, with a seven-digit number and the
        // show flag set to "0".
        localPerson(ContactsSeed.ORG, "999", "13600000003", "孙八", "5551234", "0");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class);
        // A username with no local row makes the detail screen finish during set-up.
        open.putExtra("USERNAME", "13600000009");
        assertTrue(Robolectric.buildActivity(ContactsDetailActivity.class, open).setup().get().isFinishing());

        // The same intent is reused; putExtra replaces the earlier USERNAME value.
        open.putExtra("USERNAME", "13600000003");
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class, open).setup().get();
        assertEquals("孙八", text(detail, R.id.detail_myname));
        // The hidden short number shows as empty rather than masked, and the missing department
        // leaves the membership's organisation name empty.
        assertEquals("", text(detail, R.id.detail_myphone));
        ListView memberships = detail.findViewById(R.id.detail_mylistview);
        View row = memberships.getAdapter().getView(0, null, memberships);
        assertEquals("", ((TextView) row.findViewById(R.id.detail_listview_organization_name)).getText().toString());
    }

    /** Browsing: the search bar opens the local search from the current level. */
    @Test
    public void browsingSearchBarOpensTheLocalSearch() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.download();
        FragmentActivity host = ContactsSeed.localTab();
        host.findViewById(R.id.seeklayout).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SeekActivity.class.getName(), open.getComponent().getClassName());
        // At the root level the search receives the root's id as rootparentid.
        assertEquals(ContactsSeed.ROOT, open.getStringExtra("rootparentid"));
    }

    /** A row of the local contacts table, as the download writes one. */
    private static void localPerson(String orgId, String groupId, String username, String name, String phone, String showPhone) {
        // The phone number is stored apart from the username, and the show flag is a string, "1"
        // or "0".
        PersonEntity p = new PersonEntity();
        p.setUsername(username);
        p.setName(name);
        p.setSex("男");
        p.setOrg_id(orgId);
        p.setGroup_id(groupId);
        p.setPhonenumber(phone);
        p.setShowphonenumber(showPhone);
        p.save();
    }

    /** The check box of the row with this name. */
    private static View box(ListView list, String name) {
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            // Rows are matched by their adapter item's name; the check box is taken from a newly
            // made row view for that position, not from a row laid out on screen.
            if (item != null && rows(list).contains(name) && name.equals(nameOf(item))) {
                return a.getView(i, null, list).findViewById(R.id.people_choice);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String nameOf(Object item) {
        // Only department and person items have names; any other item gives null and matches no
        // row.
        if (item instanceof com.telrolia.jsyIM.entitys.GroupEntity) {
            return ((com.telrolia.jsyIM.entitys.GroupEntity) item).getName();
        }
        if (item instanceof com.telrolia.jsyIM.entitys.PersonEntity) {
            return ((com.telrolia.jsyIM.entitys.PersonEntity) item).getName();
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void sleep() {
        try {
            // This is real time, unlike idle, which moves only the looper's virtual clock; an
            // interrupt is rethrown unchecked, so callers need no throws clause.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
