/*
 * Lets the user search the contacts of the organisation whose id is stored under the "mechainsmid"
 * preference, and pick one to select or deselect. Each edit of the search box bumps a generation
 * counter and starts a LoadDataTask, which runs a LIKE query off the UI thread. Its onPostExecute
 * drops stale results, cuts the match list into pages with minvalue and maxvalue, and hands each
 * page to BinderListDatad, which appends it to list and refreshes SearchContactsAdapter. Scrolling
 * to the last shown row starts another task that appends the next page. The adapter shares
 * checkusername and uncheck with the activity to draw checkbox states; tapping a selectable row
 * posts an MsgEvent with the person and its new state, then finishes.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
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

public class SeekContactsActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_back;
    private TextView title_self_title;
    private RelativeLayout moveview;
    private RelativeLayout main_layout;
    private ListView linkmanlist;
    private MyEditView seekcontent;
    private RelativeLayout nosearch;
    private RelativeLayout fastmoot;
    private RelativeLayout isqx;
    private RelativeLayout people;
    /**
     * Current query text, captured by each LoadDataTask when it is constructed; an empty value
     * makes the task return no rows and makes BinderListDatad show fastmoot instead of nosearch.
     */
    private String seek = "";
    private SearchContactsAdapter searchContactsAdapter;
    /**
     * All matches from the latest finished task; list holds only the pages appended so far, so the
     * scroll listener compares the two sizes to decide whether more pages remain.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private RelativeLayout quedingren1;
    private Button btn_confirm;
    private RelativeLayout head_margin;
    private View title_self_state;
    /**
     * Static event posted by the confirm button; it is recreated in inview on every onCreate.
     */
    private static MsgEvent msgEvent;
    /**
     * Usernames shown as checked; the same list object is passed to the adapter, so a toggle in a
     * row is visible to the activity and the reverse.
     */
    private List<String> checkusername = new ArrayList<>();
    private Boolean ischeck = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Organisation id that scopes every person and group query below; it defaults to an empty
        // string when the preference is absent.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        // From KitKat on, the status bar is made translucent and a separate layout is used; older
        // devices get the low layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            setContentView(R.layout.activity_seekcontact);
        }else {
            setContentView(R.layout.activity_seekcontactlow);
        }
        // The lists are cleared and then replaced, so entries from an earlier instance never
        // survive into this one.
        uncheck.clear();
        checkpeople.clear();
        checkusername.clear();
        // Usernames from the caller that are drawn as disabled and can never be toggled here.
        uncheck = (ArrayList<String>) getIntent().getSerializableExtra("usernameentity");
        // Already selected people; their usernames seed checkusername so that matching rows start
        // checked.
        checkpeople = ImHelper.getInstance().getnotification(this ,"sendnotification");
        for (int i = 0; i<checkpeople.size(); i++) {
            checkusername.add(checkpeople.get(i).getUsername());
        }
        inview();
        SoftHideKeyBoardUtil.assistActivity(this);

    }

    private String Old_ROOT_PARENT_ID = "-1";
    private String groupnumber;

    private List<PersonEntity> list = new ArrayList<>();

    /**
     * Binds the views and installs all listeners; it must run after setContentView and after
     * checkpeople is loaded, because it reads checkpeople's size for the confirm button.
     */
    private void inview() {
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        title_self_state = findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        msgEvent  = new MsgEvent("MSG_FINISH_GROUP");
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
        head_margin = (RelativeLayout) findViewById(R.id.head_margin);
        ImHelper.getInstance().setTitleMoudle(title_self_state,this);
        // The confirm bar appears only when something was already selected, and its label shows
        // the count, for example "确定(3)" for three people.
        if (checkpeople.size()>0){
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setText("确定("+checkpeople.size()+")");
        }

        // Returning false leaves every key, Enter included, to the edit view's default handling.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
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
                // A new query resets paging: shown rows, cached matches, window bounds (0 to 12)
                // and the small-list flag peopleint are all cleared before the new task starts.
                list.clear();
                if (searchContactsAdapter != null) {
                    searchContactsAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                maxvalue = 12;
                minvalue = 0;
                peopleint =0;
                // Tasks still running for earlier text hold the old generation, so their
                // onPostExecute returns without touching the list.
                searchGeneration++;
                // On empty text the quick panel fastmoot is shown again; the check below then runs
                // for the empty string as well.
                if (s.toString().length()==0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                }
                // Text containing %, _ or a space is not used as a LIKE pattern; a fixed string is
                // searched instead, and peopleint is reset.
                if (!s.toString().trim().contains("%") && !s.toString().trim().contains("_") && !s.toString().contains(" ")){
                    seek = s.toString().trim();
                    new LoadDataTask().execute();
                }else{
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();
                }
            }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_IDLE:
                        // A new page loads only when the list settles with its last loaded row
                        // visible and that row lies within the cached matches.
                        int last = linkmanlist.getLastVisiblePosition();
                        if (last == list.size()-1 && last <= personEntityList.size()-1){
                                new LoadDataTask().execute();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Touching the empty-result area hides the soft keyboard; returning false lets the touch
        // keep its normal handling.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 点击屏幕后键盘消失
                    case KeyEvent.ACTION_DOWN:
                    case KeyEvent.ACTION_UP:
                    case KeyEvent.ACTION_MULTIPLE:
                        // 先隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(SeekContactsActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }

        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            }
        });
        // Same keyboard dismissal for the result list; returning false keeps scrolling and row
        // taps working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 点击屏幕后键盘消失
                    case KeyEvent.ACTION_DOWN:
                    case KeyEvent.ACTION_UP:
                    case KeyEvent.ACTION_MULTIPLE:
                        // 先隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(SeekContactsActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }

        });
    }

    /**
     * Keeps scroll visible above the soft keyboard by scrolling main. The keyboard counts as open
     * when the hidden part of the window exceeds a quarter of the root height. For example, a root
     * of 1920 with a visible bottom of 1100 hides 820, which is more than 480; a scroll view at y
     * 900 and 400 tall ends at 1300, so main scrolls up by 200.
     */
    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                int mainInvisibleHeight = main.getRootView().getHeight()
                        - rect.bottom;
                int screenHeight = main.getRootView().getHeight();// 屏幕高度
                if (mainInvisibleHeight > screenHeight / 4) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight);
                } else {
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Confirming posts MSG_FINISH_GROUP before closing, so listeners get the event
                // even though this screen goes away.
                MsgEvent.post(this.msgEvent);
                finish();
                break;
        }
    }
    /**
     * Paging window over personEntityList: minvalue is the first unshown index and maxvalue the
     * end of the next slice; peopleint marks that a list of 12 or fewer matches was already shown.
     */
    private int maxvalue = 12;
    private int minvalue = 0;
    private int peopleint = 0;
    /**
     * Increased on every text change, so a task can tell whether its results still belong to the
     * current query.
     */
    private int searchGeneration = 0;
    /**
     * Each run queries all matches again and uses paging state only when it finishes. Both fields
     * are captured when the task is constructed, not when it runs.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        private final int generation = searchGeneration;
        private final String taskSeek = seek;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... params) {
            List<PersonEntity> clist = new ArrayList<>();
            clist.clear();
            if (!taskSeek.equals("")) {
                // Selects only name, username and sex; distinct merges rows for the same person
                // that differ only in other columns, such as group membership. A match in phone
                // number, name or pyshortname counts, and results are ordered by sort ascending.
                clist = SQLite.select(PersonEntity_Table.name,PersonEntity_Table.username,PersonEntity_Table.sex)
                        .distinct()
                        .from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(ConditionGroup.clause()
                                .or(PersonEntity_Table.phonenumber.like( "%"+taskSeek + "%" ))
                                .or(PersonEntity_Table.name.like("%"+taskSeek+"%"))
                                .or(PersonEntity_Table.pyshortname.like("%"+taskSeek+"%"))
                        ).orderBy(PersonEntity_Table.sort, true).queryList();
            }
            return clist;
        }
        @Override
        protected void onPostExecute(List<PersonEntity> strings) {
            // Results from a task started before the latest text change are discarded.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> clist = new ArrayList<>();
            // Example with 30 matches: the first run takes 0–12, sets minvalue to 12 and maxvalue
            // to 25; the next takes 12–25 and sets minvalue to 25; the third falls to the second
            // branch and takes 25–30, setting maxvalue to 30; any later run appends nothing.
            personEntityList = strings;
            if (personEntityList.size() > 0) {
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
                    peopleint = peopleint + 1;
                }
            }
            BinderListDatad(clist);
        }
    }
    /**
     * Appends a page and switches the panels. With no rows shown, an empty query brings back
     * fastmoot and a non-empty one shows nosearch.
     */
    private void BinderListDatad(List<PersonEntity> mList) {
        list.addAll(mList);
        if (list.size()>0){
            nosearch.setVisibility(View.GONE);
            if (searchContactsAdapter == null) {
                // The adapter keeps a reference to list itself, so later addAll calls reach it and
                // need only notifyDataSetChanged.
                searchContactsAdapter = new SearchContactsAdapter(list,this,groupnumber,checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                if (peopleint <2 ) {
                    linkmanlist.setVisibility(View.GONE);
                    searchContactsAdapter.notifyDataSetChanged();
                    linkmanlist.setVisibility(View.VISIBLE);
                }
            }


            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        }else{
            if (seek.equals("")){
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
            }else {
                main_layout.setVisibility(View.GONE);
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                people.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws each match with an icon, name, group path and checkbox. Toggling a row posts
     * MSG_CONTACTS_CLICK_BACK_TRIBE and closes the activity.
     */
    public class SearchContactsAdapter extends BaseAdapter{
        private List<PersonEntity> mList;
        private Context mContext;
        private String groupnumber;
        private List<String>checkusername;
        public SearchContactsAdapter(List<PersonEntity> mList, Context mContext,String groupnumber,List<String>checkusername){
            this.mContext = mContext;
            this.mList = mList;
            this.groupnumber = groupnumber;
            this.checkusername = checkusername;
        }
        @Override
        public int getCount() {
            return mList!=null ? mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList!=null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            final ViewHoder mViewHoder;
            // Rows are recycled through the holder kept in the tag, so every field below is reset
            // for each position.
            if (convertView == null ){
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts,null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);
            }else{
                mViewHoder = (ViewHoder) convertView.getTag();
            }

            // A null or non-"女" sex gets the man icon; trimmed "女" gets the woman icon.
            if (mList.get(i).getSex()==null){
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(i).getName());
            }else{
                if (mList.get(i).getSex().trim().equals("女")) {
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.seek_name.setText(mList.get(i).getName());
                }else{
                    mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                    mViewHoder.seek_name.setText(mList.get(i).getName());
                }
            }
            // The task's rows carry only name, username and sex, so all rows for this person are
            // loaded again here to build the group path and to post a full entity on click.
            final List<PersonEntity> group = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(i).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true).queryList();
            String name = getGroup(group);
            mViewHoder.content.setText(name);
            // The checkbox is cleared first because a recycled view may still show another
            // person's state.
            mViewHoder.person_choice.setChecked(false);
            for (int j=0;j<checkusername.size();j++){
                if ( mList.get(i).getUsername().equals(checkusername.get(j))){
                    mViewHoder.person_choice.setChecked(true);
                }
            }
            // The background shows one of three states; disabled takes priority over checked.
            if(uncheck.contains(mList.get(i).getUsername())){
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }else if(mViewHoder.person_choice.isChecked()){
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }else{
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(uncheck.contains(mList.get(i).getUsername())){
                        mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                        mViewHoder.person_choice.setChecked(false);
                    }else {
                        // A CheckBox toggles itself before onClick runs, so isChecked already
                        // holds the new state: true means add and post checked=true.
                        if (mViewHoder.person_choice.isChecked()) {
                            checkusername.add(mList.get(i).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", true);
                            MsgEvent.post(msgEvent);
                        } else {
                            checkusername.remove(mList.get(i).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", false);
                            MsgEvent.post(msgEvent);
                        }
                        // The activity closes after any allowed toggle, so one change is made per
                        // visit.
                        finish();
                    }
                }
            });
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(uncheck.contains(mList.get(i).getUsername())){
                        mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                    }else {
                        // A tap on the row does not toggle the checkbox, so isChecked holds the
                        // old state and the result is inverted: checked becomes unchecked.
                        if (mViewHoder.person_choice.isChecked()) {
                            checkusername.remove(mList.get(i).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", false);
                            MsgEvent.post(msgEvent);
                        } else {
                            checkusername.add(mList.get(i).getUsername());
                            MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                            msgEvent.put("object", group.get(0));
                            msgEvent.put("checked", true);
                            MsgEvent.post(msgEvent);
                        }
                        finish();
                    }
                }
            });
            return convertView;
        }

        /**
         * Joins one description per row with commas, each being the parent path, the group name
         * and the post when it is not null, empty or "无职位". For example, Sales under East under
         * the root with the post Manager gives "East/Sales/Manager". A row whose group is not
         * found adds nothing but still gets a comma if it is not first.
         */
        public String getGroup(List<PersonEntity> g){
            String bb = "";
            for (int z=0;z<g.size();z++){
                if (z>0){
                    bb = bb + ",";
                }
                // like with no wildcards compares organization_id against the whole groupnumber.
                GroupEntity mGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(g.get(z).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber )).querySingle();
                if (mGroupEntity != null){
                    String parent_id = mGroupEntity.getParentid();
                    // Groups whose parent is the root marker "-1" get no path prefix.
                    if (!parent_id.equals(Old_ROOT_PARENT_ID)) {
                        String pathDetail = getParentpath(parent_id);
                        if(g.get(z).getPosts()==null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")){
                            bb = bb + pathDetail +"/"+mGroupEntity.getName();
                        }else{
                            bb = bb+ pathDetail+"/"+ mGroupEntity.getName()+"/"+ g.get(z).getPosts();
                        }
                    }else{
                        if(g.get(z).getPosts()==null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")){
                            bb = bb +mGroupEntity.getName();
                        }else{
                            bb = bb + mGroupEntity.getName()+"/"+ g.get(z).getPosts();
                        }
                    }

                }
            }
            return  bb;
        }
        /**
         * Builds the path by recursing upward until a group's parent is "-1" or a lookup fails.
         * For example, for id B with B's parent A and A's parent "-1", it returns "A/B". An id
         * that is not found gives "".
         */
        public String getParentpath(String parentgroupid){
            String path = "";
            String beforpath = "";
            GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid)).
                    and(GroupEntity_Table.organization_id.like(groupnumber )).querySingle();
            if (mParentGroupEntity !=null){
                if(!mParentGroupEntity.getParentid().equals(Old_ROOT_PARENT_ID)){
                    beforpath = getParentpath(mParentGroupEntity.getParentid());
                }

            }
            if (mParentGroupEntity!=null && !beforpath.equals("")){
                path = beforpath +"/" +  mParentGroupEntity.getName();
            }else if(mParentGroupEntity!=null){
                path = mParentGroupEntity.getName();
            }
            return path;
        }
        /**
         * Caches the child views of a row so that recycled rows skip findViewById.
         */
        class ViewHoder{
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }
    /**
     * Declared after use in source, but field initializers run before onCreate, so both lists
     * exist when onCreate clears them.
     */
    private List<PersonEntity> checkpeople =new ArrayList<>();
    private List<String> uncheck = new ArrayList<>();
}
