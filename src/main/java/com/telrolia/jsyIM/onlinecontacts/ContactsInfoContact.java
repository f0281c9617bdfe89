/*
 * Contract between the online contacts screens and their presenter. The presenter fetches the root
 * level, a department's children and a person for an organisation, app and release, reloads
 * organisation config, keeps chosen ids, and adds chosen items to a group. The view toggles a
 * progress dialog, moves to the next screen, and receives lists, a person total, errors and
 * department entries.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 在线通讯录（部门、人员、选择）的 View 与 Presenter 约定
 */
public interface ContactsInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void showDialog();

        void dimissDialog();

        void NextView();

        void Sussess();

        void errorDialog(String errorString, int errorCode);

        void GetList(List<Object> list, String type);

        void GetBasePersonTotal(int personTotal);

        /**
         * The wildcard lets a caller pass a list of any ContactEntry implementation without
         * copying it into a List<ContactEntry>.
         */
        void showSpecitDepartmentData(List<? extends ContactEntry> contactsData);
    }

    interface Presenter {
        void start();

        void loadInfo(Context context);

        void getBase(String orgId, String appId, String txlrelease, Boolean rootShow);

        void getDepartment(String id, String orgId, String appId, String txlrelease);

        void getPerson(String objectId, String orgId, String appId, String txlrelease);

        void loadConfigforLeanCloud2(Activity activity, String orgId, Boolean islogin, String cpnumber);

        void choiceCheckInt(List<Object> mList, List<String> objects, List<String> unobjects, List<Integer> choiceObject, String username);

        void choiceRemove(List<Object> choice, List<String> objects, Object item);

        Boolean choiceExists(List<String> objects, Object item);

        void addTribe(String mGroupId, List<Object> remove);

        void getSpecileDepartment();
    }
}
