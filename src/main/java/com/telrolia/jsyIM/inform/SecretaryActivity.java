/*
 * Shows the signed-in user's published notices as a pull-to-refresh list backed by AVQuery, and
 * records that the user visited them. onCreate reads the app id, user name, group id and org ids
 * from preferences and shows the progress view. It then calls setData to write the visit time to a
 * NoticeUserStatus row and inData to load the first 20 notices. Pull-down repeats both calls after
 * a delay, and pull-up calls loadData, which appends 10 more using the current list size as the
 * skip offset. Tapping a row opens the link in the file viewer if it is a PDF, otherwise in the
 * web activity.
 */
package com.telrolia.jsyIM.inform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.activity.WebTBSActivity;
import com.telrolia.jsyIM.fileview.FileDisplayActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 小秘书
 */

public class SecretaryActivity extends BaseActivity {
    private TextView left_button;
    private TextView xiaoxi;
    private ImageView informright_button;
    private TextView title_txt;
    private SecretaryAdapter secretaryAdapter;
    /**
     * Network error view; tapping it retries both queries.
     */
    private RelativeLayout wlyc;
    /**
     * Progress view, shown while a query is running and hidden by each inData callback.
     */
    private RelativeLayout wlyccc;
    private PullToRefreshLayout refresh_view;
    private RelativeLayout inform_margin;
    private PullableListView informlist;
    /**
     * Notice rows. inData replaces this list, loadData appends to it, and its size is the skip
     * offset for the next page; the adapter is built on this same list object.
     */
    private List<AVObject> mList = new ArrayList<>();
    /**
     * App id from preferences, falling back to the given default when the key is absent; used to
     * match notices and status rows.
     */
    private String CpNumber;
    private String Groipnumber;
    private View title_bar;
    /**
     * Intent extra with a default of 0, written back to preferences as "signforinfrom" when the
     * screen closes.
     */
    private int sign;
    private String username;
    /**
     * Org ids from ImHelper; a notice that lists orgs matches only if it contains one of these.
     */
    private List<String> orgIds = new ArrayList<>();
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar needs API 19 or later, so older devices skip the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_secretary);
        Groipnumber = SharePreferenceUtil.getInstance(SecretaryActivity.this).getString("mechainsmid", "");
        CpNumber = SharePreferenceUtil.getInstance(SecretaryActivity.this).getString("cpnumber", "cp2017002");
        username = SharePreferenceUtil.getInstance(SecretaryActivity.this).getString("openimaccountkey", "");
        orgIds = ImHelper.getInstance().getOrgIds(SecretaryActivity.this);

        // The X5 web engine is initialised here only while the "qbpdf" preference is false.
        if (!SharePreferenceUtil.getInstance(SecretaryActivity.this).getBoolean("qbpdf", false)) {
            QbSdk.initX5Environment(SecretaryActivity.this, null);
        }

        sign = getIntent().getIntExtra("sign", 0);
        //初始化基层控件
        init();
        //设置数据给及数据更新
        setData();
        // Start state: progress visible, error and list hidden, until the inData callback picks
        // the next view.
        wlyc.setVisibility(View.GONE);
        wlyccc.setVisibility(View.VISIBLE);
        refresh_view.setVisibility(View.GONE);
        //获取数据
        inData();
        //再次加载
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置数据给及数据更新
                wlyc.setVisibility(View.GONE);
                wlyccc.setVisibility(View.VISIBLE);
                setData();
                inData();
            }
        });
    }

    /**
     * Binds the views, applies the stored top margin, adds the list footer and sets the back and
     * row click handlers. onCreate calls it before setData and inData because both callbacks use
     * the views bound here.
     */
    private void init() {
        //屏幕的宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;

        title_bar = findViewById(R.id.title_bar);
        left_button = (TextView) findViewById(R.id.left_button);
        left_button.setText("返回");
        left_button.setTextColor(Color.WHITE);

        //小秘书
        xiaoxi = (TextView) findViewById(R.id.xiaoxi);
        xiaoxi.setText("小秘书");
        xiaoxi.getPaint().setFakeBoldText(true);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setVisibility(View.GONE);
        informright_button = (ImageView) findViewById(R.id.informright_button);
        informright_button.setVisibility(View.GONE);
        informlist = (PullableListView) findViewById(R.id.informlist);
        inform_margin = (RelativeLayout) findViewById(R.id.inform_margin);

        // Top margin in pixels from preferences, 60 when the key is missing.
        int px = SharePreferenceUtil.getInstance(SecretaryActivity.this).getInt("margintop", 60);

        //设置View的上边距
        ImHelper.setViewMargin(inform_margin, false, 0, 0, px, 0, SecretaryActivity.this);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setLongClickable(false);
        //刷新监听
        refresh_view.setOnRefreshListener(new RefreshListener());
        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        ImHelper.getInstance().setTitleMoudle(title_bar, SecretaryActivity.this);
        //在listview底部加一个空白
        View viewfooter = View.inflate(SecretaryActivity.this, R.layout.secretary_foot, null);
        informlist.addFooterView(viewfooter);

        //返回键
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("backtype", "secretary");
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("signforinfrom", sign);
                SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("objectidd", "");
                setResult(RESULT_OK);
                finish();
            }
        });

        // A row opens the file viewer only when the URL contains "pdf" and ImHelper.ifpdf also
        // accepts it. Every other row opens the web activity with the URL and title.
        informlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击底部空白时不处理
                if (position < mList.size() && !ButtonUtils.isFastDoubleClick(R.id.informlist)) {
                    //判断连接是不是pdf
                    if (mList.get(position).getString("contentUrl").contains("pdf") &&
                            ImHelper.getInstance().ifpdf(mList.get(position).getString("contentUrl"))) {
                        // Both storage permissions must already be granted to open the PDF.
                        // Otherwise they are requested with code 2, and after a grant the user has
                        // to tap the row again because the result handler does not reopen it.
                        if (ContextCompat.checkSelfPermission(SecretaryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(SecretaryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            FileDisplayActivity.show(SecretaryActivity.this, mList.get(position).getString("contentUrl"),
                                    mList.get(position).getString("title"));
                        } else {
                            ActivityCompat.requestPermissions(SecretaryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        //点击跳转网页
                        Intent intent = new Intent(SecretaryActivity.this, WebTBSActivity.class);
                        intent.putExtra("weburl", mList.get(position).getString("contentUrl"));
                        intent.putExtra("webtype", "web");
                        intent.putExtra("title", mList.get(position).getString("title"));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled here, and only grantResults[0], the write permission, is
        // checked. A denial shows a dialog whose confirm button opens the app's settings page.
        // Other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog(SecretaryActivity.this).builder().setTitle("无访问内存卡权限")
                        .setMsg("请在权限管理中开启权限")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImHelper.getInstance().getAppDetailSettingIntent(SecretaryActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    // Cancel only closes the dialog.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Saves the same preferences as the title-bar back button, so either way of leaving gives the
     * caller identical state.
     */
    @Override
    public void onBackPressed() {
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("backtype", "secretary");
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("signforinfrom", sign);
        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("objectidd", "");
        setResult(RESULT_OK);
        finish();
    }



    /**
     * Loads the first page, up to 20 published notices, newest first. A notice must pass all four
     * OR-groups: app, version, platform and organisation. On failure the error view replaces the
     * progress view. An empty result shows the list view in place of the progress view.
     */
    public void inData() {
        AVQuery<AVObject> query1 = new AVQuery<>("NoticeSecretary");
        // An empty appIds array means the notice targets every app. Otherwise the array must
        // contain this app's id.
        query1.whereSizeEqual("appIds", 0);
        // 与query2 相互排斥
        AVQuery<AVObject> query2 = new AVQuery<>("NoticeSecretary");
        query2.whereContains("appIds", CpNumber);

        // query1 和 query2 进行或运算
        AVQuery<AVObject> queryTheOne = AVQuery.or(Arrays.asList(query1, query2));

        AVQuery<AVObject> query4 = new AVQuery<>("NoticeSecretary");
        // A notice with no appVersion is shown to every version. Otherwise its appVersion must be
        // less than or equal to the value transformVersions gives for this install.
        query4.whereDoesNotExist("appVersion");

        AVQuery<AVObject> query51 = new AVQuery<>("NoticeSecretary");
        query51.whereLessThanOrEqualTo("appVersion", ImHelper.getInstance().transformVersions(SecretaryActivity.this));

        // query4 和 query51 进行或运算
        AVQuery<AVObject> queryTheTwo = AVQuery.or(Arrays.asList(query4, query51));

        // 过滤platform (android, all)
        AVQuery<AVObject> query61 = new AVQuery<>("NoticeSecretary");
        query61.whereEqualTo("platform", "android");

        AVQuery<AVObject> query71 = new AVQuery<>("NoticeSecretary");
        query71.whereEqualTo("platform", "all");

        // query61 和 query71 进行或运算
        AVQuery<AVObject> queryTheThree = AVQuery.or(Arrays.asList(query61, query71));

        // 过滤orgIds
        AVQuery<AVObject> query81 = new AVQuery<>("NoticeSecretary");
        // An empty orgIds array means no org restriction. Otherwise at least one of the user's org
        // ids must appear in it.
        query81.whereSizeEqual("orgIds", 0);

        AVQuery<AVObject> query91 = new AVQuery<>("NoticeSecretary");
        query91.whereContainedIn("orgIds", orgIds);

        //query81 和 query91 进行或运算
        AVQuery<AVObject> queryTheFour = AVQuery.or(Arrays.asList(query81, query91));

        // 四个条件进行并运算
        AVQuery<AVObject> query11 = AVQuery.and(Arrays.asList(queryTheOne, queryTheTwo,
                queryTheThree, queryTheFour));
        // The published flag and the newest-first order apply on top of the four ANDed groups, so
        // paging through loadData follows the same order.
        query11.whereEqualTo("isPublish", true);
        query11.orderByDescending("createdAt");
        query11.limit(20);
        // Network first, then the cached result. The max age is 3600 × 24 × 1000 = 86,400,000 ms,
        // which is one day.
        query11.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query11.setMaxCacheAge(3600 * 24 * 1000);

        query11.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    if (list != null && list.size() > 0) {
                        // The returned list replaces mList and a new adapter is built on it, so
                        // the adapter and loadData keep working on the same list object.
                        mList = list;
                        secretaryAdapter = new SecretaryAdapter(SecretaryActivity.this, mList);
                        informlist.setAdapter(secretaryAdapter);
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("isyoucanfanit", "789");
                        // An empty result keeps the current list and adapter. The first time it
                        // binds an adapter to the empty list so loadData has one to notify.
                        if (secretaryAdapter == null) {
                            secretaryAdapter = new SecretaryAdapter(SecretaryActivity.this, mList);
                            informlist.setAdapter(secretaryAdapter);
                        }
                        wlyc.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                        refresh_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed query shows the error view whether or not earlier rows exist.
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    refresh_view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    public void setData() {
        AVQuery<AVObject> queryc = new AVQuery<>("NoticeUserStatus");
        queryc.whereEqualTo("appId", CpNumber);
        queryc.whereEqualTo("username", username);
        queryc.whereEqualTo("noticeType", "secretary");
        queryc.orderByDescending("updatedAt");
        queryc.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        Log.d("sussscasddada", "654321");
                        // Rows are ordered by updatedAt descending, so only the most recently
                        // updated row is changed. The counter is reset right away without waiting
                        // for the save to finish.
                        list.get(0).put("orgId", Groipnumber);
                        list.get(0).put("LastVisitTime", new Date());
                        list.get(0).saveInBackground();
                        //记录
                        SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("seccount", 0);
                    } else {
                        // With no matching row a new one is created, and here "seccount" is reset
                        // only after the save succeeds. A failure is just logged.
                        AVObject todoFolder = new AVObject("NoticeUserStatus");// 构建对象
                        todoFolder.put("orgId", Groipnumber);// 设置组织id
                        todoFolder.put("appId", CpNumber);// 设置app id
                        todoFolder.put("username", username);// 设置username
                        todoFolder.put("noticeType", "secretary");// 设置通知类型
                        todoFolder.put("LastVisitTime", new Date());
                        todoFolder.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    //记录
                                    SharePreferenceUtil.getInstance(SecretaryActivity.this).setValue("seccount", 0);
                                } else {
                                    Log.d("sussscasddada", e.getMessage() + "/" + e.getCode());
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 再次加载数据
     */
    public void loadData() {
        AVQuery<AVObject> query1 = new AVQuery<>("NoticeSecretary");
        query1.whereSizeEqual("appIds", 0);
        // 与query2 相互排斥
        AVQuery<AVObject> query2 = new AVQuery<>("NoticeSecretary");
        query2.whereContains("appIds", CpNumber);

        // query1 和 query2 进行或运算
        AVQuery<AVObject> queryTheOne = AVQuery.or(Arrays.asList(query1, query2));

        AVQuery<AVObject> query4 = new AVQuery<>("NoticeSecretary");
        query4.whereDoesNotExist("appVersion");

        AVQuery<AVObject> query51 = new AVQuery<>("NoticeSecretary");
        query51.whereLessThanOrEqualTo("appVersion", ImHelper.getInstance().transformVersions(SecretaryActivity.this));

        // query4 和 query51 进行或运算
        AVQuery<AVObject> queryTheTwo = AVQuery.or(Arrays.asList(query4, query51));

        // 过滤platform (android, all)
        AVQuery<AVObject> query61 = new AVQuery<>("NoticeSecretary");
        query61.whereEqualTo("platform", "android");

        AVQuery<AVObject> query71 = new AVQuery<>("NoticeSecretary");
        query71.whereEqualTo("platform", "all");

        // query61 和 query71 进行或运算
        AVQuery<AVObject> queryTheThree = AVQuery.or(Arrays.asList(query61, query71));

        // 过滤orgIds
        AVQuery<AVObject> query81 = new AVQuery<>("NoticeSecretary");
        query81.whereSizeEqual("orgIds", 0);

        AVQuery<AVObject> query91 = new AVQuery<>("NoticeSecretary");
        query91.whereContainedIn("orgIds", orgIds);

        //query81 和 query91 进行或运算
        AVQuery<AVObject> queryTheFour = AVQuery.or(Arrays.asList(query81, query91));

        // 四个条件进行并运算
        AVQuery<AVObject> query11 = AVQuery.and(Arrays.asList(queryTheOne, queryTheTwo,
                queryTheThree, queryTheFour));
        query11.whereEqualTo("isPublish", true);
        query11.orderByDescending("createdAt");
        // Page size 10 with skip equal to the rows already shown. After a first load of 20, skip
        // is 20, so rows 21–30 arrive; after that skip is 30.
        query11.limit(10);
        query11.skip(mList.size());
        query11.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query11.setMaxCacheAge(3600 * 24 * 1000);
        query11.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(final List<AVObject> list, AVException e) {
                if (e == null) {
                    Log.d("isyoucanfanit", "1213");
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            mList.add(list.get(i));
                        }
                        // The adapter holds mList itself, so appending and then notifying is
                        // enough to show the new rows.
                        secretaryAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("isyoucanfanit", "789");
                    }
                }
            }
        });
    }


    /**
     * Pull-down and pull-up handlers. Each posts one delayed message to a new Handler, and that
     * message runs the work.
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        //刷新
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // After 2000 ms both queries run only if ImHelper reports a network. refreshFinish is
            // called right after they start, not when their callbacks finish.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (ImHelper.getInstance().isNetWork(SecretaryActivity.this)) {
                        inData();
                        setData();
                    }
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        //加载更多
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // After 3000 ms loadData runs with no network check, and loadmoreFinish is called
            // before the page arrives.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadData();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * List adapter that takes the list reference it is given, so changes to the activity's mList
     * show up after notifyDataSetChanged.
     */
    public class SecretaryAdapter extends BaseAdapter {
        private Context mContext;
        private List<AVObject> mList;

        public SecretaryAdapter(Context mContext, List<AVObject> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, because rows have no stable numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;

            // New views are inflated only when no recycled view is given. The holder stored in the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.secretary_item, null);
                mViewHoder.title = (TextView) convertView.findViewById(R.id.title);
                mViewHoder.time = (TextView) convertView.findViewById(R.id.time);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.imagesec = (ImageView) convertView.findViewById(R.id.imagesec);
                mViewHoder.headimage = (ImageView) convertView.findViewById(R.id.headimage);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }

            mViewHoder.title.setText(mList.get(position).getString("title"));
            mViewHoder.content.setText(mList.get(position).getString("summary"));
            // timeShow receives the current time and the notice's createdAt, both in milliseconds,
            // and produces the displayed time text.
            mViewHoder.time.setText(ConversationHelper.getInstance().timeShow(new Date().getTime(),
                     mList.get(position).getDate("createdAt").getTime()));

            // The cover image is cached on disk. The secretary drawable is shown while it loads
            // and when it fails, and the image is center-cropped into the view.
            Glide.with(SecretaryActivity.this).load(mList.get(position).getString("coverImageUrl"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.secretary)
                    .error(R.drawable.secretary).centerCrop()
                    .into(mViewHoder.imagesec);

            return convertView;
        }

        /**
         * Holds the row's child views, saved in the row's tag by getView.
         */
        class ViewHoder {
            TextView title;
            TextView time;
            ImageView imagesec;
            TextView content;
            ImageView headimage;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory image cache as the activity is destroyed.
        Glide.get(SecretaryActivity.this).clearMemory();
    }
}
