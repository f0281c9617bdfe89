/*
 * Contract for viewing and creating an online group. The presenter fetches a group by id, or
 * creates one from organisation, app, owner, name and chosen members. The view toggles a progress
 * dialog and receives success text, an error code or a group object.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;

import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * 在线群组（查看、创建）的 View 与 Presenter 约定
 */
public interface TribeInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void showDialog();

        void dimissDialog();

        void sussessSend(String sussessString);

        void errorSend(int errorCode);

        void createData(AVObject tribe);
    }

    interface Presenter {
        void start();

        void loadInfo();

        void getTribe(String groupId, Context context);

        void createTribe(String orgId, String orgName, String appId, String appName, String username, String tribeName, List<Object> members);
    }
}
