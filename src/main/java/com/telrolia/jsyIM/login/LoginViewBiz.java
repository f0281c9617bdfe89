/*
 * Wires the forgot-password link on the login screen to a per-organization reset page. The
 * constructor looks up the link and account views in the hosting activity and attaches the click
 * handler through init. checkViewShow asks ImHelper for the organization's login config, then
 * shows or hides the link and stores the page address in mUrl. A click appends the trimmed account
 * text to that address and opens it in WebActivity after a network check. mUrl is set only in the
 * config callback, so checkViewShow has to complete before a click can use a page address.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.LeancloudDataCallback;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.webview.WebActivity;
import com.telrolia.jsyIM.widget.MyEditView;

/**
 * @Description:业务逻辑层，处理登录页面中的点击事件
 */
public class LoginViewBiz {
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final String TAG=LoginViewBiz.class.getSimpleName();

    private TextView tvForgetPwd;
    MyEditView userIdView;

    private Activity mAct;

    public static final int REQ_FORGET_PWD=1;//忘记密码的请求码
    private String mUrl;//忘记密码的地址

    /**
     * Must run after the activity has set its content view, because both findViewById lookups
     * happen here and in init.
     */
    public LoginViewBiz(Activity act){
        this.mAct=act;
        tvForgetPwd=mAct.findViewById(R.id.tv_forgetPassword);
        init();
    }

    /**
     * Delegates to Object, so two instances are equal only when they are the same object.
     */
    public boolean equals(Object obj){
        return super.equals(obj);
    }

    //根据机构配置决定是否显示忘记密码，并记录重置密码地址
    public void checkViewShow(String currentOrganization){
        // The callback can arrive after the screen is shown. showPwdBtn picks VISIBLE or GONE, and
        // GONE also frees the link's layout space.
        ImHelper.getInstance().loadLoginConfig(currentOrganization, new LeancloudDataCallback() {
            @Override
            public void onSuccess(final AVObject receive, boolean showPwdBtn, String url) {
                LogUtils.d(TAG,"checkViewShow() 重置密码url="+url);
                tvForgetPwd.setVisibility(showPwdBtn?View.VISIBLE:View.GONE);
                mUrl = url;
            }
            // On error the link's visibility and mUrl keep their previous values.
            @Override
            public void onError() {

            }
        });

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }
    /**
     * A null intent, a null data URI or any string other than the exact one below does nothing. A
     * match opens FragmentTabs and finishes the hosting activity.
     */
    private void IsUrlSchemeLogin(Intent data){
        if(data != null){
            Uri uri = data.getData();
            if(uri != null){
                String url = uri.toString();
                if(url.equals("appscheme://www.cloudservice.example/login/passwordreset")){
                    Intent intent = new Intent(mAct,FragmentTabs.class);
                    mAct.startActivity(intent);
                    mAct.finish();
                }
            }
        }
    }

    private void naivtoWebView(String url){
        // With no network, a dialog is shown whose button takes no further action, and no page is
        // opened.
        if (!AndroidUtil.hasNetEnviroment(mAct)) {
            new AlertDialog(mAct).builder()
                    .setMsg("网络连接错误，请检查网络").setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return;
        }
        LogUtils.d(TAG,"naivtoWebView() url="+url);
        // The extras turn off refresh and pass the address and the page title to WebActivity.
        Intent it= new Intent(BaseApplication.getContext(),WebActivity.class);
        it.putExtra("REFRESH_ABLE",false);
        it.putExtra("URL",url);
        it.putExtra("TITLE","忘记密码");
        mAct.startActivity(it);
    }

    private void init() {
        userIdView = mAct.findViewById(R.id.account);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the app name is percent-encoded. For example, mUrl "R" and the account text
                // " 138 " give "R?phoneNumber=138&appName=" followed by the encoded name.
                String name = userIdView.getText().toString().trim();
                String weburl =mUrl+"?phoneNumber="+ name +"&appName=" + Uri.encode("示例应用");
                naivtoWebView(weburl);
            }
        });
    }
}
