/*
 * Lets the user pick people and departments from an online organisation directory, one department
 * level at a time, and hands the picks on. Loading starts in onCreate. Sussess and startInData
 * choose the directory variant and the permitted root, and the presenter's GetList or
 * showSpecitDepartmentData callbacks fill the person and department halves. showContacts draws the
 * list only once both halves have arrived. Taps on rows and checkboxes edit the shared selection
 * lists, through an EventBus round trip for checkboxes. Back navigation and confirm can fold a
 * fully picked department into a single department pick before the lists are saved through
 * ImHelper.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchChoiceActivity;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The selection is kept as parallel lists: choice holds the picked Person or Department objects
 * and objects holds their ids. unchoice and unobjects hold earlier picks, which are shown locked.
 * choiceObject holds one state per row of mList: 0 means selectable, 1 means selected and 2 means
 * locked, which is how the adapter draws them.
 */
public class OnlineChoiceFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View {

    private final String TAG = OnlineChoiceFragment.class.getSimpleName();

    private TextView title_back;
    private TextView title_self_selectall;
    private ListView lv_list;
    private Button btn_confirm;
    private View headerView;
    private RelativeLayout quedingren1;
    private RelativeLayout wlyc;//网络异常
    private RelativeLayout wlyccc;//加载等待
    private RelativeLayout head_margin;
    private OnlineChoiceAdapter onlineChoiceAdapter;//列表
    private View title_self_state;//顶上布局

    private RelativeLayout seeklayout;
    private RelativeLayout mNoDataView; //暂无数据提示View
    private TextView footer;

    private int basePersonTotal;//定义全局统计人数变量
    private String txlversions;//本地通讯录版本号
    private String txl;//后台通行录版本号
    private String txlrelease;//通讯录接口版本参数
    private String groupnumber;//机构id
    private String groupname;//机构名称
    private String username;//登录用户的id
    private Boolean isperson = false;//人是否有数据
    private Boolean isdepartment = false;//部门是否有数据
    private TextView title_self_title;//顶上，标题
    /**
     * Rows of the current level, with persons first and departments after them, rebuilt on every
     * render. The adapter holds this same list instance, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<Object> mList = new ArrayList<>();//总数据
    private ContactsInfoContact.Presenter presenter;
    private List<Object> personList = new ArrayList<>();//人数据
    private List<Object> departmentList = new ArrayList<>();//部门数据
    /**
     * Stack of entered departments; the last element is the level on screen, and an empty stack
     * means the root level.
     */
    private List<Department> shedId = new ArrayList<>();//已进入的部门
    private Boolean isFirstOnline;
    //展示状态
    private List<Integer> choiceObject = new ArrayList<>();
    //添加对象
    private List<Object> choice = new ArrayList<>();

    //去掉对象
    private List<Object> unchoice = new ArrayList<>();

    //添加
    private List<String> objects = new ArrayList<>();

    //去掉
    private List<String> unobjects = new ArrayList<>();

    /**
     * Read from the "type" argument. 1 saves the picks as "choice" and opens OnlineTribeActivity;
     * any other value, including the default 0, returns a result code and finishes the activity.
     */
    private int Type = 0;


    /**
     * Set when the user only has the special-range or own-level permission. Backing out to an
     * empty stack then redraws mSpecialDepartments instead of querying a parent.
     */
    private boolean mIsSpecialRoot = false;

    /**
     * Copy of the permitted root departments, kept so showSpecialRoot can redraw them without
     * another request.
     */
    private List<ContactEntry> mSpecialDepartments = new ArrayList<>();

