/*
 * Presenter that forwards group and member removal to the BaseLeanCloudTribe singleton and mirrors
 * the result in the view. removeGroup and removeTribe follow the same order: show a dialog, start
 * the call, then in both Sussess and Error dismiss the dialog before passing on the message or
 * error code. GetList and SetData are ignored for both calls. The constructor registers itself
 * with the view through setPresenter.
 */
package com.telrolia.jsyIM.tribe;

import com.avos.avoscloud.AVObject;

import java.util.List;

public class TribeRemoveInfoPresenter implements TribeRemoveInfoContact.Presenter {
 TribeRemoveInfoContact.View view;
    public TribeRemoveInfoPresenter(TribeRemoveInfoContact.View view) {
     this.view=view;
        view.setPresenter(this);
    }

    @Override
    public void loadInfo() {

    }

    @Override
    public void removeGroup(String mGroupId) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeGroup(mGroupId, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {
                view.dimissDialog();
                view.sussessSend(sussessString);
            }

            @Override
            public void Error(String errorString,int errorCode) {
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

    /**
     * The group id and the list of entries to remove are passed on unchanged; nothing here checks
     * for an empty or null list.
     */
    @Override
    public void removeTribe(String mGroupId, List<Object> remove) {
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeTribe(mGroupId, remove, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {
                view.dimissDialog();
                view.sussessSend(sussessString);
            }


            @Override
            public void Error(String errorString, int errorCode) {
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
