/*
 * Checks that the download service builds the local contacts copy from the seeded organisation. A
 * first run copies everything with progress events and sets the version key only at its end. A
 * later run picks up only the records changed since. Each test seeds and logs in the account in
 * setUp, then calls download(), which starts MyIntentService and drives the main looper until a
 * progress value of 100 arrives. onEvent collects those values into progress, which the tests
 * compare and clear between runs, and results are read back from the SQLite tables and shared
 * preferences the service writes.
 */
package com.telrolia.jsyIM.network;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.onlinecontacts.ContactsSeed;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactCacheTest {
    private static final String ORG = ContactsSeed.ORG;
    /**
     * Progress values from MSG_LOAD_CONTACTS_INFO events, in arrival order. The list fills only
     * while the main looper runs, because onEvent is delivered on the main thread.
     */
    private final List<Object> progress = new ArrayList<>();
    private SharePreferenceUtil prefs;
    private AVUser user;

    @Before
    public void setUp() {
        user = ContactsSeed.account();
        Fixtures.loggedIn(user, ORG);
        prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Registers on the default EventBus so progress events reach onEvent. tearDown must undo
        // this, or the shared bus keeps delivering to this test instance afterwards.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (MsgEvent.MSG_LOAD_CONTACTS_INFO.equals(event.getOp())) {
            // The currentsavedate entry is the value the tests treat as progress, and it ends at
            // 100 when the load is complete.
            progress.add(event.get("currentsavedate"));
        }
    }

    /** The full copy in pages with progress, the version key only at its end, then increments by updatedAt. */
    @Test
    public void fullCopyThenIncrementsByUpdatedAt() throws Exception {
        AVObject works = new AVQuery<AVObject>("ContactsDepartment2").whereEqualTo("id", ContactsSeed.WORKS).find().get(0);
        // Adds 120 people to WORKS with sort values from 10 up, so they follow the seeded links.
        // With the 7 seeded links this makes 127 memberships, enough for the first run to report
        // more than one progress step.
        for (int i = 0; i < 120; i++) {
            AVObject p = new AVObject("ContactsPerson2");
            // Gives phones 13700000000 to 13700000119, the index padded to four digits.
            p.put("loginName", "1370000" + String.format("%04d", i));
            p.put("name", "员工" + i);
            p.put("orgId", ORG);
            p.put("showPhoneNumber", true);
            p.save();
            ContactsSeed.link(p, works, "", 10 + i);
        }

        download();
        // Expects exactly one intermediate progress value, then 100.
        assertEquals(Arrays.<Object>asList(78, 100), progress);
        assertEquals(4, SQLite.select().from(GroupEntity.class).where().queryList().size());
        assertEquals(ContactsSeed.ROOT, prefs.getString("parentId_" + ORG, ""));
        // There is one PersonEntity row per membership: 7 seeded links plus 120 new ones gives
        // 127, and LI, linked in two departments, has two rows.
        assertEquals(127, SQLite.select().from(PersonEntity.class).where().queryList().size());
        List<PersonEntity> li = people(ContactsSeed.LI);
        assertEquals(2, li.size());
        assertEquals("女", li.get(0).getSex());
        // WANG was seeded with showPhoneNumber false, which the local copy stores as "0".
        assertEquals("0", people(ContactsSeed.WANG).get(0).getShowphonenumber());
        assertEquals("TXL2", prefs.getString("OrgConfig_" + ORG + "_TXL", ""));
        assertTrue(prefs.getBoolean("TXL_OK", false));
        assertFalse(prefs.getBoolean("showprogress", true));

        // Runs two seconds of main-looper time so the first run's remaining posts finish before
        // any server row changes.
        idle(2000);
        AVObject wang = new AVQuery<AVObject>("ContactsDepartmentPerson2").whereEqualTo("username", ContactsSeed.WANG).find().get(0);
        wang.put("duties", "秘书");
        wang.save();
        AVObject writing = new AVQuery<AVObject>("ContactsDepartment2").whereEqualTo("id", ContactsSeed.WRITING).find().get(0);
        writing.put("departmentName", "档案科");
        writing.save();
        AVObject sun = new AVObject("ContactsPerson2");
        sun.put("loginName", "13900000009");
        sun.put("name", "孙八");
        sun.put("orgId", ORG);
        sun.save();
        ContactsSeed.link(sun, writing, "科员", 1);
        AVObject zhou = new AVObject("ContactsPerson2");
        zhou.put("loginName", "13900000010");
        zhou.put("name", "周九");
        zhou.put("orgId", ORG);
        zhou.save();
        AVObject zhouLink = ContactsSeed.link(zhou, works, "", 2);
        // A short real-time gap, so that saving the duties is a separate update stamped later than
        // the link's creation.
        Thread.sleep(5);
        zhouLink.put("duties", "技术员");
        zhouLink.save();
        // Moves LI's OFFICE membership to WRITING by repointing its department only; the
        // departmentId string copied at link time still says OFFICE.
        AVObject liInOffice = new AVQuery<AVObject>("ContactsDepartmentPerson2").whereEqualTo("username", ContactsSeed.LI)
                .whereEqualTo("departmentId", ContactsSeed.OFFICE).find().get(0);
        liInOffice.put("contactsDepartment2", writing);
        liInOffice.save();
        // Cleared so the second run's progress is checked on its own.
        progress.clear();

        download();
        // An incremental run reports only the final 100.
        assertEquals(Arrays.<Object>asList(100), progress);
        assertEquals("秘书", people(ContactsSeed.WANG).get(0).getPosts());
        assertEquals(ContactsSeed.WRITING, people("13900000009").get(0).getGroup_id());
        assertEquals("技术员", people("13900000010").get(0).getPosts());
        // Rows are ordered by group_id, so after the move LI's rows are WRITING (111), then WORKS
        // (120).
        assertEquals(ContactsSeed.WRITING, people(ContactsSeed.LI).get(0).getGroup_id());
        assertEquals(ContactsSeed.WORKS, people(ContactsSeed.LI).get(1).getGroup_id());
        // 127 plus the two new people gives 129; the moved membership replaces its row rather than
        // adding one.
        assertEquals(129, SQLite.select().from(PersonEntity.class).where().queryList().size());
        assertEquals("档案科", SQLite.select().from(GroupEntity.class)
                .where(GroupEntity_Table.id.eq(ContactsSeed.WRITING)).querySingle().getName());
    }

    /** Memberships that fill whole pages (100, more than the people) are copied and end the load. */
    @Test
    public void membershipsFillingWholePagesAreCopiedAndEndTheLoad() throws Exception {
        // Creates 100 member phones, 13700000000 to 13700000099, although only 6 seeded people
        // exist.
        String[] members = new String[100];
        for (int i = 0; i < members.length; i++) {
            members[i] = String.format("137000000%02d", i);
        }
        ContactsSeed.group("全员", members);

        download();
        assertEquals(100, SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.orgId.eq(ORG)).queryList().size());
        assertEquals("TXL2", prefs.getString("OrgConfig_" + ORG + "_TXL", ""));
        assertFalse(prefs.getBoolean("showprogress", true));
    }

    /** Viewing the online tab first leaves the local copy to be made in full. */
    @Test
    public void onlineTabDoesNotMarkTheLocalCopyAsMade() {
        FragmentTabs tabs = ContactsSeed.tabs();
        ContactsSeed.contactsTab(tabs);
        // Browsing the online tab leaves the version key unset, so the following download must
        // make the full copy.
        assertEquals("", prefs.getString("OrgConfig_" + ORG + "_TXL", ""));

        download();
        // Expects 7 rows, one per seeded membership.
        assertEquals(7, SQLite.select().from(PersonEntity.class).where().queryList().size());
        assertEquals("TXL2", prefs.getString("OrgConfig_" + ORG + "_TXL", ""));
    }

    /**
     * Returns a user's rows in ascending group_id, so get(0) is the membership with the lowest
     * department id.
     */
    private static List<PersonEntity> people(String username) {
        return SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.username.eq(username))
                .orderBy(PersonEntity_Table.group_id, true).queryList();
    }

    /** Runs the download service and lets its queries answer. */
    private void download() {
        // Starts the service in-process with a plain start command. It then alternates 10 ms of
        // real sleep, letting work on other threads go on, with 10 ms of looper time for posted
        // results and events. This repeats for up to 300 rounds until 100 arrives, and a last
        // idle(100) flushes what is posted after it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIntentService.class);
        Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 300 && !progress.contains(100); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(10);
        }
        idle(100);
    }
}
