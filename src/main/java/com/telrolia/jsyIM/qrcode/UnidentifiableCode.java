/*
 * Static page shown when a scanned code does not start with an accepted login URL prefix. It sets
 * a translucent status bar on KitKat and later, hides the title's action label and right icon, and
 * closes when the left title button is tapped.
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

public class UnidentifiableCode extends BaseActivity {

    TextView detailsleft_button;
    ImageView detailsright_button;
    View title_bar;
    TextView detailsation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is added before setContentView, the same order as in LoginError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        setContentView(R.layout.activity_unidentifiablecode);
        title_bar = findViewById(R.id.title_bar);
        detailsation = (TextView) findViewById(R.id.detailsation);
        detailsleft_button = (TextView)findViewById(R.id.detailsleft_button);
        detailsright_button = (ImageView)findViewById(R.id.detailsright_button);

        // Only the left button stays visible, and tapping it just finishes the activity.
        detailsation.setVisibility(View.GONE);
        detailsright_button.setVisibility(View.GONE);
        detailsleft_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar is passed to ImHelper only after its views are looked up and their
        // listeners set.
        ImHelper.getInstance().setTitleMoudle(title_bar, this);

    }
}
