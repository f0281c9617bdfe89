/*
 * Robolectric tests of the contacts search: the SeekActivity summary lists, the department tree it
 * opens, the "more" screens for people and groups, and the group list's own search. setUp seeds 30
 * extra staff and 26 groups and downloads them. It then clicks the local tab's search bar and
 * builds SeekActivity from the intent that click started, so every test begins on the same search
 * screen. Each test types through type(), which sets seekcontent and then idles. It then compares
 * the visible row texts with the staff and duty lists and checks the screen class and extras of
 * each intent a tap starts.
 */
package com.telrolia.jsyIM.seek;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.click;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.rows;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.scrollToEnd;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.inform.ComposeFixtures;
import com.telrolia.jsyIM.onlinecontacts.ContactsSeed;
import com.telrolia.jsyIM.tribe.TribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekTest {
    /**
     * Search screen built in setUp; each test starts from it.
     */
    private SeekActivity seek;
    /**
     * Expected staff names in the order the lists show them, 员工00 to 员工29; the two-digit padding
     * keeps that order the same as the index order.
     */
    private final List<String> staff = new ArrayList<>();
    /**
     * Expected group names, newest first. Each name is inserted at index 0, so this ends as 值班组25,
     * 值班组24, … 值班组00.
     */
    private final List<String> duty = new ArrayList<>();

    /** 30 more people in 工程部, 26 groups of the user's, all downloaded; the search opened from the local tab. */
    @Before
    public void setUp() throws Exception {
        ContactsSeed.syncTasks();
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        ContactsSeed.staff(30);
        for (int i = 0; i < 30; i++) {
            staff.add(String.format("员工%02d", i));
        }
        for (int i = 0; i < 26; i++) {
            Thread.sleep(2); // a createdAt of its own, newest first
            ContactsSeed.group(String.format("值班组%02d", i), ContactsSeed.LI, ContactsSeed.WANG);
            // Prepending mirrors the newest-first order: after i = 1 the list is [值班组01, 值班组00].
            duty.add(0, String.format("值班组%02d", i));
        }
        ContactsSeed.download();
        Activity tab = ContactsSeed.localTab();
        // The click only records the start of SeekActivity on the tab's shadow. The next line
        // replays that intent, so the search gets whatever extras the tab put in.
        tab.findViewById(R.id.seeklayout).performClick();
        seek = Robolectric.buildActivity(SeekActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    /** People, departments and groups, three of each; each opens its screen; %, _ and spaces find nothing. */
    @Test
    public void findsPeopleDepartmentsAndGroups() {
        // A letter query finds the person; only the single row 李四 is expected.
        type(seek, "ls");
        assertEquals(Arrays.asList("李四"), rows(list(seek, R.id.linkmanlist)));
        tap(list(seek, R.id.linkmanlist), "李四");
        // A person opens with a plain start, while a group (below) is started for a result.
        Intent detail = shadowOf(seek).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ContactsSeed.LI, detail.getStringExtra("USERNAME"));

        type(seek, "值班组");
        // The summary shows only the three newest of the 26 matches, 值班组25 to 值班组23. Because more
        // exist, the tribemore link must be visible.
        assertEquals(duty.subList(0, 3), rows(list(seek, R.id.tribelist)));
        assertEquals(View.VISIBLE, seek.findViewById(R.id.tribemore).getVisibility());
        // duty.get(1) is 值班组24, the second row.
        tap(list(seek, R.id.tribelist), duty.get(1));
        Intent group = shadowOf(seek).getNextStartedActivityForResult().intent;
        assertEquals(TribeActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(duty.get(1), group.getStringExtra("jgname"));
        // The members go out as a serializable collection in the order the group was created with,
        // LI then WANG.
        assertEquals(Arrays.asList(ContactsSeed.LI, ContactsSeed.WANG),
                new ArrayList<>((Collection<?>) group.getSerializableExtra("username")));

        // Each of these inputs must show the nosearch view; the input itself is the assertion
        // message, so a failure names the case.
        for (String text : new String[]{"%", "_", "李 "}) {
            type(seek, text);
            assertEquals(text, View.VISIBLE, seek.findViewById(R.id.nosearch).getVisibility());
        }
    }

    /** A department opens the tree there; it browses down and back, people open the detail, finish closes. */
    @Test
    public void departmentOpensTheTreeAtIt() {
        type(seek, "办公");
        tap(list(seek, R.id.sectionlist), "办公室");
        Intent open = shadowOf(seek).getNextStartedActivity();
        assertEquals(SeekForGroupActivity.class.getName(), open.getComponent().getClassName());
        SeekForGroupActivity tree = Robolectric.buildActivity(SeekForGroupActivity.class, open).setup().get();
        idle(100);
        ListView lv = tree.findViewById(R.id.lv_list);
        // People are listed before the sub-department at this level.
        assertEquals(Arrays.asList("王五", "李四", "文书科"), rows(lv));
        assertEquals("办公室", text(tree, R.id.title_self_title));
        assertEquals("共3人", text(tree, R.id.footer));
        tap(lv, "文书科");
        assertEquals(Arrays.asList("钱七"), rows(lv));
        // title_back goes up one level, back to 办公室's own rows.
        click(tree.findViewById(R.id.title_back));
        assertEquals(Arrays.asList("王五", "李四", "文书科"), rows(lv));
        // A click on the footer, the last adapter position, must leave the rows as they are.
        lv.performItemClick(tree.findViewById(R.id.footer), lv.getAdapter().getCount() - 1, 0);
        assertEquals(Arrays.asList("王五", "李四", "文书科"), rows(lv));
        tap(lv, "王五");
        Intent detail = shadowOf(tree).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ContactsSeed.WANG, detail.getStringExtra("USERNAME"));
        click(tree.findViewById(R.id.title_finish));
        assertTrue(tree.isFinishing());
    }

    /** More people: every hit, page by page with none left out; cancel closes the search too. */
    @Test
    public void morePeopleListsEveryHitPageByPage() {
        type(seek, "员工");
        assertEquals(staff.subList(0, 3), rows(list(seek, R.id.linkmanlist)));
        click(seek.findViewById(R.id.linkmoreman));
        ShadowActivity.IntentForResult more = shadowOf(seek).getNextStartedActivityForResult();
        // The "more" screen is built from the intent the link started, and it lists all 30 matches
        // at once.
        SeekGraldActivity all = Robolectric.buildActivity(SeekGraldActivity.class, more.intent).setup().get();
        ListView people = list(all, R.id.linkmanlist);
        assertEquals(staff, rows(people));

        type(all, "yg");
        // After a new query only the first page of 12 shows. Scrolling to the end must bring in
        // the other 18 with none missing or repeated.
        assertEquals(staff.subList(0, 12), rows(people));
        scrollToEnd(people);
        assertEquals(staff, rows(people));
        tap(people, "员工12");
        // 员工12's username is the value the staff fixture gave that index.
        assertEquals("13700000012",
                shadowOf(all).getNextStartedActivity().getStringExtra("USERNAME"));
        // A search typed on before the last one's rows arrive shows its own rows only.
        ((EditText) all.findViewById(R.id.seekcontent)).setText("员工");
        // seekcontent is set twice with no idle in between. The rows must be the "yg" first page
        // alone, not "员工" rows mixed in.
        type(all, "yg");
        assertEquals(staff.subList(0, 12), rows(people));

        click(all.findViewById(R.id.seekqx));
        // Cancel ends the screen with result code 1101. Handing that same code back to the search
        // screen must finish it too.
        assertEquals(1101, shadowOf(all).getResultCode());
        shadowOf(seek).receiveResult(more.intent, 1101, null);
        assertTrue(seek.isFinishing());
    }

    /** More groups: every hit, page by page with none left out; a group opens it. */
    @Test
    public void moreGroupsListsEveryHitPageByPage() {
        type(seek, "值班");
        click(seek.findViewById(R.id.tribemore));
        ShadowActivity.IntentForResult more = shadowOf(seek).getNextStartedActivityForResult();
        assertEquals(SeekTribeActivity.class.getName(), more.intent.getComponent().getClassName());
        SeekTribeActivity all = Robolectric.buildActivity(SeekTribeActivity.class, ComposeFixtures.parcelled(more.intent)).setup().get();
        ListView groups = list(all, R.id.linkmanlist);
        // Before any typing, all 26 groups are listed, newest first.
        assertEquals(duty, rows(groups));

        type(all, "值班组");
        assertEquals(duty.subList(0, 12), rows(groups));
        scrollToEnd(groups);
        assertEquals(duty, rows(groups));
        // Index 12, 值班组13, is the first group past the first page, so it is reachable only after
        // the scroll.
        tap(groups, duty.get(12));
        assertEquals(duty.get(12), shadowOf(all).getNextStartedActivityForResult().intent.getStringExtra("jgname"));
        click(all.findViewById(R.id.seekqx));
        assertEquals(1101, shadowOf(all).getResultCode());
    }

    /** The group list's search (GroupActivity → SeekGroupActivity): every hit, page by page; cancel reloads the list. */
    @Test
    public void groupListSearchPagesEveryHit() {
        GroupActivity groupList = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle(100);
        groupList.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(groupList).getNextStartedActivityForResult();
        assertEquals(SeekGroupActivity.class.getName(), open.intent.getComponent().getClassName());
        SeekGroupActivity search = Robolectric.buildActivity(SeekGroupActivity.class, ComposeFixtures.parcelled(open.intent)).setup().get();
        // Before any typing, sectionlist shows all 26 groups.
        assertEquals(duty, rows(list(search, R.id.sectionlist)));

        type(search, "值班组");
        ListView hits = list(search, R.id.linkmanlist);
        assertEquals(duty.subList(0, 12), rows(hits));
        scrollToEnd(hits);
        assertEquals(duty, rows(hits));
        // duty.get(25) is 值班组00, the oldest and the very last row.
        tap(hits, duty.get(25));
        Intent group = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(TribeActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(duty.get(25), group.getStringExtra("jgname"));

        click(search.findViewById(R.id.seekqx));
        assertEquals(1101, shadowOf(search).getResultCode());
    }

    /**
     * Sets the query and runs idle(100) so the search can fill its lists before the caller reads
     * the rows.
     */
    public static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.seekcontent)).setText(text);
        idle(100);
    }

    public static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /**
     * Visible text of a TextView on the given screen.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
