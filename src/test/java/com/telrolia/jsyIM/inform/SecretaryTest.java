/*
 * Drives the notices tab's secretary row from start to finish under Robolectric. Each test logs
 * in, seeds secretary entries through InformRows, opens SecretaryActivity from the intent the tab
 * starts, and checks what the list shows and what is written back. openFromTab keeps the tab
 * screen and that intent in fields, so a test can later hand the activity's result back to the
 * same tab screen. Visits are read back as NoticeUserStatus rows of type "secretary". The tab
 * row's unread dot is checked before and after returning.
 */
package com.telrolia.jsyIM.inform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.WebTBSActivity;
import com.telrolia.jsyIM.fileview.FileDisplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecretaryTest {
    /**
     * Both fields are set only by openFromTab. A test reads them after the activity closes, to
     * deliver its result to the tab screen that started it.
     */
    private FragmentTabs tabs;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        // The expected filtering and the visit record are checked against the Fixtures phone, app
        // and organisation ids, so each test starts logged in.
        InformRows.login();
    }

    /** The secretary row is the only row of the notices tab here: tap it and build the screen it starts. */
    private SecretaryActivity openFromTab() {
        tabs = InformRows.tabs();
        // Tapping row 0's lastrela view must start the screen for a result with request code 1026.
        // The captured intent is the one receiveResult is later given.
        started = InformRows.clickRow(tabs, 0, R.id.lastrela);
        assertEquals(1026, started.requestCode);
        // The activity is built from the same intent the tab sent, so it gets the same extras it
        // would get in the app.
        SecretaryActivity activity = Robolectric.buildActivity(SecretaryActivity.class, started.intent).setup().get();
        InformRows.idle(1);
        return activity;
    }

    /**
     * Reads the title text of the list row at a position, taking the row from InformRows.row.
     */
    private static String title(ListView list, int position) {
        return ((TextView) InformRows.row(list, position).findViewById(R.id.title)).getText().toString();
    }

    private static List<AVObject> visits() throws Exception {
        return new AVQuery<AVObject>("NoticeUserStatus").whereEqualTo("noticeType", "secretary").find();
    }

    private static View tabRowDot(FragmentTabs tabs) {
        return InformRows.row((ListView) tabs.findViewById(R.id.informlist), 0).findViewById(R.id.unread2);
    }

    @Test
    public void listsThePublishedEntriesForThisAppAndRecordsTheVisit() throws Exception {
        // This first entry is created without a save call and sets no filter fields, yet it is
        // still expected in the list.
        InformRows.secretary("通用说明", "https://docs.example/a.html");
        // Each following entry changes one field through with and is saved again. The screen must
        // drop appIds and orgIds naming other ids, platform "ios", appVersion 99999 and the
        // unpublished entry. It must keep platform "all", appVersion 11300, and the entries naming
        // this app or organisation.
        InformRows.save(with(InformRows.secretary("其他应用", "u"), "appIds", Arrays.asList("cp2099999")));
        InformRows.save(with(InformRows.secretary("新版本功能", "u"), "appVersion", 99999));
        InformRows.save(with(InformRows.secretary("本版本功能", "u"), "appVersion", 11300));
        InformRows.save(with(InformRows.secretary("苹果专用", "u"), "platform", "ios"));
        InformRows.save(with(InformRows.secretary("全平台", "u"), "platform", "all"));
        InformRows.save(with(InformRows.secretary("其他机构", "u"), "orgIds", Arrays.asList("jg2099999")));
        InformRows.save(with(InformRows.secretary("本机构", "u"), "orgIds", Arrays.asList(Fixtures.ORG_ID)));
        InformRows.save(with(InformRows.secretary("未发布", "u"), "isPublish", false));
        InformRows.save(with(InformRows.secretary("本应用", "u"), "appIds", Arrays.asList(Fixtures.APP_ID)));

        SecretaryActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.informlist);
        // The adapter's count includes the list's footer views, so they are subtracted. Of the ten
        // entries made, five must remain.
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Order is newest first: the last entry saved is at position 0, and the first one made,
        // with no filter fields, is last.
        assertEquals("本应用", title(list, 0));
        assertEquals("本机构", title(list, 1));
        assertEquals("全平台", title(list, 2));
        assertEquals("本版本功能", title(list, 3));
        assertEquals("通用说明", title(list, 4));

        // Opening the screen writes exactly one visit record, naming this user, app and
        // organisation and carrying a LastVisitTime.
        List<AVObject> visits = visits();
        assertEquals(1, visits.size());
        assertEquals(Fixtures.PHONE, visits.get(0).getString("username"));
        assertEquals(Fixtures.APP_ID, visits.get(0).getString("appId"));
        assertEquals(Fixtures.ORG_ID, visits.get(0).getString("orgId"));
        assertNotNull(visits.get(0).getDate("LastVisitTime"));

        // The tab's unread dot still shows while the screen is open. It hides only after the back
        // press returns RESULT_OK and the tab receives that result for the same intent.
        assertEquals(View.VISIBLE, tabRowDot(tabs).getVisibility());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        InformRows.idle(1);
        assertEquals(View.INVISIBLE, tabRowDot(tabs).getVisibility());
    }

    @Test
    public void theTabDotCountsEntriesSinceTheLastVisit() throws Exception {
        InformRows.secretary("旧说明", "https://docs.example/a.html");
        SecretaryActivity first = openFromTab();
        first.onBackPressed();

        FragmentTabs again = InformRows.tabs();
        // After one entry has been opened and closed, a freshly built tab screen shows no dot.
        assertEquals(View.INVISIBLE, tabRowDot(again).getVisibility());

        // Adding an entry after the visit and pulling the tab down to refresh turns the dot back
        // on.
        InformRows.secretary("新说明", "https://docs.example/b.html");
        InformRows.pullDown(again.findViewById(R.id.refresh_view));
        InformRows.idle(2);
        assertEquals(View.VISIBLE, tabRowDot(again).getVisibility());
        // A second opening, here without the tab's intent, still leaves a single visit record
        // rather than a second one.
        Robolectric.buildActivity(SecretaryActivity.class).setup();
        InformRows.idle(1);
        assertEquals(1, visits().size());
    }

    @Test
    public void pdfEntriesOpenInTheFileViewerOthersAsWebPages() {
        // The .pdf entry is saved first, so in the newest-first list it is row 1 and the web page
        // is row 0.
        InformRows.secretary("操作手册", "https://docs.example/guide.pdf");
        InformRows.secretary("更新公告", "https://docs.example/news.html");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SecretaryActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.informlist);

        list.performItemClick(InformRows.row(list, 0), 0, 0);
        // A non-PDF URL opens WebTBSActivity with the URL, the type "web" and the entry's title as
        // extras.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebTBSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.example/news.html", web.getStringExtra("weburl"));
        assertEquals("web", web.getStringExtra("webtype"));
        assertEquals("更新公告", web.getStringExtra("title"));

        InformRows.otherTap();
        list.performItemClick(InformRows.row(list, 1), 1, 1);
        // The .pdf URL goes to FileDisplayActivity instead, with the URL under "loadurl".
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://docs.example/guide.pdf", pdf.getStringExtra("loadurl"));
        assertEquals("操作手册", pdf.getStringExtra("title"));
    }

    @Test
    public void loadsMoreOnPullUp() {
        // There are 25 entries, more than the 20 the first load shows.
        for (int i = 0; i < 25; i++) {
            InformRows.secretary("说明" + i, "https://docs.example/" + i + ".html");
        }
        SecretaryActivity activity = openFromTab();
        ListView list = activity.findViewById(R.id.informlist);
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The list is scrolled to its last item before the pull-up. Afterwards all 25 show, with
        // the oldest, 说明0, last at position 24.
        list.setSelection(list.getAdapter().getCount() - 1);
        InformRows.idle(1);
        InformRows.pullUp(activity.findViewById(R.id.refresh_view));
        InformRows.idle(4);
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
        assertEquals("说明0", title(list, 24));
    }

    /**
     * Sets one field and returns the same row, so the call can be nested inside InformRows.save.
     */
    private static AVObject with(AVObject row, String key, Object value) {
        row.put(key, value);
        return row;
    }
}
