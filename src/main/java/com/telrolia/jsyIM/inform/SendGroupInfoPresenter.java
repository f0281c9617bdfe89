/*
 * Backs a recipient picker: it fetches groups through the shared BaseLeanCloudContacts instance,
 * turns each returned AVObject into a Group and hands the list to the view. It also keeps the
 * picker's selection in step across two parallel lists, one holding the chosen Person, Department
 * or Group objects and one holding their object IDs. The constructor registers the presenter with
 * its view, so the view must exist before any call.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;

import java.util.ArrayList;
import java.util.List;

public class SendGroupInfoPresenter implements SendGroupInfoContact.Presenter{

    /**
     * Set once in the constructor; every fetched list and every error goes back through it.
     */
    private SendGroupInfoContact.View view;

    public SendGroupInfoPresenter(SendGroupInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo(Context con) {

    }

    @Override
    public void getGroup(String userName, String orgID, String appID,String groupType, Context con) {
        // Results arrive only through this callback; only GetList and Error act, and the other
        // callbacks do nothing.
        BaseLeanCloudContacts.getInstance().getGroup(userName, orgID, appID, groupType, con, new BaseContactsCallBack() {
            @Override
            public void Back() {

            }

            @Override
            public void GetList(List<AVObject> list, String Type) {
                List<Object> g = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each field is read from the record by key, and the member2 JSON object is
                    // stored as its string form.
                    Group group = new Group(list.get(i).getString("username"),
                            list.get(i).getString("orgId"),
                            list.get(i).getInt("memberTotal"),
                            list.get(i).getString("groupType"),
                            list.get(i).getString("groupName"),
                            list.get(i).getString("appId"),
                            list.get(i).getObjectId(),
                            list.get(i).getJSONObject("member2").toString());

                    g.add(group);
                }
                // Type is passed through unchanged so the view can tell which request this list
                // answers.
                view.GetList(g, Type);
            }

            @Override
            public void Error(String msg, int Type) {
                view.errorDialog(msg, Type);
            }

            @Override
            public void BasePersonTotal(int personTotal) {

            }

            @Override
            public void Sussess(String str) {

            }
        });
    }

    @Override
    public Boolean choiceExists(List<String> choiceID, Object object) {

        // Kind is chosen by a substring of the class name, tested in order Person, Department,
        // Group; an object of any other class gives false, and object must not be null.
        if (object.getClass().getName().contains("Person")) {
            Person p = (Person) object;
            if (choiceID.contains(p.getObjectId())){
                return true;
            }
        }

        else if (object.getClass().getName().contains("Department")) {
            Department d = (Department) object;
            if (choiceID.contains(d.getObjectId())){
                return true;
            }
        }

        else if (object.getClass().getName().contains("Group")) {
            Group g = (Group) object;
            if (choiceID.contains(g.getObjectId())){
                return true;
            }
        }

        return false;
    }

    @Override
    public void choiceRemove(List<Object> choice, List<String> choiceID, Object object) {

        // Only acts when the ID is in choiceID: a chosen object whose ID is missing there stays in
        // choice.
        if (object.getClass().getName().contains("Person")) {
            Person p = (Person) object;
            if (choiceID.contains(p.getObjectId())) {
                // List.remove(Object) drops only the first copy, so a duplicate ID would remain.
                choiceID.remove(p.getObjectId());
                for (Object o : choice) {
                    if (o.getClass().getName().contains("Person")) {
                        Person person = (Person) o;
                        if (p.getObjectId().equals(person.getObjectId())) {
                            // Returning right after the removal stops the for-each loop before it
                            // steps over the changed list, and at most one matching object is
                            // removed.
                            choice.remove(o);
                            return;
                        }
                    }
                }
            }
        }

        else if (object.getClass().getName().contains("Department")) {
            Department dm = (Department) object;
            if (choiceID.contains(dm.getObjectId())) {
                choiceID.remove(dm.getObjectId());
                for (Object o : choice) {
                    if (o.getClass().getName().contains("Department")) {
                        Department department = (Department) o;
                        if (dm.getObjectId().equals(department.getObjectId())) {
                            choice.remove(o);
                            return;
                        }
                    }
                }
            }
        }

        else if (object.getClass().getName().contains("Group")) {
            Group g = (Group) object;
            if (choiceID.contains(g.getObjectId())) {
                choiceID.remove(g.getObjectId());
                for (Object o : choice) {
                    if (o.getClass().getName().contains("Group")) {
                        Group group = (Group) o;
                        if (g.getObjectId().equals(group.getObjectId())) {
                            choice.remove(o);
                            return;
                        }
                    }
                }
            }
        }

    }
}
