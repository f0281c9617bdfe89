/*
 * Tests the recipient screens that keep the chosen people in the local store through ImHelper
 * under "sendnotification". Each test hands people over, builds RecipientActivity and walks
 * through its sub-screens, carrying each result back with returnTo. openRemove keeps the remove
 * screen and its start in the fields remove and removing, which the tests then use to confirm and
 * to return the result, so openRemove must run before either field is read. After each return the
 * test checks the recipient list's adapter.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ME;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ZHAO;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.cell;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idle;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idleUntil;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static com.telrolia.jsyIM.inform.ComposeFixtures.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRemoveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The local-database recipient screens (RecipientActivity, SendGroupActivity, RemovePerson, AddsendPerson). */
@RunWith(RobolectricTestRunner.class)
public class RecipientActivityTest {
    /**
     * The application context, used both for ImHelper's store and for the intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private RecipientActivity recipients;
    private ListView list;

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
        // The local group's two members are what the first test adds.
        ComposeFixtures.localGroup("值班组", LI, WANG);
        // The chosen people, handed over as the callers do under "sendnotification".
        ImHelper.getInstance().sendnotification(people(ZHAO), context, "sendnotification");
        recipients = build(RecipientActivity.class, new Intent(context, RecipientActivity.class));
        list = recipients.findViewById(R.id.recipientlist);
    }

    /** 添加接收人 picks a local group (SendGroupActivity); 移出接收人 (RemovePerson) takes one out. */
    @Test
    public void addsAGroupsMembersAndRemovesOne() {
        // One row: ZHAO, handed over in setUp.
        assertEquals(1, list.getAdapter().getCount());
        recipients.findViewById(R.id.classifyright_button).performClick();
        // The dialog's tv_xinxi entry starts SendGroupActivity for a result.
        ComposeFixtures.dialog().findViewById(R.id.tv_xinxi).performClick();
        ShadowActivity.IntentForResult add = started(recipients, SendGroupActivity.class);
        SendGroupActivity groups = build(SendGroupActivity.class, add.intent);
        // Position 1 is the group row tapped; its two members tick the confirm count up to 2.
        tapRow((ListView) groups.findViewById(R.id.lv_list), 1);
        Button confirm = groups.findViewById(R.id.btn_confirm);
        assertEquals("确定(2)", confirm.getText().toString());
        confirm.performClick();
        // The group screen's result reaches the recipients, giving 3 = ZHAO + LI + WANG.
        returnTo(recipients, add, groups);
        assertEquals(3, list.getAdapter().getCount());

        // openRemove also fills the fields remove and removing that are used just below.
        ListView rows = openRemove().findViewById(R.id.removelist);
        cell(rows, 0).findViewById(R.id.itemforcustom).performClick();
        // Confirming asks first; answer(true) accepts.
        remove.findViewById(R.id.btn_confirm).performClick();
        answer(true);
        returnTo(recipients, removing, remove);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 was ticked and is gone, so LI now heads the remaining two.
        assertEquals(LI, ((PersonEntity) list.getAdapter().getItem(0)).getUsername());
    }

    /** Removal confirmed from RemovePerson's search (SeekRemoveActivity): 7 while people remain, 4545 when none do. */
    @Test
    public void removalConfirmedFromTheSearch() {
        // Replaces setUp's single person with two; a fresh RecipientActivity is built so that it
        // reads them.
        ImHelper.getInstance().sendnotification(people(ZHAO, LI), context, "sendnotification");
        recipients = build(RecipientActivity.class, new Intent(context, RecipientActivity.class));
        list = recipients.findViewById(R.id.recipientlist);
        // Each pass opens a fresh RemovePerson, ticks row 0 and confirms inside the search screen,
        // so the list drops by one each time: 2 to 1, then 1 to 0.
        for (int left = 1; left >= 0; left--) {
            cell((ListView) openRemove().findViewById(R.id.removelist), 0).findViewById(R.id.itemforcustom).performClick();
            remove.findViewById(R.id.seeklayout).performClick();
            ShadowActivity.IntentForResult find = started(remove, SeekRemoveActivity.class);
            SeekRemoveActivity search = build(SeekRemoveActivity.class, find.intent);
            search.findViewById(R.id.btn_confirm).performClick();
            answer(true);
            // The search returns to RemovePerson first and RemovePerson then returns to the
            // recipients; the inner result has to arrive before the outer one is sent.
            returnTo(remove, find, search);
            returnTo(recipients, removing, remove);
            assertEquals(left, list.getAdapter().getCount());
        }
    }

