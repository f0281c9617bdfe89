/*
 * Shows the current recipients as a checkable list so the user can pick people to remove, and
 * hands the remaining recipients back to the calling screen. The recipient list arrives through
 * ImHelper under the key "usernameentity" and is copied into mList, which backs RemoveAdapter.
 * Checked rows are tracked as positions into mList in nlist, and the adapter's isSelected map
 * mirrors them; both row and checkbox listeners update nlist and the confirm button's count. The
 * search row opens SeekRemoveActivity with request 3399, whose result either replaces the current
 * selection (7788) or ends this screen with result 7 (7 or 4545).
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRemoveActivity;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemovePerson extends BaseActivity implements View.OnClickListener {
    private TextView classifyleft_button, classifyaction, classifyright_button;
    private RemoveAdapter removeAdapter;
    /**
     * Usernames of the checked rows; rebuilt from nlist before opening the search screen and
     * refilled from the search screen's result.
     */
    private List<String> currentUsernameRemove = new ArrayList<String>();
    /**
     * Recipients loaded in initview; confirming removes the checked entries from this list in
     * place before it is handed back.
     */
    private List<PersonEntity> currentUsernameEntity = new ArrayList<PersonEntity>();
    /**
     * Holds the same entity objects as currentUsernameEntity, so remove(Object) on that list finds
     * them, while this list keeps every original row for the adapter and for position lookups.
     */
    private List<PersonEntity> mList = new ArrayList<PersonEntity>();
    private List<String> usernames = new ArrayList<String>();
    private ListView removelist;
    private Button btn_confirm;
    private RelativeLayout quedingren1, seeklayout;
    /**
     * Positions in mList of the checked rows; the listeners in getView add a position only if it
     * is not already present, so it holds no duplicates.
     */
    private List<Integer> nlist = new ArrayList<Integer>();
    private View title_bar;
    /**
     * Organization id read from shared preferences under "mechainsmid"; it filters every person
     * and group query in the adapter.
     */
    private String groupnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above the status bar is made translucent and a matching layout is used;
        // older devices get the "low" layout.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_removeperson);
        } else {
            setContentView(R.layout.activity_removepersonlow);
        }
        initview();
    }

    public void initview() {
        title_bar = findViewById(R.id.title_bar);
        seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);
        groupnumber = SharePreferenceUtil.getInstance(RemovePerson.this).getString("mechainsmid", "");
        // Must run before the loop below, which copies these entities into mList and so fixes the
        // row order the adapter shows.
        this.currentUsernameEntity = ImHelper.getInstance().getnotification(RemovePerson.this, "usernameentity");
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
        classifyaction = (TextView) findViewById(R.id.classifyaction);
        classifyright_button = (TextView) findViewById(R.id.classifyright_button);
        removelist = (ListView) findViewById(R.id.removelist);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setVisibility(View.GONE);
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        classifyaction.setText("移出接收人");
        classifyleft_button.setOnClickListener(this);
        quedingren1.setOnClickListener(this);
        for (PersonEntity person : currentUsernameEntity) {
            mList.add(person);
            usernames.add(person.getUsername());
        }
        removeAdapter = new RemoveAdapter(this, mList);
        removelist.setAdapter(removeAdapter);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
    }

    @Override
    public void onBackPressed() {
        // Same result code as the title bar's left button, so leaving either way is reported
        // identically to the caller.
        setResult(1102);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classifyleft_button:
                setResult(1102);
                finish();
                break;
            case R.id.seeklayout:
                // Rebuilt on each visit so only the current selection is sent. Example: mList [A,
                // B, C] with nlist [2, 0] removes C and A from currentUsernameEntity and sends [C,
                // A] usernames.
                currentUsernameRemove.clear();
                for (int b = 0; b < nlist.size(); b++) {
                    currentUsernameEntity.remove(mList.get(nlist.get(b)));
                    currentUsernameRemove.add(mList.get(nlist.get(b)).getUsername());
                }
                Intent intent = new Intent(this, SeekRemoveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ischeckremove", (Serializable) currentUsernameRemove);
                // Stores the list without the checked people under "usernameentity", which the
                // 7/4545 branch of onActivityResult reads back; the full list goes under
                // "ischeckgroup".
                ImHelper.getInstance().sendnotification(currentUsernameEntity, RemovePerson.this, "usernameentity");
                ImHelper.getInstance().sendnotification(mList, RemovePerson.this, "ischeckgroup");
                bundle.putBoolean("issendortribe", false);
                intent.putExtras(bundle);
                // Request 3399 matches the checks in onActivityResult; 7788, 7 and 4545 are the only
                // results acted on.
                startActivityForResult(intent, 3399);
                break;
            case R.id.quedingren1:
            case R.id.btn_confirm:
                // Both the bottom bar and the confirm button open the same yes/no dialog; only the
                // positive button changes anything.
                AlertDialog dialog = new AlertDialog(RemovePerson.this).builder().setMsg("是否确定移出？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops every checked entry from the recipients; the survivors are stored
                        // under "sendnotification" and the Intent set with result 7 carries no
                        // extras.
                        for (int b = 0; b < nlist.size(); b++) {
                            currentUsernameEntity.remove(mList.get(nlist.get(b)));
                        }
                        Intent intent = new Intent(RemovePerson.this, RecipientActivity.class);
                        ImHelper.getInstance().sendnotification(currentUsernameEntity, RemovePerson.this, "sendnotification");
                        RemovePerson.this.setResult(7, intent);
                        RemovePerson.this.finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen returned a new selection. currentUsernameEntity is restored from mList
        // because the search branch of onClick removed the checked entries from it before
        // launching.
        if (requestCode == 3399 && resultCode == 7788) {
            currentUsernameRemove.clear();
            nlist.clear();
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(mList);
            // Setting the map to null makes the next getCount rebuild it all false, and getView
            // then marks the positions in the new nlist as checked.
            removeAdapter.isSelected = null;
            currentUsernameRemove.addAll((ArrayList<String>) data.getSerializableExtra("ischeckremove"));
            // Maps returned usernames back to positions. Example: mList usernames [a, b, c] and a
            // returned list [c, a] give nlist [0, 2] and the label "移出(2)".
            for (int f = 0; f < mList.size(); f++) {
                if (currentUsernameRemove.contains(mList.get(f).getUsername())) {
                    nlist.add(f);
                }
            }
            if (nlist.size() > 0) {
                btn_confirm.setText("移出(" + nlist.size() + ")");
                quedingren1.setVisibility(View.VISIBLE);
                removeAdapter.notifyDataSetChanged();
            } else {
                quedingren1.setVisibility(View.GONE);
                removeAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 3399 && (resultCode == 7 || resultCode == 4545)) {
            currentUsernameRemove.clear();
            currentUsernameEntity.clear();
            currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(RemovePerson.this, "usernameentity"));
            currentUsernameRemove.addAll((List<String>) data.getSerializableExtra("usernameremove"));
            Intent intent = new Intent(RemovePerson.this, RecipientActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("usernameentity", (Serializable) currentUsernameEntity);
            bundle.putSerializable("usernameremove", (Serializable) currentUsernameRemove);
            intent.putExtras(bundle);
            RemovePerson.this.setResult(7, intent);
            finish();
        }
    }

    /**
     * Adapter over the activity's mList; isSelected maps each row position to its checkbox state
     * and is read when the row is bound.
     */
    class RemoveAdapter extends BaseAdapter {
        private List<PersonEntity> mList;
        private Context mContext;

        public RemoveAdapter(Context context, List<PersonEntity> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            // Calling initSelected here rebuilds the selection map lazily whenever the list is
            // counted, such as after onActivityResult sets it to null.
            initSelected(mList.size());
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return mList != null ? mList.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Fills positions 0 to size-1 with false when the map is missing or has fewer entries than
         * the list; a map that is large enough is kept as it is, so existing checks survive
         * redraws.
         */
        private void initSelected(int size) {
            if (isSelected == null) {
                // 初始化数据
                isSelected = new HashMap<Integer, Boolean>();
                for (int i = 0; i < size; i++) {
                    isSelected.put(i, false);
                }
            } else if (isSelected.size() < mList.size()) {
                isSelected.clear();
                for (int i = 0; i < size; i++) {
                    isSelected.put(i, false);
                }
            }
        }

        private Map<Integer, Boolean> isSelected;

        @Override
        public View getView(final int i, View v, ViewGroup arg2) {
            final ViewHoder holder;
            if (v == null) {
                holder = new ViewHoder();
                v = LayoutInflater.from(mContext).inflate(R.layout.remove_item, null);
                holder.remove_head = (ImageView) v.findViewById(R.id.remove_head);
                holder.remove_name = (TextView) v.findViewById(R.id.remove_name);
                holder.content = (TextView) v.findViewById(R.id.content);
                holder.person_choice = (CheckBox) v.findViewById(R.id.person_choice);
                holder.itemforcustom = (RelativeLayout) v.findViewById(R.id.itemforcustom);
                v.setTag(holder);
            } else {
                holder = (ViewHoder) v.getTag();
            }
            //恢复他们的状态
            if (nlist.size() > 0) {
                for (int c : nlist) {
                    isSelected.put(c, true);
                }
            }
            // The avatar comes from the employee record for this username in the organization: "女"
            // after trimming shows the woman icon; a missing record, null sex or any other value
            // shows the man icon. The name always comes from the mList entry.
            PersonEntity personEntity = IMUtil.GetEmployeeByUsername(mList.get(i).getUsername(), groupnumber);
            if (personEntity == null) {
                holder.remove_head.setImageResource(R.drawable.icon_man);
                holder.remove_name.setText(mList.get(i).getName());
            } else {
                if (personEntity.getSex() == null) {
                    holder.remove_head.setImageResource(R.drawable.icon_man);
                    holder.remove_name.setText(mList.get(i).getName());
                } else if (personEntity.getSex().trim().equals("女")) {
                    holder.remove_head.setImageResource(R.drawable.icon_woman);
                    holder.remove_name.setText(mList.get(i).getName());
                } else {
                    holder.remove_head.setImageResource(R.drawable.icon_man);
                    holder.remove_name.setText(mList.get(i).getName());
                }
            }
            final ViewHoder finalHolder = holder;
            holder.person_choice.setTag(i);
            // A row tap toggles based on the checkbox's current state but does not call
            // setChecked; notifyDataSetChanged redraws the row and the setChecked call below picks
            // up the new isSelected value.
            holder.itemforcustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.person_choice.isChecked()) {
                        isSelected.put(i, false);
                        // Positions are unique in nlist, so at most one entry matches and is
                        // removed.
                        for (int c = 0; c < nlist.size(); c++) {
                            if (nlist.get(c) == i) {
                                nlist.remove(c);
                            }
                        }
                    } else {
                        isSelected.put(i, true);
                        if (nlist.size() > 0) {
                            boolean boo = true;
                            for (int c = 0; c < nlist.size(); c++) {
                                if (nlist.get(c) == i) {
                                    boo = false;
                                    break;
                                }
                            }
                            if (boo) {
                                nlist.add(i);
                            }
                        } else {
                            nlist.add(i);
                        }
                    }
                    if (nlist.size() > 0) {
                        btn_confirm.setText("移出(" + nlist.size() + ")");
                        quedingren1.setVisibility(View.VISIBLE);
                        removeAdapter.notifyDataSetChanged();
                    } else {
                        quedingren1.setVisibility(View.GONE);
                        removeAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Mirrors the row tap. It is attached before setChecked below, so a state change while
            // binding a recycled view reports position i with the value already in isSelected and
            // leaves nlist consistent.
            holder.person_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        isSelected.put(i, true);
                        if (nlist.size() > 0) {
                            boolean boo = true;
                            for (int c = 0; c < nlist.size(); c++) {
                                if (nlist.get(c) == i) {
                                    boo = false;
                                    break;
                                }
                            }
                            if (boo) {
                                nlist.add(i);
                            }
                        } else {
                            nlist.add(i);
                        }
                    } else {
                        isSelected.put(i, false);
                        for (int c = 0; c < nlist.size(); c++) {
                            if (nlist.get(c) == i) {
                                nlist.remove(c);
                            }
                        }
                    }
                    if (nlist.size() > 0) {
                        btn_confirm.setText("移出(" + nlist.size() + ")");
                        quedingren1.setVisibility(View.VISIBLE);
                        removeAdapter.notifyDataSetChanged();
                    } else {
                        quedingren1.setVisibility(View.GONE);
                        removeAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Unboxing needs an entry for i, which initSelected guarantees for every position
            // below the list size.
            holder.person_choice.setChecked(isSelected.get(i));
            // One PersonEntity row exists per group membership of this username in the
            // organization, ordered by sort; getGroup joins them into the subtitle.
            List<PersonEntity> group = SQLite.select().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.eq(mList.get(i).getUsername())).orderBy(PersonEntity_Table.sort, true).queryList();
            holder.content.setText(getGroup(group));
            return v;
        }

        class ViewHoder {
            ImageView remove_head;
            TextView remove_name;
            CheckBox person_choice;
            RelativeLayout itemforcustom;
            TextView content;
        }

        //得到人员分布。
        public String getGroup(List<PersonEntity> g) {
            String bb = "";
            for (int z = 0; z < g.size(); z++) {
                if (z > 0) {
                    bb = bb + ",";
                }
                GroupEntity mGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(g.get(z).getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
                if (mGroupEntity != null) {
                    String parent_id = mGroupEntity.getParentid();
                    // A parent id of "-1" marks a top-level group, which is shown by its own name
                    // without a parent path.
                    if (!parent_id.equals("-1")) {
                        String pathDetail = getParentpath(parent_id);
                        if (g.get(z).getPosts() == null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")) {
                            bb = bb + pathDetail + "/" + mGroupEntity.getName();
                        } else {
                            bb = bb + pathDetail + "/" + mGroupEntity.getName() + "/" + g.get(z).getPosts();
                        }
                    } else {
                        if (g.get(z).getPosts() == null || g.get(z).getPosts().equals("") || g.get(z).getPosts().equals("无职位")) {
                            bb = bb + mGroupEntity.getName();
                        } else {
                            bb = bb + mGroupEntity.getName() + "/" + g.get(z).getPosts();
                        }
                    }
                }
            }
            return bb;
        }

        /**
         * Climbs the parent chain recursively until a group with parent id "-1" or a group that is
         * not found, then builds the path from the top down. Example: 3 → 2 → 1 with 1 top-level
         * gives "G1/G2/G3"; an unknown id yields an empty string.
         */
        public String getParentpath(String parentgroupid) {
            String path = "";
            String beforpath = "";
            GroupEntity mParentGroupEntity = new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            if (mParentGroupEntity != null && !mParentGroupEntity.getParentid().equals("-1")) {
                beforpath = getParentpath(mParentGroupEntity.getParentid());
            }
            if (mParentGroupEntity != null && !beforpath.equals("")) {
                path = beforpath + "/" + mParentGroupEntity.getName();
            } else if (mParentGroupEntity != null) {
                path = mParentGroupEntity.getName();
            }
            return path;
        }
    }
}
