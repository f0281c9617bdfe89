/*
 * Covers login for an account with two organisations. After the code login, LoginActivity starts
 * GroupStructureActivity for a result, and the pick there completes the login. setUp seeds the
 * account with ORG_ID and ORG2 before each test, so every login here reaches the picker.
 * logInToPicker returns the for-result intent and clears the queue, so later
 * getNextStartedActivity checks see only what happens after the pick.
 */
package com.telrolia.jsyIM.login;

import static com.telrolia.jsyIM.Fixtures.NAME;
import static com.telrolia.jsyIM.Fixtures.ORG_ID;
import static com.telrolia.jsyIM.Fixtures.PHONE;
import static com.telrolia.jsyIM.login.Screens.clickInDialog;
import static com.telrolia.jsyIM.login.Screens.dialogTexts;
import static com.telrolia.jsyIM.login.Screens.idle;
import static com.telrolia.jsyIM.login.Screens.loginFromStart;
import static com.telrolia.jsyIM.login.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.StandIns;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.GroupStructureActivity;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrgChoiceTest {
    /**
     * The second organisation's id; its display name comes from Fixtures.orgName.
     */
    private static final String ORG2 = "jg2017002";

    @Before
    public void setUp() {
        StandIns.install();
        Fixtures.seedAccount(PHONE, NAME, ORG_ID, ORG2);
    }

    private static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in from the start with a code; the passport sends it and the user types it. */
    private static ShadowActivity.IntentForResult logInToPicker(LoginActivity login) {
        ((EditText) login.findViewById(R.id.account)).setText(PHONE);
        login.findViewById(R.id.btn_getvc).performClick();
        clickInDialog("好");
        ((EditText) login.findViewById(R.id.securitycode)).setText(StandIns.passport.getLastCode(PHONE));
        login.findViewById(R.id.login).performClick();
        idle(500);
        // Captures the for-result start before clearing, since clearNextStartedActivities drops it
        // from the queue.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).clearNextStartedActivities();
        return started;
    }

    @Test
    public void pickingAnOrganisationSavesItRecordsActivationAndOpensTheTabs() throws Exception {
        LoginActivity login = loginFromStart();
        ShadowActivity.IntentForResult started = logInToPicker(login);
        // The request code must be LoginBiz.REQ_CODE_SELECT_ORG so LoginActivity can recognise the
        // picker's result.
        assertEquals(LoginBiz.REQ_CODE_SELECT_ORG, started.requestCode);
        GroupStructureActivity picker = open(started.intent);

        ListView list = picker.findViewById(R.id.listgroupstructure);
        // Two rows, one per seeded organisation; index 1 holds ORG2.
        assertEquals(2, list.getAdapter().getCount());
        TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.groupname);
        assertEquals(Fixtures.orgName(ORG2), second.getText().toString());

        // Tapping row 1 opens a confirmation dialog naming the chosen organisation; confirming
        // with the queding string completes the login.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(100);
        assertTrue(dialogTexts().contains(Fixtures.orgName(ORG2)));
        clickInDialog(picker.getString(R.string.queding));
        idle(500);

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(FragmentTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // The chosen organisation, not the first one, is saved as mechainsmid and jgname, and
        // exactly one AccountActivation row records ORG2.
        assertEquals(ORG2, prefs().getString("mechainsmid", ""));
        assertEquals(Fixtures.orgName(ORG2), prefs().getString("jgname", ""));
        assertTrue(prefs().getBoolean("logininfo_180524", false));
        List<AVObject> activations = new AVQuery<AVObject>("AccountActivation").whereEqualTo("username", PHONE).find();
        assertEquals(1, activations.size());
        assertEquals(ORG2, activations.get(0).getString("orgId"));
        // the local contacts download starts for the chosen organisation
        assertEquals(MyIntentService.class.getName(), shadowOf(picker).getNextStartedService().getComponent().getClassName());

        FragmentTabs tabs = open(next);
        idle(4000);
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void backFromThePickerLeavesTheLoginScreen() throws Exception {
        LoginActivity login = loginFromStart();
        ShadowActivity.IntentForResult started = logInToPicker(login);
        GroupStructureActivity picker = open(started.intent);

        // The back button only finishes the picker; the test then hands RESULT_CANCELED to the
        // login screen itself with receiveResult.
        picker.findViewById(R.id.title_back).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        // A cancelled pick leaves the login screen open, starts nothing, keeps the login flag
        // false and keeps the typed phone.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("logininfo_180524", false));
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.account)).getText().toString());
    }
}
