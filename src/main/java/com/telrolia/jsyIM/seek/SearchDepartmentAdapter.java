/*
 * Binds a list of department records to rows that show an organization icon, the department's name
 * and its full slash-separated path. getView reads each record's parent id and, unless it is "-1",
 * calls getParentpath. getParentpath climbs the parent chain with single-row database queries
 * limited to the organization in groupnumber, and it joins the names from the top down. Rows are
 * recycled through a holder stored in the view tag.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class SearchDepartmentAdapter extends BaseAdapter {

    private List<GroupEntity> mList;
    private Context mContext;
    /**
     * Organization id that every parent lookup is matched against with LIKE, so only departments
     * of that organization can appear in a path.
     */
    private String groupnumber;

    public SearchDepartmentAdapter(List<GroupEntity> list, Context mContext,String group_id) {
        this.mContext = mContext;
        this.mList = list;
        groupnumber = group_id;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, and getItem below then returns null for any position.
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHoder mViewHoder = null;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // saved in its tag, so every field is set again below.
        if (convertView == null) {
            mViewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.seekdepartment, null);
            mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
            mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHoder) convertView.getTag();
        }

            mViewHoder.ivImage.setImageResource(R.drawable.icon_organizations);
        mViewHoder.tvadnm.setText(mList.get(position).getName());

        String parent_id = "";
        if(mList.get(position) != null){
            parent_id = mList.get(position).getParentid();
        }
        // A parent id of "-1" marks a top-level department, shown by name alone. Example: with A
        // (parent -1), B (parent A) and C (parent B), row C shows "A/B/C". If the parent is not
        // found, getParentpath returns "" and the text becomes "/C".
        if(!parent_id.equals("-1")){
            // 查找上级组织名称
            String pathDetail = getParentpath(parent_id);
            mViewHoder.content.setText(pathDetail +  "/" +mList.get(position).getName());
        }else{
            mViewHoder.content.setText(mList.get(position).getName());
        }

        return convertView;
    }

// 当前部门的上级组织名称
	public String getParentpath(String parentgroupid) {
        // Each call resolves one department and asks for its ancestors' path before adding its own
        // name, so names run from the highest ancestor down. A department that is not found
        // returns "" and ends the climb there.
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
				beforpath = getParentpath(mParentGroupEntity.getParentid());
            }
        }

        // With no ancestor path the name stands alone, which avoids a leading slash. If the
        // department itself was not found, path stays "".
        if (mParentGroupEntity != null && !beforpath.equals("")) {
            path = beforpath + "/" + mParentGroupEntity.getName();
        } else if (mParentGroupEntity != null) {
            path = mParentGroupEntity.getName();
        }
        return path;
    }

    class ViewHoder {
        ImageView ivImage;
        TextView tvadnm, content;
    }
}
