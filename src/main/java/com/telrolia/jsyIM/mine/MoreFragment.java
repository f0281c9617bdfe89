/*
 * Builds the account-settings tab. On view creation it reads account and organization values from
 * shared preferences and fills in the title, the user's name and the avatar, then routes every
 * row's clicks to onClick. onClick picks an action by view id, and each action first passes a
 * fast-double-click guard. Actions either open another screen (text size, about, organization
 * switch, QR login) or start the update check, data clearing or logout. Logout signs the user out
 * of the cloud SDK and analytics, clears login flags, unsubscribes push channels through
 * outInstallation and returns to the login screen.
 */
package com.telrolia.jsyIM.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.PushService;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.activity.SwitchStructureActivity;
import com.telrolia.jsyIM.common.BaseFragment;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.qrcode.LoginQRCode;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.DataCleanManager;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.strongsoft.android.updateapp.CustomDialogStyle;
import org.strongsoft.android.updateapp.ResultDataBody;
import org.strongsoft.android.updateapp.UpdateHelper;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
    public static final int MSG_WHAT_DOWNFILE = 2;
    private static final String TAG = MoreFragment.class.getSimpleName();
    private TextView guanyu;
    private TextView structurename;
    private TextView jcgx;
    private TextView sxtxl;
    private TextView logout;
    private TextView more1;
    private Activity mContext;
    private TextView tv;
    private View loading;
    private View mView;
    private TextView ziti;
    private Dialog dialog;
    private View view_dialog;
    private ImageView imageView;
    RelativeLayout head_margin;
    RelativeLayout xzjg;
    TextView titleView;
    View titleBar;
   ImageView title_image;
    private String groupnumber;
    private String username;
    private boolean ishuizi;
    private LoadingDialog dialog_Refresh;
    private LoadingDialog dialog_WaitAMinute;
    private LoadingDialog dialog_Loading;
    UpdateHelper mUpdateHelper;
    UpgradeInfo upgradeInfo = null;
    private TextView cleardata;
    private int  versioncode =0;
    private static ProgressDialog pdialog = null;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private long[] mHints = new long[5];
    private TextView qrcodetext;
    private View qrcodeview;
    /**
     * Read in init from the key "displayQRCode_" plus the organization id, so each organization
     * controls the QR login row separately; false hides both the row and its divider view.
     */
    private Boolean isQRcode = false;
    /**
     * Tab title text, read per organization in init; "我" is the default when no preference is
     * stored.
     */
    private String mineItem = "我";

    /**
     * Each of these handlers dismisses its own LoadingDialog on any message, whatever its what
     * code. They are built with the no-argument Handler constructor, so they run on the looper of
     * the thread that constructs the fragment.
     */
    private Handler mHandler_Refresh = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_Refresh != null && dialog_Refresh.isShowing()) {
                dialog_Refresh.dismiss();
            }
        };
    };

    private Handler mHandler_WaitAMinute = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_WaitAMinute != null && dialog_WaitAMinute.isShowing()) {
                dialog_WaitAMinute.dismiss();
            }
        };
    };

    private Handler mHandler_Loading = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_Loading != null && dialog_Loading.isShowing()) {
                dialog_Loading.dismiss();
            }
        };
    };

    private Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The layout depends on the API level: 19 and above inflate fragment_more, and lower levels
     * inflate fragment_morelow. init must run after mView is assigned, because every lookup in
     * init goes through mView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (Build.VERSION.SDK_INT >= 19) {
            mView = inflater.inflate(R.layout.fragment_more, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_morelow, container, false);
        }
        init();
        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    protected void init() {
        // The dialogs are built from getActivity(), so init is only valid while the fragment is
        // attached.
        dialog_Refresh = new LoadingDialog(getActivity(), "正在刷新...");
        dialog_WaitAMinute = new LoadingDialog(getActivity(), "请稍候...");
        dialog_Loading = new LoadingDialog(getActivity(), "载入中...");
        dialog_loadcontact = new LoadingDialog(getActivity(), "正在加载通讯录...");
        // The organization id in groupnumber is read before isQRcode and mineItem because it is
        // the suffix of their keys. initTitle is called only after mineItem is loaded, because it
        // shows mineItem.
        ishuizi = SharePreferenceUtil.getInstance(mContext).getBoolean("qunhz", false);
        username = SharePreferenceUtil.getInstance(mContext).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid", "");
        isQRcode = SharePreferenceUtil.getInstance(getActivity()).getBoolean("displayQRCode_" + groupnumber, false);
        mineItem = SharePreferenceUtil.getInstance(getActivity()).getString("mine_tab_lable_title_" + groupnumber,"我");
        initTitle();
         qrcodetext = (TextView) mView.findViewById(R.id.qrcodetext);
         qrcodeview =  mView.findViewById(R.id.qrcodeview);
         ziti = (TextView) mView.findViewById(R.id.ziti);
         sxtxl= (TextView) mView.findViewById(R.id.sxtxl);
         cleardata = (TextView) mView.findViewById(R.id.cleardata);
         jcgx = (TextView) mView.findViewById(R.id.jcgx);
         xzjg= (RelativeLayout) mView.findViewById(R.id.xzjg);
        mView.findViewById(R.id.ll_all);
        logout = (TextView) mView.findViewById(R.id.more_logout);
         guanyu = (TextView) mView.findViewById(R.id.guanyu);
        guanyu.setText("关于示例应用");
        guanyu.setOnClickListener(this);
        structurename = (TextView) mView.findViewById(R.id.structurename);
        // The organization name falls back to an empty string and always gets two trailing spaces.
        structurename.setText(SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "")+"  ");
        tv= (TextView) mView.findViewById(R.id.tv);

        // Top margin for the header, taken from preferences with a default of 60 and applied
        // through ImHelper.setViewMargin.
        int px = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop",60);
        head_margin = (RelativeLayout) mView.findViewById(R.id.head_margin);
        ImHelper.setViewMargin(head_margin,false,0,0,px,0,getActivity());//动态设置上边距
        tv.setText("加载数据中(0%)");
        loading = mView.findViewById(R.id.loading);
        if (isQRcode) {
            qrcodetext.setVisibility(View.VISIBLE);
            qrcodeview.setVisibility(View.VISIBLE);
        }else {
            qrcodetext.setVisibility(View.GONE);
            qrcodeview.setVisibility(View.GONE);
        }
        qrcodetext.setOnClickListener(this);
        logout.setOnClickListener(this);
        ziti.setOnClickListener(this);
        xzjg.setOnClickListener(this);
        sxtxl.setOnClickListener(this);
        jcgx.setOnClickListener(this);
        cleardata.setOnClickListener(this);
        more1 = (TextView) mView.findViewById(R.id.more1);
        // The switch-organization row is hidden only when exactly one organization is listed; an
        // empty list or several entries leave it visible.
        List<Map<String, String>> groupslist = ImHelper.getInstance().getInfo(getActivity());
        if (groupslist.size()==1){
            xzjg.setVisibility(View.GONE);
        }

        imageView = (ImageView) mView.findViewById(R.id.wopic);
        String name="";
        // Name and avatar come from the locally stored Person. With no Person, the man icon is
        // shown and the name stays empty. A female or male gender sets the matching icon and takes
        // the stored name. Any other gender leaves both the layout's default image and the empty
        // name. An empty name then falls back to the "name" field of the current cloud user.
        Person person = ImHelper.getInstance().getMine(getActivity(),groupnumber);//从本地
        if (person==null){
            name = "";
            imageView.setImageResource(R.drawable.icon_man);
        }else {
            if ("女".equals(person.getGender())) {
                name = person.getName();
                imageView.setImageResource(R.drawable.icon_woman);
            } else if ("男".equals(person.getGender())) {
                name = person.getName();
                imageView.setImageResource(R.drawable.icon_man);
            }
        }
        if (TextUtils.isEmpty(name)){
            // Requires a logged-in cloud user, since getCurrentUser() is dereferenced directly.
            name = AVUser.getCurrentUser().getString("name");// 服务器
        }
        more1.setText(name);
        // Cached upgrade info; the check-update click uses it to choose between the Beta upgrade
        // check and the self-hosted update flow.
        upgradeInfo = Beta.getUpgradeInfo();
        LoginBiz loginBiz = new LoginBiz();
        AVUser currentUser = AVUser.getCurrentUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        change();
    }

    /**
     * Also called from change, which reapplies the mineItem value read once in init; a preference
     * changed later is not picked up here.
     */
    private void initTitle() {
        titleBar = mView.findViewById(R.id.title_self_state);
        titleView = (TextView) mView.findViewById(R.id.title_self_title);
        ImHelper.getInstance().setTitleMoudle(titleBar, getActivity());
        titleView.setTextColor(Color.WHITE);
        titleView.setText(mineItem);
        titleView.setTextSize(20);
        titleView.getPaint().setFakeBoldText(true);
        titleBar.setVisibility(View.VISIBLE);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            // This row only records an analytics event and starts no other work.
            case R.id.sxtxl:
                MobclickAgent.onEvent(getActivity(),"UpdateAddress");
                break;

            case R.id.jcgx:

                // The double-click guard is keyed by view id, so rapid taps on one row are
                // filtered without blocking a different row.
                if (!ButtonUtils.isFastDoubleClick(R.id.jcgx)) {
                    MobclickAgent.onEvent(getActivity(),"CheckUpdate");
                    // When offline, a non-cancelable alert is shown whose OK button only closes
                    // it, and no update check starts.
                    if (!ImHelper.getInstance().isNetWork(getActivity())){
                        new AlertDialog(getActivity()).builder().setCancelable(false)
                                .setMsg("网络连接错误，请检查网络")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                    }else {
                        // With no cached upgrade info, the info is fetched again and the
                        // self-hosted update runs; the newly fetched value only affects the next
                        // click. With cached info, the Beta upgrade check runs instead.
                        if (upgradeInfo == null){
                            upgradeInfo = Beta.getUpgradeInfo();
                            LogUtils.d(TAG,"bugly无更新信息");
                            update();
                        }else {
                            Beta.checkUpgrade();
                        }
                    }
                }
                break;
            case R.id.ziti:
                if (!ButtonUtils.isFastDoubleClick(R.id.ziti)) {
                    MobclickAgent.onEvent(getActivity(),"TextSize");
                    Intent intent = new Intent(getActivity(), TextSizeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.cleardata:
                if (!ButtonUtils.isFastDoubleClick(R.id.cleardata)) {
                    // The confirm text "确定" sits in the negative-button slot and calls
                    // DataCleanManager with this package name. The cancel text sits in the
                    // positive slot and does nothing beyond closing the dialog.
                    new AlertDialog(getActivity()).builder().setCancelable(false)
                            .setMsg("确定清除所有数据并退出APP吗?")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DataCleanManager.clearAppUserData(getActivity().getPackageName());
                                }
                            }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }
                break;

            case R.id.qrcodetext:
                if (!ButtonUtils.isFastDoubleClick(R.id.qrcodetext)) {
                    // If the camera permission is missing, it is requested with request code 1 and
                    // this branch does not open the scanner; LoginQRCode is started only on a tap
                    // made after the permission is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},1);
                    }else {
                        Intent intent = new Intent(getActivity(), LoginQRCode.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.guanyu:
                if (!ButtonUtils.isFastDoubleClick(R.id.guanyu)) {
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.xzjg:
                if (!ButtonUtils.isFastDoubleClick(R.id.xzjg)) {
                    MobclickAgent.onEvent(getActivity(),"SwitchingMechanism");
                    Intent intent = new Intent(getActivity(), SwitchStructureActivity.class);
                    // Passes the account key and the authorization value from preferences; each is
                    // an empty string if not stored.
                    intent.putExtra("login", SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", ""));
                    intent.putExtra("authorization", SharePreferenceUtil.getInstance(getActivity()).getString("authorization", ""));
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.more_logout:
                if (!ButtonUtils.isFastDoubleClick(R.id.more_logout)) {
                    MobclickAgent.onEvent(getActivity(),"Logout");
                    showAlertDialog();
                }
                break;
        }
    }
    /**
     * Bottom confirmation sheet for logout. The exit button dismisses the sheet before calling
     * logout, and cancel only dismisses it.
     */
    private void showAlertDialog() {
        dialog = new Dialog(getContext(), R.style.dialog);
        view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        dialog.setContentView(view_dialog);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                logout();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The window is pinned to the bottom at full screen width, and its height follows the
        // content.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    public void onPause() {
        super.onPause();
        // Paired with onPageStart and onResume in onResume, so each visible period of this page is
        // recorded.
        MobclickAgent.onPageEnd("MoreFragment"); // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Looks up the _Installation record whose installationId matches the stored one. If the query
     * succeeds with at least one result, it reads the first record's "channels" array and
     * unsubscribes from each channel. The current installation is saved after every unsubscribe,
     * so three channels mean three unsubscribes and three background saves.
     */
    public void outInstallation(){
        String installationid = SharePreferenceUtil.getInstance(getActivity()).getString("installationId","");
        AVQuery<AVObject> query = new AVQuery<>("_Installation");
        query.whereEqualTo("installationId", installationid);
        // The application context is captured before the asynchronous query, because the callback
        // may run after the activity has finished and getActivity() would no longer be usable.
        final Context appContext = getActivity().getApplicationContext();
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null && list != null && list.size() > 0) {
                    JSONArray jsonArray = list.get(0).getJSONArray("channels");
                    for (int i=0;i<jsonArray.length();i++){
                        PushService.unsubscribe(appContext,jsonArray.optString(i));//取消订阅频道
                        AVInstallation.getCurrentInstallation().saveInBackground();
                    }

                }
            }
        });
    }
    /**
     * Signs out of the cloud user and analytics and runs LoginBiz.logout. It then clears the
     * launch flag and this organization's "myobject" entry, unsubscribes push channels and opens
     * LoginActivity. outInstallation reads preferences through getActivity() synchronously, so it
     * is called before the activity is finished.
     */
    public void logout(){
        AVUser currentUser = AVUser.getCurrentUser();
        AVUser.logOut();// 清除缓存用户对象
        MobclickAgent.onProfileSignOff();//友盟帐号登出
        LoginBiz loginBiz = new LoginBiz();
        loginBiz.logout();
        SharePreferenceUtil.getInstance(getActivity()).setValue("lauchforstart",false);///登录标志位
        // The key is the organization id followed by "myobject", so only the current
        // organization's entry is emptied.
        SharePreferenceUtil.getInstance(mContext).setValue(groupnumber+"myobject","");
        outInstallation();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
    /**
     * Refreshes the title every time, but refreshes the avatar and name only when a network is
     * available. Unlike init, the shown name always comes from the cloud user, even if a local
     * Person has one; an unknown gender keeps the current image.
     */
    public void change(){
        initTitle();
        if (ImHelper.getInstance().isNetWork(getActivity())){
            Person person = ImHelper.getInstance().getMine(getActivity(),groupnumber);//从本地
            if (person==null){
                imageView.setImageResource(R.drawable.icon_man);
            }else {
                if ("女".equals(person.getGender())) {
                    imageView.setImageResource(R.drawable.icon_woman);
                } else if ("男".equals(person.getGender())) {
                    imageView.setImageResource(R.drawable.icon_man);
                }
            }
            String name = AVUser.getCurrentUser().getString("name");// 服务器
            more1.setText(name);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreFragment");
        MobclickAgent.onResume(getActivity());
    }
    public void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Self-hosted update check: builds an UpdateHelper for the service URL and file-provider
     * authority, attaches check callbacks and dialog styling, and then starts manualUpdate.
     */
    private void update(){
        Log.d(TAG, "系统更新检查");
        String serviceUrl  ="https://updates.example:8088/PDA/PDAUpdateWebService/AppUpDate/Z_ZhiHuiShuiWu/update.aspx";  //更新接口路径
        if (serviceUrl.equals("")){
            serviceUrl = "https://updates.example:8088/PDA/PDAUpdateWebService/AppUpDate/J_JiShiYun/update.aspx";
        }
        mUpdateHelper = new UpdateHelper(getActivity(), serviceUrl, "com.telrolia.fxyIMzhswfxy.fileprovider");
        mUpdateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {
            @Override
            public void afterCheck(Object result) {
                ResultDataBody res = (ResultDataBody)result;
                // Any status other than "success", including an empty one, is reported to the user
                // as already running the latest version.
                if (TextUtils.isEmpty(res.getSTATU())  || !res.getSTATU().equals("success"))
                    showCustomDialog("检查更新信息","当前系统已经是最新版本", "确定", null, null, null);
            }
            @Override
            public void updateVersionCode(int arg1){
            }
            @Override
            public void beforeCheck() {
                showWaitingDialog("正在检查更新");
            }
            // Replaces the helper's own prompt, which is why it returns true. Example: versionName
            // "2.1" with notes "fixes" gives "发现新版本2.1,更新内容:\nfixes", and empty notes give the
            // generic message. The update button starts the download. The second button reads "退出"
            // and finishes the activity for a forced update; otherwise it reads "暂不更新" and has no
            // listener.
            @Override
            public boolean showUpdataMsgCustomDialog(String updataMsg,String versionName, final String updateurl,
                                                     final boolean isForceUpdate){
                dismissWaitingDialog();
                View.OnClickListener clickListener =new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUpdateHelper.startDownLoadAsync(updateurl, true);
                    }
                };
                View.OnClickListener exitClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isForceUpdate)
                            getActivity().finish();
                    }
                };
                String showMsg = "";
                // updataMsg must be non-null, since equals is called on it.
                if (updataMsg.equals(""))
                    showMsg = "发现有升级版本.";
                else
                    showMsg="发现新版本"+versionName+",更新内容:\n"+updataMsg;
                showCustomDialogUncancel(null,showMsg,"更新",clickListener,isForceUpdate?"退出":"暂不更新",isForceUpdate?exitClick:null);
                return true;
            }
        });
        mUpdateHelper.setCustomDialogStyle(new CustomDialogStyle() {
            @Override
            public boolean showWaitingDialog(String s) {
                // The helper's message argument is ignored in favour of the app's load_waiting
                // string resource.
                MoreFragment.this.showWaitingDialog(getActivity().getString(R.string.load_waiting));
                return true;
            }
            @Override
            public void dismissWaitingDialog() {
                MoreFragment.this.dismissWaitingDialog();
            }
            @Override
            public boolean showProgressDialog(int progress) {
                LogUtils.d(TAG, "progress=" + progress);
                if (progress < 100)
                    setLoadingMessage("正在下载... "+progress+"%");
                else
                    dismissWaitingDialog();
                return false;
            }
            @Override
            public void dismissProgressDialog() {
                dismissWaitingDialog();
            }
            @Override
            public boolean showDialog(String msg) {
                showCustomDialog("检查更新信息",msg,"确定",null,null,null);
                return true;
            }
        });
        mUpdateHelper.manualUpdate();
    }

    /**
     * Created in init alongside the other loading dialogs and dismissed only through
     * mHandler_loadcontact.
     */
    private LoadingDialog dialog_loadcontact;
    /**
     * Loops without end: each pass sleeps about two seconds and then posts message 1 to
     * mHandler_loadcontact. Thread.sleep is static, so the running thread sleeps, not the newly
     * created Thread object. An interruption is printed and the loop continues.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            while (true) {
                Thread thread;
                try {
                    thread =  new Thread();
                    thread.sleep(2000);
                    mHandler_loadcontact.sendEmptyMessage(1);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dismisses the contact-loading dialog whenever any message arrives, provided the dialog
     * exists and is showing.
     */
    private Handler mHandler_loadcontact = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_loadcontact != null && dialog_loadcontact.isShowing()){
                dialog_loadcontact.dismiss();
            }
        };
    };

}
