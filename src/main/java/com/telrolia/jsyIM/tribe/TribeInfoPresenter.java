/*
 * Presenter that forwards tribe lookups and tribe creation to the BaseLeanCloudTribe singleton and
 * reports each outcome back to the attached view through BaseTribeCallBack. The constructor calls
 * view.setPresenter with itself, so the view holds this presenter from the moment it is built.
 * getTribe hands a fetched AVObject to view.createData or an error code to view.errorSend.
 * createTribe shows a dialog, logs the API call, then routes the server's success string or the
 * error code to the view.
 */
package com.telrolia.jsyIM.tribe;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.log.ApiLogHelper;

import java.util.List;

public class TribeInfoPresenter implements TribeInfoContact.Presenter {
    TribeInfoContact.View view;
    public TribeInfoPresenter(TribeInfoContact.View view) {
        this.view=view;
        view.setPresenter(this);
    }

    @Override
    public void loadInfo() {
    }

    @Override
    public void getTribe(String mGroupId, Context context) {

        BaseLeanCloudTribe.getInstance().getTribe(mGroupId, context, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {

            }

            @Override
            public void Error(String errorString,int errorCode) {
                view.errorSend(errorCode);
            }

            @Override
            public void GetList(List<AVObject> tribeList) {

            }

            @Override
            public void SetData(AVObject tribe) {
                    // Only SetData and Error take effect for a lookup; a Sussess or GetList
                    // callback leaves the view untouched.
                    view.createData(tribe);
            }
        });
    }

    @Override
    public void createTribe(String groupnumber, String groupname, String PRODEUCT_ID, String APP_NAME, String username, String tribename, List<Object> groupmember) {
        view.showDialog();
        ApiLogHelper.submitApiLog("群组","创建群组");
        BaseLeanCloudTribe.getInstance().createTribe(groupnumber, groupname, PRODEUCT_ID, APP_NAME, username, tribename, groupmember, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {
                // Only the Error branch dismisses the dialog shown at the start of createTribe;
                // this branch passes the success string straight to the view.
                view.sussessSend(sussessString);
            }

            @Override
            public void Error(String errorString,int errorCode) {
                // The dialog is dismissed before the error code goes to the view, so the error is
                // handled with the progress dialog already gone.
                view.dimissDialog();
                view.errorSend(errorCode);
            }

            @Override
            public void GetList(List<AVObject> tribeList) {

            }

            @Override
            public void SetData(AVObject tribe) {

            }
        });
    }


    @Override
    public void start() {
    }
}
