/*
 * Robolectric tests of SearchActivity, opened from the contacts tab's search bar, and of
 * SearchParticularActivity, reached through its "more" link. setUp logs in the ContactsSeed
 * account, opens the tab and clicks the search bar. It checks that the started intent carries
 * txlrelease "2" and keeps the built screen in search for every test. type sets the query and
 * idles 100 ms so the hits arrive before anything is read. The tests cover matching by name,
 * initials and phone, the three-hit cap before "more", queries that must match nothing, and
 * memberships whose department link is cleared.
 */
package com.telrolia.jsyIM.search;

import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.click;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.idle;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.rows;
import static com.telrolia.jsyIM.onlinecontacts.ContactsSeed.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.Fixtures;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.onlinecontacts.ContactsSeed;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.onlinecontacts.Person;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;

    /** The search screen as the contacts tab's search bar opens it. */
    @Before
    public void setUp() {
        Fixtures.loggedIn(ContactsSeed.account(), ContactsSeed.ORG);
        FragmentTabs tabs = ContactsSeed.tabs();
        OnlineContactsFragment tab = ContactsSeed.contactsTab(tabs);
        tab.getView().findViewById(R.id.seeklayout).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        // The "2" carried here is passed on to the detail screen as well, as the particular-list
        // test checks.
        assertEquals("2", open.getStringExtra("txlrelease"));
        search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
    }

    /** Name, pinyin initials and phone find people once each; more than three hits open the full list. */
    @Test
    public void findsByNamePinyinOrPhoneThreeThenMore() {
        ListView hits = search.findViewById(R.id.linkmanlist);
        type(search, "李");
        assertEquals(Arrays.asList("李四"), rows(hits));
        // A single hit stays under the cap, so the "more" link stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.linkmoreman).getVisibility());
        type(search, "ww");
        assertEquals(Arrays.asList("王五"), rows(hits));

        // The phone prefix matches 5 seeded people. The first screen shows 3 of them and reveals
        // linkmoreman, and the full list later shows all 5.
        type(search, "1390000");
        assertEquals(3, rows(hits).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.linkmoreman).getVisibility());
        click(search.findViewById(R.id.linkmoreman));
        // "More" is started for a result, so it is read from the for-result queue.
        Intent more = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(SearchParticularActivity.class.getName(), more.getComponent().getClassName());

        SearchParticularActivity all = Robolectric.buildActivity(SearchParticularActivity.class, more).setup().get();
        ListView full = all.findViewById(R.id.linkmanlist);
        assertEquals(5, rows(full).size());
        // The query typed on the first screen is carried into the full list's search box.
        assertEquals("1390000", ((EditText) all.findViewById(R.id.seekcontent)).getText().toString());
        tap(full, "钱七");
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(OnlineContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ContactsSeed.QIAN, detail.getStringExtra("username"));
        assertEquals("2", detail.getStringExtra("txlrelease"));

        ((EditText) all.findViewById(R.id.seekcontent)).setText("zl");
        full.layout(0, 0, 480, 800); // the list lays out before the search answers
        idle(100);
        assertEquals(Arrays.asList("赵六"), rows(full));
        click(all.findViewById(R.id.seekqx));
        // The seekqx tap ends the full list with result code 1101.
        assertEquals(1101, shadowOf(all).getResultCode());
    }

    /** A hit on the first screen opens the detail too. */
    @Test
    public void hitOpensTheDetail() {
        type(search, "陈");
        tap((ListView) search.findViewById(R.id.linkmanlist), "陈主任");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(OnlineContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ContactsSeed.CHEN, detail.getStringExtra("username"));
        // The detail gets the display name in "name" as well as the id in "username".
        assertEquals("陈主任", detail.getStringExtra("name"));
    }

    /** %, _ or a space match nothing, however many names contain the rest. */
    @Test
    public void percentUnderscoreOrSpaceFindNothing() {
        // The input is passed as the assertion message so a failure names the query. Each query
        // must show nosearch and hide the people section.
        for (String text : new String[]{"%", "_", "李 ", "1390 0"}) {
            type(search, text);
            assertEquals(text, View.VISIBLE, search.findViewById(R.id.nosearch).getVisibility());
            assertEquals(text, View.GONE, search.findViewById(R.id.people).getVisibility());
        }
        // Clearing the query brings back fastmoot instead of the empty-result view.
        type(search, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.fastmoot).getVisibility());
    }

    /** A membership whose department is unset is left out of the hits and of the detail's departments. */
    @Test
    public void membershipWithoutItsDepartmentIsLeftOut() throws Exception {
        // LI's membership in WORKS is looked up on the server; get(0) requires the seed to have
        // created it.
        AVObject works = new AVQuery<AVObject>("ContactsDepartmentPerson2").whereEqualTo("username", ContactsSeed.LI)
                .whereEqualTo("departmentId", ContactsSeed.WORKS).find().get(0);
        // Clearing the contactsDepartment2 pointer leaves this membership without a department.
        works.put("contactsDepartment2", null);
        works.save();
        type(search, "ls");
        ListView hits = search.findViewById(R.id.linkmanlist);
        // LI is still found once, through the membership that keeps its department.
        assertEquals(Arrays.asList("李四"), rows(hits));
        tap(hits, "李四");
        OnlineContactsDetailActivity detail = Robolectric.buildActivity(OnlineContactsDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idle(100);
        ListView memberships = detail.findViewById(R.id.detail_mylistview);
        // The detail lists only the remaining membership, whose path is "示例机构-办公室".
        assertEquals(1, memberships.getAdapter().getCount());
        assertEquals("示例机构-办公室", ((Person) memberships.getAdapter().getItem(0)).getDepartmentPath());
    }

    private static void type(android.app.Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.seekcontent)).setText(text);
        // Each query change must be followed by this idle, or the list still shows the previous
        // hits.
        idle(100);
    }
}
