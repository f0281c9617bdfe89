/*
 * A contact picker screen. Each edit of the search box sets a key and asks the presenter for
 * matching people, and the results come back through GetList to be shown with a check box on each
 * row. The people already picked live in two parallel lists loaded from ImHelper under "choice" at
 * start: one holds the items and the other their user IDs. A second pair under "unchoice" marks
 * people who cannot be picked. A pick or unpick, by row or by check box, updates both lists, saves
 * them back, posts MSG_CONTACTSTRIBE_SEARCH and closes with result 7, while the confirm button
 * posts MSG_CONTACTSTRIBE_SEARCHOVER and closes with result 8.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchChoiceTribeActivity extends BaseActivity  implements View.OnClickListener, SearchInfoContact.View{

    private MyEditView seekcontent;
    private TextView title_self_title;
    private TextView title_back;
    private ListView linkmanlist;
    private View title_self_state;
    private RelativeLayout fastmoot;
    private RelativeLayout people;
    private RelativeLayout nosearch;
     private RelativeLayout quedingren1;
    /**
     * Key last sent to the search. Empty means no search is made and the quick-entry area is shown
     * instead.
     */
    private String seek = "";
    private Button btn_confirm;
    private RelativeLayout isqx;
    private TextView seekqx;
    /**
     * groupnumber comes from the "mechainsmid" preference and is passed as the organisation ID of
     * each search; username is the own account, which is shown as not selectable.
     */
    private String groupnumber,username;
    private Boolean ischeck = false;
    private Timer mTimer = null;
    /**
     * Current result rows, replaced by each non-empty result set; positions here line up with
     * choiceObject and with the list adapter.
     */
    private List<Object> mlist = new ArrayList<>();
    private TimerTask mTimerTask = null;
    private RelativeLayout main_layout;
    /**
     * choice and objects are kept in step: each add or remove on one is matched on the other by
     * user ID, and both are saved together under the same key.
     */
    private List<Object> choice = new ArrayList<>();
    /**
     * People listed here are shown with a disabled box and are ignored when their row is tapped.
     */
    private List<Object> unchoice = new ArrayList<>();
    private List<String> objects = new ArrayList<>();
    private List<String> unobjects = new ArrayList<>();
    /**
     * Release suffix appended to the server field names when result records are read.
     */
    private String txlrelease;
    private SearchInfoContact.Presenter persenter;
    private SearchChoiceAdapter  searchChoiceAdapter;
    /**
     * One status per row of mlist: 0 selectable, 1 already picked, 2 not selectable. The same list
     * object is handed to each new adapter.
     */
    private List<Integer> choiceObject = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_seekcontact);
        // The "seeknotification" preference is cleared on every open; the other values read here
        // are used later by the search and by the row handlers.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        SharePreferenceUtil.getInstance(this).setValue("seeknotification", "");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        txlrelease = SharePreferenceUtil.getInstance(this).getString("txlrelease", "");

        // Selections must be loaded before inView, which shows the confirm bar only when choice is
        // non-empty.
        choice = ImHelper.getInstance().getChoice(this,"choice");
        objects = ImHelper.getInstance().getObjects(this,"choice");
        unchoice = ImHelper.getInstance().getChoice(this,"unchoice");
        unobjects = ImHelper.getInstance().getObjects(this,"unchoice");

        Log.d("搜索看看",choice.size()+"/"+objects.size()+"/"+unchoice.size()+"/"+
                unobjects.size());


        inView();
        // The presenter's constructor also calls setPresenter, so persenter holds this same
        // instance either way. It is created after inView, but the listeners set up there only use
        // it once the user types or taps.
        persenter = new SearchInfoPersenter(this);
        SoftHideKeyBoardUtil.assistActivity(this);

      ApiLogHelper.submitApiLog("搜索","通讯录搜索");
    }


    public void inView() {

        title_self_state = findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        btn_confirm=(Button) findViewById(R.id.btn_confirm);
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
        // Shows the confirm bar when at least one person is already picked; nothing in this method
        // hides it again.
        if (choice.size()>0){
            quedingren1.setVisibility(View.VISIBLE);
        }

        // The Enter check has an empty body and the listener returns false, so the key is still
        // handled by the edit view as usual.
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                /*判断是否是“回车键”*/
                if (i  == KeyEvent.KEYCODE_ENTER &&keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });


        seekcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("测试到了吗","before");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("测试到了吗","ontext");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("测试到了吗","after");
                // There are three cases. Empty text clears the key and shows the quick-entry area.
                // Text with % or _ (checked after trim) or with a space (checked before trim) is
                // replaced by a fixed key instead of being sent as typed. Anything else is trimmed
                // and sent. For example, " li " contains a space, so the fixed key is sent, while
                // "li" is sent as "li".
                if ((s+"").length() == 0){

                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);

                    search();
                }else if ((s + "").trim().contains("%") || (s + "").trim().contains("_") || (s + "").contains(" ")){
                    fastmoot.setVisibility(View.GONE);

                    seek = "|xa8(";

                    search();
                }else {
                    fastmoot.setVisibility(View.GONE);

                    seek = (s+"").trim();
                    search();
                }
            }
        });

        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles it: an already-picked person is removed, any other that
                // may be picked is added. Either way the set is saved, the event is posted, and
                // the screen closes with result 7.
                if (persenter.searchExists(choice, mlist.get(position)) == true){
                    Log.d("测试到了吗","this is old");
                    // Removal matches by user ID rather than by object identity, and the loop
                    // breaks right after the first removal, so the iterator never advances over
                    // the changed list.
                    for (Object c : choice){
                        if (c.getClass().getName().contains("Person")) {
                            Person person1 = (Person) c;
                            Person person2 = (Person) mlist.get(position);
                            if (person1.getUserId().equals(person2.getUserId())) {
                                choice.remove(c);
                                objects.remove(person1.getUserId());
                                break;
                            }
                        }
                    }
                    Log.d("测试到了吗","this is go");
                    ImHelper.getInstance().saveChoice(choice,SearchChoiceTribeActivity.this,"choice");
                    ImHelper.getInstance().saveObjects(objects,SearchChoiceTribeActivity.this,"choice");
                    // Both lists are saved before the event is posted and the screen closes, so
                    // the stored set is already current when the event goes out.
                    MsgEvent msgEvent = new MsgEvent("MSG_CONTACTSTRIBE_SEARCH") ;
                    MsgEvent.post(msgEvent);

                    setResult(7);
                    finish();
                }else {
                    Log.d("测试到了吗","this is new");
                    // The cast holds because the presenter only ever delivers Person rows.
                    Person person = (Person)mlist.get(position);
                    // Tapping your own entry or a not selectable one does nothing and the screen
                    // stays open.
                    if (!person.getUserId().equals(username) && !persenter.searchExists(unchoice, mlist.get(position))) {

                        choice.add(mlist.get(position));
                        objects.add(person.getUserId());
                        Log.d("测试到了吗", "this is go");
                        ImHelper.getInstance().saveChoice(choice, SearchChoiceTribeActivity.this, "choice");
                        ImHelper.getInstance().saveObjects(objects, SearchChoiceTribeActivity.this, "choice");

                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTSTRIBE_SEARCH");
                        MsgEvent.post(msgEvent);
                        setResult(7);
                        finish();
                    }

                }

            }
        });

        // Both touch listeners hide the soft keyboard on down, move and up but return false, so
        // scrolling and item clicks still go through to the views.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        //隐藏虚拟键盘
                        ((InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                seekcontent.getWindowToken(), 0);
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
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        //隐藏虚拟键盘
                        ((InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                 seekcontent.getWindowToken(), 0);
                        break;
                    default:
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
    /**
     * The confirm button and the quedingren1 id both end the session with SEARCHOVER and result 8.
     * Back closes without setting a result, so the caller gets the activity default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quedingren1:
                MsgEvent msgEvent3 = new MsgEvent("MSG_CONTACTSTRIBE_SEARCHOVER") ;
                MsgEvent.post(msgEvent3);
                setResult(8);
                finish();
                break;
            case R.id.title_back:
                this.finish();
                break;
            case R.id.btn_confirm:
                MsgEvent msgEvent2 = new MsgEvent("MSG_CONTACTSTRIBE_SEARCHOVER") ;
                MsgEvent.post(msgEvent2);
                setResult(8);
                finish();
                break;
        }
    }

    /**
     * An empty key never reaches the presenter: it hides both the result list and the no-result
     * view and shows the quick-entry area. Any other key is sent with groupnumber as the
     * organisation, a fixed pattern value and txlrelease, and the results arrive later in GetList.
     */
    private void search() {

        Log.d("测试到了吗121",seek);
        if (!seek.equals("")){
            persenter.searchPerson(seek,groupnumber,"cp2017002",txlrelease);
        }else {
            people.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }


    @Override
    public void Sussess() {
    }

    @Override
    public void errorDialog(String errorString, int errorcode) {
    }

    /**
     * Called by the presenter with the result rows. Rows and statuses are cleared first; for a
     * non-empty result mlist then takes the new list, each row gets a status, and a new adapter is
     * built over both.
     */
    @Override
    public void GetList(List<Object> infos, String statecode) {
        Log.d("测试到了吗",infos.size()+"//3" );
        mlist.clear();
        choiceObject.clear();
        if(infos.size()>0){
            mlist = infos;

            for (Object s : mlist) {
                // Status is worked out in order, so later checks win: 1 if the user ID is in
                // choice, then 2 if it is in unchoice, then 2 if it is the own account. A person
                // in both choice and unchoice therefore shows as disabled.
                int statu = 0;
                for (Object c : choice){
                    if (s.getClass().getName().contains("Person")){
                        if (c.getClass().getName().contains("Person")){
                            Person person1 = (Person) s;
                            Person person2 = (Person) c;
                            if (person1.getUserId().equals(person2.getUserId())){
                                statu = 1;
                                break;
                            }
                        }

                    }
                }
                for (Object u : unchoice){
                    if (s.getClass().getName().contains("Person")){
                        if ( u.getClass().getName().contains("Person")){
                            Person person1 = (Person) s;
                            Person person2 = (Person) u;
                            if (person1.getUserId().equals(person2.getUserId())){
                                statu = 2;
                                break;
                            }
                        }

                    }
                }
                if (s.getClass().getName().contains("Person")){
                    Person person1 = (Person) s;
                    if (person1.getUserId().equals(username)){
                        statu = 2;
                    }
                }
                choiceObject.add(statu);
            }
            // choiceObject is passed by reference, so the adapter reads the statuses just filled
            // in. The next search clears and refills this same list before a fresh adapter
            // replaces this one.
            searchChoiceAdapter = new SearchChoiceAdapter(mlist, this,groupnumber, choiceObject);
            linkmanlist.setAdapter(searchChoiceAdapter);

            people.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
        } else {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);

        }
    }

    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        persenter = presenter;
    }



    /**
     * Renders each row of mList with a check box styled by the parallel status list; a click on
     * that box changes the activity's choice and objects directly.
     */
    class  SearchChoiceAdapter extends BaseAdapter{
        private List<Object> mList;
        private String groupnumber;
        private Context mContext;
        private List<Integer> choiceObject = new ArrayList<>();

        public SearchChoiceAdapter(List<Object> list, Context context,String groupnumber, List<Integer> choiceObject){
            this.mContext = context;
            this.mList = list;
            this.groupnumber = groupnumber;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            // Row views are reused through the ViewHoder tag, so every field below, including the
            // check box state, is set again on each call and does not carry over a previous row's
            // look.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts,null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);

            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            Person mprson = (Person) mList.get(position);

            mViewHoder.seek_name.setText(mprson.getName());
            // Any gender value other than "女" gets the man icon.
            if (mprson.getGender().equals("女")) {
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            } else {
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            // A missing, empty or placeholder duty shows only the department path; otherwise the
            // two are joined with a dash, for example "Sales" and "Lead" give "Sales-Lead".
            if (mprson.getDuties() == null || mprson.getDuties().equals("") || mprson.getDuties().equals("无职务") || mprson.getDuties().equals("无职位")) {
                mViewHoder.content.setText(mprson.getDepartmentPath());
            } else {
                mViewHoder.content.setText(mprson.getDepartmentPath() + "-" + mprson.getDuties());
            }
            mViewHoder.person_choice.setVisibility(View.VISIBLE);

            // A status other than 0, 1 or 2 leaves the reused box as it was.
            if (choiceObject.get(position) == 0){
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(false);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }else if (choiceObject.get(position) == 1){
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(true);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }else if (choiceObject.get(position) == 2){
                mViewHoder.person_choice.setChecked(false);
                mViewHoder.person_choice.setEnabled(false);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }


            // A new listener is set on every bind so that position refers to the row now shown. By
            // the time onClick runs the box has already toggled, so unchecked means the user just
            // cleared it and checked means a new pick; disabled boxes (status 2) receive no
            // clicks.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox){
                        CheckBox itemcb = (CheckBox) v;
                        if (itemcb.isChecked() == false){
                            for (Object c : choice) {
                                if (c.getClass().getName().contains("Person")) {
                                    Person person1 = (Person) c;
                                    Person person2 = (Person) mList.get(position);

                                    if (person1.getUserId().equals(person2.getUserId())) {
                                        choice.remove(c);
                                        objects.remove(person1.getUserId());
                                        break;
                                    }
                                }
                            }
                        } else {
                            // There is no duplicate check here. A box can only become checked from
                            // status 0, where the person was not in choice when the results
                            // arrived.
                            Person mpreson = (Person) mList.get(position);
                            choice.add(mList.get(position));
                            objects.add(mpreson.getUserId());
                        }
                        ImHelper.getInstance().saveChoice(choice,SearchChoiceTribeActivity.this,"choice" );
                        ImHelper.getInstance().saveObjects(objects,SearchChoiceTribeActivity.this,"choice" );

                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTSTRIBE_SEARCH");
                        MsgEvent.post(msgEvent);
                        setResult(7);
                        finish();

                    }
                }
            });



            return convertView;
        }

        class ViewHoder {
            CheckBox person_choice;
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
        }
    }


    /**
     * Result 1101 for request 101 closes this screen too. Result 4545 for request 1000 reruns the
     * search with the current key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == 1101){
            finish();

        }
        else if (requestCode == 1000 && resultCode == 4545){
            search();
        }
    }
}
