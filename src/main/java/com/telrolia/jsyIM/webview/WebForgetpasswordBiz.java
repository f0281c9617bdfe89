/*
 * Takes a URL opened in a web view, reads its token, password and user_info query parameters, and
 * uses the token to look up a UserAccessToken record on the cloud backend. On a match it makes
 * that record's user the current user, stores the password and account name in shared preferences,
 * and hands off to LoginBiz to check device status and load groups. Every failure path shows a
 * "log in again" toast and opens LoginActivity, finishing the current activity. mHandler ties the
 * steps together: any message it receives closes the wait dialog opened by showDialog, and
 * LoginBiz is given the same handler.
 */
package com.telrolia.jsyIM.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;

import java.util.List;

/**
 * 修改密码
 */
public class WebForgetpasswordBiz {
    private final static String TAG = WebForgetpasswordBiz.class.getSimpleName();
    Activity mAct;

    /**
     * Created lazily by checkToken, before the background query starts, so the callbacks below
     * always find it set.
     */
    LoginBiz mLoginBiz;
    private LoadingDialog dialog_WaitAMinute;


    private static final String   PARAMS_PASSWORD = "password";
    private static final String   PARAMS_USER_INFO = "user_info";
    /**
     * dispatchMessage is overridden, so every message only closes the wait dialog, whatever its
     * what value; this class sends 1 on its failure paths.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (null != dialog_WaitAMinute && dialog_WaitAMinute.isShowing()) {
                dialog_WaitAMinute.dismiss();
            }
        }
    };


    public WebForgetpasswordBiz(Activity act) {
        mAct = act;
    }



    /**
     * 验证密码修改 的token
     */
    public void checkToken(String url){
        if ( mLoginBiz == null){
            mLoginBiz = new LoginBiz();
        }
        // Each of the three values is null when its parameter is absent from the URL.
        Uri uri = Uri.parse(url);
        final String token = uri.getQueryParameter("token");
        final String password = uri.getQueryParameter(PARAMS_PASSWORD);
        final String user_info = uri.getQueryParameter(PARAMS_USER_INFO);

        LogUtils.d(TAG, "checkToken()  user_info=" + user_info);

        // An empty or missing user_info goes straight to login with no network call; otherwise it
        // is saved before the query runs.
        if(!TextUtils.isEmpty(user_info)){
            SharePreferenceUtil.getInstance().setValue("user_info", user_info);
            // Selects at most one UserAccessToken row whose token matches, newest by updateAt
            // first, with the user pointer included so getAVUser below returns the linked user.
            AVQuery<AVObject> query = new AVQuery<>("UserAccessToken");
            query.whereEqualTo("token",token);
            query.addDescendingOrder("updateAt");
            query.include("user");
            query.limit(1);
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // Only a successful call with at least one row counts as a valid token; an
                    // error, a null list or no match all take the else branch.
                    if (e == null && list != null && !list.isEmpty()) {
                        LogUtils.d(TAG, "checkToken()  list.get(0)=" + list.get(0).toJSONObject());
                        AVUser avUser = list.get(0).getAVUser("user");
                        SharePreferenceUtil.getInstance().setValue("rdpasswordkey",password);
                        // The user is saved through LoginBiz and made current before dealStatus
                        // and the status check run.
                        mLoginBiz.saveUserAvUser(avUser);
                        AVUser.changeCurrentUser(avUser, true);
                        // When dealStatus returns false, this callback does nothing further.
                        if(mLoginBiz.dealStatus(mAct, mHandler)){
                            // Defaults to false when the flag was never stored; it is passed on to
                            // group loading.
                            final boolean loadingOrgn = SharePreferenceUtil.getInstance().getBoolean(
                                    "usingorganization", false);

                            // The looked-up user's username becomes the IM account, stored under
                            // openimaccountkey.
                            final String openImAccount = avUser.getUsername();
                            SharePreferenceUtil.getInstance().setValue("openimaccountkey", openImAccount);
                            ApiLogHelper.submitApiLog("登录", "修改密码");
                            // onUpdateStatus and onInsertSuccess both continue to
                            // loadGroupforLeanCloud with the same arguments; onRelogin and onError
                            // both close the dialog, show the toast and go to login.
                            UserStatusCallBack defaultCalback = new UserStatusCallBack() {


                                @Override
                                public void onRelogin() {
                                    // Closes the wait dialog before leaving this screen.
                                    mHandler.sendEmptyMessage(1);
                                    LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
                                    Toast.makeText(mAct, "请重新登录", Toast.LENGTH_SHORT).show();
                                    gotoLogin();
                                }

                                @Override
                                public void onUpdateStatus() {
                                    LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！" );
                                    mLoginBiz.loadGroupforLeanCloud(mAct,avUser, loadingOrgn, openImAccount,password, mHandler);
                                }

                                @Override
                                public void onInsertSuccess() {
                                    LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！" );
                                    mLoginBiz.loadGroupforLeanCloud(mAct,avUser,loadingOrgn, openImAccount,password, mHandler);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    mHandler.sendEmptyMessage(1);
                                    LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
                                    Toast.makeText(mAct, "请重新登录", Toast.LENGTH_SHORT).show();
                                    gotoLogin();
                                }
                            };
                            mLoginBiz.checkUserStatus(mAct, openImAccount, defaultCalback);
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);
                        LogUtils.d(TAG, "checkToken() 验证失败，需要登录");
                        Toast.makeText(mAct, "请重新登录", Toast.LENGTH_SHORT).show();
                        gotoLogin();
                    }
                }

            });
        }else{
            LogUtils.d(TAG, "用户信息为空，需要登录"  );
            gotoLogin();
        }
    }
    /**
     * 显示等待对话框
     */
    public void showDialog(){
        // Built once on first call and reused afterwards.
        if(dialog_WaitAMinute == null){
            dialog_WaitAMinute = new LoadingDialog(mAct, "请稍候...");
        }
        dialog_WaitAMinute.show();
    }
    /**
     * 关闭等待对话框
     */
    public void dismissDialog(){
        if (null != dialog_WaitAMinute && dialog_WaitAMinute.isShowing()) {
            dialog_WaitAMinute.dismiss();
        }
    }


    public void onDestroy(){
        // Closes any open wait dialog when the owner is torn down, so it is not left showing over
        // a finished activity.
        dismissDialog();
    }
    /**
     * 去登录
     */
    public void gotoLogin(){
        Intent it = new Intent( mAct, LoginActivity.class);
        mAct.startActivity(it);
        // Finishing after starting LoginActivity removes this screen from the back stack, so Back
        // does not return to it.
        mAct.finish();
    }
}
