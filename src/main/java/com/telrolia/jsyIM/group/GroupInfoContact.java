/*
 * Pairs a view with its presenter: the view receives its presenter through setPresenter, the
 * presenter's methods start loading group data, and the view's Sussess, errorDialog and GetList
 * methods receive the outcomes.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;

import java.util.List;

/**
 * 在线群组列表的 View 与 Presenter 约定
 */
public interface GroupInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void Sussess();

        void errorDialog(String errorString, int errorCode);

        void GetList(List<Object> list, String nextList);
    }

    interface Presenter {
        void start();

        void loadInfo(Context context);

        void getGroup(String username, String orgId, Context context, String appId, String groupType);
    }
}
