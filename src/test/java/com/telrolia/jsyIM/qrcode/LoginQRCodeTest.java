/*
 * Robolectric tests for the QR-code login flow. The mine tab's QR entry asks for the camera
 * permission and then opens LoginQRCode, which starts CaptureActivity for a result; the scanned
 * text decides which screen follows. setUp seeds a logged-in account whose organisation has
 * displayQRCode switched on. The helpers chain together: scan builds LoginQRCode, takes its
 * capture intent through camera, types the text into the capture screen, passes the capture result
 * back and idles the main looper. next consumes and checks each screen that is started.
 */
package com.telrolia.jsyIM.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.TabsFixture;
import com.telrolia.jsyIM.mine.MoreFragment;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginQRCodeTest {
    private static final String ORG = Fixtures.ORG_ID;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        AVUser user = Fixtures.seedAccount(Fixtures.PHONE, Fixtures.NAME, ORG);
        // With displayQRCode set to true for ORG, the first test expects the qrcodetext entry on
        // the mine tab to be VISIBLE.
        TabsFixture.putConfig("OrgConfig", ORG, "displayQRCode", true);
        Fixtures.loggedIn(user, ORG);
    }

    @Test
    public void scanningAnAcceptedCodeAwaitsThenConfirmsTheLogin() {
        FragmentTabs tabs = TabsFixture.startTabs().get();
        View mine = TabsFixture.tapTab(tabs, R.id.rb_me, MoreFragment.class).getView();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.qrcodetext).getVisibility());
        mine.findViewById(R.id.qrcodetext).performClick();
        // The permission request is only recorded here, with request code 1 for CAMERA alone.
        ShadowActivity.PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric does not answer a permission request by itself, so the grant is recorded on
        // the application and onRequestPermissionsResult is then called by hand with the same code
        // and permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tabs.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = next(tabs, LoginQRCode.class);

        String code = StandIns.qr.newCode();
        // An accepted code makes LoginQRCode start LoginSystem and finish, which leaves the code
        // in "waitLogin", bound to the seeded phone and ORG.
        LoginQRCode scan = scan(intent, code);
        Intent system = next(scan, LoginSystem.class);
        assertTrue(scan.isFinishing());
        assertEquals("waitLogin", StandIns.qr.getState(code));
        assertEquals(Fixtures.PHONE, StandIns.qr.getUsername(code));
        assertEquals(ORG, StandIns.qr.getOrgId(code));

        LoginSystem confirm = Robolectric.buildActivity(LoginSystem.class, system).setup().get();
        // The confirm tap moves the code from "waitLogin" to "login"; idle() lets the queued work
        // run before the state is read.
        confirm.findViewById(R.id.loginsystem).performClick();
        idle();
        assertEquals("login", StandIns.qr.getState(code));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void otherScanResultsShowTheirPageOrJustClose() {
        // A single intent serves all three cases, and each scan builds a fresh LoginQRCode from
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginQRCode.class);

        LoginQRCode refused = scan(intent, "https://app.example/qrlogin/expired");
        Activity error = Robolectric.buildActivity(LoginError.class, next(refused, LoginError.class)).setup().get();
        assertEquals("二维码已失效", ((TextView) error.findViewById(R.id.errormiss)).getText().toString());

        // Text that is not a login code leads to UnidentifiableCode.
        next(scan(intent, "HELLO-123"), UnidentifiableCode.class);

        LoginQRCode backedOut = Robolectric.buildActivity(LoginQRCode.class, intent).setup().get();
        Intent camera = camera(backedOut);
        // Backing out of the capture screen yields RESULT_CANCELED with no data, which is fed in
        // by hand; LoginQRCode then finishes without starting anything else.
        Robolectric.buildActivity(CaptureActivity.class, camera).setup().get().onBackPressed();
        shadowOf(backedOut).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(backedOut.isFinishing());
        assertNull(shadowOf(backedOut).getNextStartedActivity());
    }

    /** LoginQRCode opened with intent, its camera stand-in given text, the result handed back and answered. */
    private static LoginQRCode scan(Intent intent, String text) {
        LoginQRCode qr = Robolectric.buildActivity(LoginQRCode.class, intent).setup().get();
        Intent camera = camera(qr);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(text);
        // button1 submits the typed text; the capture screen must finish so that its result code
        // and intent are set.
        capture.findViewById(android.R.id.button1).performClick();
        assertTrue(capture.isFinishing());
        // Robolectric does not route results between activities, so the result recorded by the
        // capture screen is handed to LoginQRCode's onActivityResult.
        shadowOf(qr).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
        return qr;
    }

    /** The camera stand-in LoginQRCode opened for a result. */
    private static Intent camera(LoginQRCode qr) {
        // The same intent is also taken off the plain started-activity queue, so a later next() or
        // getNextStartedActivity sees only screens started after the capture screen.
        Intent camera = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(camera, shadowOf(qr).getNextStartedActivity());
        return camera;
    }

    /**
     * Consumes the next started intent and checks its target class; if nothing was started, intent
     * is null and getComponent throws.
     */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms and runs every task due within that window;
        // tasks delayed longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
