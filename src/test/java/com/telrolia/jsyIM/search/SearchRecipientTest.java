/*
 * Robolectric tests for the searches reached while composing a notification or managing an online
 * group: SearchChoiceActivity adds recipients, SearchPersonActivity searches among the chosen
 * recipients, and SearchReomveActivity ticks people for removal. Each test starts from
 * SendNotificationActivity or OnlineTribeActivity, builds every screen from the intent its caller
 * started for a result, and hands each child back to its parent with ComposeFixtures.returnTo,
 * innermost first. The composer's recipient grid holds the chosen people followed by two trailing
 * tiles, plus and remove, so tapTile reaches them at count-2 and count-1.
 */
package com.telrolia.jsyIM.search;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idle;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static com.telrolia.jsyIM.inform.ComposeFixtures.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.inform.ComposeFixtures;
import com.telrolia.jsyIM.inform.OnlineRecipientActivity;
import com.telrolia.jsyIM.inform.OnlineRemoveActivity;
import com.telrolia.jsyIM.inform.OnlineSendGroupActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchRecipientTest {

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
    }

    /** 接收人 → 添加接收人 → search (SearchChoiceActivity): the found person becomes a recipient. */
    @Test
    public void searchAddsARecipient() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        // sendinofmfrist opens the recipient viewer. There, the right button opens a dialog whose
        // tv_xinxi item starts OnlineSendGroupActivity, and that screen's seeklayout starts the
        // search.
        composer.findViewById(R.id.sendinofmfrist).performClick();
        ShadowActivity.IntentForResult see = started(composer, OnlineRecipientActivity.class);
        OnlineRecipientActivity viewer = build(OnlineRecipientActivity.class, see.intent);
        viewer.findViewById(R.id.classifyright_button).performClick();
        ComposeFixtures.dialog().findViewById(R.id.tv_xinxi).performClick();
        ShadowActivity.IntentForResult add = started(viewer, OnlineSendGroupActivity.class);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, add.intent);
        groups.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult find = started(groups, SearchChoiceActivity.class);
        SearchChoiceActivity search = build(SearchChoiceActivity.class, find.intent);
        ((EditText) search.findViewById(R.id.seekcontent)).setText("王");
        // The search only answers once the looper has run after the text changes.
        idle();
        ListView found = search.findViewById(R.id.linkmanlist);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, 0);
        // Results go back innermost first: search to groups, groups to viewer, then viewer to
        // composer. Each parent must hold its child's result before its own confirm can hand it
        // further up.
        returnTo(groups, find, search);
        // btn_confirm becomes visible only once the pick from the search has landed in groups.
        assertEquals(View.VISIBLE, groups.findViewById(R.id.btn_confirm).getVisibility());
        groups.findViewById(R.id.btn_confirm).performClick();
        returnTo(viewer, add, groups);
        returnTo(composer, see, viewer);

        GridView grid = composer.findViewById(R.id.addsendinfo);
        // One person plus the two trailing tiles gives 3 entries, with WANG first.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(WANG, ((Person) grid.getAdapter().getItem(0)).getUserId());
    }

    /** A recipient already chosen shows greyed in the search (SearchChoiceActivity); a tap on the row leaves it at that. */
    @Test
    public void searchLeavesAChosenRecipientAlone() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ComposeFixtures.pickPeople(composer, WANG);
        GridView grid = composer.findViewById(R.id.addsendinfo);
        ButtonUtils.isFastDoubleClick(0); // the tap guard (ButtonUtils) runs on wall time: count one on no button
        // With only WANG picked the count is 3, so count-2 is index 1, the plus tile. That tile
        // goes straight to OnlineSendGroupActivity without the recipient viewer.
        ComposeFixtures.tapTile(grid, grid.getAdapter().getCount() - 2, R.id.tribe_plus);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, started(composer, OnlineSendGroupActivity.class).intent);
        groups.findViewById(R.id.seeklayout).performClick();
        SearchChoiceActivity search = build(SearchChoiceActivity.class, started(groups, SearchChoiceActivity.class).intent);
        ((EditText) search.findViewById(R.id.seekcontent)).setText("王");
        idle();
        // The single hit for "王" is WANG, who is already chosen; tapping that row does not finish
        // the search.
        tapRow((ListView) search.findViewById(R.id.linkmanlist), 0);
        assertFalse(search.isFinishing());
    }

    /** The recipient screen's search (SearchPersonActivity) finds among the chosen people only. */
    @Test
    public void searchFindsAmongTheRecipients() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ComposeFixtures.pickPeople(composer, LI, WANG);
        composer.findViewById(R.id.sendinofmfrist).performClick();
        OnlineRecipientActivity viewer = build(OnlineRecipientActivity.class, started(composer, OnlineRecipientActivity.class).intent);
        viewer.findViewById(R.id.seeklayout).performClick();
        // SearchPersonActivity is started without a result, so it is read from the plain queue.
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        SearchPersonActivity search = build(SearchPersonActivity.class, intent);
        EditText box = search.findViewById(R.id.seekcontent);
        // "赵" matches none of the chosen people (LI and WANG), so nosearch shows.
        box.setText("赵");
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.nosearch).getVisibility());
        box.setText("李");
        idle();
        ListView found = search.findViewById(R.id.linkmanlist);
        assertEquals(1, found.getAdapter().getCount());
        tapRow(found, 0);
        // A hit opens the contact detail with the person's id in the "username" extra.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(OnlineContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LI, detail.getStringExtra("username"));
    }

    /** 移出接收人 → search (SearchReomveActivity): a person ticked there and unticked back in the list stays. */
    @Test
    public void searchTicksARecipientToRemove() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ComposeFixtures.pickPeople(composer, LI, WANG);
        GridView grid = composer.findViewById(R.id.addsendinfo);
        // Two people plus two tiles gives 4 entries, so index 3 is the remove tile.
        ComposeFixtures.tapTile(grid, 3, R.id.tribe_remove);
        ShadowActivity.IntentForResult remove = started(composer, OnlineRemoveActivity.class);
        OnlineRemoveActivity out = build(OnlineRemoveActivity.class, remove.intent);
        out.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult find = started(out, SearchReomveActivity.class);
        SearchReomveActivity search = build(SearchReomveActivity.class, find.intent);
        ((EditText) search.findViewById(R.id.seekcontent)).setText("王");
        idle();
        // The tick made in the search comes back to the removal list, where btn_confirm shows
        // because one person is ticked.
        tapRow((ListView) search.findViewById(R.id.linkmanlist), 0);
        returnTo(out, find, search);
        assertEquals(View.VISIBLE, out.findViewById(R.id.btn_confirm).getVisibility());
        ListView people = out.findViewById(R.id.personsectionlist);
        ComposeFixtures.tapPerson(people, WANG); // unticked again
        // With nobody ticked, the confirm button hides again.
        assertEquals(View.GONE, out.findViewById(R.id.btn_confirm).getVisibility());
        ComposeFixtures.tapPerson(people, LI);
        out.findViewById(R.id.btn_confirm).performClick();
        // Accepts the confirmation dialog, which removes LI.
        answer(true);
        returnTo(composer, remove, out);
        // Only WANG remains: 1 person plus 2 tiles gives 3 entries.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(WANG, ((Person) grid.getAdapter().getItem(0)).getUserId());
    }

    /** A group's "移出成员" with every member ticked and confirmed from the search dissolves the group (4545). */
    @Test
    public void removingEveryMemberFromTheSearchDissolvesTheGroup() {
        ComposeFixtures.onlineGroup("值班组", LI, WANG);
        OnlineTribeActivity group = ComposeFixtures.openOnlineGroup();
        group.findViewById(R.id.removeTribe).performClick();
        ShadowActivity.IntentForResult remove = started(group, OnlineRemoveActivity.class);
        OnlineRemoveActivity out = build(OnlineRemoveActivity.class, remove.intent);
        ListView members = out.findViewById(R.id.personsectionlist);
        // Both members are ticked in the list before the search opens. The search's own confirm is
        // pressed without typing and acts on those ticks.
        ComposeFixtures.tapPerson(members, LI);
        ComposeFixtures.tapPerson(members, WANG);
        out.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult find = started(out, SearchReomveActivity.class);
        SearchReomveActivity search = build(SearchReomveActivity.class, find.intent);
        search.findViewById(R.id.btn_confirm).performClick();
        answer(true);
        // The removal finishes the search asynchronously, so the looper is run until it does.
        ComposeFixtures.idleUntil(search::isFinishing);
        returnTo(out, find, search);
        returnTo(group, remove, out);
        assertTrue(group.isFinishing());
        // The group screen finishes with result code 4545, and no UserGroup rows remain.
        assertEquals(4545, shadowOf(group).getResultCode());
        assertTrue(ComposeFixtures.rows("UserGroup").isEmpty());
    }
}
