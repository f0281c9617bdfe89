/*
 * Shows one contact's details. onCreate reads the Intent extras, binds views in init, fills the
 * header in setInfomation, and then asks the presenter for the person's information. GetList binds
 * the list it receives to lvGroup through OnlinePersonAdapter, one row per department path and
 * duty. The phone number is shown in full or masked, and the call and SMS rows are disabled when
 * the number is hidden or when username matches the stored openimaccountkey. On API 23 and above a
 * call first passes a CALL_PHONE runtime check, and onRequestPermissionsResult finishes that
 * request.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OnlineContactsDetailActivity extends BaseActivity implements
        View.OnClickListener, PersonInfoContact.View {

    ImageView callphoneimg;
    RelativeLayout rela_phone, rela_sms;
    RelativeLayout detail_phone;
    TextView detail_txt_sms;
    TextView detail_txt_phone;
    ImageView detail_img_sms;
    ImageView detail_img_phone;

    View title_self_state;
    TextView mName;
    TextView mPhone;
    ListView lvGroup;
    TextView mBack;
    ImageView mPicture;
    String username;
    String phoneNumber;
    String name;
    String sex;
    String txlrelease;
    String groupnumber;
    /**
     * Filled from the "showphonenumber" extra with a default of true, so it is never null once
     * onCreate has run and unboxing it in setInfomation cannot fail.
     */
    Boolean showPhoneNumber;
    TextView title;
    PersonInfoContact.Presenter presenter;
    OnlinePersonAdapter onlinePersonAdapter;

    //拨打电话权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The layout must be set before init, because findViewById returns null for views that are
        // not yet inflated.
        setContentView(R.layout.activity_contacts_detail);
        username = getIntent().getStringExtra("username");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        showPhoneNumber = getIntent().getBooleanExtra("showphonenumber", true);
        txlrelease = getIntent().getStringExtra("txlrelease");
        // The mechanism id falls back to an empty string when it was never stored, and it is
        // passed to the presenter as the group number.
        groupnumber = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        presenter = new PersonalInfoPresenter(this);
        // init must run before the mBack calls and setInfomation, since both use fields that only
        // init assigns.
        init();
        mBack.setText("返回");
        mBack.setVisibility(View.VISIBLE);
        setInfomation();
        // The header is already filled from the extras, so this request only adds the department
        // list that GetList later receives.
        presenter.personalInformation(username, groupnumber, "cp2017002", txlrelease);
        ApiLogHelper.submitApiLog("通讯录", "联系人信息");
    }

    /**
     * Looks up every view the activity uses and registers this activity as the click listener for
     * the call rows, the phone text, the SMS row and the back button.
     */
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

        ImHelper.getInstance().setTitleMoudle(title_self_state,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_phone:
            case R.id.rela_phone:
                // The click returns early only when isFastDoubleClick is true for both ids.
                // Because && short-circuits, the detail_phone check runs only when the rela_phone
                // check is true.
                if (ButtonUtils.isFastDoubleClick(R.id.rela_phone) && ButtonUtils.isFastDoubleClick(R.id.detail_phone)) {
                    return;
                }

                MobclickAgent.onEvent(this, "PersonTelephone");

                /**
                 * 6.0 动态申请权限
                 */
                if (Build.VERSION.SDK_INT >= 23) {//如果 API level 是大于等于 23(Android 6.0) 时
                    //判断是否具有权限
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
//                    申请拨打电话权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
//                    已经拥有该权限，执行操作
                        callPhone(this, username);
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the call goes
                    // straight to callPhone, which still checks it.
                    callPhone(this, username);
                }

                break;
            case R.id.rela_sms:
                if (ButtonUtils.isFastDoubleClick(R.id.rela_sms)) {
                    return;
                }
                MobclickAgent.onEvent(this, "PersonSMS");

                // The SMS target is username, the same value the call path dials, not phoneNumber.
                Uri smsToUri = Uri.parse("smsto:" + username);
                Intent intent = new Intent(
                        android.content.Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent);
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }


    @Override
    public void Sussess() {

    }

    @Override
    public void errorDialog(String name, int type) {

    }

    @Override
    public void GetList(List<Object> temlist, String get) {
        // A new adapter replaces any earlier one, so a repeated callback shows only the latest
        // list.
        onlinePersonAdapter = new OnlinePersonAdapter(temlist, this);
        lvGroup.setAdapter(onlinePersonAdapter);
    }


    /**
     * Adapter over untyped elements, each of which must be a Person, because getView casts it.
     */
    public class OnlinePersonAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> mList;

        public OnlinePersonAdapter(List<Object> list, Context context) {
            mList = list;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so ListView never calls getItem on the null list.
            return (mList != null ? mList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is cached in the row's tag, so a recycled row reuses its three lookups
            // instead of repeating findViewById.
            ViewHoder mViewHoder;
            if (convertView == null) {
                mViewHoder = new ViewHoder();
                // Inflating with a null parent means the item root's layout params are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_detail_listview_itemline, null);
                mViewHoder.detail_listview_organization_detail = (TextView) convertView.findViewById(R.id.detail_listview_organization_detail);
                mViewHoder.detail_listview_organization_name = (TextView) convertView.findViewById(R.id.detail_listview_organization_name);
                mViewHoder.postname = (TextView) convertView.findViewById(R.id.postname);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // A non-Person element throws ClassCastException here.
            final Person person = (Person) mList.get(position);
            mViewHoder.postname.setVisibility(View.GONE);
            mViewHoder.detail_listview_organization_name.setText(person.getDepartmentPath());

            // Duties that are null, empty or "无职位" hide the detail text. The VISIBLE branch is
            // needed because a recycled row may arrive with the text hidden.
            if (person.getDuties() == null || person.getDuties().equals("") || person.getDuties().equals("无职位")) {
                mViewHoder.detail_listview_organization_detail.setVisibility(View.GONE);

            } else {
                mViewHoder.detail_listview_organization_detail.setVisibility(View.VISIBLE);
                mViewHoder.detail_listview_organization_detail.setText(person.getDuties());
            }

            return convertView;
        }

        class ViewHoder {
            TextView detail_listview_organization_detail;
            TextView detail_listview_organization_name;
            TextView postname;
        }
    }

    /**
     * 直接拨打电话，没有权限时不做任何操作
     */
    public static void callPhone(Context context, String number) {
        // The intent is built before the permission check. Without the permission the method
        // returns and nothing is shown to the user.
        Intent intent = new Intent(Intent.ACTION_CALL);  //直接拨打电话
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void setPresenter(PersonInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Any sex value other than "女", including null, gets the man icon.
     */
    public void setInfomation() {
        if (sex != null && sex.equals("女")) {
            mPicture.setImageResource(R.drawable.icon_woman);
        } else {
            mPicture.setImageResource(R.drawable.icon_man);
        }
        mName.setText(name);
        String openimkey = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        if (showPhoneNumber) {
            mPhone.setText(phoneNumber);
        } else {
            if (phoneNumber != null && phoneNumber.length() >= 11) {
                // Keeps the first three and the 9th to 11th characters, for example "12345678901"
                // gives "123*****901". Anything past the 11th character is dropped.
                mPhone.setText(phoneNumber.substring(0, 3) + "*****" + phoneNumber.substring(8, 11));
            } else {
                mPhone.setText("");
            }
            //如果不能显示的时候直接将按钮设置为不能点击
            rela_sms.setEnabled(false);
            rela_phone.setEnabled(false);
            detail_phone.setEnabled(false);
            detail_txt_phone.setTextColor(Color.parseColor("#999999"));
            detail_txt_sms.setTextColor(Color.parseColor("#999999"));
            detail_img_sms.setImageResource(R.drawable.ems_no);
            detail_img_phone.setImageResource(R.drawable.phone_no);
            callphoneimg.setImageResource(R.drawable.callphone_no);
        }
        //查看的是自己时，显示完整号码并禁用短信和电话
        if (openimkey.equals(username)) {
            if (phoneNumber != null) {
                mPhone.setText(phoneNumber);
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the call-permission request code is handled here. Any other code goes to the
        // superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // A grant places the call and an explicit denial shows a dialog. An empty result array, such as from an
                // interrupted request, shows no dialog.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 权限被拒绝，引导用户去设置中开启
                    new AlertDialog(this).builder()
                            .setTitle("无该访问权限")
                            .setMsg("请在权限管理中开启权限")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The positive button hands this activity to ImHelper's
                                    // getAppDetailSettingIntent so the user can grant the
                                    // permission there. The negative button only closes the
                                    // dialog.
                                    ImHelper.getInstance().getAppDetailSettingIntent(OnlineContactsDetailActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else if (grantResults.length > 0) {
                    // Reached only with a non-empty result whose first entry is granted, so the
                    // call placed here will pass callPhone's own check.
                    callPhone(this, username);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }

}
