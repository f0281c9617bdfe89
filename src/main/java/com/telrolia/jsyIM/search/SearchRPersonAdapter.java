/*
 * Builds the same kind of result row as SearchPersonAdapter, but inflates the seekrecipient
 * layout. Each item is cast to Person and shown with its name, gender icon and department line.
 * The list reference passed in is kept as is, so outside changes appear only after
 * notifyDataSetChanged or a new adapter.
 */
package com.telrolia.jsyIM.search;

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
import com.telrolia.jsyIM.onlinecontacts.Person;

import java.util.List;

public class SearchRPersonAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList;
    private String groupnumber;

    public SearchRPersonAdapter(List<Object> mList, Context context,String groupnumber) {
        this.mContext = context;
        this.mList = mList;
        this.groupnumber=groupnumber;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder mViewHoder;
        // A recycled row brings its holder in the tag; only new rows are inflated and looked up.
        if (view != null) {
            mViewHoder = (ViewHoder) view.getTag();
        } else {
            mViewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.seekrecipient, null);
            mViewHoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
            mViewHoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
            mViewHoder.content = (TextView) view.findViewById(R.id.content);
            mViewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
            view.setTag(mViewHoder);
        }
        Person person = (Person) mList.get(i);//搜索集合
        mViewHoder.seek_name.setText(person.getName());
        // Exact match on the gender string picks the woman icon; anything else, including null,
        // picks the man icon.
        if ("女".equals(person.getGender())) {
            mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
        } else {
            mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
        }
        // Duties follow the department path after a hyphen only when they are non-null, non-empty
        // and not one of two fixed strings; path "HR" with duties "Clerk" shows "HR-Clerk".
        if (person.getDuties()!=null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位")){
            mViewHoder.content.setText(person.getDepartmentPath()+ "-"+person.getDuties());
        }else {
            mViewHoder.content.setText(person.getDepartmentPath());
        }

        return view;

    }

    class ViewHoder {
        ImageView seek_head;
        TextView seek_name;
        CheckBox person_choice;
        RelativeLayout itemforcustom;
        TextView content;
    }
}
