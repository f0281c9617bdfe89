/*
 * Tests the notice details screen opened by tapping a row title on the notices tab. It covers
 * reading and confirming a receipt notice from the floating button or from the prompts shown on
 * leaving or forwarding, a confirmation whose save fails, marking a plain notice read on open, and
 * the sender's view with tally, images, text size and forwarding. openFirstRow keeps tabs and
 * started so a test can feed the result back to the tab or compare extras later. Stored state is
 * checked by refetching the Receiver row through stored and by reading the "infounread" counter
 * through prefs.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InformDetailsTest {
    /**
     * The tab activity and the request it started, kept by openFirstRow. The first test hands the
     * result back through them, and the tally test reads the original "infrominfo" extra.
     */
    private FragmentTabs tabs;
    private ShadowActivity.IntentForResult started;

    /** Taps the title of the first row of the notices tab and builds the details screen it starts. */
    private InformDetailsActivity openFirstRow() {
        tabs = InformRows.tabs();
        started = InformRows.clickRow(tabs, 0, R.id.titlecontent);
        // 1027 is the request code the tab uses for details, so the tab gets a result when details
        // closes.
        assertEquals(1027, started.requestCode);
        InformDetailsActivity details = Robolectric.buildActivity(InformDetailsActivity.class, started.intent).setup().get();
        InformRows.idle(1);
        return details;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AVObject stored(AVObject row) throws Exception {
        // Refetches the row from storage by objectId, so assertions see the saved values rather
        // than the object the test already holds.
        return new AVQuery<AVObject>("Receiver").whereEqualTo("objectId", row.getObjectId()).find().get(0);
    }

    private static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void receiptNoticeOpensFromItsRowAndIsConfirmed() throws Exception {
        InformRows.login();
        AVObject notice = InformRows.notice("防汛通知", InformRows.SENDER, true, 3, 0);
        // A notice from another sender with the user's Receiver row still unconfirmed, which makes
        // it a pending receipt.
        AVObject receiver = InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, false);

        InformDetailsActivity details = openFirstRow();
        assertEquals("防汛通知", text(details, R.id.titlecontent));
        assertEquals("内容:防汛通知", text(details, R.id.contentinfo));
        assertEquals(InformRows.SENDER_NAME, text(details, R.id.name));
        assertEquals("会议", text(details, R.id.classifylable));
        // The confirmed-count tally is hidden for a notice the user received.
        assertEquals(View.GONE, details.findViewById(R.id.acknowledged).getVisibility());
        // The one unconfirmed receipt notice makes the unread counter 1 while details is open.
        assertEquals(1, prefs().getInt("infounread", 0));

        View confirm = details.findViewById(R.id.img_float);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Confirming saves both isConfirm and isRead, lowers the counter from 1 to 0 and hides the
        // button.
        confirm.performClick();
        InformRows.idle(2);
        assertTrue(stored(receiver).getBoolean("isConfirm"));
        assertTrue(stored(receiver).getBoolean("isRead"));
        assertEquals(0, prefs().getInt("infounread", -1));
        assertEquals(View.GONE, confirm.getVisibility());

        // Once confirmed, back finishes the screen with RESULT_OK.
        details.onBackPressed();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Hands the result to the tab as the framework would. The tab then hides its unread badge
        // and relabels the row as confirmed.
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        InformRows.idle(1);
        // The tab badge is looked up through the parent of the switcher layout, the same lookup
        // InformFragmentTest uses.
        TextView badge = ((View) tabs.findViewById(R.id.rg_switcherLayout).getParent()).findViewById(R.id.unread2);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ListView list = tabs.findViewById(R.id.informlist);
        assertEquals("查看详情(已确认)",
                ((TextView) InformRows.row(list, 0).findViewById(R.id.checkthedetails)).getText().toString());
    }

    @Test
    public void receiptNoticeAsksForConfirmationBeforeLeaving() throws Exception {
        InformRows.login();
        AVObject notice = InformRows.notice("防汛通知", InformRows.SENDER, true, 3, 0);
        AVObject receiver = InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, false);
        InformDetailsActivity details = openFirstRow();

        // While unconfirmed, back does not finish; it shows a prompt instead.
        details.onBackPressed();
        assertFalse(details.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("该通知需要已读回执,请确认", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        // In this prompt btn_neg confirms the notice, which is saved as confirmed.
        ask.findViewById(R.id.btn_neg).performClick();
        InformRows.idle(2);
        assertTrue(stored(receiver).getBoolean("isConfirm"));

        // After the prompt's confirmation, back finishes normally.
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void receiptThatFailsToSaveIsNotCountedAsConfirmed() throws Exception {
        InformRows.login();
        AVObject notice = InformRows.notice("防汛通知", InformRows.SENDER, true, 3, 0);
        AVObject receiver = InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, false);
        InformDetailsActivity details = openFirstRow();
        // The row is gone from the server (the notice was withdrawn), so the confirmation's save fails.
        receiver.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        InformRows.idle(1);

        View confirm = details.findViewById(R.id.img_float);
        confirm.performClick();
        InformRows.idle(2);
        // A failed save leaves the button visible and the counter at 1, and back is still blocked.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(1, prefs().getInt("infounread", 0));
        details.onBackPressed();
        assertFalse(details.isFinishing());

        // forwarding asks for the same confirmation first
        details.findViewById(R.id.detailsright_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        InformRows.idle(2);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(1, prefs().getInt("infounread", 0));
    }

    @Test
    public void plainNoticeIsMarkedReadOnOpen() throws Exception {
        InformRows.login();
        AVObject notice = InformRows.notice("停水通知", InformRows.SENDER, false, 3, 0);
        AVObject receiver = InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, false);
        InformDetailsActivity details = openFirstRow();

        // A notice without receipt is saved as read as soon as it opens, is never marked confirmed
        // and shows no confirm button.
        assertTrue(stored(receiver).getBoolean("isRead"));
        assertFalse(stored(receiver).getBoolean("isConfirm"));
        assertEquals(View.GONE, details.findViewById(R.id.img_float).getVisibility());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void ownNoticeShowsTallyImagesTextSizeAndForwards() {
        InformRows.login();
        String image = InformRows.image();
        // The user's own receipt notice with one image; totals 2 and 1 drive the tally below.
        AVObject notice = InformRows.notice("周例会", Fixtures.PHONE, true, 2, 1, image);
        InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, true);
        // Text size setting 3 is expected to render the content at 21sp.
        prefs().setValue("tsize", 3);
        InformDetailsActivity details = openFirstRow();

        TextView content = details.findViewById(R.id.contentinfo);
        // Converts 21sp to pixels with the screen's display metrics and compares with a 0.01
        // tolerance.
        float sp21 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, details.getResources().getDisplayMetrics());
        assertEquals(sp21, content.getTextSize(), 0.01f);

        // The tally shows confirmTotal over receiptTotal, 1/2, for the user's own notice.
        assertEquals("已确认1/2人", text(details, R.id.acknowledged));
        details.findViewById(R.id.acknowledged).performClick();
        Intent tally = shadowOf(details).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), tally.getComponent().getClassName());
        // The tally opens ConfirmationActivity and passes the notice id the tab sent as
        // "infrominfo" under "objectid".
        assertEquals(started.intent.getStringExtra("infrominfo"), tally.getStringExtra("objectid"));

        GridView grid = details.findViewById(R.id.addimagegrid);
        assertEquals(1, grid.getAdapter().getCount());
        // measuring asks again for a seen position with a fresh view: it loads its image too
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(((ViewFlipper) cell.findViewById(R.id.viewflipper)).isFlipping());
        // Tapping an image opens DetailsImageActivity with the tapped index and the full URL list.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(DetailsImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("informchioce", -1));
        assertEquals(Arrays.asList(image), viewer.getSerializableExtra("infromurl"));

        View forward = details.findViewById(R.id.detailsright_button);
        // The default login may send, so forwarding is visible. It opens the composer prefilled
        // with title, content, category, organisation id and name, and the image URLs.
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("周例会", compose.getStringExtra("title"));
        assertEquals("内容:周例会", compose.getStringExtra("content"));
        assertEquals("会议", compose.getStringExtra("transpond"));
        assertEquals(Fixtures.ORG_ID, compose.getStringExtra("groupnumbertransmit"));
        assertEquals(Fixtures.ORG_NAME, compose.getStringExtra("groupnametransmit"));
        assertEquals(Arrays.asList(image), compose.getSerializableExtra("weburlimage"));
    }

    @Test
    public void forwardIsHiddenWithoutSendPermission() {
        // Logs in with the "permissionEnable" option, under which forwarding is hidden.
        InformRows.login("permissionEnable");
        AVObject notice = InformRows.notice("周例会", Fixtures.PHONE, true, 2, 1);
        InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, true);
        InformDetailsActivity details = openFirstRow();
        assertEquals("周例会", text(details, R.id.titlecontent));
        assertEquals(View.GONE, details.findViewById(R.id.detailsright_button).getVisibility());
    }
}
