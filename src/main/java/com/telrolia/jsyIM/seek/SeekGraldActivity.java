/*
 * Searches the local DBFlow database for either people or departments of the current organisation
 * as the user types, and shows the matches in paged lists. The launching intent picks the mode,
 * and it may hand in an earlier query and its results. Every text change resets the shared paging
 * state and starts LoadDataTask or LoadDataTaskG. Each task queries on a background thread, and
 * its onPostExecute slices out the next page and passes it to BinderListDatadPeople or
 * BinderListDataGroup, which append it and switch between the hint, no-result and list views.
 * Scrolling to the bottom of a list starts the same task again for the next page.
 */
package com.telrolia.jsyIM.seek;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索(联系人部门)
 */
public class SeekGraldActivity extends BaseActivity implements View.OnClickListener {
    //搜索框
    private MyEditView seekcontent;
    //取消
    private TextView seekqx;
    //后退
    private RelativeLayout seekbackrela;
    /**
     * linkmanlist shows people and sectionlist shows departments; only the one matching
     * isgrouporispeople is filled.
     */
    private ListView linkmanlist,sectionlist;
    //快速检索
    private RelativeLayout fastmoot,moveview,nosearch,main_layout,people,department;
    private ImageView linecent;
    /**
     * seek is the text the screen opens with, and upseek is the pattern the tasks query with; an
     * empty upseek means no query. groupnumber is the organisation id read from preferences in
     * onCreate.
     */
    private String seek = "",upseek = "",groupnumber;
    private SearchPeopleAdapter searchPeopleAdapter;
    private SearchDepartmentAdapter searchDepartmentAdapter;
    /**
     * Set to 1 when a result of 12 or fewer rows is shown whole. The scroll listeners load more
     * only while it is 0, and every text change resets it.
     */
    private int peopleint=0,groupint=0;
    /**
     * These hold the whole result of the latest query; each page is a subList of it.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    private List<GroupEntity> groupEntityList = new ArrayList<>();
    /**
     * list and dlist hold the rows shown so far and are passed to the adapters. Pages are appended
     * to them and they are cleared on each text change.
     */
    private List<PersonEntity> list = new ArrayList<>();
    private List<GroupEntity> dlist = new ArrayList<>();
    private List<String> checkusername = new ArrayList<>();
    private Boolean ischeck = false;
    /**
     * Forwarded as oldrootparentid when a department is picked.
     */
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * 1 searches people and 2 searches departments; with any other value no task is started.
     */
    private int isgrouporispeople=0;
    /**
     * Page window into the current full result: minvalue is where the next page starts and
     * maxvalue is where it ends. Each text change resets them to 0 and 12.
     */
    private int maxvalue=12,minvalue=0;
    /**
     * Bumped on every text change; a load task whose value differs is out of date and is ignored.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekgrald);
        // Organisation id that both queries filter on. It is read before inview so the adapters
        // created there receive it; it is empty if the preference is unset.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Old_ROOT_PARENT_ID = getIntent().getStringExtra("rootparentid");
        isgrouporispeople = getIntent().getIntExtra("isgrouporpeople", 0);
        // Mode 1 restores the earlier people results from ImHelper, and mode 2 takes the
        // department results passed in the intent, so the screen reopens showing them without
        // running a query.
        if(isgrouporispeople==1){
            list = ImHelper.getInstance().getnotification(SeekGraldActivity.this,"seeknotification");
        }else if(isgrouporispeople==2){
            dlist = (ArrayList<GroupEntity>) getIntent().getSerializableExtra("seekgroup");
        }
        seek = getIntent().getStringExtra("oldseek");
        inview();
    }
    //view及Listener
    private void inview(){
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        department = (RelativeLayout) findViewById(R.id.department);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        sectionlist = (ListView) findViewById(R.id.sectionlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        seekbackrela.setVisibility(View.VISIBLE);
        seekqx.setOnClickListener(this);
        seekbackrela.setOnClickListener(this);
        //回车事件
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        // The old query is set before the TextWatcher is registered below, so restoring it starts
        // no search; the cursor is then moved to the end of the text.
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        // Restored rows are shown right away; with none, the layout stays as inflated.
        if(isgrouporispeople==1){
            if (list.size() > 0) {
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, this,groupnumber,checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);
                fastmoot.setVisibility(View.GONE);
                main_layout.setVisibility(View.VISIBLE);
                people.setVisibility(View.VISIBLE);
            }
        }else if(isgrouporispeople==2){
            if(dlist.size()>0){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                searchDepartmentAdapter = new SearchDepartmentAdapter(dlist, this,groupnumber);
                sectionlist.setAdapter(searchDepartmentAdapter);
                department.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.VISIBLE);
            }
        }
        //搜索框变化来判断是否展示提示列表或者无数据
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Incremented before any task is created, so the new task captures the new value
                // and every older task drops its result.
                searchGeneration++;
                // The shown rows are cleared and the adapters notified at once, so old rows
                // disappear before the new query returns.
                list.clear();
                dlist.clear();
                if(searchPeopleAdapter!=null){
                    searchPeopleAdapter.notifyDataSetChanged();
                }
                if(searchDepartmentAdapter!=null){
                    searchDepartmentAdapter.notifyDataSetChanged();
                }
                // The paging state is reset so the new query starts at its first page, rows 0 to
                // 11.
                personEntityList.clear();
                groupEntityList.clear();
                maxvalue=12;minvalue=0;peopleint=0;groupint=0;
                // Empty text still starts a task: with upseek empty the task returns no rows, and
                // the binder then shows fastmoot and hides the lists.
                if(editable.toString().length()==0){
                    //设值
                    upseek = "";
                    //交互
                    fastmoot.setVisibility(View.VISIBLE);
                    if(isgrouporispeople==1){
                        new LoadDataTask().execute();
                    }else if(isgrouporispeople==2){
                        new LoadDataTaskG().execute();
                    }
                } else {
                    // % and _ are LIKE wildcards, and the query wraps upseek in %, so text
                    // containing them is not used as the pattern. The space check runs on the
                    // untrimmed text, so any space, including a trailing one as in "ab ", also
                    // leads to the else branch.
                    if(!editable.toString().trim().contains("%")&&!editable.toString().trim().contains("_")&&!editable.toString().contains(" ")){
                        //设值
                        upseek = editable.toString().trim();
                        //交互
                        if(isgrouporispeople==1){
                            new LoadDataTask().execute();
                        }else if(isgrouporispeople==2){
                            new LoadDataTaskG().execute();
                        }
                    }else{
                        //设值
                        upseek = "|xa8(";
                        //交互
                        if(isgrouporispeople==1){
                            new LoadDataTask().execute();
                        }else if(isgrouporispeople==2){
                            new LoadDataTaskG().execute();
                        }
                    }
                }

            }
        });

        // Any press, move or release on the no-result view hides the keyboard. Returning false
        // leaves the event to the view's own handling; the two list listeners below do the same.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //当手指按下的时候
                    case MotionEvent.ACTION_UP: //当手指松开的时候(这个时间必须是你的手指已经在屏幕上了,也就是说按在屏幕上了)
                    case MotionEvent.ACTION_MOVE: //当手指在屏幕移动的时候(这个事件的触发必须是平已经按在了屏幕上面) x y 当前手指的坐标
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //列表点击事件
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SeekGraldActivity.this, ContactsDetailActivity.class);
                // position is looked up in list, the rows appended so far.
                intent.putExtra("USERNAME", list.get(position).getUsername());
                startActivity(intent);
            }
        });
        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores false under showrootpage, then opens SeekForGroupActivity on the chosen
                // department. rootparentid is that department's id, oldrootparentid is the id this
                // screen was opened with, and finish is true.
                SharePreferenceUtil.getInstance(SeekGraldActivity.this).setValue("showrootpage", false);
                Intent intent_group = new Intent(SeekGraldActivity.this, SeekForGroupActivity.class);
                intent_group.putExtra("istribeoradd", false);
                intent_group.putExtra("finish", true);
                intent_group.putExtra("rootparentid", dlist.get(position).getId());
                intent_group.putExtra("oldrootparentid", Old_ROOT_PARENT_ID);
                startActivity(intent_group);
            }
        });
        //滑动listview软键盘隐藏
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //当手指按下的时候
                    case MotionEvent.ACTION_UP: //当手指松开的时候(这个时间必须是你的手指已经在屏幕上了,也就是说按在屏幕上了)
                    case MotionEvent.ACTION_MOVE: //当手指在屏幕移动的时候(这个事件的触发必须是平已经按在了屏幕上面) x y 当前手指的坐标
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //当手指按下的时候
                    case MotionEvent.ACTION_UP: //当手指松开的时候(这个时间必须是你的手指已经在屏幕上了,也就是说按在屏幕上了)
                    case MotionEvent.ACTION_MOVE: //当手指在屏幕移动的时候(这个事件的触发必须是平已经按在了屏幕上面) x y 当前手指的坐标
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //滚轮监听
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops, more rows are fetched only if the last shown row
                        // is visible, the full result still reaches that position, and no whole
                        // small result was shown. For example, with 30 matches and 12 shown,
                        // position 11 equals list.size()-1 and 11 is at most 29, so the next page
                        // loads.
                        int i = linkmanlist.getLastVisiblePosition();
                        if(i==list.size()-1){
                            if(i<=personEntityList.size()-1&&peopleint<1){
                                new LoadDataTask().execute();
                            }
                        }
                        break;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        sectionlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Same trigger for departments, using dlist, groupEntityList and groupint.
                        int i = sectionlist.getLastVisiblePosition();
                        if(i==dlist.size()-1){
                            if(i<=groupEntityList.size()-1&&groupint<1){
                                new LoadDataTaskG().execute();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
    //人加载数据
    private void BinderListDatadPeople(List<PersonEntity> mList){
        // Appends the page. The adapter is created on the first non-empty result; after that it is
        // notified only while peopleint is below 2.
        list.addAll(mList);
        if(list.size()>0){
            if(searchPeopleAdapter==null){
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, this,groupnumber,checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);
            }else{
                if(peopleint<2){
                    searchPeopleAdapter.notifyDataSetChanged();
                }
            }
            people.setVisibility(View.VISIBLE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }else{
            // With no rows, a non-empty upseek means a query matched nothing, so nosearch is
            // shown. An empty upseek means the box is empty, so the fastmoot hint comes back.
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }else{
                fastmoot.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                nosearch.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }
        }
    }
    //部门加载数据
    private void BinderListDataGroup(List<GroupEntity> mList){
        // Same view switching as BinderListDatadPeople, for the department list, with groupint in
        // place of peopleint.
        dlist.addAll(mList);
        if(dlist.size()>0){
            if(searchDepartmentAdapter==null){
                nosearch.setVisibility(View.GONE);
                searchDepartmentAdapter = new SearchDepartmentAdapter(dlist, this,groupnumber);
                sectionlist.setAdapter(searchDepartmentAdapter);
            }else{
                if(groupint<2){
                    searchDepartmentAdapter.notifyDataSetChanged();
                }
            }
            fastmoot.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }else{
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }else{
                fastmoot.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }
        }
    }
    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:
                // Cancel returns result code 1101 to the caller before closing; the back area
                // closes without setting a result.
                setResult(1101);
                finish();
                break;
        }
    }
    //人的加载数据
    class LoadDataTask extends AsyncTask<Void,Void,List<PersonEntity>> {
        /**
         * Captured when the task is constructed on the main thread, before execute is called.
         */
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<PersonEntity> doInBackground(Void ... voids) {
            List<PersonEntity> clist = new ArrayList<>();
            clist.clear();
            // Each run queries the whole match set again, and paging happens in onPostExecute.
            // Matches are people of organisation groupnumber whose phone number, name or
            // pyshortname contains upseek, made distinct over name, username and sex and ordered
            // by sort ascending.
            if(!upseek.equals("")){
                clist = SQLite.select(PersonEntity_Table.name ,PersonEntity_Table.username, PersonEntity_Table.sex)
                        .distinct()
                        .from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%"+upseek+"%")).or(PersonEntity_Table.name.like("%"+upseek+"%")).or(PersonEntity_Table.pyshortname.like("%"+upseek+"%")))
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(final List<PersonEntity> result) {
            // A newer text change has happened, so this result is dropped; otherwise it would be
            // appended to the new query's rows.
            if(generation!=searchGeneration){
                return;
            }
            // clist stays empty unless a page is chosen below. Even an empty clist reaches the
            // binder, which still updates the views.
            List<PersonEntity> clist = new ArrayList<>();
            if(!upseek.equals("")){
                personEntityList = result;
                if (personEntityList.size() > 0) {
                    // More than 12 rows past minvalue returns the slice from minvalue up to
                    // maxvalue. With 30 rows, the first call returns rows 0 to 11 and moves
                    // minvalue to 12 and maxvalue to 25. maxvalue only grows while more than 12
                    // rows lie past it.
                    if((personEntityList.size()-minvalue)>12){
                        clist = personEntityList.subList(minvalue,maxvalue);
                        minvalue = maxvalue;
                        if((personEntityList.size()-maxvalue) > 12){
                            maxvalue=maxvalue+13;
                        }
                    }else{
                        // Fewer than 13 rows remain past minvalue. Continuing with 30 rows: the
                        // second call (minvalue 12, maxvalue 25) takes the branch above and
                        // returns rows 12 to 24, which sets minvalue to 25 and leaves maxvalue at
                        // 25. On the third call 30-25=5, list holds 25 rows and 25 < 30, so rows
                        // 25 to 29 are returned and maxvalue becomes 30.
                        if((list.size()<personEntityList.size())&&maxvalue< personEntityList.size()){
                            clist  = personEntityList.subList(maxvalue,personEntityList.size());
                            maxvalue =personEntityList.size();
                        }else{
                            // This branch covers a result of 12 rows or fewer. For example, with 5
                            // matches on the first call, 5-0 is not above 12 and maxvalue 12 is
                            // not below 5, so all 5 rows are returned and peopleint rises to 1,
                            // which stops scroll loading. Once every row of a longer result is
                            // shown, clist stays empty.
                            if(personEntityList.size()<=12){
                                clist  = personEntityList;
                                peopleint=peopleint+1;
                            }
                        }
                    }
                }
            }
            BinderListDatadPeople(clist);
        }
    }
    //部门的加载数据
    class LoadDataTaskG extends AsyncTask<Void,Void,List<GroupEntity>> {
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<GroupEntity> doInBackground(Void ... voids) {
            List<GroupEntity> clist = new ArrayList<>();
            clist.clear();
            // Matches departments of organisation groupnumber, other than id -1, whose name or
            // pyshortname contains upseek, ordered by sort ascending.
            if(!upseek.equals("")){
                clist = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.organization_id.eq(groupnumber))
                        .and(GroupEntity_Table.id.notEq("-1"))
                        .and(ConditionGroup.clause().or(GroupEntity_Table.name.like("%"+upseek+"%")).or(GroupEntity_Table.pyshortname.like("%"+upseek+"%")))
                        .orderBy(GroupEntity_Table.sort, true)
                        .queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(final List<GroupEntity> result) {
            if(generation!=searchGeneration){
                return;
            }
            List<GroupEntity> clist = new ArrayList<>();
            if(!upseek.equals("")){
                groupEntityList = result;
                if (groupEntityList.size() > 0) {
                    // Pages groupEntityList the same way LoadDataTask pages people, sharing
                    // minvalue and maxvalue, with groupint in place of peopleint.
                    if((groupEntityList.size()-minvalue)>12){
                        clist = groupEntityList.subList(minvalue,maxvalue);
                        minvalue = maxvalue;
                        if((groupEntityList.size()-maxvalue) > 12){
                            maxvalue=maxvalue+13;
                        }
                    }else{
                        if((list.size()<groupEntityList.size())&&maxvalue< groupEntityList.size()){
                            clist  = groupEntityList.subList(maxvalue,groupEntityList.size());
                            maxvalue =groupEntityList.size();
                        }else{
                            if(groupEntityList.size()<=12){
                                clist  = groupEntityList;
                                groupint=groupint+1;
                            }
                        }
                    }
                }
            }
            BinderListDataGroup(clist);
        }
    }
}
