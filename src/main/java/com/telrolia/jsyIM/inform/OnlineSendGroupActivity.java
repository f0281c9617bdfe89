/*
 * Lets the user mark one group from a server-fetched list as the recipient of a notice, then
 * carries the pick back to the calling screen. onCreate reads the account and group number from
 * preferences, loads the picks already committed under "unchoice", and asks the presenter for the
 * groups. The presenter answers through GetList, which fills the list and redraws it through
 * setData. Picks in progress live in the parallel lists choice and objects and are saved under
 * "choice" before another chooser screen opens with request code 456. That screen's result code
 * decides whether this one finishes, reloads or commits, and sendData commits by merging the picks
 * into the "unchoice" store and returning result 1.
 */
package com.telrolia.jsyIM.inform;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.OnlinceChoiceActivity;
import com.telrolia.jsyIM.search.SearchChoiceActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineSendGroupActivity extends BaseActivity implements
        View.OnClickListener, SendGroupInfoContact.View {

    /**
     * Created in onCreate and replaceable through setPresenter; it runs the group fetch and the
     * membership checks and removals on the choice lists.
     */
    private SendGroupInfoContact.Presenter presenter;

    private RelativeLayout wlyc;

    private ListView lv_list;
    private TextView tv;
    private TextView title_self_title;// 标题栏
    private ImageView group_add;
    private TextView group_back;
    private View headview;
    private RelativeLayout quedingren1;
    private View loading;
    private String groupnumber;
    private String username;
    private boolean isadd = false;
    /**
     * Picks made here or on the other chooser screens, kept in step with objects, which holds
     * their object ids at the same positions; both are saved under the key "choice".
     */
    private List<Object> choice = new ArrayList<Object>();
    /**
     * Picks already committed by sendData, loaded once from the key "unchoice"; a tapped group
     * whose id is in unobjects is never added to choice by this screen.
     */
    private List<Object> unchoice = new ArrayList<Object>();
    private List<String> objects = new ArrayList<String>();
    private List<String> unobjects = new ArrayList<String>();
    /**
     * Groups delivered by GetList; check and the adapter's row positions index into this list.
     */
    private List<Object> group = new ArrayList<Object>();
    private View title_self_state;
    private Button mbtn_confirm;
    private View headview1;
    private GroupSendAdapter groupSendAdapter;
    private RelativeLayout seeklayout;
    /**
     * Index in group of the single checked row, or -1 when none is checked.
     */
    private int check = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {// 当系统版本在4.4或之后
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_adress);
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // The committed picks are read once here; sendData appends the new picks to these copies
        // when it commits.
        unchoice = ImHelper.getInstance().getChoice(this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(this, "unchoice");
        inview();
        presenter = new SendGroupInfoPresenter(this);
        presenter.getGroup(username, groupnumber, "cp2017002", "notice",this);
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);

        headview = LayoutInflater.from(this).inflate(R.layout.onlinesendtitle, null);
        headview1 = LayoutInflater.from(this).inflate(R.layout.onlinegrouptitle, null);
        // The first header opens the contact chooser; GetList adds a second header only once
        // groups have arrived.
        lv_list.addHeaderView(headview);
        // The real adapter is set by setData each time the groups or the check change.
        lv_list.setAdapter(null);
        wlyc.setOnClickListener(this);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setText("选择接收人");
        title_self_title.getPaint().setFakeBoldText(true);
        group_add = (ImageView) findViewById(R.id.group_add);
        group_add.setVisibility(View.GONE);
        mbtn_confirm = (Button) findViewById(R.id.btn_confirm);
        mbtn_confirm.setOnClickListener(this);
        group_back = (TextView) findViewById(R.id.group_back);
        group_back.setOnClickListener(this);
        lv_list.setOnItemClickListener(itemonclick);
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        quedingren1.setOnClickListener(this);
        seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
    }

    private AdapterView.OnItemClickListener itemonclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int idx,
                                long id) {
            // positions below zero are the header rows
            if (lv_list.getHeaderViewsCount() > 0 ) {
				// With both headers present, tapping the second one gives 1 - 2 = -1, so either
				// header row ends up in the else branch below.
				idx = idx - lv_list.getHeaderViewsCount();
			}
            if (idx>-1)
            {
                Log.d("群组到了那儿", "1/"+idx);
                // only one group can be checked; a new check drops the previous one
                if (check==idx)
                {
                    check=-1;
                }
                else if (check>-1)
                {
                    // The previously checked group leaves choice and objects before the new index
                    // is taken. For example, with check 0, tapping row 2 removes group 0 and sets
                    // check to 2.
                    if (presenter.choiceExists(objects,group.get(check)))
                    {
                        presenter.choiceRemove(choice,objects, group.get(check));
                        check = idx;
                    }
                    check = idx;
                }
                else {
                    check = idx;

                }

                Group groupChoice = (Group) group.get(idx);

                // Committed groups stay out of choice but can still show the mark. When the same
                // row is tapped again, check is now -1 and the group is removed. A fresh check
                // adds the group with its object id, so both lists keep the same length.
                if (!(presenter.choiceExists(unobjects,group.get(idx)))) {
                    if (presenter.choiceExists(objects, group.get(idx))) {
                            if (check == -1) {
                                Log.d("删除前", choice.size() + "/" + objects.size());
                                presenter.choiceRemove(choice, objects, group.get(idx));
                            }

                    }else if (check != -1) {
                        choice.add(group.get(idx));
                        objects.add(groupChoice.getObjectId());
                    }
                }


                // A new adapter is built on every tap so the mark follows check; this also
                // refreshes the confirm controls.
                setData();
            }else {
                Log.d("群组到了那儿", "2/"+idx);
                // Picks are saved so the chooser screen starts from them; its result code is
                // handled in onActivityResult.
                ImHelper.getInstance().saveChoice(choice, OnlineSendGroupActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineSendGroupActivity.this, "choice");
                Intent intent = new Intent(OnlineSendGroupActivity.this,OnlinceChoiceActivity.class);
                startActivityForResult(intent, 456);

            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rly_network_error :
                // Tapping the network error layout repeats the same fetch made in onCreate.
                presenter.getGroup(username, groupnumber, "cp2017002", "notice",this);
                break;
            case R.id.quedingren1:
            // Both confirm controls commit the current picks.
            case R.id.btn_confirm:
                sendData();
                break;
            case R.id.group_back:
                finish();
                break;
            case R.id.seeklayout:
                // The search screen gets the same saved picks and the same request code, so its
                // results go through the same branches in onActivityResult.
                ImHelper.getInstance().saveChoice(choice, OnlineSendGroupActivity.this, "choice");
                ImHelper.getInstance().saveObjects(objects, OnlineSendGroupActivity.this, "choice");
                Intent intentsearch = new Intent(OnlineSendGroupActivity.this,SearchChoiceActivity.class);
                startActivityForResult(intentsearch, 456);
                break;

            default:
                break;
        }

    }

    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String errorString, int errorCode) {
    }

    @Override
    public void GetList(List<Object> groups, String from) {
        // The old list is emptied before the reference is swapped, and setData replaces the old
        // adapter that still holds it straight away.
        group.clear();
        group = groups;
        if (group.size()>0)
        {
            // The guard keeps a repeated fetch from adding the second header again. check is not
            // reset, so the mark stays on the same index after a reload.
            if (lv_list.getHeaderViewsCount()<2)
            {
                lv_list.addHeaderView(headview1);
            }

        }
        setData();
    }

    public void setData() {
        // The adapter receives check by value, so it has to be rebuilt whenever check changes.
        groupSendAdapter = new GroupSendAdapter(group, OnlineSendGroupActivity.this,check);
        lv_list.setAdapter(groupSendAdapter);
        showButton();
   }

    public void showButton() {
        // The controls appear when any pick exists, including picks brought back from other
        // screens, or when a group row is checked.
        if (choice.size()>0||check>-1)
        {
            quedingren1.setVisibility(View.VISIBLE);
            mbtn_confirm.setVisibility(View.VISIBLE);
        }else {
            quedingren1.setVisibility(View.GONE);
            mbtn_confirm.setVisibility(View.GONE);
        }
    }
    public class GroupSendAdapter extends BaseAdapter {

        private List<Object> mList = new ArrayList<>();
        private Context mContext;
        /**
         * A copy of the activity's check, taken when the adapter is built.
         */
        private int check;

        public GroupSendAdapter(List<Object> list, Context context, int check) {
            mList = list;
            mContext = context;
            this.check=check;

        }

        @Override
        public int getCount() {

            // A null list counts as empty, so the view shows only its headers.
            return mList!=null?mList.size():0;
        }

        @Override
        public Object getItem(int i) {
            return mList!=null?mList.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // Inflated rows keep their looked-up child views in a tag, so recycled rows skip
            // findViewById.
            if (convertView==null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sendgroup_item, null);
                mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
                mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
                mViewHoder.tribenumber = (TextView) convertView.findViewById(R.id.tribenumber);
                mViewHoder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(mViewHoder);

            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }

            final Group groupAll= (Group) mList.get(i);
            mViewHoder.tribenumber.setVisibility(View.VISIBLE);
            mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
            mViewHoder.tvadnm.setText(groupAll.getGroupName());
            // Position i counts data rows only, which matches check because the headers were
            // subtracted in the click handler.
            if (check==i)
            {
                mViewHoder.img.setVisibility(View.VISIBLE);
            }else {
                mViewHoder.img.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHoder {
            ImageView ivImage;
            TextView tvadnm;
            TextView tribenumber;
            ImageView img;
        }
    }

    @Override
    public void setPresenter(SendGroupInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }
    public void sendData()
    {
        // The current picks are added to the committed ones and saved as the new committed set.
        // The in-progress store is then emptied, so the next chooser screen opens blank.
        choice.addAll(unchoice);
        objects.addAll(unobjects);
        ImHelper.getInstance().saveChoice(choice, OnlineSendGroupActivity.this, "unchoice");
        ImHelper.getInstance().saveObjects(objects, OnlineSendGroupActivity.this, "unchoice");
        choice.clear();
        objects.clear();
        ImHelper.getInstance().saveChoice(choice, OnlineSendGroupActivity.this, "choice");
        ImHelper.getInstance().saveObjects(objects, OnlineSendGroupActivity.this, "choice");

        // Result 1 tells the caller that a commit happened; it is the same code this screen passes
        // on when a child screen reports 1.
        setResult(1);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("测试到了吗123", requestCode+"/"+resultCode);
        // Result 1 means a child screen has already committed, so this screen passes 1 on and
        // closes.
        if (requestCode == 456 && resultCode == 1) {

            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }else if (requestCode == 456 && resultCode == 7) {
            choice.clear();
            objects.clear();
            choice=ImHelper.getInstance().getChoice(this,"choice");
            objects=ImHelper.getInstance().getObjects(this,"choice");
            showButton();
        }else if (requestCode == 456 && resultCode == 8) {
            sendData();
        }
    }

}
