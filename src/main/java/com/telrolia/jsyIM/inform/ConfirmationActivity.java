/*
 * Shows, for one notice, which receivers have confirmed it and which have not, in two tabs, and
 * lets the user tick unconfirmed receivers and save an OriginalNoticeSMS record that lists them
 * for SMS reminders. indata resolves the Receiver row that carries the notice from the launch
 * intent. setdata then reads the notice totals and loads the first page of Receiver rows into left
 * or right, which ConfirmationAdapter renders. Selection lives in shared activity fields
 * (checkoruncheck, checkresh, clickAllcheck, nlist, unlist, checknumber) that the adapter and
 * confirmPerson both read and write. A send runs btn_confirm, checktime, checkNumber, setSMS and
 * setSMSData in that order, each step gating the next. getSMSData attaches per-row SmsReceiver
 * status and live subscriptions, which unsubscribeLiveQueries drops before each status reload and
 * on destroy.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVLiveQuery;
import com.avos.avoscloud.AVLiveQueryEventHandler;
import com.avos.avoscloud.AVLiveQuerySubscribeCallback;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener only for the two tab buttons; every other click handler is an
 * anonymous listener installed in inview.
 */
public class ConfirmationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Network-error panel; tapping it retries indata for the current tab once the network is back.
     */
    private RelativeLayout wlyc;
    /**
     * Progress panel shown while a load is in flight; setdata hides it once the notice totals
     * arrive.
     */
    private RelativeLayout wlyccc;
    private TextView title_self_title;
    private TextView title_back, allcheck;
    private PullToRefreshLayout pullToRefreshLayout;
    private RadioButton confirmation_reader;
    private RadioButton confirmation_unreader;
    private PullableListView confirmationlist;
    private ImageView confirmationimage;
    private TextView confirmationtext;
    private Button btn_confirm;
    private RelativeLayout all_chek, head_view;
    private LoadingDialog dialog_Refresh;
    /**
     * Confirmed Receiver rows of the notice (isConfirm true), newest confirmTime first; grows by
     * pages of loadcount through loadindata.
     */
    private List<AVObject> right = new ArrayList<AVObject>();// 已
    /**
     * Unconfirmed Receiver rows (isConfirm false), newest createdAt first; nlist and unlist hold
     * positions into this list, so those positions only mean something while the same rows are
     * loaded in the same order.
     */
    private List<AVObject> left = new ArrayList<AVObject>();// 未
    /**
     * Latest SmsReceiver record found for each row, filled by getSMSData and kept current by its
     * live queries; the adapter matches entries to rows by username equal to the row's userId.
     */
    private List<AVObject> SMS = new ArrayList<AVObject>();
    /**
     * Page size for the first load in setdata and for each load-more in loadindata.
     */
    private int loadcount = 20;
    /**
     * Selection mode: 0 means the tick boxes are hidden, ALLCheck means every row starts ticked,
     * Check means every row starts unticked; the first tap on btn_confirm moves it from 0 to
     * ALLCheck.
     */
    private int checkoruncheck = 0;//0没选 2未选 1全选
    /**
     * Set to Check by any row tap; while it is UNCheck, getView overwrites every tick from the
     * current mode, and once it is Check, getView keeps the per-row ticks.
     */
    private int clickAllcheck = 0;//0没点击 2点击
    private int cancelstate = 0;//0没点击//1点击
    /**
     * Mode last chosen through select-all; checkNumber, setSMS and confirmPerson use it to tell
     * whether unlist means exclusions from the whole set or just untickings among hand-picked
     * rows.
     */
    private int checkresh = 0;//0没选 2未选 1全选
    /**
     * Shown in the send button label and used as the page bound in setSMS when nothing is
     * unticked.
     */
    private int checknumber = 0;//选中数量
    /**
     * Unconfirmed total taken from the notice (receiptTotal minus confirmTotal), not the number of
     * loaded rows; it can exceed left.size() because left is paged.
     */
    private int allchecknumber = 0;//全部人数
    /**
     * Recipient count computed by checkNumber and compared with the 1000-person limit.
     */
    private int headcount = 0;//提醒人数
    /**
     * Also passed as the state argument to indata, setdata and loadindata, where any value above 0
     * selects the unconfirmed tab.
     */
    private int affirmOrunaffirm = 1;//0已确认，1未确认
    /**
     * ALLCheck and Check are the two non-zero modes of checkoruncheck and checkresh; UNCheck
     * equals 0 and is used only as a value of clickAllcheck.
     */
    private int ALLCheck = 1;
    private int UNCheck = 0;
    private int Check = 2;
    /**
     * Copied from the intent's sign extra in indata and written to preferences together with
     * objectid when leaving through back.
     */
    private int sign = 0;
    /**
     * objectid is a Receiver id from the intent; noticeobjectid is a Notice id used only when
     * objectid is absent or empty.
     */
    private String objectid, groupname, noticeobjectid, groupnumber;
    /**
     * Receiver row with its notice included, set by setdata; every query and the send read the
     * notice from it, so it must be set before any send or load-more.
     */
    private AVObject thisobject;
    /**
     * Current user's account key from preferences; the receiver listings exclude this userId,
     * while the lookup in indata matches it.
     */
    private String username;
    private ConfirmationAdapter confirmationAdapter;
    private View actionbar_head;
    private LinearLayout confirmation_radiogroup;
    /**
     * These four values are copied into every OriginalNoticeSMS record saved by setSMSData.
     */
    private String pagUrl = "zhsw.html";
    private String appId = "YOUR_APP_ID";
    private String appName = "示例应用";
    private String smsTemplate = "noticeSms";
    /**
     * userIds chosen for the current send; setSMSData emits one receiver entry per userId here
     * that has a collected row.
     */
    private List<String> checklist = new ArrayList<String>();
    /**
     * objectIds of ticked rows saved when switching to the confirmed tab, so getView can re-tick
     * them after the unconfirmed list reloads.
     */
    private List<String> cacechecklist = new ArrayList<String>();
    /**
     * Can hold the same row twice, because setSMS may add loaded rows and then the same rows again
     * from fetched pages; setSMSData takes only the first match per userId.
     */
    private List<AVObject> phonenumber = new ArrayList<AVObject>();//获取的短信人员
    private List<Receiver> receiverList = new ArrayList<Receiver>();//发送的短信人员

    /**
     * Success dialog, dismissed about a second after showing through RunnableTwo and
     * mHandler_Susscess.
     */
    private AlerDialogTxl showsussess;
    /**
     * Positions in left ticked by row taps; the adapter's tap handlers keep it free of duplicates
     * and disjoint from unlist.
     */
    private List<Integer> nlist = new ArrayList<Integer>();//选中的
    /**
     * Positions in left unticked by row taps; with checkresh equal to ALLCheck these are the
     * exclusions from the full set.
     */
    private List<Integer> unlist = new ArrayList<Integer>();//取消选中的人

    /**
     * objectIds of unticked rows saved on the tab switch, the counterpart of cacechecklist.
     */
    private List<String> uncacechecklist = new ArrayList<String>();//取消选中状态存储

    /**
     * Per-group preference; when true, checkNumber refuses sends to more than 1000 people.
     */
    private Boolean displaySmsLimit;

    /**
     * Skip offset for the paged Receiver queries in setSMS; checktime resets it to 0 before each
     * send.
     */
    private int smsSize = 0;
    /**
     * Set to 1 on switching to the confirmed tab so getView restores ticks from the caches;
     * cleared by a row tap or once getSMSData has every answer.
     */
    private int reshonetime = 0;
    private int expectedSmsCount = 0;
    /**
     * Live subscriptions opened by getSMSData, one per row; held so they can be dropped before the
     * next status load and on destroy.
     */
    private List<AVLiveQuery> liveQueries = new ArrayList<AVLiveQuery>();

    /**
     * Drops every subscription with an empty callback, so unsubscribe failures are ignored, then
     * empties the list so the next getSMSData starts from none; without this each reload would
     * keep adding another live query per row.
     */
    private void unsubscribeLiveQueries() {
        for (AVLiveQuery liveQuery : liveQueries) {
            liveQuery.unsubscribeInBackground(new AVLiveQuerySubscribeCallback() {
                @Override
                public void done(AVException e) {
                }
            });
        }
        liveQueries.clear();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are dropped before the activity goes away so their handlers stop changing
        // SMS and the adapter.
        unsubscribeLiveQueries();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unconfirmed tab: restores the send controls to match the current selection mode,
            // then reloads left.
            case R.id.confirmation_unreader:
                confirmation_reader.setChecked(false);
                confirmation_unreader.setChecked(true);
                //判读网络
                if (!ImHelper.getInstance().isNetWork(this)) {
                    // Offline: the tab row stays enabled and the error panel replaces the list.
                    confirmation_radiogroup.setEnabled(true);
                    pullToRefreshLayout.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                } else {
                    // setdata enables the tab row again once the totals arrive; on a failed lookup
                    // indata's error path does so.
                    confirmation_radiogroup.setEnabled(false);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    affirmOrunaffirm = 1;
                    // Send button alone when no selection has started; once selection is on,
                    // select-all shows and the send button appears only with a nonzero count that
                    // is either the full set or has ticked rows.
                    if (checkoruncheck == 0) {
                        btn_confirm.setVisibility(View.VISIBLE);
                        allcheck.setVisibility(View.GONE);
                    } else if (checkoruncheck > 0) {
                        allcheck.setVisibility(View.VISIBLE);

                        if (checknumber != 0) {
                            if (checkresh == ALLCheck || nlist.size() > 0) {
                                btn_confirm.setVisibility(View.VISIBLE);
                            } else {
                                btn_confirm.setVisibility(View.GONE);
                            }
                        } else {
                            btn_confirm.setVisibility(View.GONE);
                        }
                    } else {
                        allcheck.setVisibility(View.GONE);
                        btn_confirm.setVisibility(View.GONE);
                    }
                    // indata clears left and right first, so the rows are fetched again even when
                    // returning to a tab shown before.
                    indata(affirmOrunaffirm);
                }
                break;
            // Confirmed tab: no selection controls are shown there.
            case R.id.confirmation_reader:
                confirmation_unreader.setChecked(false);
                confirmation_reader.setChecked(true);
                if (!ImHelper.getInstance().isNetWork(this)) {
                    confirmation_radiogroup.setEnabled(true);
                    wlyc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.GONE);
                } else {
                    wlyc.setVisibility(View.GONE);
                    confirmation_radiogroup.setEnabled(false);
                    wlyccc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    affirmOrunaffirm = 0;
                    allcheck.setVisibility(View.GONE);
                    btn_confirm.setVisibility(View.GONE);
                    // Positions are turned into objectIds now, because indata clears left next and
                    // the positions would then point at reloaded rows; getView later matches the
                    // reloaded rows by objectId.
                    if (nlist.size() > 0 ) {
                        cacechecklist.clear();
                        for (int i = 0; i < nlist.size(); i++) {
                            cacechecklist.add(left.get(nlist.get(i)).getObjectId());
                        }
                    }
                    if (unlist.size() > 0 ) {
                        uncacechecklist.clear();
                        for (int i = 0; i < unlist.size(); i++) {
                            uncacechecklist.add(left.get(unlist.get(i)).getObjectId());
                        }
                    }
                    // Tells getView to apply the cached objectIds on the next draws of the
                    // unconfirmed list.
                    reshonetime = 1;
                    indata(affirmOrunaffirm);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar on API 19 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_confirmation);
        // Account key, group id and group name come from preferences, with empty strings as
        // defaults.
        username = (String) SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");
        groupname = (String) SharePreferenceUtil.getInstance(this).getString("jgname","");

        // Keyed per group, as displaysmslimit_ followed by the group id; the default false lifts
        // the 1000-person cap in checkNumber.
        displaySmsLimit = SharePreferenceUtil.getInstance(this).getBoolean("displaysmslimit_"+groupnumber,false);

        // Views must be bound before the network check below changes their visibility.
        inview();
        if (!ImHelper.getInstance().isNetWork(this)) {
            wlyccc.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);

        } else {
            wlyccc.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            // affirmOrunaffirm starts at 1, so the first load is the unconfirmed tab.
            indata(affirmOrunaffirm);
        }
    }

    /**
     * Binds views and installs the click handlers for sending, select-all, back and the
     * network-error retry.
     */
    public void inview() {
        all_chek = (RelativeLayout) findViewById(R.id.all_chek);
        actionbar_head = findViewById(R.id.actionbar_head);
        // Loading dialog shown while a send is in progress and dismissed through mHandler_Refresh.
        dialog_Refresh = new LoadingDialog(this, "正在发送...");

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // RefreshListener leaves pull-to-refresh empty, so only load-more changes the list.
        pullToRefreshLayout.setOnRefreshListener(new RefreshListener());
        title_back = (TextView) findViewById(R.id.title_back);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setTextSize(20);
        title_self_title.setText("确认详情");
        title_self_title.getPaint().setFakeBoldText(true);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        confirmation_unreader = (RadioButton) findViewById(R.id.confirmation_unreader);
        confirmationtext = (TextView) findViewById(R.id.confirmationtext);
        confirmationlist = (PullableListView) findViewById(R.id.confirmationlist);
        confirmationlist.isopendown = false;
        confirmationimage = (ImageView) findViewById(R.id.confirmationimage);
        confirmation_reader = (RadioButton) findViewById(R.id.confirmation_reader);
        confirmation_radiogroup = (LinearLayout) findViewById(R.id.confirmation_radiogroup);
        confirmation_reader.setOnClickListener(ConfirmationActivity.this);
        confirmation_unreader.setOnClickListener(ConfirmationActivity.this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        allcheck = (TextView) findViewById(R.id.allcheck);
        ImHelper.getInstance().setTitleMoudle(actionbar_head, this);
        //发送短信提醒
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two-step button: the first tap enters selection mode with every unconfirmed
                // receiver ticked, and the next tap starts the send through checktime.
                if (checkoruncheck > 0) {
                    checktime();
                } else {
                    ApiLogHelper.submitApiLog("通知", "未确认通知短信提醒");
                    // ALLCheck for both mode fields and clickAllcheck at UNCheck make getView tick
                    // every row on the next draw; confirmPerson then labels the button with the
                    // full count, e.g. 确认发送短信(50) for 50 unconfirmed.
                    checkoruncheck = ALLCheck;
                    clickAllcheck = UNCheck;
                    checkresh = ALLCheck;//全选
                    checklist.clear();
                    confirmPerson();
                    allcheck.setVisibility(View.VISIBLE);
                    confirmationAdapter.notifyDataSetChanged();
                }
            }
        });
        //全选按钮
        allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //全选执行的
                if (checkoruncheck == ALLCheck) {
                    // Clears every tick: count 0, send button hidden, label set back to select
                    // all.
                    nlist.clear();
                    unlist.clear();
                    checklist.clear();
                    checknumber = 0;
                    checkoruncheck = Check;
                    checkresh = Check;//取消
                    allcheck.setText("全选");
                    clickAllcheck = UNCheck;
                    btn_confirm.setVisibility(View.GONE);
                    confirmationAdapter.notifyDataSetChanged();
                    //取消全选执行的
                } else if (checkoruncheck == Check) {
                    // Ticks everything: the count becomes allchecknumber and the send button shows
                    // it.
                    nlist.clear();
                    unlist.clear();
                    checkoruncheck = ALLCheck;
                    checkresh = ALLCheck;//全选
                    checklist.clear();
                    // This is the server-side unconfirmed total, so it includes rows not yet
                    // loaded.
                    checknumber = allchecknumber;
                    cancelstate = ALLCheck;
                    clickAllcheck = UNCheck;
                    allcheck.setText("取消");
                    btn_confirm.setVisibility(View.VISIBLE);
                    confirmPerson();
                    confirmationAdapter.notifyDataSetChanged();

                }

            }
        });
        //返回通知具体界面消息
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes sign and objectid to preferences and returns result code -1 (RESULT_OK)
                // only when the screen was opened with a Receiver id and the network is up;
                // otherwise it just closes.
                if (objectid != null && ImHelper.getInstance().isNetWork(ConfirmationActivity.this)) {
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("signforinfrom", sign);
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue("objectidd", objectid);
                    setResult(-1);
                    finish();
                } else {
                    finish();
                }
            }
        });

        confirmation_unreader.setText("未确认");
        confirmation_reader.setText("已确认");
        //加载网络异常监听
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays on the error panel while offline, otherwise reloads the current tab.
                if (!ImHelper.getInstance().isNetWork(ConfirmationActivity.this)) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    confirmation_radiogroup.setEnabled(true);
                    wlyccc.setVisibility(View.GONE);
                } else {
                    wlyc.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.VISIBLE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmation_radiogroup.setEnabled(false);
                    indata(affirmOrunaffirm);
                }
            }
        });
    }

    /**
     * Computes headcount, the number of people the send will reach, with the same case split as
     * setSMS, then stops at the 1000 limit or continues to setSMS. For example, 50 unconfirmed
     * with select-all on and 3 unticked gives 50 - 3 = 47; 4 ticked after clearing gives 4;
     * nothing ticked or unticked gives all 50.
     */
    public void checkNumber() {
        if (unlist.size() > 0) {//取消全选
            if (checkresh == ALLCheck) {
                headcount = allchecknumber - unlist.size();
            } else {
                headcount = nlist.size();
            }
        } else {
            if (nlist.size() > 0) {
                // Every person ticked one by one counts as the full set, like select-all.
                if (nlist.size() == allchecknumber) {
                    headcount = allchecknumber;
                } else {//选的不是全选
                    headcount = nlist.size();
                }
            } else {//没选
                headcount = allchecknumber;
            }
        }
        // Both conditions are needed: more than 1000 people and the per-group limit flag set. The
        // loading dialog is dismissed before the message goes to ImHelper.callphone, since no send
        // follows.
        if (headcount > 1000 && displaySmsLimit) {
            mHandler_Refresh.sendEmptyMessage(1);
            ImHelper.getInstance().callphone(this,"送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限");
        } else {
            setSMS();
        }
    }

    //检测重复点击短信提醒
    private void checktime() {
        // Last successful send time for this notice in milliseconds, stored under the notice's
        // objectId by setSMSData; 0 means no send has been recorded.
        final Long sendsmstime = SharePreferenceUtil.getInstance(ConfirmationActivity.this).getLong(thisobject.getAVObject("notice").getObjectId(), 0);
        if (sendsmstime > 0) {
            //相差5分钟
            if (new Date().getTime() - sendsmstime > 5 * 60 * 1000) {
                dialog_Refresh.setCanceledOnTouchOutside(false);
                dialog_Refresh.show();
                dialog_Refresh.setColor();
                // Per-send buffers are reset before collecting: the SMS status list and collected
                // rows and receivers are emptied, and smsSize goes back to the first page.
                SMS.clear();
                smsSize = 0;
                phonenumber.clear();
                receiverList.clear();
                checkNumber();
            } else {
                new AlertDialog(ConfirmationActivity.this).builder().setMsg("为了避免提醒过于频繁，每次提醒需间隔5分钟").setNegativeButton(
                        "确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        } else {
            // No earlier send recorded, so the send starts right away with the same reset.
            dialog_Refresh.setCanceledOnTouchOutside(false);
            dialog_Refresh.show();
            dialog_Refresh.setColor();
            SMS.clear();
            smsSize = 0;
            phonenumber.clear();
            receiverList.clear();
            checkNumber();
        }
    }

    //短信提醒
    private void setSMS() {
        // Collects recipients into phonenumber and checklist, then calls setSMSData. Rows picked
        // by hand are read from the loaded left list at once; whole-set sends page through every
        // unconfirmed Receiver on the server, because left holds only the pages loaded so far.
        if (unlist.size() > 0) {//取消全选
            if (checkresh == ALLCheck) {//点击全选//取消提醒人员
                // Rows the user unticked, compared by objectId with each fetched page so they are
                // left out even on pages not loaded on screen.
                List<AVObject> remove = new ArrayList<AVObject>();
                for (int i = 0; i < unlist.size(); i++) {
                    remove.add(left.get(unlist.get(i)));
                }
                //保存电话号码
                for (int i = 0; i < left.size(); i++) {
                    // Only on the first pass are the loaded rows that are not unticked added up
                    // front; the callback then clears checklist on that pass, while phonenumber
                    // keeps them.
                    if (smsSize == 0 && !unlist.contains(i)) {
                        phonenumber.add(left.get(i));
                        checklist.add(left.get(i).getString("userId"));
                    }
                }
                // Same filters and order as the unconfirmed list: this notice, other users only,
                // not yet confirmed, newest createdAt first.
                AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
                receiver.whereEqualTo("notice", thisobject.getAVObject("notice"));
                receiver.whereNotEqualTo("userId", username);
                receiver.whereEqualTo("isConfirm", false);
                receiver.orderByDescending("createdAt");
                // Receivers are fetched in pages of 1000, with skip advanced by smsSize. After
                // each page smsSize grows by 1000, and setSMS calls itself until smsSize reaches
                // allchecknumber, the unticked included. For example, allchecknumber 2500 pages at
                // skip 0, 1000 and 2000, then calls setSMSData once smsSize is 3000.
                receiver.skip(smsSize);
                receiver.limit(1000);
                receiver.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        // A failure and an empty page both end the send, with the loading dialog
                        // dismissed and an error alert shown.
                        if (e == null && list.size() > 0) {
                            if (smsSize == 0) {
                                checklist.clear();
                            }
                            boolean fetch;
                            for (int i = 0; i < list.size(); i++) {
                                fetch = true;
                                for (int j = 0; j < remove.size(); j++) {
                                    if (list.get(i).getObjectId().equals(remove.get(j).getObjectId())) {
                                        fetch = false;
                                        break;
                                    }
                                }
                                if (fetch) {
                                    phonenumber.add(list.get(i));
                                    checklist.add(list.get(i).getString("userId"));
                                }
                            }
                            smsSize = smsSize + 1000;
                            if (allchecknumber > smsSize) {
                                setSMS();
                            } else {
                                setSMSData();
                            }
                        } else {
                            mHandler_Refresh.sendEmptyMessage(1);
                            new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton(
                                    "确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });
            } else {//勾选选中提醒
                // Hand-picked rows, read straight from left by position.
                checklist.clear();
                for (int i = 0; i < nlist.size(); i++) {
                    phonenumber.add(left.get(nlist.get(i)));
                    checklist.add(left.get(nlist.get(i)).getString("userId"));
                }
                setSMSData();
            }
        } else {
            if (nlist.size() > 0) {
                // Every unconfirmed person ticked by hand counts as the whole set, so it is
                // fetched from the server like a select-all.
                if (nlist.size() == allchecknumber) {//点击全选
                    AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
                    receiver.whereEqualTo("notice", thisobject.getAVObject("notice"));
                    receiver.whereNotEqualTo("userId", username);
                    receiver.whereEqualTo("isConfirm", false);
                    receiver.orderByDescending("createdAt");
                    receiver.skip(smsSize);
                    receiver.limit(1000);
                    receiver.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            if (e == null && list.size() > 0) {
                                checklist.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    phonenumber.add(list.get(i));
                                    checklist.add(list.get(i).getString("userId"));
                                }
                                smsSize = smsSize + 1000;
                                // Paging stops once smsSize reaches checknumber; e.g. checknumber
                                // 1500 fetches at skip 0 and 1000, then sends.
                                if (checknumber > smsSize) {
                                    setSMS();
                                } else {
                                    setSMSData();
                                }
                            } else {
                                mHandler_Refresh.sendEmptyMessage(1);
                                new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton(
                                        "确定", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        }
                    });

                } else {//勾选选中提醒
                    checklist.clear();
                    for (int i = 0; i < nlist.size(); i++) {
                        phonenumber.add(left.get(nlist.get(i)));
                        checklist.add(left.get(nlist.get(i)).getString("userId"));
                    }
                    setSMSData();
                }
            } else {//没选
                // Nothing ticked or unticked: the whole unconfirmed set is fetched page by page.
                AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
                receiver.whereEqualTo("notice", thisobject.getAVObject("notice"));
                receiver.whereNotEqualTo("userId", username);
                receiver.whereEqualTo("isConfirm", false);
                receiver.orderByDescending("createdAt");
                receiver.skip(smsSize);
                receiver.limit(1000);
                receiver.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null && list.size() > 0) {
                            if (smsSize == 0) {
                                checklist.clear();
                            }
                            for (int i = 0; i < list.size(); i++) {
                                phonenumber.add(list.get(i));
                                checklist.add(list.get(i).getString("userId"));
                            }
                            smsSize = smsSize +1000;
                            if (checknumber > smsSize) {
                                setSMS();
                            } else {
                                setSMSData();
                            }
                        } else {
                            mHandler_Refresh.sendEmptyMessage(1);
                            new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton(
                                    "确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns checklist and phonenumber into Receiver entries and saves one OriginalNoticeSMS record
     * for the notice; on success it records the send time, resets selection and reloads the SMS
     * status column.
     */
    private void setSMSData() {
        // AVUser.getCurrentUser must return a user here; the local username hides the field of the
        // same name for the rest of this method.
        AVUser avUser = AVUser.getCurrentUser();
        String name = avUser.getString("name");
        String username = avUser.getString("username");
        // Full-width brackets in the notice title become ASCII brackets, e.g. 【A】 becomes [A].
        String title = thisobject.getAVObject("notice").getString("title").replace("【", "[").replace("】", "]");
        String noticeTitle = title;
        String noticId = thisobject.getAVObject("notice").getObjectId();
        // For each chosen userId, the first collected row with that userId yields one Receiver, so
        // duplicates in phonenumber do not count a person twice; a userId with no collected row is
        // skipped.
        for (int i = 0; i < checklist.size(); i++) {
            for (int j = 0; j < phonenumber.size(); j++) {
                if (checklist.get(i).equals(phonenumber.get(j).getString("userId"))) {
                    // When the row has no phone number, its userId is passed in the phone position
                    // instead.
                    if (phonenumber.get(j).getString("phoneNumber") != null && !phonenumber.get(j).getString("phoneNumber").equals("")) {
                        Receiver receiver = new Receiver(phonenumber.get(j).getString("phoneNumber"),
                                phonenumber.get(j).getString("userId"),
                                phonenumber.get(j).getString("username"));
                        receiverList.add(receiver);
                    } else {
                        Receiver receiver = new Receiver(phonenumber.get(j).getString("userId"),
                                phonenumber.get(j).getString("userId"),
                                phonenumber.get(j).getString("username"));
                        receiverList.add(receiver);
                    }
                    break;
                }
            }
        }

        final AVObject todoFolder = new AVObject("OriginalNoticeSMS"); // 构建对象
        todoFolder.put("orgId", thisobject.getAVObject("notice").getString("orgId"));
        // The organisation name falls back to the group name from preferences when the notice has
        // none.
        if (thisobject.getAVObject("notice").getString("orgName") != null && !thisobject.getAVObject("notice").getString("orgName").equals("")) {
            todoFolder.put("orgName", thisobject.getAVObject("notice").getString("orgName"));
        } else {
            todoFolder.put("orgName", groupname);
        }
        todoFolder.put("appId", appId);
        todoFolder.put("appName", appName);
        todoFolder.put("name", name);
        todoFolder.put("username", username);
        todoFolder.put("noticeId", noticId);
        todoFolder.put("noticeTitle", noticeTitle);
        todoFolder.put("smsTemplate", smsTemplate);
        todoFolder.put("pageUrl", pagUrl);
        todoFolder.put("receiver", receiverList);
        todoFolder.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // This timestamp under the notice's objectId is what checktime reads for the
                    // 5-minute gap.
                    SharePreferenceUtil.getInstance(ConfirmationActivity.this).setValue(thisobject.getAVObject("notice").getObjectId(), new Date().getTime());
                    mHandler_Refresh.sendEmptyMessage(1);
                    // Selection state returns to its untouched values, so the next tap on the send
                    // button starts a fresh selection.
                    checkoruncheck = 0;
                    clickAllcheck = 0;
                    cancelstate = 0;
                    checkresh = 0;//全选或取消
                    checknumber = 0;//选中数量
                    nlist.clear();
                    unlist.clear();
                    btn_confirm.setText("发送短信提醒");
                    allcheck.setVisibility(View.GONE);
                    // Reloads SMS status for the loaded rows so the new sending state shows.
                    getSMSData(thisobject, left);
                    showsussess = new AlerDialogTxl(ConfirmationActivity.this).builder().setMsg("短信提醒已发送");
                    showsussess.show();
                    // Dismisses the success dialog about a second later through mHandler_Susscess.
                    new Thread(new RunnableTwo()).start();
                } else {
                    mHandler_Refresh.sendEmptyMessage(1);
                    new AlertDialog(ConfirmationActivity.this).builder().setMsg("网络连接错误，请检查网络").setNegativeButton(
                            "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });
    }

    //返回事件
    @Override
    public void onBackPressed() {
        // Same exit rule as the title back button.
        if (objectid != null && ImHelper.getInstance().isNetWork(this)) {
            SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
            SharePreferenceUtil.getInstance(this).setValue("objectidd", objectid);
            setResult(-1);
            finish();
        } else
            finish();
    }

    /**
     * Recomputes checknumber, the select-all label and the send button from nlist, unlist and
     * checkresh after any selection change. For example, with 50 unconfirmed and checkresh
     * ALLCheck, unticking 3 rows gives 47 and the label 确认发送短信(47).
     */
    public void confirmPerson() {

        // Total individual taps recorded; compared below with the previous count to decide whether
        // ticks make up a partial selection.
        int unorn = nlist.size() + unlist.size();//判断当前是全选还是取消全选
        // Any untick leaves the all-ticked state, so the control offers select all again.
        if (unlist.size() > 0) {//取消全选

            checkoruncheck = Check;
            allcheck.setText("全选");

            if (checkresh == ALLCheck) {//点击全选
                checknumber = allchecknumber - unlist.size();
            } else if (checkresh == Check) {//点击没选
                checknumber = nlist.size();
            }
        } else {
            // A partial set of ticks with no unticks counts the ticks; every other case without
            // unticks resets to everything ticked and drops the saved caches.
            if (nlist.size() > 0 && nlist.size() != allchecknumber && unorn >= checknumber) {//选多取少
                checknumber = nlist.size();
            } else {//没选
                checkoruncheck = ALLCheck;
                clickAllcheck = UNCheck;
                unlist.clear();
                nlist.clear();
                cacechecklist.clear();
                uncacechecklist.clear();
                allcheck.setText("取消");
                checknumber = allchecknumber;
            }
        }
        // A count of 0 switches the mode to cleared and hides the send button.
        if (checknumber > 0) {
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText("确认发送短信(" + checknumber + ")");
        } else {
            checkoruncheck = Check;
            allcheck.setText("全选");
            btn_confirm.setVisibility(View.GONE);

        }

    }

    /**
     * Load-more for the current tab: fetches the next loadcount rows, skipping as many as are
     * already loaded, and appends them; a failed or empty result leaves the list unchanged without
     * a message.
     */
    public void loadindata(int state) {
        if (state > 0) {
            AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
            receiver.whereEqualTo("notice", thisobject.getAVObject("notice"));
            receiver.whereNotEqualTo("userId", username);
            receiver.whereEqualTo("isConfirm", false);
            receiver.orderByDescending("createdAt");
            receiver.limit(loadcount);
            receiver.skip(left.size());
            // NETWORK_ELSE_CACHE tries the network first and uses the cached result when that
            // fails.
            receiver.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            receiver.setMaxCacheAge(86400);
            receiver.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (list != null && list.size() > 0) {
                        for (AVObject av : list) {
                            left.add(av);
                        }
                        // After appending, SMS status is fetched again for every loaded row, not
                        // just the new page, and the live subscriptions are renewed.
                        getSMSData(thisobject, left);
                    }
                }
            });
        } else {
            AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
            receiver.whereEqualTo("notice", thisobject.getAVObject("notice"));
            receiver.whereNotEqualTo("userId", username);
            receiver.whereEqualTo("isConfirm", true);
            receiver.orderByDescending("confirmTime");
            receiver.limit(loadcount);
            receiver.skip(right.size());
            receiver.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            receiver.setMaxCacheAge(86400);
            receiver.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (list != null && list.size() > 0) {
                        for (AVObject av : list) {
                            right.add(av);
                        }
                        // Confirmed rows show no SMS status, so only a redraw is needed.
                        confirmationAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Looks up the latest SmsReceiver record for each row in check and subscribes to live changes
     * for each, one query and one subscription per row, so 60 loaded rows open 60 of each.
     */
    public void getSMSData(AVObject avObject, List<AVObject> check) {
        // expectedSmsCount counts the rows still expected to have an SMS record. Every row without
        // one decrements it, and the adapter is refreshed once SMS.size() equals expectedSmsCount.
        // For example, 20 rows of which 15 have records end with expectedSmsCount = 15 and SMS
        // holding 15 entries.
        unsubscribeLiveQueries();
        // Earlier statuses are discarded; the adapter shows no status for a row until its record
        // arrives.
        SMS.clear();
        expectedSmsCount = check.size();
        for (int i = 0; i < check.size(); i++) {
            AVQuery<AVObject> smsReceiver = new AVQuery<>("SmsReceiver");
            smsReceiver.whereEqualTo("noticeId", avObject.getAVObject("notice").getObjectId());
            smsReceiver.whereEqualTo("username", check.get(i).getString("userId"));
            smsReceiver.orderByDescending("createdAt");
            smsReceiver.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            smsReceiver.setMaxCacheAge(43200);
            smsReceiver.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // Only the newest record per row is kept, since the query orders by createdAt
                    // descending.
                    if (e == null && list.size() > 0) {
                        SMS.add(list.get(0));
                    } else {
                        expectedSmsCount--;
                    }
                    if (SMS.size() == expectedSmsCount) {
                        // reshonetime is cleared here, ending the restore of cached ticks once
                        // every status has arrived.
                        expectedSmsCount = 0;
                        confirmationAdapter.notifyDataSetChanged();
                        reshonetime = 0;
                    }
                }
            });
            AVLiveQuery doingLiveQuery = AVLiveQuery.initWithQuery(smsReceiver);
            liveQueries.add(doingLiveQuery);
            doingLiveQuery.setEventHandler(new AVLiveQueryEventHandler() {
                @Override
                public void done(AVLiveQuery.EventType eventType, AVObject object, List<String> updateKeyList) {
                    // UPDATE swaps the stored record for the new one and moves it to the end of
                    // SMS; CREATE appends, so a row can then have two records and getView shows
                    // the first one it meets.
                    if (eventType == AVLiveQuery.EventType.UPDATE) {
                        for (int i = 0; i < SMS.size(); i++) {
                            if (SMS.get(i).getObjectId().equals(object.getObjectId())) {
                                SMS.remove(i);
                                SMS.add(object);
                                confirmationAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (eventType == AVLiveQuery.EventType.CREATE) {
                        SMS.add(object);
                        confirmationAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Subscription failures are ignored.
            doingLiveQuery.subscribeInBackground(new AVLiveQuerySubscribeCallback() {
                @Override
                public void done(AVException e) {
                }
            });
        }
    }


    /**
     * 下拉刷新 上拉加载更多
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Pull-to-refresh is left empty.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        }

        /**
         * Waits 1500 ms on a Handler of the calling thread, then starts loadindata for the current
         * tab and ends the load-more indicator right away, before the query returns.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadindata(affirmOrunaffirm);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }


    /**
     * 已确认未确认联动效果
     */
    public void setdata(AVObject avObject, final int state) {
        // Keeps the Receiver for later queries, then uses the notice's receiptTotal and
        // confirmTotal to pick labels and the empty state for the tab given by state.
        thisobject = avObject;
        final int receiptTotal = avObject.getAVObject("notice").getInt("receiptTotal");
        final int confirmTotal = avObject.getAVObject("notice").getInt("confirmTotal");
        Log.d("测试看看这些事", receiptTotal + "/3/" + confirmTotal);
        // Both totals 0 means the counts are not ready yet; indata is rerun every 3 seconds until
        // one of them is nonzero.
        if (confirmTotal == 0 && receiptTotal == 0) {
            mHandlerConfig.sendEmptyMessageDelayed(0, 3000);
        } else {
            wlyccc.setVisibility(View.GONE);
            // e.g. receiptTotal 80 and confirmTotal 30 give 50 unconfirmed.
            final int unreceiptTotal = receiptTotal - confirmTotal;
            headcount = unreceiptTotal;
            if (state > 0) {
                AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
                receiver.whereEqualTo("notice", avObject.getAVObject("notice"));
                receiver.whereNotEqualTo("userId", username);
                receiver.whereEqualTo("isConfirm", false);
                receiver.orderByDescending("createdAt");
                receiver.limit(loadcount);
                receiver.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                receiver.setMaxCacheAge(86400);
                receiver.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(final List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0 && state > 0) {
                                // The send button shows only when no selection state is held from
                                // before.
                                if (checkoruncheck == 0 && checkresh == 0 && clickAllcheck == 0) {
                                    btn_confirm.setVisibility(View.VISIBLE);

                                }
                                // left now refers to the list returned by the query, and a new
                                // adapter starts with a fresh tick map.
                                left = list;
                                confirmationAdapter = new ConfirmationAdapter(ConfirmationActivity.this, left);
                                confirmationlist.setAdapter(confirmationAdapter);
                                getSMSData(thisobject, left);
                            }
                        } else {
                            wlyccc.setVisibility(View.GONE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                            wlyc.setVisibility(View.VISIBLE);

                        }
                    }
                });

                confirmationimage.setBackgroundResource(R.drawable.allconfirmation);
                confirmationtext.setText("全部确认收到");
                confirmation_unreader.setTextColor(Color.parseColor("#437dba"));
                confirmation_reader.setTextColor(Color.parseColor("#b5b3b5"));
                // Three cases: some unconfirmed and some confirmed shows both counts; none
                // confirmed shows only the unconfirmed count; otherwise, such as 0 unconfirmed,
                // the all-confirmed image replaces the list. allchecknumber is set only in the
                // first two.
                if (unreceiptTotal > 0 && unreceiptTotal < receiptTotal) {
                    allchecknumber = unreceiptTotal;
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unreceiptTotal + ")");
                    confirmation_reader.setText("已确认(" + confirmTotal + ")");
                } else if (unreceiptTotal == receiptTotal) {
                    allchecknumber = unreceiptTotal;
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unreceiptTotal + ")");
                    confirmation_reader.setText("已确认");
                } else {
                    btn_confirm.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认");
                    pullToRefreshLayout.setVisibility(View.GONE);
                    confirmationtext.setVisibility(View.VISIBLE);
                    all_chek.setVisibility(View.VISIBLE);
                    confirmationimage.setVisibility(View.VISIBLE);
                    confirmation_reader.setText("已确认(" + confirmTotal + ")");
                }
                confirmation_radiogroup.setEnabled(true);
            } else {
                // Confirmed tab; the adapter is replaced only when at least one confirmed row
                // comes back.
                AVQuery<AVObject> receiver = new AVQuery<AVObject>("Receiver");
                receiver.whereEqualTo("notice", avObject.getAVObject("notice"));
                receiver.whereNotEqualTo("userId", username);
                receiver.whereEqualTo("isConfirm", true);
                receiver.orderByDescending("confirmTime");
                receiver.limit(loadcount);
                receiver.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                receiver.setMaxCacheAge(86400);
                receiver.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(final List<AVObject> list, AVException e) {
                        if (e == null) {
                            if (list != null && list.size() > 0) {
                                right = list;
                                if (state == 0) {
                                    confirmationAdapter = new ConfirmationAdapter(ConfirmationActivity.this, right);
                                    confirmationlist.setAdapter(confirmationAdapter);

                                }
                            }
                        } else {
                            wlyccc.setVisibility(View.GONE);
                            pullToRefreshLayout.setVisibility(View.GONE);
                            wlyc.setVisibility(View.VISIBLE);
                        }
                    }
                });

                confirmationimage.setBackgroundResource(R.drawable.nothingconfirmation);
                confirmationtext.setText("暂无人确认收到");
                confirmation_unreader.setTextColor(Color.parseColor("#b5b3b5"));
                confirmation_reader.setTextColor(Color.parseColor("#437dba"));
                // Same case split with the empty state moved: it shows when nobody has confirmed
                // yet, that is when unconfirmed equals the total.
                if (unreceiptTotal > 0 && unreceiptTotal < receiptTotal) {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认(" + unreceiptTotal + ")");
                    confirmation_reader.setText("已确认(" + confirmTotal + ")");
                } else if (unreceiptTotal == receiptTotal) {
                    pullToRefreshLayout.setVisibility(View.GONE);
                    confirmationtext.setVisibility(View.VISIBLE);
                    all_chek.setVisibility(View.VISIBLE);
                    confirmationimage.setVisibility(View.VISIBLE);
                    confirmation_unreader.setText("未确认(" + unreceiptTotal + ")");
                    confirmation_reader.setText("已确认");
                } else {
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    confirmationtext.setVisibility(View.GONE);
                    confirmationimage.setVisibility(View.GONE);
                    all_chek.setVisibility(View.GONE);
                    confirmation_unreader.setText("未确认");
                    confirmation_reader.setText("已确认(" + confirmTotal + ")");
                }
                confirmation_radiogroup.setEnabled(true);
            }

        }
    }

    //判断加载界面
    public void indata(final int state) {
        // Clears both lists, then resolves the Receiver that carries the notice and passes it to
        // setdata. There are two entry points: a Receiver objectid in the intent, or a Notice id
        // for which the current user's own Receiver is looked up.
        left.clear();
        right.clear();

        //处理推送和通讯录点击消息事件
        objectid = getIntent().getStringExtra("objectid");
        Log.d("测试看看这些事", objectid + "/1");
        sign = getIntent().getIntExtra("sign", 0);
        if (objectid != null && !objectid.equals("")) {
            AVQuery<AVObject> avQuery = new AVQuery<AVObject>("Receiver");
            // The notice is included because setdata and every later query read notice fields from
            // this row.
            avQuery.include("notice");
            avQuery.getInBackground(objectid, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        if (avObject != null) {
                            setdata(avObject, state);
                        }
                    } else {
                        confirmation_radiogroup.setEnabled(true);
                        wlyccc.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                        wlyc.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {

            // Without a Receiver id, the Notice is fetched first and then the current user's own
            // Receiver for it, so thisobject is a Receiver with its notice on both paths.
            noticeobjectid = getIntent().getStringExtra("noticeobjectid");
            Log.d("测试看看这些事", noticeobjectid + "/2");
            AVQuery<AVObject> avQuerynotice = new AVQuery<AVObject>("Notice");
            avQuerynotice.getInBackground(noticeobjectid, new GetCallback<AVObject>() {
                @Override
                public void done(final AVObject avObject, AVException e) {
                    if (e == null) {
                        if (avObject != null) {
                            AVQuery<AVObject> receiver = new AVQuery<>("Receiver");
                            receiver.include("notice");
                            receiver.whereEqualTo("notice", avObject);
                            receiver.whereEqualTo("userId", username);
                            receiver.findInBackground(new FindCallback<AVObject>() {
                                @Override
                                public void done(List<AVObject> list, AVException e) {
                                    // A failed query or no Receiver for the current user leaves
                                    // the screen in its loading state without a message.
                                    if (list != null && list.size() > 0) {
                                        setdata(list.get(0), state);
                                    }
                                }
                            });
                        }
                    } else {
                        confirmation_radiogroup.setEnabled(true);
                        wlyccc.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.GONE);
                        wlyc.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }


    /**
     * Renders left or right, whichever it was built with, holding that same list object, so rows
     * appended by loadindata show after notifyDataSetChanged. Per-position tick state lives in
     * isSelected.
     */
    class ConfirmationAdapter extends BaseAdapter {
        private Context mContext;
        private List<AVObject> mList;
        /**
         * Position to ticked flag; created lazily and extended as the list grows, never shrunk.
         */
        private Map<Integer, Boolean> isSelected;

        public ConfirmationAdapter(Context mContext, List<AVObject> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // The list view asks for the count before drawing rows, which keeps isSelected sized
            // before getView reads it.
            initSelected(mList.size());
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

        /**
         * The first call fills every position from checkoruncheck; later calls only add the new
         * positions after a load-more, taking their value from checkresh. E.g. 20 rows in
         * all-ticked mode, then 20 more loaded, gives positions 20 to 39 ticked.
         */
        private void initSelected(int size) {
            if (null == isSelected) {
                isSelected = new HashMap<Integer, Boolean>();
                if (checkoruncheck == ALLCheck) {
                    for (int i = 0; i < size; i++) {
                        isSelected.put(i, true);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        isSelected.put(i, false);
                    }
                }
            } else if (isSelected.size() < mList.size()) {
                if (checkresh == ALLCheck) {//全选
                    for (int i = isSelected.size(); i < size; i++) {
                        Log.d("daole", "cctv2" + clickAllcheck);
                        isSelected.put(i, true);
                    }
                } else {//取消
                    for (int i = isSelected.size(); i < size; i++) {
                        Log.d("daole", "cctv1" + clickAllcheck);
                        isSelected.put(i, false);
                    }
                }
            }
        }

        /**
         * Holds the row's views so recycled rows skip the findViewById calls.
         */
        class ViewHoder {
            ImageView head, sendfaild;
            TextView name, content, time;
            CheckBox people_choice;
            RelativeLayout confirmcheck;
        }

        /**
         * Binds name, avatar, department and either the confirm time or the SMS status, then the
         * tick box when selection is on; confirmed rows never get a tick box.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHoder mViewHoder = null;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.confirmation_item, null);
                mViewHoder.head = (ImageView) convertView.findViewById(R.id.head);
                mViewHoder.time = (TextView) convertView.findViewById(R.id.time);
                mViewHoder.content = (TextView) convertView.findViewById(R.id.content);
                mViewHoder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHoder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);
                mViewHoder.sendfaild = (ImageView) convertView.findViewById(R.id.sendfaild);
                mViewHoder.confirmcheck = (RelativeLayout) convertView.findViewById(R.id.confirmcheck);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // Group list from ImHelper, used only when a row has neither department path nor
            // department name, by matching mechainsmid against the row's orgId.
            List<Map<String, String>> groupslist = ImHelper.getInstance().getInfo(mContext);
            // gender must be present on every row, since trim is called on it.
            if (mList.get(i).getString("gender").trim().equals("女")) {
                Log.d("CWSASADSA", "2");
                mViewHoder.head.setImageResource(R.drawable.icon_woman);
                mViewHoder.name.setText(mList.get(i).getString("username"));
            } else {
                Log.d("CWSASADSA", "3");
                mViewHoder.head.setImageResource(R.drawable.icon_man);
                mViewHoder.name.setText(mList.get(i).getString("username"));
            }
            // Department text falls back from departmentPath to departmentName to the organisation
            // name, else stays empty.
            if (mList.get(i).getString("departmentPath") != null
                    && !mList.get(i).getString("departmentPath").equals("")) {
                mViewHoder.content.setText(mList.get(i).getString("departmentPath"));
            } else {
                if (mList.get(i).getString("departmentName") != null && !mList.get(i).getString("departmentName").equals("")) {
                    mViewHoder.content.setText(mList.get(i).getString("departmentName"));
                } else {
                    mViewHoder.content.setText("");
                    for (int z = 0; z < groupslist.size(); z++) {
                        if (groupslist.get(z).get("mechainsmid").equals(mList.get(i).getString("orgId"))) {
                            mViewHoder.content.setText(groupslist.get(z).get("jgname"));
                            break;
                        }
                    }
                }
            }
            // A confirmTime marks a confirmed row; its time is shown relative to now by
            // ConversationHelper.
            if (mList.get(i).getDate("confirmTime") != null) {//已读
                mViewHoder.people_choice.setVisibility(View.GONE);
                mViewHoder.time.setVisibility(View.VISIBLE);
                mViewHoder.time.setText(ConversationHelper.getInstance().timeShow(new Date()
                        .getTime(), mList.get(i).getDate("confirmTime").getTime()));
            } else {//未读
                // Status comes from the first SMS entry whose username equals the row's userId: an
                // error field wins, then isSend true means sent, otherwise still sending.
                if (SMS.size() > 0) {
                    int os = -1;
                    for (int z = 0; z < SMS.size(); z++) {
                        if (SMS.get(z).getString("username").equals(mList.get(i).getString("userId"))) {
                            os = z;
                            break;
                        }
                    }
                    if (os >= 0) {
                        if (SMS.get(os).get("error") != null) {
                            mViewHoder.time.setVisibility(View.VISIBLE);
                            mViewHoder.time.setText("发送失败");
                            mViewHoder.sendfaild.setVisibility(View.VISIBLE);
                        } else {
                            if (SMS.get(os).getBoolean("isSend") == true) {
                                mViewHoder.time.setVisibility(View.VISIBLE);
                                mViewHoder.time.setText("已发送短信提醒");
                                mViewHoder.sendfaild.setVisibility(View.GONE);
                            } else {
                                mViewHoder.time.setVisibility(View.VISIBLE);
                                mViewHoder.time.setText("短信提醒发送中…");
                                mViewHoder.sendfaild.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mViewHoder.time.setVisibility(View.GONE);
                        mViewHoder.sendfaild.setVisibility(View.GONE);
                    }
                } else {
                    mViewHoder.time.setVisibility(View.GONE);
                }
                // Ticks are set in isSelected first and applied with setChecked at the end, after
                // the listeners.
                if (checkoruncheck > 0) {//出现选项框
                    mViewHoder.people_choice.setVisibility(View.VISIBLE);
                    // Until a row is tapped, the mode overwrites every position; this is how
                    // select-all and clear take effect.
                    if (checkoruncheck == Check && clickAllcheck == UNCheck) {//取消全选框
                        for (int d = 0; d < mList.size(); d++) {
                            isSelected.put(d, false);
                        }
                    } else if (checkoruncheck == ALLCheck && clickAllcheck == UNCheck) {//点击全选
                        for (int d = 0; d < mList.size(); d++) {
                            isSelected.put(d, true);
                        }
                    } else {
                        // After a tab switch, rows are re-ticked or unticked by objectId from the
                        // caches, since positions may have changed.
                        if (nlist.size() > 0 && reshonetime > 0 && cacechecklist.size() > 0) {
                            if(cacechecklist.contains(mList.get(i).getObjectId()))
                            {
                                isSelected.put(i, true);
                            }
                        }else if(unlist.size()>0 && reshonetime>0&&uncacechecklist.size()>0)
                        {
                            if(uncacechecklist.contains(mList.get(i).getObjectId()))
                            {
                                isSelected.put(i, false);
                            }else if(checkresh == ALLCheck)
                            {
                                isSelected.put(i, true);
                            }
                        }
                    }
                    final ViewHoder finalViewHolder = mViewHoder;
                    // An OnClickListener rather than a checked-change listener, so the setChecked
                    // on recycled rows below never alters nlist or unlist.
                    mViewHoder.people_choice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickAllcheck = Check;
                            reshonetime = 0;

                            // isChecked already reflects the tap; a tick adds i to nlist once and
                            // removes it from unlist, an untick does the reverse.
                            if (finalViewHolder.people_choice.isChecked()) {
                                isSelected.put(i, true);
                                if(nlist.size()>0)
                                {
                                    boolean f = true;
                                    for(int c=0;c<nlist.size();c++)
                                    {
                                        if(nlist.get(c)==i)
                                        {
                                            f = false;
                                            break;
                                        }
                                    }
                                    if(f){
                                        nlist.add(i);
                                    }
                                }else
                                {
                                    nlist.add(i);
                                }
                                for (int g = 0; g < unlist.size(); g++) {
                                    // remove with an int argument removes the entry at index g,
                                    // not the value g.
                                    if (unlist.get(g) == i) {
                                        unlist.remove(g);
                                    }
                                }

                            } else {
                                isSelected.put(i, false);
                                for (int c = 0; c < nlist.size(); c++) {
                                    if (nlist.get(c) == i) {
                                        nlist.remove(c);
                                    }
                                }
                                if(unlist.size()>0)
                                {
                                    boolean f = true;
                                    for(int c=0;c<unlist.size();c++)
                                    {
                                        if(unlist.get(c)==i)
                                        {
                                            f = false;
                                            break;
                                        }
                                    }
                                    if(f){
                                        unlist.add(i);
                                    }
                                }else
                                {
                                    unlist.add(i);
                                }
                            }
                            confirmPerson();
                            notifyDataSetChanged();
                        }
                    });
                    // Tapping the row area flips the tick: it reads the current box state and
                    // records the opposite, and the box itself changes on the redraw.
                    mViewHoder.confirmcheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickAllcheck = Check;
                            reshonetime = 0;
                            if (finalViewHolder.people_choice.isChecked()) {
                                isSelected.put(i, false);
                                for (int c = 0; c < nlist.size(); c++) {
                                    if (nlist.get(c) == i) {
                                        nlist.remove(c);
                                    }
                                }
                                if(unlist.size()>0)
                                {
                                    boolean f = true;
                                    for(int c=0;c<unlist.size();c++)
                                    {
                                        if(unlist.get(c)==i)
                                        {
                                            f = false;
                                            break;
                                        }
                                    }
                                    if(f){
                                        unlist.add(i);
                                    }
                                }else
                                {
                                    unlist.add(i);
                                }

                            } else {
                                isSelected.put(i, true);
                                if(nlist.size()>0)
                                {
                                    boolean f = true;
                                    for(int c=0;c<nlist.size();c++)
                                    {
                                        if(nlist.get(c)==i)
                                        {
                                            f = false;
                                            break;
                                        }
                                    }
                                    if(f){
                                        nlist.add(i);
                                    }
                                }else
                                {
                                    nlist.add(i);
                                }
                                for (int g = 0; g < unlist.size(); g++) {
                                    if (unlist.get(g) == i) {
                                        unlist.remove(g);
                                    }
                                }
                            }
                            confirmPerson();
                            notifyDataSetChanged();
                        }
                    });
                    // Applied after the listeners so a recycled view shows this position's state.
                    mViewHoder.people_choice.setChecked(isSelected.get(i));
                } else {//没有选项框
                    mViewHoder.people_choice.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Formats hou relative to qian, both epoch milliseconds with qian the later: over a day
         * uses day-of-month differences, one hour to a day gives yesterday or a morning or
         * afternoon clock time, under an hour gives minutes. E.g. 25 minutes apart gives 25分钟前,
         * and 45 seconds gives 刚刚.
         */
        public String timeShow(long qian, long hou) {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
            DateFormat df1 = new SimpleDateFormat("HH:mm");
            String s;
            if (qian - hou > 24 * 60 * 60 * 1000) {
                Calendar c = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                Date eDate = new Date(qian);
                Date tDate = new Date(hou);
                c.setTime(eDate);
                c2.setTime(tDate);
                // A day difference of 2 to 6 gives the weekday, 7 or more either way gives
                // yyyy/MM/dd, anything else yesterday; months are ignored, so the 2nd against the
                // 30th gives -28, whose absolute value picks the date.
                if (c.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH) > 1 && c.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH) < 7) {
                    return week(c2.get(Calendar.DAY_OF_WEEK));
                } else if (Math.abs(c.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH)) >= 7) {
                    return df.format(c2.getTime());
                } else {
                    return "昨天";
                }

            } else if (qian - hou > 60 * 60 * 1000) {
                Calendar c = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                Date eDate = new Date(qian);
                Date tDate = new Date(hou);
                c.setTime(eDate);
                c2.setTime(tDate);
                if (c.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH) == 1) {
                    return "昨天";
                } else if (c2.get(Calendar.HOUR_OF_DAY) > 12) {
                    return "下午" + df1.format(c2.getTime());
                } else if (c2.get(Calendar.HOUR_OF_DAY) <= 12) {
                    return "上午" + df1.format(c2.getTime());
                } else {
                    return "";
                }

            } else {
                long t = qian - hou;
                if (t / 1000 / 60 < 1) {
                    return "刚刚";
                } else {
                    return t / 1000 / 60 + "分钟前";
                }

            }

        }

        /**
         * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to Chinese weekday names;
         * any other value gives an empty string.
         */
        public String week(int n) {
            return n == 1 ? "星期日" : n == 2 ? "星期一" : n == 3 ? "星期二" : n == 4 ? "星期三" : n == 5 ? "星期四" : n == 6 ? "星期五" : n == 7 ? "星期六" : "";
        }
    }

    /**
     * Runs on its own thread so the one-second wait does not block the main thread, then posts to
     * mHandler_Susscess.
     */
    class RunnableTwo implements Runnable {
        @Override
        public void run() {
            try {
                Thread t = new Thread();
                // sleep is static, so this pauses the running background thread; the Thread t is
                // never started.
                t.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * These handlers are created during field initialisation on the main thread, so their work
     * runs there; dispatchMessage is overridden, so any message triggers them. This one dismisses
     * the send loading dialog if it is showing.
     */
    private Handler mHandler_Refresh = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Refresh != null && dialog_Refresh.isShowing()) {
                dialog_Refresh.dismiss();
            }
        }
    };

    /**
     * Dismisses the success dialog if it is still shown.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }
        }
    };
    /**
     * Reruns indata for the current tab; setdata posts to it with a 3-second delay while both
     * notice totals are 0.
     */
    private Handler mHandlerConfig = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            indata(affirmOrunaffirm);
        }
    };

}
