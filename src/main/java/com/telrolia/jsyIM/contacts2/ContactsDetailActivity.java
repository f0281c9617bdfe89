/*
 * Shows one contact's details from the local database and lets the user call or text them.
 * onCreate reads the username from the intent and the organization id from preferences, binds the
 * views in init, then getAllData loads the matching person rows, fills the header from the first
 * row and hands every row to Myadapter. Myadapter turns each row's group into a slash-joined path
 * through getParentpath. The phone number is shown in full, masked or blank by the row's show
 * flag, and the call and SMS rows are greyed out and disabled unless that flag is "1", a number
 * exists and the contact is not the logged-in user. A tap on call goes through a runtime
 * permission request, whose answer arrives in onRequestPermissionsResult.
 */
package com.telrolia.jsyIM.contacts2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ContactsDetailActivity ";

    TextView mBack;

    TextView mName;
    TextView mPhone;
    ImageView mPicture;
    RelativeLayout detail_phone, rela_phone, rela_sms;

    ListView lvGroup;
    TextView title;

    TextView detail_txt_phone, detail_txt_sms;
    ImageView detail_img_sms, detail_img_phone, callphoneimg;

    Myadapter mAdapter;

    /**
     * username comes from the USERNAME extra and serves both as the database lookup key and as the
     * address that is dialed or texted; groupnumber is the organization id from preferences (""
     * when unset) and scopes every person and group query.
     */
    String username, groupnumber;
    View title_self_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        username = getIntent().getStringExtra("USERNAME");
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");

        init();

        String mUserNamea = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        if (mUserNamea.equals(username)) {
        }
        mBack.setText("返回");
        mBack.setVisibility(View.VISIBLE);

        // Must run after init, because it writes into the views init looked up; when no row
        // matches, the activity finishes instead of showing anything.
        getAllData(username);

    }

    @Override
    public Resources getResources() {
        // Each lookup rebuilds the configuration from defaults and applies it, so resources
        // resolve against default values such as a font scale of 1, whatever the user's system
        // settings are.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void init() {
        title_self_state = findViewById(R.id.title_self_state);

        mName = (TextView) findViewById(R.id.detail_myname);
        mPhone = (TextView) findViewById(R.id.detail_myphone);

        lvGroup = (ListView) findViewById(R.id.detail_mylistview);

        rela_sms = (RelativeLayout) findViewById(R.id.rela_sms);
        rela_phone = (RelativeLayout) findViewById(R.id.rela_phone);
        detail_phone = (RelativeLayout) findViewById(R.id.detail_phone);
        detail_phone.setOnClickListener(this);

        rela_phone.setOnClickListener(this);
        rela_sms.setOnClickListener(this);
        mPhone.setOnClickListener(this);

        mBack = (TextView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mPicture = (ImageView) findViewById(R.id.wopic);
        detail_txt_phone = (TextView) findViewById(R.id.detail_txt_phone);
        detail_txt_sms = (TextView) findViewById(R.id.detail_txt_sms);
        detail_img_sms = (ImageView) findViewById(R.id.detail_img_sms);
        detail_img_phone = (ImageView) findViewById(R.id.detail_img_phone);
        callphoneimg = (ImageView) findViewById(R.id.callphoneimg);


        title = (TextView) findViewById(R.id.title);
        title.getPaint().setFakeBoldText(true);

        ImHelper.getInstance().setTitleMoudle(title_self_state, ContactsDetailActivity.this);

    }

    private void getAllData(String username) {
        List<PersonEntity> mPersonEntity = null;
        // Returns rows that match both the username and the organization id, ordered by id
        // descending, so index 0 is the row with the highest id; it supplies the header, while the
        // whole list feeds the group list.
        mPersonEntity = new Select().from(PersonEntity.class).where(PersonEntity_Table.username.like(username)).and(PersonEntity_Table.org_id.like(groupnumber)).orderBy(PersonEntity_Table.id, false)
                .queryList();
        for (PersonEntity personEntity : mPersonEntity) {
            Log.d("JILVXIATXL", personEntity.getShowphonenumber() + "////");
        }

        // An empty result finishes the activity and returns, so none of the get(0) calls below
        // runs on an empty list.
        if (mPersonEntity.isEmpty()) {
            finish();
            return;
        }
        if (mPersonEntity.get(0) == null) {
            mPicture.setImageResource(R.drawable.icon_man);
        } else {
            // A null sex shows the man icon, "女" shows the woman icon and "男" the man icon; any
            // other value leaves the image as the layout set it.
            if (mPersonEntity.get(0).getSex() == null) {
                mPicture.setImageResource(R.drawable.icon_man);
            } else {
                if (mPersonEntity.get(0).getSex().equals("女")) {
                    mPicture.setImageResource(R.drawable.icon_woman);
                } else if (mPersonEntity.get(0).getSex().equals("男")) {
                    mPicture.setImageResource(R.drawable.icon_man);
                }
            }
        }

        mName.setText(mPersonEntity.get(0).getName());

        String login = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");

        Log.d("JILVXIATXL", mPersonEntity.get(0).getShowphonenumber() + "////");

        // Flag "1" with a number shows it in full and leaves the actions as laid out; flag "0"
        // with a number shows the masked form; any other case, including a null number, shows "".
        // Both of the last two disable and grey out the SMS and call rows.
        if (mPersonEntity.get(0).getShowphonenumber().equals("1") && mPersonEntity.get(0).getPhonenumber() != null) {
            mPhone.setText(mPersonEntity.get(0).getPhonenumber());
        } else if (mPersonEntity.get(0).getShowphonenumber().equals("0") && mPersonEntity.get(0).getPhonenumber() != null) {
            // Keeps characters 0-2 and 8-10 with five stars between, e.g. "13812345678" becomes
            // "138*****678". A number shorter than 11 characters shows nothing.
            String maskedPhone = mPersonEntity.get(0).getPhonenumber();
            mPhone.setText(maskedPhone.length() >= 11 ? maskedPhone.substring(0, 3) + "*****" + maskedPhone.substring(8, 11) : "");
            rela_sms.setEnabled(false);
            rela_phone.setEnabled(false);
            detail_phone.setEnabled(false);
            detail_txt_phone.setTextColor(Color.parseColor("#999999"));
            detail_txt_sms.setTextColor(Color.parseColor("#999999"));
            detail_img_sms.setImageResource(R.drawable.ems_no);
            detail_img_phone.setImageResource(R.drawable.phone_no);
            callphoneimg.setImageResource(R.drawable.callphone_no);
        } else {
            mPhone.setText("");
            rela_sms.setEnabled(false);
            rela_phone.setEnabled(false);
            detail_phone.setEnabled(false);
            detail_txt_phone.setTextColor(Color.parseColor("#999999"));
            detail_txt_sms.setTextColor(Color.parseColor("#999999"));
            detail_img_sms.setImageResource(R.drawable.ems_no);
            detail_img_phone.setImageResource(R.drawable.phone_no);
            callphoneimg.setImageResource(R.drawable.callphone_no);
        }
        // For the logged-in user's own entry the number is always shown unmasked, overriding the
        // text set above, but calling and texting oneself stay disabled.
        if (login.equals(mPersonEntity.get(0).getUsername())) {
            if (mPersonEntity.get(0).getPhonenumber() != null) {
                mPhone.setText(mPersonEntity.get(0).getPhonenumber());
            } else {
                mPhone.setText("");
            }
            rela_sms.setEnabled(false);
            rela_phone.setEnabled(false);
            detail_phone.setEnabled(false);
            detail_txt_phone.setTextColor(Color.parseColor("#999999"));
            detail_txt_sms.setTextColor(Color.parseColor("#999999"));
            detail_img_sms.setImageResource(R.drawable.ems_no);
            detail_img_phone.setImageResource(R.drawable.phone_no);
            callphoneimg.setImageResource(R.drawable.callphone_no);
        }

        // Every queried row becomes one list item, each rendered with its own group and post by
        // Myadapter.
        mAdapter = new Myadapter(this, mPersonEntity, R.layout.activity_contacts_detail_listview_itemline);
        lvGroup.setAdapter(mAdapter);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.rela_sms:
                MobclickAgent.onEvent(ContactsDetailActivity.this, "PersonSMS");
                // The SMS is addressed to username, not to the phone number shown on screen.
                Uri smsToUri = Uri.parse("smsto:" + username);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
                break;
            case R.id.detail_phone:
            case R.id.rela_phone:
                MobclickAgent.onEvent(ContactsDetailActivity.this, "PersonTelephone");
                // From API 23 CALL_PHONE must be granted at runtime. When it is missing, the
                // request is made and a grant places the call.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
                        callPhone(this, username);
                    }
                } else {
                    callPhone(this, username);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 跳转到应用程序信息详情页面
     */
    private void getAppDetailSettingIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start as its own task. From API 9 the
        // application-details action gets a package: URI naming this app; on API 8 and below the
        // settings app's details component is targeted by class name, with the package passed as
        // an extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Dials the given value directly through ACTION_CALL, which needs CALL_PHONE; without that
     * permission the method returns without doing anything, so callers never see an exception for
     * a missing grant.
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(intent);
        }
    }

    /**
     * Ties the request made in onClick to the check in onRequestPermissionsResult; any other code
     * is passed to super.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * A denial opens the dialog and a grant places the call. An empty result array (cancelled
     * request) is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The positive button sends the user to this app's settings page so the permission
                // can be granted there.
                new AlertDialog(this).builder().setTitle("无该访问权限")
                        .setMsg("请在权限管理中开启权限")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAppDetailSettingIntent(ContactsDetailActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else if (grantResults.length > 0) {
                callPhone(this, username);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Binds one PersonEntity per list row, showing the row's organization path and post.
     */
    public class Myadapter extends CommonAdapter<PersonEntity> {

        public Myadapter(Context context, List<PersonEntity> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(int position, ViewHolder helper, PersonEntity item) {
            // Runs a database query for the row's group each time a row is bound, scoped to the
            // same organization id as the person query.
            GroupEntity mGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(item.getGroup_id())).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
            helper.setGone(R.id.postname, false);

            String parent_id = "";
            if (mGroupEntity != null) {
                parent_id = mGroupEntity.getParentid();
            }

            // No group gives an empty label, and a root group (parent "-1") gives just its name.
            // Otherwise the ancestor path is prefixed: with groups A (parent "-1"), B (parent A)
            // and C (parent B), a row in C reads "A/B/C".
            if (mGroupEntity == null) {
                helper.setText(R.id.detail_listview_organization_name, "");
            } else if (!parent_id.equals("-1")) {
                String pathDetail = getParentpath(parent_id);
                helper.setText(R.id.detail_listview_organization_name, pathDetail + "/" + mGroupEntity.getName());
            } else {
                helper.setText(R.id.detail_listview_organization_name, mGroupEntity.getName());
            }
            // A null, empty or "无职位" post counts as having no post, so only the visibility call
            // runs for it; otherwise the post text is set first.
            if (item.getPosts() == null || item.getPosts().equals("") || item.getPosts().equals("无职位")) {
                helper.setGone(R.id.detail_listview_organization_detail, false);
            } else {
                helper.setText(R.id.detail_listview_organization_detail, item.getPosts());
                helper.setGone(R.id.detail_listview_organization_detail, true);
            }
        }
    }

    /**
     * Builds the path from the root down to the given group by recursing on parent ids until it
     * reaches a group whose parent is "-1" or an id with no matching group. For the A/B/C example,
     * getParentpath(B) recurses to A, which returns "A", and B then returns "A/B". A missing group
     * yields "" and adds nothing to the path.
     */
    public String getParentpath(String parentgroupid) {
        String path = "";
        String beforpath = "";
        GroupEntity mParentGroupEntity = (GroupEntity) new Select().from(GroupEntity.class).where(GroupEntity_Table.id.eq(parentgroupid)).and(GroupEntity_Table.organization_id.like(groupnumber)).querySingle();
        if (mParentGroupEntity == null || mParentGroupEntity.getParentid().equals("-1")) {
        } else {
            beforpath = getParentpath(mParentGroupEntity.getParentid());
        }
        if (mParentGroupEntity == null || beforpath.equals("")) {
            if (mParentGroupEntity == null) {
            } else {
                path = mParentGroupEntity.getName();
            }
        } else {
            path = beforpath + "/" + mParentGroupEntity.getName();
        }
        return path;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPageEnd and onPause pair with onPageStart and onResume below, so the analytics library
        // times this screen and the session between resume and pause.
        MobclickAgent.onPageEnd("ContactsDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("ContactsDetailActivity");
        MobclickAgent.onResume(this);
    }
}
