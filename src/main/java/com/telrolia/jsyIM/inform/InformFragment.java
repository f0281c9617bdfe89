package com.telrolia.jsyIM.inform;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.PullToRefreshLayout;
import com.telrolia.jsyIM.widget.PullableListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知页签：本人的通知（Receiver，含 notice）、小秘书最新一条（NoticeSecretary）和各组织最新的工作通知
 * （NoticeWork）混排，按时间倒序。行的点击由 InfromAdapter 在 FragmentTabs 上以 1024-1027 打开，
 * FragmentTabs 收到 RESULT_OK 后发出 MSG_OBJECT，这里按各页写下的 signforinfrom / objectidd /
 * backtype 刷新那一行。
 */
public class InformFragment extends Fragment {
    private View title_self_state;
    private RelativeLayout head_margin;
    private TextView title_self_title;
    private TextView inform_send;
    private PullToRefreshLayout refresh_view;
    private PullableListView informlist;
    private RelativeLayout wlyc;
    private RelativeLayout wlyccc;
    private InfromAdapter infromAdapter;
    // The adapter holds mList, seccount and workunread by reference, so they are only changed in
    // place.
    private List<AVObject> mList = new ArrayList<>();
    private List<AVObject> receivers = new ArrayList<>();
    private AVObject secretary;
    private Map<String, AVObject> works = new LinkedHashMap<>();
    private List<Integer> seccount = new ArrayList<>(Arrays.asList(0));
    private Map<String, Boolean> workunread = new HashMap<>();
    private int workcount;
    private String CpNumber, username, groupnumber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        CpNumber = SharePreferenceUtil.getInstance(getActivity()).getString("cpnumber", "cp2017002");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");
        workcount = SharePreferenceUtil.getInstance(getActivity()).getInt("workcount", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inform, container, false);
        title_self_state = view.findViewById(R.id.title_self_state);
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        inform_send = (TextView) view.findViewById(R.id.inform_send);
        refresh_view = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        informlist = (PullableListView) view.findViewById(R.id.informlist);
        wlyc = (RelativeLayout) view.findViewById(R.id.rly_network_error);
        wlyccc = (RelativeLayout) view.findViewById(R.id.rly_progress);

