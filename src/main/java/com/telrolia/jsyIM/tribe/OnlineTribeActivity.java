/*
 * Builds a new group from a saved selection of people and departments, or shows an existing
 * group's members when a group name comes in the intent extras. The selection is read through
 * ImHelper under the "choice" key, split into persons and departments in setData, and shown in two
 * grids by TribeAdapter. The add, remove and look-more buttons save the current selection under
 * "unchoice", empty "choice", then open a picker for a result; reshData later reloads from
 * "unchoice" and rebuilds the grids. Creating a group and sending a notice go through the
 * presenter, which reports back through the TribeInfoContact.View methods, and the dialogs are
 * closed by posting to Handlers.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.OnlineRecipientActivity;
import com.telrolia.jsyIM.inform.OnlineRemoveActivity;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.GrapeGridview;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;

import java.util.ArrayList;
import java.util.List;

public class OnlineTribeActivity extends BaseActivity implements View.OnClickListener,TribeInfoContact.View{

    private String appsercet;

    private GrapeGridview departmentgridview;
    private GrapeGridview personsgridview;
    private ImageView addTribe;
    private ImageView removeTribe;
    //发送通知Button
    private TextView sendnotice;
    private Button overgroup;
    /**
     * Request code for OnlineRecipientActivity; onActivityResult reloads the grids when this code
     * comes back with result 4, 7 or 10.
     */
    private int RECIPIENTID = 9;//OnlineRecipientActivity的请求码
    private int TRIBEACTIVITYFORRESULT = 1;
    private LoadingDialog dialog_WaitATribe; //正在等待
    private LoadingDialog dialog_AdTribe; //添加成员
    private OtherDialog dialog_wrong; //创建失败警告框
    private AlerDialogTxl showsussess; //错误提示弹框
    private String chuanleixing = "0";
    private EditText qunname;

    /**
     * Read from the "jgname" extra; when not empty, setData switches the screen from creation to
     * group details and tapping ll_tribe_name opens the rename screen.
     */
    String mGroupName = "";//从群组详情传递过来的群组名
    private TextView mustfill;//带*号
    private LinearLayout ll_tribe_name;
    /**
     * groupnumber, groupname and username are read from SharedPreferences in onCreate and passed
     * unchanged to createTribe.
     */
    String groupnumber = "";
    String groupname = "";
    String username = "";
    /**
     * Read from the "groupid" extra and passed to every picker, to getTribe, and saved as the
     * object key in createData.
     */
    String mGroupId = "";

    /**
     * Current selection, which may hold Person, Department or Group objects; objects is the string
     * list saved and loaded alongside it under the same ImHelper key.
     */
    private List<Object> choice = new ArrayList<Object>();
    private List<String> objects = new ArrayList<String>();
    /**
     * Split of choice filled by setData; setData only appends, so these must be empty before it
     * runs, which reshData ensures.
     */
    private List<Object> departments = new ArrayList<Object>();
    private List<Object> persons = new ArrayList<Object>();
    private TribeAdapter tribeAdapterPerson;
    private TribeAdapter tribeAdapterDepartment;
    private RelativeLayout personlayout;
    private RelativeLayout departmentlayout;
    private TextView mGroupNumber;//群组号

    private TextView title_back;
    private TextView title_self_title;
    private int tribeNumber = 0;
    private TextView tv_GroupName;
    private View tv_group_nodata;
    private TextView tv_groupnameber;
    private RelativeLayout lookmore;

    /**
     * Static event posted after a successful create and when a 4545 result comes back.
     */
    private static MsgEvent msgEvent;
    private View tribe_head;

    private TribeInfoContact.Presenter presenter;
    //关闭错误提示弹框
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    //关闭创建失败警告框
    private Handler mHandler2 = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_wrong != null && dialog_wrong.isShowing()) {
                dialog_wrong.dismiss();
            }

        }
    };
    //关闭等待框
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();

            }

        }
    };
    //关闭添加成员等待框
    private Handler mHandleradd = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
                dialog_AdTribe.dismiss();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar from API 19 (KitKat) upward.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_onlinetribe);
        msgEvent = new MsgEvent("MSG_RECEIPTDETAILS_BACK");

        username = SharePreferenceUtil
                .getInstance(OnlineTribeActivity.this).getString("openimaccountkey", "");
        groupname = SharePreferenceUtil
                .getInstance(OnlineTribeActivity.this).getString("jgname", "");
        groupnumber = SharePreferenceUtil
                .getInstance(OnlineTribeActivity.this).getString("mechainsmid", "");
        // Selection made before this screen, stored under the "choice" key.
        choice = ImHelper.getInstance().getChoice(this, "choice");
        objects = ImHelper.getInstance().getObjects(this, "choice");
        // Without extras, mGroupName stays empty and the screen stays in creation mode.
        if (getIntent().getExtras() != null) {
            mGroupName = getIntent().getExtras().getString("jgname", "");
            mGroupId = getIntent().getExtras().getString("groupid", "");
        }

        initView();
        setData();
        presenter = new TribeInfoPresenter(OnlineTribeActivity.this);
    }

    /**
     * Fills the grids from choice and, in detail mode, hides the name field, required mark and
     * create button. For example, two Person entries and one Department give a person grid of two
     * and a department grid of one, with both layouts shown; an empty choice hides both layouts.
     */
    public void setData() {

        if (!mGroupName.equals("")) {
            qunname.setVisibility(View.GONE);
            // The send-notice button is shown in detail mode only when the user has the
            // send-notice permission.
            if (!PersimmsionBiz.getInstance().hasSendNoticePermission()) {
                sendnotice.setVisibility(View.GONE);
            } else {
                sendnotice.setVisibility(View.VISIBLE);
            }
            mustfill.setVisibility(View.GONE);
            tv_GroupName.setVisibility(View.VISIBLE);
            tv_GroupName.setText(mGroupName + " ");
            overgroup.setVisibility(View.GONE);
            title_self_title.setVisibility(View.VISIBLE);
            title_self_title.setText("群组详情");
            title_self_title.setTextSize(20);
            title_self_title.getPaint().setFakeBoldText(true);
        }
        // Objects that are neither Person nor Department, such as a Group saved by createData, are
        // skipped.
        for (Object object : choice) {
            if (object instanceof Person) {
                persons.add(object);
            } else if (object instanceof Department) {
                departments.add(object);
            }
        }
        // A new adapter is built on each call; it keeps the persons list itself, so later changes
        // to that list reach the grid.
        if (persons.size() > 0) {
            tribeAdapterPerson = new TribeAdapter(persons, OnlineTribeActivity.this);
            personsgridview.setAdapter(tribeAdapterPerson);
            personlayout.setVisibility(View.VISIBLE);
        } else {
            personlayout.setVisibility(View.GONE);
        }
        if (departments.size() > 0) {
            tribeAdapterDepartment = new TribeAdapter(departments, OnlineTribeActivity.this);
            departmentgridview.setAdapter(tribeAdapterDepartment);
            departmentlayout.setVisibility(View.VISIBLE);
        } else {
            departmentlayout.setVisibility(View.GONE);
        }
    }


    /**
     * Looks up views, wires click listeners and builds the three dialogs, which must exist before
     * any presenter callback shows or dismisses them. The title is set to creation mode here, and
     * setData overrides it in detail mode.
     */
    private void initView() {
        tribe_head = findViewById(R.id.tribe_head);
        //发布通知Button
        sendnotice = (TextView) findViewById(R.id.sendnotice);
        dialog_WaitATribe = new LoadingDialog(OnlineTribeActivity.this, "创建群组");
        dialog_wrong = new OtherDialog(OnlineTribeActivity.this, "创建失败");
        dialog_AdTribe = new LoadingDialog(OnlineTribeActivity.this, "添加成员");
        lookmore = (RelativeLayout) findViewById(R.id.lookmore);
        departmentgridview = (GrapeGridview) findViewById(R.id.departmentgridview);
        personsgridview = (GrapeGridview) findViewById(R.id.personsgridview);

        personlayout = (RelativeLayout) findViewById(R.id.personlayout);

        departmentlayout = (RelativeLayout) findViewById(R.id.departmentlayout);

        addTribe = (ImageView) findViewById(R.id.addTribe);
        removeTribe = (ImageView) findViewById(R.id.removeTribe);
        addTribe.setOnClickListener(this);
        removeTribe.setOnClickListener(this);
        overgroup = (Button) findViewById(R.id.overgroup);
        qunname = (EditText) findViewById(R.id.qunname);
        lookmore.setOnClickListener(this);
        overgroup.setOnClickListener(this);
        sendnotice.setOnClickListener(this);
        mGroupNumber = (TextView) findViewById(R.id.groupnumber);


        title_back = (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        tv_GroupName = (TextView) findViewById(R.id.tv_groupname);
        tv_group_nodata = (TextView) findViewById(R.id.tv_group_nodata);
        mustfill = (TextView) findViewById(R.id.mustfill);
        ll_tribe_name = (LinearLayout) findViewById(R.id.ll_tribe_name);
        ll_tribe_number = (LinearLayout) findViewById(R.id.ll_tribe_number);
        ll_tribe_name.setOnClickListener(this);

        title_self_title = (TextView) findViewById(R.id.title_self_title);
        // Default title for creation mode; setData changes it to the details title when mGroupName
        // is set.
        title_self_title.setText("创建群组");
        title_self_title.setVisibility(View.VISIBLE);
        title_self_title.setTextSize(20);
        title_self_title.getPaint().setFakeBoldText(true);
        ImHelper.getInstance().setTitleMoudle(tribe_head, this);

    }


    private LinearLayout ll_tribe_number;

    @Override
    public void onBackPressed() {
        choice.clear();
        objects.clear();
        ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");//清空选择记录
        ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
        ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
        ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
        setResult(1111);
        finish();
    }


    /**
     * Grid adapter that draws each Person or Department with an icon and a name; it uses the list
     * passed in, not a copy.
     */
    public class TribeAdapter extends BaseAdapter {
        private String groupnumber;
        private List<Object> mList = new ArrayList<>();
        private Context mContext;

        public TribeAdapter(List<Object> list, Context context) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.onlinetribe_item, null);
                mViewHoder.head = (ImageView) view.findViewById(R.id.tribe_item_member_image);
                mViewHoder.name = (TextView) view.findViewById(R.id.tribe_item_member_image_name);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            if (mList.get(i) instanceof Person) {
                Person person = (Person) mList.get(i);
                mViewHoder.name.setText(person.getName());
                // A gender of "女" gets the woman icon; any other value gets the man icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.head.setImageResource(R.drawable.icon_woman);
                } else {
                    mViewHoder.head.setImageResource(R.drawable.icon_man);
                }
            } else if (mList.get(i) instanceof Department) {
                Department department = (Department) mList.get(i);
                mViewHoder.name.setText(department.getDepartmentName());
                mViewHoder.head.setImageResource(R.drawable.icon_organizations);
            }
            return view;
        }

        class ViewHoder {
            ImageView head;
            TextView name;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same cleanup as onBackPressed: both keys are emptied and the screen finishes with
            // result 1111.
            case R.id.title_back:
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");//清空选择记录
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                setResult(1111);
                finish();
                break;
            case R.id.ll_tribe_name:
                if (ButtonUtils.isFastDoubleClick(R.id.ll_tribe_name)) {
                    break;
                }
                // Renaming is only offered in detail mode; request 12123 comes back as result
                // 11222 with the new name.
                if (!mGroupName.equals("")) {
                    Intent intent = new Intent(this, GroupNameActivity.class);
                    intent.putExtra("jgname", mGroupName);
                    intent.putExtra("groupid", mGroupId);
                    startActivityForResult(intent, 12123);
                }
                break;
            case R.id.addTribe:
                if (ButtonUtils.isFastDoubleClick(R.id.addTribe)) {
                    break;
                } else {
                    // The current selection is stored under "unchoice" before the lists are
                    // cleared and "choice" is emptied; reshData later reads "unchoice", so
                    // clearing first would lose the selection.
                    ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                    ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                    choice.clear();
                    objects.clear();
                    ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                    ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                    Intent intent = new Intent(OnlineTribeActivity.this, TribeGroupActivity.class);
                    intent.putExtra("groupid", mGroupId);
                    // Request code 1; results 1 and 7 trigger reshData.
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.removeTribe:
                if (!ButtonUtils.isFastDoubleClick(R.id.removeTribe)) {
                    ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                    ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                    choice.clear();
                    objects.clear();
                    ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                    ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                    Intent intent = new Intent(OnlineTribeActivity.this, OnlineRemoveActivity.class);
                    intent.putExtra("groupid", mGroupId);
                    // The "tribers" flag is sent along with the group id.
                    intent.putExtra("tribers", true);
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.lookmore:
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
                choice.clear();
                objects.clear();
                ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
                // Same storing and clearing of the selection as for add and remove, then the
                // recipient list is opened with RECIPIENTID.
                Intent intent = new Intent(OnlineTribeActivity.this, OnlineRecipientActivity.class);
                intent.putExtra("groupid", mGroupId);
                intent.putExtra("tribers", true);
                startActivityForResult(intent, RECIPIENTID);
                break;
            case R.id.overgroup:
                if (!ButtonUtils.isFastDoubleClick(R.id.overgroup)) {
                    // The name is trimmed, so "  A " is sent as "A" and a name of only spaces
                    // counts as empty and shows the alert.
                    if (qunname.getText().toString().trim().length() > 0) {
                        //发送网络id
                        String appeid = "cp2017002";
                        //发送应用名称
                        String appname = "示例应用";
                        // Fixed network id and app name are passed with the preference values, the
                        // trimmed name and the whole choice list.
                        presenter.createTribe(groupnumber, groupname, appeid, appname, username
                                , qunname.getText().toString().trim(), choice);
                    } else {
                        // The button's listener does nothing extra.
                        new AlertDialog(this).builder().setMsg("群组名称不能为空").setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                }

                break;
            //发送通知
            case R.id.sendnotice:
                // The API log is written on every tap, before the fast-repeat check.
                ApiLogHelper.submitApiLog("通知", "群组发通知");
                if (!ButtonUtils.isFastDoubleClick(R.id.sendnotice)) {
                    presenter.getTribe(mGroupId, this);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("USHADUHUIAD3", requestCode + "///" + resultCode);
        if (requestCode == 1 && resultCode == 7) {
            reshData();
        } else if (resultCode == 4545) {
            // Passes 4545 back to the caller, posts the event, clears the lists in memory and the
            // "unchoice" key, then finishes.
            Intent intent = new Intent();
            setResult(4545, intent);
            MsgEvent.post(msgEvent);
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
            finish();
        } else if (requestCode == 12123 && resultCode == 11222) {
            // Result 11222 carries the new name in the "jgname" extra, which replaces the shown
            // name.
            mGroupName = data.getStringExtra("jgname");
            tv_GroupName.setText(mGroupName);
        } else if (requestCode == 1 && resultCode == 1) {//接收到返回数据刷新界面
            reshData();
        } else if (requestCode == 1992 && resultCode == 1993) {
            Intent intent = new Intent(OnlineTribeActivity.this, OnlineGroupActivity.class);
            setResult(1992, intent);
            choice.clear();
            objects.clear();
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, OnlineTribeActivity.this, "choice");
            ImHelper.getInstance().saveObjects(objects, OnlineTribeActivity.this, "choice");
            finish();
        } else if (requestCode == RECIPIENTID && resultCode == 4) {
            reshData();
        } else if (requestCode == RECIPIENTID && resultCode == 7) {
            reshData();
        } else if (requestCode == RECIPIENTID && resultCode == 10) {
            reshData();
        } else if (resultCode == 1102) {
            reshData();
        }
    }

    /**
     * Empties all four lists, replaces choice and objects with the "unchoice" contents, and
     * rebuilds the grids. persons and departments must be cleared first because setData only
     * appends to them.
     */
    public void reshData() {
        choice.clear();
        objects.clear();
        persons.clear();
        departments.clear();
        choice = ImHelper.getInstance().getChoice(OnlineTribeActivity.this, "unchoice");
        objects = ImHelper.getInstance().getObjects(OnlineTribeActivity.this, "unchoice");
        setData();

    }

    @Override
    public void showDialog() {
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();
    }

    @Override
    public void dimissDialog() {
        // Dismisses by posting to mHandler, so the dialog is closed on that Handler's thread even
        // when this is called from another thread.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void sussessSend(String s) {

        if (s.equals("200")) {
            dimissDialog();
            MsgEvent.post(msgEvent);
            finish();
        }

    }

    @Override
    public void errorSend(int err) {
        if (err == 730) {
            showsussess = new AlerDialogTxl(OnlineTribeActivity.this).builder().setMsg("创建群组失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        } else if (err == 137) {
            showsussess = new AlerDialogTxl(OnlineTribeActivity.this).builder().setMsg("群组名称不能重复");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }
    }

    @Override
    public void createData(AVObject object) {
        //将返回的群组存为选择记录，再打开发送通知界面

        List<Object> choiceCreate = new ArrayList<>();
        List<String> objectsCreate = new ArrayList<>();
        Group group = new Group(object.getString("username"), object.getString("orgId"), object.
                getInt("memberTotal"), object.getString("groupType"), object.getString("groupName"),
                object.getString("appId"), object.getObjectId(), object.getJSONObject("member2").toString());
        choiceCreate.add(group);
        objectsCreate.add(mGroupId);
        ImHelper.getInstance().saveChoice(choiceCreate, OnlineTribeActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(objectsCreate, OnlineTribeActivity.this, "unchoice");
        Intent intent = new Intent(OnlineTribeActivity.this, SendNotificationActivity.class);
        intent.putExtra("tribers", true);
        startActivityForResult(intent, 1992);
    }

    @Override
    public void setPresenter(TribeInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    //等待1s后关闭错误提示弹框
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
