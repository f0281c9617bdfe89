/*
 * Shows a three-column grid of app and web shortcuts fetched for the stored account and
 * organization, with pull-to-refresh to reload them. On view creation it styles the top bar from
 * the arguments, shows a menu cached in preferences when it was saved for the same account and
 * organization, and then always requests a fresh list. The response is reshaped into the adapter's
 * group-and-pops format, cached, and displayed. A tapped entry opens a web page, launches an
 * installed app through a URI built from its scheme, or downloads and installs the app's package.
 * Requests are tagged with this fragment and cancelled when its view is destroyed.
 */
package com.telrolia.jsyIM.yunapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.ReWebActivity;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.FileUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.StorageUtils;
import com.telrolia.widget.divider.GridDividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云服务原生菜单页
 */
public class NativeYunFragment extends Fragment implements OnRefreshListener, MenuListRecAdapter.OnMenuItemClickListener {

    private PullToRefreshLayout mPullToRefreshLayout;
    private View mView;
    private MenuListRecAdapter mMenuListRecAdapter;
    /**
     * One dialog instance is reused for every package download.
     */
    private ProgressBarDialog mProgressBarDialog = new ProgressBarDialog();

    //顶栏背景色，int类型颜色值。
    public static final String TOPBAR_BG = "topbarBg";
    //该tab标题栏要显示的文字，string类型。（有TOPBAR_BG时才有意义）
    public static final String TITLE = "title";
    public static final String MENU_URL = "menuUrl";

