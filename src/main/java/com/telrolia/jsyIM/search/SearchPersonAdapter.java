/*
 * Renders each search result as a row with a Person's name, a department line and a gender icon.
 * The adapter keeps the list reference it is given rather than making a copy. A caller that
 * changes that list must call notifyDataSetChanged or set a new adapter to show the change. Every
 * item is cast to Person when its row is built.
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

public class SearchPersonAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList;
    private String groupnumber;
    public SearchPersonAdapter(List<Object> mList, Context context,String groupnumber) {
        this.mContext = context;
        this.mList = mList;
        this.groupnumber=groupnumber;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder mViewHoder;
        // Recycled rows reuse the holder stored in their tag, so the view lookups run only when a
        // row is first inflated.
        if (view != null) {
            mViewHoder = (ViewHoder) view.getTag();
        } else {
            mViewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.seekpeople, null);
            mViewHoder.seek_head = (ImageView) view.findViewById(R.id.seek_head);
            mViewHoder.seek_name = (TextView) view.findViewById(R.id.seek_name);
            mViewHoder.content = (TextView) view.findViewById(R.id.content);
            mViewHoder.itemforcustom = (RelativeLayout) view.findViewById(R.id.itemforcustom);
            view.setTag(mViewHoder);
        }

        Person person = (Person) mList.get(i);//搜索集合
        mViewHoder.seek_name.setText(person.getName());

        // Duties are appended only when non-null, non-empty and not one of two fixed strings; path
        // "Sales" with duties "Manager" shows "Sales-Manager", otherwise just "Sales".
        if (person.getDuties()!=null&&!person.getDuties().equals("")&&!person.getDuties().equals("无职务")&&!person.getDuties().equals("无职位")){
            mViewHoder.content.setText(person.getDepartmentPath()+ "-"+person.getDuties());
        }else {
            mViewHoder.content.setText(person.getDepartmentPath());
        }

        // The woman icon is chosen only for that exact gender string; any other value, null
        // included, gets the man icon.
        if ("女".equals(person.getGender())){
            mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_woman);
        }else {
            mViewHoder.seek_head.setBackgroundResource(R.drawable.icon_man);
        }

        return view;
    }

    class ViewHoder {
        ImageView seek_head;
        TextView seek_name;
        CheckBox person_choice;
        TextView content;
        RelativeLayout itemforcustom;
    }
}
