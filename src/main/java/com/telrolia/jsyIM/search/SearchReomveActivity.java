/*
 * Searches a member list kept through ImHelper under the key "unchoice" and lets the user mark or
 * unmark matches for removal, storing that selection under "removechoice". Each edit of the search
 * box filters the Person entries by substring on four fields and rebuilds the list adapter with a
 * parallel array of checked flags. Toggling an item saves the selection and closes the screen with
 * result 7788. Confirming strips the marked entries from the member list. It then either saves
 * that list and returns result 7, or, when a group id was passed in, hands the remainder to the
 * presenter, which reports back through sussessSend and errorSend while two Handlers close the
 * loading and failure dialogs.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoContact;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoPresenter;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.MyEditView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchReomveActivity extends BaseActivity implements OnClickListener, TribeRemoveInfoContact.View {

    private RelativeLayout quedingren1;
    private Button btn_confirm;
    private RelativeLayout seekbackrela;
    private RelativeLayout moveview;
    private RelativeLayout nosearch;
    private RelativeLayout main_layout;
    private RelativeLayout people;
    private ImageView linecent;
    private ListView linkmanlist;
    private MyEditView seekcontent;
    private TextView seekqx;
    private SearchChoiceAdapter searchChoiceAdapter;
    /**
     * Current query fed to search(); the empty string means no search and hides both the result
     * panel and the empty-result panel.
     */
    private String upseek = "";
    /**
     * Objects loaded from the "unchoice" key in onCreate; the confirm handler matches Person,
     * Department and Group entries in it by id, so it can hold all three kinds.
     */
    private List<Object> unchoice = new ArrayList<Object>();
    private List<Person> persons = new ArrayList<Person>();    //将unchoice里面的department去除
    /**
     * Id strings stored under the same key as unchoice; the confirm handler drops an id here
     * whenever it drops the matching object from unchoice, and both lists are saved together.
     */
    private List<String> unobjects = new ArrayList<String>();

    private List<Object> seekpersons = new ArrayList<Object>();//模糊查询后的结果
    private String groupnumber;
    /**
     * One flag per entry of seekpersons, in the same order: 1 when that person's userId is in
     * removeObject, else 0. The adapter reads it by row position.
     */
    private List<Integer> choiceObject = new ArrayList<Integer>();

    /**
     * Loaded from and saved back to the "removechoice" key; getCheck adds or drops objects here,
     * and a non-empty list makes the confirm bar visible.
     */
    private List<Object> remove = new ArrayList<Object>();//存放选中用来删除的对象集合
    private List<String> removeObject = new ArrayList<String>();//选中的用来删除的对象的userId

    //等待界面
    private LoadingDialog dialog_WaitATribe;
    /**
     * Read from the "groupid" extra and left empty when no extras arrive, in which case the
     * confirm handler saves locally instead of calling the presenter.
     */
    private String mGroupId = "";        //传递过来的groupId
    private TribeRemoveInfoContact.Presenter presenter;//群移除成员的Presenter
    private AlerDialogTxl showsussess; //移出成员失败
    /**
     * Any message, whatever its what value, dismisses the loading dialog if it is showing; the
     * Handler is bound to the Looper of the thread that builds the activity, so the dismiss runs
     * there.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }

        ;
    };

    /**
     * Posted to by RunnableOne; closes the failure dialog if setIsShow reports true.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow() == true) {
                showsussess.setDismiss();
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag is requested only on API level 19 and above, where the flag
        // exists.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_searchremove);
        // Both lists under "unchoice" and both under "removechoice" are loaded before the views
        // are built, because initialize reads unchoice and remove.
        unchoice = ImHelper.getInstance().getChoice(this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(this, "unchoice");
        remove = ImHelper.getInstance().getChoice(this, "removechoice");
        removeObject = ImHelper.getInstance().getObjects(this, "removechoice");
        groupnumber = SharePreferenceUtil.getInstance(SearchReomveActivity.this).getString("mechainsmid", "");
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getExtras().getString("groupid", "");
        }
        // inview must run before initialize, which sets the visibility of quedingren1 found in
        // inview.
        inview();
        initialize();
        presenter = new TribeRemoveInfoPresenter(this);
        SoftHideKeyBoardUtil.assistActivity(this);
        ApiLogHelper.submitApiLog("搜索", "群成员搜索");
    }

    /**
     * Rebuilds persons from the Person entries of unchoice, dropping every other kind, so search
     * matches people only; the confirm bar is shown when at least one object is already marked for
     * removal.
     */
    public void initialize() {
        persons.clear();
        for (Object o : unchoice) {
            if (o instanceof Person) {
                persons.add(((Person) o));
            }
        }

        if (remove.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
        }
    }

    public void inview() {
        dialog_WaitATribe = new LoadingDialog(this, "移出成员");
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        seekbackrela = (RelativeLayout) findViewById(R.id.seekbackrela);
        moveview = (RelativeLayout) findViewById(R.id.moveview);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        people = (RelativeLayout) findViewById(R.id.people);
        linecent = (ImageView) findViewById(R.id.linecent);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);
        seekqx = (TextView) findViewById(R.id.seekqx);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        seekqx.setOnClickListener(this);
        seekcontent.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int kg, KeyEvent event) {
                // Enter is detected but nothing is done, and returning false leaves the key to the
                // default handling.
                if (kg == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                return false;
            }
        });

        seekcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Each edit reruns search. Empty text clears the query. Text containing %, _ or a
            // space (the first two checked after trimming) sets upseek to a fixed string. Other
            // text is trimmed and used as is. Example: " li" contains a space, so the fixed string
            // is searched rather than "li".
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    upseek = "";
                    search();
                } else {
                    if (editable.toString().trim().contains("%") || editable.toString().trim().contains("_") || editable.toString().contains(" ")) {
                        upseek = "|xa8(";
                        search();
                    } else {
                        upseek = editable.toString().trim();
                        search();
                    }
                }
            }

        });

        // Touching the empty-result panel hides the soft keyboard; returning false lets the touch
        // continue to other handlers.
        nosearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }

        });

        linkmanlist.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row flips its selection: a person whose userId is already in
                // removeObject is unmarked, any other is marked, and getCheck then closes the
                // screen.
                if (choiceExists(removeObject, seekpersons.get(position))) {
                    getCheck(false, seekpersons.get(position));
                } else {
                    getCheck(true, seekpersons.get(position));
                }
            }
        });

    }

    /**
     * Returns true only for a choice whose class name contains "Person" and whose userId is in
     * objects; any other object gives false.
     */
    public Boolean choiceExists(List<String> objects, Object choice) {
        Person person;
        if (choice.getClass().getName().contains("Person")) {
            person = (Person) choice;
            if (objects.contains(person.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches are found by case-sensitive substring tests on first-letter pinyin, phone number,
     * name and full pinyin, and a Person is added once even if several fields match. Example:
     * persons A and B both match and removeObject holds B's userId, so choiceObject becomes [0, 1]
     * and B's row shows checked.
     */
    public void search() {
        // Cleared first so results do not accumulate across keystrokes.
        seekpersons.clear();
        if (upseek.equals("")) {
            people.setVisibility(View.GONE);
            nosearch.setVisibility(View.GONE);
        } else {
            for (Person p : persons) {
                if (p.getPinyinFirst().contains(upseek) || p.getPhoneNumber().contains(upseek) || p.getName().contains(upseek) || p.getPinyinAll().contains(upseek)) {
                    seekpersons.add(p);
                }
            }

            choiceObject.clear();
            if (seekpersons.size() > 0) {
                for (Object o : seekpersons) {
                    if (o instanceof Person) {
                        if (removeObject.contains(((Person) o).getUserId())) {
                            choiceObject.add(1);
                        } else {
                            choiceObject.add(0);
                        }
                    } else {
                        choiceObject.add(0);
                    }
                }
                // A new adapter is set for each non-empty result; it keeps references to
                // seekpersons and choiceObject rather than copies.
                searchChoiceAdapter = new SearchChoiceAdapter(seekpersons, this, groupnumber, choiceObject);
                linkmanlist.setAdapter(searchChoiceAdapter);
                people.setVisibility(View.VISIBLE);
                nosearch.setVisibility(View.GONE);
            } else {
                people.setVisibility(View.GONE);
                nosearch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.quedingren1:
            case R.id.btn_confirm:
                // The bar and the button open the same confirmation dialog; nothing changes until
                // the positive button is pressed.
                AlertDialog alertDialog = new AlertDialog(this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // For each marked object, every entry of unchoice of the same kind with an
                        // equal id is removed through the iterator, which avoids a
                        // ConcurrentModificationException, and its id is dropped from unobjects.
                        // Example: unchoice holds persons P1, P2 and P3 and remove holds P2,
                        // leaving P1 and P3.
                        for (Object o : remove) {
                            Iterator<Object> iterator = unchoice.iterator();
                            while (iterator.hasNext()) {
                                Object u = iterator.next();
                                if (u instanceof Person && o instanceof Person) {
                                    if (((Person) u).getUserId().equals(((Person) o).getUserId())) {
                                        iterator.remove();
                                        unobjects.remove(((Person) o).getUserId());
                                    }
                                } else if (u instanceof Department && o instanceof Department) {
                                    if (((Department) u).getId().equals(((Department) o).getId())) {
                                        iterator.remove();
                                        unobjects.remove(((Department) o).getId());
                                    }
                                } else if (u instanceof Group && o instanceof Group) {
                                    if (((Group) u).getObjectId().equals(((Group) o).getObjectId())) {
                                        iterator.remove();
                                        unobjects.remove(((Group) o).getObjectId());
                                    }
                                }
                            }
                        }
                        Log.d("数据来了2", unobjects.size() + "///////" + unchoice.size());

                        // Without a group id the trimmed lists are saved at once and the caller
                        // gets result 7; with one, nothing is saved here and sussessSend saves
                        // them when the server answers "200".
                        if (mGroupId.equals("")) {

                            Log.d("数据来了2", unobjects.size() + "///////" + unchoice.size());
                            ImHelper.getInstance().saveChoice(unchoice, SearchReomveActivity.this, "unchoice");
                            ImHelper.getInstance().saveObjects(unobjects, SearchReomveActivity.this, "unchoice");
                            Intent intent = new Intent();
                            setResult(7, intent);
                            finish();
                        } else {
                            // If members remain, the remaining unchoice list goes to removeTribe;
                            // if every member was marked and unchoice is empty, removeGroup is
                            // called with the group id alone. Example: marking P1, P2 and P3 above
                            // empties the list and takes the removeGroup path.
                            if (unchoice.size() > 0) {
                                Log.d("数据来了111111111111", "123");
                                presenter.removeTribe(mGroupId, unchoice);
                            } else {
                                Log.d("数据来了111111111111", "456");
                                presenter.removeGroup(mGroupId);
                            }
                        }
                    }
                }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                    }
                });
                alertDialog.show();
                break;

            // Closes the screen without saving and without setting a result code.
            case R.id.seekqx:
                finish();
                break;
        }
    }

    /**
     * Adds or removes o in remove and, for a Person, its userId in removeObject, then saves both
     * under "removechoice" and finishes with result 7788, so each toggle ends this screen.
     * List.remove(Object) drops the first element equal to o.
     */
    public void getCheck(Boolean isCheck, Object o) {
        if (isCheck) {
            remove.add(o);
            if (o instanceof Person) {
                removeObject.add(((Person) o).getUserId());
            }
        } else {
            remove.remove(o);
            if (o instanceof Person) {
                removeObject.remove(((Person) o).getUserId());
            }
        }
        ImHelper.getInstance().saveChoice(remove, SearchReomveActivity.this, "removechoice");
        ImHelper.getInstance().saveObjects(removeObject, SearchReomveActivity.this, "removechoice");
        setResult(7788);
        finish();
    }

    /**
     * Shows each search result as a row with name, avatar, department path and a checkbox whose
     * state comes from the choiceObject flag at the same position.
     */
    class SearchChoiceAdapter extends BaseAdapter {

        private Context mContext;

        private List<Object> mList;

        private String groupnumber;

        private List<Integer> choiceObject = new ArrayList<Integer>();

        public SearchChoiceAdapter(List<Object> list, Context context, String number, List<Integer> choiceObject) {
            this.mContext = context;
            this.mList = list;
            this.groupnumber = number;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int index) {
            return mList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            Person person;
            ViewHoder mViewHoder;
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);

                mViewHoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) view.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) view.findViewById(R.id.person_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            person = (Person) mList.get(i);
            mViewHoder.seek_name.setText(person.getName());
            // The woman icon is used only when gender equals "女"; any other value shows the man
            // icon.
            if (person.getGender().equals("女")) {
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
            } else {
                mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
            }
            // Duties are appended after a dash unless they are null, empty or one of the two
            // no-duty strings. Example: path "A/B" with duties "Manager" shows "A/B-Manager".
            if (person.getDuties() == null || person.getDuties().equals("") ||
                    person.getDuties().equals("无职务") || person.getDuties().equals("无职位")) {
                mViewHoder.content.setText(person.getDepartmentPath());
            } else {
                mViewHoder.content.setText(person.getDepartmentPath() + "-" + person.getDuties());
            }

            mViewHoder.person_choice.setVisibility(View.VISIBLE);

            // Flag 0 draws an unchecked box and 1 a checked one; both leave the box enabled.
            if (choiceObject.get(i) == 0) {
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(false);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(i) == 1) {
                mViewHoder.person_choice.setEnabled(true);
                mViewHoder.person_choice.setChecked(true);
                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            }

            // A CheckBox toggles itself before its click listener runs, so isChecked is the new
            // state handed to getCheck, which then finishes the activity.
            mViewHoder.person_choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) v;
                        getCheck(itemcb.isChecked(), mList.get(i));
                    }
                }
            });

            return view;
        }

        class ViewHoder {
            ImageView seek_head;
            TextView seek_name;
            TextView content;
            RelativeLayout itemforcustom;
            CheckBox person_choice;
        }
    }


    @Override
    public void showDialog() {
        // The loading dialog cannot be dismissed by touching outside it while the removal request
        // runs.
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
    }

    @Override
    public void dimissDialog() {
        // Dismissal goes through mHandler, so the dialog is closed on the handler's thread; the
        // message code 1 is not read.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 发送成功处理
     */
    @Override
    public void sussessSend(String response) {
        // On "200" the trimmed member lists are saved and the caller gets result 7; on "300" the
        // caller gets 4545 with nothing saved; any other response leaves the screen open.
        if (response.equals("200")) {
            ImHelper.getInstance().saveChoice(unchoice, SearchReomveActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(unobjects, SearchReomveActivity.this, "unchoice");
            Intent intent = new Intent();
            setResult(7, intent);
            finish();
        } else if (response.equals("300")) {
            Intent intent = new Intent();
            setResult(4545, intent);
            finish();

        }
    }

    @Override
    public void errorSend(int errorcode) {
        // Only codes 201 and 202 show the failure dialog, and a background RunnableOne closes it
        // about a second later; other codes are ignored here.
        if (errorcode == 201 || errorcode == 202) {
            showsussess = new AlerDialogTxl(this).builder().setMsg("移出成员失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }
    }

    @Override
    public void setPresenter(TribeRemoveInfoContact.Presenter presenter) {
        // Overwrites the presenter field with whatever instance is passed in.
        this.presenter = presenter;
    }

    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                // sleep is static and pauses the running background thread for 1000 ms before the
                // dismiss message is posted to mHandler_Susscess.
                thread.sleep(1000);

                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
