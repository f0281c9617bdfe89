/*
 * Robolectric tests of the online group detail screen, OnlineTribeActivity, reached from
 * OnlineGroupActivity. The tests cover renaming, adding members through the tree and through
 * search, removing members until the group dissolves, and starting a notice. open() seeds one
 * online UserGroup row, taps that row in the list and builds the detail screen from the intent the
 * tap started. Each test drives a child screen, reads the stored UserGroup row back through
 * GroupFixtures.rows, and then passes the child's result code to the detail screen with
 * receiveResult to check how it refreshes.
 */
package com.telrolia.jsyIM.tribe;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.group.GroupFixtures;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.inform.OnlineRemoveActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.search.SearchChoiceTribeActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.telrolia.jsyIM.group.GroupFixtures.LI;
import static com.telrolia.jsyIM.group.GroupFixtures.ME;
import static com.telrolia.jsyIM.group.GroupFixtures.WANG;
import static com.telrolia.jsyIM.group.GroupFixtures.ZHAO;
import static com.telrolia.jsyIM.group.GroupFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineTribeActivityTest {
    /**
     * Row seeded by open(); members() and the row lookups use its objectId.
     */
    private AVObject group;
    private OnlineGroupActivity list;
    private Intent opened;

    @Before
    public void setUp() {
        GroupFixtures.setUp();
    }

    /** The group's screen as its list opens it (a tap on its row). */
    private OnlineTribeActivity open(String... members) {
        // Seeds the group owned by ME with the given members. The test then opens the list and
        // taps position 0 with a null view, which is the row of this group.
        group = GroupFixtures.onlineGroup(ME, Fixtures.ORG_ID, Fixtures.APP_ID, "值班组", members);
        list = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        GroupFixtures.pause();
        ListView lv = list.findViewById(R.id.lv_list);
        lv.performItemClick(null, 0, 0);
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OnlineTribeActivity.class, opened).setup().get();
    }

    /**
     * Usernames from the stored row's member2.users array, in stored order. get(0) throws if the
     * row no longer exists.
     */
    private static List<String> members(AVObject row) throws Exception {
        JSONArray users = GroupFixtures.rows("UserGroup", "objectId", row.getObjectId()).get(0)
                .getJSONObject("member2").getJSONArray("users");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            names.add(users.getJSONObject(i).getString("username"));
        }
        return names;
    }

    /**
     * Number of tiles in the member grid; the tests expect it to equal the member count.
     */
    private static int shown(OnlineTribeActivity screen) {
        return ((GridView) screen.findViewById(R.id.personsgridview)).getAdapter().getCount();
    }

    private static ShadowActivity.IntentForResult next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void showsMembersAndRenames() {
        OnlineTribeActivity screen = open(LI, WANG);
        assertEquals("群组详情", ((TextView) screen.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals(2, shown(screen));
        String names = Fixtures.texts(screen.getWindow().getDecorView());
        assertTrue(names, names.contains("李四") && names.contains("王五"));

        screen.findViewById(R.id.ll_tribe_name).performClick();
        ShadowActivity.IntentForResult rename = next(screen);
        assertEquals(GroupNameActivity.class.getName(), rename.intent.getComponent().getClassName());
        GroupNameActivity name = Robolectric.buildActivity(GroupNameActivity.class, rename.intent).setup().get();
        ((EditText) name.findViewById(R.id.account)).setText("夜班组");
        name.findViewById(R.id.title_self_selectall).performClick();
        idle();
        // Saving the new name writes groupName on the stored row and ends the rename screen with
        // code 11222.
        assertEquals(11222, shadowOf(name).getResultCode());
        assertEquals("夜班组", GroupFixtures.rows("UserGroup", "objectId", group.getObjectId()).get(0).getString("groupName"));

        // The detail screen reads the new name from the rename screen's result intent.
        shadowOf(screen).receiveResult(rename.intent, 11222, shadowOf(name).getResultIntent());
        assertEquals("夜班组", ((TextView) screen.findViewById(R.id.tv_groupname)).getText().toString());
    }

    @Test
    public void addsMembersPickedInTheTreeAndInSearch() throws Exception {
        OnlineTribeActivity screen = open(LI);
        screen.findViewById(R.id.addTribe).performClick();
        ShadowActivity.IntentForResult add = next(screen);
        TribeGroupActivity picker = Robolectric.buildActivity(TribeGroupActivity.class, add.intent).setup().get();
        idle();
        ListView people = picker.findViewById(R.id.lv_list);
        // Ticks WANG; Person rows are matched by user id through person().
        GroupFixtures.tapRow(people, person(WANG));
        people.performItemClick(null, people.getAdapter().getCount() - 1, 0); // the footer

        // ZHAO through the search screen
        picker.findViewById(R.id.seeklayout).performClick();
        // The search is started for a result by the picker, not by the detail screen.
        Intent search = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SearchChoiceTribeActivity.class.getName(), search.getComponent().getClassName());
        SearchChoiceTribeActivity seek = Robolectric.buildActivity(SearchChoiceTribeActivity.class, search).setup().get();
        ((EditText) seek.findViewById(R.id.seekcontent)).setText("赵六");
        idle();
        // Tapping a match closes the search. The test never passes the search's result to the
        // picker, yet ZHAO must still appear among the saved members after confirm.
        GroupFixtures.tapRow((ListView) seek.findViewById(R.id.linkmanlist), person(ZHAO));
        assertTrue(seek.isFinishing());

        picker.findViewById(R.id.btn_confirm).performClick();
        idle();
        // Confirm ends the picker with code 1 and stores all three members, LI, WANG and ZHAO, on
        // the row.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(3, members(group).size());
        assertTrue(members(group).containsAll(Arrays.asList(LI, WANG, ZHAO)));

        shadowOf(screen).receiveResult(add.intent, 1, null);
        // Passing code 1 back makes the grid show three tiles.
        assertEquals(3, shown(screen));
    }

    @Test
    public void removesMembersThenDissolvesWhenAllGo() throws Exception {
        OnlineTribeActivity screen = open(LI, WANG);
        screen.findViewById(R.id.removeTribe).performClick();
        ShadowActivity.IntentForResult remove = next(screen);
        assertEquals(OnlineRemoveActivity.class.getName(), remove.intent.getComponent().getClassName());
        OnlineRemoveActivity removing = Robolectric.buildActivity(OnlineRemoveActivity.class, remove.intent).setup().get();
        GroupFixtures.tapRow((ListView) removing.findViewById(R.id.personsectionlist), person(LI));
        removing.findViewById(R.id.btn_confirm).performClick();
        // Removal happens only after the dialog's positive button.
        confirm();
        // Removing some members returns code 7. The remaining entry keeps its realName as well as
        // its username.
        assertEquals(7, shadowOf(removing).getResultCode());
        assertEquals(Collections.singletonList(WANG), members(group));
        assertEquals("王五", GroupFixtures.rows("UserGroup", "objectId", group.getObjectId()).get(0)
                .getJSONObject("member2").getJSONArray("users").getJSONObject(0).getString("realName"));
        shadowOf(screen).receiveResult(remove.intent, 7, null);
        assertEquals(1, shown(screen));

        GroupFixtures.pause();
        screen.findViewById(R.id.removeTribe).performClick();
        remove = next(screen);
        removing = Robolectric.buildActivity(OnlineRemoveActivity.class, remove.intent).setup().get();
        GroupFixtures.tapRow((ListView) removing.findViewById(R.id.personsectionlist), person(WANG));
        removing.findViewById(R.id.btn_confirm).performClick();
        confirm();
        // Removing the last member returns 4545 and deletes the UserGroup row. Passing 4545 back
        // finishes the detail screen with that same code.
        assertEquals(4545, shadowOf(removing).getResultCode());
        assertEquals(0, GroupFixtures.rows("UserGroup", "objectId", group.getObjectId()).size());
        shadowOf(screen).receiveResult(remove.intent, 4545, null);
        assertTrue(screen.isFinishing());
        assertEquals(4545, shadowOf(screen).getResultCode());
    }

    @Test
    public void sendsANoticeToItsMembers() {
        OnlineTribeActivity screen = open(LI, WANG);
        screen.findViewById(R.id.sendnotice).performClick();
        // The notice composer is started only after an idle, so the idle comes before the intent
        // is read.
        idle();
        ShadowActivity.IntentForResult send = next(screen);
        assertEquals(SendNotificationActivity.class.getName(), send.intent.getComponent().getClassName());
        SendNotificationActivity composer = Robolectric.buildActivity(SendNotificationActivity.class, send.intent).setup().get();
        String shown = Fixtures.texts(composer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("值班组")); // the group, as its recipient
    }

    /**
     * Accepts the latest dialog, then idles so the save it triggers completes before the asserts.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        idle();
    }

    /**
     * Matches only Person items with this user id; any other row type never matches.
     */
    private static GroupFixtures.RowTest person(final String username) {
        return new GroupFixtures.RowTest() {
            @Override
            public boolean matches(Object item) {
                return item instanceof Person && username.equals(((Person) item).getUserId());
            }
        };
    }
}
