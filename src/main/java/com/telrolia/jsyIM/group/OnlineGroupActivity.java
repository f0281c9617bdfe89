/*
 * Shows the user's online groups in a list, loaded through a GroupInfoContact presenter that
 * reports back through GetList on success or errorDialog on failure. The account and groupnumber
 * values come from shared preferences in onCreate and are reused for every reload. A reload runs
 * from the retry row and when a launched screen returns. Tapping a group turns its member JSON
 * into Person and Department selections, saves them through ImHelper and opens
 * OnlineTribeActivity. The add button clears the stored selections and opens
 * OnlineGroupTribeActivity. setData and errorDialog switch between the list, an empty-state layout
 * and a network-error layout.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Departments;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.onlinecontacts.Users;
import com.telrolia.jsyIM.tribe.OnlineTribeActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGroupActivity extends BaseActivity implements GroupInfoContact.View, View.OnClickListener {
    private GroupInfoContact.Presenter presenter;

    private int SENDMIDDLE = 456;
    private View headerView;
    private GroupAdapter groupAdapter;
    private List<String> usernames = new ArrayList<>();
    private String username = "";
    private String groupnumber = "";
    private List<Object> objects = new ArrayList<>();
    private List<Object> choice = new ArrayList<>();
    private List<String> objectString = new ArrayList<>();
    private View title_self_state;
    private TextView title_self_title, footer , group_back;
    private RelativeLayout seeklayout, wlycc, wlyc;
    private ListView lv_list;
    private ImageView group_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_group);
        // Both values default to empty strings when the preferences are unset, and they are passed
        // unchanged to every getGroup call.
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        inview();
        presenter = new GroupInfoPresenter(this);
        // The outcome is delivered through GetList or errorDialog, which fill the list or switch
        // to the error layout.
        presenter.getGroup(username, groupnumber, OnlineGroupActivity.this,"cp2017002","notice");
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        wlycc = (RelativeLayout) findViewById(R.id.wlycc);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);
        group_back= (TextView) findViewById(R.id.group_back);
        group_back.setOnClickListener(this);
        group_add= (ImageView) findViewById(R.id.group_add);
        group_add.setOnClickListener(this);
        wlyc.setOnClickListener(this);
        View viewfooter = View.inflate(this, R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        // The footer is added once and never removed; setData only hides it, so it still occupies
        // position objects.size() in click callbacks.
        lv_list.addFooterView(viewfooter);
        ImHelper.getInstance().setTitleMoudle((View) title_self_state, this);
        title_self_title.getPaint().setFakeBoldText(true);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that ButtonUtils reports as a fast double click is dropped before any
                // stored selection is overwritten.
                if (ButtonUtils.isFastDoubleClick(R.id.lv_list)) {
                    return;
                }
                // No header view is added, so list positions match indices in objects, and the
                // footer row fails this test. Example: with three groups, positions 0 to 2 open a
                // group and position 3, the footer, does nothing.
                if (position < objects.size()) {
                    final Group group = (Group) objects.get(position);
                    JSONArray jsonArray;
                    List<Object> tribechoice = new ArrayList<>();
                    List<String> tribeString = new ArrayList<>();
                    try {
                        Gson gson = new Gson();
                        // getMember2 must hold a JSON object with optional "users" and
                        // "departments" arrays; optJSONArray yields null for a missing key, and
                        // the checks below skip null.
                        JSONObject jsonObject = new JSONObject(group.getMember2());
                         jsonArray = jsonObject.optJSONArray("users");
                        JSONArray jsonArray1 = jsonObject.optJSONArray("departments");
                        if (jsonArray!=null&&!jsonArray.toString().equals("")) {
                            List<Users> users = gson.fromJson(jsonArray.toString(), new TypeToken<List<Users>>() {
                            }.getType());
                            for (Users u : users) {
                                // Each user becomes a Person tied to groupnumber; its name,
                                // username, phone, gender and department come from the JSON, and
                                // the remaining fields get fixed blanks or zero.
                                Person person = new Person("cp2017002", u.getUsername(), (float) 0.0, "", true, u.getPhoneNumber(), "", groupnumber, "", u.getName(), u.getGender(), "",u.getDepartmentPath() , u.getDepartmentId(), 0, "");
                                tribechoice.add(person);
                                // tribeString receives entries in the same order as tribechoice,
                                // so both lists index the same members: usernames here, department
                                // ids below.
                                tribeString.add(u.getUsername());
                            }
                        }
                        if (jsonArray1!=null&&!jsonArray1.toString().equals("")) {
                            List<Departments> users1 = gson.fromJson(jsonArray1.toString(), new TypeToken<List<Departments>>() {
                            }.getType());
                            for (Departments d : users1) {
                                // The department name is the text after the last "-" in its path,
                                // so "A-B-C" gives "C". For a path without "-", lastIndexOf
                                // returns -1 and substring(0) keeps the whole path.
                                String departmenthniame =  d.getDepartmentPath().substring( d.getDepartmentPath().lastIndexOf("-")+1 );
                                Department department = new Department("cp2017002", 0, (float) 0.0, groupnumber, "", "", d.getId() , d.getDepartmentPath() , departmenthniame  , 0);
                                tribechoice.add(department);
                                tribeString.add(d.getId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saving both lists under "choice" replaces the previously stored selection
                    // with this group's members before OnlineTribeActivity is started.
                    ImHelper.getInstance().saveChoice(tribechoice, OnlineGroupActivity.this, "choice");
                    ImHelper.getInstance().saveObjects(tribeString, OnlineGroupActivity.this, "choice");
                    Intent intent=new Intent(OnlineGroupActivity.this, OnlineTribeActivity.class);
                    intent.putExtra("groupid" , group.getObjectId());
                    intent.putExtra("jgname" , group.getGroupName());
                    // Request code 1111 lets onActivityResult skip the reload when this screen
                    // returns result 1992.
                    startActivityForResult(intent  ,1111);

                }

            }
        });
    }

    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String s, int code) {
        Log.d("看看出了什么错",s+code);
        Log.d("缓存数据来没来啊" ,"7777");
        // A 404 is recognised whether it arrives as the message text or as the code. Any other
        // error is only logged and leaves the visible views unchanged.
        if(s.equals("404")||code==404){
            wlyc.setVisibility(View.VISIBLE);
            wlycc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);

        }

    }

    @Override
    public void GetList(List<Object> object, String datetime) {
        Log.d("缓存数据来没来啊" ,"1");
        // clear empties the previously held list before the field is pointed at the presenter's
        // list, so the adapter built in setData reads only the new list.
        objects.clear();
        objects = object;
        setData();
    }


    public void setData() {
        Log.d("缓存数据来没来啊" ,"2");
        if (objects.size() > 0) {
            Log.d("缓存数据来没来啊" ,"3");
            // Each load builds a new adapter instead of notifying the old one; the adapter keeps a
            // reference to objects, so rows and item clicks read the same list.
            groupAdapter = new GroupAdapter(objects, OnlineGroupActivity.this);
            lv_list.setAdapter(groupAdapter);
            lv_list.setVisibility(View.VISIBLE);
            wlycc.setVisibility(View.GONE);
            wlyc.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            // Example: five groups show "5个群组" in the footer.
            footer.setText(objects.size() + "个群组");
        } else {
            Log.d("缓存数据来没来啊" ,"4");
            // An empty result shows the wlycc empty-state layout instead, and hides both the list
            // and the footer count.
            lv_list.setVisibility(View.GONE);
            wlycc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }

    }

    @Override
    public void setPresenter(GroupInfoContact.Presenter presenter) {
        // Replaces the presenter created in onCreate when called; later reloads use whichever
        // instance was set last.
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rly_network_error://点击重新加载
                // The retry reloads only when ImHelper reports a network connection; otherwise the
                // tap does nothing and the error layout stays.
                if(ImHelper.getInstance().isNetWork(this)) {
                    presenter.getGroup(username, groupnumber, OnlineGroupActivity.this,"cp2017002","notice");
                }
                break;
            case R.id.group_back://点击后退
                finish();
                break;
           case R.id.group_add://点击添加
               // Empty lists overwrite the stored selections under both "choice" and "unchoice"
               // before the selection screen opens, so selections from an earlier group tap do not
               // carry over.
               choice.clear();
                                        objectString.clear();
                                        ImHelper.getInstance().saveChoice(choice, OnlineGroupActivity.this, "choice");
                                        ImHelper.getInstance().saveObjects(objectString, OnlineGroupActivity.this, "choice");
                                        ImHelper.getInstance().saveChoice(choice, OnlineGroupActivity.this, "unchoice");
                                        ImHelper.getInstance().saveObjects(objectString, OnlineGroupActivity.this, "unchoice");
                                               Intent in=new Intent(OnlineGroupActivity.this , OnlineGroupTribeActivity.class);
               // OnlineGroupTribeActivity forwards this type value of 1 to its
               // OnlineChoiceFragment arguments.
               in.putExtra("type",1);
               startActivityForResult(in ,1001);
               break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("数据来了111111111112" ,requestCode+"////1///"+resultCode);
        // Only a return from a group tap with result 1992 skips reloading. Every other return
        // fetches the group list again. Example: requestCode 1001 from the add button, with any
        // result, reaches the else branch and reloads.
        if (requestCode == 1111) {
            if (resultCode == 1992) {
                Log.d("数据来了111111111112" ,"进来了");
            } else {
                presenter.getGroup(username, groupnumber, OnlineGroupActivity.this,"cp2017002","notice");
            }
        }else{
            presenter.getGroup(username, groupnumber, OnlineGroupActivity.this,"cp2017002","notice");
        }
    }

    /**
     * Binds each Group in the shared list to a group_item row that shows only its name and a fixed
     * default avatar.
     */
    public class GroupAdapter extends BaseAdapter {

        private Context mContext;
        private List<Object> mList = new ArrayList<>();

        public GroupAdapter(List<Object> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getCount returns 0 instead of throwing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList != null ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View newView, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (newView == null) {
                mViewHoder = new ViewHoder();
                newView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
                mViewHoder.ivImage = (ImageView) newView.findViewById(R.id.ivImage);
                mViewHoder.tvadnm = (TextView) newView.findViewById(R.id.tvadnm);
                mViewHoder.img = (ImageView) newView.findViewById(R.id.img);
                mViewHoder.onclicklayout = (RelativeLayout) newView.findViewById(R.id.onclicklayout);
                newView.setTag(mViewHoder);//存储数据
            } else {
                mViewHoder = (ViewHoder) newView.getTag();
            }
            final Group group = (Group) mList.get(i);
            // img is hidden on every bind, including recycled rows, so it never shows in this
            // list.
            mViewHoder.img.setVisibility(View.GONE);
            mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
            mViewHoder.tvadnm.setText(group.getGroupName());
            return newView;
        }

        class ViewHoder {
            ImageView ivImage, img;
            TextView tvadnm;
            RelativeLayout onclicklayout;
        }

    }
}
