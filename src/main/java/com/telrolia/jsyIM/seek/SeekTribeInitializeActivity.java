/*
 * A contact picker that searches the people of one organization in the local database and lets the
 * user tick them. Each edit of the search box bumps a generation counter, resets the paging state
 * and starts a background query. Its result comes back to onPostExecute, which cuts it into slices
 * of about a dozen and appends each slice to the list the adapter renders. Scrolling to the last
 * appended row starts another task that appends the next slice. The ticked usernames are seeded
 * from ImHelper when the screen is created and shared with the adapter, which updates them and
 * posts a MsgEvent when a row is toggled.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class SeekTribeInitializeActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_back;
    private RelativeLayout fastmoot;
    /**
     * Organization id read from preferences in onCreate (empty string if never stored). Every
     * query in this class, and the adapter, is scoped by it.
     */
    private String groupnumber;
    private TextView title_self_title;
    /**
     * The adapter is given this same list instance, so its add and remove calls on a row click
     * change this list directly.
     */
    private List<String> checkusername = new ArrayList<>();/*需要选中的人员*/
    private RelativeLayout nosearch;/* 搜索没有对应关键字使用的遮盖*/
    private RelativeLayout people;/* 联系人*/
    private Button btn_confirm;
    private RelativeLayout main_layout;
    private RelativeLayout isqx;
    private RelativeLayout quedingren1;
    /**
     * Created in inview and posted unchanged when the confirm button is pressed.
     */
    private static MsgEvent msgEvent;
    private ListView linkmanlist;
    private SearchContactsAdapter searchContactsAdapter;
    private MyEditView seekcontent;             /*要搜索的关键字*/
    private View title_self_state;/*状态栏隐藏 */
    private String seek="";        /*要搜索的内容*/
    /**
     * Full result of the most recent query. The list field below holds only the slices already
     * appended from it.
     */
    private List<PersonEntity> personEntityList = new ArrayList<PersonEntity>();         /*搜索出来的人员*/
    private List<PersonEntity> checkpeople=new ArrayList<>();
    private Boolean ischeck=false;/*个人选择状态*/
    /**
     * Parent id that marks a top-level group. getGroup and getParentpath stop climbing the group
     * tree when they reach it.
     */
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * Backing list of the adapter, which keeps this exact instance. It must be cleared and
     * appended in place; reassigning it would detach the adapter.
     */
    private List<PersonEntity> list = new ArrayList<>();    /*搜索出来的集合值*/
    /**
     * Replaced in onCreate by the usernames the caller passed in. Rows with these usernames are
     * drawn disabled and cannot be toggled.
     */
    private List<String> uncheck=new ArrayList<>();/*不能选择的人*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        // On KitKat and later the status bar is made translucent and a separate layout is used;
        // older versions get the low layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekcontact);
        }
        else
        {
            setContentView(R.layout.activity_seekcontactlow);
        }
        uncheck.clear();
        checkpeople.clear();
        checkusername.clear();
        uncheck= (ArrayList<String>) getIntent().getSerializableExtra("usernameentity");
        // The preselected people come from ImHelper under the key "sendnotification". Only their
        // usernames are copied into checkusername, because rows are matched against the selection
        // by username.
        checkpeople=ImHelper.getInstance().getnotification(this,"sendnotification");
        for (int i = 0; i <checkpeople.size() ; i++) {
            checkusername.add(checkpeople.get(i).getUsername());
        }
         // Must run after checkpeople is filled, since inview reads its size to show the confirm
         // bar and its count.
         inview();
        SoftHideKeyBoardUtil.assistActivity( this);
    }

    private  void inview()
    {
        title_self_state=findViewById(R.id.title_self_state);
        fastmoot= (RelativeLayout) findViewById(R.id.fastmoot);
        // The tag string is kept exactly as written; whoever receives the confirm broadcast
        // matches on it.
        msgEvent=new MsgEvent(" MSG_TRIBE_F");/*人员重组后调用的类*/
        quedingren1= (RelativeLayout) findViewById(R.id.quedingren1);
        btn_confirm= (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title= (TextView) findViewById(R.id.title_self_title); /*标题*/
        main_layout= (RelativeLayout) findViewById(R.id.main_layout);/* 搜索到的结果*/
        title_back= (TextView) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setOnClickListener(this);
        nosearch= (RelativeLayout) findViewById(R.id.nosearch);
        isqx= (RelativeLayout) findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people= (RelativeLayout) findViewById(R.id.people);
        linkmanlist= (ListView) findViewById(R.id.linkmanlist);
        seekcontent= (MyEditView) findViewById(R.id.seekcontent);
        ImHelper.getInstance().setTitleMoudle(title_self_state,SeekTribeInitializeActivity.this);
        // The confirm bar shows only when something was preselected. With 3 preselected people the
        // button reads "确定(3)".
        if (checkpeople.size()>0)
        {
            quedingren1.setVisibility(View.VISIBLE);
            Log.d("diwdjoiwdjpiwdw","1213");
            btn_confirm.setText("确定("+checkpeople.size()+")");
        }
       seekcontent.setOnKeyListener(new View.OnKeyListener() {
           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {
               // The key listener always returns false, so Enter keeps its default handling and
               // this empty check changes nothing.
               if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
               }
               return false;
           }
       });
        // 这部分是正式的搜索功能
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Order matters here. Incrementing searchGeneration first makes any task still
                // running drop its result. Clearing list and notifying removes stale rows. The
                // paging fields are then reset to the first 0..12 slice.
                Log.d("diwdjoiwdjpiwdw","123");
                searchGeneration++;
                list.clear();
                if (searchContactsAdapter != null) {
                    searchContactsAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                maxvalue=12;
                minvalue=0;
                peopleint=0;
                // Empty text shows the fastmoot view and starts a task. Empty text also reaches
                // the else branch below, so a second task with the same generation runs. With seek
                // empty, both return an empty list and BinderListDatad shows the initial state.
                if (editable.toString().length() == 0) {
                    seek = "";
                    peopleint=0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw","456");
                }
                //******************** 解决%什么都搜不道的问题 ********************//
                if ((editable.toString().trim().contains("%")) || (editable.toString().trim().contains("_")) || (editable.toString().contains(" "))) {
                    peopleint=0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();
                }else{
                    // For example, typing " li" gives seek "li" and the pattern "%li%" in the
                    // query.
                    seek = editable.toString().trim();
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw","789");
                }
           }
        });
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:   //停止
                        // When scrolling stops on the last appended row and it lies within the
                        // full result, another task appends the next slice. With 12 rows shown out
                        // of 30 results, position 11 equals 12-1 and 11 <= 29, so a load starts.
                        int postion = linkmanlist.getLastVisiblePosition();          //在拉动时获取到的占先显示在linelist 上的 position
                        Log.d("dwnwjdpwpdipwodw", personEntityList.size() + "cccccccccccccccccc" + linkmanlist.getLastVisiblePosition() + "/" + postion);
                        if ((postion == list.size() - 1) && (postion <= personEntityList.size()-1)) {
                            Log.d("dwnwjdpwpdipwodw", "aaaaaaaaaaaaaaaa");
                            new LoadDataTask().execute();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://拖动
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        /**
         * 系统键盘灰色的区域。
         */
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the no-result cover hides the soft keyboard. Returning false lets the
            // touch continue to its normal handling.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        // Left empty because selection is handled by the row and checkbox listeners set in the
        // adapter.
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Touching the result list also hides the keyboard, and returning false keeps scrolling
        // and clicks working.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE: {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm posts the broadcast and closes the screen; the back button only closes it.
            case R.id.btn_confirm:
                MsgEvent.post(msgEvent);                            /*发人员整理后的广播。 */
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Paging state. minvalue and maxvalue bound the next slice of personEntityList. peopleint
     * marks that a short result was appended whole, so it is not appended again. All three are
     * reset on each text change.
     */
    private int maxvalue = 12;
    private int minvalue = 0;
    private int peopleint = 0;
    /**
     * Incremented on every text change. Each LoadDataTask copies it when created and ignores its
     * result if it has changed since.
     */
    private int searchGeneration = 0;

    /**
     * Appends a slice to the shared list and toggles the result, initial and no-result views. The
     * adapter is created on the first non-empty data. Later calls refresh it while peopleint < 2;
     * peopleint is only incremented where it is below 1, so it never exceeds 1 here.
     */
    private void BinderListDatad(List<PersonEntity> mList) {
        list.addAll(mList);                          /*搜索出来的集合值。*/
        if (list.size() > 0) {               /*搜索到有效的关键字行内容存在。*/
            Log.d("diwdjoiwdjpiwdw123", "12");
            nosearch.setVisibility(View.GONE);
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchContactsAdapter(list, this, groupnumber, checkusername);
               linkmanlist.setAdapter(searchContactsAdapter);

            } else if(peopleint<2){
                // The list is hidden and shown again around the refresh.
                linkmanlist.setVisibility(View.GONE);
                searchContactsAdapter.notifyDataSetChanged();
                linkmanlist.setVisibility(View.VISIBLE);
            }
            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        } else {
            Log.d("diwdjoiwdjpiwdw123", "13" + seek);
            // No rows so far: an empty seek means the box was cleared, so the initial view
            // returns. Otherwise the no-result cover is shown.
            if (seek.equals("")) {
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
                Log.d("diwdjoiwdjpiwdw123", "14");
            } else {
                Log.d("diwdjoiwdjpiwdw123", "15");
                main_layout.setVisibility(View.GONE);
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                people.setVisibility(View.GONE);
            }
        }
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        /**
         * The field initializer runs when the task is constructed on the UI thread, so it captures
         * the generation current at that moment.
         */
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<PersonEntity> doInBackground(Void... params) {
            List<PersonEntity> clist = new ArrayList<PersonEntity>();
            clist.clear();
            // An empty seek skips the query and yields an empty list.
            if (!seek.equals("")) {
                clist = SQLite.select(
                        PersonEntity_Table.name,
                        PersonEntity_Table.username,
                        PersonEntity_Table.sex)
                        .distinct().from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(ConditionGroup.clause()
                                        .or(PersonEntity_Table.phonenumber.like("%" +seek + "%"))
                                        .or(PersonEntity_Table.name.like("%" + seek + "%"))
                                        .or(PersonEntity_Table.pyshortname.like("%" + seek + "%"))
                        )
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
            }
            return clist;
            }

        @Override
        protected void onPostExecute(List<PersonEntity> strings) {
            // A newer text change happened after this task was created, so the result belongs to
            // an old search and is dropped.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> clist = new ArrayList<PersonEntity>();
            // Slicing trace for 30 results. Call 1: subList(0,12), minvalue=12, maxvalue=25. Call
            // 2: subList(12,25), minvalue=25, and maxvalue stays 25 because only 5 remain. Call 3:
            // branch b gives subList(25,30) and maxvalue=30. Call 4: nothing is appended. For 8
            // results, branch c appends all 8 once and sets peopleint to 1.
            if (!seek.equals("")) {
                personEntityList = strings;
                Log.d("dwnwjdpwpdipwodw", "/" + minvalue + "/" + maxvalue);
                if (personEntityList.size() > 0) {      /*有效的数值集合*/
                    if ((personEntityList.size() - minvalue) > 12) {
                        clist = personEntityList.subList(minvalue, (maxvalue));
                        minvalue = maxvalue;
                        if (((personEntityList.size()-maxvalue) > 12)) {  /*后面的集合值就越来越小*/
                            maxvalue = (maxvalue + 13 );
                        }
                        Log.d("dwnwjdpwpdipwodw", "a");
                    } else {
                        // Each call re-runs the query and slices the fresh result, so this assumes
                        // the same rows come back in the same order.
                        if ((list.size() < personEntityList.size()) && (maxvalue < personEntityList.size()) && (peopleint < 1)) {
                            Log.d("dwnwjdpwpdipwodw", "b");
                            clist = personEntityList.subList(maxvalue, personEntityList.size());
                            maxvalue = personEntityList.size();
                        } else {
                            if ((personEntityList.size() <= 12) && (peopleint < 1)) {
                                Log.d("dwnwjdpwpdipwodw", "c");
                                clist = personEntityList;
                                peopleint++;
                            }
                        }
                    }
                }
            }
            BinderListDatad(clist);
        }
    }

    /**
     * Renders the appended people with their icon, name, group path and checkbox. It shares
     * checkusername with the activity, and the activity's uncheck list decides which rows are
     * disabled.
     */
    public class SearchContactsAdapter extends BaseAdapter {
        private Context mContext;
        private List<PersonEntity> mList;
        private String groupnumber;
        private List<String> checkusername;
        public SearchContactsAdapter(List<PersonEntity> list, Context context, String groupname,List<String> checkusername) {
            mContext = context;
            mList = list;
            this.groupnumber = groupname;
            this.checkusername=checkusername;
        }
        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }
        @Override
        public Object getItem(int position) {
            return mList != null ? (PersonEntity) mList.get(position) : null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHoder mViewHoder = null;
            // Recycled rows reuse the cached views stored in the tag instead of looking them up
            // again.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice= (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // Sex is one of the three loaded columns. "女" selects the woman icon; any other value
            // selects the man icon.
            if (mList.get(position).getSex().trim().equals("女")) {
                Log.d("CWSASADSA","2");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                Log.d("CWSASADSA","3");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            }
            /*得到人所在的组织名称*/
            final List<PersonEntity> group = (List<PersonEntity>) SQLite.select()
                    .from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();
            mViewHoder.content.setText(getGroup(group));
            // Reset before matching, because a recycled view still carries the previous row's
            // checked state.
            mViewHoder.person_choice.setChecked(false);
            for (int j = 0; j < checkusername.size(); j++) {
                if (mList.get(position).getUsername().equals(checkusername.get(j)))
                {
                    mViewHoder.person_choice.setChecked(true);
                }
            }
            // Background choice: disabled for usernames in uncheck, otherwise checked or empty
            // frame, following the state set just above.
            if (uncheck.contains(mList.get(position).getUsername()))
            {
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }else{
                if (mViewHoder.person_choice.isChecked())
                {
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
                }else{
                    mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
                }
            }
            final ViewHoder finalMViewHoder1 = mViewHoder;
            // A row click flips the selection opposite to the checkbox's current state. It updates
            // the shared username list, posts MSG_CONTACTS_CLICK_BACK_GROUP with the first full
            // row and the new state, then closes the screen. Disabled rows are only repainted.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uncheck.contains(mList.get(position).getUsername()))
                    {
                        finalMViewHoder1.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                    }else{
                        if (finalMViewHoder1.person_choice.isChecked())
                        {
                            MsgEvent msgEvent;
                            checkusername.remove(mList.get(position).getUsername());
                            msgEvent=new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msgEvent.put("object",group.get(0));
                            msgEvent.put("checked",false);
                            MsgEvent.post(msgEvent);
                        }else {
                            MsgEvent msgEvent;
                           checkusername.add(mList.get(position).getUsername());
                            msgEvent=new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msgEvent.put("object",group.get(0));
                            msgEvent.put("checked",true);
                            MsgEvent.post(msgEvent);
                        }
                        finish();
                    }
                }
            });
            final ViewHoder finalMViewHoder = mViewHoder;
            // A CheckBox has already toggled itself when its click listener runs. So isChecked()
            // being true here means it was just ticked, which is the reverse of the row handler
            // above.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (uncheck.contains(mList.get(position).getUsername()))
                    {
                        finalMViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
                        // Undoes the automatic toggle so a disabled row stays unchecked.
                        finalMViewHoder.person_choice.setChecked(false);
                    }else{
                        if (finalMViewHoder.person_choice.isChecked()) {
                            MsgEvent msgEvent;
                            checkusername.add(mList.get(position).getUsername());
                            msgEvent=new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msgEvent.put("object",group.get(0));
                            msgEvent.put("checked",true);
                            MsgEvent.post(msgEvent);
                            Log.d("CWSASADSA","77777");
                        }else{
                            MsgEvent msgEvent;
                            checkusername.remove(mList.get(position).getUsername());
                            msgEvent=new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                            msgEvent.put("object",group.get(0));
                            msgEvent.put("checked",false);
                            MsgEvent.post(msgEvent);
                            Log.d("CWSASADSA","888888");
                        }
                        finish();
                    }
                }
            });
            return convertView;
        }

        /**
         * Builds one description per membership row, joined by commas, as ancestor path, group
         * name and post. Example: group B under top-level A with post X gives "A/B/X". A post that
         * is null, empty or "无职位" is left out. The comma is added before the lookup, so a missing
         * group leaves an empty segment, as in "A/B,".
         */
        public String getGroup(List<PersonEntity> groupEntities) {
            String bb = "";
            for (int index = 0; index < groupEntities.size(); index++) {
                if (index > 0) {
                    bb = bb + ",";
                }
                GroupEntity mGroupEntity = (GroupEntity) new Select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(groupEntities.get(index).getGroup_id()))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                if (mGroupEntity != null) {
                    String parent_id = mGroupEntity.getParentid();
                    // The group has a parent below the root, so the ancestor names are prefixed.
                    if (!parent_id.equals(Old_ROOT_PARENT_ID)) {
                        String pathDetail = getParentpath(parent_id);
                        if (
                                (groupEntities.get(index).getPosts() != null)
                                        &&
                                        (!groupEntities.get(index).getPosts().equals(""))
                                        && (!(groupEntities.get(index).getPosts()).equals("无职位"))
                                ) {
                            bb = bb + pathDetail + "/" + mGroupEntity.getName() + "/" + groupEntities.get(index).getPosts();
                        } else {
                            bb = bb + pathDetail + "/" + mGroupEntity.getName();
                        }

                    } else {
                        if ((groupEntities.get(index).getPosts() != null)
                                &&
                                (!groupEntities.get(index).getPosts().equals(""))
                                && (!(groupEntities.get(index).getPosts()).equals("无职位"))) {
                            bb = bb + mGroupEntity.getName() + "/" + groupEntities.get(index).getPosts();
                        } else {
                            bb = bb + mGroupEntity.getName();
                        }
                    }
                }
            }
            return bb;
        }

        /**
         * Climbs parent links recursively until a group whose parent is the root marker, or one
         * that isn't found, and returns the names root first. Example: getParentpath(B), where B's
         * parent is A and A's parent is "-1", returns "A/B". An unknown id returns "".
         */
        public String getParentpath(String parentgroupid) {
            String path = "";
            String beforpath = "";
            GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(parentgroupid))
                    .and(GroupEntity_Table.organization_id.like(groupnumber))
                    .querySingle();
            if (mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals(Old_ROOT_PARENT_ID)) {
                beforpath = getParentpath(mParentGroupEntity.getParentid());
            }
            if (mParentGroupEntity != null && !beforpath.equals("")) {
                path = beforpath + "/" + mParentGroupEntity.getName();
            } else if (mParentGroupEntity != null) {
                path = mParentGroupEntity.getName();
            }
            return path;
        }

        /**
         * Row view cache, created once per inflated row and kept in the view's tag.
         */
        class ViewHoder {
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }
}
