/*
 * Robolectric tests of the main tab screen. Each test starts from an empty store holding one
 * seeded account. It then changes server rows or preferences, logs in through Fixtures, starts the
 * tabs and checks what they show or write: splash timing, tab labels and switching, the unread
 * badge, push channels, the configuration refresh at start, the relogin dialog and teardown during
 * set-up. Server changes made before loggedIn are saved by the login itself; changes made after it
 * can only reach the screen through the tabs' own refresh.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.ReactFragment;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.inform.InformFragment;
import com.telrolia.jsyIM.mine.MoreFragment;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabsTest {
    private static final String ORG = Fixtures.ORG_ID;
    private AVUser user;
    private SharePreferenceUtil prefs;

    @Before
    public void setUp() {
        // The store is reset before seeding, so every test sees only its own account.
        StandIns.install();
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashThenDefaultTabWithTheOrganisationsLabelsAndSwitchingOnTap() throws Exception {
        // Changed before the login, so the login saves the changed label and launch settings.
        TabsFixture.putConfig("AppLocalesConfig", ORG, "contacts_tab_lable_title", "同事");
        TabsFixture.putConfig("OrgConfig", ORG, "lauch_config",
                new JSONObject().put("default_module", "contactsItem").put("loadingTime", 2));
        Fixtures.loggedIn(user, ORG);
        prefs.setValue("lauchforstart", true); // left by the tabs' first run after the login

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash starts the tabs straight away, without any looper idling.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class, next).setup().get();
        // The checks at 0.9 s and 3.4 s fall on either side of the 2-second loadingTime set above.
        idle(900);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ibMainpic).getVisibility());
        assertEquals(Fixtures.ORG_NAME, text(tabs, R.id.theName));
        idle(2500);
        assertEquals(View.GONE, tabs.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.ibMainpic).getVisibility());

        assertEquals("通知", text(tabs, R.id.rb_message));
        // The changed contacts label; the other three labels come from the seeded row.
        assertEquals("同事", text(tabs, R.id.rb_contact));
        assertEquals("工作台", text(tabs, R.id.yun_app));
        assertEquals("我", text(tabs, R.id.rb_me));
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_contact)).isChecked());
        int open = ((TextView) tabs.findViewById(R.id.rb_contact)).getCurrentTextColor();
        assertNotEquals(((TextView) tabs.findViewById(R.id.rb_me)).getCurrentTextColor(), open); // the open tab stands out
        // shown also fails if more than one tab fragment is visible.
        assertEquals(OnlineContactsFragment.class, shown(tabs).getClass());

        tabs.findViewById(R.id.rb_me).performClick();
        // The short idle lets the fragment switch run before the check.
        idle(100);
        assertEquals(MoreFragment.class, shown(tabs).getClass());
        tabs.findViewById(R.id.rb_message).performClick();
        idle(100);
        assertEquals(InformFragment.class, shown(tabs).getClass());
    }

    @Test
    public void unreadBadgeCountsUnconfirmedReceipts() throws Exception {
        // 100 unconfirmed receipts from another sender, more than the badge shows in full.
        for (int i = 0; i < 100; i++) {
            AVObject notice = new AVObject("Notice");
            notice.put("userId", "13900000000");
            notice.put("title", "通知" + i);
            notice.put("isReceipt", true);
            notice.save();
            AVObject receiver = new AVObject("Receiver");
            receiver.put("userId", Fixtures.PHONE);
            receiver.put("notice", notice);
            receiver.put("isConfirm", false);
            receiver.save();
        }
        Fixtures.loggedIn(user, ORG);
        FragmentTabs tabs = TabsFixture.startTabs().get();
        TextView badge = tabs.findViewById(R.id.unread2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        // InformDetailsActivity counts one confirmation down and returns RESULT_OK
        prefs.setValue("infounread", 99);
        // 99 is below the cap, so it shows without the plus.
        tabs.onActivityResult(1024, Activity.RESULT_OK, null);
        assertEquals("99", badge.getText().toString());
    }

    @Test
    public void subscribesThePushChannelsOnTheInstallation() throws Exception {
        Fixtures.loggedIn(user, ORG);
        FragmentTabs tabs = TabsFixture.startTabs().get();

        // Four channels are expected: the app id, phone_app, the organisation, and
        // organisation_app.
        List<?> channels = (List<?>) AVInstallation.getCurrentInstallation().get("channels");
        assertTrue(channels.contains(Fixtures.APP_ID));
        assertTrue(channels.contains(Fixtures.PHONE + "_" + Fixtures.APP_ID));
        assertTrue(channels.contains(ORG));
        assertTrue(channels.contains(ORG + "_" + Fixtures.APP_ID));
        // With no unread notices the badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.unread2).getVisibility()); // no unread notices
        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
        assertEquals(installationId, prefs.getString("installationId", ""));
        // The same channel list must be stored on the installation's row in the store.
        assertEquals(channels, new AVQuery<AVObject>("_Installation")
                .whereEqualTo("installationId", installationId).find().get(0).get("channels"));
    }

    @Test
    public void refreshesTheOrganisationsConfigOnStart() throws Exception {
        // Logged in first, so every change below exists only on the server.
        Fixtures.loggedIn(user, ORG);
        // changed on the server since the login
        TabsFixture.putConfig("OrgConfig", ORG, "displayQRCode", true);
        AVObject orgConfig = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", ORG).find().get(0);
        // Expected to show up as txlrelease "2" after the refresh.
        orgConfig.put("currentContacts", "TXL2");
        orgConfig.save();
        AVObject locales = new AVQuery<AVObject>("AppLocalesConfig").whereEqualTo("orgId", ORG).find().get(0);
        // The version is raised together with the new notice label.
        locales.put("version", "1.0.1");
        locales.save();
        TabsFixture.putConfig("AppLocalesConfig", ORG, "notice_tab_lable_title", "公告");

        FragmentTabs tabs = TabsFixture.startTabs().get();

        assertTrue(prefs.getBoolean("displayQRCode_" + ORG, false));
        assertEquals("2", prefs.getString("txlrelease", ""));
        assertEquals("公告", text(tabs, R.id.rb_message));
    }

    @Test
    public void anotherDeviceOnUserStatusAsksToLogInAgain() throws Exception {
        Fixtures.loggedIn(user, ORG);
        // The one row loggedIn wrote, now naming a different device.
        AVObject device = new AVQuery<AVObject>("UserStatus").whereEqualTo("username", Fixtures.PHONE).find().get(0);
        device.put("status", "another-device");
        device.save();

        FragmentTabs tabs = TabsFixture.startTabs().get();

        Dialog dialog = reloginAsked(tabs);
        // Not cancelable, so the user has to press a button.
        assertFalse(shadowOf(dialog).isCancelable());
        // This button is expected to open the login, finish the tabs and clear the logged-in flag.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        assertFalse(prefs.getBoolean("logininfo_180524", true));
    }

    @Test
    public void anOrganisationWithoutAnAppstoreConfigKeepsTheReactNativeWorkbench() throws Exception {
        AVObject orgConfig = new AVQuery<AVObject>("OrgConfig").whereEqualTo("orgId", ORG).find().get(0);
        JSONObject config = orgConfig.getJSONObject("config");
        // The key is removed before the login, so the saved configuration never has it.
        config.remove("appstore_config");
        orgConfig.put("config", config);
        orgConfig.save();
        Fixtures.loggedIn(user, ORG);

        FragmentTabs tabs = TabsFixture.startTabs().get();
        // tapTab is given the fragment class expected after tapping the workbench tab.
        TabsFixture.tapTab(tabs, R.id.yun_app, ReactFragment.class);
    }

    @Test
    public void tabsClosedDuringTheirSetUpOrSplashDoNothingMore() {
        Fixtures.loggedIn(user, ORG);
        // Run once without and once with the splash; both preferences are set before each build.
        for (boolean splash : new boolean[]{false, true}) {
            prefs.setValue("lauchforstart", splash);
            prefs.setValue("startgo", splash); // set by StartActivity on each launch
            ActivityController<FragmentTabs> tabs = Robolectric.buildActivity(FragmentTabs.class).setup();
            idle(200); // e.g. turned before the tabs are built
            tabs.pause().stop().destroy();
            // Five seconds of idling lets any delayed set-up work run; none of it may add
            // fragments to the destroyed activity.
            idle(5000);
            assertTrue(tabs.get().getSupportFragmentManager().getFragments().isEmpty());
        }
    }

    @Test
    public void theNewestDeviceRowDecidesEvenWithoutAnId() throws Exception {
        Fixtures.loggedIn(user, ORG);
        // The short sleep makes the new row later than the one written at login.
        Thread.sleep(10);
        // This row has no status field at all.
        AVObject device = new AVObject("UserStatus");
        device.put("username", Fixtures.PHONE);
        device.put("statusName", "设备编号");
        device.put("groupName", "userDevice");
        device.put("appId", Fixtures.APP_ID);
        device.save();

        reloginAsked(TabsFixture.startTabs().get());
    }

    /** The showing dialog that asks to log in again. */
    private static Dialog reloginAsked(FragmentTabs tabs) {
        // Takes the latest dialog and checks that it is showing and carries the relogin message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tabs.getString(R.string.login_relogin_show_message),
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        return dialog;
    }

    private static void idle(long millis) {
        // Advances the simulated clock, running main-looper tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(FragmentTabs tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    /** The one tab fragment on screen. */
    static Fragment shown(FragmentTabs tabs) {
        // Fails if more than one fragment is visible; returns null when none is.
        Fragment visible = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }
}
