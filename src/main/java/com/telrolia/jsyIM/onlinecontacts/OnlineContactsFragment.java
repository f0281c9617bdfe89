/*
 * Shows an organisation's online contacts: persons first, then departments, with a cached first
 * screen while fresh data loads. onCreate and each later reload ask the presenter for the org
 * config. Sussess compares the config's contacts version with the one stored after the last full
 * render, shows the cached lists when they match, and then starts a permission-dependent load
 * through startInData. Results come back through GetList or showSpecitDepartmentData. showContacts
 * merges them into mList once both halves are present, and startTask stores the version, the lists
 * and the head count for the next cached screen. Tapping a row opens a person's detail or a
 * department's sub-list.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnlineContactsFragment extends Fragment implements View.OnClickListener,
		ContactsInfoContact.View{
	private final String TAG = OnlineContactsFragment.class.getSimpleName();

	private ListView lv_list;

	private OnlineAdapter onlineAdapter;
	private ContactsInfoContact.Presenter presenter;
	private TextView title_back;
	private TextView title_self_title;
	private TextView title_self_selectall;
	private View title_self_state;
	private Button btn_confirm;
	private String groupname;
	private String username;
	private String groupnumber;

	private View headerView;
	private View headerView1;

	private TextView footer;
	private RelativeLayout head_margin;
	private RelativeLayout toprela;

	private String txlversions;
	private String txl;
	private String txlrelease;

	private RelativeLayout mViewNoData;
	private RelativeLayout mRlyProgress;
	private RelativeLayout mRlyNetworkError;
	private Boolean hiddend=false;
	private RelativeLayout seeklayout;

	private int basePersonTotal;
	/**
	 * Set when each half of the data has arrived and never cleared, so showContacts waits only for
	 * the very first pair.
	 */
	private Boolean isperson=false;
	private Boolean isdepartment=false;

	/**
	 * Rows shown by the adapter, persons before departments; a list position minus the header
	 * count indexes into it.
	 */
	private List<Object> mList = new ArrayList<>();
	private List<Object> personList = new ArrayList<>();
	private List<Object> departmentList = new ArrayList<>();
	private List<Department> shedId = new ArrayList<>();
	/**
	 * Default tab title, replaced in onCreate by the per-organisation value stored under the org
	 * id.
	 */
	private String contactItem="通讯录";
	/**
	 * Counts resumes so the first one, which follows onCreate's own config request, does not load
	 * twice.
	 */
	private int firstOnresume=0;

	/**
	 * 是否仅仅展示特殊组织部门（特殊查看权限或者本级查看权限）
	 */
	private boolean mShowSpecialDepartment = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// groupnumber (the org id) keys every per-organisation preference and cache used below, so
		// it must be read before any of them.
		groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
		username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
		groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
		contactItem=SharePreferenceUtil.getInstance(getActivity()).getString("contacts_tab_lable_title_" + groupnumber,"通讯录");
		isFirstOnline=false;
		// The presenter must exist before the config request, because each later reload (reshnow)
		// repeats this same call.
		presenter = new ContactsInfoPresenter(this);
		presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false,"cp2017002");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		// API 19 and above inflate fragment_online; older devices get the low variant of the
		// layout.
		if (Build.VERSION.SDK_INT >= 19) {
			view = inflater.inflate(R.layout.fragment_online, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_onlinelow, container, false);
		}
		initView(view);
		return view;
	}

	private void initView(View view) {
		title_self_state = view.findViewById(R.id.title_self_state);
		head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
		mRlyNetworkError = (RelativeLayout) view.findViewById(R.id.rly_network_error);
		mRlyProgress = (RelativeLayout) view.findViewById(R.id.rly_progress);
		mViewNoData=(RelativeLayout)view.findViewById(R.id.view_no_data);

		title_back = (TextView) view.findViewById(R.id.title_back);
		title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
		title_self_title = (TextView) view.findViewById(R.id.title_self_title);
		lv_list = (ListView) view.findViewById(R.id.lv_list);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		// The footer's TextView carries the "共N人" head count and sits after the last mList row.
		View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
		footer = (TextView) viewfooter.findViewById(R.id.footer);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
		headerView1 = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);

		// The list stays hidden until either cached or freshly loaded rows are set on it.
		lv_list.setVisibility(View.GONE);
		// The search entry is header one; headerView1 is added later as header two, which is why
		// later checks add it only while getHeaderViewsCount() is at most 1.
		lv_list.addHeaderView(headerView);
		lv_list.addFooterView(viewfooter);


		seeklayout =(RelativeLayout) headerView.findViewById(R.id.seeklayout);
		seeklayout.setOnClickListener(this);
		toprela =(RelativeLayout) headerView1.findViewById(R.id.toprela);
		toprela.setOnClickListener(this);
		// Both this header and its toprela child open OnlineGroupActivity, so a tap anywhere on
		// the row leads there.
		headerView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnlineGroupActivity.class);
				startActivity(intent);
			}
		});

		// The stored "margintop" value, 60 if never saved, is applied as the head area's margin
		// through ImHelper.
		int px = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
		ImHelper.setViewMargin(head_margin, false, 0, 0, px, 0, getActivity());
		ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());

		lv_list.setOnItemClickListener(mItemClick);
		title_back.setOnClickListener(this);
		mRlyNetworkError.setOnClickListener(this);
		title_self_title.setText(contactItem);
		title_self_title.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onResume() {
		super.onResume();
 		LogUtils.d(TAG,"onResume()  firstOnresume="+firstOnresume);
		// Example: the first resume sees firstOnresume 0 and only increments it; from the second
		// resume on, a reload runs if the network is up.
		if(firstOnresume>0&&ImHelper.getInstance().isNetWork(getActivity())){
			isFirstOnline=true;
 			reshnow();
		}
		firstOnresume++;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rly_network_error:
 				// Retry happens only with a network; otherwise the error page simply stays
 				// visible.
 				if (ImHelper.getInstance().isNetWork(getActivity())) {
					reshnow();
				}
				break;

			case R.id.toprela:
				Intent intent = new Intent(getActivity(), OnlineGroupActivity.class);
				startActivity(intent);
				break;

			case R.id.seeklayout:
				Intent intents = new Intent(getActivity(), SearchActivity.class);
				// The search screen receives the same release marker that the detail screens get.
				intents.putExtra("txlrelease", txlrelease);
				startActivity(intents);
				break;
			default:
				break;
		}
	}

	@Override
	public void showDialog() {

	}

	@Override
	public void dimissDialog() {

	}


	@Override
	public void NextView() {

	}

	@Override
	public void Sussess() {
		// The org's config JSON supplies "currentContacts", which decides both the cache version
		// check and the release marker.
		JSONObject jsonObject = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
		txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXLONLINE", "");
		txl = jsonObject.optString("currentContacts");

		// TXL1 and TXL2 each set the marker and persist it; when neither is present, txlrelease
		// and its preference keep their previous values.
		if (txl.contains("TXL1")) {
			txlrelease = "";
			SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
		} else if (txl.contains("TXL2")) {
			txlrelease = "2";
			SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
		}
		LogUtils.d(TAG,"Sussess() 在线通讯录到达,通讯录版本号：缓存 txlversions="+txlversions+"，当前版本 txl="+txl+" OrgConfig_"+groupnumber+"_TXL");
 		// The cached version is written only by startTask after a full render. On a match, cached
 		// rows appear at once and a fresh load follows. On a mismatch, AVQuery's cached results
 		// are cleared so stale query results aren't reused, and the spinner shows until data
 		// arrives.
 		if(txl.equals(txlversions)){
			LogUtils.d(TAG,"Sussess()  txl.equals(txlversions)=true 在线通讯录到达");
			showCacheContactsData();
			startInData(txl);
 			if(!isFirstOnline){
				LogUtils.d(TAG,"Sussess()  !isFirstOnline=true  在线通讯录到达");
 			}else{
				LogUtils.d(TAG,"Sussess()  !isFirstOnline=false  在线通讯录到达");
			}
		}else{
			LogUtils.d(TAG,"Sussess()  txl.equals(txlversions)=false 在线通讯录到达,清除缓存！");
			AVQuery.clearAllCachedResults();
			mRlyProgress.setVisibility(View.VISIBLE);
			mRlyNetworkError.setVisibility(View.GONE);
			lv_list.setVisibility(View.GONE);
			startInData(txl);
		}
	}

	/**
	 * 首屏显示缓存中的通讯录数据,防止首屏闪白；后面通讯录刷新了，在通讯录再显示新的数据。
	 */
	public void showCacheContactsData(){
 		// Nothing changes when the cache under savecontacts_<org> is missing or empty, so the
 		// views keep their current state.
 		if(ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber)!=null&&ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size()>0){
			LogUtils.d(TAG,"showCacheContactsData() 显示首屏缓存......");
			mList.clear();
			// mList now points at the cached list object, which a later showContacts clears and
			// refills in place.
			mList=ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
			onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
			lv_list.setAdapter(onlineAdapter);
			lv_list.setVisibility(View.VISIBLE);
			if(lv_list.getHeaderViewsCount()<=1){
				lv_list.addHeaderView(headerView1);
			}
			// The count saved by GetBasePersonTotal; 0 if none was ever stored.
			int number=SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber+"groupnumberperson",0);
			footer.setText("共"+number+"人");
		} else {
 			LogUtils.d(TAG,"showCacheContactsData() 首屏缓存,无数据......");
		}
	}


	/**
	 * 加载组织信息
	 */
	public void startInData(String txl) {
		LogUtils.d(TAG,"startInData（） txl="+txl);
		// Same mapping as in Sussess, but the preference is written even when neither tag matches,
		// storing whatever txlrelease currently holds.
		if (txl.contains("TXL1")) {
			txlrelease="";
		} else if (txl.contains("TXL2")) {
			txlrelease = "2";
		}
		SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", txlrelease);
		// 全部通讯录查看
		if (PersimmsionBiz.getInstance().hasAllContansRange()) {
			LogUtils.d(TAG,"startInData（） 全部通讯录查看权限权限！");
			presenter.getBase(groupnumber, "cp2017002", txlrelease,false);
		} else {
			// 特殊查看权限
			if (PersimmsionBiz.getInstance().isSpecialContactsRange() || PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()) {
				LogUtils.d(TAG,"startInData() 通讯录特殊查看权限或者本级！");
				presenter.getSpecileDepartment();
			} else {
				LogUtils.d(TAG,"startInData() 通讯录权限控制异常");
				Toast.makeText(getContext(), "更新通讯录数据中...", Toast.LENGTH_SHORT).show();
				// 没有全部通讯录、特殊查看、本级查看权限，不进行通讯录加载
			}
		}
	}


	@Override
	public void errorDialog(String errorString, int errorCode) {
		// For the 400/404 pair, a non-empty cache is shown instead of an error page; only without
		// a cache does the network-error view appear.
		if (errorString.equals("400") && errorCode == 404) {
			LogUtils.d(TAG,"errorDialog() 错误：errorString=400, errorCode=404");
			if(ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber)!=null&&ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size()>0) {
				LogUtils.d(TAG,"errorDialog() 存在首屏通讯录内容缓存！");
				mList.clear();
				mList=ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
				onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
				lv_list.setAdapter(onlineAdapter);
				lv_list.setVisibility(View.VISIBLE);
 				if(lv_list.getHeaderViewsCount()<=1){
					lv_list.addHeaderView(headerView1);
				}
				int number=SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber+"groupnumberperson",0);
				footer.setText("共"+number+"人");
				LogUtils.d(TAG,"errorDialog() 存在首屏通讯录内容缓存！--END! ");
 			}else{
				LogUtils.d(TAG,"errorDialog() 不存在首屏通讯录内容缓存！显示错误页面");
				mRlyProgress.setVisibility(View.GONE);
				mRlyNetworkError.setVisibility(View.VISIBLE);
				lv_list.setVisibility(View.GONE);
			}
		} else if (errorString.equals("") && errorCode == 404) {
			LogUtils.d(TAG,"errorDialog() 错误： errorCode=404，显示错误页面");
			mRlyProgress.setVisibility(View.GONE);
			mRlyNetworkError.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);

		}
	}

	/**
	 * Set false in onCreate and when the fragment is shown again, true on later resumes and after
	 * a render; Sussess reads it only to pick a log message.
	 */
	private Boolean isFirstOnline;

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtils.d(TAG,"onHiddenChanged() hidden="+hidden);
		// Reloads when the fragment is shown again and the network is available; hiding only
		// records the flag.
		if (hidden) {
			hiddend = true;
		} else {
			hiddend = false;
			if (ImHelper.getInstance().isNetWork(getActivity())) {
				LogUtils.d(TAG,"onHiddenChanged() 有网络环境");
 				isFirstOnline=false;
 				reshnow();
 			}
		}
	}


	/**
	 * Restarts the whole chain from the config request, the same call onCreate makes.
	 */
	public void reshnow(){
		LogUtils.d(TAG,"reshnow() =");
 		presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false,"cp2017002");
	}

 	/**
 	 * Renders only after both the person and the department results have arrived (isperson and
 	 * isdepartment). The flags are never reset here, so after the first full load every later
 	 * GetList call re-renders at once. Persons always come before departments in mList.
 	 * Until then mList, which a cached first screen's adapter shows, is left as it is.
 	 */
 	public void showContacts(){
		if(isperson&&isdepartment){
			mList.clear();
			isFirstOnline=true;
			// With at least one non-empty half, rows render. With both empty, connectivity decides
			// between the no-data view and the network-error view.
			if (departmentList.size() > 0||personList.size()>0) {
				mList.addAll(personList);
				mList.addAll(departmentList);
				onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
				lv_list.setAdapter(onlineAdapter);
				lv_list.setVisibility(View.VISIBLE);

				mRlyProgress.setVisibility(View.GONE);
				mRlyNetworkError.setVisibility(View.GONE);
				mViewNoData.setVisibility(View.GONE);
				// startTask runs only after a non-empty render, so an empty result never
				// overwrites the stored version or the cache.
				startTask();
 			} else {
				if (ImHelper.getInstance().isNetWork(getActivity())) {
					mRlyProgress.setVisibility(View.GONE);
					mRlyNetworkError.setVisibility(View.GONE);
					mViewNoData.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
				} else {
					mViewNoData.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					mRlyNetworkError.setVisibility(View.VISIBLE);
					mRlyProgress.setVisibility(View.GONE);
				}
 			}
		}
	}

	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				Log.d("在线通讯录到达1",position+"/"+"测试");
				// Example: with both headers present, a tap at list position 2 becomes index 0,
				// the first person; taps on headers give negative indexes and are skipped.
				if (lv_list.getHeaderViewsCount() > 0) {
					position -= lv_list.getHeaderViewsCount();
				}
			Log.d("在线通讯录到达1",position+"/"+"测试");
			// the footer row lies past the end of mList
			if(position>-1 && position<mList.size()) {
				if (mList.get(position) instanceof Person) {
					Log.d("在线通讯录到达","测试人"+txlrelease);
					Person person = (Person) mList.get(position);
					Log.d("在线通讯录到达","测试人"+person.getDepartmentId());
					// The detail screen receives the person's fields plus the release marker, so
					// it can query the same contacts version.
					Intent intent = new Intent(getActivity(), OnlineContactsDetailActivity.class);
					intent.putExtra("username", person.getUserId());
					intent.putExtra("phoneNumber", person.getPhoneNumber());
					intent.putExtra("name", person.getName());
					intent.putExtra("sex", person.getGender());
					intent.putExtra("showphonenumber", person.getShowPhoneNumber());
					intent.putExtra("txlrelease", txlrelease);
					startActivity(intent);
				}
				else if (mList.get(position) instanceof Department) {
					Log.d("在线通讯录到达","测试部门"+txlrelease);
					Department department = (Department) mList.get(position);
					Log.d("在线通讯录到达","测试部门"+department.getId()+"/"+department.getOrgId()+"/"+department.getAppId());
 					// The department screen gets its ids, name and head count plus the release
 					// marker, to open that department's own list.
 					Intent intent = new Intent(getActivity(), OnlineContactsActivity.class);
					intent.putExtra("id", department.getId());
					intent.putExtra("orgId", department.getOrgId());
					intent.putExtra("appId", department.getAppId());
					intent.putExtra("departmentName", department.getDepartmentName());
					intent.putExtra("personTotal", department.getPersonTotal());
					intent.putExtra("txlrelease", txlrelease);
					startActivity(intent);
				}
			}
		}
	};


	/**
	 * Keeps the given list reference rather than a copy, so clearing or refilling mList changes
	 * what this adapter reports. isCheck false hides the row checkbox.
	 */
	public class OnlineAdapter extends BaseAdapter {
		private List<Object> List = new ArrayList<>();
		private Context mContext;
		private Boolean isCheck;

		public OnlineAdapter(List<Object> list, Context conext, Boolean isCheck) {
			this.List = list;
			this.mContext = conext;
			this.isCheck = isCheck;
		}

		@Override
		public int getCount() {
			return List != null?List.size():0;
		}

		@Override
		public Object getItem(int i) {
			return List.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHoder mViewHoder;
			// Rows are recycled through the ViewHoder tag. Each branch below resets the visibility
			// of the name and post fields so a reused row doesn't keep the previous row's layout.
			if (convertView == null) {
				mViewHoder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline, null);
				mViewHoder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				mViewHoder.img = (ImageView) convertView.findViewById(R.id.img);
				mViewHoder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
				mViewHoder.tvadnm = (TextView) convertView.findViewById(R.id.tvadnm);
				mViewHoder.tvadnmc = (TextView) convertView.findViewById(R.id.tvadnmc);
				mViewHoder.people_choice = (CheckBox) convertView.findViewById(R.id.people_choice);
				convertView.setTag(mViewHoder);
			} else {
				mViewHoder = (ViewHoder) convertView.getTag();
			}

			// Row type is chosen by the class name containing "Person" or "Department"; objects
			// matching neither keep whatever the inflated or recycled row showed.
			if (List.get(i).getClass().getName().contains("Person")) {
				Person person = (Person) List.get(i);
				// A missing, empty or "无职位" duty gives a single centred name line; otherwise the
				// name and post appear on two lines.
				if(person.getDuties() == null || person.getDuties().equals("") || person.getDuties().equals("无职位")) {
					mViewHoder.tvadnm.setVisibility(View.VISIBLE);
					mViewHoder.tvadnmc.setVisibility(View.GONE);
					mViewHoder.tv_post.setVisibility(View.GONE);
					mViewHoder.tvadnm.setText(person.getName());
				}else{
					mViewHoder.tvadnm.setVisibility(View.GONE);
					mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
					mViewHoder.tv_post.setVisibility(View.VISIBLE);
					mViewHoder.tvadnmc.setText(person.getName());
					mViewHoder.tv_post.setText(person.getDuties());
				}

				// Gender "女" selects the woman icon; any other value selects the man icon.
				if(person.getGender().equals("女")){
					mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
				}else{
					mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
				}
				if(!isCheck){
					mViewHoder.people_choice.setVisibility(View.GONE);
				}
				mViewHoder.img.setVisibility(View.GONE);
			} else if (List.get(i).getClass().getName().contains("Department")) {
				Department department = (Department) List.get(i);
				mViewHoder.tvadnm.setVisibility(View.VISIBLE);
				mViewHoder.tvadnmc.setVisibility(View.GONE);
				mViewHoder.tv_post.setVisibility(View.GONE);
				mViewHoder.tvadnm.setText(department.getDepartmentName());
				mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
				// Only department rows show the forward arrow, since only they open a further
				// list.
				mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
				mViewHoder.img.setVisibility(View.VISIBLE);

				if(!isCheck){
					mViewHoder.people_choice.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHoder {
			ImageView ivImage, img;
			TextView tv_post, tvadnm, tvadnmc;
			CheckBox people_choice;
		}
	}

	/**
	 * Runs after a non-empty render: adds header two once, hides the back button, and in
	 * special-department mode computes the head count locally.
	 */
	private void startTask() {
		if (lv_list.getHeaderViewsCount()<=1){
			lv_list.addHeaderView(headerView1);
		}
		title_back.setVisibility(View.GONE);
		title_self_title.setText(contactItem);
		// Each Person counts as 1 and each Department adds its personTotal; for example,
		// departments of 5 and 3 give 8.
		if (mShowSpecialDepartment) {
			basePersonTotal = 0;
			for(Object entry:mList) {
				if (entry instanceof Person) {
 					basePersonTotal++;
				}else if (entry instanceof Department) {
					basePersonTotal+=((Department) entry).getPersonTotal();
				}
			}
			LogUtils.d(TAG, "计算特殊部门人数 basePersonTotal=" + basePersonTotal);
			GetBasePersonTotal(basePersonTotal);
		}

		// Storing the version here makes the next Sussess with the same version take the
		// cache-first path, and the saved lists feed showCacheContactsData.
		SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXLONLINE", txl);
		// 保存组织，供首屏缓存显示
		ImHelper.getInstance().saveFirstContacts(personList,departmentList,getActivity(),"savecontacts_"+groupnumber);
	}

	@Override
	public void GetList(List<Object> list, String type) {
		// Any GetList result switches back to full mode, so startTask won't recompute the head
		// count locally.
		mShowSpecialDepartment = false;
		// Only the "person" and "department" types are handled; each replaces its half wholesale,
		// so a repeated delivery doesn't duplicate rows.
		if (type.equals("person")) {
  			Log.d("在线通讯录到达","889/" + list.size());
			// 防止重复加载
			personList.clear();
			personList.addAll(list);
			isperson=true;
			showContacts();
		}else if (type.equals("department")) {
			Log.d("在线通讯录到达","999/" + list.size());
			// 防止重复加载
			departmentList.clear();
			departmentList.addAll(list);
			isdepartment=true;
 			showContacts();
		}
	}


	@Override
	public void GetBasePersonTotal(int pesonTotal) {
		// The saved count feeds the cached screen's footer; a count of 0 or less blanks the footer
		// text.
		basePersonTotal=pesonTotal;
		SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber+"groupnumberperson",pesonTotal);
		mViewNoData.setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
		if (pesonTotal > 0) {
			footer.setText("共" + pesonTotal + "人");
		}else{
			footer.setText("");
		}
	}

	@Override
	public void showSpecitDepartmentData(List<? extends ContactEntry> contactsData) {
		// Special-range data has no separate person half, so persons are emptied and both flags
		// set, letting showContacts render the departments immediately.
		mShowSpecialDepartment = true;
 		personList.clear();
		isperson = true;
		departmentList.clear();
		departmentList.addAll(contactsData);
		isdepartment = true;
		showContacts();
	}


	@Override
	public void setPresenter(ContactsInfoContact.Presenter presenter) {
		// Replaces the presenter created in onCreate; later reloads use this one.
		this.presenter = presenter;
 	}
}
