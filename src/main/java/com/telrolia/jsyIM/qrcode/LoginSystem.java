/*
 * Confirmation screen for a scanned login. It receives the scanned URL in the "urlsystem" extra.
 * When the login button is pressed, it PUTs a "login" QrCode body to that URL with the same
 * basic-auth and token headers as LoginQRCode. A reply with status_code "200" simply closes the
 * screen, while any other status, an unparsable reply or a network error opens LoginError with
 * "404". The cancel label and the title's left button both close the screen without sending
 * anything.
 */
package com.telrolia.jsyIM.qrcode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSystem extends BaseActivity {
    View title_bar;
    TextView detailsleft_button;
    TextView cancel_loginsystem;
    Button loginsystem;
    String groupnumber;
    String username;
    String password;
    /**
     * Null unless the "urlsystem" extra was set; loginsystem uses it as the request URL.
     */
    String url;
    String orgToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginsystem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // Credentials are read once at creation, so changes made to the stored values while this
        // screen is open are not seen.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid","");//机构号
        username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey","");//账号
        password = SharePreferenceUtil.getInstance(this).getString("rdpasswordkey","");//密码
        orgToken = SharePreferenceUtil.getInstance(this).getString("orgToken_" + groupnumber,"");//orgToken
        if (getIntent().getStringExtra("urlsystem")!=null){
            url = getIntent().getStringExtra("urlsystem");
        }
        detailsleft_button = (TextView)findViewById(R.id.detailsleft_button);
        cancel_loginsystem = (TextView)findViewById(R.id.cancel_loginsystem);
        loginsystem = (Button)findViewById(R.id.loginsystem);
        title_bar = findViewById(R.id.title_bar);
        ImHelper.getInstance().setTitleMoudle(title_bar,this);
        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        cancel_loginsystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginsystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request.
                loginsystem();

            }
        });
    }
    //根据扫码结果请求登陆不同系统
    public void loginsystem(){
        // Differs from LoginQRCode's body only in the first value, "login" instead of "waitLogin".
        QrCode qrCode = new QrCode("login",groupnumber);
        Gson gson = new Gson();
        final String content = gson.toJson(qrCode);
        // Same encoding as the scan step: "basic " plus the Base64 of "account:password".
        String Authorization = "basic "+ImHelper.getInstance().getBase64(username+":"+password);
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
                        Intent intent = new Intent(LoginSystem.this,LoginError.class);
                            // Every failure path uses "404", so LoginError shows its re-login
                            // message.
                            intent.putExtra("errorcode", "404");
                            startActivity(intent);

                            finish();

                    }
            @Override
            public void onResponse(String response, int id) {
                Log.d("dwdw",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success nothing further is shown; the screen just closes.
                    if (jsonObject.optString("status_code").equals("200")){
                        finish();
                    }else {
                        Intent intent = new Intent(LoginSystem.this,LoginError.class);
                        intent.putExtra("errorcode", "404");
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable reply is treated like a failed login here, whereas LoginQRCode
                    // only finishes in that case.
                    Intent intent = new Intent(LoginSystem.this,LoginError.class);
                    intent.putExtra("errorcode", "404");
                    startActivity(intent);
                    finish();
                }
            }
        });

    }
}
