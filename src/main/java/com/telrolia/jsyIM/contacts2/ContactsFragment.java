/*
 * Shows the organization tree stored in the local DBFlow database as a list of people and
 * sub-departments. In browse mode, tapping a person opens their details; in multi-select mode,
 * members can be picked to start a group chat, be added to an existing group, or be returned to a
 * recipient picker. The static ROOT_PARENT_ID names the department on screen, NEVER_PARENT_ID
 * names the top level, and mPathStack holds the parents walked through; getcurrentData rebuilds
 * the rows from these each time they change. The selection lives in mCheckBoxCheckedPeopleUserName
 * and mCheckBoxCheckedPeopleEntity, which are updated by row taps, by select-all, and by checkbox
 * events that the adapter posts through EventBus to onEventMainThread. Progress events from the
 * MyIntentService download switch the view between an error panel, a progress bar and the list.
 */
package com.telrolia.jsyIM.contacts2;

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
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.RecipientActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekContactsActivity;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 组织架构部分Fragment,单选,多选部分公用
 */
public class ContactsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "ContactsFragment";
    /**
     * The id "-1" is also read by GetAllEmployeesById and GetAllEmployeesByIdd as meaning the
     * whole organization, so selecting at this level covers every person with the current
     * organization id.
     */
    public static final String DEFAULT_ROOT_PARENT_ID = "-1";

    ListView lvGroup;
    /**
     * Id of the department whose children are listed. It is static, so every instance of this
     * fragment shares it: one screen moving it, for example through the finish button, changes
     * where another screen opens. getcurrentData and the back handling read it on each refresh.
     */
    private static String ROOT_PARENT_ID;
    /**
     * Top level for this organization, taken from preferences in onCreate or getcurrentData. Back
     * navigation stops when ROOT_PARENT_ID equals it, and the title, header and footer take their
     * top-level form at that point.
     */
    private static String NEVER_PARENT_ID;
    /**
     * Level to restore when the finish button is pressed. In browse-finish mode it comes from the
     * "oldrootparentid" argument and can be null if that argument is absent; the title_finish case
     * handles the null.
     */
    private String OLDROOT_PARENT_ID = ContactsFragment.DEFAULT_ROOT_PARENT_ID;
    /**
     * Parent ids are pushed on each department tap and popped by setBackEvent, so back retraces
     * the exact path. Like ROOT_PARENT_ID it is static and outlives a single fragment; the confirm
     * button clears it.
     */
    private static Stack<String> mPathStack = new Stack<>();

    private TextView baifenbi;
    private ProgressBar progressbar;
    /**
     * Panel holding progressbar and the baifenbi percentage text, shown while the contacts
     * download reports progress above zero.
     */
    private RelativeLayout jztxl;
    /**
     * Error panel shown when no contacts are available; tapping it starts MyIntentService through
     * onClick.
     */
    private RelativeLayout wlyc;

    /**
     * Loading dialog shown by AddTribe while members are being saved; mHandleradd dismisses it.
     */
    private LoadingDialog dialog_AdTribe;
    private OtherDialog dialog_wrong;
    /**
     * Alert shown when adding members fails; RunnableOne and mHandler_Susscess close it about a
     * second later.
     */
    private AlerDialogTxl showsussess;

    // 进入Fragment 页面默认不展示多选框
    Boolean mGroupCheckBoxHide = true;

    // 有复选框的选项，和选中状态
    List<Integer> mCheckBoxChecked;
    Myadapter mAdapter;

    private String username;

    // 选择完成后跳转进入聊天,所需的标识
    private String groupname;

    // 选择完成后跳转进入聊天,所需的标识
    private String groupnumber;

    // 选择完成后跳转进入聊天,所需的标识
    String mGroupId = "";


    // 多选后的所有成员数据集
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>();
    // 多选后的成员数据集(除了默认的数据,新添加的数据)
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>();

    // 多选后的所有成员实体数据集
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    // 创建群页面的传递的Entity数据集
    List<PersonEntity> groupMembers = new ArrayList<>();

    /**
     * Preset member names from the "username" argument. OneEmployeeIsEmpty gives them status 2,
     * AddUnchecked puts them into the selection, and confirmPerson subtracts them from the count,
     * so the multi-select paths need this list to be set.
     */
    List<String> usernames;

    // ActionBar
    TextView tv_back;
    TextView tv_selectAll;
    TextView tv_title;
    TextView title_finish;
    ImageView title_image;

    // 选择联系人界面确定按钮和复选框
    CheckBox mPeopleChoice;
    Button mbtn_confirm;

    private RelativeLayout seeklayout;

    /**
     * Rows backing the adapter: persons of the current department first, then its sub-departments.
     * getcurrentData clears and refills it, and mCheckBoxChecked must follow the same order.
     */
    List<Object> all = new ArrayList<Object>();

    /**
     * Search header, always added first, so a header count of 2 means headerView1 is also
     * attached.
     */
    private View headerView;
    /**
     * Second header, which opens GroupActivity; it is attached only at the top level in browse
     * mode when isFinish is false.
     */
    private View headerView1;

    RelativeLayout head_margin;

    /**
     * Names that were already selected when a department checkbox or select-all tried to add them;
     * they are collected only when groupMembers is set and checkint is above -1.
     */
    List<String> mCheckTribe = new ArrayList<>();

    TextView footer;

    RelativeLayout toprela;

    /**
     * Read from preferences in defaltLoad and set to true on department checkbox events. When it
     * is false, defaltLoad skips every download check and goes straight to the list.
     */
    private boolean showprogress = true;

    /**
     * Only compared with -1. Above -1, and with groupMembers set, names that were already selected
     * during a bulk select are also collected into mCheckTribe.
     */
    int checkint = -1;

    /**
     * From "istribeoradd"; when true, GoChat builds a TribeActivity intent instead of taking the
     * recipient path.
     */
    private boolean istribeoradd = false;
    /**
     * From "isadressd"; when true and the path stack is empty, setBackEvent does nothing.
     */
    private boolean isadressd = false;

    /**
     * From "recipientidgroup"; any value above 0 sends GoChat down the RecipientActivity path.
     */
    private int recipient = 0;

    /**
     * Set to false while a download reports progress above 0, which stops defaltLoad's network
     * branch from showing the error panel; it is set back to true once progress reaches 100 with a
     * network.
     */
    private Boolean istrue = true;

    private List<String> ll = new ArrayList<>();

    /**
     * From "finish". It shows the finish button instead of the search row, leaves out the group
     * header, and changes how back climbs.
     */
    private boolean isFinish = false;

    /**
     * Last percentage from MSG_LOAD_CONTACTS_INFO. The values 0, above 0, 100 or more, and below 0
     * each switch the view differently.
     */
    int currentsavedate;
    /**
     * Descendant department ids, filled by GetAllEmployeesByIdd for its IN condition and replaced
     * on every call with a department id other than "-1".
     */
    List<String> usernamesInform = new ArrayList<>();

    RelativeLayout quedingren1;

    /**
     * Title bar handed to ImHelper.setTitleMoudle on each defaltLoad.
     */
    private View contacts_title_bar;

    /**
     * Reads the organization name, signed-in account and organization id from preferences, then
     * picks the top level. It uses "-1" when displayContactsRootShow_<org> is true, and otherwise
     * the saved parentId_<org>, which also defaults to "-1". Arguments then choose the mode. The
     * EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle arg = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");

        // 根据配置显示或隐藏根目录
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false)) {
            ROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
            NEVER_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
        }
        Log.d("1.8测试", ROOT_PARENT_ID+":"+NEVER_PARENT_ID);

        // Without arguments the fragment stays in browse mode with no presets and no group id.
        if (arg != null) {
            // 判断Tribe进入创建页面,给mGroupCheckBoxHide赋值为false显示勾选框.
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            // 创建打开选择信息的传递的标识
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            // 信息记录传值给组织架构
            recipient = getArguments().getInt("recipientidgroup", 0);

            isFinish = getArguments().getBoolean("finish", false);

            // 接收群组mGroupId标识
            mGroupId = getArguments().getString("tribeid");
            // Only the browse-finish mode overrides the top-level choice: the screen opens at
            // "rootparentid" and remembers "oldrootparentid" for the finish button.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            }
            // These casts are unchecked: the arguments must hold a List<String> and an
            // ArrayList<PersonEntity>, otherwise a ClassCastException is thrown here.
            usernames = (List<String>) getArguments().getSerializable("username");
            groupMembers = (ArrayList<PersonEntity>) getArguments().getSerializable("groupentiy");
            checkint = getArguments().getInt("ischecktribe", -1);
        }
    }

    /**
     * Chooses the layout by API level (19 and up get fragment_contacts) and wires the views. It
     * then runs the first load and, in multi-select mode, seeds the selection from groupMembers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Build.VERSION.SDK_INT >= 19) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        // initView must run before defaltLoad, because defaltLoad writes to the views that
        // initView finds.
        initView(view);

        defaltLoad();
        if (!mGroupCheckBoxHide) {
            SeekGroup();
        }
        return view;
    }

    /**
     * Adds every entry of groupMembers to the selection, skipping names already present so the
     * entity list gets no duplicates. It then refreshes the confirm button and the rows so the
     * checkboxes show the seeded state.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again after a hide, since a download or navigation on
        // another screen may have changed the data or the static ROOT_PARENT_ID.
        if (!hidden) {
            defaltLoad();
        }
    }


    /**
     * 加载
     */
    private void defaltLoad() {
        // 设置标题栏
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar,getActivity());
        // Chooses what the screen shows. With showprogress on, a running MyIntentService hides the
        // list and progress until progress events take over. With a network and an empty
        // OrgConfig_<org>_TXL, the error panel appears only if startgo is set and no download is
        // in progress. Without a network and with an empty config, the error panel appears. In
        // every other case the list is built from the local database.
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress",true);
        SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "" );
        //可以请求下载通讯录的值，为空则可以去请求下载
        String orgtxl = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        // The branches are tested in order, so a running download takes precedence over both
        // empty-config checks.
        if (showprogress && isServiceExisted(getActivity(),MyIntentService.class.getName())) {
            // 下载服务正在运行
            getcurrentData();

            // The list stays hidden until MSG_LOAD_CONTACTS_INFO reports progress or completion.
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText(0+"%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);

            lvGroup.setVisibility(View.GONE);
            Log.d("adojapdja", "1" + groupnumber);
        } else if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && orgtxl.equals("")) {
            //有网络，并且通讯录配置为空时

            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("startgo", false) && istrue) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
                Log.d("adojapdja", "2" + groupnumber);
            } else {
                Log.d("adojapdja", "333333333" + groupnumber);
            }

        } else if (showprogress && orgtxl.equals("")) {
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            Log.d("adojapdja", "4" + groupnumber);
        } else {
            // tv_selectAll is shown only in multi-select mode, since browse mode has no
            // checkboxes.
            lvGroup.setVisibility(View.VISIBLE);
            if (!mGroupCheckBoxHide) {
                tv_selectAll.setVisibility(View.VISIBLE);
            }
            //获取当前组织架构数据
            getcurrentData();

            Log.d("adojapdja", "5" + groupnumber);
        }
    }


    /**
     * Starts the analytics page timing and requests focus so the back key reaches the key listener
     * set in getFocus.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactsFragment"); //统计页面
        MobclickAgent.onResume(getActivity());//友盟统计
        getFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Makes the root view focusable and focused, then intercepts back. While ROOT_PARENT_ID
     * differs from NEVER_PARENT_ID, back climbs one level and the key is consumed; at the top
     * level the listener returns false, so the activity handles back as usual.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is acted on, so one press moves up exactly one level instead of
                // once for the down and once for the up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!TextUtils.equals(ROOT_PARENT_ID, NEVER_PARENT_ID)) {
                            // 返回上一层
                            setBackEvent();
                            return true;
                        } else {
                            return false;
                        }

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Runs on the main thread for each MsgEvent. Checkbox events toggle one person or a whole
     * department subtree in the selection. Progress events switch between error panel, progress
     * bar and list. Department-search events jump to a department. Each path rebuilds the rows
     * where the data shown has changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent ev){
       //Employees
        if(ev.getOp().equals("MSG_CONTACTS_CLICK_BACK") || ev.getOp().equals("MSG_CONTACTS_CLICK_BACK_TRIBE"))
        {
            // The event carries the row object and checkbox state posted by Myadapter.convert. The
            // state is read through toString, so any value whose text is "true" counts as checked.
            Object item =  ev.get("object");
            if(item instanceof PersonEntity){
                PersonEntity personEntity = (PersonEntity)item;
                boolean itemcb = Boolean.valueOf(ev.get("checked").toString());
                // 联动回传功能实现
                if (itemcb) {
                    // A name is added only when absent, which keeps the name set and the entity
                    // list in step.
                    if (!mCheckBoxCheckedPeopleUserName.contains(personEntity.getUsername())) {
                        // 准备跳转聊天Bundle打包 传递集合
                        mCheckBoxCheckedPeopleUserName.add(personEntity.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(personEntity);
                    }

                } else {
                    mCheckBoxCheckedPeopleUserName.remove(personEntity.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(personEntity.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }

                }
                confirmPerson();
            }

            if(item instanceof GroupEntity){
                // A department event sets showprogress, so the next defaltLoad goes through the
                // download checks again.
                showprogress = true;
                GroupEntity groupEntity = (GroupEntity)item;
                String currentid = groupEntity.getId();
                // GetAllEmployeesByIdd covers the department, its children and deeper descendants,
                // so one checkbox selects or clears every person beneath it.
                List<PersonEntity> buffer = GetAllEmployeesByIdd(currentid);
                boolean itemcb = Boolean.valueOf(ev.get("checked").toString());
                // 联动回传功能实现

                if (itemcb) {
                    for (int i = 0; i < buffer.size(); i++) {
                        if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                            // 准备跳转聊天Bundle打包 传递集合
                            mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                        } else {
                            if (groupMembers != null && checkint > -1) {
                                mCheckTribe.add(buffer.get(i).getUsername());
                            }
                        }
                    }

                } else {
                    // Unchecking a department removes every person beneath it from the name set,
                    // presets included; the getcurrentData call below runs AddUnchecked, which
                    // puts the preset names back.
                    for (int k = 0; k < buffer.size(); k++) {
                        mCheckBoxCheckedPeopleUserName.remove(buffer.get(k).getUsername().toString());
                        for (int m = 0; m < mCheckBoxCheckedPeopleEntity.size(); m++) {
                            if (mCheckBoxCheckedPeopleEntity.get(m).getUsername().equals(buffer.get(k).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(m);
                            }
                        }

                    }
                }
                confirmPerson();
            }
            // Rebuilds the rows and statuses so department rows recompute whether they are partly
            // or fully selected.
            getcurrentData();
        }

        //通讯录下载进度
        else if(ev.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            wlyc.setVisibility(View.GONE);
            // The value is parsed from text; a non-numeric value throws NumberFormatException.
            currentsavedate = Integer.parseInt(ev.get("currentsavedate").toString());
            Log.d("你猜猜这个多少", currentsavedate + "");
            // Example: 0 shows the error panel; 45 shows the bar and "45%"; 100 with a network
            // shows the list; -1 shows the list without any progress display.
            if (currentsavedate == 0) {
                wlyc.setVisibility(View.VISIBLE);
                wlyc.setEnabled(true);
                lvGroup.setVisibility(View.GONE);
                jztxl.setVisibility(View.GONE);
            } else if (currentsavedate > 0) {
                // Setting istrue to false keeps defaltLoad from showing the error panel in the
                // middle of a download.
                istrue = false;
                wlyc.setVisibility(View.GONE);
                jztxl.setVisibility(View.VISIBLE);
                baifenbi.setText(currentsavedate + "%");
                lvGroup.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(currentsavedate);
            }

            // A value of 100 also passed the branch above, so the bar was drawn first and is now
            // replaced by the list, or by the error panel when offline.
            if (currentsavedate >= 100) {
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    istrue = true;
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
        }

        //判断进入部门点击状态
        else if(ev.getOp().equals("MSG_SEEK_DEPARTMENT"))
        {
            String addressbookdate = ev.get("addressbookdate").toString();
            // "-1" means no department was chosen, so the current level is only reloaded.
            if(addressbookdate.equals("-1"))
            {
                getcurrentData();
            }else{
                ROOT_PARENT_ID = addressbookdate;

                // Clearing showrootpage stops getcurrentData from resetting ROOT_PARENT_ID to the
                // top level on this refresh.
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }
        }

        else if(ev.getOp().equals("MSG_FINISH_GROUP"))
        {
        }
    }



    /**
     * Counts only newly picked people: the selection size minus the preset count. Example: presets
     * a and b plus new picks c, d and e give 5 - 2 = 3, so the button reads 确定(3). At 0 or below,
     * the button and its container are hidden.
     */
    private void confirmPerson() {
        int currentsize = mCheckBoxCheckedPeopleUserName.size()-usernames.size();
        if(currentsize > 0){
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定(" + currentsize + ")");
        }else{
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }

    // 包含本级与下级
    //获取所有下级部门Id
    private List<String> GetAllEmployeesString(String id) {
        // Returns the ids of every department below id in this organization. Direct children come
        // first, then each child's own descendants appended by recursion. Example: with A under id
        // and B under A, the result is [A, B]. A leaf department ends the recursion with an empty
        // list.
        List<String> childGroupIds = new ArrayList<>();
        // like with no wildcard characters matches the whole value; SQLite's LIKE also ignores
        // ASCII case.
        List<GroupEntity> u = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.organization_id.eq(groupnumber))
                .and(GroupEntity_Table.parentid.like(id))
                .queryList();
        for (int i = 0; i < u.size(); i++) {
            // The contains check filters repeats only among direct children; ids added by the
            // recursion are not checked.
            if (!childGroupIds.contains(u.get(i).getId())) {
                childGroupIds.add(u.get(i).getId());
            }

        }
        for (int j = 0; j < u.size(); j++) {
            childGroupIds.addAll(GetAllEmployeesString(u.get(j).getId()));
        }

        return childGroupIds;
    }

    //获取所有员工
    private List<PersonEntity> GetAllEmployeesById(String id) {
        List<PersonEntity> u;
        // Selecting P.* with tickName false leaves the alias unquoted, so only the person columns
        // come back and map onto PersonEntity.
        Property<PersonEntity> selectA = new Property<PersonEntity>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        if (id.equals("-1")) {
            // With "-1", every person in the organization is returned, joined to their department
            // and ordered by department sort and then person sort.
            u = SQLite.select(selectA)

                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();

        } else {
            u = SQLite.select(selectA)

                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(id))
                    .or(GroupEntity_Table.parentid.like(id))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();

        }


        return u;
    }

    //获取所有员工
    private List<PersonEntity> GetAllEmployeesByIdd(String id) {
        // Works like GetAllEmployeesById, but for a department id it also reaches people whose
        // department's parent is any descendant of id, using the ids from GetAllEmployeesString.
        // Department checkbox events, department statuses and select-all all read from this
        // method.
        List<PersonEntity> u;
        Property<PersonEntity> selectA = new Property<PersonEntity>(PersonEntity.class, new NameAlias("P.*").tickName(false));
        if (id.equals("-1")) {
            u = SQLite.select(selectA)

                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();

        } else {


            usernamesInform.clear();
            usernamesInform = GetAllEmployeesString(id);

            // Three alternatives: people directly in id, people in a child of id, and people in a
            // department whose parent is a descendant; each alternative is followed by the
            // organization test.
            u = SQLite.select(selectA)

                    .from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G")
                    .on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id")))
                    .where(PersonEntity_Table.group_id.like(id))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.like(id))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC"))
                    .queryList();

        }


        return u;
    }


    /* region 初始化数据 */
    private void initView(View view) {
        // Finds and wires every view and adds the search header, plus the group header in browse
        // mode without finish. In multi-select mode it switches the title bar to choose-contacts
        // with a back label.
        dialog_AdTribe =  new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong =  new OtherDialog(getActivity(), "添加成员失败");
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        contacts_title_bar = view.findViewById(R.id.title_self_state);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        wlyc.setOnClickListener(this);

        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);


        // The footer shows the head count set by SetFooter. It sits after the rows, so a click on
        // it falls outside all and is ignored by mItemClick.
        View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        lvGroup.addFooterView(viewfooter);


        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(
                R.layout.searchtitle, null);

        // Headers are added before setAdapter, which Android versions before API 19 require.
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide && !isFinish) {
            lvGroup.addHeaderView(headerView1);

        }

        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        // MarginTop系数
        int px = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        ImHelper.setViewMargin(head_margin, false, 0, 0, px, 0, getActivity());

        // The adapter reads all directly, so later changes to all only need notifyDataSetChanged.
        // The last argument hides the checkboxes in browse mode.
        mAdapter = new Myadapter(getActivity(), all,
                R.layout.fragment_contacts_listview_itemline,
                mGroupCheckBoxHide); // new 一个adapter
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);

        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) view.findViewById(R.id.people_choice);
        mbtn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);

        // 初始化多选框状态
        mCheckBoxChecked = new ArrayList<>();
        tv_selectAll = view.findViewById(R.id.title_self_selectall);

        title_finish = view.findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);

        tv_selectAll.setOnClickListener(this);
        tv_title.setTextSize(20);

        // toprela lives in headerView1 and seeklayout in headerView, so both headers must already
        // be inflated here.
        toprela = (RelativeLayout) headerView1.findViewById(R.id.toprela);

        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);

        seeklayout.setOnClickListener(this);

        toprela.setOnClickListener(this);

        tv_title.getPaint().setFakeBoldText(true);

        if (!mGroupCheckBoxHide) {
            tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));
        }

    }

    /**
     * Rebuilds the list for ROOT_PARENT_ID. A pending showrootpage flag first resets the level to
     * the configured top and is then cleared. The group header is attached only at the top in
     * browse mode. Rows are refilled with persons first, then sub-departments. In multi-select
     * mode one status per row is computed in the same order, the select-all label is refreshed,
     * and presets rejoin the selection.
     */
    private void getcurrentData() {
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false)) {
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false)) {
                ROOT_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
                NEVER_PARENT_ID = DEFAULT_ROOT_PARENT_ID;
            } else {
                ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
                NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, DEFAULT_ROOT_PARENT_ID);
            }
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
        }
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && !isFinish) {
            // headerView is always attached, so any count other than 2 means headerView1 is
            // missing; the check prevents adding it twice.
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }

        } else {
            // removeHeaderView returns false without error when the header is absent, so this can
            // run on every refresh.
            lvGroup.removeHeaderView(headerView1);
        }


        all.clear();
        SetHead();
        SetFooter();
        // Cleared before refilling, so status index i lines up with row i in all.
        mCheckBoxChecked.clear();


        Log.d("1.8测试", ROOT_PARENT_ID);
        List<PersonEntity> person = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (person.size() > 0) {
            all.addAll(person);
        }
        List<GroupEntity> group = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (group.size() > 0) {
            all.addAll(group);
        }


        if (!mGroupCheckBoxHide) {
            // Passing false only refreshes the 全选 / 取消 label; nothing is selected or cleared.
            CheckALlStatus(false);
            // Puts presets back in case a department uncheck removed them.
            AddUnchecked();
            // 展示多选按钮状态设置
            if (person.size() > 0) {
                SetCheckBoxEventForEmployees(person);
            }
            if (group.size() > 0) {
                SetCheckBoxEventFororganization(group);
            }
            // Hands the list reference to the adapter, which reads each status by row position in
            // convert.
            mAdapter.getCheckBoxChecked(mCheckBoxChecked);
        }
        // Adapter数据刷新
        mAdapter.notifyDataSetChanged();
        lvGroup.setSelection(0);
    }


    /**
     * Adds each name in mCheckBoxCheckedTribeName to the existing group mGroupId in the cloud. It
     * fetches the UserGroup object, saves one UserGroupMember per name that points back to it, and
     * stores a local MemberEntity on each successful save. Any failure closes the loading dialog
     * and shows a failure alert, which RunnableOne closes after one second.
     */
    private void AddTribe(final Intent intent) {
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        AVQuery<AVObject> tribeadd = new AVQuery<>("UserGroup");
        tribeadd.getInBackground(mGroupId, new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject todo, AVException e) {
                if (e == null) {
                    // A one-element array lets the callbacks share a mutable counter, because
                    // locals captured by anonymous classes must be effectively final.
                    final int[] finished = {0};
                    // With an empty name list no save starts, so none of the callbacks below run,
                    // and the loading dialog stays open with nothing finishing.
                    for (final String str : mCheckBoxCheckedTribeName) {
                        final AVObject todoFolder = new AVObject("UserGroupMember");
                        todoFolder.put("orgId", groupnumber);
                        todoFolder.put("orgName", groupname);
                        todoFolder.put("appId", "YOUR_APP_ID");
                        todoFolder.put("appName", "示例应用");
                        todoFolder.put("ownerId", username);
                        todoFolder.put("username", str);
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", todo);
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    // The local MemberEntity copies its fields back from the saved
                                    // cloud object and takes the group id from the fetched
                                    // UserGroup.
                                    MemberEntity memberEntity = new MemberEntity();
                                    memberEntity.setUsername(str);
                                    memberEntity.setAppName(todoFolder.getString("appName"));
                                    memberEntity.setAppId(todoFolder.getString("appId"));
                                    memberEntity.setGroupId(todo.getObjectId());
                                    memberEntity.setOwnerId(username);
                                    memberEntity.setOrgId(todoFolder.getString("orgId"));
                                    memberEntity.setOrgName(todoFolder.getString("orgName"));

                                    memberEntity.save();
                                    // 最后一个成员保存完成后返回
                                    if (++finished[0] == mCheckBoxCheckedTribeName.size()) {
                                        mHandleradd.sendEmptyMessage(1);
                                        getActivity().setResult(1, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    finished[0]++;
                                    mHandleradd.sendEmptyMessage(1);
                                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    new Thread(new RunnableOne()).start();
                                }
                            }
                        });
                    }
                } else {
                    mHandleradd.sendEmptyMessage(1);
                    showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                    showsussess.show();
                    new Thread(new RunnableOne()).start();
                }
            }
        });
    }

    /**
     * Sets the title bar for the current level and mode. In multi-select, the top level shows the
     * choose-contacts title with back, and deeper levels show the department name with up. In
     * browse mode, the top level shows the contacts title with no back button. The department name
     * comes from the local GroupEntity matching ROOT_PARENT_ID and the organization, and a null
     * name becomes an empty title.
     */
    private void SetHead() {

        if (!mGroupCheckBoxHide) {
            tv_selectAll.setVisibility(View.VISIBLE);
            // 已经在二级目录时 展示部门名称和 返回(上一级)
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            } else {
                GroupEntity currentGroupEntity = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                String groupName = currentGroupEntity.getName();
                tv_title.setText(groupName == null ? "" : groupName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        } else {
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_contacts));
                tv_back.setVisibility(View.GONE);
            } else {
                GroupEntity currentGroupEntity = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                String groupName = currentGroupEntity.getName();
                tv_title.setText(groupName == null ? "" : groupName);
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            }
        }

        // isFinish swaps the search row for the finish button.
        if (isFinish) {

            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);

        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }
    }


    /**
     * Appends one status per department, in the order the groups were added to all, after the
     * person statuses.
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> group) {
        for (int i = 0; i < group.size(); i++) {
            mCheckBoxChecked.add(AllEmployeesStatus(group.get(i).getId()));
        }
    }

    /**
     * Rolls up a department's people: it returns 0 as soon as one person is unselected, 2 if every
     * person is a preset, and 1 otherwise. Example: presets a and b plus a selected c give 2
     * presets out of 3, so 1. An empty department gives 0 == 0 and returns 2.
     */
    private int AllEmployeesStatus(String id) {
        List<PersonEntity> person = GetAllEmployeesByIdd(id);
        int buffer = 0;
        int status;
        for (int i = 0; i < person.size(); i++) {
            int currentStatus = OneEmployeeIsEmpty(person.get(i));
            if (currentStatus == 2) {
                buffer++;
            }
            if (currentStatus == 0) {
                status = 0;
                return status;

            }
        }
        LogUtils.i("tag", String.valueOf(buffer) + " " + String.valueOf(person.size()));
        status = buffer == person.size() ? 2 : 1;
        return status;
    }


    /**
     * Appends one status per person, matching their rows at the start of all.
     */
    private void SetCheckBoxEventForEmployees(List<PersonEntity> person) {
        for (int i = 0; i < person.size(); i++) {
            mCheckBoxChecked.add(OneEmployeeIsEmpty(person.get(i)));
        }

    }

    // 2:默认成员 1:已选中 0:未选中
    private int OneEmployeeIsEmpty(PersonEntity person) {
        // Preset membership is tested first, so a preset returns 2 even though AddUnchecked also
        // puts presets in the selection. Otherwise a name in the selection returns 1, and anything
        // else returns 0, including the case of an empty selection.
        int status;

        for (int i = 0; i < usernames.size(); i++) {
            if (person.getUsername().equals(usernames.get(i))) {
                status = 2;
                return status;
            }
        }
        if (mCheckBoxCheckedPeopleUserName.size() > 0) {
            for (String username : mCheckBoxCheckedPeopleUserName) {
                if (username.equals(person.getUsername())) {
                    return 1;
                }
            }

        } else {
            status = 0;
            return status;
        }
        int none = 0;
        return none;
    }

    /**
     * Adds all preset names to the selection; the set ignores names already there, so repeated
     * refreshes do not grow it. The entity list is left unchanged.
     */
    private void AddUnchecked() {
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }

    // 根据ParentId获取当前级别下的Group
    private List<GroupEntity> GetCurrentGroupByParentId(String parentId) {
        // Returns direct sub-departments only, matched exactly on parent id and sorted ascending
        // by sort.
        List<GroupEntity> group = SQLite.select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.parentid.eq(parentId))
                .and(GroupEntity_Table.organization_id.eq(groupnumber))
                .orderBy(GroupEntity_Table.sort, true)
                .queryList();
        return group;
    }

    // 根据ParentId获取当前级别下的Person
    private List<PersonEntity> GetCurrentPersonByParentId(String parentId) {
        // Returns people whose own department is exactly parentId; people in deeper departments
        // appear only after their department row is opened.
        List<PersonEntity> person = SQLite.select()
                .from(PersonEntity.class)
                .where(PersonEntity_Table.group_id.eq(parentId))
                .and(PersonEntity_Table.org_id.eq(groupnumber))
                .orderBy(PersonEntity_Table.sort, true)
                .queryList();
        return person;
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rly_network_error:
                // A download starts only with a network and with TXL_OK still true. TXL_OK is set
                // to false at once and the panel is disabled, so repeated taps cannot start a
                // second run. From Android 8.0 the service is started with startForegroundService.
                if (IMUtil.CheckNework(getActivity())
                        && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    Intent intent = new Intent(getActivity(), MyIntentService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }
                }else{
                    wlyc.setEnabled(true);
                }
                break;
            // 跳转聊天界面

            case R.id.btn_confirm:

                // Resets the shared level and path before leaving, so the next screen that uses
                // this class starts at the top.
                ROOT_PARENT_ID = NEVER_PARENT_ID;
                mPathStack.clear();
                GoChat();

                break;
            // 返回上一级
            case R.id.title_back:
                setBackEvent();
                break;
            case R.id.toprela:
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.title_self_selectall:
                // Select-all toggles the whole subtree of the current department; presets are then
                // restored, the count updated and the rows redrawn.
                CheckALlStatus(true);
                AddUnchecked();
                confirmPerson();
                getcurrentData();

                break;
            case R.id.title_finish:
                // 将ROOT_PARENT_ID 回复成之前的值
                if (OLDROOT_PARENT_ID == null) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    getActivity().finish();
                } else {
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    }
                    getActivity().finish();
                }
                break;
            case R.id.seeklayout:
                // Browse mode searches from the current level. Multi-select passes the presets and
                // current picks so the search screen can show and extend them.
                if (mGroupCheckBoxHide) {
                    Intent intentseek = new Intent(getActivity(), SeekActivity.class);
                    intentseek.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(intentseek);
                } else {
                    Intent intentseek = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundleseek = new Bundle();
                    bundleseek.putSerializable("usernameentity", (Serializable) usernames);
                    bundleseek.putSerializable("ischeckgroup", (Serializable) mCheckBoxCheckedPeopleEntity);
                    ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                    intentseek.putExtras(bundleseek);
                    startActivity(intentseek);
                }

                break;
        }
    }

    /**
     * Delivers the selection. On the group path, a selection of exactly two names only has the
     * presets removed and nothing else happens. Otherwise the signed-in user is dropped and the
     * rest are copied to mCheckBoxCheckedTribeName, then returned to the caller, added to group
     * mGroupId through AddTribe, or passed to a new TribeActivity. On the recipient path, the
     * names minus presets and the picked entities are returned or added to the group.
     */
    private void GoChat() {
        if (istribeoradd) {
            if (mCheckBoxCheckedPeopleUserName.size() == 2) {

                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else {
                mCheckBoxCheckedTribeName.clear();
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));

                for (String str : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(str);
                }
                Intent intenttribe = new Intent(getActivity(), TribeActivity.class);
                Bundle bundletribe = new Bundle();
                // The name set itself goes in as the "username" extra; LinkedHashSet is
                // Serializable.
                bundletribe.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                // startactivityforresult chooses between returning data to the caller and opening
                // TribeActivity directly. An empty mGroupId means there is no existing group, so
                // the names are only returned.
                if (getArguments().getBoolean("startactivityforresult", false)) {
                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    bundletribe.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    intenttribe.putExtras(bundletribe);
                    if (mGroupId.equals("")) {
                        getActivity().setResult(1, intenttribe);
                        getActivity().finish();
                    } else {
                        AddTribe(intenttribe);
                    }
                } else {
                    intenttribe.putExtras(bundletribe);
                    startActivity(intenttribe);
                }

            }


        } else if (recipient > 0) {

            Intent intent = new Intent(getActivity(), RecipientActivity.class);
            Bundle bundletribe = new Bundle();
            for (String str : mCheckBoxCheckedPeopleUserName) {
                mCheckBoxCheckedTribeName.add(str);
            }
            mCheckBoxCheckedTribeName.removeAll(usernames);

            bundletribe.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
            bundletribe.putSerializable("usernameentity", (Serializable) mCheckBoxCheckedPeopleEntity);
            intent.putExtras(bundletribe);
            // Only an empty string returns directly here; any other value, null included, goes to
            // AddTribe.
            if (mGroupId != null && mGroupId.equals("")) {
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                AddTribe(intent);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume.
        MobclickAgent.onPageEnd("ContactsFragment"); //统计页面
        MobclickAgent.onPause(getActivity());//友盟统计
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Row adapter over all, where each item is a PersonEntity or a GroupEntity. In multi-select
     * mode each row shows a checkbox whose state comes from mCheckBoxChecked; clicks are reported
     * through EventBus and do not change the selection here.
     */
    public class Myadapter extends CommonAdapter<Object> {

        /**
         * One status per row, set through getCheckBoxChecked; in multi-select mode it must hold an
         * entry for every row before the list is drawn.
         */
        List<Integer> mCheckBoxChecked;

        CompoundButton.OnCheckedChangeListener mListener;

        /**
         * 判断是否是在组织架构页面隐藏了勾选框
         * 用于判定是否需要显示Checkbox
         */
        Boolean GroupChatHide ;

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        public Myadapter(Context context, List<Object> mDatas, int itemLayoutId, Boolean GroupChatHide) {
            super(context, mDatas, itemLayoutId);
            this.GroupChatHide = GroupChatHide;
        }

        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }


        @Override
        public void convert(final int position, ViewHolder helper, final Object item) {
            //设置 CheckBox是否展示
            helper.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            //设置是否选中 注: 初始化选中需要在adapter.notifyDataSetChanged()之前
            if (!GroupChatHide)
                helper.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position));

            // The listener posts MSG_CONTACTS_CLICK_BACK with the row item and the new checked
            // state; onEventMainThread updates the selection and rebuilds the rows.
            helper.setCheckBoxOnClickListener(R.id.people_choice,new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view instanceof CheckBox){
                        CheckBox itemcb = (CheckBox)view;
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        msgEvent.put("object",item);
                        msgEvent.put("checked",itemcb.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });

            if (item instanceof PersonEntity) {
                PersonEntity d = (PersonEntity) item;

                // The post is shown beside the name when it is present and not 无职位; otherwise only
                // the single-name view is shown.
                if (d.getPosts() != null && !d.getPosts().equals("") && !d.getPosts().equals("无职位")) {
                    helper.setGone(R.id.tv_post, true);
                    helper.setGone(R.id.tvadnmc, true);
                    helper.setGone(R.id.tvadnm, false);
                    helper.setText(R.id.tv_post, d.getPosts());
                    helper.setText(R.id.tvadnmc, d.getName());
                } else {

                    helper.setGone(R.id.tv_post, false);
                    helper.setGone(R.id.tvadnmc, false);
                    helper.setGone(R.id.tvadnm, true);
                    helper.setText(R.id.tvadnm, d.getName());
                }

                helper.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                // getSex must be non-null; any value other than 女 after trimming gets the male
                // icon.
                if (d.getSex().trim().equals("女")) {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                } else {
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                }

                // Person rows hide the arrow image; department rows show it to mark that they
                // open.
                helper.setImageHide(R.id.img, true);
            }

            // Department rows show only the name, with the organization icon and the next arrow.
            if (item instanceof GroupEntity) {
                helper.setGone(R.id.tv_post, false);
                helper.setGone(R.id.tvadnmc, false);
                helper.setGone(R.id.tvadnm, true);
                GroupEntity g = (GroupEntity) item;
                helper.setText(R.id.tvadnm, g.getName());
                helper.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                helper.setImageHide(R.id.img, false);
                helper.setImageResource(R.id.img, R.drawable.setting_next_normal);

            }

        }
    }

    /**
     * Works on every person under the current level, descendants included. If none is unselected,
     * the label becomes 取消 and, when click is true, all of them leave both selection collections.
     * Otherwise the label is 全选 and a click adds each person not yet selected. With click false,
     * only the label changes.
     */
    private void CheckALlStatus(boolean click) {
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        if (IsFull(buffer)) {
            tv_selectAll.setText("取消");
            if (click) {

                for (int i = 0; i < buffer.size(); i++) {

                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                    for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                        if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(buffer.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(j);
                        }
                    }
                }


            }
        } else {
            tv_selectAll.setText("全选");
            if (click) {
                for (int i = 0; i < buffer.size(); i++) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                        // 准备跳转聊天Bundle打包 传递集合
                        mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                    } else {
                        if (groupMembers != null && checkint > -1) {
                            mCheckTribe.add(buffer.get(i).getUsername());
                        }

                    }

                }


            }
        }
    }

    /**
     * True when no person has status 0; an empty list therefore counts as full, and the label
     * reads 取消.
     */
    private boolean IsFull(List<PersonEntity> buffer) {
        boolean full;
        for (int i = 0; i < buffer.size(); i++) {
            if (OneEmployeeIsEmpty(buffer.get(i)) == 0) {
                full = false;
                return full;
            }
        }
        full = true;
        return full;
    }

    /**
     * Climbs one level. The recorded path is used first. If it is empty, the mode decides:
     * isadressd does nothing, multi-select finishes the activity, finish mode looks up the current
     * department's parent and goes there unless that parent is the top, and plain browse jumps to
     * the top.
     */
    public void setBackEvent() {
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            getcurrentData();
        } else {
            if (isadressd) {

            } else if (!mGroupCheckBoxHide) {
                getActivity().finish();
            } else if (isFinish) {
                GroupEntity mParentGroupEntity = SQLite.select()
                        .from(GroupEntity.class)
                        .where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber))
                        .querySingle();
                // A missing department row or a parent equal to the top both lead to
                // NEVER_PARENT_ID.
                if (mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals(NEVER_PARENT_ID)) {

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

    /**
     * Opens a department, shows person details in browse mode, or toggles a person's selection in
     * multi-select mode.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Header rows come first, so their count is subtracted. Example: with both headers,
            // list position 3 is row 1 of all. The footer maps past the end and fails the range
            // check below.
            if (position > 0) {
                position = position - lvGroup.getHeaderViewsCount();
            }
            if (position > -1 && position < all.size()) {


                // 点击列表项时需要事件分离分为获取parentId重新查询(组织架构)、点击用户信息跳转进入个人信息页面
                // 数据源不同实例类型不同,点击行为也会不同

                if (all.get(position) instanceof GroupEntity) {
                    GroupEntity e = (GroupEntity) all.get(position);
                    String currentid = e.getId();

                    // Rows at this level have the current id as their parent, so this pushes the
                    // level being left.
                    mPathStack.add(e.getParentid());
                    ROOT_PARENT_ID = currentid;
                    getcurrentData();

                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide) {

                    PersonEntity personEntity = (PersonEntity) all.get(position);
                    Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", personEntity.getUsername());
                    startActivity(intent);


                } else if (all.get(position) instanceof PersonEntity) {
                    // A first tap adds the person. A second tap keeps presets and the signed-in
                    // user in the name set, and drops the entity for anyone except the signed-in
                    // user.
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        // 准备跳转聊天Bundle打包 传递集合
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add(((PersonEntity) all.get(position)));
                    } else {
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername()) && !usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                        }
                        for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                            if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(position)).getUsername())) {
                                if (!username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(i);
                                }

                            }
                        }
                    }
                    int currentsize = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
                    confirmPerson();
                    getcurrentData();
                }
            }
            }
    };
    /**
     * Shows the department head count from the number field of the current GroupEntity, or of the
     * top-level row at the top. A positive count shows 共N人 and, at the top, is cached under
     * <org>groupnumberisnum. With no count, the top falls back to that cache and deeper levels
     * hide the footer. Example: number "37" gives 共37人.
     */
    private void SetFooter() {

        String numberString = "";
        Long number = 0L;
        Log.d("dwnoidjwpdwa",numberString+"////*"+ROOT_PARENT_ID+"////////"+NEVER_PARENT_ID);
        // At the top the row is matched with like, deeper with eq; for ids without wildcard
        // characters both compare the whole value.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                numberString = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like(NEVER_PARENT_ID)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle().getNumber();
                Log.d("dwnoidjwpdwa",numberString+"////*");
            }


        } else {
            if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle() != null) {
                numberString = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle().getNumber();
            }
            Log.d("dwnoidjwpdwa",numberString+"////*123");


        }

        Log.d("dwnoidjwpdwa",SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber+"groupnumberisnum",number)+"/**/");
        if (numberString != null && !numberString.equals("") ) {
            // parseLong throws NumberFormatException if the stored number is not plain digits.
            number = Long.parseLong(numberString);
            if(number>0){
                footer.setVisibility(View.VISIBLE);
                footer.setText("共" + number + "人");
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", number);
                }
            }else{
                footer.setVisibility(View.GONE);
            }


        } else {
            // 根目录没有人数时使用缓存的人数
            if(ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                if(SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0L) != 0){
                    number = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0L);
                    footer.setVisibility(View.VISIBLE);
                    footer.setText("共" + number + "人");
                }else{
                    footer.setVisibility(View.GONE);
                }
            }else{
                footer.setVisibility(View.GONE);
            }

        }


    }

    // 判断指定的服务是否正在运行
    public static boolean isServiceExisted(Context context, String className) {
        // Scans running services from the end of the list and returns true on the first exact
        // class-name match. From Android 8.0, getRunningServices reports only the calling app's
        // own services.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() > 0) {
            for (int i = serviceList.size() - 1; i >= 0; i--) {
                ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
                ComponentName serviceName = serviceInfo.service;
                Log.e("TAG", serviceName.getClassName());
                if (serviceName.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built when the fragment is constructed, so it runs on that thread's looper; any message
     * closes the failure alert if it is still showing.
     */
    private Handler mHandler_Susscess = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }

        }


    };

    /**
     * Waits one second on its own thread, then asks mHandler_Susscess to close the failure alert,
     * so the dialog is handled on the handler's thread.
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

    /**
     * Closes the loading dialog from the AddTribe callbacks; the message value is ignored.
     */
    private Handler mHandleradd = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }
        }
    };


    private Handler mHandler3 = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }
        }
    };
}
