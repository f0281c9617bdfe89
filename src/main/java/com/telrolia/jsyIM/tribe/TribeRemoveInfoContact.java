/*
 * Contract for deleting a group or removing members: the presenter takes a group id plus the items
 * to remove, and the view toggles a progress dialog and reports success text or an error code.
 */
package com.telrolia.jsyIM.tribe;

import java.util.List;

/**
 * 删除群组、移出群成员的 View 与 Presenter 约定
 */
public interface TribeRemoveInfoContact {

    interface View {
        void setPresenter(Presenter presenter);

        void showDialog();

        void dimissDialog();

        void sussessSend(String sussessString);

        void errorSend(int errorCode);
    }

    interface Presenter {
        void start();

        void loadInfo();

        void removeGroup(String groupId);

        void removeTribe(String groupId, List<Object> remove);
    }
}
