/*
 * Loads contacts through singleton services, converts the returned AVObject rows into Person and
 * Department objects, and hands the results to a ContactsInfoContact.View. Each loader passes an
 * anonymous callback to the service, and that callback reports to the view through GetList,
 * errorDialog or another view method. The selection helpers read and change lists of chosen ids
 * that the caller owns. They match a Person by user id, a Department by id and a Group by
 * objectId. The view is set in the constructor and is the only state kept between calls.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.helper.HelperCallBack;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.permission.DepartmentParser;
import com.telrolia.jsyIM.permission.LoadDataCallback;
import com.telrolia.jsyIM.permission.PermissionContrlUtil;
import com.telrolia.jsyIM.permission.PersimmsionBiz;
import com.telrolia.jsyIM.tribe.BaseLeanCloudTribe;
import com.telrolia.jsyIM.tribe.BaseTribeCallBack;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ContactsInfoPresenter implements ContactsInfoContact.Presenter {
    private static final String TAG = ContactsInfoPresenter.class.getSimpleName();
    private ContactsInfoContact.View view;

    /**
     * Registers itself with the view during construction, so the view holds this presenter as soon
     * as the constructor returns.
     */
    public ContactsInfoPresenter(ContactsInfoContact.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * The body is empty, so calling it loads nothing.
     */
    @Override
    public void loadInfo(Context context) {

    }

    /**
     * The callback branches GetList on its type string, and rootShow is not read here. Only this
     * loader forwards BasePersonTotal to the view; getDepartment and getPerson just log it.
     */
    @Override
    public void getBase(String orgId, String appId, final String txlrelease, final Boolean rootShow) {
        BaseLeanCloudContacts.getInstance().getBase(orgId,appId,txlrelease,new BaseContactsCallBack() {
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
                LogUtils.d(TAG, "getBase() 在线通讯录到达,type=" + type);
                // Only "person" and "department" are handled; any other type builds nothing and
                // never reaches the view. equals is called on type, so a null type throws.
                if (type.equals("person")) {

                    List<Object> listTemp=new ArrayList<Object>();;

                    for (int i=0;i<list.size();i++){
                        //关联的个人信息表数据
                        JSONObject contactsPersonJson;
                        // Linked records are read under keys ending in the release string. For
                        // example, txlrelease "A" reads "contactsPersonA" and
                        // "contactsDepartmentA", and a missing link returns null.
                        AVObject contactsPersonAvObj =list.get(i).getAVObject("contactsPerson"+txlrelease);
                        //关联的部门信息表数据
                        JSONObject contactsDepartmentJson;
                        AVObject contactsDepartmentAvObj =list.get(i).getAVObject("contactsDepartment"+txlrelease);

                        // A missing link becomes an empty JSONObject, so the opt calls below
                        // return defaults ("" for strings, false for showPhoneNumber) instead of
                        // failing.
                        if (contactsPersonAvObj!=null){
                            contactsPersonJson = contactsPersonAvObj.toJSONObject();
                        }else contactsPersonJson=new JSONObject();

                        if (contactsDepartmentAvObj!=null){
                            contactsDepartmentJson = contactsDepartmentAvObj.toJSONObject();
                        }else contactsDepartmentJson=new JSONObject();

                        // appId, username, sort, phoneNumber, orgId, objectId and duties come from
                        // the row itself. Name, gender, pinyin and showPhoneNumber come from the
                        // linked person, and the department path, id and name come from the linked
                        // department. The 0 is the initial check state.
                        Person person=new Person(list.get(i).getString("appId"),
                                list.get(i).getString("username"),
                                list.get(i).getInt("sort"),
                                contactsPersonJson.optString("pinyinFirst"),
                                contactsPersonJson.optBoolean("showPhoneNumber"),
                                list.get(i).getString("phoneNumber"),
                                contactsPersonJson.optString("pinyinAll"),
                                list.get(i).getString("orgId"),
                                list.get(i).getObjectId(),
                                contactsPersonJson.optString("name"),
                                contactsPersonJson.optString("gender"),
                                list.get(i).getString("duties"),
                                contactsDepartmentJson.optString("departmentPath"),
                                contactsDepartmentJson.optString("id"),
                                0,
                                contactsDepartmentJson.optString("departmentName"));

                        listTemp.add(person);
                    }

                    view.GetList(listTemp,type);
                }else if (type.equals("department")){

                    List<Object> listTemp=new ArrayList<Object>();;

                    for (int i=0;i<list.size();i++){
                        // Department rows carry their fields directly, so no linked objects are
                        // read. The trailing 0 is the initial check state, and the constructor
                        // derives level from departmentPath.
                        Department d=new Department(list.get(i).getString("appId"),
                                list.get(i).getInt("personTotal"),
                                list.get(i).getInt("sort"),
                                list.get(i).getString("orgId"),
                                list.get(i).getString("parentId"),
                                list.get(i).getObjectId(),
                                list.get(i).getString("id"),
                                list.get(i).getString("departmentPath"),
                                list.get(i).getString("departmentName"),
                                0);
                        listTemp.add(d);
                    }


                    view.GetList(listTemp,type);
                }
            }

            @Override
            public void BasePersonTotal(int personTotal) {

                view.GetBasePersonTotal(personTotal);
            }
        });
    }

    @Override
    public void getDepartment(String id, String orgId, String appId, String txlrelease) {
        // Unlike getBase, this callback never checks type: every row is converted to a Department,
        // and the type is passed through to the view unchanged.
        BaseLeanCloudContacts.getInstance().getDepartment(id, orgId, appId, txlrelease, new BaseContactsCallBack() {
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

                LogUtils.d(TAG, "getDepartment() 在线通讯录到达,type=" + type);

                List<Object> listTemp=new ArrayList<Object>();;

                for (int i=0;i<list.size();i++){
                    Department d=new Department(list.get(i).getString("appId"),
                            list.get(i).getInt("personTotal"),
                            list.get(i).getInt("sort"),
                            list.get(i).getString("orgId"),
                            list.get(i).getString("parentId"),
                            list.get(i).getObjectId(),
                            list.get(i).getString("id"),
                            list.get(i).getString("departmentPath"),
                            list.get(i).getString("departmentName"),
                            0);
                    listTemp.add(d);
                }

                view.GetList(listTemp,type);
            }

            @Override
            public void BasePersonTotal(int personTotal) {
                // Only logged; the view's person total is updated by getBase alone.
                LogUtils.d(TAG, "getDepartment() 在线通讯录到达,personTotal=" + personTotal);
            }
        });
    }


    @Override
    public void getPerson(final String objectId, final String orgId, final String appId, final String txlrelease) {
        // Builds persons the same way as the person branch of getBase, but without checking type.
        // A row whose linked record is missing is still added, then logged.
        BaseLeanCloudContacts.getInstance().getPerson(objectId, orgId, appId, txlrelease, new BaseContactsCallBack() {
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

                LogUtils.d(TAG, "getPerson() 在线通讯录到达,type=" + type+" txlrelease="+txlrelease);

                List<Object> listTemp=new ArrayList<Object>();

                for (int i=0;i<list.size();i++) {
                    //关联的个人信息表数据
                    JSONObject contactsPersonJson;
                    AVObject contactsPersonAvObj =list.get(i).getAVObject("contactsPerson"+txlrelease);
                    //关联的部门信息表数据
                    JSONObject contactsDepartmentJson;
                    AVObject contactsDepartmentAvObj =list.get(i).getAVObject("contactsDepartment"+txlrelease);

                    if (contactsPersonAvObj!=null){
                        contactsPersonJson = contactsPersonAvObj.toJSONObject();
                    }else contactsPersonJson=new JSONObject();

                    if (contactsDepartmentAvObj!=null){
                        contactsDepartmentJson = contactsDepartmentAvObj.toJSONObject();
                    }else contactsDepartmentJson=new JSONObject();


                    Person person=new Person(list.get(i).getString("appId"),
                            list.get(i).getString("username"),
                            list.get(i).getInt("sort"),
                            contactsPersonJson.optString("pinyinFirst"),
                            contactsPersonJson.optBoolean("showPhoneNumber"),
                            list.get(i).getString("phoneNumber"),
                            contactsPersonJson.optString("pinyinAll"),
                            list.get(i).getString("orgId"),
                            list.get(i).getObjectId(),
                            contactsPersonJson.optString("name"),
                            contactsPersonJson.optString("gender"),
                            list.get(i).getString("duties"),
                            contactsDepartmentJson.optString("departmentPath"),
                            contactsDepartmentJson.optString("id"),
                            0,contactsDepartmentJson.optString("departmentName"));

                    listTemp.add(person);

                    // These logs read name and departmentPath from the row itself, because the
                    // linked object they would otherwise come from is absent.
                    if (contactsPersonAvObj==null){
                        LogUtils.d(TAG, "contactsPersonAvObj==null username="+list.get(i).getString("name")+" dpartmentPath="+list.get(i).getString("departmentPath"));
                    }

                    if (contactsDepartmentAvObj==null){
                        LogUtils.d(TAG, "contactsDepartmentAvObj==null username="+list.get(i).getString("name")+" dpartmentPath="+list.get(i).getString("departmentPath"));
                    }
                }

                view.GetList(listTemp,type);
            }

            @Override
            public void BasePersonTotal(int personTotal) {
                LogUtils.d(TAG, "getPerson() 在线通讯录到达,BasePersonTotal() personTotal=" + personTotal);
            }
        });

    }

    @Override
    public void loadConfigforLeanCloud2(Activity activity,String orgId,Boolean islogin,String cpnumber) {
        LogUtils.d(TAG, "loadConfigforLeanCloud2() 在线通讯录到达,orgId=" + orgId+" islogin="+islogin+" cpnumber="+cpnumber);
        // Boolean.TRUE.equals turns a null islogin into false instead of unboxing it, which would
        // throw. The third argument is passed as null.
        ImHelper.getInstance().loadConfigforLeanCloud2(activity,
                            orgId,
                            null,
                            Boolean.TRUE.equals(islogin),
                            cpnumber,
                new HelperCallBack() {
                    @Override
                    public void Sussess() {
                        LogUtils.d(TAG, "loadConfigforLeanCloud2() Sussess()");
                        view.Sussess();
                    }

                    @Override
                    public void Error() {
                        LogUtils.d(TAG, "loadConfigforLeanCloud2() Error()");
                        // HelperCallBack.Error carries no details, so the view gets a fixed
                        // message and code.
                        view.errorDialog("400",404);
                    }
                });
    }

    @Override
    public void choiceCheckInt(List<Object> mList, List<String> objects, List<String> unobjects, List<Integer> choiceObject, String username) {

        // Appends one state per Person or Department in mList: 1 when its key is in objects, 2
        // when it is in unobjects or equals username, otherwise 0. Other types are skipped, so
        // choiceObject lines up with mList only when mList holds just these two types, and
        // choiceObject is appended to, never cleared. Example: objects=[u1], unobjects=[d2],
        // username=me gives Person u1→1, Person me→2, Department d2→2, Department d3→0.
        for (Object object : mList) {
            int checkInt = 0;
            // The type test is a substring match on the fully qualified class name, so any class
            // whose name contains "Person" takes this branch and is cast to Person.
            if (object.getClass().getName().contains("Person")) {//如果为个人以用户id为判断条件
                Person p = (Person) object;
                // Selected is checked first, so an id found in both objects and unobjects gets 1.
                if (objects.contains(p.getUserId())) {//该用户已经被选择
                    checkInt = 1;
                } else if (unobjects.contains(p.getUserId()) || p.getUserId().equals(username)) //不能选择该用户或为当前用户
                    checkInt = 2;
            } else if (object.getClass().getName().contains("Department")) {//如果为部门以部门id为判断条件
                Department d = (Department) object;
                if (objects.contains(d.getId())) {//该部门已经被选择
                    checkInt = 1;
                } else if (unobjects.contains(d.getId())) //判断是否不能选择
                    checkInt = 2;
            } else {
                //其他类型不记录选择状态
                continue;
            }
            choiceObject.add(Integer.valueOf(checkInt));
        }


    }

    @Override
    public void choiceRemove(List<Object> choice, List<String> objects, Object item) {

        // Nothing changes unless the item's key is in objects. When it is, the key is removed from
        // objects, and the first entry of the same kind in choice with an equal objectId is
        // removed too.
        if (item.getClass().getName().contains("Person")) {//如果为个人以用户id为判断条件
            Person p = (Person) item;
            // objects holds a user id here, while choice entries are matched by objectId, so a
            // Person item needs both ids set.
            if (objects.contains(p.getUserId())) {
                // List.remove(Object) drops only the first occurrence, so a duplicated id stays in
                // objects.
                objects.remove(p.getUserId());
                for (Object object : choice) {
                    if (object.getClass().getName().contains("Person")) {
                        Person tempPerson=(Person)object;
                        if (p.getObjectId().equals(tempPerson.getObjectId())){
                            // Breaking right after remove leaves the for-each loop before its
                            // iterator advances again; advancing after the removal would throw
                            // ConcurrentModificationException.
                            choice.remove(object);
                            break;
                        }
                    }
                }
            }
        } else if (item.getClass().getName().contains("Department")) {//如果为部门以部门id为判断条件
            Department d=(Department)item;
            if (objects.contains(d.getId())) {
                objects.remove(d.getId());
                for (Object object : choice) {
                    if (object.getClass().getName().contains("Department")) {
                        Department tempDepartment=(Department) object;
                        if (d.getObjectId().equals(tempDepartment.getObjectId())){
                            choice.remove(object);
                            break;
                        }
                    }
                }
            }
        } else if (item.getClass().getName().contains("Group")) {//如果为群组以群组objectId为判断条件
            // Groups use objectId both as the key in objects and to match entries in choice.
            Group d=(Group)item;
            if (objects.contains(d.getObjectId())) {
                objects.remove(d.getObjectId());
                for (Object object : choice) {
                    if (object.getClass().getName().contains("Group")) {
                        Group tempDepartment=(Group) object;
                        if (d.getObjectId().equals(tempDepartment.getObjectId())){
                            choice.remove(object);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Boolean choiceExists(List<String> objects, Object item) {


        // Uses the same keys as choiceRemove: user id for Person, id for Department, objectId for
        // Group. Any other type, or a key not in objects, returns false.
        if (item.getClass().getName().contains("Person")) {//如果为个人以用户id为判断条件
            Person p = (Person) item;
            if (objects.contains(p.getUserId()))
                return true;
        } else if (item.getClass().getName().contains("Department")) {//如果为部门以id为判断条件
            Department d = (Department) item;
            if (objects.contains(d.getId()))
                return true;
        } else if (item.getClass().getName().contains("Group")) {//如果为群组以objectId为判断条件
            Group d = (Group) item;
            if (objects.contains(d.getObjectId()))
                return true;
        }

        return false;
    }

    @Override
    public void addTribe(String mGroupId, List<Object> remove) {
        LogUtils.d(TAG, "addTribe()");
        // The progress dialog opened here is dismissed first in both callbacks, so it closes
        // whether the removeTribe call for mGroupId and the remove list succeeds or fails. Success
        // then moves to NextView.
        view.showDialog();
        BaseLeanCloudTribe.getInstance().removeTribe(mGroupId, remove, new BaseTribeCallBack() {
            @Override
            public void Sussess(String sussessString) {
                view.dimissDialog();
                view.NextView();
            }

            @Override
            public void Error(String errorString, int errorCode) {
                view.dimissDialog();
                view.errorDialog(errorString,errorCode);
            }

            @Override
            public void GetList(List<AVObject> list) {

            }

            @Override
            public void SetData(AVObject avObject) {

            }
        });
    }

    @Override
    public void getSpecileDepartment() {
        // Org id and release type are read from stored preferences under "mechainsmid" and
        // "txlrelease", each defaulting to an empty string when unset.
        String orgId = SharePreferenceUtil.getInstance().getString("mechainsmid", "");
        String txlType = SharePreferenceUtil.getInstance().getString("txlrelease","");
        ArrayList<String> departmentIdList = PersimmsionBiz.getInstance().getCacheSpecilContansRange();
        // Final so the query callback can add to it; it gathers departments from the local read
        // and from the query.
        final List<Department> resultDepartmentList = new ArrayList<>();
        LogUtils.d(TAG,"getSpecileDepartment() 加载特殊部门数据！departmentIdList="+departmentIdList.toString());

        // With the subordinate range permission, locally read departments are added synchronously
        // before the query starts, so they come first in the merged input.
        if (PersimmsionBiz.getInstance().isSubordinateDepartContactsRange()){//如果是本级及子级权限
            List<Department> departmentList=DepartmentParser.getInstance().readMyDepartment();
            resultDepartmentList.addAll(departmentList);
            LogUtils.d(TAG,"getSpecileDepartment() 加载子级及本级！departmentList="+departmentList.toString());
        }

        // Only onSuccess touches resultDepartmentList. On error the view gets only the error
        // dialog, and the locally read departments are not shown.
        PermissionContrlUtil.getInstance().queryDepartmentByIds(orgId, txlType ,departmentIdList, new LoadDataCallback<Department>() {
            @Override
            public void onSuccess(List<Department> list) {
                resultDepartmentList.addAll(list);
                LogUtils.d(TAG,"getSpecileDepartment() resultDepartmentList.size()="+resultDepartmentList.size()+" ,list.size="+list.size());
                // The combined list is copied into a LinkedList because rootMerge takes one. The
                // merged result is saved as the special root departments before it is shown.
                LinkedList<Department> departmentsList = new LinkedList<>();
                for (Department department : resultDepartmentList) {
                    departmentsList.add(department);
                }
                LogUtils.d(TAG,"getSpecileDepartment()  查询结果获得，该用户可见全部部门：departmentsList="+departmentsList);
                LinkedList<Department> mergeListResult = DepartmentParser.getInstance().rootMerge(departmentsList);
                PermissionContrlUtil.getInstance().saveSpecialRootDepartment(mergeListResult);
                view.showSpecitDepartmentData(mergeListResult);
            }

            @Override
            public void onError(AVException e) {
                view.errorDialog(e.getMessage(),e.getCode());
            }
        });


    }

    /**
     * The body is empty, so starting the presenter triggers no loading.
     */
    @Override
    public void start() {

    }

}