        int px = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        ImHelper.setViewMargin(head_margin, false, 0, 0, px, 0, getActivity());
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());
        title_self_title.setText(SharePreferenceUtil.getInstance(getActivity()).getString("notice_tab_lable_title_" + groupnumber, "通知"));
        title_self_title.getPaint().setFakeBoldText(true);

        infromAdapter = new InfromAdapter(getActivity(), mList, getActivity(), seccount, workcount, workunread);
        informlist.setAdapter(infromAdapter);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadData(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadReceivers(true, pullToRefreshLayout);
            }
        });
        inform_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SendNotificationActivity.class));
            }
        });
        wlyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(null);
            }
        });
        wlyccc.setVisibility(View.VISIBLE);
        loadData(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        inform_send.setVisibility(PersimmsionBiz.getInstance().hasSendNoticePermission() ? View.VISIBLE : View.GONE);
        // SendNotificationActivity stores 1 after a notice went out.
        if (SharePreferenceUtil.getInstance(getActivity()).getInt("sendNotification", 0) == 1) {
            SharePreferenceUtil.getInstance(getActivity()).setValue("sendNotification", 0);
            loadData(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData(PullToRefreshLayout pullToRefreshLayout) {
        if (!ImHelper.getInstance().isNetWork(getActivity())) {
            if (pullToRefreshLayout != null) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            } else if (mList.size() == 0) {
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.VISIBLE);
            }
            return;
        }
        loadReceivers(false, pullToRefreshLayout);
        loadSecretary();
        loadWork();
        loadUnread();
    }

    /**
     * 本人的通知，新的在前；第一页 20 条，加载更多每次 10 条。
     */
    private void loadReceivers(final boolean more, final PullToRefreshLayout pullToRefreshLayout) {
        AVQuery<AVObject> query = new AVQuery<>("Receiver");
        query.whereEqualTo("userId", username);
        query.include("notice");
        query.orderByDescending("createdAt");
        query.limit(more ? 10 : 20);
        if (more) {
            query.skip(receivers.size());
        }
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (!more) {
                        receivers.clear();
                    }
                    for (AVObject avObject : list) {
                        if (ImHelper.getInstance().ifinlist(avObject, receivers)) {
                            receivers.add(avObject);
                        }
                    }
                    showList();
                } else if (mList.size() == 0) {
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                }
                if (pullToRefreshLayout != null) {
                    int result = e == null ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL;
                    if (more) {
                        pullToRefreshLayout.loadmoreFinish(result);
                    } else {
                        pullToRefreshLayout.refreshFinish(result);
                    }
                }
            }
        });
    }

    private void showList() {
        mList.clear();
        mList.addAll(receivers);
        if (secretary != null) {
            mList.add(secretary);
        }
        mList.addAll(works.values());
        ImHelper.getInstance().ListSort(mList);
        infromAdapter.notifyDataSetChanged();
        wlyccc.setVisibility(View.GONE);
        wlyc.setVisibility(View.GONE);
    }

    /**
     * 与 SecretaryActivity 相同的筛选：app、版本、平台、组织。
     */
    private AVQuery<AVObject> secretaryQuery() {
        AVQuery<AVObject> query1 = new AVQuery<>("NoticeSecretary");
        query1.whereSizeEqual("appIds", 0);
        AVQuery<AVObject> query2 = new AVQuery<>("NoticeSecretary");
        query2.whereContains("appIds", CpNumber);
        AVQuery<AVObject> query4 = new AVQuery<>("NoticeSecretary");
        query4.whereDoesNotExist("appVersion");
        AVQuery<AVObject> query51 = new AVQuery<>("NoticeSecretary");
        query51.whereLessThanOrEqualTo("appVersion", ImHelper.getInstance().transformVersions(getActivity()));
        AVQuery<AVObject> query61 = new AVQuery<>("NoticeSecretary");
        query61.whereEqualTo("platform", "android");
        AVQuery<AVObject> query71 = new AVQuery<>("NoticeSecretary");
        query71.whereEqualTo("platform", "all");
        AVQuery<AVObject> query81 = new AVQuery<>("NoticeSecretary");
        query81.whereSizeEqual("orgIds", 0);
        AVQuery<AVObject> query91 = new AVQuery<>("NoticeSecretary");
        query91.whereContainedIn("orgIds", ImHelper.getInstance().getOrgIds(getActivity()));
        AVQuery<AVObject> query = AVQuery.and(Arrays.asList(AVQuery.or(Arrays.asList(query1, query2)),
                AVQuery.or(Arrays.asList(query4, query51)), AVQuery.or(Arrays.asList(query61, query71)),
                AVQuery.or(Arrays.asList(query81, query91))));
        query.whereEqualTo("isPublish", true);
        return query;
    }

    /**
     * 小秘书：最新一条作为一行，上次进入小秘书（NoticeUserStatus 的 LastVisitTime）之后的条数作为未读数。
     */
    private void loadSecretary() {
        AVQuery<AVObject> queryc = new AVQuery<>("NoticeUserStatus");
        queryc.whereEqualTo("appId", CpNumber);
        queryc.whereEqualTo("username", username);
        queryc.whereEqualTo("noticeType", "secretary");
        queryc.orderByDescending("updatedAt");
        queryc.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e != null) {
                    return;
                }
                AVQuery<AVObject> query = secretaryQuery();
                query.orderByDescending("createdAt");
                query.limit(1);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if (e == null) {
                            secretary = list.size() > 0 ? list.get(0) : null;
                            showList();
                        }
                    }
                });
                AVQuery<AVObject> count = secretaryQuery();
                if (list.size() > 0 && list.get(0).getDate("LastVisitTime") != null) {
                    count.whereGreaterThan("createdAt", list.get(0).getDate("LastVisitTime"));
                }
                count.countInBackground(new CountCallback() {
                    @Override
                    public void done(int i, AVException e) {
                        if (e == null) {
                            seccount.set(0, i);
                            SharePreferenceUtil.getInstance(getActivity()).setValue("seccount", i);
                            infromAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * 与 WorkInformActivity 相同的筛选：发给本人或未指定接收人，且属于该 app 和组织。
     */
    private AVQuery<AVObject> workQuery(String orgId) {
        AVQuery<AVObject> query1 = new AVQuery<>("NoticeWork");
        query1.whereEqualTo("receiver", username);
        AVQuery<AVObject> query2 = new AVQuery<>("NoticeWork");
        query2.whereDoesNotExist("receiver");
        AVQuery<AVObject> queryTheTwo = new AVQuery<>("NoticeWork");
        queryTheTwo.whereEqualTo("appId", CpNumber);
        queryTheTwo.whereEqualTo("orgId", orgId);
        return AVQuery.and(Arrays.asList(AVQuery.or(Arrays.asList(query1, query2)), queryTheTwo));
    }

    /**
     * 工作通知：每个组织最新一条作为一行，上次进入该组织工作通知之后的条数决定红点。
     */
    private void loadWork() {
        workcount = 0;
        for (final String orgId : ImHelper.getInstance().getOrgIds(getActivity())) {
            AVQuery<AVObject> queryc = new AVQuery<>("NoticeUserStatus");
            queryc.whereEqualTo("appId", CpNumber);
            queryc.whereEqualTo("orgId", orgId);
            queryc.whereEqualTo("username", username);
            queryc.whereEqualTo("noticeType", "work");
            queryc.orderByDescending("updatedAt");
            queryc.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    if (e != null) {
                        return;
                    }
                    AVQuery<AVObject> query = workQuery(orgId);
                    query.orderByDescending("createdAt");
                    query.limit(1);
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            if (e == null) {
                                if (list.size() > 0) {
                                    works.put(orgId, list.get(0));
                                } else {
                                    works.remove(orgId);
                                }
                                showList();
                            }
                        }
                    });
                    AVQuery<AVObject> count = workQuery(orgId);
                    if (list.size() > 0 && list.get(0).getDate("LastVisitTime") != null) {
                        count.whereGreaterThan("createdAt", list.get(0).getDate("LastVisitTime"));
                    }
                    count.countInBackground(new CountCallback() {
                        @Override
                        public void done(int i, AVException e) {
                            if (e == null) {
                                workunread.put(orgId, i > 0);
                                workcount += i;
                                SharePreferenceUtil.getInstance(getActivity()).setValue("workcount", workcount);
                                infromAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 页签角标：别人发来、要回执而本人还未确认的通知条数（InformDetailsActivity 确认后减一）。
     */
    private void loadUnread() {
        AVQuery<AVObject> query = new AVQuery<>("Receiver");
        query.whereEqualTo("userId", username);
        query.include("notice");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    int infounread = 0;
                    for (AVObject avObject : list) {
                        AVObject notice = avObject.getAVObject("notice");
                        if (notice != null && notice.getBoolean("isReceipt") && !avObject.getBoolean("isConfirm")
                                && !username.equals(notice.getString("userId"))) {
                            infounread++;
                        }
                    }
                    SharePreferenceUtil.getInstance(getActivity()).setValue("infounread", infounread);
                    MsgEvent.post(new MsgEvent(MsgEvent.MSG_UINFORM_ANIMATION));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (!event.getOp().equals(MsgEvent.MSG_OBJECT)) {
            return;
        }
        int sign = SharePreferenceUtil.getInstance(getActivity()).getInt("signforinfrom", 0);
        String objectidd = SharePreferenceUtil.getInstance(getActivity()).getString("objectidd", "");
        String backtype = SharePreferenceUtil.getInstance(getActivity()).getString("backtype", "");
        if (!objectidd.equals("")) {
            // Back from the details or confirmation screen: reload that Receiver row (objectidd names
            // it; its list position may have moved since it was opened).
            AVQuery<AVObject> query = new AVQuery<>("Receiver");
            query.include("notice");
            query.getInBackground(objectidd, new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        for (int i = 0; i < receivers.size(); i++) {
                            if (receivers.get(i).getObjectId().equals(avObject.getObjectId())) {
                                receivers.set(i, avObject);
                            }
                        }
                        showList();
                    }
                }
            });
        } else if (backtype.equals("secretary")) {
            seccount.set(0, SharePreferenceUtil.getInstance(getActivity()).getInt("seccount", 0));
            infromAdapter.notifyDataSetChanged();
        } else if (backtype.equals("work") && sign < mList.size()) {
            workunread.put(mList.get(sign).getString("orgId"), false);
            workcount = SharePreferenceUtil.getInstance(getActivity()).getInt("workcount", 0);
            infromAdapter.notifyDataSetChanged();
        }
    }
}
