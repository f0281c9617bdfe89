/*
 * Lets the user pick entries to take out of a stored candidate list of persons, departments and
 * groups, then removes them either locally or through the tribe presenter. onCreate loads the
 * candidates and their ids saved under "unchoice", and setData splits them into three sections,
 * each with a parallel list of 0/1 flags that ReomveAdapter reads to draw checkboxes. Row taps and
 * checkbox taps go through getCheck, which keeps the selection (remove and removeObject) and
 * rebuilds every flag list with choiceCheckInt. Confirming either saves the trimmed candidates at
 * once (no group id) or calls the presenter, whose callbacks close the loading dialog and finish
 * with result 7 or 4545.
 */
package com.telrolia.jsyIM.inform;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.search.SearchReomveActivity;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoContact;
import com.telrolia.jsyIM.tribe.TribeRemoveInfoPresenter;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.Search_Listview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 移除人员
 */
public class OnlineRemoveActivity extends BaseActivity implements OnClickListener, TribeRemoveInfoContact.View {
    private RelativeLayout department;
    private RelativeLayout person;
    private RelativeLayout group;
    private View title_bar;
    private Search_Listview personsectionlist,
            groupsectionlist, departmentsectionlist;
    private RelativeLayout seeklayout;
    private TextView classifyleft_button, classifyaction, classifyright_button;
    private RelativeLayout quedingren1;
    /**
     * Candidate objects read from storage key "unchoice", with unobjects holding their ids;
     * removeGroup trims both together, and they are written back only when a removal is confirmed.
     */
    private List<Object> unchoice = new ArrayList<Object>();//未选人员
    private List<String> unobjects = new ArrayList<String>();
    /**
     * Per-type slices of unchoice filled by setData, each backing one section list and its
     * adapter.
     */
    private List<Object> groups = new ArrayList<Object>();//未选人员
    private List<Object> persons = new ArrayList<Object>();//未选人员
    private List<Object> departments = new ArrayList<Object>();//未选人员

