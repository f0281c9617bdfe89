/*
 * Tests the group list and the create flow across three screens: GroupActivity lists groups,
 * GroupTribeActivity picks members from the local tree, and TribeActivity names and saves the new
 * group. GroupFixtures.setUp runs before each test, so every test starts with the logged-in
 * account and one department of four people, both online and in the local tables. The create test
 * walks the chain by hand: it builds each next activity from the intent the previous one started
 * and finally delivers the result back to the list. It then checks the saved UserGroup row and the
 * local member rows.
 */
package com.telrolia.jsyIM.group;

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
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.telrolia.jsyIM.group.GroupFixtures.DEPT_NAME;
import static com.telrolia.jsyIM.group.GroupFixtures.LI;
import static com.telrolia.jsyIM.group.GroupFixtures.ME;
import static com.telrolia.jsyIM.group.GroupFixtures.WANG;
import static com.telrolia.jsyIM.group.GroupFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    @Before
    public void setUp() {
        GroupFixtures.setUp();
    }

    private static TribeEntity item(ListView lv, int position) {
        // Position 0 is the search header, so groups start at position 1.
        return (TribeEntity) lv.getAdapter().getItem(position);
    }

    /** The local list: the account's groups in this organisation, newest first. */
    @Test
    public void listsTheAccountsGroupsNewestFirst() {
        GroupFixtures.localGroup("早班组", 1000L, LI);
        GroupFixtures.localGroup("晚班组", 2000L, LI, WANG);
        // This group belongs to another username, so the list leaves it out even though its 3000
        // makes it the newest.
        TribeEntity other = new TribeEntity();
        other.setGroupId("g-other");
        other.setGroupName("别人的");
        other.setUsername(LI);
        other.setOrgId(Fixtures.ORG_ID);
        other.setCreatedAt(3000L);
        other.save();

        GroupActivity list = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_list);
        assertEquals(4, lv.getAdapter().getCount()); // search header, 2 groups, footer
        // Newest first: the group created at 2000 comes before the one created at 1000.
        assertEquals("晚班组", item(lv, 1).getGroupName());
        assertEquals("早班组", item(lv, 2).getGroupName());
        assertEquals("2个群组", ((TextView) list.findViewById(R.id.footer)).getText().toString());
    }

    /** Create: members picked from the local tree (GroupTribeActivity), a name, and the list shows it. */
    @Test
    public void createsAGroupWithMembersPickedFromTheTree() throws Exception {
        GroupActivity list = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // With no groups yet, the list shows the rly_network_error panel.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rly_network_error).getVisibility());
        list.findViewById(R.id.group_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(GroupTribeActivity.class.getName(), add.intent.getComponent().getClassName());

        GroupTribeActivity picker = Robolectric.buildActivity(GroupTribeActivity.class, add.intent).setup().get();
        ListView tree = picker.findViewById(R.id.lv_list);
        GroupFixtures.tapRow(tree, new GroupFixtures.RowTest() {
            @Override
            public boolean matches(Object item) {
                return item instanceof GroupEntity && DEPT_NAME.equals(((GroupEntity) item).getName());
            }
        });
        GroupFixtures.tapRow(tree, person(LI));
        GroupFixtures.tapRow(tree, person(WANG));
        GroupFixtures.tapRow(tree, person(ME)); // the account itself is always in, never picked
        tree.performItemClick(null, tree.getAdapter().getCount() - 1, 0); // the footer
        // Two picks: the account was tapped but is not counted.
        assertEquals("确定(2)", ((TextView) picker.findViewById(R.id.btn_confirm)).getText().toString());
        picker.findViewById(R.id.btn_confirm).performClick();
        Intent create = shadowOf(picker).getNextStartedActivity();
        assertEquals(TribeActivity.class.getName(), create.getComponent().getClassName());

        TribeActivity tribe = Robolectric.buildActivity(TribeActivity.class, create).setup().get();
        // The label keeps a trailing space after the count.
        assertEquals("2人 ", ((TextView) tribe.findViewById(R.id.groupnumber)).getText().toString());
        assertEquals(4, ((GridView) tribe.findViewById(R.id.gv_tribe_member)).getAdapter().getCount());
        ((EditText) tribe.findViewById(R.id.qunname)).setText("早班组");
        tribe.findViewById(R.id.overgroup).performClick();
        idle();
        assertTrue(tribe.isFinishing());
        // Once the group is saved, the picker is left with result code 1111.
        assertEquals(1111, shadowOf(picker).getResultCode());

        AVObject saved = GroupFixtures.rows("UserGroup", "groupName", "早班组").get(0);
        assertEquals(Fixtures.APP_ID, saved.getString("appId"));
        assertEquals(ME, saved.getString("username"));
        JSONArray member = saved.getJSONArray("member");
        assertEquals(2, member.length());
        // The local member rows are keyed by the new UserGroup's objectId: two of them, matching
        // the member array.
        List<MemberEntity> members = SQLite.select().from(MemberEntity.class)
                .where(MemberEntity_Table.groupId.eq(saved.getObjectId())).queryList();
        assertEquals(2, members.size());

        // Robolectric does not pass results between activities built separately, so the test hands
        // the list its 1111 result itself.
        shadowOf(list).receiveResult(add.intent, 1111, null);
        ListView lv = list.findViewById(R.id.lv_list);
        assertEquals("早班组", item(lv, 1).getGroupName());
        assertEquals("1个群组", ((TextView) list.findViewById(R.id.footer)).getText().toString());
    }

    /** A department whose stored head count is empty is ticked like any other. */
    @Test
    public void ticksADepartmentWhoseHeadCountIsEmpty() {
        // querySingle returns the one department that the fixtures store.
        GroupEntity dept = SQLite.select().from(GroupEntity.class).where().querySingle();
        dept.setNumber("");
        dept.save();
        GroupActivity list = Robolectric.buildActivity(GroupActivity.class).setup().get();
        list.findViewById(R.id.group_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        GroupTribeActivity picker = Robolectric.buildActivity(GroupTribeActivity.class, add.intent).setup().get();
        ListView tree = picker.findViewById(R.id.lv_list);
        // Position 1 is the department row after the header. Ticking it with an empty head count
        // still gives 3: the department's four people minus the account.
        GroupFixtures.row(tree, 1).findViewById(R.id.people_choice).performClick();
        idle();
        assertEquals("确定(3)", ((TextView) picker.findViewById(R.id.btn_confirm)).getText().toString());
    }

    /**
     * The username is final so the anonymous RowTest can capture it.
     */
    static GroupFixtures.RowTest person(final String username) {
        return new GroupFixtures.RowTest() {
            @Override
            public boolean matches(Object item) {
                return item instanceof PersonEntity && username.equals(((PersonEntity) item).getUsername());
            }
        };
    }
}
