/*
 * Searches, by phone number, name or pyshortname, among a fixed set of people stored in the local
 * DBFlow database, and lets the user toggle each one in a shared selection of usernames, returning
 * that selection to the caller with result code 7788. Each text change starts a LoadDataTask whose
 * background query returns every match; onPostExecute then hands the matches out in pages of about
 * a dozen, and stopping a scroll at the end of the list queues the next page. The confirm button
 * can return the selection without remote work, delete the selected UserGroupMember objects on
 * LeanCloud, or first delete the whole UserGroup and then its members. Each remote deletion is
 * mirrored in the local tables before a result is set and the screen finishes. Two Handlers close
 * the loading dialog and, a second after a failure, the failure dialog.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.SoftHideKeyBoardUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.MyEditView;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects the extras groupid, ischeckremove (a serializable list of usernames) and issendortribe,
 * and reads two lists through ImHelper notifications keyed usernameentity and ischeckgroup.
 */
public class SeekRemoveActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout main_layout, nosearch, people, isqx, fastmoot, quedingren1;

    private ListView linkmanlist;
    private TextView title_back, title_self_title;

    private MyEditView seekcontent;

    private Button btn_confirm;

    /**
     * Created on the first non-empty batch and bound to list by reference, so later batches only
     * need a notify.
     */
    private SearchContactsAdapter searchContactsAdapter;

    /**
     * Keyword for the next LoadDataTask; an empty value makes the task skip the query and return
     * no rows.
     */
    private String seek = "";

    /**
     * Every match from the most recent finished query, not just the rows shown; the scroll
     * listener compares against its size to decide whether more pages remain.
     */
    private List<PersonEntity> personEntityList = new ArrayList<>();

    /**
     * Usernames currently selected for removal; the same list object is handed to the adapter,
     * changed in place by row taps, and used both as the returned selection and as the filter for
     * remote and local deletes.
     */
    private List<String> checkusername = new ArrayList<>();

    private Boolean ischeck = false;
    /**
     * Parent id that marks a top-level group; getGroup and getParentpath stop climbing when they
     * reach it.
     */
    private String Old_ROOT_PARENT_ID = "-1";
    /**
     * Rows already handed to the adapter; each batch is appended, and a text change clears it.
     */
    private List<PersonEntity> list = new ArrayList<>();

    /**
     * People read from the ischeckgroup notification; only their usernames, copied into check, are
     * searchable.
     */
    private List<PersonEntity> checkpeople = new ArrayList<>();
    /**
     * minvalue and maxvalue bound the next slice of personEntityList, starting at 0 and 12;
     * peopleint is 0 until a small result of 12 rows or fewer has been shown whole, then 1.
     */
    private int maxvalue = 12, minvalue = 0, peopleint = 0;
    // Raised on each change of text so that rows from an earlier search are not shown.
    private int searchGeneration = 0;


    /**
     * Read from and, after a removal, written back to the usernameentity notification; when it is
     * empty, confirming on a stored group takes the path that deletes the whole group.
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();

    /**
     * Only chooses which of the two titles inview shows.
     */
    private boolean issendortribe = false;
    /**
     * Usernames of checkpeople, used as an IN filter so the search never returns anyone outside
     * that set.
     */
    private List<String> check = new ArrayList<>();
    /**
     * Account name from shared preferences, matched against ownerId when finding member objects to
     * delete.
     */
    private String username = "";
    /**
     * Group id from the groupid extra; when it is empty, confirming only returns the selection and
     * deletes nothing.
     */
    private String mGroupId = "";
    /**
     * Result code for the confirm paths: 7 by default, 4545 once the group itself has been
     * deleted, or when there is no group id and usernameentity is empty.
     */
    private int backnumber = 7;
    /**
     * Organisation id from the mechainsmid preference, used to scope the local searches and the
     * remote member query.
     */
    private String groupnumber;
    private View title_self_state;
    /**
     * Loading dialog shown during remote deletes and closed through mHandler on both success and
     * failure.
     */
    private LoadingDialog dialog_WaitATribe;
    /**
     * Failure dialog, closed about a second after it appears through RunnableOne and
     * mHandler_Susscess.
     */
    private AlerDialogTxl showsussess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS is available from API 19, so older versions get a separate
            // layout instead.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_seekremove);
        } else {
            setContentView(R.layout.activity_seekremovelow);
        }
        checkpeople.clear();
        checkusername.clear();
        check.clear();
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        mGroupId = getIntent().getExtras().getString("groupid", "");
        currentUsernameEntity = ImHelper.getInstance().getnotification(SeekRemoveActivity.this, "usernameentity");
        checkpeople = ImHelper.getInstance().getnotification(SeekRemoveActivity.this, "ischeckgroup");
        // checkpeople and currentUsernameEntity come from ImHelper by key, while checkusername
        // comes from the intent extra; later selection changes edit this list in place.
        checkusername = (List<String>) getIntent().getSerializableExtra("ischeckremove");
        issendortribe = getIntent().getBooleanExtra("issendortribe", false);
        // Copies the usernames so the background query can filter with IN.
        for (int i = 0; i < checkpeople.size(); i++) {
            check.add(checkpeople.get(i).getUsername());
        }
        // inview reads checkusername and issendortribe, so it has to run after they are set above.
        inview();
        SoftHideKeyBoardUtil.assistActivity(SeekRemoveActivity.this);//设置软键盘不遮挡输入框

    }

    /**
     * Binds views and installs listeners: typing starts searches, an idle scroll at the end of the
     * list loads the next page, and touching the list or the empty-result view hides the keyboard.
     */
    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        dialog_WaitATribe = new LoadingDialog(SeekRemoveActivity.this, "移出成员");
        fastmoot = (RelativeLayout) findViewById(R.id.fastmoot);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("取消");
        if (issendortribe) {
            title_self_title.setText("移出成员");
        } else {
            title_self_title.setText("移出接收人");
        }

        title_back.setOnClickListener(this);
        nosearch = (RelativeLayout) findViewById(R.id.nosearch);
        isqx = (RelativeLayout) findViewById(R.id.isqx);
        isqx.setVisibility(View.GONE);
        people = (RelativeLayout) findViewById(R.id.people);
        linkmanlist = (ListView) findViewById(R.id.linkmanlist);
        seekcontent = (MyEditView) findViewById(R.id.seekcontent);

        ImHelper.getInstance().setTitleMoudle(title_self_state, SeekRemoveActivity.this);

        // A selection carried in from the caller shows the confirm bar at once with its count, for
        // example 移出(3) for three usernames.
        if (checkusername.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setText("移出(" + checkusername.size() + ")");

        }
        seekcontent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                }
                // Returning false lets every key, Enter included, go on to the edit view's normal
                // handling.
                return false;
            }
        });
        seekcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Raised before the new task is created, so that task captures the new value while
                // any task started for older text finds a mismatch.
                searchGeneration++;
                // The adapter shares this list, so clearing it and notifying empties the screen
                // before the new results arrive.
                list.clear();
                if (searchContactsAdapter != null) {
                    searchContactsAdapter.notifyDataSetChanged();
                }
                personEntityList.clear();
                // Paging bounds go back to 0 and 12 so the search for the new text starts at its
                // first page.
                maxvalue = 12;
                minvalue = 0;
                peopleint = 0;

                // With empty text the keyword is empty and the task returns no rows, so
                // BinderListDatad shows the fastmoot view again.
                if (editable.toString().length() == 0) {
                    seek = "";
                    peopleint = 0;
                    fastmoot.setVisibility(View.VISIBLE);
                    new LoadDataTask().execute();
                }

                //含通配符或空格时使用不会匹配的关键字
                if (editable.toString().trim().contains("%") || editable.toString().trim().contains("_") || editable.toString().contains(" ")) {
                    // LIKE treats % and _ as wildcards; the space test uses the untrimmed text, so
                    // a leading or trailing space also lands here.
                    peopleint = 0;
                    seek = "|xa8(";
                    new LoadDataTask().execute();
                } else {
                    // The trimmed text becomes the keyword, matched anywhere inside phone number,
                    // name or pyshortname.
                    seek = editable.toString().trim();
                    new LoadDataTask().execute();
                    Log.d("diwdjoiwdjpiwdw", "789");
                }
            }
        });

        linkmanlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    //表示已经停止
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int position = linkmanlist.getLastVisiblePosition();
                        Log.d("dwnwjdpwpdipwodw", "" + personEntityList.size() + "cccccccccccccccccc" + linkmanlist.getLastVisiblePosition() + "/" + position);
                        // Loads more only when the last visible row is the last row shown and
                        // still lies inside personEntityList; with 30 matches and 12 shown,
                        // stopping at row 11 starts a task for the next slice.
                        if (position == list.size() - 1 && position <= personEntityList.size() - 1) {
                            Log.d("dwnwjdpwpdipwodw", "aaaaaaaaaaaaaaaa");
                            new LoadDataTask().execute();
                        }

                        break;
                    //表示开始滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    //表示用户在手指离开屏幕后，列表任然在滑动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        nosearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any press, lift or move hides the keyboard; returning false leaves the touch to
                // the view's own handling, so taps and scrolling still work.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://一按下
                    case MotionEvent.ACTION_UP://一抬起
                    case MotionEvent.ACTION_MOVE://一移动
                        //根据上下文获取输入法管理器
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        //强制隐藏键盘
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });

        // Left empty because selection is handled by click listeners the adapter sets on each row.
        linkmanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        linkmanlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same keyboard hiding as for nosearch, applied to the result list.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://一按下
                    case MotionEvent.ACTION_UP://一抬起
                    case MotionEvent.ACTION_MOVE://一移动
                        //根据上下文获取输入法管理器
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        //强制隐藏键盘
                        imm.hideSoftInputFromWindow(seekcontent.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Deletes the UserGroup object for mGroupId on LeanCloud, then the local TribeEntity row, then
     * the members through RemoveTribe. On failure it closes the loading dialog, shows the failure
     * dialog and starts RunnableOne to close it after about a second.
     */
    private void RemoveGroup() {
        // createWithoutData builds a reference from class name and object id alone, which is
        // enough for a delete without fetching the object first.
        AVObject todotribe = AVObject.createWithoutData("UserGroup", mGroupId);
        todotribe.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // Set before RemoveTribe so the result that method returns tells the caller
                    // the group itself was removed.
                    backnumber = 4545;
                    Log.d("Asaad", "121121///" + mGroupId);
                    SQLite.delete().from(TribeEntity.class).where(TribeEntity_Table.groupId.eq(mGroupId)).query();
                    RemoveTribe();
                } else {
                    mHandler.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(SeekRemoveActivity.this).builder().setMsg("移出成员失败");
                    showsussess.show();
                    Thread mThread1 = new Thread(new RunnableOne());
                    mThread1.start();
                }
            }
        });
    }

    /**
     * Finds UserGroupMember objects owned by the current account, in this group and organisation,
     * whose username is in the selection, and deletes them in one batch. Only after the remote
     * delete succeeds are matching MemberEntity rows removed locally, the usernameentity
     * notification written, and the removed usernames returned under usernameremove.
     */
    private void RemoveTribe() {
        AVQuery<AVObject> query = new AVQuery<>("UserGroupMember");
        query.whereEqualTo("ownerId", username);
        query.whereContainedIn("username", checkusername);
        query.whereEqualTo("groupId", mGroupId);
        query.whereEqualTo("orgId", groupnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    AVObject.deleteAllInBackground(list, new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                //成员已移出，删除本地记录
                                mHandler.sendEmptyMessage(1);
                                SQLite.delete().from(MemberEntity.class).where(MemberEntity_Table.username.in(checkusername)).and(MemberEntity_Table.groupId.eq(mGroupId)).query();
                                Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                                //用Bundle携带数据
                                Bundle bundle = new Bundle();
                                ImHelper.getInstance().sendnotification(currentUsernameEntity, SeekRemoveActivity.this, "usernameentity");
                                bundle.putSerializable("usernameremove", (Serializable) checkusername);
                                intent.putExtras(bundle);
                                // backnumber is still 7 here unless RemoveGroup ran first and set
                                // it to 4545.
                                setResult(backnumber, intent);
                                finish();

                            } else {
                                Log.d("Asaad", "1212121///" + e.getMessage());
                                mHandler.sendEmptyMessage(1);
                                showsussess = new AlerDialogTxl(SeekRemoveActivity.this).builder().setMsg("移出成员失败");
                                showsussess.show();
                                new Thread(new RunnableOne()).start();
                            }
                        }
                    });
                } else {
                    Log.d("sdadsadas", "2");
                    mHandler.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(SeekRemoveActivity.this).builder().setMsg("移出成员失败");
                    showsussess.show();
                    Thread mThread1 = new Thread(new RunnableOne());
                    mThread1.start();
                }

            }
        });
    }

    /**
     * Handles the confirm button and the back text; every removal waits for a positive answer in a
     * confirmation dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:

                // Without a group id nothing is deleted remotely; the dialog only returns the
                // selection, with code 7 when usernameentity has entries and 4545 when it is
                // empty.
                if (mGroupId.equals("")) {
                    if (currentUsernameEntity.size() > 0) {
                        backnumber = 7;
                    } else {
                        backnumber = 4545;
                    }
                    new AlertDialog(SeekRemoveActivity.this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                            //用Bundle携带数据
                            Bundle bundle = new Bundle();
                            ImHelper.getInstance().sendnotification(currentUsernameEntity, SeekRemoveActivity.this, "usernameentity");
                            bundle.putSerializable("usernameremove", (Serializable) checkusername);
                            intent.putExtras(bundle);
                            setResult(backnumber, intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                } else {
                    // With entries left in usernameentity only the selected members are deleted;
                    // when it is empty the warning says the group will be dissolved, and
                    // RemoveGroup deletes the group before its members.
                    if (currentUsernameEntity.size() > 0) {
                        new AlertDialog(SeekRemoveActivity.this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An outside touch cannot dismiss the loading dialog, so it stays
                                // up until mHandler closes it on success or failure.
                                dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                dialog_WaitATribe.show();
                                dialog_WaitATribe.setColor();
                                RemoveTribe();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        new AlertDialog(SeekRemoveActivity.this).builder().setMsg("全部移出后，该群组将解散，是否确定移出？").setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_WaitATribe.setCanceledOnTouchOutside(false);
                                dialog_WaitATribe.show();
                                dialog_WaitATribe.setColor();
                                RemoveGroup();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                    }
                }

                break;
            case R.id.title_back:
                // Back finishes without setting a result.
                finish();
                break;
        }

    }

    /**
     * Appends a batch to list and shows it; when list stays empty it shows fastmoot for an empty
     * keyword and nosearch for a keyword with no matches. Since list only grows until the next
     * text change, an empty batch after earlier pages leaves the rows already shown in place.
     */
    private void BinderListDatad(List<PersonEntity> mList) {
        list.addAll(mList);
        if (list.size() > 0) {
            Log.d("diwdjoiwdjpiwdw123", "12");
            nosearch.setVisibility(View.GONE);
            if (searchContactsAdapter == null) {
                // The adapter keeps references to list and checkusername, so appended rows and
                // selection changes reach it without copying.
                searchContactsAdapter = new SearchContactsAdapter(list, SeekRemoveActivity.this, groupnumber, checkusername);
                linkmanlist.setAdapter(searchContactsAdapter);
            } else {
                if (peopleint < 2) {
                    linkmanlist.setVisibility(View.GONE);
                    searchContactsAdapter.notifyDataSetChanged();
                    linkmanlist.setVisibility(View.VISIBLE);
                }

            }
            nosearch.setVisibility(View.GONE);
            fastmoot.setVisibility(View.GONE);
            main_layout.setVisibility(View.VISIBLE);
            people.setVisibility(View.VISIBLE);
        } else {
            Log.d("diwdjoiwdjpiwdw123", "13" + seek);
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

    /**
     * One search or page load: the keyword and generation are captured when the task is created,
     * the query runs off the main thread, and the slicing into pages happens in onPostExecute.
     */
    class LoadDataTask extends AsyncTask<Void, Void, List<PersonEntity>> {
        /**
         * Field initializers run when the task is constructed on the main thread, so a later text
         * change cannot alter these two values.
         */
        private final int generation = searchGeneration;
        private final String taskSeek = seek;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<PersonEntity> doInBackground(Void... params) {
            List<PersonEntity> found = new ArrayList<PersonEntity>();
            // An empty keyword skips the query and returns an empty list.
            if (!taskSeek.equals("")) {
                // Selects only name, username and sex, distinct, for people in the organisation
                // and in check whose phone number, name or pyshortname contains the keyword,
                // ordered by sort ascending; the whole match set is fetched on every page load.
                found = SQLite.select(PersonEntity_Table.name, PersonEntity_Table.username, PersonEntity_Table.sex).distinct().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.in(check)).and(ConditionGroup.clause().or(PersonEntity_Table.phonenumber.like("%" + taskSeek + "%")).or(PersonEntity_Table.name.like("%" + taskSeek + "%")).or(PersonEntity_Table.pyshortname.like("%" + taskSeek + "%"))).orderBy(PersonEntity_Table.sort, true).queryList();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<PersonEntity> personEntities) {
            // Paging state is read and moved only here, on the main thread.
            if (generation != searchGeneration) {
                return;
            }
            List<PersonEntity> clist = new ArrayList<PersonEntity>();
            clist.clear();
            if (!taskSeek.equals("")) {
                // The fresh full result replaces the previous one, while the slice bounds carry
                // over from earlier pages of the same text.
                personEntityList = personEntities;
                Log.d("dwnwjdpwpdipwodw", "/" + minvalue + "/" + maxvalue);
                if (personEntityList.size() > 0) {
                    // More than 12 rows are left from minvalue, so minvalue to maxvalue is handed
                    // out. With 30 matches the first call gives rows 0 to 11 and moves the bounds
                    // to 12 and 25; the next gives rows 12 to 24 and leaves maxvalue at 25, since
                    // only 5 rows remain beyond it.
                    if (personEntityList.size() - minvalue > 12) {

                        clist = personEntityList.subList(minvalue, maxvalue);
                        minvalue = maxvalue;
                        if (personEntityList.size() - maxvalue > 12) {
                            maxvalue = maxvalue + 13;
                        }

                        Log.d("dwnwjdpwpdipwodw", "a");
                    } else {
                        // At most 12 rows are left; rows past maxvalue that have not been shown
                        // yet are handed out once. With 30 matches this gives rows 25 to 29 and
                        // sets maxvalue to 30, after which later calls produce an empty batch;
                        // with 13 matches it gives row 12 after the first page.
                        if (list.size() < personEntityList.size() && maxvalue < personEntityList.size() && peopleint < 1) {
                            Log.d("dwnwjdpwpdipwodw", "b");
                            clist = personEntityList.subList(maxvalue, personEntityList.size());
                            maxvalue = personEntityList.size();
                        } else {
                            // A result of 12 rows or fewer is returned whole once, and peopleint
                            // records that it was.
                            if (personEntityList.size() <= 12 && peopleint < 1) {
                                Log.d("dwnwjdpwpdipwodw", "c");
                                clist = personEntityList;
                                peopleint++;
                            }
                        }
                    }
                }
            }
            // An empty clist still goes through BinderListDatad, which then picks between the
            // fastmoot and nosearch views if nothing has been shown yet.
            BinderListDatad(clist);
        }
    }

    /**
     * Lists the found people with a gender icon, their name, their group paths and a check box
     * reflecting checkusername; any tap changes the selection and closes the screen.
     */
    public class SearchContactsAdapter extends BaseAdapter {
        private List<PersonEntity> mList;
        private Context mContext;
        private String groupnumber;
        private List<String> checkusername;

        public SearchContactsAdapter(List<PersonEntity> list, Context context, String groupnumber, List<String> checkusername) {
            this.mContext = context;
            this.mList = list;
            this.groupnumber = groupnumber;
            this.checkusername = checkusername;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHoder mViewHoder;
            // Inflates the row once and caches its views in a ViewHoder tag, so a recycled row
            // only rebinds.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.seekcontacts, null);
                mViewHoder.seek_head = (ImageView) convertView.findViewById(R.id.seek_head);
                mViewHoder.seek_name = (TextView) convertView.findViewById(R.id.seek_name);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = (RelativeLayout) convertView.findViewById(R.id.itemforcustom);
                mViewHoder.person_choice = (CheckBox) convertView.findViewById(R.id.person_choice);
                convertView.setTag(mViewHoder);

            } else {
                mViewHoder = (ViewHoder) convertView.getTag();

            }
            // The female literal picks the woman icon; any other value, empty included, picks the
            // man icon.
            if (mList.get(position).getSex().trim().equals("女")) {
                Log.d("CWSASADSA", "2");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            } else {
                Log.d("CWSASADSA", "3");
                mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
                mViewHoder.seek_name.setText(mList.get(position).getName());
            }

            // The search selected only name, username and sex, so the full person rows are read
            // again here for their group ids and posts; one username can have several rows, one
            // per group.
            List<PersonEntity> group = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.eq(mList.get(position).getUsername())).orderBy(PersonEntity_Table.sort, true).queryList();
            mViewHoder.content.setText(getGroup(group));

            // Reset first because a recycled row may still carry the previous row's check state.
            mViewHoder.person_choice.setChecked(false);
            for (int j = 0; j < checkusername.size(); j++) {
                if (mList.get(position).getUsername().equals(checkusername.get(j))) {
                    mViewHoder.person_choice.setChecked(true);
                }
            }

            // The background drawable follows the check state, so a checked row shows the checked
            // image.
            if (mViewHoder.person_choice.isChecked()) {

                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else {

                mViewHoder.person_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            }
            // Tapping the row toggles using the state before the tap: checked means remove,
            // unchecked means add. The updated list goes back with result 7788 under ischeckremove
            // and the screen closes.
            mViewHoder.itemforcustom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewHoder.person_choice.isChecked()) {


                        checkusername.remove(mList.get(position).getUsername());
                    } else {

                        checkusername.add(mList.get(position).getUsername());

                    }
                    Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                    //用Bundle携带数据
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ischeckremove", (Serializable) checkusername);
                    intent.putExtras(bundle);
                    setResult(7788, intent);
                    finish();
                }
            });
            mViewHoder.person_choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox flips its own state before calling its click listener, so checked
                    // here means this tap just selected the person, and the username is added.
                    if (mViewHoder.person_choice.isChecked()) {
                        checkusername.add(mList.get(position).getUsername());

                    } else {
                        checkusername.remove(mList.get(position).getUsername());

                    }
                    Intent intent = new Intent(SeekRemoveActivity.this, GroupRemoveActivity.class);
                    //用Bundle携带数据
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ischeckremove", (Serializable) checkusername);
                    intent.putExtras(bundle);
                    setResult(7788, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Builds one comma-separated entry per person row from the parent path, group name and
         * post, joined by slashes. For a person in Sales, whose parent East is top level, with
         * post Manager, the entry is East/Sales/Manager; a post that is null, empty or 无职位 is left
         * off.
         */
        public String getGroup(List<PersonEntity> g) {
            String bb = "";
            for (int z = 0; z < g.size(); z++) {
                if (z > 0) {
                    bb += ",";
                }
                GroupEntity mGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(g.get(z).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                // A row whose group is not found locally adds no path text.
                if (mGroupEntity != null) {
                    String parent_id = mGroupEntity.getParentid();
                    // A top-level group contributes just its own name, with no parent path in
                    // front.
                    if (!parent_id.equals(Old_ROOT_PARENT_ID)) {
                        String pathDetail = getParentpath(parent_id);
                        if (g.get(z).getPosts() == null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")) {
                            bb += pathDetail + "/" + mGroupEntity.getName();
                        } else {
                            bb += pathDetail + "/" + mGroupEntity.getName() + "/" + g.get(z).getPosts();
                        }
                    } else {
                        if (g.get(z).getPosts() == null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")) {
                            bb += mGroupEntity.getName();

                        } else {
                            bb += mGroupEntity.getName() + "/" + g.get(z).getPosts();
                        }

                    }
                }
            }
            return bb;
        }

        /**
         * Climbs from the given group through parent ids until it reaches a group whose parent is
         * the root marker, returning names from top to bottom joined by slashes. For East under
         * the top-level Head the result is Head/East; an id not found locally yields an empty
         * string and ends the climb.
         */
        public String getParentpath(String parentgroupid) {
            String path = "", beforpath = "";
            GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if (mParentGroupEntity != null) {

                if (!mParentGroupEntity.getParentid().equals(Old_ROOT_PARENT_ID)) {
                    beforpath = getParentpath(mParentGroupEntity.getParentid());
                }
            }
            if (mParentGroupEntity != null && !beforpath.equals("")) {
                path = beforpath + "/" + mParentGroupEntity.getName();
            } else if (mParentGroupEntity != null) {
                path = mParentGroupEntity.getName();
            }
            return path;
        }

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ViewHoder {
            TextView content;
            ImageView seek_head;
            RelativeLayout itemforcustom;
            TextView seek_name;
            CheckBox person_choice;
        }
    }

    /**
     * Closes the failure dialog if it is still showing, whatever the message; it is created while
     * the activity is constructed on the main thread, so its work runs there.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };

    /**
     * Delays closing the failure dialog by about a second without blocking the main thread, since
     * it runs on its own thread.
     */
    class RunnableOne implements Runnable {

        @Override
        public void run() {
            Thread mThread;
            try {
                mThread = new Thread();
                // Thread.sleep is static, so this pauses the thread running this Runnable, not the
                // new Thread object.
                mThread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the loading dialog if it is showing, whatever the message; both the success and the
     * failure paths of the remote deletes send to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null) {
                if (dialog_WaitATribe.isShowing()) {
                    dialog_WaitATribe.dismiss();
                }
            }
        }
    };
}
