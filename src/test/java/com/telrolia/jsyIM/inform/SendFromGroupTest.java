/*
 * Follows the paths from a group screen into SendNotificationActivity or into member editing,
 * under Robolectric with ComposeFixtures. Each test seeds a group of LI and WANG and walks screen
 * by screen: started captures what a parent launched, build creates the child from that intent,
 * and returnTo(parent, started record, child) runs once the child is done, innermost child first.
 * The online-group cases start from OnlineTribeActivity, and the local one from GroupActivity and
 * TribeActivity. The tests then check the rows written and the result codes returned.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idle;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idleUntil;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.rows;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class SendFromGroupTest {

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
        ComposeFixtures.loadMine();
    }

    /** A notice group's "发通知": the composer opens with the group chosen; sent, the group screen closes (1992). */
    @Test
    public void anOnlineGroupSendsToItself() throws Exception {
        ComposeFixtures.onlineGroup("值班组", LI, WANG);
        OnlineTribeActivity group = ComposeFixtures.openOnlineGroup();
        group.findViewById(R.id.sendnotice).performClick();
        idle();
        // The group starts the composer for a result with request code 1992, the same code the
        // group later returns itself.
        ShadowActivity.IntentForResult send = started(group, SendNotificationActivity.class);
        assertEquals(1992, send.requestCode);
        SendNotificationActivity composer = build(SendNotificationActivity.class, send.intent);
        GridView grid = composer.findViewById(R.id.addsendinfo);
        // The composer's recipient grid already holds the group itself as a Group item.
        assertEquals("值班组", ((Group) grid.getAdapter().getItem(0)).getGroupName());

        ((EditText) composer.findViewById(R.id.sendtitle)).setText("排班");
        composer.findViewById(R.id.informright_button).performClick();
        // Send shows a confirmation, which answer(true) accepts. The composer finishing marks the
        // end of the send.
        answer(true);
        idleUntil(composer::isFinishing);
        // The group recipient is written as its two members under receiver.users of the
        // OriginalNotice.
        assertEquals(2, rows("OriginalNotice").get(0).getJSONObject("receiver").getJSONArray("users").length());
        // The composer returns 1993. Once that result reaches the group, the group finishes with
        // 1992.
        assertEquals(1993, shadowOf(composer).getResultCode());
        returnTo(group, send, composer);
        assertTrue(group.isFinishing());
        assertEquals(1992, shadowOf(group).getResultCode());
    }

    /** The group's members (OnlineRecipientActivity in group mode) and "添加成员" (a department) through TribeGroupActivity. */
    @Test
    public void groupModeAddsAMember() throws Exception {
        AVObject saved = ComposeFixtures.onlineGroup("值班组", LI, WANG);
        OnlineTribeActivity group = ComposeFixtures.openOnlineGroup();
        // lookmore opens the member list in group mode: its header reads 群组成员 and its list shows
        // the group's two members.
        group.findViewById(R.id.lookmore).performClick();
        ShadowActivity.IntentForResult members = started(group, OnlineRecipientActivity.class);
        OnlineRecipientActivity viewer = build(OnlineRecipientActivity.class, members.intent);
        assertEquals("群组成员", ((TextView) viewer.findViewById(R.id.classifyaction)).getText().toString());
        assertEquals(2, ((ListView) viewer.findViewById(R.id.personsectionlist)).getAdapter().getCount());

        // The right button opens a dialog whose tv_xinxi entry starts TribeGroupActivity with the
        // group's object id under "groupid".
        viewer.findViewById(R.id.classifyright_button).performClick();
        ComposeFixtures.dialog().findViewById(R.id.tv_xinxi).performClick();
        ShadowActivity.IntentForResult add = started(viewer, TribeGroupActivity.class);
        assertEquals(saved.getObjectId(), add.intent.getStringExtra("groupid"));
        TribeGroupActivity picker = build(TribeGroupActivity.class, add.intent);
        ListView people = picker.findViewById(R.id.lv_list);
        // A department is checked here, not a person. After confirm, the picker finishes and both
        // results are passed back, the picker's first.
        ComposeFixtures.checkDepartment(people, "工程科");
        picker.findViewById(R.id.btn_confirm).performClick();
        idleUntil(picker::isFinishing);
        returnTo(viewer, add, picker);
        returnTo(group, members, viewer);

        // The department is stored under member2.departments with id "101", next to the two users.
        // The group screen's department grid shows it once the results come back.
        JSONObject member2 = rows("UserGroup").get(0).getJSONObject("member2");
        assertEquals(2, member2.getJSONArray("users").length());
        assertEquals("101", member2.getJSONArray("departments").getJSONObject(0).getString("id"));
        assertEquals(1, ((GridView) group.findViewById(R.id.departmentgridview)).getAdapter().getCount());
    }

    /** A local group's "发通知" (TribeActivity): the composer opens with its members chosen. */
    @Test
    public void aLocalGroupSendsToItsMembers() throws Exception {
        ComposeFixtures.localGroup("值班组", LI, WANG);
        // Local groups are reached through GroupActivity, built here from a plain intent.
        GroupActivity groups = build(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        // The group is tapped at list position 1, through its onclicklayout view.
        ComposeFixtures.cell((ListView) groups.findViewById(R.id.lv_list), 1).findViewById(R.id.onclicklayout).performClick();
        ShadowActivity.IntentForResult open = started(groups, TribeActivity.class);
        TribeActivity group = build(TribeActivity.class, open.intent);
        group.findViewById(R.id.sendnotice).performClick();
        ShadowActivity.IntentForResult send = started(group, SendNotificationActivity.class);
        SendNotificationActivity composer = build(SendNotificationActivity.class, send.intent);
        GridView grid = composer.findViewById(R.id.addsendinfo);
        // For a local group, the grid holds Person items with 李四 first, in four tiles, rather than
        // a Group item.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("李四", ((Person) grid.getAdapter().getItem(0)).getName());

        ((EditText) composer.findViewById(R.id.sendtitle)).setText("排班");
        composer.findViewById(R.id.informright_button).performClick();
        answer(true);
        idleUntil(composer::isFinishing);
        // Receivers keep the group's member order, so WANG, added second, is the second user.
        JSONArray users = rows("OriginalNotice").get(0).getJSONObject("receiver").getJSONArray("users");
        assertEquals(2, users.length());
        assertEquals(WANG, users.getJSONObject(1).getString("username"));
        returnTo(group, send, composer);
        // As in the online case, the group returns 1992 once the composer's result reaches it.
        assertEquals(1992, shadowOf(group).getResultCode());
    }
}
