/*
 * Screen shown after a failed QR login step, with its message chosen from the "errorcode" extra.
 * "404" gives a fixed re-login message, "403" shows the server text from "errorcontent", and any
 * other code gives a fixed rescan message. Callers in this package send "400", "403" and "404".
 * The title's left button and the system back key both just close the screen.
 */
package com.telrolia.jsyIM.qrcode;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;

public class LoginError extends BaseActivity {
    TextView detailsleft_button;
    ImageView detailsright_button;
    View title_bar;
    TextView detailsation;
    /**
     * Set from the intent extras only when "errorcode" is present.
     */
    String error;
    String errorContent;
    TextView errormiss;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bar from KitKat on, added before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_errorlogin);
        title_bar = findViewById(R.id.title_bar);
        detailsation = (TextView)findViewById(R.id.detailsation);
        errormiss = (TextView)findViewById(R.id.errormiss);
        if (getIntent().getStringExtra("errorcode")!=null){
            error = getIntent().getStringExtra("errorcode");
            errorContent = getIntent().getStringExtra("errorcontent");
        }

        if (error.equals("404")){
            errormiss.setText("登录异常\n请重新登录");
        }else if (error.equals("403")){
            // Shows the status_text that LoginQRCode forwarded, which is "" when the server sent
            // none.
            errormiss.setText(errorContent);
        }else {
            errormiss.setText("解析异常\n请重新扫描");
        }
        detailsleft_button = (TextView)findViewById(R.id.detailsleft_button);
        detailsright_button = (ImageView)findViewById(R.id.detailsright_button);
        // The title's action label and right icon are hidden, leaving only the left button.
        detailsation.setVisibility(View.GONE);
        detailsright_button.setVisibility(View.GONE);
        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 404 branch is empty, so every code just finishes.
                if (error.equals("404")){
                    // TODO: 退出缓存，重新登录
                }
                finish();
            }
        });

        ImHelper.getInstance().setTitleMoudle(title_bar, this);




    }

    @Override
    public void onBackPressed() {
        if (error.equals("404")){
            // TODO: 退出缓存，重新登录
        }
        finish();
    }
}
