/*
 * Drives the same six-cell member, plus and remove strip for PersonEntity members, with the same
 * getCount and position rules as the Object-based adapter. Each member icon comes from an employee
 * lookup by username, scoped by the value stored under mechainsmid. The remove cell passes the
 * current list to ImHelper and opens RemovePerson. The plus cell opens SendGroupActivity with the
 * usernames already listed plus the account stored under openimaccountkey. Both launches go for a
 * result through the hosting Activity.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 讨论组适配器 添加更多和群员
 */
public class AddsendPerson extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself; getCount and getView call size on it directly, so it must not be
     * null.
     */
    private List<PersonEntity> mList;
    private Activity activity;
    private String groupnumber;
    /**
     * Shared request code for both launches, so results arrive under 1 either way.
     */
    private int TRIBEACTIVITYFORRESULT = 1;
    private LinkedHashSet<String> currentUsername = new LinkedHashSet<>();//当前用户的集合

    public AddsendPerson(Context c, List<PersonEntity> list, Activity activity) {
        this.mContext = c;
        this.mList = list;
        this.activity = activity;
    }

    /**
     * 0 entries give 1 cell (plus only). 1 to 5 give size + 2 capped at 6, e.g. 4 entries give
     * members at 0 to 3, plus at 4, remove at 5. 6 or more give 6. With 5 entries the fifth is
     * never drawn as a member.
     */
    @Override
    public int getCount() {
        if(mList.size() > 0 && mList.size() < 6){
            return mList.size()+2 > 6 ? 6:mList.size()+2;
        }else if(mList.size() < 6){
            return 1;
        }
        return 6;

    }

    @Override
    public Object getItem(int arg0) {
        return mList != null ? mList.get(arg0) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHoder mViewHoder = null;

        // The holder is reused from a recycled row's tag, so the child views are looked up once
        // per inflated row.
        if(convertView == null){
            mViewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addsend_item, null);
            mViewHoder.head = (ImageView) convertView.findViewById(R.id.tribe_item_member_image);
            mViewHoder.name = (TextView) convertView.findViewById(R.id.tribe_item_member_image_name);
            mViewHoder.tribe_item_member = (LinearLayout) convertView.findViewById(R.id.tribe_item_member);
            mViewHoder.tribe_plus = (LinearLayout) convertView.findViewById(R.id.tribe_plus);
            mViewHoder.tribe_remove = (LinearLayout) convertView.findViewById(R.id.tribe_remove);
            convertView.setTag(mViewHoder);
        }else{
            mViewHoder = (ViewHoder)convertView.getTag();
        }

        // All branches set every section's visibility so a recycled row never keeps a section from
        // its previous position.
        if(mList.size() > 0) {// 如果大于0的话
            groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid", "");
            if(mList.size() > position && position < 4){
                PersonEntity username = mList.get(position);

                // Only the icon depends on this lookup; the name text always comes from the list
                // entry.
                PersonEntity employee = IMUtil.GetEmployeeByUsername(username.getUsername(),groupnumber);

                // No matching employee falls back to the man icon.
                if(employee==null){
                    mViewHoder.head.setImageResource(R.drawable.icon_man);
                    mViewHoder.name.setText(mList.get(position).getName());
                }
                else if(employee.getSex().trim().equals("女")){
                    mViewHoder.head.setImageResource(R.drawable.icon_woman);
                    mViewHoder.name.setText(mList.get(position).getName());
                }
                else{
                    mViewHoder.head.setImageResource(R.drawable.icon_man);
                    mViewHoder.name.setText(mList.get(position).getName());
                }

                mViewHoder.tribe_item_member.setVisibility(View.VISIBLE);
                mViewHoder.tribe_plus.setVisibility(View.GONE);
                mViewHoder.tribe_remove.setVisibility(View.GONE);

            }else{
                // Remove sits in the last cell: position size + 1 while uncapped, else 5. For
                // example, 1 entry gives 3 cells with plus at 1 and remove at 2.
                if((mList.size() + 1) == position || position == 5) {//lv_size+1这种情况是添加+去减少
                    mViewHoder.tribe_item_member.setVisibility(View.GONE);
                    mViewHoder.tribe_plus.setVisibility(View.GONE);
                    mViewHoder.tribe_remove.setVisibility(View.VISIBLE);
                }else{
                    mViewHoder.tribe_item_member.setVisibility(View.GONE);
                    mViewHoder.tribe_plus.setVisibility(View.VISIBLE);
                    mViewHoder.tribe_remove.setVisibility(View.GONE);
                }

            }
        }else{//只有添加按钮
            mViewHoder.tribe_item_member.setVisibility(View.GONE);
            mViewHoder.tribe_plus.setVisibility(View.VISIBLE);
            mViewHoder.tribe_remove.setVisibility(View.GONE);
        }

        // Each tap hands the whole current list to ImHelper.sendnotification under the name
        // usernameentity before RemovePerson is started for a result.
        mViewHoder.tribe_remove.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d("AddsendPerson", "isopenaaaa");
                Intent intent = new Intent(mContext, RemovePerson.class);
                ImHelper.getInstance().sendnotification(mList,mContext, "usernameentity");
                activity.startActivityForResult(intent, TRIBEACTIVITYFORRESULT);//想要获取
            }
        });
        mViewHoder.tribe_plus.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Log.d("AddsendPerson", "isopenbbbb");
                // Starts with the account stored under openimaccountkey, then adds every entry's
                // username in list order, so two entries give three names. The list goes out as
                // the Serializable extra username with istribeoradd set to false.
                List<String>usernames =new ArrayList<>();
                usernames.add(SharePreferenceUtil.getInstance(mContext).getString("openimaccountkey",""));
                for(int c=0;c < mList.size(); c++){
                    usernames.add(mList.get(c).getUsername());
                }
                Intent intent = new Intent(mContext, SendGroupActivity.class);
                intent.putExtra("istribeoradd", false);
                intent.putExtra("username", (Serializable)usernames);
                activity.startActivityForResult(intent, TRIBEACTIVITYFORRESULT);//想要获取
            }
        });
        return convertView;
    }



    /**
     * Caches one row's child views and is kept in the row's tag.
     */
    class ViewHoder{
        ImageView head;
        TextView name;
        LinearLayout tribe_item_member;
        LinearLayout tribe_plus;
        LinearLayout tribe_remove;
    }
}
