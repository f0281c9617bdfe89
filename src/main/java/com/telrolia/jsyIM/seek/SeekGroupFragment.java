/*
 * Shows an organization's departments and people from the local DBFlow tables as a list you can
 * drill into, either to browse or, with checkboxes, to pick people for a group or a recipient
 * screen. The static ROOT_PARENT_ID (node shown now), NEVER_PARENT_ID (top node) and mPathStack
 * (parents visited) drive getcurrentData, which refills `all` and the per-row statuses that
 * Myadapter draws. Picks live in mCheckBoxCheckedPeopleUserName and mCheckBoxCheckedPeopleEntity;
 * they change through row clicks, select-all and the MsgEvents that the adapter's checkboxes post
 * back to onEventMainThread. onCreate has to read the arguments before onCreateView builds the
 * views, and EventBus stays registered from onCreate to onDestroy. The confirm button leads to
 * GoChat, which returns a result, opens another activity, or saves the new members to the
 * com.avos.avoscloud backend through AddTribe.
 */
package com.telrolia.jsyIM.seek;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single onClick routes taps by view id: the network-error panel, the confirm button, the back
 * label, both header rows, select-all and the finish label.
 */
public class SeekGroupFragment extends Fragment implements View.OnClickListener {

    /**
     * Also used as the page name in the MobclickAgent onPageStart and onPageEnd pair, so both
     * calls report the same page.
     */
    public static final String TAG = "ContactsFragment";
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";
    private String username;
    /**
     * The organization id read in onCreate; every query filters on it, and it is part of several
     * preference keys such as "parentId_", "displayContactsRootShow_" and the cached person count.
     */
    private String groupnumber;
    private String groupname;
    //判断是不是添加群成员
    String mGroupId = "";
    //判断是不是从群页面过来的
    Boolean mGroupCheckBoxHide = true;
    /**
     * The title bar view given to ImHelper in defaltLoad each time the fragment is shown.
     */
    private View contacts_title_bar;
    /**
     * The id of the group being shown. It is static, so every instance of this fragment in the
     * process sees the same value, and it survives after an instance is destroyed; the confirm
     * button resets it to NEVER_PARENT_ID for that reason.
     */
    private static String ROOT_PARENT_ID;
    /**
     * The id of the top node. When ROOT_PARENT_ID equals it, the title shows the plain contacts
     * title, the back key is not consumed, and the footer may fall back to the cached count.
     */
    private static String NEVER_PARENT_ID;
    /**
     * Parent ids pushed when a group row is opened and popped by setBackEvent. Like the two ids
     * above, it is static and shared by all instances.
     */
    private static Stack<String> mPathStack = new Stack<>();
    TextView tv_title;
    TextView tv_back;
    CheckBox mPeopleChoice;
    Button mbtn_confirm;
    /**
     * The rows of the list: persons of the current node first, then its child groups.
     * getcurrentData clears and refills it in place and then calls notifyDataSetChanged.
     */
    List<Object> all = new ArrayList<>();
    private View headerView;
    private View headerView1;
    /**
     * One status per row, in the same order as `all`. Person rows hold 2 for an existing member, 1
     * for a pick and 0 otherwise; group rows hold the result of AllEmployeesStatus. It is filled
     * only when checkboxes are shown.
     */
    List<Integer> mCheckBoxIsChecked;
    TextView tv_selectAll;
    TextView title_finish;
    TextView footer;
    ImageView title_image;
    RelativeLayout toprela;
    private RelativeLayout seeklayout;

    /**
     * Collects usernames that were already picked when a group or select-all adds a whole subtree,
     * and only when groupMembers was passed and checkint is above -1.
     */
    List<String> mCheckTribe = new ArrayList<>();

    private LoadingDialog dialog_AdTribe;
    private OtherDialog dialog_wrong;
    //判断是否进行选中状态
    int checkint = -1;
    /**
     * The bar that holds the confirm button; confirmPerson shows or hides both together.
     */
    RelativeLayout quedingren1;
    ListView lvGroup;
    Myadapter mAdapter;
    //这个是选中的人名集合
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<String>();
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>();
    /**
     * Kept in step with the name set by username; this list, not the set, is handed on as entities
     * to SeekContactsActivity and RecipientActivity.
     */
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    /**
     * The failure alert built in AddTribe; mHandler_Susscess dismisses it about a second later.
     */
    private AlerDialogTxl showsussess;
    /**
     * Existing members from the "username" argument. confirmPerson, OneEmployeeIsEmpty and
     * AddUnchecked read its size without a null check, so the checkbox mode needs this argument.
     */
    List<String> usernames;
    /**
     * People to preselect, from the "groupentiy" argument; SeekGroup merges them into the picks.
     */
    List<PersonEntity> groupMembers = new ArrayList<>();
    /**
     * The view with id rly_network_error. Tapping it starts MyIntentService, and disabling it
     * blocks repeated taps while a load is running.
     */
    private RelativeLayout wlyc;
    //判断是不是现在去找网络从而加载的无网路页面，boo为true就是去加载的
    private boolean showprogress = true;
    //这三个都是判断是不是走入一个if分支
    private boolean istribeoradd = false;
    private boolean isadressd = false;
    /**
     * Above zero, GoChat sends the picks to RecipientActivity; zero, and with istribeoradd false,
     * confirm does nothing.
     */
    private int recipient = 0;
    private List<String> ll = new ArrayList<>();
    //判断是不是点击组织结构进入到当前的组织架构的跟页面
    private boolean isFinish = false;
    /**
     * The descendant group ids from the last GetAllEmployeesByIdd call on a non-root id; the field
     * is replaced on each such call.
     */
    List<String> usernamesInform = new ArrayList<>();
    private RelativeLayout jztxl;
    private TextView baifenbi;
    /**
     * The load percentage from the latest MSG_LOAD_CONTACTS_INFO event.
     */
    int currentsavedate;
    RelativeLayout head_margin;
    private ProgressBar progressbar;
    /**
     * The node to return to when the finish label is tapped. It is set from "oldrootparentid" in
     * onCreate, so it becomes null when that argument is missing, and the finish handler checks
     * for that.
     */
    private String OLDROOT_PARENT_ID = "-1";

