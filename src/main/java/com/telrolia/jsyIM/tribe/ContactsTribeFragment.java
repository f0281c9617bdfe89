/*
 * Shows a locally stored organization directory one department level at a time and, when its
 * arguments turn on check boxes, lets the user pick people to start or extend a group. The level
 * being shown lives in the static ROOT_PARENT_ID, NEVER_PARENT_ID and mPathStack, so every
 * instance of this fragment in the process shares it. getcurrentData rebuilds the list from that
 * state after each tap, event or back press. Check box taps go out as MsgEvent posts and come back
 * through EventBus to onEventMainThread, which edits the selection collections; confirmPerson then
 * updates the confirm count and getcurrentData redraws. Chosen names leave through activity
 * results, TribeActivity, or AddTribe, which first saves the new members as UserGroupMember
 * objects through the AVOS cloud SDK.
 */
package com.telrolia.jsyIM.tribe;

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
import com.telrolia.jsyIM.inform.SendGroupActivity;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.seek.SeekActivity;
import com.telrolia.jsyIM.seek.SeekContactsActivity;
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
 * onClick is the single click listener for the title bar, confirm button, network error tile and
 * header views. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so
 * events reach it only between those two calls.
 */
public class ContactsTribeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "ContactsFragment";
    public static final String DEFAULT_ROOT_PARENT_ID = "-1"; //默认顶级机构的父级为-1
    /**
     * Id of the department whose direct children are listed; "-1" is the top of the tree. It is
     * static, so it outlives this instance, and onCreate reassigns it every time.
     */
    private static String ROOT_PARENT_ID = "-1";
    /**
     * Highest level this user may reach. The back key, the up button and getcurrentData's header
     * logic treat ROOT_PARENT_ID equal to this value as the top; only onCreate sets it.
     */
    private static String NEVER_PARENT_ID;
    /**
     * Each department tap pushes that department's parent id here and setBackEvent pops it, so
     * back retraces the taps. The confirm button clears it because it is static.
     */
    private static Stack<String> mPathStack = new Stack<>();
    ListView lvGroup;
    TextView tv_title, tv_back, tv_selectAll, title_finish;
    Myadapter mAdapter;
    RelativeLayout toprela, quedingren1;
    Button mbtn_confirm;
    CheckBox mPeopleChoice;
    Boolean mGroupCheckBoxHide = true; //默认是隐藏checkbox
    /**
     * Comes from the "ischecktribe" argument. A value above -1 makes group and select-all ticks
     * record already-selected names in mCheckTribe, and lets confirmPerson add existing members to
     * the count.
     */
    int checkint = -1;
    List<Integer> mCheckBoxIsChecked; //用于存放checkbox是否选中
    String mGroupId = "";
    /**
     * Rows of the list: the people of the current level first, then its child departments. In pick
     * mode mCheckBoxIsChecked must hold one status per row in this same order.
     */
    List<Object> all = new ArrayList<Object>();
    /**
     * Names that were already selected when a group tick or select-all reached them, collected
     * only when groupMembers is non-null and checkint > -1. It is a list, so a name repeats once
     * per such pass; it leaves as the "ischangecheck" extra.
     */
    List<String> mCheckTribe = new ArrayList<>();
    TextView footer;//这里是显示有多少人的
    RelativeLayout jztxl, wlyc;
    TextView baifenbi;
    /**
     * Latest sync percentage carried by MSG_LOAD_CONTACTS_INFO; 0 and below, and 100 and above,
     * are handled as special states.
     */
    int currentsavedate;
    private View headerView, headerView1, contacts_title_bar;
    /**
     * Selected usernames in insertion order. In pick mode every refresh re-adds all names in
     * usernames, so existing members stay in this set even after a group untick removes them.
     */
    LinkedHashSet<String> mCheckBoxCheckedPeopleUserName = new LinkedHashSet<>();

    /**
     * Rebuilt just before leaving: the selection minus the current user and minus usernames, so it
     * holds only newly added names. AddTribe saves exactly these.
     */
    List<String> mCheckBoxCheckedTribeName = new ArrayList<>();
    /**
     * Entity list kept in step with the username set by hand. Each add pairs with a name add, and
     * removals match by username.
     */
    List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    List<PersonEntity> groupMembers = new ArrayList<>(); //传递过来的群组成员
    List<String> usernames; //创建群组时传递过来的已选中用户信息
    String groupname;
    private RelativeLayout seeklayout, head_margin;
    int zz = 1;//用于判断上帝视角中点击全选后取消全部按钮要不要选中
    private boolean showprogress = true; //显示进度条
    private boolean istribeoradd = false; //由群组列表点击群成员进来
    private boolean isadressd = false; //已有群组进来
    /**
     * From "recipientidgroup"; a value above 0 routes results to RecipientActivity instead of
     * SendGroupActivity.
     */
    private int recipient = 0;
    private int currentsize = 0;
    private ProgressBar progressbar;
    private List<String> ll = new ArrayList<>();
    private String username, groupnumber;
    /**
     * Head count of the current level, set by SetFooter on each refresh. Above 999, select-all
     * runs through allcheck behind a dialog.
     */
    private Long number = 0L;
    private boolean isFinish = false;
    List<String> usernamesInform = new ArrayList<>();
    /**
     * Level that the finish button restores. It can become null when the "oldrootparentid"
     * argument is absent, which the finish handler checks.
     */
    private String OLDROOT_PARENT_ID = "-1";
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, so RunnableOne can
     * signal from its own thread and the alert is still dismissed on that Looper. Any message
     * dismisses it; the what value is ignored.
     */
    private Handler mHandler_Susscess = new Handler() {
        public void dispatchMessage(Message msg) {

            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }

        }
    };
    /**
     * dialog_AdTribe covers AddTribe, dialog_Wite covers the loading task and dialog_Wite2 covers
     * allcheck. Each one has its own handler below that only dismisses it.
     */
    private LoadingDialog dialog_AdTribe, dialog_Wite, dialog_Wite2;
    private OtherDialog dialog_wrong;
    private Handler mHandleradd = new Handler() {
        public void dispatchMessage(Message msg) {

            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }

        }
    };
    private Handler mHandlerwite = new Handler() {
        public void dispatchMessage(Message msg) {

            if (dialog_Wite != null && dialog_Wite.isShowing()) {
                dialog_Wite.dismiss();
            }

        }
    };
    private Handler mHandlerwite2 = new Handler() {
        public void dispatchMessage(Message msg) {

            if (dialog_Wite2 != null && dialog_Wite2.isShowing()) {
                dialog_Wite2.dismiss();
            }

        }
    };
    private AlerDialogTxl showsussess;
    private Handler mHandler3 = new Handler() {
        public void dispatchMessage(Message msg) {

            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }

        }
    };
    /**
     * Handles row taps. A department row descends into it; a person row opens details in browse
     * mode and toggles selection in pick mode.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows shift the adapter position. With two headers, a tap at position 3
            // becomes index 1 in all.
            if (position > 0) {
                position -= lvGroup.getHeaderViewsCount();
            }
            Log.e("afcniwfpwp", "" + position);
            // Footer positions fall at or beyond all.size(), so this bound makes footer taps do
            // nothing.
            if (position > -1 && position < all.size()) {
                if (all.get(position) instanceof GroupEntity) {
                    GroupEntity group = (GroupEntity) all.get(position);
                    String currentid = group.getId();
                    // Remembers where to return before descending; setBackEvent pops this value.
                    mPathStack.add(group.getParentid());
                    ROOT_PARENT_ID = currentid;
                    getcurrentData();
                } else if (all.get(position) instanceof PersonEntity && mGroupCheckBoxHide) {
                    PersonEntity person = (PersonEntity) all.get(position);
                    Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                    intent.putExtra("USERNAME", person.getUsername());
                    startActivity(intent);
                } else if (all.get(position) instanceof PersonEntity) {
                    Log.d("cctvefg", "1");
                    if (!mCheckBoxCheckedPeopleUserName.contains(((PersonEntity) all.get(position)).getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(((PersonEntity) all.get(position)).getUsername());
                        mCheckBoxCheckedPeopleEntity.add((PersonEntity) all.get(position));
                        Log.d("cctvefg", "2");

                    } else {

                        // The current user and existing members are never removed from the name
                        // set here; for example, tapping a name found in usernames leaves it
                        // selected.
                        if (!username.equals(((PersonEntity) all.get(position)).getUsername()) && !usernames.contains(((PersonEntity) all.get(position)).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.remove(((PersonEntity) all.get(position)).getUsername());
                            Log.d("cctvefg", "7");
                        }
                        // The entity for the current user is kept, while any other matching entity
                        // is removed.
                        for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                            if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(((PersonEntity) all.get(position)).getUsername()) && !username.equals(((PersonEntity) all.get(position)).getUsername())) {
                                mCheckBoxCheckedPeopleEntity.remove(i);
                                Log.d("cctvefg", "5");

                            }
                            Log.d("cctvefg", "4");
                        }
                        Log.d("cctvefg", "3" + mCheckBoxCheckedPeopleEntity.size());
                    }
                    int i = mCheckBoxCheckedPeopleUserName.size() - usernames.size();
                    // Recount first, then rebuild the rows so the check box states match the new
                    // selection.
                    confirmPerson();
                    getcurrentData();
                }
            }
        }
    };

    /**
     * Reads the organization and user from preferences, picks the top level, then applies the
     * arguments that choose browse or pick mode.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle argBubdle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        // When displayContactsRootShow_<org> is true both ids start at "-1"; otherwise both come
        // from parentId_<org>, defaulting to "-1", so the user's own subtree becomes the top.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayContactsRootShow_" + groupnumber, false) == true) {
            ROOT_PARENT_ID = "-1";
            NEVER_PARENT_ID = "-1";

        } else {
            ROOT_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");
            NEVER_PARENT_ID = SharePreferenceUtil.getInstance(getActivity()).getString("parentId_" + groupnumber, "-1");

        }

        // Without arguments the defaults apply: browse mode, no group id and no recipient.
        if (argBubdle != null) {
            mGroupCheckBoxHide = getArguments().getBoolean("mGroupCheckBoxHide", true);
            istribeoradd = getArguments().getBoolean("istribeoradd", false);
            isadressd = getArguments().getBoolean("isadressd", false);
            recipient = getArguments().getInt("recipientidgroup", 0);
            isFinish = getArguments().getBoolean("finish", false);
            mGroupId = getArguments().getString("tribeid");
            // Browse mode with "finish" set opens at a given department and keeps the level to
            // restore when the finish button is pressed.
            if (mGroupCheckBoxHide && isFinish) {
                ROOT_PARENT_ID = getArguments().getString("rootparentid");
                OLDROOT_PARENT_ID = getArguments().getString("oldrootparentid");
            } else {
                Log.d("biaotideyincan", "2");
            }
            // Existing members for pick mode. Pick-mode paths call size and contains on this list
            // without null checks, so callers that enable check boxes must pass it.
            usernames = (List<String>) getArguments().getSerializable("username");
            // Group member entities handed over through ImHelper under the "groupentiy" key;
            // SeekGroup and confirmPerson read them.
            groupMembers = ImHelper.getInstance().getnotification(getActivity(), "groupentiy");
            checkint = getArguments().getInt("ischecktribe", -1);

        }

        Log.d("cctvasadasa7", "istimeok1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // API 19 and above use fragment_contacts, older devices use fragment_contactslow.
        if (Build.VERSION.SDK_INT >= 19) {
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_contactslow, container, false);
        }
        // initView must run before defaltLoad, since defaltLoad and getcurrentData write to the
        // views it binds.
        initView(view);
        defaltLoad();


        return view;
    }

    /**
     * Adds every group member missing from the selection to both collections, then updates the
     * confirm count. A null groupMembers changes nothing.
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

        }

    }

    /**
     * Fragments switched with hide and show get no new onCreateView, so becoming visible again
     * repeats the load decision and refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            defaltLoad();
        }


    }

    /**
     * Chooses which of the list, progress panel or network error tile is visible from the
     * showprogress flag, the sync service state and two stored markers. Later progress comes in
     * through MSG_LOAD_CONTACTS_INFO.
     */
    private void defaltLoad() {
        Log.d("cctvasadasa", "istimeok2");
        ImHelper.getInstance().setTitleMoudle(contacts_title_bar, getActivity());
        showprogress = SharePreferenceUtil.getInstance(getActivity()).getBoolean("showprogress", true);
        String time = SharePreferenceUtil.getInstance(getActivity()).getString("updateContacts_" + groupnumber + "_PersonTime", "");
        String orgtxl = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");

        Log.d("JILVXIATXL11", "service11231" + time + currentsavedate);
        // The sync service is running: the list and progress bar stay hidden until percentage
        // events arrive.
        if (showprogress && isServiceExisted(getActivity(), MyIntentService.class.getName())) {
            Log.d("cctvasadasa", "istimeok3");
            getcurrentData();
            Log.d("JILVXIATXL11", "service1");
            tv_selectAll.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
            baifenbi.setText("0%");
            progressbar.setVisibility(View.GONE);
            progressbar.setProgress(0);
            lvGroup.setVisibility(View.GONE);
        } else if (showprogress && !isServiceExisted(getActivity(), MyIntentService.class.getName()) && time.equals("")) {
            Log.d("JILVXIATXL11", "service2");
        } else if (showprogress && ImHelper.getInstance().isNetWork(getActivity()) && orgtxl.equals("")) {
            jztxl.setVisibility(View.VISIBLE);
            baifenbi.setText("0%");
            lvGroup.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(0);
        } else if (showprogress && orgtxl.equals("")) {
            wlyc.setVisibility(View.VISIBLE);
            wlyc.setEnabled(true);
            lvGroup.setVisibility(View.GONE);
            jztxl.setVisibility(View.GONE);
        } else {
            Log.d("cctvasadasa", "istimeok4");
            Log.d("JILVXIATXL11", "service3");
            lvGroup.setVisibility(View.VISIBLE);
            if (mGroupCheckBoxHide == false) {
                tv_selectAll.setVisibility(View.VISIBLE);
                SeekGroup();
            }

            getcurrentData();
        }


    }

    /**
     * Starts analytics for this page and takes key focus so that back presses reach the listener
     * in getFocus.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
        getFocus();

    }

    /**
     * The root view needs focus in touch mode to receive key events, which is why focus is
     * requested before the listener is set.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Below the top level, back climbs one level and consumes the key. At the
                        // top it returns false, so the activity handles back as usual.
                        if (!ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                            setBackEvent();
                            handled = true;
                        }
                    }

                }
                return handled;

            }
        });
    }

    /**
     * Receives posts on the main thread, including the check box events from Myadapter, sync
     * progress, department jumps from search, and the finish request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEventMainThread(MsgEvent event) {


        Log.d("isopentrye", event.getOp() + "/////");
        // A check box tick in the list. The event carries the row item and its new checked state.
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK_TRIBE")) {

            Object item = event.get("object");
            // A single person: checked adds the person if missing, unchecked removes their name
            // and matching entities.
            if (item instanceof PersonEntity) {
                PersonEntity person = (PersonEntity) item;
                if (Boolean.valueOf(event.get("checked").toString())) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(person.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(person.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(person);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(person.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(person.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
                confirmPerson();
                getcurrentData();

            }
            // A department tick applies to every person in its whole subtree.
            if (item instanceof GroupEntity) {
                showprogress = true;
                GroupEntity group = (GroupEntity) item;
                // A group count above 999, or more than 999 existing members, moves the subtree
                // query into the loading task behind a blocking dialog. A non-empty getNumber must
                // be numeric, because parseInt throws otherwise.
                if ((!TextUtils.isEmpty(group.getNumber()) && Integer.parseInt(group.getNumber()) > 999) || usernames.size() > 999) {
                    dialog_Wite.setCanceledOnTouchOutside(false);
                    dialog_Wite.show();
                    dialog_Wite.setColor();
                    new loading().execute(event);
                } else {
                    // Small subtrees are handled inline on the main thread; GetAllEmployeesByIdd
                    // gathers all descendants.
                    String currentid = group.getId();
                    List<PersonEntity> buffer = GetAllEmployeesByIdd(currentid);
                    //判断显示图标状态
                    if (Boolean.valueOf(event.get("checked").toString())) {
                        // People already selected are not added twice; in the existing-group case
                        // their names also go into mCheckTribe.
                        for (int i = 0; i < buffer.size(); i++) {
                            if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                                mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                                mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                            } else {
                                Log.d("quanxuan123", "1213c" + buffer.get(i).getUsername());
                                if (groupMembers != null) {
                                    if (checkint > -1) {
                                        Log.d("quanxuan123", "1213c");
                                        mCheckTribe.add(buffer.get(i).getUsername());
                                    }

                                }
                            }
                        }
                    } else {
                        // Untick removes each subtree person's name and entities, existing members
                        // included, but AddUnchecked restores those names on the refresh that
                        // follows.
                        for (int i = 0; i < buffer.size(); i++) {
                            mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                            for (int j = 0; j < mCheckBoxCheckedPeopleEntity.size(); j++) {
                                if (mCheckBoxCheckedPeopleEntity.get(j).getUsername().equals(buffer.get(i).getUsername())) {
                                    mCheckBoxCheckedPeopleEntity.remove(j);
                                }
                            }

                        }
                    }
                    // Recount, then rebuild the rows so the department's own check state is
                    // recomputed.
                    confirmPerson();
                    getcurrentData();
                }

            }
        } else if (event.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            Log.d("JILVXIATXL", "txljz");
            wlyc.setVisibility(View.GONE);
            currentsavedate = Integer.parseInt(event.get("currentsavedate").toString());
            Log.d("JILVXIATXL", "txljz" + currentsavedate);
            // Exactly 0 is treated as a failed sync and brings up the retry tile.
            if (currentsavedate == 0) {
                Log.d("JILVXIATXL", "txljz123");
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
            // At 100 or more the list appears only when the network is up; otherwise the error
            // tile stays up.
            if (currentsavedate >= 100) {
                Log.d("JILVXIATXL", "txljz874984");
                if (!ImHelper.getInstance().isNetWork(getActivity())) {
                    Log.d("JILVXIATXL", "txljz787");
                    wlyc.setVisibility(View.VISIBLE);
                    lvGroup.setVisibility(View.GONE);
                    jztxl.setVisibility(View.GONE);
                } else {
                    Log.d("JILVXIATXL", "txljz777");
                    lvGroup.setVisibility(View.VISIBLE);
                    jztxl.setVisibility(View.GONE);
                    getcurrentData();
                }
            }
            // A negative value shows the list at once, skipping the progress panel.
            if (currentsavedate < 0) {
                lvGroup.setVisibility(View.VISIBLE);
                jztxl.setVisibility(View.GONE);
                getcurrentData();
            }

        } else if (event.getOp().equals("MSG_SEEK_DEPARTMENT")) {
            String addressbookdate = event.get("addressbookdate").toString();
            Log.d("adiwoidpiwmdwdw", 0 + "");
            if (addressbookdate.equals("-1")) {
                Log.d("adiwoidpiwmdwdw", 1 + "");
                getcurrentData();

            } else {
                Log.d("adiwoidpiwmdwdw", 2 + "");
                // Clearing showrootpage stops getcurrentData from resetting the jump back to the
                // top.
                ROOT_PARENT_ID = addressbookdate;
                SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);
                getcurrentData();
            }

        } else if (event.getOp().equals("MSG_FINISH_GROUP")) {
            if (recipient > 0) {

                // The current user is removed before copying, so the user never appears among the
                // new members.
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                Intent intent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                mCheckBoxCheckedTribeName.clear();
                for (String name : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(name);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "usernameentity");
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                intent.putExtras(bundle);

                // With no group id the activity returns result 1 at once; with one, AddTribe saves
                // the new members to the server before finishing.
                if (mGroupId == null || mGroupId.equals("")) {
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else {


                    Log.d("Asaad123", "4");
                    AddTribe(intent);
                }
            } else {
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                Log.d("Asaad", "21333");
                mCheckBoxCheckedTribeName.clear();
                for (String name : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(name);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("ischangecheck", (Serializable) mCheckTribe);
                intent.putExtra("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                intent.putExtra("username", mCheckBoxCheckedPeopleUserName);
                if (mGroupId == null || mGroupId.equals("")) {
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else {

                    Log.d("Asaad123", "4");
                    AddTribe(intent);

                }

            }

        }
    }

    /**
     * The count equals the selected entities. When picking for an existing group (checkint > -1),
     * something is selected and zz > 0, existing members found in groupMembers and usernames are
     * added on top. For example, 3 new picks plus 4 existing members gives "确定(7)". A count of 0
     * hides the confirm bar.
     */
    private void confirmPerson() {
        currentsize = 0;
        Log.d("quanxuan123", mCheckBoxCheckedPeopleUserName.size() + "/" + mCheckBoxCheckedPeopleEntity.size());
        // Entities are counted rather than names, so existing members that AddUnchecked put in the
        // name set do not raise the count by themselves.
        currentsize = mCheckBoxCheckedPeopleEntity.size();
        if (groupMembers != null && groupMembers.size() > 0) {
            if (mCheckBoxCheckedPeopleUserName.size() > 0 && zz > 0 && checkint > -1) {

                for (PersonEntity p : groupMembers) {
                    if (usernames.contains(p.getUsername())) {
                        currentsize++;

                    }
                }
            } else {
                currentsize += 0;
            }
        }

        // Zero hides the whole confirm bar; otherwise the button text shows the count.
        if (currentsize > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
            mbtn_confirm.setText("确定" + "(" + currentsize + ")");
        } else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }

    }

    /**
     * Collects all descendant department ids one tree level per call. For root R with children B
     * and C, where C has child D, the first call returns [B, C], the recursive call on [B, C]
     * returns [D], and the one on [D] returns [], so the result is [B, C, D].
     */
    private List<String> GetAllEmployeesStringd(List<String> currentid) {
        List<String> childGroupIds = new ArrayList<>();
        int len = 0;
        List<GroupEntity> groupEntities = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq(groupnumber)).and(GroupEntity_Table.parentid.in(currentid)).queryList();
        for (int i = 0; i < groupEntities.size(); i++) {
            if (!childGroupIds.contains(groupEntities.get(i).getId())) {
                childGroupIds.add(groupEntities.get(i).getId());
            } else {
                Log.d("doiwdoiwdaw", "1");
            }

        }
        // len stays 0, so the check below ends the recursion exactly when a level has no child
        // departments.
        Log.d("doiwdoiwdaw", "3");
        // 没有下级部门时结束递归
        if (len == childGroupIds.size()) {
            Log.d("doiwdoiwdaw", "5");
        } else {
            childGroupIds.addAll(GetAllEmployeesStringd(childGroupIds));
        }
        return childGroupIds;
    }

    /**
     * Depth-first version of the same walk: each child's id is added, then the method recurses per
     * child. LIKE with a pattern that holds no wildcard characters matches whole values.
     */
    private List<String> GetAllEmployeesString(String currentid) {
        List<String> childGroupIds = new ArrayList<>();
        List<GroupEntity> groupEntities = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.organization_id.eq(groupnumber)).and(GroupEntity_Table.parentid.like(currentid)).queryList();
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
     * "-1" returns every person in the organization. Any other id returns people whose group is
     * that id or whose group's parent is that id, so it reaches only two levels. Results are
     * ordered by department sort, then person sort.
     */
    private List<PersonEntity> GetAllEmployeesById(String currentid) {
        Property<PersonEntity> selectA = new
                Property<>(PersonEntity.class,
                new NameAlias("P.*").tickName(false));
        List<PersonEntity> personEntities;
        // The left join to GroupEntity provides G.sort for ordering and G.parentid for matching
        // child departments.
        if (currentid.equals("-1")) {
            personEntities = SQLite.select(selectA).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            personEntities = SQLite.select(selectA).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).where(PersonEntity_Table.group_id.like(currentid)).or(GroupEntity_Table.parentid.like(currentid))
                    .and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }
        Log.d("waddsasdasd1", personEntities.size() + "/*");
        return personEntities;
    }

    //获取部门及其所有下级部门的人员信息
    private List<PersonEntity> GetAllEmployeesByIdd(String currentid) {
        Property<PersonEntity> selectA = new
                Property<>(PersonEntity.class,
                new NameAlias("P.*").tickName(false));
        List<PersonEntity> personEntities;
        // "-1" selects every person of the organization, with the same ordering as
        // GetAllEmployeesById.
        if (currentid.equals("-1")) {
            personEntities = SQLite.select(selectA).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).where(PersonEntity_Table.org_id.eq(groupnumber))
                    .orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        } else {
            // usernamesInform receives department ids here, not usernames.
            usernamesInform.clear();
            List<String> currentidd = new ArrayList<>();
            currentidd.add(currentid);
            usernamesInform = GetAllEmployeesStringd(currentidd);
            Log.d("jjjjjxxxx111", usernamesInform.size() + "");
            // People match if their group is the department itself, a direct child, or a child of
            // any descendant. For A with child B and grandchild C, the descendants are [B, C], so
            // people in A, B and C all match.
            personEntities = SQLite.select(selectA).from(PersonEntity.class).as("P")
                    .leftOuterJoin(GroupEntity.class).as("G").on(PersonEntity_Table.group_id.as("P.group_id").eq(GroupEntity_Table.id.as("G.id"))).where(PersonEntity_Table.group_id.like(currentid)).and(PersonEntity_Table.org_id.eq(groupnumber)).or(GroupEntity_Table.parentid.like(currentid)).
                            and(PersonEntity_Table.org_id.eq(groupnumber)).or(GroupEntity_Table.parentid.in(usernamesInform))
                    .and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(OrderBy.fromString("G.sort asc,P.sort ASC")).queryList();
        }

        return personEntities;
    }

    /**
     * Builds the dialogs, binds the views and adds the list's headers and footer before the
     * adapter is set.
     */
    private void initView(View view) {
        dialog_AdTribe = new LoadingDialog(getActivity(), "添加成员");
        dialog_wrong = new OtherDialog(getActivity(), "添加成员失败");
        dialog_Wite = new LoadingDialog(getActivity(), "请稍候...");
        dialog_Wite2 = new LoadingDialog(getActivity(), "请稍候...");
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        contacts_title_bar = view.findViewById(R.id.title_self_state);
        wlyc.setOnClickListener(this);
        jztxl = (RelativeLayout) view.findViewById(R.id.jztxl);
        baifenbi = (TextView) view.findViewById(R.id.baifenbi);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        lvGroup = (ListView) view.findViewById(R.id.lv_list);
        lvGroup.setOnItemClickListener(mItemClick);
        View footer1 = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) footer1.findViewById(R.id.footer);
        // The footer shows the level's head count, filled in by SetFooter.
        lvGroup.addFooterView(footer1);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        // headerView holds the search entry. headerView1, whose toprela opens GroupActivity, is
        // added only in plain browse mode.
        lvGroup.addHeaderView(headerView);
        if (mGroupCheckBoxHide && !isFinish) {
            lvGroup.addHeaderView(headerView1);
        }
        // The adapter is given all and the check box flag; getcurrentData refills all in place and
        // then calls notifyDataSetChanged.
        mAdapter = new Myadapter(getActivity(), all, R.layout.fragment_contacts_listview_itemline, mGroupCheckBoxHide);
        lvGroup.setAdapter(mAdapter);
        lvGroup.setOnItemClickListener(mItemClick);
        tv_title = (TextView) view.findViewById(R.id.title_self_title);
        tv_back = (TextView) view.findViewById(R.id.title_back);
        tv_back.setOnClickListener(this);
        mPeopleChoice = (CheckBox) view.findViewById(R.id.people_choice);
        mbtn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        // Filled with one status per row by getcurrentData and handed to the adapter each refresh.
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

        // In pick mode the title depends on istribeoradd and the back text reads back, not up.
        if (!mGroupCheckBoxHide) {
            if (istribeoradd) {
                tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));

            } else {
                tv_title.setText(getString(R.string.contactsfragment_actionbar));
            }
            tv_back.setVisibility(View.VISIBLE);
            tv_back.setText(getString(R.string.common_actionbar_back));

        }
    }


    /**
     * Rebuilds the rows, title, footer and, in pick mode, the check statuses for the level
     * ROOT_PARENT_ID names.
     */
    private void getcurrentData() {

        // A one-shot flag set by the finish button or by another screen: the next refresh returns
        // to the top, then the flag is cleared.
        if (SharePreferenceUtil.getInstance(getActivity()).getBoolean("showrootpage", false) == true) {
            ROOT_PARENT_ID = NEVER_PARENT_ID;
            SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", false);

        }
        // The group list header belongs only to the top level of plain browse mode. The count of 2
        // shows it is already present next to the search header, so it is not added twice.
        if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && mGroupCheckBoxHide && isFinish == false) {
            if (lvGroup.getHeaderViewsCount() != 2) {
                lvGroup.addHeaderView(headerView1);
            }
        } else {
            lvGroup.removeHeaderView(headerView1);
        }
        // People come before departments in all, and the status list below follows the same order,
        // so index i matches in both.
        all.clear();
        SetHead();
        SetFooter();
        mCheckBoxIsChecked.clear();
        Log.d("adiwoidpiwmdwdw", ROOT_PARENT_ID);
        List<PersonEntity> person = GetCurrentPersonByParentId(ROOT_PARENT_ID);
        if (person.size() > 0) {
            all.addAll(person);
        }
        List<GroupEntity> group = GetCurrentGroupByParentId(ROOT_PARENT_ID);
        if (group.size() > 0) {
            all.addAll(group);
        }
        if (mGroupCheckBoxHide == false) {
            // With click false this only sets the select-all label to "取消" or "全选" from the
            // current selection.
            CheckALlStatus(false);
            // Existing members are put back into the name set before statuses are computed, so
            // they show as status 2.
            AddUnchecked();
            if (person.size() > 0) {
                // Statuses are 0 for unselected, 1 for selected and 2 for an existing member.
                SetCheckBoxEventForEmployees(person);
            }
            if (group.size() > 0) {
                SetCheckBoxEventFororganization(group);
            }
            // The adapter reads mCheckBoxIsChecked by row position, so it must be handed over
            // before notifyDataSetChanged.
            mAdapter.getCheckBoxChecked(mCheckBoxIsChecked);
        }
        Log.d("sdikwipdada", "istimeok568");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This fetches the UserGroup object for mGroupId, then saves one UserGroupMember per name in
     * mCheckBoxCheckedTribeName and mirrors each successful save into a local MemberEntity. The
     * saves run concurrently. The activity finishes when every save has completed and the last
     * one to complete succeeded.
     */
    private void AddTribe(final Intent intent) {
        // No new members means no server calls: the activity returns result 1 and finishes at
        // once.
        if (mCheckBoxCheckedTribeName.isEmpty()) {
            getActivity().setResult(1, intent);
            getActivity().finish();
            return;
        }
        dialog_AdTribe.setCanceledOnTouchOutside(false);
        dialog_AdTribe.show();
        dialog_AdTribe.setColor();
        // Each member record links to the UserGroup object, so that object is fetched first by
        // mGroupId.
        AVQuery<AVObject> tribeadd = new AVQuery<AVObject>("UserGroup");
        tribeadd.getInBackground(mGroupId, new GetCallback<AVObject>() {
            public void done(final AVObject todo, AVException e) {
                if (e == null) {
                    // A one-element array lets the save callbacks, which need effectively final
                    // locals, share and bump one counter.
                    final int[] finished = {0};
                    for (final String memberName : mCheckBoxCheckedTribeName) {
                        // One UserGroupMember per new name. These saves are started together and
                        // their callbacks may return in any order.
                        final AVObject todoFolder = new AVObject("UserGroupMember");
                        todoFolder.put("orgId", groupnumber);
                        todoFolder.put("orgName", groupname);
                        todoFolder.put("appId", "YOUR_APP_ID");
                        todoFolder.put("appName", "示例应用");
                        todoFolder.put("ownerId", username);
                        todoFolder.put("username", memberName);
                        todoFolder.put("groupId", mGroupId);
                        todoFolder.put("userGroup", todo);
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.d("isok", "222");
                                    // The local MemberEntity copies the saved fields and takes its
                                    // groupId from the fetched UserGroup's object id.
                                    MemberEntity memberEntity = new MemberEntity();
                                    memberEntity.setUsername(memberName);
                                    memberEntity.setAppName(todoFolder.getString("appName"));
                                    memberEntity.setAppId(todoFolder.getString("appId"));
                                    memberEntity.setGroupId(todo.getObjectId());
                                    memberEntity.setOwnerId(username);
                                    memberEntity.setOrgId(todoFolder.getString("orgId"));
                                    memberEntity.setOrgName(todoFolder.getString("orgName"));
                                    memberEntity.save();
                                    // The counter is compared with the full name count, so
                                    // finishing waits until every save has called back.
                                    if (++finished[0] == mCheckBoxCheckedTribeName.size()) {
                                        mHandleradd.sendEmptyMessage(1);
                                        getActivity().setResult(1, intent);
                                        getActivity().finish();
                                    }
                                } else {
                                    // A failed save still bumps the counter, closes the progress
                                    // dialog and shows the failure alert.
                                    finished[0]++;
                                    mHandleradd.sendEmptyMessage(1);
                                    Log.d("wdwfafewada", e.getMessage() + e.getCode());
                                    showsussess = new AlerDialogTxl(getActivity())
                                            .builder().setMsg("添加成员失败");
                                    showsussess.show();
                                    // RunnableOne waits about a second, then signals
                                    // mHandler_Susscess to dismiss the alert.
                                    new Thread(new ContactsTribeFragment.RunnableOne()).start();
                                }

                            }
                        });

                    }
                } else {
                    // Fetching the UserGroup failed: no member is saved, and the alert is shown
                    // and dismissed the same way.
                    mHandleradd.sendEmptyMessage(1);
                    Log.d("wdwfafewada", e.getMessage() + e.getCode());
                    showsussess = new AlerDialogTxl(getActivity())
                            .builder().setMsg("添加成员失败");
                    showsussess.show();
                    new Thread(new ContactsTribeFragment.RunnableOne()).start();
                }
            }
        });

    }

    //设置头部信息
    private void SetHead() {
        // Pick mode always shows the back or up control; browse mode hides it at the top level.
        if (!mGroupCheckBoxHide) {
            tv_selectAll.setVisibility(View.VISIBLE);
            // Below the top level the title is the department name looked up by ROOT_PARENT_ID,
            // and the back control reads up.
            if (!ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                tv_title.setText(mParentGroupEntity.getName() == null ? "" : mParentGroupEntity.getName());
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);

            } else {
                if (istribeoradd) {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));

                } else {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar));
                }
                tv_back.setVisibility(View.VISIBLE);
                tv_back.setText(getString(R.string.common_actionbar_back));
            }

        } else {
            if (!ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.like(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                tv_title.setText(mParentGroupEntity.getName() == null ? "" : mParentGroupEntity.getName());
                tv_back.setText(getString(R.string.common_actionbar_up));
                tv_back.setVisibility(View.VISIBLE);
            } else {
                if (istribeoradd) {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar_choosecontacts));

                } else {
                    tv_title.setText(getString(R.string.contactsfragment_actionbar));
                }
                // At the top level of browse mode nothing lies above, so the back control is
                // hidden.
                tv_back.setVisibility(View.GONE);
            }

        }
        // In "finish" mode the search entry is replaced by a finish button.
        if (isFinish) {
            seeklayout.setVisibility(View.GONE);
            title_finish.setVisibility(View.VISIBLE);
        } else {
            seeklayout.setVisibility(View.VISIBLE);
            title_finish.setVisibility(View.GONE);
        }

    }


    /**
     * One status per department row, added after the person statuses. Each call queries the whole
     * subtree of that department.
     */
    private void SetCheckBoxEventFororganization(List<GroupEntity> group) {
        Log.d("cctvasadasa", "cadasda21211");
        for (int i = 0; i < group.size(); i++) {
            mCheckBoxIsChecked.add(AllEmployeesStatus(group.get(i).getId()));
        }
        Log.d("cctvasadasa", "cadasda21211cccc");
    }

    /**
     * Reduces the subtree to one state. For statuses 2,2,2 it returns 2; for 2,2,1 the buffer is 2
     * of 3, so it returns 1; any 0 returns 0 at once, and an empty subtree returns 0.
     */
    private int AllEmployeesStatus(String groupId) {
        List<PersonEntity> person = GetAllEmployeesByIdd(groupId);
        int buffer = 0;
        int currentStatus;
        Log.d("cctvasadasa3", person.size() + "/" + groupId);
        for (int i = 0; i < person.size(); i++) {
            currentStatus = OneEmployeeIsEmpty(person.get(i));
            Log.d("cctvasadasa3", "/*" + currentStatus + "");
            if (currentStatus == 2)
                buffer++;
            if (currentStatus == 0)
                return 0;
        }
        Log.d("cctvasadasa3", buffer + "" + "/*");
        LogUtils.i("tag", String.valueOf(buffer) + " " + String.valueOf(person.size()));
        return buffer == person.size() && buffer != 0 ? 2 : person.size() == 0 ? 0 : 1;

    }

    //为参与显示选择框设置图标状态
    private void SetCheckBoxEventForEmployees(List<PersonEntity> person) {
        Log.d("cctvasadasa", "cadasda");
        for (int i = 0; i < person.size(); i++)
            mCheckBoxIsChecked.add(OneEmployeeIsEmpty(person.get(i)));

    }


    /**
     * Existing members are checked first, so a name that is both an existing member and selected
     * reports 2.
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

    //添加已传递过来的群成员
    private void AddUnchecked() {
        Log.d("sdikwipdada", "/////" + usernames.size() + "///");
        // LinkedHashSet ignores names already present, so repeated calls add nothing new.
        for (int i = 0; i < usernames.size(); i++) {
            mCheckBoxCheckedPeopleUserName.add(usernames.get(i));
        }
    }

    //获取当前位置的所有机构
    private List<GroupEntity> GetCurrentGroupByParentId(String rootParentId) {
        // Only direct children of the given id in this organization, ordered by sort ascending.
        List<GroupEntity> groups = SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.parentid.eq(rootParentId)).and(GroupEntity_Table.organization_id.eq(groupnumber)).orderBy(GroupEntity_Table.sort, true).queryList();
        return groups;
    }

    //获取当前位置的所有人员
    private List<PersonEntity> GetCurrentPersonByParentId(String rootParentId) {
        // Only people whose group is exactly the given id, ordered by sort ascending.
        List<PersonEntity> person = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.group_id.eq(rootParentId)).and(PersonEntity_Table.org_id.eq(groupnumber)).orderBy(PersonEntity_Table.sort, true).queryList();
        return person;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //网络异常时刷新
            case R.id.rly_network_error:
                // TXL_OK false means a sync has already started, so more taps do not start another
                // one.
                if (IMUtil.CheckNework(getActivity()) && SharePreferenceUtil.getInstance(getActivity()).getBoolean("TXL_OK", true)) {
                    wlyc.setEnabled(false);
                    //设置开始运行同步
                    SharePreferenceUtil.getInstance(getActivity()).setValue("TXL_OK", false);
                    final Intent intent = new Intent(getActivity(), MyIntentService.class);
                    // From Android O a service started from the background must go through
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getActivity().startForegroundService(intent);
                    } else {
                        getActivity().startService(intent);
                    }


                } else {
                    wlyc.setEnabled(true);
                }


                break;
            // Resets the static navigation state before leaving, so the next visit starts at the
            // top.
            case R.id.btn_confirm:
                ROOT_PARENT_ID = NEVER_PARENT_ID;
                mPathStack.clear();
                GoChat();
                break;
            case R.id.title_back:
                setBackEvent();
                break;
            case R.id.toprela:
                Intent intent = new Intent(getActivity(), GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.title_self_selectall:
                Log.d("sdikwipdada", "1");
                // number comes from the footer count of the current level; more than 999 people
                // moves the work behind dialog_Wite2.
                if (number > 999) {
                    dialog_Wite2.setCanceledOnTouchOutside(false);
                    dialog_Wite2.show();
                    dialog_Wite2.setColor();
                    new allcheck().execute();
                } else {
                    // Toggles the whole subtree of the current level, restores existing members,
                    // recounts and redraws.
                    CheckALlStatus(true);
                    AddUnchecked();
                    confirmPerson();
                    getcurrentData();
                }
                break;
            case R.id.title_finish:
                // Without a saved level the next refresh returns to the top.
                if (OLDROOT_PARENT_ID == null) {
                    SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    getActivity().finish();
                } else {
                    // The static root is set before finishing so the screen below resumes at the
                    // saved level; showrootpage is flagged when that level is the top.
                    ROOT_PARENT_ID = OLDROOT_PARENT_ID;
                    if (OLDROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        SharePreferenceUtil.getInstance(getActivity()).setValue("showrootpage", true);
                    }
                    getActivity().finish();
                }


                break;
            case R.id.seeklayout:
                // Browse mode searches from the current level. Pick mode passes the existing
                // members and hands over the selected entities through ImHelper.
                if (mGroupCheckBoxHide) {
                    Intent seek = new Intent(getActivity(), SeekActivity.class);
                    seek.putExtra("rootparentid", ROOT_PARENT_ID);
                    startActivity(seek);
                } else {
                    Intent seek1 = new Intent(getActivity(), SeekContactsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usernameentity", (Serializable) usernames);
                    ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                    seek1.putExtras(bundle);
                    startActivity(seek1);
                }
                break;

        }
    }

    /**
     * Database work, the edits to the selection collections and the view refresh all run in
     * onPostExecute on the main thread. dialog_Wite2 cannot be dismissed by
     * an outside touch, so the list cannot be used while it runs.
     */
    class allcheck extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            CheckALlStatusGO(true);
            AddUnchecked();
            confirmPerson();
            getcurrentData();
            mHandlerwite2.sendEmptyMessage(1);
        }
    }

    /**
     * Background copy of the tick handling in onEventMainThread, used when a department has more
     * than 999 people or usernames holds more than 999 names. It edits the same selection
     * collections from its worker thread.
     */
    public class loading extends AsyncTask<MsgEvent, Void, String> {
        @Override
        protected String doInBackground(MsgEvent... event) {
            // The event passed to execute is read here as event[0].
            Object item = event[0].get("object");

            if (item instanceof PersonEntity) {
                PersonEntity person = (PersonEntity) item;
                if (Boolean.valueOf(event[0].get("checked").toString())) {
                    if (!mCheckBoxCheckedPeopleUserName.contains(person.getUsername())) {
                        mCheckBoxCheckedPeopleUserName.add(person.getUsername());
                        mCheckBoxCheckedPeopleEntity.add(person);
                    }
                } else {
                    mCheckBoxCheckedPeopleUserName.remove(person.getUsername());
                    for (int i = 0; i < mCheckBoxCheckedPeopleEntity.size(); i++) {
                        if (mCheckBoxCheckedPeopleEntity.get(i).getUsername().equals(person.getUsername())) {
                            mCheckBoxCheckedPeopleEntity.remove(i);
                        }
                    }
                }
            }
            // Same subtree add or remove as the inline path, including mCheckTribe collection.
            if (item instanceof GroupEntity) {
                showprogress = true;
                GroupEntity group = (GroupEntity) item;
                String currentid = group.getId();

                List<PersonEntity> buffer = GetAllEmployeesByIdd(currentid);
                //判断显示图标状态
                if (Boolean.valueOf(event[0].get("checked").toString())) {
                    for (int i = 0; i < buffer.size(); i++) {

                        if (!mCheckBoxCheckedPeopleUserName.contains(buffer.get(i).getUsername())) {
                            mCheckBoxCheckedPeopleUserName.add(buffer.get(i).getUsername());
                            mCheckBoxCheckedPeopleEntity.add(buffer.get(i));
                        } else {
                            Log.d("quanxuan123", "1213c" + buffer.get(i).getUsername());
                            if (groupMembers != null) {
                                if (checkint > -1) {
                                    Log.d("quanxuan123", "1213c");
                                    mCheckTribe.add(buffer.get(i).getUsername());
                                }

                            }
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

        /**
         * Refresh on the main thread, then dismiss dialog_Wite through its handler.
         */
        @Override
        protected void onPostExecute(String s) {
            confirmPerson();
            getcurrentData();
            mHandlerwite.sendEmptyMessage(1);
        }
    }


    /**
     * Sends the selection to its destination, chosen by istribeoradd, the startactivityforresult
     * argument, recipient and mGroupId.
     */
    private void GoChat() {

        if (istribeoradd) {
            Log.d("xxxxx", "2" + mCheckBoxCheckedPeopleUserName.size());
            // With exactly two names selected the existing members are removed and nothing else
            // happens: no screen is opened and the activity stays.
            if (mCheckBoxCheckedPeopleUserName.size() == 2) {
                Log.d("xxxxx", "4");
                mCheckBoxCheckedPeopleUserName.removeAll(usernames);
            } else {
                Log.d("isopentrye", "1/////");
                Log.d("xxxxx", "3");
                mCheckBoxCheckedTribeName.clear();

                // The current user is dropped before copying, so TribeActivity and the result get
                // only the other names.
                mCheckBoxCheckedPeopleUserName.remove(SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                for (String name : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(name);
                }

                Intent intent = new Intent(getActivity(), TribeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("username", mCheckBoxCheckedPeopleUserName);
                // When the caller wants a result, only new members are returned, or they are first
                // saved through AddTribe if a group id exists.
                if (getArguments().getBoolean("startactivityforresult", false)) {
                    Log.d("isopentrye", "2/////");
                    mCheckBoxCheckedTribeName.removeAll(usernames);
                    Log.d("xxxxx", "21/" + mCheckBoxCheckedTribeName.size() + "///" + mCheckBoxCheckedPeopleEntity.size());
                    bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                    intent.putExtras(bundle);
                    // mGroupId is read without a null check here, so this path needs the "tribeid"
                    // argument.
                    if (mGroupId.equals("")) {

                        Log.d("Asaad123", "1");
                        getActivity().setResult(1, intent);
                        getActivity().finish();

                    } else {

                        Log.d("Asaad123", "2");
                        AddTribe(intent);

                    }

                } else {
                    Log.d("isopentrye", "3/////");
                    Log.d("Asaad123", "3");
                    intent.putExtras(bundle);
                    Log.d("xxxxx", "11");
                    startActivity(intent);
                }
            }

        } else {
            Log.d("isopentrye", "4/////");
            Log.d("dowidhoiwndoiwdwd", "1");
            // Recipient flow: new member names go back to RecipientActivity. Unlike
            // MSG_FINISH_GROUP, the full "username" set is not attached.
            if (recipient > 0) {
                Log.d("isopentrye", "5/////");
                Intent intent = new Intent(getActivity(), RecipientActivity.class);
                Bundle bundle = new Bundle();
                mCheckBoxCheckedTribeName.clear();
                for (String name : mCheckBoxCheckedPeopleUserName) {
                    mCheckBoxCheckedTribeName.add(name);
                }
                mCheckBoxCheckedTribeName.removeAll(usernames);
                bundle.putSerializable("usernametribe", (Serializable) mCheckBoxCheckedTribeName);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "usernameentity");
                intent.putExtras(bundle);
                if (mGroupId == null || mGroupId.equals("")) {
                    Log.d("isopentrye", "6/////");
                    Log.d("Asaad123", "3");
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                } else {
                    Log.d("isopentrye", "7/////");
                    Log.d("Asaad123", "4");
                    AddTribe(intent);
                }
            } else {
                // Default flow: entities go through ImHelper under "sendnotification", and the
                // activity finishes with result 1.
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                getActivity().setResult(1, intent);
                getActivity().finish();
            }

        }
    }

    /**
     * Ends the analytics page started in onResume; the two calls come in pairs.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Unregistering pairs with the register in onCreate, so events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("snoiasdohnad123", "1" + requestCode + "/" + resultCode);

    }

    /**
     * Same toggle as CheckALlStatus with click true, but leaves tv_selectAll alone. It returns
     * true when the subtree was already full before the toggle.
     */
    private boolean CheckALlStatusGO(boolean click) {
        Log.d("sdikwipdada", "1" + ROOT_PARENT_ID);
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + buffer.size());
        boolean isZeroChecked;
        if (IsFull(buffer)) {
            Log.d("cctvasadasa123", "2");

            if (click) {
                Log.d("cctvasadasa123", "3");
                Log.d("sdikwipdada", "*d/*/" + mCheckBoxCheckedPeopleEntity.size());
                for (int i = 0, len = buffer.size(); i < len; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                }


                List<PersonEntity> buffer2 = new ArrayList<PersonEntity>();
                for (int k = 0, len = mCheckBoxCheckedPeopleEntity.size(); k < len; k++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(k).getUsername())) {
                        buffer2.add(mCheckBoxCheckedPeopleEntity.get(k));
                    }
                    if (buffer2.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(buffer2);
                Log.d("sdikwipdada", "*d/*/****" + mCheckBoxCheckedPeopleEntity.size());
                if (mCheckBoxCheckedPeopleUserName.size() > 0) {
                    zz = 1;
                } else {
                    zz = 0;
                }
            }
            isZeroChecked = true;
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());

            if (click) {
                for (int i = 0, len = buffer.size(); i < len; i++) {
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
            isZeroChecked = false;
        }

        return isZeroChecked;
    }

    /**
     * Sets the select-all label from whether the current subtree is full and, when click is true,
     * toggles the subtree: full deselects it, otherwise all of it is selected.
     */
    private void CheckALlStatus(boolean click) {
        Log.d("sdikwipdada", "1" + ROOT_PARENT_ID);
        List<PersonEntity> buffer = GetAllEmployeesByIdd(ROOT_PARENT_ID);
        Log.d("sdikwipdada", "1" + buffer.size());
        // IsFull is true for an empty subtree too, so an empty level shows "取消".
        if (IsFull(buffer)) {
            Log.d("cctvasadasa123", "2");
            tv_selectAll.setText("取消");

            if (click) {
                Log.d("cctvasadasa123", "3");
                Log.d("sdikwipdada", "*d/*/" + mCheckBoxCheckedPeopleEntity.size());
                // Deselect removes every subtree name, existing members included; callers run
                // AddUnchecked right after to restore them.
                for (int i = 0, len = buffer.size(); i < len; i++) {
                    mCheckBoxCheckedPeopleUserName.remove(buffer.get(i).getUsername().toString());
                }


                // Entities are rebuilt from the remaining names. For names {a, b} and entities [a,
                // x, b, c], the loop keeps a and b and stops once two are kept.
                List<PersonEntity> buffer2 = new ArrayList<PersonEntity>();
                for (int k = 0, len = mCheckBoxCheckedPeopleEntity.size(); k < len; k++) {
                    if (mCheckBoxCheckedPeopleUserName.contains(mCheckBoxCheckedPeopleEntity.get(k).getUsername())) {
                        buffer2.add(mCheckBoxCheckedPeopleEntity.get(k));
                    }
                    if (buffer2.size() == mCheckBoxCheckedPeopleUserName.size()) {
                        break;
                    }
                }
                mCheckBoxCheckedPeopleEntity.clear();
                mCheckBoxCheckedPeopleEntity.addAll(buffer2);
                Log.d("sdikwipdada", "*d/*/****" + mCheckBoxCheckedPeopleEntity.size());
                // zz records whether anything stays selected; confirmPerson adds existing members
                // to the count only when zz > 0.
                if (mCheckBoxCheckedPeopleUserName.size() > 0) {
                    zz = 1;
                } else {
                    zz = 0;
                }
            }
        } else {
            Log.d("sdikwipdada", "4" + mCheckBoxCheckedPeopleUserName.size());
            tv_selectAll.setText("全选");

            // Select adds each missing person; already-selected ones are recorded in mCheckTribe
            // under the existing-group conditions.
            if (click) {
                for (int i = 0, len = buffer.size(); i < len; i++) {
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

        Log.d("sdikwipdada", "34");

    }

    /**
     * Keeps one entity per username, sorted by username. TreeSet keeps the first of two equal
     * elements, so [b1, a, b2] becomes [a, b1].
     */
    public static ArrayList<PersonEntity> removeDuplicteUsers(List<PersonEntity> userList) {
        Set<PersonEntity> s = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {
            public int compare(PersonEntity o1, PersonEntity o2) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
        });
        s.addAll(userList);
        return new ArrayList<PersonEntity>(s);
    }

    //所有人员都已选中或已是群成员时返回true
    private boolean IsFull(List<PersonEntity> buffer) {
        for (int i = 0, len = buffer.size(); i < len; i++) {
            if (OneEmployeeIsEmpty(buffer.get(i)) == 0)
                return false;
        }
        // An empty list counts as full.
        return true;
    }

    /**
     * Climbs one level: the path stack is used first; when it is empty the outcome depends on how
     * the screen was opened.
     */
    public void setBackEvent() {
        Log.d("wouwowdiqwdq", 123 + "");
        if (!mPathStack.isEmpty()) {
            ROOT_PARENT_ID = mPathStack.pop();
            Log.d("wouwowdiqwdq", ROOT_PARENT_ID);
            getcurrentData();
        } else {

            // Opened from an existing group: the mCheckTribe names and the entities go back with
            // result 7.
            if (isadressd) {
                Intent intent = new Intent(getActivity(), SendGroupActivity.class);
                intent.putExtra("ischangecheck", (Serializable) mCheckTribe);
                ImHelper.getInstance().sendnotification(mCheckBoxCheckedPeopleEntity, getActivity(), "sendnotification");
                getActivity().setResult(7, intent);
                getActivity().finish();


            } else {
                // Pick mode with no history simply closes the screen.
                if (!mGroupCheckBoxHide) {
                    Log.d("wouwowdiqwdq", 1234 + "");
                    getActivity().finish();
                } else {
                    // Browse mode opened at a department with "finish": it steps to that
                    // department's parent, or to the top when the parent is the top or the
                    // department is not found.
                    if (isFinish) {
                        GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID)).
                                and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                        if (mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals(NEVER_PARENT_ID)) {
                            ROOT_PARENT_ID = mParentGroupEntity.getParentid();
                            getcurrentData();
                        } else {
                            ROOT_PARENT_ID = NEVER_PARENT_ID;
                            getcurrentData();
                        }
                    } else {
                        // Plain browse mode with no history goes to the top level.
                        ROOT_PARENT_ID = NEVER_PARENT_ID;
                        getcurrentData();
                    }
                }

            }


        }

    }

    /**
     * Runs on its own thread: it waits about a second, then signals the main-thread handler to
     * dismiss the failure alert.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


    }

    //自定义footer
    private void SetFooter() {
        {
            String numberString = "";
            number = 0L;
            Log.d("ROOT_PARENT_ID", ROOT_PARENT_ID + "" + "/" + groupnumber);
            // At the top level the count is read from the department whose id is "-1" in this
            // organization, not from NEVER_PARENT_ID.
            if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like("-1"))
                        .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle() != null) {
                    numberString = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.like("-1"))
                            .and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle()).getNumber();
                    Log.d("ROOT_PARENT_ID", 1 + "" + numberString);
                }
            } else {

                if (SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                        .and(GroupEntity_Table.organization_id.eq(groupnumber)).
                                querySingle() != null) {
                    numberString = ((GroupEntity) SQLite.select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(ROOT_PARENT_ID))
                            .and(GroupEntity_Table.organization_id.eq(groupnumber)).querySingle()).getNumber();
                }
                Log.d("ROOT_PARENT_ID", 2 + "" + numberString);
            }
            // The stored count must be numeric, since Long.parseLong throws otherwise. For "58"
            // the footer shows "共58人".
            if (numberString != null && !numberString.equals("")) {
                number = Long.parseLong(numberString);
                Log.d("ROOT_PARENT_ID", "2121213");
                if (number > 0) {
                    Log.d("ROOT_PARENT_ID", "2124343");
                    footer.setVisibility(View.VISIBLE);
                    footer.setText("共" + number + "人");
                    // The top-level count is cached per organization, so a later refresh with no
                    // count can still show it.
                    if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID)) {
                        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberisnum", number);

                    }
                } else {
                    Log.d("ROOT_PARENT_ID", 3 + "");
                    footer.setVisibility(View.GONE);
                }

            } else {
                // When the count is missing at the top level, the cached value is shown; elsewhere
                // the footer hides and number stays 0.
                if (ROOT_PARENT_ID.equals(NEVER_PARENT_ID) && SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0L) != 0L) {
                    number = SharePreferenceUtil.getInstance(getActivity()).getLong(groupnumber + "groupnumberisnum", 0L);
                    footer.setVisibility(View.VISIBLE);
                    footer.setText("共" + number + "人");
                } else {
                    Log.d("ROOT_PARENT_ID", 4 + "");
                    footer.setVisibility(View.GONE);

                }


            }
        }
    }

    //判断进度界面服务是否正常运行
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and an empty list returns false at
        // once.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }

        // The list is scanned from the end; the first class name that matches returns true.
        for (int i = serviceList.size() - 1; i >= 0; i--) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            ComponentName serviceName = serviceInfo.service;

            Log.e("TAG", serviceName.getClassName());
            if (serviceName.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws person and department rows. In pick mode it binds each row's check box to the status
     * at the same position and posts tick events back to the fragment.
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
         * Receives the status list after each refresh. It must have one entry per row, in the
         * order of all.
         */
        public void getCheckBoxChecked(List<Integer> mCheckBoxChecked) {
            this.mCheckBoxChecked = mCheckBoxChecked;
        }


        @Override
        public void convert(final int position, ViewHolder helper, final Object item) {

            // GroupChatHide true hides the check boxes and skips the status lookup, so browse mode
            // needs no status list.
            helper.setCheckBoxHide(R.id.people_choice, GroupChatHide);
            if (GroupChatHide == false) {
                helper.setCheckBoxChecked(R.id.people_choice, mCheckBoxChecked.get(position));
            }
            // The listener posts MSG_CONTACTS_CLICK_BACK_TRIBE with the item and its new state,
            // and onEventMainThread applies the change.
            helper.setCheckBoxOnClickListener(R.id.people_choice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) v;
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK_TRIBE");
                        msgEvent.put("object", item);
                        msgEvent.put("checked", itemcb.isChecked());
                        MsgEvent.post(msgEvent);


                    }

                }
            });

            if (item instanceof PersonEntity) {


                PersonEntity person = (PersonEntity) item;
                // A non-empty post other than "无职位" shows the post and name on two lines;
                // otherwise the name alone is shown.
                if (person.getPosts() != null && !person.getPosts().equals("") && !person.getPosts().equals("无职位")) {
                    helper.setGone(R.id.tv_post, true);
                    helper.setGone(R.id.tvadnmc, true);
                    helper.setGone(R.id.tvadnm, false);
                    helper.setText(R.id.tv_post, person.getPosts());
                    helper.setText(R.id.tvadnmc, person.getName());
                } else {
                    helper.setGone(R.id.tv_post, false);
                    helper.setGone(R.id.tvadnmc, false);
                    helper.setGone(R.id.tvadnm, true);
                    helper.setText(R.id.tvadnm, person.getName());
                }
                // This background is replaced right away by the gender icon: a trimmed sex of "女"
                // gets the woman icon, any other value the man icon.
                helper.setImageBackground(R.id.ivImage, R.drawable.contacts_employees_corners_bg);
                //判断性别
                if (person.getSex().trim().equals("女"))
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_woman);
                else
                    helper.setImageBackground(R.id.ivImage, R.drawable.icon_man);
                // People have no arrow; department rows show the next arrow because a tap on them
                // descends.
                helper.setImageHide(R.id.img, true);

            }
            if (item instanceof GroupEntity) {

                helper.setGone(R.id.tv_post, false);
                helper.setGone(R.id.tvadnmc, false);
                helper.setGone(R.id.tvadnm, true);
                GroupEntity group = (GroupEntity) item;
                helper.setText(R.id.tvadnm, group.getName());
                helper.setImageBackground(R.id.ivImage, R.drawable.icon_organizations);
                helper.setImageHide(R.id.img, false);
                helper.setImageResource(R.id.img, R.drawable.setting_next_normal);
            }

        }
    }
}
