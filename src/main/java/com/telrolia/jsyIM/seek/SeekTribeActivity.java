/*
 * Searches the signed-in user's groups by name and shows matches in a paged list, starting from
 * results and query text passed in by the launching intent. Each text change resets the shared
 * paging state and starts a LoadDataTask. The task runs a LIKE query on TribeEntity rows for the
 * stored org and account in the background, then slices the full result into pages on the UI
 * thread. Scrolling to the last row re-runs the same query and appends the next slice through
 * BinderListDatadPeople, which also switches between the empty, hint and result panels. A
 * generation counter makes a superseded task drop its result.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SeekTribeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout seekbackrela;
    private RelativeLayout people;


    private ImageView linecent;
    private ListView linkmanlist;
    private  SearchTribeAdapter searchTribeAdapter;
    /**
     * seek is the starting text taken from the intent. upseek is the text the task actually
     * queries with, and when it is empty no query runs and the hint panel is shown.
     */
    private String seek = "",upseek="";
    private MyEditView seekcontent;


    private TextView seekqx;
    private RelativeLayout main_layout;
    private RelativeLayout moveview;
    private RelativeLayout nosearch;
    /**
     * peopleint becomes non-zero once a result of at most 12 rows has been shown in one go. After
     * that the scroll listener stops loading more, and from 2 on BinderListDatadPeople stops
     * notifying the adapter.
     */
    private int peopleint = 0,groupint = 0;
    private String username = "" ,groupnumber;
    /**
     * tribeEntityList holds the full latest query result that pages are sliced from, while list
     * holds only the rows shown so far.
     */
    private List<TribeEntity> tribeEntityList = new ArrayList<>() ;
    private List<TribeEntity> list = new ArrayList<>();


    private List<String> checkusername = new ArrayList<>();
    private RelativeLayout fastmoot;
    /**
     * Bounds of the next page inside tribeEntityList. Every new search resets them to 0 and 12.
     */
    private int maxvalue = 12,minvalue = 0;
    /**
     * Raised on every new search. Each LoadDataTask records the value when it is created and
     * ignores its result if the value has changed by the time it finishes.
     */
    private int searchGeneration = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seektribe);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        username = SharePreferenceUtil.getInstance(SeekTribeActivity.this).getString("openimaccountkey", "");
        list.clear();
        // Results already found by the launching screen are shown first, before any query runs
        // here.
        list = (ArrayList)getIntent().getSerializableExtra("seektribe");
        seek = getIntent().getStringExtra("oldseek");
        inview();
    }


    private void inview() {
        fastmoot=(RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout)findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout)findViewById(R.id.people);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent=(MyEditView) findViewById(R.id.seekcontent);
        seekqx=(TextView) findViewById(R.id.seekqx);
        seekbackrela.setVisibility(View.VISIBLE);
        seekqx.setOnClickListener(this);
        seekbackrela.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(i==KeyEvent.KEYCODE_ENTER&&keyEvent.getAction()==KeyEvent.ACTION_DOWN){
                }
                return false;
            }
        });
        seekcontent.setText(seek);

        // Puts the cursor after the prefilled text so that typing extends the query.
        seekcontent.setSelection(seekcontent.getText().length());
        if(list.size()>0){
            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            //其次进行适配
            searchTribeAdapter = new SearchTribeAdapter(list, SeekTribeActivity.this);
            linkmanlist.setAdapter(searchTribeAdapter);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        }
        /**
         * 策略就是用LIKE 处理
         * 每次输入变化时清空list，然后重新查询填充
         */
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The generation is raised and the shown rows are cleared before the new task
                // starts, so an older task cannot append stale rows to the new search.
                searchGeneration++;
                list.clear();
                if(searchTribeAdapter!=null){
                    searchTribeAdapter.notifyDataSetChanged();
                }
                tribeEntityList.clear();
                maxvalue = 12;minvalue=0;
                peopleint = 0;
                groupint = 0;

                // Clearing the field makes upseek empty, so the task returns nothing and
                // BinderListDatadPeople shows the hint panel again.
                if(editable.toString().length()==0){
                    fastmoot.setVisibility(View.VISIBLE);
                    upseek = "";
                    new LoadDataTask().execute();
                }else {
                    // Input containing LIKE wildcards (% or _) or any space is not queried as
                    // typed. A fixed string is searched for in its place.
                    if(editable.toString().trim().contains("%")||editable.toString().trim().contains("_")||editable.toString().contains(" ")){
                        upseek="|xa8(";
                        new LoadDataTask().execute();
                    }else {
                        upseek=editable.toString().trim();
                        new LoadDataTask().execute();
                    }
                }
            }
        });
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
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
        //设置群成员适配
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the members of the tapped group within the stored org. The LinkedHashSet
                // below drops duplicate usernames and keeps query order.
                List<MemberEntity> mlist = SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.orgId.eq(groupnumber)).and(MemberEntity_Table.groupId.eq(list.get(position).getGroupId())).queryList();
                LinkedHashSet<String> current = new LinkedHashSet<>();
                for(int c=0;c<mlist.size();c++){
                    current.add(mlist.get(c).getUsername());
                }
                Intent intent = new Intent(SeekTribeActivity.this,TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username",current);
                bundle.putString("jgname",list.get(position).getGroupName());
                bundle.putString("groupid",list.get(position).getGroupId());
                intent.putExtras(bundle);
                // Request code 1000 lets onActivityResult recognise the return from this screen.
                startActivityForResult(intent,1000);
            }
        });
                linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets the list still
                // scroll and handle clicks.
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
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE: {
                        //首先判定的应该是当前是否需要加载个人数据
                        int position = linkmanlist.getLastVisiblePosition();
                        // Loads the next page only when the last row is visible and no complete
                        // short result has been shown. For example, with 12 of 20 matches shown,
                        // the last visible position is 11, which equals list.size()-1 and is at
                        // most 19, and peopleint is 0, so a load starts.
                        if(position==list.size()-1){
                            if(position<=tribeEntityList.size()-1&&peopleint<1)
                            {
                                new LoadDataTask().execute();
                            }
                        }
                        break;
                    }
                    case SCROLL_STATE_FLING: {
                        break;
                    }
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4545 from the group screen re-runs the current search from the first page,
        // with the same reset as a text change.
        if(requestCode==1000&&resultCode==4545) {
            searchGeneration++;
            list.clear();
            if(searchTribeAdapter!=null){
                searchTribeAdapter.notifyDataSetChanged();
            }
            tribeEntityList.clear();
            maxvalue = 12;minvalue=0;
            peopleint = 0;
            groupint = 0;
            new LoadDataTask().execute();
        }
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<TribeEntity>> {
        /**
         * The field initializer runs when the task is constructed on the UI thread, so it captures
         * the generation of the search that created it.
         */
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected List<TribeEntity> doInBackground(Void... params) {
            List<TribeEntity> clist = new ArrayList<>();
            clist.clear();

            if(!upseek.equals("")){
                // Every call re-runs the full query, filtered to the stored org and account. The
                // false in orderBy sorts newest createdAt first, so slicing pages stays stable
                // between calls.
                clist = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username)).and(TribeEntity_Table.groupName.like("%" + upseek + "%")).orderBy(TribeEntity_Table.createdAt,false).queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(List<TribeEntity> result) {
            // A newer search started while this one was running, so its rows are discarded.
            if(generation != searchGeneration){
                return;
            }
            List<TribeEntity> clist = new ArrayList<>();
            if(!upseek.equals("")){
                tribeEntityList = result;
                //如果当前未展示过数据，进行分页展示
                if(tribeEntityList.size()>0){
                    // Paging example with 20 matches: the first call returns rows 0 to 11 and sets
                    // minvalue to 12. Because 20 - 12 is not over 12, maxvalue stays 12. On the
                    // next call 20 - 12 ≤ 12, so the else branch returns rows 12 to 19 and
                    // maxvalue becomes 20.
                    if(tribeEntityList.size()-minvalue>12){
                        clist = tribeEntityList.subList(minvalue,maxvalue);
                        minvalue = maxvalue;
                        // With 30 matches, the first page is rows 0 to 11, and because 30 - 12 =
                        // 18 is over 12, maxvalue jumps to 25. The second page is rows 12 to 24,
                        // and a third call takes the else branch for rows 25 to 29.
                        if(tribeEntityList.size()-maxvalue > 12){
                            maxvalue = maxvalue+13;
                        }
                    }else{
                        // The tail is appended only while fewer rows are shown than matched and
                        // maxvalue has not yet reached the end.
                        if(list.size()<tribeEntityList.size()&&maxvalue<tribeEntityList.size()){
                            clist = tribeEntityList.subList(maxvalue,tribeEntityList.size());
                            maxvalue  = tribeEntityList.size();
                        }else if(tribeEntityList.size()<=12){
                            clist = tribeEntityList;
                            peopleint++;
                        }
                    }


                }
            }



            // Called even when clist is empty so that the panels still switch to the no-result or
            // hint view.
            BinderListDatadPeople(clist);
        }
    }
    private void BinderListDatadPeople(List<TribeEntity> mList) {
        // Appends the new page to the rows already shown, then picks which panels are visible.
        list.addAll(mList);

        if (list.size() > 0) {
                // The adapter is created on the first non-empty result when none was made from the
                // intent's list. Later pages only notify it.
                if(searchTribeAdapter==null) {
                    nosearch.setVisibility(View.GONE);
                    searchTribeAdapter = new SearchTribeAdapter(list, SeekTribeActivity.this);
                    linkmanlist.setAdapter(searchTribeAdapter);
                }else if(peopleint<2){
                    searchTribeAdapter.notifyDataSetChanged();
                }
                fastmoot.setVisibility(View.GONE);
                people.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
        } else {
            // Empty result while searching shows the no-result panel. With no query, the hint
            // panel shows instead.
            if(!upseek.equals("")) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:{
                // Cancelling returns result code 1101 to the caller, while the back area finishes
                // without setting a result.
                setResult(1101);
                finish();
                break;
            }
        }

    }


}
