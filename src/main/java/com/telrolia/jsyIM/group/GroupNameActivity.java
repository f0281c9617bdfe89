/*
 * Lets the user rename a group. The current name and the group record id arrive as intent extras,
 * and the confirm button saves the edited name to that "UserGroup" record in the background. On
 * success the new name goes back to the caller under result code 11222 and the screen closes. A
 * loading dialog covers the save, and mHandler dismisses it whichever way the save ends. On
 * failure an error dialog opens, and RunnableOne waits one second on a worker thread before
 * posting to mHandler_Susscess, which closes that dialog on the main thread.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.widget.LoadingDialog;

public class GroupNameActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_back;
    private TextView title_self_selectall;
    private TextView title_self_title;
    private EditText account;
    String mGroupName = "";
    String mGroupId = "";
    private LoadingDialog dialog_WaitATribe;
    private AlerDialogTxl showsussess;
    private View title_self_state;

    @Override
    public Resources getResources() {
        // Every resource lookup passes through here, so the default configuration is re-applied on
        // each call before the shared Resources object is returned.
        Resources res = super.getResources();
        //防止设置为大字体之后，界面错乱
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        return res;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 19 the status bar is translucent, so a separate layout is used that leaves room
        // under it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_groupname);
        } else {
            setContentView(R.layout.activity_groupnamelow);
        }

        // The caller must start this screen with extras; getExtras() is dereferenced directly.
        // Missing keys fall back to "".
        mGroupName = getIntent().getExtras().getString("jgname","");
        mGroupId = getIntent().getExtras().getString("groupid","");
        inview();

    }

    private void inview() {
        title_self_state = findViewById(R.id.title_self_state);
        dialog_WaitATribe = new LoadingDialog(this, "修改群名");
        title_back = (TextView) findViewById(R.id.title_back);
        title_self_selectall = (TextView) findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        account = (EditText) findViewById(R.id.account);

        title_back.setVisibility(View.VISIBLE);
        title_self_selectall.setVisibility(View.VISIBLE);
        title_self_selectall.setText("确定");
        title_self_title.setVisibility(View.VISIBLE);
        title_self_title.setText("群组名称");
        title_self_title.getPaint().setFakeBoldText(true);

        title_back.setOnClickListener(this);
        title_self_selectall.setOnClickListener(this);

        account.setText(mGroupName);
        // Puts the cursor after the prefilled name so typing appends to it.
        account.setSelection(account.getText().length());
        ImHelper.getInstance().setTitleMoudle(title_self_state,this);

    }

    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(account.getWindowToken(), 0);//强制隐藏键盘
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account.getWindowToken(), 0);//强制隐藏键盘
                finish();
                break;
            case R.id.title_self_selectall:
                ApiLogHelper.submitApiLog("群组","修改群组名称");
                updatename();
                break;

        }
    }

    private void updatename() {
          // Nothing is saved unless the text differs exactly from the original, so adding a
          // trailing space counts as a change. Text that trims to empty is rejected with a dialog
          // instead of being saved.
          if(!mGroupName.equals(account.getText().toString())){
              if(account.getText().toString().trim().length() == 0){
                  new AlertDialog(this).builder().setMsg("群组名称不能为空")
                          .setNegativeButton("确定", new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                              }
                          }).show();
              }else{
                  // The dialog cannot be dismissed by an outside tap, so it stays up until
                  // mHandler closes it after the save callback.
                  dialog_WaitATribe.setCanceledOnTouchOutside(false);
                  dialog_WaitATribe.show();
                  dialog_WaitATribe.setColor();

                  // Builds a reference to the existing record by id without fetching it, so the
                  // save writes only the groupName field.
                  AVObject todo = AVObject.createWithoutData("UserGroup", mGroupId);
                  todo.put("groupName", account.getText().toString());
                  todo.saveInBackground(new SaveCallback() {
                      @Override
                      public void done(AVException e) {
                          if(e == null){
                              mHandler.sendEmptyMessage(1);
                              Intent intent = new Intent(GroupNameActivity.this, TribeActivity.class);
                              intent.putExtra("jgname",account.getText().toString());
                              // The result is set before finish() so the calling activity receives
                              // the new name under code 11222.
                              setResult(11222,intent);
                              finish();
                          }  else {
                              mHandler.sendEmptyMessage(1);
                              showsussess = new AlerDialogTxl(GroupNameActivity.this).builder().setMsg("修改名称失败");
                              showsussess.show();
                              new Thread(new RunnableOne()).start();
                          }
                      }
                  });
              }
          }
    }


    /**
     * dispatchMessage is overridden, so every message, whatever its what value, just closes the
     * loading dialog if it is still showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(dialog_WaitATribe != null && dialog_WaitATribe.isShowing()){
                dialog_WaitATribe.dismiss();
            }
        }
    };

    private Handler mHandler_Susscess = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {


            if(showsussess != null && showsussess.setIsShow()){
                showsussess.setDismiss();
            }
        }
    };

    /**
     * Sleeps one second, then posts to mHandler_Susscess, so the failure dialog stays visible for
     * about that long before it is closed.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread thread = new Thread();
                thread.sleep(1000);
                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