    /**
     * True while the root list consists of special departments; startTask then sums the head count
     * itself.
     */
    private boolean mShowSpecialDepartment = false; // 是否显示特殊部门

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the checkbox events posted by the adapter; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        Bundle Bubdle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");//获取本地id
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);
        // Starts the config load for the organisation id read above; reshnow repeats the same call
        // when no department has been entered.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017002");
        // Restores the picks saved under "choice", for example the ones written before the search
        // screen opened.
        objects = ImHelper.getInstance().getObjects(getActivity(), "choice");
        choice = ImHelper.getInstance().getChoice(getActivity(), "choice");
        LogUtils.d(TAG, "联系人选择" + choice.size() + "/" + objects.size());
        // Earlier picks saved under "unchoice" are shown as locked and skipped by every add path.
        unchoice = ImHelper.getInstance().getChoice(getActivity(), "unchoice");
        unobjects = ImHelper.getInstance().getObjects(getActivity(), "unchoice");
        // Without arguments Type stays 0, so back and confirm finish with result codes instead of
        // opening the tribe screen.
        if (Bubdle != null) {
            Type = getArguments().getInt("type", 0);
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinecontacts, container, false);
        initView(view);
        return view;
    }

    //初始化view
    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);//顶上布局
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);//网络异常
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);//加载等待
        mNoDataView = (RelativeLayout) view.findViewById(R.id.view_no_data);
        title_back = (TextView) view.findViewById(R.id.title_back);//返回按钮
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);//全选
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);//标题
        lv_list = (ListView) view.findViewById(R.id.lv_list);//联系人列表
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // The footer shows the "共N人" head count set by startTask or GetBasePersonTotal.
        View viewfooter = View.inflate(getActivity(),
                R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        title_self_selectall.setVisibility(View.VISIBLE);
        // The list stays hidden until showContacts has both halves, so a half-loaded level never
        // flashes on screen.
        lv_list.setVisibility(View.GONE);
        // The search header takes row position 0, so mItemClick subtracts the header count before
        // indexing mList.
        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(viewfooter);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);

        title_self_title.setText("选择联系人");

        title_back.setVisibility(View.VISIBLE);
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());

        lv_list.setOnItemClickListener(mItemClick);
        title_self_selectall.setOnClickListener(this);
        title_back.setOnClickListener(this);
        wlyc.setOnClickListener(this);
        title_self_title.getPaint().setFakeBoldText(true); //字体加粗

    }

    /**
     * A person row toggles its pick; a department row drills into that department if it is neither
     * picked nor locked.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("在线通讯录到达1", position + "/测试");
            // With the single header, a tap on the first contact arrives as position 1 and becomes
            // index 0.
            if (lv_list.getHeaderViewsCount() > 0) {//有头布局
                position -= lv_list.getHeaderViewsCount();
            }
            Log.d("在线通讯录到达1", position + "/测试");
            // Taps on the footer map to mList.size() and the header maps to -1; both are ignored
            // here.
            if (position > -1 && position < mList.size()) {
                if (mList.get(position) instanceof Person) {
                    Person person = (Person) mList.get(position);
                    // Removing a pick goes through choiceRemove, which works on both choice and
                    // objects so the two lists stay in step.
                    if (presenter.choiceExists(objects, mList.get(position))) {//如果已经存在了
                        //去掉
                        presenter.choiceRemove(choice, objects, mList.get(position));
                        // showContacts2 only recomputes row states and notifies the existing
                        // adapter, so the scroll position is kept.
                        showContacts2();
                    } else if (!presenter.choiceExists(unobjects, mList.get(position))) {
                        //不能是登陆用户
                        if (!person.getUserId().equals(username)) {
                            //添加
                            choice.add(mList.get(position));
                            objects.add(person.getUserId());
                            showContacts2();
                        }
                    }
                } else if (mList.get(position) instanceof Department) {//如果是部门
                    // A picked or locked department cannot be entered, because its members are
                    // already covered by the department pick.
                    if (!presenter.choiceExists(objects, mList.get(position))) {
                        if (!presenter.choiceExists(unobjects, mList.get(position))) {
                            Log.d("在线通讯录到达", "测试部门" + txlrelease);
                            Department department = (Department) mList.get(position);
                            Log.d("在线通讯录到达", "测试部门" + department.getId() + "/" + department.getOrgId() + "/" + department.getAppId());
                            // The department is pushed before the queries, so startTask shows this
                            // department's total once both halves return.
                            shedId.add(department);
                            wlyccc.setVisibility(View.VISIBLE);
                            wlyc.setVisibility(View.GONE);
                            lv_list.setVisibility(View.GONE);
                            // Both flags are reset so showContacts ignores the first query result
                            // until the second one has arrived too.
                            isperson = false;
                            isdepartment = false;
                            presenter.getDepartment(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
                            presenter.getPerson(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
                        }
                    }

                }
            }
        }
    };


    /**
     * EventBus handler, called on the main thread, for checkbox taps, the search screen and the
     * receipt-details screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        if (msgEvent.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {//接收通行录点击返回-加减
            Object object = msgEvent.get("object");
            // The flag holds the checkbox state after the tap, so true means the user just ticked
            // the row.
            Boolean checked = Boolean.valueOf(msgEvent.get("checked").toString());
            if (checked) {
                Log.d("测试看看选择", "进");
                choice.add(object);
                // The type is told by class-name substring, so any class whose name contains
                // "Person" takes this branch.
                if (object.getClass().getName().contains("Person")) {
                    Person person = (Person) object;
                    objects.add(person.getUserId());
                } else if (object.getClass().getName().contains("Department")) {
                    Department department = (Department) object;
                    objects.add(department.getId());
                }
            } else {
                Log.d("测试看看选择", "出");
                presenter.choiceRemove(choice, objects, object);
            }
            showContacts2();
        }else if(msgEvent.getOp().equals("MSG_CONTACTS_SEARCH")){//搜索页点击控制状态
            Log.d("搜索看看","sdasdsadas");
            objects.clear();
            choice.clear();
           objects=ImHelper.getInstance().getObjects(getActivity(),"choice");
           choice=ImHelper.getInstance().getChoice(getActivity(),"choice");
            showContacts();
        }else if(msgEvent.getOp().equals("MSG_CONTACTS_SEARCHOVER")){//搜索页完成回来
            // Finishing from search confirms just like the confirm button, including the
            // department folding in sendData.
            sendData();
            }else if(msgEvent.getOp().equals("MSG_RECEIPTDETAILS_BACK")){//回执详情返回
            // Passes result 1111 on and closes the host activity.
            getActivity().setResult(1111);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the key listener are set up again on each resume so the hardware back key
        // keeps reaching setBackEvent.
        getFocus();
    }

    /**
     * Confirms the selection. Inside a department where no row is selectable, it first swaps the
     * row-level picks for the department itself, then merges in the locked picks and saves
     * everything.
     */
    public void sendData() {
        if (shedId.size() > 0) {
            Department department = shedId.get(shedId.size() - 1);
            //是否允许选择
            if (choiceObject.isEmpty() || choiceObject.contains(0) || objects.contains(department.getId())) {
            } else {
                for (int r = 0; r < choiceObject.size(); r++) {
                    if (choiceObject.get(r) == 1) {//处理掉选中人
                        Log.d("群组到了那儿", "去重1");
                        // Index r reads mList and choiceObject together, because choiceCheckInt
                        // fills them in step and the adapter relies on the same pairing.
                        choice.remove(mList.get(r));
                        if (mList.get(r) instanceof Person) {
                            objects.remove(((Person) mList.get(r)).getUserId());
                        } else if (mList.get(r) instanceof Department) {
                            objects.remove(((Department) mList.get(r)).getId());
                        }
                    } else if (choiceObject.get(r) == 2) {//未选存在list
                        Log.d("群组到了那儿", "去重2");
                        // Locked rows are taken out of the locked lists as well, because the
                        // department pick added below covers them.
                        presenter.choiceRemove(unchoice, unobjects, mList.get(r));

                    }
                }
                Log.d("群组到了那儿", department.getDepartmentName());
                choice.add(department);
                objects.add(department.getId());
            }
        }
        // The locked picks are appended so the saved result holds both old and new picks.
        choice.addAll(unchoice);
        objects.addAll(unobjects);
        // For Type 1 the full set stays under "choice" for the tribe screen to read.
        if (Type == 1) {
            ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
            Intent intent = new Intent(getActivity(), OnlineTribeActivity.class);
            startActivity(intent);
        } else {
            // The merged set is stored as "unchoice", which onCreate loads as the locked list next
            // time. "choice" is then emptied and saved empty.
            ImHelper.getInstance().saveChoice(choice, getActivity(), "unchoice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "unchoice");
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
            ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
            getActivity().setResult(1);
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("测试到了哪7788", "start");
    }

    /**
     * Retries whatever failed: it requeries the current department if one is entered, otherwise it
     * restarts the root config load.
     */
    public void reshnow() {
        if (shedId.size() > 0) {
            Department department = shedId.get(shedId.size() - 1);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            presenter.getDepartment(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
            presenter.getPerson(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
        } else {

            presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017002");
        }
    }

    //监听点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {//判断点击的组件
            case R.id.rly_network_error://重新加载
                // Retrying is skipped while ImHelper reports no network, and the error view stays
                // visible.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    reshnow();
                }
                break;
            case R.id.title_back://返回
                setBackEvent();
                break;
            case R.id.title_self_selectall://全选
                // If any row is still selectable, the button selects all rows; otherwise it clears
                // the picks of every visible row.
                if (choiceObject.contains(0)) {//判断是不是有能选的控制
                    allCheck(true);
                } else {
                    allCheck(false);
                }
                break;
            case R.id.quedingren1://确定选择
            case R.id.btn_confirm:
                sendData();
                break;
            case R.id.seeklayout: //搜索
                // The current picks are saved first so the search screen can read them;
                // MSG_CONTACTS_SEARCH later reloads them from the same store.
                ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
                ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
                Intent intent = new Intent(getActivity(), SearchChoiceActivity.class);
                startActivityForResult(intent, 456);
                break;
        }
    }


    /**
     * Changes the picks of the visible rows only. Selecting skips locked ids, the logged-in user
     * and ids already present, so running it twice adds nothing twice.
     */
    private void allCheck(Boolean isCheck) {
        if (isCheck) {
            title_self_selectall.setText("取消");
            for (Object object : mList) {
                if (object.getClass().getName().contains("Person")) {
                    Person person = (Person) object;
                    if (!unobjects.contains(person.getUserId())) {
                        if (!person.getUserId().equals(username)) {
                            if (!objects.contains(person.getUserId())) {
                                objects.add(person.getUserId());
                                choice.add(person);
                            }
                        }
                    }
                } else if (object.getClass().getName().contains("Department")) {
                    Department department = (Department) object;
                    if (!unobjects.contains(department.getId())) {
                        if (!objects.contains(department.getId())) {
                            objects.add(department.getId());
                            choice.add(department);
                        }
                    }
                }
            }
        } else {
            title_self_selectall.setText("全选");
            for (Object object : mList) {
                // Clearing uses choiceRemove for each row, which also leaves locked entries
                // untouched because they live in other lists.
                presenter.choiceRemove(choice, objects, object);
            }
        }
        // Rebuilds the adapter and row states, and startTask then resets the button label from the
        // new states.
        showContacts();

    }

    /**
     * The fragment root must be focusable and hold focus, or its key listener never receives the
     * back key.
     */
    private void getFocus() {
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so a single press does not trigger back navigation
                // twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The key is consumed only while the back arrow is shown; otherwise false
                        // lets the activity handle it.
                        if (title_back.getVisibility() == View.VISIBLE) {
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
     * Inside a department it applies the same folding rule as sendData and then returns one level
     * up. At the root it saves the picks and finishes with result 7, or for Type 1 simply
     * finishes.
     */
    public void setBackEvent() {
        LogUtils.d(TAG, "setBackEvent() ");
        if (shedId.size() > 0) {
            Department department = shedId.get(shedId.size() - 1);
            LogUtils.d(TAG, "setBackEvent() department=" + department.getDepartmentPath());
            //是否允许选择
            if (choiceObject.contains(0) || objects.contains(department.getId())) {
            } else {
                // When the level showed the no-data view, nothing is folded, because an empty
                // department would otherwise be picked without any members.
                if (mNoDataView.getVisibility() == View.GONE) {//空布局不去重
                    for (int r = 0; r < choiceObject.size(); r++) {

                        if (choiceObject.get(r) == 1) {//处理掉选中人
                            choice.remove(mList.get(r));
                            if (mList.get(r) instanceof Person) {
                                objects.remove(((Person) mList.get(r)).getUserId());
                            } else if (mList.get(r) instanceof Department) {
                                objects.remove(((Department) mList.get(r)).getId());
                            }
                        } else if (choiceObject.get(r) == 2) {//未选存在list
                            presenter.choiceRemove(unchoice, unobjects, mList.get(r));
                        }
                    }
                    choice.add(department);
                    objects.add(department.getId());
                }
            }
            // Pops the current level; the parent id stored on the department decides which level
            // loads next.
            shedId.remove(department);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            isperson = false;
            isdepartment = false;
            // Users limited to special departments have no single parent root to query, so the
            // cached root list is redrawn instead.
            if (shedId.size() == 0 && mIsSpecialRoot) {
                showSpecialRoot();
            } else {
                presenter.getDepartment(department.getParentId(), department.getOrgId(), department.getAppId(), txlrelease);
                presenter.getPerson(department.getParentId(), department.getOrgId(), department.getAppId(), txlrelease);
            }

        } else {
            // At the root, Type 1 finishes without saving; other types save the picks under
            // "choice" and report result 7.
            if (Type == 1) {
                getActivity().finish();
            } else {
                ImHelper.getInstance().saveChoice(choice, getActivity(), "choice");
                ImHelper.getInstance().saveObjects(objects, getActivity(), "choice");
                getActivity().setResult(7);
                getActivity().finish();
            }

        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dimissDialog() {

    }

    @Override
    public void NextView() {

    }

    //获取版本号判断是否需要重新加载通讯录
    @Override
    public void Sussess() {
        // Compares the server's currentContacts version with the version last stored for this
        // organisation. The stored value is written by startTask after a root level renders.
        JSONObject jsonObject = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXLONLINE", "");
        txl = jsonObject.optString("currentContacts");
        Log.d("在线通讯录到达", txlversions + "/" + txl);
        wlyccc.setVisibility(View.VISIBLE);
        wlyc.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);

        // Both branches load the same version. A mismatch first clears every cached AVQuery result
        // so stale directory data is not served from the cache.
        if (txl.equals(txlversions)) {
            startInData(txl);
        } else {
            LogUtils.d(TAG, "Sussess() 通讯录版本不一致清除缓存 txlversions=" + txlversions + " , serVersion=" + txl);
            AVQuery.clearAllCachedResults();
            startInData(txl);
        }

    }


    /**
     * Chooses the directory API variant from the version string and picks the root by permission:
     * the whole organisation base or only the special departments.
     */
    public void startInData(String txlcn) {
        LogUtils.d(TAG, "startInData（） txl=" + txlcn);
        // "TXL1" selects the default variant (empty parameter), "TXL2" selects "2"; any other
        // string leaves txlrelease as it was.
        if (txlcn.contains("TXL1")) {
            txlrelease = "";
        } else if (txlcn.contains("TXL2")) {
            txlrelease = "2";
        }
        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
        // Full-range permission loads the organisation root; the presenter is expected to answer
        // through GetList.
        if (PersimmsionBiz.getInstance().hasAllContansRange()) {
            LogUtils.d(TAG, "startInData（） 全部通讯录查看权限权限！");
            presenter.getBase(groupnumber, "cp2017002", txlrelease, false);
        } else if (PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
            // 通讯录特殊查看权限 || 本级
            LogUtils.d(TAG, "startInData() 通讯录特殊查看权限或者本级！");
            // Marks the special root so that backing out to the top later redraws the special
            // list.
            mIsSpecialRoot = true;
            presenter.getSpecileDepartment();
        } else {
            LogUtils.d(TAG, "startInData() 通讯录权限控制异常");
            Toast.makeText(getContext(), "更新通讯录数据中...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void errorDialog(String error, int code) {
        if (error.equals("400") && code == 404) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        } else if (error.equals("") && code == 404) {
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }


    //显示联系人
    public void showContacts2() {
        // Same as showContacts but reuses the current adapter, so it must not run before
        // showContacts has created one.
        mList.clear();
        choiceObject.clear();
        // Nothing is drawn until both halves are loaded; because mList and choiceObject were
        // cleared above, the old rows disappear from the adapter's data.
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() <= 0 && personList.size() <= 0) {
                // An empty level shows the no-data view when online and the network-error view
                // when offline.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    startTask();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            } else {
                // Persons come before departments, which fixes the row order used by choiceObject
                // and the folding loops.
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                // The adapter holds these same list instances, so a notify is enough to redraw it.
                onlineChoiceAdapter.notifyDataSetChanged();
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                startTask();
            }
        }

    }

    //显示联系人
    public void showContacts() {
        // Builds the row list and row states, then sets a new adapter, which brings the list back
        // to the top.
        mList.clear();
        choiceObject.clear();
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() <= 0 && personList.size() <= 0) {
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                    Log.d("为什么那么奇怪","2");
                    startTask();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            } else {
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                // The adapter is handed mList and choiceObject by reference, so later changes to
                // them show up after a notify.
                onlineChoiceAdapter = new OnlineChoiceAdapter(mList, getActivity(), choiceObject);
                lv_list.setAdapter(onlineChoiceAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                Log.d("为什么那么奇怪","1");
                startTask();
            }
        }

    }


    //1)、如果当前是根部门且显示特殊部门，那么需要统计获取到的部门的所有人数
    //2）、如果不是根部门，那么人数就是这个部门的人员总数
    public void startTask() {
        // Updates the footer head count, the confirm button and the select-all label after each
        // render. Inside a department the count comes from that department's total.
        if (shedId.size() > 0) {
            title_back.setVisibility(View.VISIBLE);
            Department department = shedId.get(shedId.size() - 1);
            title_self_title.setText("选择联系人");
            if (department.getPersonTotal() > 0) {
                footer.setText("共" + department.getPersonTotal() + "人");
            } else {
                footer.setText("");
            }
        } else {
            // Reaching a rendered root stores the directory version, so the next Sussess sees
            // matching versions.
            SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXLONLINE", txl);
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText("选择联系人");
            //如果是要显示特殊部门的
            if (mShowSpecialDepartment) {
                // The total is recomputed from scratch: each person counts 1 and each department
                // adds its own total. For example, 2 persons plus departments of 5 and 3 give 10.
                basePersonTotal = 0;
                for (Object object : mList) {
                    if (object instanceof Person) {
                        basePersonTotal += 1;
                    } else if (object instanceof Department) {
                        Department department = (Department) object;
                        basePersonTotal += department.getPersonTotal();
                    }
                }
                LogUtils.d(TAG, "计算特殊部门人数 basePersonTotal=" + basePersonTotal);
                this.GetBasePersonTotal(basePersonTotal);
            }
        }
        // The confirm controls show only when at least one new pick exists; locked picks do not
        // count toward this.
        if (choice.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
        //判断是全选还是取消
        if (choiceObject.contains(0)) {
            title_self_selectall.setText("全选");
        } else {
            title_self_selectall.setText("取消");
        }
    }


    @Override
    public void GetList(List<Object> objectlist, String type) {
        // A normal query result replaces any special-department view, so startTask no longer sums
        // totals itself.
        mShowSpecialDepartment = false;
        if (type.equals("person")) {
            Log.d("在线通讯录到达", "889/" + objectlist.size());
            personList.clear();
            personList.addAll(objectlist);
            isperson = true;
            showContacts();
        } else if (type.equals("department")) {
            Log.d("在线通讯录到达", "999/" + objectlist.size());
            departmentList.clear();
            departmentList.addAll(objectlist);
            isdepartment = true;
            showContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void GetBasePersonTotal(int Total) {
        basePersonTotal = Total;
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", Total);
        if (Total > 0) {
            footer.setText("共" + Total + "人");
        } else {
            footer.setText("");
        }

    }

    @Override
    public void showSpecitDepartmentData(List<? extends ContactEntry> specialDepartments) {
        mShowSpecialDepartment = true;
        mSpecialDepartments.clear();
        // The copy is kept for showSpecialRoot, because departmentList is overwritten whenever a
        // department is entered.
        mSpecialDepartments.addAll(specialDepartments);

        personList.clear();
        isperson = true;
        departmentList.clear();
        departmentList.addAll(specialDepartments);
        isdepartment = true;
        showContacts();
    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Redraws the cached special root without a request; it does nothing unless startInData chose
     * the special permission path.
     */
    private void showSpecialRoot() {
        LogUtils.d(TAG, "showSpecialRoot()");
        if (mIsSpecialRoot) {
            mShowSpecialDepartment = true;
            personList.clear();
            isperson = true;

            departmentList.clear();
            departmentList.addAll(mSpecialDepartments);
            isdepartment = true;

            showContacts();
        }
    }

    /**
     * Draws a person or department row with a checkbox whose look follows the row's state in
     * choiceObject. Checkbox taps go back to the fragment as MsgEvent events.
     */
    public class OnlineChoiceAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> List = new ArrayList<>();
        private List<Integer> choiceObject = new ArrayList<>();

        public OnlineChoiceAdapter(List<Object> list, Context context, List<Integer> choiceObject) {
            // The lists are kept by reference, not copied, which is why the fragment can refresh
            // them with notifyDataSetChanged.
            this.List = list;
            this.mContext = context;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return List.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            // Recycled rows reuse their ViewHoder, so every branch below resets visibility, text
            // and images that an earlier row may have changed.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                mViewHoder.img = (ImageView) convertView.findViewById(R.id.img);
                mViewHoder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
                mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
                mViewHoder.tvadnmc = (TextView) convertView.findViewById(R.id.tvadnmc);
                mViewHoder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }

            if (List.get(i).getClass().getName().contains("Person")) {
                Person person = (Person) List.get(i);
                mViewHoder.tvadnm.setTextColor(Color.parseColor("#333333"));
                // With no real duty (null, empty or "无职位") only the name is shown; otherwise the
                // two-line name-and-duty layout is used.
                if (person.getDuties() == null || person.getDuties().equals("") || person.getDuties().equals("无职位")) {
                    mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                    mViewHoder.tvadnmc.setVisibility(View.GONE);
                    mViewHoder.tv_post.setVisibility(View.GONE);
                    mViewHoder.tvadnm.setText(person.getName());
                } else {
                    mViewHoder.tvadnm.setVisibility(View.GONE);
                    mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
                    mViewHoder.tv_post.setVisibility(View.VISIBLE);
                    mViewHoder.tvadnmc.setText(person.getName());
                    mViewHoder.tv_post.setText(person.getDuties());
                }
                // Any gender other than "女", including an empty value, gets the male icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                mViewHoder.people_choice.setVisibility(View.VISIBLE);
                mViewHoder.img.setVisibility(View.GONE);
            } else if (List.get(i).getClass().getName().contains("Department")) {
                Department department = (Department) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(department.getDepartmentName());
                mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.VISIBLE);
                mViewHoder.people_choice.setVisibility(View.VISIBLE);
            }
            // State 0 is enabled and unchecked, 1 is enabled and checked, and 2 is disabled and
            // unchecked. Departments in state 1 or 2 get a grey name and the other arrow icon.
            if (choiceObject.get(i) == 0) {//能选的
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(false);

                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#333333"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);

            } else if (choiceObject.get(i) == 1) {//选中的
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(true);
                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else if (choiceObject.get(i) == 2) {//不能选的
                mViewHoder.people_choice.setChecked(false);
                mViewHoder.people_choice.setEnabled(false);
                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }

            // A new listener is attached on each bind so it reports the row now at index i. The
            // fragment's handler edits the picks and redraws, so the checkbox look ends up
            // following the state list.
            mViewHoder.people_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) view;
                        Log.d("测试看看选择", "看" + itemcb.isChecked());
                        MsgEvent msg = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        msg.put("object", List.get(i));
                        msg.put("checked", itemcb.isChecked());
                        MsgEvent.post(msg);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHoder {
            ImageView ivImage;
            ImageView img;
            TextView tv_post;
            TextView tvadnm;
            TextView tvadnmc;
            CheckBox people_choice;
        }
    }

}
