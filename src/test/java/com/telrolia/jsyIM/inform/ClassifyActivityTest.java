/*
 * Seeds six Tags rows that differ in orgId (absent, empty, this organisation, another), groupName
 * and appId. It then opens the tag picker ClassifyActivity from the notice composer and hands its
 * results back to the composer with returnTo. The tests check which rows are listed and in what
 * order, that tapping the preset tag clears it, and what the back button returns when the preset
 * tag has since been deleted.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.ORG;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static com.telrolia.jsyIM.inform.ComposeFixtures.tapRow;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {

    @Before
    public void setUp() throws Exception {
        ComposeFixtures.setUp();
        tag("通知", null, 2, null, Fixtures.APP_ID);
        tag("会议", "", 1, null, Fixtures.APP_ID);
        tag("本机构", ORG, 0, null, Fixtures.APP_ID);
        tag("别的机构", "jg-other", 0, null, Fixtures.APP_ID);
        tag("群标签", "", 0, "值班组", Fixtures.APP_ID);
        tag("别的应用", "", 0, null, "other-app");
    }

    /**
     * orgId and groupName are put only when non-null, so null leaves the field absent while ""
     * stores an empty value; the seeds use both.
     */
    private static void tag(String name, String orgId, int sort, String groupName, String appId) throws Exception {
        AVObject tag = new AVObject("Tags");
        tag.put("tagName", name);
        tag.put("sort", sort);
        tag.put("appId", appId);
        if (orgId != null) {
            tag.put("orgId", orgId);
        }
        if (groupName != null) {
            tag.put("groupName", groupName);
        }
        tag.save();
    }

    /** The app's tags by sort; picking one shows it in the composer, tapping it again clears it. */
    @Test
    public void picksATagAndTappingItAgainClearsIt() {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        TextView shown = composer.findViewById(R.id.classifynamesend);
        ClassifyActivity tags = openTags(composer);
        ListView list = tags.findViewById(R.id.classifylist);
        // Of the six rows only 通知 and 会议 are listed, and 会议 comes first because its sort is 1
        // against 2.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("会议", list.getAdapter().getItem(0));
        assertEquals("通知", list.getAdapter().getItem(1));
        tapRow(list, 1);
        returnTo(composer, request, tags);
        assertEquals("通知", shown.getText().toString());

        tags = openTags(composer);
        // Reopening passes the current tag's name as Classifyname and its row index 1 as
        // sendclassify.
        assertEquals("通知", request.intent.getStringExtra("Classifyname"));
        assertEquals(1, request.intent.getIntExtra("sendclassify", -1));
        tapRow((ListView) tags.findViewById(R.id.classifylist), 1);
        // Tapping the row that is already chosen finishes with result code 3, after which the
        // composer shows an empty tag.
        assertEquals(3, org.robolectric.Shadows.shadowOf(tags).getResultCode());
        returnTo(composer, request, tags);
        assertEquals("", shown.getText().toString());
    }

    /** An organisation that shows its own tags lists only those. */
    @Test
    public void listsTheOrganisationsOwnTags() throws Exception {
        // With displayOrgNoticeTags set, only the row whose orgId is this organisation is listed.
        ComposeFixtures.orgConfig("displayOrgNoticeTags", true);
        ClassifyActivity tags = openTags(ComposeFixtures.openComposer());
        ListView list = tags.findViewById(R.id.classifylist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("本机构", list.getAdapter().getItem(0));
    }

    /** The back button with a preset tag that is no longer listed returns the index alone. */
    @Test
    public void backButtonWithAPresetTagNoLongerListedReturns() throws Exception {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ClassifyActivity tags = openTags(composer);
        tapRow((ListView) tags.findViewById(R.id.classifylist), 1);
        returnTo(composer, request, tags);
        // Deletes the chosen tag 通知 on the server; the empty callback ignores any error.
        new AVQuery<AVObject>("Tags").whereEqualTo("tagName", "通知").find().get(0).deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
            }
        });

        tags = openTags(composer);
        assertEquals(1, ((ListView) tags.findViewById(R.id.classifylist)).getAdapter().getCount());
        tags.findViewById(R.id.classifyleft_button).performClick();
        // The list now holds one row, yet back returns code 2 with classifysend still 1, the index
        // chosen before the deletion.
        assertEquals(2, org.robolectric.Shadows.shadowOf(tags).getResultCode());
        assertEquals(1, org.robolectric.Shadows.shadowOf(tags).getResultIntent().getIntExtra("classifysend", -1));
        returnTo(composer, request, tags);
    }

    /**
     * Set by openTags to its latest request, which returnTo answers.
     */
    private ShadowActivity.IntentForResult request;

    private ClassifyActivity openTags(SendNotificationActivity composer) {
        composer.findViewById(R.id.classify).performClick();
        request = started(composer, ClassifyActivity.class);
        // The composer starts the tag picker with request code 2.
        assertEquals(2, request.requestCode);
        return build(ClassifyActivity.class, request.intent);
    }
}
