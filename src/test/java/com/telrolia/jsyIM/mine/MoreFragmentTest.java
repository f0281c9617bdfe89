/*
 * Tests the me tab of FragmentTabs and the screens it opens: profile display, about, text size,
 * clear cache, update check, organisation switch and logout. Each test seeds an account and
 * backend rows and marks the account logged in with Fixtures.loggedIn. mineTab() then starts the
 * tabs through TabsFixture and taps rb_me to get the MoreFragment. Screens started from the
 * fragment are not built automatically: next() reads the intent Robolectric recorded and checks
 * its target class, and the test builds that activity itself. The user field and the preferences
 * instance set in setUp are shared within a test.
 */
package com.telrolia.jsyIM.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.activity.SwitchStructureActivity;
import com.telrolia.jsyIM.activity.TabsFixture;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.SlideSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private static final String ORG = Fixtures.ORG_ID;
    private static final String ORG2 = "jg2017002";
    /**
     * Set in each test from Fixtures.seedAccount and used only within that test.
     */
    private AVUser user;
    private SharePreferenceUtil prefs;

    @Before
    public void setUp() {
        StandIns.install();
        // The same preferences singleton the app writes to, so assertions read what the screens
        // saved.
        prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsNameOrganisationAndAvatarFromTheContacts() throws Exception {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        // The contacts rows link a person to a department through ContactsDepartmentPerson for
        // this app, organisation and phone; the tab takes the displayed name and the woman icon
        // from that person.
        AVObject person = new AVObject("ContactsPerson");
        person.put("name", "张小芳");
        person.put("gender", "女");
        person.save();
        AVObject department = new AVObject("ContactsDepartment");
        department.put("id", "d1");
        department.put("departmentName", "办公室");
        department.put("departmentPath", "d1");
        department.save();
        AVObject member = new AVObject("ContactsDepartmentPerson");
        member.put("appId", Fixtures.APP_ID);
        member.put("orgId", ORG);
        member.put("username", Fixtures.PHONE);
        member.put("sort", 1);
        member.put("contactsPerson", person);
        member.put("contactsDepartment", department);
        member.save();
        Fixtures.loggedIn(user, ORG);

        View mine = mineTab().getView();

        assertEquals("我", text(mine, R.id.title_self_title));
        assertEquals("张小芳", text(mine, R.id.more1));
        // The organisation label ends with two spaces, as the fragment formats it.
        assertEquals(Fixtures.ORG_NAME + "  ", text(mine, R.id.structurename));
        assertEquals(R.drawable.icon_woman, drawableOf(mine, R.id.wopic));
        // The switch-organisation entry xzjg is hidden when the account has a single organisation;
        // the two-organisation test expects it visible.
        assertEquals(View.GONE, mine.findViewById(R.id.xzjg).getVisibility()); // one organisation only
    }

    @Test
    public void aboutShowsVersionAndTheOrganisationsCopyright() throws Exception {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        TabsFixture.putConfig("OrgConfig", ORG, "copyrightChinese", "示例机构 版权所有");
        TabsFixture.putConfig("OrgConfig", ORG, "copyrightEnglish", "Copyright Example Org");
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();
        // Without a contacts entry, the name falls back to the account's name and the man icon is
        // shown.
        assertEquals(Fixtures.NAME, text(more.getView(), R.id.more1)); // no contacts entry: the account's name
        assertEquals(R.drawable.icon_man, drawableOf(more.getView(), R.id.wopic));

        more.getView().findViewById(R.id.guanyu).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, next(more.getActivity(), AboutActivity.class)).setup().get();

        // The about line is the app name and the version name, separated by one space.
        assertEquals("示例应用 1.13.0", text(about, R.id.wlyctext));
        assertEquals("示例机构 版权所有", text(about, R.id.companyname));
        assertEquals("Copyright Example Org", text(about, R.id.englishcompy));
    }

    @Test
    public void textSizeStepsChangeThePreviewAndAreSaved() {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();
        more.getView().findViewById(R.id.ziti).performClick();
        Intent intent = next(more.getActivity(), TextSizeActivity.class);

        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, intent).setup().get();
        // sp() turns the pixel size back into sp, so 19 is the default step's size on any screen
        // density.
        assertEquals(19f, sp(textSize, R.id.name), 0.01f); // the standard step
        assertEquals(Fixtures.ORG_NAME, text(textSize, R.id.groupinfo));
        // Taps index 4 of 6 steps (0 to 5); the name then shows at 24 sp and the content at 23 sp.
        tapStep((SlideSelectView) textSize.findViewById(R.id.slideSelectView), 4, 6);
        assertEquals(24f, sp(textSize, R.id.name), 0.01f);
        assertEquals(23f, sp(textSize, R.id.contentinfo), 0.01f);
        textSize.onBackPressed();
        assertTrue(textSize.isFinishing());
        // Leaving with back stores the chosen index 4 under tsize; the 1 is only the default for a
        // missing key.
        assertEquals(4, prefs.getInt("tsize", 1));

        // A screen rebuilt from the same intent reads the saved step, so the name starts at 24 sp.
        TextSizeActivity again = Robolectric.buildActivity(TextSizeActivity.class, intent).setup().get();
        assertEquals(24f, sp(again, R.id.name), 0.01f);
    }

    @Test
    public void clearCacheAsksFirst() {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();
        more.getView().findViewById(R.id.cleardata).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirmation dialog puts its confirm label on btn_neg; clicking it closes the
        // dialog.
        assertEquals("确定清除所有数据并退出APP吗?", text(confirm.findViewById(android.R.id.content), R.id.txt_msg));
        assertEquals("确定", text(confirm.findViewById(android.R.id.content), R.id.btn_neg));
        confirm.findViewById(R.id.btn_neg).performClick();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void checkForUpdateOffersANewerVersionOrSaysItIsUpToDate() throws Exception {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();

        // With no newer version configured, the dialog says the app is up to date, and the request
        // must have gone over HTTPS to updates.example.
        more.getView().findViewById(R.id.jcgx).performClick(); // the update server offers nothing
        idle(500);
        View none = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("检查更新信息", text(none, R.id.txt_title));
        assertEquals("当前系统已经是最新版本", text(none, R.id.txt_msg));
        assertTrue(StandIns.asked("updates.example").isHttps());
        none.findViewById(R.id.btn_pos).performClick();

        // With a newer version configured, the offer dialog lists the version name and notes and
        // shows update and not-now buttons.
        StandIns.update.setNewestVersion(2019120902, "1.14.0", "修复若干问题", false, null);
        Thread.sleep(1100); // ButtonUtils ignores a second tap on a button within 1 s
        more.getView().findViewById(R.id.jcgx).performClick();
        idle(500);
        View offer = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("发现新版本1.14.0,更新内容:\n修复若干问题", text(offer, R.id.txt_msg));
        assertEquals("更新", text(offer, R.id.btn_pos));
        assertEquals("暂不更新", text(offer, R.id.btn_neg));
    }

    @Test
    public void switchOrganisationReloadsTheTabsForThePickedOne() throws Exception {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG, ORG2);
        // Only ORG2 gets a custom notice tab label, so seeing it after the switch shows the tabs
        // reloaded for the new organisation.
        TabsFixture.putConfig("AppLocalesConfig", ORG2, "notice_tab_lable_title", "公告");
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();
        assertEquals(View.VISIBLE, more.getView().findViewById(R.id.xzjg).getVisibility());

        more.getView().findViewById(R.id.xzjg).performClick();
        Intent intent = next(more.getActivity(), SwitchStructureActivity.class);
        // The picker intent carries the phone as the login extra.
        assertEquals(Fixtures.PHONE, intent.getStringExtra("login"));
        SwitchStructureActivity picker = Robolectric.buildActivity(SwitchStructureActivity.class, intent).setup().get();
        idle(100);
        ListView list = picker.findViewById(R.id.listgroupstructure);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(Fixtures.orgName(ORG2), text(row, R.id.groupname));
        // Picking row 1 shows a confirmation naming ORG2; confirming saves ORG2 as mechainsmid and
        // starts a new FragmentTabs.
        list.performItemClick(row, 1, 1);
        View confirm = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(Fixtures.orgName(ORG2), text(confirm, R.id.txt_msg));
        confirm.findViewById(R.id.btn_pos).performClick();
        idle(500);

        Intent tabsIntent = next(picker, FragmentTabs.class);
        assertEquals(ORG2, prefs.getString("mechainsmid", ""));
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, tabsIntent).setup().get();
        // Four seconds of looper time lets the reloaded tabs fetch their labels.
        idle(4000);
        assertEquals("公告", text(tabs, R.id.rb_message));
        assertEquals(Fixtures.orgName(ORG2) + "  ",
                text(TabsFixture.tapTab(tabs, R.id.rb_me, MoreFragment.class).getView(), R.id.structurename));
    }

    @Test
    public void logOutClearsTheUserAndChannelsAndGoesBackToLogin() throws Exception {
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        Fixtures.loggedIn(user, ORG);
        MoreFragment more = mineTab();
        Activity tabs = more.getActivity();
        // The installation id is kept to find the server's _Installation row after logout; the
        // channels must be non-empty first, so the later emptiness check shows that logout cleared
        // them.
        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
        assertFalse(((List<?>) AVInstallation.getCurrentInstallation().get("channels")).isEmpty());

        more.getView().findViewById(R.id.more_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tv_tuichu in the logout dialog confirms the logout.
        confirm.findViewById(R.id.tv_tuichu).performClick();
        idle(500);

        assertFalse(confirm.isShowing());
        assertNull(AVUser.getCurrentUser());
        next(tabs, LoginActivity.class);
        assertTrue(tabs.isFinishing());
        // A default of true makes these checks fail if the key were missing, so the flags must be
        // stored as false.
        assertFalse(prefs.getBoolean("logininfo_180524", true));
        assertFalse(prefs.getBoolean("lauchforstart", true));
        // Both the local installation and its server row end with no channels.
        assertTrue(((List<?>) AVInstallation.getCurrentInstallation().get("channels")).isEmpty());
        assertTrue(((List<?>) new AVQuery<AVObject>("_Installation").whereEqualTo("installationId", installationId)
                .find().get(0).get("channels")).isEmpty());
    }

    /**
     * Each call starts a fresh FragmentTabs, so it is called after the test's rows are seeded.
     */
    private MoreFragment mineTab() {
        FragmentTabs tabs = TabsFixture.startTabs().get();
        return TabsFixture.tapTab(tabs, R.id.rb_me, MoreFragment.class);
    }

    /**
     * Takes the next started activity from the shadow's queue, fails if it targets another class,
     * and returns the intent so the test can build that activity.
     */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the slider at step index of count steps. */
    private static void tapStep(SlideSelectView slider, int index, int count) {
        // Steps sit 24 dp in from each edge and are evenly spaced over count - 1 gaps; for
        // example, 1080 px wide at density 3 gives 72 + 4 * (1080 - 144) / 5 = 820.8 px for step 4
        // of 6.
        float density = slider.getResources().getDisplayMetrics().density;
        float x = 24 * density + index * (slider.getWidth() - 48 * density) / (count - 1);
        // The touch lands two thirds of the way down the slider.
        float y = slider.getHeight() * 2 / 3f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a single tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static float sp(Activity activity, int id) {
        // Dividing by scaledDensity turns pixels into sp; for example, 57 px at scaledDensity 3 is
        // 19 sp.
        return ((TextView) activity.findViewById(id)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    private static int drawableOf(View root, int id) {
        // Reads the resource id the drawable was created from through the Robolectric shadow, so
        // it can be compared with R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper's queued work over that much simulated time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
