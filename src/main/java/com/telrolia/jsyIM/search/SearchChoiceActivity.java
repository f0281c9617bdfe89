/*
 * Lets the user search the contact directory and pick or unpick people for a selection that
 * ImHelper stores under the "choice" key. Each edit in the search box goes through search() to the
 * presenter's searchPerson, and the results come back through GetList. GetList rebuilds mlist and
 * the parallel choiceObject status list, then binds a new adapter. Tapping a row or its checkbox
 * adds or removes that person in choice and objects, saves both lists, posts MSG_CONTACTS_SEARCH,
 * sets result 7 and closes the screen. The confirm button instead posts MSG_CONTACTS_SEARCHOVER
 * with result 8, and people in the "unchoice" lists cannot be picked.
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
import android.view.Window;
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

public class SearchChoiceActivity extends BaseActivity implements View.OnClickListener, SearchInfoContact.View {
    private RelativeLayout fastmoot;
    private MyEditView seekcontent;
    private SearchChoiceAdapter searchChoiceAdapter;
    private RelativeLayout people;
    private ListView linkmanlist;
    private TextView title_back;
    private TextView seekqx;
    /**
     * Current query. An empty value makes search() show the idle layout instead of calling the
     * presenter.
     */
    private String seek = "";
    private Button btn_confirm;
    private RelativeLayout nosearch;
    private RelativeLayout isqx;
    private TextView title_self_title;
    private Boolean ischeck = false;
    private RelativeLayout quedingren1;
    private String groupnumber;
    private Timer mTimer = null;
    /**
     * Rows of the latest search result. GetList points it at the presenter's list, and row clicks
     * index into it by position.
     */
    private List<Object> mlist = new ArrayList<Object>();
    private TimerTask mTimerTask = null;
    private String username;
    private String txlrelease;
    /**
     * Selected entries. They are kept in step with objects, which holds their user ids, and both
     * lists are saved together under "choice" after every change.
     */
    private List<Object> choice = new ArrayList<Object>();
    /**
     * Entries loaded under "unchoice". GetList marks any search hit whose user id appears here as
     * state 2.
     */
    private List<Object> unchoice = new ArrayList<Object>();
    private List<String> objects = new ArrayList<String>();

    private List<String> unobjects = new ArrayList<String>();

    /**
     * Status for each row of mlist at the same index, filled by GetList. The adapter reads it to
     * draw the checkbox, and the row click reads it to ignore people in state 2.
     */
    private List<Integer> choiceObject = new ArrayList<Integer>();

    private View title_self_state;

    private SearchInfoContact.Presenter persenter;

    private RelativeLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists only from API 19 on, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_seekcontact);
        // groupnumber and txlrelease are passed to every searchPerson call, and username is the
        // account that GetList and the row click never let the user pick.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // Clears the "seeknotification" preference each time this screen opens.
        SharePreferenceUtil.getInstance(this).setValue("seeknotification", "");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        txlrelease = SharePreferenceUtil.getInstance(this).getString("txlrelease", "");

        // The lists are loaded before inView() because inView reads choice.size() to decide
        // whether to show the confirm bar.
        choice = ImHelper.getInstance().getChoice(this, "choice");
        objects = ImHelper.getInstance().getObjects(this, "choice");
        unchoice = ImHelper.getInstance().getChoice(this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(this, "unchoice");
        Log.d("搜索看看", choice.size() + "/" + objects.size() + "/" + unchoice.size() + "/" + unobjects.size());
        inView();
        // Created after inView(), so its callbacks into GetList find the views already bound.
        persenter = new SearchInfoPersenter(this);

        SoftHideKeyBoardUtil.assistActivity(this);

        ApiLogHelper.submitApiLog("搜索", "通讯录搜索");
    }

    public void inView() {
        title_self_state = findViewById(R.id.title_self_state);
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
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
        ImHelper.getInstance().setTitleMoudle(title_self_state, SearchChoiceActivity.this);
		// Shows the confirm bar when a selection already exists; otherwise it keeps the visibility
		// the layout gives it.
		if (choice.size()>0){
			quedingren1.setVisibility(View.VISIBLE);
		}

        // The enter key currently triggers nothing; the key event is not consumed
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("测试到了吗", "before");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("测试到了吗", "ontext");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("测试到了吗", "after");
                // Clearing the box resets seek, so search() shows the quick area instead of
                // querying.
                if (s.toString().length() == 0) {
                    seek = "";
                    fastmoot.setVisibility(View.VISIBLE);
                    search();
                } else {
                    // The space check runs on the untrimmed text, so "ann " with a trailing space
                    // takes the else branch even though trim() would remove the space. The % and _
                    // checks run on the trimmed text.
                    if (!s.toString().trim().contains("%") && !s.toString().trim().contains("_") && !s.toString().contains(" ")) {
                        fastmoot.setVisibility(View.GONE);
                        seek = s.toString().trim();
                        search();
                    } else {
                        // Input with wildcard characters or spaces is replaced by a query that matches nothing
                        fastmoot.setVisibility(View.GONE);
                        seek = "|xa8(";
                        search();
                    }
                }
            }
        });
        
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // A row already in choice counts as a deselect. The loop removes the first Person
               // with the same user id from choice, and that id from objects. The break right
               // after remove stops the for-each before it steps over the changed list.
               if (persenter.searchExists(choice,mlist.get(position))){
                    Log.d("测试到了吗","this is old");
                    for (Object ch:choice){
                        // Entries that are not Person objects are skipped, so only matching user
                        // ids are removed.
                        if (!ch.getClass().getName().contains("Person")){
                            continue;

                        }else {
                            Person p1 = (Person) ch;
                            Person p2 = (Person) mlist.get(position);
                            if (p1.getUserId().equals(p2.getUserId())){
                                choice.remove(ch);
                                objects.remove(p1.getUserId());
                                break;
                            }
                        }
                    }
                        Log.d("测试到了吗","this is go");
                        // Both lists are saved, the event is posted and result 7 is set before the
                        // screen closes.
                        ImHelper.getInstance().saveChoice(choice, SearchChoiceActivity.this, "choice");
                        ImHelper.getInstance().saveObjects(objects, SearchChoiceActivity.this, "choice");
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_SEARCH");
                        MsgEvent.post(msgEvent);
                        setResult(7);
                    finish();

               }else {

                   Log.d("测试到了吗","this is new");
                   // Casts the tapped row to Person, so every search row is expected to be a
                   // Person.
                   Person p = (Person)mlist.get(position);
                   // A tap on the logged-in account or a not selectable person does nothing, and the screen stays open.
                   if (p.getUserId().equals(username) || choiceObject.get(position) == 2){
                       //当前登录人不可选
                   }else {
                       // Adds the row object and its user id together, which keeps choice and
                       // objects in step.
                       choice.add(mlist.get(position));
                       objects.add(p.getUserId());
                       Log.d("测试到了吗","this is go");
                       ImHelper.getInstance().saveChoice(choice, SearchChoiceActivity.this, "choice");
                       ImHelper.getInstance().saveObjects(objects, SearchChoiceActivity.this, "choice");
                       MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_SEARCH");
                       MsgEvent.post(msgEvent);
                       setResult(7);
                       finish();
                   }

               }
            }
        });

        // Touching the no-result area or the list hides the keyboard. Returning false lets the
        // touch still reach the view, so scrolling and row clicks keep working.
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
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
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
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
        switch (v.getId()) {
            // Back closes the screen without setting a result.
            case R.id.title_back:
                finish();
                break;
            // Confirm posts MSG_CONTACTS_SEARCHOVER with result 8, unlike the result 7 of a single
            // toggle. Nothing is saved here because each toggle already saved the lists.
            case R.id.quedingren1:
            case R.id.btn_confirm:
                MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_SEARCHOVER");
                MsgEvent.post(msgEvent);
                setResult(8);
                finish();
                break;
        }
    }

    /**
     * A non-empty query goes to the presenter together with groupnumber, a fixed code and
     * txlrelease, and the answer arrives in GetList. An empty query hides the result and no-result
     * panels and shows the quick area.
     */
    private void search(){
        Log.d("测试到了吗121", seek);
        if (!seek.equals("")) {
            persenter.searchPerson(seek, groupnumber, "cp2017002", txlrelease);
        }else {
            people.setVisibility(View.GONE);
            fastmoot.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
        }
    }





    /**
     * Binds each search hit to a row showing the name, the department path with the duty, a gender
     * icon and a checkbox that follows choiceObject. The checkbox changes the activity's own
     * choice and objects lists, the same ones the row click uses.
     */
    class SearchChoiceAdapter extends BaseAdapter {
        private List<Object> mList;
        private Context mContext;
        private String groupnumber;
        private List<Integer> choiceObject = new ArrayList<Integer>();

        public SearchChoiceAdapter(List<Object> list, Context context, String groupnumber,List<Integer> choiceObject) {
            this.mContext = context;
            this.mList = list;
            this.groupnumber = groupnumber;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            // A row view is inflated only when none can be recycled. The holder stored in the tag
            // saves the findViewById lookups on reuse.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);
            }else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            Person person = (Person) mList.get(position);

            mViewHoder.seek_name.setText(person.getName());
            // The duty is appended only when it is present and is not one of the two "no
            // duty/position" placeholder strings. For example, path "Sales" with duty "Manager"
            // shows "Sales-Manager", while a placeholder duty shows just "Sales".
            if (person.getDuties()!= null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位")){
                mViewHoder.content.setText(person.getDepartmentPath()+"-"+person.getDuties());
            }else {
                mViewHoder.content.setText(person.getDepartmentPath());
            }
            // Only the exact value "女" picks the woman icon; any other value, including empty,
            // picks the man icon.
            if(person.getGender().equals("女")){
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            }else {
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            mViewHoder.person_choice.setVisibility(View.VISIBLE);

			// 0: not chosen, 1: chosen, 2: not selectable
			if (choiceObject.get(position) == 0){
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(false);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);

            }else if (choiceObject.get(position) == 1) {
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(true);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else if(choiceObject.get(position) == 2) {

                // A disabled checkbox delivers no clicks, so the listener below never runs for
                // rows in state 2.
                mViewHoder.person_choice.setChecked(false);
                mViewHoder.person_choice.setEnabled(false);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }


            // A new listener is set on every bind, so a recycled row's checkbox always acts on its
            // current position.
            mViewHoder.person_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) v;
                        // isChecked() already reflects the tap. Unchecked means the person was
                        // just deselected and is removed by user id; checked means the person was
                        // just selected and is added.
                        if (!itemcb.isChecked()) {
                            for (Object obj:choice){
                                if (obj.getClass().getName().contains("Person")){
                                    Person p1 = (Person) obj;
                                    Person p2 = (Person) mList.get(position);
                                    if (p1.getUserId().equals(p2.getUserId())){
                                        choice.remove(obj);
                                        objects.remove(p1.getUserId());
                                        break;
                                    }
                                }
                            }

                        } else {
                            Person p = (Person) mList.get(position);
                            choice.add(mList.get(position));
                            objects.add(p.getUserId());
                        }
                        // As with a row click, the lists are saved, MSG_CONTACTS_SEARCH is posted,
                        // result 7 is set and the screen closes after a single toggle.
                        ImHelper.getInstance().saveChoice(choice, SearchChoiceActivity.this, "choice");
                        ImHelper.getInstance().saveObjects(objects, SearchChoiceActivity.this, "choice");
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_SEARCH");
                        MsgEvent.post(msgEvent);
                        setResult(7);
                        finish();
                    }
                }
            });

            return convertView;
        }

        class ViewHoder {
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }


    /**
     * Has no body, so this callback changes nothing on screen; results reach the screen only
     * through GetList.
     */
    @Override
    public void Sussess() {

    }

    /**
     * Has no body, so an error leaves the current panels as they are.
     */
    @Override
    public void errorDialog(String errorString, int errorCode) {

    }

    /**
     * Each hit starts at status 0. It becomes 1 if its user id is in choice, then 2 if it is in
     * unchoice or equals username. Later checks win, so a person who is both chosen and in
     * unchoice ends up with status 2.
     */
    @Override
    public void GetList(List<Object> objectList, String type) {
        Log.d("测试到了吗", objectList.size() + "//3");
        // Both lists are cleared first, so an empty result leaves no old rows for the click
        // handler to index.
        mlist.clear();
        choiceObject.clear();
        if (objectList.size() > 0) {
            // mlist now refers to the same list object handed to the adapter, so row clicks and
            // the drawn rows share indexes with choiceObject.
            mlist = objectList;


            for (Object o:mlist){
                int object = 0;
                for (Object c:choice){
                    // Hits that are not Person objects keep status 0.
                    if (!o.getClass().getName().contains("Person")){
                        continue;
                    }else {
                        if (!c.getClass().getName().contains("Person")) {
                            continue;
                        }else {
                            Person p1 = (Person) o;
                            Person p2 = (Person) c;
                            if (p1.getUserId().equals(p2.getUserId())) {
                                object = 1;
                                break;
                            }
                        }
                        }

                }
                for (Object u:unchoice){
                    if (!o.getClass().getName().contains("Person")){
                        continue;
                    }else {
                        if (!u.getClass().getName().contains("Person")) {
                            continue;
                        }else {
                            Person p1 = (Person) o;
                            Person p2 = (Person) u;
                            if (p1.getUserId().equals(p2.getUserId())) {
                                object = 2;
                                break;
                             }
                            }
                    }
                }
				                // The logged-in account always ends at 2, whatever the choice and
				                // unchoice lists say.
				                if (o.getClass().getName().contains("Person")){
                                    Person p1 = (Person) o;
                                    if (p1.getUserId().equals(username)){
                                        object = 2;
                                    }
                                }
                choiceObject.add(object);
            }




            // A new adapter is built for every result and shares the choiceObject list with the
            // activity.
            searchChoiceAdapter = new SearchChoiceAdapter(objectList, this, groupnumber,choiceObject);
            linkmanlist.setAdapter(searchChoiceAdapter);
            people.setVisibility(View.VISIBLE);
            nosearch.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);

        } else {
            // With no hits, the no-result panel replaces both the list and main_layout.
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.VISIBLE);
            main_layout.setVisibility(View.GONE);
        }
    }



    @Override
    public void setPresenter(SearchInfoContact.Presenter presenter) {
        // Replaces the presenter that search() and the row click use.
        persenter = presenter;
    }

    @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only two exact request and result pairs do anything. 101 with 1101 closes this screen,
        // and 1000 with 4545 repeats the search with the current seek. Any other pair is ignored.
        if (requestCode == 101 && resultCode == 1101) {
            finish();
        }

        if (requestCode == 1000 && resultCode == 4545) {
           search();
        }

    }
}
