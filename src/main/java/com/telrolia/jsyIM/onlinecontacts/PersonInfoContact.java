/*
 * Contract for the person detail screen: the presenter looks up one person by username within an
 * organisation, app and release, and the view receives the result as a typed list or an error with
 * its code.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;

import java.util.List;

/**
 * 人员详情的 View 与 Presenter 约定
 */
public interface PersonInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void Sussess();

        void errorDialog(String errorString, int errorCode);

        void GetList(List<Object> list, String type);
    }

    interface Presenter {
        void start();

        void loadInfo(Context context);

        void personalInformation(String username, String orgId, String appId, String txlrelease);
    }
}
