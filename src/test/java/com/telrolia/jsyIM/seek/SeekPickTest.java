/*
 * Robolectric tests of five Seek* search screens, each opened from the group or recipient screen
 * that starts it, checking what a pick hands back. setUp runs the ContactsSeed sync tasks, logs
 * in, creates 值班组 with LI and WANG, keeps its id for server checks, then downloads so the group
 * lists locally. group() opens the group list, taps row 1 and builds TribeActivity from the intent
 * that row starts for a result. row() renders a row with the adapter's getView so that its
 * children can be clicked without a layout pass. removalSearch and openRemoveSearch share
 * lastSearch, the intent under which the search's result is returned to GroupRemoveActivity.
 */
package com.telrolia.jsyIM.seek;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.rows;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.tap;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.scrollToEnd;
import static com.telrolia.jsyIM.seek.SeekTest.list;
import static com.telrolia.jsyIM.seek.SeekTest.text;
import static com.telrolia.jsyIM.seek.SeekTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.group.GroupRecipientActivity;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.telrolia.jsyIM.group.GroupTribeActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.ComposeFixtures;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.onlinecontacts.ContactsSeed;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pick-from-search screens, each from the screen that starts it, handing back what it picked. */
@RunWith(RobolectricTestRunner.class)
public class SeekPickTest {
    private String groupId;

    /** A group of the user's, 值班组 (李四, 王五), downloaded with the organisation. */
    @Before
    public void setUp() throws Exception {
        ContactsSeed.syncTasks();
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        // The objectId is kept so that removalSearch can query UserGroupMember for this group on
        // the server.
        groupId = ContactsSeed.group("值班组", ContactsSeed.LI, ContactsSeed.WANG).getObjectId();
        // The download comes after the group is created, so the group list includes it.
        ContactsSeed.download();
    }

