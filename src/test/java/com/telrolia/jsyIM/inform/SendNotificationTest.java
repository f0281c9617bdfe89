/*
 * Covers SendNotificationActivity: a full send from the notices tab, the checks made before a
 * send, leaving with typed input, and a forward from a notice's details. Recipients and tags are
 * chosen in child screens, which the test builds from the started intents and returns from with
 * returnTo. Dialogs are read with dialogText and answered with answer. After a send, the written
 * OriginalNotice, the OriginalNoticeSMS row and a SharePreferenceUtil value are checked.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.LI;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ME;
import static com.telrolia.jsyIM.inform.ComposeFixtures.ORG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.WANG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.dialogText;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idle;
import static com.telrolia.jsyIM.inform.ComposeFixtures.idleUntil;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.rows;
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
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's native graphics mode gives real bitmap drawing instead of stubs, for every test in
 * the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendNotificationTest {

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
    }

    /**
     * From the notices tab: a notice group as recipient, title, content, a tag, no receipt, SMS on
     * and a picked image; the image is uploaded first, then OriginalNotice and OriginalNoticeSMS are written.
     */
    @Test
    public void composesAndSendsANotice() throws Exception {
        // This notice group is picked below as the recipient, and its two members are expected
        // under receiver.users.
        ComposeFixtures.onlineGroup("值班组", LI, WANG);
        // The tag saved here is the one expected in noticeTags after row 0 of the tag picker is
        // tapped.
        AVObject tag = new AVObject("Tags");
        tag.put("tagName", "会议");
        tag.put("appId", Fixtures.APP_ID);
        tag.put("sort", 0);
        tag.save();

        SendNotificationActivity composer = ComposeFixtures.openComposer();
        GridView recipients = composer.findViewById(R.id.addsendinfo);
        // Tile 0's tribe_plus view opens OnlineSendGroupActivity. The row just after the list's
        // headers is tapped as the group.
        ComposeFixtures.tapTile(recipients, 0, R.id.tribe_plus);
        ShadowActivity.IntentForResult add = started(composer, OnlineSendGroupActivity.class);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, add.intent);
        ListView list = groups.findViewById(R.id.lv_list);
        tapRow(list, list.getHeaderViewsCount());
        groups.findViewById(R.id.btn_confirm).performClick();
        returnTo(composer, add, groups);
        // Once a group comes back, the composer shows the acceptercount view.
        assertEquals(View.VISIBLE, composer.findViewById(R.id.acceptercount).getVisibility());

        ((EditText) composer.findViewById(R.id.sendtitle)).setText("【周一】例会");
        ((EditText) composer.findViewById(R.id.sendcontent)).setText("九点三楼会议室");
        composer.findViewById(R.id.classify).performClick();
        ShadowActivity.IntentForResult pickTag = started(composer, ClassifyActivity.class);
        ClassifyActivity tags = build(ClassifyActivity.class, pickTag.intent);
        tapRow((ListView) tags.findViewById(R.id.classifylist), 0);
        returnTo(composer, pickTag, tags);
        // Each switch is clicked once: the receipt ends up off, since isReceipt is false, and SMS
        // is turned on, so an OriginalNoticeSMS row is expected.
        composer.findViewById(R.id.switch_button).performClick();
        composer.findViewById(R.id.switchsms_button).performClick();
        ComposeFixtures.addPickedImage(composer, ComposeFixtures.picture());

        // Send asks 是否确认发送？ first. After acceptance the test waits for both the notice row and the
        // composer finishing, then expects 发送成功.
        composer.findViewById(R.id.informright_button).performClick();
        assertEquals("是否确认发送？", dialogText());
        answer(true);
        idleUntil(() -> rows("OriginalNotice").size() == 1 && composer.isFinishing());
        assertEquals("发送成功", dialogText());

        AVObject sent = rows("OriginalNotice").get(0);
        assertEquals("【周一】例会", sent.getString("title"));
        assertEquals("九点三楼会议室", sent.getString("content"));
        assertFalse(sent.getBoolean("isReceipt"));
        // The sender fields come from the logged-in fixtures: organisation ORG and its name, user
        // ME, Fixtures.NAME, and department 办公室.
        assertEquals(ORG, sent.getString("orgId"));
        assertEquals(Fixtures.orgName(ORG), sent.getString("orgName"));
        assertEquals(ME, sent.getString("userId"));
        assertEquals(Fixtures.NAME, sent.getString("username"));
        assertEquals("办公室", sent.getString("departmentName"));
        assertEquals("会议", sent.getJSONArray("noticeTags").getString(0));
        JSONArray users = sent.getJSONObject("receiver").getJSONArray("users");
        assertEquals(2, users.length());
        assertEquals(LI, users.getJSONObject(0).getString("username"));
        // files holds one entry, and it starts with http, so a remote address is stored and not a
        // local path.
        JSONArray files = sent.getJSONArray("files");
        assertEquals(1, files.length());
        assertTrue(files.getString(0).startsWith("http"));

        // The SMS row is waited for on its own, after the notice has been checked.
        idleUntil(() -> rows("OriginalNoticeSMS").size() == 1);
        AVObject sms = rows("OriginalNoticeSMS").get(0);
        // The server turns the OriginalNotice into a Notice; the SMS record names that Notice.
        assertEquals(rows("Notice").get(0).getObjectId(), sms.getString("noticeId"));
        assertEquals("[周一]例会", sms.getString("noticeTitle"));
        JSONObject smsUser = sms.getJSONObject("receiver2").getJSONArray("users").getJSONObject(0);
        // The first SMS receiver's name equals its username.
        assertEquals(smsUser.getString("username"), smsUser.getString("name"));
        // After one successful send, the sendNotification preference reads 1, where the default is
        // 0.
        assertEquals(1, SharePreferenceUtil.getInstance(composer).getInt("sendNotification", 0));
    }

    /** Send asks in turn for a recipient, a title and the organisation's send permission. */
    @Test
    public void sendNeedsARecipientATitleAndThePermission() throws Exception {
        // Without the user's own contacts entry the tabs record no send permission for the org.
        new AVQuery<AVObject>("ContactsDepartmentPerson").whereEqualTo("username", ME).find().get(0)
                .deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                    }
                });
        // The group holds only LI, which is enough to pass the recipient check.
        ComposeFixtures.onlineGroup("值班组", LI);
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        View send = composer.findViewById(R.id.informright_button);
        // The checks come in a fixed order: with nothing chosen, Send shows 请添加接收人; with a
        // recipient but no title, it shows 请输入标题.
        send.performClick();
        assertEquals("请添加接收人", dialogText());

        GridView recipients = composer.findViewById(R.id.addsendinfo);
        ComposeFixtures.tapTile(recipients, 0, R.id.tribe_plus);
        ShadowActivity.IntentForResult add = started(composer, OnlineSendGroupActivity.class);
        OnlineSendGroupActivity groups = build(OnlineSendGroupActivity.class, add.intent);
        ListView list = groups.findViewById(R.id.lv_list);
        tapRow(list, list.getHeaderViewsCount());
        groups.findViewById(R.id.btn_confirm).performClick();
        returnTo(composer, add, groups);
        send.performClick();
        assertEquals("请输入标题", dialogText());

        ((EditText) composer.findViewById(R.id.sendtitle)).setText("通知");
        // With both present the confirmation appears, and only once it is accepted does the
        // permission refusal show. Nothing is written and the composer stays open.
        send.performClick();
        answer(true);
        idleUntil(() -> "对不起，您没有发通知权限".equals(dialogText()));
        assertTrue(rows("OriginalNotice").isEmpty());
        assertFalse(composer.isFinishing());
    }

    /** Leaving an empty composer just closes it; with input it asks "退出此次编辑？" first. */
    @Test
    public void leavingWithInputAsksFirst() {
        // A composer with no input finishes on back straight away.
        SendNotificationActivity empty = ComposeFixtures.openComposer();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ((EditText) composer.findViewById(R.id.sendcontent)).setText("草稿");
        // With content typed, both the left button and back ask 退出此次编辑？. Declining keeps the
        // composer open, and accepting closes it.
        composer.findViewById(R.id.informleft_button).performClick();
        assertEquals("退出此次编辑？", dialogText());
        answer(false);
        assertFalse(composer.isFinishing());
        composer.onBackPressed();
        answer(true);
        assertTrue(composer.isFinishing());
    }

    /** Forwarding from a notice's details: the composer arrives with its title, body, tag and images. */
    @Test
    public void forwardedNoticeArrivesFilledIn() throws Exception {
        // The details screen loads a Notice by ME in ORG, with one tag and one file, together with
        // a Receiver row pointing to it.
        AVObject notice = new AVObject("Notice");
        notice.put("userId", ME);
        notice.put("username", Fixtures.NAME);
        notice.put("orgId", ORG);
        notice.put("orgName", Fixtures.orgName(ORG));
        notice.put("appId", Fixtures.APP_ID);
        notice.put("title", "停水通知");
        notice.put("content", "周三停水");
        notice.put("isReceipt", false);
        List<String> tags = new ArrayList<>();
        tags.add("紧急");
        notice.put("noticeTags", tags);
        List<String> files = new ArrayList<>();
        files.add("http://files.example/a.png");
        notice.put("files", files);
        notice.save();
        AVObject receiver = new AVObject("Receiver");
        receiver.put("notice", notice);
        receiver.put("userId", ME);
        receiver.put("orgId", ORG);
        receiver.save();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), InformDetailsActivity.class);
        // The details screen is opened with the Receiver's id under "infrominfo", not the Notice's
        // id.
        open.putExtra("infrominfo", receiver.getObjectId());
        InformDetailsActivity details = build(InformDetailsActivity.class, open);
        details.findViewById(R.id.detailsright_button).performClick();
        Intent forward = shadowOf(details).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), forward.getComponent().getClassName());

        SendNotificationActivity composer = build(SendNotificationActivity.class, forward);
        // The forwarded title gets the 【转发】 prefix, and the content and tag are copied. The image
        // grid holds two cells for the one stored file.
        assertEquals("【转发】停水通知", ((EditText) composer.findViewById(R.id.sendtitle)).getText().toString());
        assertEquals("周三停水", ((EditText) composer.findViewById(R.id.sendcontent)).getText().toString());
        assertEquals("紧急", ((TextView) composer.findViewById(R.id.classifynamesend)).getText().toString());
        assertEquals(2, ((GridView) composer.findViewById(R.id.addimagegrid)).getAdapter().getCount());

        // The tag picker opened from a forwarded composer is told so: iszhuanfa is true, the
        // organisation is under mechainsmid and the current tag under Classifyname.
        composer.findViewById(R.id.classify).performClick();
        Intent tags2 = started(composer, ClassifyActivity.class).intent;
        assertTrue(tags2.getBooleanExtra("iszhuanfa", false));
        assertEquals(ORG, tags2.getStringExtra("mechainsmid"));
        assertEquals("紧急", tags2.getStringExtra("Classifyname"));
    }
}
