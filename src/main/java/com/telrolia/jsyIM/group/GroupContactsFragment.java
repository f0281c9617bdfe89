/*
 * Shows one organization's contact tree, stored locally through DBFlow, one level at a time:
 * people whose group_id equals the current parent id, followed by the child groups under it. The
 * static ROOT_PARENT_ID marks the level shown, mPathStack records the parents passed on the way
 * down, and getcurrentData rebuilds the shared list all that Myadapter renders. In picker mode
 * (mGroupCheckBoxHide false) checkbox clicks travel as EventBus MsgEvents back into
 * onEventMainThread, which updates the selection held in mCheckBoxCheckedPeopleUserName and
 * mCheckBoxCheckedPeopleEntity; the confirm button then hands that selection to another activity.
 * Download progress from MyIntentService also arrives as events and switches between the progress
 * panel, the network error panel and the list.
 */
package com.telrolia.jsyIM.group;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekTribeInitializeActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人节点界面
 */
public class GroupContactsFragment extends Fragment implements View.OnClickListener {
    /**
     * Title-bar text that CheckALlStatus switches between "全选" and "取消"; it is made visible only
     * in picker mode.
     */
    TextView tv_selectAll;
    /**
     * "-1" is the top-level parent id; GetAllEmployeesById and GetAllEmployeesByIdd treat it as
     * the whole organization.
     */
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";// 根节点默认ID
    public static final String TAG = "ContactsFragment";
    private String username;//通讯录便用到
    private String groupnumber;//所属机构编号
    /**
     * The level treated as the top for this organization, either "-1" or the stored
     * parentId_<groupnumber>. The back key, the back button and the header logic all compare
     * ROOT_PARENT_ID against it. It is static, so every instance shares it.
     */
    private static String NEVER_PARENT_ID;//永远的根节点
    /**
     * Id of the group whose direct people and subgroups are listed. Every query in getcurrentData
     * reads it, and because it is static a value set here (for example by the finish button) is
     * still in place when another instance refreshes.
     */
    private static String ROOT_PARENT_ID = "-1";// 最父根节点
    /**
     * Each drill-down in mItemClick pushes the tapped group's parent id, and setBackEvent pops it
     * to climb one level. It is static, so the confirm and finish buttons clear it before leaving.
     */
    private static Stack<String> mPathStack = new Stack();//栈结构用于保存根节点ID
    ListView lvGroup;
    TextView tv_title;
    TextView tv_back;
    TextView title_finish;
    CheckBox mPeopleChoice;
    Button mbtn_confirm;
    TextView footer;
    private LoadingDialog dialog_Wite;
    private TextView baifenbi;
    private RelativeLayout jztxl;
    private RelativeLayout wlyc;
    private RelativeLayout seeklayout;
    RelativeLayout quedingren1;
    private ProgressBar progressbar;
    private AlerDialogTxl showsussess;
    Myadapter mAdapter;
    /**
     * true gives browse mode, where tapping a person opens the detail page; false gives picker
     * mode with checkboxes, select all and a confirm button.
     */
    Boolean mGroupCheckBoxHide = true;//如果为true则通讯录隐藏，选人组件，否则显示选人版
    /**
     * Backing list of Myadapter: people of the current level first, then its groups. In picker
     * mode each position lines up with the same index in mCheckBoxIsChecked.
     */
    List<Object> all = new ArrayList<Object>();
    /**
     * Selected usernames. After AddUnchecked it also holds every preselected username, which is
     * why confirmPerson counts its size minus usernames.size().
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<String>();// 用于接收选择的人的用户名便于传递
    LinkedHashSet<String> mCheckBoxCheckedTribeName = new LinkedHashSet<String>();//里面存储人名方便处理
    /**
     * Entity list kept in step with the username set by every add and remove path; it is what
     * GoChat and setBackEvent pass on.
     */
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<PersonEntity>();//用于存储选择的扭操作编辑
    /**
     * Filled from the "groupentiy" argument; SeekGroup copies these people into the selection when
     * the picker opens.
     */
    List<PersonEntity> groupMembers = new ArrayList<>();
    /**
     * Last percentage from a MSG_LOAD_CONTACTS_INFO event: 0 means failure, 1 to 99 in progress,
     * 100 or more complete, negative means nothing had to be downloaded.
     */
    int currentsavedate;
    /**
     * Read from the "showprogress" preference in defaltLoad; while true, an empty local book shows
     * loading or error panels instead of the list.
     */
    private boolean showprogress = true;
    /**
     * When true, GoChat sends the selection toward TribeActivity instead of the notification
     * screens.
     */
    private boolean istribeoradd = false;
    /**
     * When true, backing out of the top level returns the selected entities with result code 7.
     */
    private boolean isadressd = false;
    /**
     * Read from "recipientidgroup"; above 0, GoChat returns the selection for RecipientActivity.
     */
    private int recipient = 0;
    private List<String> ll = new ArrayList<>();
    private View contacts_title_bar;
    RelativeLayout toprela;
    private RelativeLayout head_margin;
    /**
     * Set when the screen is opened on a sub-level with a finish button; it hides the search row
     * and uses rootparentid and oldrootparentid from the arguments.
     */
    private boolean isFinish = false;
    /**
     * Member count of the current level, set by SetFooter; select all above 999 runs as a
     * background task.
     */
    private Long number = 0l;
    /**
     * Preselected usernames from the "username" argument. They show as locked (status 2) and are
     * left out of the confirm count.
     */
    List<String> usernames;
    /**
     * Holds the descendant group ids that GetAllEmployeesByIdd computes for its IN clause.
     */
    List<String> usernamesInform = new ArrayList<>();
    /**
     * Level restored when the finish button is pressed; null means the activity just finishes.
     */
    private String OLDROOT_PARENT_ID = "-1";//父根节点
    /**
     * One status per row of all: 0 unchecked, 1 checked, 2 preselected and locked. getcurrentData
     * clears and rebuilds it on every refresh.
     */
    List<Integer> mCheckBoxIsChecked;//复选框状态
    /**
     * headerView holds the search row. headerView1 holds the organization query row, which is
     * shown only at the top level in browse mode.
     */
    private View headerView, headerView1;

