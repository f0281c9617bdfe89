package com.telrolia.jsyIM.mine;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

/**
 * @Description:关于平台
 */
public class AboutActivity extends BaseActivity {
    private View title_bar;
    private TextView detailsleft_button;
    private TextView detailsation;
    private ImageView detailsright_button;
    private TextView wlyctext;

    private TextView englishcompy;
    private TextView companyname;

    private String copyrightChina;
    private String copyrightEngland;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above, the status bar is made translucent and aboutwhat is used; older
        // devices get aboutwhatlow.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.aboutwhat);
        } else {
            setContentView(R.layout.aboutwhatlow);
        }
        orgId=  SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        copyrightChina= SharePreferenceUtil.getInstance(this).getString("copyrightChinese_"+orgId, "0");
        copyrightEngland= SharePreferenceUtil.getInstance(this).getString("copyrightEnglish_"+orgId, "0");
        Log.d("测试一下",orgId+"/"+copyrightEngland+"/"+copyrightChina);
        init();
    }

    private void init() {
        title_bar = findViewById(R.id.title_bar);
        detailsleft_button = (TextView) findViewById(R.id.detailsleft_button);
        wlyctext=(TextView) findViewById(R.id.wlyctext);
        englishcompy=(TextView) findViewById(R.id.englishcompy);
        companyname=(TextView) findViewById(R.id.companyname);
        // Both strings must be present. If only one is stored, both labels keep the text from the
        // layout.
        if(!copyrightChina.equals("0") && !copyrightEngland.equals("0")){
            englishcompy.setText(copyrightEngland);
            companyname.setText(copyrightChina) ;
        }
        detailsright_button = (ImageView) findViewById(R.id.detailsright_button);
        detailsright_button.setVisibility(View.GONE);
        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        detailsation = (TextView) findViewById(R.id.detailsation);
        detailsation.setTextSize(20);
        detailsation.getPaint().setFakeBoldText(true);
        detailsation.setText("关于示例应用");
        wlyctext.setText("示例应用"+ " " + AndroidUtil.getAppVersionName(AboutActivity.this));
        // Runs after the title texts and the back listener are set on the title bar views.
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
        findViewById(R.id.img_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap that isFastDoubleClick reports as fast shows the toast, so a single
                // tap does nothing.
                if(ButtonUtils.isFastDoubleClick()){
                    Toast.makeText(AboutActivity.this,"当前系统 " +
                            "versioncode="+AndroidUtil.getAppVersionCode(AboutActivity.this)+
                            "uuid="+ UniqueIDUtil.getUniqueID() +","+"login_info=logininfo_180524",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
