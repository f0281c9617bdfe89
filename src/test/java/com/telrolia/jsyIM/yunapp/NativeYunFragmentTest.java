/*
 * Drives the yun_app tab of FragmentTabs under Robolectric against the StandIns servers. When the
 * organisation's appstore_config sets workbench_config.native, the tab is a NativeYunFragment;
 * otherwise it is a ReactFragment. The native menu lists only the logged-in organisation's apps
 * and caches them in preferences. Web entries open ReWebActivity with the user's phone in the URL,
 * while native entries launch the installed package, report that it cannot open, or download and
 * install it. Each test seeds the account in setUp, writes config and apps, logs in, starts the
 * tabs and taps the tab, then lays out the menu so its rows exist before clicking them.
 */
package com.telrolia.jsyIM.yunapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.facebook.react.ReactRootView;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.ReactFragment;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.ReWebActivity;
import com.telrolia.jsyIM.activity.TabsFixture;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.standin.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeYunFragmentTest {
    /**
     * The organisation of the seeded account; the config and the apps each test adds are filed
     * under it.
     */
    private static final String ORG = Fixtures.ORG_ID;
    /**
     * The package passed to addApp for native entries; the install and launch setup in the tests
     * must use the same name for the entry to match.
     */
    private static final String APP_PACKAGE = "com.example.patrol";
    private AVUser user;

    /**
     * Runs before every test: StandIns is installed first, then the account that each test logs in
     * with is seeded.
     */
    @Before
    public void setUp() {
        StandIns.install();
        user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
    }

    @Test
    public void nativeWorkbenchListsTheOrganisationsMenuAndOpensWebEntries() throws Exception {
        nativeWorkbench();
        // Web entries here pass 1 as the third argument, and native entries in later tests pass 0.
        StandIns.apps.addApp(ORG, "公文系统", 1, "", "https://oa.example/doc", "");
        StandIns.apps.addApp(ORG, "信息查询", 1, "", "https://oa.example/query?from=app", "");
        // An app of another organisation; the count of 2 below shows it is left out of this user's
        // menu.
        StandIns.apps.addApp("jg2017999", "别家应用", 1, "", "https://other.example/", "");
        Fixtures.loggedIn(user, ORG);

        FragmentTabs tabs = TabsFixture.startTabs().get();
        View yun = TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView();
        assertEquals("应用中心", ((TextView) yun.findViewById(R.id.title_self_title)).getText().toString());
        RecyclerView menu = menu(yun);
        assertEquals(2, menu.getAdapter().getItemCount());
        assertTrue(StandIns.asked("www.apps.example").isHttps());
        assertEquals("公文系统", name(menu, 0));
        assertEquals("信息查询", name(menu, 1));
        // The loaded menu is cached under native_orgid, native_user and native_menu; the offline
        // test reads it back from this cache.
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(tabs);
        assertEquals(ORG, prefs.getString("native_orgid", ""));
        assertEquals(Fixtures.PHONE, prefs.getString("native_user", ""));
        assertTrue(prefs.getString("native_menu", "").contains("公文系统"));

        item(menu, 1).performClick();
        Intent web = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ReWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("信息查询", web.getStringExtra("title"));
        assertEquals("https://oa.example/query?phone=" + Fixtures.PHONE + "%23search-page", web.getStringExtra("loadurl"));
        item(menu, 0).performClick();
        // The started intent is built into a real ReWebActivity to check the page itself: the
        // title bar shows the entry name, and the WebView loads doc with "?phone=" added because
        // that URL had no query.
        Activity page = Robolectric.buildActivity(ReWebActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals("公文系统", ((TextView) page.findViewById(R.id.title_self_title)).getText().toString());
        assertEquals("https://oa.example/doc?phone=" + Fixtures.PHONE,
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theCachedMenuShowsWhenTheServerCannotBeReached() throws Exception {
        // A first start with the apps server reachable loads the menu, and the native_*
        // preferences keep a copy of it.
        nativeWorkbench();
        StandIns.apps.addApp(ORG, "公文系统", 1, "", "https://oa.example/doc", "");
        Fixtures.loggedIn(user, ORG);
        TabsFixture.tapTab(TabsFixture.startTabs().get(), R.id.yun_app, NativeYunFragment.class);

        // The OkHttp client now knows only the passport, update and qr servers, so the second
        // start cannot fetch the menu.
        OkHttpUtils.initClient(StandInServer.client(StandIns.passport, StandIns.update, StandIns.qr));
        FragmentTabs tabs = TabsFixture.startTabs().get();
        RecyclerView menu = menu(TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView());
        // The failure toast appears, yet the list still shows the one cached entry.
        assertEquals("请求菜单失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, menu.getAdapter().getItemCount());
        assertEquals("公文系统", name(menu, 0));
    }

    @Test
    public void aNativeEntryLaunchesTheInstalledApp() throws Exception {
        nativeWorkbench();
        StandIns.apps.addApp(ORG, "巡检", 0, APP_PACKAGE, "http://update.example/PDA/download/app-7.apk", "");
        Fixtures.loggedIn(user, ORG);
        // Robolectric's package manager gets the package plus a MainActivity with a MAIN/LAUNCHER
        // filter, so a launch intent for the package resolves to that component.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = APP_PACKAGE;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(APP_PACKAGE, APP_PACKAGE + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        FragmentTabs tabs = TabsFixture.startTabs().get();
        RecyclerView menu = menu(TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView());

        item(menu, 0).performClick();
        // The click must start exactly the launcher activity registered above.
        assertEquals(main, shadowOf(tabs).getNextStartedActivity().getComponent());
    }

    @Test
    public void aNativeEntryWhoseInstalledAppCannotBeOpenedSaysSo() throws Exception {
        nativeWorkbench();
        StandIns.apps.addApp(ORG, "巡检", 0, APP_PACKAGE, "http://update.example/PDA/download/app-7.apk", "");
        Fixtures.loggedIn(user, ORG);
        PackageInfo info = new PackageInfo();
        info.packageName = APP_PACKAGE; // installed, but with no launcher screen
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FragmentTabs tabs = TabsFixture.startTabs().get();
        RecyclerView menu = menu(TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView());
        // Drops anything started while the tabs came up, so the null check below refers only to
        // the click.
        shadowOf(tabs).clearNextStartedActivities();

        item(menu, 0).performClick();
        assertEquals("打开模块失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void aNativeEntryNotInstalledIsDownloadedAndInstalled() throws Exception {
        nativeWorkbench();
        // The update server offers version 7 with a small body; the download of the entry's URL
        // returns these bytes.
        StandIns.update.setNewestVersion(7, "7.0", "", false, new byte[]{'P', 'K', 3, 4});
        StandIns.apps.addApp(ORG, "巡检", 0, APP_PACKAGE, "http://update.example/PDA/download/app-7.apk", "");
        Fixtures.loggedIn(user, ORG);
        FragmentTabs tabs = TabsFixture.startTabs().get();
        RecyclerView menu = menu(TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView());

        item(menu, 0).performClick();
        // Lets the main looper run queued work for 500 ms of fake time so the finished download
        // can start the installer.
        idle();
        Intent install = shadowOf(tabs).getNextStartedActivity();
        // The installer is a VIEW intent with the APK MIME type on the saved file, named after the
        // last segment of the entry's URL.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("app-7.apk"));
    }

    @Test
    public void anEmptyMenuSaysTheUserHasNoPermission() throws Exception {
        // No apps are added, so the server returns an empty menu: the fragment shows the
        // no-permission toast and an empty list.
        nativeWorkbench();
        Fixtures.loggedIn(user, ORG);
        FragmentTabs tabs = TabsFixture.startTabs().get();
        RecyclerView menu = menu(TabsFixture.tapTab(tabs, R.id.yun_app, NativeYunFragment.class).getView());
        assertEquals("用户暂无权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, menu.getAdapter().getItemCount());
    }

    @Test
    public void otherwiseTheReactNativeWorkbenchShowsAndTakesBack() {
        Fixtures.loggedIn(user, ORG); // workbench_config.native is false
        FragmentTabs tabs = TabsFixture.startTabs().get();
        ReactFragment yun = TabsFixture.tapTab(tabs, R.id.yun_app, ReactFragment.class);
        ReactRootView root = (ReactRootView) yun.getView();
        // The React root's first child shows the component name, here appstore.
        assertEquals("appstore", ((TextView) root.getChildAt(0)).getText().toString());

        // Back on the tabs sends the user to the home screen with a HOME intent and leaves the
        // activity running.
        tabs.onBackPressed();
        Intent home = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(tabs.isFinishing());
    }

    /**
     * Turns on the native workbench for ORG, with the title checked in the first test and an empty
     * menuUrl; the native tests call it before logging in.
     */
    private static void nativeWorkbench() throws Exception {
        TabsFixture.putConfig("OrgConfig", ORG, "appstore_config", new JSONObject().put("workbench_config",
                new JSONObject().put("native", true).put("title", "应用中心").put("menuUrl", "")));
    }

    /** The menu list, laid out so that its items exist. */
    private static RecyclerView menu(View yun) {
        // Measuring and laying out at a fixed 1080x1920 makes RecyclerView bind its view holders;
        // without it findViewHolderForAdapterPosition returns null and item() would throw.
        RecyclerView menu = yun.findViewById(R.id.recMenuList);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        return menu;
    }

    private static View item(RecyclerView menu, int position) {
        // Works only for positions bound by the layout in menu(); a position off screen or past
        // the end gives a null holder and a NullPointerException.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView menu, int position) {
        return ((TextView) item(menu, position).findViewById(R.id.tvMenuName)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
