/*
 * Tests the confirmation tally screen that is opened from the notices tab for a notice the
 * logged-in user sent. It covers the split between unconfirmed and confirmed receivers, the SMS
 * reminder state of each row, reminders to the ticked receivers with a five-minute gap, and paging
 * of both lists. Each test logs in through setUp, creates a notice and its Receiver rows through
 * InformRows, then opens the screen with openFromTab so the intent comes from a real tab click.
 * ownNotice sets the notice and own fields that smsReceiver and later assertions read, so it must
 * run before them. Results are read back from stored OriginalNoticeSMS rows and from
 * SharePreferenceUtil.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationTest {
    /**
     * The notice under test, set by ownNotice; smsReceiver uses its objectId, and the preference
     * holding the last reminder time is keyed by it.
     */
    private AVObject notice;
    /**
     * The logged-in user's own Receiver row. A back press is expected to store its objectId under
     * "objectidd".
     */
    private AVObject own;

    @Before
    public void setUp() {
        InformRows.login();
    }

    /** The user's own receipt notice, with its own Receiver row. */
    private void ownNotice(int receiptTotal, int confirmTotal) {
        // The sender is Fixtures.PHONE, the same id the own Receiver row uses. The two totals feed
        // the tally that the tab row and the counts show.
        notice = InformRows.notice("周例会", Fixtures.PHONE, true, receiptTotal, confirmTotal);
        // The own row is created as confirmed, yet it appears in neither list: the first test
        // lists only the other receivers.
        own = InformRows.receiver(notice, Fixtures.PHONE, Fixtures.NAME, true);
    }

    /** Taps the tally of the first row of the notices tab and builds the confirmation screen it starts. */
    private ConfirmationActivity openFromTab() {
        FragmentTabs tabs = InformRows.tabs();
        ShadowActivity.IntentForResult started = InformRows.clickRow(tabs, 0, R.id.affirmcount);
        // 1025 is the request code the tab uses for the tally screen, so the tab is expected to
        // get a result back when the screen closes.
        assertEquals(1025, started.requestCode);
        // The activity is built from the intent the tab actually started, so its extras are the
        // production ones rather than hand-made.
        ConfirmationActivity activity = Robolectric.buildActivity(ConfirmationActivity.class, started.intent).setup().get();
        InformRows.idle(1);
        return activity;
    }

    /**
     * Casts to TextView, so an id that names any other kind of view fails the test with a
     * ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, which includes the header labels outside the list.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Returns every stored reminder oldest first, so index 0 is the first send and index 1 the
     * second.
     */
    private static List<AVObject> sms() throws Exception {
        return new AVQuery<AVObject>("OriginalNoticeSMS").orderByAscending("createdAt").find();
    }

    /**
     * Creates one SmsReceiver row for a user of this notice. In these tests isSend true shows as
     * sent, false as pending, and a later "error" value as failed.
     */
    private AVObject smsReceiver(String userId, boolean isSend) {
        AVObject s = new AVObject("SmsReceiver");
        s.put("noticeId", notice.getObjectId());
        s.put("username", userId);
        s.put("isSend", isSend);
        return InformRows.save(s);
    }

    @Test
    public void listsUnconfirmedAndConfirmedWithCounts() {
        ownNotice(3, 1);
        InformRows.receiver(notice, "u1", "王五", true);
        InformRows.receiver(notice, "u2", "赵六", false);
        InformRows.receiver(notice, "u3", "钱七", false);

        ConfirmationActivity activity = openFromTab();
        // 3 receivers with 1 confirmed give 未确认(2) and 已确认(1); the user's own confirmed row is
        // counted in neither.
        assertEquals("未确认(2)", text(activity, R.id.confirmation_unreader));
        assertEquals("已确认(1)", text(activity, R.id.confirmation_reader));
        ListView list = activity.findViewById(R.id.confirmationlist);
        assertEquals(2, list.getAdapter().getCount());
        // The list is newest first, so 钱七 (u3, created last) comes before 赵六.
        assertEquals("钱七", text(InformRows.row(list, 0), R.id.name));
        assertEquals("赵六", text(InformRows.row(list, 1), R.id.name));
        // The reminder button shows only while the unconfirmed tab is active; it is hidden again
        // after the switch below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_confirm).getVisibility());

        activity.findViewById(R.id.confirmation_reader).performClick();
        InformRows.idle(1);
        assertEquals(1, list.getAdapter().getCount());
        View confirmed = InformRows.row(list, 0);
        assertEquals("王五", text(confirmed, R.id.name));
        // Confirmed rows show their time view, which unconfirmed rows without a reminder keep
        // hidden.
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_confirm).getVisibility());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(own.getObjectId(), SharePreferenceUtil.getInstance(activity).getString("objectidd", ""));
    }

    @Test
    public void smsStateOfEachRowFollowsSmsReceiverLive() {
        ownNotice(2, 0);
        InformRows.receiver(notice, "u2", "赵六", false);
        InformRows.receiver(notice, "u3", "钱七", false);
        // u2 already has a sent reminder before the screen opens. Because the list is newest
        // first, u2 (赵六) is row 1.
        smsReceiver("u2", true);

        ConfirmationActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.confirmationlist);
        assertEquals("已发送短信提醒", text(InformRows.row(list, 1), R.id.time));
        // u3 has no SmsReceiver row yet, so its time view stays hidden.
        assertEquals(View.GONE, InformRows.row(list, 0).findViewById(R.id.time).getVisibility());

        // This row is created after the screen is open. The row changes without reopening, so the
        // screen must follow SmsReceiver changes while it is shown.
        AVObject pending = smsReceiver("u3", false);
        InformRows.idle(1);
        assertEquals("短信提醒发送中…", text(InformRows.row(list, 0), R.id.time));

        // Adding an error to the pending row turns its text to 发送失败 and shows the sendfaild
        // marker.
        pending.put("error", "号码无效");
        InformRows.save(pending);
        InformRows.idle(1);
        View failed = InformRows.row(list, 0);
        assertEquals("发送失败", text(failed, R.id.time));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.sendfaild).getVisibility());
    }

    @Test
    public void smsReminderGoesToTheChosenReceiversAtMostEveryFiveMinutes() throws Exception {
        ownNotice(2, 0);
        InformRows.receiver(notice, "u2", "赵六", false);
        InformRows.receiver(notice, "u3", "钱七", false);
        ConfirmationActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.confirmationlist);
        TextView button = activity.findViewById(R.id.btn_confirm);

        // First press: everyone ticked; untick 钱七.
        button.performClick();
        // The first press only enters selection mode, with every unconfirmed receiver ticked; the
        // label counts the ticks.
        assertEquals("确认发送短信(2)", button.getText().toString());
        View first = InformRows.row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.people_choice).getVisibility());
        // Row 0 is 钱七, the newest, so unticking it leaves only u2 and the count drops from 2 to 1.
        first.findViewById(R.id.people_choice).performClick();
        assertEquals("确认发送短信(1)", button.getText().toString());

        // The second press sends one OriginalNoticeSMS record whose receiver array holds only the
        // ticked users.
        button.performClick();
        InformRows.idle(2);
        List<AVObject> sent = sms();
        assertEquals(1, sent.size());
        assertEquals(notice.getObjectId(), sent.get(0).getString("noticeId"));
        assertEquals("周例会", sent.get(0).getString("noticeTitle"));
        assertEquals("noticeSms", sent.get(0).getString("smsTemplate"));
        JSONArray receivers = sent.get(0).getJSONArray("receiver");
        assertEquals(1, receivers.length());
        assertEquals("u2", receivers.getJSONObject(0).getString("userId"));
        // The send time is stored in preferences under the notice id; the five-minute gate reads
        // it, and the last part of the test backdates it.
        long sentAt = SharePreferenceUtil.getInstance(activity).getLong(notice.getObjectId(), 0);
        assertTrue(sentAt > 0);
        assertEquals("已发送短信提醒", text(InformRows.row(list, 1), R.id.time));
        assertEquals(View.GONE, InformRows.row(list, 0).findViewById(R.id.time).getVisibility());

        // Within five minutes: refused.
        button.performClick();
        button.performClick();
        InformRows.idle(2);
        assertEquals("为了避免提醒过于频繁，每次提醒需间隔5分钟",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg));
        assertEquals(1, sms().size());

        // Six minutes after the last one: everyone unconfirmed.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication())
                .setValue(notice.getObjectId(), new Date().getTime() - 6 * 60 * 1000L);
        button.performClick();
        InformRows.idle(2);
        assertEquals(2, sms().size());
        assertEquals(2, sms().get(1).getJSONArray("receiver").length());
    }

    /** The user's own receipt notice with n unconfirmed receivers, n0 the oldest. */
    private void unconfirmed(int n) {
        ownNotice(n, 0);
        for (int i = 0; i < n; i++) {
            InformRows.receiver(notice, "n" + i, "未确认" + i, false);
        }
    }

    /**
     * Collects the receiver userIds and asserts there are no duplicates, so a receiver sent twice,
     * for example across pages, fails the test.
     */
    private static Set<String> userIds(AVObject sms) throws Exception {
        JSONArray receivers = sms.getJSONArray("receiver");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < receivers.length(); i++) {
            ids.add(receivers.getJSONObject(i).getString("userId"));
        }
        assertEquals(receivers.length(), ids.size());
        return ids;
    }

    @Test
    public void smsReminderReachesEveryoneChosenPastAThousand() throws Exception {
        // 1002 receivers are more than one page of receivers, per the comment below.
        unconfirmed(1002);
        ConfirmationActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.confirmationlist);
        TextView button = activity.findViewById(R.id.btn_confirm);

        // Everyone ticked but the two newest: two pages of receivers, 1000 reminders.
        button.performClick();
        // Rows 0 and 1 are n1001 and n1000, the two newest.
        InformRows.row(list, 0).findViewById(R.id.people_choice).performClick();
        InformRows.row(list, 1).findViewById(R.id.people_choice).performClick();
        // 1002 minus the two unticked gives 1000. The count includes receivers that were never
        // loaded into the list.
        assertEquals("确认发送短信(1000)", button.getText().toString());
        button.performClick();
        InformRows.idle(2);
        Set<String> ids = userIds(sms().get(0));
        assertEquals(1000, ids.size());
        // n0 is the oldest and is never shown on the first page, so its presence proves that
        // unloaded receivers are sent to as well.
        assertTrue(ids.contains("n0") && !ids.contains("n1000") && !ids.contains("n1001"));

        // Six minutes on, nobody unticked: all 1002.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication())
                .setValue(notice.getObjectId(), new Date().getTime() - 6 * 60 * 1000L);
        // The previous send left selection mode, so two presses are needed here: one enters
        // selection with all ticked and one sends.
        button.performClick();
        button.performClick();
        InformRows.idle(2);
        assertEquals(1002, userIds(sms().get(1)).size());
    }

    @Test
    public void smsLimitCountsOnlyTheTickedReceivers() throws Exception {
        // Logs in with the "displaySmsLimit" option; the ticked count must still drive what is
        // sent.
        InformRows.login("displaySmsLimit");
        unconfirmed(1002);
        ConfirmationActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.confirmationlist);
        TextView button = activity.findViewById(R.id.btn_confirm);

        // From none ticked: tick three, untick one.
        button.performClick();
        // allcheck, pressed right after selection opens with everyone ticked, clears every tick so
        // the count starts at 0.
        activity.findViewById(R.id.allcheck).performClick();
        for (int i = 0; i < 3; i++) {
            InformRows.row(list, i).findViewById(R.id.people_choice).performClick();
        }
        InformRows.row(list, 0).findViewById(R.id.people_choice).performClick();
        // Rows 0 to 2 are n1001, n1000 and n999. Ticking all three and then unticking n1001 leaves
        // n1000 and n999, so the count is 2.
        assertEquals("确认发送短信(2)", button.getText().toString());
        button.performClick();
        InformRows.idle(2);
        assertEquals(1, sms().size());
        // Exactly those two ids are sent, so nothing beyond the ticked receivers is added.
        assertEquals(new HashSet<>(Arrays.asList("n1000", "n999")), userIds(sms().get(0)));
    }

    @Test
    public void bothListsPage() {
        // 25 confirmed and 25 unconfirmed receivers match the totals 50 and 25.
        ownNotice(50, 25);
        for (int i = 0; i < 25; i++) {
            InformRows.receiver(notice, "c" + i, "确认" + i, true);
            InformRows.receiver(notice, "n" + i, "未确认" + i, false);
        }
        ConfirmationActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.confirmationlist);
        View layout = activity.findViewById(R.id.refresh_view);
        // The first load shows 20 rows, newest first, so 未确认24 is at the top.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("未确认24", text(InformRows.row(list, 0), R.id.name));

        // Selecting the last loaded row puts the list at its end, so the pull-up below loads the
        // next page: 20 + 5 = 25 rows, with the oldest, 未确认0, last.
        list.setSelection(19);
        InformRows.idle(1);
        InformRows.pullUp(layout);
        InformRows.idle(3);
        assertEquals(25, list.getCount());
        assertEquals("未确认0", text(InformRows.row(list, 24), R.id.name));

        // The confirmed tab starts again at a 20-row first page and pages the same way to 25.
        activity.findViewById(R.id.confirmation_reader).performClick();
        InformRows.idle(3);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("确认24", text(InformRows.row(list, 0), R.id.name));
        list.setSelection(19);
        InformRows.idle(1);
        InformRows.pullUp(layout);
        InformRows.idle(3);
        assertEquals(25, list.getCount());
        assertEquals("确认0", text(InformRows.row(list, 24), R.id.name));
    }
}