    /**
     * Registers for EventBus (undone in onDestroy) and reads the account and organization id from
     * preferences. It then chooses the top level: "-1" when displayContactsRootShow_<groupnumber>
     * is true, otherwise the stored parentId_<groupnumber>. Arguments, when present, choose the
     * mode and the preselected people.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册事件处理
        Bundle argBubdle = getArguments();
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false)) {
            ROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
            NEVER_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
        }
        // Without arguments the field defaults stay: browse mode, no finish flag and no
        // preselected list.
        if (argBubdle != null) {
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            isFinish = getArguments().getBoolean("finish", false);
            // A browse screen opened with the finish flag starts on the given sub-level and
            // remembers where the finish button should return.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            }
            usernames = (List<String>) getArguments().getSerializable("username");
            groupMembers = (ArrayList<PersonEntity>) getArguments().getSerializable("groupentiy");
        }
    }

    /**
     * Chooses the layout by SDK level and binds views. initView must run before defaltLoad,
     * because defaltLoad writes to those views. In picker mode, SeekGroup then seeds the selection
     * from groupMembers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // KITKAT is API 19; older devices get fragment_contactslow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果系统版本大于等于4.4
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        initView(view);
        defaltLoad();
        if (!mGroupCheckBoxHide) {
            SeekGroup();
        }
        return view;
    }

    /**
     * Adds each group member not yet in the username set to both selection collections, then
     * refreshes the confirm button and the list. For members [a, b, a] the selection becomes a, b.
     * When groupMembers is null nothing is added and no refresh happens.
     */
    private void SeekGroup() {
        if (groupMembers != null) {
            for (int i = 0; i < groupMembers.size(); i++) {
                if (!mCheckBoxCheckedPeopleUserName.contains(groupMembers.get(i).getUsername())) {
                    mCheckBoxCheckedPeopleUserName.add(groupMembers.get(i).getUsername());
                    mCheckBoxCheckedPeopleEntity.add(groupMembers.get(i));
                }
            }
            confirmPerson();
            getcurrentData();
        }
    }

    /**
     * Reruns defaltLoad when the fragment is shown again, because download state may have changed
     * while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * 默认加载以及隐藏或者显示时加载
     */
    private void defaltLoad() {
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        // Empty when the person table of this organization has never been updated.
        String time = SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String orgtxl = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        // First load while the download service is still writing: the list and progress views are
        // hidden while getcurrentData fills the adapter underneath.
        if (showprogress && com.telrolia.jsyIM.group.GroupContactsFragment.isServiceExisted(getActivity(), MyIntentService.class.getName())) {
            //此种情况第一次保存数据，更新也在进行，所以加载没有完成的动画
            getcurrentData();
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText(0 + "%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);
        } else {
            if (!showprogress || com.telrolia.jsyIM.group.GroupContactsFragment.isServiceExisted(getActivity(), MyIntentService.class.getName()) || !time.equals("")) {
                // No stored organization config while the network is up means a download is
                // expected, so the progress panel starts at 0%.
                if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && orgtxl.equals("")) {
                    jztxl.setVisibility(View.VISIBLE);
                    baifenbi.setText(0 + "%");
                    lvGroup.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(0);
                } else {
                    // No config and no network: the error panel is enabled so a tap can retry
                    // through onClick.
                    if (showprogress && orgtxl.equals("")) {
                        wlyc.setVisibility(View.VISIBLE);
                        wlyc.setEnabled(true);
                        lvGroup.setVisibility(View.GONE);
                        jztxl.setVisibility(View.GONE);
                    } else {
                        lvGroup.setVisibility(View.VISIBLE);
                        if (!mGroupCheckBoxHide) {
                            tv_selectAll.setVisibility(View.VISIBLE);
                        }
                        getcurrentData();
                    }
                }
            }
        }
    }

