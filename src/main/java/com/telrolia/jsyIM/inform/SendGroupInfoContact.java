/*
 * Contract between a group-picking screen for notices and its presenter. The presenter loads
 * groups by user, organisation, app and group type, and tracks chosen items against a list of ids.
 * The view gets success, errors with a code, and the loaded list with a type string.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;

import java.util.List;

/**
 * 发通知时选择群组的 View 与 Presenter 约定
 */
public interface SendGroupInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void Sussess();

        void errorDialog(String errorString, int errorCode);

        void GetList(List<Object> groups, String type);
    }

    interface Presenter {
        void start();

        void loadInfo(Context context);

        void getGroup(String userName, String orgId, String appId, String groupType, Context context);

        Boolean choiceExists(List<String> choiceID, Object object);

        void choiceRemove(List<Object> choice, List<String> choiceID, Object object);
    }
}
