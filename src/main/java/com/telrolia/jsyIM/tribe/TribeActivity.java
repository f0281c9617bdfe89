/*
 * Shows the member grid for a notice group, which this screen either creates or views. onCreate
 * reads the account and organisation from shared preferences, then getDate picks the mode from the
 * "jgname" extra. A non-empty name loads members from local MemberEntity rows; an empty one takes
 * a username set from the intent. getSelectMember turns the currentUsername set into PersonEntity
 * rows and grid items, which Myadapter draws with add and remove cells last. Child screens return
 * through onActivityResult, which empties state with RefreshPage before rebuilding. CreateTribe
 * saves a UserGroup object to the cloud and, on success, CreateDate mirrors it locally.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.group.GroupActivity;
import com.telrolia.jsyIM.group.GroupNameActivity;
import com.telrolia.jsyIM.group.GroupRecipientActivity;
import com.telrolia.jsyIM.group.GroupRemoveActivity;
import com.telrolia.jsyIM.group.GroupTribe;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.inform.SendNotificationActivity;
import com.telrolia.jsyIM.log.ApiLogHelper;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.OtherDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TribeActivity extends BaseActivity implements OnClickListener {

	GridView gv_tribe_member;
	private Myadapter adapter;
	private TextView mGroupNumber;
	private TextView title_back;
	private TextView tv_GroupName;
	private TextView title_self_title;
	/**
	 * Member usernames that drive the grid and group creation; the set keeps insertion order and
	 * drops repeats. onActivityResult replaces it with the returned "username" extra, so that
	 * extra must be a LinkedHashSet or the cast fails.
	 */
	LinkedHashSet<String> currentUsername = new LinkedHashSet<String>();
	private List<String> currentUsernameRemove=new ArrayList<>();
	List<String> currentUsernameTribe = new ArrayList<>();
	List<MemberEntity> mymember=new ArrayList<>();
	List<PersonEntity> myperson=new ArrayList<>();
	/**
	 * Grid rows shared by reference with Myadapter, so they are cleared and refilled in place;
	 * assigning a new list here would leave the adapter drawing the old one.
	 */
	List<Map<String,Object>> mItem = new ArrayList<>();
	/**
	 * Rows from the latest PersonEntity query; getSelectMember replaces this list, and it is what
	 * the member, send-notice and remove screens receive through shared preferences.
	 */
	private List<PersonEntity> currentUsernameEntity = new ArrayList<>();
	private List<PersonEntity> currentUsernameEntity3 = new ArrayList<>();
	private static MsgEvent msgEvent;
	/**
	 * Usernames behind the member count label and the list handed to the add picker;
	 * getSelectMember appends to it and only RefreshPage clears it.
	 */
	List<String> usernames = new ArrayList<>();
	List<String> defaultUsername;
	private int RECIPIENTID = 9;
	/**
	 * Request code shared by the add and remove cells; a reply whose result code equals it takes
	 * the first branch of onActivityResult.
	 */
	private int TRIBEACTIVITYFORRESULT = 1;
	private LinearLayout ll_tribe_name;
	private LinearLayout ll_tribe_number;
	private TextView tv_groupnameber;
	private View tv_group_nodata;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// API 19 and later get a translucent status bar and their own layout; older devices get
		// the alternative layout.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			setContentView(R.layout.activity_tribe);
		} else {
			setContentView(R.layout.activity_tribelow);
		}
		msgEvent = new MsgEvent("MSG_RECEIPTDETAILS_BACK");
		// Empties the preference slots used to pass member lists between screens, so a previous
		// session's list is not read back.
		SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
		SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
		username = SharePreferenceUtil.getInstance(TribeActivity.this).getString("openimaccountkey", "");
		groupname = SharePreferenceUtil.getInstance(TribeActivity.this).getString("jgname", "");
		groupnumber = SharePreferenceUtil.getInstance(TribeActivity.this).getString("mechainsmid", "");
		initView();
		getDate();

	}
	/**
	 * Picks the mode from the "jgname" extra. With a name, members come from local MemberEntity
	 * rows matching this group, owner and organisation, and the create controls are hidden.
	 * Without one, the set comes from the "username" extra. defaultUsername keeps a copy of the
	 * starting set before getSelectMember builds the grid.
	 */
	public  void getDate(){
		mGroupName=getIntent().getExtras().getString("jgname","");
		mGroupId=getIntent().getExtras().getString("groupid","");

		if(!(mGroupName.equals(""))){
			mymember =SQLite.select().from(MemberEntity.class).where(MemberEntity_Table.groupId.eq(mGroupId)).and(MemberEntity_Table.ownerId.eq(username)).and(MemberEntity_Table.orgId.eq(groupnumber)).queryList();
			for(MemberEntity member:mymember){
				currentUsername.add(member.getUsername());
			}
			qunname.setVisibility(View.GONE);

			sendnotice.setVisibility(View.VISIBLE);
			mustfill.setVisibility(View.GONE);
			tv_GroupName.setVisibility(View.VISIBLE);
			tv_GroupName.setText(mGroupName+" ");
			overgroup.setVisibility(View.GONE);

			title_self_title.setVisibility(View.VISIBLE);
			title_self_title.setText("群组详情");

			title_self_title.setTextSize(20);
			TextPaint paint = title_self_title.getPaint();
			paint.setFakeBoldText(true);
		}
		else{
			currentUsername = (LinkedHashSet<String>) getIntent().getSerializableExtra("username");
		}

		// getSerializableExtra gives null when the extra is absent, so the copy is made only for a
		// present set.
		if (currentUsername != null) {
			defaultUsername = new ArrayList<>(currentUsername);
		}
		getSelectMember();
	}
	private LoadingDialog dialog_WaitATribe;
	private LoadingDialog dialog_AdTribe;
	private OtherDialog dialog_wrong;
	private Button overgroup;
	private EditText qunname;
	private TextView sendnotice;
	private TextView mustfill;

	private View tribe_head;

	/**
	 * Each of these handlers ignores the message content and dismisses one dialog; being built on
	 * the main thread, they let background work close dialogs on the UI thread.
	 */
	private Handler mHandler_Susscess = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (showsussess != null && showsussess.setIsShow()) {
				showsussess.setDismiss();
			}
		}
	};
	private AlerDialogTxl showsussess;
	private Handler mHandler2 = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (dialog_wrong != null && dialog_wrong.isShowing()) {
				dialog_wrong.dismiss();
			}
		}
	};
	private String appsercet;
	/**
	 * Closes the "创建群组" wait dialog; both CreateDate and a failed save signal it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
				dialog_WaitATribe.dismiss();
			}
		}
	};
	private Handler mHandleradd = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (dialog_AdTribe != null && dialog_AdTribe.isShowing()) {
				dialog_AdTribe.dismiss();
			}
		}
	};
	private String chuanleixing = "0";
	String mGroupName = "";
	String groupnumber = "";
	String groupname = "";
	String username = "";


	/**
	 * Sets the create-mode title; getDate overwrites it for an existing group, so initView has to
	 * run first.
	 */
	private void initView() {
		tribe_head = findViewById(R.id.tribe_head);
		sendnotice = (TextView) findViewById(R.id.sendnotice);
		dialog_WaitATribe = new LoadingDialog(TribeActivity.this, "创建群组");
		dialog_wrong = new OtherDialog(TribeActivity.this, "创建失败");
		dialog_AdTribe = new LoadingDialog(TribeActivity.this, "添加成员");

		gv_tribe_member = (GridView) findViewById(R.id.gv_tribe_member);
		adapter = new Myadapter(TribeActivity.this, mItem, R.layout.activity_tribe_item_member);
		gv_tribe_member.setAdapter(adapter);
		overgroup = (Button) findViewById(R.id.overgroup);
		qunname = (EditText) findViewById(R.id.qunname);
		overgroup.setOnClickListener(this);
		sendnotice.setOnClickListener(this);
		mGroupNumber = (TextView) findViewById(R.id.groupnumber);
		title_back = (TextView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		tv_GroupName = (TextView) findViewById(R.id.tv_groupname);
		tv_group_nodata = (TextView) findViewById(R.id.tv_group_nodata);
		mustfill = (TextView) findViewById(R.id.mustfill);
		ll_tribe_name = (LinearLayout) findViewById(R.id.ll_tribe_name);
		ll_tribe_number = (LinearLayout)findViewById(R.id.ll_tribe_number);
		ll_tribe_number.setOnClickListener(this);
		ll_tribe_name.setOnClickListener(this);

		title_self_title = (TextView) findViewById(R.id.title_self_title);
		title_self_title.setText("创建通知群组");

		title_self_title.setVisibility(View.VISIBLE);
		title_self_title.setTextSize(20);
		TextPaint paint = title_self_title.getPaint();
		paint.setFakeBoldText(true);
		ImHelper.getInstance().setTitleMoudle(tribe_head, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				// Uses the same result code and preference cleanup as onBackPressed.
				setResult(1111);
				SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
				SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
				finish();
				break;
			case R.id.ll_tribe_name:
				// Renaming is offered only for an existing group; in create mode the name is typed
				// into qunname instead.
				if(!mGroupName.equals("")){
					Intent intent1=new Intent(TribeActivity.this,GroupNameActivity.class);
					intent1.putExtra("jgname",mGroupName);
					intent1.putExtra("groupid",mGroupId);
					startActivityForResult(intent1, 12123);
				}
				break;
			case R.id.ll_tribe_number:
				Log.d("currentUsernameEntity",currentUsernameEntity.size()+"//");
				// The recipient screen reads members from preferences under "usernameentity", so
				// they are stored first; with no loaded members nothing opens.
				if(currentUsernameEntity.size()>0){
					Intent intent = new Intent(TribeActivity.this, GroupRecipientActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("groupid", mGroupId);
					ImHelper.getInstance().sendnotification(currentUsernameEntity, this, "usernameentity");
					intent.putExtras(bundle);
					startActivityForResult(intent, RECIPIENTID);
				}
				break;
			case R.id.overgroup:
				// Creation needs a non-blank name and at least two usernames in currentUsername; a
				// set holding one username shows the minimum-size alert.
				if (qunname.getText().toString().trim().length() > 0) {
					if (currentUsername.size() > 1) {
						CreateTribe();
					} else {
						new AlertDialog(TribeActivity.this).builder().setMsg("群组成员不得少于2人").setNegativeButton("确定", new
								OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();
					}
				} else {
					new AlertDialog(TribeActivity.this).builder().setMsg("群组名称不能为空").setNegativeButton("确定", new
							OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
				}
				break;
			case R.id.sendnotice:
				ApiLogHelper.submitApiLog("通知","群组发通知");
				// Members are deduplicated by username before storing, so each account appears
				// once in the composer.
				currentUsernameEntity3.clear();
				currentUsernameEntity3.addAll(removeDuplicteUsers(currentUsernameEntity));
				Log.d("cctvasadwa", "12131313131");
				Intent intent = new Intent(TribeActivity.this, SendNotificationActivity.class);
				ImHelper.getInstance().sendnotification(currentUsernameEntity3, this, "usernameentity");
				// The composer reads its recipients from "unchoice" when opened with "tribers".
				List<Object> members = new ArrayList<>();
				List<String> memberIds = new ArrayList<>();
				// Each member becomes a Person with the same app id written to UserGroup, the
				// organisation number, and the member's name and sex; its username also goes into
				// memberIds.
				for (PersonEntity p : currentUsernameEntity3) {
					members.add(new Person("cp2017002", p.getUsername(), (float) 0.0, "", true, "", "", groupnumber, "", p.getName(), p.getSex(), "", "", "", 0, ""));
					memberIds.add(p.getUsername());
				}
				ImHelper.getInstance().saveChoice(members, this, "unchoice");
				ImHelper.getInstance().saveObjects(memberIds, this, "unchoice");
				intent.putExtra("tribers", true);
				// Request 1992 pairs with result 1993 in onActivityResult, which closes this
				// screen and returns 1992 to the caller.
				startActivityForResult(intent, 1992);
				break;

			default:
				break;
		}
	}
	/**
	 * Returns one entry per username, ordered by username. The TreeSet keeps the first object
	 * added for each name, so [b, a, b2], where b and b2 share a username, gives [a, b]. Every
	 * username must be non-null, because the comparator calls compareTo on it.
	 */
	public static ArrayList<PersonEntity> removeDuplicteUsers(List<PersonEntity>  userList) {
		Set<PersonEntity> users = new TreeSet<PersonEntity>(new Comparator<PersonEntity>() {
			@Override
			public int compare(PersonEntity o1, PersonEntity o2) {
				return o1.getUsername().compareTo(o2.getUsername());
			}
		});
		users.addAll(userList);
		return new ArrayList<PersonEntity>(users);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Asaad", requestCode + "/" + resultCode);
		Log.d("isok", "222/");
		// Branch order matters: any result equal to its request code lands here first, for example
		// a picker started with request 1 that returns 1. The returned "username" set replaces the
		// members after RefreshPage has emptied the old state.
		if (requestCode == resultCode) {
			Log.d("isok", "2221/");
			RefreshPage();
			currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
			if(!mGroupName.equals("")){
				// In existing-group mode the returned "usernametribe" list is also read; both
				// paths then rebuild the grid from the new set.
				currentUsernameTribe = (List<String>) data.getSerializableExtra("usernametribe");
				Log.d("isok", "222/" + currentUsernameTribe.size());
				getSelectMember();
			}
			else{
				getSelectMember();
			}

		}
		else if(requestCode == 12123 && resultCode == 11222){
			mGroupName=data.getStringExtra("jgname");
			tv_GroupName.setText(mGroupName);
			for (TribeEntity tribe : SQLite.select().from(TribeEntity.class).where(TribeEntity_Table.groupId.eq(mGroupId)).queryList()) {
				tribe.setGroupName(mGroupName);
				tribe.save();
			}
        }else if (resultCode == 7) {
			Log.d("isok", "2223/");
			RefreshPage();
			currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(this, "usernameentity"));
			currentUsernameRemove.addAll((List<String>) data.getSerializableExtra("usernameremove"));
			for (PersonEntity personEntity :currentUsernameEntity) {
				currentUsername.add(personEntity.getUsername());
			}
			getSelectMember();

		} else if(resultCode == 112119){
			Log.d("isok", "2221/");
			RefreshPage();
			currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
			getSelectMember();

		} else if (resultCode == 4545) {
			Intent intent = new Intent(TribeActivity.this, GroupActivity.class);
			setResult(4545, intent);
			MsgEvent.post(msgEvent);
			SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
			SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
			finish();
		} else if (requestCode == 1992 && resultCode == 1993) {
			Intent intent = new Intent(TribeActivity.this, GroupActivity.class);
			setResult(1992, intent);
			SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
			SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
			finish();

		}
	}

	/**
	 * Empties every per-page list so getSelectMember rebuilds from scratch; without clearing mItem
	 * and usernames the grid would repeat cells and the count would grow.
	 */
	private void RefreshPage() {
		myperson.clear();
		usernames.clear();
		currentUsername.clear();
		currentUsernameEntity.clear();
		currentUsernameRemove.clear();
		mItem.clear();
		currentUsernameTribe.clear();
	}

	/**
	 * Draws one cell per map, chosen by its "member" value: 0 shows a person with gender icon and
	 * name, 1 the add cell and 2 the remove cell. The other two parts of each cell are hidden.
	 */
	public class Myadapter extends CommonAdapter<Map<String, Object>> {

		public Myadapter(Context context, List<Map<String, Object>> mDatas,
						 int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(int pos, ViewHolder helper, Map<String, Object> item) {
			if (item.get("member") != null) {
				Log.d("wdwfafa",((Integer) item.get("member"))+"");
				if (((Integer) item.get("member")) == 0) {
					Log.d("wdwfafa","0/");
					helper.setLinearLayoutHide(R.id.tribe_item_member,false);
					helper.setLinearLayoutHide(R.id.tribe_plus,true);
					helper.setLinearLayoutHide(R.id.tribe_romove,true);
					helper.setImageResource(R.id.tribe_item_member_image, (Integer) item.get("gender"));
					helper.setText(R.id.tribe_item_member_image_name, item.get("name").toString());
				 } else if (((Integer) item.get("member")) == 1) {
					Log.d("wdwfafa","1/");
					helper.setLinearLayoutHide(R.id.tribe_romove,true);
					helper.setLinearLayoutHide(R.id.tribe_item_member,true);
					helper.setLinearLayoutHide(R.id.tribe_plus,false);
					// Binding the add cell appends the signed-in account to usernames, so the list
					// passed to TribeGroupActivity includes it; this runs again each time the cell
					// is bound.
					usernames.add(TribeActivity.this.username);
					helper.setLinearLayoutOnClickListener(R.id.tribe_plus, new OnClickListener() {
						@Override
						public void onClick(View arg0) {

							MobclickAgent.onEvent(TribeActivity.this, "TribeAdd");
							// The picker gets the current usernames, the group id and result-mode
							// flags; its reply arrives in onActivityResult under request 1.
							Intent intent=new Intent(mContext,TribeGroupActivity.class);
							intent.putExtra("username", (Serializable) usernames);
							intent.putExtra("startactivityforresult", true);
							intent.putExtra("istribeoradd", true);
							intent.putExtra("tribeid", mGroupId);
							startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
						}
					});
				}else if (((Integer) item.get("member")) == 2) {
					Log.d("wdwfafa","2/");
					helper.setLinearLayoutHide(R.id.tribe_romove,false);
					helper.setLinearLayoutHide(R.id.tribe_item_member,true);
					helper.setLinearLayoutHide(R.id.tribe_plus,true);
					helper.setLinearLayoutOnClickListener(R.id.tribe_romove, new OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(TribeActivity.this, "TribeRemove");
							Intent intent = new Intent(mContext, GroupRemoveActivity.class);
							Bundle bundle = new Bundle();
							// The remove screen reads the current members from preferences, so
							// they are saved just before it opens.
							ImHelper.getInstance().sendnotification(currentUsernameEntity, TribeActivity.this, "usernameentity");
							bundle.putString("groupid", mGroupId);
							intent.putExtras(bundle);
							startActivityForResult(intent, TRIBEACTIVITYFORRESULT);
						}
					});
				}
			}
		}

	}

	/**
	 * Looks up the name, username and sex of people in this organisation whose usernames are in
	 * currentUsername. It then builds at most 38 member cells, followed by the add and remove
	 * cells. With 50 matching people the grid holds 40 items while the label reads "50人".
	 */
	public void getSelectMember(){

		// Usernames with no PersonEntity row in groupnumber's organisation match nothing, so they
		// drop out of both the grid and the count.
		currentUsernameEntity = SQLite.select(PersonEntity_Table.name,PersonEntity_Table.username,PersonEntity_Table.sex).distinct().from(PersonEntity.class).where(PersonEntity_Table.org_id.eq(groupnumber)).and(PersonEntity_Table.username.in(currentUsername)).queryList();
		for(int i=0;i<currentUsernameEntity.size();i++){
			if(currentUsernameEntity.get(i)!=null){
				usernames.add(currentUsernameEntity.get(i).getUsername());
			}
		}
		Log.d("wdiwjdiwjidwa",currentUsernameEntity.size()+"/////"+usernames.size()+"///");
		for (int i = 0; i < (currentUsernameEntity.size() > 38 ? 38 : currentUsernameEntity.size()); i++) {

			Map<String, Object> item = new HashMap<>();
			item.put("member", 0);
			// Sex "女" picks the woman icon; any other value gets the man icon.
			if (currentUsernameEntity.get(i)!=null && currentUsernameEntity.get(i).getSex().equals("女")) {
				item.put("gender", R.drawable.icon_woman);
			} else {
				item.put("gender", R.drawable.icon_man);
			}

			if (currentUsernameEntity.get(i)!=null) {
				item.put("name", currentUsernameEntity.get(i).getName());
			} else {
				item.put("name", "未知");
			}
			mItem.add(item);
		}

		// The add and remove cells always come last, even when no member matched.
		Map<String, Object> item1 = new HashMap<>();
		item1.put("member", 1);
		mItem.add(item1);

		Map<String, Object> item2 = new HashMap<>();
		item2.put("member", 2);
		mItem.add(item2);


		mGroupNumber.setText(usernames.size() + "人 ");
		adapter.notifyDataSetChanged();
	}

    /**
     * Mirrors the saved cloud object locally: one TribeEntity keyed by the object id, with its
     * member total taken from currentUsername. It also writes one MemberEntity per username owned
     * by the signed-in account, the rows getDate reads back later. It runs inside the save
     * callback and then signals mHandler to close the wait dialog.
     */
    private void CreateDate(AVObject todoFolder) {
		TribeEntity tribeEntity = new TribeEntity();
		tribeEntity.setGroupId(todoFolder.getObjectId());
		tribeEntity.setAppId(todoFolder.getString("appId"));
		tribeEntity.setAppName(todoFolder.getString("appName"));
		tribeEntity.setGroupName(todoFolder.getString("groupName"));
		tribeEntity.setGroupType(todoFolder.getString("groupType"));
		tribeEntity.setMemberTotal(currentUsername.size());
		tribeEntity.setUsername(todoFolder.getString("username"));
		tribeEntity.setOrgId(todoFolder.getString("orgId"));
		tribeEntity.setOrgName(todoFolder.getString("orgName"));
		// The creation time is stored as epoch milliseconds via getTime().
		tribeEntity.setCreatedAt(todoFolder.getDate("createdAt").getTime());
		tribeEntity.save();

		for (String myremvemember : currentUsername) {
			MemberEntity memberEntity = new MemberEntity();
			memberEntity.setUsername(myremvemember);
			memberEntity.setAppName(todoFolder.getString("appName"));
			memberEntity.setAppId(todoFolder.getString("appId"));
			memberEntity.setGroupId(todoFolder.getObjectId());
			memberEntity.setOrgId(todoFolder.getString("orgId"));
			memberEntity.setOrgName(todoFolder.getString("orgName"));
			memberEntity.setOwnerId(username);
			memberEntity.save();
		}
		mHandler.sendEmptyMessage(1);
    }

	private List<GroupTribe> groupmember = new ArrayList<>();
	String mGroupId = "";

	/**
	 * Shows a modal wait dialog and wraps each username in a GroupTribe for the "member" field. It
	 * then saves a "UserGroup" object in the background with the organisation, app, creator, group
	 * name and type "notice".
	 */
	private void CreateTribe() {
		dialog_WaitATribe.setCanceledOnTouchOutside(false);
		dialog_WaitATribe.show();
		dialog_WaitATribe.setColor();
		groupmember.clear();
		for (String myremvemember : currentUsername) {
			GroupTribe groupTribe = new GroupTribe(myremvemember);
			groupmember.add(groupTribe);
		}
		final AVObject todoFolder = new AVObject("UserGroup");
		todoFolder.put("orgId", groupnumber);
		todoFolder.put("orgName", groupname);
		todoFolder.put("appId", "cp2017002");
		todoFolder.put("appName", "示例应用");
		todoFolder.put("username", username);
		todoFolder.put("user", AVUser.getCurrentUser());
		todoFolder.put("groupName", qunname.getText().toString());
		todoFolder.put("groupType", "notice");
		todoFolder.put("member", groupmember);
		todoFolder.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				Log.d("isok","111");
				// On success the local copy is written, the shared event posted, the preference
				// slots cleared and the screen closed. On failure the wait dialog is dismissed and
				// a failure message shown, which RunnableOne closes a second later.
				if (e == null) {
					CreateDate(todoFolder);
					MsgEvent.post(msgEvent);
					SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
					SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
					finish();
				} else {
					mHandler.sendEmptyMessage(1);
					showsussess = new AlerDialogTxl(
							TribeActivity.this).builder().setMsg("创建群组失败");
					showsussess.show();
					new Thread(new RunnableOne()).start();

				}
			}


		});
	}

	@Override
	public void onBackPressed() {
		setResult(1111);
		SharePreferenceUtil.getInstance(TribeActivity.this).setValue("usernameentity", "");
		SharePreferenceUtil.getInstance(TribeActivity.this).setValue("groupentiy", "");
		finish();
	}

	// 一秒后关闭失败提示框
	class RunnableOne implements Runnable {

		/**
		 * Thread.sleep is static, so the worker running this method pauses for 1000 ms; the
		 * unstarted Thread object plays no part. The message then reaches mHandler_Susscess, which
		 * dismisses the failure dialog on the main thread.
		 */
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

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page timing: onPageEnd and onPause here pair with onPageStart and onResume
		// under the same page name "TribeActivity".
		MobclickAgent.onPageEnd("TribeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TribeActivity");
		MobclickAgent.onResume(this);
	}

}
