/*
 * Contract for online contact search: the presenter searches people by a key within an
 * organisation, app and release and tests whether an item is already in a list. The view receives
 * results, success or an error code.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;

import java.util.List;

/**
 * 在线通讯录搜索的 View 与 Presenter 约定
 */
public interface SearchInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void Sussess();

        void errorDialog(String errorString, int errorCode);

        void GetList(List<Object> list, String type);
    }

    interface Presenter {
        void start();

        void loadInfo(Context context);

        void searchPerson(String key, String orgId, String appId, String txlrelease);

        Boolean searchExists(List<Object> lists, Object object);
    }
}
