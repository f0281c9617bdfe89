/*
 * Starts the QR scanner as soon as the activity is created and acts on the scanned text in
 * onActivityResult. Text starting with either of two accepted URL prefixes gets a PUT of a
 * "waitLogin" QrCode body to that URL, sent with the stored account, password and organisation
 * token. Any other text goes to UnidentifiableCode. A reply with status_code "200" opens
 * LoginSystem with the same URL, any other status opens LoginError with "403" and the server text,
 * and a network error opens LoginError with "400". Every handled result ends by finishing this
 * activity, which shows no layout of its own.
 */
package com.telrolia.jsyIM.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginQRCode extends BaseActivity {
    String username;
    String password;
    String orgToken;
    String groupnumber;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The credentials are read once here and reused by the request; missing values become
        // empty strings.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");//机构号
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");//账号
        password = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey","");//密码
        // The token is stored per organisation, so its key depends on groupnumber read just above.
        orgToken = SharePreferenceUtil.getInstance(this).getString("orgToken_" + groupnumber,"");//orgToken
        Intent intent = new Intent (this ,CaptureActivity.class);
        // Request code 0 is not checked in onActivityResult, so any result is treated as the scan.
        startActivityForResult(intent ,0);
        ApiLogHelper.submitApiLog("二维码","扫码登录");

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        //处理扫描结果
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other non-OK result closes this screen without sending a
        // request.
        if (resultCode == Activity.RESULT_OK){
            //区分是否是可识别的登录二维码，不是则跳转到无法识别页面
            final String url = data.getStringExtra("result");
            Log.d("dwdwdwdw",url);
            // The basic-auth value is "basic " plus the Base64 of "account:password"; account "a"
            // with password "b" encodes "a:b".
            String Authorization = "basic "+ImHelper.getInstance().getBase64(username+":"+password);
            // Only these two prefixes are sent credentials; anything else is shown as
            // unrecognised.
            if (url.startsWith("https://app.example/")||url.startsWith("https://api.example/")){
                QrCode qrCode = new QrCode("waitLogin",groupnumber);
                Gson gson = new Gson();
                final String content = gson.toJson(qrCode);
                Log.d("dwdw",content);
                // The JSON body is built from QrCode by Gson, and it carries the same two headers
                // as LoginSystem's confirm request.
                OkHttpUtils.put()
                        .url(url)
                        .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content))
                        .addHeader("Authorization",Authorization)
                        .addHeader("X-telrolia-token",orgToken)
                        .tag(this)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("dwdw",String.valueOf(e.getMessage()));
                                Intent intent = new Intent(LoginQRCode.this,LoginError.class);
                                // "400" is neither "403" nor "404", so LoginError shows its rescan
                                // message.
                                intent.putExtra("errorcode", "400");
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("dwdw",response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // status_code is compared as a string. optString gives "200"
                                    // for a numeric 200, and "" when the field is absent, which
                                    // counts as failure.
                                    if (jsonObject.optString("status_code").equals("200")){
                                        Log.d("dwdw","sucess");
                                        Intent intent = new Intent(LoginQRCode.this,LoginSystem.class);
                                        // The scanned URL is passed on so the confirm step sends
                                        // its PUT to the same address.
                                        intent.putExtra("urlsystem",url);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Log.d("dwdw","faile");
                                        Intent intent = new Intent(LoginQRCode.this,LoginError.class);
                                        intent.putExtra("errorcode", "403");
                                        intent.putExtra("errorcontent",jsonObject.optString("status_text"));
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A non-JSON reply just closes this screen, with no error
                                    // page.
                                    finish();
                                }
                            }
                        });
            }else {
                Intent intent = new Intent(this,UnidentifiableCode.class);
                startActivity(intent);
                finish();
            }

        }else {
            finish();
        }
    }


}
