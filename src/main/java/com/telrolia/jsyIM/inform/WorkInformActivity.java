/*
 * Shows a pull-to-refresh list of work notices for one organisation, read from the AVOSCloud
 * "NoticeWork" class and filtered by the app number, org id and current username. On open, setData
 * records the user's visit in "NoticeUserStatus" and zeroes the stored "workcount", while inData
 * loads the newest 20 notices and installs WorkInformAdapter over mList. A pull down repeats both
 * calls after 2 s when the network is up, and a pull up runs loadData after 3 s, which appends the
 * next 10 notices by skipping mList.size(). Each row turns its extraInfo JSON into key/value lines
 * through addViewItem, and a detail footer opens RNWebview through naitoRNWebView. Leaving by the
 * back key or the left button writes the same three preferences and returns RESULT_OK.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.RNWebview;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkInformActivity extends BaseActivity{
    private final String TAG = WorkInformActivity.class.getSimpleName();
    private RelativeLayout wlyc, wlyccc, inform_margin;
    private PullToRefreshLayout refresh_view;
    private TextView left_button, xiaoxi;
    private ImageView informright_button;
    private View title_bar;
    private PullableListView informlist;
    private TextView title_txt;
    private WorkInformAdapter workInformAdapter;
    /**
     * The list that WorkInformAdapter wraps by reference; loadData appends to it and uses its size
     * as the paging offset, and inData swaps in a new list together with a new adapter.
     */
    private List<AVObject> mList = new ArrayList<>();
    /**
     * CpNumber comes from preferences with "cp2017002" as the fallback, username from the
     * "openimaccountkey" preference, and orgId and orgName from intent extras; every query below
     * filters on the first three of these.
     */
    private String CpNumber, username,orgId,orgName;
    /**
     * Intent extra with a default of 0; it is only stored back as "signforinfrom" when the screen
     * is left.
     */
    private int sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_workinform);
        CpNumber = SharePreferenceUtil.getInstance(this).getString("cpnumber", "cp2017002");
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        orgId = getIntent().getStringExtra("mechainsmid");
        orgName=getIntent().getStringExtra("jgname");
        sign=getIntent().getIntExtra("sign",0);
        // init must run before setData and inData, because their callbacks touch views and the
        // footer that init assigns.
        init();
        setData();
        // init ends by showing refresh_view, so these lines switch back to the rly_progress view
        // until inData's callback decides what to show.
        wlyc.setVisibility(View.GONE);
        wlyccc.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        inData();

        // wlyc is the rly_network_error layout; tapping it shows progress again and reruns both
        // queries, the only retry after a failed first load besides a pull down.
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlyc.setVisibility(View.GONE);
                wlyccc.setVisibility(View.VISIBLE);
                setData();
                inData();
            }
        });
    }

        /**
         * Binds the views, sets the title text, and gives inform_margin the stored "margintop"
         * value (60 when unset) through ImHelper.setViewMargin, then attaches the refresh listener
         * and the list footer.
         */
        private void init () {
            title_bar = findViewById(R.id.title_bar);
            left_button = (TextView) findViewById(R.id.left_button);
            left_button.setText("返回");
            left_button.setTextColor(Color.WHITE);
            xiaoxi = (TextView) findViewById(R.id.xiaoxi);
            xiaoxi.setText("工作通知:"+orgName);
            xiaoxi.getPaint().setFakeBoldText(true);
            informright_button = (ImageView) findViewById(R.id.informright_button);
            // INVISIBLE rather than GONE, so the hidden right button still takes up its space in
            // the title bar.
            informright_button.setVisibility(View.INVISIBLE);
            informlist = (PullableListView) findViewById(R.id.informlist);
            inform_margin=(RelativeLayout) findViewById(R.id.inform_margin);
            int px=SharePreferenceUtil.getInstance(this).getInt("margintop",60);
            ImHelper.setViewMargin(inform_margin,false,0,0,px,0,this);
            wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
            refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
            refresh_view.setLongClickable(false);
            refresh_view.setOnRefreshListener(new RefreshListener());
            wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
            ImHelper.getInstance().setTitleMoudle(title_bar,this);
            // The footer is added before any adapter is set, which older ListView versions require
            // for addFooterView.
            View viewfooter = View.inflate(this, R.layout.secretary_foot, null);
            informlist.addFooterView(viewfooter);
            // Same exit as onBackPressed: it stores "backtype" = "work", the sign and an empty
            // "objectidd", then returns RESULT_OK to the caller.
            left_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("backtype", "work");
                    SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("signforinfrom",sign);
                    SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("objectidd", "");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // These states are overridden at once by onCreate, which shows the progress view
            // instead.
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.GONE);
            refresh_view.setVisibility(View.VISIBLE);

        }

        /**
         * Replaces the default back handling so the caller gets the same preferences and RESULT_OK
         * as with the left button.
         */
        @Override
        public void onBackPressed() {
            SharePreferenceUtil.getInstance(this).setValue("backtype", "work");
            SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("signforinfrom",sign);
            SharePreferenceUtil.getInstance(this).setValue("objectidd", "");
            setResult(RESULT_OK);
            finish();
        }

        //用户一进来就清零
        public void setData () {
            AVQuery<AVObject> queryc = new AVQuery<AVObject>("NoticeUserStatus");
            queryc.whereEqualTo("appId", CpNumber);
            queryc.whereEqualTo("orgId", orgId);
            queryc.whereEqualTo("username", username);
            queryc.whereEqualTo("noticeType", "work");
            queryc.orderByDescending("updatedAt");
            queryc.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e == null) {
                        // When several rows match, only the most recently updated one (index 0) is
                        // touched.
                        if (list != null && list.size() > 0) {
                            Log.d("sussscasddada","654321");
                            //更新该字段
                            list.get(0).put("orgId",orgId);
                            list.get(0).put("LastVisitTime", new Date());
                            list.get(0).saveInBackground();
                            // Reset as soon as the save is started, without waiting for it to
                            // succeed, unlike the new-row branch below.
                            SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("workcount",0);
                        } else {
                            AVObject userStatus = new AVObject("NoticeUserStatus");
                            userStatus.put("orgId",orgId);
                            userStatus.put("appId", CpNumber);
                            userStatus.put("username", username);
                            userStatus.put("noticeType", "work");
                            userStatus.put("LastVisitTime", new Date());
                            // For a new row the counter is zeroed only after the save succeeds; a
                            // failure just logs the message and code.
                            userStatus.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if(e==null) {
                                        SharePreferenceUtil.getInstance(WorkInformActivity.this).setValue("workcount", 0);
                                    } else {
                                        Log.d("sussscasddada",e.getMessage() + "/" + e.getCode());
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        //加载下一页，跳过已加载的条数
        public void loadData () {
            AVQuery<AVObject> query1 = new AVQuery<AVObject>("NoticeWork");
            // Matches notices whose receiver is or lists the username, or that have no receiver at
            // all. That whole condition is ANDed with the app and org filter below.
            query1.whereEqualTo("receiver", username);

            AVQuery<AVObject> query2 = new AVQuery<AVObject>("NoticeWork");
            query2.whereDoesNotExist("receiver");

            List<AVQuery<AVObject>> listqueryort = new LinkedList<>();
            listqueryort.add(query1);
            listqueryort.add(query2);

            AVQuery<AVObject> queryTheOne=AVQuery.or(listqueryort);

            AVQuery<AVObject> queryTheTwo = new AVQuery<AVObject>("NoticeWork");
            queryTheTwo.whereEqualTo("appId", CpNumber);
            queryTheTwo.whereEqualTo("orgId",orgId);
            List<AVQuery<AVObject>> listqueryand = new LinkedList<>();
            listqueryand.add(queryTheOne);
            listqueryand.add(queryTheTwo);
            AVQuery<AVObject> query6=AVQuery.and(listqueryand);

            query6.orderByDescending("createdAt");//按最新时间排序
            query6.limit(10);                         // 最多返回 10 条结果
            query6.skip(mList.size());
            // NETWORK_ELSE_CACHE asks the server first and falls back to a cached result of this
            // query, no older than the max age below, when the network request fails.
            query6.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
//                查询的缓存有效期:86400000=1天
            query6.setMaxCacheAge(24 * 3600 * 1000);
            query6.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // On error nothing changes on screen; an empty page leaves the list as it is.
                    if (e == null) {
                        Log.d("isyoucanfanit","1213");
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++)
                                mList.add(list.get(i));
                            workInformAdapter.notifyDataSetChanged();
                        } else {
                            Log.d("isyoucanfanit","789");
                        }
                    }
                }
            });
        }

        /**
         * Loads the first page of up to 20 notices with no skip and drives the three views: the
         * list on success (even when empty), and the wlyc error view with the list hidden on
         * failure.
         */
        public void inData () {
            AVQuery<AVObject> query1 = new AVQuery<AVObject>("NoticeWork");
            query1.whereEqualTo("receiver",username);

            AVQuery<AVObject> query2 = new AVQuery<AVObject>("NoticeWork");
            query2.whereDoesNotExist("receiver");

            List<AVQuery<AVObject>> listqueryort=new LinkedList<>();
            listqueryort.add(query1);
            listqueryort.add(query2);

            AVQuery<AVObject> queryTheOne=AVQuery.or(listqueryort);

            AVQuery<AVObject> queryTheTwo = new AVQuery<AVObject>("NoticeWork");
            queryTheTwo.whereEqualTo("appId", CpNumber);
            queryTheTwo.whereEqualTo("orgId",orgId);
            List<AVQuery<AVObject>> listqueryand = new LinkedList<>();
            listqueryand.add(queryTheOne);
            listqueryand.add(queryTheTwo);
            AVQuery<AVObject> query6=AVQuery.and(listqueryand);

            query6.orderByDescending("createdAt");//按最新时间排序
            query6.limit(20);            // 最多返回 20 条结果
            query6.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
//                查询的缓存有效期:86400000=1天
            query6.setMaxCacheAge(24 * 3600 * 1000);
            // Runs again on every tap of the error view and every successful pull down, so each
            // call rebuilds the list from the newest notices.
            query6.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e == null) {
                        Log.d("isyoucanfanit", "1213");
                        if (list != null && list.size() > 0) {
                            // This replaces the whole list on refresh, and the new adapter wraps
                            // this exact list so that loadData can append to it. An empty result
                            // keeps the old list and shows the list view in place of the progress
                            // view.
                            mList = list;
                            workInformAdapter = new WorkInformAdapter(mList, WorkInformActivity.this);
                            informlist.setAdapter(workInformAdapter);
                            wlyc.setVisibility(View.GONE);
                            wlyccc.setVisibility(View.GONE);
                            refresh_view.setVisibility(View.VISIBLE);
                        } else {
                            Log.d("isyoucanfanit", "789");
                            // Makes sure an adapter exists even when the first load is empty,
                            // because loadData calls notifyDataSetChanged on it.
                            if (workInformAdapter == null) {
                                workInformAdapter = new WorkInformAdapter(mList, WorkInformActivity.this);
                                informlist.setAdapter(workInformAdapter);
                            }
                            wlyc.setVisibility(View.GONE);
                            wlyccc.setVisibility(View.GONE);
                            refresh_view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Shows the rly_network_error view, whose click handler from onCreate
                        // retries the load.
                        wlyccc.setVisibility(View.GONE);
                        wlyc.setVisibility(View.VISIBLE);
                        refresh_view.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * Row holder for ExtraInfoAdapter's key and value TextViews.
         */
        class ViewHoder {
            TextView key, value;
        }

        /**
         * Fills parentLayout with one worklist_item row per map, capped at the first five. Each
         * map is meant to hold one entry; if it holds more, the last key the iterator yields is
         * shown, and an empty map shows two empty strings.
         */
        private void addViewItem (Context mContext, LinearLayout parentLayout, List < Map < String, String >> mList){
            // Needed because row views are recycled, so the container still holds the previous
            // notice's lines.
            parentLayout.removeAllViews();
            List<Map<String, String>> mapList;
            if (mList.size() > 5) {
                // subList is a view over the caller's list, not a copy; only the first five
                // entries are read.
                mapList = mList.subList(0, 5);
            } else {
                mapList = mList;
            }
            for (Map<String, String> map : mapList) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.worklist_item, null);
                TextView tvKey = (TextView) convertView.findViewById(R.id.key);
                TextView tvValue = (TextView) convertView.findViewById(R.id.value);
                String key = "";
                String value = "";
                Set<String> get = map.keySet();
                java.util.Iterator it = get.iterator();
                while (it.hasNext()) {
                    key = (String) it.next();
                    value = map.get(key);
                }
                tvKey.setText(key);
                // Values over 70 characters are cut to their first 69 plus "...", so a
                // 100-character value shows as 72 characters, while a value of exactly 70 is shown
                // whole.
                if (value.length() > 70) {
                    tvValue.setText(value.substring(0, 69) + "...");
                } else {
                    tvValue.setText(value);
                }
                parentLayout.addView(convertView);
            }
        }

        /**
         * Gives the same key/value display as addViewItem in the form of a ListView adapter, with
         * the list likewise capped at five entries in the constructor.
         */
        public class ExtraInfoAdapter extends BaseAdapter {
            private List<Map<String, String>> mapList;
            private Context mContext;

            public ExtraInfoAdapter(List<Map<String, String>> mList, Context mContext) {
                if (mList.size() > 5) {
                    Log.d("dwdjwdiawdawdwasw", "1/" + mList.size());
                    mapList = mList.subList(0, 5);
                } else {
                    Log.d("dwdjwdiawdawdwasw", "2/" + mList.size());
                    mapList = mList;
                }
                this.mContext = mContext;
            }

            @Override
            public int getCount() {
                // A null list counts as empty instead of failing.
                return mapList != null ? mapList.size() : 0;
            }

            @Override
            public Object getItem(int i) {
                return mapList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHoder mViewHoder;
                if (view == null) {
                    mViewHoder = new ViewHoder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.worklist_item, null);
                    mViewHoder.key = (TextView) view.findViewById(R.id.key);
                    mViewHoder.value = (TextView) view.findViewById(R.id.value);
                    view.setTag(mViewHoder);
                } else {
                    // A recycled row already carries its holder in the tag, so the TextViews are
                    // not looked up again.
                    mViewHoder = (WorkInformActivity.ViewHoder) view.getTag();
                }
                String key = "";
                String value = "";
                Set<String> get = mapList.get(i).keySet();
                java.util.Iterator it = get.iterator();
                while (it.hasNext()) {
                    key = (String) it.next();
                    value = mapList.get(i).get(key);
                }
                mViewHoder.key.setText(key);
                // Same 70-character rule as in addViewItem: longer values show 69 characters plus
                // "...".
                if (value.length() > 70) {
                    mViewHoder.value.setText(value.substring(0, 69) + "...");
                } else {
                    mViewHoder.value.setText(value);
                }
                return view;
            }
        }

        /**
         * Adapter over the activity's notice list; it keeps the same list reference, so rows
         * appended by loadData appear after notifyDataSetChanged, and inData builds a new adapter
         * when it replaces the list.
         */
        public class WorkInformAdapter extends BaseAdapter {
        private List<AVObject> mList;
        private Context mContext;

        public WorkInformAdapter(List<AVObject> mList, Context mContext) {
            this.mList = mList;
            this.mContext = mContext;

        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // A null list returns null instead of throwing.
            return mList != null ? mList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one notice: relative time from ConversationHelper.timeShow(now, createdAt),
         * moduleName as both name and title, the content, an icon, the extraInfo lines and the
         * detail footer. Every field is set on each bind so that recycled rows do not keep another
         * notice's data.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
                if (view == null) {
                    mViewHoder = new ViewHoder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.workinform_item, null);

                    mViewHoder.head = (ImageView) view.findViewById(R.id.head);
                    mViewHoder.name = (TextView) view.findViewById(R.id.name);
                    mViewHoder.time = (TextView) view.findViewById(R.id.time);
                    mViewHoder.title = (TextView) view.findViewById(R.id.title);
                    mViewHoder.content = (TextView) view.findViewById(R.id.content);
                    mViewHoder.itemContainer = (LinearLayout) view.findViewById(R.id.lly_item_contains);
                    mViewHoder.footDetailView = view.findViewById(R.id.include_detail);

                    view.setTag(mViewHoder);
                } else {
                    mViewHoder = (ViewHoder) view.getTag();
                }

                mViewHoder.time.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(), mList.get(i).getDate("createdAt").getTime()));
                mViewHoder.name.setText(mList.get(i).getString("moduleName"));
                mViewHoder.title.setText(mList.get(i).getString("moduleName"));
                mViewHoder.content.setText(mList.get(i).getString("content"));
                // Without an iconUrl the bundled work drawable is loaded explicitly, replacing any
                // image left in a recycled row; the same drawable also covers loading and failed
                // loads.
                if (mList.get(i).getString("iconUrl") != null) {
                    Glide.with(mContext).load(mList.get(i).getString("iconUrl")).placeholder(R.drawable.work).error(R.drawable.work).into(mViewHoder.head);
                } else {
                    Glide.with(mContext).load(R.drawable.work).into(mViewHoder.head);
                }
                // extraInfo is read as a JSON array of objects, and every key of every object
                // becomes its own single-entry map. For example, [{"a":"1","b":"2"},{"c":"3"}]
                // gives three lines a/1, b/2 and c/3, of which addViewItem shows at most five.
                if (mList.get(i).get("extraInfo") != null && !mList.get(i).getJSONArray("extraInfo").equals("")) {
                    List<Map<String, String>> datas = new ArrayList<>();
                    try {
                        Log.d("取出来的值", mList.get(i).get("extraInfo").toString());
                        JSONArray itemArray = mList.get(i).getJSONArray("extraInfo");
                        for (int z = 0; z < itemArray.length(); z++) {
                            JSONObject jsonObject = itemArray.getJSONObject(z);
                            JSONArray names = jsonObject.names();
                            if (names != null) {
                                for (int j = 0; j < names.length(); j++) {
                                    Map<String, String> itemMap = new HashMap<>();
                                    String name = names.getString(j);
                                    // getString turns non-string JSON values into their string
                                    // form; a JSONException ends the whole extraInfo step for this
                                    // row, and the catch below only logs it.
                                    String value = jsonObject.getString(name);
                                    itemMap.put(name, value);
                                    datas.add(itemMap);
                                }
                            }
                        }
                        addViewItem(mContext, mViewHoder.itemContainer, datas);
                        mViewHoder.itemContainer.setVisibility(View.VISIBLE);
                        // Copied into final locals so the click listener opens this row's notice
                        // and not whatever a recycled view shows later.
                        AVObject avObject = mList.get(i);
                        final String url = avObject.getString("detailUrl");
                        final String title = avObject.getString("moduleName");
                        final String objId = avObject.getString("objectId");

                        LogUtils.d(TAG, "url=" + url);

                        // The listener is set again on each bind, so a recycled footer always
                        // points at the current notice.
                        mViewHoder.footDetailView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkInformActivity.this.naitoRNWebView(objId, title, url);
                            }
                        });

                        // The footer is shown only when detailUrl is non-empty; naitoRNWebView
                        // checks the same thing again before starting anything.
                        if (!TextUtils.isEmpty(url)) {
                            mViewHoder.footDetailView.setVisibility(View.VISIBLE);
                        } else {
                            mViewHoder.footDetailView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Log.d("cctidhadwoufww", "456");
                        e.printStackTrace();
                    }
                } else {
                    Log.d("cctidhadwoufww", "789");
                    // Rows without extraInfo hide the key/value container, so a recycled row does
                    // not show another notice's lines.
                    mViewHoder.itemContainer.setVisibility(View.GONE);
                }




            return view;
        }

        /**
         * This holder hides the outer ViewHoder inside the adapter, so getView uses these six
         * fields.
         */
        private class ViewHoder {
            private ImageView head;
            private TextView name, time, title, content;
            private LinearLayout itemContainer;
            private View footDetailView;
        }


    }

    /**
     * Packs the notice id, title, url and the fixed "web" and "webview" values into a one-element
     * JSON array and stores it under "webAppInfo" before starting RNWebview. The intent carries no
     * extras, so this preference is the only way the data is passed. An empty url does nothing.
     */
    private void naitoRNWebView(String id, String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(WorkInformActivity.this, RNWebview.class);
            // FLAG_ACTIVITY_NEW_TASK lets the web view start as a new task rather than on top of
            // the current one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("title", title);
                jsonObject.put("url", url);
                jsonObject.put("platform", "web");
                jsonObject.put("appCategory", "webview");

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);

                LogUtils.d(TAG, "jsonObj=" + jsonObject.toString());
                LogUtils.d(TAG, "jsonarray=" + jsonArray.toString());

                // Written before startActivity, so the value is already stored when RNWebview
                // starts.
                SharePreferenceUtil.getInstance().setValue("webAppInfo", jsonArray.toString());

                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the pull gestures, each through a Handler message posted with a delay, so every
     * gesture waits a fixed time before its work begins.
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // After 2000 ms the list is refreshed only if ImHelper reports a network;
            // refreshFinish runs in either case, so the spinner also stops when offline.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (ImHelper.getInstance().isNetWork(WorkInformActivity.this)) {
                        setData();
                        inData();
                    }
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // After 3000 ms loadData starts without a network check; loadmoreFinish is called
            // right after the background query starts, not when its rows arrive.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadData();
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }
    }
}
