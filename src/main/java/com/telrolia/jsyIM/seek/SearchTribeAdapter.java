/*
 * Shows tribe search results as rows built from the group_item layout, each with the default tribe
 * head image and the tribe's group name. A holder stored in the view tag lets recycled rows skip
 * findViewById. getItemId returns the position, so ids track list order, not the tribe itself.
 */
package com.telrolia.jsyIM.seek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.entitys.TribeEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchTribeAdapter extends BaseAdapter {

    /**
     * This empty list is overwritten by the constructor argument, which may be null. A null list
     * makes getCount return 0 and getItem return null.
     */
    private List<TribeEntity> mList = new ArrayList<>();
    private Context mContext;
    public SearchTribeAdapter(List<TribeEntity> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        // Only new rows are inflated and have their views cached. Recycled rows fetch the holder
        // from the tag, so all fields are reassigned on each bind.
        if(convertView == null){
            mViewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            mViewHoder.img = (ImageView) convertView.findViewById(R.id.img);
            mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
            mViewHoder.onclicklayout = (RelativeLayout)convertView.findViewById(R.id.onclicklayout) ;
            convertView.setTag(mViewHoder);
        }else{
            mViewHoder = (ViewHoder) convertView.getTag();
        }
        // The extra image is hidden again on each bind, so a recycled row never shows it. The
        // default head is applied as a background, not as the image source.
        mViewHoder.img.setVisibility(View.GONE);
        mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
        mViewHoder.tvadnm.setText(mList.get(position).getGroupName());
        return convertView;
    }

    class ViewHoder {
        ImageView img,ivImage;
        TextView tvadnm;
        RelativeLayout onclicklayout;
    }

}
