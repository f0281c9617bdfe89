/*
 * Drives the notices tab's work row for the fixture organisation under Robolectric. Each test logs
 * in, seeds work entries with InformRows.work, opens WorkInformActivity from the tab's started
 * intent, and checks the list, the visit record and the tab's unread dot. openFromTab keeps the
 * tab screen and that intent in fields, so the activity's result can be delivered back to the same
 * tab screen.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.RNWebview;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkInformTest {
    /**
     * Set by openFromTab and used after the back press, to hand the result to the tab screen that
     * started the activity.
     */
    private FragmentTabs tabs;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        InformRows.login();
    }

    /** The organisation's work row is the only row of the notices tab here: tap it and build its screen. */
    private WorkInformActivity openFromTab() {
        tabs = InformRows.tabs();
        started = InformRows.clickRow(tabs, 0, R.id.lastrela);
        // Tapping the work row must start the screen for a result with request code 1024.
        assertEquals(1024, started.requestCode);
        WorkInformActivity activity = Robolectric.buildActivity(WorkInformActivity.class, started.intent).setup().get();
        InformRows.idle(1);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View tabRowDot(FragmentTabs tabs) {
        return InformRows.row((ListView) tabs.findViewById(R.id.informlist), 0).findViewById(R.id.unread2);
    }

    @Test
    public void listsTheOrganisationsEntriesForThisUserAndRecordsTheVisit() throws Exception {
        // An entry is listed only when its organisation and appId match and it either sets no
        // receiver here or its receivers include this user's phone. The match must be exact, so
        // PHONE followed by "0" is dropped.
        InformRows.work(Fixtures.ORG_ID, "全员:年度体检");
        InformRows.save(with(InformRows.work(Fixtures.ORG_ID, "他人:请假单"), "receiver", Arrays.asList("13900000009")));
        InformRows.save(with(InformRows.work(Fixtures.ORG_ID, "他人:加班单"), "receiver", Arrays.asList(Fixtures.PHONE + "0")));
        InformRows.work("jg2099999", "其他机构:报销单");
        InformRows.save(with(InformRows.work(Fixtures.ORG_ID, "其他应用:考勤"), "appId", "cp2099999"));
        InformRows.save(with(InformRows.work(Fixtures.ORG_ID, "本人:报销单待审批"), "receiver", Arrays.asList(Fixtures.PHONE)));

        // Before any visit, a freshly built tab screen shows the unread dot.
        assertEquals(View.VISIBLE, tabRowDot(InformRows.tabs()).getVisibility());
        WorkInformActivity activity = openFromTab();
        // The header reads 工作通知: followed by the organisation's name.
        assertEquals("工作通知:" + Fixtures.ORG_NAME, text(activity.getWindow().getDecorView(), R.id.xiaoxi));
        ListView list = activity.findViewById(R.id.informlist);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Newest first: the entry saved last is row 0, and row 0's name view reads 审批.
        assertEquals("本人:报销单待审批", text(InformRows.row(list, 0), R.id.content));
        assertEquals("全员:年度体检", text(InformRows.row(list, 1), R.id.content));
        assertEquals("审批", text(InformRows.row(list, 0), R.id.name));

        // Opening writes one NoticeUserStatus row of type "work" for this organisation and user,
        // with a LastVisitTime.
        List<AVObject> visits = new AVQuery<AVObject>("NoticeUserStatus").whereEqualTo("noticeType", "work").find();
        assertEquals(1, visits.size());
        assertEquals(Fixtures.ORG_ID, visits.get(0).getString("orgId"));
        assertEquals(Fixtures.PHONE, visits.get(0).getString("username"));
        assertNotNull(visits.get(0).getDate("LastVisitTime"));

        // After back returns RESULT_OK and the tab receives it, the dot hides both on that tab
        // screen and on a newly built one.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        InformRows.idle(1);
        assertEquals(View.INVISIBLE, tabRowDot(tabs).getVisibility());
        assertEquals(View.INVISIBLE, tabRowDot(InformRows.tabs()).getVisibility());
    }

    @Test
    public void anEntrysDetailOpensInTheWebAppScreen() throws Exception {
        AVObject entry = InformRows.work(Fixtures.ORG_ID, "报销单待审批");
        // Each JSON object in extraInfo holds one key and one value. The row shows each object as
        // one child of lly_item_contains.
        entry.put("extraInfo", Arrays.asList(new JSONObject().put("申请人", "王五"), new JSONObject().put("金额", "100元")));
        // With a detailUrl set, the row's include_detail view is visible.
        entry.put("detailUrl", "https://apps.example/claim?id=7");
        InformRows.save(entry);

        WorkInformActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.informlist);
        View row = InformRows.row(list, 0);
        LinearLayout items = row.findViewById(R.id.lly_item_contains);
        assertEquals(2, items.getChildCount());
        assertEquals("申请人", text(items.getChildAt(0), R.id.key));
        assertEquals("100元", text(items.getChildAt(1), R.id.value));

        View detail = row.findViewById(R.id.include_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        // Tapping the detail view starts RNWebview. The entry is stored as the first object of the
        // webAppInfo JSON array, with its id, the title 审批, the URL and the category webview.
        detail.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNWebview.class.getName(), web.getComponent().getClassName());
        JSONObject app = new JSONArray(SharePreferenceUtil.getInstance(activity).getString("webAppInfo", "[]")).getJSONObject(0);
        assertEquals(entry.getObjectId(), app.getString("id"));
        assertEquals("审批", app.getString("title"));
        assertEquals("https://apps.example/claim?id=7", app.getString("url"));
        assertEquals("webview", app.getString("appCategory"));
    }

    @Test
    public void loadsMoreOnPullUp() {
        // There are 25 entries, more than the 20 the first load shows.
        for (int i = 0; i < 25; i++) {
            InformRows.work(Fixtures.ORG_ID, "工作" + i);
        }
        WorkInformActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.informlist);
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        // After scrolling to the end and pulling up, all 25 show, with the oldest, 工作0, last.
        list.setSelection(list.getAdapter().getCount() - 1);
        InformRows.idle(1);
        InformRows.pullUp(activity.findViewById(R.id.refresh_view));
        InformRows.idle(4);
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
        assertEquals("工作0", text(InformRows.row(list, 24), R.id.content));
    }

    /**
     * Sets one field and returns the same row, so the call can nest inside InformRows.save.
     */
    private static AVObject with(AVObject row, String key, Object value) {
        row.put(key, value);
        return row;
    }
}
