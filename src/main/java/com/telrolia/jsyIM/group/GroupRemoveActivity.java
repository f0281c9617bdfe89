/*
 * Shows the members handed over through ImHelper under "usernameentity" as a checkable list,
 * records the checked row positions in nlist, and on confirm splits the members into those kept
 * and the usernames removed. With an empty group id the split is returned to the caller without
 * any remote change. With a group id, the matching UserGroupMember records are deleted in the
 * cloud and the MemberEntity rows locally; if nobody would remain, the UserGroup object and local
 * TribeEntity rows are deleted first. A search screen can also choose members, and its result
 * either replaces the selection or is passed straight back. Results go back with code 7, 4545 or
 * 1102, and removed usernames travel in the intent bundle.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.GroupEntity_Table;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.PersonEntity_Table;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.seek.SeekRemoveActivity;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.IMUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移除群成员
 */
public class GroupRemoveActivity extends BaseActivity implements OnClickListener {

	/**
	 * Starts as the members loaded from ImHelper; each confirm or search rebuilds it as the
	 * members not chosen for removal.
	 */
	private List<PersonEntity> currentUsernameEntity = new ArrayList<PersonEntity>();
	/**
	 * Usernames of the checked members, rebuilt from nlist before every hand-off and used as the
	 * filter for both cloud and local deletes.
	 */
	private List<String> currentUsernameRemove = new ArrayList<String>();
	/**
	 * Full member list shown by the adapter (same reference); nlist holds positions into it, so
	 * its order must stay fixed while a selection exists.
	 */
	private List<PersonEntity> mList = new ArrayList<PersonEntity>();
	private List<String> usernames = new ArrayList<String>();
	/**
	 * Positions in mList of checked rows; the adapter only adds a position when absent, and its
	 * size drives the confirm button label and the visibility of quedingren1.
	 */
	private List<Integer> nlist = new ArrayList<Integer>();

	private RelativeLayout quedingren1;
	private TextView classifyleft_button;
	private TextView classifyaction;
	private TextView classifyright_button;
	private RelativeLayout seeklayout;
	private ListView removelist;
	private RemoveAdapter removeAdapter;
	private Button btn_confirm;
	private AlerDialogTxl showsussess;
	private LoadingDialog dialog_WaitATribe;
	private View title_bar;
	String mGroupId = "";// 群组 id
	String username = "";// 登录用户名

	private String groupnumber;// 群组orgid
	/**
	 * Result code sent back on success: 7 while some members remain, 4545 when all are removed or
	 * the group was deleted by RemoveGroup.
	 */
	private int backnumber = 7;

