/*
 * Drives the group screens through Robolectric. One test reaches OnlineGroupActivity from the
 * contacts tab of FragmentTabs and checks which saved groups it lists. The other creates a group
 * by picking members in OnlineGroupTribeActivity and naming it in OnlineTribeActivity, then checks
 * the saved UserGroup row and the refreshed list. Each screen is built by hand from the intent the
 * previous one started, because Robolectric only records started activities, and results are
 * handed back with receiveResult.
 */
package com.telrolia.jsyIM.group;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.telrolia.jsyIM.group.GroupFixtures.LI;
import static com.telrolia.jsyIM.group.GroupFixtures.ME;
import static com.telrolia.jsyIM.group.GroupFixtures.WANG;
import static com.telrolia.jsyIM.group.GroupFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineGroupActivityTest {

    @Before
    public void setUp() {
        GroupFixtures.setUp();
    }

    /** From the contacts tab: the user's groups of this app and organisation only. */
    @Test
    public void listsTheUsersGroupsOfThisAppAndOrganisation() {
        // Arguments are owner, organisation, app, name, then members. Each of the three later
        // groups differs from this one in just one of app, organisation or owner, so a single
        // listed row shows the list filters on all three.
        GroupFixtures.onlineGroup(ME, Fixtures.ORG_ID, Fixtures.APP_ID, "值班组", LI, WANG);
        GroupFixtures.onlineGroup(ME, Fixtures.ORG_ID, "other-app", "别的应用", LI);
        GroupFixtures.onlineGroup(ME, "jg-other", Fixtures.APP_ID, "别的机构", LI);
        GroupFixtures.onlineGroup(LI, Fixtures.ORG_ID, Fixtures.APP_ID, "别人的", WANG);

        Intent start = new Intent(GroupFixtures.context(), FragmentTabs.class);
        start.putExtra(FragmentTabs.LOGIN_SUCCESS, "loginSuccess");
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, start).setup().get();
        // Runs the main-looper tasks the tabs post within their first four seconds, so the tab
        // buttons are in place before they are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tabs.findViewById(R.id.rb_contact).performClick();
        idle();
        tabs.findViewById(R.id.toprela).performClick();
        // The tap only records the start, so the list is built from this intent below.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OnlineGroupActivity.class.getName(), intent.getComponent().getClassName());

        OnlineGroupActivity list = Robolectric.buildActivity(OnlineGroupActivity.class, intent).setup().get();
        idle();
        ListView lv = list.findViewById(R.id.lv_list);
        // ListView.getAdapter wraps the adapter together with its footer views, so the count
        // includes the footer row; one group gives a count of 2.
        assertEquals(1, lv.getAdapter().getCount() - 1);
        assertEquals("值班组", ((Group) lv.getAdapter().getItem(0)).getGroupName());
        assertEquals("1个群组", ((TextView) list.findViewById(R.id.footer)).getText().toString());
    }

    /** Create: pick members (OnlineChoiceFragment), name the group, and it shows in the list. */
    @Test
    public void createdGroupShowsInTheList() throws Exception {
        OnlineGroupActivity list = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        idle();
        list.findViewById(R.id.group_add).performClick();
        // Kept so the final result can be delivered to the list at the end.
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OnlineGroupTribeActivity.class.getName(), pick.getComponent().getClassName());

        OnlineGroupTribeActivity picker = Robolectric.buildActivity(OnlineGroupTribeActivity.class, pick).setup().get();
        idle();
        ListView people = picker.findViewById(R.id.lv_list);
        for (final String who : new String[]{LI, WANG}) {
            GroupFixtures.tapRow(people, new GroupFixtures.RowTest() {
                @Override
                public boolean matches(Object item) {
                    return item instanceof Person && who.equals(((Person) item).getUserId());
                }
            });
        }
        // The last adapter position is the picker's footer row, tapped with a null view before
        // confirming.
        people.performItemClick(null, people.getAdapter().getCount() - 1, 0); // the footer
        picker.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(OnlineTribeActivity.class.getName(), next.getComponent().getClassName());

        OnlineTribeActivity create = Robolectric.buildActivity(OnlineTribeActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.qunname)).setText("值班组");
        create.findViewById(R.id.overgroup).performClick();
        idle();
        assertTrue(create.isFinishing());
        // The code is read from the picker, not from the creation screen; the same 1111 is handed
        // to the list below.
        assertEquals(1111, shadowOf(picker).getResultCode());

        List<AVObject> saved = GroupFixtures.rows("UserGroup", "groupName", "值班组");
        assertEquals(1, saved.size());
        JSONArray users = saved.get(0).getJSONObject("member2").getJSONArray("users");
        // Two people were picked, LI and WANG, so member2.users must hold 2 entries.
        assertEquals(2, users.length());

        // Answers the group_add request with the picker's code and no data, as if the picker had
        // returned; the list must reload to show the new group.
        shadowOf(list).receiveResult(pick, 1111, null);
        idle();
        ListView lv = list.findViewById(R.id.lv_list);
        assertEquals("值班组", ((Group) lv.getAdapter().getItem(0)).getGroupName());
        assertEquals("1个群组", ((TextView) list.findViewById(R.id.footer)).getText().toString());
    }
}
