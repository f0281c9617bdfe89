/*
 * Stand-in for the strongsoft update library (org.strongsoft.android.updateapp, not obtainable).
 * UpdateHelper GETs its service URL through OkHttpUtils, reads the answer as a ResultDataBody and,
 * when STATU is "success" and its VERSIONCODE is above the app's versionCode (PackageManager), offers
 * the update through the CheckAfterListerner (or a plain AlertDialog). startDownLoadAsync downloads the
 * APK into the cache folder, shows progress and opens the installer through the FileProvider authority.
 * Dialogs go through the CustomDialogStyle first; a method returning false, or no style, gets a plain
 * android AlertDialog built here. The time of the last check is kept in SharedPreferences.
 */
package org.strongsoft.android.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.strongsoft.android.util.AndroidUtil;

import java.io.File;

import okhttp3.Call;

public class UpdateHelper {
    private static final String PREFS = "strongsoft_updateapp";
    private static final String KEY_LAST_CHECK = "last_check_time";

    public interface CheckAfterListerner {
        void afterCheck(Object result);

        void updateVersionCode(int newVersionCode);

        void beforeCheck();

        boolean showUpdataMsgCustomDialog(String updataMsg, String versionName, String updateUrl, boolean isForceUpdate);
    }

    private final Context mContext;
    private final String mServiceUrl;
    private final String mFileProviderAuthority;
    private CheckAfterListerner mCheckListerner;
    private CustomDialogStyle mDialogStyle;
    private AlertDialog mWaitingDialog;
    private AlertDialog mProgressDialog;

    public UpdateHelper(Context context, String serviceUrl, String fileProviderAuthority) {
        mContext = context;
        mServiceUrl = serviceUrl;
        mFileProviderAuthority = fileProviderAuthority;
    }

    /** Whole hours since the last check, -1 if there was none. */
    public static long checkBetweenHour(Context context) {
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_CHECK, 0);
        return last == 0 ? -1 : (System.currentTimeMillis() - last) / 3600000L;
    }

    public void setCheckListerner(CheckAfterListerner listerner) {
        mCheckListerner = listerner;
    }

    public void setCustomDialogStyle(CustomDialogStyle style) {
        mDialogStyle = style;
    }

    /** Checks without a waiting dialog and says nothing when the app is up to date. */
    public void autoSlientUpdate() {
        check(false);
    }

    /** Checks with a waiting dialog and tells when the app is up to date. */
    public void manualUpdate() {
        check(true);
    }

    private void check(final boolean manual) {
        if (mCheckListerner != null) {
            mCheckListerner.beforeCheck();
        }
        if (manual) {
            showWaiting("正在检查更新");
        }
        OkHttpUtils.get().url(mServiceUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissWaiting();
                afterCheck(new ResultDataBody("", "检查更新失败：" + e.getMessage()), manual);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissWaiting();
                mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
                ResultDataBody body;
                try {
                    body = ResultDataBody.parse(response);
                } catch (JSONException e) {
                    body = new ResultDataBody("", "更新信息解析失败");
                }
                afterCheck(body, manual);
            }
        });
    }

    private void afterCheck(ResultDataBody body, boolean manual) {
        if (mCheckListerner != null) {
            mCheckListerner.afterCheck(body);
        }
        if (!"success".equals(body.getSTATU())) {
            return;
        }
        if (body.getVERSIONCODE() > AndroidUtil.getAppVersionCode(mContext)) {
            if (mCheckListerner != null) {
                mCheckListerner.updateVersionCode(body.getVERSIONCODE());
            }
            if (mCheckListerner == null || !mCheckListerner.showUpdataMsgCustomDialog(body.getUPDATEMSG(),
                    body.getVERSIONNAME(), body.getUPDATEURL(), body.isFORCEUPDATE())) {
                showUpdateDialog(body);
            }
        } else if (manual) {
            showMessage("当前已是最新版本");
        }
    }

    private void showUpdateDialog(final ResultDataBody body) {
        final boolean force = body.isFORCEUPDATE();
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本" + body.getVERSIONNAME())
                .setMessage(body.getUPDATEMSG())
                .setCancelable(!force)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownLoadAsync(body.getUPDATEURL(), true);
                    }
                })
                .setNegativeButton(force ? "退出" : "暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (force && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                })
                .show();
    }

    /** Downloads the APK at url into the cache folder, then opens the installer. */
    public void startDownLoadAsync(String url, final boolean showProgress) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "update.apk";
        }
        if (showProgress) {
            showProgress(0);
        }
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(new File(mContext.getCacheDir(), "update").getAbsolutePath(), name) {
            @Override
            public void inProgress(float progress, long total, int id) {
                if (showProgress) {
                    showProgress((int) (100 * progress));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
                showMessage("下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(File response, int id) {
                dismissProgress();
                install(response);
            }
        });
    }

    private void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(mContext, mFileProviderAuthority, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    private void showWaiting(String message) {
        if (mDialogStyle == null || !mDialogStyle.showWaitingDialog(message)) {
            mWaitingDialog = new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false).show();
        }
    }

    private void dismissWaiting() {
        if (mDialogStyle != null) {
            mDialogStyle.dismissWaitingDialog();
        }
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    private void showProgress(int progress) {
        if (mDialogStyle == null || !mDialogStyle.showProgressDialog(progress)) {
            String message = "正在下载... " + progress + "%";
            if (mProgressDialog == null) {
                mProgressDialog = new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false).show();
            } else {
                mProgressDialog.setMessage(message);
            }
        }
    }

    private void dismissProgress() {
        if (mDialogStyle != null) {
            mDialogStyle.dismissProgressDialog();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showMessage(String message) {
        if (mDialogStyle == null || !mDialogStyle.showDialog(message)) {
            new AlertDialog.Builder(mContext).setTitle("检查更新信息").setMessage(message)
                    .setPositiveButton("确定", null).show();
        }
    }
}
