/*
 * Presenter for the search screen. searchPerson asks BaseLeanCloudContacts for matches, turns the
 * returned AVObject records into Person objects for the view's GetList, and passes errors to the
 * view's errorDialog. The constructor registers itself with the view, so creating it is enough to
 * connect both sides. searchExists is a user-ID membership test that the view runs on its
 * selection lists.
 */
package com.telrolia.jsyIM.search;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.Person;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoPersenter implements SearchInfoContact.Presenter {
    private SearchInfoContact.View view;
    /**
     * v must be non-null, because setPresenter is called on it before this constructor returns.
     */
    public SearchInfoPersenter(SearchInfoContact.View v){
        view = v;
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void loadInfo(Context context) {

    }

    /**
     * key, orgId, pattern and txlrelease are passed through unchanged; the callback also uses
     * txlrelease to build the names of the linked person and department fields.
     */
    @Override
    public void searchPerson(String key, String orgId, String pattern, String txlrelease) {

        BaseLeanCloudContacts.getInstance().searchPersonByKey(key,orgId,pattern,txlrelease,new BaseContactsCallBack(){
            @Override
            public void Sussess(String info) {

            }

            @Override
            public void Error(String error, int state) {

                Log.d("测试到了吗","12444444");
                view.errorDialog(error,state);
            }

            @Override
            public void Back() {

            }

            @Override
            public void BasePersonTotal(int e) {

            }

            @Override
            public void GetList(List<AVObject> infos, String statecode) {
                List<Object> infos1 = new ArrayList<>();
                List<String > keynames = new ArrayList<>();
                // A record is skipped when either linked object for this release is missing. Only
                // the first record for each username is kept, so two records with the same
                // username give one Person, in the order received.
                for (int i= 0;i<infos.size();i++){

                    if(infos.get(i).getAVObject("contactsPerson"+txlrelease)==null||infos.get(i).getAVObject("contactsDepartment"+txlrelease)==null){
                        continue;
                    }
                    if (!keynames.contains(infos.get(i).getString("username"))) {
                        Person person = new Person(infos.get(i).getString("appId"), infos.get(i).getString("username"), infos.get(i).getInt("sort"),
                                infos.get(i).getAVObject("contactsPerson"+txlrelease).getString("pinyinFirst"), infos.get(i).getAVObject("contactsPerson"+txlrelease).getBoolean("showPhoneNumber"),
                                infos.get(i).getString("phoneNumber"), infos.get(i).getAVObject("contactsPerson"+txlrelease).getString("pinyinAll"), infos.get(i).getString("orgId"),
                                infos.get(i).getObjectId(), infos.get(i).getAVObject("contactsPerson"+txlrelease).getString("name"), infos.get(i).getAVObject("contactsPerson"+txlrelease).getString("gender"),
                                infos.get(i).getString("duties"), infos.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentPath"), infos.get(i).getAVObject("contactsDepartment"+txlrelease).getString("id"),
                                0,infos.get(i).getAVObject("contactsDepartment"+txlrelease).getString("departmentName")
                        );
                        infos1.add(person);
                        keynames.add(infos.get(i).getString("username"));
                    }


                }
                Log.d("测试到了吗","12121312"+infos1.size() );
                // An empty input, or one where every record is skipped, yields an empty list,
                // which the view shows as no results.
                view.GetList(infos1,statecode);
            }
        });
    }

    /**
     * Compares by user ID, not by equals, and only looks at entries whose class name contains
     * "Person"; object is cast to Person only when such an entry is met. An empty list gives
     * false.
     */
    @Override
    public Boolean searchExists(List<Object> lists, Object object) {

        for (Object s : lists) {
            if (s.getClass().getName().contains("Person")){
                Person person1 = (Person) s;
                Person person2 = (Person) object;
                if (person1.getUserId().equals(person2.getUserId())){
                    return true;
                }
            }

        }
        return false;
    }

}
