package com.telrolia.jsyIM.inform;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.helper.ButtonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** Seeding and gestures for the notice tests: rows of the notice classes, a logged-in user, the tabs. */
final class InformRows {
    static final String SENDER = "13900000001";
    static final String SENDER_NAME = "李四";

    private InformRows() {
    }

    /**
     * The store emptied, the stand-ins installed and Fixtures' user logged in to ORG_ID, with the
     * given switches of the organisation's OrgConfig turned on (e.g. "permissionEnable").
     */
    static AVUser login(String... orgSwitches) {
        StandIns.install();
        AVUser user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, Fixtures.ORG_ID);
        try {
            AVObject config = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", Fixtures.ORG_ID).find().get(0);
            JSONObject json = config.getJSONObject("config");
            for (String key : orgSwitches) {
                json.put(key, true);
            }
            config.put("config", json);
            config.save();
        } catch (AVException | JSONException e) {
            throw new IllegalStateException(e);
        }
        Fixtures.loggedIn(user, Fixtures.ORG_ID);
        otherTap();
        return user;
    }

    /**
     * A tap on a control of no double-click key, so that a next tap of a row within a second of the
     * last one (ButtonUtils times real clicks) is not taken for a double click.
     */
    static void otherTap() {
        ButtonUtils.isFastDoubleClick(0);
    }

    /** A small picture saved as an AVFile, as the composer uploads them; its URL. */
    static String image() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        final AVFile file = new AVFile("LeanCloud.png", bytes.toByteArray());
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle(0);
        return file.getUrl();
    }

    /** Saves the row a little after the previous one, so createdAt orders them. */
    static AVObject save(AVObject o) {
        try {
            Thread.sleep(3);
            o.save();
        } catch (AVException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A Notice of ORG_ID as the server leaves it after sending. */
    static AVObject notice(String title, String senderId, boolean receipt, int receiptTotal, int confirmTotal, String... files) {
        AVObject n = new AVObject("Notice");
        n.put("title", title);
        n.put("content", "内容:" + title);
        n.put("userId", senderId);
        n.put("username", senderId.equals(Fixtures.PHONE) ? Fixtures.NAME : SENDER_NAME);
        n.put("gender", "女");
        n.put("orgId", Fixtures.ORG_ID);
        n.put("orgName", Fixtures.ORG_NAME);
        n.put("appId", Fixtures.APP_ID);
        n.put("departmentName", "办公室");
        n.put("departmentPath", "示例机构/办公室");
        n.put("isReceipt", receipt);
        n.put("isComplete", true);
        n.put("receiptTotal", receiptTotal);
        n.put("confirmTotal", confirmTotal);
        n.put("noticeTags", Arrays.asList("会议"));
        if (files.length > 0) {
            n.put("files", Arrays.asList(files));
        }
        return save(n);
    }

    /** A Receiver row of the notice for userId. */
    static AVObject receiver(AVObject notice, String userId, String name, boolean confirmed) {
        AVObject r = new AVObject("Receiver");
        r.put("notice", notice);
        r.put("userId", userId);
        r.put("username", name);
        r.put("phoneNumber", userId);
        r.put("gender", "男");
        r.put("orgId", Fixtures.ORG_ID);
        r.put("departmentName", "办公室");
        r.put("isConfirm", confirmed);
        r.put("isRead", confirmed);
        if (confirmed) {
            r.put("confirmTime", new Date());
        }
        return save(r);
    }

    /** A published NoticeSecretary entry for every app, version and organisation on android. */
    static AVObject secretary(String title, String contentUrl) {
        AVObject s = new AVObject("NoticeSecretary");
        s.put("title", title);
        s.put("summary", "摘要:" + title);
        s.put("contentUrl", contentUrl);
        s.put("appIds", Arrays.asList());
        s.put("orgIds", Arrays.asList());
        s.put("platform", "android");
        s.put("isPublish", true);
        return save(s);
    }

    /** A NoticeWork entry of orgId for everyone (receiver missing). */
    static AVObject work(String orgId, String content) {
        AVObject w = new AVObject("NoticeWork");
        w.put("orgId", orgId);
        w.put("appId", Fixtures.APP_ID);
        w.put("moduleName", "审批");
        w.put("content", content);
        return save(w);
    }

    /** FragmentTabs started as after a login, run until the notices tab has loaded. */
    static FragmentTabs tabs() {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        idle(4);
        return tabs;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The bound view of a list row, as the list would show it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps view viewId of row position on the notices tab; the screen the row starts for a result. */
    static ShadowActivity.IntentForResult clickRow(FragmentTabs tabs, int position, int viewId) {
        ListView list = tabs.findViewById(R.id.informlist);
        row(list, position).findViewById(viewId).performClick();
        return shadowOf(tabs).getNextStartedActivityForResult();
    }

    /** Drags a finger down over the layout, as a pull to refresh. */
    static void pullDown(View layout) {
        drag(layout, 10, 400);
    }

    /** Drags a finger up over the layout, as a pull to load more. */
    static void pullUp(View layout) {
        drag(layout, 400, 10);
    }

    private static void drag(View layout, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float mid = from + (to - from) / 8;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, mid, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
    }
}