    /** The group's screen, as the group list opens it. */
    private TribeActivity group() {
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle(100);
        ListView lv = groups.findViewById(R.id.lv_list);
        // Row 1's onclicklayout is taken as the entry that opens the seeded group.
        row(lv, 1).findViewById(R.id.onclicklayout).performClick();
        return Robolectric.buildActivity(TribeActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Members' search (GroupRecipientActivity → SeekRecipientActivity): only the members, a hit opens the detail. */
    @Test
    public void membersSearch() {
        TribeActivity tribe = group();
        tribe.findViewById(R.id.ll_tribe_number).performClick();
        GroupRecipientActivity members = Robolectric.buildActivity(GroupRecipientActivity.class,
                shadowOf(tribe).getNextStartedActivityForResult().intent).setup().get();
        members.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(members).getNextStartedActivityForResult();
        assertEquals(SeekRecipientActivity.class.getName(), open.intent.getComponent().getClassName());
        SeekRecipientActivity search = Robolectric.buildActivity(SeekRecipientActivity.class, open.intent).setup().get();
        // Before anything is typed, the section list shows only the group's two members.
        assertEquals(Arrays.asList("李四", "王五"), rows(list(search, R.id.sectionlist)));

        type(search, "1390000");
        List<String> found = rows(list(search, R.id.linkmanlist));
        // Both members share the phone prefix, and their order is not fixed, so the hits are
        // sorted first.
        java.util.Collections.sort(found);
        assertEquals(Arrays.asList("李四", "王五"), found);
        tap(list(search, R.id.linkmanlist), "李四");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // This detail reads the id from "USERNAME" in upper case, unlike the "username" key used
        // by the online contact detail.
        assertEquals(ContactsSeed.LI, detail.getStringExtra("USERNAME"));
        search.findViewById(R.id.seekqx).performClick();
        assertEquals(1101, shadowOf(search).getResultCode());

        // A fresh search from the same intent checks that the back area finishes the screen on its
        // own.
        search = Robolectric.buildActivity(SeekRecipientActivity.class, open.intent).setup().get();
        search.findViewById(R.id.seekbackrela).performClick();
        assertTrue(search.isFinishing());
    }

    /** Removal search (GroupRemoveActivity → SeekRemoveActivity): a pick comes back as 7788; confirming removes on the server. */
    @Test
    public void removalSearch() throws Exception {
        TribeActivity tribe = group();
        GridView grid = tribe.findViewById(R.id.gv_tribe_member);
        // On this member grid the last tile is the remove button and the one before it is the plus
        // button.
        row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.tribe_romove).performClick();
        ShadowActivity.IntentForResult removing = shadowOf(tribe).getNextStartedActivityForResult();
        GroupRemoveActivity remove = Robolectric.buildActivity(GroupRemoveActivity.class, removing.intent).setup().get();

        SeekRemoveActivity search = openRemoveSearch(remove);
        assertEquals("移出成员", text(search, R.id.title_self_title));
        type(search, "ww");
        ListView hits = list(search, R.id.linkmanlist);
        assertEquals(Arrays.asList("王五"), rows(hits));
        // Tapping a hit's itemforcustom picks that person and sets result code 7788 on the search.
        row(hits, 0).findViewById(R.id.itemforcustom).performClick();
        assertEquals(7788, shadowOf(search).getResultCode());
        // The picked result goes to GroupRemoveActivity under lastSearch; one ticked person makes
        // the button read "移出(1)".
        shadowOf(remove).receiveResult(lastSearch, 7788, ComposeFixtures.parcelled(shadowOf(search).getResultIntent()));
        assertEquals("移出(1)", text(remove, R.id.btn_confirm));

        search = openRemoveSearch(remove);
        // A newly opened search shows the selection already held by the removal screen.
        assertEquals("移出(1)", text(search, R.id.btn_confirm));
        search.findViewById(R.id.btn_confirm).performClick();
        // btn_pos accepts the confirmation dialog. After the idle, the search reports 7 and only
        // LI is left as a member on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idle(100);
        assertEquals(7, shadowOf(search).getResultCode());
        List<AVObject> left = new AVQuery<AVObject>("UserGroupMember").whereEqualTo("groupId", groupId).find();
        assertEquals(1, left.size());
        assertEquals(ContactsSeed.LI, left.get(0).getString("username"));
    }

    /**
     * Set by openRemoveSearch and used as the request intent when the result is handed back.
     */
    private Intent lastSearch;

    private SeekRemoveActivity openRemoveSearch(GroupRemoveActivity remove) {
        remove.findViewById(R.id.seeklayout).performClick();
        lastSearch = shadowOf(remove).getNextStartedActivityForResult().intent;
        assertEquals(SeekRemoveActivity.class.getName(), lastSearch.getComponent().getClassName());
        // The search is built from ComposeFixtures.parcelled(lastSearch), while lastSearch itself
        // stays as it was started, for receiveResult.
        return Robolectric.buildActivity(SeekRemoveActivity.class, ComposeFixtures.parcelled(lastSearch)).setup().get();
    }

    /** Adding members (TribeGroupActivity's tree → SeekContactsActivity): a pick joins the tree's selection. */
    @Test
    public void addMembersSearch() {
        TribeActivity tribe = group();
        GridView grid = tribe.findViewById(R.id.gv_tribe_member);
        row(grid, grid.getAdapter().getCount() - 2).findViewById(R.id.tribe_plus).performClick();
        TribeGroupActivity picker = Robolectric.buildActivity(TribeGroupActivity.class,
                shadowOf(tribe).getNextStartedActivityForResult().intent).setup().get();
        idle(100);
        picker.findViewById(R.id.seeklayout).performClick();
        // SeekContactsActivity is started without a result, so it is read from the plain queue.
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(SeekContactsActivity.class.getName(), open.getComponent().getClassName());
        SeekContactsActivity search = Robolectric.buildActivity(SeekContactsActivity.class, open).setup().get();
        type(search, "zl");
        ListView hits = list(search, R.id.linkmanlist);
        assertEquals(Arrays.asList("赵六"), rows(hits));
        // Scrolling to the end must not add or repeat rows.
        scrollToEnd(hits);
        assertEquals(Arrays.asList("赵六"), rows(hits));
        row(hits, 0).findViewById(R.id.itemforcustom).performClick();
        // A pick finishes the search, and after an idle the tree's confirm counts it: "确定(1)".
        assertTrue(search.isFinishing());
        idle(100);
        assertEquals("确定(1)", text(picker, R.id.btn_confirm));
    }

    /** Creating a group (GroupTribeActivity's tree → SeekTribeInitializeActivity): a pick joins, confirm goes on to the new group. */
    @Test
    public void newGroupSearch() {
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        idle(100);
        // group_add starts GroupTribeActivity for a result.
        groups.findViewById(R.id.group_add).performClick();
        GroupTribeActivity picker = Robolectric.buildActivity(GroupTribeActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        idle(100);
        picker.findViewById(R.id.seeklayout).performClick();
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(SeekTribeInitializeActivity.class.getName(), open.getComponent().getClassName());
        SeekTribeInitializeActivity search = Robolectric.buildActivity(SeekTribeInitializeActivity.class, open).setup().get();
        type(search, "qq");
        ListView hits = list(search, R.id.linkmanlist);
        assertEquals(Arrays.asList("钱七"), rows(hits));
        row(hits, 0).findViewById(R.id.itemforcustom).performClick();
        idle(100);
        // The label is the assertion message; only the presence of "1" in it is checked.
        assertTrue(text(picker, R.id.btn_confirm), text(picker, R.id.btn_confirm).contains("1"));
    }

    /** Recipients by group (SendGroupActivity → SeekContactsTribeActivity): a pick joins, confirm returns the choice. */
    @Test
    public void recipientsSearch() {
        // Stores an empty list under "sendnotification", the key that getnotification reads back
        // at the end.
        ImHelper.getInstance().sendnotification(new ArrayList<PersonEntity>(), RuntimeEnvironment.getApplication(), "sendnotification");
        RecipientActivity recipients = Robolectric.buildActivity(RecipientActivity.class).setup().get();
        recipients.findViewById(R.id.classifyright_button).performClick();
        // The dialog's tv_xinxi item starts SendGroupActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xinxi).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(recipients).getNextStartedActivityForResult();
        SendGroupActivity send = Robolectric.buildActivity(SendGroupActivity.class, adding.intent).setup().get();
        idle(100);
        send.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(SeekContactsTribeActivity.class.getName(), open.intent.getComponent().getClassName());
        SeekContactsTribeActivity search = Robolectric.buildActivity(SeekContactsTribeActivity.class, open.intent).setup().get();
        type(search, "czr");
        ListView hits = list(search, R.id.linkmanlist);
        assertEquals(Arrays.asList("陈主任"), rows(hits));
        row(hits, 0).findViewById(R.id.itemforcustom).performClick();
        idle(100);
        assertEquals("确定(1)", text(send, R.id.btn_confirm));

        // A second search is built from the same intent. Its confirm leaves send with result code
        // 1, and the stored list holds only CHEN, picked in the first search.
        search = Robolectric.buildActivity(SeekContactsTribeActivity.class, open.intent).setup().get();
        search.findViewById(R.id.btn_confirm).performClick();
        idle(100);
        assertEquals(1, shadowOf(send).getResultCode());
        List<PersonEntity> chosen = ImHelper.getInstance().getnotification(send, "sendnotification");
        assertEquals(1, chosen.size());
        assertEquals(ContactsSeed.CHEN, chosen.get(0).getUsername());
    }

    /** A list row's view, as the list would show it. */
    private static View row(AdapterView<?> list, int position) {
        Adapter a = list.getAdapter();
        // Passing a null convertView makes the adapter inflate a fresh, unattached view for that
        // position.
        return a.getView(position, null, list);
    }
}
