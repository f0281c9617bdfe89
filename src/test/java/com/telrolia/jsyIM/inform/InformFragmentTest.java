/*
 * Tests the notices tab. Received notices, the user's own notices, a work notice and a secretary
 * entry appear in one list, newest first, each with its own labels and unread markers. The tab
 * badge counts unconfirmed receipt notices, and a pull-down refresh picks up new notices. The
 * new-notice entry shows only when the user may send. setUp logs in with the default options
 * before each test.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformFragmentTest {

    @Before
    public void setUp() {
        InformRows.login();
    }

    /**
     * Casts to TextView, so the id must name a text view in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void tabListsReceivedNoticesSecretaryAndWorkNewestFirstAndRefreshes() {
        // Entries are created oldest first: secretary, work, own notice, received notice. The list
        // reverses this order.
        InformRows.secretary("系统升级说明", "https://docs.example/guide.pdf");
        InformRows.work(Fixtures.ORG_ID, "报销单待审批");
        AVObject mine = InformRows.notice("周例会", Fixtures.PHONE, true, 2, 1);
        InformRows.receiver(mine, Fixtures.PHONE, Fixtures.NAME, true);
        AVObject other = InformRows.notice("防汛通知", InformRows.SENDER, true, 3, 0);
        InformRows.receiver(other, Fixtures.PHONE, Fixtures.NAME, false);

        FragmentTabs tabs = InformRows.tabs();
        ListView list = tabs.findViewById(R.id.informlist);
        assertEquals(4, list.getAdapter().getCount());

        View received = InformRows.row(list, 0);
        assertEquals("防汛通知", text(received, R.id.titlecontent));
        assertEquals(InformRows.SENDER_NAME, text(received, R.id.name));
        assertEquals("会议", text(received, R.id.classifylable));
        assertEquals("示例机构/办公室", text(received, R.id.groupinfo));
        assertFalse(text(received, R.id.timeinfo).isEmpty());
        // A receipt notice from another sender that is still unconfirmed shows its state in the
        // details label.
        assertEquals("查看详情(未确认)", text(received, R.id.checkthedetails));

        View sent = InformRows.row(list, 1);
        assertEquals("周例会", text(sent, R.id.titlecontent));
        // The user's own notice shows the confirmed tally 1/2 instead of the details label.
        assertEquals("已确认1/2人", text(sent, R.id.affirmcount));
        assertEquals(View.GONE, visibility(sent, R.id.checkthedetails));

        View work = InformRows.row(list, 2);
        assertEquals("工作通知:" + Fixtures.ORG_NAME, text(work, R.id.name));
        assertEquals("[审批]报销单待审批", text(work, R.id.content));
        assertEquals(View.VISIBLE, visibility(work, R.id.unread2));

        View secretary = InformRows.row(list, 3);
        assertEquals("小秘书", text(secretary, R.id.name));
        assertEquals("系统升级说明", text(secretary, R.id.content));
        assertEquals(View.VISIBLE, visibility(secretary, R.id.unread2));

        // The tab's count: receipt notices from others not yet confirmed.
        View bar = (View) tabs.findViewById(R.id.rg_switcherLayout).getParent();
        TextView badge = bar.findViewById(R.id.unread2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Only the received unconfirmed notice counts. The user's own notice is already confirmed,
        // so the badge shows 1.
        assertEquals("1", badge.getText().toString());

        // A notice without receipt, added after the tab loaded; it appears only after the
        // pull-down below.
        AVObject later = InformRows.notice("停水通知", InformRows.SENDER, false, 3, 0);
        InformRows.receiver(later, Fixtures.PHONE, Fixtures.NAME, false);
        InformRows.pullDown(tabs.findViewById(R.id.refresh_view));
        InformRows.idle(2);
        // The list grows from 4 to 5 entries, with the new notice on top.
        assertEquals(5, list.getAdapter().getCount());
        View fresh = InformRows.row(list, 0);
        assertEquals("停水通知", text(fresh, R.id.titlecontent));
        // A notice without receipt shows the details label with no confirmation state.
        assertEquals("查看详情", text(fresh, R.id.checkthedetails));
    }

    @Test
    public void newNoticeEntryOpensComposerOnlyWithSendPermission() {
        FragmentTabs tabs = InformRows.tabs();
        View send = tabs.findViewById(R.id.inform_send);
        // With the default login the entry is visible and starts the composer.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SendNotificationActivity.class.getName(), started.getComponent().getClassName());

        // Permissions switched on for the organisation, and no notice management among this user's.
        InformRows.login("permissionEnable");
        FragmentTabs again = InformRows.tabs();
        // The entry is hidden, but the list itself still shows.
        assertEquals(View.GONE, again.findViewById(R.id.inform_send).getVisibility());
        assertTrue(again.findViewById(R.id.informlist).isShown());
    }
}
