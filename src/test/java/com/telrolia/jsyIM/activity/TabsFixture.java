package com.telrolia.jsyIM.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Seeding for the tabs tests (after Fixtures.seedAccount): edits an organisation's config rows and starts the tabs. */
public final class TabsFixture {
    private TabsFixture() {
    }

    /** Puts key=value into the "config" of the organisation's row of className (OrgConfig, AppLocalesConfig...). */
    public static void putConfig(String className, String orgId, String key, Object value) throws Exception {
        AVObject row = new AVQuery<AVObject>(className).whereEqualTo("orgId", orgId)
                .whereEqualTo("appId", Fixtures.APP_ID).find().get(0);
        JSONObject config = row.getJSONObject("config");
        config.put(key, value);
        row.put("config", config);
        row.save();
    }

    /** FragmentTabs as the end of a login starts it (ImHelper.loadThemeConfigLeanCloud), run past its set-up. */
    public static ActivityController<FragmentTabs> startTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentTabs.class);
        intent.putExtra(FragmentTabs.LOGIN_SUCCESS, "loginSuccess");
        ActivityController<FragmentTabs> tabs = Robolectric.buildActivity(FragmentTabs.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return tabs;
    }

    /** Taps the tab button tabId and returns its fragment, of class type. */
    public static <T extends Fragment> T tapTab(FragmentTabs tabs, int tabId, Class<T> type) {
        tabs.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
