/*
 * Shows the recipients or group members already chosen, as up to three read-only lists: people,
 * departments and groups. onCreate loads the saved selection from ImHelper under the key
 * "unchoice" and reads the group id and "tribers" flag from the intent. It then builds the views
 * and has setData sort each entry by its runtime type into its own list and adapter. The header
 * buttons go back, open search, or open a bottom dialog that starts the add or remove screens with
 * request code 1. onActivityResult passes chosen result codes from those screens on to this
 * activity's caller and finishes.
 */
package com.telrolia.jsyIM.inform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.search.SearchPersonActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.util.ArrayList;
import java.util.List;

public class OnlineRecipientActivity extends BaseActivity implements View.OnClickListener {
    private View search;//搜索
    private RelativeLayout seeklayout;
    private RelativeLayout department;
    private RelativeLayout person;
    private RelativeLayout group;
    private Search_Listview personsectionlist;
    private Search_Listview groupsectionlist;
    private Search_Listview departmentsectionlist;
    private RecipientAdapter recipientAdapterPerson;
    private RecipientAdapter recipientAdapterDepartement;
    private RecipientAdapter recipientAdapterGroup;
    private View title_bar;
    private TextView classifyleft_button;
    private TextView classifyaction;
    private ImageView classifyright_button;
    /**
     * Result code sent to the caller on back; onActivityResult also sends the literal 4 when a
     * launched screen returns request 1 with result 1.
     */
    private int RECIPIENTID = 4;
    private Dialog dialog;
    private View view_dialog;
    /**
     * Request code for every screen started from the dialog; onActivityResult compares the literal
     * 1, so this value and that check must change together.
     */
    private int TRIBEACTIVITYFORRESULT = 1;
    //已选择的人员、部门、群组数据
    private List<Object> unchoice = new ArrayList<Object>();
    /**
     * Read and written back under the same "unchoice" key as the object list, through the separate
     * getObjects/saveObjects calls; nothing else here reads or changes it.
     */
    private List<String> unobjects = new ArrayList<String>();
    /**
     * persons, groups and departments are filled only by setData, and each adapter keeps a
     * reference to its list rather than a copy.
     */
    private List<Object> groups = new ArrayList<Object>();
    private List<Object> persons = new ArrayList<Object>();
    private List<Object> departments = new ArrayList<Object>();
    /**
     * An empty string means no group context; together with istribe it picks the title, item-click
     * behaviour and extras passed on.
     */
    private String mGroupId = "";
    private String txlrelease = "";

    /**
     * Set from the "tribers" extra; it alone chooses the dialog labels and which add/remove
     * screens are launched.
     */
    private Boolean istribe=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar on API 19 and above; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {  //4.4及以上
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_onlinerecipient);
        // Loaded before setData runs, because setData splits this list into the three sections.
        unchoice = ImHelper.getInstance().getChoice(OnlineRecipientActivity.this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(OnlineRecipientActivity.this, "unchoice");
        txlrelease = SharePreferenceUtil.getInstance(OnlineRecipientActivity.this).getString("txlrelease", "");
        // Extras are read before initview because initview picks the title from mGroupId and
        // istribe; without extras both keep their defaults, giving recipient mode.
        if (getIntent().getExtras()!=null){
            mGroupId=getIntent().getExtras().getString("groupid","");//群组id，默认为空字符串
            istribe=getIntent().getExtras().getBoolean("tribers",false);//是否是从群组成员进来，默认不是
        }
        initview();
        Log.d("数据来了", "数据来了啊" + unchoice.size());
        setData();
    }

    public void initview() {
        search = findViewById(com.telrolia.jsyIM.R.id.search);
        seeklayout = (RelativeLayout) findViewById(com.telrolia.jsyIM.R.id.seeklayout);//搜索
        department = (RelativeLayout) findViewById(com.telrolia.jsyIM.R.id.department);
        person = (RelativeLayout) findViewById(com.telrolia.jsyIM.R.id.person);
        group = (RelativeLayout) findViewById(com.telrolia.jsyIM.R.id.group);
        title_bar = findViewById(com.telrolia.jsyIM.R.id.title_bar);
        classifyleft_button = (TextView) findViewById(com.telrolia.jsyIM.R.id.classifyleft_button);
        classifyaction = (TextView) findViewById(com.telrolia.jsyIM.R.id.classifyaction);
        classifyright_button = (ImageView) findViewById(com.telrolia.jsyIM.R.id.classifyright_button);
        personsectionlist = (Search_Listview) findViewById(com.telrolia.jsyIM.R.id.personsectionlist);
        groupsectionlist = (Search_Listview) findViewById(com.telrolia.jsyIM.R.id.groupsectionlist);
        departmentsectionlist = (Search_Listview) findViewById(com.telrolia.jsyIM.R.id.departmentsectionlist);
        //设置加粗
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        classifyleft_button.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setOnClickListener(this);
        groupnumber=SharePreferenceUtil.getInstance(OnlineRecipientActivity.this).getString("mechainsmid", "");
        ImHelper.getInstance().setTitleMoudle(title_bar, OnlineRecipientActivity.this);
        // Only the people list gets a click handler, so department and group rows do nothing when
        // tapped.
        personsectionlist.setOnItemClickListener(itemClick);
        // The recipient title needs both an empty group id and istribe false. For example, groupid
        // "abc" with tribers false still shows "群组成员".
        if (mGroupId.equals("")&&!istribe){//不是从群组进来，是接收人
            classifyaction.setText("接收人");
        }else{//从群组进来，为群组成员
            classifyaction.setText("群组成员");
        }
    }