    /** A row unticked again in RemovePerson's search (7788) stays a recipient when the others are removed. */
    @Test
    public void aRowUntickedInTheSearchIsKept() {
        ImHelper.getInstance().sendnotification(people(ZHAO, LI), context, "sendnotification");
        recipients = build(RecipientActivity.class, new Intent(context, RecipientActivity.class));
        list = recipients.findViewById(R.id.recipientlist);
        // Kept so that the second row can be ticked after coming back from the search.
        ListView rows = openRemove().findViewById(R.id.removelist);
        cell(rows, 0).findViewById(R.id.itemforcustom).performClick();
        remove.findViewById(R.id.seeklayout).performClick();
        ShadowActivity.IntentForResult find = started(remove, SeekRemoveActivity.class);
        SeekRemoveActivity search = build(SeekRemoveActivity.class, find.intent);
        ((EditText) search.findViewById(R.id.seekcontent)).setText("赵六");
        ListView found = search.findViewById(R.id.linkmanlist);
        // The search fills its list later, so the test waits until exactly one match is shown.
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // Tapping the match unticks the row ticked in RemovePerson before the search.
        cell(found, 0).findViewById(R.id.itemforcustom).performClick();
        returnTo(remove, find, search);
        // Row 1 is ticked after the search, so only it is removed on confirm.
        cell(rows, 1).findViewById(R.id.itemforcustom).performClick();
        remove.findViewById(R.id.btn_confirm).performClick();
        answer(true);
        returnTo(recipients, removing, remove);
        assertEquals(1, list.getAdapter().getCount());
        // One left: ZHAO, whose tick was undone in the search.
        assertEquals(ZHAO, ((PersonEntity) list.getAdapter().getItem(0)).getUsername());
    }

    /** AddsendPerson's "+" opens SendGroupActivity with the chosen usernames, its "−" RemovePerson. */
    @Test
    public void addsendPersonCellsOpenTheLocalScreens() {
        List<PersonEntity> chosen = people(LI, WANG);
        GridView grid = new GridView(recipients);
        // The recipients screen serves as both the context and the third argument.
        grid.setAdapter(new AddsendPerson(recipients, chosen, recipients));
        // 4 cells: the two chosen people plus a "+" and a "−" cell.
        assertEquals(4, grid.getAdapter().getCount());
        cell(grid, 2).findViewById(R.id.tribe_plus).performClick();
        ShadowActivity.IntentForResult add = started(recipients, SendGroupActivity.class);
        // Unchecked cast; the extra is read back as the list of usernames.
        List<String> usernames = (List<String>) add.intent.getSerializableExtra("username");
        assertEquals(ME, usernames.get(0));
        // 3 = ME first, then the two chosen people.
        assertEquals(3, usernames.size());
        cell(grid, 3).findViewById(R.id.tribe_remove).performClick();
        started(recipients, RemovePerson.class);
        // After the "−" tap, the local store under "usernameentity" holds the two chosen people.
        assertEquals(2, ImHelper.getInstance().getnotification(context, "usernameentity").size());
    }

    /**
     * Set only by openRemove; they hold the latest remove screen and its start for the confirm and
     * the returnTo steps.
     */
    private RemovePerson remove;
    private ShadowActivity.IntentForResult removing;

    private RemovePerson openRemove() {
        recipients.findViewById(R.id.classifyright_button).performClick();
        // The dialog's tv_tuichu entry starts RemovePerson for a result.
        ComposeFixtures.dialog().findViewById(R.id.tv_tuichu).performClick();
        removing = started(recipients, RemovePerson.class);
        remove = build(RemovePerson.class, removing.intent);
        // Lets RemovePerson load its rows before the test ticks them.
        idle();
        return remove;
    }

    /**
     * Minimal people in the form callers hand over: username, name looked up by username, and a
     * fixed sex.
     */
    private static List<PersonEntity> people(String... usernames) {
        List<PersonEntity> list = new ArrayList<>();
        for (String username : usernames) {
            PersonEntity p = new PersonEntity();
            p.setUsername(username);
            p.setName(ComposeFixtures.nameOf(username));
            p.setSex("男");
            list.add(p);
        }
        return list;
    }
}