    /**
     * Starts analytics for this page, then calls getFocus so that back key presses reach this
     * fragment's key listener.
     */
    @Override
    public void onResume() {//统计要使用
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面(仅有Fragment的Activity里面使用)
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    /**
     * Makes the root view focusable and focused so it receives key events. The back key is
     * consumed only below the top level, where it climbs through setBackEvent; at the top level it
     * returns false and the activity handles back.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理后退事件
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!TextUtils.equals(ROOT_PARENT_ID, NEVER_PARENT_ID)) {//不是根组织就返回子组织
                            setBackEvent();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Delivered on the main thread, because every branch touches views. Events are told apart by
     * their op string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Posted by Myadapter checkbox clicks; the event carries the row entity and the checkbox
        // state after the click.
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK_GROUP")) {
            //在自己的方法中处理好了
            Object item = event.get("object");
            // A person is added to both collections when checked and absent, and removed from both
            // when unchecked.
            if (item instanceof PersonEntity) {
                PersonEntity str = (PersonEntity) item;
                if (Boolean.valueOf(event.get("checked").toString())) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(str.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(str.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(str);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(str.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(str.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                confirmPerson();
                getcurrentData();
            }
            // Large groups, where the number field is above 999 or more than 999 people are
            // preselected, go to the loading task behind a waiting dialog. For example, a number
            // of "1500" takes the task, while "20" is handled inline.
            if (item instanceof GroupEntity) {
                showprogress = true;
                GroupEntity str = (GroupEntity) item;
                if ((!TextUtils.isEmpty(str.getNumber()) && Integer.parseInt(str.getNumber()) > 999) || usernames.size() > 999) {
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    new loading().execute(event);
                } else {
                    String currentid = str.getId();
                    // Gathers the people of the group and of every group below it, so that one
                    // checkbox toggles the whole subtree.
                    List<PersonEntity> buffer = GetAllEmployeesByIdd(currentid);
                    int len = buffer.size();
                    if (Boolean.valueOf(event.get("checked").toString())) {
                        for (int i = 0; i < len; i++) {
                            if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                                mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < len; i++) {
                            mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                            for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                                if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(buffer.get(i).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(j);
                                }
                            }
                        }
                    }
                    confirmPerson();
                    getcurrentData();
                }
            }
        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            wlyc.setVisibility(View.GONE);
            currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            if (currentsavedate == 0) {//头像显示下载失败动画
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else if (currentsavedate > 0) {
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText(currentsavedate + "%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(currentsavedate);
            }
            // A finished download with no network still shows the error panel; with network it
            // reveals and fills the list.
            if (currentsavedate >= 100) {
                if (!ImHelper.getInstance().isNetWork(getActivity())) {//如果未连接网络，显示下载失败界面
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }
            }
            if (currentsavedate < 0) {//不需要下载显示我的动画全部加载
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }
        } else if (event.getOp().equals("MSG_SEEK_DEPARTMENT")) {//子组织点击查询上来显示点击的子组织内容
            String addressbookdate = event.get("addressbookdate").toString();
            if (addressbookdate.equals("-1")) {
                getcurrentData();
            } else {
                ROOT_PARENT_ID = addressbookdate;
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }
        } else if (event.getOp().equals(" MSG_TRIBE_F")) {
            GoChat();
        } else if (event.getOp().equals("MSG_RECEIPTDETAILS_BACK")) {
            Intent intent = new Intent(getActivity(), GroupActivity.class);
            getActivity().setResult(1111, intent);
            getActivity().finish();
        }
    }

    /**
     * 决定确认人按钮
     */
    private void confirmPerson() {
        int currentsize = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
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
     * @param currentid
     * @return 返回当前根节点下所有子节点
     */
    private List<String> GetAllEmployeesStringd(List<String> currentid) {
        List<String> childGroupIds = new ArrayList<>();
        int len = 0;
        List<GroupEntity> groupEntities = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.in(currentid))
                .queryList();
        for (int i = 0; i < groupEntities.size(); i++) {
            if (!childGroupIds.contains(groupEntities.get(i).getId())) {
                childGroupIds.add(groupEntities.get(i).getId());
            } else {
                Log.d("doiwdoiwdaw", "1");
            }
        }
        Log.d("doiwdoiwdaw", "3");
        // len stays 0, so the recursion ends once a level yields no child ids.
        if (len == childGroupIds.size()) {
            Log.d("doiwdoiwdaw", "5");
        } else {
            childGroupIds.addAll(GetAllEmployeesStringd(childGroupIds));
        }
        return childGroupIds;
    }

    /**
     * 递归获得所有子节点id
     *
     * @param currentid
     * @return
     */
    private List<String> GetAllEmployeesString(String currentid) {
        List<String> childGroupIds = new ArrayList<>();
        List<GroupEntity> groupEntities = SQLite.select().
                from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.like(currentid))
                .queryList();
        for (int i = 0; i < groupEntities.size(); i++) {
            if (!childGroupIds.contains(groupEntities.get(i).getId())) {
                childGroupIds.add(groupEntities.get(i).getId());
            }
        }
        for (int j = 0; j < groupEntities.size(); j++) {
            childGroupIds.addAll(GetAllEmployeesString(groupEntities.get(j).getId()));
        }
        return childGroupIds;
    }

