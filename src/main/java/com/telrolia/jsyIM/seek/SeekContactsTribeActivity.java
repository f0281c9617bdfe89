/*
 * Lets the user search the contacts of one organisation and tick or untick a person, then reports
 * the choice as an event and closes. Each change to the search box bumps a generation counter,
 * clears the shown rows and starts a LoadDataTask, which runs a LIKE query off the UI thread. Its
 * onPostExecute drops results from stale generations and cuts the rest into pages. BinderListDatad
 * appends each page to the list the adapter shares, and scrolling to the bottom loads the next
 * page. Rows show a department path built by walking group parents, and clicks post the selection.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Depends on two intent or preference inputs read in onCreate: the organisation id that scopes
 * every query, and a list of usernames that are shown disabled and ignore clicks.
 */
public class SeekContactsTribeActivity extends BaseActivity implements View.OnClickListener {

    private ListView linkmanlist;
    private MyEditView seekcontent;
    /**
     * Organisation id from preferences; every person and group query filters on it, so an empty
     * value yields rows only for an empty org id.
     */
    private String groupnumber;
    private String seek = "";
    /**
     * Full result of the latest query, replaced on each load; pages are cut from it into list.
     */
    private List<PersonEntity> personEntityList = new ArrayList();
    /**
     * Usernames currently ticked; the adapter receives this same list object, so rows read and
     * edit the activity's copy.
     */
    private List<String> checkusername = new ArrayList<>();
    private Boolean ischeck = false;
    private SearchContactsAdapter searchContactsAdapter;
    private TextView title_back;
    private RelativeLayout nosearch, people, isqx, main_layout, quedingren1, fastmoot;
    private String Old_ROOT_PARENT_ID = "-1";
    private TextView title_self_title;
    private Button btn_confirm;
    private View title_self_state;
    /**
     * Rows currently shown. The adapter holds this exact list, which is why it is cleared and
     * appended in place rather than replaced.
     */
    private List<PersonEntity> list = new ArrayList<PersonEntity>();
    private List<PersonEntity> checkpeople = new ArrayList();
    /**
     * Usernames from the intent that render with the disabled box and cannot be toggled.
     */
    private List<String> uncheck = new ArrayList<>();
    private static MsgEvent msgEvent;
    /**
     * Exclusive end index of the next page to cut from personEntityList; reset to 12 on each new
     * search.
     */
    private int maxvalue = 12;
    /**
     * Start index of the next full page; reset to 0 on each new search.
     */
    private int minvalue = 0;
    /**
     * Guard so a result of 12 or fewer rows, or a trailing partial page, is appended only once per
     * search.
     */
    private int peopleint = 0;
    /**
     * Incremented on every text change; each task copies it at construction and discards its
     * result if it no longer matches.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupnumber = SharePreferenceUtil.getInstance(SeekContactsTribeActivity.this).getString("mechainsmid", "");
        // From API 19 a translucent status bar is used with its own layout; older versions get the
        // alternative layout.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekcontact);
        } else {
            setContentView(R.layout.activity_seekcontactlow);
        }
        // The lists are cleared and then reassigned, so the ticked usernames are rebuilt only from
        // the stored notification recipients.
        uncheck.clear();
        checkpeople.clear();
        checkusername.clear();
        uncheck = (ArrayList<String>) getIntent().getSerializableExtra("usernameentity");
        checkpeople = ImHelper.getInstance().getnotification(this, "sendnotification");
        // Copies just the usernames so rows can be matched by string instead of by entity.
        for (int i = 0; i < checkpeople.size(); i++) {
            checkusername.add(checkpeople.get(i).getUsername());
        }
        inview();
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        msgEvent = new MsgEvent("MSG_AUDIO_ANIMATION");
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        isqx = (RelativeLayout) findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people = (RelativeLayout) findViewById(R.id.people);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
        // Shows the confirm bar with the preselected count only when something is already ticked.
        if (checkpeople.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setText("确定(" + checkpeople.size() + ")");
        }
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Bumping the generation first means any task still running for the previous text
                // will drop its result in onPostExecute.
                searchGeneration++;
                // Clearing and notifying at once keeps the adapter from drawing rows that no
                // longer belong to the new text.
                list.clear();
                if (searchContactsAdapter != null) {
                    searchContactsAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;
                // Empty text shows the idle view and runs a task with no pattern, which returns an
                // empty list; control then reaches the else branch below and starts a second such
                // task.
                if (editable.toString().length() == 0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                }
                // Text with a SQL wildcard or any space is not used as the pattern; a fixed value
                // is queried instead of the typed text.
                if (editable.toString().trim().contains("%") || editable.toString().trim().contains("_") || editable.toString().contains(" ")) {
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();
                    return;
                } else {
                    // The trimmed text becomes the pattern; the new task captures it in its
                    // constructor.
                    seek = editable.toString().trim();
                    new LoadDataTask().execute();
                }
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 0 is the idle scroll state, so a page is requested only after scrolling
                // stops.
                switch (i) {
                    case 0:
                        int maxItemIndex = linkmanlist.getLastVisiblePosition();
                        // Loads more only when the last visible row is the last row shown so far,
                        // so a stop mid-list does nothing.
                        if (maxItemIndex == list.size() - 1 && maxItemIndex <= personEntityList.size() - 1) {
                            new LoadDataTask().execute();
                        }
                        break;

                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Any touch on the empty-result area or the list hides the keyboard; returning false lets
        // the view still handle the event.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) SeekContactsTribeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) SeekContactsTribeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Confirm posts the shared audio-animation event and closes; the selection itself
                // was already posted by row clicks.
                MsgEvent.post(msgEvent);
                finish();
                break;
        }
    }


    /**
     * Appends a page to the shown rows and switches between the list, the idle view and the
     * no-result view.
     */
    private void BinderListDatad(List<PersonEntity> mList) {
        list.addAll(mList);
        if (list.size() > 0) {
            nosearch.setVisibility(View.GONE);
            // The adapter is created on the first non-empty page; later pages only need a refresh
            // because it shares list.
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchContactsAdapter(list, SeekContactsTribeActivity.this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                if (peopleint < 2) {
                    linkmanlist.setVisibility(View.GONE);
                    searchContactsAdapter.notifyDataSetChanged();
                    linkmanlist.setVisibility(View.VISIBLE);
                }
            }
            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        } else {
            // An empty pattern with no rows shows the idle view, while a real pattern with no rows
            // shows the no-result view.
            if (seek.equals("")) {
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
            } else {
                main_layout.setVisibility(View.GONE);
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                people.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the pattern and generation in its field initialisers, which run on the UI thread when
     * the task is constructed, so later edits cannot change what this task queries or how it is
     * judged.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {

        private final String taskSeek = seek;
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PersonEntity> doInBackground(Void... params) {
            List<PersonEntity> clist = new ArrayList();
            clist.clear();
            // With no pattern the query is skipped and an empty list is returned.
            if (!taskSeek.equals("")) {
                // Matches the pattern anywhere in phone number, name or pinyin short name within
                // the organisation, ordered ascending by sort.
                clist = SQLite.select(
                        PersonEntity_Table.name,
                        PersonEntity_Table.username,
                        PersonEntity_Table.sex).distinct().from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + taskSeek + "%")).
                                or(PersonEntity_Table.name.like("%" + taskSeek + "%")).
                                or(PersonEntity_Table.pyshortname.like("%" + taskSeek + "%")))
                        .orderBy(PersonEntity_Table.sort, true).queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> result) {
            // A newer edit has started another search, so this page is dropped to keep it from
            // mixing into the new rows.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> clist = new ArrayList();
            personEntityList = result;
            if (personEntityList.size() > 0) {
                // Pages are cut from the full result, which is queried again on every load.
                // With 30 matches the first call returns rows 0 to 11 (subList's end is
                // exclusive), then sets minvalue to 12 and maxvalue to 25.
                if (personEntityList.size() - minvalue > 12) {
                    clist = personEntityList.subList(minvalue, maxvalue);
                    minvalue = maxvalue;
                    if (personEntityList.size() - maxvalue > 12) {
                        maxvalue = maxvalue + 13;
                    }
                } else if (list.size() < personEntityList.size() && maxvalue < personEntityList.size() && peopleint < 1) {
                    clist = personEntityList.subList(maxvalue, personEntityList.size());
                    maxvalue = personEntityList.size();
                } else if (personEntityList.size() <= 12 && peopleint < 1) {
                    clist = personEntityList;
                    peopleint++;
                }
            }
            BinderListDatad(clist);
        }
    }


    /**
     * Draws one row per person and handles ticking; it shares the activity's shown list and its
     * ticked usernames, so changes on either side are seen by both.
     */
    public class SearchContactsAdapter extends BaseAdapter {

        private Context mContext;
        private List<PersonEntity> mList;
        private List<String> checkusername;
        private String groupnumber;

        public SearchContactsAdapter(List<PersonEntity> list, Context context, String groupnumber, List<String> checkusername) {
            mContext = context;
            mList = list;
            this.groupnumber = groupnumber;
            this.checkusername = checkusername;
        }

        @Override
        public int getCount() {
            return (null != mList ? mList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (null != mList ? mList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder caches a recycled row's child views so findViewById runs only when a row
            // is first inflated.
            ViewHoder mViewHoder;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // A null or non-"女" sex gets the male icon; the name is set the same way on every
            // branch.
            if (mList.get(position).getSex() == null) {
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                if (mList.get(position).getSex().trim().equals("女")) {
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.seek_name.setText(mList.get(position).getName());
                } else {
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                    mViewHoder.seek_name.setText(mList.get(position).getName());
                }
            }
            // Runs a query per drawn row for every record of this username in the organisation; a
            // person in several groups has several records, and the first is sent in click events.
            List<PersonEntity> group = SQLite.select().from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true).queryList();

            mViewHoder.content.setText(getGroup(group));

            // Reset first because a recycled view may still carry the tick of a different person.
            mViewHoder.person_choice.setChecked(false);
            for (int i = 0; i < checkusername.size(); i++) {
                if (mList.get(position).getUsername().equals(checkusername.get(i))) {
                    mViewHoder.person_choice.setChecked(true);
                }
            }
            // Disabled usernames get the disabled drawable whatever their tick state; others show
            // checked or empty.
            if (uncheck.contains(mList.get(position).getUsername())) {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            } else {
                if (mViewHoder.person_choice.isChecked()) {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
                } else {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
                }
            }
            final ViewHoder finalMViewHoder = mViewHoder;
            // A click on the row inverts the tick as it stood before the click: a ticked person is
            // removed and posted as unchecked, otherwise added and posted as checked; the screen
            // then closes.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        finalMViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                    } else {
                        if (finalMViewHoder.person_choice.isChecked()) {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", false);
                            MsgEvent.post(msgEvent);
                        } else {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", true);
                            MsgEvent.post(msgEvent);
                        }
                        SeekContactsTribeActivity.this.finish();
                    }
                }
            });
            // CheckBox flips its own state before this listener runs, so isChecked already shows
            // the new value and the branches are the reverse of the row click.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uncheck.contains(mList.get(position).getUsername())) {
                        finalMViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                        // Undoes the flip the click already made, so a disabled entry stays
                        // unticked.
                        finalMViewHoder.person_choice.setChecked(false);
                    } else {
                        if (finalMViewHoder.person_choice.isChecked()) {
                            checkusername.add(mList.get(position).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", true);
                            MsgEvent.post(msgEvent);
                        } else {
                            checkusername.remove(mList.get(position).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", false);
                            MsgEvent.post(msgEvent);
                        }
                        SeekContactsTribeActivity.this.finish();
                    }
                }
            });
            return convertView;
        }

        /**
         * Builds the department text for every record of a person, joined with commas. A record in
         * group Dev whose parent Tech has parent "-1", with post Lead, gives Tech/Dev/Lead; with
         * no post it gives Tech/Dev.
         */
        public String getGroup(List<PersonEntity> persons) {
            String bb = "";
            for (int i = 0; i < persons.size(); i++) {
                // The comma is added before the lookup, so a record whose group is not found still
                // adds a separator.
                if (i > 0) {
                    bb += ",";
                }
                GroupEntity mGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(persons.get(i).getGroup_id()))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if (mGroupEntity != null) {
                    String parent_id = mGroupEntity.getParentid();
                    // "-1" is treated as having no parent, so only a child group needs the
                    // ancestor path in front.
                    if (!parent_id.equals("-1")) {
                        String pathDetail = getParentpath(parent_id);
                        // A null, empty or "无职位" post is left off the text.
                        if (persons.get(i).getPosts() == null || persons.get(i).getPosts().equals("") || persons.get(i).getPosts().equals("无职位")) {
                            bb += pathDetail + "/" + mGroupEntity.getName();
                        } else {
                            bb += pathDetail + "/" + mGroupEntity.getName() + "/" + persons.get(i).getPosts();
                        }
                    } else {
                        if (persons.get(i).getPosts() != null && !persons.get(i).getPosts().equals("") && !persons.get(i).getPosts().equals("无职位")) {
                            bb += mGroupEntity.getName() + "/" + persons.get(i).getPosts();
                        } else {
                            bb += mGroupEntity.getName();
                        }
                    }
                }
            }
            return bb;
        }

        /**
         * Recursively walks up from the given group until a parent id of "-1" or a missing group,
         * returning names root first separated by slashes, for example Company/Tech for Tech under
         * Company.
         */
        public String getParentpath(String parentgroupid) {
            String path = "";
            String beforpath = "";
            GroupEntity mParentGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid))
                    .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if (mParentGroupEntity != null) {
                if (!mParentGroupEntity.getParentid().equals("-1")) {
                    beforpath = getParentpath(mParentGroupEntity.getParentid());
                }
            }
            // When no ancestor path was built, the path is just this group's name; a missing group
            // gives an empty string.
            if (mParentGroupEntity != null && !beforpath.equals("")) {
                path = beforpath + "/" + mParentGroupEntity.getName();
            } else if (mParentGroupEntity != null) {
                path = mParentGroupEntity.getName();
            }
            return path;
        }

        /**
         * Holds the child views of one inflated row and is stored as the view's tag for reuse.
         */
        class ViewHoder {
            public TextView content;
            private ImageView seek_head;
            private TextView seek_name;
            private RelativeLayout itemforcustom;
            private CheckBox person_choice;
        }
    }
}
