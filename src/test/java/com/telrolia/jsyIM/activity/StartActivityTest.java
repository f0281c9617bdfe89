/*
 * Drives the splash screen through Robolectric's paused main looper, moving virtual time forward
 * with idle to find when the splash hands over to the next screen. Each test builds the activity
 * through its full set-up, then reads the next started activity from the shadow. That read takes
 * the recorded intent off the shadow, so a null read followed by a later read sees the hand-off
 * only once it has happened. Preferences and a logged-in organisation, written before the activity
 * is built, decide which case runs: a plain delay, the organisation name, a launch image, or
 * routing at once after the first run.
 */
package com.telrolia.jsyIM.activity;

import static com.telrolia.jsyIM.Fixtures.NAME;
import static com.telrolia.jsyIM.Fixtures.ORG_ID;
import static com.telrolia.jsyIM.Fixtures.ORG_NAME;
import static com.telrolia.jsyIM.Fixtures.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward by the given span and runs each task that
        // falls due within it, so timers posted by the activity fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String next(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Only the target class name is returned, so tests compare against Activity class names;
        // null means nothing has been started since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutSavedOrganisationGoesToLoginAfterItsDelay() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Together with the next two steps this brackets the delay: nothing is started at 900 ms,
        // and the login screen is started by 1100 ms.
        idle(900);
        assertNull(next(splash));
        idle(200);
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSavedOrganisationShowsItsNameThenLogin() {
        Fixtures.loggedIn(Fixtures.seedAccount(PHONE, NAME, ORG_ID), ORG_ID);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView name = splash.findViewById(R.id.theName);
        // By 700 ms the organisation name is already shown, and no hand-off has happened yet.
        idle(700);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(ORG_NAME, name.getText().toString());
        // getTextSize is in pixels; dividing by scaledDensity turns it back into sp, so this
        // checks a 23sp size to within 0.01.
        assertEquals(23f, name.getTextSize() / splash.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertNull(next(splash));
        // Another 1000 ms, 1700 ms in all, is enough for the login screen to be started.
        idle(1000);
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        Fixtures.loggedIn(Fixtures.seedAccount(PHONE, NAME, ORG_ID), ORG_ID);
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Back is pressed at 300 ms and the activity is then taken through pause, stop and
        // destroy; 3000 ms more of looper time must start nothing afterwards.
        idle(300);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(3000);
        assertNull(next(splash.get()));
    }

    @Test
    public void withSavedLaunchImageShowsTheImage() throws Exception {
        Fixtures.loggedIn(Fixtures.seedAccount(PHONE, NAME, ORG_ID), ORG_ID);
        // Both the file name and the preference key carry the organisation id, which ties the
        // image to the logged-in organisation.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "launchImage_" + ORG_ID + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40x60 bitmap is written as PNG; its width of 40 is checked later to show that this
            // file is what is displayed.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().setValue("launchImage_url_" + ORG_ID, image.getAbsolutePath());

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView picture = splash.findViewById(R.id.ibMainpic);
        String next = null;
        // Up to 50 rounds of 100 ms looper time, each with a 20 ms real sleep so work outside the
        // main looper can progress, stopping as soon as a next activity is recorded.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            Thread.sleep(20);
            next = next(splash);
        }
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // While the image is shown, the name text stays empty.
        assertEquals("", ((TextView) splash.findViewById(R.id.theName)).getText().toString());
        assertEquals(LoginActivity.class.getName(), next);
    }

    @Test
    public void afterFirstRunRoutesByTheLoginFlag() {
        // With this flag set, the routing happens during set-up itself, so no idle is needed
        // before reading the next activity.
        prefs().setValue("lauchforstart", true);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // Adding the login flag switches the target from the login screen to the tabs screen.
        prefs().setValue("logininfo_180524", true);
        splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(FragmentTabs.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }
}
