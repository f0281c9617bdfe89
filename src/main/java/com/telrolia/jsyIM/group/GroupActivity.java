/*
 * Shows the chat groups stored locally for the signed-in account and organisation, and opens a
 * group's member screen when a row is tapped. onCreate reads the account and organisation ids from
 * preferences, inview wires the list with a search header and a count footer, and setData queries
 * TribeEntity rows and either binds a GroupAdapter or shows the empty layout. Both the list
 * listener and the adapter's row listener query the group's MemberEntity rows and pass their
 * usernames to TribeActivity under request code 1000. onActivityResult reloads through setData for
 * certain request/result pairs, or restarts the app at FragmentTabs.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekGroupActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 群聊
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener {
    private View title_self_state;
    private TextView title_self_title, group_back;
    private ImageView group_add;
    private int SENDMIDDLE = 456;
    /**
     * Holds only the signed-in account id, added in onCreate, and is sent as the "username" extra
     * when creating a group.
     */
    private List<String> usernames = new ArrayList<>();
    private List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
    private ListView lv_list;
    private GroupAdapter groupAdapter;
    private String username = "", groupnumber = "";
    private RelativeLayout seeklayout;
    private View headerView;
    private TextView footer;
    private RelativeLayout wlyc;

    /**
     * setData replaces this reference with each new query result, and the list click handler reads
     * it at position - 1 because of the header row.
     */
    private List<TribeEntity> tribeEntities = new ArrayList<>();

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and above get a translucent status bar and a layout suited to it; older devices
        // use the activity_grouplow layout instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_group);
        } else {
            setContentView(R.layout.activity_grouplow);
        }
        username = SharePreferenceUtil.getInstance(GroupActivity.this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(GroupActivity.this).getString("mechainsmid", "");
        // These two preference keys are blanked each time the screen is created.
        SharePreferenceUtil.getInstance(GroupActivity.this).setValue("sendnotification", "");
        SharePreferenceUtil.getInstance(GroupActivity.this).setValue("usernameentity", "");
        usernames.add(SharePreferenceUtil.getInstance(GroupActivity.this).getString("openimaccountkey", ""));
        // inview must run before setData, because setData uses lv_list, wlyc and footer, which
        // inview assigns.
        inview();
        setData();
    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        lv_list = (ListView) findViewById(R.id.lv_list);
        group_back = (TextView) findViewById(R.id.group_back);
        group_back.setOnClickListener(this);
        group_add = (ImageView) findViewById(R.id.group_add);
        group_add.setOnClickListener(this);
        View viewfooter = View.inflate(this, R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        // The footer and header are added before any adapter is set; older Android versions throw
        // if they are added after setAdapter.
        lv_list.addFooterView(viewfooter);

        headerView = LayoutInflater.from(this).inflate(
                R.layout.seek_click, null);
        lv_list.addHeaderView(headerView);
        //搜索框点击事件
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
//字体加粗
        title_self_title.getPaint().setFakeBoldText(true);
//列表点击事件
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳过头部搜索框和底部统计行
                if (position > 0 && position <= tribeEntities.size()) {
                    List<MemberEntity> memverentity = SQLite.select()
                            .from(MemberEntity.class)
                            .where(MemberEntity_Table.orgId.eq(groupnumber))
                            .and(MemberEntity_Table.groupId.eq(tribeEntities.get(position - 1).getGroupId()))
                            .queryList();
                    // The LinkedHashSet drops repeated usernames while keeping query order, and is
                    // passed as a Serializable extra.
                    LinkedHashSet<String> username = new LinkedHashSet<String>();
                    for (int i = 0; i < memverentity.size(); i++) {
                        username.add(memverentity.get(i).getUsername());
                    }
                    Intent intent = new Intent(GroupActivity.this, TribeActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("username", username);
                    data.putString("jgname", tribeEntities.get(position - 1).getGroupName());
                    intent.putExtras(data);
                    // Request code 1000 is matched against result codes 4545, 1111 and 1992 in
                    // onActivityResult.
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    /**
     * 禁止系统设置修改字体大小
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the default configuration, with a font scale of 1, is
        // reapplied each time regardless of the system setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void setData() {
        // The old list is cleared before being replaced, which also empties it inside the previous
        // adapter that still holds the same reference.
        tribeEntities.clear();
        tribeEntities = SQLite.select()
                .from(TribeEntity.class)
                .where(TribeEntity_Table.orgId.eq(groupnumber))
                .and(TribeEntity_Table.username.eq(username))
                .orderBy(TribeEntity_Table.createdAt, false)
                .queryList();
        // With no groups the list and footer are hidden and the rly_network_error layout is shown
        // in their place.
        if (tribeEntities.size() > 0) {
            Log.d("修改群名返回刷新", "2");
            lv_list.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            // A new adapter is built on each reload rather than updating the old one.
            groupAdapter = new GroupAdapter(tribeEntities, this);
            lv_list.setAdapter(groupAdapter);
            footer.setVisibility(View.VISIBLE);
            // With 3 groups the footer reads "3个群组".
            footer.setText(tribeEntities.size() + "个群组");
        } else {
            Log.d("修改群名返回刷新", "3");
            lv_list.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_back://返回
                GroupActivity.this.finish();
                break;
            case R.id.group_add:
                Intent it = new Intent(GroupActivity.this, GroupTribeActivity.class);
                it.putExtra("istribeoradd", true);
                // The casts work because both fields are ArrayList instances, which are
                // Serializable.
                it.putExtra("username", (Serializable) usernames);
                it.putExtra("groupentiy", (Serializable) mCheckBoxCheckedPeopleEntity);
                startActivityForResult(it, 1001);
                break;
            case R.id.seeklayout://搜索
                Intent intent = new Intent(GroupActivity.this, SeekGroupActivity.class);
                // The current group list is handed to the search screen; a 1101 result from it
                // triggers a reload.
                intent.putExtra("seektribe", (Serializable) tribeEntities);
                startActivityForResult(intent, 8174);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("修改群名返回刷新", requestCode + "/" + resultCode);
        // Results 4545 from 1000, 1111 from 1001 or 1000, and 1101 from 8174 all reload the list;
        // 1992 from 1000 leaves this screen for FragmentTabs.
        if (requestCode == 1000 && resultCode == 4545) {
            setData();
        } else if ((requestCode == 1001 || requestCode == 1000) && resultCode == 1111) {//修改群名返回刷新
            Log.d("修改群名返回刷新", "1");
            setData();
        } else if (requestCode == 1000 && resultCode == 1992) {
            SharePreferenceUtil.getInstance(GroupActivity.this).setValue("startgo", false);
            Intent intent = new Intent(GroupActivity.this, FragmentTabs.class);
            intent.putExtra("loginSuccess", "loginSuccess");
            // CLEAR_TASK with NEW_TASK empties the back stack so FragmentTabs becomes its only
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (requestCode == 8174 && resultCode == 1101) {
            setData();
        }
    }

    /**
     * Works on the same list object passed from setData, not a copy.
     */
    public class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<TribeEntity> mList = new ArrayList<>();

        public GroupAdapter(List<TribeEntity> mList, Context mContext) {
            super();
            this.mList = mList;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHoder mViewHoder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.group_item, null);
                mViewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);//头像
                mViewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                mViewHoder.img = (ImageView) view.findViewById(R.id.img);
                mViewHoder.onclicklayout = (RelativeLayout) view.findViewById(R.id.onclicklayout);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }

            // Each bound row resets the image and hides img, so a recycled row shows no leftover
            // state from its previous group.
            mViewHoder.img.setVisibility(View.GONE);
            mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
            mViewHoder.tvadnm.setText(mList.get(i).getGroupName());
            // A new listener is set on every bind, capturing i so the tap opens the group now
            // shown in this row; unlike the list listener, it also sends "groupid".
            mViewHoder.onclicklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<MemberEntity> memverentity = SQLite.select()
                            .from(MemberEntity.class)
                            .where(MemberEntity_Table.orgId.eq(groupnumber))
                            .and(MemberEntity_Table.groupId.eq(mList.get(i).getGroupId()))
                            .queryList();
                    LinkedHashSet<String> username = new LinkedHashSet<String>();
                    for (int a = 0; a < memverentity.size(); a++) {
                        username.add(memverentity.get(a).getUsername());
                    }
                    Intent intent = new Intent(GroupActivity.this, TribeActivity.class);
                    Bundle data = new Bundle();
                    data.putSerializable("username", username);
                    data.putString("jgname", mList.get(i).getGroupName());
                    data.putString("groupid", mList.get(i).getGroupId());
                    intent.putExtras(data);
                    startActivityForResult(intent, 1000);
                }
            });
            return view;
        }


        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHoder {
            ImageView img, ivImage;
            TextView tvadnm;
            RelativeLayout onclicklayout;
        }
    }
}
