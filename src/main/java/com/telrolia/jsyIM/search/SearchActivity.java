/*
 * Searches contacts as the user types and shows up to three matches, with a link that opens the
 * full result list. Each edit in the search box sets the seek field and calls search(). For a
 * non-empty term, search() passes it to the presenter along with the group number, a fixed code
 * and txlrelease. For an empty term it resets to the blank layout. Results arrive through the
 * GetList callback, which stores them in mlist and builds the list adapter. Tapping a match opens
 * its detail screen, and touching any result area hides the keyboard.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener,SearchInfoContact.View{

    /**
     * Read from the launching intent and forwarded unchanged to the presenter and to both screens
     * opened from here.
     */
    private String txlrelease;
    private RelativeLayout fastmoot,moveview,nosearch;
    private ScrollView scrollseek;
    private RelativeLayout people;
    private Search_Listview linkmanlist;
    private TextView linkmoreman;
    private TextView seekqx;
    private ImageView linecent;
    /**
     * Both are read from shared preferences in onCreate and default to an empty string when unset;
     * only groupnumber is used by the search and the adapter.
     */
    private String username,groupnumber;
    /**
     * Current search term; when empty, search() shows the blank layout instead of calling the
     * presenter.
     */
    private String seek = "";
    /**
     * Nothing in this class sets it, so it stays false and item taps open the detail screen.
     */
    private Boolean ischeck = false;
    private MyEditView seekcontent;
    private Timer mTimer = null;
    /**
     * Full result list from the last GetList call; the list view shows only its first three
     * entries, while item taps and the more link read from this list.
     */
    private List<Object> mlist = new ArrayList<>();
    private SearchPersonAdapter searchPersonAdapter;
    private TimerTask mTimerTask = null;
    /**
     * Created in onCreate and may be replaced through setPresenter.
     */
    private SearchInfoContact.Presenter persenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_search);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        // Clears the stored seeknotification value each time this screen is created.
        SharePreferenceUtil.getInstance(this).setValue("seeknotification","");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");
        txlrelease = getIntent().getStringExtra("txlrelease");
        inView();
        persenter = new SearchInfoPersenter(this);
        ApiLogHelper.submitApiLog("搜索","通讯录搜索");
    }

    /**
     * Binds the views and wires the listeners; the text watcher below is what starts every search.
     */
    public void inView(){
        fastmoot = (RelativeLayout)findViewById(R.id.fastmoot);
        moveview = (RelativeLayout)findViewById(R.id.moveview);
        nosearch = (RelativeLayout)findViewById(R.id.nosearch);
        scrollseek = (ScrollView)findViewById(R.id.scrollseek);

        people = (RelativeLayout)findViewById(R.id.people);
        linkmanlist = (Search_Listview)findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView)findViewById(R.id.seekcontent);
        seekqx = (TextView)findViewById(R.id.seekqx);
        linkmoreman = (TextView)findViewById(R.id.linkmoreman);
        linkmoreman.setOnClickListener(this);
        seekqx.setOnClickListener(this);

        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               Log.d("测试到了吗","before");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("测试到了吗","ontext");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("测试到了吗","after");
                // Example: clearing the box gives length 0, so seek becomes empty and search()
                // restores the blank layout without a request.
                if (s.toString().length()==0){
                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                }else {
                    // The space check uses the untrimmed text, so "ab " with a trailing space also
                    // takes this branch, and the fixed string is searched instead of the typed
                    // text.
                    if (s.toString().trim().contains("%")||s.toString().trim().contains("_")||s.toString().contains(" ")){
                        fastmoot.setVisibility(View.GONE);
                        seek = "|xa8(";
                        search();
                    }else {
                        fastmoot.setVisibility(View.GONE);
                        // Here the text holds no plain space, so trim only strips other whitespace
                        // such as tabs or newlines; for example "li" is searched as "li".
                        seek = s.toString().trim();
                        search();
                    }
                }
            }
        });
        // Returns false so the scroll view still handles the touch after the keyboard is hidden.
        scrollseek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0); //强制隐藏键盘

                        break;
                }
                return false;
            }
        });
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0); //强制隐藏键盘

                        break;
                }
                return false;
            }
        });
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ischeck){
                    // The position indexes mlist directly; this lines up because the adapter shows
                    // mlist's first entries in the same order.
                    Person person = (Person) mlist.get(position);
                    Intent intent = new Intent(SearchActivity.this,OnlineContactsDetailActivity.class);
                    intent.putExtra("username",person.getUserId());
                    intent.putExtra("phoneNumber",person.getPhoneNumber());
                    intent.putExtra("name",person.getName());
                    intent.putExtra("sex",person.getGender());
                    intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);
                }
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0); //强制隐藏键盘

                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linkmoreman:
                // Every element is cast to Person, so all results in mlist must be Person objects
                // or this throws.
                List<Person> persons = new ArrayList<>();
                for (Object object:mlist){
                   persons.add((Person)object);
                }
                Intent intent = new Intent(SearchActivity.this, SearchParticularActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the cast holds and the whole result list travels
                // in the bundle.
                bundle.putSerializable("seekperson", (Serializable)persons);
                intent.putExtras(bundle);
                intent.putExtra("oldseek",seek);
                intent.putExtra("txlrelease", txlrelease);
                // Request code 101 is matched in onActivityResult to close this screen as well.
                startActivityForResult(intent,101);
                break;
            case R.id.seekqx:
                finish();
                break;
        }
    }

    private void search(){
        Log.d("测试到了吗",seek);
        // A non-empty term goes to the presenter with the group number, a fixed code and
        // txlrelease.
        if (!seek.equals("")){
            persenter.searchPerson(seek,groupnumber,"cp2017002",txlrelease);
        }else {
            // For an empty term, both the results and the no-match view are hidden and only the
            // blank layout stays visible.
            people.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String result, int error) {

    }

    @Override
    public void GetList(List<Object> list, String mesage) {
        Log.d("测试到了吗",list.size()+"//3");
        // mlist is cleared before the size check, so an empty result leaves it empty; a non-empty
        // list is then stored by reference.
        mlist.clear();
        if (list.size()>0){
            mlist = list;
            scrollseek.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
           // Example: with 5 results the more link shows and the adapter gets subList(0,3), which
           // is three rows; with 3 results the link is hidden and all three rows are shown.
           if (list.size()>3){
               linkmoreman.setVisibility(View.VISIBLE);
               searchPersonAdapter = new SearchPersonAdapter(list.subList(0,3),SearchActivity.this,groupnumber);
           }else {
               linkmoreman.setVisibility(View.GONE);
               searchPersonAdapter = new SearchPersonAdapter(list,SearchActivity.this,groupnumber);
           }
            linkmanlist.setAdapter(searchPersonAdapter);
            people.setVisibility(View.VISIBLE);
        }else {
            // With no results, the list areas are hidden and the no-match view is shown instead.
            people.setVisibility(View.GONE);
            scrollseek.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        persenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Result code 1101 from the full list screen closes this search screen too.
       if (requestCode==101&&resultCode==1101){
           SearchActivity.this.finish();

       }else if (requestCode==1000&&resultCode==4545){
           search();
       }
    }
}
