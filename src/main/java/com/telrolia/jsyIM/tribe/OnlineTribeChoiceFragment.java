/*
 * Lets the user walk an online organization directory one department at a time and tick people or
 * whole departments, then either hands the picks back to the calling activity or adds them to a
 * group. The ContactsInfoContact.View callbacks feed the screen: Sussess settles the directory
 * type, GetList or showSpecitDepartmentData fill personList and departmentList, and showContacts
 * builds mList and its per-row state codes only once both halves are in. shedId is a stack of
 * opened departments; row clicks push onto it and back pops it, reloading the parent. Checkbox
 * taps come back through EventBus as MsgEvent, and the selection lives in the parallel lists
 * choice and objects, stored through ImHelper under the "choice" and "unchoice" keys.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.telrolia.jsyIM.onlinecontacts.ContactEntry;
import com.telrolia.jsyIM.onlinecontacts.ContactsInfoContact;
import com.telrolia.jsyIM.onlinecontacts.ContactsInfoPresenter;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchChoiceTribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 在线通讯录fragment
 */
public class OnlineTribeChoiceFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View {

    private final String TAG = OnlineTribeChoiceFragment.class.getSimpleName();
    private TextView title_back;
    private TextView title_self_selectall;
    private TextView title_self_title;
    private View title_self_state;
    private RelativeLayout head_margin;
    private RelativeLayout wlyc;//网络连接异常布局
    private RelativeLayout wlyccc;//加载中布局
    private RelativeLayout zwry;//无数据布局
    private RelativeLayout quedingren1;//底部确定
    private Button btn_confirm;
    private ListView lv_list;
    private Boolean isFirstOnline;
    private ContactsInfoContact.Presenter presenter;
    /**
     * One state code per mList entry, at the same index: 0 draws an enabled unticked box, 1 an
     * enabled ticked box, 2 a disabled box. The same list object is handed to the adapter, so
     * refilling it in place changes what the rows show.
     */
    private List<Integer> choiceObject = new ArrayList<>();
    /**
     * isperson and isdepartment mark which half of a department load has arrived; both are reset
     * before each pair of requests so the list is rebuilt only once both answers exist.
     */
    private Boolean isperson = false;
    private Boolean isdepartment = false;
    /**
     * Filled with persons first, then departments, so list position minus the header count indexes
     * both this list and choiceObject.
     */
    private List<Object> mList = new ArrayList<>(); //联系人部门对象存储
    private List<Object> personList = new ArrayList<>();//联系人对象存储
    private List<Object> departmentList = new ArrayList<>();//部门对象存储
    /**
     * Empty means the root level; the last entry is the department now shown, and its parent id is
     * what back navigation loads.
     */
    private List<Department> shedId = new ArrayList<>();//已进入的部门路径
    private View headerView;
    private RelativeLayout seeklayout;
    private TextView footer;
    private String groupname;
    private String groupnumber;
    private String txl, txlversions;
    private String username;
    private LoadingDialog dialog_AdTribe;
    private AlerDialogTxl showsussess;
    private OtherDialog dialog_wrong;
    private OnlineChoiceAdapter onlineChoiceAdapter;//选择adapter
    /**
     * choice holds the picked objects and objects holds their ids; every add and remove touches
     * both so the two stay in step.
     */
    private List<Object> choice = new ArrayList<>();//存放选择的信息
    /**
     * Loaded from the "unchoice" key and merged into choice before the selection leaves this
     * screen.
     */
    private List<Object> unchoice = new ArrayList<>();//存放不可能选择的信息
    private List<String> objects = new ArrayList<>();//存放选择的人员或部门id
    private List<String> unobjects = new ArrayList<>();//存放不可能选择的人员或部门id

