/*
 * Fetches a user's groups through BaseLeanCloudContacts and converts each returned AVObject into a
 * Group for the view. The constructor registers itself with the view through setPresenter. Only
 * errors and list results are passed on; the other callbacks, start and loadInfo do nothing.
 */
package com.telrolia.jsyIM.group;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Description   :群信息presenter层
 */

public class GroupInfoPresenter implements GroupInfoContact.Presenter {

    private GroupInfoContact.View view;

    public GroupInfoPresenter(GroupInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo(Context context) {

    }

    /**
     * 根据用户名，组织机构ID，网络请求
     *
     * @param orgId    组织机构ID
     * @param username 用户名
     */
    @Override
    public void getGroup(String username, String orgId, Context context, String appId, String groupType) {
        // The arguments are reordered for the contacts call: username, orgId, appId, groupType,
        // then context.
        BaseLeanCloudContacts.getInstance().getGroup(username, orgId, appId, groupType, context, new BaseContactsCallBack() {
            @Override
            public void Sussess(String sussessInt) {

            }

            @Override
            public void Error(String error, int code) {
                view.errorDialog(error, code);
            }

            @Override
            public void Back() {

            }

            @Override
            public void GetList(List<AVObject> list, String nextList) {
                // Results are converted in order, with the member2 JSON object serialised to a
                // string, and nextList is passed to the view unchanged.
                List<Object> groupList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Group group = new Group(
                            list.get(i).getString("username"),
                            list.get(i).getString("orgId"),
                            list.get(i).getInt("memberTotal"),
                            list.get(i).getString("groupType"),
                            list.get(i).getString("groupName"),
                            list.get(i).getString("appId"),
                            list.get(i).getObjectId(),
                            list.get(i).getJSONObject("member2").toString()
                    );
                    groupList.add(group);
                }
                view.GetList(groupList, nextList);
            }

            @Override
            public void BasePersonTotal(int Total) {

            }
        });
    }
}
