/*
 * Lets the user pick one notice tag from a list loaded from the AVOS cloud "Tags" class, and hands
 * the choice back to the calling activity as its result. onCreate reads the organisation id, the
 * organisation name and a per-organisation flag from shared preferences. initview then reads
 * intent extras that can override that flag, and indate builds one of several queries that
 * creaddate runs to fill mclassifylist and the adapter. The selected index lives in mchioce and is
 * shared by the list click handler, the adapter, back press and the title buttons. Every exit sets
 * result code 2 with the tag name and index, or code 3 with no extras.
 */
package com.telrolia.jsyIM.inform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.FixedViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout classlinear;
    private TextView classifyleft_button, classifyright_button, classifyaction;
    private ListView classifylist;
    /**
     * Tag names in the order returned by the query. The adapter holds this same list instance, and
     * the result builders index it with mchioce.
     */
    private List<String> mclassifylist = new ArrayList<>();
    private String groupName;
    private String groupnumber, groupnumberback;
    /**
     * Index of the selected tag, where -1 means none. It starts from the "sendclassify" extra and
     * changes on row clicks and inside getView.
     */
    private int mchioce = -1;
    private RelativeLayout wlyc, wlyccc;
    private ClassifyAdatper classifyAdatper;
    /**
     * Result code sent when a tag is chosen, together with the "classifyname" and "classifysend"
     * extras.
     */
    private int CLASSIFYID = 2;
    /**
     * Result code sent when no tag is chosen; the result intent then carries no extras.
     */
    private int CLASSIFYIDNO = 3;
    private int classifysend = -1;
    /**
     * Preselected tag name from the "Classifyname" extra, or empty when that extra is absent.
     * getView ticks any row whose text equals it.
     */
    private String name = "";
    /**
     * Set when the activity is launched with "iszhuanfa". indate then uses the organisation id
     * taken from the intent (groupnumberback) instead of the one from preferences.
     */
    private boolean iszhuanfa = false;
    /**
     * When true, indate lists only the current organisation's tags. Either of the intent extras
     * checked in initview forces it back to false.
     */
    private boolean isall = false;
    private View title_bar;
    private FixedViewFlipper viewflipper;

    @SuppressLint("NewApi")
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_classify);
        // The organisation id read here is also part of the preference key two lines down, so the
        // flag read there belongs to this organisation.
        groupnumber = SharePreferenceUtil.getInstance(ClassifyActivity.this).getString("mechainsmid", "");
        groupName = SharePreferenceUtil.getInstance(ClassifyActivity.this).getString("jgname", "");
        isall = SharePreferenceUtil.getInstance(ClassifyActivity.this).getBoolean("displayOrgNoticeTags_" + groupnumber, false);
        if (isall) {
            Log.d("wdpowpodkowdwda", "1");
        } else {
            Log.d("wdpowpodkowdwda", "2");
        }
        // initview must run before the network check. It binds the views used there and may clear
        // isall before indate reads it.
        initview();
        // Without a network the list is hidden and the error panel is shown. Tapping that panel
        // retries through the listener set up in initview.
        if (!ImHelper.getInstance().isNetWork(ClassifyActivity.this)) {
            classlinear.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            wlyccc.setVisibility(View.GONE);
        } else {
            classlinear.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            indate();
        }
        clicklist();
    }

    public void initview() {
        title_bar = findViewById(R.id.title_bar);
        classlinear = (LinearLayout) findViewById(R.id.classlinear);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        // Retry handler: it checks connectivity again and, if online, shows the spinner and
        // reloads through indate.
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImHelper.getInstance().isNetWork(ClassifyActivity.this)) {
                    classlinear.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);
                } else {
                    classlinear.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    indate();
                }
            }
        });
        classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
        classifyright_button = (TextView) findViewById(R.id.classifyright_button);
        classifylist = (ListView) findViewById(R.id.classifylist);
        classifyaction = (TextView) findViewById(R.id.classifyaction);
        // The right button is invisible but still has its click handler in onClick.
        classifyright_button.setVisibility(View.INVISIBLE);
        classifyright_button.setOnClickListener(this);
        classifyleft_button.setOnClickListener(this);
        classifyaction.setTextSize(20);
        final TextPaint paint = classifyaction.getPaint();
        paint.setFakeBoldText(true);
        // -1 when the caller passed no previous selection.
        classifysend = this.getIntent().getIntExtra("sendclassify", -1);
        if (getIntent().getStringExtra("Classifyname") != null) {
            name = getIntent().getStringExtra("Classifyname");
            Log.d("wdpowpodkowdwda", "878");
            isall = false;
        }
        if (getIntent().getBooleanExtra("iszhuanfa", false)) {
            isall = false;
            iszhuanfa = true;
            groupnumberback = getIntent().getStringExtra("mechainsmid");
        }
        // The incoming index becomes the starting selection, so a back press with no tap returns
        // it unchanged.
        mchioce = classifysend;
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

    }

    public void clicklist() {
        classifylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row other than the current selection returns that tag with code 2, and
                // tapping the selected row clears the selection and returns code 3. For example,
                // with mchioce at 1, tapping row 1 sets it to -1 and finishes with code 3, while
                // tapping row 0 returns tag 0 and index 0.
                if (mchioce != position) {
                    mchioce = position;
                    if (mchioce >= 0) {
                        Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                        Bundle classifybundle = new Bundle();
                        classifybundle.putString("classifyname", mclassifylist.get(mchioce));
                        classifybundle.putInt("classifysend", mchioce);
                        classifyintent.putExtras(classifybundle);
                        ClassifyActivity.this.setResult(CLASSIFYID, classifyintent);
                        finish();
                    } else {
                        Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                        ClassifyActivity.this.setResult(CLASSIFYIDNO, classifyintent);
                        finish();
                    }
                } else {
                    mchioce = -1;
                    Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                    ClassifyActivity.this.setResult(CLASSIFYIDNO, classifyintent);
                    finish();
                }
                // Runs after finish() has already been requested, so it only refreshes the ticks
                // while the screen closes.
                classifyAdatper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Every query asks for the same appId and no groupName. With isall it lists tags for orgId
     * groupnumber. With iszhuanfa and no name it lists tags not bound to any organisation. With
     * iszhuanfa and a name it first counts matches, as explained below. In every other case it
     * lists the unbound tags.
     */
    public void indate() {
        wlyccc.setVisibility(View.VISIBLE);
        AVQuery<AVObject> query = new AVQuery<AVObject>("Tags");
        query.whereEqualTo("appId", "cp2017002");
        query.whereDoesNotExist("groupName");
        if (isall) {
            query.whereEqualTo("orgId", groupnumber);
            creaddate(query);
        } else if (iszhuanfa) {
            if (name.equals("")) {
                // The OR of an empty orgId and a missing orgId matches tags that belong to no
                // organisation. The appId and groupName conditions are then added to the combined
                // query, because each sub-query carries only its orgId condition.
                AVQuery<AVObject> queryf = new AVQuery<AVObject>("Tags");
                queryf.whereEqualTo("orgId", "");
                AVQuery<AVObject> queryt = new AVQuery<AVObject>("Tags");
                queryt.whereDoesNotExist("orgId");
                List<AVQuery<AVObject>> queries = new ArrayList<>();
                queries.add(queryf);
                queries.add(queryt);
                AVQuery<AVObject> queryone = AVQuery.or(queries);
                queryone.whereEqualTo("appId", "cp2017002");
                queryone.whereDoesNotExist("groupName");
                creaddate(queryone);
            } else {
                query.whereContains("tagName", name);
                query.whereEqualTo("orgId", groupnumberback);
                query.whereDoesNotExist("groupName");
                // The count only decides which list to load, and an error shows the network panel.
                // For example, if the passed name appears in one of that organisation's tag names,
                // the count is 1 and the whole organisation's tag list is loaded. A count of 0
                // falls back to the unbound tags.
                query.countInBackground(new CountCallback() {
                    @Override
                    public void done(int i, AVException e) {
                        if (e != null) {
                            wlyccc.setVisibility(View.GONE);
                            classlinear.setVisibility(View.GONE);
                            wlyc.setVisibility(View.VISIBLE);
                        } else if (i > 0) {
                            // A fresh query is built because the outer one also filters by
                            // tagName, and the list should hold all of the organisation's tags,
                            // not only the matching ones.
                            AVQuery<AVObject> query = new AVQuery<AVObject>("Tags");
                            query.whereEqualTo("appId", "cp2017002");
                            query.whereEqualTo("orgId", groupnumberback);
                            query.whereDoesNotExist("groupName");
                            creaddate(query);
                        } else {
                            AVQuery<AVObject> queryf = new AVQuery<AVObject>("Tags");
                            queryf.whereEqualTo("orgId", "");
                            AVQuery<AVObject> queryt = new AVQuery<AVObject>("Tags");
                            queryt.whereDoesNotExist("orgId");
                            List<AVQuery<AVObject>> queries = new ArrayList<>();
                            queries.add(queryf);
                            queries.add(queryt);
                            AVQuery<AVObject> queryone = AVQuery.or(queries);
                            queryone.whereEqualTo("appId", "cp2017002");
                            queryone.whereDoesNotExist("groupName");
                            creaddate(queryone);
                        }
                    }
                });
            }
        } else {
            AVQuery<AVObject> queryf = new AVQuery<AVObject>("Tags");
            queryf.whereEqualTo("orgId", "");
            AVQuery<AVObject> queryt = new AVQuery<AVObject>("Tags");
            queryt.whereDoesNotExist("orgId");
            List<AVQuery<AVObject>> queries = new ArrayList<>();
            queries.add(queryf);
            queries.add(queryt);
            AVQuery<AVObject> queryone = AVQuery.or(queries);
            queryone.whereEqualTo("appId", "cp2017002");
            queryone.whereDoesNotExist("groupName");
            creaddate(queryone);
        }
    }

    /**
     * Sorts by "sort" ascending and fetches in the background. Each tagName is appended to
     * mclassifylist, then a new adapter over that list is attached and the list is shown. A null
     * result with no error leaves the spinner showing, and an error switches to the network panel.
     */
    public void creaddate(AVQuery<AVObject> query) {
        query.orderByAscending("sort");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Names are appended to whatever mclassifylist already holds; the list
                            // is not cleared in this method.
                            mclassifylist.add(list.get(i).getString("tagName"));
                        }
                        classifyAdatper = new ClassifyAdatper(ClassifyActivity.this, mclassifylist);
                        classifylist.setAdapter(classifyAdatper);
                        wlyccc.setVisibility(View.GONE);
                        classlinear.setVisibility(View.VISIBLE);
                        wlyc.setVisibility(View.GONE);
                    }
                } else {
                    wlyccc.setVisibility(View.GONE);
                    classlinear.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Back returns the current selection with code 2, or code 3 when mchioce is negative.
     */
    public void onBackPressed() {
        if (mchioce >= 0) {
            Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
            Bundle classifybundle = new Bundle();
            // A lookup past the end of mclassifylist throws IndexOutOfBoundsException, for example
            // when the incoming index exceeds the loaded list or nothing has loaded yet. It is
            // caught here, and the result then carries only the index.
            try {
                classifybundle.putString("classifyname", mclassifylist.get(mchioce));
            } catch (Exception e) {
                e.printStackTrace();
            }
            classifybundle.putInt("classifysend", mchioce);
            classifyintent.putExtras(classifybundle);
            ClassifyActivity.this.setResult(CLASSIFYID, classifyintent);
            finish();
        } else {
            Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
            ClassifyActivity.this.setResult(CLASSIFYIDNO, classifyintent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classifyleft_button:
                // With a selection and a network, the left button behaves like back. Offline with
                // a preset name, it returns that name instead of looking up a list that may never
                // have loaded. Offline with a selection but no name, neither branch runs and the
                // activity stays open.
                if (mchioce >= 0) {
                    if (ImHelper.getInstance().isNetWork(ClassifyActivity.this)) {
                        Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                        Bundle classifybundle = new Bundle();
                        try {
                            classifybundle.putString("classifyname", mclassifylist.get(mchioce));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        classifybundle.putInt("classifysend", mchioce);
                        classifyintent.putExtras(classifybundle);
                        ClassifyActivity.this.setResult(CLASSIFYID, classifyintent);
                        finish();
                    } else if (!ImHelper.getInstance().isNetWork(ClassifyActivity.this) && !name.equals("")) {
                        Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                        Bundle classifybundle = new Bundle();
                        classifybundle.putString("classifyname", name);
                        classifybundle.putInt("classifysend", mchioce);
                        classifyintent.putExtras(classifybundle);
                        ClassifyActivity.this.setResult(CLASSIFYID, classifyintent);
                        finish();
                    }
                } else {
                    Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                    ClassifyActivity.this.setResult(CLASSIFYIDNO, classifyintent);
                    finish();
                }
                break;
            case R.id.classifyright_button:
                // Same outcome as back, except the list lookup is not wrapped, so mchioce must be
                // within mclassifylist here.
                if (mchioce >= 0) {
                    Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                    Bundle classifybundle = new Bundle();
                    classifybundle.putString("classifyname", mclassifylist.get(mchioce));
                    classifybundle.putInt("classifysend", mchioce);
                    classifyintent.putExtras(classifybundle);
                    ClassifyActivity.this.setResult(CLASSIFYID, classifyintent);
                    finish();
                } else {
                    Intent classifyintent = new Intent(ClassifyActivity.this, SendNotificationActivity.class);
                    ClassifyActivity.this.setResult(CLASSIFYIDNO, classifyintent);
                    finish();
                }
                break;
        }
    }

    /**
     * Shows one tag name per row, with a tick image on the selected row.
     */
    public class ClassifyAdatper extends BaseAdapter {
        private Context mContext;
        private List<String> mList;

        public ClassifyAdatper(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is stored as the row's tag, so recycled rows skip findViewById.
            ViewHoder mViewHoder;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_item, null);
                mViewHoder.classify_img = ((ImageView) (convertView.findViewById(R.id.classify_img)));
                mViewHoder.classifyname = (TextView) convertView.findViewById(R.id.classifyname);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            mViewHoder.classifyname.setText(mList.get(position));
            // A row is ticked when its index equals mchioce or its text equals name. In the second
            // case drawing also moves mchioce to that row. For example, with name "A" at position
            // 2 and mchioce at -1, drawing row 2 sets mchioce to 2, which a later back press
            // returns.
            if (mchioce != position && (name == null || !name.equals(mList.get(position)))) {
                mViewHoder.classify_img.setVisibility(View.INVISIBLE);
            } else {
                mchioce = position;
                mViewHoder.classify_img.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHoder {
            ImageView classify_img;
            TextView classifyname;
        }
    }
}
