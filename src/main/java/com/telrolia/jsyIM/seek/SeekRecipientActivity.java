/*
 * Lets the user search the contacts that were loaded as message recipients when the screen opens.
 * While the box is empty, those recipients are shown in sectionlist. Each text change resets
 * paging, increments a generation counter and starts a LoadDataTask. That task queries the person
 * table off the main thread by phone number, name or pinyin short name, limited to the stored
 * organisation and the recipient usernames. onPostExecute ignores results from older generations,
 * cuts the next slice out of the full result using minvalue and maxvalue, and hands it to
 * BinderListDatadPeople, which appends it to list and switches between the results and the
 * empty-result view. Scrolling linkmanlist to its end while idle starts another task for the
 * following slice.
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
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

//检索联系人的页面
public class SeekRecipientActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Initial text put into the search box by inview; nothing reads it afterwards.
     */
    private String seek = "";//默认搜索内容为空
    /**
     * The text LoadDataTask wraps in % wildcards; when it is empty no query runs and
     * BinderListDatadPeople does not show the empty-result view.
     */
    private String upseek = "";
    private RelativeLayout seekbackrela;//返回上一个页面
    private RelativeLayout moveview, nosearch, main_layout;
    private ImageView linecent;//分割线
    private RelativeLayout people, department;
    /**
     * Organisation id read from the preference key "mechainsmid"; the query filters on it and both
     * adapters receive it.
     */
    private String groupnumber;

    private MyEditView seekcontent;//检索内容
    private TextView seekqx;//取消
    private ListView sectionlist;//分组listview
    private SearchRPeopleAdapter searchRPeopleAdapter;
    private ListView linkmanlist;//人员列表
    private SearchPeopleAdapter searchPeopleAdapter;

    /**
     * Set to 1 when a result of 12 rows or fewer is shown whole; while it is 1 the scroll listener
     * starts no more loads.
     */
    private int peopleint = 0;//用户滑动到页面底部加载数据     每次进入页面设置初始值0
    private int groupint = 0;//用户滑动到页面底部加载数据      每次进入页面设置初始值0

    /**
     * Full result of the latest query; slices of it are copied into list page by page, and the
     * scroll listener compares against its size to decide whether rows remain.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();
    /**
     * Rows shown in linkmanlist; searchPeopleAdapter is built over this same object, so appending
     * plus notifyDataSetChanged updates the screen and item clicks index into it by position.
     */
    private List<PersonEntity> list = new ArrayList<>();
    /**
     * Copy of the recipients loaded in onCreate, shown in sectionlist while the box is empty.
     */
    private List<PersonEntity> allRecipients = new ArrayList<>();

    /**
     * Usernames of the loaded recipients; the query only returns people whose username is in this
     * list.
     */
    private List<String> recipientusername = new ArrayList<>();//消息接收者

    /**
     * Passed to both adapters; nothing in this class adds to it.
     */
    private List<String> checkusername = new ArrayList<>();//检索人员集合

    private Boolean ischeck = false;

    /**
     * Incremented on every text change; each LoadDataTask copies it when created and drops its
     * result if the value has moved on, so a slow query for old text cannot append rows to a newer
     * search.
     */
    private int searchGeneration = 0;//当前检索内容的序号


    /**
     * Exclusive end index used for slices after the first page; it grows by 13 at a time.
     */
    private int maxvalue = 12;// 每次取出十二条数据
    /**
     * Start index of the next slice taken from personEntityList.
     */
    private int minvalue = 0;//每次取出数据的起始位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekrecipient);
        //获取机构码
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar flag exists only from KitKat on, so older versions skip
            // it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        list.clear();
        recipientusername.clear();
        // allRecipients copies the elements, so list can be cleared on every text change without
        // losing the recipient list.
        list = ImHelper.getInstance().getnotification(this, "usernameentity");
        allRecipients.addAll(list);
        for (PersonEntity sl : list){
            recipientusername.add(sl.getUsername());
        }
        // Views are bound only after the recipients are loaded, because inview decides from
        // allRecipients whether to fill sectionlist.
        inview();
    }

    private void inview() {
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        seekbackrela.setOnClickListener(this);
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


        seekqx.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The Enter branch is empty and the listener returns false, so key events keep
                // their default handling in the edit box.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        //设置默认聚焦到编辑框的末端
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());

        //当默认为展示人员的时候显示群
        if (allRecipients.size() > 0) {
            //有数据隐藏人员数据为空的Ui
            nosearch.setVisibility(View.GONE);
            // sectionlist gets an adapter only when there is at least one recipient.
            searchRPeopleAdapter = new SearchRPeopleAdapter(allRecipients, this, groupnumber,checkusername);
            sectionlist.setAdapter(searchRPeopleAdapter);
            people.setVisibility(View.GONE);
            department.setVisibility(View.VISIBLE);
        }
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //首先清空列表数据
                list.clear();
                // Clearing list and notifying the adapter empties linkmanlist at once, before the
                // new query returns.
                if (searchPeopleAdapter != null) {
                    searchPeopleAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                // Makes every task created for earlier text stale.
                searchGeneration++;
                //点击输入框重新阿尤但与12就从0开始查询
                maxvalue = 12;
                // Paging restarts at row 0 for the new text, and peopleint returns to 0 so scroll
                // loading is allowed again.
                minvalue = 0;
                peopleint = 0;
                groupint = 0;

                if (editable.toString().length() == 0) {//一般情况下默认展示数据
                    upseek = "";

                    // Both branches set the same visibilities, so an empty box always shows the
                    // recipient section and hides the result section.
                    if (allRecipients.size() > 0) {//有群隐藏人员进去通讯录的界面
                        //有数据隐藏崇明为空的ui
                        main_layout.setVisibility(View.VISIBLE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    } else {//显示全部人
                        main_layout.setVisibility(View.VISIBLE);
                        nosearch.setVisibility(View.GONE);
                        people.setVisibility(View.GONE);
                        department.setVisibility(View.VISIBLE);
                    }

                } else {
                    //除了默认状态下其他都是根据输入内容查询
                    //隐藏群显示人员
                    if(editable.toString().trim().contains("%")|editable.toString().trim().contains("_")||editable.toString().contains(" ")){
                        // When the trimmed text contains % or _, or the untrimmed text contains a
                        // space (so trailing spaces count too), the typed text is not used as the
                        // LIKE pattern and a fixed string is searched instead.
                        upseek = "|xa8(";
                        new LoadDataTask().execute();//因为_在SQL语句会出现模糊效果,这里进行处理
                    }else{
                        //将值传输到子线程里面进行检索
                        upseek = editable.toString().trim();
                        // Text reaching here has no spaces; typing zh makes the task match %zh%.
                        new LoadDataTask().execute();
                    }
                }
            }
        });
        //随便点击一个输入框失去焦点
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the empty-result view on down, move or up hides the soft keyboard;
                // returning false leaves the touch to the view's normal handling.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) SeekRecipientActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });

        //对listview的用户列表
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SeekRecipientActivity.this, ContactsDetailActivity.class);
                // position indexes list directly because the adapter displays that same list.
                intent.putExtra("USERNAME", list.get(position).getUsername());
                startActivity(intent);
            }

        });

        sectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        sectionlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the list still scroll and pass taps to its item click
                // listener.
                return false;
            }
        });


        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same keyboard hiding as on the empty-result view; returning false keeps
                // scrolling and item clicks working.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) SeekRecipientActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                    case SCROLL_STATE_IDLE://空闲状态
                        // 获取加载的最后一个可见视图在适配器的位置
                        int lastVisiblePosition = linkmanlist.getLastVisiblePosition();
                        // 判断是否滚到底部并且可见未滚动到底部的项的小于总项数-1，因为最后一个未显示完全，从它的上一个开始算滚动到底部
                        if (lastVisiblePosition == list.size() - 1 && lastVisiblePosition <= personEntityList.size() - 1) {
                            // A load starts only when the last row of list is visible and that
                            // position is still inside the full result; with 12 of 30 rows shown,
                            // position 11 qualifies. peopleint below 1 blocks loads after a short
                            // result was shown whole.
                            if (peopleint < 1) {//只有当等于0的时候点击才有效果
                                //加载数据
                                new LoadDataTask().execute();
                            }

                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 当滚动时调用:i为第一个项的索引，i1第一个项的根据屏幕中第一项不断变化，i2第一项的索引值为0，最后一项的索引值为总项减1
            }
        });

    }

    /**
     * Appends the new slice to list, creates the adapter on the first non-empty data and
     * afterwards only notifies it, then shows the result section. An empty slice with rows already
     * in list still keeps the results visible.
     */
    private void BinderListDatadPeople(List<PersonEntity> clist) {
        list.addAll(clist);
        if (list.size() > 0) {

            if (searchPeopleAdapter == null) {
                nosearch.setVisibility(View.GONE);
                searchPeopleAdapter = new SearchPeopleAdapter(list, this, groupnumber,checkusername);
                linkmanlist.setAdapter(searchPeopleAdapter);

            } else if (peopleint < 2) {
                searchPeopleAdapter.notifyDataSetChanged();
            }
            department.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        } else {
            // The empty-result view appears only for a non-empty query with no rows at all.
            if (!upseek.equals("")) {
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
                department.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:
                // Cancel returns result code 1101 to the caller; the back area finishes without
                // setting a result.
                this.setResult(1101);
                finish();
                break;
        }
    }

    /**
     * Each run repeats the whole query for upseek, then takes the next page on the main thread, so
     * paging state lives in the activity fields rather than in the query.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {

        /**
         * The field initializer runs on the main thread during new LoadDataTask(), capturing the
         * generation current at creation.
         */
        private final int generation = searchGeneration;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... voids) {
            List<PersonEntity> clist = new ArrayList<PersonEntity>();
            clist.clear();
            // With upseek empty the background step returns an empty list without touching the
            // database.
            if (!upseek.equals("")) {

                // Selects distinct name, username and sex for the organisation and recipient
                // usernames, matching upseek anywhere in phone number, name or pinyin short name,
                // ordered by sort ascending.
                clist = SQLite.select(PersonEntity_Table.name,
                        PersonEntity_Table.username,
                        PersonEntity_Table.sex).distinct().from(PersonEntity.class)
                        .where(PersonEntity_Table.org_id.eq(groupnumber))
                        .and(PersonEntity_Table.username.in(recipientusername))
                        .and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + upseek + "%"))
                                .or(PersonEntity_Table.name.like("%" + upseek + "%")).or(PersonEntity_Table.pyshortname.like("%" + upseek + "%")))

                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
            }
            return clist;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> result) {
            // A result for superseded text is discarded before it touches paging state or the
            // list.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> clist = new ArrayList<PersonEntity>();
            if (!upseek.equals("")) {
                personEntityList = result;
                if (personEntityList.size() > 0) {
                    // Pages are cut from the full query result. Example with 30 rows: the first
                    // call returns rows 0 to 11, then minvalue becomes 12 and maxvalue becomes 25,
                    // because 30 - 12 = 18 is more than 12.
                    if (personEntityList.size() - minvalue > 12) {

                        // Continuing the 30-row example: the second call takes rows 12 to 24
                        // because 18 is more than 12, sets minvalue to 25, and leaves maxvalue at
                        // 25 since 30 - 25 = 5 is not more than 12.
                        clist = personEntityList.subList(minvalue, maxvalue);//加载出
                        //加载完12条之后把最高值作为下次最低值
                        minvalue = maxvalue;
                        //如果总数据的个数-已加载数据的个数>12
                        if (personEntityList.size() - maxvalue > 12) {
                            //最高值+13 在减去12=起始值
                            maxvalue = maxvalue + 13;
                        }


                    } else {
                        //如果传过来的list集合中的个数小于总的数据个数并且最大值小于数据的总数，可以判定为当前页面用户已经加载完所有数据
                        if (list.size() < personEntityList.size() && maxvalue < personEntityList.size()) {
                            // When 12 or fewer rows remain past minvalue, the rest from maxvalue
                            // to the end is taken once: rows 25 to 29 of 30, or rows 12 to 14 of
                            // 15, after which maxvalue equals the size.
                            clist = personEntityList.subList(maxvalue, personEntityList.size());
                            maxvalue = personEntityList.size();

                        } else {

                            // A result of 12 rows or fewer is shown whole on the first call and
                            // raises peopleint to 1. For larger results, once every row is shown,
                            // neither branch matches and clist stays empty.
                            if (personEntityList.size() <= 12) {
                                clist = personEntityList;
                                peopleint++;//到达底部自动加载一次0+1
                            }
                        }
                    }
                }
            }
            // Called even with an empty slice, so the view state is refreshed and the empty-result
            // view can appear when nothing matched.
            BinderListDatadPeople(clist);//刷新数据

        }
    }
}
