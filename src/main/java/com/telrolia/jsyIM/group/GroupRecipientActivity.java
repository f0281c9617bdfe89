/*
 * Shows a group's members in a list and routes the user to screens that add or remove members. The
 * member list comes from ImHelper's getnotification under the key "usernameentity". The adapter
 * holds that same list object, so adding to or clearing currentUsernameEntity and then calling
 * notifyDataSetChanged refreshes the rows. The right title button opens a bottom dialog that
 * starts TribeGroupActivity (add) or GroupRemoveActivity (remove). onActivityResult merges what
 * those screens send back. Going back returns the members' usernames to the caller with result
 * 112119. Each row reads the local DBFlow tables to pick a gender icon and to build the person's
 * department path.
 */
package com.telrolia.jsyIM.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRecipientActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.tribe.TribeGroupActivity;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class GroupRecipientActivity extends BaseActivity implements View.OnClickListener {

    private TextView classifyleft_button;
    private TextView classifyaction;
    private View title_bar;
    private ImageView classifyright_button;
    private ListView recipientlist;
    private View headerView;
    private RelativeLayout seeklayout;
    private Dialog dialog;
    private View view_dialog;
    private RecipientAdapter recipientAdapter;
    /**
     * The list object is replaced in initview and then shared with RecipientAdapter. Later updates
     * must mutate it in place rather than reassign it, or the adapter keeps showing the old list.
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
    private List<String> currentUsernameRemove = new ArrayList<>();
    /**
     * A LinkedHashSet drops duplicate usernames while keeping their first-seen order when the
     * result is sent back.
     */
    private LinkedHashSet<String> currentUsernameRecipient = new LinkedHashSet<>();
    private List<PersonEntity> saveEntity = new ArrayList<>();
    private int RECIPIENTID = 4;
    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private int TRIBEACTIVITYFORRESULT = 1;
    /**
     * Usernames returned by the add screen; AddTribe creates one server member record for each of
     * them.
     */
    List<String> currentUsernameTribe = new ArrayList<>();
    String groupname = "";
    String username = "";
    String mGroupId = "";
    private String groupnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_recipient);
        } else {
            setContentView(R.layout.activity_recipientlow);
        }

        // Reads the signed-in account, the organisation name and the organisation id from
        // preferences, each defaulting to "".
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        this.groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        // The intent must carry extras; getExtras() is dereferenced directly.
        mGroupId = getIntent().getExtras().getString("groupid","");
        initview();
    }

    public void initview() {
        title_bar = findViewById(R.id.title_bar);
        headerView = LayoutInflater.from(this).inflate(R.layout.seek_click, null);
        seeklayout = headerView.findViewById(R.id.seeklayout);
        // Must run before the adapter is built, because the adapter keeps this exact list
        // reference.
        currentUsernameEntity = ImHelper.getInstance().getnotification(this, "usernameentity");
        classifyleft_button = findViewById(R.id.classifyleft_button);
        classifyaction = findViewById(R.id.classifyaction);
        classifyright_button = findViewById(R.id.classifyright_button);
        recipientlist = findViewById(R.id.recipientlist);
        classifyaction.getPaint().setFakeBoldText(true);
        seeklayout.setOnClickListener(this);
        classifyaction.setTextSize(20);
        // The search row is added as a list header, so it scrolls with the members and item
        // positions shift by one.
        recipientlist.addHeaderView(headerView);
        recipientAdapter = new RecipientAdapter(this, currentUsernameEntity);
        recipientlist.setAdapter(recipientAdapter);
        recipientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        classifyleft_button.setOnClickListener(this);
        classifyright_button.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
        getSelectMember();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //防止设置为大字体之后，界面错乱
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onBackPressed() {
        setBackEvent();
    }

    /**
     * Collects every member username into the set and returns it as a Serializable under
     * "username" with result 112119. The set is a field, so names from an earlier call stay in it.
     */
    private void setBackEvent() {
        Intent intent = new Intent(GroupRecipientActivity.this, TribeActivity.class);
        Bundle bundle = new Bundle();
        for(PersonEntity personEntity : currentUsernameEntity){
            currentUsernameRecipient.add(personEntity.getUsername());
        }
        bundle.putSerializable("username",currentUsernameRecipient);
        intent.putExtras(bundle);
        setResult(112119, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        List<String> usernames = new ArrayList<String>();
        usernames.add(SharePreferenceUtil.getInstance(this).getString("openimaccountkey", ""));
        for(int c=0;c<currentUsernameEntity.size();c++){
            usernames.add(currentUsernameEntity.get(c).getUsername());
        }
        switch (v.getId()) {
            case R.id.classifyleft_button:
                setBackEvent();
                break;
            case R.id.classifyright_button:
                showAlertDialog();
                break;
            case R.id.seeklayout:
                Intent intent = new Intent(GroupRecipientActivity.this, SeekRecipientActivity.class);
                // The current members are published under "usernameentity" before the search
                // screen starts, so that screen can read them.
                ImHelper.getInstance().sendnotification(currentUsernameEntity, GroupRecipientActivity.this, "usernameentity");
                startActivityForResult(intent, 4339);
                break;
        }
    }

    //设置标题
    public void getSelectMember() {
        if (currentUsernameEntity.size() > 0) {
            classifyaction.setText("群组成员");
        } else {
            classifyaction.setText("群组成员");
        }
    }

    private void showAlertDialog() {

        // The list holds the signed-in account first, then each member's username. It is an
        // ArrayList, so the Serializable cast below is valid.
        List<String> usernames = new ArrayList<String>();
        usernames.add(SharePreferenceUtil.getInstance(this).getString("openimaccountkey", ""));
        for(int c=0;c<currentUsernameEntity.size();c++){
            usernames.add(currentUsernameEntity.get(c).getUsername());
        }

        dialog = new Dialog(this, R.style.dialog);
        view_dialog = LayoutInflater.from(this).inflate(R.layout.recipient_dialog, null);
        dialog.setContentView(view_dialog);

        TextView tv_xinxi = view_dialog.findViewById(R.id.tv_xinxi);
        TextView tv_cancle = view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = view_dialog.findViewById(R.id.tv_tuichu);

        tv_xinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupRecipientActivity.this, TribeGroupActivity.class);
                // The add screen is told this is not a new group and is given the group id and the
                // existing usernames. Its reply is matched by result code 1 in onActivityResult.
                intent.putExtra("istribeoradd", false);
                intent.putExtra("tribeid", mGroupId);
                intent.putExtra("username", (Serializable) usernames);
                intent.putExtra("recipientidgroup", 1);
                dialog.dismiss();
                startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
            }
        });

        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupRecipientActivity.this, GroupRemoveActivity.class);
                Bundle bundle = new Bundle();
                // The remove screen reads the members through ImHelper rather than the intent.
                // Request code 333 is what onActivityResult checks for its replies.
                ImHelper.getInstance().sendnotification(currentUsernameEntity, GroupRecipientActivity.this, "usernameentity");
                bundle.putString("groupid",mGroupId);
                intent.putExtras(bundle);
                dialog.dismiss();
                startActivityForResult(intent, 333);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Anchors the dialog to the bottom edge at full width so it looks like a bottom sheet.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Writes one "UserGroupMember" record per name in currentUsernameTribe, each pointing at the
     * "UserGroup" record by id. Every successful save also stores a matching MemberEntity locally.
     */
    private void AddTribe() {
        AVObject todo = AVObject.createWithoutData("UserGroup", mGroupId);
        // A one-element array, because the anonymous callbacks cannot update a plain local. It
        // counts only successful saves, so with one failure the refresh never happens, and an
        // empty list issues no saves at all.
        final int[] finished = {0};
        for(String str : currentUsernameTribe) {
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
                        MemberEntity memberEntity = new MemberEntity();
                        memberEntity.setUsername(str);
                        memberEntity.setAppName(todoFolder.getString("appName"));
                        memberEntity.setAppId(todoFolder.getString("appId"));
                        memberEntity.setGroupId(todo.getObjectId());
                        memberEntity.setOwnerId(username);
                        memberEntity.setOrgId(todoFolder.getString("orgId"));
                        memberEntity.setOrgName(todoFolder.getString("orgName"));
                        memberEntity.save();
                        // The list refreshes once the saves for every listed name have succeeded.
                        if(++finished[0] == currentUsernameTribe.size()){
                            getSelectMember();
                            recipientAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch is chosen by result code 1 alone, whatever the request code. The members
        // from ImHelper are appended to both lists rather than replacing them.
        if (resultCode == TRIBEACTIVITYFORRESULT) {
            currentUsernameTribe.clear();
            saveEntity.addAll(ImHelper.getInstance().getnotification(this, "usernameentity"));
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this, "usernameentity"));
            if (!mGroupId.equals("")) {
                // data must be non-null here. The returned "usernametribe" list replaces
                // currentUsernameTribe, but only when a group id is known.
                currentUsernameTribe = (List<String>) data.getSerializableExtra("usernametribe");
                getSelectMember();
                recipientAdapter.notifyDataSetChanged();
            } else {
                getSelectMember();
                recipientAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1102) {

        }else if(requestCode == 333 && resultCode == 7){
            // Result 7 from the remove screen replaces the shown members with ImHelper's list and
            // adds the returned names to the removed list.
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((Collection<? extends String>) data.getSerializableExtra("usernameremove"));
            getSelectMember();
            recipientAdapter.notifyDataSetChanged();
        }else if(requestCode == 333 && resultCode == 4545){
            // Result 4545 resets both lists from the remove screen's reply, then forwards members
            // and removed names to the caller under the same code and closes.
            currentUsernameEntity.clear();
            currentUsernameRemove.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this,"usernameentity"));
            currentUsernameRemove.addAll((Collection<? extends String>) data.getSerializableExtra("usernameremove"));
            Intent intent = new Intent(GroupRecipientActivity.this, TribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("usernameentity",(Serializable) currentUsernameEntity);
            bundle.putSerializable("usernameremove",(Serializable) currentUsernameRemove);
            intent.putExtras(bundle);
            setResult(4545, intent);
            finish();
        }
    }

    class RecipientAdapter extends BaseAdapter {

        private Context mContext;
        private List<PersonEntity> mList;

        public RecipientAdapter(Context mContext, List<PersonEntity> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list shows as empty, so the ListView never calls getItem.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mList != null ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The row id is the position; no stable ids are used.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // A recycled row reuses the holder stored in its tag, which avoids a second
            // findViewById pass.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.recipient_item, null);
                mViewHoder.recipient_head = convertView.findViewById(R.id.recipient_head);
                mViewHoder.recipient_name = convertView.findViewById(R.id.recipient_name);
                mViewHoder.content = convertView.findViewById(R.id.content);
                mViewHoder.itemforcustom = convertView.findViewById(R.id.itemforcustom);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // The person is looked up by username within the current organisation. No match, or
            // any sex other than "女" (after trimming), shows the male icon. The name shown always
            // comes from the list entry.
            final PersonEntity personEntity = IMUtil.GetEmployeeByUsername(mList.get(i).getUsername(), groupnumber);
            if (personEntity == null) {
                mViewHoder.recipient_head.setImageResource(R.drawable.icon_man);
                mViewHoder.recipient_name.setText(mList.get(i).getName());
            } else {
                if (personEntity.getSex().trim().equals("女")) {
                    mViewHoder.recipient_head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.recipient_name.setText(mList.get(i).getName());
                } else {
                    mViewHoder.recipient_head.setImageResource(R.drawable.icon_man);
                    mViewHoder.recipient_name.setText(mList.get(i).getName());
                }
            }

            //显示所属群组
            List<PersonEntity> listGroupIds = SQLite
                    .select()
                    .from(PersonEntity.class)
                    .where(PersonEntity_Table.org_id.eq(groupnumber))
                    .and(PersonEntity_Table.username.eq(mList.get(i).getUsername()))
                    .orderBy(PersonEntity_Table.sort, true)
                    .queryList();

            mViewHoder.content.setText(getGroup(listGroupIds));

            // The listener is reattached on every bind, so a recycled row opens the detail screen
            // for the position it currently shows.
            mViewHoder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContactsDetailActivity.class);
                    intent.putExtra("USERNAME",mList.get(i).getUsername());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Joins one entry per department row, separated by commas. Each entry is the ancestor
         * path, the department name and the post, separated by "/". The path is left out for
         * top-level departments (parent "-1"). The post is left out when it is null, empty or
         * "无职位". For example, a person in "Sales" under top-level "East" with post "Lead" yields
         * "East/Sales/Lead".
         */
        public String getGroup(List<PersonEntity> g) {
            String bb = "";
            for (int z = 0; z < g.size(); z++) {
                if (z > 0) {
                    bb +=",";
                }
                GroupEntity mGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(g.get(z).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if (mGroupEntity != null) {
                    String parent_id = mGroupEntity.getParentid();
                    if(!parent_id.equals("-1")){
                        String pathDetail = getParentpath(parent_id);
                        if(g.get(z).getPosts() != null && !g.get(z).getPosts().equals("") && !g.get(z).getPosts().equals("无职位")){
                            bb += pathDetail + "/" +mGroupEntity.getName() + "/" +g.get(z).getPosts() ;
                        }else{
                            bb +=  pathDetail + "/" + mGroupEntity.getName();
                        }
                    }else{
                        if(g.get(z).getPosts() != null && !g.get(z).getPosts().equals("") && !g.get(z).getPosts().equals("无职位")){
                            bb +=  mGroupEntity.getName() + "/" +g.get(z).getPosts() ;
                        }else{
                            bb += mGroupEntity.getName();
                        }
                    }
                }
            }
            return bb;
        }

        /**
         * Recurses up the parent ids until it reaches a department whose parent is "-1" or one
         * that is not found, building the path from the root down. For example, with 3→2→1 and 1
         * at the top, getParentpath("2") returns "Head/Branch". An unknown id returns "".
         */
        public String getParentpath(String parentgroupid) {
            String path = "";
            String beforpath = "";
            GroupEntity mParentGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if(mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals("-1")){
                beforpath = getParentpath(mParentGroupEntity.getParentid());
            }

            if(mParentGroupEntity != null && !beforpath.equals("")){
                path = beforpath + "/" + mParentGroupEntity.getName() ;
            }else if(mParentGroupEntity != null){
                path = mParentGroupEntity.getName();
            }
            return path;
        }


        /**
         * Caches the four row views so each bind avoids repeated lookups.
         */
        class ViewHoder {
            ImageView recipient_head;
            TextView recipient_name;
            TextView content;
            RelativeLayout itemforcustom;
        }
    }

}
