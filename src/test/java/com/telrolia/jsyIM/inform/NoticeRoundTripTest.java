/*
 * Runs one notice end to end against the store that ComposeFixtures.setUp prepares. The composer
 * writes the rows; then the test switches the logged-in user with Fixtures.loggedIn and starts
 * fresh tabs, so each check reads what was stored under that user. The order matters: the
 * recipients look first, LI confirms and forwards, and only then does the sender count. InformRows
 * starts the tabs, binds rows and taps them; ComposeFixtures drives the composer, answers dialogs
 * and idles until a condition holds.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ORG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ZHAO;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idleUntil;
import static com.telrolia.jsyIM.inform.ComposeFixtures.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;

/**
 * Native graphics, so that bitmaps such as the attached picture are really drawn and encoded
 * rather than stubbed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeRoundTripTest {

    /**
     * A sends a receipt notice with a picture and an SMS reminder to LI, WANG and the department
     * 工程科 (ZHAO); ZHAO and LI find it unread; LI sees the picture, confirms and forwards it; A's
     * row and confirmation screen then count LI as confirmed.
     */
    @Test
    public void sentNoticeReachesItsRecipientsAndComesBackConfirmed() throws Exception {
        ComposeFixtures.setUp();
        // The sender, captured before any switch, so that it can be logged in again for the tally.
        AVUser me = AVUser.getCurrentUser();
        // Only the two recipients who open their tabs need accounts; WANG is picked by number
        // alone.
        AVUser li = Fixtures.seedAccount(LI, "李四", ORG);
        AVUser zhao = Fixtures.seedAccount(ZHAO, "赵六", ORG);
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        // 工程科 is picked as a department, which brings in ZHAO.
        ComposeFixtures.pickPeople(composer, LI, WANG, "工程科");
        ((EditText) composer.findViewById(R.id.sendtitle)).setText("防汛通知");
        // The SMS switch makes the send also write an OriginalNoticeSMS row, which the wait below
        // relies on, and the tally shows the SMS reminder on each unconfirmed row.
        composer.findViewById(R.id.switchsms_button).performClick();
        ComposeFixtures.addPickedImage(composer, ComposeFixtures.picture());
        composer.findViewById(R.id.informright_button).performClick();
        answer(true);
        // The SMS row existing and the composer finishing together mark the send as done.
        idleUntil(() -> rows("OriginalNoticeSMS").size() == 1 && composer.isFinishing());
        AVObject notice = rows("Notice").get(0);
        assertEquals(notice.getObjectId(), rows("OriginalNoticeSMS").get(0).getString("noticeId"));
        // 3 = LI + WANG + ZHAO, the last one counted through the department.
        assertEquals(3, notice.getInt("receiptTotal"));

        // ZHAO, reached only through 工程科, must still see the notice as unread.
        Fixtures.loggedIn(zhao, ORG);
        assertUnread(InformRows.tabs());
        Fixtures.loggedIn(li, ORG);
        FragmentTabs tabs = assertUnread(InformRows.tabs());
        ShadowActivity.IntentForResult open = InformRows.clickRow(tabs, 0, R.id.titlecontent);
        InformDetailsActivity details = build(InformDetailsActivity.class, open.intent);
        assertEquals("防汛通知", ((TextView) details.findViewById(R.id.titlecontent)).getText().toString());
        assertEquals(1, ((GridView) details.findViewById(R.id.addimagegrid)).getAdapter().getCount());
        String picture = notice.getJSONArray("files").getString(0);
        // read() returns -1 at end of stream, so a value of at least 0 means the uploaded bytes
        // can be fetched from the picture's URL.
        assertTrue(new URL(picture).openStream().read() >= 0);
        details.findViewById(R.id.img_float).performClick();
        // The confirmation is given time to be saved before forwarding starts.
        InformRows.idle(2);
        details.findViewById(R.id.detailsright_button).performClick();
        // The forward composer is started plainly, not for a result.
        SendNotificationActivity forward = build(SendNotificationActivity.class, shadowOf(details).getNextStartedActivity());
        ComposeFixtures.pickPeople(forward, WANG);
        forward.findViewById(R.id.informright_button).performClick();
        answer(true);
        idleUntil(() -> rows("OriginalNotice").size() == 2 && forward.isFinishing());
        JSONArray files = rows("OriginalNotice").get(1).getJSONArray("files");
        // The forward reuses the same file URL rather than uploading the picture again.
        assertEquals(picture, files.getString(0));

        Fixtures.loggedIn(me, ORG);
        // The last tap was on the forward composer; this keeps the sender's first row tap from
        // being taken for a double click.
        InformRows.otherTap();
        tabs = InformRows.tabs();
        View own = InformRows.row((ListView) tabs.findViewById(R.id.informlist), 0);
        // 1/3: LI confirmed out of a receiptTotal of 3.
        assertEquals("已确认1/3人", ((TextView) own.findViewById(R.id.affirmcount)).getText().toString());
        ConfirmationActivity tally = build(ConfirmationActivity.class, InformRows.clickRow(tabs, 0, R.id.affirmcount).intent);
        // 2 unconfirmed: WANG and ZHAO.
        assertEquals("未确认(2)", ((TextView) tally.findViewById(R.id.confirmation_unreader)).getText().toString());
        ListView unconfirmed = tally.findViewById(R.id.confirmationlist);
        for (int i = 0; i < 2; i++) {
            assertEquals("已发送短信提醒", ((TextView) InformRows.row(unconfirmed, i).findViewById(R.id.time)).getText().toString());
        }
        String shown = Fixtures.texts(unconfirmed);
        assertTrue(shown, shown.contains("王五") && shown.contains("赵六") && !shown.contains("李四"));
        // The reader tab swaps the list to the confirmed people, and the idle lets it reload.
        tally.findViewById(R.id.confirmation_reader).performClick();
        InformRows.idle(1);
        shown = Fixtures.texts(tally.findViewById(R.id.confirmationlist));
        assertTrue(shown, shown.contains("李四") && !shown.contains("王五"));
    }

    /** The notices tab of a recipient: the notice unread on top, counted on the tab's badge. */
    private static FragmentTabs assertUnread(FragmentTabs tabs) {
        View row = InformRows.row((ListView) tabs.findViewById(R.id.informlist), 0);
        assertEquals("防汛通知", ((TextView) row.findViewById(R.id.titlecontent)).getText().toString());
        assertEquals("查看详情(未确认)", ((TextView) row.findViewById(R.id.checkthedetails)).getText().toString());
        // The badge sits beside the tab switcher, so it is looked up from the switcher's parent.
        TextView badge = ((View) tabs.findViewById(R.id.rg_switcherLayout).getParent()).findViewById(R.id.unread2);
        assertEquals("1", badge.getText().toString());
        // Keeps the caller's next row tap from being taken for a double click of this one.
        InformRows.otherTap();
        return tabs;
    }
}