    /**
     * Current selection: the objects in remove and their ids in removeObject are kept in step by
     * getCheck, and lookups such as choiceExists go by id rather than by object.
     */
    private List<Object> remove = new ArrayList<Object>();//已经选择的人员
    private List<String> removeObject = new ArrayList<String>();
    /**
     * Flag lists aligned index by index with persons, departments and groups: 1 when that row's id
     * is in removeObject, else 0. ReomveAdapter reads flag i for row i.
     */
    private List<Integer> choicePerson = new ArrayList<Integer>();
    private List<Integer> choiceDepartment = new ArrayList<Integer>();
    private List<Integer> choiceGroup = new ArrayList<Integer>();
    private String groupnumber;
    private ReomveAdapter reomveAdapterPerson;
    private ReomveAdapter reomveAdapterDepartement;
    private ReomveAdapter reomveAdapterGroup;
    /**
     * Stays empty unless the starting intent passes "groupid"; while empty, confirming removes
     * locally with no presenter call.
     */
    private String mGroupId = "";
    private Button btn_confirm;
    private LoadingDialog dialog_WaitATribe;
    private TribeRemoveInfoContact.Presenter presenter;
    /**
     * Set from the "tribers" extra and used only to pick the title text.
     */
    private Boolean istribe = false;
    /**
     * Closes the loading dialog on the thread that created this handler, so dimissDialog can be
     * called from any thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (null != dialog_WaitATribe && dialog_WaitATribe.isShowing()) {
                dialog_WaitATribe.dismiss();
            }
        }
    };
    private AlerDialogTxl showsussess;
    /**
     * Closes the failure dialog when RunnableOne posts to it, one second after errorSend shows it.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (showsussess != null && showsussess.setIsShow()) {
                showsussess.setDismiss();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is only requested on API 19 and later, where it exists.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_onlineremove);
        // Candidates must be loaded before setData splits them into sections; the presenter is
        // created last, once the views it reports to exist.
        unchoice = ImHelper.getInstance().getChoice(OnlineRemoveActivity.this, "unchoice");
        unobjects = ImHelper.getInstance().getObjects(OnlineRemoveActivity.this, "unchoice");
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getExtras().getString("groupid", "");
            istribe = getIntent().getExtras().getBoolean("tribers", false);
        }
        initview();
        setData();
        presenter = new TribeRemoveInfoPresenter(this);

    }

    public void initview() {
        dialog_WaitATribe = new LoadingDialog(this, "移出成员");
        department = (RelativeLayout) findViewById(R.id.department);
        person = (RelativeLayout) findViewById(R.id.person);
        group = (RelativeLayout) findViewById(R.id.group);
        title_bar = findViewById(R.id.title_bar);
        personsectionlist = (Search_Listview) findViewById(R.id.personsectionlist);
        groupsectionlist = (Search_Listview) findViewById(R.id.groupsectionlist);
        departmentsectionlist = (Search_Listview) findViewById(R.id.departmentsectionlist);
        seeklayout = (RelativeLayout) findViewById(R.id.seeklayout);
        groupnumber = SharePreferenceUtil.getInstance(OnlineRemoveActivity.this).getString("mechainsmid", "");
        quedingren1 = (RelativeLayout) findViewById(R.id.quedingren1);
        classifyleft_button = (TextView) findViewById(R.id.classifyleft_button);
        classifyaction = (TextView) findViewById(R.id.classifyaction);
        classifyright_button = (TextView) findViewById(R.id.classifyright_button);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        seeklayout.setOnClickListener(this);
        classifyright_button.setVisibility(View.GONE);
        classifyaction.getPaint().setFakeBoldText(true);
        classifyaction.setTextSize(20);
        if (istribe) {
            classifyaction.setText("移出成员");
        } else {
            classifyaction.setText("移出接收人");
        }
        classifyleft_button.setOnClickListener(this);
        quedingren1.setOnClickListener(this);
        // Each section has its own listener because each indexes its own list (persons,
        // departments or groups) by the tapped position.
        personsectionlist.setOnItemClickListener(itemClick1);
        departmentsectionlist.setOnItemClickListener(itemClick2);
        groupsectionlist.setOnItemClickListener(itemClick3);
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 3399 is the search screen started from onClick. Result 7788 means it stored an
        // updated selection under "removechoice", which replaces the local one; results 7 and 4545
        // (the group was dissolved) are passed on to the caller and close this screen too.
        if (requestCode == 3399 && resultCode == 7788) {
            removeObject.clear();
            remove.clear();
            remove = ImHelper.getInstance().getChoice(OnlineRemoveActivity.this, "removechoice");
            removeObject = ImHelper.getInstance().getObjects(OnlineRemoveActivity.this, "removechoice");
            Log.d("数据来了22222222222222222", remove.size() + "/" + removeObject.size() + "");
            choicePerson.clear();
            // Only the person flags are rebuilt from the returned ids; department and group flags
            // keep their previous values.
            choiceCheckInt(persons, removeObject, choicePerson);
            // the person adapter only exists when there are persons in the list
            if (reomveAdapterPerson != null) {
                reomveAdapterPerson.notifyDataSetChanged();
            }
            if (remove.size() > 0) {
                quedingren1.setVisibility(View.VISIBLE);
                btn_confirm.setVisibility(View.VISIBLE);
            } else {
                quedingren1.setVisibility(View.GONE);
                btn_confirm.setVisibility(View.GONE);
            }

        } else if (requestCode == 3399 && (resultCode == 7 || resultCode == 4545)) {
            setResult(resultCode);
            finish();
        }

    }

    /**
     * Appends one flag per matched item of mList, in list order: 1 when its id is in objects, else
     * 0. The caller clears choiceObject first. Example: persons u1, u2 with objects {u2} appends
     * 0, 1.
     */
    public void choiceCheckInt(List<Object> mList, List<String> objects, List<Integer> choiceObject) {//遍历
        for (Object object : mList) {//取得choiceperson的值，决定是否选中
            Log.d("数据来了2", "2121");
            int i = 0;
            // The type is chosen by a substring of the runtime class name, tested in this order;
            // an item matching none is skipped and adds no flag.
            if (object.getClass().getName().contains("Person")) {
                Person p = (Person) object;
                if (objects.contains(p.getUserId())) {
                    Log.d("数据来了2", "1111111111");
                    i = 1;
                }
            } else if (object.getClass().getName().contains("Department")) {
                Department department = (Department) object;
                if (objects.contains(department.getId())) {
                    i = 1;
                }
            } else if (object.getClass().getName().contains("Group")) {
                Group g = (Group) object;
                if (objects.contains(g.getObjectId())) {
                    i = 1;
                }
            } else {
                continue;
            }
            Log.d("数据来了2", "7777777777");
            choiceObject.add(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Result 1102 is the same one the title's left button returns.
        setResult(1102);
        this.finish();
    }

    /**
     * Splits the loaded candidates by type into the three sections with every flag at 0, then
     * gives each non-empty section an adapter and shows it.
     */
    public void setData() {
        persons.clear();
        groups.clear();
        Log.d("数据来了2", "数据来了啊11122");
        // Every candidate starts unchecked because the selection is still empty when this runs
        // from onCreate.
        for (Object o : unchoice) {
            if (o instanceof Person) {
                Log.d("数据来了2", "数据来了啊111");
                persons.add(o);
                choicePerson.add(0);
            } else if (o instanceof Department) {
                departments.add(o);
                choiceDepartment.add(0);
            } else if (o instanceof Group) {
                groups.add(o);
                choiceGroup.add(0);
            }
        }

        // A section with no entries is hidden and gets no adapter, so its adapter field stays
        // null.
        if (persons.size() > 0) {
            Log.d("数据来了2", "数据来了啊222");
            reomveAdapterPerson = new ReomveAdapter(OnlineRemoveActivity.this, persons, choicePerson);
            personsectionlist.setAdapter(reomveAdapterPerson);
            person.setVisibility(View.VISIBLE);
        } else {
            person.setVisibility(View.GONE);
        }
        if (departments.size() > 0) {
            Log.d("数据来了2", "数据来了啊3333");
            reomveAdapterDepartement = new ReomveAdapter(OnlineRemoveActivity.this, departments, choiceDepartment);
            departmentsectionlist.setAdapter(reomveAdapterDepartement);
            department.setVisibility(View.VISIBLE);
        } else {
            department.setVisibility(View.GONE);
        }
        if (groups.size() > 0) {
            Log.d("数据来了2", "数据来了啊4444");
            reomveAdapterGroup = new ReomveAdapter(OnlineRemoveActivity.this, groups, choiceGroup);
            groupsectionlist.setAdapter(reomveAdapterGroup);
            group.setVisibility(View.VISIBLE);
        } else {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Tells whether item's id (user id, department id or group object id, by type) is among
     * objects; an item of any other type gives false.
     */
    public Boolean choiceExists(List<String> objects, Object item) {
        if (item.getClass().getName().contains("Person")) {
            Person p = (Person) item;
            if (objects.contains(p.getUserId())) {
                return true;
            }
        } else if (item.getClass().getName().contains("Department")) {
            Department department = (Department) item;
            if (objects.contains(department.getId())) {
                return true;
            }
        } else if (item.getClass().getName().contains("Group")) {
            Group group = (Group) item;
            if (objects.contains(group.getObjectId())) {
                return true;
            }
        }
        return false;
    }


    private AdapterView.OnItemClickListener itemClick1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("数据来了2", "person");
            // A row tap toggles it: an already selected id is unselected, any other is added.
            // Notifying is enough here because getCheck refills choicePerson in place, the same
            // list the adapter holds.
            if (choiceExists(removeObject, persons.get(position))) {
                getCheck(false, persons.get(position));
            } else {
                getCheck(true, persons.get(position));
            }
            if (choicePerson.contains(1)) {
                Log.d("数据来了2", "person1212121");
            }
            reomveAdapterPerson.notifyDataSetChanged();
        }
    };
    private AdapterView.OnItemClickListener itemClick2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("数据来了2", "department");
            if (choiceExists(removeObject, departments.get(position))) {
                getCheck(false, departments.get(position));
            } else {
                getCheck(true, departments.get(position));
            }
            // A new adapter is set rather than notifying, rebinding the section to the rebuilt
            // department flags.
            reomveAdapterDepartement = new ReomveAdapter(OnlineRemoveActivity.this, departments, choiceDepartment);
            departmentsectionlist.setAdapter(reomveAdapterDepartement);
        }
    };
    private AdapterView.OnItemClickListener itemClick3 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("数据来了2", "group");
            if (choiceExists(removeObject, groups.get(position))) {
                getCheck(false, groups.get(position));
            } else {
                getCheck(true, groups.get(position));
            }
            reomveAdapterGroup = new ReomveAdapter(OnlineRemoveActivity.this, groups, choiceGroup);
            groupsectionlist.setAdapter(reomveAdapterGroup);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current selection is saved under "removechoice" before the search screen starts,
            // so it can show and edit it; onActivityResult reads the same key back.
            case R.id.seeklayout://查找
                Intent intent = new Intent(OnlineRemoveActivity.this, SearchReomveActivity.class);
                ImHelper.getInstance().saveChoice(remove, OnlineRemoveActivity.this, "removechoice");
                ImHelper.getInstance().saveObjects(removeObject, OnlineRemoveActivity.this, "removechoice");
                intent.putExtra("groupid", mGroupId);
                startActivityForResult(intent, 3399);
                break;
            case R.id.classifyleft_button:
                setResult(1102);
                finish();
                break;
            case R.id.btn_confirm:
            case R.id.quedingren1://确定移出的人
                // No group id: nothing is sent; the selected entries are dropped from the
                // candidates, which are saved back under "unchoice", and the caller gets result 7.
                if (mGroupId.equals("")) {
                    new AlertDialog(this).builder()
                            .setMsg("是否确定移出？")
                            .setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    removeGroup();
                                    Log.d("数据来了111111111111", unobjects.size() + "///////" + unchoice.size() + "");
                                    Log.d("数据来了2", unobjects.size() + "///////" + unchoice.size() + "");
                                    ImHelper.getInstance().saveChoice(unchoice, OnlineRemoveActivity.this, "unchoice");
                                    ImHelper.getInstance().saveObjects(unobjects, OnlineRemoveActivity.this, "unchoice");
                                    Intent intent = new Intent();
                                    setResult(7, intent);
                                    finish();

                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }

                            }).show();
                    break;

                }

                // Counts are compared: when as many entries are selected as there are candidates
                // (for example 4 of 4), the group is dissolved through presenter.removeGroup
                // instead of removing members.
                if (unchoice.size() == remove.size()) {
                    new AlertDialog(this).builder()
                            .setMsg("全部移出后，该群组将解散，是否确定移出？")
                            .setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // removeGroup trims the candidates first; on success
                                    // sussessSend calls it again, which then finds none of the
                                    // selected ids left to match.
                                    removeGroup();
                                    presenter.removeGroup(mGroupId);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }

                            }).show();
                } else {
                    Log.d("数据来了111111111111", "123" + unchoice.size());
                    new AlertDialog(this).builder()
                            .setMsg("是否确定移出？")
                            .setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // removeGroup() runs first so that the list passed to
                                    // removeTribe holds only the members who stay; the candidate
                                    // lists are then put back until the server confirms.
                                    List<Object> keep = new ArrayList<Object>(unchoice);
                                    List<String> keepIds = new ArrayList<String>(unobjects);
                                    removeGroup();
                                    List<Object> stay = unchoice;
                                    unchoice = keep;
                                    unobjects = keepIds;

                                    // If the request fails, the screen keeps the full candidate
                                    // list and the current selection, since errorSend touches
                                    // neither.
                                    presenter.removeTribe(mGroupId, stay);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }

                            }).show();

                }
                break;

        }

    }


    /**
     * For each selected object, walks the candidates and drops every entry of the same type with
     * an equal id, removing one matching id string from unobjects per drop; the selection lists
     * are left as they are. Example: remove holds person u2, unchoice holds persons u1, u2, u3, so
     * unchoice becomes u1, u3 and u2 leaves unobjects.
     */
    public void removeGroup() {
        for (Object o : remove) {
            // A fresh iterator per selected item; removing through it avoids a
            // ConcurrentModificationException while walking unchoice.
            Iterator<Object> it = unchoice.iterator();
            while (it.hasNext()) {
                Object u = it.next();
                if (u instanceof Person && o instanceof Person) {
                    if (((Person) u).getUserId().equals(((Person) o).getUserId())) {
                        it.remove();
                        unobjects.remove(((Person) o).getUserId());
                    }
                } else if (u instanceof Department && o instanceof Department) {
                    if (((Department) u).getId().equals(((Department) o).getId())) {
                        it.remove();
                        unobjects.remove(((Department) o).getId());
                    }
                } else if (u instanceof Group && o instanceof Group) {
                    if (((Group) u).getObjectId().equals(((Group) o).getObjectId())) {
                        it.remove();
                        unobjects.remove(((Group) o).getObjectId());
                    }
                }
            }
        }
    }

    /**
     * Adds (ischeck true) or removes o from the selection, keeping remove and removeObject in
     * step, then toggles the confirm controls and rebuilds every flag list so the adapters show
     * the new state.
     */
    public void getCheck(Boolean ischeck, Object o) {
        if (ischeck) {
            // Adding does not check for an existing entry; the row listeners pass true only for
            // ids not yet selected.
            remove.add(o);

            if (o instanceof Person) {
                removeObject.add(((Person) o).getUserId());
            } else if (o instanceof Department) {
                removeObject.add(((Department) o).getId());
            } else if (o instanceof Group) {
                removeObject.add(((Group) o).getObjectId());
            }
        } else {
            if (o instanceof Person) {
                // List.remove(Object) drops only the first equal id string.
                removeObject.remove(((Person) o).getUserId());
            } else if (o instanceof Department) {
                removeObject.remove(((Department) o).getId());
            } else if (o instanceof Group) {
                removeObject.remove(((Group) o).getObjectId());
            }
            // By id, not by object: after a search the selection holds fresh copies.
            Iterator<Object> it = remove.iterator();
            while (it.hasNext()) {
                if (!choiceExists(removeObject, it.next())) {
                    it.remove();
                }
            }
        }


        // The confirm controls are shown only while something is selected.
        if (remove.size() > 0) {
            quedingren1.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            quedingren1.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
        // Cleared before rebuilding because choiceCheckInt appends; the lists are refilled in
        // place, so adapters holding them see the new flags.
        choiceGroup.clear();
        choiceDepartment.clear();
        choicePerson.clear();
        choiceCheckInt(persons, removeObject, choicePerson);
        choiceCheckInt(departments, removeObject, choiceDepartment);
        choiceCheckInt(groups, removeObject, choiceGroup);
    }

    /**
     * Shows one section's entries with a checkbox each; the flag list is held by reference, so
     * getCheck's rebuild appears on the next notifyDataSetChanged.
     */
    class ReomveAdapter extends BaseAdapter {
        private Context mContext;
        private List<Object> List;
        private List<Integer> choiceObject;

        public ReomveAdapter(Context context, List<Object> list, List<Integer> choiceObject) {
            super();
            mContext = context;
            List = list;
            this.choiceObject = choiceObject;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return List != null ? List.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return List != null ? List.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // Rows are inflated once and reused through the tag holder, so visibility, text and
            // checkbox state are set again on each bind to replace the previous entry's.
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.online_recipient_itemline, null);
                mViewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
                mViewHoder.img = (ImageView) view.findViewById(R.id.img);
                mViewHoder.tv_post = (TextView) view.findViewById(R.id.tv_post);
                mViewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                mViewHoder.tvadnmc = (TextView) view.findViewById(R.id.tvadnmc);
                mViewHoder.people_choice = (CheckBox) view.findViewById(R.id.people_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }


            // The row layout is chosen by a substring of the item's runtime class name, as in
            // choiceCheckInt.
            if (List.get(i).getClass().getName().contains("Person")) {
                Person person = (Person) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.GONE);
                mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
                mViewHoder.tv_post.setVisibility(View.VISIBLE);

                mViewHoder.tvadnmc.setText(person.getName());
                // The post line shows path and duties joined by a dash, for example path "A/B"
                // with duties "经理" gives "A/B-经理"; empty or placeholder duties leave just the
                // path.
                if (person.getDuties() != null && !person.getDuties().equals("")
                        && !person.getDuties().equals("无职务") && !person.getDuties().equals("无职位")) {
                    // 显示岗位名称
                    mViewHoder.tv_post.setText((person.getDepartmentPath() + "-" + person.getDuties()));
                } else {
                    // 显示部门名称
                    mViewHoder.tv_post.setText(person.getDepartmentPath());
                }
                // Only the value "女" gives the woman icon; any other gender value gets the man
                // icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                mViewHoder.people_choice.setVisibility(View.VISIBLE);
                mViewHoder.img.setVisibility(View.GONE);
            } else if (List.get(i).getClass().getName().contains("Department")) {
                Department department = (Department) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(department.getDepartmentName());
                mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.GONE);

                mViewHoder.people_choice.setVisibility(View.VISIBLE);
            } else if (List.get(i).getClass().getName().contains("Group")) {
                Group group = (Group) List.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(group.getGroupName());
                mViewHoder.ivImage.setBackgroundResource(R.drawable.tribe_head_default);
                mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.GONE);

                mViewHoder.people_choice.setVisibility(View.VISIBLE);
            }
            // Flag 0 draws an empty box and flag 1 a checked one; any other value leaves the box
            // as the reused row had it.
            if (choiceObject.get(i) == 0) {
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(false);
                mViewHoder.people_choice
                        .setBackgroundResource(R.drawable.common_check_box_translucent_frame);
            } else if (choiceObject.get(i) == 1) {
                mViewHoder.people_choice.setEnabled(true);
                mViewHoder.people_choice.setChecked(true);
                mViewHoder.people_choice
                        .setBackgroundResource(R.drawable.common_check_box_checked);
            }
            // A new listener per bind captures this row's index i. When onClick runs the CheckBox
            // has already toggled, so isChecked gives the state the user chose; getCheck then
            // rebuilds the flags and the matching section is refreshed.
            mViewHoder.people_choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof CheckBox) {
                        CheckBox itemcb = (CheckBox) view;
                        getCheck(itemcb.isChecked(), List.get(i));
                        if (List.get(i) instanceof Person) {
                            reomveAdapterPerson.notifyDataSetChanged();
                        } else if (List.get(i) instanceof Department) {
                            reomveAdapterDepartement.notifyDataSetChanged();
                        } else if (List.get(i) instanceof Group) {
                            reomveAdapterGroup.notifyDataSetChanged();
                        }
                    }
                }
            });


            return view;
        }

        class ViewHoder {
            ImageView ivImage;// 图像
            ImageView img;
            TextView tvadnm;// 姓名或者专业组织名
            TextView tvadnmc;// 姓名或者专业组织名
            TextView tv_post;// 职务

            CheckBox people_choice;//哪些人员已经选择


        }
    }

    @Override
    public void showDialog() {
        // Shown by the presenter while a request runs; touching outside cannot dismiss it.
        dialog_WaitATribe.setCanceledOnTouchOutside(false);
        dialog_WaitATribe.show();
        dialog_WaitATribe.setColor();

    }

    @Override
    public void dimissDialog() {
        // Posted through mHandler instead of dismissing here, so the dismissal runs on the
        // handler's thread even when the presenter calls from another one.
        mHandler.sendEmptyMessage(1);

    }

    @Override
    public void sussessSend(String sussessString) {
        // Code "200" means the members were removed: candidates are trimmed, saved under
        // "unchoice" and result 7 returned. Code "300" means the group was dissolved, giving
        // result 4545. Any other string leaves the screen open.
        if (sussessString.equals("200")) {
            Log.d("数据来了1", "成功了进来");
            removeGroup();
            ImHelper.getInstance().saveChoice(unchoice, OnlineRemoveActivity.this, "unchoice");
            ImHelper.getInstance().saveObjects(unobjects, OnlineRemoveActivity.this, "unchoice");
            Intent intent = new Intent();
            setResult(7, intent);
            finish();
        } else if (sussessString.equals("300")) {
            Intent intent = new Intent();
            setResult(4545, intent);
            finish();
        }


    }

    @Override
    public void errorSend(int errorCode) {
        // Only codes 201 and 202 show the failure message, which RunnableOne closes one second
        // later; other codes are ignored here.
        if (errorCode == 201 || errorCode == 202) {
            showsussess = new AlerDialogTxl(OnlineRemoveActivity.this).builder().setMsg("移出成员失败");
            showsussess.show();
            new Thread(new RunnableOne()).start();
        }

    }

    /**
     * Runs on a background thread: sleeps one second, then asks mHandler_Susscess to close the
     * failure dialog on the handler's thread.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                new Thread();
                Thread.sleep(1000);

                mHandler_Susscess.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPresenter(TribeRemoveInfoContact.Presenter presenter) {
        this.presenter = presenter;
    }
}
