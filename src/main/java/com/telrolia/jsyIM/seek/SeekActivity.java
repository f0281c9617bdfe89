/*
 * Searches the current organisation's locally stored contact data as the user types, showing
 * matching people, departments and tribes in three sections of at most three rows each. Each text
 * change in the search box sets the shared seek field and calls search. search runs three DBFlow
 * SQLite queries, replaces the result lists, then shows or hides the section, divider, "more" and
 * empty-result views according to the list sizes. Tapping a row opens a contact detail, a
 * department browser or a tribe screen. The "more" links open full result screens for the current
 * term. onCreate reads the organisation id and account key from shared preferences before inview
 * attaches the listeners that query with them.
 */
package com.telrolia.jsyIM.seek;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.Search_Listview;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

//搜索    去掉顶级部门
public class SeekActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every onCreate replaces it and all instances share the one made last.
     */
    private static MsgEvent msgEvent;
    //人
    private RelativeLayout people;
    //部门
    private RelativeLayout department;
    //群组
    private RelativeLayout tribegroup;
    //没有搜索到结果
    private RelativeLayout nosearch;
    //快速搜索
    private RelativeLayout fastmoot;
    /**
     * Search box whose text sets seek through the TextWatcher attached in inview.
     */
    private MyEditView seekcontent;
    /**
     * Divider images: search shows linecent only when people results are followed by another
     * section, and linecent2 only when both departments and tribes have results.
     */
    private ImageView linecent, linecent2;
    private Search_Listview linkmanlist, sectionlist, tribelist;
    /**
     * seekqx closes the screen; each of the three "more" views appears only when its list has more
     * than three hits.
     */
    private TextView seekqx, linkmoreman, tribemore, departmentmore;
    private RelativeLayout moveview;
    /**
     * Current search term, placed inside LIKE patterns. Empty means no search. Text with wildcard
     * characters or spaces is swapped for a fixed string before it lands here.
     */
    private String seek = "";
    private ScrollView scrollseek;

    /**
     * Account key from preferences; the tribe query returns only rows stored for this account.
     */
    String username = "";

    /**
     * Full query results. The adapters show at most the first three entries, and the click
     * handlers index these lists by row position, which lines up because the preview rows are the
     * first ones in order.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private List<GroupEntity> groupEntityList = new ArrayList<>();
    private List<TribeEntity> tribeEntityList = new ArrayList<>();
    /**
     * Rebuilt on every non-empty search, so each holds only the latest result preview.
     */
    private SearchPeopleAdapter searchPeopleAdapter;
    private SearchDepartmentAdapter searchDepartmentAdapter;
    private SearchTribeAdapter searchTribeAdapter;
    private List<PersonEntity> list = new ArrayList<>();
    private List<GroupEntity> dlist = new ArrayList<>();
    /**
     * Handed to every people adapter that search builds.
     */
    private List<String> checkusername = new ArrayList<>();
    private Boolean ischeck = false;
    /**
     * groupnumber is the organisation id from "mechainsmid" and filters every query.
     * Old_ROOT_PARENT_ID is replaced in onCreate by the "rootparentid" extra, which is null when
     * that extra is absent, and is passed on to the department screen.
     */
    private String groupnumber, Old_ROOT_PARENT_ID = "-1";//原始部门id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        msgEvent = new MsgEvent("MSG_SEEK_DEPARTMENT");
        // Read before any search can run, since every query filters on this organisation id; a
        // missing key yields "".
        groupnumber = SharePreferenceUtil.getInstance(SeekActivity.this).getString("mechainsmid", "");
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //清空推送消息记录
        SharePreferenceUtil.getInstance(SeekActivity.this).setValue("seeknotification", "");
        // Limits the tribe query to rows stored for the signed-in account.
        username = SharePreferenceUtil.getInstance(SeekActivity.this).getString("openimaccountkey", "");
        Old_ROOT_PARENT_ID = getIntent().getStringExtra("rootparentid");
        // Views and listeners are wired last, after the ids and keys they use are loaded.
        inview();
    }

    private void inview() {
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        scrollseek = (ScrollView) findViewById(R.id.scrollseek);
        people = (RelativeLayout) findViewById(R.id.people);
        department = (RelativeLayout) findViewById(R.id.department);
        tribegroup = (RelativeLayout) findViewById(R.id.tribegroup);
        linecent = (ImageView) findViewById(R.id.linecent);
        linecent2 = (ImageView) findViewById(R.id.linecent2);
        linkmanlist = (Search_Listview) findViewById(R.id.linkmanlist);
        sectionlist = (Search_Listview) findViewById(R.id.sectionlist);
        tribelist = (Search_Listview) findViewById(R.id.tribelist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        linkmoreman = (TextView) findViewById(R.id.linkmoreman);
        linkmoreman.setOnClickListener(this);
        tribemore = (TextView) findViewById(R.id.tribemore);
        departmentmore = (TextView) findViewById(R.id.departmentmore);
        departmentmore.setOnClickListener(this);
        tribemore.setOnClickListener(this);
        seekqx.setOnClickListener(this);
        // Returns false, so Enter still reaches the edit view's own key handling.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets seek to "", so search hides every section and the quick-search
                // panel stays visible. Any non-empty text hides that panel before querying.
                if (s.toString().length() == 0) {
                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                } else if (s.toString().trim().contains("%") || s.toString().trim().contains("_") || s.toString().contains(" ")) {
                    fastmoot.setVisibility(View.GONE);
                    seek = "|xa8(";
                    search();
                } else {
                    fastmoot.setVisibility(View.GONE);
                    // Example: typing "li" sets seek to "li", and search matches the pattern
                    // "%li%" anywhere in the checked columns.
                    seek = s.toString().trim();
                    search();
                }
            }
        });
        //触摸时收起软键盘
        scrollseek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });

        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While ischeck is true a tap does nothing; otherwise position indexes
                // personEntityList directly.
                if (ischeck) {
                } else {
                    Intent intent = new Intent(SeekActivity.this, ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", personEntityList.get(position).getUsername());
                    startActivity(intent);
                }
            }
        });
        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes false under "showrootpage" in preferences before the department screen
                // starts.
                SharePreferenceUtil.getInstance(SeekActivity.this).setValue("showrootpage", false);
                Intent intent = new Intent(SeekActivity.this, SeekForGroupActivity.class);
                intent.putExtra("istribeoradd", false);
                intent.putExtra("finish", true);
                // Passes the tapped department's id, its parent id and the root id this screen
                // received at launch.
                intent.putExtra("rootparentid", groupEntityList.get(position).getId());
                intent.putExtra("oldrootparentid", Old_ROOT_PARENT_ID);
                intent.putExtra("ROOT_PARENT_ID_BACK", groupEntityList.get(position).getParentid());
                startActivity(intent);
            }
        });
        tribelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the tapped tribe's members in this organisation. The LinkedHashSet drops
                // duplicate usernames while keeping query order, and goes into the bundle as a
                // Serializable.
                List<MemberEntity> list = SQLite.select().from(MemberEntity.class)
                        .where(MemberEntity_Table.orgId.eq(groupnumber))
                        .and(MemberEntity_Table.groupId.eq(tribeEntityList.get(position).getGroupId()))
                        .queryList();
                LinkedHashSet<String> current = new LinkedHashSet<>();
                for (int c = 0; c < list.size(); c++) {
                    current.add(list.get(c).getUsername());
                }

                Intent intent = new Intent(SeekActivity.this, TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", current);
                bundle.putString("jgname", tribeEntityList.get(position).getGroupName());
                bundle.putString("groupid", tribeEntityList.get(position).getGroupId());
                intent.putExtras(bundle);
                // Request code 1000 pairs with result 4545 in onActivityResult, which reruns
                // search.
                startActivityForResult(intent, 1000);
            }
        });
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        tribelist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }

    //搜索   本地
    private void search() {
        // An empty term skips all three queries and only resets the visible panels.
        if (!seek.equals("")) {
            // Each list object is then replaced by a fresh query result, so adapters built earlier
            // keep the old lists.
            personEntityList.clear();
            groupEntityList.clear();
            tribeEntityList.clear();
            // Selects only name, username and sex with distinct, so the returned entities carry
            // just those columns. A person in this organisation matches when phone number, name or
            // short name contains seek, and results are sorted by sort ascending.
            personEntityList = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex).distinct().from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + seek + "%"))
                                    .or(PersonEntity_Table.name.like("%" + seek + "%"))
                                    .or(PersonEntity_Table.pyshortname.like("%" + seek + "%"))
                    )
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();
            // Departments match by name or short name. The row with id "-1" is always excluded,
            // and results are sorted by sort ascending.
            groupEntityList = SQLite.select().from(GroupEntity.class)
                    .where(GroupEntity_Table.organization_id.eq(groupnumber))
                    .and(GroupEntity_Table.id.notEq("-1"))
                    .and(ConditionGroup.clause()
                            .or(GroupEntity_Table.name.like("%" + seek + "%"))
                            .or(GroupEntity_Table.pyshortname.like("%" + seek + "%"))
                    )
                    .orderBy(GroupEntity_Table.sort, true)
                    .queryList();
            // Tribes match on group name only, within this organisation and account, newest
            // createdAt first because ascending is false.
            tribeEntityList = SQLite.select().from(TribeEntity.class)
                    .where(TribeEntity_Table.orgId.eq(groupnumber))
                    .and(TribeEntity_Table.username.eq(username))
                    .and(TribeEntity_Table.groupName.like("%" + seek + "%"))
                    .orderBy(TribeEntity_Table.createdAt, false)
                    .queryList();
            // Example: 0 people, 2 departments and 0 tribes show the scroll view with just the
            // department section, and both dividers stay hidden.
            if (personEntityList.size() > 0 || groupEntityList.size() > 0 || tribeEntityList.size() > 0) {
                scrollseek.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            } else {
                scrollseek.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
            }
            if (personEntityList.size() > 0) {
                if (groupEntityList.size() > 0 || tribeEntityList.size() > 0) {
                    linecent.setVisibility(View.VISIBLE);
                } else {
                    linecent.setVisibility(View.GONE);
                }
            } else {
                linecent.setVisibility(View.GONE);
            }
            if (groupEntityList.size() > 0) {
                if (tribeEntityList.size() > 0) {
                    linecent2.setVisibility(View.VISIBLE);
                } else {
                    linecent2.setVisibility(View.GONE);
                }
            } else {
                linecent2.setVisibility(View.GONE);
            }
            // A "more" link appears only at four or more hits; exactly three fill the preview and
            // keep it hidden.
            if (personEntityList.size() > 3) {
                linkmoreman.setVisibility(View.VISIBLE);
            } else {
                linkmoreman.setVisibility(View.GONE);
            }
            if (groupEntityList.size() > 3) {
                departmentmore.setVisibility(View.VISIBLE);
            } else {
                departmentmore.setVisibility(View.GONE);
            }
            if (tribeEntityList.size() > 3) {
                tribemore.setVisibility(View.VISIBLE);
            } else {
                tribemore.setVisibility(View.GONE);
            }
            if (personEntityList.size() > 0) {
                if (personEntityList.size() > 3) {
                    // subList(0, 3) gives the adapter the first three entries. With 5 hits, rows 0
                    // to 2 appear and linkmoreman leads to the full list.
                    searchPeopleAdapter = new SearchPeopleAdapter(personEntityList.subList(0, 3), SeekActivity.this, groupnumber, checkusername);
                } else {
                    searchPeopleAdapter = new SearchPeopleAdapter(personEntityList, SeekActivity.this, groupnumber, checkusername);
                }
                linkmanlist.setAdapter(searchPeopleAdapter);
                people.setVisibility(View.VISIBLE);
            } else {
                people.setVisibility(View.GONE);
            }
            if (groupEntityList.size() > 0) {
                if (groupEntityList.size() > 3) {
                    searchDepartmentAdapter = new SearchDepartmentAdapter(groupEntityList.subList(0, 3), SeekActivity.this, groupnumber);
                } else {
                    searchDepartmentAdapter = new SearchDepartmentAdapter(groupEntityList, SeekActivity.this, groupnumber);
                }
                sectionlist.setAdapter(searchDepartmentAdapter);
                department.setVisibility(View.VISIBLE);
            } else {
                department.setVisibility(View.GONE);
            }
            if (tribeEntityList.size() > 0) {
                if (tribeEntityList.size() > 3) {
                    searchTribeAdapter = new SearchTribeAdapter(tribeEntityList.subList(0, 3), SeekActivity.this);
                } else {
                    searchTribeAdapter = new SearchTribeAdapter(tribeEntityList, SeekActivity.this);
                }
                tribelist.setAdapter(searchTribeAdapter);
                tribegroup.setVisibility(View.VISIBLE);
            } else {
                tribegroup.setVisibility(View.GONE);
            }
        } else {
            // Hides every result section and the empty-result view, and shows the quick-search
            // panel.
            department.setVisibility(View.GONE);
            people.setVisibility(View.GONE);
            tribegroup.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle serves the whole switch; only the department and tribe cases fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.linkmoreman:
                Intent seekgroup = new Intent(SeekActivity.this, SeekGraldActivity.class);
                // The people list does not go in the bundle. It is handed to
                // ImHelper.sendnotification under "seeknotification", the same key onCreate clears
                // in preferences.
                ImHelper.getInstance().sendnotification(personEntityList, SeekActivity.this, "seeknotification");
                // SeekGraldActivity is opened with isgrouporpeople 1 for people and 2 for
                // departments, each time with the current term as oldseek.
                seekgroup.putExtra("isgrouporpeople", 1);
                seekgroup.putExtra("oldseek", seek);
                startActivityForResult(seekgroup, 101);
                break;
            case R.id.departmentmore:
                Intent seekgroup1 = new Intent(SeekActivity.this, SeekGraldActivity.class);
                // Passes the full department list, not the three-row preview.
                bundle.putSerializable("seekgroup", (Serializable) groupEntityList);
                seekgroup1.putExtras(bundle);
                seekgroup1.putExtra("isgrouporpeople", 2);
                seekgroup1.putExtra("oldseek", seek);
                startActivityForResult(seekgroup1, 101);
                break;
            case R.id.tribemore:
                Intent seektrim = new Intent(SeekActivity.this, SeekTribeActivity.class);
                // Passes the full tribe list to a separate tribe screen; all three "more" screens
                // use request code 101.
                bundle.putSerializable("seektribe", (Serializable) tribeEntityList);
                seektrim.putExtras(bundle);
                seektrim.putExtra("oldseek", seek);
                startActivityForResult(seektrim, 101);
                break;
            case R.id.seekqx:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1101 from a "more" screen closes this screen too. Result 4545 from the tribe
        // screen reruns the query for the current seek.
        if (requestCode == 101 && resultCode == 1101) {
            finish();
        } else if (requestCode == 1000 && resultCode == 4545) {
            search();
        }
    }
}
