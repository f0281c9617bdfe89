/*
 * Robolectric tests of a local group's screen, TribeActivity, and of the rename, member list,
 * remove and add screens it starts, plus its create mode. open() stores a local group, builds
 * GroupActivity, taps the group's row and builds TribeActivity from the captured request. Child
 * screens are driven directly, and their result code and intent are passed back with returned().
 * Checks cover three places: the server rows (UserGroup, UserGroupMember) read through
 * GroupFixtures.rows, the local DBFlow tables (TribeEntity, MemberEntity), and the labels the
 * screen shows after each result.
 */
package com.telrolia.jsyIM.tribe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.group.GroupFixtures;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.GroupRecipientActivity;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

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
import java.util.LinkedHashSet;
import java.util.List;

import static com.telrolia.jsyIM.group.GroupFixtures.DEPT_NAME;
import static com.telrolia.jsyIM.group.GroupFixtures.LI;
import static com.telrolia.jsyIM.group.GroupFixtures.ME;
import static com.telrolia.jsyIM.group.GroupFixtures.WANG;
import static com.telrolia.jsyIM.group.GroupFixtures.ZHAO;
import static com.telrolia.jsyIM.group.GroupFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A local group's screen (TribeActivity as GroupActivity opens it) and the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class TribeActivityTest {
    /**
     * Id returned by GroupFixtures.localGroup; the server and local lookups key on it.
     */
    private String groupId;
    /**
     * Group list that opened the screen; results are handed back to it to check its refresh.
     */
    private GroupActivity list;
    /**
     * Request that started the group screen; returned() uses it to deliver that screen's result to
     * the list.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void setUp() {
        GroupFixtures.setUp();
    }

    private TribeActivity open(String... members) {
        groupId = GroupFixtures.localGroup("早班组", 1000L, members);
        list = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        // The seeded group sits at adapter position 1; the rename test reads its TribeEntity back
        // at the same position.
        GroupFixtures.row(lv, 1).findViewById(R.id.onclicklayout).performClick();
        opened = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(TribeActivity.class, opened.intent).setup().get();
    }

    private static GridView grid(TribeActivity screen) {
        return screen.findViewById(R.id.gv_tribe_member);
    }

    /** Clicks the add (1) or remove (2) tile that ends the member grid. */
    private static void tile(TribeActivity screen, int which) {
        GridView gv = grid(screen);
        // The grid ends with the add tile and then the remove tile. With a count of 4, which = 1
        // picks position 2 and which = 2 picks position 3.
        int position = gv.getAdapter().getCount() - (which == 1 ? 2 : 1);
        GroupFixtures.row(gv, position).findViewById(which == 1 ? R.id.tribe_plus : R.id.tribe_romove).performClick();
    }

    private static String label(TribeActivity screen) {
        return ((TextView) screen.findViewById(R.id.groupnumber)).getText().toString();
    }

    private static ShadowActivity.IntentForResult next(Activity a, Class<?> type) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /**
     * Passes on both the child's result code and its result intent, then idles so the parent's
     * reload finishes.
     */
    private static void returned(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Usernames of the local MemberEntity rows for this group, straight from the DBFlow table.
     */
    private static List<String> localMembers(String groupId) {
        List<String> names = new ArrayList<>();
        for (MemberEntity m : SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq(groupId)).queryList()) {
            names.add(m.getUsername());
        }
        return names;
    }

    @Test
    public void renamesAndTheLocalRowFollows() {
        TribeActivity screen = open(LI, WANG);
        // The name label carries a trailing space, and so does the count label ("2人 ").
        assertEquals("早班组 ", ((TextView) screen.findViewById(R.id.tv_groupname)).getText().toString());
        screen.findViewById(R.id.ll_tribe_name).performClick();
        ShadowActivity.IntentForResult rename = next(screen, GroupNameActivity.class);
        GroupNameActivity name = Robolectric.buildActivity(GroupNameActivity.class, rename.intent).setup().get();
        ((EditText) name.findViewById(R.id.account)).setText("夜班组");
        name.findViewById(R.id.title_self_selectall).performClick();
        idle();
        // The rename reaches the server row before the result is handed back.
        assertEquals("夜班组", GroupFixtures.rows("UserGroup", "objectId", groupId).get(0).getString("groupName"));
        returned(screen, rename, name);
        assertEquals("夜班组", ((TextView) screen.findViewById(R.id.tv_groupname)).getText().toString());

        screen.findViewById(R.id.title_back).performClick();
        // Back from the group screen returns its result to the list, and the list's row at
        // position 1 must show the new name.
        returned(list, opened, screen);
        ListView lv = list.findViewById(R.id.lv_list);
        assertEquals("夜班组", ((TribeEntity) lv.getAdapter().getItem(1)).getGroupName());
    }

    @Test
    public void showsItsMembers() {
        TribeActivity screen = open(LI, WANG);
        assertEquals("2人 ", label(screen));
        screen.findViewById(R.id.ll_tribe_number).performClick();
        ShadowActivity.IntentForResult view = next(screen, GroupRecipientActivity.class);
        GroupRecipientActivity members = Robolectric.buildActivity(GroupRecipientActivity.class, view.intent).setup().get();
        ListView lv = members.findViewById(R.id.recipientlist);
        // Each member row must show the name and the department name.
        assertEquals(3, lv.getAdapter().getCount()); // search header and two members
        String shown = Fixtures.texts(GroupFixtures.row(lv, 1)) + Fixtures.texts(GroupFixtures.row(lv, 2));
        assertTrue(shown, shown.contains("李四") && shown.contains("王五") && shown.contains(DEPT_NAME));

        // Closing the member list leaves the count unchanged.
        members.findViewById(R.id.classifyleft_button).performClick();
        returned(screen, view, members);
        assertEquals("2人 ", label(screen));
    }

    @Test
    public void removesMembersThenDissolvesWhenAllGo() throws Exception {
        // Three members are stored locally. ZHAO also gets a separate server UserGroupMember row,
        // so his removal must delete that row.
        TribeActivity screen = open(LI, WANG, ZHAO);
        // ZHAO was added later (ContactsTribeFragment writes UserGroupMember for additions)
        AVObject added = new AVObject("UserGroupMember");
        added.put("orgId", Fixtures.ORG_ID);
        added.put("ownerId", ME);
        added.put("username", ZHAO);
        added.put("groupId", groupId);
        added.save();

        tile(screen, 2);
        ShadowActivity.IntentForResult remove = next(screen, GroupRemoveActivity.class);
        GroupRemoveActivity removing = Robolectric.buildActivity(GroupRemoveActivity.class, remove.intent).setup().get();
        ListView rows = removing.findViewById(R.id.removelist);
        GroupFixtures.row(rows, 2).findViewById(R.id.itemforcustom).performClick(); // ZHAO
        // The confirm button counts the ticked rows, here one.
        assertEquals("移出(1)", ((TextView) removing.findViewById(R.id.btn_confirm)).getText().toString());
        removing.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idle();
        assertEquals(7, shadowOf(removing).getResultCode());
        // ZHAO's UserGroupMember row is gone, and the other two local members stay.
        assertEquals(0, GroupFixtures.rows("UserGroupMember", "groupId", groupId).size());
        assertEquals(2, localMembers(groupId).size());
        returned(screen, remove, removing);
        assertEquals("2人 ", label(screen));

        tile(screen, 2);
        remove = next(screen, GroupRemoveActivity.class);
        removing = Robolectric.buildActivity(GroupRemoveActivity.class, remove.intent).setup().get();
        rows = removing.findViewById(R.id.removelist);
        // Ticking both of the two remaining rows removes everyone, which dissolves the group.
        GroupFixtures.row(rows, 0).findViewById(R.id.itemforcustom).performClick();
        GroupFixtures.row(rows, 1).findViewById(R.id.itemforcustom).performClick();
        removing.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idle();
        // Dissolving returns 4545. It deletes the server UserGroup row, the local TribeEntity rows
        // and this group's MemberEntity rows.
        assertEquals(4545, shadowOf(removing).getResultCode());
        assertEquals(0, GroupFixtures.rows("UserGroup", "objectId", groupId).size());
        // where() with no conditions counts every TribeEntity row, not only this group's.
        assertEquals(0, SQLite.select().from(TribeEntity.class).where().queryList().size());
        assertEquals(0, localMembers(groupId).size());
        returned(screen, remove, removing);
        assertTrue(screen.isFinishing());
        returned(list, opened, screen);
        // After the dissolve result reaches the list, its rly_network_error view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rly_network_error).getVisibility());
    }

    @Test
    public void afterACancelledDissolveOnlyTheStillTickedMembersGo() {
        TribeActivity screen = open(LI, WANG);
        tile(screen, 2);
        ShadowActivity.IntentForResult remove = next(screen, GroupRemoveActivity.class);
        GroupRemoveActivity removing = Robolectric.buildActivity(GroupRemoveActivity.class, remove.intent).setup().get();
        ListView rows = removing.findViewById(R.id.removelist);
        GroupFixtures.row(rows, 0).findViewById(R.id.itemforcustom).performClick();
        GroupFixtures.row(rows, 1).findViewById(R.id.itemforcustom).performClick();
        removing.findViewById(R.id.btn_confirm).performClick();
        // The negative button cancels the dissolve but keeps both rows ticked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        idle();
        // A second click unticks WANG, leaving only LI ticked.
        GroupFixtures.row(rows, 1).findViewById(R.id.itemforcustom).performClick(); // WANG stays
        removing.findViewById(R.id.btn_confirm).performClick();
        // With one member left, the prompt is the plain removal question and not a dissolve.
        assertEquals("是否确定移出？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        idle();
        assertEquals(7, shadowOf(removing).getResultCode());
        // The group survives on the server, and locally only WANG remains.
        assertEquals(1, GroupFixtures.rows("UserGroup", "objectId", groupId).size());
        assertEquals(Collections.singletonList(WANG), localMembers(groupId));
        returned(screen, remove, removing);
        assertEquals("1人 ", label(screen));
    }

    @Test
    public void addsMembersPickedFromTheTree() {
        TribeActivity screen = open(LI);
        tile(screen, 1);
        ShadowActivity.IntentForResult add = next(screen, TribeGroupActivity.class);
        TribeGroupActivity picker = Robolectric.buildActivity(TribeGroupActivity.class, add.intent).setup().get();
        ListView tree = picker.findViewById(R.id.lv_list);
        // Taps the first department row to open it, so its people can be ticked.
        GroupFixtures.tapRow(tree, new GroupFixtures.RowTest() {
            @Override
            public boolean matches(Object item) {
                return item instanceof GroupEntity;
            }
        });
        GroupFixtures.tapRow(tree, person(WANG));
        GroupFixtures.tapRow(tree, person(ZHAO));
        // A footer click must not drop the ticks already made.
        tree.performItemClick(null, tree.getAdapter().getCount() - 1, 0); // the footer
        picker.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(1, shadowOf(picker).getResultCode());
        // Only the two new members get UserGroupMember rows; LI, already a member, gets none.
        assertEquals(2, GroupFixtures.rows("UserGroupMember", "groupId", groupId).size());
        assertTrue(localMembers(groupId).containsAll(Arrays.asList(LI, WANG, ZHAO)));

        returned(screen, add, picker);
        assertEquals("3人 ", label(screen));
    }

    @Test
    public void createNeedsANameAndTwoMembers() {
        // An intent with a username set and no existing group puts TribeActivity into create mode,
        // here with LI alone.
        Intent intent = new Intent(GroupFixtures.context(), TribeActivity.class);
        intent.putExtra("username", new LinkedHashSet<>(Collections.singletonList(LI)));
        TribeActivity create = Robolectric.buildActivity(TribeActivity.class, intent).setup().get();
        create.findViewById(R.id.overgroup).performClick();
        // The empty name is rejected first, before the member count is checked.
        assertEquals("群组名称不能为空", dialogText());
        ((EditText) create.findViewById(R.id.qunname)).setText("早班组");
        create.findViewById(R.id.overgroup).performClick();
        assertEquals("群组成员不得少于2人", dialogText());
        idle();
        // Neither rejection creates a server UserGroup row with that name.
        assertEquals(0, GroupFixtures.rows("UserGroup", "groupName", "早班组").size());
    }

    /**
     * Message text of the most recent dialog.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    /**
     * Matches only PersonEntity rows with this username; department rows never match.
     */
    private static GroupFixtures.RowTest person(final String username) {
        return new GroupFixtures.RowTest() {
            @Override
            public boolean matches(Object item) {
                return item instanceof PersonEntity && username.equals(((PersonEntity) item).getUsername());
            }
        };
    }
}
