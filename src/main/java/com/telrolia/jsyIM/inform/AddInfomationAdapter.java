/*
 * Feeds a strip of at most six cells for a discussion group: member cells for Person, Department
 * and Group entries, then a plus cell and a remove cell. getCount fixes how many cells exist.
 * getView then shows, by position, one of the three sections of the shared addsend_item layout in
 * each cell. Both action cells start another activity for a result through the hosting Activity,
 * so the result returns to that Activity and not to the adapter.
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
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组适配器 添加更多和群员
 */
public class AddInfomationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initial list with the caller's list itself, not a copy.
     */
    private List<Object> mList = new ArrayList<Object>();
    private Activity activity;
    private String groupnumber;
    /**
     * Request code for both the plus and the remove launch, so the host receives 1 whichever cell
     * was tapped.
     */
    private int TRIBEACTIVITYFORRESULT = 1;

    public AddInfomationAdapter(Context c, List<Object> list, Activity activity) {
        this.mContext = c;
        this.mList = list;
        this.activity = activity;
    }

    /**
     * With 0 entries the count is 1, the plus cell alone. With 1 to 5 entries it is size + 2
     * capped at 6, e.g. 3 entries give 5 cells: three members, plus, remove. With 6 or more it is
     * 6. getView draws members only at positions 0 to 3.
     */
    @Override
    public int getCount() {
        if(mList.size() > 0 && mList.size() < 6) {
            return mList.size() + 2 > 6 ? 6 : mList.size() + 2;
        } else if(mList.size() < 6) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder mViewHoder = null;

        // A recycled row keeps its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null) {
            mViewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.addsend_item, null);
            mViewHoder.head = (ImageView) convertView.findViewById(R.id.tribe_item_member_image);
            mViewHoder.name = (TextView) convertView.findViewById(R.id.tribe_item_member_image_name);
            mViewHoder.tribe_item_member = (LinearLayout) convertView.findViewById(R.id.tribe_item_member);
            mViewHoder.tribe_plus = (LinearLayout) convertView.findViewById(R.id.tribe_plus);
            mViewHoder.tribe_remove = (LinearLayout) convertView.findViewById(R.id.tribe_remove);
            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHoder) convertView.getTag();
        }

        // Every branch sets the visibility of all three sections, because a recycled row may still
        // show the section it had at another position.
        if(mList.size() > 0) {// 如果大于0的话
            groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid","");
            // Only the first four positions become member cells; with 5 entries position 4 holds
            // an entry yet falls to the button branch and shows plus.
            if(mList.size() > position && position < 4) {
                if(mList.get(position) instanceof Person) {
                    Person person = (Person) mList.get(position);
                    mViewHoder.name.setText(person.getName());
                    // Gender must equal 女 exactly for the woman icon; null or any other value
                    // gives the man icon.
                    if(person.getGender() != null && person.getGender().equals("女")) {
                        mViewHoder.head.setImageResource(R.drawable.icon_woman);
                    } else {
                        mViewHoder.head.setImageResource(R.drawable.icon_man);
                    }
                } else if(mList.get(position) instanceof Department) {
                    Department department = (Department) mList.get(position);
                    mViewHoder.head.setImageResource(R.drawable.icon_organizations);
                    mViewHoder.name.setText(department.getDepartmentName());
                } else if(mList.get(position) instanceof Group) {
                    Group group = (Group) mList.get(position);
                    mViewHoder.head.setImageResource(R.drawable.tribe_head_default);
                    mViewHoder.name.setText(group.getGroupName());
                }

                mViewHoder.tribe_item_member.setVisibility(View.VISIBLE);
                mViewHoder.tribe_plus.setVisibility(View.GONE);
                mViewHoder.tribe_remove.setVisibility(View.GONE);

            } else {
                // Picks the last cell for remove: position size + 1 while the count is uncapped,
                // otherwise position 5. For example, 2 entries give 4 cells, with plus at 2 and
                // remove at 3.
                if((mList.size() + 1) == position || position == 5) {//lv_size+1这种情况是添加+去减少
                    mViewHoder.tribe_item_member.setVisibility(View.GONE);
                    mViewHoder.tribe_plus.setVisibility(View.GONE);
                    mViewHoder.tribe_remove.setVisibility(View.VISIBLE);
                } else {
                    mViewHoder.tribe_item_member.setVisibility(View.GONE);
                    mViewHoder.tribe_plus.setVisibility(View.VISIBLE);
                    mViewHoder.tribe_remove.setVisibility(View.GONE);
                }

            }
        } else {//只有添加按钮
            mViewHoder.tribe_item_member.setVisibility(View.GONE);
            mViewHoder.tribe_plus.setVisibility(View.VISIBLE);
            mViewHoder.tribe_remove.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, replacing those a recycled row carried.
        // ButtonUtils.isFastDoubleClick is asked with the view id, and when it answers true the
        // tap is dropped.
        mViewHoder.tribe_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ButtonUtils.isFastDoubleClick(R.id.tribe_plus)) {
                    return;
                } else {
                    // The Intent is built from mContext but launched through activity, since
                    // startActivityForResult is an Activity method.
                    Intent intent = new Intent(mContext, OnlineSendGroupActivity.class);
                    activity.startActivityForResult(intent, TRIBEACTIVITYFORRESULT);//想要获取
                }
            }
        });
        mViewHoder.tribe_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ButtonUtils.isFastDoubleClick(R.id.tribe_remove)) {
                    return;
                } else {
                    Log.d("AddsendPerson", "isopenaaaa");
                    Intent intent = new Intent(mContext, OnlineRemoveActivity.class);
                    activity.startActivityForResult(intent, TRIBEACTIVITYFORRESULT);//想要获取
                }
            }
        });
        return convertView;
    }


    /**
     * Caches one row's child views; getView stores it as the row's tag.
     */
    class ViewHoder {
        ImageView head;
        TextView name;
        LinearLayout tribe_item_member;
        LinearLayout tribe_plus;
        LinearLayout tribe_remove;
    }
}
