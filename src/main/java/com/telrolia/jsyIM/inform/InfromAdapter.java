/*
 * Binds a list of AVObjects to three row layouts, picked by each object's class name. "Receiver"
 * rows show a notice's sender, department, attachment icon, time, tag and receipt state.
 * "NoticeSecretary" rows show a fixed secretary entry with an unread dot taken from seccount.
 * "NoticeWork" rows show one organisation's latest work notice with an unread dot from workunread.
 * Row clicks start detail screens through the host Activity's startActivityForResult, each with
 * its own request code and the row position as the "sign" extra. The list, count list and unread
 * map are the caller's objects, stored by reference, not copied.
 */
package com.telrolia.jsyIM.inform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * ListView adapter whose row layout and click targets depend on the type that getItemViewType
 * derives from each object's class name.
 */
public class InfromAdapter extends BaseAdapter {
    private final String TAG = InfromAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's list itself, so entries the caller adds or removes show after the caller
     * notifies the adapter.
     */
    private List<AVObject> mList;
    /**
     * Overwritten at the start of each getView call and read only within that call.
     */
    private int currentType; // 当前显示的类型
    private Activity activity;
    /**
     * Reloaded from ImHelper on every Receiver-row bind; each map is read by the keys
     * "mechainsmid" and "jgname".
     */
    private List<Map<String, String>> groupslist;
    /**
     * One list shared by every Receiver-row click listener; it is cleared and refilled just before
     * each launch and passed as the "filetem" extra.
     */
    private List<String> fileUrl = new ArrayList<>();
    /**
     * Only element 0 is read; a positive value there shows the secretary row's unread dot.
     */
    private List<Integer> seccount = new ArrayList<>();
    /**
     * Keyed by orgId; only an entry whose value is true shows a work row's unread dot.
     */
    private Map<String, Boolean> workunread = new HashMap<>();
    private int workcount;
    /**
     * Both values are read from preferences once, in the constructor, with an empty-string
     * default.
     */
    private String groupname;
    private String groupnumber;
    /**
     * The constructor only stores references and reads the two preference values, so a preference
     * change made after construction does not reach this adapter.
     */
    public InfromAdapter(Context context, List<AVObject> list,Activity activity,List<Integer> seccount,int workcount,Map<String, Boolean> workunread) {
        mContext = context;
        mList = list;
        this.activity = activity;
        this.seccount = seccount;
        this.workcount = workcount;
        this.workunread = workunread;
        groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid","");
        groupname = SharePreferenceUtil.getInstance(mContext).getString("jgname","");
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }
    @Override
    public AVObject getItem(int position) {
        // No bounds check here; a position outside the list throws from List.get.
        return mList.get(position);
    }
    // 返回所有的layout的数量
    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type in 0..3, and getItemViewType returns only 1, 2,
        // 3 or -1.
        return 4;
    }

    // 返回当前index的Type 主要是用来区分
    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, which ListView does not recycle; it is returned
        // for null entries and for unknown class names.
        int type = -1;
        if (position > mList.size()) {
            return type;
        } else {
            // Example: an entry of class "NoticeWork" gives 3, "Receiver" gives 1, and any other
            // class name falls through to -1.
            AVObject avObject = mList.get(position) != null ? mList.get(position) : null;
            if (avObject != null) {
                // Class names are matched exactly and case-sensitively.
                if (avObject.getClassName().equals("Receiver")) {
                    return 1;
                } else if (avObject.getClassName().equals("NoticeSecretary")){
                    return 2;
                }else if(avObject.getClassName().equals("NoticeWork")){
                    return 3;
                }
            } else {
                return type;
            }
            return type;
        }
    }
    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever entries shift in the list.
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // ListView only passes a recycled convertView from the same type pool, so each branch can
        // cast the tag to its own holder class.
        currentType = getItemViewType(position);
        // Receiver row: a notice as seen from one recipient record, with most fields read from its
        // "notice" pointer.
        if(currentType==1){
            final ViewHoder mViewHoder;
            // View-holder pattern: inflate and look up the children once, cache them in the tag,
            // and reuse them on later binds of this view.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                // Inflating with a null parent means the layout_ attributes on the XML root are
                // not applied against the list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.infrom_item, null);
                mViewHoder.itemforcustomitem = (RelativeLayout) convertView
                        .findViewById(R.id.itemforcustomitem);
                mViewHoder.itemforcustom = (RelativeLayout) convertView
                        .findViewById(R.id.itemforcustom);
                mViewHoder.head = (ImageView) convertView.findViewById(R.id.head);
                mViewHoder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHoder.affirmcount = (TextView) convertView.findViewById(R.id.affirmcount);
                mViewHoder.allaffirm = (TextView) convertView.findViewById(R.id.allaffirm);
                mViewHoder.checkthedetails = (TextView) convertView.findViewById(R.id.checkthedetails);
                mViewHoder.classifylable = (TextView) convertView.findViewById(R.id.classifylable);
                mViewHoder.groupinfo = (TextView) convertView.findViewById(R.id.groupinfo);
                mViewHoder.isimage = (ImageView) convertView.findViewById(R.id.isimage);
                mViewHoder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
                mViewHoder.titlecontent = (TextView) convertView.findViewById(R.id.titlecontent);
                mViewHoder.lastrela = (RelativeLayout) convertView.findViewById(R.id.lastrela);
                mViewHoder.imaginaryline = (ImageView) convertView.findViewById(R.id.imaginaryline);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }

            // Reloaded on each bind so the department fallback below uses the latest stored group
            // list.
            groupslist = ImHelper.getInstance().getInfo(mContext);
            // Every visible property is set on each bind, because a recycled view still carries
            // the previous row's state.
            mViewHoder.timeinfo.setTextSize(15);
            mViewHoder.classifylable.setTextSize(15);
            mViewHoder.name.setLongClickable(false);
            mViewHoder.affirmcount.setLongClickable(false);
            mViewHoder.allaffirm.setLongClickable(false);
            mViewHoder.classifylable.setLongClickable(false);
            mViewHoder.timeinfo.setLongClickable(false);
            mViewHoder.groupinfo.setLongClickable(false);
            mViewHoder.titlecontent.setLongClickable(false);

            // Listeners are replaced on every bind, so the final position they capture always
            // belongs to the row currently shown.
            mViewHoder.titlecontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The launch happens only when ButtonUtils.isFastDoubleClick returns false for
                    // this view id.
                    if (!ButtonUtils.isFastDoubleClick(R.id.titlecontent)) {
                        // Without the clear, file URLs from earlier clicks would pile up in the
                        // shared list and go out with this notice.
                        fileUrl.clear();
                        // Each entry of the notice's "files" array is added as a string; a
                        // JSONException on one entry skips only that entry.
                        if (mList.get(position).getAVObject("notice").getJSONArray("files") != null) {
                            for (int j = 0; j < mList.get(position).getAVObject("notice").getJSONArray("files").length(); j++) {
                                try {
                                    fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Extras: recipient id, notice id, file list, title, first tag, optional
                        // content, and the row position as "sign".
                        Intent intent = new Intent(mContext, InformDetailsActivity.class);
                        intent.putExtra("infrominfo", mList.get(position).getObjectId());
                        intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
                        intent.putExtra("filetem", (Serializable) fileUrl);
                        intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
                        try {
                            // Only the first tag is sent; an empty tag array makes getString(0)
                            // throw a JSONException, which is caught, and no "CCCCTV" extra is
                            // added.
                            if (mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null) {
                                intent.putExtra("CCCCTV", mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Content is added only when present, so the receiving screen sees no
                        // "contenttem" extra for a notice without content.
                        if (mList.get(position).getAVObject("notice").getString("content") != null) {
                            intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
                        }
                        intent.putExtra("sign", position);
                        // The host's onActivityResult receives request code 1027 and can use
                        // "sign" to find the row.
                        activity.startActivityForResult(intent, 1027);
                    }
                }
            });
            // A click anywhere on the row does the same as a click on the title.
            mViewHoder.itemforcustomitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick(R.id.itemforcustomitem)) {
                        fileUrl.clear();
                        if (mList.get(position).getAVObject("notice").getJSONArray("files") != null) {
                            for (int j = 0; j < mList.get(position).getAVObject("notice").getJSONArray("files").length(); j++) {
                                try {
                                    fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Intent intent = new Intent(mContext, InformDetailsActivity.class);
                        intent.putExtra("infrominfo", mList.get(position).getObjectId());
                        intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
                        intent.putExtra("filetem", (Serializable) fileUrl);
                        intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
                        try {
                            if (mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null) {
                                intent.putExtra("CCCCTV", mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mList.get(position).getAVObject("notice").getString("content") != null) {
                            intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
                        }
                        intent.putExtra("sign", position);
                        activity.startActivityForResult(intent, 1027);
                    }
                }
            });


            // Confirmation screen with request code 1025; unlike the detail launch it sends only
            // the two ids and the position.
            mViewHoder.allaffirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick(R.id.allaffirm)) {
                        Intent intent = new Intent(mContext, ConfirmationActivity.class);
                        intent.putExtra("objectid", mList.get(position).getObjectId());
                        intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
                        intent.putExtra("sign",position);
                        activity.startActivityForResult(intent, 1025);
                    }
                }
            });
            // The detail link starts the same screen with the same extras and request code as a
            // title click.
            mViewHoder.checkthedetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick(R.id.checkthedetails)) {
                        fileUrl.clear();
                        if (mList.get(position).getAVObject("notice").getJSONArray("files") != null) {
                            for (int j = 0; j < mList.get(position).getAVObject("notice").getJSONArray("files").length(); j++) {
                                try {
                                    fileUrl.add(mList.get(position).getAVObject("notice").getJSONArray("files").getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Intent intent = new Intent(mContext, InformDetailsActivity.class);
                        intent.putExtra("infrominfo", mList.get(position).getObjectId());
                        intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
                        intent.putExtra("filetem", (Serializable) fileUrl);
                        intent.putExtra("titletem", mList.get(position).getAVObject("notice").getString("title"));
                        try {
                            if (mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null) {
                                String namec = mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0);
                                intent.putExtra("CCCCTV", namec);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mList.get(position).getAVObject("notice").getString("content") != null) {
                            intent.putExtra("contenttem", mList.get(position).getAVObject("notice").getString("content"));
                        }
                        intent.putExtra("sign", position);
                        activity.startActivityForResult(intent, 1027);
                    }
                }
            });
            // Tapping the confirmed-count text opens the same confirmation screen as allaffirm.
            mViewHoder.affirmcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick(R.id.allaffirm)) {
                        Intent intent = new Intent(mContext, ConfirmationActivity.class);
                        intent.putExtra("objectid", mList.get(position).getObjectId());
                        intent.putExtra("noticeobjectid", mList.get(position).getAVObject("notice").getObjectId());
                        intent.putExtra("sign",position);
                        activity.startActivityForResult(intent, 1025);
                    }
                }
            });
            // Only the exact gender value "女" selects icon_woman; null or any other value selects
            // icon_man, and the username is set the same way in both cases.
            if(mList.get(position).getAVObject("notice").getString("gender") != null && mList.get(position).getAVObject("notice").getString("gender").equals("女")){
                mViewHoder.head.setImageResource(R.drawable.icon_woman);
                mViewHoder.name.setText(mList.get(position).getAVObject("notice").getString("username"));
            }else{
                mViewHoder.head.setImageResource(R.drawable.icon_man);
                mViewHoder.name.setText(mList.get(position).getAVObject("notice").getString("username"));
            }
            // The group text is chosen in order: a non-empty departmentPath, then a non-empty
            // departmentName, then the stored group whose "mechainsmid" equals this row's orgId.
            // If no group matches, the text is left empty on this bind.
            if((mList.get(position).getAVObject("notice").getString("departmentPath") != null) && !mList.get(position).getAVObject("notice").getString("departmentPath").equals("")){
                mViewHoder.groupinfo.setText(mList.get(position).getAVObject("notice").getString("departmentPath"));
            }else
            if((mList.get(position).getAVObject("notice").getString("departmentName") != null) && !mList.get(position).getAVObject("notice").getString("departmentName").equals("") ) {
                mViewHoder.groupinfo.setText(mList.get(position).getAVObject("notice").getString("departmentName"));
            }else{
                mViewHoder.groupinfo.setText("");
                // The first group with a matching id wins and the loop stops. This orgId comes
                // from the recipient object itself, not from its notice.
                for(int z = 0;z < groupslist.size();z++){
                    if(groupslist.get(z).get("mechainsmid").equals(mList.get(position).getString("orgId"))){
                        mViewHoder.groupinfo.setText(groupslist.get(z).get("jgname"));
                        break;
                    }
                }
            }
            // The attachment icon shows only for a non-empty files array; a null array and an
            // empty one both hide it.
            if (mList.get(position).getAVObject("notice").getJSONArray("files") != null) {
                if (mList.get(position).getAVObject("notice").getJSONArray("files").length() > 0) {
                    mViewHoder.isimage.setVisibility(View.VISIBLE);
                } else {
                    mViewHoder.isimage.setVisibility(View.GONE);
                }
            } else {
                mViewHoder.isimage.setVisibility(View.GONE);
            }
            // Relative time from ConversationHelper.timeShow, given the current time and the
            // notice's createdAt, both in milliseconds.
            mViewHoder.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),mList.get(position).getAVObject("notice").getDate("createdAt").getTime()));
            mViewHoder.titlecontent.setText(mList.get(position).getAVObject("notice").getString("title"));
            // The tag label shows only when the first tag is a non-empty string; a missing or
            // empty array hides it.
            if (mList.get(position).getAVObject("notice").getJSONArray("noticeTags") != null && mList.get(position).getAVObject("notice").getJSONArray("noticeTags").length() > 0) {
                try {
                    if (mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0).equals("")) {
                        mViewHoder.classifylable.setVisibility(View.GONE);
                    } else {
                        mViewHoder.classifylable.setVisibility(View.VISIBLE);
                        mViewHoder.classifylable.setText(mList.get(position).getAVObject("notice").getJSONArray("noticeTags").getString(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                mViewHoder.classifylable.setVisibility(View.GONE);
            }


            // The notice's userId is compared with the value stored under "openimaccountkey". A
            // match shows confirmation totals; otherwise the row shows a detail link.
            if (mList.get(position).getAVObject("notice").getString("userId").equals(SharePreferenceUtil.getInstance(mContext).getString("openimaccountkey", ""))) {

                mViewHoder.itemforcustom.setBackgroundColor(Color.WHITE);
                // With isReceipt set, the bottom bar is shown and the detail link is hidden in
                // favour of the count or status text.
                if (mList.get(position).getAVObject("notice").getBoolean("isReceipt") == true) {
                    mViewHoder.lastrela.setVisibility(View.VISIBLE);
                    mViewHoder.imaginaryline.setVisibility(View.VISIBLE);
                    mViewHoder.checkthedetails.setVisibility(View.GONE);
                    // Example: confirmTotal 3 and receiptTotal 5 shows affirmcount with "已确认3/5人".
                    // With 5 and 5, or a higher confirmTotal, only the grey allaffirm "全部已确认"
                    // shows.
                    if (mList.get(position).getAVObject("notice").getBoolean("isComplete") == true) {
                        if (mList.get(position).getAVObject("notice").getInt("confirmTotal") < mList.get(position).getAVObject("notice").getInt("receiptTotal")) {
                            mViewHoder.affirmcount.setVisibility(View.VISIBLE);
                            mViewHoder.affirmcount.setText("已确认" + mList.get(position).getAVObject("notice").getInt("confirmTotal") + "/" + mList.get(position).getAVObject("notice").getInt("receiptTotal") + "人");
                            mViewHoder.allaffirm.setVisibility(View.GONE);
                        } else {
                            mViewHoder.allaffirm.setTextColor(Color.parseColor("#666666"));
                            mViewHoder.allaffirm.setText("全部已确认");
                            mViewHoder.affirmcount.setVisibility(View.GONE);
                            mViewHoder.allaffirm.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // While isComplete is not true, allaffirm shows the blue in-progress text
                        // and the count stays hidden.
                        mViewHoder.allaffirm.setTextColor(Color.parseColor("#437dba"));
                        mViewHoder.affirmcount.setVisibility(View.GONE);
                        mViewHoder.allaffirm.setText("发送中...");
                        mViewHoder.allaffirm.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no receipt required, the whole bottom area and all three status views
                    // are hidden.
                    mViewHoder.imaginaryline.setVisibility(View.GONE);
                    mViewHoder.lastrela.setVisibility(View.GONE);
                    mViewHoder.checkthedetails.setVisibility(View.GONE);
                    mViewHoder.affirmcount.setVisibility(View.GONE);
                    mViewHoder.allaffirm.setVisibility(View.GONE);
                }
            } else {
                // Rows on the non-matching side always show the bottom bar with the detail link;
                // only its text and colour vary.
                mViewHoder.imaginaryline.setVisibility(View.VISIBLE);
                mViewHoder.lastrela.setVisibility(View.VISIBLE);
                mViewHoder.itemforcustom.setBackgroundColor(Color.WHITE);
                // Logs this recipient object's id at error level on every bind of such a row.
                Log.e("错误发生的人", mList.get(position).getObjectId());
                // When a receipt is required, the recipient's own isConfirm decides the label:
                // grey with the confirmed suffix when true, blue with the unconfirmed suffix
                // otherwise.
                if (mList.get(position).getAVObject("notice").getBoolean("isReceipt") == true) {
                    if (mList.get(position).getBoolean("isConfirm") == true) {
                        mViewHoder.checkthedetails.setTextColor(Color.parseColor("#666666"));
                        mViewHoder.checkthedetails.setText("查看详情(已确认)");
                        mViewHoder.checkthedetails.setVisibility(View.VISIBLE);
                        mViewHoder.affirmcount.setVisibility(View.GONE);
                        mViewHoder.allaffirm.setVisibility(View.GONE);
                    } else {
                        mViewHoder.checkthedetails.setTextColor(Color.parseColor("#437dba"));
                        mViewHoder.checkthedetails.setText("查看详情(未确认)");
                        mViewHoder.checkthedetails.setVisibility(View.VISIBLE);
                        mViewHoder.affirmcount.setVisibility(View.GONE);
                        mViewHoder.allaffirm.setVisibility(View.GONE);
                    }
                } else {
                    // Without a receipt, the recipient's isRead changes only the colour, grey when
                    // read and blue when unread; the text is the same.
                    if (mList.get(position).getBoolean("isRead") == true) {
                        mViewHoder.checkthedetails.setTextColor(Color.parseColor("#666666"));
                        mViewHoder.checkthedetails.setText("查看详情");
                        mViewHoder.checkthedetails.setVisibility(View.VISIBLE);
                        mViewHoder.affirmcount.setVisibility(View.GONE);
                        mViewHoder.allaffirm.setVisibility(View.GONE);
                    } else {
                        mViewHoder.checkthedetails.setTextColor(Color.parseColor("#437dba"));
                        mViewHoder.checkthedetails.setText("查看详情");
                        mViewHoder.checkthedetails.setVisibility(View.VISIBLE);
                        mViewHoder.affirmcount.setVisibility(View.GONE);
                        mViewHoder.allaffirm.setVisibility(View.GONE);
                    }
                }
            }
        }else if(currentType==2){
            final ViewHoderTwo holder;
            if(convertView == null){
                holder = new ViewHoderTwo();
                // Types 2 and 3 both use otherinform_item with ViewHoderTwo, but their views stay
                // in separate recycle pools because the types differ.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.otherinform_item,null);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.lastrela);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.unread2 = (TextView) convertView.findViewById(R.id.unread2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHoderTwo) convertView.getTag();
            }
            holder.content.setLongClickable(false);
            holder.timeinfo.setLongClickable(false);
            holder.name.setLongClickable(false);
            holder.unread2.setLongClickable(false);

            // An empty count list or a zero first count hides the dot; INVISIBLE keeps its space
            // in the layout, unlike GONE.
            if(seccount.size()>0 && seccount.get(0)>0){
                holder.unread2.setVisibility(View.VISIBLE);
            }else{
                holder.unread2.setVisibility(View.INVISIBLE);
            }
            holder.head.setImageResource(R.drawable.icon_secretary);
            holder.timeinfo.setTextSize(15);
            // Unlike Receiver rows, createdAt is read from the row object itself, not from a
            // "notice" pointer.
            holder.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(), mList.get(position).getDate("createdAt").getTime()));
            holder.name.setText("小秘书");
            holder.content.setText(mList.get(position).getString("title"));
            // Opens SecretaryActivity with request code 1026, passing only the row position.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!ButtonUtils.isFastDoubleClick(R.id.lastrela)){
                        Intent intent = new Intent(activity,SecretaryActivity.class);
                        intent.putExtra("sign",position);
                        activity.startActivityForResult(intent,1026);
                    }
                }
            });
        }else if(currentType==3){
            final ViewHoderTwo holder;
            if(convertView == null){
                holder = new ViewHoderTwo();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.otherinform_item,null);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.lastrela);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.timeinfo = (TextView) convertView.findViewById(R.id.timeinfo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.unread2 = (TextView) convertView.findViewById(R.id.unread2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHoderTwo) convertView.getTag();
            }
            // A missing orgId key gives null, so the null check has to come before the Boolean is
            // unboxed; null and false both hide the dot.
            Boolean workint = false;
            workint = workunread.get(mList.get(position).getString("orgId"));
            if( workint != null && workint == true){
                holder.unread2.setVisibility(View.VISIBLE);
            }else{
                holder.unread2.setVisibility(View.INVISIBLE);
            }
            holder.head.setImageResource(R.drawable.work);
            holder.content.setLongClickable(false);
            holder.timeinfo.setLongClickable(false);
            holder.name.setLongClickable(false);
            holder.unread2.setLongClickable(false);
            holder.timeinfo.setTextSize(15);
            holder.timeinfo.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(), mList.get(position).getDate("createdAt").getTime()));
            // Resolved once per bind and captured as final, so the click sends the same
            // organisation name that the row shows.
            final String orgName = ImHelper.getInstance().getOrgIdName(mList.get(position).getString("orgId"),mContext);
            holder.name.setText("工作通知:" + orgName);
            // Shown as "[moduleName]content"; a missing field appears as the text "null" through
            // string concatenation.
            holder.content.setText("[" + mList.get(position).getString("moduleName") + "]" + mList.get(position).getString("content"));
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!ButtonUtils.isFastDoubleClick(R.id.lastrela)){
                        // Opens WorkInformActivity with request code 1024, passing the orgId, the
                        // row position and the resolved organisation name.
                        Intent intent = new Intent(activity,WorkInformActivity.class);
                        intent.putExtra("mechainsmid",mList.get(position).getString("orgId"));
                        intent.putExtra("sign",position);
                        intent.putExtra("jgname",orgName);
                        activity.startActivityForResult(intent,1024);
                    }
                }
            });
        }
        // For an entry of type -1 no branch runs, and the incoming convertView is returned
        // unchanged.
        return convertView;

    }

    /**
     * Caches the Receiver row's child views so findViewById runs once per inflated view rather
     * than on every bind.
     */
    class ViewHoder {
        TextView titlecontent;
        TextView classifylable;
        ImageView head;
        RelativeLayout itemforcustom;
        TextView name;
        TextView affirmcount;
        TextView allaffirm;
        TextView groupinfo;
        TextView checkthedetails;
        TextView timeinfo;
        ImageView isimage;
        RelativeLayout lastrela;
        ImageView imaginaryline;
        RelativeLayout itemforcustomitem;
    }
    /**
     * Holder shared by secretary and work rows; item is the layout with id lastrela, which takes
     * the row's click.
     */
    class ViewHoderTwo{
        RelativeLayout item;
        ImageView head;
        TextView content;
        TextView timeinfo;
        TextView name;
        TextView unread2;
    }
}
