/*
 * Filters a list of people already held on the device, with no network call. onCreate loads the
 * stored "unchoice" collection, and initialize() copies its Person entries into persons. Each edit
 * of the search box turns the text into upseek and calls search(), which filters persons into
 * seekpersons. search() then switches between the department, people and nosearch panels. Tapping
 * a result opens OnlineContactsDetailActivity only when no group id was passed and the tribers
 * flag is false.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout seekbackrela, people;
    private RelativeLayout moveview;
    private RelativeLayout nosearch;
    private RelativeLayout main_layout;
    private RelativeLayout department;
    private ImageView linecent;

    private ListView linkmanlist, sectionlist;
    private MyEditView seekcontent;
    private TextView seekqx;
    /**
     * Current query after cleanup; empty means show the default department view.
     */
    private String upseek = "";


    /**
     * Everything loaded under the "unchoice" key; only its Person entries are searched.
     */
    private List<Object> unchoice = new ArrayList<>();
    /**
     * Search pool built by initialize(); each keystroke filters this list.
     */
    private List<Person> persons = new ArrayList<>();//已知的人
    private List<String> unobjects = new ArrayList<>();
    /**
     * Matches for the current query; it backs the result adapter and item clicks index it, so both
     * see the same rows.
     */
    private List<Object> seekpersons = new ArrayList<>();//搜索的
    private SearchPersonAdapter searchPersonAdapter;
    private SearchRPersonAdapter searchRPersonAdapter;

    private String groupnumber;


    private List<Object> peopleObjet = new ArrayList<>();

    /**
     * Group id from the "groupid" extra, empty unless given; a non-empty value, or istribe being
     * true, turns off opening a person's details.
     */
    private String mGroupId = "";
    private String txlrelease = "";
    private Boolean istribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_searchrecipient);
        unchoice = ImHelper.getInstance().getChoice(this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(this, "unchoice");
        // Group number and txlrelease come from shared preferences, with empty strings as
        // defaults.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        txlrelease=SharePreferenceUtil.getInstance(this).getString("txlrelease","");
        // Extras are optional; without them the defaults leave detail opening turned on.
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getExtras().getString("groupid", "");
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }
        inview();
        // Must run after unchoice is loaded, since it builds the search pool from it; typing can
        // only start after onCreate, so the pool is ready first.
        initialize();
        // Records one API log entry each time this screen is created.
        ApiLogHelper.submitApiLog("搜索", "群成员搜索");

    }

    public void initialize() {
        // persons is cleared first, so the pool holds only Person entries from the current
        // unchoice list; other object types are skipped.
        persons.clear();
        for (Object object : unchoice) {//把所有的人分出来
            if (object instanceof Person) {//已经知道的是人
                persons.add((Person) object);
                peopleObjet.add(object);
            }
        }
    }

    public void inview() {
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        department = (RelativeLayout) findViewById(R.id.department);
        people = (RelativeLayout) findViewById(R.id.people);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        sectionlist = (ListView) findViewById(R.id.sectionlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);

        seekqx.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }


            public void afterTextChanged(Editable s) {
                // Empty text resets the query, so search() restores the department view.
                if (s.toString().length() == 0) {
                    upseek = "";
                    search();
                } else {
                    // A percent sign or underscore in the trimmed text, or any space in the raw
                    // text, replaces the query with a fixed string; so "  zhang" is not trimmed to
                    // "zhang" but replaced, while "zhang" is used as typed.
                    if (s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")){
                        upseek="|xa8(";
                        search();
                    }else {
                        upseek = s.toString().trim();
                        search();
                    }
                }
            }
        });

        // Touches on the no-results panel hide the soft keyboard and still pass on, since false is
        // returned.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });


        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Details open only in the plain search case, with no group id and not in tribers
                // mode; otherwise a tap does nothing.
                if (mGroupId.equals("") && !istribe) {
                    // position indexes seekpersons, the list the current adapter was built from.
                    Person person = (Person) seekpersons.get(position);
                    Intent intent = new Intent(SearchPersonActivity.this, OnlineContactsDetailActivity.class);
                    intent.putExtra("username", person.getUserId());
                    intent.putExtra("phoneNumber", person.getPhoneNumber());
                    intent.putExtra("name", person.getName());
                    intent.putExtra("sex", person.getGender());
                    intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);
                }
            }
        });

    }

    public void search() {
        // Results from the last query are dropped before every run, including the empty one.
        seekpersons.clear();
        // Empty query: show the department and main layout, hide people and the no-results panel.
        if (upseek.equals("")) {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
        } else {
            //用现有的数据进行搜索人，不用联网，每次过滤已知的人
            for (Person person : persons) {
                // Case-sensitive substring match on pinyin initials, phone number, name or full
                // pinyin; a query of "138" matches anyone whose phone number contains 138.
                if (person.getPinyinFirst().contains(upseek) || person.getPhoneNumber().contains(upseek) ||
                        person.getName().contains(upseek) || person.getPinyinAll().contains(upseek)) {
                    seekpersons.add(person);
                }
            }
            if (seekpersons.size() > 0) {
                // A new adapter over seekpersons is set for each non-empty match set, and the
                // people panel replaces the department panel.
                searchPersonAdapter = new SearchPersonAdapter(seekpersons, this, groupnumber);
                linkmanlist.setAdapter(searchPersonAdapter);
                people.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
            } else {
                // No matches: only the no-results panel is shown.
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel just closes the screen.
            case R.id.seekqx:
                finish();
                break;

        }

    }
}
