/*
 * Runs a screen where the user picks message recipients by choosing one local group, or tribe, at
 * a time, and returns the picked people to the caller. setData loads the current user's groups for
 * the stored org from the DBFlow tables, with each group's member count and matching person rows,
 * into index-aligned lists that the list adapter reads. Tapping a row calls checkGroup, which
 * swaps the chosen group's members in or out of mCheckBoxCheckedPeopleEntity, and confirmPerson
 * then updates the confirm controls. EventBus events and child-screen results also change that
 * selection. Confirming stores it through ImHelper under "sendnotification" and finishes with
 * result 1.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsFragment;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekContactsTribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//群链接联系人界面
public class SendGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Usernames that were already selected when a group was chosen; deselecting that group keeps
     * these people instead of removing them.
     */
    private List<String> mCheckBoxTribePeopleEntity = new ArrayList<>();
    /**
     * The current recipient selection: the list that confirmPerson counts and that is stored for
     * the caller.
     */
    private List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    /**
     * Scratch copy of the selection, so checkGroup can remove from the real list while looping
     * over the copy.
     */
    private List<PersonEntity> mCheckBoxCheckedPeopleEntity2 = new ArrayList<>();
    private ListView lv_list;
    private View title_self_state;//基本控件
    private TextView title_self_title;
    private ImageView group_add;
    private Button mbtn_confirm;
    private View loading;
    private RelativeLayout wlyc;
    private LoadingDialog dialog_Wite;
    private AlerDialogTxl showsussess;
    private GroupSendAdapter groupSendAdapter;
    private RelativeLayout quedingren1, seeklayout;
    private boolean isadd = false;//是否需要添加数据
    private List<String> usernames = new ArrayList<>();
    /**
     * Person rows for each group, at the same index as tribeEntities and number; adapter row i and
     * list position i + 1 read index i.
     */
    private List<List<PersonEntity>> mumberperson = new ArrayList<>();//各群的群人员
    /**
     * Member count per group from the member table; the adapter shows it when no person rows
     * matched.
     */
    private List<Integer> number = new ArrayList<>();
    private List<Integer> mclist = new ArrayList<>();
    /**
     * Request code for the group-detail screen opened from the header row.
     */
    private int SENDMIDDLE = 456;
    private List<PersonEntity> checktribelist = new ArrayList<>();
    private GroupSendAdapter groupSendAdapter2;
    private View headview;
    private int currentsize = 0;
    private String groupnumber = "", username = "";
    private TextView group_back, tv;//返回//正在加载
    /**
     * Index of the chosen group in tribeEntities, or -1 when none is chosen; only one group is
     * chosen at a time.
     */
    private int checkint = -1;
    /**
     * Passed on unchanged to the group-detail screen.
     */
    private int recipient = 0;//判断是发送选人界面过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach onEventMainThread only while
        // the activity exists.
        EventBus.getDefault().register(this);
        // From API 19 the status bar is made translucent and a layout made for that is used; older
        // devices get the other layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {  //如果 API level 是大于等于 19 的话，又要沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置半透明状态栏
            setContentView(R.layout.activity_adress);
        } else {
            setContentView(R.layout.activity_adresslow);
        }
        // The login account and org id read here filter every query in setData, so both must be
        // set before setData runs.
        this.username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        if (getIntent() != null) {
            // Usernames passed in by the caller; they are handed on to the search and group-detail
            // screens.
            usernames = (List<String>) getIntent().getSerializableExtra("username");
            recipient = getIntent().getIntExtra("recipientidgroup", 0);
        }
        // Views must exist before setData, because setData attaches the adapter to lv_list.
        inview();//初始化控件
        setData();//设置数据
    }

    private void inview() {
        dialog_Wite = new LoadingDialog(this, "请稍候...");//加载等待界面
        title_self_state = findViewById(R.id.title_self_state);//顶部状态栏
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);//添加头部
        // The header takes list position 0, so group rows start at position 1; the click listener
        // and checkGroup subtract 1 to get the group index.
        headview = LayoutInflater.from(this).inflate(R.layout.adresstitle, null);
        lv_list.addHeaderView(headview);
        lv_list.setAdapter(null);
        tv = (TextView) findViewById(R.id.tv);//正在加载
        tv.setText("加载数据中(0%)");
        loading = findViewById(R.id.loading);
        //判断服务是否运行
        if (ContactsFragment.isServiceExisted(this, MyIntentService.class.getName())) {
            // Shows the progress panel when ContactsFragment reports that the sync service is
            // running; progress then arrives as MSG_LOAD_CONTACTS_INFO events.
            loading.setVisibility(View.VISIBLE);
        }
        wlyc.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setText("选择接收人");
        title_self_title.getPaint().setFakeBoldText(true);

        //群添加
        group_add = (ImageView) findViewById(R.id.group_add);
        group_add.setVisibility(View.GONE);
        mbtn_confirm = (Button) findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        group_back = (TextView) findViewById(R.id.group_back);//返回
        group_back.setOnClickListener(this);
        lv_list.setOnItemClickListener(itemonclick);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);//顶部提示布局
        quedingren1.setOnClickListener(this);
        seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);//搜索
        seeklayout.setOnClickListener(this);

        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
    }

    /**
     * Groups shown in the list, newest first; index i matches mumberperson and number.
     */
    private List<TribeEntity> tribeEntities = new ArrayList<>();

    //请求数据
    private void setData() {
        // The three parallel lists are cleared together so their indexes stay aligned after the
        // reload.
        tribeEntities.clear();
        mumberperson.clear();
        number.clear();
        //查询我需要的群=群人员=（子查询）
        tribeEntities = SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber))
                .and(TribeEntity_Table.username.eq(username)).orderBy(TribeEntity_Table.createdAt, false).queryList();
        // Each group costs two queries: its member usernames, then the org's person rows for those
        // usernames.
        for (TribeEntity t : tribeEntities) {
            List<String> memberUsernames = new ArrayList<>();
            List<MemberEntity> memberEntity = SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq(t.getGroupId())).queryList();
            for (MemberEntity m : memberEntity) {
                memberUsernames.add(m.getUsername());
            }
            // DISTINCT over username, sex and name keeps one row per person, so a person who
            // appears twice yields one entry; members with no person row in this org are missing
            // here but still counted in number.
            List<PersonEntity> personEntities = SQLite.select(PersonEntity_Table.username, PersonEntity_Table.sex, PersonEntity_Table.name).distinct().from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.in(memberUsernames)).queryList();
            // For a group with 5 member rows but only 3 matching person rows, number gets 5 and
            // mumberperson gets a 3-item list.
            number.add(memberUsernames.size());
            mumberperson.add(personEntities);
        }
        // A new adapter is built only when groups exist; with none, an existing adapter is only
        // asked to redraw.
        if (tribeEntities.size() > 0) {
            groupSendAdapter = new GroupSendAdapter(tribeEntities, SendGroupActivity.this);
            lv_list.setAdapter(groupSendAdapter);
        } else if (groupSendAdapter != null) {
            groupSendAdapter.notifyDataSetChanged();
        }
    }

    //选中之后遍历数据
    public class loading extends AsyncTask<Integer, Void, Void> {
        /**
         * Background version of a row tap for very large groups: checkGroup runs off the UI
         * thread, then onPostExecute closes the wait dialog, redraws the rows and updates the
         * confirm controls.
         */
        @Override
        protected Void doInBackground(Integer... params) {
            int position = params[0];
            checkGroup(position);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mHandlerwite.sendEmptyMessage(1);
            groupSendAdapter.notifyDataSetChanged();
            confirmPerson();
        }
    }

    /**
     * Position 0 is the header and opens the group-detail screen; any other position toggles group
     * position - 1.
     */
    private AdapterView.OnItemClickListener itemonclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                Log.d("测试到了那里", "daole1");
                // A group with no person rows triggers a full reload from the database before it
                // is toggled.
                if (mumberperson.get(position - 1).size() > 0) {
                    Log.d("测试到了那里", "daole2");
                } else {
                    // 表里查询群人员对象
                    setData();
                }
                // Groups with more than 999 person rows are toggled in the background behind a
                // modal wait dialog; smaller ones are toggled on the UI thread right away.
                if (mumberperson.get(position - 1).size() > 999) {
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    new loading().execute(position);
                } else {
                    checkGroup(position);
                    groupSendAdapter.notifyDataSetChanged();
                    confirmPerson();
                }
            } else {
                // Passes the chosen group index and the caller's usernames, and stores the current
                // selection through ImHelper under "groupentiy" for the next screen to read.
                Intent intent = new Intent(SendGroupActivity.this, TribeGroupActivity.class);
                intent.putExtra("istribeoradd", false);
                intent.putExtra("ischecktribe", checkint);
                intent.putExtra("tribeid", "");
                intent.putExtra("recipientidgroup", recipient);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, SendGroupActivity.this, "groupentiy");
                intent.putExtra("username", (Serializable) usernames);
                intent.putExtra("isadressd", true);
                startActivityForResult(intent, SENDMIDDLE);
            }
        }
    };

    /**
     * Toggles the group at list position, keeping one chosen group at most: tapping the chosen
     * group removes its members, tapping another group swaps the old group's members for the new
     * group's, and tapping with none chosen adds the group. Members who were already selected are
     * not added twice; their usernames go into mCheckBoxTribePeopleEntity. Example: with {a}
     * selected, choosing group [a, b] records a and adds b; tapping it again makes the username
     * sweep remove b but keep a, because a is recorded.
     */
    public void checkGroup(int position) {
        if (checkint > -1) {
            Log.d("测试到了那里", "daole3");
            if (checkint == position - 1) {
                Log.d("测试到了那里", "daole4");
// 1更新群人员
                if (mCheckBoxTribePeopleEntity.size() > 0) {
                    Log.d("测试到了那里", "daole5");
                    // Deselecting: members are first removed by equals, then the username sweep
                    // over the copy catches entries that are different objects with the same
                    // username.
                    mCheckBoxCheckedPeopleEntity2.clear();
                    mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
                    mCheckBoxCheckedPeopleEntity2.addAll(mCheckBoxCheckedPeopleEntity);
                    for (int c = 0; c < mCheckBoxCheckedPeopleEntity2.size(); c++) {
                        for (int j = 0; j < mumberperson.get(checkint).size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity2.get(c).getUsername().equals(mumberperson.get(checkint).get(j).getUsername())) {
                                // Recorded usernames are kept, so people picked before the group
                                // was chosen stay selected.
                                if (!mCheckBoxTribePeopleEntity.contains(mCheckBoxCheckedPeopleEntity2.get(c).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(mCheckBoxCheckedPeopleEntity2.get(c));
                                }
                            }
                        }
                    }
                } else {
                    Log.d("测试到了那里", "daole6");
                    // With nothing recorded, every remaining entry whose username matches a group
                    // member is removed.
                    mCheckBoxCheckedPeopleEntity2.clear();
                    mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
                    mCheckBoxCheckedPeopleEntity2.addAll(mCheckBoxCheckedPeopleEntity);
                    for (int c = 0; c < mCheckBoxCheckedPeopleEntity2.size(); c++) {
                        for (int j = 0; j < mumberperson.get(checkint).size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity2.get(c).getUsername().equals(mumberperson.get(checkint).get(j).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(mCheckBoxCheckedPeopleEntity2.get(c));
                            }
                        }
                    }
                }
                // After either branch no group is chosen, so the adapter hides every check mark.
                Log.d("测试到了那里", "daole7");
// 2 置空下标
                checkint = -1;
            } else {
                Log.d("测试到了那里", "daole8");
                // 1移除群人员
                mCheckBoxCheckedPeopleEntity.removeAll(mumberperson.get(checkint));
                // Switching groups: the old group's members are removed by equals only, before the
                // new group becomes the chosen one.
                checkint = position - 1;
//添加新群
                for (int c = 0; c < mumberperson.get(position - 1).size(); c++) {
                    // A member is added only when no selected entry has the same username.
                    boolean isok = true;
                    for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                        if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(mumberperson.get(position - 1).get(c).getUsername())) {
                            // The username of an already-selected member is recorded so a later
                            // deselect keeps that person.
                            mCheckBoxTribePeopleEntity.add(mCheckBoxCheckedPeopleEntity.get(j).getUsername());
                            isok = false;
                            break;
                        }
                    }
                    if (isok) {
                        mCheckBoxCheckedPeopleEntity.add(mumberperson.get(position - 1).get(c));
                    }
                }
                Log.d("测试到了那里", "daole11");
            }
        } else {
            Log.d("测试到了那里", "daole9");
            // No group was chosen, so the tapped group becomes the chosen one and its members are
            // merged in as in the switching branch.
            checkint = position - 1;
//添加新群
            for (int c = 0; c < mumberperson.get(position - 1).size(); c++) {
                boolean isok = true;
                for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                    if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(mumberperson.get(position - 1).get(c).getUsername())) {
                        mCheckBoxTribePeopleEntity.add(mCheckBoxCheckedPeopleEntity.get(j).getUsername());
                        isok = false;
                        break;
                    }
                }
                if (isok) {
                    mCheckBoxCheckedPeopleEntity.add(mumberperson.get(position - 1).get(c));
                }
            }
            Log.d("测试到了那里", "daole10");
        }
    }

    /**
     * Closes the "contacts updated" dialog when any message arrives; RunnableOne posts one message
     * about a second after the dialog appears.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {
            if (showsussess != null) {
                if (showsussess.setIsShow()) {
                    showsussess.setDismiss();
                }
            }
        }
    };   //更新.通讯录成功

    /**
     * Closes the wait dialog when any message arrives; it is posted when the background toggle
     * finishes.
     */
    private Handler mHandlerwite = new Handler() {
        public void dispatchMessage(Message msg) {
            if (dialog_Wite != null) {
                if (dialog_Wite.isShowing()) {
                    dialog_Wite.dismiss();
                }
            }
        }
    };  // 等待界面

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 网络错误界面
            case R.id.rly_network_error:
                // Retrying from the error panel reloads the groups only when the network check
                // passes; otherwise the panel stays visible.
                if (IMUtil.CheckNework(SendGroupActivity.this)) {
                    wlyc.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                    setData();
                } else {
                    wlyc.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
                break;
            case R.id.quedingren1://确定人
            case R.id.btn_confirm://确定
                // Both confirm controls store the selection under "sendnotification" and finish
                // with result 1; the caller reads the people through ImHelper, not from the
                // intent.
                Intent intent = new Intent(this, SendNotificationActivity.class);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, this, "sendnotification");
                setResult(1, intent);
                finish();
                break;
            case R.id.group_back://返回
                finish();
                break;
            case R.id.seeklayout:
                // Search gets the caller's usernames, and the selection is stored first so the
                // search screen can read it; its result comes back to onActivityResult.
                Intent intent2 = new Intent(this, SeekContactsTribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usernameentity", (Serializable) usernames);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, this, "sendnotification");
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 110);
                break;
        }
    }

    /**
     * Delivered on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK_TRIBE")) {//接收群选择事件(这里ImageView的选择就不通知每一条item了)
            Object item = event.get("object");
            if (item instanceof PersonEntity) {
                PersonEntity person = (PersonEntity) item;
                // Checking adds the person only when no selected entry has that username;
                // unchecking removes entries with that username.
                if (Boolean.valueOf(event.get("checked").toString())) {
                    boolean exists = false;
                    for (PersonEntity p : mCheckBoxCheckedPeopleEntity) {
                        if (p.getUsername().equals(person.getUsername())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        mCheckBoxCheckedPeopleEntity.add(person);
                    }
                } else {
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(person.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                confirmPerson();
            }
        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {//更新通讯录进度
            // Progress arrives as a percent; 0 hides the panel, 1 to 99 show it, and 100 or more,
            // or any negative value, ends the load.
            int currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            tv.setText("加载数据中(" + currentsavedate + "%)");
            loading.setVisibility(View.VISIBLE);
            if (currentsavedate == 0) {
                loading.setVisibility(View.GONE);
                tv.setText("加载数据中(0%)");
            } else if (currentsavedate >= 100 || currentsavedate < 0) {

                loading.setVisibility(View.GONE);
                tv.setText("加载数据中(0%)");
                // When the load ends without a network connection, the error panel replaces the
                // list; otherwise a success dialog appears and the groups are reloaded.
                if (!ImHelper.getInstance().isNetWork(SendGroupActivity.this)) {
                    wlyc.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                } else {
                    lv_list.setVisibility(View.VISIBLE);
                    showsussess = new AlerDialogTxl(this).builder().setMsg("通讯录已更新");
                    showsussess.show();
                    // Closes the success dialog after about one second without blocking the UI
                    // thread.
                    new Thread(new RunnableOne()).start();
                    setData();
                    isadd = true;
                }
            }
        } else if (event.getOp().equals("MSG_AUDIO_ANIMATION")) {
            // 返回选中结果
            Intent intent = new Intent(this, SendNotificationActivity.class);
            ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, this, "sendnotification");
            setResult(1, intent);
            finish();
        }
    }

    // 确定可见人
    private void confirmPerson() {
        // Shows the confirm bar and button only while someone is selected; with 3 people the
        // button reads "确定(3)".
        currentsize = mCheckBoxCheckedPeopleEntity.size();
        if (currentsize > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定(" + currentsize + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Waits one second on its own thread, then posts to mHandler_Susscess, whose handler runs on
     * the main thread.
     */
    class RunnableOne implements Runnable {
        public void run() {
            try {
                new Thread();
                Thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows one row per group, reading the activity's checkint, mumberperson and number by the
     * same index as its list.
     */
    public class GroupSendAdapter extends BaseAdapter { //群链接列表
        private List<TribeEntity> mList = new ArrayList<>();
        private Context mContext;

        public GroupSendAdapter(List<TribeEntity> list, Context context) { //列表构造
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list yields an empty list view rather than an error.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sendgroup_item, null); //相应的列表Item创建
                mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage); //群聊图片
                mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm); //群聊名字
                mViewHoder.tribenumber = (TextView) convertView.findViewById(R.id.tribenumber);
                mViewHoder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(mViewHoder); //重用
            } else {
                mViewHoder = (ViewHoder) convertView.getTag(); //列表Item重用
            }
            // Adapter positions exclude the header, so checkint compares directly with position
            // here; the check mark shows only on the chosen group.
            if (checkint > -1) {
                if (checkint == position) {
                    mViewHoder.img.setVisibility(View.VISIBLE);
                } else {
                    mViewHoder.img.setVisibility(View.INVISIBLE);
                }
            } else {
                mViewHoder.img.setVisibility(View.INVISIBLE);
            }
            mViewHoder.tribenumber.setVisibility(View.VISIBLE);
            mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
            // The head image is always the default group drawable.
            mViewHoder.tvadnm.setText(mList.get(position).getGroupName()); //群聊名字设置
            //群人数设置
            if (mumberperson.get(position).size() > 0) {
                mViewHoder.tribenumber.setText("(" + mumberperson.get(position).size() + "人)");
            } else {
                // With 12 person rows the row shows "(12人)"; with no person rows but 5 member rows
                // it shows "(5人)".
                if (number.get(position) > 0) {
                    mViewHoder.tribenumber.setText("(" + number.get(position) + "人)");
                }
            }

            return convertView;
        }

        class ViewHoder { //组件初始
            ImageView ivImage;
            TextView tvadnm;
            TextView tribenumber;
            ImageView img;
        }

    }

    //选中传值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 1 and 4 from a child screen mean recipients were confirmed there, so this screen
        // also finishes with 1.
        if (resultCode == 1 || resultCode == 4) {//获取详情界面返回值
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        } else if (resultCode == 7) {
            // Result 7: the selection and the recorded usernames are replaced by what the child
            // screen stored and returned.
            mCheckBoxCheckedPeopleEntity.clear();
            mCheckBoxTribePeopleEntity.clear();
            mCheckBoxTribePeopleEntity.addAll((List<String>) data.getSerializableExtra("ischangecheck"));
            mCheckBoxCheckedPeopleEntity.addAll(ImHelper.getInstance().getnotification(this, "sendnotification"));
            if (mCheckBoxCheckedPeopleEntity.size() > 0) {
                if (checkint > -1) {
                    // The chosen group stays chosen only if at least one of its members is still
                    // selected.
                    boolean isok = true;
                    for (PersonEntity c : mumberperson.get(checkint)) {
                        for (PersonEntity p : mCheckBoxCheckedPeopleEntity) {
                            if (p.getUsername().equals(c.getUsername())) {
                                isok = false;
                                break;
                            }
                        }
                        if (!isok) {
                            break;
                        }
                    }
                    if (isok) {
                        checkint = -1;
                    }
                    groupSendAdapter.notifyDataSetChanged();
                } else {
                    checkint = -1;
                }
            } else {
                // An empty selection clears the chosen group, and the rows redraw without a check
                // mark.
                checkint = -1;
                if (groupSendAdapter != null) {
                    groupSendAdapter.notifyDataSetChanged();
                }
            }
            confirmPerson();
        }
    }


}
