/*
 * Shows a preview of a notification item and lets the user pick a text-size level from 0 to 5 on a
 * slider, storing the choice under the preference key "tsize". On start it reads the stored level
 * and applies it to the preview through setSize. Each slider move applies the same size table
 * through the listener and records the level in size and isput. Leaving through the title back
 * button or the system back key writes size to preferences only if the slider was moved. The
 * layout depends on the API level: API 19 and above use a translucent status bar.
 */
package com.telrolia.jsyIM.mine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PatchedTextView;
import com.telrolia.jsyIM.widget.SlideSelectView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择字体大小
 */
public class TextSizeActivity extends Activity implements View.OnClickListener {

    private SlideSelectView slideSelectView;
    /**
     * Labels passed to the slider: six entries, one per level, where only index 1 is labelled 标准
     * ("standard"), matching the default level of 1.
     */
    private String[] textStrings;
    private TextView title_back, title_self_title;//标题
    private View title_self_state;
    /**
     * Level read from preferences (default 1), used only by setSize to size the preview when the
     * screen opens; slider moves do not change it.
     */
    private int tsize;//字体大小
    /**
     * Level last picked on the slider and the value saved on exit; it starts at 1 to match the
     * default level.
     */
    private int size = 1;
    private ImageView head;// 通知人头像
    private TextView timeinfo;// 通知Item的时间文本框
    private TextView name;// 通知Item的发送人名字文本框
    private TextView groupinfo;// 通知Item公司(单位)信息文本框
    private EditText titlecontent;// 通知Item内容标题
    private EditText contentinfo;// 通知Item内容文本框
    private TextView classifylable;// 通知Item类别标签
    private PatchedTextView left_text1, left_text2, right_text;
    /**
     * Set once the slider reports a selection, so leaving without touching the slider does not
     * overwrite the stored level.
     */
    private boolean isput = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 及以上使用透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // The translucent status bar lets content draw under the status bar; this layout is
            // used only here, and older devices get activity_textsizelow.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_textsize);

        } else {
            setContentView(R.layout.activity_textsizelow);
        }
        // Must run after setContentView, because init looks up views in the inflated layout.
        init();
        ApiLogHelper.submitApiLog("设置","设置字体大小");
    }

    private void init() {
        title_self_state = findViewById(R.id.title_self_state);
        slideSelectView = (SlideSelectView) findViewById(R.id.slideSelectView);
        // The array length fixes how many levels the slider shows; levels above 4 all fall through
        // to the largest-size branch in setSize and onSelect.
        textStrings = new String[]{"", "标准", "", "", "", ""};

        slideSelectView.setString(textStrings);
        slideSelectView.setOnSelectListener(onSelect);

        head = (ImageView) findViewById(R.id.head);
        timeinfo = (TextView) findViewById(R.id.timeinfo);
        name = (TextView) findViewById(R.id.name);
        groupinfo = (TextView) findViewById(R.id.groupinfo);
        titlecontent = (EditText) findViewById(R.id.titlecontent);
        contentinfo = (EditText) findViewById(R.id.contentinfo);
        classifylable = (TextView) findViewById(R.id.classifylable);

        // Draws the preview title fake-bold through its paint rather than with a bold typeface.
        TextPaint tp = titlecontent.getPaint();
        tp.setFakeBoldText(true);

        // Shows the current user's "name" field, or an empty string when that field is missing.
        String str = AVUser.getCurrentUser().getString("name");
        name.setText(str == null ? "" : str);

        // A two-digit year format, so the preview time reads like 24/05/09 for today's date.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        // 设置创建时间
        timeinfo.setText(format.format(new Date()));

        contentinfo.setText("　　拖动下面的滑块，可设置字体大小，设置后，会改变通知详情中的字体大小。如果在使用过程中存在问题或意见，可反馈给示例公司。");
        // 设置头像
        Person mine = ImHelper.getInstance().getMine(this, SharePreferenceUtil.getInstance(this).getString("mechainsmid", ""));
        // With no profile the male icon is used; with a profile, 女 picks the woman icon and 男 the
        // man icon, and any other gender value leaves the image set by the layout.
        if (mine == null) {
            head.setImageResource(R.drawable.icon_man);
        } else {
            if ("女".equals(mine.getGender()))
                head.setImageResource(R.drawable.icon_woman);
            else if ("男".equals(mine.getGender()))
                head.setImageResource(R.drawable.icon_man);
        }

        classifylable.setText("通知类型");
        // 设置公司
        groupinfo.setText(SharePreferenceUtil.getInstance(this).getString("jgname", ""));

        title_back = (TextView) findViewById(R.id.title_back);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setText("字体大小");
        title_self_title.setTextSize(20);
        TextPaint titleTextPaint = title_self_title.getPaint();
        titleTextPaint.setFakeBoldText(true);
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_back.setOnClickListener(this);
        // Must be read before setSize below, which branches on it.
        tsize = SharePreferenceUtil.getInstance(this).getInt("tsize", 1);
        //沉浸式状态栏
        ImHelper.getInstance().setTitleMoudle(title_self_state, this);
        // Applies the stored level so the preview opens at the size the user saved earlier.
        setSize();
    }

    /**
     * Sets the avatar to a square of (42 + d) × density pixels, where d is -1, 0, 2, 6, 10 or 14
     * for levels 0 to 5. Text sizes are in sp and grow by 1 per level up to level 2, then by 2.
     * Example: with density 2 and level 3, the side is (42 + 6) × 2 = 96 px and the name is 22 sp.
     * Any level not 0 to 4 uses the largest sizes. The table must match the one in onSelect.
     */
    public void setSize() {
        // The params object is changed in place and then passed back through setLayoutParams so
        // the view is laid out again.
        ViewGroup.LayoutParams ll = head.getLayoutParams();
        // Density factor from ImHelper, used to turn the 42-unit base size into pixels; the (int)
        // casts below truncate the result.
        float cc = (float) ImHelper.getInstance().getDensity(TextSizeActivity.this);
        Log.d("ssadadadadad", cc + "layout height0: " + ll.height);
        Log.d("ssadadadadad", cc + "layout width0: " + ll.width);
        if (tsize == 0) {
            ll.height = (int) (42 * cc - cc);
            ll.width = (int) (42 * cc - cc);
            head.setLayoutParams(ll);
            name.setTextSize(18);
            groupinfo.setTextSize(15);
            timeinfo.setTextSize(14);
            classifylable.setTextSize(14);
            titlecontent.setTextSize(17);
            contentinfo.setTextSize(17);
        } else if (tsize == 1) {
            ll.height = (int) (42 * cc);
            ll.width = (int) (42 * cc);
            head.setLayoutParams(ll);
            name.setTextSize(19);
            groupinfo.setTextSize(16);
            timeinfo.setTextSize(15);
            classifylable.setTextSize(15);
            titlecontent.setTextSize(18);
            contentinfo.setTextSize(18);
        } else if (tsize == 2) {
            ll.height = (int) (42 * cc + 2 * cc);
            ll.width = (int) (42 * cc + 2 * cc);
            head.setLayoutParams(ll);
            name.setTextSize(20);
            groupinfo.setTextSize(17);
            timeinfo.setTextSize(16);
            classifylable.setTextSize(16);
            titlecontent.setTextSize(19);
            contentinfo.setTextSize(19);
        } else if (tsize == 3) {
            ll.height = (int) (42 * cc + 6 * cc);
            ll.width = (int) (42 * cc + 6 * cc);
            head.setLayoutParams(ll);
            name.setTextSize(22);
            groupinfo.setTextSize(19);
            timeinfo.setTextSize(18);
            classifylable.setTextSize(18);
            titlecontent.setTextSize(21);
            contentinfo.setTextSize(21);
        } else if (tsize == 4) {
            ll.height = (int) (42 * cc + 10 * cc);
            ll.width = (int) (42 * cc + 10 * cc);
            head.setLayoutParams(ll);
            name.setTextSize(24);
            groupinfo.setTextSize(21);
            timeinfo.setTextSize(20);
            classifylable.setTextSize(20);
            titlecontent.setTextSize(23);
            contentinfo.setTextSize(23);
        } else {
            // Reached for level 5 and for any stored value outside 0 to 4, including negative
            // values.
            ll.height = (int) (42 * cc + 14 * cc);
            ll.width = (int) (42 * cc + 14 * cc);
            head.setLayoutParams(ll);
            name.setTextSize(26);
            groupinfo.setTextSize(23);
            timeinfo.setTextSize(22);
            classifylable.setTextSize(22);
            titlecontent.setTextSize(25);
            contentinfo.setTextSize(25);
        }
    }

    // 实例化Listener
    private SlideSelectView.onSelectListener onSelect = new SlideSelectView.onSelectListener() {

        @Override
        public void onSelect(int index) {
            // Records the pick for saving on exit; tsize stays unchanged, so only size decides
            // what is written.
            size = index;
            isput = true;
            // Applies the same size table as setSize, keyed on index, so the preview shows now
            // what the saved level will give later.
            ViewGroup.LayoutParams ll = head.getLayoutParams();
            float cc = (float) ImHelper.getInstance().getDensity(TextSizeActivity.this);
            Log.d("ssadadadadad", cc + "layout height0: " + ll.height);
            Log.d("ssadadadadad", cc + "layout width0: " + ll.width);
            if (index == 0) {
                ll.height = (int) (42 * cc - cc);
                ll.width = (int) (42 * cc - cc);
                head.setLayoutParams(ll);
                name.setTextSize(18);
                groupinfo.setTextSize(15);
                timeinfo.setTextSize(14);
                classifylable.setTextSize(14);
                titlecontent.setTextSize(17);
                contentinfo.setTextSize(17);
            } else if (index == 1) {
                ll.height = (int) (42 * cc);
                ll.width = (int) (42 * cc);
                head.setLayoutParams(ll);
                name.setTextSize(19);
                groupinfo.setTextSize(16);
                timeinfo.setTextSize(15);
                classifylable.setTextSize(15);
                titlecontent.setTextSize(18);
                contentinfo.setTextSize(18);
            } else if (index == 2) {
                ll.height = (int) (42 * cc + 2 * cc);
                ll.width = (int) (42 * cc + 2 * cc);
                head.setLayoutParams(ll);
                name.setTextSize(20);
                groupinfo.setTextSize(17);
                timeinfo.setTextSize(16);
                classifylable.setTextSize(16);
                titlecontent.setTextSize(19);
                contentinfo.setTextSize(19);
            } else if (index == 3) {
                ll.height = (int) (42 * cc + 6 * cc);
                ll.width = (int) (42 * cc + 6 * cc);
                head.setLayoutParams(ll);
                name.setTextSize(22);
                groupinfo.setTextSize(19);
                timeinfo.setTextSize(18);
                classifylable.setTextSize(18);
                titlecontent.setTextSize(21);
                contentinfo.setTextSize(21);
            } else if (index == 4) {
                ll.height = (int) (42 * cc + 10 * cc);
                ll.width = (int) (42 * cc + 10 * cc);
                head.setLayoutParams(ll);
                name.setTextSize(24);
                groupinfo.setTextSize(21);
                timeinfo.setTextSize(20);
                classifylable.setTextSize(20);
                titlecontent.setTextSize(23);
                contentinfo.setTextSize(23);
            } else {
                ll.height = (int) (42 * cc + 14 * cc);
                ll.width = (int) (42 * cc + 14 * cc);
                head.setLayoutParams(ll);
                name.setTextSize(26);
                groupinfo.setTextSize(23);
                timeinfo.setTextSize(22);
                classifylable.setTextSize(22);
                titlecontent.setTextSize(25);
                contentinfo.setTextSize(25);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Saves only when the slider was moved; otherwise the earlier stored value is
                // kept.
                if (isput)
                    SharePreferenceUtil.getInstance(this).setValue("tsize", size);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same save rule as the title back button, so both ways out store the choice.
        if (isput)
            SharePreferenceUtil.getInstance(this).setValue("tsize", size);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session begun in onResume; the start and end calls must stay
        // paired.
        MobclickAgent.onPageEnd("TextSizeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TextSizeActivity");
        MobclickAgent.onResume(this);
    }
}
