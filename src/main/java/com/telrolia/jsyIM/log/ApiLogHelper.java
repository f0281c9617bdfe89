/*
 * Records a module-access event as a LeanCloud "ModuleAccessLog" object. submitApiLog fills the
 * object on the caller's thread with app, OS, org and user values, reading the org and user values
 * from shared preferences. It then hands the object to one background thread. That thread fetches
 * the device's public IP over HTTP, adds it to the object, and queues the save with
 * saveEventually. The blocking network work never runs on the caller's thread, and submissions are
 * processed one at a time in call order.
 */
package com.telrolia.jsyIM.log;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录API被调用的记录
 */

public class ApiLogHelper {
    public static final String IP_URL = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
    private static final String TAG = ApiLogHelper.class.getSimpleName();

    /**
     * The single worker serializes submissions, so each blocking IP lookup finishes before the
     * next log is handled.
     */
    private static ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();


    public static void submitApiLog(String eventName, String name)
    {
        AVObject apiLogObj = new AVObject("ModuleAccessLog");
        // Missing preference values fall back to empty strings, so a log is still built when no
        // org or user has been saved.
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String orgName = SharePreferenceUtil.getInstance().getString("jgname", "");
        String appVersion = AndroidUtil.getAppVersionName(BaseApplication.getContext());
        String userName = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        apiLogObj.put("appId", "cp2017002");
        apiLogObj.put("appName", "台州智慧水务");
        apiLogObj.put("orgId", orgId);
        apiLogObj.put("orgName", orgName);
        apiLogObj.put("os", "Android");
        apiLogObj.put("osVersion", AndroidUtil.getSdkVersionName());
        apiLogObj.put("appVersion", appVersion);
        apiLogObj.put("eventName", eventName);
        apiLogObj.put("name", name);
        apiLogObj.put("username", userName);

        // Only the IP lookup and the save run on the worker; every other field is fixed at call
        // time.
        mSingleThreadExecutor.execute(new SubmitRunnable(apiLogObj));
    }

    private static class SubmitRunnable implements Runnable
    {
        AVObject mApiLogObj;

        public SubmitRunnable(AVObject apiLogObj)
        {
            mApiLogObj = apiLogObj;
        }



        @Override
        public void run() {
            // On any lookup failure ip stays empty and the log is still saved with that empty
            // value.
            String ip = getIP();
            LogUtils.d(TAG, "ip=" + ip);
            mApiLogObj.put("ip", ip);
            mApiLogObj.saveEventually();
        }
    }

    private static String getIP()
    {
        String ip = "";
        // Builds from the shared client so its settings carry over, but with a 5-second read
        // timeout so a slow lookup can't hold the single worker for long.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(IP_URL)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36")
                .get()
                .build();

        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String responseBodyStr = response.body().string();
            LogUtils.d(TAG, "getIP() 获取ip：responseBodyStr=" + responseBodyStr);
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            // The IP is read from data.ip; a missing data object leaves the result empty, and a
            // missing ip field makes optString return an empty string.
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null)
            {
                ip = dataObj.optString("ip");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
