/*
 * Fills rows of the seekrecipient layout for person search results, each with a gender icon, the
 * person's name and a comma-separated list of their departments and posts. getView looks up all
 * records sharing the row's username within the organization groupnumber and hands them to
 * getGroup. getGroup finds each record's department and prefixes it with the ancestor path that
 * getParentpath builds by recursing up parent ids. Every bind repeats these queries, and a holder
 * in the view tag avoids repeated findViewById calls.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class SearchRPeopleAdapter extends BaseAdapter {
    private List<PersonEntity> mList;
    private Context mContext;
    private List<String> ll = new ArrayList<>();
    private List<String> checkusername;
    /**
     * Organization id used to pick the person records in getView and to limit every department
     * lookup, through LIKE, in getGroup and getParentpath.
     */
    private String groupnumber;

    public SearchRPeopleAdapter(List<PersonEntity> mList, Context mContext, String group_id, List<String> checkusername) {
        this.mList = mList;
        this.mContext = mContext;
        groupnumber = group_id;
        this.checkusername = checkusername;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mViewHoder = null;
        // Only a new row inflates the layout and finds its views. A recycled row takes the holder
        // from its tag, so the fields below are always reassigned.
        if (convertView == null) {
            mViewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.seekrecipient, null);
            mViewHoder.seek_head = (ImageView) convertView
                    .findViewById(R.id.seek_head);
            mViewHoder.seek_name = (TextView) convertView
                    .findViewById(R.id.seek_name);
            mViewHoder.content = (TextView) convertView
                    .findViewById(R.id.content);
            mViewHoder.itemforcustom = (RelativeLayout) convertView
                    .findViewById(R.id.itemforcustom);
            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHoder) convertView.getTag();
        }

        // The woman icon appears only when the trimmed sex value equals the female text. Null, the
        // male text and any other value fall through to the man icon, and every branch sets the
        // name.
        if (mList.get(position).getSex() == null) {
            mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
            mViewHoder.seek_name.setText(mList.get(position).getName());
        } else if (mList.get(position).getSex().trim().equals("女")) {
            mViewHoder.seek_head.setImageResource(R.drawable.icon_woman);
            mViewHoder.seek_name.setText(mList.get(position).getName());
        } else if (mList.get(position).getSex().trim().equals("男")) {
            mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
            mViewHoder.seek_name.setText(mList.get(position).getName());
        } else {
            mViewHoder.seek_head.setImageResource(R.drawable.icon_man);
            mViewHoder.seek_name.setText(mList.get(position).getName());
        }

        // 根据用户名查找所在的部门（可以多个）
        List<PersonEntity> ii = SQLite.select()
                .from(PersonEntity.class)
                .where(PersonEntity_Table.org_id.eq(groupnumber))
                .and(PersonEntity_Table.username.eq(mList.get(position).getUsername()))
                .orderBy(PersonEntity_Table.sort, true).queryList();
        mViewHoder.content.setText(getGroup(ii));

        return convertView;
    }

    class ViewHoder {
        public ImageView seek_head;
        public TextView seek_name, content;
        public CheckBox person_choice;
        public RelativeLayout itemforcustom;
    }

    /**
     * @return 获取人员一览的显示信息:所属部门/岗位
     */
    public String getGroup(List<PersonEntity> g) {
        // Entry format is ancestor path, department name and, when present, the post. Example:
        // records for B (under top-level A) with post "Manager" and for A without a post produce
        // "A/B/Manager,A".
        String bb = "";
        for (int z = 0; z < g.size(); z++) {
            // The separator is added before the lookup, so a record whose department cannot be
            // found leaves an extra comma with nothing after it.
            if (z > 0) {
                bb = bb + ",";
            }
            // 根据group_id查找部门名称
            GroupEntity mGroupEntity = new Select()
                    .from(GroupEntity.class)
                    .where(GroupEntity_Table.id.eq(g.get(z).getGroup_id()))
                    .and(GroupEntity_Table.organization_id.like(groupnumber))
                    .querySingle();
            if (mGroupEntity != null) {
                String parent_id = mGroupEntity.getParentid();
                if (!parent_id.equals("-1")) { // 该部门不是顶级部门
                    // 查找上级部门名称
                    String pathDetail = getParentpath(parent_id);
                    // The post counts as present only if it is non-null, non-empty and not equal
                    // to the placeholder text in the final check.
                    if (g.get(z).getPosts() != null && !g.get(z).getPosts().equals("") && !g.get(z).getPosts().equals("无职位")) {
                        bb = bb + pathDetail + "/" + mGroupEntity.getName() + "/" + g.get(z).getPosts();
                    } else {
                        bb = bb + pathDetail + "/" + mGroupEntity.getName();
                    }

                } else { // 该部门是顶级部门
                    if (g.get(z).getPosts() != null && !g.get(z).getPosts().equals("") && !g.get(z).getPosts().equals("无职位")) {
                        bb = bb + mGroupEntity.getName() + "/" + g.get(z).getPosts();
                    } else {
                        bb = bb + mGroupEntity.getName();
                    }
                }
            }
        }
        return bb;
    }

    /**
     * @param parentgroupid 上级部门id
     * @return 该部门的上级部门名称路径, 以"/"分隔
     */
    public String getParentpath(String parentgroupid) {
        // Recursion finds one department per call and prepends the path of its ancestors, giving a
        // top-down path. A lookup that finds nothing returns "" and ends the chain at that level.
        String path = "";
        String beforpath = "";
        // 根据上级部门id查找该部门信息
        GroupEntity mParentGroupEntity = new Select()
                .from(GroupEntity.class)
                .where(GroupEntity_Table.id.eq(parentgroupid))
                .and(GroupEntity_Table.organization_id.like(groupnumber))
                .querySingle();
        if (mParentGroupEntity != null) {
            // 不是顶级部门
            if (!mParentGroupEntity.getParentid().equals("-1")) {
                // 递归,查询再上级部门信息
                beforpath = getParentpath(mParentGroupEntity.getParentid());
            }
        }

        // A department with no ancestor path contributes just its name, avoiding a leading slash.
        // An unfound department leaves path as "".
        if (mParentGroupEntity != null && !beforpath.equals("")) {
            path = beforpath + "/" + mParentGroupEntity.getName();
        } else if (mParentGroupEntity != null) {
            path = mParentGroupEntity.getName();
        }
        return path;
    }
}
