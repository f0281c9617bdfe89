/*
 * Runs the phone-number and SMS-code login screen. onCreate binds the views, fills in the saved
 * account, starts a silent update check, and then either opens FragmentTabs when a stored login
 * flag is set or tries a token login from the launch URI. Text watchers decide when the login
 * button is enabled, and a layout listener shrinks the logo when the bottom bar moves up. Both the
 * SMS request and login show one shared loading dialog, and each result path dismisses it by
 * posting to mHandler. Login runs securityCodeAuthentification, which chains LoginBiz.userLogin,
 * queryAVUser, dealStatus, checkUserStatus and loadGroupforLeanCloud.
 */
package com.telrolia.jsyIM.activity;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.common.BaseFragmentActvity;
import com.telrolia.jsyIM.config.APPConfig;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.LoginCallback;
import com.telrolia.jsyIM.login.LoginViewBiz;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.util.AES;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.PermissionUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialogFragment;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.TimeCountTextView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.strongsoft.android.updateapp.CustomDialogStyle;
import org.strongsoft.android.updateapp.UpdateHelper;

/**
 * Description: Activity 登录页面
 */
public class LoginActivity extends BaseFragmentActvity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * 自动登录状态回调action
     */
    public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";
    /**
     * When a permission result arrives with this code and its first entry is granted,
     * onRequestPermissionsResult runs login() again.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * Passed to PermissionUtil by callServicePhone; a granted result with this code dials the
     * hotline from onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_CODE_CALLPHONE = 200;
    /**
     * Created once in initView and reused for every show(getFragmentManager(), "dialog") call;
     * every dismissal goes through mHandler.
     */
    private DialogFragment mLoadingDialogFragment;
    private EditText securitycodeView;
    private MyEditView userIdView;
    private MyEditView passwordView;
    /**
     * 底部布局上次记录的顶部位置
     */
    private int topzhi;

    private TextView tvForgetPwd;
    /**
     * Countdown view; start() is called only after the SMS endpoint answers with status_code 200,
     * so a failed request leaves it clickable.
     */
    private TimeCountTextView mBtnGetVcode;

    private TextView Bottom;
    /**
     * Bound to R.id.BottomRL, the bottom bar layout, not the window root; its getTop() is what the
     * layout listener compares with topzhi.
     */
    private View activityRootView;
    private TextView Banben;
    private Button loginButton;
    private UpdateHelper mUpdateHelper;
    private TextView logo;
    /**
     * The logo's own LayoutParams object, changed in place; setLayoutParams must be called again
     * for a new height to take effect.
     */
    private RelativeLayout.LayoutParams linearParams;

    /**
     * Both biz objects are created in initLoginInfo, which onCreate runs before loginBefore; the
     * token login in getUri depends on mLoginBiz already existing.
     */
    private LoginBiz mLoginBiz;
    private LoginViewBiz mLoginViewBiz;

    /**
     * Every message, whatever its what value, only dismisses the loading dialog. Network callbacks
     * send message 1 so the dismissal runs on the looper this Handler was built on, which is the
     * thread that constructed the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (mLoadingDialogFragment != null) {
                mLoadingDialogFragment.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                // setContentView must run before initView, and initView before initLoginInfo and
                // getUri, because those write into the bound fields.
                setContentView(R.layout.login2);
        initView();
        // Both values are written on every launch, before any login path can run.
        SharePreferenceUtil.getInstance(this).setValue("urlschemes", "telrolia.zhsw");
        SharePreferenceUtil.getInstance(this).setValue("cpname", "台州智慧水务");
        checkAppUpdte();//检查升级
        initLoginInfo();
        // Runs after initLoginInfo because it may call finish() or start a network login that uses
        // mLoginBiz.
        loginBefore();
        //注册接收自动登录状态的广播
        myRegisterReceiver();
        //设置状态栏透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw under the status bar on KitKat and later; the status bar height
            // stored below is saved for offsetting content.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //获取状态栏高度
        int statusBarHeight1 = 60;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the 60 px fallback is what gets
        // stored in that case.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        // Saved under "margintop" for screens that need the status bar offset.
        SharePreferenceUtil.getInstance(this).setValue("margintop", statusBarHeight1);
        userIdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the account also clears the code field, and that change runs the code
                // watcher, which disables the login button.
                if (TextUtils.isEmpty(s)) {
                    securitycodeView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //监听布局变化，键盘弹出时缩小logo并隐藏底部栏
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The keyboard test below does not use this height; it compares the bottom bar's
                // top position with topzhi instead.
                int i = activityRootView.getRootView().getHeight() - activityRootView.getHeight();//判断可以见的高度
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.isActive();

                // 判断键盘是否弹出
                if ((topzhi - activityRootView.getTop()) > 100) {
                    // Shrunk logo height depends on screen density: 98 px at density 2.0,
                    // otherwise 150 px.
                    if (ImHelper.getInstance().getDensity(LoginActivity.this) == 2.0) {
                        linearParams.height = 98;// 控件的高强制设成98
                    } else {
                        linearParams.height = 150;// 控件的高强制设成150
                    }
                    // Compared first because setLayoutParams requests a new layout, which calls
                    // this listener again; skipping an unchanged height keeps it from looping.
                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams);
                    Banben.setVisibility(View.INVISIBLE);
                    //隐藏 服务热线
                    activityRootView.setVisibility(View.INVISIBLE);
                } else {
                    // Only this branch updates topzhi, so the baseline is the bar's top when the
                    // keyboard is hidden. For example, with topzhi 1700 and the top moving to
                    // 1000, the difference of 700 is over 100 and the logo shrinks. topzhi starts
                    // at 0, so the first layout gives a negative difference and takes this branch.
                    linearParams.height = 300;// 控件的高强制设成300
                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams);
                    //获得底部的 服务热线栏目
                    topzhi = activityRootView.getTop();
                    //显示 版本号
                    Banben.setVisibility(View.VISIBLE);
                    //显示 服务热线
                    activityRootView.setVisibility(View.VISIBLE);
                }

            }
        });

        securitycodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled state is recomputed only when the code field changes. It needs a
                // non-empty code and an account that is non-empty after trimming.
                if (!TextUtils.isEmpty(s) && !userIdView.getText().toString().trim().equals("")) {
                    loginButton.setEnabled(true);
                    loginButton.setTextColor(Color.WHITE);
                    loginButton.setBackgroundResource(R.drawable.shape_button);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setTextColor(Color.parseColor("#b1c9e9"));
                    loginButton.setBackgroundResource(R.drawable.shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnGetVcode.setOnClickListener(this);
        // Callbacks from the countdown only restyle the button; while it runs the text shows the
        // remaining seconds.
        mBtnGetVcode.setOnCountListener(new TimeCountTextView.OnCountListener() {
            @Override
            public void onBegin(TimeCountTextView button) {
                button.setTextColor(getResources().getColor(R.color.login_text_gray_color));
            }

            @Override
            public void onRunning(TimeCountTextView button, int second) {
                button.setTextColor(getResources().getColor(R.color.login_text_gray_color));
                // For example, with 45 seconds left the button reads "45秒后重发".
                button.setText(second + "秒后重发");
            }

            @Override
            public void onEnd(TimeCountTextView button) {
                button.setTextColor(getResources().getColor(R.color.login_text_color));
                button.setText(getString(R.string.login_getsecuritycode_resend_text));
            }
        });
        loginButton.setOnClickListener(this);
        Bottom.setOnClickListener(this);
    }

    //登录时候的 提示
    private void loginBefore() {
        // An extra value of 111 shows the logged-in-elsewhere notice. The auto-login check below
        // runs either way and may close this activity behind the dialog.
        int loginState = getIntent().getIntExtra("KEY_BTXX", 0);
        if (loginState == 111) {
            new AlertDialog(LoginActivity.this).builder()
                    .setMsg("你的账户已在其他手机上登录。")
                    .setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
        chekcAutoLogin();
    }

    private void initView() {
        logo = (TextView) findViewById(R.id.logo);
        Bottom = (TextView) findViewById(R.id.Bottom);
        activityRootView = (RelativeLayout) findViewById(R.id.BottomRL);
        Banben = (TextView) findViewById(R.id.Banben);
        Banben.setText(new StringBuilder().append("版本: ").append(getString(R.string.app_versionname)).toString());
        new LoadingDialogFragment();
        // Built once here; the same instance is shown for each request and dismissed through
        // mHandler.
        mLoadingDialogFragment = LoadingDialogFragment.newInstance(getResources().getString(R.string.load_waiting), 1);
        // Has to run after logo is found, because the layout listener changes these params in
        // place.
        linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        userIdView = (MyEditView) findViewById(R.id.account);
        securitycodeView = (EditText) findViewById(R.id.securitycode);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forgetPassword);
        mBtnGetVcode = (TimeCountTextView) findViewById(R.id.btn_getvc);
        loginButton = (Button) findViewById(R.id.login);
        Bottom.setText(Html.fromHtml("服务电话：<font color='#437dba'>400-000-0000</font>"));
        String digists = "0123456789";
        // Both fields accept only the digits 0 to 9, so paste or soft keyboard input with other
        // characters is filtered out.
        userIdView.setKeyListener(DigitsKeyListener.getInstance(digists));
        securitycodeView.setKeyListener(DigitsKeyListener.getInstance(digists));
        tvForgetPwd.setOnClickListener(this);
    }

    //自动登录检测
    private void chekcAutoLogin() {
        // A stored true under this key skips the form entirely: FragmentTabs starts and this
        // activity finishes. Otherwise the launch URI is checked for a token.
        Boolean islogin = SharePreferenceUtil.getInstance(this).getBoolean("logininfo_180524", false);
        if (islogin) {
            init();
            //进行其他操作
            Intent intent = new Intent(this, FragmentTabs.class);
            startActivity(intent);
            finish();
        } else {
            getUri();
            return;
        }
    }

    private void init() {
        SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "error");
        SharePreferenceUtil.getInstance(this).getString("openimappkey", APPConfig.APP_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause so the analytics agent counts time spent on
        // this page.
        MobclickAgent.onPageStart("LoginActivity");//统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered; both calls use the application
        // context, so they reach the same LocalBroadcastManager instance.
        myUnregisterReceiver();
    }

    private void myRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AUTO_LOGIN_STATE_ACTION);
        // Only AUTO_LOGIN_STATE_ACTION is matched, and only local broadcasts inside this process
        // reach the receiver.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(mAutoLoginStateReceiver, intentFilter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(mAutoLoginStateReceiver);
    }

    /**
     * 自动登录状态BroadcastReceiver<p/>
     */
    private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("state", -1);
        }
    };

    /**
     * Token login from a deep link. It reads the "token" query parameter of the launch intent's
     * data URI, decrypts it with AES, parses the JSON and takes "phoneNumber". If the URI, token,
     * decrypted bytes or field is missing, username stays empty and nothing is started.
     */
    private void getUri() {
        String username = "";
        String key = "AES_KEY_PLACEHOLDER_000000000000";
        AES aes = new AES();
        byte[] keyBytes = null;
        try {
            // UTF-8 is a charset every Java runtime must support, so this catch is not expected to
            // run on Android.
            keyBytes = key.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        Uri uri = getIntent().getData();
        if (uri != null) {
            uri.getHost();
            getIntent().getDataString();
            String token = uri.getQueryParameter("token");
            Log.d("看看解密后的内容5", token + "///");
            if (token != null) {

                // A null result from decrypt skips parsing and leaves username empty.
                byte[] decrypted = aes.decrypt(token, keyBytes);
                JSONObject json = null;
                if (decrypted != null) {
                    try {
                        // new String(bytes) uses the platform default charset, which is UTF-8 on
                        // Android.
                        String result = new String(decrypted);
                        json = new JSONObject(result);
                        // optString returns an empty string when the key is absent, so a token
                        // without phoneNumber does not start a login.
                        username = json.optString("phoneNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d("看看解密后的内容", username + "///");
        // On a decoded number, the account field is filled and securityCodeAuthentification runs
        // with the literal code and password arguments shown and isCheck true.
        if (!username.equals("")) {
            userIdView.setText(username);
            userIdView.setSelection(userIdView.getText().length());
            // 获取FragmentManager
            mLoadingDialogFragment.show(getFragmentManager(), "dialog");
            // 验证验证码是否正确
            securityCodeAuthentification(username.toString().trim(), "000000", "12345678", true);
        }
    }


    /**
     * Fills the account field from "openimaccountkey", which a successful login saves, and puts
     * the cursor at its end. It also creates the two biz objects the rest of the screen uses.
     */
    private void initLoginInfo() {
        // 读取保存的登录信息
        String openimaccountkey = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        String openimrdpasswordkey = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey", "");
        if (!TextUtils.isEmpty(openimaccountkey)) {
            userIdView.setText(openimaccountkey);
            userIdView.setSelection(userIdView.getText().length());
            if (!TextUtils.isEmpty(openimrdpasswordkey)) {
            }
        }
        mLoginBiz = new LoginBiz();
        mLoginViewBiz = new LoginViewBiz(this);
        mLoginViewBiz.checkViewShow("cp2017002");
    }

    @Override
    public void onClick(View v) {
        // Kept as the live Editable rather than a String, so the POST below sends whatever the
        // field holds when the confirm button is tapped.
        final Editable username = userIdView.getText();
        securitycodeView.getText();
        switch (v.getId()) {
            case R.id.btn_getvc:
                String phone = userIdView.getText().toString();
                boolean ismobile = ImHelper.getInstance().isMobileNO(phone);
                // A number must pass ImHelper.isMobileNO and be exactly 11 characters; otherwise
                // only an error dialog is shown and no request is made.
                if (!ismobile || phone.length() != 11) {
                    new AlertDialog(this).builder().setTitle("手机号码错误")
                            .setMsg("你输入的是一个无效的手机号码")
                            .setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    new AlertDialog(this).builder().setTitle("确认手机号码")
                            .setMsg("我们将发送验证码短信到这个号码:" + phone)
                            .setPositiveButton("好", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loading dialog is shown before the POST, and both the
                                    // error and response callbacks dismiss it through mHandler.
                                    mLoadingDialogFragment.show(getFragmentManager(), "dialog");
                                    // The typed number is sent as both username and phoneNumber,
                                    // along with the app display name.
                                    OkHttpUtils.post()
                                            .url("https://api.example/api/v1/passport/smscode")
                                            .addParams("username", username.toString().trim())//此处用户名用手机号
                                            .addParams("phoneNumber", username.toString().trim())
                                            .addParams("appName", "台州智慧水务")
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    mHandler.sendEmptyMessage(1);
                                                    new AlertDialog(LoginActivity.this).builder()
                                                            .setMsg("网络连接错误，请检查网络")
                                                            .setNegativeButton("确定", new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                }
                                                            }).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    mHandler.sendEmptyMessage(1);
                                                    Log.d("验证码获取", response);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        // A missing status_code becomes -1 and goes to the
                                                        // default branch, which shows status_text as the
                                                        // message.
                                                        int status_code = jsonObject.optInt("status_code", -1);
                                                        String status_text = jsonObject.optString("status_text");
                                                        switch (status_code) {
                                                            case 200:
                                                                //验证码获取成功
                                                                LogUtils.d(TAG, "验证码获取成功！");
                                                                mBtnGetVcode.start();
                                                                break;
                                                            default:
                                                                // When the server text contains the hotline number,
                                                                // the dialog gets a dial button that goes through
                                                                // callServicePhone; otherwise it only has a confirm
                                                                // button.
                                                                if (!TextUtils.isEmpty(status_text) && status_text.contains("400-000-0000")) {
                                                                    String postiveButtonText = "拨打";
                                                                    String nvButtonText = "取消";
                                                                    OnClickListener postiveBtnOnclick = new OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            callServicePhone();
                                                                        }
                                                                    };
                                                                    showCustomDialog("", status_text, postiveButtonText, postiveBtnOnclick, nvButtonText, null);
                                                                } else {
                                                                    showCustomDialog("", status_text, "确定", null, null, null);
                                                                }
                                                                break;
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        // A body that is not valid JSON gets a generic "try
                                                        // again later" dialog instead of the server text.
                                                        showCustomDialog("", "验证码获取失败，请稍后重试", "确定", null, null, null);
                                                    }
                                                }
                                            });
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.login:
                login();
                break;
            case R.id.Bottom:
                // Tapping the hotline bar asks for CALL_PHONE with request code 1 if it is not
                // granted and stops there; the result handler for code 1 does not dial, so the
                // user taps again. If the permission is granted, callServicePhone dials.
                int readCallPermission = ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE");
                if (readCallPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 1);
                    break;
                }
                callServicePhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Three request codes are handled: 1 from the hotline bar, REQUEST_CODE_ASK_PERMISSIONS to
        // retry login, and PERMISSIONS_CODE_CALLPHONE to dial.
        switch (requestCode) {
            case 1:
                // A denial opens a dialog that can jump to the app settings page. An empty
                // grantResults array, as when the request is cancelled, is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog(LoginActivity.this).builder()
                            .setTitle("无该访问权限")
                            .setMsg("请在权限管理中开启权限")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ImHelper.getInstance().getAppDetailSettingIntent(LoginActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    login();
                }
                break;
            case PERMISSIONS_CODE_CALLPHONE://允许拨打电话
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AndroidUtil.openCallIntent(LoginActivity.this, "400-000-0000");
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no network, it dismisses the loading dialog and reports the error at once. Otherwise
     * userLogin is called with the number as both user name and phone. On success, it queries the
     * user object, runs dealStatus, saves the credentials, then checks the device status. Only
     * onUpdateStatus and onInsertSuccess go on to load groups; every other path ends by dismissing
     * the dialog and showing a message.
     */
    private void securityCodeAuthentification(final String username, final String smscode, final String password, final boolean isCheck) {
        LogUtils.d(TAG, "securityCodeAuthentification()  username=" + username);
        if (!AndroidUtil.hasNetEnviroment(LoginActivity.this)) {
            String msg = getResources().getString(R.string.login_network_error);
            mHandler.sendEmptyMessage(1);
            showCustomDialog("", msg, "确定", null, null, null);
        } else {
            mLoginBiz.userLogin(username, password, smscode, username, new LoginCallback() {
                @Override
                public void onSuccess(String username, String phoneNumber, String accessToken, String objectId) {
                    mLoginBiz.queryAVUser(objectId, new LoadDataCallback<AVObject>() {
                        @Override
                        public void onSuccess(List<AVObject> list) {
                            // Takes the first result of the objectId query as the AV user used
                            // later for group loading.
                            AVUser avUser = (AVUser) list.get(0);
                            // When dealStatus returns false, nothing more happens here and the
                            // credentials are not saved.
                            if (!mLoginBiz.dealStatus(LoginActivity.this, mHandler)) {
                                return;
                            }
                            // Saved before the device status check, so initLoginInfo can prefill
                            // this account on the next launch even if that check later fails.
                            SharePreferenceUtil.getInstance().setValue("openimaccountkey", username);
                            SharePreferenceUtil.getInstance().setValue("rdpasswordkey", password);
                            OnClickListener postiveBtnOnclick = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry calls the whole chain again with the same username,
                                    // code, password and isCheck.
                                    securityCodeAuthentification(username, smscode, password, isCheck);
                                }
                            };
                            UserStatusCallBack defaultCalback = new UserStatusCallBack() {
                                @Override
                                public void onRelogin() {
                                    LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
                                    mHandler.sendEmptyMessage(1);
                                    showCustomDialog("", "当前设备状态不匹配，请重新获取验证码登录", "确定", null, null, null);
                                }

                                @Override
                                public void onUpdateStatus() {
                                    LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！");
                                    // Updating an existing device record and inserting a new one
                                    // both continue the same way, into group loading.
                                    loadGroupforLeanCloud(avUser, username, password);
                                }

                                @Override
                                public void onInsertSuccess() {
                                    LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！");
                                    loadGroupforLeanCloud(avUser, username, password);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
                                    mHandler.sendEmptyMessage(1);
                                    // Unlike onRelogin, this dialog offers a retry button that
                                    // re-runs the full authentication.
                                    showCustomDialog("", "网络不稳定，登录失败，是否重试?", "确定", postiveBtnOnclick, "取消", null);
                                }
                            };
                            mLoginBiz.checkUserStatus(LoginActivity.this, username, defaultCalback);
                        }

                        @Override
                        public void onError(AVException e) {
                            mHandler.sendEmptyMessage(1);
                            showCustomDialog("", e.getMessage(), "确定", null, null, null);
                        }
                    });
                }

                @Override
                public void onError(int status_code, String status_text) {
                    mHandler.sendEmptyMessage(1);
                    // Same rule as the SMS request: server text containing the hotline number gets
                    // a dial button.
                    if (!TextUtils.isEmpty(status_text) && status_text.contains("400-000-0000")) {
                        String postiveButtonText = "拨打";
                        String nvButtonText = "取消";
                        OnClickListener postiveBtnOnclick = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callServicePhone();
                            }
                        };
                        showCustomDialog("", status_text, postiveButtonText, postiveBtnOnclick, nvButtonText, null);
                    } else {
                        showCustomDialog("", status_text, "确定", null, null, null);
                    }
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd("LoginActivity");//统计页面
        MobclickAgent.onPause(this);
    }

    /***
     * 根据权限加载群组信息
     */
    private void loadGroupforLeanCloud(AVUser avUser, String userName, String pwd) {
        // The "usingorganization" flag defaults to false when never saved; LoginBiz receives it
        // together with mHandler so it can dismiss the loading dialog itself.
        boolean usingorganization = SharePreferenceUtil.getInstance(LoginActivity.this).getBoolean("usingorganization", false);
        //根据权限，加载群组
        mLoginBiz.loadGroupforLeanCloud(this, avUser, usingorganization, userName, pwd, mHandler);
    }

    private void logout() {
        mLoginBiz.logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to LoginViewBiz before the superclass sees them; the null
        // check covers results that arrive before initLoginInfo creates it.
        if (mLoginViewBiz != null) {
            mLoginViewBiz.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Manual login. It does nothing when either field is empty. Otherwise it logs a "Login"
     * analytics event, shows the loading dialog and authenticates with the typed code as smscode,
     * an empty password and isCheck false.
     */
    private void login() {//验证码登陆
        final Editable username = userIdView.getText();
        final Editable pwd = securitycodeView.getText();
        loginButton.setEnabled(true);
        if (username == null || username.toString().length() == 0 || pwd == null || pwd.toString().length() == 0) {
            return;
        }
        MobclickAgent.onEvent(LoginActivity.this, "Login");//登录按钮被点击
        // 获取FragmentManager
        mLoadingDialogFragment.show(getFragmentManager(), "dialog");
        // 验证验证码是否正确
        securityCodeAuthentification(username.toString().trim(), pwd.toString().trim(), "", false);
    }


    private void checkAppUpdte() {
        checkAutoUpdate();
    }

    private void checkAutoUpdate() {
        String updateServiceUrl = "https://update.example:8088/PDA/PDAUpdateWebService/AppUpDate/Z_ZhiHuiShuiWu/update.aspx";//写死的
        if (updateServiceUrl.equals(""))
            updateServiceUrl = "https://update.example:8088/PDA/PDAUpdateWebService/AppUpDate/J_JiShiYun/update.aspx";
        // The helper is built with the update service URL; the listener and dialog style must both
        // be set before autoSlientUpdate starts the check.
        mUpdateHelper = new UpdateHelper(this, updateServiceUrl, "com.telrolia.fxyIMzhswfxy.fileprovider");

        // Logs the hours since the previous update check, as reported by UpdateHelper.
        LogUtils.d(TAG, "系统更新检查,上一次间隔：" + UpdateHelper.checkBetweenHour(this));
        mUpdateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {
            @Override
            public void afterCheck(Object result) {
            }

            @Override
            public void updateVersionCode(int newVersionCode) {
            }

            @Override
            public void beforeCheck() {
                showWaitingDialog("正在检查更新");
            }

            // An empty version text gives a generic message; otherwise the message shows
            // serviceName and the update notes. For a forced update the second button reads "退出"
            // and finishes this activity. For an optional one it reads "暂不更新" and has no listener.
            // The dialog cannot be cancelled by tapping outside it.
            @Override
            public boolean showUpdataMsgCustomDialog(String version, String serviceName, final String updateurl, final boolean isForceUpdate) {
                dismissWaitingDialog();
                OnClickListener clickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts the download from the URL the update service returned.
                        mUpdateHelper.startDownLoadAsync(updateurl, true);
                    }
                };
                OnClickListener exitClick = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isForceUpdate) {
                            finish();
                        }
                    }
                };
                String showMsg;
                if (version.equals("")) {
                    showMsg = "发现有升级版本.";
                } else {
                    showMsg = "发现新版本" + serviceName + ",更新内容:" + "\n" + version;
                }
                showCustomDialogUnCancel(null, showMsg, "更新", clickListener, (isForceUpdate ? "退出" : "暂不更新"), (isForceUpdate ? exitClick : null));
                return true;
            }
        });
        mUpdateHelper.setCustomDialogStyle(new CustomDialogStyle() {
            @Override
            public boolean showWaitingDialog(String message) {
                // The message argument is ignored; the waiting dialog always shows the
                // load_waiting string.
                LoginActivity.this.showWaitingDialog(getString(R.string.load_waiting));
                return true;
            }

            @Override
            public void dismissWaitingDialog() {
                LoginActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showProgressDialog(int progress) {
                LogUtils.d(TAG, "progress=" + progress);
                // Progress below 100 updates the dialog text, for example 42 shows "正在下载... 42%".
                // At 100 or more the dialog is closed.
                if (progress < 100) {
                    setLoadingMessage("正在下载... " + progress + "%");
                } else {
                    LoginActivity.this.dismissWaitingDialog();
                }
                return false;
            }

            @Override
            public void dismissProgressDialog() {
                LoginActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showDialog(String errorMsg) {
                showCustomDialog("检查更新信息", errorMsg, "确定", null, null, null);
                return true;
            }
        });
        // Starts the update check; beforeCheck and the dialog style callbacks above fire from
        // here.
        mUpdateHelper.autoSlientUpdate();
    }



    /**
     * On Android M and later, the call goes through PermissionUtil with
     * PERMISSIONS_CODE_CALLPHONE: a rationale case shows the settings prompt, and full grant dials
     * the hotline. Earlier versions grant permissions at install time, so it dials directly.
     */
    private void callServicePhone() {
        PermissionUtil mPermissionUtil = new PermissionUtil();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permiss = new String[]{"android.permission.CALL_PHONE"};
            PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onShouldShowRequestPermissionRationale(ArrayList<String> failPermissionlist, int resultCode) {
                    String msg = "需要拨打电话权限";
                    showPermisssionDialog(msg);
                }

                @Override
                public void onAllPermissonsGranted() {
                    AndroidUtil.openCallIntent(LoginActivity.this, "400-000-0000");
                }
            };
            mPermissionUtil.requestPermissions(this, permiss, PERMISSIONS_CODE_CALLPHONE, callback);
        } else {
            AndroidUtil.openCallIntent(LoginActivity.this, "400-000-0000");
        }
    }


    /**
     * Shows msg plus a fixed suffix asking the user to enable the permission; the confirm button
     * opens this app's detail settings page through ImHelper.
     */
    private void showPermisssionDialog(String msg) {
        new AlertDialog(LoginActivity.this).builder()
                .setTitle("请开启权限")
                .setMsg(msg + "，请在权限管理中开启权限")
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImHelper.getInstance().getAppDetailSettingIntent(LoginActivity.this);
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