    @Override
    public void onBackPressed() {
        setBackEvent();
    }

    /**
     * Shared by the back key and the left header button. It writes both selection lists back under
     * "unchoice", returns RECIPIENTID with an empty intent and closes.
     */
    private void setBackEvent() {
        ImHelper.getInstance().saveChoice(unchoice, OnlineRecipientActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(unobjects, OnlineRecipientActivity.this, "unchoice");
        Intent intent = new Intent();
        setResult(RECIPIENTID, intent);
        finish();
    }

    /**
     * Sorts each selected entry by its runtime type, dropping entries that are none of the three.
     * For example, [Person, Group, Person] gives two people and one group, and the department
     * section is hidden.
     */
    public void setData() {
        persons.clear();
        groups.clear();
        Log.d("数据来了", "数据来了啊11122");
        for (int i = 0; i < unchoice.size(); i++) {
            if (unchoice.get(i) instanceof Person) {
                Log.d("数据来了", "数据来了啊111");
                persons.add(unchoice.get(i));
            } else if (unchoice.get(i) instanceof Department) {
                departments.add(unchoice.get(i));
            } else if (unchoice.get(i) instanceof Group) {
                groups.add(unchoice.get(i));
            }
        }
        // An adapter is only created for a non-empty list. An empty list hides the whole section
        // instead of showing an empty list.
        if (persons.size() > 0) {
            Log.d("数据来了", "数据来了啊222");
            recipientAdapterPerson = new RecipientAdapter(OnlineRecipientActivity.this, persons);
            personsectionlist.setAdapter(recipientAdapterPerson);
            person.setVisibility(View.VISIBLE);
        } else {
            person.setVisibility(View.GONE);
        }
        if (departments.size() > 0) {
            Log.d("数据来了", "数据来了啊3333");
            recipientAdapterDepartement = new RecipientAdapter(OnlineRecipientActivity.this, departments);
            departmentsectionlist.setAdapter(recipientAdapterDepartement);
            department.setVisibility(View.VISIBLE);
        } else {
            department.setVisibility(View.GONE);
        }
        if (groups.size() > 0) {
            Log.d("数据来了", "数据来了啊4444");
            recipientAdapterGroup = new RecipientAdapter(OnlineRecipientActivity.this, groups);
            groupsectionlist.setAdapter(recipientAdapterGroup);
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the contact detail screen only in recipient mode. In group-member mode a tap does
     * nothing. The position indexes persons, the same list the people adapter shows.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (mGroupId.equals("")&&!istribe){
                Person person = (Person) persons.get(position);
                Intent intent = new Intent(OnlineRecipientActivity.this, OnlineContactsDetailActivity.class);
                intent.putExtra("username", person.getUserId());
                intent.putExtra("phoneNumber", person.getPhoneNumber());
                intent.putExtra("name", person.getName());
                intent.putExtra("sex", person.getGender());
                intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                // The value read from preferences in onCreate is passed on unchanged, empty if it
                // was never stored.
                intent.putExtra("txlrelease", txlrelease);
                startActivity(intent);
            }
        }
    };
    private String groupnumber;

    /**
     * One adapter class serves all three sections. Each row's layout is chosen from the item's
     * class, so a single list could hold mixed kinds.
     */
    class RecipientAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> List;

        public RecipientAdapter(Context mContext, List<Object> list) {
            super();
            this.mContext = mContext;
            this.List = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, and getItem returns null instead of indexing.
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return List != null ? List.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, so ids are not stable across data changes.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ViewHoder mViewHoder;
            // Inflates a row only when there is no recycled view, caching its child views in a
            // holder stored as the view's tag. Recycled rows reuse that holder.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.online_recipient_itemline, null);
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
            // The row kind is chosen by a substring of the fully qualified class name, tested in
            // the order Person, Department, Group. Every branch resets all visibilities, because
            // recycled rows may carry another kind's state.
            if (List.get(i).getClass().getName().contains("Person")) {
                final Person person = (Person) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.GONE);
                mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
                mViewHoder.tv_post.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setText(person.getName());
                // A null or empty duty, or the placeholder texts "无职务" or "无职位", shows only the
                // department path. Otherwise it is appended, so path "A/B" with duty "经理" shows
                // "A/B-经理".
                if (person.getDuties()==null||person.getDuties().equals("")||person.getDuties().equals("无职务")||person.getDuties().equals("无职位")) {
                    mViewHoder.tv_post.setText(person.getDepartmentPath());
                }else{
                    mViewHoder.tv_post.setText(person.getDepartmentPath()+"-"+person.getDuties());
                }
                // Only the exact value "女" gets the woman icon; any other gender string, including
                // empty, gets the man icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.ivImage.setBackgroundResource(com.telrolia.jsyIM.R.drawable.icon_woman);
                } else {
                    mViewHoder.ivImage.setBackgroundResource(com.telrolia.jsyIM.R.drawable.icon_man);
                }
                // The checkbox and arrow are hidden in every branch, so these lists only display
                // the selection and never edit it.
                mViewHoder.people_choice.setVisibility(View.GONE);
                mViewHoder.img.setVisibility(View.GONE);
            } else if (List.get(i).getClass().getName().contains("Department")) {
                final Department department = (Department) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(department.getDepartmentName());

                mViewHoder.ivImage.setBackgroundResource(com.telrolia.jsyIM.R.drawable.icon_organizations);
                mViewHoder.img.setImageResource(com.telrolia.jsyIM.R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.GONE);
                mViewHoder.people_choice.setVisibility(View.GONE);
            } else if (List.get(i).getClass().getName().contains("Group")) {
                Group group = (Group) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(group.getGroupName());
                mViewHoder.ivImage.setBackgroundResource(com.telrolia.jsyIM.R.drawable.tribe_head_default);
                mViewHoder.img.setImageResource(com.telrolia.jsyIM.R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.GONE);
                mViewHoder.people_choice.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHoder {
            ImageView ivImage;
            CheckBox people_choice;
            ImageView img;
            TextView tv_post, tvadnm, tvadnmc;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("USHADUHUIAD1", requestCode + "///" + resultCode);
        if (requestCode == 1 && resultCode == 1) {
            Log.d("数据来了1", "会不会进来啊1");
            Intent intent = new Intent();
            setResult(4, intent);
            finish();
        } else if (resultCode == 1102) {
            setResult(10);
            finish();
        } else if (resultCode == 7) {
            Log.d("数据来了1", "会不会进来啊2");
            Intent intent = new Intent();
            setResult(7, intent);
            finish();
        } else if (resultCode == 4545) {
            Intent intent = new Intent();
            setResult(4545, intent);
            finish();
        }
    }

    /**
     * Builds a new dialog on each call and stores it in the field so the click handlers below can
     * dismiss it.
     */
    private void showAlertDialog() {
        dialog = new Dialog(OnlineRecipientActivity.this, R.style.dialog);
        view_dialog = LayoutInflater.from(OnlineRecipientActivity.this).inflate(com.telrolia.jsyIM.R.layout.recipient_dialog, null);
        dialog.setContentView(view_dialog);
        TextView tv_xinxi = (TextView) view_dialog.findViewById(R.id.tv_xinxi);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        // Labels follow istribe alone, unlike the title, which also considers mGroupId.
        if (istribe){
            tv_xinxi.setText("添加成员");
            tv_tuichu.setText("移出成员");
        }else{
            tv_xinxi.setText("添加接收人");
            tv_tuichu.setText("移出接收人");
        }
        tv_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Group mode sends the group id to the tribe screen, and recipient mode opens the
                // send-group screen with no extras. Both use request code 1, so their results
                // reach onActivityResult.
                if (istribe) {
                    Intent intent = new Intent(OnlineRecipientActivity.this, TribeGroupActivity.class);
                    intent.putExtra("groupid", mGroupId);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                } else {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineSendGroupActivity.class);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                }

            }
        });
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches open the same remove screen. Group mode adds the group id and
                // tribers=true, so that screen can tell which list it is editing.
                if (istribe) {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineRemoveActivity.class);
                    dialog.dismiss();
                    intent.putExtra("groupid", mGroupId);
                    intent.putExtra("tribers", true);
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                } else {
                    Intent intent = new Intent(OnlineRecipientActivity.this, OnlineRemoveActivity.class);
                    dialog.dismiss();
                    startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // The window is placed at the bottom at full width and content height after the content
        // view is set and before show, giving a bottom sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the three header controls registered in initview. Search passes both the group
        // id and the flag, so the search screen can tell group mode from recipient mode.
        switch (v.getId()) {
            case com.telrolia.jsyIM.R.id.classifyleft_button:
                setBackEvent();
                break;
            case R.id.classifyright_button:
                showAlertDialog();
                break;
            case R.id.seeklayout:
                Intent intent = new Intent(OnlineRecipientActivity.this, SearchPersonActivity.class);
                intent.putExtra("groupid", mGroupId);
                intent.putExtra("tribers", istribe);
                startActivity(intent);
                break;
        }

    }

}