    /**
     * Reads the account, the organization and the start node from preferences first, then lets the
     * arguments override the mode flags and the start node.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle argBubdle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        //判断是直接显示组织跟节点还是默认的
        Boolean mm = SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false);
        // With the "show root" preference set, both ids start at "-1". Otherwise both get the
        // saved "parentId_" value. Either way they start out equal, so the list opens on the top
        // node and the back key is left to the activity.
        if (mm) {
            ROOT_PARENT_ID = "-1";
            NEVER_PARENT_ID = "-1";
        } else {
            //跟节点的id（一般默认值为-1）
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            //组织机构的根节点值 Id
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
        }
        Log.d("1.8测试", ROOT_PARENT_ID + ":" + NEVER_PARENT_ID);
        // Without arguments the defaults stand: checkboxes hidden, no existing members and no
        // preselection.
        if (argBubdle != null) {
            //判定这个当前页面是不是为组织架构，也就是否是从群聊或添加群成员页面过来的，过来就为不是
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            //默认都为false
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            //判断是不是通知来的这个
            isFinish = getArguments().getBoolean("finish", false);
            mGroupId = getArguments().getString("tribeid");
            // Only a browse screen opened with "finish" starts on the node passed as
            // "rootparentid"; Bundle.getString returns null for a missing key, which sets both ids
            // to null.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            }
            // Unchecked casts of whatever list the caller serialized; either may be null when the
            // key is missing.
            usernames = (List<String>) getArguments().getSerializable("username");
            groupMembers = (ArrayList<PersonEntity>) getArguments().getSerializable("groupentiy");
            // Only compared against -1 before names are added to mCheckTribe.
            checkint = getArguments().getInt("ischecktribe", -1);
        }
    }

    //根据系统版本选择布局
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Build.VERSION.SDK_INT >= 19) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        initView(view);
        defaltLoad();
        // Preselection only matters when checkboxes are shown.
        if (!mGroupCheckBoxHide) {
            SeekGroup();
        }
        return view;
    }

    //如果是从群页面过来的，则根据选中的人进行确定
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
     * Runs the load decision again every time the fragment goes from hidden to shown, so a load
     * that finished while it was hidden is picked up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            defaltLoad();
        }
    }

    /**
     * Chooses one of four screen states from the "showprogress" flag, whether MyIntentService is
     * running, network state and whether an "OrgConfig_..._TXL" value has been saved.
     */
    private void defaltLoad() {
        //设置标题栏状态
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        //判断是否是在该模块
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        //获取数据更新日期
        String updateContacts = SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        //机构通讯录配置
        String orgtxl = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        // While the service is running, the list and progress views are hidden and reset to 0%;
        // the rows are still built, ready for the MSG_LOAD_CONTACTS_INFO events that show
        // progress. In this branch the error panel is shown only when the "startgo" preference is
        // true; if it is false, the current views are left as they are.
        if (showprogress && isServiceExisted(getActivity(), MyIntentService.class.getName())) {
            getcurrentData();
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);
            Log.d("adojapdja", "1" + groupnumber);
        } else if (showprogress && ImHelper.getInstance().isNetWork(getActivity())
                && orgtxl.equals("")) {
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("startgo", false)) {

                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
                Log.d("adojapdja", "2" + groupnumber);
            }
        } else if (showprogress && orgtxl.equals("")) {
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            Log.d("adojapdja", "4" + groupnumber);
        } else {
            lvGroup.setVisibility(View.VISIBLE);
            if (!mGroupCheckBoxHide) {
                tv_selectAll.setVisibility(View.VISIBLE);
            }
            getcurrentData();
            Log.d("adojapdja", "5" + groupnumber);
        }
    }

    /**
     * Takes focus on every resume so the key listener below keeps getting the back key after the
     * user returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计日志
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
        getFocus();
    }

    /**
     * Makes the root view focusable and focused so its OnKeyListener sees key events. getView()
     * must be non-null, which holds from onResume onward.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back key is consumed only below the top node; at the top, returning
                        // false lets the activity handle back as usual.
                        if (!ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                            //处理返回事件
                            setBackEvent();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    //单选与全选
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        MsgEvent event = (MsgEvent) msgEvent;
        // Posted by a row checkbox: "object" is the row item, and "checked" is the new checkbox
        // state.
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            //获取MsgEvent put的object对象
            Object object = (Object) event.get("object");
            //判断是人还是组织
            if (object instanceof PersonEntity) {
                PersonEntity personEntity = (PersonEntity) object;
                //获取选中状态
                boolean checked = Boolean.valueOf(event.get("checked").toString());
                if (checked) {
                    //判断集合是否包含personEntity的名字
                    if (!mCheckBoxCheckedPeopleUserName.contains(personEntity.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(personEntity.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(personEntity);
                    }

                } else {
                    // Unchecking removes the name from the set and scans the entity list for an
                    // entry with the same username to drop.
                    mCheckBoxCheckedPeopleUserName.remove(personEntity.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(personEntity.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                confirmPerson();
            }
            // A group checkbox acts on every person in the group and all of its subgroups, as
            // collected by GetAllEmployeesByIdd.
            if (object instanceof GroupEntity) {
                showprogress = true;
                GroupEntity groupEntity = (GroupEntity) object;
                String targetGroupid = groupEntity.getId();
                List<PersonEntity> buffer = GetAllEmployeesByIdd(targetGroupid);
                //全选还是全部撤销
                boolean checked = Boolean.valueOf(event.get("checked").toString());
                if (checked) {
                    for (int i = 0; i < buffer.size(); i++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                        } else {
                            // A person already picked is not added twice; their name goes to
                            // mCheckTribe only under the groupMembers and checkint conditions.
                            if (groupMembers != null) {
                                if (checkint > -1) {
                                    mCheckTribe.add(buffer.get(i).getUsername());
                                }
                            }
                        }
                    }
                } else {
                    // Unchecking also removes existing members from the set. getcurrentData then
                    // adds them back through AddUnchecked, because checkbox events only come from
                    // the checkbox mode.
                    for (int i = 0; i < buffer.size(); i++) {
                        mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                        for (int z = 0; z < mCheckBoxCheckedPeopleEntity.size(); z++) {
                            if (mCheckBoxCheckedPeopleEntity.get(z).getUsername().equals(buffer.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(z);
                            }
                        }
                    }
                }
                confirmPerson();
            }
            // Redraws after either kind of change, so person and group statuses, the title and the
            // footer are recomputed.
            getcurrentData();

        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            wlyc.setVisibility(View.GONE);
            // Integer.parseInt throws NumberFormatException if the event carries anything but an
            // integer string.
            currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            Log.d("你猜猜这个多少", currentsavedate + "");
            //出现进度条，出现进度百分比
            if (currentsavedate == 0) {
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
            if (currentsavedate >= 100) {
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }
            }
            if (currentsavedate < 0) {
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }
        } else if (event.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            String jgid = event.get("addressbookdate").toString();
            if (jgid.equals("-1")) {
                getcurrentData();
            } else {
                ROOT_PARENT_ID = jgid;
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }
        } else if (event.getOp().equals("MSG_FINISH_GROUP")) {

        }

    }

    //选中的人数多于引入进来的人数时显示确定按钮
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

    //获取当前组织下所有组织的id集合
    private List<String> GetAllEmployeesString(String targetgroupid) {
        List<String> childGroupIds = new ArrayList<>();
        //first,get currentGroup'data
        List<GroupEntity> securityEntities =
                SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.organization_id.eq(groupnumber))
                        .and(GroupEntity_Table.parentid.like(targetgroupid))
                        .queryList();
        //second,addall thie buffer data
        for (int i = 0; i < securityEntities.size(); i++) {
            if (!childGroupIds.contains(securityEntities.get(i).getId())) {
                childGroupIds.add(securityEntities.get(i).getId());
            }
        }
        //third,调用自己以获得当前组织下的所有组织
        for (int i = 0; i < securityEntities.size(); i++) {
            childGroupIds.addAll(GetAllEmployeesString(securityEntities.get(i).getId()));
        }

        return childGroupIds;
    }

    //获取当前组织下的所有人员
    private List<PersonEntity> GetAllEmployeesById(String targetgroupid) {
        List<PersonEntity> securityEntities;
        Property<PersonEntity> p = new Property<PersonEntity>(PersonEntity.class, new NameAlias(("P.*")).tickName(false));
        if (targetgroupid.equals("-1")) {
            securityEntities =
                    SQLite.select(p)
                            .from(PersonEntity.class)
                            .as("P")
                            .leftOuterJoin(GroupEntity.class)
                            .as("G")
                            .on(PersonEntity_Table.group_id.as("P.group_id")
                                    .eq(GroupEntity_Table.id.as("G.id")))
                            .where(PersonEntity_Table.org_id.eq(groupnumber))
                            .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                            .queryList();

        } else {
            securityEntities = SQLite.select(p)
                    .from(PersonEntity.class)
                    .as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id")
                            .eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(targetgroupid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.like(targetgroupid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();

        }
        return securityEntities;
    }

    /**
     * Same query as GetAllEmployeesById, plus persons whose group's parent is any descendant id,
     * so it covers the whole subtree. With A over B and C, and B over D, persons in A match on
     * group_id, persons in B and C on parent A, and persons in D on parent B from the list. It
     * also overwrites usernamesInform as a side effect.
     */
    private List<PersonEntity> GetAllEmployeesByIdd(String targetgroupid) {
        List<PersonEntity> securityEntities;
        Property<PersonEntity> p = new Property<PersonEntity>(PersonEntity.class, new NameAlias(("P.*")).tickName(false));
        if (targetgroupid.equals("-1")) {
            securityEntities =
                    SQLite.select(p)
                            .from(PersonEntity.class)
                            .as("P")
                            .leftOuterJoin(GroupEntity.class)
                            .as("G")
                            .on(PersonEntity_Table.group_id.as("P.group_id")
                                    .eq(GroupEntity_Table.id.as("G.id")))
                            .where(PersonEntity_Table.org_id.eq(groupnumber))
                            .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                            .queryList();

        } else {
            usernamesInform.clear();
            //获得下一级的所有组织节点id
            usernamesInform = GetAllEmployeesString(targetgroupid);
            securityEntities = SQLite.select(p)
                    .from(PersonEntity.class)
                    .as("P")
                    .leftOuterJoin(GroupEntity.class)
                    .as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id")
                            .eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(targetgroupid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.like(targetgroupid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();
        }
        return securityEntities;
    }


    /**
     * Finds the views, builds the dialogs, and sets up the list with a footer and header rows. The
     * headers are added before setAdapter, which ListView required before API 19.
     */
    private void initView(View view) {
        dialog_AdTribe = new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(), "添加成员失败");
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        contacts_title_bar = view.findViewById(R.id.title_self_state);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        //添加底部显示当前组织下的人员数
        View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        lvGroup.addFooterView(viewfooter);
        //添加头部搜索框
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        //如果是从群聊页面过来的或者是点击组织结构进来的就不出现第二个头部
        lvGroup.addHeaderView(headerView);
        // The group-entry header appears only in browse mode not opened with "finish". The &
        // operator evaluates both sides, which gives the same result as && here.
        if (mGroupCheckBoxHide & !isFinish) {
            lvGroup.addHeaderView(headerView1);
        }
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        // The adapter captures mGroupCheckBoxHide here, after onCreate has set it from the
        // arguments, so the checkbox mode is fixed for the view's lifetime.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);
        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) view.findViewById(R.id.people_choice);
        mbtn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        mCheckBoxIsChecked = new ArrayList<>();
        tv_selectAll = (TextView) view.findViewById(R.id.title_self_selectall);
        title_finish = (TextView) view.findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);
        toprela = (RelativeLayout) headerView1.findViewById(R.id.toprela);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        toprela.setOnClickListener(this);
        tv_title.getPaint().setFakeBoldText(true);

        // In the picker the title asks to choose contacts, and the back label is shown from the
        // start.
        if (!mGroupCheckBoxHide) {
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }
    }

    /**
     * Rebuilds the whole screen for ROOT_PARENT_ID: optional reset from preferences, header rows,
     * title, footer, rows and, in picker mode, the selection statuses.
     */
    private void getcurrentData() {
        //showrootpage为true时重新读取根节点设置
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false)) {
            Boolean mm = SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false);
            if (mm) {
                ROOT_PARENT_ID = "-1";
                NEVER_PARENT_ID = "-1";
            } else {
                ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
                NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            }
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }
        //当前组织是根节点并且不显示选择框时，就添加第二个头部
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && !isFinish) {
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }
        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        all.clear();
        //设置head头显示
        SetHead();
        SetFooter();
        //根据当前节点显示对应的数据
        mCheckBoxIsChecked.clear();
        Log.d("1.8测试", ROOT_PARENT_ID);
        // Persons are added before groups; SetCheckBoxEventForEmployees and
        // SetCheckBoxEventFororganization append statuses in that same order, which keeps each
        // status at its row's index.
        List<PersonEntity> listPerson = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (listPerson.size() > 0) {
            all.addAll(listPerson);
        }
        List<GroupEntity> listOrg = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (listOrg.size() > 0) {
            all.addAll(listOrg);
        }
        //如果不是群页面对单选点击框进行设置
        if (!mGroupCheckBoxHide) {
            //如果当前的所有人员全部为选中状态，tv_selectAll出现取消，否则出现全选
            CheckALlStatus(false);
            //将已有成员加入选中集合
            AddUnchecked();
            if (listPerson.size() > 0) {
                SetCheckBoxEventForEmployees(listPerson);
            }
            if (listOrg.size() > 0) {
                SetCheckBoxEventFororganization(listOrg);
            }
            // Hands the status list itself to the adapter, so the clear and refill done on later
            // redraws are seen without calling this again.
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Position counts header rows, so every position above 0 is shifted by the header count. With
     * two headers, position 2 becomes all[0], and the footer lands on all.size() and is dropped by
     * the range check.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //有头将所有的位置减去头部数
            if ((position > 0)) {
                position = position - lvGroup.getHeaderViewsCount();
            }
                if (position > -1 && position < all.size()) {
                    if (all.get(position) instanceof GroupEntity) {
                        GroupEntity groupEntity = (GroupEntity) all.get(position);
                        String currentid = groupEntity.getId();
                        // Pushes the opened group's parent, which is the node shown now, so back
                        // returns here.
                        mPathStack.add(groupEntity.getParentid());
                        ROOT_PARENT_ID = currentid;
                        getcurrentData();
                    } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide == true) {
                        PersonEntity personEntity = (PersonEntity) all.get(position);
                        Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                        intent.putExtra("USERNAME", personEntity.getUsername());
                        startActivity(intent);
                    } else if (all.get(position) instanceof PersonEntity) { // 多选
                        PersonEntity list1 = ((PersonEntity) all.get(position));
                        if (!mCheckBoxCheckedPeopleUserName.contains(list1.getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(list1.getUsername());
                            mCheckBoxCheckedPeopleEntity.add(((PersonEntity) all.get(position)));
                        } else {
                            //将username去掉
                            if (username.equals(list1.getUsername()) || usernames.contains(list1.getUsername())) {

                            } else {
                                mCheckBoxCheckedPeopleUserName.remove(list1.getUsername());
                            }
                            for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                                if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(list1.getUsername())) {
                                    if (!username.equals(list1.getUsername())) {
                                        mCheckBoxCheckedPeopleEntity.remove(i);
                                    }
                                }
                            }
                        }
                        int peopleNum = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
                        confirmPerson();
                        getcurrentData();
                    }
                }
        }
    };

    //显示人员时，进行head头的设置
    private void SetHead() {
        if (!mGroupCheckBoxHide) {
            tv_selectAll.setVisibility(View.VISIBLE);
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));

            } else {
                GroupEntity mParentGroupEntity = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                String s = mParentGroupEntity.getName();
                tv_title.setText(s == null ? "" : s);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);

            } else {
                GroupEntity mParentGroupEntity = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                String s = mParentGroupEntity.getName();
                tv_title.setText(s == null ? "" : s);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        }

        // A screen opened with "finish" swaps the search row for the finish label.
        if (isFinish) {
            //将原来的搜索页面，变为取消控件
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }

    //当前Id组织下选中人名集合与当前人名集合比较
    private void SetCheckBoxEventFororganization(List<GroupEntity> listOrg) {
        for (int i = 0; i < listOrg.size(); i++) {
            mCheckBoxIsChecked.add(AllEmployeesStatus(listOrg.get(i).getId()));
        }
    }

    //查看所有员工（或所有人员）的状态
    //状态返回0代表没有选中
    //1是半选，代表部分
    //2代表全选
    private int AllEmployeesStatus(String id) {
        List<PersonEntity> buffer = GetAllEmployeesByIdd(id);
        int k = 0;
        //当前的人是不是也在已有成员中，如果是便加1
        for (int i = 0; i < buffer.size(); i++) {
            int currentStatus = OneEmployeeIsEmpty(buffer.get(i));
            if (currentStatus == 2) {
                k++;
            }
            if (currentStatus == 0) {
                return 0;
            }
        }
        LogUtils.i("tag", String.valueOf(k) + " " + String.valueOf(buffer.size()));
        if (k == buffer.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Appends one status per person row, in row order.
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> listPerson) {
        for (int i = 0; i < listPerson.size(); i++) {
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(listPerson.get(i)));
        }
    }

    /**
     * Existing membership wins: a person in usernames returns 2 even when also picked; otherwise 1
     * if their name is in the pick set, else 0.
     */
    private int OneEmployeeIsEmpty(PersonEntity mEmployeesListEntity) {
        int item = 0;
        //当前的人在已有成员中返回2
        for (int i = 0; i < usernames.size(); i++) {
            if (mEmployeesListEntity.getUsername().equals(usernames.get(i))) {
               return 2;
            }
        }
        //在选中集合中找到返回1，否则返回0
        if (mCheckBoxCheckedPeopleUserName.size() > 0) {
            Iterator<String> iter = mCheckBoxCheckedPeopleUserName.iterator();
            while (iter.hasNext()) {
                String el = iter.next();
                if (el.equals(mEmployeesListEntity.getUsername())) {
                    return 1;
                }
            }
        }
        return item;
    }

    //对选中人名字集合添加已有成员
    private void AddUnchecked() {
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }

    //通过当前组织id进行数据装载
    private List<GroupEntity> GetCurrentGroupByParentId(String id) {
        List<GroupEntity> lists =
                SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.parentid.eq(id))
                        .and(GroupEntity_Table.organization_id.eq(groupnumber))
                        .orderBy(GroupEntity_Table.sort, true)
                        .queryList();
        return lists;
    }

    //通过当前组织id获取当前组织下所有人员信息
    private List<PersonEntity> GetCurrentPersonByParentId(String id) {
        List<PersonEntity> lists =
                SQLite.select()
                        .from(PersonEntity.class)
                        .where(PersonEntity_Table.group_id.eq(id))
                        .and(PersonEntity_Table.org_id.eq(groupnumber))
                        .orderBy(PersonEntity_Table.sort, true)
                        .queryList();
        return lists;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts loading only when the network check passes and "TXL_OK" is still true. The
            // flag is cleared and the panel disabled first, so a second tap cannot start another
            // run. From API 26 a service started from the background has to go through
            // startForegroundService.
            case R.id.rly_network_error:
                if (IMUtil.CheckNework(getActivity())
                        && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent intent = new Intent(getActivity(), MyIntentService.class);
                    if (Build.VERSION.SDK_INT >= 26) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                } else {
                    wlyc.setEnabled(true);
                }
                break;
            // Navigation goes back to the top and the shared stack is cleared before leaving,
            // because both are static and the next instance would start from them.
            case R.id.btn_confirm:
                ROOT_PARENT_ID=NEVER_PARENT_ID;
                mPathStack.clear();
               GoChat();
                break;
            case R.id.title_back:
                setBackEvent();
                break;
            case R.id.toprela:
                Intent ins = new Intent(getActivity(), GroupActivity.class);
                startActivity(ins);
                break;
            // Toggles the whole subtree of the current node, then puts back any existing members
            // removed by a cancel, updates the count and redraws.
            case R.id.title_self_selectall:
                CheckALlStatus(true);
                AddUnchecked();
                confirmPerson();
                getcurrentData();
                break;
            // Leaves the screen. With no return node, showrootpage makes the next screen reload
            // the configured top node; otherwise the shared node is set back to the return node,
            // and the flag is also set when that node is the top.
            case R.id.title_finish:
                mPathStack.clear();
                if (OLDROOT_PARENT_ID == null) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    getActivity().finish();
                } else {
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    }
                    //就关闭页面
                    getActivity().finish();
                }
                break;
            // Browse mode searches from the current node. Picker mode passes the existing members
            // and the current picked entities on to SeekContactsActivity.
            case R.id.seeklayout:
                if (mGroupCheckBoxHide) {
                    Intent intent = new Intent(getActivity(), SeekActivity.class);
                    intent.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    bundle.putSerializable("ischeckgroup", (Serializable) mCheckBoxCheckedPeopleEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Acts on the picks in one of two modes: group creation or adding members (istribeoradd), or
     * passing people on to a recipient screen (recipient above 0).
     */
    private void GoChat() {
        if (istribeoradd) {
            // When the set holds exactly two names, the existing members are removed from it and
            // nothing else happens: no screen opens and no result is set.
            if (mCheckBoxCheckedPeopleUserName.size() == 2) {
                //要求群人不能少于两个，所以这里为2
                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else {
                mCheckBoxCheckedTribeName.clear();
                //这里不将自己的username加进去，主要是为了避免重复
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                for (String member : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(member);
                }
                Intent intent = new Intent(getActivity(), TribeActivity.class);
                Bundle bundle = new Bundle();
                // The LinkedHashSet itself goes in the bundle; it is Serializable.
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                // Started for a result: existing members are removed from the copy. An empty group
                // id returns the names as the result; otherwise the members are saved first.
                if (getArguments().getBoolean("startactivityforresult", false)) {
                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    intent.putExtras(bundle);
                    if (mGroupId.equals("")) {
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    } else {
                        AddTribe(intent);
                    }
                } else {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else {
            // Sends only the new names and all picked entities. A null group id skips the empty
            // check and goes to AddTribe.
            if (recipient > 0) {
                Intent intent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                mCheckBoxCheckedTribeName.clear();
                for (String member : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(member);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                bundle.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
                intent.putExtras(bundle);
                if (mGroupId != null && mGroupId.equals("")) {
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else {
                    AddTribe(intent);
                }
            }
        }
    }

    //添加到群中
    private void AddTribe(final Intent intent) {
        // Creates one UserGroupMember per name and saves each one in the background. Each
        // successful save is also stored locally as a MemberEntity. An empty name list has
        // nothing to save, so result 1 is returned at once.
        if (mCheckBoxCheckedTribeName.isEmpty()) {
            // With nothing to save, the caller gets result 1 without the dialog or any request.
            getActivity().setResult(1, intent);
            getActivity().finish();
            return;
        }
        // The dialog cannot be closed by an outside tap; mHandleradd dismisses it when saving
        // finishes or fails.
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        //usernametribe
        AVQuery<AVObject> tribeadd = new AVQuery<AVObject>("UserGroup");
        // The UserGroup object is fetched first so each new member row can point at it through
        // "userGroup".
        tribeadd.getInBackground(mGroupId, new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject todo, AVException e) {
                if (e == null) {
                    // A one-element array gives the anonymous callbacks a counter they can change,
                    // because they can only capture effectively final locals. For example, three
                    // names count 3, 2, 1, 0, and the third success finishes the activity.
                    final int[] remaining = {mCheckBoxCheckedTribeName.size()};
                    for (final String member : mCheckBoxCheckedTribeName) {
                        final AVObject todoFolder = new AVObject("UserGroupMember");
                        todoFolder.put("orgId", groupnumber);
                        todoFolder.put("orgName", groupname);
                        todoFolder.put("appId", "YOUR_APP_ID");
                        todoFolder.put("appName", "示例应用");
                        todoFolder.put("ownerId", username);
                        todoFolder.put("username", member);
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", todo);
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    //成功了将用户数据进行缓存
                                    MemberEntity ll = new MemberEntity();
                                    // The local MemberEntity copies its fields back from the saved
                                    // object; its group id comes from the fetched UserGroup's
                                    // objectId.
                                    ll.setUsername(member);
                                    ll.setAppName(todoFolder.getString("appName"));
                                    ll.setAppId(todoFolder.getString("appId"));
                                    ll.setGroupId(todo.getObjectId());
                                    ll.setOwnerId(username);
                                    ll.setOrgId(todoFolder.getString("orgId"));
                                    ll.setOrgName(todoFolder.getString("orgName"));
                                    ll.save();
                                    // The activity finishes once the saves for every name in the
                                    // list have succeeded, counted as they complete.
                                    if (--remaining[0] == 0) {
                                        mHandleradd.sendEmptyMessage(1);
                                        getActivity().setResult(1, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    // A failed save closes the progress dialog and shows an alert
                                    // that RunnableOne closes a second later. The counter can no
                                    // longer reach 0, so the activity stays open, and each failure
                                    // shows its own alert.
                                    mHandleradd.sendEmptyMessage(1);
                                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    new Thread(new SeekGroupFragment.RunnableOne()).start();
                                }
                            }
                        });

                    }
                } else {
                    // If fetching the group fails, nothing is saved and the same failure steps run
                    // once.
                    mHandleradd.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                    showsussess.show();
                    new Thread(new SeekGroupFragment.RunnableOne()).start();

                }
            }
        });

    }

    /**
     * Closes the analytics page and session opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Paired with the registration in onCreate. The static node ids and the path stack are not
     * reset here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    //根据当前所有人员是否全部选中设置全选/取消，status为true时执行全选或取消
    private void CheckALlStatus(boolean status) {
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);

        if (IsFull(buffer)) {
            tv_selectAll.setText("取消");
            if (status) {
                for (int i = 0; i < buffer.size(); i++) {
                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                    for (int z = 0; z < mCheckBoxCheckedPeopleEntity.size(); z++) {
                        if (mCheckBoxCheckedPeopleEntity.get(z).getUsername().equals(buffer.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(z);
                        }
                    }
                }
            }
        } else {
            tv_selectAll.setText("全选");
            if (status) {
                for (int i = 0; i < buffer.size(); i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                    } else {
                        if (groupMembers != null) {
                            if (checkint > -1) {
                                mCheckTribe.add(buffer.get(i).getUsername());
                            }
                        }
                    }
                }
            }
        }
    }

    //判断是否全选
    private boolean IsFull(final List<PersonEntity> buffer) {
        for (int i = 0; i < buffer.size(); i++) {
            if (OneEmployeeIsEmpty(buffer.get(i)) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so the background
     * RunnableOne can close the alert on that thread. Overriding dispatchMessage handles every
     * message the same way, whatever it holds.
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

    //返回机制
    public void setBackEvent() {
        if (mPathStack.isEmpty()) { // 判断栈是否为空
            if (isadressd) {
                //不做处理
            } else if (!mGroupCheckBoxHide) {
                getActivity().finish();
            } else {
                if (isFinish) {
                    // Looks up the current node by exact id. When there is no row, or when the
                    // parent is the top node, it goes to the top; otherwise it goes to the parent.
                    GroupEntity mParentGroupEntity = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                    if (mParentGroupEntity != null) {
                        //如果父节点不是根节点，将父节点设置为当前节点
                        if (mParentGroupEntity.getParentid().equals(NEVER_PARENT_ID)) {
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        } else {
                            ROOT_PARENT_ID = mParentGroupEntity.getParentid();
                            getcurrentData();
                        }
                    } else {
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                } else {
                    ROOT_PARENT_ID = NEVER_PARENT_ID;
                    getcurrentData();
                }

            }
        } else {
            ROOT_PARENT_ID = mPathStack.pop(); // 返回上一级节点
            getcurrentData();
        }
    }

    //底部显示机构下的人数
    private void SetFooter() {
        String number = "";
        Long s = 0L;
        Log.d("dwnoidjwpdwa", number + "////*" + ROOT_PARENT_ID+"////////"+NEVER_PARENT_ID);
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            // The top node is matched with LIKE and deeper nodes with eq; each branch runs the
            // same query twice, once to test for null and once to read the number.
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                number = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle().getNumber();
                Log.d("dwnoidjwpdwa", number + "////*");
            }
        } else {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle() != null) {
                number = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle().getNumber();
            }
            Log.d("dwnoidjwpdwa", number + "////*123");
        }
        Log.d("dwnoidjwpdwa", SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", s) + "/**/");
        if (number != null && !number.equals("")) {
            // Long.parseLong throws NumberFormatException if the stored count is not a whole
            // number.
            s = Long.parseLong(number);
            if (s > 0) {
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + s + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", s);
                }
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0) != 0) {
                s = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0);
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + s + "人");
            } else {
                footer.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Looks for a running service with the given class name. From API 26, getRunningServices lists
     * only the caller's own services, which is enough for MyIntentService. The list is scanned
     * from the end, and the scan stops at the first match.
     */
    public static boolean isServiceExisted(Context context, String className) {
        boolean isExisted = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return isExisted;
        }
        for (int i = serviceList.size() - 1; i >= 0; i--) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;
            Log.e("TAG", serviceName.getClassName());
            if (serviceName.getClassName().equals(className)) {
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }

    /**
     * Draws person and group rows. In checkbox mode it also sets each checkbox from the status
     * list and reports taps back to the fragment as events.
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
            // Decides for every row whether the checkbox is hidden.
            this.GroupChatHide = GroupChatHide;
        }

        /**
         * Stores the caller's list, not a copy, so it stays in step with mCheckBoxIsChecked.
         */
        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }

        @Override
        public void convert(final int position, ViewHolder helper, final Object item) {
            //当是群成员的时候，将checkbox进行隐藏
            helper.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            // The status is read at the row's position; this lines up because getcurrentData fills
            // statuses in the same persons-then-groups order as `all`.
            if (!GroupChatHide) {
                //设置checkbox初始是半选还是不选还是全选。
                helper.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position));
            }
            // By the time this runs, CompoundButton has already toggled, so isChecked() is the new
            // state that onEventMainThread acts on.
            helper.setCheckBoxOnClickListener(R.id.people_choice, new View.OnClickListener() {//选择框点击事件
                        @Override
                        public void onClick(View v) {
                            if (v instanceof CheckBox) {//发送选中的对象到主界面上，更新状态
                                CheckBox itemcb = (CheckBox) v;
                                MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                                msgEvent.put("object", item);
                                msgEvent.put("checked", itemcb.isChecked());
                                MsgEvent.post(msgEvent);
                            }
                        }
                    }
            );
            if (item instanceof PersonEntity) {
                PersonEntity personEntity = (PersonEntity) item;
                // A post that is present, not empty and not "无职位" gets the post plus name layout;
                // otherwise only the name view is used.
                if ((personEntity.getPosts()) != null && !personEntity.getPosts().equals("") && !personEntity.getPosts().equals("无职位")) {
                    helper.setGone(R.id.tv_post, true);
                    helper.setGone(R.id.tvadnmc, true);
                    helper.setGone(R.id.tvadnm, false);
                    helper.setText(R.id.tv_post, personEntity.getPosts());
                    helper.setText(R.id.tvadnmc, personEntity.getName());
                } else {
                    helper.setGone(R.id.tv_post, false);
                    helper.setGone(R.id.tvadnmc, false);
                    helper.setGone(R.id.tvadnm, true);
                    helper.setText(R.id.tvadnm, personEntity.getName());
                }
                helper.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // getSex() must not be null, since it is trimmed; "女" picks the woman icon, and
                // anything else the man icon.
                if (personEntity.getSex().trim().equals("女"))
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                else
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                helper.setImageHide(R.id.img, true);
            }
            // Group rows always use the single name view, plus the arrow image that marks them as
            // openable.
            if (item instanceof GroupEntity) {
                helper.setGone(R.id.tv_post, false);
                helper.setGone(R.id.tvadnmc, false);
                helper.setGone(R.id.tvadnm, true);
                GroupEntity groupEntity = (GroupEntity) item;
                helper.setText(R.id.tvadnm, groupEntity.getName());
                helper.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                helper.setImageHide(R.id.img, false);
                helper.setImageResource(R.id.img, R.drawable.setting_next_normal);
            }
        }

    }

    /**
     * Closes the progress dialog shown by AddTribe, whatever the message.
     */
    private Handler mHandleradd = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }
        }
    };

    /**
     * Closes dialog_wrong if it is showing.
     */
    private Handler mHandler3 = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }
        }
    };

    /**
     * Runs on its own thread, sleeps about a second, then asks mHandler_Susscess to close the
     * failure alert on the handler's thread.
     */
    class RunnableOne implements Runnable {
        @Override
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

}
