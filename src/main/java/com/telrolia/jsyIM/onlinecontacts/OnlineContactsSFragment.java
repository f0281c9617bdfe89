/*
 * Shows one level of an online contacts directory: people first, then sub-departments, fetched
 * through a ContactsInfoContact presenter, with taps on a department drilling into it. Each load
 * (reshnow, setBackEvent, or a tap on a department) shows the progress view, clears the isperson
 * and isdepartment flags and asks the presenter for both departments and persons. The presenter
 * answers through GetList, and showContacts builds the adapter only after both answers have
 * arrived. shedId is a stack of the departments entered below the starting department named in the
 * fragment arguments. Back pops that stack, and when it is empty the activity closes.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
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

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineContactsSFragment extends Fragment implements View.OnClickListener , ContactsInfoContact.View {

    // 当前界面的常量数值
    private final String TAG = OnlineContactsFragment.class.getSimpleName();

    private String groupname;// 机构名称
    private String username;// openim账号码
    private String groupnumber;// 机构码

    private RelativeLayout toprela;// 标题栏标签
    private TextView title_back;// 返回键
    private TextView title_self_selectall;// 普通模式“全选/本部门”文字
    private TextView title_finish_over;
    private TextView title_self_title;// 选择联系人
    private RelativeLayout seeklayout;//搜索的点击事件区域
    private ListView lv_list;// 列表
    private TextView footer;// 当前页面底部栏“...个通讯录联系人”文字
    private RelativeLayout wlyc;//网络异常（没网络）
    private RelativeLayout wlyccc;//加载中
    private RelativeLayout zwry;//无人员时的

    /**
     * Combined rows handed to the adapter, rebuilt by showContacts with persons before
     * departments; item clicks index this same list, so its order must match what is drawn.
     */
    private List<Object> mList = new ArrayList<Object>();// 总人员列表
    /**
     * Latest person answer from GetList, copied element by element so later changes to the
     * presenter's list do not reach it.
     */
    private List<Object> personList = new ArrayList<Object>();// 用于存放人员列表
    private List<Object> departmentList = new ArrayList<Object>();// 用于存放部门列表
    private OnlineAdapter onlineAdapter;// 适配器
    private View headerView;//头部
    private Button btn_confirm;//搜索
    private View title_self_state;//沉浸栏
    private RelativeLayout head_margin;//沉浸栏边距
    /**
     * Stack of departments the user has drilled into; the last element is the level currently
     * shown, and an empty stack means the starting department from the arguments.
     */
    private List<Department> shedId = new ArrayList<Department>();//用于存放二级部门数组
    private Boolean isFirstOnline;//初始化标识符
    /**
     * Holds the latest hidden value passed to onHiddenChanged.
     */
    private Boolean hiddend = false;//关于hidden的刷新
    /**
     * Person count for the starting level, first taken from the arguments and replaced whenever
     * GetBasePersonTotal is called.
     */
    private int basePersonTotal;//人员总数
    private ContactsInfoContact.Presenter presenter;

    private String departmentId;//需要获取部门成员的部门ID
    private String departmentName;//传过来的部门名称
    private String orgId;//需要用到的机构号
    private String appId;//需要用到的机构码
    private String txlrelease;//需要用到的通讯录编码码
    /**
     * Set when the person list for the current request has arrived; showContacts waits until this
     * and isdepartment are both true.
     */
    private Boolean isperson=false;
    private Boolean isdepartment=false;

    private String txl;
    private String contactItem="通讯录";
    private String txlversions;//需要用到的通讯录版本码
    /**
     * Counts past the first onResume so the initial resume does not repeat the load initView
     * already started.
     */
    private int firstOnresume=0;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前人的信息
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle or onCreate throws.
        departmentId=getArguments().getString("id", "");
        appId=getArguments().getString("appId", "cp2017002");
        // Without an explicit orgId the organisation code saved in preferences is used.
        orgId=getArguments().getString("orgId", groupnumber);
        departmentName=getArguments().getString("departmentName", "");
        txlrelease=getArguments().getString("txlrelease","");
        // Shown in the footer for the starting level until GetBasePersonTotal supplies a newer
        // value.
        basePersonTotal=getArguments().getInt("personTotal", 0);
        Log.d("我看看为什么错啊",100+"/"+basePersonTotal+"/"+txlrelease+"/"+ departmentName+":"+ departmentId);
    }
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinecontacts, container, false);
        initView(view);
        return view;
    }
    //初始化标题和其他
    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);//顶部沉浸通栏
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);
        zwry = (RelativeLayout) view.findViewById(R.id.view_no_data);
        title_back = (TextView) view.findViewById(R.id.title_back);
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        //listview底部人员个数
        View viewfooter = View.inflate(getActivity(),R.layout.fragment_contacts_listview_footer, null);
        footer=(TextView)viewfooter.findViewById(R.id.footer);
        //头部
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click,null);
        // The list stays hidden until showContacts has both answers; the progress view covers the
        // gap.
        lv_list.setVisibility(View.GONE);
        //添加头部
        lv_list.addHeaderView(headerView);
        //添加尾部
        lv_list.addFooterView(viewfooter);
        seeklayout=(RelativeLayout) headerView.findViewById(R.id.seeklayout);//跳转到搜索按钮
        seeklayout .setOnClickListener(this);
        //右上角的完成按钮
        title_finish_over = (TextView) view.findViewById(R.id.title_finish_over);
        title_finish_over.setOnClickListener(this);
        title_finish_over.setVisibility(View.VISIBLE);

        title_back.setVisibility(View.VISIBLE);
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());
        // 列表点击监听
        lv_list.setOnItemClickListener(mItemClick);
        // 返回按钮点击监听
        title_back.setOnClickListener(this);
        // 网络异常时点击重连
        wlyc.setOnClickListener(this);
        title_self_title.setText(departmentName);
        title_self_title.getPaint().setFakeBoldText(true);
        // Starts the first load here, after every view is bound, because reshnow and the presenter
        // callbacks touch these views.
        reshnow();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG,"onResume()");
        // The first resume follows initView, which has already loaded, so only later resumes
        // reload, and only when the network is available.
        if(firstOnresume>0){
            LogUtils.d(TAG,"onResume()  firstOnresume>0");
            if(ImHelper.getInstance().isNetWork(getActivity())){
                reshnow();
            }
        }else{
            firstOnresume=1;
        }
        // Needs getView() to be non-null, which holds once onCreateView has returned.
        getFocus();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重连
            case R.id.rly_network_error:
                if(ImHelper.getInstance().isNetWork(getActivity())){
                    reshnow();
                }
                break;
            // 返回键
            case R.id.title_back:
                setBackEvent();
                break;
            // 完成键,关闭当前页面
            case R.id.title_finish_over:
                // Closes the whole activity whatever the drill depth, unlike the back arrow, which
                // steps up one level.
                getActivity().finish();
                break;
            case R.id.seeklayout:
                // The search screen gets the same directory version code so it queries the same
                // contact data.
                Intent it=new Intent(getActivity(), SearchActivity.class);
                it.putExtra("txlrelease",txlrelease);
                startActivity(it);
                break;
        }
    }

    // 返回键监听,在部门时返回上一级部门
    private void getFocus() {
        this.getView().setFocusable(true);
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of the back key is handled, so the matching key-up does
                // not trigger a second step back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // title_back is only ever set to VISIBLE in this class, so the back
                            // key here leads to setBackEvent rather than the activity's default
                            // handling.
                            if (title_back.getVisibility() == View.VISIBLE) {
                                setBackEvent();
                                return true;//消费掉该事件，Activity不再处理
                            }
                    }
                }
                return false;
            }
        });
    }
    //返回键
    public void setBackEvent() {
        // Pops the current department and loads its parent by getParentId. Example: with stack [A,
        // B] showing B, back removes B and loads B's parent with B's org and app ids, leaving [A].
        // If the stack is empty, the activity finishes.
        if (shedId.size() > 0) {
            Department de = shedId.get(shedId.size() - 1);
            shedId.remove(de);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            isperson=false;
            isdepartment=false;
            presenter.getDepartment(de.getParentId(),de.getOrgId(),de.getAppId(),txlrelease);
            presenter.getPerson(de.getParentId(),de.getOrgId(),de.getAppId(),txlrelease);
        } else {
            getActivity().finish();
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

    @Override
    public void Sussess() {
        LogUtils.d(TAG,"Sussess() ");
    }

    @Override
    public void errorDialog(String errorString, int errorCode) {
        // Only two error pairs are acted on: "400" with 404 is only logged, and an empty
        // errorString with 404 swaps the progress view for the network-error view. errorString
        // must not be null, because equals is called on it.
        if(errorString.equals("400")&&errorCode==404){
            LogUtils.d(TAG,"errorDialog() 错误：errorString=400, errorCode=404");
        }else if(errorString.equals("")&&errorCode==404){
            LogUtils.d(TAG,"errorDialog() 错误：errorString=\"\", errorCode=404");
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }

    //用于关于hidden的刷新
    @Override
    public void onHiddenChanged( boolean hidden) {
        LogUtils.d(TAG,"onHiddenChanged() hidden="+hidden);
        // Reloads when the fragment is shown again and the network is available; hiding only
        // records the flag.
        if (hidden) {
            hiddend = true;
        } else {
            hiddend = false;
            LogUtils.d(TAG,"onHiddenChanged() change hidden="+hidden);
            if(ImHelper.getInstance().isNetWork(getActivity())){
                reshnow();
            }
        }
    }
    //刷新页面
    public void reshnow(){
        LogUtils.d(TAG,"reshnow()");
        // Reloads the level currently shown, using the top department's own id (setBackEvent uses
        // the parent id instead), or the argument department when the stack is empty.
        if(shedId.size()>0){
            Department de = shedId.get(shedId.size() - 1);
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            LogUtils.d(TAG,"reshnow()shedId>0");
            isdepartment=false;
            isperson=false;
            presenter.getDepartment(de.getId(),de.getOrgId(),de.getAppId(),txlrelease);
            presenter.getPerson(de.getId(),de.getOrgId(),de.getAppId(),txlrelease);
        }else{
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            LogUtils.d(TAG,"reshnow()shedId<0");
            isdepartment=false;
            isperson=false;
            presenter.getDepartment(departmentId,orgId,appId,txlrelease);
            presenter.getPerson(departmentId,orgId,appId,txlrelease);
        }
    }
    //展示数据
    public void showContacts(){
        // Cleared on every call, including the first of the two answers, and refilled only once
        // both have arrived.
        mList.clear();
        LogUtils.d(TAG, "showContacts() 错误：isperson=" + isperson + " isdepartment=" + isdepartment);
        // The two answers may come in either order. Example: persons arrive first, giving
        // isperson=true and isdepartment=false, so only the log line runs; when departments
        // arrive, both flags are true and the list is built.
        if(isperson&&isdepartment){
            LogUtils.d(TAG,"showContacts() isperson&&isdepartment=true");
            isFirstOnline=true;
            if(departmentList.size()>0||personList.size()>0){
                LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=true");
                // Persons are added before departments, so position 0 of mList is the first person
                // when any exist.
                mList.addAll(personList);
                mList.addAll(departmentList);
                // A new adapter is created on each full load, with isCheck false so every row
                // hides its checkbox.
                onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                startTask();//更新标题和底部人数
            }else {
                LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false ,没人也没部门");
                // With both lists empty, a live network means the level truly has no entries and
                // the no-data view is shown; otherwise the network-error view is shown instead.
                if(ImHelper.getInstance().isNetWork(getActivity())){//有网络，显示无数据界面
                    LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false ，无网络");
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    zwry.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }else{
                    LogUtils.d(TAG,"showContacts() departmentList.size()>0||personList.size()>0=false,显示无数据界面");
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                }
            }
        }else{
            LogUtils.d(TAG,"showContacts() 不是人或者部门");
        }
    }
    //更新标题和底部人数
    public void startTask(){
        LogUtils.d(TAG,"startTask()");
        // Inside a drilled department, the title and footer come from the top of the stack; a
        // person total of zero or less leaves the footer blank.
        if(shedId.size()>0){
            LogUtils.d(TAG,"startTask() shedId.size()>0");
            title_back.setVisibility(View.VISIBLE);
            Department de = shedId.get(shedId.size() - 1);
            title_self_title.setText(de.getDepartmentName());
            LogUtils.d(TAG,"startTask() shedId.size()>0 department.getPersonTotal()="+de.getPersonTotal());
            zwry.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            if(de.getPersonTotal()>0){
                footer.setText("共"+de.getPersonTotal()+"人");
            }else{
                footer.setText("");
            }
        }else{
            LogUtils.d(TAG,"startTask() shedId.size()<0");
            title_back.setVisibility(View.VISIBLE);
            title_self_title.setText(departmentName);
            // At the starting level, the footer uses basePersonTotal, which holds either the
            // argument value or the last total the presenter reported.
            GetBasePersonTotal(basePersonTotal);
        }
    }
    //获取人员或者部门
    @Override
    public void GetList(List<Object> list, String type) {
        LogUtils.d(TAG,"GetList()");
        // Any type other than "person" or "department" is ignored and leaves both flags unchanged.
        if (type.equals("person")) {
            LogUtils.d(TAG,"GetList()  KEY_PERSON  在线通讯录到达 "+"list.size()="+list.size());
            personList.clear();
            personList.addAll(list);
            isperson=true;
            showContacts();
        } else if (type.equals("department")) {
            LogUtils.d(TAG,"GetList()  KEY_DEPARTMENT  在线通讯录到达 "+"list.size()="+list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment=true;
            showContacts();
        }
    }
    //获取页面总人数
    @Override
    public void GetBasePersonTotal(int personTal) {
        // Stores the total so that a later startTask at the starting level shows it again.
        // Example: 12 gives "共12人", and 0 clears the footer text.
        basePersonTotal=personTal;
        LogUtils.d(TAG,"GetBasePersonTotal() personTal="+personTal);
        lv_list.setVisibility(View.VISIBLE);
        if (personTal > 0) {
            footer.setText("共" + personTal + "人");
        } else {
            footer.setText("");
        }
    }
    //点击列表
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
            Log.d("在线通讯录到达1", position+"/测试");
            // Debounces rapid repeat taps, keyed on the list's id, so one tap cannot start two
            // detail screens or push a department twice.
            if (!ButtonUtils.isFastDoubleClick(R.id.lv_list)) {
                if (lv_list.getHeaderViewsCount() > 0) {
                    // Turns a list position into an mList index. Example: with one header, a tap
                    // on position 3 becomes index 2.
                    position -= lv_list.getHeaderViewsCount();
                }
                Log.d("在线通讯录到达1", position+"/测试");
                // 跳过头部和底部人数栏
                if (position > -1 && position < mList.size()) {
                    if (mList.get(position) instanceof Person) {
                        Log.d("在线通讯录到达","测试人"+txlrelease);
                        Person person = (Person) mList.get(position);
                        Log.d("在线通讯录到达","测试人"+person.getDepartmentId());
                        // The detail screen receives the person's fields directly as extras, along
                        // with the directory version code.
                        Intent it = new Intent(getActivity(), OnlineContactsDetailActivity.class);
                        it.putExtra("username", person.getUserId());
                        it.putExtra("phoneNumber", person.getPhoneNumber());
                        it.putExtra("name", person.getName());
                        it.putExtra("sex", person.getGender());
                        it.putExtra("showphonenumber", person.getShowPhoneNumber());
                        it.putExtra("txlrelease",txlrelease);
                        startActivity(it);
                    } else if (mList.get(position) instanceof Department) {
                        Log.d("在线通讯录到达","测试部门"+txlrelease);
                        Department department = (Department) mList.get(position);
                        Log.d("在线通讯录到达","测试部门"+department.getId()+"/"+department.getOrgId()+"/"+department.getAppId());
                        // Pushes the tapped department before loading, so that reshnow and
                        // setBackEvent treat it as the current level.
                        shedId.add(department);
                        wlyccc.setVisibility(View.VISIBLE);
                        wlyc.setVisibility(View.GONE);
                        lv_list.setVisibility(View.GONE);
                        isperson=false;
                        isdepartment=false;
                        presenter.getDepartment(department.getId(),department.getOrgId(),department.getAppId(),txlrelease);
                        presenter.getPerson(department.getId(),department.getOrgId(),department.getAppId(),txlrelease);

                    }
                }

            }
        }
    };

    @Override public void showSpecitDepartmentData(List<? extends ContactEntry> personList) {

    }

    /**
     * Replaces the presenter that later loads go through; onCreate also assigns one directly.
     */
    @Override public void setPresenter(ContactsInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Renders mList rows as either a person (name, optional post, gender icon) or a department
     * (name, organisation icon, arrow). It keeps the list reference it is given rather than a
     * copy.
     */
    public class OnlineAdapter extends BaseAdapter {

        private List<Object> List = new ArrayList<Object>();

        private Context mContext;

        private Boolean isCheck;

        public OnlineAdapter(List<Object> list, Context mContext, Boolean isCheck) {
            super();
            this.List = list;
            this.mContext = mContext;
            this.isCheck = isCheck;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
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
        public View getView( final int i,  View view, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // Row views are recycled. Each branch below sets visibility for every sub-view it
            // uses, so leftovers from a person row do not show on a department row, or the other
            // way round.
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
                mViewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
                mViewHoder.img = (ImageView) view.findViewById(R.id.img);
                mViewHoder.tv_post = (TextView) view.findViewById(R.id.tv_post);
                mViewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                mViewHoder.tvadnmc = (TextView) view.findViewById(R.id.tvadnmc);
                mViewHoder.people_choice = (CheckBox) view.findViewById(R.id.people_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            // Picks the row type by matching the class name. An object matching neither name
            // leaves a recycled view showing its previous content.
            if (List.get(i).getClass().getName().contains("Person")) {
                Person person = (Person) List.get(i);
                // A null or empty post, or "无职位", shows a single centred name; otherwise the name
                // and post appear in the two-line layout.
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
                // Only the gender value "女" selects the woman icon; any other value gets the man
                // icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                // The checkbox is only ever hidden here; nothing in this adapter makes it visible
                // when isCheck is true.
                if (!isCheck) {
                    mViewHoder.people_choice.setVisibility(View.GONE);
                }
                // Person rows hide the arrow that department rows show.
                mViewHoder.img.setVisibility(View.GONE);
            }  else if (List.get(i).getClass().getName().contains("Department")) {
                Department department = (Department) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(department.getDepartmentName());
                mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.VISIBLE);
                if (!isCheck) {
                    mViewHoder.people_choice.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Caches the row's sub-views in the view tag so recycled rows skip findViewById.
         */
        class ViewHoder {
            ImageView ivImage, img;
            CheckBox people_choice;
            TextView tv_post, tvadnm, tvadnmc;
        }
    }
}
