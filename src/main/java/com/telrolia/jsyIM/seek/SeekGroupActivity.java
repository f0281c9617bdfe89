/*
 * Searches the signed-in user's groups in the current organization by name and shows matches from
 * the local database in pages, opening a chosen group's member screen. When the search box is
 * empty the recent-group list is shown; typing starts a LoadDataTask that re-runs the LIKE query
 * off the main thread, and its onPostExecute cuts the next page and hands it to
 * BinderListDatadPeople. Scrolling to the bottom of the result list loads further pages from the
 * same query. A generation counter, bumped on every text change and on a result from the member
 * screen, makes late results from earlier queries be dropped.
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

public class SeekGroupActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Initial search text; inview puts it in the editor and moves the cursor to its end.
     */
    private String seek="";
    private RelativeLayout seekbackrela;
    private MyEditView seekcontent;
    private RelativeLayout moveview;
    private TextView seekqx;
    /**
     * Query text the background task matches against group names; empty means no search is
     * running.
     */
    private String upseek="";
    private String username="";
    private RelativeLayout nosearch;
    private RelativeLayout people;
    /**
     * Set to 1 once a result that fits in one page has been shown; while it is 1 or more,
     * scrolling to the bottom loads nothing more.
     */
    private int peopleint=0;
    private ImageView linecent;
    private RelativeLayout main_layout;
    private ListView linkmanlist;
    private ListView sectionlist;
    /**
     * Full, unpaged result of the latest query; each page is a slice of it.
     */
    private List<TribeEntity> tribeEntityList=new ArrayList<>();
    /**
     * Rows shown by the search-result adapter, which holds this same list, so clearing or
     * appending here changes what it shows after notifyDataSetChanged.
     */
    private List<TribeEntity> list=new ArrayList<>();
    /**
     * Groups shown while the search box is empty, first from the caller's intent and later
     * reloaded from the database.
     */
    private List<TribeEntity>localTribeList=new ArrayList<>();
    private SearchRTribeAdapter searchRTribeAdapter;
    private SearchTribeAdapter searchTribeAdapter;
    private String groupnumber;
    private RelativeLayout department;
    /**
     * End of the next page to cut from tribeEntityList, with minvalue as its start; both go back
     * to 12 and 0 whenever a new search begins.
     */
    private int maxvalue=12;
    private int minvalue=0;
    private int groupint=0;
    /**
     * Bumped whenever earlier results must be thrown away; each task keeps the value it had when
     * created.
     */
    private int searchGeneration=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seekrecipient);
    // Organization id and account name below select which groups a query may return.
    groupnumber= SharePreferenceUtil.getInstance(SeekGroupActivity.this).getString("mechainsmid","");
    // On API 19 and later the status bar is made translucent.
    if (Build.VERSION.SDK_INT >= 19) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
        list.clear();
        username=SharePreferenceUtil.getInstance(SeekGroupActivity.this).getString("openimaccountkey","");
        // Groups passed by the caller become the first content of the empty-search list.
        list= (ArrayList<TribeEntity>) getIntent().getSerializableExtra("seektribe");
        localTribeList.addAll(list);
        inview();
    }

    private void inview() {
        seekbackrela= (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview= (RelativeLayout) findViewById(R.id.moveview);
        nosearch= (RelativeLayout) findViewById(R.id.nosearch);
        main_layout= (RelativeLayout) findViewById(R.id.main_layout);
        people= (RelativeLayout) findViewById(R.id.people);
        department= (RelativeLayout) findViewById(R.id.department);
        linecent= (ImageView) findViewById(R.id.linecent);
        linkmanlist= (ListView) findViewById(R.id.linkmanlist);
        sectionlist= (ListView) findViewById(R.id.sectionlist);
        seekcontent= (MyEditView) findViewById(R.id.seekcontent);
        seekqx= (TextView) findViewById(R.id.seekqx);
        seekqx.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        if (localTribeList.size()>0) {
            nosearch.setVisibility(View.GONE);
            searchRTribeAdapter=new SearchRTribeAdapter(localTribeList,SeekGroupActivity.this);
            sectionlist.setAdapter(searchRTribeAdapter);
            people.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
        }
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new generation makes any task still running for the old text discard its
                // result.
                searchGeneration++;
                list.clear();
                if (searchTribeAdapter!=null) {
                    searchTribeAdapter.notifyDataSetChanged();
                }
                tribeEntityList.clear();
                maxvalue=12;
                minvalue=0;
                peopleint=0;
                groupint=0;
                // An empty box cancels the search and shows the newest groups for this
                // organization and account again, ordered by createdAt descending.
                if (s.toString().length()==0){
                    upseek="";
                    localTribeList.clear();
                    localTribeList= SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username))
                            .orderBy(TribeEntity_Table.createdAt, false).queryList();
                    if (localTribeList.size()>0){
                        nosearch.setVisibility(View.GONE);
                        searchRTribeAdapter=new SearchRTribeAdapter(localTribeList,SeekGroupActivity.this);
                        sectionlist.setAdapter(searchRTribeAdapter);
                        people.setVisibility(View.GONE);
                        main_layout.setVisibility(View.VISIBLE);
                        department.setVisibility(View.VISIBLE);
                    }else {
                        main_layout.setVisibility(View.GONE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Percent and underscore are LIKE wildcards and spaces are also screened out,
                    // so such input is not used as typed in the pattern.
                    if (s.toString().trim().contains("%") || s.toString().trim().contains("_")||s.toString().contains(" ")) {//处理特殊字符
                        // The query becomes this fixed string instead of the typed text.
                        upseek="|xa8(";
                        new LoadDataTask().execute();
                    } else {
                        upseek=s.toString().trim();
                        new LoadDataTask().execute();
                    }
                }

            }
        });
        // Touching the no-result area, or the result list below, hides the keyboard; returning
        // false lets the touch go on to the view.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads all members of the tapped group in this organization from the database.
                List<MemberEntity> mlist= SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.orgId.eq(groupnumber)).
                        and(MemberEntity_Table.groupId.eq(list.get(i).getGroupId())).queryList();
                // The set drops repeated usernames and keeps them in the order they were read.
                LinkedHashSet<String> current = new LinkedHashSet<String>();
                for (int c=0;c<mlist.size();c++){
                    current.add(mlist.get(c).getUsername());
                }
                Intent intent=new Intent(SeekGroupActivity.this,TribeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("username",current);
                bundle.putString("jgname",list.get(i).getGroupName());
                bundle.putString("groupid",list.get(i).getGroupId());
                intent.putExtras(bundle);
                // Request code 1000 ties the answer from TribeActivity to onActivityResult below.
                startActivityForResult(intent,1000);

            }
        });
        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false lets the list still scroll and pass taps to its item click
                // listener.
                return false;
            }
        });

        // Loads the next page once scrolling stops with the last row in view.
        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        int lastItem = linkmanlist.getLastVisiblePosition();
                        // The last visible row must be the last loaded row, and loading stops once
                        // a page that held the whole result has been shown.
                        if (lastItem==list.size()-1){
                            if (lastItem<=tribeEntityList.size()-1) {
                                if (peopleint<1) {
                                    new LoadDataTask().execute();
                                }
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


    /**
     * Runs the name search on a background thread and pages its result on the main thread.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<TribeEntity>> {
        /**
         * Captured when the task is created, so it records the search that started it.
         */
        private final int generation=searchGeneration;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<TribeEntity> doInBackground(Void... voids) {
            List<TribeEntity>clist=new ArrayList<>();
            clist.clear();
            // With an empty query the task returns an empty list, so nothing is added to the
            // results.
            if (!upseek.equals("")) {
                clist= SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).and(TribeEntity_Table.username.eq(username))
                        .and(TribeEntity_Table.groupName.like("%" + upseek + "%"))
                        .orderBy(TribeEntity_Table.createdAt, false).queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(List<TribeEntity> result) {
            // A newer search or a reset has started since this task was made, so its rows are not
            // shown.
            if (generation!=searchGeneration) {
                return;
            }
            List<TribeEntity>clist=new ArrayList<>();
            if (!upseek.equals("")) {
                tribeEntityList=result;
                if (tribeEntityList.size()>0) {
                    // More than 12 rows remain past minvalue, so the next page is the slice
                    // minvalue to maxvalue. With 30 rows: the first call gives rows 0 to 11 and
                    // moves the window to 12 to 25, the second gives rows 12 to 24, and the third,
                    // with only 5 left, falls to the next branch and takes rows 25 to 29.
                    if (tribeEntityList.size() - minvalue > 12) {
                        clist=tribeEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if ((tribeEntityList.size()-maxvalue) > 12) {
                            maxvalue = maxvalue + 13;
                        }
                    }else if (list.size()<tribeEntityList.size()&&maxvalue<tribeEntityList.size()){
                        clist=tribeEntityList.subList(maxvalue, tribeEntityList.size());
                        maxvalue = tribeEntityList.size();
                    }else if (tribeEntityList.size()<=12) {
                        clist =tribeEntityList;
                        peopleint++;
                    }
                }
            }
            BinderListDatadPeople(clist);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4545 from the member screen clears the current results and reruns the same
        // query from its first page.
        if (requestCode==1000&&resultCode==4545){
            searchGeneration++;
            list.clear();
            if (searchTribeAdapter!=null) {
                searchTribeAdapter.notifyDataSetChanged();
            }
            tribeEntityList.clear();
            maxvalue=12;
            minvalue=0;
            peopleint=0;
            groupint=0;
            new LoadDataTask().execute();
        }
    }

    /**
     * Appends one page to the shown rows; the adapter is created on the first non-empty page, and
     * later pages only refresh it.
     */
    private void BinderListDatadPeople(List<TribeEntity>mList) {
        list.addAll(mList);
        if (list.size()>0) {
            if (searchTribeAdapter==null) {
                nosearch.setVisibility(View.GONE);
                searchTribeAdapter=new SearchTribeAdapter(list,SeekGroupActivity.this);
                linkmanlist.setAdapter(searchTribeAdapter);
            } else {
                // Refresh is skipped once peopleint reaches 2.
                if (peopleint<2) {
                    searchTribeAdapter.notifyDataSetChanged();
                }
            }
            department.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        } else {
            // An empty page during a search with nothing shown yet means no group matched, so the
            // no-result view replaces the lists.
            if (!upseek.equals("")){
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:
                // The cancel button returns result code 1101 to the calling screen before closing.
                setResult(1101);
                finish();
                break;
        }
    }
}
