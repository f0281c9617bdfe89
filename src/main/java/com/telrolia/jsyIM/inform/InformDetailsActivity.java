/*
 * Shows one notice to the signed-in user and makes them confirm it when the notice asks for a read
 * receipt before they leave. onCreate reads preferences and intent extras, then indata fetches a
 * Receiver record (with its Notice included) either directly by id or by notice id plus the
 * current user. setdata then fills the views, stores the record in thisavobject and sets canback.
 * Back, the left button, the floating button and the forward button all read thisavobject and
 * canback. A successful confirmation saves isConfirm and isRead, lowers the "infounread"
 * preference and shows a message that RunnableTwo and mHandler_Susscess close after one second.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ConversationHelper;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.FixedViewFlipper;
import com.telrolia.jsyIM.widget.HttpTextView;
import com.telrolia.jsyIM.widget.ListenedScrollView;
import com.telrolia.jsyIM.widget.MyGridview;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Handles clicks for four views through the single onClick switch: the receipt count, the floating
 * confirm button and the left and right title buttons; the retry panel and the image grid have
 * their own listeners set in inview.
 */
public class InformDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView detailsleft_button, detailsation, classifylable, acknowledged, timeinfo, name, groupinfo;
    private EditText titlecontent;
    private HttpTextView contentinfo;
    private MyGridview addimagegrid;
    private ImageView detailsright_button, img_float, head;
    private ListenedScrollView scrollinform;
    private RelativeLayout wlyc, wlyccc;
    final String TAG = InformDetailsActivity.class.getSimpleName();
    private View title_bar;
    private RelativeLayout custom_title_bar;
    private String username;
    private String groupnumber;
    private String groupname, groupnamezf, groupnumberzf;
    /**
     * Font-size step read from preferences with default 1; setSize maps 0 to 4 to fixed sizes and
     * treats any other value as the largest step.
     */
    private int tsize = 1;
    private WebImageAdatper webImageAdatper;
    /**
     * Int extra "sign" read in indata; it is only written back to the "signforinfrom" preference
     * when the user leaves with RESULT_OK.
     */
    private int sign;
    private String objectid = "";//接收人表Objectid
    /**
     * Filled from the notice's "files" array in setdata and shared by the image grid adapter, the
     * image viewer launched from the grid and the forwarding intent, so grid positions equal
     * indexes into this list.
     */
    private List<String> webUrl = new ArrayList<>();
    /**
     * Image URLs from the "filetem" extra, used only when forwarding without a loaded record; the
     * unchecked cast gives null if the extra is absent.
     */
    private List<String> webUrl1 = new ArrayList<>();
    private boolean canback = false, canreturn = false;//数据是否已加载、回执是否已确认
    /**
     * temtitle, temcontent and temclassify hold the "titletem", "contenttem" and "CCCCTV" extras
     * for forwarding when nothing was loaded; the last two start as "" so onClick can call equals
     * on them.
     */
    private String temtitle;
    private String temcontent = "";
    private String temclassify = "";
    /**
     * Notice id from the intent, used only when no Receiver id was passed.
     */
    private String noticeobjectid = "";
    private AVObject thisavobject;//本通知实体
    private int count;
    /**
     * Grid positions whose image load has already started; WebImageAdatper adds to it and scans it
     * on each getView.
     */
    private List<Integer> postion = new ArrayList<>();
    /**
     * Most recent short message dialog; mHandler_Susscess closes it when RunnableTwo posts.
     */
    private AlerDialogTxl showsussess;
    /**
     * Created while the activity is being constructed, so it posts to the main thread; overriding
     * dispatchMessage means any message, whatever its what value, closes the dialog.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Dialogs are only touched while the activity is alive, because the message arrives
            // one second after the dialog was shown and the user may have left by then.
            if (!isFinishing() && !isDestroyed()) {
                if (showsussess != null) {
                    if (showsussess.setIsShow()) {
                        showsussess.setDismiss();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only added from API 19, where it first exists.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_informdetails);
        // Keeps the keyboard hidden on entry, since titlecontent is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // username is later compared with the notice's "userId" to decide whether the viewer is
        // the sender; groupnumber and groupname are read here but the shown code uses neither
        // again.
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        groupname = SharePreferenceUtil.getInstance(this).getString("jgname", "");
        tsize = SharePreferenceUtil.getInstance(this).getInt("tsize", 1);
        // Each open of this screen resets the "sendNotification" preference to 0.
        SharePreferenceUtil.getInstance(this).setValue("sendNotification", 0);

        if (getIntent() != null) {
            webUrl1 = (List<String>) getIntent().getSerializableExtra("filetem");
            temtitle = getIntent().getStringExtra("titletem");
            // Each extra only replaces its "" default when present, so these fields are never
            // null.
            if (getIntent().getStringExtra("contenttem") != null) {
                temcontent = getIntent().getStringExtra("contenttem");
            }
            if (getIntent().getStringExtra("CCCCTV") != null) {
                temclassify = getIntent().getStringExtra("CCCCTV");
            }
        }
        // Views must be bound before the network check below, which toggles their visibility.
        inview();

        // Offline: only the error panel shows and nothing is fetched; tapping the panel (set up in
        // inview) repeats this same check and loads when the network is back.
        if (!ImHelper.getInstance().isNetWork(this)) {
            wlyc.setVisibility(View.VISIBLE);
            wlyccc.setVisibility(View.GONE);
            scrollinform.setVisibility(View.GONE);
        } else {
            wlyc.setVisibility(View.GONE);
            scrollinform.setVisibility(View.VISIBLE);
            wlyccc.setVisibility(View.VISIBLE);
            indata();
        }
        // The forward button only shows for users the permission check allows to send notices.
        if (!PersimmsionBiz.getInstance().hasSendNoticePermission()) {
            detailsright_button.setVisibility(View.GONE);
        } else {
            detailsright_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets a fresh Configuration to defaults, font scale 1 among them, and applies it on every
     * call, so sp text sizes here follow only the tsize step and not the system font setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void inview() {
        title_bar = findViewById(R.id.title_bar);
        custom_title_bar = (RelativeLayout) findViewById(R.id.custom_title_bar);
        wlyc = (RelativeLayout) findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) findViewById(R.id.rly_progress);
        img_float = (ImageView) findViewById(R.id.img_float);
        // Hidden until setdata decides whether this viewer still has to confirm.
        img_float.setVisibility(View.GONE);
        scrollinform = (ListenedScrollView) findViewById(R.id.scrollinform);
        detailsation = (TextView) findViewById(R.id.detailsation);
        head = (ImageView) findViewById(R.id.head);
        detailsleft_button = (TextView) findViewById(R.id.detailsleft_button);
        acknowledged = (TextView) findViewById(R.id.acknowledged);
        timeinfo = (TextView) findViewById(R.id.timeinfo);
        name = (TextView) findViewById(R.id.name);
        groupinfo = (TextView) findViewById(R.id.groupinfo);
        classifylable = (TextView) findViewById(R.id.classifylable);
        detailsright_button = (ImageView) findViewById(R.id.detailsright_button);
        titlecontent = (EditText) findViewById(R.id.titlecontent);
        contentinfo = (HttpTextView) findViewById(R.id.contentinfo);
        // With no key listener the content view takes no typed input, while its text can still be
        // set by setUrlText.
        contentinfo.setKeyListener(null);
        addimagegrid = (MyGridview) findViewById(R.id.addimagegrid);
        detailsright_button.setOnClickListener(this);
        detailsleft_button.setOnClickListener(this);
        acknowledged.setOnClickListener(this);
        // The title text keeps a fixed size of 20 whatever tsize is; setSize does not touch it.
        detailsation.setTextSize(20);

        // Top margin for the custom title bar from the "margintop" preference, 60 when unset.
        int px = SharePreferenceUtil.getInstance(this).getInt("margintop", 60);
        ImHelper.setViewMargin(custom_title_bar, false, 0, 0, px, 0, this);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
        TextPaint tp1 = titlecontent.getPaint();
        tp1.setFakeBoldText(true);
        TextPaint tp = detailsation.getPaint();
        tp.setFakeBoldText(true);
        // Must run after the views above are bound, since it changes their sizes.
        setSize();
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ImHelper.getInstance().isNetWork(InformDetailsActivity.this)) {
                    wlyc.setVisibility(View.VISIBLE);
                    scrollinform.setVisibility(View.GONE);
                    wlyccc.setVisibility(View.GONE);
                } else {
                    wlyc.setVisibility(View.GONE);
                    scrollinform.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.VISIBLE);
                    indata();
                }
            }
        });
        // Opens the image viewer on the tapped image, passing its index and the whole list so the
        // viewer can page through all of them.
        addimagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long il) {
                //点击事件
                Intent intent_xinxi = new Intent(InformDetailsActivity.this, DetailsImageActivity.class);
                intent_xinxi.putExtra("informchioce", position);
                // The cast works because webUrl is an ArrayList, which is Serializable.
                intent_xinxi.putExtra("infromurl", (Serializable) webUrl);
                startActivity(intent_xinxi);
            }
        });

        img_float.setOnClickListener(this);
        // Only the scroll state is used: it swaps the floating button's image between two
        // drawables.
        scrollinform.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onBottomArrived() {

            }

            @Override
            public void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {
                // A state above 0 (scrolling) shows the receipt image; 0 (idle) shows the
                // translucent one.
                if (scrollState > 0) {
                    img_float.setImageResource(R.drawable.receipt);
                } else {
                    img_float.setImageResource(R.drawable.lucencyreceipt);
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
    }

    //设置字体大小
    public void setSize() {
        // The avatar edge is 42 times cc, plus a step per tsize. cc is the screen density, so 1.5
        // gives 63 px at tsize 1. With density 3, tsize 1 gives 126 px and tsize 3 gives 144 px.
        // Any tsize outside 0..4 gets the largest step.
        ViewGroup.LayoutParams para = head.getLayoutParams();
        // Screen density used to turn the dp-based avatar sizes into pixels.
        float cc = (float) ImHelper.getInstance().getDensity(this);
        if (tsize == 0) {
            para.height = (int) ((42 * cc) - cc);
            para.width = (int) ((42 * cc) - cc);
            head.setLayoutParams(para);
            name.setTextSize(18);
            groupinfo.setTextSize(15);
            timeinfo.setTextSize(14);
            acknowledged.setTextSize(14);
            classifylable.setTextSize(14);
            titlecontent.setTextSize(17);
            contentinfo.setTextSize(17);
        } else if (tsize == 1) {
            para.height = (int) (42 * cc);
            para.width = (int) (42 * cc);
            head.setLayoutParams(para);
            name.setTextSize(19);
            groupinfo.setTextSize(16);
            timeinfo.setTextSize(15);
            acknowledged.setTextSize(15);
            classifylable.setTextSize(15);
            titlecontent.setTextSize(18);
            contentinfo.setTextSize(18);
        } else if (tsize == 2) {
            para.height = (int) ((42 * cc) + (2 * cc));
            para.width = (int) ((42 * cc) + (2 * cc));
            head.setLayoutParams(para);
            name.setTextSize(20);
            groupinfo.setTextSize(17);
            timeinfo.setTextSize(16);
            acknowledged.setTextSize(16);
            classifylable.setTextSize(16);
            titlecontent.setTextSize(19);
            contentinfo.setTextSize(19);
        } else if (tsize == 3) {
            para.height = (int) ((42 * cc) + (6 * cc));
            para.width = (int) ((42 * cc) + (6 * cc));
            head.setLayoutParams(para);
            name.setTextSize(22);
            groupinfo.setTextSize(19);
            timeinfo.setTextSize(18);
            acknowledged.setTextSize(18);
            classifylable.setTextSize(18);
            titlecontent.setTextSize(21);
            contentinfo.setTextSize(21);
        } else if (tsize == 4) {
            para.height = (int) ((42 * cc) + (10 * cc));
            para.width = (int) ((42 * cc) + (10 * cc));
            head.setLayoutParams(para);
            name.setTextSize(24);
            groupinfo.setTextSize(21);
            acknowledged.setTextSize(20);
            timeinfo.setTextSize(20);
            classifylable.setTextSize(20);
            titlecontent.setTextSize(23);
            contentinfo.setTextSize(23);
        } else {
            para.height = (int) ((42 * cc) + (14 * cc));
            para.width = (int) ((42 * cc) + (14 * cc));
            head.setLayoutParams(para);
            name.setTextSize(26);
            groupinfo.setTextSize(23);
            timeinfo.setTextSize(22);
            acknowledged.setTextSize(22);
            classifylable.setTextSize(22);
            titlecontent.setTextSize(25);
            contentinfo.setTextSize(25);
        }
    }

    //获得传进来的数据
    public void indata() {
        // Read here rather than in onCreate so each retry reads the extras afresh.
        objectid = getIntent().getStringExtra("infrominfo");
        sign = getIntent().getIntExtra("sign", 0);
        // Direct path: one fetch of the Receiver by id, with include("notice") so the linked
        // Notice comes back filled, as setdata reads its fields.
        if (objectid != null && !objectid.equals("")) {
            AVQuery<AVObject> avQuery = new AVQuery<AVObject>("Receiver");
            avQuery.include("notice");
            avQuery.getInBackground(objectid, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // A null record, from an error or a missing id, swaps the progress panel for
                    // the error panel so the user can tap to retry.
                    if (avObject != null) {
                        setdata(avObject);
                    } else {
                        wlyc.setVisibility(View.VISIBLE);
                        scrollinform.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                    }
                }
            });
        }
        else {
            // Fallback path: fetch the Notice, then find this user's Receiver row for it by notice
            // pointer and userId.
            noticeobjectid = getIntent().getStringExtra("noticeobjectid");
            AVQuery<AVObject> avQuerynotice = new AVQuery<AVObject>("Notice");
            avQuerynotice.getInBackground(noticeobjectid, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (avObject != null) {
                        AVQuery<AVObject> query = new AVQuery<AVObject>("Receiver");
                        query.include("notice");
                        // Matching on the fetched Notice object compares the pointer field against
                        // that notice.
                        query.whereEqualTo("notice", avObject);
                        query.whereEqualTo("userId", username);
                        query.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> list, AVException e) {
                                // Only the first match is shown; an empty or null result shows the
                                // error panel as above.
                                if (list != null && list.size() > 0) {
                                    setdata(list.get(0));
                                } else {
                                    wlyc.setVisibility(View.VISIBLE);
                                    scrollinform.setVisibility(View.GONE);
                                    wlyccc.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        wlyc.setVisibility(View.VISIBLE);
                        scrollinform.setVisibility(View.GONE);
                        wlyccc.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    //填充界面
    public void setdata(AVObject avObject) {
        // Kept for the back, confirm and forward handlers, which all read it later.
        thisavobject = avObject;
        List<Map<String, String>> groupslist = ImHelper.getInstance().getInfo(this);
        // Organisation name and id kept for the forwarding intent; they stay null if setdata never
        // runs.
        groupnamezf = avObject.getAVObject("notice").getString("orgName");
        groupnumberzf = avObject.getAVObject("notice").getString("orgId");
        // Department text is picked in order: departmentPath, then departmentName, then the
        // organisation name from the local group list. For example, an empty path and a name of
        // "Sales" shows "Sales".
        if (avObject.getAVObject("notice").getString("departmentPath") != null && !avObject.getAVObject("notice").getString("departmentPath").equals("")) {
            groupinfo.setText(avObject.getAVObject("notice").getString("departmentPath"));
        } else if (avObject.getAVObject("notice").getString("departmentName") != null && !avObject.getAVObject("notice").getString("departmentName").equals("")) {
            groupinfo.setText(avObject.getAVObject("notice").getString("departmentName"));
        } else {
            // The last resort compares each local entry's "mechainsmid" with the Receiver record's
            // own "orgId", not the notice's; if none match, the label keeps its layout text.
            for (int z = 0; z < groupslist.size(); z++) {
                if (groupslist.get(z).get("mechainsmid").equals(avObject.getString("orgId"))) {
                    groupinfo.setText(groupslist.get(z).get("jgname"));
                    break;
                }
            }
        }
        // Only the first tag is shown and an empty first tag hides the label; an empty array makes
        // getString(0) throw JSONException, which is caught and leaves the label as the layout set
        // it.
        if (avObject.getAVObject("notice").getJSONArray("noticeTags") != null) {
            try {
                if (avObject.getAVObject("notice").getJSONArray("noticeTags").getString(0).equals("")) {
                    classifylable.setVisibility(View.GONE);
                } else {
                    classifylable.setVisibility(View.VISIBLE);
                    classifylable.setText(avObject.getAVObject("notice").getJSONArray("noticeTags").getString(0));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            classifylable.setVisibility(View.GONE);
        }
        Date date = new Date();
        // Passes the current time and the notice's creation time, both in milliseconds, to
        // timeShow for the displayed age.
        timeinfo.setText(ConversationHelper.getInstance().timeShow(date.getTime(), avObject.getAVObject("notice").getDate("createdAt").getTime()));
        // The woman icon is used only when "gender" equals the literal shown; a null or any other
        // value gets the man icon.
        if (avObject.getAVObject("notice").getString("gender") != null && avObject.getAVObject("notice").getString("gender").equals("女")) {
            head.setImageResource(R.drawable.icon_woman);
            name.setText(avObject.getAVObject("notice").getString("username"));
        } else {
            head.setImageResource(R.drawable.icon_man);
            name.setText(avObject.getAVObject("notice").getString("username"));
        }
        titlecontent.setText(avObject.getAVObject("notice").getString("title"));
        // Only a null content hides the view; an empty string still shows it.
        if (avObject.getAVObject("notice").getString("content") != null) {
            contentinfo.setUrlText(avObject.getAVObject("notice").getString("content"));
            contentinfo.setVisibility(View.VISIBLE);
        } else {
            contentinfo.setVisibility(View.GONE);
        }
        // The receipt count is shown only to the sender of a notice that asks for receipts, as
        // confirmed over total, for example 3/10.
        if (avObject.getAVObject("notice").getString("userId").equals(username) && avObject.getAVObject("notice").getBoolean("isReceipt")) {
            acknowledged.setVisibility(View.VISIBLE);
            acknowledged.setText("已确认" + avObject.getAVObject("notice").getInt("confirmTotal") + "/" + avObject.getAVObject("notice").getInt("receiptTotal") + "人");
        } else {
            acknowledged.setVisibility(View.GONE);
        }
        // Each file URL is copied into webUrl; an index that fails to read is logged and skipped,
        // and the grid gets an adapter only when a files array exists.
        if (avObject.getAVObject("notice").getJSONArray("files") != null) {
            for (int i = 0; i < avObject.getAVObject("notice").getJSONArray("files").length(); i++) {
                try {
                    webUrl.add(avObject.getAVObject("notice").getJSONArray("files").getString(i));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            LogUtils.d(TAG, "webUrl=" + webUrl.toString());
            webImageAdatper = new WebImageAdatper(this, webUrl);
            addimagegrid.setAdapter(webImageAdatper);
        }
        // The sender never sees the confirm button; a receiver sees it only on a receipt notice
        // not yet confirmed.
        if (avObject.getAVObject("notice").getString("userId").equals(username)) {
            img_float.setVisibility(View.GONE);
        } else {
            if (avObject.getAVObject("notice").getBoolean("isReceipt")) {
                if (avObject.getBoolean("isConfirm")) {
                    img_float.setVisibility(View.GONE);
                } else {
                    img_float.setVisibility(View.VISIBLE);
                }
            } else {
                // A notice without receipt counts as read on opening: isRead is set and saved in
                // the background without a callback, so a failed save is not reported here.
                if (!avObject.getBoolean("isRead")) {
                    avObject.put("isRead", true);
                    avObject.saveInBackground();
                }
                img_float.setVisibility(View.GONE);
            }
        }
        // canback turns true only after every view is filled, which is what lets back and the left
        // button go through their exit rules.
        canback = true;
        wlyccc.setVisibility(View.GONE);
    }

    /**
     * Leaving needs a loaded record; the sender, a receiver who has confirmed, or a receiver of a
     * notice without receipt leaves with RESULT_OK after writing sign and the Receiver id to
     * preferences.
     */
    @Override
    public void onBackPressed() {
        if (canback) {
            if (thisavobject.getAVObject("notice").getString("userId").equals(username)) {
                SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                setResult(RESULT_OK);
                finish();
            } else {
                if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                    // canreturn is refreshed from the local record, which the confirm paths and
                    // undoFailedConfirm keep in step.
                    canreturn = thisavobject.getBoolean("isConfirm");
                    if (canreturn) {
                        SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                        SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The dialog cannot be cancelled, so its confirm button is the only way to
                        // close it; after a successful confirm the user stays here and leaves with
                        // another back press.
                        new AlertDialog(this).builder().setTitle("提示")
                                .setMsg("该通知需要已读回执,请确认")
                                .setCancelable(false)
                                .setNegativeButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The local record is changed before the save, so
                                        // isConfirm reads true while the save is in flight;
                                        // undoFailedConfirm reverts isConfirm if it fails.
                                        if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this) && thisavobject != null) {
                                            thisavobject.put("isConfirm", true);
                                            thisavobject.put("isRead", true);
                                            thisavobject.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                    if (undoFailedConfirm(e)) {
                                                        return;
                                                    }
                                                    canreturn = true;
                                                    // The unread counter starts from 0 when unset, so a
                                                    // first confirm with no stored value stores -1; with
                                                    // 5 stored it becomes 4.
                                                    int infounread = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0);
                                                    infounread = infounread - 1;
                                                    SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", infounread);
                                                    if (!isFinishing() && !isDestroyed()) {
                                                        showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                        showsussess.show();
                                                        // RunnableTwo waits one second on another thread and
                                                        // then the handler closes this dialog.
                                                        new Thread(new RunnableTwo()).start();
                                                    }
                                                }
                                            });

                                            // Hidden at once rather than on success;
                                            // undoFailedConfirm shows it again if the save fails.
                                            img_float.setVisibility(View.GONE);
                                        } else {
                                            // Offline, the user may leave without a result or stay
                                            // on this screen.
                                            new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？").setPositiveButton("返回", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                        }
                                    }
                                }).show();
                    }
                } else {
                    SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                    SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else {
            // Not loaded yet: back only finishes when offline or no record exists; with network
            // and a fetch still pending it does nothing.
            if (!ImHelper.getInstance().isNetWork(this) || thisavobject == null) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acknowledged:
                Intent intent3 = new Intent(this, ConfirmationActivity.class);
                // Reads thisavobject, which setdata assigns before it makes this count visible.
                intent3.putExtra("objectid", thisavobject.getObjectId());
                startActivity(intent3);
                break;
            // Confirms directly, with the same save, undo and counter steps as the dialog flows,
            // without asking first.
            case R.id.img_float:
                if (ImHelper.getInstance().isNetWork(this) && thisavobject != null) {
                    thisavobject.put("isConfirm", true);
                    thisavobject.put("isRead", true);
                    thisavobject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (undoFailedConfirm(e)) {
                                return;
                            }
                            int infounread = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0);
                            infounread = infounread - 1;
                            SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", infounread);
                            canreturn = true;
                            if (!isFinishing() && !isDestroyed()) {
                                showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                showsussess.show();
                                new Thread(new RunnableTwo()).start();


                            }
                        }
                    });
                    img_float.setVisibility(View.GONE);
                } else {
                    // Offline, a short network error message is shown and closed after one second
                    // instead.
                    showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("网络连接错误，请检查网络");
                    showsussess.show();
                    new Thread(new RunnableTwo()).start();


                }
                break;
            // Follows the same exit rules as onBackPressed, step for step.
            case R.id.detailsleft_button:
                if (canback) {
                    if (thisavobject.getAVObject("notice").getString("userId").equals(username)) {
                        SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                        SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                            canreturn = thisavobject.getBoolean("isConfirm");
                            if (canreturn) {
                                SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                                SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                new AlertDialog(this).builder().setTitle("提示")
                                        .setMsg("该通知需要已读回执,请确认")
                                        .setCancelable(false)
                                        .setNegativeButton("确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this) && thisavobject != null) {
                                                    thisavobject.put("isConfirm", true);
                                                    thisavobject.put("isRead", true);
                                                    thisavobject.saveInBackground(new SaveCallback() {
                                                        @Override
                                                        public void done(AVException e) {
                                                            if (undoFailedConfirm(e)) {
                                                                return;
                                                            }
                                                            canreturn = true;
                                                            int infounread = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0);
                                                            infounread = infounread - 1;
                                                            SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", infounread);
                                                            if (!isFinishing() && !isDestroyed()) {
                                                                showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                                showsussess.show();
                                                                new Thread(new RunnableTwo()).start();
                                                            }
                                                        }
                                                    });
                                                    img_float.setVisibility(View.GONE);
                                                } else {
                                                    new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？").setPositiveButton("返回", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finish();
                                                        }
                                                    }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();
                                                }
                                            }
                                        }).show();
                            }
                        } else {
                            SharePreferenceUtil.getInstance(this).setValue("signforinfrom", sign);
                            SharePreferenceUtil.getInstance(this).setValue("objectidd", thisavobject.getObjectId());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    if (!ImHelper.getInstance().isNetWork(this) || thisavobject == null) {
                        finish();
                    }
                }
                break;
            // Forwarding with network and a loaded record copies what is on screen; a receiver of
            // an unconfirmed receipt notice gets the confirm dialog instead.
            case R.id.detailsright_button:
                if (ImHelper.getInstance().isNetWork(this) && thisavobject != null) {
                    if (canback) {
                        if (thisavobject.getAVObject("notice").getString("userId").equals(username)) {
                            Intent intent = new Intent(this, SendNotificationActivity.class);
                            intent.putExtra("weburlimage", (Serializable) webUrl);
                            intent.putExtra("title", titlecontent.getText().toString());
                            intent.putExtra("groupnametransmit", groupnamezf);
                            intent.putExtra("groupnumbertransmit", groupnumberzf);
                            Log.d("dpiwjdijwpda2", thisavobject.getAVObject("notice").getString("orgId") + "1514564654");
                            // The tag and content are passed only when their views are visible,
                            // which setdata decides from the notice.
                            if (classifylable.getVisibility() == View.VISIBLE) {
                                intent.putExtra("transpond", classifylable.getText());
                            }
                            if (contentinfo.getVisibility() == View.VISIBLE) {
                                intent.putExtra("content", contentinfo.getText().toString());
                            }
                            startActivity(intent);

                        } else {
                            if (thisavobject.getAVObject("notice").getBoolean("isReceipt")) {
                                if (thisavobject.getBoolean("isConfirm")) {
                                    Intent intent = new Intent(this, SendNotificationActivity.class);
                                    intent.putExtra("weburlimage", (Serializable) webUrl);
                                    intent.putExtra("title", titlecontent.getText().toString());
                                    intent.putExtra("groupnametransmit", groupnamezf);
                                    intent.putExtra("groupnumbertransmit", groupnumberzf);
                                    Log.d("dpiwjdijwpda3", thisavobject.getAVObject("notice").getString("orgId") + "1514564654");
                                    if (contentinfo.getVisibility() == View.VISIBLE) {
                                        intent.putExtra("content", contentinfo.getText().toString());
                                    }
                                    if (classifylable.getVisibility() == View.VISIBLE) {
                                        intent.putExtra("transpond", classifylable.getText());
                                    }
                                    startActivity(intent);
                                } else {
                                    new AlertDialog(this).builder().setTitle("提示")
                                            .setMsg("该通知需要已读回执,请确认")
                                            .setCancelable(false)
                                            .setNegativeButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (ImHelper.getInstance().isNetWork(InformDetailsActivity.this) && thisavobject != null) {
                                                        thisavobject.put("isConfirm", true);
                                                        thisavobject.put("isRead", true);
                                                        thisavobject.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(AVException e) {
                                                                if (undoFailedConfirm(e)) {
                                                                    return;
                                                                }
                                                                canreturn = true;
                                                                int infounread = SharePreferenceUtil.getInstance(InformDetailsActivity.this).getInt("infounread", 0);
                                                                infounread = infounread - 1;
                                                                SharePreferenceUtil.getInstance(InformDetailsActivity.this).setValue("infounread", infounread);
                                                                if (!isFinishing() && !isDestroyed()) {
                                                                    showsussess = new AlerDialogTxl(InformDetailsActivity.this).builder().setMsg("您已确认收到");
                                                                    showsussess.show();
                                                                    new Thread(new RunnableTwo()).start();
                                                                }
                                                            }
                                                        });
                                                        img_float.setVisibility(View.GONE);
                                                    } else {
                                                        new AlertDialog(InformDetailsActivity.this).builder().setMsg("网络异常，无法确认收到，是否立即返回？").setPositiveButton("返回", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                finish();
                                                            }
                                                        }).setNegativeButton("再试一次", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        }).show();
                                                    }
                                                }
                                            }).show();
                                }
                            } else {
                                Intent intent = new Intent(this, SendNotificationActivity.class);
                                intent.putExtra("weburlimage", (Serializable) webUrl);
                                intent.putExtra("title", titlecontent.getText().toString());
                                intent.putExtra("groupnametransmit", groupnamezf);
                                intent.putExtra("groupnumbertransmit", groupnumberzf);
                                Log.d("dpiwjdijwpda4", thisavobject.getAVObject("notice").getString("orgId") + "1514564654");
                                if (contentinfo.getVisibility() == View.VISIBLE) {
                                    intent.putExtra("content", contentinfo.getText().toString());
                                }
                                if (classifylable.getVisibility() == View.VISIBLE) {
                                    intent.putExtra("transpond", classifylable.getText());
                                }
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    // Offline or with no loaded record, the intent-supplied title, files, tag and
                    // content are forwarded; groupnamezf and groupnumberzf are null here unless
                    // setdata ran.
                    Intent intent = new Intent(this, SendNotificationActivity.class);
                    intent.putExtra("weburlimage", (Serializable) webUrl1);
                    intent.putExtra("title", temtitle);
                    intent.putExtra("groupnametransmit", groupnamezf);
                    intent.putExtra("groupnumbertransmit", groupnumberzf);
                    if (!temclassify.equals("")) {
                        intent.putExtra("transpond", temclassify);
                    }
                    if (!temcontent.equals("")) {
                        intent.putExtra("content", temcontent);
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * A confirmation whose save failed is taken back: the notice is unconfirmed again and the
     * confirm button shows, so nothing counts it as confirmed. Answers whether e is a failure.
     */
    private boolean undoFailedConfirm(AVException e) {
        if (e == null) {
            return false;
        }
        // Only isConfirm is reverted; isRead stays true on the local record.
        thisavobject.put("isConfirm", false);
        img_float.setVisibility(View.VISIBLE);
        return true;
    }

    //-----图片----------------------------------
    class WebImageAdatper extends BaseAdapter {
        class ViewHoder {
            ImageView imageaddsend;
            RelativeLayout sendinfoimage;
            FixedViewFlipper viewflipper;
        }

        private List<String> mList;
        private Context mContext;

        public WebImageAdatper(Context mContext, List<String> list) {
            this.mContext = mContext;
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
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
            final ViewHoder mViewHoder;
            // True when the grid hands no view to reuse, so this call must inflate and bind a new
            // holder.
            boolean fresh = convertView == null;
            if (fresh) {
                mViewHoder = new ViewHoder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.image_adapter, null);
                mViewHoder.imageaddsend = (ImageView) convertView.findViewById(R.id.imageaddsend);
                mViewHoder.sendinfoimage = (RelativeLayout) convertView.findViewById(R.id.sendinfoimage);
                mViewHoder.viewflipper = (FixedViewFlipper) convertView.findViewById(R.id.viewflipper);
                // The holder rides on the view's tag so a recycled view skips the findViewById
                // calls.
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // A load starts for a position seen for the first time and for a freshly inflated view.
            // Later getView calls for that position on a recycled view leave the image as it is.
            boolean isok = true;
            // Linear scan of the started positions; for a grid of 9 images this is at most 9
            // comparisons.
            for (int c = 0; c < postion.size(); c++) {
                if (position == postion.get(c)) {
                    isok = false;
                    break;
                }
            }
            // Both the first visit to a position and a freshly inflated view need a load, since a
            // new view holds no image yet.
            if (isok || fresh) {
                if (isok) {
                    postion.add(position);
                }
                // The flipper serves as the loading indicator and both callbacks hide it, so a
                // failed load does not leave it spinning.
                mViewHoder.viewflipper.startFlipping();
                final ViewHoder finalMViewHoder = mViewHoder;
                // fit sizes the request to the view, RGB_565 uses 2 bytes a pixel instead of 4,
                // and the two transformations run after in the order added: square crop, then
                // width scaling.
                Picasso.with(mContext)
                        .load(mList.get(position))
                        .fit()  //设置宽高
                        .config(Bitmap.Config.RGB_565)
                        .centerCrop()
                        .placeholder(R.drawable.process_image)
                        .transform(new CropSquareTransformation())
                        .transform(getTransformation(mViewHoder.imageaddsend))
                        .into(mViewHoder.imageaddsend, new Callback() {
                            @Override
                            public void onSuccess() {
                                finalMViewHoder.viewflipper.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                finalMViewHoder.viewflipper.setVisibility(View.GONE);

                            }
                        });
            }
            return convertView;
        }
    }

    //裁剪成正方形的Transformation
    class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            // The source is recycled only when a new bitmap was made, since createBitmap may
            // return the source itself and recycling it then would break the result.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Constant key that Picasso pairs with this transformation.
            return "square()";
        }
    }

    /**
     * Scales a bitmap down to the target view's width keeping its aspect ratio; for example, 800
     * by 600 into a 400-wide view gives 400 by 300.
     */
    private static Transformation getTransformation(final ImageView view) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                //按照控件的宽度等比例缩小
                int targetWidth = view.getWidth();
                // Guards the height by width division below against a zero width.
                if (source.getWidth() == 0) {
                    return source;
                }

                //如果图片小于控件大小则不变
                if (source.getWidth() < targetWidth) {
                    return source;
                }

                //算出需要改变的图片的高度的比列
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                // A view not yet laid out has width 0, which gives height 0 too, so the source is
                // returned unscaled rather than creating an empty bitmap.
                if (targetHeight != 0 && targetWidth != 0) {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // As in the crop, the source is recycled only when a distinct scaled bitmap
                    // was made.
                    if (result != source) {
                        source.recycle();
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }

    /**
     * Delay used to close showsussess: it runs on its own thread so the one-second wait does not
     * block the main thread.
     */
    class RunnableTwo implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                // sleep is static, so it pauses the running worker thread; the Thread created
                // above is never started and plays no part.
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