	/**
	 * Closes the failure dialog; RunnableOne posts here after sleeping one second, so the message
	 * stays visible briefly.
	 */
	private Handler mHandler_Susscess = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (showsussess != null && showsussess.setIsShow()) {
				showsussess.setDismiss();
			}
		}
	};
	/**
	 * Closes the loading dialog; the cloud callbacks send an empty message here instead of
	 * touching the dialog directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (dialog_WaitATribe != null && dialog_WaitATribe.isShowing()) {
				dialog_WaitATribe.dismiss();
			}
		}
	};

	/**
	 * Applies a default Configuration on every resource lookup, so values such as a user-changed
	 * font scale do not affect this screen's resources.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 the status bar is made translucent and a matching layout is used; older
		// devices get the other layout.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			setContentView(R.layout.activity_removeperson);
		} else {
			setContentView(R.layout.activity_removepersonlow);
		}

		// Logged-in account, used as the ownerId filter when querying member records; defaults to
		// an empty string.
		username = SharePreferenceUtil.getInstance(this).getString(
				"openimaccountkey", "");
		// The caller must supply extras; an empty group id later selects the branch that returns
		// the split without touching the cloud.
		mGroupId = getIntent().getExtras().getString("groupid", "");// 群组 id
		initview();

	}

	public void initview() {
		title_bar = findViewById(R.id.title_bar);
		dialog_WaitATribe = new LoadingDialog(this, "移出成员");
		seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);
		// Organisation id scoping both the cloud member query and the local PersonEntity and
		// GroupEntity lookups.
		groupnumber = SharePreferenceUtil.getInstance(this).getString(
				"mechainsmid", "");
		currentUsernameEntity = ImHelper.getInstance().getnotification(this,
				"usernameentity");

		quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
		classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
		classifyaction = (TextView) findViewById(R.id.classifyaction);
		classifyright_button = (TextView) findViewById(R.id.classifyright_button);
		removelist = (ListView) findViewById(R.id.removelist);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_confirm.setOnClickListener(this);
		seeklayout.setOnClickListener(this);
		classifyright_button.setVisibility(View.GONE);
		classifyaction.getPaint().setFakeBoldText(true);
		classifyaction.setTextSize(20);
		classifyaction.setText("移出成员");
		classifyleft_button.setOnClickListener(this);
		quedingren1.setOnClickListener(this);

		// Copies into mList so currentUsernameEntity can later be cleared and refilled without
		// emptying the adapter's data.
		for (PersonEntity p : currentUsernameEntity) {
			mList.add(p);
			usernames.add(p.getUsername());
		}
		removeAdapter = new RemoveAdapter(this, mList);
		removelist.setAdapter(removeAdapter);

		ImHelper.getInstance().setTitleMoudle(title_bar, this);

	}

	@Override
	public void onBackPressed() {
		// Back returns 1102 with no data, the same as the left title button.
		GroupRemoveActivity.this.setResult(1102);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seeklayout:
			// 搜索
			currentUsernameRemove.clear();
			// Rebuilds the split from nlist: start from all members, drop each checked one and
			// record its username. Example: mList A,B,C with nlist [0,2] gives kept [B] and
			// removed [A,C].
			currentUsernameEntity.clear();
			currentUsernameEntity.addAll(mList);
			for (int b = 0; b < nlist.size(); b++) {
				currentUsernameEntity.remove(mList.get(nlist.get(b)));
				currentUsernameRemove.add(mList.get(nlist.get(b)).getUsername());
			}
			Intent intent = new Intent(GroupRemoveActivity.this,
					SeekRemoveActivity.class);
			Bundle bundle = new Bundle();
			// The search screen gets the removed usernames in the bundle, and the kept list and
			// full list through the ImHelper keys.
			bundle.putSerializable("ischeckremove",
					(Serializable) currentUsernameRemove);
			ImHelper.getInstance().sendnotification(currentUsernameEntity,
					GroupRemoveActivity.this, "usernameentity");
			ImHelper.getInstance().sendnotification(mList,
					GroupRemoveActivity.this, "ischeckgroup");
			bundle.putBoolean("issendortribe", true);
			bundle.putString("groupid", mGroupId);
			intent.putExtras(bundle);
			// Handled in onActivityResult under request code 3399.
			startActivityForResult(intent, 3399);
			break;
		case R.id.quedingren1:
		case R.id.btn_confirm:

			// Same split as for the search path, recomputed so the latest checks are used.
			currentUsernameRemove.clear();
			currentUsernameEntity.clear();
			currentUsernameEntity.addAll(mList);
			for (int b = 0; b < nlist.size(); b++) {
				currentUsernameEntity.remove(mList.get(nlist.get(b)));
				currentUsernameRemove.add(mList.get(nlist.get(b)).getUsername());
			}
			// No group id: nothing is deleted remotely; the caller receives the split, with 7 if
			// anyone remains and 4545 if everyone was checked.
			if (mGroupId.equals("")) {
				if (currentUsernameEntity.size() > 0) {
					backnumber = 7;
				} else {
					backnumber = 4545;
				}

				new AlertDialog(GroupRemoveActivity.this).builder()
						.setMsg("是否确定移出？")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										GroupRemoveActivity.this,
										TribeActivity.class);
								Bundle bundle = new Bundle();
								ImHelper.getInstance().sendnotification(
										currentUsernameEntity,
										GroupRemoveActivity.this,
										"usernameentity");
								bundle.putSerializable("usernameremove",
										(Serializable) currentUsernameRemove);
								intent.putExtras(bundle);
								// The removed usernames go in the intent, while the kept list is
								// passed back through ImHelper.
								setResult(backnumber, intent);
								finish();
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();

			} else {
				// Some members remain, so only the chosen member records are deleted.
				if (currentUsernameEntity.size() > 0) {

					new AlertDialog(GroupRemoveActivity.this).builder()
							.setMsg("是否确定移出？")
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Outside touches cannot cancel the loading dialog, so it
									// stays up until a callback sends to mHandler.
									dialog_WaitATribe
											.setCanceledOnTouchOutside(false);
									dialog_WaitATribe.show();
									dialog_WaitATribe.setColor();
									RemoveTribe();
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).show();

				} else {

					// Every member was checked: RemoveGroup deletes the group itself and then
					// calls RemoveTribe for the member records.
					new AlertDialog(GroupRemoveActivity.this).builder()
							.setMsg("全部移出后，该群组将解散，是否确定移出？")
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog_WaitATribe
											.setCanceledOnTouchOutside(false);
									dialog_WaitATribe.show();
									dialog_WaitATribe.setColor();
									RemoveGroup();
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).show();

				}

			}

			break;
		// Left title button behaves like back.
		case R.id.classifyleft_button:
			GroupRemoveActivity.this.setResult(1102);
			finish();
			break;
		}
	}

	/**
	 * 解散群*
	 */
	private void RemoveGroup() {
		// Deletes the UserGroup object by id without fetching it. On success sets backnumber to
		// 4545, removes the local TribeEntity rows for the group, then chains into RemoveTribe; on
		// failure closes the loader, shows the failure dialog and schedules its dismissal.
		AVObject todotribe = AVObject.createWithoutData("UserGroup", mGroupId);
		todotribe.deleteInBackground(new DeleteCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					// 删除成功
					backnumber = 4545;
					SQLite.delete()
							.from(TribeEntity.class)
							.where(TribeEntity_Table.groupId.eq(mGroupId))
							.query();

					// 删除群成员
					RemoveTribe();

				} else {
					mHandler.sendEmptyMessage(1);
					showsussess = new AlerDialogTxl(GroupRemoveActivity.this)
							.builder().setMsg("移出成员失败");
					showsussess.show();

					new Thread(new RunnableOne()).start();
				}
			}
		});

	}

	/**
	 * 删除群成员
	 */
	private void RemoveTribe() {
		// Finds UserGroupMember records for this owner, group and organisation whose username is
		// any of the removed ones, then deletes them all in one batch call.
		AVQuery<AVObject> query = new AVQuery<>("UserGroupMember");
		query.whereEqualTo("ownerId", username);
		query.whereContainedIn("username", currentUsernameRemove);
		query.whereEqualTo("groupId", mGroupId);
		query.whereEqualTo("orgId", groupnumber);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> objects, AVException e) {
				if (e == null) {
					AVObject.deleteAllInBackground(objects,
							new DeleteCallback() {
								@Override
								public void done(AVException e) {
									// The local MemberEntity rows for the same usernames and group
									// are deleted only after the cloud delete succeeds, keeping
									// the local cache in step.
									if (e == null) {
										// 删除成功
										mHandler.sendEmptyMessage(1);

										SQLite.delete()
												.from(MemberEntity.class)
												.where(MemberEntity_Table.username
														.in(currentUsernameRemove))
												.and(MemberEntity_Table.groupId
														.eq(mGroupId))
												.query();

										Intent intent = new Intent(
												GroupRemoveActivity.this,
												TribeActivity.class);
										Bundle bundle = new Bundle();
										ImHelper.getInstance()
												.sendnotification(
														currentUsernameEntity,
														GroupRemoveActivity.this,
														"usernameentity");
										bundle.putSerializable(
												"usernameremove",
												(Serializable) currentUsernameRemove);
										intent.putExtras(bundle);
										// backnumber is 4545 when this ran after RemoveGroup,
										// otherwise its initial 7.
										setResult(backnumber, intent);
										finish();

									} else {
										// 删除群成员失败
										mHandler.sendEmptyMessage(1);
										showsussess = new AlerDialogTxl(GroupRemoveActivity.this)
												.builder().setMsg("移出成员失败");
										showsussess.show();

										new Thread(new RunnableOne()).start();
									}
								}
							});
				} else {
					// A failed query gets the same handling as a failed delete: close the loader,
					// show the failure dialog, dismiss it a second later.
					mHandler.sendEmptyMessage(1);
					showsussess = new AlerDialogTxl(GroupRemoveActivity.this)
							.builder().setMsg("移出成员失败");
					showsussess.show();

					new Thread(new RunnableOne()).start();
				}
			}
		});

	}

	/**
	 * Runs on a background thread: sleeps one second, then messages mHandler_Susscess to close the
	 * failure dialog; if interrupted, the trace is printed and no message is sent.
	 */
	class RunnableOne implements Runnable {
		@Override
		public void run() {
			try {
				new Thread();
				Thread.sleep(1000);
				mHandler_Susscess.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Search returned 7788: its removed usernames replace the selection and are mapped back to
		// mList positions. Example: mList A,B,C and returned [C] give nlist [2] and a button
		// showing 1.
		if (requestCode == 3399 && resultCode == 7788) {
			currentUsernameRemove.clear();
			nlist.clear();
			currentUsernameRemove.addAll((ArrayList<String>) data
					.getSerializableExtra("ischeckremove"));
			for (int f = 0; f < mList.size(); f++) {
				if (currentUsernameRemove.contains(mList.get(f).getUsername())) {
					nlist.add(f);
				}
			}
			if (nlist.size() > 0) {
				btn_confirm.setText("移出(" + nlist.size() + ")");
				quedingren1.setVisibility(View.VISIBLE);
				// Redrawing makes getView mark every nlist position as checked.
				removeAdapter.notifyDataSetChanged();
			} else {
				quedingren1.setVisibility(View.GONE);
				removeAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3399 && resultCode == 4545) {
			// Search returned 4545: the removal was completed there, so its kept list and removed
			// usernames are forwarded to the caller with the same code, this time both inside the
			// bundle.
			currentUsernameRemove.clear();
			currentUsernameEntity.clear();
			currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(
					GroupRemoveActivity.this, "usernameentity"));
			currentUsernameRemove.addAll((List<String>) data
					.getSerializableExtra("usernameremove"));
			Intent intent = new Intent(GroupRemoveActivity.this,
					TribeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("usernameentity",
					(Serializable) currentUsernameEntity);
			bundle.putSerializable("usernameremove",
					(Serializable) currentUsernameRemove);
			intent.putExtras(bundle);
			setResult(4545, intent);
			finish();
		} else if (requestCode == 3399 && resultCode == 7) {
			// Search returned 7: forwarded the same way with code 7.
			currentUsernameRemove.clear();
			currentUsernameEntity.clear();
			currentUsernameEntity.addAll(ImHelper.getInstance().getnotification(
					GroupRemoveActivity.this, "usernameentity"));
			currentUsernameRemove.addAll((List<String>) data
					.getSerializableExtra("usernameremove"));
			Intent intent = new Intent(GroupRemoveActivity.this,
					TribeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("usernameentity",
					(Serializable) currentUsernameEntity);
			bundle.putSerializable("usernameremove",
					(Serializable) currentUsernameRemove);
			intent.putExtras(bundle);
			setResult(7, intent);
			finish();
		}
	}

	/**
	 * 添加自定义adapter
	 */
	class RemoveAdapter extends BaseAdapter {
		private List<PersonEntity> mList;
		private Context mContext;
		/**
		 * Check state per row position; filled lazily from getCount and marked from nlist in
		 * getView.
		 */
		private Map<Integer, Boolean> isSelected;

		public RemoveAdapter(Context context, List<PersonEntity> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			// initSelected runs before the count is reported, so every position has a map entry
			// before any row is bound.
			initSelected(mList.size());
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return mList != null ? mList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * On first call maps every position to false; if the list has grown past the map, clears
		 * and refills it with false; otherwise keeps the existing entries.
		 */
		private void initSelected(int i) {

			if (isSelected == null) {
				isSelected = new HashMap<Integer, Boolean>();
				for (int b = 0; b < i; b++) {
					isSelected.put(b, false);
				}
			} else if (isSelected.size() < mList.size()) {
				isSelected.clear();
				for (int b = 0; b < i; b++) {
					isSelected.put(b, false);
				}
			}

		}

		@Override
		public View getView(final int i, View convertView,
				ViewGroup viewGroup) {
			ViewHoder mViewHoder;
			// Inflates a row once and caches its child views in a holder stored as the tag;
			// recycled rows reuse the holder.
			if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.remove_item, null);
				mViewHoder.remove_head = (ImageView) convertView
						.findViewById(R.id.remove_head);
				mViewHoder.remove_name = (TextView) convertView
						.findViewById(R.id.remove_name);
				mViewHoder.content = (TextView) convertView
						.findViewById(R.id.content);
				mViewHoder.person_choice = (CheckBox) convertView
						.findViewById(R.id.person_choice);
				mViewHoder.itemforcustom = (RelativeLayout) convertView
						.findViewById(R.id.itemforcustom);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}

			// Reapplies every nlist position as checked before binding, so selections survive a
			// refill of isSelected and view recycling.
			if (nlist.size() > 0) {
				for (int c : nlist) {
					isSelected.put(c, true);
				}
			}

			// The employee record only chooses the avatar: a match whose sex is "女" gets the woman
			// icon, any other match or no match gets the man icon; the name always comes from the
			// mList entry.
			PersonEntity mPerson = IMUtil.GetEmployeeByUsername(mList.get(i)
					.getUsername(), groupnumber);
			if (mPerson == null) {
				mViewHoder.remove_head.setImageResource(R.drawable.icon_man);
				mViewHoder.remove_name.setText(mList.get(i).getName());
			} else {

				if (mPerson.getSex().trim().equals("女")) {
					mViewHoder.remove_head.setImageResource(R.drawable.icon_woman);
					mViewHoder.remove_name.setText(mList.get(i).getName());
				} else {
					mViewHoder.remove_head.setImageResource(R.drawable.icon_man);
					mViewHoder.remove_name.setText(mList.get(i).getName());
				}
			}
			mViewHoder.person_choice.setTag(i);
			final ViewHoder finalMViewHoder1 = mViewHoder;
			// Tapping the row toggles the choice: a checked row loses its position from nlist, an
			// unchecked one adds it if absent; then the button count and confirm bar are updated
			// and the list redrawn.
			mViewHoder.itemforcustom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (finalMViewHoder1.person_choice.isChecked()) {
						isSelected.put(i, false);
						for (int c = 0; c < nlist.size(); c++) {
							if (nlist.get(c) == i) {
								nlist.remove(c);
							}
						}
					} else {
						isSelected.put(i, true);
						if (nlist.size() > 0) {
							boolean is = true;
							for (int c = 0; c < nlist.size(); c++) {
								if (nlist.get(c) == i) {
									is = false;
									break;
								}
							}
							if (is == true) {
								nlist.add(i);
							}
						} else {
							nlist.add(i);
						}
					}

					if (nlist.size() > 0) {
						btn_confirm.setText("移出(" + nlist.size() + ")");
						quedingren1.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					} else {
						quedingren1.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				}
			});
			// Mirrors the row-click logic for direct taps on the box. Because it is attached
			// before the setChecked call below, binding a recycled row whose box state differs
			// fires it for the new position, adding or removing that position to match isSelected.
			mViewHoder.person_choice
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								isSelected.put(i, true);
								if (nlist.size() > 0) {
									boolean is = true;
									for (int c = 0; c < nlist.size(); c++) {
										if (nlist.get(c) == i) {
											is = false;
											break;
										}
									}
									if (is == true) {
										nlist.add(i);
									}
								} else {
									nlist.add(i);
								}
							} else {
								isSelected.put(i, false);
								for (int c = 0; c < nlist.size(); c++) {
									if (nlist.get(c) == i) {
										nlist.remove(c);
									}
								}
							}
							if (nlist.size() > 0) {
								btn_confirm.setText("移出(" + nlist.size() + ")");
								quedingren1.setVisibility(View.VISIBLE);
								notifyDataSetChanged();
							} else {
								quedingren1.setVisibility(View.GONE);
								notifyDataSetChanged();
							}
						}
					});
			// Unboxes the stored state; this relies on initSelected having created an entry for
			// position i.
			mViewHoder.person_choice.setChecked(isSelected.get(i));

			// 添加标签
			List<PersonEntity> mGroupPersonEntity = SQLite
					.select()
					.from(PersonEntity.class)
					.where(PersonEntity_Table.org_id
							.eq(groupnumber))
					.and(PersonEntity_Table.username
							.eq(mList.get(i).getUsername()))
					.orderBy(PersonEntity_Table.sort, true).queryList();
			// Shows the department path of every PersonEntity row for this username in the
			// organisation, ordered by sort, as built by getGroup.
			mViewHoder.content.setText(getGroup(mGroupPersonEntity));
			return convertView;
		}

		/**
		 * For each row, looks up its group in the organisation and appends "parent path/group
		 * name/post", comma-separated; the post is omitted when null, empty or "无职位", and groups
		 * whose parentid is "-1" get no parent path. Example: group Sales under top-level Head
		 * with post Lead gives "Head/Sales/Lead".
		 */
		public String getGroup(List<PersonEntity> g) {
			String bb = "";
			for (int z = 0; z < g.size(); z++) {
				if (z > 0) {
					bb = bb + ",";
				}
				GroupEntity mGroupEntity = (GroupEntity) new Select()
						.from(GroupEntity.class)
						.where(GroupEntity_Table.id.eq(g
								.get(z).getGroup_id()))
						.and(GroupEntity_Table.organization_id.like(groupnumber))
						.querySingle();
				if (mGroupEntity != null) {
					String parent_id = mGroupEntity.getParentid();
					if (!parent_id.equals("-1")) {
						String pathDetail = getParentpath(parent_id);
						if (g.get(z).getPosts() != null
								&& !g.get(z).getPosts().equals("")
								&& !g.get(z).getPosts().equals("无职位")) {
							bb = bb + pathDetail + "/"
									+ mGroupEntity.getName() + "/"
									+ g.get(z).getPosts();
						} else {
							bb = bb + pathDetail + "/"
									+ mGroupEntity.getName();
						}
					} else {
						if (g.get(z).getPosts() != null
								&& !g.get(z).getPosts().equals("")
								&& !g.get(z).getPosts().equals("无职位")) {
							bb = bb + mGroupEntity.getName() + "/"
									+ g.get(z).getPosts();
						} else {
							bb = bb + mGroupEntity.getName();
						}
					}
				}
			}
			return bb;
		}

		/**
		 * Walks up parent ids recursively until a group whose parentid is "-1" or no matching
		 * group, joining names root first with "/". Example: X with parent Y, Y with parent "-1"
		 * gives "Y/X"; an id with no matching group gives an empty string.
		 */
		public String getParentpath(String parentgroupid) {
			String path = "";
			String beforpath = "";
			GroupEntity mParentGroupEntity = (GroupEntity) new Select()
					.from(GroupEntity.class)
					.where(GroupEntity_Table.id.eq(parentgroupid))
					.and(GroupEntity_Table.organization_id.like(groupnumber))
					.querySingle();
			if (mParentGroupEntity != null
					&& !mParentGroupEntity.getParentid().equals("-1")) {
				beforpath = getParentpath(mParentGroupEntity.getParentid());
			}

			if (mParentGroupEntity != null && !beforpath.equals("")) {
				path = beforpath + "/" + mParentGroupEntity.getName();
			} else if (mParentGroupEntity != null) {
				path = mParentGroupEntity.getName();
			}
			return path;
		}

		/**
		 * Holds one row's child views so getView skips repeated findViewById calls.
		 */
		class ViewHoder {
			ImageView remove_head;
			TextView remove_name;
			TextView content;
			CheckBox person_choice;
			RelativeLayout itemforcustom;
		}
	}
}