    /**
     * 当n进行全选操作时获取所有人员
     *
     * @param currentid当前根节点
     * @return 当前根节点下面所有人员
     */
    private List<PersonEntity> GetAllEmployeesById(String currentid) {
        // "P.*" with tickName(false) is written unquoted, so the join selects only the person
        // columns and maps them onto PersonEntity.
        Property<PersonEntity> selectA = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> personEntities;
        if (currentid.equals("-1")) {
            personEntities = SQLite.select(selectA)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.
                            as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();
        } else {
            personEntities = SQLite.select(selectA)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.
                            as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(currentid))
                    .or(GroupEntity_Table.parentid.like(currentid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();
        }
        return personEntities;
    }

    /**
     * 当n进行全选操作时获取所有人员
     *
     * @param currentid当前根节点
     * @return 当前根节点下面所有人员
     */
    private List<PersonEntity> GetAllEmployeesByIdd(String currentid) {
        Property<PersonEntity> selectA = new Property<>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        List<PersonEntity> personEntities;
        if (currentid.equals("-1")) {
            personEntities = SQLite.select(selectA)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.
                            as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();
        } else {
            // usernamesInform is replaced with the descendant ids of this group before the query
            // uses them in its IN clause.
            usernamesInform.clear();
            List<String> currentidd = new ArrayList<>();
            currentidd.add(currentid);
            usernamesInform = GetAllEmployeesStringd(currentidd);
            personEntities = SQLite.select(selectA)
                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.
                            as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(currentid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.like(currentid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();
        }
        return personEntities;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        dialog_Wite = new LoadingDialog(getActivity(), "请稍候...");
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        contacts_title_bar = view.findViewById(R.id.title_self_state);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        // The footer shows the member count that SetFooter writes.
        View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        lvGroup.addFooterView(viewfooter);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);//全过程只初始化了一次
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);//全过程只初始化了一次
        // The list now has one or two headers; getcurrentData reads a count of 2 as headerView1
        // already present.
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide && !isFinish) {
            lvGroup.addHeaderView(headerView1);
        }
        // The adapter holds the same all list that getcurrentData clears and refills, so
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);

        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);

        mPeopleChoice = (CheckBox) view.findViewById(R.id.people_choice);// 选择人的复选框
        mbtn_confirm = (Button) view.findViewById(R.id.btn_confirm);// 轻聊天且进行确定操
        mbtn_confirm.setOnClickListener(this);
        mCheckBoxIsChecked = new ArrayList<Integer>();
        tv_selectAll = (TextView) view.findViewById(R.id.title_self_selectall);
        title_finish = (TextView) view.findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);
        toprela = (RelativeLayout) headerView1.findViewById(R.id.toprela);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela.setOnClickListener(this);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        tv_title.getPaint().setFakeBoldText(true);
        // In picker mode the title and back text are set up front, before any level is loaded.
        if (!mGroupCheckBoxHide) {//不显示通讯录，只显示选人
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }
    }

    /**
     * 获得当前的信息列表包括人员，组织机构
     */
    private synchronized void getcurrentData() {
        // showrootpage, set by the finish button, sends the next refresh back to the top level
        // once and is then cleared.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false)) {
            ROOT_PARENT_ID = NEVER_PARENT_ID;
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }
        // headerView1 belongs only on the top level of a browse screen without the finish flag. A
        // header count of 2 means it is already attached.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && !isFinish) {
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }
        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        all.clear();
        SetHead();//设置头部标题和文字
        SetFooter();//设置底部的显示数字
        mCheckBoxIsChecked.clear();//清空记录复选框的集合
        //获得人员
        List<PersonEntity> person = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (person.size() > 0) {
            all.addAll(person);
        }
        //获得组织
        List<GroupEntity> groups = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (groups.size() > 0) {
            all.addAll(groups);
        }
        // CheckALlStatus(false) only updates the select-all text. AddUnchecked must run before the
        // statuses are built so preselected people count as selected. Statuses are appended people
        // first, then groups, which matches the order of all.
        if (!mGroupCheckBoxHide) {
            CheckALlStatus(false);
            AddUnchecked();
            if (person.size() > 0) {
                SetCheckBoxEventForEmployees(person);//设置员工复选框选中状态
            }
            if (groups.size() > 0) {
                SetCheckBoxEventFororganization(groups);//设置组织复选框选中状态
            }
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);//传递复选框状态信息给便于显示
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the title and back button by mode and level: the top level shows a fixed title, and a
     * sub-level shows the name of the group with ROOT_PARENT_ID with an "up" back label. A
     * finish-mode screen swaps the search row for the finish button.
     */
    private void SetHead() {
        if (!mGroupCheckBoxHide) {
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {
                tv_title.setText(new Select().from(GroupEntity.class).
                        where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.like(groupnumber)).
                        querySingle().getName());
                tv_back.setText(getString(R.string.common_actionbar_up));//设置点击返回的文本和返回键icon一致
                tv_back.setVisibility(View.VISIBLE);//返回键显示为可见
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);
            } else {
                tv_title.setText(new Select().from(GroupEntity.class).
                        where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).
                        and(GroupEntity_Table.organization_id.like(groupnumber)).
                        querySingle().getName());
                tv_back.setText(getString(R.string.common_actionbar_up));//设置点击返回的文本和返回键icon一致
                tv_back.setVisibility(View.VISIBLE);//返回键显示为可见
            }
        }
        if (isFinish) {
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }

    /**
     * 设置组织复选框状态
     *
     * @param group
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> group) {
        for (int i = 0; i < group.size(); i++) {
            mCheckBoxIsChecked.add(AllEmployeesStatus(group.get(i).getId()));
        }
    }

    /**
     * 查看当前组织下的所有人的状态信息ools
     *
     * @param groupId
     * @return 0,空复选框，1是全选，2是不可选中
     */
    private int AllEmployeesStatus(String groupId) {
        List<PersonEntity> person = GetAllEmployeesByIdd(groupId);
        int result;
        int buffer = 0;
        for (int index = 0; index < person.size(); index++) {
            int currentStatus = OneEmployeeIsEmpty(person.get(index));
            if (currentStatus == 2) {
                buffer = buffer + 1;
            }
            if (currentStatus == 0) {
                return 0;
            }
        }
        LogUtils.i("tag", buffer + " " + person.size());
        if (buffer == person.size()) {
            result = 2;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * 设置人员复选框状态
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> person) {
        for (int i = 0; i < person.size(); i++) {
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(person.get(i)));
        }
    }

    /**
     * 查看单个人的选中状态
     *
     * @param personEntity
     * @return 0,空复选框，1是选中，2是不可选中
     */
    private int OneEmployeeIsEmpty(PersonEntity personEntity) {
        Log.d("wdiwjdiwjidwa", "/////" + usernames.size() + "///");
        if (usernames.contains(personEntity.getUsername())) {
            return 2;
        } else if (mCheckBoxCheckedPeopleUserName.contains(personEntity.getUsername())) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 添加人员到已选择集合
     */
    private void AddUnchecked() {
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }

    /**
     * 根据当前的父节点获得组织信息
     *
     * @param rootParentId
     * @return
     */
    private List<GroupEntity> GetCurrentGroupByParentId(String rootParentId) {
        List<GroupEntity> groups = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.parentid.eq(rootParentId))
                .and(GroupEntity_Table.organization_id.eq(groupnumber))
                .orderBy(GroupEntity_Table.sort, true)
                .queryList();
        return groups;
    }

    /**
     * 根据当前的父节点获得人员信息
     *
     * @param rootParentId
     * @return
     */
    private List<PersonEntity> GetCurrentPersonByParentId(String rootParentId) {
        List<PersonEntity> person = SQLite.select()
                .from(PersonEntity.class)
                .where(PersonEntity_Table.group_id.eq(rootParentId))
                .and(PersonEntity_Table.org_id.eq(groupnumber))
                .orderBy(PersonEntity_Table.sort, true)
                .queryList();
        return person;
    }

    /**
     * Handles every clickable view registered in initView, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry on the error panel starts the download only when the network is up and TXL_OK
            // allows it. TXL_OK is then set false and the panel disabled, so a second tap cannot
            // start another run. From Android O a service started from the background must be
            // started with startForegroundService.
            case R.id.rly_network_error:
                if (IMUtil.CheckNework(getActivity()) && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent intent = new Intent(getActivity(), MyIntentService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                } else {
                    wlyc.setEnabled(true);
                }
                break;
            // The static level and path are reset before leaving, so the next screen to show
            // contacts starts at the top.
            case R.id.btn_confirm://发起聊天点击事件
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    ROOT_PARENT_ID = NEVER_PARENT_ID;
                    mPathStack.clear();//栈清空
                    GoChat();
                } else {
                    new AlertDialog(getActivity()).builder().setCancelable(false).setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.title_back://返回按键点击事件
                setBackEvent();
                break;
            case R.id.toprela://组织查询
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;
            // number comes from SetFooter for the current level. Above 999 the toggle runs in
            // allcheck behind the waiting dialog; otherwise it runs inline.
            case R.id.title_self_selectall://全选操作
                if (number.intValue() > 999) {
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    new allcheck().execute();
                } else {
                    CheckALlStatus(true);
                    AddUnchecked();
                    confirmPerson();
                    getcurrentData();
                }
                break;
            // Writes OLDROOT_PARENT_ID into the static ROOT_PARENT_ID before finishing, so the
            // screen underneath shows that level when it refreshes. Returning to the top also sets
            // showrootpage.
            case R.id.title_finish:
                mPathStack.clear();//栈清空
                if (OLDROOT_PARENT_ID == null) {//如果父根节点为null直接跳出
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    getActivity().finish();
                } else {
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {//显示显示下面功能
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    }
                    getActivity().finish();
                }
                break;
            // In browse mode, opens search scoped to the current level. In picker mode, opens the
            // tribe search with the preselected usernames and first sends the current selection
            // through ImHelper.sendnotification.
            case R.id.seeklayout:
                if (mGroupCheckBoxHide) {
                    Intent intenta = new Intent(getActivity(), SeekActivity.class);
                    intenta.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(intenta);
                } else {
                    Intent intenta = new Intent(getActivity(), SeekTribeInitializeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                    intenta.putExtras(bundle);
                    startActivity(intenta);
                }
                break;
        }
    }


    /**
     * 发起聊天
     */
    private void GoChat() {
        Log.d(TAG, "是不是进来了");
        if (istribeoradd) {//进群
            Log.d(TAG, "进群");
            // The signed-in account is dropped from the set, so the usernames passed on exclude
            // the current user.
            mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
            Intent intent = new Intent(getActivity(), TribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("username", (Serializable) mCheckBoxCheckedPeopleUserName);
            intent.putExtras(bundle);
            if (getArguments().getBoolean("startactivityforresult", false)) {
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                startActivity(intent);
            }
        } else {//创建通知
            Log.d(TAG, "进通知");
            if (recipient > 0) {
                Log.d(TAG, "通知1");
                Intent intent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                Log.d(TAG, "通知2");
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Binds rows of all. Checkbox state comes from mCheckBoxChecked by position, and checkbox
     * clicks are posted as MSG_CONTACTS_CLICK_BACK_GROUP events, so the selection itself is
     * changed only in onEventMainThread or the loading task.
     */
    public class Myadapter extends CommonAdapter<Object> {
        List<Integer> mCheckBoxChecked;
        CompoundButton.OnCheckedChangeListener mListener;
        Boolean GroupChatHide;

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId, Boolean GroupChatHide) {
            super(context, mDatas, itemLayoutId);
            this.GroupChatHide = GroupChatHide;
        }

        /**
         * Stores the list reference, so later clear and add calls in getcurrentData show up on the
         * next redraw.
         */
        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }

        @Override
        public void convert(final int position, ViewHolder helper, final Object item) {
            // The checkbox is hidden in browse mode, and its status is applied only in picker
            // mode.
            helper.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            if (!GroupChatHide) {
                helper.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position));
            }
            // A new listener is attached on each bind, capturing the row's item. isChecked is read
            // after the click has toggled it, so the event carries the new state.
            helper.setCheckBoxOnClickListener(R.id.people_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) v;
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_GROUP");
                        msgEvent.put("object", item);
                        msgEvent.put("checked", itemcb.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });
            if (item instanceof PersonEntity) {
                PersonEntity str = (PersonEntity) item;
                // A person with no post (null, empty or "无职位") shows only the name in tvadnm;
                // otherwise the post and name fill the two-line views.
                if (str.getPosts() == null || str.getPosts().equals("") || str.getPosts().equals("无职位")) {
                    helper.setGone(R.id.tv_post, false);
                    helper.setGone(R.id.tvadnmc, false);
                    helper.setGone(R.id.tvadnm, true);
                    helper.setText(R.id.tvadnm, str.getName());
                } else {
                    helper.setGone(R.id.tv_post, true);
                    helper.setGone(R.id.tvadnmc, true);
                    helper.setGone(R.id.tvadnm, false);
                    helper.setText(R.id.tv_post, str.getPosts());
                    helper.setText(R.id.tvadnmc, str.getName());
                }
                helper.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // "女" after trimming selects the woman icon; any other value selects the man icon.
                if (str.getSex().trim().equals("女")) {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                } else {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                }
                helper.setImageHide(R.id.img, true);
            }
            // Group rows show the name, the organization icon and a next arrow.
            if (item instanceof GroupEntity) {
                helper.setGone(R.id.tv_post, false);
                helper.setGone(R.id.tvadnmc, false);
                helper.setGone(R.id.tvadnm, true);
                GroupEntity str = (GroupEntity) item;
                helper.setText(R.id.tvadnm, str.getName());
                helper.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                helper.setImageHide(R.id.img, false);
                helper.setImageResource(R.id.img, R.drawable.setting_next_normal);
            }
        }

    }

    /**
     * ListView positions include the header rows, so the header count is subtracted. Example: with
     * 2 headers, a tap at position 3 maps to index 1 of all. Positions outside all, such as the
     * footer, fail the range check and are ignored.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (position > 0) {
                position = position - lvGroup.getHeaderViewsCount();
            }
            if (position > -1 && position < all.size()) {
                // Drilling into a group pushes its parent id so setBackEvent can return to this
                // level.
                if (all.get(position) instanceof GroupEntity) {
                    GroupEntity str = (GroupEntity) all.get(position);
                    String currentid = str.getId();
                    mPathStack.add(str.getParentid());
                    ROOT_PARENT_ID = currentid;
                    getcurrentData();
                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide) {
                    PersonEntity str = (PersonEntity) all.get(position);
                    Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", str.getUsername());
                    startActivity(intent);
                } else if (all.get(position) instanceof PersonEntity) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(((PersonEntity) all.get(position)));
                    } else {
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername()) && !usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                        }
                        for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                            if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(position)).getUsername()) && !username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(i);
                            }
                        }
                    }
                    int i = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
                    confirmPerson();
                    getcurrentData();
                }
            }
        }
    };


    /**
     * Ends the analytics page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Pairs with the register call in onCreate, so no events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//注销事件处理
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @param click true表示全选，false表示只返回选中状态
     * @return true表示已经全选，false表示还不是全选
     */
    private boolean CheckALlStatusGO(boolean click) {
        Log.d("sdikwipdada", 1 + ROOT_PARENT_ID);
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + buffer.size());
        boolean result;
        if (IsFull(buffer)) {
            Log.d("cctvasadasa123", 2 + "");
            if (click) {
                Log.d("cctvasadasa123", 3 + "");
                Log.d("sdikwipdada", "*d/*/" + mCheckBoxCheckedPeopleEntity.size());
                int len = buffer.size();
                for (int i = 0; i < len; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                }
                List<PersonEntity> buffer2 = new ArrayList<PersonEntity>();
                int len2 = mCheckBoxCheckedPeopleEntity.size();
                for (int index = 0; index < len2; index++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(index).getUsername())) {
                        buffer2.add(mCheckBoxCheckedPeopleEntity.get(index));
                    }
                    // Stops scanning once every remaining username has its entity.
                    if (buffer2.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(buffer2);
                Log.d("sdikwipdada", "*d/*/****" + mCheckBoxCheckedPeopleEntity.size());
            }
            result = true;
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());
            if (click) {
                int len = buffer.size();
                for (int i = 0; i < len; i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                    }
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * 刷新全选按钮文字
     *
     * @param click true表示切换当前节点下所有人员的选中状态
     */
    private void CheckALlStatus(boolean click) {
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        if (IsFull(buffer)) {
            tv_selectAll.setText("取消");
            if (click) {
                int len = buffer.size();
                for (int i = 0; i < len; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                }
                List<PersonEntity> buffer2 = new ArrayList<PersonEntity>();
                int len2 = mCheckBoxCheckedPeopleEntity.size();
                for (int index = 0; index < len2; index++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(index).getUsername())) {
                        buffer2.add(mCheckBoxCheckedPeopleEntity.get(index));
                    }
                    if (buffer2.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(buffer2);
            }
        } else {
            tv_selectAll.setText("全选");
            int len = buffer.size();
            if (click) {
                for (int i = 0; i < len; i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                    }
                }
            }
        }
    }

    /**
     * Runs select all off the main thread while holding the fragment's monitor, as getcurrentData
     * does. onPostExecute runs on the main thread, where it refreshes the views and dismisses the
     * waiting dialog through mHandlerwite.
     */
    class allcheck extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            synchronized (GroupContactsFragment.this) {
                Boolean isok = CheckALlStatusGO(true);
                AddUnchecked();
                return isok;
            }
        }
    }

    /**
     * Background form of the checkbox handling in onEventMainThread, used for large groups.
     * doInBackground changes only the selection collections; onPostExecute refreshes the views and
     * dismisses the waiting dialog.
     */
    public class loading extends AsyncTask<MsgEvent, Void, String> {

        @Override
        protected String doInBackground(MsgEvent... params) {
            // The single argument is the MsgEvent passed to execute in onEventMainThread.
            Object item = params[0].get("object");
            if (item instanceof PersonEntity) {
                PersonEntity str = (PersonEntity) item;
                if (Boolean.valueOf(params[0].get("checked").toString())) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(str.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(str.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(str);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(str.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(str.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
            }
            if (item instanceof GroupEntity) {
                showprogress = true;
                GroupEntity str = (GroupEntity) item;
                String currentid = str.getId();
                List<PersonEntity> buffer = GetAllEmployeesByIdd(currentid);
                if (Boolean.valueOf(params[0].get("checked").toString())) {
                    for (int i = 0; i < buffer.size(); i++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < buffer.size(); i++) {
                        mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                        for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                            if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(buffer.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(j);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);
        }
    }

    /**
     * 去除重复元素
     *
     * @param userList
     * @return
     */
    public static ArrayList<PersonEntity> removeDuplicteUsers(List<PersonEntity> userList) {
        Set<PersonEntity> s = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {
            @Override
            public int compare(PersonEntity o1, PersonEntity o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
        });
        s.addAll(userList);
        return new ArrayList<PersonEntity>(s);
    }

    /**
     * @param buffer
     * @return true 表示全选，false表示没有全选
     */
    private boolean IsFull(List<PersonEntity> buffer) {
        boolean result;
        for (int i = 0; i < buffer.size(); i++) {
            if (OneEmployeeIsEmpty(buffer.get(i)) == 0) {
                return false;
            }
        }
        result = true;
        return result;
    }

    /**
     * Any message dismisses the waiting dialog if it is showing. The handler is created with the
     * fragment, so it uses the looper of the thread that builds it.
     */
    private Handler mHandlerwite = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Wite != null && dialog_Wite.isShowing()) {
                dialog_Wite.dismiss();
            }
        }
    };

    /**
     * Pops the path first. With an empty path: the address mode returns the entities with result
     * 7, picker mode finishes, a finish-mode browse screen climbs to the current group's parent
     * (or the top when that parent is the top level), and a plain browse screen goes to the top.
     */
    public void setBackEvent() {
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            getcurrentData();
        } else {
            if (isadressd) {
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                getActivity().setResult(7, intent);
                getActivity().finish();
            } else {
                if (!mGroupCheckBoxHide) {//通讯录选人
                    getActivity().finish();//选人没有子根节点直接退出
                } else {
                    if (isFinish) {//通讯录的子组织节点，隐藏掉子节点按钮，退出子节点实现后退功能
                        GroupEntity mParentGroupEntity = new Select().from(GroupEntity.class).
                                where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).
                                and(GroupEntity_Table.organization_id.like(groupnumber)).
                                querySingle();
                        // A group missing from the local table, or one whose parent is the top
                        // level, sends the view to the top.
                        if (mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals(NEVER_PARENT_ID)) {//不是根节点就返回子节点
                            ROOT_PARENT_ID = mParentGroupEntity.getParentid();
                            getcurrentData();
                        } else {
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        }
                    } else {
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                }
            }
        }
    }

    /**
     * Reads the member count from the number field of the current group, or of the group with id
     * "-1" at the top level. A positive count is shown, and at the top level it is also cached
     * under <groupnumber>groupnumberisnum. When the top group has no number, the cached count is
     * shown instead. Example: number "0" hides the footer and leaves number at 0.
     */
    private void SetFooter() {
        String numberString = "";
        // Reset first, so a count from the previous level cannot route select all into the
        // background task.
        number = 0l;
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select()
                    .from(GroupEntity.class)
                    .where(GroupEntity_Table.id.like("-1"))
                    .and(GroupEntity_Table.organization_id.like(groupnumber))
                    .querySingle() != null) {
                numberString = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like("-1"))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle()).getNumber();
            }
        } else {
            if (SQLite.select().from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                    .and(GroupEntity_Table.organization_id.eq(groupnumber))
                    .querySingle() != null) {
                numberString = ((GroupEntity) SQLite.select().from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle()).getNumber();
            }
        }
        if (numberString != null && !numberString.equals("")) {
            number = Long.parseLong(numberString);
            if (number > 0) {
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", number);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0l) != 0) {
                number = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0l);
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
            } else {
                footer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断某个服务是否正在运行的方法
     *
     * @param context   上下文
     * @param className 某个服务的类名
     * @return true 代表该服务正在运行， fasle代表该服务没有在运行
     */
    public static boolean isServiceExisted(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取系统中正在运行的服务
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceInfos.size() > 0) {
            for (int i = serviceInfos.size() - 1; i >= 0; i--) {
                ActivityManager.RunningServiceInfo runningServiceInfo = serviceInfos.get(i);
                ComponentName serviceName = runningServiceInfo.service;
                Log.e("TAG", serviceName.getClassName());
                String serviceNameManager = (String) serviceName.getClassName();
                if (serviceNameManager.equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
