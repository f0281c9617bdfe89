/*
 * Shows a person search screen. It opens with a result list and a query passed in the Intent, then
 * searches again through a presenter as the user edits the text. Each edit clears the list, turns
 * the text into upseek and calls search(). For a non-empty query search() asks the presenter; for
 * an empty one it shows the fastmoot panel. The presenter answers through GetList, which sets a
 * new adapter and shows the people, nosearch or fastmoot panel. The adapter, GetList and the item
 * click handler share mlist, so a tapped position is looked up in the list being shown.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;

public class SearchParticularActivity extends BaseActivity implements View.OnClickListener, SearchInfoContact.View {

    private RelativeLayout fastmoot, seekbackrela;
    private RelativeLayout moveview;
    private RelativeLayout nosearch;
    private RelativeLayout main_layout;
    private RelativeLayout people;
    private ListView linkmanlist;
    private MyEditView seekcontent;
    private TextView seekqx;
    /**
     * Query text passed in as the "oldseek" extra; it is only used to prefill the search box.
     */
    private String seek = "";//上一个素搜
    /**
     * Current query after cleanup, sent to the presenter; an empty string means there is no query
     * and the fastmoot panel is shown instead of results.
     */
    private String upseek = "";
    /**
     * Rows now listed; item clicks index into it, so it must stay the same list the adapter
     * displays.
     */
    private List<Object> mlist = new ArrayList<>();
    private SearchPersonAdapter searchPersonAdapter;
    private String groupnumber;
    private SearchInfoContact.Presenter presenter;

    private String txlrelease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_particular);
        // Group number from shared preferences, or an empty string when none is stored; it goes to
        // the adapter and to every presenter query.
        groupnumber= SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        // The first results come from the caller as a serializable list, so the first screen shows
        // them without a new query.
        mlist= (ArrayList<Object>) getIntent().getSerializableExtra("seekperson");
        txlrelease=getIntent().getStringExtra("txlrelease");
        seek=getIntent().getStringExtra("oldseek");
        inView();
        // Created after inView(); search() needs it, and no search can fire earlier because the
        // watcher only reacts to later edits.
        presenter=new SearchInfoPersenter(this);

    }

    public void inView() {
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        seekbackrela.setVisibility(View.VISIBLE);
        seekqx.setOnClickListener(this);
        seekbackrela.setOnClickListener(this);
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                }
                // Returning false lets the key event go on to the edit box, so Enter is handled as
                // usual.
                return false;
            }

        });
        // The box is prefilled before the text watcher is added below, so restoring the old query
        // does not start a new search or clear the passed-in results.
        seekcontent.setText(seek);
        seekcontent.setSelection(seekcontent.getText().length());
        //设置适配器
        searchPersonAdapter=new SearchPersonAdapter(mlist,this,groupnumber);
        linkmanlist.setAdapter(searchPersonAdapter);
        // Starts in the results state: hint and no-results panels hidden, result list shown.
        nosearch.setVisibility(View.GONE);
        fastmoot.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
        people.setVisibility(View.VISIBLE);
        seekcontent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }


            public void afterTextChanged(Editable s) {
                // Old rows are cleared and the list redrawn at once, so stale results never stay
                // visible while the new query runs.
                mlist.clear();// 搜索时清空
                searchPersonAdapter.notifyDataSetChanged();
                // Empty text resets the query, which makes search() show the fastmoot panel
                // without calling the presenter.
                if (s.toString().length() == 0) {
                    upseek = "";
                    search();
                } else {
                    // A percent sign or underscore in the trimmed text, or any space in the raw
                    // text, replaces the query with a fixed string instead of the typed text; so "
                    // li" is replaced, while "wang" is sent as "wang".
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
        // Any touch on the no-results panel hides the soft keyboard; returning false lets the
        // touch go on to normal handling.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is looked up in mlist, which GetList keeps in step with the adapter;
                // each row is cast to Person.
                Person person = (Person) mlist.get(i);
                Intent intent = new Intent(SearchParticularActivity.this, OnlineContactsDetailActivity.class);
                intent.putExtra("username", person.getUserId());
                intent.putExtra("phoneNumber", person.getPhoneNumber());
                intent.putExtra("name", person.getName());
                intent.putExtra("sex", person.getGender());
                intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                // txlrelease from the launching Intent is passed on unchanged.
                intent.putExtra("txlrelease", txlrelease);
                startActivity(intent);
            }
        });
        // Same keyboard hiding as on the no-results panel, so touching the list dismisses the
        // keyboard while the list still scrolls and takes clicks.
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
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

    }

    private void search(){
        Log.d("测试到了吗",upseek);
            // A non-empty query goes to the presenter with the group number, a fixed code and
            // txlrelease; results arrive later in GetList.
            if(!upseek.equals("")){
                presenter.searchPerson(upseek,groupnumber,"cp2017002",txlrelease);
                }else {
                // An empty query shows only the fastmoot panel.
                people.setVisibility(View.GONE);
                fastmoot.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            }
}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen without setting a result.
            case R.id.seekbackrela:
                finish();
                break;
            case R.id.seekqx:
                // Cancel closes with result code 1101, so the caller can tell it apart from back.
                setResult( 1101);
                finish();
                break;


        }
    }

    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String msg, int num) {

    }

    /**
     * Presenter callback with search results; the type argument is not read.
     */
    @Override
    public void GetList(List<Object> objects, String type) {
        mlist.clear();
        if(objects.size()>0){
            // mlist is pointed at the new list so clicks index the same rows the new adapter
            // shows.
            mlist= (List<Object>) objects;//搜索的人集合,用于点击事件，进入个人信息界面
            nosearch.setVisibility(View.GONE);

            // A fresh adapter is set rather than notifying the old one, which still holds the
            // previous list.
            searchPersonAdapter=new SearchPersonAdapter(objects,this,groupnumber);
            linkmanlist.setAdapter(searchPersonAdapter);

            fastmoot.setVisibility(View.GONE);
            people.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);

        }else {
            // No results: if a query was sent, show the nosearch panel; with an empty query, fall
            // back to the fastmoot panel.
            if(!upseek.equals("")){
                fastmoot.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }else {
                fastmoot.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                people.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        // Replaces the presenter that search() uses.
        this.presenter=presenter;
    }
}