    /**
     * Set by startInData to "" or "2" and passed to every department and person request.
     */
    private String txlrelease;
    private int Type = 0;
    /**
     * Empty means the picks go back to the calling activity; a group id sent in the arguments
     * makes sendData call presenter.addTribe instead.
     */
    private String mGoupId = ""; //标识群组id
    private int basePersonTotal;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the checkbox and search events handled in onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle argBubdle = getArguments();
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        // groupnumber keys the org config lookup and the cached directory version in Sussess and
        // startTask.
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);
        // reshnow makes this same call when no department is open, so a retry from the root level
        // also goes through it.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017002");
        // Restores the selection stored under "choice" and the fixed entries stored under
        // "unchoice", replacing the empty lists from the field initializers.
        objects = ImHelper.getInstance().getObjects(getActivity(),"choice");
        choice = ImHelper.getInstance().getChoice(getActivity(),"choice");
        Log.d("测试到了吗",choice.size()+"/"+objects.size());
        unchoice = ImHelper.getInstance().getChoice(getActivity(),"unchoice");
        unobjects = ImHelper.getInstance().getObjects(getActivity(),"unchoice");
        // Without arguments mGoupId keeps its empty default, which sendData reads as a
        // return-to-caller request.
        if (argBubdle != null){
            Log.d("数据来了111111111111", "12131");
            mGoupId = getArguments().getString("groupid", "");
            Log.d("数据来了111111111111", "12131*****");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinecontacts, container, false);
        // All views are bound here, so getView is non-null by the time onResume calls getFocus.
        initView(view);
        return view;
    }

    /**
     * 初始化组件
     *
     * @param view view
     */
    @SuppressWarnings("ResourceType")
    private void initView(View view) {
        dialog_AdTribe = new LoadingDialog(getActivity(),"添加成员");
        dialog_wrong = new OtherDialog(getActivity(),"添加成员失败");
        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);
        zwry = (RelativeLayout) view.findViewById(R.id.view_no_data);
        title_back = (TextView) view.findViewById(R.id.title_back);
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        quedingren1 = (RelativeLayout) view.findViewById(R.id.quedingren1);
        quedingren1.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // The footer shows the head count text written by startTask and GetBasePersonTotal.
        View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);//底部总共多少人
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.seek_click, null);//列表添加头部点击区域
        title_self_selectall.setVisibility(View.VISIBLE);//全选
        // The list stays hidden while the progress layout is up, until showContacts has both
        // halves of the first load.
        lv_list.setVisibility(View.GONE);//联系人列表隐藏
        // Header and footer are added before any adapter is set, as older ListView versions
        // require; the header shifts every row position by one, which mItemClick undoes.
        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(viewfooter);
        // The header's search area opens SearchChoiceTribeActivity from onClick.
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        title_self_title.setText("选择联系人");
        title_self_title.getPaint().setFakeBoldText(true);
        title_back.setVisibility(View.VISIBLE);
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());
        lv_list.setOnItemClickListener(mItemClick);
        title_self_selectall.setOnClickListener(this);
        title_back.setOnClickListener(this);
        wlyc.setOnClickListener(this);
    }

    /**
     * 监听点击事件
     *
     * @param event 传递过来的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Posted by the adapter's checkbox listener with the row object and the box state after
        // the tap.
        if (event.getOp().equals("MSG_CONTACTS_CLICK_BACK")) {
            Object item = event.get("object");
            // Reading the flag through toString works whether the event holds a Boolean or its
            // text.
            boolean checked = Boolean.valueOf(event.get("checked").toString());
            if (checked) {
                Log.d("测试看看选择","进");
                choice.add(item);
                // The class-name test keeps the id type matched to the object: user id for a
                // person, department id for a department.
                if (item.getClass().getName().contains("Person")){
                    Person person = (Person) item;
                    objects.add(person.getUserId());
                }else if (item.getClass().getName().contains("Department")){
                    Department department = (Department) item;
                    objects.add(department.getId());
                }
            } else {
                Log.d("测试看看选择","出");
                presenter.choiceRemove(choice, objects, item);
            }
            // showContacts2 recomputes the codes into the existing adapter's lists instead of
            // setting a new adapter, so the list keeps its scroll position.
            showContacts2();//显示选择数据
        } else if (event.getOp().equals("MSG_CONTACTSTRIBE_SEARCH")) {//只搜索并且自个来维护数据
            Log.d("搜索看看","sdasdsadas");
            objects.clear();
            choice.clear();
            objects = ImHelper.getInstance().getObjects(getActivity(),"choice");
            choice = ImHelper.getInstance().getChoice(getActivity(),"choice");
            showContacts();//显示选择数据
        } else if (event.getOp().equals("MSG_CONTACTSTRIBE_SEARCHOVER")) {//只搜索并且自个来维护数据
            // Confirming inside the search screen ends the same way as the confirm button here.
            sendData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is attached on every resume because getFocus needs the fragment's view.
        getFocus();//监听返回键
    }
    /**
     * Finalizes the selection. Inside a department that is fully ticked, it first replaces its
     * picked children with the department itself; then fixed entries are merged in, and the result
     * is either stored for the caller or sent to presenter.addTribe.
     */
    public void sendData(){
        //处理数据进行传递出去
        if (shedId.size() > 0) {//判断是否处于根目录下
            Department department = shedId.get(shedId.size() - 1);//获取当前目录
            // Folds only when no visible row is still unticked and the department is not already
            // picked. Example: three rows with codes [1, 1, 2] contain no 0, so the two picked
            // people leave choice and objects, the fixed one leaves unchoice, and the department
            // is added once.
            if (!choiceObject.contains(0) && !objects.contains(department.getId()) && zwry.getVisibility() == View.GONE) {//当前部门下没有未选项，且部门本身不在objects里面
                //用当前部门替代其下已选的人员和部门
                for (int z = 0; z < choiceObject.size(); z++) {
                    // Index z walks choiceObject and mList together, relying on their shared
                    // order.
                    if (choiceObject.get(z) == 1) {//已选的就移除
                        Log.d("群组到了那儿","去重1");
                        choice.remove(mList.get(z));
                        if (mList.get(z) instanceof Person){
                            objects.remove(((Person) mList.get(z)).getUserId());
                        }else if (mList.get(z) instanceof Department){
                            objects.remove(((Department) mList.get(z)).getId());
                        }
                    } else if (choiceObject.get(z) == 2) {
                        Log.d("群组到了那儿","去重2");
                        presenter.choiceRemove(unchoice,unobjects,mList.get(z));//从不可选中移除
                    }
                }
                Log.d("群组到了那儿",department.getDepartmentName());
                choice.add(department);
                objects.add(department.getId());
            }
        }
        // Fixed entries are appended only when missing, so an item already picked is not counted
        // twice.
        for (Object item : unchoice) {
            if (!choice.contains(item)) {
                choice.add(item);
            }
        }
        for (String id : unobjects) {
            if (!objects.contains(id)) {
                objects.add(id);
            }
        }
        Log.d("数据来了111111111111", "77777"+mGoupId);
        // The merged lists go under "unchoice", which onCreate reads into unchoice and unobjects
        // on the next open; "choice" is then written empty, and result code 1 tells the caller to
        // read them.
        if (mGoupId.equals("")) {
            ImHelper.getInstance().saveChoice(choice,getActivity(),"unchoice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"unchoice");
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
            getActivity().setResult(1);
            getActivity().finish();
        } else {
            Log.d("数据来了111111111111", "88888");
            presenter.addTribe(mGoupId, choice);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.d("测试到了吗7788","start");
    }

    /**
     * Retry after a load failure: reloads the open department, or restarts from the org config
     * when at the root.
     */
    public void reshnow() {
        if (shedId.size() > 0) {
            Department department = shedId.get(shedId.size() - 1);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            // isperson and isdepartment are not reset here, so the list is rebuilt as soon as
            // either answer arrives.
            presenter.getDepartment(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
            presenter.getPerson(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);
        } else {
            presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017002");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries only when ImHelper reports a network; otherwise the tap does nothing and the
            // error layout stays.
            case R.id.rly_network_error:
                //网络恢复
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    reshnow();
                }
                break;
            case R.id.quedingren1:
            case R.id.btn_confirm:
                sendData();
                break;
            case R.id.title_back://返回
                setBackEvent();
                break;
            case R.id.title_self_selectall:
                // Any 0 code means at least one row can still be ticked, so the button selects;
                // with none it clears.
                if (choiceObject.contains(0)) {//如果有没有选择的就通过选择来操作
                    allCheck(true);
                } else {
                    allCheck(false);
                }
                break;
            case R.id.seeklayout:
                // The selection is stored first, because the search event handler reloads choice
                // and objects from this same key.
                ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
                ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
                Intent intent = new Intent(getActivity(), SearchChoiceTribeActivity.class);
                // Request code 456 is the only value this screen passes when starting the search.
                startActivityForResult(intent,456);
                break;
        }
    }

    /**
     * Selects or clears every row at the current level. Selecting skips fixed ids, the signed-in
     * user and ids already picked; for example mList of [self, fixed person, person B, department
     * X] adds only B and X.
     */
    private void allCheck(Boolean isCheck) {
        if (isCheck) {
            title_self_selectall.setText("取消");
            for (Object item:mList){
                if (item.getClass().getName().contains("Person")){//判断是否为人员
                    Person person = (Person) item;
                    if (!unobjects.contains(person.getUserId()) && !person.getUserId().equals(username) && !objects.contains(person.getUserId())){
                        objects.add(person.getUserId());
                        choice.add(person);
                    }
                }else if (item.getClass().getName().contains("Department")){//部门
                    Department department = (Department) item;
                    if (!unobjects.contains(department.getId()) && !objects.contains(department.getId())) {//如果当前有最外层部门一起选择
                        objects.add(department.getId());
                        choice.add(department);
                    }
                }
            }
        } else {
            title_self_selectall.setText("全选");
            for (Object item:mList){
                // Clearing calls choiceRemove on every row of this level, leaving picks from other
                // departments as they are.
                presenter.choiceRemove(choice, objects, item);
            }
        }
        // Rebuilds the adapter so the new codes redraw every row.
        showContacts();//显示选择数据
    }

    //通讯录里监听点击事件,并进行回退
    private void getFocus() {
        // The view must be focusable and hold focus, or it never receives key events.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {    //只处理按下的信息，不处理抬起
                    // title_back is made visible in initView and startTask, so the back key is
                    // taken over here and routed to setBackEvent.
                    if (keyCode == KeyEvent.KEYCODE_BACK && title_back.getVisibility() == View.VISIBLE) {  //回退
                        setBackEvent();
                        return true;
                    }
                }
                // Returning false leaves other keys, and the key-up of back, to the default
                // handling.
                return false;   //未处理
            }
        });
    }

    /**
     * 点击返回事件
     */
    public void setBackEvent() {
        LogUtils.d(TAG, "setBackEvent() ");
        if (shedId.size() > 0) {
            Department department = shedId.get(shedId.size() - 1);
            LogUtils.d(TAG, "setBackEvent() department="+department.getDepartmentPath());
            // Same collapse as sendData, including its check that the no-data layout must be hidden.
            // An empty department leaves choiceObject empty, so the 0 test alone would select it
            // just for being opened and left.
            if (!choiceObject.contains(0) && !objects.contains(department.getId()) && zwry.getVisibility() == View.GONE) {
                //用当前部门替代其下已选的人员和部门
                for (int z = 0; z < choiceObject.size(); z++) {
                    if (choiceObject.get(z) == 1) {//已选的就移除
                        choice.remove(mList.get(z));
                        if (mList.get(z) instanceof Person){
                            objects.remove(((Person) mList.get(z)).getUserId());
                        }else if (mList.get(z) instanceof Department){
                            objects.remove(((Department) mList.get(z)).getId());
                        }
                    } else if (choiceObject.get(z) == 2) {
                        presenter.choiceRemove(unchoice,unobjects,mList.get(z));//从不可选中移除
                    }
                }
                choice.add(department);
                objects.add(department.getId());
            }
            // Pops the stack before loading so startTask sees the parent as the current level.
            shedId.remove(department);//移除当前部门
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            // Both flags go false so the list waits for the parent's departments and persons
            // together.
            isperson = false;
            isdepartment = false;
            // Special-range roots are not children of one parent id, so leaving the last
            // department redraws the cached roots instead of asking for a parent.
            if (shedId.size() == 0 && mIsSpecialRoot) {
                //返回到第一层且是特殊查看权限
                showSpecialRoot();
            }else {
                presenter.getDepartment(department.getParentId(), department.getOrgId(), department.getAppId(), txlrelease);//获取部门
                presenter.getPerson(department.getParentId(), department.getOrgId(), department.getAppId(), txlrelease);//获取人员id
            }
        } else {
            ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
            ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
            getActivity().setResult(7);
            getActivity().finish();
        }
    }

    /**
     * 显示dialog
     */
    @Override
    public void showDialog() {
        // Touching outside does not close the dialog; dimissDialog is the path that closes it.
        dialog_AdTribe.setCanceledOnTouchOutside(false);//设置是否可以取消
        dialog_AdTribe.show();//显示dialog
        dialog_AdTribe.setColor();
    }

    /**
     * 添加群成员dialog消失
     */
    @Override
    public void dimissDialog() {
        // Dismissal is posted to mHandleradd, so it runs on the looper thread the fragment was
        // built on, whichever thread calls this.
        mHandleradd.sendEmptyMessage(1);
    }

    /**
     * 下一个界面跳转
     */
    @Override
    public void NextView() {
        Log.d("数据来了111111111111", "999999");
        // Stores and exits exactly like the no-group branch of sendData: merged picks under
        // "unchoice", an empty "choice", result code 1.
        ImHelper.getInstance().saveChoice(choice,getActivity(),"unchoice");
        ImHelper.getInstance().saveObjects(objects,getActivity(),"unchoice");
        choice.clear();
        objects.clear();
        ImHelper.getInstance().saveChoice(choice,getActivity(),"choice");
        ImHelper.getInstance().saveObjects(objects,getActivity(),"choice");
        getActivity().setResult(1);
        getActivity().finish();//跳转界面
    }

    @Override
    public void Sussess() {
        JSONObject jsonObject = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
        // The directory version cached under this key is written by startTask at the root; a
        // mismatch with the server's currentContacts clears all AVQuery cached results before
        // loading.
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXLONLINE", "");
        // optString returns an empty string when the key is missing, so a config without it fails
        // the match unless the cache is also empty.
        txl = jsonObject.optString("currentContacts");
        Log.d("在线通讯录到达", txlversions+"/"+txl);
        Log.d("在线通讯录到达", "0");
        // The progress layout stays up until the first list arrives or an error replaces it.
        wlyccc.setVisibility(View.VISIBLE);
        wlyc.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        if (txl.equals(txlversions)) {
            startInData(txl);
        } else {
            LogUtils.d(TAG,"Sussess() 通讯录版本不一致清除缓存 txlversions="+txlversions+" , serVersion="+txl);
            AVQuery.clearAllCachedResults();
            startInData(txl);
        }
    }

    public void startInData(String txl) {
        LogUtils.d(TAG, "startInData（） txl="+txl);

        //设置通讯录类型
        if (txl.contains("TXL1")) {
            txlrelease = "";
        } else if (txl.contains("TXL2")) {
            txlrelease = "2";
        }
        // Stored under "txlrelease" so other screens read the same directory type.
        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);

        // With the full range the base list is loaded; with a special or own-level range the root
        // is a list of allowed departments and mIsSpecialRoot makes back navigation return to it.
        if (PersimmsionBiz.getInstance().hasAllContansRange()) {
            LogUtils.d(TAG, "startInData（） 全部通讯录查看权限权限！");
            presenter.getBase(groupnumber, "cp2017002", txlrelease,false);
        } else if (PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
            LogUtils.d(TAG, "startInData() 通讯录特殊查看权限或者本级！");
            mIsSpecialRoot = true;
            presenter.getSpecileDepartment();
        } else {
            LogUtils.d(TAG, "startInData() 通讯录权限控制异常");
            // With neither range no request is made; only a toast is shown.
            Toast.makeText(getContext(), "更新通讯录数据中...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void errorDialog(String errorString, int errorCode) {//1.网络连接异常
            // Both 404 variants show the network error layout, whose tap retries through reshnow.
            if (errorString.equals("400") && errorCode == 404) {
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            } else if (errorString.equals("") && errorCode == 404) {
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            } else if (errorCode == 202) {
                showsussess = new AlerDialogTxl(getActivity()).builder().setMsg("添加成员失败");
                showsussess.show();
                new Thread(new RunnableOne()).start();
            }
    }


    /**
     * Same as showContacts but refills the lists the current adapter already holds and notifies
     * it, so it needs onlineChoiceAdapter set by an earlier showContacts. It only runs after taps
     * on a shown list, where that holds.
     */
    public void showContacts2() {
        LogUtils.d(TAG, "showContacts2()");
        mList.clear();
        choiceObject.clear();
        // Until both halves of a load are in, only mList and choiceObject are cleared and nothing
        // is redrawn.
        if (isperson && isdepartment) {
            isFirstOnline = true;
            // An empty department shows the no-data layout when online and the network error
            // layout when offline.
            if (departmentList.size() <= 0 && personList.size() <= 0) {//没有部门和成员
                if (ImHelper.getInstance().isNetWork(getActivity())) {//有网
                    zwry.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    startTask();
                } else {//无网络，或者是好友请求
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            } else {
                mList.addAll(personList);
                mList.addAll(departmentList);
                // Fills choiceObject from objects, unobjects and the user id, one code per mList
                // entry, before the rows redraw.
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                onlineChoiceAdapter.notifyDataSetChanged();
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();
            }
        }
    }

    public void showContacts() {
        LogUtils.d(TAG, "showContacts()");
        mList.clear();
        choiceObject.clear();
        if (isperson && isdepartment) {
            isFirstOnline = true;
            if (departmentList.size() <= 0 && personList.size() <= 0) {//没有部门和成员
                if (ImHelper.getInstance().isNetWork(getActivity())) {//有网
                    lv_list.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    zwry.setVisibility(View.VISIBLE);
                    startTask();
                } else {//无网络，或者是好友请求
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            } else {
                mList.addAll(personList);
                mList.addAll(departmentList);
                presenter.choiceCheckInt(mList, objects, unobjects, choiceObject, username);
                // A new adapter is built each time, bound to the same mList and choiceObject
                // objects.
                onlineChoiceAdapter = new OnlineChoiceAdapter(mList, getActivity(),choiceObject);
                lv_list.setAdapter(onlineChoiceAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();
            }
        }
    }
    /**
     * Set once the permission check in startInData takes the special branch, and never cleared in
     * this class.
     */
    private boolean mIsSpecialRoot = false;//是否是特殊最高查看权限
    /**
     * Cached roots from showSpecitDepartmentData, reused by showSpecialRoot without a new request.
     */
    private List<ContactEntry> mSpecialDepartments = new ArrayList<>();
    /**
     * True only while the list shows the special-range roots; GetList sets it false for ordinary
     * levels.
     */
    private boolean mShowSpecialDepartment = false; //是否处于特殊查询权限下的联系人信息

    /**
     * 更新标题、底部人数和确定按钮
     */
    public void startTask() {
        if (shedId.size() > 0) {
            title_back.setVisibility(View.VISIBLE);
            Department department = shedId.get(shedId.size() - 1);
            title_self_title.setText("选择联系人");
            // The count comes from the open department's personTotal and is hidden while the
            // network error layout is showing.
            if (department.getPersonTotal() > 0 && wlyc.getVisibility() != View.VISIBLE) {
                zwry.setVisibility(View.GONE);
                lv_list.setVisibility(View.VISIBLE);
                footer.setText("共" + department.getPersonTotal() + "人");
            } else {
                footer.setText("");
            }
        } else {//根目录
            // Caching txl here makes the next Sussess match unless the server version has changed.
            SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXLONLINE", txl);
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText("选择联系人");
            //特殊查看权限，计算人数
            if (mShowSpecialDepartment){
                basePersonTotal = 0;
                for (Object entry:mList){
                    if (entry instanceof Person){
                        basePersonTotal++;
                    }else if (entry instanceof Department){
                        basePersonTotal = basePersonTotal + ((Department) entry).getPersonTotal();
                    }
                }
                LogUtils.d(TAG,"计算特殊部门人数 basePersonTotal="+basePersonTotal);
                GetBasePersonTotal(basePersonTotal);
            }
        }
        // Counts picks from every level, not just the shown one.
        if (choice.size() > 0) {//底部是否显示
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
        if (choiceObject.contains(0)) {//如果有没有选择的就通过选择来操作
            title_self_selectall.setText("全选");
        } else {
            title_self_selectall.setText("取消");
        }
    }
    /**
     * 列表的点击事件
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Removes the header offset: with one header, a tap on the third row gives position 2,
            // which becomes mList index 1.
            if (lv_list.getHeaderViewsCount() > 0) {
                position -= lv_list.getHeaderViewsCount();
            }
            // The range check drops the header, which becomes -1, and the footer, which lands at
            // mList.size().
            if (position > -1 && position < mList.size()) {
                if (mList.get(position) instanceof Person) {
                    Person person = (Person) mList.get(position);
                    // A picked person is removed; a fixed person and the signed-in user are
                    // ignored; any other person is picked.
                    if (presenter.choiceExists(objects,mList.get(position))) {//选择了就删除
                        presenter.choiceRemove(choice, objects,mList.get(position));//进行操作
                        showContacts2();//显示选择数据
                    } else if (presenter.choiceExists(unobjects,mList.get(position))) {//存在不允许选则就不操作

                    } else if (person.getUserId().equals(username)){//自己不可选

                    }else {//没选择添加

                        choice.add(mList.get(position));
                        objects.add(person.getUserId());
                        showContacts2();//显示选择数据
                    }
                } else if (mList.get(position) instanceof Department) {
                    // A department that is picked or fixed cannot be opened; its row click is only
                    // logged.
                    if (presenter.choiceExists(objects,mList.get(position))){
                        LogUtils.d(TAG, "OnItemClickListener() ,choiceExists(objects)");
                    }else if (presenter.choiceExists(unobjects,mList.get(position))){
                        LogUtils.d(TAG, "OnItemClickListener() ,choiceExists(unobjects)");
                    }else {
                        Department department = (Department) mList.get(position);
                        LogUtils.d(TAG, "OnItemClickListener() , 部门信息 ："+" department.getid="+department.getId()+ " ,department.getDepartmentPath()=" +department.getDepartmentPath());
                        // Opening pushes the department before requesting its children, so
                        // startTask and back navigation treat it as the current level.
                        shedId.add(department);
                        wlyccc.setVisibility(View.VISIBLE);
                        wlyc.setVisibility(View.GONE);
                        lv_list.setVisibility(View.GONE);
                        isperson = false;
                        isdepartment = false;
                        presenter.getDepartment(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);//获取部门
                        presenter.getPerson(department.getId(), department.getOrgId(), department.getAppId(), txlrelease);//获取人员id
                    }
                }
            }
        }
    };


    @Override
    public void GetList(List<Object> list, String type) {
        // Clearing the flag stops startTask from recomputing the total from the rows of an
        // ordinary level.
        mShowSpecialDepartment = false; //标识非特殊类型
        // Each half sets its flag and calls showContacts; the first arrival only clears, and the
        // second builds the list.
        if (type.equals("person")) {
            Log.d("在线通讯录到达", "889/" + list.size());
            personList.clear();
            personList.addAll(list);
            isperson = true;
            showContacts();//显示选择数据
        } else if (type.equals("department")) {
            Log.d("在线通讯录到达", "999/" + list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment = true;
            showContacts();//显示人员选择数据
        }
    }

    /**
     * Renders mList rows from the index-matched choiceObject codes and posts checkbox taps as
     * events instead of changing the selection itself.
     */
    public class OnlineChoiceAdapter extends BaseAdapter {
        private List<Object> List = new ArrayList<>();
        private List<Integer> choiceObject = new ArrayList<>();
        private Context mContext;

        public OnlineChoiceAdapter(List<Object> list, Context context,List<Integer> choiceObject) {
            super();
            // Keeps the caller's list objects rather than copies, which is what lets
            // notifyDataSetChanged in showContacts2 show refilled data.
            List = list;
            mContext = context;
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder = null;
            // Views are inflated once per recycled row and found again through the tag.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                //个人信息组件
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
                // A person with a real duty uses the name-and-post pair of fields; a missing,
                // empty or 无职位 duty uses the single name field.
                if (person.getDuties() != null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职位")){//职务

                    mViewHoder.tvadnm.setVisibility(View.GONE);
                    mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
                    mViewHoder.tv_post.setVisibility(View.VISIBLE);
                    mViewHoder.tvadnmc.setText(person.getName());
                    mViewHoder.tv_post.setText(person.getDuties());
                }else {
                    mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                    mViewHoder.tvadnmc.setVisibility(View.GONE);
                    mViewHoder.tv_post.setVisibility(View.GONE);
                    mViewHoder.tvadnm.setText(person.getName());
                }
                // Only the exact value 女 picks the woman icon; anything else gets the man icon.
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
            // Every state sets the checkbox and, for departments, the text colour and arrow,
            // because recycled rows would otherwise keep the previous row's look.
            if (choiceObject.get(i) == 0) {//未选择
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(false);
                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#333333"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(i) == 1) {//已选，可进行操作
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(true);
                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_checked);
            } else if (choiceObject.get(i) == 2) {//已选，不可操作

                mViewHoder.people_choice.setChecked(false);
                mViewHoder.people_choice.setEnabled(false);
                if (List.get(i).getClass().getName().contains("Department")) {
                    mViewHoder.tvadnm.setTextColor(Color.parseColor("#666666"));
                    mViewHoder.img.setImageResource(R.drawable.setting_next_change);
                }
                mViewHoder.people_choice.setBackgroundResource(R.drawable.common_check_box_disabled);
            }

            // The listener is replaced on each bind so it posts the row now at index i, with the
            // box state after the tap, to onEventMainThread.
            mViewHoder.people_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) view;
                        Log.d("测试看看选择","看"+itemcb.isChecked());
                        MsgEvent msgEvent = new MsgEvent("MSG_CONTACTS_CLICK_BACK");
                        msgEvent.put("object", List.get(i));
                        msgEvent.put("checked", itemcb.isChecked());
                        MsgEvent.post(msgEvent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHoder {
            ImageView img;
            CheckBox people_choice;
            ImageView ivImage;
            TextView tv_post;
            TextView tvadnm;//人名
            TextView tvadnmc;//人名
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void GetBasePersonTotal(int personTal) {
        basePersonTotal = personTal;
        // Stores the total under groupnumber followed by "groupnumberperson"; a total of 0 or less
        // blanks the footer.
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", personTal);
        if (personTal > 0) {
            footer.setText("共" + personTal + "人");
        } else {
            footer.setText("");
        }
    }

    /**
     * 显示特殊查看权限部门列表
     *
     * @param contactsData
     */
    @Override
    public void showSpecitDepartmentData(List<?extends ContactEntry> contactsData) {
        // Special roots are shown as departments only: personList is emptied and both flags are
        // set at once, so showContacts builds the list straight away.
        mShowSpecialDepartment = true;
        //保存特殊查看权限的根部门，返回根目录时使用
        mSpecialDepartments.clear();
        mSpecialDepartments.addAll(contactsData);
        personList.clear();
        isperson = true;
        departmentList.clear();
        // The double cast reuses the ContactEntry list as a list of objects without copying its
        // elements.
        List<Object> mData = (List<Object>) (List<?>) contactsData;
        departmentList.addAll(mData);
        isdepartment = true;
        showContacts();//显示选择数据
    }

    /**
     * 显示特殊查看权限的根列表
     */
    private void showSpecialRoot() {
        LogUtils.d(TAG, "showSpecialRoot()");
        // Does nothing unless startInData took the special-range branch.
        if (mIsSpecialRoot) {
            mShowSpecialDepartment = true;
            personList.clear();
            isperson = true;
            departmentList.clear();
            departmentList.addAll(mSpecialDepartments);
            isdepartment = true;
            showContacts();//显示选择数据
        }
    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    private Handler mHandleradd = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null&&dialog_AdTribe.isShowing()){//取消dialog
                dialog_AdTribe.dismiss();
            }
        }
    };
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Closes the 202 failure dialog when RunnableOne posts after its delay.
            if (showsussess != null&&showsussess.setIsShow()){//取消dialog
                showsussess.setDismiss();
            }
        }
    };
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread t = new Thread();
                // sleep is static, so it pauses the thread running this runnable; the new Thread
                // object is never started.
                t.sleep(1000);
                // Posting to the handler moves the dismissal off this background thread.
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
