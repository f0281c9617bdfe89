/*
 * Fetches one person's contact record through BaseLeanCloudContacts and converts the returned
 * AVObjects into Person objects for a PersonInfoContact.View. The constructor registers the
 * presenter with its view. Only the Error and GetList callbacks forward anything to the view; the
 * other callbacks and methods do nothing.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoPresenter implements PersonInfoContact.Presenter {

    private PersonInfoContact.View view;

    public PersonalInfoPresenter( PersonInfoContact.View view) {
        this.view =  view ;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo(Context context) {

    }

    @Override
    public void personalInformation(String username, String orgId, String appId,String txlrelease) {
        // The directory version code is passed both to the fetch and to the callback, which uses
        // it to build the linked field names.
        BaseLeanCloudContacts.getInstance().personalInformation(username,orgId,appId,txlrelease,new BaseContactsCallBack(){
            @Override
            public void Sussess(String sussessString) {

            }

            @Override
            public void Error(String errorString, int errorCode) {
                view.errorDialog(errorString,errorCode);
            }

            @Override
            public void Back() {

            }

            @Override
            public void GetList(List<AVObject> list, String type) {
                Log.d("在线个人信息", 888+"/"+list.size());
                List<Object> object=new ArrayList<Object>();
                for(int i=0;i<list.size();i++){
                    // Linked field names carry the version suffix; for example, txlrelease "3"
                    // reads "contactsPerson3". A record missing either linked object is skipped
                    // rather than failing the whole list.
                    if(list.get(i).getAVObject("contactsPerson"+txlrelease)==null||list.get(i).getAVObject("contactsDepartment"+txlrelease)==null){
                        continue;
                    }
                    // Mixes top-level fields such as phone, duties and ids with values from the
                    // linked person and department objects; the person total is always passed as
                    // 0.
                    Person person=new Person(list.get(i).getString("appId"), list.get(i).getString("username"),list.get(i).getInt("sort"),list.get(i).getAVObject("contactsPerson"+txlrelease).getString("pinyinFirst"),list.get(i).getAVObject("contactsPerson"+txlrelease).getBoolean("showPhoneNumber"),list.get(i).getString("phoneNumber"),list.get(i).getAVObject("contactsPerson"+txlrelease).getString("pinyinAll"), list.get(i).getString("orgId"), list.get(i).getObjectId(), list.get(i).getAVObject("contactsPerson"+txlrelease).getString("name"), list.get(i).getAVObject("contactsPerson"+txlrelease).getString("gender"), list.get(i).getString("duties"), list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentPath"),list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("id"), 0,list.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentName"));
                    object.add(person);
                }
                // The type is passed through unchanged. If every record was skipped, the view
                // still receives an empty list.
                view.GetList(object,type);
            }

            @Override
            public void BasePersonTotal(int personTal) {

            }
        });
    }
}
