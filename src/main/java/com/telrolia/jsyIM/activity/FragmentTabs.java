/*
 * Hosts the app's main screen: four tab fragments (notices, contacts, a cloud workbench that is
 * either React Native or native, and a "mine" page) in one container, with a splash overlay shown
 * on top at startup. onCreate reads the saved organisation settings, subscribes push channels, and
 * schedules three handlers that drive startup. After 500 ms mHandlerConfig builds mFragments and
 * commits the first tab, after 1 s mHandlerYun may switch to the configured default tab, and after
 * loadingTime seconds mHandler_Susscess removes the splash. mFragments and mIndex are shared by
 * every tab switch through setIndexSelected. Lifecycle, back-key and activity-result events are
 * forwarded to the React Native host, and each onStart re-checks the user's login status.
 */
package com.telrolia.jsyIM.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.ReactFragment;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.helper.HelperCallBack;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.ReturnCallBack;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.inform.InformFragment;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.mine.MoreFragment;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.qrcode.LoginQRCode;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.yunapp.NativeYunFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing DefaultHardwareBackBtnHandler lets the React Native host call
 * invokeDefaultOnBackPressed when the JavaScript side does not consume a back press.
 */
public class FragmentTabs extends FragmentActivity implements
        DefaultHardwareBackBtnHandler {
    public static final String TAG = "FragmentTabs";
    public static final String LOGIN_SUCCESS = "loginSuccess";
    /**
     * Request code used when asking for the phone-state permission; onRequestPermissionsResult
     * reruns checkUserStatus when it is granted, and otherwise shows a dialog pointing to the
     * permission settings.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS = 100;
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    RelativeLayout fragmentid;

    private TextView theName;
    private RadioButton rb_message, rb_contact, rb_me, yun_app;
    private RadioGroup radioGroup;
    /**
     * Tab fragments in display order. The fragment shown first is always placed at index 0, so
     * that the initial mIndex of 0 already matches it. It stays null until startfragemnt or
     * lauchmodule assigns it, and findint and setIndexSelected index into it.
     */
    private Fragment[] mFragments;
    /**
     * Index into mFragments of the fragment currently shown. It starts at 0 and is set to -1 in
     * onDestroy, which makes setIndexSelected skip hiding the old fragment.
     */
    private int mIndex;
    private TextView mUnread2;
    private int unreadcount;
    /**
     * Static event instance tagged "MSG_OBJECT". It is posted after a successful activity result
     * with codes 1024 to 1027 so that other subscribers can refresh.
     */
    private static MsgEvent msgEvent;
    private Typeface typeface;
    private Context mContext;
    private AlertDialog reloginDialog;
    RelativeLayout relative;
    private ImageView ibMainpic;
    private int cindex = 0;
    private int dwzhi = 0;
    /**
     * Name of the tab to open first, read from the launch config by lauchconfig. It stays "" when
     * that config is missing or unparsable, and "" is treated the same as "noticeItem".
     */
    private String default_module = "";
    /**
     * Seconds the splash stays before mHandler_Susscess runs. lauchconfig replaces zero or
     * negative values with 3, so the default splash lasts 3000 ms.
     */
    private int loadingTime = 3;
    View start;
    private String username;
    private String password;
    private String groupName;


    private String launchImage = "";
    private String orgToken;
    /**
     * Whether the organisation launch image may be shown. It is read per group with a default of
     * true, and Launch only shows the splash image when it is true.
     */
    private Boolean launchImageBoolean;
    AlerDialogTxl ShowOK;
    private Boolean isBackYun = false;
    FrameLayout realtabcontent;
    private TextView titleView;
    private View title_self_state;
    private String noticeItem;
    private String contactItem;
    private String cloudItem;
    private String mineItem;
    InformFragment informFragment = new InformFragment();
    OnlineContactsFragment contactsFragment = new OnlineContactsFragment();
    MoreFragment moreFragment = new MoreFragment();
    /**
     * Starts as a React Native fragment for the "appstore" module. initYunFragment may replace it
     * with a NativeYunFragment, so any code using it must read the field after that call.
     */
    Fragment yunFragment = new ReactFragment.Builder("appstore").build();

    String groupnumber = "";
    private ConnectivityManager cm;
    /**
     * Organisation ids loaded in onCreate before signin runs; signin subscribes one pair of push
     * channels for each id.
     */
    private List<String> orgIds = new ArrayList<>();

    private ReactInstanceManager mReactInstanceManager;
    private List<Object> choice  = new ArrayList<Object>();
    private List<String> objects  = new ArrayList<String>();
    /**
     * Stays true only until mHandlerConfig first runs. A locale config that arrives after that is
     * not saved by the callback in onCreate.
     */
    private Boolean isCall = true;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy. Without it, onEventMainThread
        // would never receive MsgEvent posts.
        EventBus.getDefault().register(this);
        // Set to false while this activity lives and back to true in onDestroy, so other code can
        // read from preferences whether the tab screen exists.
        SharePreferenceUtil.getInstance(this).setValue("Fragmentisdestroy", false);
        SharePreferenceUtil.getInstance(this).setValue("cpname", "示例应用");
        SharePreferenceUtil.getInstance(this).setValue("datebasename", "dateBase7");
        SharePreferenceUtil.getInstance(this).setValue("datebaseversion", 15);

        mContext = this;
        // The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends on home or
        // recent-apps presses. It is unregistered in onDestroy.
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Assumes the Application class is BaseApplication. The instance manager obtained here
        // receives host pause, resume, back and activity-result events.
        mReactInstanceManager = ((BaseApplication) getApplication())
                .getReactNativeHost().getReactInstanceManager();

        initListeners();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.fragment_tabs);

        // 初始化buggly
        initBuglySetting();

        // Stays -1 when the platform has no status_bar_height dimen resource.
        int statusBarHeight1 = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        // Saves the status bar height for use as a top margin. For example, a lookup that returns
        // 72 px saves 72, and a missing resource saves 60.
        SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("margintop", statusBarHeight1 < 0 ? 60 : statusBarHeight1);

        groupnumber = SharePreferenceUtil.getInstance(this).getString(
                "mechainsmid", "");
        username = SharePreferenceUtil.getInstance(this).getString(
                "openimaccountkey", "");
        password = SharePreferenceUtil.getInstance(this).getString(
                "rdpasswordkey", "");
        groupName = SharePreferenceUtil.getInstance(this).getString(
                "jgname", "");
        // The token is stored per organisation, so the key combines "orgToken_" and the group
        // number.
        orgToken =SharePreferenceUtil.getInstance(this).getString("orgToken_"+groupnumber,"");
        // Must run before signin, which iterates this list to subscribe push channels.
        orgIds = ImHelper.getInstance().getOrgIds(this);
        Log.d("dwdw",TextUtils.isEmpty(orgToken)+"////");



        launchImage = SharePreferenceUtil.getInstance(this).getString(
                "launchImage_url_"+groupnumber,"");
        launchImageBoolean = SharePreferenceUtil.getInstance(this).getBoolean(
                "displayOrganizationLaunchImage_"+groupnumber,true);

        Log.d("issuessAppAccess",groupnumber+"/"+username+"/"+groupName);

        // 配置推送相关
        lauchconfig();
        // lauchconfig must run before the visibility branch below and before Launch, because both
        // read default_module and loadingTime.
        signin();
        msgEvent = new MsgEvent("MSG_OBJECT");
        start = findViewById(R.id.start);
        // Setting even a null click listener makes the start view clickable, so it consumes taps
        // while it covers the tabs.
        start.setOnClickListener(null);
        ibMainpic = (ImageView) findViewById(R.id.ibMainpic);

        theName = (TextView) findViewById(R.id.theName);
        // Loads a font from the app assets for the splash organisation name.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hanyidaheijian.otf");
        theName.setTypeface(typeface);

        radioGroup = (RadioGroup) findViewById(R.id.rg_switcherLayout);
        fragmentid = (RelativeLayout) findViewById(R.id.fragmentid);
        realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);

        title_self_state = findViewById(R.id.title_self_state);
        titleView = (TextView) findViewById(R.id.title_self_title);
        titleView.setText("工作台");
        relative = (RelativeLayout) findViewById(R.id.relative);

        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_contact = (RadioButton) findViewById(R.id.rb_contact);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        yun_app = (RadioButton) findViewById(R.id.yun_app);

        // Chooses the first frame. If the cloud tab is the default and this is the first launch,
        // the overlay "relative" shows and the content is hidden. If the app has launched before
        // and startgo is set, the splash image shows over the content with a translucent
        // navigation bar. Otherwise the content shows plainly. Launch later reads ibMainpic's
        // visibility set here.
        if (default_module.equals("cloudItem") && !SharePreferenceUtil.getInstance(this).getBoolean("lauchforstart",false)) {
            ibMainpic.setVisibility(View.GONE);
            relative.setVisibility(View.VISIBLE);
            realtabcontent.setVisibility(View.INVISIBLE);
        } else if (SharePreferenceUtil.getInstance(this).getBoolean("lauchforstart",false) && SharePreferenceUtil.getInstance(this).getBoolean("startgo",false)) {
            relative.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                // Translucent navigation bar
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            ibMainpic.setVisibility(View.VISIBLE);
            realtabcontent.setVisibility(View.VISIBLE);
        } else {
            ibMainpic.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
        }

        // Each tab listener hides the overlay, switches fragments through setIndexSelected, and
        // then sets the checked, selected and pressed states of all four buttons by hand. A tap
        // before mFragments is built would reach findint with no array.
        rb_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);
                setIndexSelected(findint(informFragment));
                rb_me.setChecked(false);
                rb_me.setPressed(false);
                rb_me.setSelected(false);
                rb_contact.setChecked(false);
                rb_message.setChecked(true);
                rb_message.setSelected(true);
                rb_message.setChecked(true);
                rb_contact.setPressed(false);
                rb_contact.setSelected(false);
                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);
            }
        });
        rb_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);
                setIndexSelected(findint(contactsFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);
                rb_me.setChecked(false);
                rb_me.setPressed(false);
                rb_me.setSelected(false);

                rb_contact.setChecked(true);
                rb_contact.setPressed(true);
                rb_contact.setSelected(true);
                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);
            }
        });
        rb_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);

                setIndexSelected(findint(moreFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);
                rb_contact.setChecked(false);
                rb_contact.setPressed(false);
                rb_contact.setSelected(false);
                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);

                rb_me.setChecked(true);
                rb_me.setPressed(true);
                rb_me.setSelected(true);
            }
        });

        yun_app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other three tabs, this listener does not change the overlay or the
                // content container visibility.
                setIndexSelected(findint(yunFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);
                rb_contact.setChecked(false);
                rb_contact.setPressed(false);
                rb_contact.setSelected(false);
                rb_me.setPressed(false);
                rb_me.setSelected(false);
                rb_me.setChecked(false);
                yun_app.setChecked(true);
                yun_app.setPressed(true);
                yun_app.setSelected(true);
            }
        });



        // isBackYun follows the checked state of the cloud tab, so back presses go to React Native
        // only while that tab is selected.
        yun_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isBackYun equal to the cloud tab's checked state, whether the change came
                // from a tap or from radioGroup.check.
                isBackYun = isChecked;
            }
        });
        itemText();

        // The locale config is saved only if this callback arrives while isCall is still true,
        // that is, before mHandlerConfig first runs about 500 ms later.
        ImHelper.getInstance().updateLocalesConfig(FragmentTabs.this, groupnumber, "cp2017002", new ReturnCallBack() {
            @Override
            public void Success(AVObject avObject, int version) {
                if(isCall){
                    ImHelper.getInstance().saveLocalesConfig(avObject, FragmentTabs.this, groupnumber, version);
                }
            }

            @Override
            public void Error(int code) {

            }
        });
        ImHelper.getInstance().updateThemeConfigLeanCloud(this, groupnumber, "cp2017002", new HelperCallBack() {
            @Override
            public void Sussess() {

            }

            @Override
            public void Error() {

            }
        });
        ImHelper.getInstance().loadConfigforLeanCloud2(FragmentTabs.this, groupnumber, null, false, "cp2017002", new HelperCallBack() {
            @Override
            public void Sussess() {

            }

            @Override
            public void Error() {

            }
        });


        // Launch schedules the splash handlers, and initYunFragment settles which yunFragment
        // instance is used. Both must finish before mHandlerConfig calls startfragemnt, which puts
        // yunFragment into mFragments.
        Launch();
        initYunFragment();
        // After 500 ms, mHandlerConfig builds the tab array and commits the first tab. onDestroy
        // removes any pending message for this handler.
        mHandlerConfig.sendEmptyMessageDelayed(0, 500L);
        // Pending tab setup is dropped in onDestroy.

        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
        ImHelper.getInstance().setBottomMoudle(radioGroup, this);
        // Reports the organisation, app, user and app version to ImHelper.
        ImHelper.getInstance().setAppAccess(groupnumber, groupName,"cp2017002", "示例应用", username, AVUser.getCurrentUser(), AndroidUtil.getAppVersionName(FragmentTabs.this));

        mUnread2 = (TextView) findViewById(R.id.unread2);
    }

    private void initYunFragment() {
        // Reads the saved organisation config, falling back to "{}" when absent. Unparsable JSON
        // is replaced by an empty object, so parse errors leave yunFragment unchanged.
        String config = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("OrgConfig_"+groupnumber,"{}");
        Log.e("测试","进入initYunFragment："+config);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        // The native workbench is used only when config.appstore_config.workbench_config.native is
        // true. Any missing level keeps the React Native fragment.
        JSONObject configObject = jsonObject.optJSONObject("config");
        if (configObject!=null){
            JSONObject appstore = configObject.optJSONObject("appstore_config");
            JSONObject workbench = appstore == null ? null : appstore.optJSONObject("workbench_config");
            // The native fragment receives the menu URL, the title and the top bar colour as
            // arguments.
            if (workbench!=null && workbench.optBoolean("native")){
                yunFragment = new NativeYunFragment();
                Bundle bundle = new Bundle();
                bundle.putString("menuUrl",workbench.optString("menuUrl"));
                bundle.putString("title",workbench.optString("title"));
                bundle.putInt("topbarBg",getTopbarBg());
                yunFragment.setArguments(bundle);
            }

        }
    }

    /**
     * 获取标题栏背景颜色
     */
    private int getTopbarBg(){
        // Returns white unless the theme config holds an eight-character colour. A missing
        // "config" object throws inside the try, and the catch keeps white.
        int result = Color.WHITE;
        String s = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("theme_config_" + groupnumber, "{}");
        try {
            String color = new JSONObject(s).optJSONObject("config").optString("common_topBar_bgColor");
            if (!TextUtils.isEmpty(color) && color.length() == 8) {
                // Moves the last two characters to the front. For example, "33669980" becomes
                // "#80336699", which Color.parseColor reads as alpha 0x80 over RGB 336699.
                result = Color.parseColor("#" + color.substring(6) + color.substring(0, 6));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void startfragemnt() {
        // Both flags true means the app has launched before (set by mHandler_Susscess) and startgo
        // is set; only then is the fixed layout below used. Otherwise lauchmodule picks the first
        // tab from default_module.
        if(SharePreferenceUtil.getInstance(this).getBoolean("lauchforstart",false) && SharePreferenceUtil.getInstance(this).getBoolean("startgo",false)){
            LogUtils.d(TAG,"startfragemnt(): KEY_LAUCHFORSTART=true, KEY_STARTGO=true");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // In this path a "cloudItem" default opens the notice tab first, and yunFragment is
            // attached hidden. Any other default opens the cloud tab first. mHandlerYun's
            // hlauchModule later switches to the configured tab.
            if(default_module.equals("cloudItem")){
                titleView.setText(noticeItem);
                radioGroup.check(R.id.rb_message);
                // If yunFragment is already attached it is removed instead of added. Otherwise it
                // is added hidden, so it does not cover the notice tab.
                mFragments = new Fragment[]{informFragment, contactsFragment, yunFragment, moreFragment};
                if(yunFragment.isAdded()){
                    transaction.remove(yunFragment);
                }
                else{
                    transaction.add(R.id.realtabcontent,yunFragment) .hide(yunFragment);
                }
                // commitAllowingStateLoss lets this run from a delayed handler even after the
                // activity state has been saved.
                transaction.add(R.id.realtabcontent, informFragment).show(informFragment).commitAllowingStateLoss();
            }
            else{
                titleView.setText(cloudItem);
                radioGroup.check(R.id.yun_app);
                // The cloud fragment is put first so that index 0, matching the initial mIndex, is
                // the one shown.
                mFragments = new Fragment[]{yunFragment, informFragment, contactsFragment, moreFragment};
                transaction.add(R.id.realtabcontent, yunFragment).show(yunFragment).commitAllowingStateLoss();
            }
        }else{
            LogUtils.d(TAG,"startfragemnt(): KEY_LAUCHFORSTART=false || KEY_STARTGO=false");
            // 配置信息
            lauchmodule();
        }
        // itemText sets the title to the cloud tab label, overwriting any title set by the
        // branches above.
        itemText();
        // While mIndex is still 0 this returns at once, because the first fragment was already
        // shown by the transaction above.
        setIndexSelected(0);
    }

    public void itemText(){
        // Tab labels are stored per organisation. Each falls back to a fixed default label when
        // absent.
        noticeItem =  SharePreferenceUtil.getInstance(FragmentTabs.this).getString("notice_tab_lable_title_"+groupnumber,"通知");
        contactItem =  SharePreferenceUtil.getInstance(FragmentTabs.this).getString("contacts_tab_lable_title_"+groupnumber,"通讯录");
        cloudItem =  SharePreferenceUtil.getInstance(FragmentTabs.this).getString("cloud_tab_lable_title_"+groupnumber,"工作台");
        mineItem =  SharePreferenceUtil.getInstance(FragmentTabs.this).getString("mine_tab_lable_title_"+groupnumber,"我");
        rb_message.setText(noticeItem);
        rb_contact.setText(contactItem);
        yun_app.setText(cloudItem);
        rb_me.setText(mineItem);
        // Always writes the cloud label to the title, whichever tab is active.
        titleView.setText(cloudItem);
    }

    private void Launch() {
        // 显示启动页
        if(ibMainpic.getVisibility() == View.VISIBLE && launchImageBoolean){
            LogUtils.d(TAG,"Launch(): show MainPic ");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // An empty path means no launch image is saved, so the organisation name is
                    // drawn as text instead.
                    if (launchImage.equals("")) {
                        String colow = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("common_launch_text_color_"+groupnumber, "#FF387AC9");
                        // The saved size is halved. For example, the default of 46 gives 23, which
                        // setTextSize treats as scaled pixels.
                        float sizeal = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("common_launch_text_size_"+groupnumber, 46) / 2f;
                        Log.d("你看字体大小", (float) sizeal + "/**");
                        theName.setVisibility(View.VISIBLE);
                        theName.setTextColor(Color.parseColor(colow));
                        theName.setTextSize(sizeal);
                        theName.setText(groupName);
                        mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                        // The cloud-tab check runs after 1 s, and the splash is removed after
                        // loadingTime seconds, which is 3000 ms by default.
                        mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                    } else {
                        // Loads the saved launch image file while bypassing Picasso's disk and
                        // memory caches, so a replaced file is re-read. Success and error both
                        // schedule the same two handlers; error also shows the name text.
                        Picasso.with(FragmentTabs.this).load(new File(launchImage)).placeholder(R.mipmap.main_pic).error(R.mipmap.main_pic).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(ibMainpic, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                                mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                            }

                            @Override
                            public void onError() {
                                String colow = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("common_launch_text_color_"+groupnumber, "#FF387AC9");
                                float sizeal = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("common_launch_text_size_"+groupnumber, 46) / 2f;
                                theName.setVisibility(View.VISIBLE);
                                theName.setTextColor(Color.parseColor(colow));
                                theName.setTextSize(sizeal);
                                theName.setText(groupName);
                                mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                                mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                            }
                        });
                    }
                }
            }, 850);
        }else{
            // Without a visible splash, the handlers are scheduled right away, and a launch image
            // is fetched for later launches.
            mHandlerYun.sendEmptyMessageDelayed(0, 1000);
            mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
            // 获取启动图
            ImHelper.getInstance().getLaunchImage(FragmentTabs.this);
        }
    }

    /**
     * Runs 1 s after Launch schedules it. If the app has launched before and startgo is set, it
     * opens the tab named by default_module.
     */
    private Handler mHandlerYun = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(SharePreferenceUtil.getInstance(FragmentTabs.this).getBoolean("lauchforstart",false) && SharePreferenceUtil.getInstance(FragmentTabs.this).getBoolean("startgo",false)){
                LogUtils.d(TAG,"dispatchMessage(): 云市场,首次加载...");
                hlauchModule();
            }
        }
    };

    /**
     * Ends the splash after loadingTime seconds. It asks for storage permissions if needed, hides
     * the splash layers, shows the content, and records that a launch has completed.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            //如果没有权限则去询问
            if (ContextCompat.checkSelfPermission(FragmentTabs.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FragmentTabs.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 has no case in onRequestPermissionsResult and falls into its
                // default branch.
                ActivityCompat.requestPermissions(FragmentTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            },2);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                // Translucent navigation bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            relative.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            // From now on, onCreate and startfragemnt take their "launched before" branches
            // whenever startgo is also set.
            SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("lauchforstart",true);
            realtabcontent.setVisibility(View.VISIBLE);
            ImHelper.getInstance().setTitleMoudle(title_self_state, FragmentTabs.this);
            ImHelper.getInstance().setBottomMoudle(radioGroup, FragmentTabs.this);
            itemText();
            // 获取启动图
            if(!SharePreferenceUtil.getInstance(FragmentTabs.this).getBoolean("havelaunchimage_"+groupnumber,true)){
                ImHelper.getInstance().getLaunchImage(FragmentTabs.this);
            }

            // The password is re-checked only when the splash image was showing.
            if (ibMainpic.getVisibility() == View.VISIBLE) {
                ibMainpic.setVisibility(View.GONE);
                ImHelper.getInstance().againJudgePassword(username, password, FragmentTabs.this);
            }

            // 保存选中和未选中图标
            ImHelper.getInstance().saveChoice(choice, FragmentTabs.this, "unchoice");
            // Together with the unchoice call above, the choice and objects lists are saved under
            // both the "unchoice" and "choice" keys.
            ImHelper.getInstance().saveObjects(objects, FragmentTabs.this, "unchoice");
            ImHelper.getInstance().saveChoice(choice, FragmentTabs.this, "choice");
            ImHelper.getInstance().saveObjects(objects, FragmentTabs.this, "choice");

            Log.d("godaddw","结束");
        }
    };

    /**
     * Fires once, 500 ms after onCreate. It closes the locale-save window by clearing isCall, then
     * builds and shows the tabs.
     */
    private Handler mHandlerConfig = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            isCall = false;
            Log.d("看看时间","config");
            startfragemnt();
        }
    };

    /**
     * Receives ACTION_CLOSE_SYSTEM_DIALOGS and compares the "reason" extra with the home-key and
     * recent-apps values.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };



    /**
     * When run, it blocks its calling thread for 500 ms. An interrupt is printed and ends the wait
     * early.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                new Thread();
                java.lang.Thread.sleep(500);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Every lookup resets the configuration to defaults before returning. setToDefaults sets
     * fontScale to 1, so the system font-size setting does not scale this screen's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * Returns early when startfragemnt has not built mFragments yet. Unlike lauchmodule, it
     * commits no add transaction and relies on setIndexSelected to add or show the chosen
     * fragment.
     */
    private void hlauchModule() {
        if (mFragments == null) {
            return;
        }
        // Both "noticeItem" and an empty module open the notice tab, as does the final else branch
        // for unknown names.
        if (default_module.equals("noticeItem")||default_module.equals("")) {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(informFragment));
        } else if (default_module.equals("contactsItem")) {
            titleView.setText(contactItem);
            radioGroup.check(R.id.rb_contact);
            rb_contact.setChecked(true);
            rb_contact.setSelected(true);
            rb_contact.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(contactsFragment));
        } else if (default_module.equals("cloudItem")) {
            titleView.setText(cloudItem);
            radioGroup.check(R.id.yun_app);
            yun_app.setChecked(true);
            yun_app.setSelected(true);
            yun_app.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(yunFragment));
        } else if (default_module.equals("mineItem")) {
            titleView.setText(mineItem);
            radioGroup.check(R.id.rb_me);
            rb_me.setChecked(true);
            rb_me.setSelected(true);
            rb_me.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(moreFragment));
        } else {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(informFragment));
        }
    }

    /**
     * Used on first launch, or when startgo is not set. It puts the default tab's fragment at
     * index 0 and shows it. For example, "mineItem" orders mine, notice, contacts, cloud and shows
     * moreFragment.
     */
    private void lauchmodule() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (default_module.equals("noticeItem")||default_module.equals("")) {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            // The order here keeps the fragment that is shown first at index 0, matching mIndex's
            // initial value.
            mFragments = new Fragment[]{informFragment, contactsFragment, yunFragment, moreFragment};
            // Outside the cloud branch, yunFragment is removed if it is already attached, or else
            // attached hidden beside the shown tab.
            if(yunFragment.isAdded()){
                transaction.remove(yunFragment);
            }
            else{
                transaction.add(R.id.realtabcontent,yunFragment) .hide(yunFragment);
            }
            transaction.add(R.id.realtabcontent, informFragment).show(informFragment).commit();
        } else if (default_module.equals("contactsItem")) {
            titleView.setText(contactItem);
            radioGroup.check(R.id.rb_contact);
            rb_contact.setChecked(true);
            rb_contact.setSelected(true);
            rb_contact.setChecked(true);
            mFragments = new Fragment[]{contactsFragment, informFragment, yunFragment, moreFragment};
            if(yunFragment.isAdded()){
                transaction.remove(yunFragment);
            }
            else{
                transaction.add(R.id.realtabcontent,yunFragment) .hide(yunFragment);
            }
            transaction.add(R.id.realtabcontent, contactsFragment).show(contactsFragment).commit();
        } else if (default_module.equals("cloudItem")) {
            titleView.setText(cloudItem);
            radioGroup.check(R.id.yun_app);
            yun_app.setChecked(true);
            yun_app.setSelected(true);
            yun_app.setChecked(true);
            mFragments = new Fragment[]{yunFragment, informFragment, contactsFragment, moreFragment};
            // Uses plain commit, unlike startfragemnt, so it must run before the activity state is
            // saved.
            transaction.add(R.id.realtabcontent,yunFragment).show(yunFragment).commit();
        } else if (default_module.equals("mineItem")) {
            titleView.setText(mineItem);
            radioGroup.check(R.id.rb_me);
            rb_me.setChecked(true);
            rb_me.setSelected(true);
            rb_me.setChecked(true);
            mFragments = new Fragment[]{moreFragment, informFragment, contactsFragment, yunFragment};
            if(yunFragment.isAdded()){
                transaction.remove(yunFragment);
            }
            else{
                transaction.add(R.id.realtabcontent,yunFragment) .hide(yunFragment);
            }
            transaction.add(R.id.realtabcontent, moreFragment).show(moreFragment).commit();
        } else {
            // Unknown module names open the notice tab without setting the title here; itemText in
            // startfragemnt sets the title afterwards.
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            mFragments = new Fragment[]{informFragment, contactsFragment, yunFragment, moreFragment};
            if(yunFragment.isAdded()){
                transaction.remove(yunFragment);
            }
            else{
                transaction.add(R.id.realtabcontent,yunFragment) .hide(yunFragment);
            }
            transaction.add(R.id.realtabcontent, informFragment).show(informFragment).commit();
        }
    }

    /**
     * Reads the per-group launch config, for example
     * {"default_module":"mineItem","loadingTime":5}, which sets "mineItem" and a 5 s splash.
     */
    private void lauchconfig() {
        String data = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("lauch_config_"+groupnumber, "");
        Log.d("wdowodwodwa", data);
        try {
            // An empty or invalid string throws here, leaving default_module "" and loadingTime 3.
            JSONObject jsonObject = new JSONObject(data);
            default_module = jsonObject.optString("default_module");
            // optInt returns 0 for a missing key, and the check below turns that into 3.
            loadingTime = jsonObject.optInt("loadingTime");
            if (loadingTime <= 0) {
                loadingTime = 3;
            }
            Log.d("wdowodwodwa", default_module);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a fragment by identity in mFragments. It returns 0 when the fragment is not present,
     * which selects the first tab.
     */
    private int findint(Fragment fragment) {
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] == fragment) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("dwpidjpiwdaw","dwdadwadw");
    }

    /**
     * Runs on the main thread via EventBus. Only the "MSG_UINFORM_ANIMATION" operation refreshes
     * the unread badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getOp().equals("MSG_UINFORM_ANIMATION")) {
            setUserP();
        } else if (event.getOp().equals(" MSG_RN_ATTACHE")) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult()");
        // Results of codes 1024 to 1027 with RESULT_OK refresh the badge and broadcast msgEvent;
        // other results and codes skip this.
        switch (requestCode) {
            case 1024:
            case 1025:
            case 1026:
            case 1027: {
                if (resultCode == Activity.RESULT_OK) {
                    getunread();
                    MsgEvent.post(msgEvent);
                }
                break;
            }
        }

        // android react activity result
        if (requestCode == 1) {
            LogUtils.d(TAG, "RN 文件选择，回调");
            // React Native file-picker results (request code 1) are forwarded only while the cloud
            // fragment is visible.
            if (mReactInstanceManager != null && yunFragment != null &&
                    yunFragment.isVisible()) {
                mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 opens the QR-code login screen when granted. Code 100 retries the status check
        // when granted, and shows a settings prompt when denied.
        switch (requestCode) {
            case 1:
            {
                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(FragmentTabs.this, LoginQRCode.class);
                    startActivity(intent);
                }else{
                    Log.d("aohudhowdw1", "456");

                }
                break;
            }
            case REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUserStatus();
                } else {
                    showPermisssionDialog("无访问手机状态权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes push channels for the app number and "user_app number", plus, for each
     * organisation id, the id and "id_app number". For example, id "a1" with the default app
     * number adds "a1" and "a1_cp2017002".
     */
    public void signin() {
        String CpNumber = SharePreferenceUtil.getInstance(this).getString(
                "cpnumber", "cp2017002");
        String username = SharePreferenceUtil.getInstance(this).getString(
                "openimaccountkey", "");
        String installID = SharePreferenceUtil.getInstance(this).getString(
                "installationId", "");
        // Every channel opens this activity when its notification is tapped.
        PushService.subscribe(this,CpNumber, FragmentTabs.class);
        PushService.subscribe(this,username+"_"+CpNumber,FragmentTabs.class);
        for(int i= 0;i<orgIds.size();i++){
            PushService.subscribe(this, orgIds.get(i), FragmentTabs.class);
            PushService.subscribe(this,orgIds.get(i)+"_"+CpNumber,FragmentTabs.class);
        }
        // Saves the device installation in the background; only a successful save stores the
        // installation id in preferences.
        AVInstallation.getCurrentInstallation().saveInBackground(
                new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            // 保存成功
                            String installationId = AVInstallation
                                    .getCurrentInstallation().getInstallationId();
                            SharePreferenceUtil.getInstance(FragmentTabs.this)
                                    .setValue("installationId",
                                            installationId);
                        }
                    }
                });
        PushService.setDefaultPushCallback(this, FragmentTabs.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void initCustomConversation() {

    }

    /**
     * Returns early when no tab array was built. It lists all four fragments, so mFragments must
     * hold four entries.
     */
    private void desyIndex() {
        if (mFragments == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.detach(mFragments[0]);
        transaction.detach(mFragments[1]);
        transaction.detach(mFragments[2]);
        transaction.detach(mFragments[3]);
        transaction.remove(mFragments[0]);
        transaction.remove(mFragments[1]);
        transaction.remove(mFragments[2]);
        transaction.remove(mFragments[3]);
    }

    /**
     * button的点击响应事件
     */
    private void setIndexSelected(int index) {
        // Re-selecting the current tab does nothing.
        if (mIndex == index) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A mIndex of -1, set in onDestroy, means there is no current fragment to hide.
        if (mIndex > -1) {
            ft.hide(mFragments[mIndex]);
        }
        // A fragment not yet attached is added to the container. One already attached is only
        // shown, which keeps its view and state.
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.realtabcontent, mFragments[index]) .show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        // commitAllowingStateLoss avoids an exception when a tab switch happens after the state
        // has been saved.
        ft.commitAllowingStateLoss();
        mIndex = index;
    }

    public void setUserP() {
        // The local count is always 0, so the badge depends only on the saved "infounread" value.
        int unReadCount = 0;
        int infounread= SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("infounread",0);
        if (unReadCount <= 0&& infounread<=0) {
            mUnread2.setVisibility(View.INVISIBLE);
        } else {
            mUnread2.setVisibility(View.VISIBLE);
            infounread+=unReadCount;
            // For example, 5 shows "5", 120 shows "99+", and 0 or a negative value hides the
            // badge.
            if (infounread < 100) {
                mUnread2.setText("" + infounread);
            } else {
                mUnread2.setText("99+");
            }
        }

    }

    private void initListeners() {
        initCustomConversation();

    }

    /**
     * Logs out through LoginBiz, opens the login screen and finishes this activity, so back does
     * not return here.
     */
    public void logout() {
        LoginBiz biz = new LoginBiz();
        biz.logout();
        Intent intent = new Intent(FragmentTabs.this, LoginActivity.class);
        startActivity(intent);
        FragmentTabs.this.finish();
    }

    /**
     * While isBackYun is set, back is handed to React Native, which calls
     * invokeDefaultOnBackPressed if the JS side does not handle it. Otherwise, back sends the
     * user to the home screen instead of finishing.
     */
    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null && isBackYun) {
            mReactInstanceManager.onBackPressed();
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        }
    }

    /**
     * Called by React Native when JavaScript does not handle back. Like onBackPressed, it sends
     * the user to the home screen and keeps this activity alive.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pauses the React Native host together with the activity; onResume resumes it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The login-success extra is removed once seen, so later resumes do not find it again.
        if (intent != null && intent.getStringExtra(LOGIN_SUCCESS) != null) {
            getIntent().removeExtra(LOGIN_SUCCESS);
        }
        MobclickAgent.onResume(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters. The destroyed flag is set and EventBus is unregistered first, then
        // pending config and cloud-tab messages are dropped, so those handlers cannot run
        // startfragemnt or hlauchModule on a dead activity.
        SharePreferenceUtil.getInstance(this).setValue("Fragmentisdestroy", true);
        EventBus.getDefault().unregister(this);
        mHandlerConfig.removeCallbacksAndMessages(null);
        mHandlerYun.removeCallbacksAndMessages(null);
        super.onDestroy();
        // -1 tells setIndexSelected that no fragment is current.
        mIndex = -1;
        desyIndex();
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }

        if (reloginDialog != null) {
            reloginDialog.setDismiss();
        }
    }

    @Override
    protected void onStart() {
        // Reloads the organisation config on every start. On success, the "currentContacts" value
        // chooses the contacts release, "" for TXL1 or "2" for TXL2; TXL1 is checked first, so a
        // value containing both picks "".
        super.onStart();
        LogUtils.d(TAG, "onStart()--!--");
        // 切换模式判断数据
        ImHelper.getInstance().loadConfigforLeanCloud2(FragmentTabs.this, SharePreferenceUtil.getInstance(this).getString("mechainsmid", ""), null, false, SharePreferenceUtil.getInstance(FragmentTabs.this).getString("cpnumber", "cp2017002"), new HelperCallBack() {
            @Override
            public void Sussess() {
                String txl = ImHelper.getInstance().getConfig(FragmentTabs.this,groupnumber).optString("currentContacts");
                if(txl.contains("TXL1")){
                    String txlrelease = "";
                    SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("txlrelease", "");
                    ImHelper.getInstance().getMySelfAvObject(FragmentTabs.this,username,groupnumber,txlrelease);
                }else if(txl.contains("TXL2")){
                    String txlrelease = "2";
                    SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("txlrelease","2");
                    ImHelper.getInstance().getMySelfAvObject(FragmentTabs.this,username,groupnumber,txlrelease);
                }

            }

            @Override
            public void Error() {

            }
        });
        // 权限用户列表缓存
        PersimmsionBiz.getInstance().loadPermissionCacheData(null);

        // 通知权限
        SharePreferenceUtil.getInstance(this).setValue("usernameentity","");
        SharePreferenceUtil.getInstance(this).setValue("sendnotification","");
        SharePreferenceUtil.getInstance(this).setValue("seeknotification","");
        SharePreferenceUtil.getInstance(this).setValue("groupentiy","");
        // The four notification-related keys above are blanked on each start before the badge is
        // refreshed.
        getunread();
        // The login status is checked again on every start, not only at creation.
        checkUserStatus();
    }

    public void getunread() {
        setUserP();
    }

    @Override
    protected void onRestart() {
        LogUtils.d(TAG, "onRestart()");
        super.onRestart();
        getunread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is replaced only when the new intent carries a non-zero tribe_id or a
        // non-empty tribe_op or chat_back. Otherwise getIntent keeps returning the earlier intent.
        long tribeId = intent.getLongExtra("tribe_id", 0);
        if (tribeId != 0) {
            setIntent(intent);
        }
        String tribeOp = intent.getStringExtra("tribe_op");
        if (!TextUtils.isEmpty(tribeOp)) {
            setIntent(intent);
        }
        String chatOp = intent.getStringExtra("chat_back");
        if (!TextUtils.isEmpty(chatOp)) {
            setIntent(intent);
        }
    }

    private void checkUserStatus() {
        // Sends the saved account name and the device's unique id for a status check; only
        // onRelogin acts on the result.
        String username = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        String imei = UniqueIDUtil.getUniqueID();
        LogUtils.d(TAG, "checkUserStatus() username=" + username + " imei=" + imei);
        ImHelper.checkUserStatus("cp2017002", username, false, imei, new UserStatusCallBack() {
            @Override
            public void onRelogin() {
                // The relogin dialog is built once and reused. It cannot be cancelled, so its
                // button, which logs out, is the only way past it.
                if (FragmentTabs.this.reloginDialog == null) {
                    FragmentTabs.this.reloginDialog = new AlertDialog(FragmentTabs.this).builder()
                            .setMsg(getString(R.string.login_relogin_show_message))
                            .setNegativeButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            })
                            .setCancelable(false);
                }
                // Repeated relogin callbacks do not stack dialogs.
                if (!reloginDialog.isShowing()) {
                    reloginDialog.show();
                }
            }

            @Override
            public void onUpdateStatus() {

            }

            @Override
            public void onInsertSuccess() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    private void showPermisssionDialog(String title) {
        // The positive button opens the app's detail settings through ImHelper; the negative
        // button's listener has an empty body.
        new AlertDialog(FragmentTabs.this)
                .builder()
                .setTitle(title)
                .setMsg("请在权限管理中开启权限")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImHelper.getInstance().getAppDetailSettingIntent(FragmentTabs.this);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void initBuglySetting() {
        // Tags crash reports with the saved account name, or "" when none is saved.
        String username = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        Bugly.setUserId(BaseApplication.getContext(), username);
    }
}
