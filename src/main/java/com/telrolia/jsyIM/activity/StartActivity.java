/*
 * Splash screen that stores the status bar height and launch flags, then routes the user on. If
 * the "lauchforstart" preference is set, it goes at once to the main tabs or to login, based on
 * the saved login flag. Otherwise, after a delay it shows the saved organization's launch image,
 * or failing that its name in a stored colour and size, and then opens login. goLogin both carries
 * the delayed jump and runs the 600 ms runnable, so clearing it in onDestroy cancels any pending
 * navigation.
 */
package com.telrolia.jsyIM.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class StartActivity extends Activity{

	private ImageView ibMainpic;
	private TextView theName;
	private String groupnumber,groupname;
	private Typeface typeface;
	/**
	 * Per-organization switch read from "displayOrganizationLaunchImage_" plus the organization
	 * id, defaulting to true.
	 */
	private Boolean launchImageBoolean;
    private String TAG=StartActivity.class.getSimpleName();
    /**
     * Local file path of the stored launch image for the saved organization; empty when none is
     * stored.
     */
    private String lauchUrl="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 21 and up gets fully transparent bars with the layout drawn behind them; API 19–20
		// fall back to the translucent flags.
		if (Build.VERSION.SDK_INT >= 21) {
			 Window window=getWindow();
	            //取消设置透明状态栏
			    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	            //设置全透明
	            window.getDecorView().setSystemUiVisibility(
	            		View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
  		              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    		          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);	
	            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);	
		}else{
			if (Build.VERSION.SDK_INT >= 19) {
				Window window=this.getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
		}
		setContentView(R.layout.start);
		Log.d("godaddw", "开始");
		// 60 px is the fallback when the platform dimension is not found; the result is stored
		// under "margintop".
		int result = 60;  
        //获取状态栏高度的资源id  
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0)   
        {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }
        SharePreferenceUtil.getInstance(StartActivity.this).setValue("margintop",result);
		ibMainpic = (ImageView) findViewById(R.id.ibMainpic);
		theName = (TextView) findViewById(R.id.theName);
		typeface = Typeface.createFromAsset(getAssets() ,"fonts/hanyidaheijian.otf");
		theName.setTypeface(typeface);

		//获取
		groupnumber = SharePreferenceUtil.getInstance(StartActivity.this).getString("mechainsmid", "");
		groupname = SharePreferenceUtil.getInstance(StartActivity.this).getString("jgname", "");

		launchImageBoolean=SharePreferenceUtil.getInstance(StartActivity.this).getBoolean("displayOrganizationLaunchImage_"+groupnumber,true);
		SharePreferenceUtil.getInstance(StartActivity.this).setValue("startgo", true);
		SharePreferenceUtil.getInstance(StartActivity.this).setValue("coldboot", true);
		lauchUrl= SharePreferenceUtil.getInstance(StartActivity.this).getString("launchImage_url"+"_"+groupnumber,"");
		LogUtils.d(TAG,"launchImageBoolean="+launchImageBoolean+"  lauchUrl="+lauchUrl);
		if(SharePreferenceUtil.getInstance(StartActivity.this).getBoolean("lauchforstart",false)){
			LogUtils.d(TAG,"onCreate(): KEY_LAUCHFORSTART=true");
			chekcAutoLogin();
		}else{
			LogUtils.d(TAG,"onCreate(): KEY_LAUCHFORSTART=false");
			// With no saved organization, or with the launch image turned off, the splash shows
			// for 1 s and then opens login.
			if(groupnumber.equals("")||!launchImageBoolean){
				goLogin.sendEmptyMessageDelayed(0, 1000);
			}else{
				LogUtils.d(TAG,"lauchUrl="+lauchUrl);
				// After 600 ms it picks between image and text; each path then waits a further 1
				// s, so about 1.6 s in all, plus the image load time.
				goLogin.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(lauchUrl.equals("")){
							String themeColor=SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_"+groupnumber, "#FF387AC9");
							// The stored size is halved before being passed to setTextSize, which
							// takes sp; the default 46 gives 23 sp.
							float si1=((float) SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_"+groupnumber, 46))/2f;
							theName.setVisibility(View.VISIBLE);
							theName.setTextColor(Color.parseColor(themeColor));
							theName.setTextSize(si1);
							theName.setText(groupname);
							goLogin.sendEmptyMessageDelayed(0, 1000);
						}else{						  
			    			// Loads the image from the local file and bypasses the caches, so a
			    			// file replaced at the same path shows its new content; on error it
			    			// falls back to the same text display.
			    			Picasso.with(StartActivity.this).load(new File(lauchUrl)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy( MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ibMainpic,new com.squareup.picasso.Callback() {
								@Override
								public void onSuccess() {
									goLogin.sendEmptyMessageDelayed(0, 1000);
								}
								@Override
								public void onError() {
									String them=SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_"+groupnumber, "#FF387AC9");
									float si1=((float) SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_"+groupnumber, 46))/2f;
									theName.setVisibility(View.VISIBLE);
									theName.setTextColor(Color.parseColor(them));
									theName.setTextSize(si1);
									theName.setText(groupname);
									goLogin.sendEmptyMessageDelayed(0, 1000);
								}
							});
						}
					}
				}, 600);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes queued messages and the pending 600 ms runnable and cancels the image load, so
		// no navigation fires after the activity is gone.
		goLogin.removeCallbacksAndMessages(null);
		Picasso.with(this).cancelRequest(ibMainpic);
		super.onDestroy();
	}

	private void chekcAutoLogin() {
		Log.d("godaddw", "开始2");
		// Set by GroupStructureActivity once an organization has been chosen; true goes straight
		// to FragmentTabs.
		Boolean islogin=SharePreferenceUtil.getInstance(StartActivity.this).getBoolean("logininfo_180524", false);
		if(islogin){
			Log.d("godaddw", "开始3");
			Intent it = new Intent(StartActivity.this, FragmentTabs.class);			
			startActivity(it);
			this.finish();
		}else{
			Intent it = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(it);
			this.finish();
		}
	}
	/**
	 * 跳转到登录界面
 	*/
	final Handler goLogin = new Handler() {
	    // Any message opens login and finishes the splash, so Back does not return to it.
	    public void handleMessage(Message msg) {
			Intent it = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(it);
			StartActivity.this.finish();
	    }
	};
	
	final Handler goFrag = new Handler(){
		public void handleMessage(Message msg){
			Intent it = new Intent(StartActivity.this, FragmentTabs.class);
			startActivity(it);
			StartActivity.this.finish();
		}
	};
}
