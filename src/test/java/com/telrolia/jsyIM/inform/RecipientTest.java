/*
 * Tests the composer's online recipients. People and departments are picked through
 * OnlineSendGroupActivity and the contacts picker OnlinceChoiceActivity, land in the composer's
 * addsendinfo grid, and are viewed or removed through OnlineRecipientActivity and
 * OnlineRemoveActivity. Each screen is built from the intent its parent started, and its result is
 * handed back with returnTo, innermost first, so a parent sees the change only once every child
 * has returned. The grid shows recipients plus two tiles while any are chosen, and one tile when
 * none are: 2 people give 4 cells and 0 people give 1. The first test also checks the receiver map
 * that the send writes into OriginalNotice.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ZHAO;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idleUntil;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.rows;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static com.telrolia.jsyIM.inform.ComposeFixtures.tapRow;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.OnlinceChoiceActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RecipientTest {
    /**
     * An extra person that the second test adds to the sub-department.
     */
    private static final String QIAN = "13900000004";

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
    }

    /**
     * "+": a notice group, then the contacts picker (a person and a department). The composer counts
     * and shows them, the recipient screen lists them by kind, and the sent receivers map holds the
     * department and each user once.
     */
    @Test
    public void chosenPersonsDepartmentsAndGroupsAreShownAndSent() throws Exception {
        // An online group whose members overlap the person picked directly below.
        ComposeFixtures.onlineGroup("值班组", LI, WANG);
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        GridView grid = composer.findViewById(R.id.addsendinfo);
        ComposeFixtures.tapTile(grid, 0, R.id.tribe_plus);
        ShadowActivity.IntentForResult add = started(composer, OnlineSendGroupActivity.class);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, add.intent);
        ListView groupList = groups.findViewById(R.id.lv_list);
        // The first row after the header picks 值班组.
        tapRow(groupList, groupList.getHeaderViewsCount());
        // Row 0 starts the contacts picker, with request code 456.
        tapRow(groupList, 0);
        ShadowActivity.IntentForResult pick = started(groups, OnlinceChoiceActivity.class);
        assertEquals(456, pick.requestCode);
        OnlinceChoiceActivity contacts = build(OnlinceChoiceActivity.class, pick.intent);
        ListView people = contacts.findViewById(R.id.lv_list);
        ComposeFixtures.tapPerson(people, LI);
        // 工程科 is checked as a whole department rather than opened.
        ComposeFixtures.checkDepartment(people, "工程科");
        contacts.findViewById(R.id.btn_confirm).performClick();
        // The picker answers the group screen first, and the group screen then answers the
        // composer.
        returnTo(groups, pick, contacts);
        returnTo(composer, add, groups);

        assertEquals(View.VISIBLE, composer.findViewById(R.id.acceptercount).getVisibility());
        // 5 = department + group + person + two tiles.
        assertEquals(5, grid.getAdapter().getCount());
        // Departments come first, then groups, then persons.
        assertEquals("工程科", ((Department) grid.getAdapter().getItem(0)).getDepartmentName());
        assertEquals("值班组", ((Group) grid.getAdapter().getItem(1)).getGroupName());
        assertEquals("李四", ((Person) grid.getAdapter().getItem(2)).getName());

        composer.findViewById(R.id.sendinofmfrist).performClick();
        ShadowActivity.IntentForResult see = started(composer, OnlineRecipientActivity.class);
        OnlineRecipientActivity viewer = build(OnlineRecipientActivity.class, see.intent);
        assertEquals("接收人", ((TextView) viewer.findViewById(R.id.classifyaction)).getText().toString());
        // One entry in each section: LI, 工程科, 值班组.
        assertEquals(1, ((ListView) viewer.findViewById(R.id.personsectionlist)).getAdapter().getCount());
        assertEquals(1, ((ListView) viewer.findViewById(R.id.departmentsectionlist)).getAdapter().getCount());
        assertEquals(1, ((ListView) viewer.findViewById(R.id.groupsectionlist)).getAdapter().getCount());
        viewer.onBackPressed();
        returnTo(composer, see, viewer);
        // Backing out of the viewer without changes keeps the grid at 5.
        assertEquals(5, grid.getAdapter().getCount());

        ((EditText) composer.findViewById(R.id.sendtitle)).setText("通知");
        composer.findViewById(R.id.informright_button).performClick();
        answer(true);
        idleUntil(() -> rows("OriginalNotice").size() == 1);
        JSONObject receiver = rows("OriginalNotice").get(0).getJSONObject("receiver");
        JSONArray users = receiver.getJSONArray("users");
        // LI was picked directly and is also in 值班组, yet LI and WANG are each sent once.
        assertEquals(2, users.length());
        assertEquals(LI, users.getJSONObject(0).getString("username"));
        assertEquals(WANG, users.getJSONObject(1).getString("username"));
        // The department is sent by its id, not by its name.
        assertEquals("101", receiver.getJSONArray("departments").getJSONObject(0).getString("id"));
    }

    /**
     * 赵六 picked inside 工程科, then 钱七 picked there too and the picker stepped back: 工程科 now
     * stands for both, as confirming inside it would give, so 赵六 is not sent twice.
     */
    @Test
    public void backFromAFullyPickedDepartmentKeepsTheDepartmentAlone() throws Exception {
        // With QIAN added, ZHAO and QIAN between them fill 工程科.
        ComposeFixtures.addToSubDepartment(QIAN, "钱七", "女");
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        // First pick: ZHAO alone, inside the sub-department.
        ComposeFixtures.pickIn(composer, contacts -> ComposeFixtures.tapPerson(openSubDepartment(contacts), ZHAO));
        ButtonUtils.isFastDoubleClick(0); // the next "+" is no fast repeat of the last one
        // Second pick: QIAN inside the same department, then back out of it instead of confirming.
        ComposeFixtures.pickIn(composer, contacts -> {
            ComposeFixtures.tapPerson(openSubDepartment(contacts), QIAN);
            contacts.findViewById(R.id.title_back).performClick();
            ComposeFixtures.idle();
        });
        GridView grid = composer.findViewById(R.id.addsendinfo);
        // 3 = 工程科 + two tiles; ZHAO is not listed separately.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("工程科", ((Department) grid.getAdapter().getItem(0)).getDepartmentName());
    }

    /** Opens 工程科, the one department row of the picker's root; answers the list. */
    private static ListView openSubDepartment(OnlinceChoiceActivity contacts) {
        ListView people = contacts.findViewById(R.id.lv_list);
        // Takes the first Department row; tapping it opens that department in the same list, which
        // is what is returned.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (people.getAdapter().getItem(i) instanceof Department) {
                tapRow(people, i);
                return people;
            }
        }
        // Reached only when the picker's root shows no department row.
        throw new AssertionError("no department row");
    }

    /** "−" in the composer and "移出接收人" in the recipient screen take people out (result 7). */
    @Test
    public void removingRecipients() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ComposeFixtures.pickPeople(composer, LI, WANG);
        GridView grid = composer.findViewById(R.id.addsendinfo);
        // 4 = LI + WANG + two tiles.
        assertEquals(4, grid.getAdapter().getCount());

        // Tile 3 is "−" once two people are chosen.
        ComposeFixtures.tapTile(grid, 3, R.id.tribe_remove);
        ShadowActivity.IntentForResult remove = started(composer, OnlineRemoveActivity.class);
        OnlineRemoveActivity out = build(OnlineRemoveActivity.class, remove.intent);
        assertEquals("移出接收人", ((TextView) out.findViewById(R.id.classifyaction)).getText().toString());
        ComposeFixtures.tapPerson((ListView) out.findViewById(R.id.personsectionlist), LI);
        out.findViewById(R.id.btn_confirm).performClick();
        answer(true);
        returnTo(composer, remove, out);
        // LI is removed, leaving WANG and the two tiles.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("王五", ((Person) grid.getAdapter().getItem(0)).getName());

        composer.findViewById(R.id.sendinofmfrist).performClick();
        ShadowActivity.IntentForResult see = started(composer, OnlineRecipientActivity.class);
        OnlineRecipientActivity viewer = build(OnlineRecipientActivity.class, see.intent);
        viewer.findViewById(R.id.classifyright_button).performClick();
        // The viewer's right button opens the same dialog, whose tv_tuichu entry starts
        // OnlineRemoveActivity.
        ComposeFixtures.dialog().findViewById(R.id.tv_tuichu).performClick();
        ShadowActivity.IntentForResult remove2 = started(viewer, OnlineRemoveActivity.class);
        OnlineRemoveActivity out2 = build(OnlineRemoveActivity.class, remove2.intent);
        ComposeFixtures.tapPerson((ListView) out2.findViewById(R.id.personsectionlist), WANG);
        out2.findViewById(R.id.btn_confirm).performClick();
        answer(true);
        // The remove screen returns to the viewer, and the viewer then returns to the composer.
        returnTo(viewer, remove2, out2);
        returnTo(composer, see, viewer);
        // With no recipients left, only one tile remains and the count label is hidden.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, composer.findViewById(R.id.acceptercount).getVisibility());
    }
}