    /**
     * Preference keys for the cached menu: the organization and account it was fetched for, plus
     * its JSON text; onResponse writes all three together.
     */
    private static final String NATIVE_ORGID = "native_orgid";
    private static final String NATIVE_USER = "native_user";
    private static final String NATIVE_MENU = "native_menu";
    /**
     * Shared across clicks, so each web click overwrites the extras set by the previous one.
     */
    Intent intentweb = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_native_yun, container, false);

        initTopbar();

        initRecMenuList();

        return mView;
    }

    private void initTopbar() {
        View topbar = mView.findViewById(R.id.topbar);
        // Pads the bar by the status bar height so its content sits below the status bar; the
        // padding is 0 if the height lookup fails.
        topbar.setPadding(0, getStatusBarHeight(mView.getContext()), 0, 0);

        // Requires arguments to be set. A value of -1 marks a missing colour, so the default
        // background and title stay; a colour whose int value is -1 (opaque white) is handled the
        // same way.
        int color = getArguments().getInt(TOPBAR_BG,-1);
        if(color!=-1) {
            //设置顶栏颜色
            topbar.setBackgroundColor(color);
            //设置顶栏文字
            ((TextView) mView.findViewById(R.id.title_self_title)).setText(getArguments().getString(TITLE));
        }

    }

    private void initRecMenuList() {
        mPullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        RecyclerView recMenuList = (RecyclerView) mView.findViewById(R.id.recMenuList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mView.getContext(), 3);
        // Passing null leaves the adapter with its initial empty list.
        mMenuListRecAdapter = new MenuListRecAdapter(null);
        mMenuListRecAdapter.setOnMenuItemClickListener(this);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span all 3 columns so they fill a row, while each menu cell takes one
                // column, giving three cells per row.
                return mMenuListRecAdapter.getItemViewType(position) == MenuListRecAdapter.TYPE_GROUP ? 3 : 1;
            }
        });
        recMenuList.setLayoutManager(gridLayoutManager);
        recMenuList.setHasFixedSize(true);
        recMenuList.addItemDecoration(new GridDividerItemDecoration(mView.getContext(), R.drawable.app_divider_line));
        recMenuList.setAdapter(mMenuListRecAdapter);

        try {
            // The cache is shown only when both the stored account and organization equal the ones
            // it was saved for, so a menu saved for another account or organization is not
            // displayed. A cached value that fails to parse is caught, and the list stays empty.
            if (SharePreferenceUtil.getInstance().getString("openimaccountkey", "").equals(SharePreferenceUtil.getInstance().getString(NATIVE_USER, "")) &&
                    SharePreferenceUtil.getInstance().getString("mechainsmid", "").equals(SharePreferenceUtil.getInstance().getString(NATIVE_ORGID, ""))) {
                mMenuListRecAdapter.setMenuArray(new JSONArray(SharePreferenceUtil.getInstance().getString(NATIVE_MENU, "")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs even when the cache was shown, and the response replaces the cached
        // list.
        getMenuList();
    }

    private void getMenuList() {
        // Account and organization are read on every request, so a refresh picks up changes to
        // either.
        String mobile = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String url = "https://www.apps.example/ZhswWebApps/basic/data?key=s_system_project_apply&issue=1&pro_id=" + orgId;

        // Tagging with this fragment lets onDestroyView cancel the call.
        OkHttpUtils
                .get()
                .tag(this)
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(mView.getContext(), "请求菜单失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The response must be a JSON object whose "data" array lists one
                            // application per element; anything else ends in the catch below.
                            JSONArray menuArray = new JSONObject(response).optJSONArray("data");
                            if(menuArray!=null && menuArray.length()!=0) {
                                JSONObject testobj = new JSONObject();
                                JSONArray pops = new JSONArray();
                            	String inputName=new String("");
                                for (int i = 0; i < menuArray.length(); i++) {
                                    JSONObject datalist = menuArray.getJSONObject(i);
                                    JSONObject testobj2 = new JSONObject();
                                    testobj2.put("menu_name", datalist.optString("apply_name"));
                                    // Category 0 is a native app: the package name serves as both
                                    // the launch scheme and the package to check, and the address
                                    // becomes the package download URL. Other categories are web
                                    // pages whose address gets the phone number appended.
                                    if (datalist.optInt("apply_category") == 0) {
                                        //原生应用
                                        testobj2.put("menu_uri", "android");
                                        testobj2.put("android_scheme", datalist.optString("package_name"));
                                        testobj2.put("app_package", datalist.optString("package_name"));
                                        testobj2.put("android_app_url", datalist.optString("apply_address"));
                                    } else {
                                        String address = datalist.optString("apply_address");
                                        // For these entries any query string is dropped and
                                        // replaced by the phone parameter, an encoded '#' (%23)
                                        // and fragment text. For example, address x/p?a=1 with
                                        // phone 138 gives x/p?phone=138%23search-page.
                                        if (datalist.optString("apply_name").contains("信息查询")) {
                                            //替换#号，并加入电话号码
                                            int st=address.indexOf("?");
                                            if (st >= 0) {
                                                address = address.substring(0,st);
                                            }
                                            testobj2.put("menu_uri", address+ "?phone=" + mobile + "%23search-page");
                                            Log.e("测试","menu_uri："+address+ "?phone=" + mobile + "%23search-page");
                                        }else{
                                            // Appends the phone with & when the address already
                                            // has a query, else with ?; for example x/p becomes
                                            // x/p?phone=138, and x/p?a=1 becomes
                                            // x/p?a=1&phone=138.
                                            if (address.contains("?")) {
                                                testobj2.put("menu_uri", address + "&phone=" + mobile);
                                            } else {
                                                testobj2.put("menu_uri", address + "?phone=" + mobile);
                                            }
                                        }
                                    }
                                    testobj2.put("icon_url", datalist.optString("apply_icon"));
                                    pops.put(testobj2);
                                }
                                //不加分组名
                                testobj.put("group_name", "");
                                // All entries go into a single group, so the adapter adds no
                                // header row and the empty group name is never displayed.
                                testobj.put("pops", pops);
                                JSONArray menuArrayEnd = new JSONArray();
                                menuArrayEnd.put(testobj);

                                // Records the account and organization beside the menu so the
                                // cache check in initRecMenuList matches on the next start.
                                SharePreferenceUtil.getInstance().setValue(NATIVE_ORGID, SharePreferenceUtil.getInstance().getString("mechainsmid", ""));
                                SharePreferenceUtil.getInstance().setValue(NATIVE_USER, SharePreferenceUtil.getInstance().getString("openimaccountkey", ""));
                                SharePreferenceUtil.getInstance().setValue(NATIVE_MENU, menuArrayEnd.toString());

                                mMenuListRecAdapter.setMenuArray(menuArrayEnd);
                            }else{
                                // An empty or missing list clears the cached menu text and the
                                // displayed list.
                                SharePreferenceUtil.getInstance().setValue(NATIVE_MENU, "");
                                //获取菜单为空，清空菜单列表
                                mMenuListRecAdapter.setMenuArray(new JSONArray());
                                Toast.makeText(mView.getContext(), "用户暂无权限！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Catches any failure in parsing or building, including a non-object
                            // element in "data".
                            e.printStackTrace();
                            Toast.makeText(mView.getContext(), "数据解析失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and error, so the pull-to-refresh indicator
                        // always stops.
                        mPullToRefreshLayout.refreshComplete();
                    }

                });
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's internal status_bar_height dimension id by reflection and
        // converts it to pixels; any failure is printed and 0 is returned.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onReleaseRefresh() {

    }

    @Override
    public void onRefreshing() {
        // A pull gesture reloads the menu, and the request's onAfter ends the refresh.
        getMenuList();
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onScrollHeight(int i) {

    }

    @Override
    public void onMenuItemClcik(JSONObject menuObj) {
        // Matches both http and https; native entries carry menu_uri "android" and take the other
        // branch.
        if (menuObj.optString("menu_uri").startsWith("http")) {
            //网页类型
            intentweb.setClass(getActivity(), ReWebActivity.class);
            intentweb.putExtra("loadurl", menuObj.optString("menu_uri"));
            intentweb.putExtra("title", menuObj.optString("menu_name"));
            startActivity(intentweb);


        } else {
            //其他类型
            String scheme = menuObj.optString("android_scheme");

            findActivity(scheme,menuObj);
        }
    }

    /**
     * Saves a one-element JSON array describing the page under "webAppInfo" and then starts the
     * activity named by class in this app's package, in a new task. Nothing happens when url is
     * empty, and a failure shows a toast.
     */
    private void naitoRNWebView(String id, String title, String url){
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClassName(mView.getContext().getPackageName(), "com.telrolia.jsyIM.RNModule.RNWebview");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("title", title);
                jsonObject.put("url", url);
                jsonObject.put("platform", "web");
                jsonObject.put("appCategory", "webview");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                SharePreferenceUtil.getInstance().setValue("webAppInfo", jsonArray.toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mView.getContext(), "打开模块失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 查询应用是否安装，是则启动应用，否则下载安装
     */
    private void findActivity(String scheme,JSONObject menuObj) {
        // The entry's app_package decides whether the app is installed; scheme is used only to
        // build the launch URI.
        String pkgName = menuObj.optString("app_package");
    	if (AndroidUtil.isPackageExist(mView.getContext(), pkgName)) {
    		Intent intent=new Intent();
    		try{
    			// Replaces the {{username}}, {{orgid}} and {{password}} placeholders with the
    			// stored account, organization and password before parsing.
    			Uri uri = Uri.parse(scheme.replace("{{username}}", SharePreferenceUtil.getInstance().getString("openimaccountkey", ""))
    					.replace("{{orgid}}",SharePreferenceUtil.getInstance().getString("mechainsmid", ""))
    					.replace("{{password}}",getPassword()));
    			intent.setData(uri);
    			String isNewTask = uri.getQueryParameter("isNewTask");
    			String actionName = uri.getQueryParameter("action");
    			if(isNewTask==null || isNewTask.equals("true")) {
    				if (actionName != null) {
    					intent=new Intent(actionName,uri);
    				}else{
    					intent = new Intent(Intent.ACTION_VIEW, uri);
    				}
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	}else {
    	    		intent=new Intent();
    	    		if (actionName != null) {
    	    			intent.setAction(actionName);
    	    		}
    	    		intent.setData(uri);
    	    	}
    			}catch(Exception e){
    				// If parsing or the lookup throws, the error is printed and the intent keeps
    				// whatever was set before the throw.
    				e.printStackTrace();
    			}
    			
    	        // When no activity resolves the built intent, this falls back to the package's
    	        // launcher intent, and shows a toast if there is none.
    	        if(AndroidUtil.isIntentAvailable(mView.getContext(),intent)){
    	        	
    				startActivity(intent);
    			}else{
    				Intent resolveIntent = mView.getContext().getPackageManager().getLaunchIntentForPackage(pkgName);
                   if (resolveIntent != null) {
                       startActivity(resolveIntent);
                   } else {
                       Toast.makeText(mView.getContext(), "打开模块失败", Toast.LENGTH_SHORT).show();
                   }
    			}
            
        } else {
        	//安装apk
            downloadApk(menuObj);
        }
    }

    /**
     * Downloads to the cache directory under a file name taken from the URL while showing a
     * cancellable progress dialog. It then hands the file to the installer, using this app's
     * package name plus ".fileprovider" as the provider authority. An empty URL only shows a
     * toast.
     */
    private void downloadApk(JSONObject menuObj) {
        String url = menuObj.optString("android_app_url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mView.getContext(), "下载地址未配置！", Toast.LENGTH_SHORT).show();
        } else {
            mProgressBarDialog.titleMsg("正在下载...").show(getChildFragmentManager());
            mProgressBarDialog.setCancelable(true);
            OkHttpUtils.get()
                    .tag(this)
                    .url(url)
                    .build()
                    .execute(new FileCallBack(StorageUtils.getCacheDirectory(mView.getContext()).getAbsolutePath(), FileUtil.getFileNameFromUrl(url)) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            Toast.makeText(mView.getContext(), "下载失败！", Toast.LENGTH_SHORT).show();
                            mProgressBarDialog.dismiss();
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            mProgressBarDialog.dismiss();
                            AndroidUtil.installAPK(mView.getContext(), mView.getContext().getPackageName() + ".fileprovider", response.getAbsolutePath());
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // The callback's progress is a fraction from 0 to 1; for example,
                            // 0.456 becomes 45 after truncation.
                            int progressInt = (int) (100 * progress);
                            mProgressBarDialog.progress(progressInt);
                            mProgressBarDialog.leftMsg(progressInt + "%");
                        }
                    });
        }
    }

    private String getPassword() {
        return SharePreferenceUtil.getInstance().getString("rdpasswordkey", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request still pending under this fragment's tag, both menu loads and
        // package downloads.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
