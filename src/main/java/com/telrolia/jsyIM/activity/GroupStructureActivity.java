/*
 * Lists the organizations handed over by the caller, lets the user pick one to enter, and records
 * that choice both in local preferences and in the remote account-activation records. initInfo
 * starts an asynchronous lookup of this login's account records, which fills mlist. initView wires
 * the list, whose confirm dialog saves the choice, calls initsetAppcount, starts the background
 * service and loads configuration with mHandler as the completion hook. accountQueried and
 * setAppcountPending link the lookup and the tap, so the account records are updated only after
 * the lookup has finished.
 */
package com.telrolia.jsyIM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.common.BaseFragmentActvity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.network.MyIntentService;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GroupStructureActivity  extends BaseFragmentActvity{

	public ListView mlistview;
	Myadapter mAdapter;
	/**
	 * Organizations supplied in the "groupslist" extra; each map holds "jgname", "mechainsmid" and
	 * optionally "cpnumber".
	 */
	public List<Map<String,String>> groupslist;
	/**
	 * groupName, groupNumber and cpnumber hold the organization from the last confirmed tap and
	 * are read later by initsetAppcount and saveLoginInfoToLocal.
	 */
	String login,groupName,groupNumber,cpnumber,usingorganization,getJGInfo;
	/**
	 * Account records found for this login; stays empty until done runs with a non-empty result.
	 */
	List<AVObject> mlist = new ArrayList<>();
	/**
	 * accountQueried turns true once done has run, whether or not it failed; setAppcountPending
	 * marks a tap that came before that.
	 */
	boolean accountQueried = false, setAppcountPending = false;
	AVObject topAvobject = new AVObject("AccountActivation");	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupstructure);
		
		if (Build.VERSION.SDK_INT >= 19) {
			Window window=this.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// initInfo must run before initView, because the adapter is built from groupslist, which
		// initInfo reads from the intent.
		initInfo();
		initView();
		initimkit();
	}

	private void initInfo() {
		groupslist= new ArrayList<>();
		login=getIntent().getStringExtra("login");
		groupslist=(List<Map<String, String>>) getIntent().getSerializableExtra("groupslist");
		
		
		// Only warns: the account lookup below still starts.
		if(!ImHelper.getInstance().isNetWork(GroupStructureActivity.this)){
			new AlertDialog(GroupStructureActivity.this).builder()   
			.setMsg("网络连接错误，请检查网络")
			.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {	
				}
			}).show();
			
		}
		// The query is asynchronous. A tap before done fires defers initsetAppcount until done
		// has run. An empty result passes topAvobject to setNullAccount, the same object the
		// empty branch of initsetAppcount fills in later.
		ImHelper.getInstance().selectAccount("cp2017002",login, new FindCallback() {
             
			@Override
			public void done(List list, AVException e) {
				// On an error nothing is stored here and mlist stays empty, so a later
				// initsetAppcount takes its empty-list branch.
				if(e==null){
					if(list!=null&&list.size()>0){
						 Log.d("issuessAppAccess", "isok23");
						 mlist=list;
					 }else{
						 ImHelper.getInstance().setNullAccount(topAvobject,"cp2017002","台州智慧水务",login,AVUser.getCurrentUser());
						 Log.d("issuessAppAccess", "isok256");
					 }
				}
				// Set before the pending check so that the deferred call passes the accountQueried
				// guard instead of queuing itself again.
				accountQueried = true;
				if(setAppcountPending){
					setAppcountPending = false;
					initsetAppcount();
				}
				
			}
		});
	}

	private void initView() {
		mlistview=(ListView) findViewById(R.id.listgroupstructure);
		mAdapter=new Myadapter(this,groupslist,R.layout.activity_groupstructure_listview_itemline);
	    
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		mlistview.setAdapter(mAdapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!ImHelper.getInstance().isNetWork(GroupStructureActivity.this)){
					new AlertDialog(GroupStructureActivity.this).builder()   
					.setMsg("网络连接错误，请检查网络")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {	
						}
					}).show();	
				}else{
					// Reads the tapped row; cpnumber falls back to the default product id when the
					// row has no "cpnumber".
					groupName=groupslist.get(position).get("jgname");
					groupNumber=groupslist.get(position).get("mechainsmid");
					if(groupslist.get(position).get("cpnumber")!=null){
						cpnumber=groupslist.get(position).get("cpnumber");
					}else{
						cpnumber="cp2017002";
					}
					new AlertDialog(GroupStructureActivity.this).builder()   
					.setTitle("进入机构")
					.setMsg(groupName)
					.setPositiveButton(getString(R.string.queding), new OnClickListener() {
						@Override
						public void onClick(View v) {
							// mHandler, which is passed to loadConfigforLeanCloud below, dismisses
							// this dialog on any message it receives.
							showWaitingDialog(getString(R.string.load_waiting));
			            	//重新加载权限管理
							PersimmsionBiz.getInstance().loadPermissionCacheData(null);	
							saveLoginInfoToLocal();
							MobclickAgent.onProfileSignIn(login);//登入友盟账号
							initsetAppcount();
							// "startgo" and "TXL_OK" are reset before the service starts;
							// StartActivity sets "startgo" back to true on each launch.
							SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("startgo", false);
							SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("TXL_OK", false);///连接LeanCloud以及更新通讯录
							startService(new Intent(GroupStructureActivity.this, MyIntentService.class));
							ImHelper.getInstance().loadConfigforLeanCloud(GroupStructureActivity.this,groupNumber,mHandler,true,cpnumber);
						}
 					}).setNegativeButton(getString(R.string.quxiao), new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
					
			}
    	});	
	}
    /**
     * Overriding dispatchMessage means every message, including a posted Runnable, only dismisses
     * the waiting dialog and runs nothing else.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			dismissWaitingDialog();
		} 
	 };
	
	/**
	 * Brings the remote records in line with the chosen organization. A single record with an
	 * empty orgId is claimed and stamped with an activation time. A single record with a matching
	 * orgId only gets its name and last-login time refreshed. A single record with another orgId
	 * hands off to setAccount. With several records, the first match is refreshed, for example
	 * orgIds ["A","B"] with "B" chosen updates the second record, and setAccount is called only
	 * when none match.
	 */
	public void initsetAppcount(){
		 if(!accountQueried){
			 setAppcountPending = true;
			 return;
		 }
		 if(mlist.size()>0){
        	 if(mlist.size()==1){
        		 if(mlist.get(0).getString("orgId")==null||mlist.get(0).getString("orgId").equals("")) {
        			 	 mlist.get(0).put("orgName", groupName);
			     		 mlist.get(0).put("orgId", groupNumber);
			        	 mlist.get(0).put("activationTime", new Date());
			        	 mlist.get(0).put("loginLastTime", new Date());
			        	 mlist.get(0).saveInBackground();
        		 }else{
        			 if(mlist.get(0).getString("orgId").equals(groupNumber)){
        				 mlist.get(0).put("orgName", groupName);
 			     		 mlist.get(0).put("orgId", groupNumber);
 			        	 mlist.get(0).put("loginLastTime", new Date());
 			        	 mlist.get(0).saveInBackground();
   			     	 }else{  
   			     		ImHelper.getInstance().setAccount(groupNumber,groupName,"cp2017002","台州智慧水务",login,AVUser.getCurrentUser());
   			     	 }
        		 }
        	}else{
        		    // isadd stays true unless a matching record is found; break means only the
        		    // first match is updated.
        		    boolean isadd=true;
        		    for(int i=0;i<mlist.size();i++){
        		    	if(mlist.get(i).getString("orgId")!=null&&mlist.get(i).getString("orgId").equals(groupNumber)){
        		    		mlist.get(i).put("orgName", groupName);
        		    		mlist.get(i).put("orgId", groupNumber);
        		    		mlist.get(i).put("loginLastTime", new Date());
        		    		mlist.get(i).saveInBackground();
        		    		isadd=false;
        		    		break;
	        		    }
	        		}
	        		if(isadd){
	        			ImHelper.getInstance().setAccount(groupNumber,groupName,"cp2017002","台州智慧水务",login,AVUser.getCurrentUser());
	        		}
        	 }
		 }else{
			 // No records: this fills the same topAvobject that setNullAccount received after an
			 // empty lookup result.
			 topAvobject.put("orgName", groupName);
		 	 topAvobject.put("orgId", groupNumber);
		     topAvobject.put("activationTime", new Date());
		 	 topAvobject.put("loginLastTime", new Date());
		 	 topAvobject.saveInBackground();
		 }
	}
	private void initimkit() {
			
	}



	/**
	 * Binds each organization map's "jgname" to the row's name text.
	 */
	public class Myadapter extends CommonAdapter<Map<String, String>> 
	{	
 
		
		public Myadapter(Context context, List<Map<String, String>> mDatas,int itemLayoutId)
		{
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(final int position, ViewHolder helper,Map<String, String> item) {
			helper.setText(R.id.groupname,item.get("jgname"));
		} 
	}
	/**
	 * "logininfo_180524" is the flag StartActivity's chekcAutoLogin reads to skip the login
	 * screen.
	 */
	private void saveLoginInfoToLocal() {
		SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("cpnumber", cpnumber);
		SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("jgname", groupName);
		SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("mechainsmid", groupNumber);
		SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("logininfo_180524", true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 // Page tracking is paired: onResume starts it and onPause ends it under the same page
		 // name.
		 MobclickAgent.onPageEnd("GroupStructureActivity");
		 MobclickAgent.onPause(GroupStructureActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupStructureActivity");
		MobclickAgent.onResume(GroupStructureActivity.this);
	}
			
	
}
