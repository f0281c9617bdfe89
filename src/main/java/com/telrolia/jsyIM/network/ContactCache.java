/*
 * Synchronizes an organization's contact directory from AVQuery cloud classes into local DBFlow
 * tables. loadConfigforLeanCloud fetches the OrgConfig row for ImHelper. Then load compares the
 * contacts version stored in preferences with that config: a match starts the incremental path
 * (updateEntity), and a mismatch clears staging tables and starts the full path (loadEntity). Both
 * paths fetch 100 records per request, ask for the next page from inside the previous callback,
 * and write into Cache* staging tables. At the end they refill the live table with an INSERT ...
 * SELECT from staging. Progress goes out through the static msgEvent, while the TXL_OK and
 * showprogress preferences and the static groupLoadFailed flag link the concurrent chains.
 */
package com.telrolia.jsyIM.network;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrolia.jsyIM.entitys.CacheGroupEntity;
import com.telrolia.jsyIM.entitys.CacheGroupEntity_Table;
import com.telrolia.jsyIM.entitys.CacheMemberEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity;
import com.telrolia.jsyIM.entitys.CachePersonEntity_Table;
import com.telrolia.jsyIM.entitys.CacheTribeEntity;
import com.telrolia.jsyIM.entitys.GroupEntity;
import com.telrolia.jsyIM.entitys.MemberEntity;
import com.telrolia.jsyIM.entitys.MemberEntity_Table;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.entitys.TribeEntity;
import com.telrolia.jsyIM.entitys.TribeEntity_Table;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人接口获取类
 */
public class ContactCache {
    /**
     * Result listener handed to the constructor and kept in mIContactCache; both callbacks take no
     * arguments, so a receiver learns only which of the two fired.
     */
    public interface IContactCache{
        void GetSuccess();
        void GetFailed();
    }
    private IContactCache mIContactCache;
    private Context mContext;
    private String TAG;
    /**
     * Shared by the paging callbacks of every chain, which put a currentsavedate value into it and
     * post it; load replaces it with a fresh MSG_LOAD_CONTACTS_INFO event each run, so chains
     * running at the same time overwrite one another's value on the same object.
     */
    private static MsgEvent msgEvent;
private static String getRouteInfo;
    private static List<String> group = new ArrayList<>();
    /**
     * Cleared at the start of a full load and set when a department page query fails. The person
     * and member chains check it before writing the new contacts version, and the failing
     * department chain also blanks the stored version itself, so after a failure the next load
     * sees a mismatch and reloads in full whichever chain finishes first.
     */
    private static boolean groupLoadFailed;

    /**
     * getClass is called on the context, so it must not be null; TAG becomes its simple class
     * name, for example the name of the activity that created this object.
     */
    public ContactCache(Context context,IContactCache contactCache){
        mContext=context;
        TAG=context.getClass().getSimpleName();
        mIContactCache=contactCache;
    }


    public static void loadConfigforLeanCloud(final Context activity) {
     // TXL_OK is set before the query even starts; later steps set it again at progress, finish
     // and error points, and nothing in this class sets it back to false.
     SharePreferenceUtil.getInstance(activity).setValue("TXL_OK", true);

        // The group mapping helpers write parentId_<orgId> preferences through this static context
        // because they receive no context argument, so this method has to run before load for
        // those writes to have one.
        Allcontext=activity;
        // The org id under mechainsmid and the app id under cpnumber, both read with an empty
        // default, are the same two values load and the query chains read again to scope their own
        // queries.
        final String groupnumber= SharePreferenceUtil.getInstance(activity).getString("mechainsmid","");
        String cpnumber= SharePreferenceUtil.getInstance(activity).getString("cpnumber","");
        AVQuery<AVObject> query_orgConfig = new AVQuery<AVObject>("OrgConfig");
        query_orgConfig.whereEqualTo("orgId", groupnumber);
        query_orgConfig.whereEqualTo("appId", cpnumber);
        // The callback runs after the cloud query completes, so this method returns before any
        // config is saved or any contact loading begins.
        query_orgConfig.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if(null==e){
                    // Only the first matching row is saved; it is stored through ImHelper before
                    // load runs because load reads the config back with getConfig rather than
                    // receiving it.
                    if(avObjects!=null&&avObjects.size()>0){
                        ImHelper.getInstance().saveConfig(avObjects.get(0),activity);
                      load(activity);
                    }else{
                        // With no config row for this org and app, nothing is loaded and no
                        // progress event is posted; only TXL_OK is set.
                        android.util.Log.d("JILVXIATXL", "11");

                        SharePreferenceUtil.getInstance(activity).setValue("TXL_OK", true);
                    }

                }else{
                    // A failed config query still proceeds to load, which then works from whatever
                    // config ImHelper already holds for this org.
                    load(activity);
                }

            }
        });
    }
    private static Context Allcontext;
    /**
     * Decides between the incremental and the full path by comparing a stored version with the
     * saved config. It runs synchronously only until the first asynchronous query is issued, so it
     * returns before any data has arrived.
     */
    public static void load(final Context activity) {
        android.util.Log.d("JILVXIATXL", "10");
        // A new event object per run; the chains started below keep writing into this instance
        // through the static field.
        msgEvent=new MsgEvent("MSG_LOAD_CONTACTS_INFO");
       final String groupnumber= SharePreferenceUtil.getInstance(activity).getString("mechainsmid","");
        // The development branch needs both the development and the opendev flags; either one
        // alone takes the production branch.
        Boolean isDevelopment= SharePreferenceUtil.getInstance(activity).getBoolean("development",false);
        Boolean isOpenDeve= SharePreferenceUtil.getInstance(activity).getBoolean("opendev",false);
        String txlversions="";
        JSONObject jsonObject=ImHelper.getInstance().getConfig(activity,groupnumber);
        // Raised here and lowered by whichever chain finishes its final page, or stays raised if
        // no chain reaches that point.
        SharePreferenceUtil.getInstance(activity).setValue("showprogress",true);
        if(isDevelopment&&isOpenDeve){//为开发模式的，开发模式打开，请求设置接口数据

            // The key embeds the org id, for example org A1 gives OrgConfig_A1_TXLDEV, so each
            // organization keeps its own recorded version.
            txlversions=SharePreferenceUtil.getInstance(activity).getString("OrgConfig_"+groupnumber+"_TXLDEV","");
            if (jsonObject.optString("devContacts").equals(txlversions)) {
                //=txlversions contacts版本一样的，直接请求时间戳，走更新逻辑
                if(jsonObject.optString("currentContacts").contains("TXL1")){
                    updateEntity(activity,groupnumber,"");
                }else if(jsonObject.optString("currentContacts").contains("TXL2")){
                    updateEntity(activity,groupnumber,"2");
                }

            } else {//不一样，直接走加载逻辑
                // Staging rows for this org are removed before a full load so the later
                // staging-to-live copy holds freshly fetched rows; staging rows of other orgs
                // stay.
                SQLite.delete(CacheGroupEntity.class).where(CacheGroupEntity_Table.organization_id.like(groupnumber)).query();
                SQLite.delete(CachePersonEntity.class).where(CachePersonEntity_Table.org_id.like(groupnumber)).query();

                // Tribe and member staging tables are emptied entirely, not per org, because their
                // final copy pulls every staging row into the live table.
                Delete.table(CacheTribeEntity.class);
                Delete.table(CacheMemberEntity.class);
                if(jsonObject.optString("currentContacts").contains("TXL1")){
                    // isDeve true makes the chains record the version under the TXLDEV key; the
                    // value they record is currentContacts, passed here as txlname.
                    loadEntity(activity,groupnumber,"",jsonObject.optString("currentContacts"),true);
                }else if(jsonObject.optString("currentContacts").contains("TXL2")){
                    loadEntity(activity,groupnumber,"2",jsonObject.optString("currentContacts"),true);
                }
            }
        }else {//正式环境走这里
            Log.d("JILVXIATXL","1"+groupnumber+"/"+txlversions+"/"+jsonObject.optString("currentContacts"));
            // Production compares currentContacts against the OrgConfig_<org>_TXL key that a
            // finished full load writes.
            txlversions=SharePreferenceUtil.getInstance(activity).getString("OrgConfig_"+groupnumber+"_TXL","");

            if (jsonObject.optString("currentContacts").equals(txlversions)) {
                //=txlversions contacts版本一样的，直接请求时间戳，走更新逻辑
                Log.d("JILVXIATXL","2"+jsonObject.optString("currentContacts")+groupnumber);

                if(jsonObject.optString("currentContacts").contains("TXL1")){
                    updateEntity(activity,groupnumber,"");
                }else if(jsonObject.optString("currentContacts").contains("TXL2")){
                    updateEntity(activity,groupnumber,"2");
                }
            } else {
                Log.d("JILVXIATXL","3"+jsonObject.optString("currentContacts"));

                //不一样，直接走加载逻辑
                SQLite.delete(CacheGroupEntity.class).where(CacheGroupEntity_Table.organization_id.like(groupnumber)).query();
                SQLite.delete(CachePersonEntity.class).where(CachePersonEntity_Table.org_id.like(groupnumber)).query();

                Delete.table(CacheTribeEntity.class);
                Delete.table(CacheMemberEntity.class);
                if(jsonObject.optString("currentContacts").contains("TXL1")){
                    // Same full load as the development branch, except that isDeve false sends the
                    // recorded version to the TXL key.
                    loadEntity(activity,groupnumber,"",jsonObject.optString("currentContacts"),false);
                }else if(jsonObject.optString("currentContacts").contains("TXL2")){
                    loadEntity(activity,groupnumber,"2",jsonObject.optString("currentContacts"),false);
                }
            }
        }
    }
    private static void updateEntity(Context activity, String groupnumber, String TXL) {
        // Paging starts at page 1 with a skip of 0; the first-page checks in the update chains
        // depend on that skip being 0.
        int current_page=1;
        int current_savedate=0;
        String cpnumber= SharePreferenceUtil.getInstance(activity).getString("cpnumber","");

        android.util.Log.d("JILVXIATXL", "4c" + SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + groupnumber + "_GroupTime", "") + SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + groupnumber + "_PersonTime", ""));
        // The stored text is the updatedAt of the newest record seen by the previous group query;
        // an empty or malformed value parses to null.
        Date failureTimeDate1= getDateWithDateString(SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + groupnumber + "_GroupTime", ""));
        Date failureTimeDate2= getDateWithDateString(SharePreferenceUtil.getInstance(activity).getString("updateContacts_" + groupnumber + "_PersonTime", ""));

        // Department and person updates start together and run independently; tribes and members
        // are not refreshed on this path.
        updateLeanCloudGroup(current_page, current_savedate, groupnumber, activity, TXL,failureTimeDate1,cpnumber);
        updateLeanCloudPerson(current_page, current_savedate, groupnumber, activity,TXL,failureTimeDate2,cpnumber);
        android.util.Log.d("JILVXIATXL", "4");
    }

    private static void loadEntity(Context activity, String groupnumber, String TXL, String txlname,boolean isDeve) {
        CachePersonEntity cachePersonEntity=new CachePersonEntity();
        // These instances are passed down only so saveDatabase can tell by instanceof which entity
        // class to parse rows into.
        CacheGroupEntity cacheGroupEntity=new CacheGroupEntity();
        CacheTribeEntity cacheTribeEntity=new CacheTribeEntity();
        CacheMemberEntity cacheMemberEntity=new CacheMemberEntity();
        int current_page=1;
        int current_savedate=0;
        Log.d("JILVXIATXL","4");

        String cpnumber= SharePreferenceUtil.getInstance(activity).getString("cpnumber","");
        // The user key read from openimaccountkey scopes tribe rows by username and member rows by
        // ownerId.
        String username=SharePreferenceUtil.getInstance(activity).getString("openimaccountkey","");

        // Reset before the chains start so a department failure from an earlier run does not block
        // recording the new version.
        groupLoadFailed=false;
        // Three chains start at once and finish in any order: departments, tribes, and the person
        // and member pair, which first waits for two counts.
        recursionLeanCloudGroup(current_page, cacheGroupEntity, current_savedate, groupnumber, activity,TXL,txlname,isDeve,cpnumber);
        recursionLeanCloudTribe(current_page, cacheTribeEntity, current_savedate, groupnumber, activity,cpnumber,username);
        recursionLeanPersonMember(groupnumber, activity,TXL,txlname,isDeve,cpnumber,username);
    }

    /**
     * Fetches departments changed since the saved group timestamp, 100 per request, applies them
     * to the staging table in place and, after the last page, refreshes the live table.
     */
    private static void updateLeanCloudGroup(final int current_page, final int current_savedate, final String groupnumber, final Context context, final String txl, final Date failureTimeDate, final String cpnumber) {
        android.util.Log.d("JILVXIATXL", "4b");
        AVQuery<AVObject> orgQuery=new AVQuery<>("ContactsDepartment"+txl);
        orgQuery.whereEqualTo("orgId",groupnumber);
        orgQuery.whereEqualTo("appId",cpnumber);
        // Only records whose updatedAt is strictly later than the timestamp saved by the previous
        // run are returned.
        orgQuery.whereGreaterThan("updatedAt",failureTimeDate);
        // Newest first, so the first row of the first page carries the timestamp that the next run
        // should start from.
        orgQuery.orderByDescending("updatedAt");
        orgQuery.limit(100);
        // The skip grows by 100 per recursion, so page 3 skips 200 records.
        orgQuery.skip(current_savedate);
        orgQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(null==e){
                    if (list != null && list.size() > 0) {
                        // Saved from the first page alone; later pages hold older records. The
                        // pattern matches the one getDateWithDateString parses, milliseconds
                        // included.
                        if(current_savedate==0) {//存储当前的时间戳
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_GroupTime", df.format(list.get(0).getDate("updatedAt")));
                        }

                        // Applied straight to the staging table row by row instead of through a
                        // batch transaction, since existing rows may need updating.
                        updateGroupsDatabase(list);
                        // Any non-empty page leads to another request, so a run ends with one
                        // request that returns an empty list.
                        updateLeanCloudGroup(current_page+1,current_savedate+100,groupnumber,context,txl,failureTimeDate,cpnumber);
                    } else {
                        Log.d("JILVXIATXL","99");
                        // A skip above 0 means at least one page was applied, so the live table is
                        // refilled from staging; an empty first page means nothing changed and the
                        // live table is left as it is.
                        if(current_savedate!=0) {//防止无数据，存空表
                            Delete.table(GroupEntity.class);
                            SQLite.insert(GroupEntity.class)
                                    .select(SQLite.select()
                                            .from(CacheGroupEntity.class))
                                    .query();
                        }
                    }
                }else{

                }
            }
        });
    }
    /**
     * One page of the owner's group-member rows per call, written to the member staging table,
     * with a count taken first for the progress figure. mumber and people are the member and
     * person totals from recursionLeanPersonMember; txlroup is the version name to record.
     */
    private static void recursionLeanCloudMember(final int current_page, final CacheMemberEntity cacheMemberEntity, final int current_savedate, final String groupnumber, final Context context, final String cpnumber, final String username, final int mumber, final int people,final String txlroup,final boolean isDevelopment) {
        //群人数
        AVQuery<AVObject> orgQuery=new AVQuery<>("UserGroupMember");
        // Member rows are selected by ownerId, the same user value the tribe chain matches against
        // username.
        orgQuery.whereEqualTo("ownerId",username);
        orgQuery.whereEqualTo("orgId",groupnumber);
        orgQuery.whereEqualTo("appId",cpnumber);
        orgQuery.orderByDescending("createdAt");
        // The count is taken again on every page call and its error is not checked; the number i
        // still drives the percentage below.
        orgQuery.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                // The latest member count is kept under mumbernum for other code to read.
                SharePreferenceUtil.getInstance(context).setValue("mumbernum", i);

                //群
                orgQuery.limit(100);
                // Paging is added to the same query after counting, so the count covers the whole
                // result rather than one page.
                orgQuery.skip(current_savedate);
                orgQuery.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if(null==e){
                            if (list != null && list.size() > 0) {

                                // A record that fails JSON conversion is dropped from the batch;
                                // an empty batch skips the save.
                                JSONArray resultMember=dealMemberDatabase(list);
                                if(resultMember!=null&&resultMember.length()>0) {
                                    saveDatabase(resultMember,cacheMemberEntity);//↑批量插入数据
                                }
                                Log.d("1.8测试",current_savedate+"/"+list.size());
                                // Progress is records fetched so far over the total. With 250
                                // members, page 1 gives 100/250 = 40 and page 3 gives 250/250 =
                                // 100.
                                int currentavedate=current_savedate+list.size();
                                double percentage=(currentavedate/(double)i)*100;
                                Log.d("1.8测试",current_savedate+"/"+list.size()+"/"+currentavedate+"/"+percentage);
                                // Progress and finish flags come from whichever of the two chains
                                // has more rows: this member chain only when members outnumber
                                // persons, the person chain otherwise, ties included.
                                if(mumber>people) {
                                    Log.d("1.8测试","1"+percentage);

                                    if(percentage==0){
                                        Log.d("1.8测试","112122121");

                                        msgEvent.put("currentsavedate", 100);
                                        MsgEvent.post(msgEvent);
                                    }else {
                                        // The cast truncates, so 100 of 300 members (33.33) is
                                        // reported as 33.
                                        msgEvent.put("currentsavedate", (int) percentage);
                                        MsgEvent.post(msgEvent);
                                           SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);

                                    }
                                }
                                // A full page of 100 means more may follow, so the next request
                                // skips 100 further. A short page, or the page that reaches the
                                // total, is the last one and triggers the copy into the live table.
                                if (100 == list.size()&&percentage!=100) {//如果为100，则加载下一页
                                    recursionLeanCloudMember(current_page + 1, cacheMemberEntity, current_savedate + 100, groupnumber, context, cpnumber, username, mumber, people,txlroup,isDevelopment);
                                } else {
                                    Log.d("1.8测试","112122121");

                                    Log.d("1.8测试","2");
                                    // Live member rows of this org are removed before the copy, so
                                    // rows of other orgs in the live table remain.
                                    SQLite.delete(MemberEntity.class).where(MemberEntity_Table.orgId.eq(groupnumber)).query();

                                    // The whole member staging table is copied; it was emptied
                                    // when this full load began, so it holds this load's pages.
                                    SQLite.insert(MemberEntity.class)
                                            .select(SQLite.select()
                                                    .from(CacheMemberEntity.class))
                                            .query();

                                    // As the longer chain, it records the version unless the
                                    // department chain failed: TXLDEV in development, TXL
                                    // otherwise, nothing at all after a failure.
                                    if(mumber>people) {
                                        if(isDevelopment&&!groupLoadFailed){
                                        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_"+groupnumber+"_TXLDEV",txlroup);}else if(!groupLoadFailed){
                                        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_"+groupnumber+"_TXL",txlroup);
                                    }
                                        Log.d("1.8测试","3");
                                        SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                        SharePreferenceUtil.getInstance(context).setValue("showprogress",false);
                                    }
                                }
                            }
                        }else{
                            // A failed page stops the chain and reports 0; the live member table
                            // keeps its previous rows.
                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                            msgEvent.put("currentsavedate", 0);
                            MsgEvent.post(msgEvent);
                        }

                    }
                });
            }
        });
    }

    /**
     * Pages through the user's UserGroup rows 100 at a time until a request returns nothing, then
     * replaces this org's live tribe rows with the staging table.
     */
    private static void recursionLeanCloudTribe(final int current_page, final CacheTribeEntity cacheTribeEntity, final int current_savedate, final String groupnumber, final Context context, final String cpnumber, final String username) {
        //群

        AVQuery<AVObject> orgQuery=new AVQuery<>("UserGroup");
        orgQuery.whereEqualTo("orgId",groupnumber);
        orgQuery.whereEqualTo("appId",cpnumber);
        // Tribes are matched on username within the org and app, so only the signed-in user's
        // groups are fetched.
        orgQuery.whereEqualTo("username",username);
        orgQuery.orderByDescending("createdAt");
        orgQuery.limit(100);
        orgQuery.skip(current_savedate);
        orgQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(null==e){
                    if (list != null && list.size() > 0) {
                        JSONArray resultTribe=dealTribeDatabase(list);
                        if(resultTribe!=null&&resultTribe.length()>0) {
                            saveDatabase(resultTribe,cacheTribeEntity);//↑批量插入数据
                        }
                        // Unlike the member and person chains, this recursion has no total to
                        // compare against and stops only at an empty page.
                        recursionLeanCloudTribe(current_page + 1, cacheTribeEntity, current_savedate + 100, groupnumber, context, cpnumber, username);
                    } else {
                        Log.d("wdwhoidw","121");
                        // Runs at the empty page even when it is the first, so an org with no
                        // tribes ends with no live tribe rows.
                        SQLite.delete(TribeEntity.class).where(TribeEntity_Table.orgId.eq(groupnumber)).query();

                        // The whole staging table is copied; it was cleared in load, so rows for
                        // other orgs come only from this run.
                        SQLite.insert(TribeEntity.class)
                                .select(SQLite.select()
                                        .from(CacheTribeEntity.class))
                                .query();
                    }
                }else{

                }
            }
        });
    }

    /**
     * Full download of this org's departments, 100 per request, into the group staging table,
     * ending by replacing the whole live group table. txlname and isDeve are used only to clear
     * the stored version on failure.
     */
    private static void recursionLeanCloudGroup(final int current_page, final CacheGroupEntity cacheGroupEntity, final int current_savedate, final String groupnumber, final Context context,final String txl,final String txlname,final boolean isDeve,final String cpnumber) {
        //列表
        AVQuery<AVObject> orgQuery=new AVQuery<>("ContactsDepartment"+txl);
        orgQuery.whereEqualTo("orgId",groupnumber);
        orgQuery.whereEqualTo("appId",cpnumber);
        // Newest first so the first record of the first page gives the timestamp later incremental
        // updates compare against.
        orgQuery.orderByDescending("updatedAt");
        orgQuery.limit(100);
        orgQuery.skip(current_savedate);
        orgQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if(null==e){
                    if (list != null && list.size() > 0) {
                        // Written on the full path as well, so the first incremental run after a
                        // full load fetches only departments changed since then.
                        if(current_savedate==0) {//存储当前的时间戳
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_GroupTime", df.format(list.get(0).getDate("updatedAt")));
                        }
                        JSONArray resultgroup=dealGroupsDatabase(list);
                        if(resultgroup!=null&&resultgroup.length()>0) {
                           saveDatabase(resultgroup,cacheGroupEntity);//↑批量插入数据
                        }
                        // Continues until a request returns no records; a short page still
                        // triggers one more request.
                        recursionLeanCloudGroup(current_page+1,cacheGroupEntity,current_savedate+100,groupnumber,context,txl,txlname,isDeve,cpnumber);
                    } else {
                        // The entire live table is wiped, not only this org; rows of other orgs
                        // come back from staging, where load deleted only this org's rows.
                        Delete.table(GroupEntity.class);
                        SQLite.insert(GroupEntity.class)
                                .select(SQLite.select()
                                        .from(CacheGroupEntity.class))
                                .query();
                    }
                }else{
                    // Blanks the stored version for the current mode and flags the failure so the
                    // person and member chains do not record a version either.
                    groupLoadFailed=true;
                    SharePreferenceUtil.getInstance(context).setValue(isDeve?"OrgConfig_"+groupnumber+"_TXLDEV":"OrgConfig_"+groupnumber+"_TXL","");
                }
            }
        });
    }



    //字符串转时间
    private static Date getDateWithDateString(String revertTimeString) {
        // Same pattern the page callbacks use when saving timestamps, so a saved value round-trips
        // with its milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date revertDate = null;
        try {
            revertDate = dateFormat.parse(revertTimeString);
        } catch (ParseException e) {
            // A parse failure, including an empty preference, is swallowed here and the method
            // returns null.
            e.printStackTrace();
        }

        return revertDate;
    }

    //人
    private static void updateLeanCloudPerson(final int current_page, final int current_savedate, final String groupnumber, final Context context, final String txl, final Date failureTimeDate, final String cpnumber) {
        // Incremental person update: counts relation records changed since the saved person
        // timestamp, then fetches them 100 per request and applies them to the person staging
        // table.
        android.util.Log.d("JILVXIATXL", "4a" + failureTimeDate);
        // The person-department relation class carries duties and sort; person details come from
        // the included pointer objects.
        AVQuery<AVObject> orgQuery = new AVQuery<>("ContactsDepartmentPerson"+txl);
        orgQuery.whereEqualTo("orgId", groupnumber);
        orgQuery.whereEqualTo("appId", cpnumber);
        orgQuery.whereGreaterThan("updatedAt",failureTimeDate);
        // Both pointers are included so the relation record arrives with its department and person
        // objects filled in.
        orgQuery.include("contactsDepartment"+txl);
        orgQuery.include("contactsPerson"+txl);
        // The count error is not checked; the count i is used only for the percentage.
        orgQuery.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                //人

                orgQuery.orderByDescending("updatedAt");
                orgQuery.limit(100);
                // Ordering and paging are added after counting so the count is not limited to one
                // page.
                orgQuery.skip(current_savedate);
                orgQuery.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        if(null==e){
                            if (list != null && list.size() > 0) {
                                android.util.Log.d("JILVXIATXL", "4p" + list.size());

                                // Saved from the first page, the newest record, so the next run
                                // fetches only records changed after this one.
                                if(current_savedate==0) {//存储当前的时间戳
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                    SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_PersonTime", df.format(list.get(0).getDate("updatedAt")));
                                }
                                // Changes go straight into the person staging table row by row.
                                updatePersonDatabase(list,txl);
                                int currentavedate=current_savedate+list.size();
                                // Integer percentage, truncated: 150 changed records with a first
                                // page of 100 gives 66.
                                int percentage=(int)((currentavedate/(double)i)*100);
                                // Both 0 and 100 are reported as 100, marking the update finished.
                                if(percentage==0||percentage==100){

                                    msgEvent.put("currentsavedate", 100);
                                    MsgEvent.post(msgEvent);
                                }else {
                                    msgEvent.put("currentsavedate", percentage);
                                    MsgEvent.post(msgEvent);
                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);

                                }
                                // A full page that has not reached the total asks for the next
                                // 100; a short page or one reaching 100 percent ends the chain.
                                if (100 == list.size()&& percentage!=100) {//如果为100，则加载下一页
                                    LogUtils.i("tctec", "Personaaa");
                                    updateLeanCloudPerson(current_page+1, current_savedate+100, groupnumber, context,txl,failureTimeDate,cpnumber);
                                }else {
                                    android.util.Log.d("JILVXIATXL", "7");
                                    // The live person table is wiped for all orgs and refilled
                                    // from staging, which holds the cached persons of every org
                                    // plus the changes applied here.
                                    Delete.table(PersonEntity.class);
                                    //把临时的库存到正常的库
                                    SQLite.insert(PersonEntity.class)
                                            .select(SQLite.select()
                                                    .from(CachePersonEntity.class))
                                            .query();
                                    // This path lowers showprogress after its final copy without
                                    // checking member counts, since it runs no member chain.
                                    SharePreferenceUtil.getInstance(context).setValue("showprogress",false);

                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);

                                    LogUtils.i("tctec", "Personbbb");
                                }

                            }else {
                                // No changed persons, or an empty later page: reported as 100 with
                                // no copy, so the live table keeps its rows.
                                android.util.Log.d("JILVXIATXL", "66");
                                msgEvent.put("currentsavedate", 100);

                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                MsgEvent.post(msgEvent);
                            }
                        }else {
                            android.util.Log.d("JILVXIATXL", "55");
                            // A failed page reports -1, which differs from the 0 the full-load
                            // chains report on failure.
                            msgEvent.put("currentsavedate", -1);
                            SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                            MsgEvent.post(msgEvent);
                        }

                    }
                });
            }
        });
    }

    /**
     * Counts the owner's group-member rows, then the org's person relations, and starts the person
     * and member chains with both totals so they can agree which one reports progress and finishes
     * the load.
     */
    private static void recursionLeanPersonMember(final String groupnumber, final Context context, final String txlRoup, final String txlname, final boolean isDevelopment,final String cpnumber,final String username) {
        //群人数
        AVQuery<AVObject> orgQuery=new AVQuery<>("UserGroupMember");
        orgQuery.whereEqualTo("ownerId",username);
        orgQuery.whereEqualTo("orgId",groupnumber);
        orgQuery.whereEqualTo("appId",cpnumber);
        orgQuery.orderByDescending("createdAt");
        // Neither count callback checks its error; the counts are passed on as they are.
        orgQuery.countInBackground(new CountCallback() {
            @Override
            public void done(final int i, AVException e) {
                //人
                final AVQuery<AVObject> orgQuery1 = new AVQuery<>("ContactsDepartmentPerson"+txlRoup);
                // This query serves only the count; the person chain builds its own query from the
                // same filters.
                orgQuery1.whereEqualTo("orgId", groupnumber);
                orgQuery1.whereEqualTo("appId", cpnumber);
                orgQuery1.include("contactsDepartment"+txlRoup);
                orgQuery1.include("contactsPerson"+txlRoup);
                orgQuery1.countInBackground(new CountCallback() {
                    @Override
                    public void done(final int count, AVException e) {
                        int current_page=1;
                        int current_savedate=0;
                        // Example: 120 members and 300 relations give mumber 120 and people 300,
                        // so the person chain reports and records the version.
                        int mumber=i;
                        int people=count;
                        CachePersonEntity cachePersonEntity=new CachePersonEntity();
                        CacheMemberEntity cacheMemberEntity=new CacheMemberEntity();
                        // txlRoup goes to the person chain as the class suffix, txlname as the
                        // version to record.
                        recursionLeanCloudPerson(current_page, cachePersonEntity, current_savedate, groupnumber, context,txlRoup,txlname,isDevelopment,cpnumber, mumber,people);
                        // The member chain receives txlname in its txlroup parameter, so there it
                        // is the version name, not a class suffix.
                        recursionLeanCloudMember(current_page, cacheMemberEntity, current_savedate, groupnumber, context, cpnumber, username,i,count,txlname,isDevelopment);
                    }
                });
            }
        });
    }





    /**
     * Downloads person relations 100 per request into the person staging table, reporting progress
     * when persons are at least as many as members, and on the last page replaces the live person
     * table and may record the version.
     */
    private static void recursionLeanCloudPerson(final int current_page, final CachePersonEntity cachePersonEntity, final int current_savedate, final String groupnumber, final Context context,final String TXL,final String txlname,final boolean isDevelopment,final String cpnumber, final int mumber, final int people) {
        android.util.Log.d("JILVXIATXL", "5");

                        //人
                        final AVQuery<AVObject> orgQuery = new AVQuery<>("ContactsDepartmentPerson"+TXL);
                        orgQuery.whereEqualTo("orgId", groupnumber);
                        orgQuery.whereEqualTo("appId", cpnumber);
                        orgQuery.include("contactsDepartment"+TXL);
                        orgQuery.include("contactsPerson"+TXL);


                        // The relation count is taken again on each page call, so a page sees the
                        // current total rather than the one counted in recursionLeanPersonMember.
                        orgQuery.countInBackground(new CountCallback() {
                            @Override
                            public void done(final int i, AVException e) {

                                android.util.Log.d("JILVXIATXL", "6" + i);

                                // The latest relation count is kept under peoplenum.
                                SharePreferenceUtil.getInstance(context).setValue("peoplenum", i);

                                // Paging goes on after the count so the count is not cut to one
                                // page.
                                orgQuery.orderByDescending("updatedAt");
                                orgQuery.limit(100);
                                orgQuery.skip(current_savedate);
                                orgQuery.findInBackground(new FindCallback<AVObject>() {
                                    @Override
                                    public void done(List<AVObject> list, AVException e) {
                            if(null==e){
                            if (list != null && list.size() > 0) {
                                // The relation array built by dealPersonDatabase is not saved
                                // here; only its person array is written.
                                android.util.Log.d("JILVXIATXL", "8" + list.size());
                                //保存
                                JSONObject resultperson = dealPersonDatabase(list,TXL);


                                try {
                                    if(current_savedate==0) {//存储当前的时间戳
                                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        SharePreferenceUtil.getInstance(context).setValue("updateContacts_" + groupnumber + "_PersonTime", df.format(list.get(0).getDate("updatedAt")));
                                    }
                                    // getJSONArray throws if dealPersonDatabase aborted before
                                    // adding the person key, which sends this page to the catch
                                    // branch below.
                                    saveDatabase(resultperson.getJSONArray("person"),cachePersonEntity);

                                    // list.size() counts records that dealPersonDatabase skipped
                                    // for missing pointers too, so progress and paging follow
                                    // fetched records, not saved rows. With 230 relations, pages
                                    // give 43.5, 87.0 and 100.
                                    int currentavedate=current_savedate+list.size();
                                    double percentage=(currentavedate/(double)i)*100;
                                    Log.d("1.8测试",percentage+"/"+currentavedate+"/"+current_savedate);
                                    // Mirrors the mumber>people test in the member chain: persons
                                    // report when they are at least as many as members.
                                    if(mumber<=people) {
                                        if(percentage==0||percentage==100){
                                            Log.d("1.8测试","3333333331");
                                            msgEvent.put("currentsavedate", 100);
                                            MsgEvent.post(msgEvent);
                                        }else {
                                            msgEvent.put("currentsavedate", (int) percentage);
                                            MsgEvent.post(msgEvent);
                                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);

                                        }

                                    }
                                    // Stops when a page is short or the fetched total reaches the
                                    // count; with exactly 200 relations the second page hits 100
                                    // percent and no empty request follows.
                                    if (100 == list.size()&&percentage!=100) {//如果为100，则加载下一页
                                        LogUtils.i("tctec", "Personaaa");

                                        recursionLeanCloudPerson(current_page+1, cachePersonEntity, current_savedate+100, groupnumber, context,TXL,txlname,isDevelopment,cpnumber,mumber,people);
                                    } else {
                                        Log.d("1.8测试","33333333aaaa");

                                        // The whole live person table is wiped and refilled from
                                        // staging; load removed only this org's staging rows, so
                                        // other orgs' cached persons are restored too.
                                        Delete.table(PersonEntity.class);
                                        //把临时的库存到正常的库
                                        SQLite.insert(PersonEntity.class)
                                                .select(SQLite.select()
                                                        .from(CachePersonEntity.class))
                                                .query();
                                        // As the reporting chain, it records the version for the
                                        // current mode unless the department chain has failed,
                                        // then marks TXL_OK and lowers showprogress.
                                        if(mumber<=people) {
                                            if (isDevelopment && !groupLoadFailed) {
                                            SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXLDEV", txlname);
                                        } else if (!groupLoadFailed) {
                                            SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + groupnumber + "_TXL", txlname);
                                        }
                                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                            SharePreferenceUtil.getInstance(context).setValue("showprogress", false);
                                        }
                                        LogUtils.i("tctec", "Personbbb");
                                    }

                                } catch (JSONException e1) {
                                    // A JSON failure ends this chain at the current page and
                                    // reports 0; earlier pages stay in staging without being
                                    // copied to the live table.
                                    SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                    msgEvent.put("currentsavedate", 0);
                                    MsgEvent.post(msgEvent);

                                    e1.printStackTrace();
                                }
                            }else{
                                // An empty page, including an empty first page, ends the chain
                                // with 0 and no copy, so the live person table keeps its previous
                                // rows.
                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                msgEvent.put("currentsavedate", 0);
                                MsgEvent.post(msgEvent);
                            }
                            }else{
                                // A failed page request is reported the same way as an empty page.
                                SharePreferenceUtil.getInstance(context).setValue("TXL_OK", true);
                                msgEvent.put("currentsavedate", 0);
                                MsgEvent.post(msgEvent);
                            }
                            }
                        });

                    }
                });

    }



    /**
     * Splits a page of relation records into a person array and a relation array under the person
     * and relation keys. Records missing either included pointer are skipped, and a JSON failure
     * stops the loop and leaves both keys out.
     */
    private static JSONObject dealPersonDatabase(List<AVObject> list,String txlRoup) {
        JSONObject result=new JSONObject();
        JSONArray personTable=new JSONArray();
        JSONArray relationTable=new JSONArray();
        try{
            for (int i = 0; i < list.size(); i++) {
                // Both pointers must be present because the mappers below dereference them without
                // checks.
                if (list.get(i).getAVObject("contactsPerson"+txlRoup)!=null&&list.get(i).getAVObject("contactsDepartment"+txlRoup)!=null) {
                    //人
                    Log.d("1.8测试", "啊啊啊啊1");

                    JSONObject everyPersonDatabase = dealEveryPersonDatabase(list.get(i),txlRoup);
                    personTable.put(everyPersonDatabase);
                    //群人关系
                    JSONObject everyRelationDatabase = dealEveryRelationDatabase(list.get(i), txlRoup);
                    relationTable.put(everyRelationDatabase);
                }else{
                    Log.d("1.8测试", "啊啊啊啊12");

                }
            }
            result.put("person",personTable);
            result.put("relation",relationTable);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies an incremental page of departments to the group staging table row by row, matching
     * cached rows by the cloud objectId kept in the object column.
     */
    private static void updateGroupsDatabase(List<AVObject> list){
        for (int i = 0; i < list.size(); i++) {
            // A record whose updatedAt is later than its createdAt has been edited since it was
            // created, so its cached row is updated in place. If it is new, or has no cached row,
            // it gets inserted.
            if(list.get(i).getDate("updatedAt").getTime()>list.get(i).getDate("createdAt").getTime()&&new Select().from(CacheGroupEntity.class).where(CacheGroupEntity_Table.object.eq(list.get(i).getObjectId())).querySingle()!=null) {
                JudgeUpdateGroup(list.get(i));
            }else {
                JudgeInsertGroup(list.get(i));

            }
        }
    }

    /**
     * Staging person rows carry two keys: object is the person's objectId, shared by that person's
     * rows across departments, and test is the relation's objectId, unique to one
     * person-in-department row.
     */
    private static void updatePersonDatabase(List<AVObject> list,String txlRoup){
        for (int i = 0; i < list.size(); i++) {
            // An edited relation updates both its department-specific fields and the person fields
            // shared by every cached row of that person. A new one, or one without a cached row,
            // inserts a fresh row.
            if(list.get(i).getDate("updatedAt").getTime()>list.get(i).getDate("createdAt").getTime()&&new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.test.eq(list.get(i).getObjectId())).querySingle()!=null){
                Log.d("dwniwdwa","1");
                // The department-level fields are fixed first on the matching row, then
                // person-level fields on every row of that person.
                updatePerson(list.get(i),txlRoup);
                updateEveryPerson(list.get(i),txlRoup);

            }else {
                // Both included pointers must be present here; a new relation becomes its own row,
                // keyed by its own objectId in test.
                insertEveryPerson(list.get(i),txlRoup);
            }

        }
    }

    /**
     * Converts one page of departments to JSON rows for saveDatabase; a department that fails
     * conversion is logged and left out while the rest of the page is kept.
     */
    private static JSONArray dealGroupsDatabase(List<AVObject> list){
        JSONArray groupTable=new JSONArray();
        for (int i=0;i<list.size();i++){
            JSONObject everyGroupDatabase;
            try {
                everyGroupDatabase = JudgeGroup(list.get(i));
                groupTable.put(everyGroupDatabase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groupTable;
    }
    /**
     * Same per-record conversion for tribes, dropping failing records.
     */
    private static JSONArray dealTribeDatabase(List<AVObject> list){
        JSONArray groupTable=new JSONArray();
        for (int i=0;i<list.size();i++){
            try {
               JSONObject everyTribeDatabase = dealEveryTribeDatabase(list.get(i));
                groupTable.put(everyTribeDatabase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groupTable;
    }
    /**
     * Same per-record conversion for group members, dropping failing records.
     */
    private static JSONArray dealMemberDatabase(List<AVObject> list){
        JSONArray groupTable=new JSONArray();
        for (int i=0;i<list.size();i++){

            try {
                JSONObject everyMemberDatabase = dealEveryMemberDatabase(list.get(i));
                groupTable.put(everyMemberDatabase);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groupTable;
    }

    /**
     * Only the person's loginName and name go into a relation entry.
     */
    private static JSONObject dealEveryRelationDatabase(AVObject avObject,String txlRoup) throws JSONException {
        JSONObject buffer = new JSONObject();
        buffer.put("username", avObject.getAVObject("contactsPerson"+txlRoup).getString("loginName"));
        buffer.put("name", avObject.getAVObject("contactsPerson"+txlRoup).getString("name"));
        return buffer;
    }


    private static void updatePerson(AVObject avObject,String txlRoup) {
                                // A non-empty id on the department marks the newer schema, keyed
                                // by id; otherwise departmentId is the key, the same choice
                                // insertEveryPerson and dealEveryPersonDatabase make for group_id.
                                if(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id")!=null&&!avObject.getAVObject("contactsDepartment"+txlRoup).getString("id").equals("")) {
                                    Log.d("dwniwdwa", "13");
                                    updateOnePersonUpgrde(avObject,txlRoup);
                                }else {
                                    Log.d("dwniwdwa", "12");

                                    updateOnePerson(avObject,txlRoup);
                                }
    }

    private static void updateOnePersonUpgrde(AVObject avObject,String txlRoup) {
        if(avObject!=null){
            // First looks for this person's row already under this department id; that covers a
            // change to duties or sort within the same department.
            CachePersonEntity cachePersonEntity=new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.object.eq(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId())).and(CachePersonEntity_Table.group_id.eq(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id"))).querySingle();
            if(cachePersonEntity!=null){
                Log.d("dwniwdwa","18");

                cachePersonEntity.setPosts(avObject.getString("duties"));
                cachePersonEntity.setSort(avObject.getNumber("sort").floatValue());
                cachePersonEntity.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id"));

                cachePersonEntity.update();
            }else {
                // If the department changed, the row is found by the relation objectId instead,
                // and rewriting group_id moves it to the new department.
                CachePersonEntity cachePersonEntity1=new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.object.eq(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId())).and(CachePersonEntity_Table.test.eq(avObject.getObjectId())).querySingle();
              if(cachePersonEntity1!=null){
                  cachePersonEntity1.setPosts(avObject.getString("duties"));
                  cachePersonEntity1.setSort(avObject.getNumber("sort").floatValue());
                  cachePersonEntity1.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id"));

                  cachePersonEntity1.update();
              }
            }
            Log.d("dwniwdwa","19");

        }

    }

    /**
     * Older-schema twin of updateOnePersonUpgrde, matching departments by departmentId; sort must
     * be present, since floatValue is called on it directly.
     */
    private static void updateOnePerson(AVObject avObject,String txlRoup) {
        if(avObject!=null){
            CachePersonEntity cachePersonEntity= new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.object.eq(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId())).and(CachePersonEntity_Table.group_id.eq(avObject.getAVObject("contactsDepartment"+txlRoup).getString("departmentId"))).querySingle();
            if(cachePersonEntity!=null){
                Log.d("dwniwdwa","16");

                cachePersonEntity.setPosts(avObject.getString("duties"));
                cachePersonEntity.setSort(avObject.getNumber("sort").floatValue());
                cachePersonEntity.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("departmentId"));

                cachePersonEntity.update();
            }else {
                CachePersonEntity cachePersonEntity1=new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.object.eq(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId())).and(CachePersonEntity_Table.test.eq(avObject.getObjectId())).querySingle();
                if(cachePersonEntity1!=null){
                    cachePersonEntity1.setPosts(avObject.getString("duties"));
                    cachePersonEntity1.setSort(avObject.getNumber("sort").floatValue());
                    cachePersonEntity1.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("departmentId"));

                    cachePersonEntity1.update();
                }
            }
            Log.d("dwniwdwa","17");

        }

    }
    private static void updateEveryPerson(AVObject avObject,String txlRoup) {
        if(avObject!=null){
            // Every staging row carrying this person's objectId is updated, so a person listed in
            // three departments gets three identical person-field updates.
            List<CachePersonEntity> cachePersonEntityList=new Select().from(CachePersonEntity.class).where(CachePersonEntity_Table.object.eq(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId())).queryList();
            for(CachePersonEntity cachePersonEntity:cachePersonEntityList){
                if(cachePersonEntity!=null){
                    cachePersonEntity.setUsername(avObject.getAVObject("contactsPerson"+txlRoup).getString("loginName"));
                    cachePersonEntity.setName(avObject.getAVObject("contactsPerson"+txlRoup).getString("name"));
                    cachePersonEntity.setSex(avObject.getAVObject("contactsPerson"+txlRoup).getString("gender"));
                    cachePersonEntity.setPyshortname(avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinFirst"));
                    cachePersonEntity.setStatus(avObject.getAVObject("contactsPerson"+txlRoup).getString("status"));
                    cachePersonEntity.setPyname(avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinAll"));
                    cachePersonEntity.setOrg_id(avObject.getAVObject("contactsPerson"+txlRoup).getString("orgId"));


                    cachePersonEntity.setPhonenumber(avObject.getAVObject("contactsPerson"+txlRoup).getString("phoneNumber"));
                    // The boolean is stored as the text "1" or "0", the same encoding the insert
                    // and JSON mappers use.
                    if(avObject.getAVObject("contactsPerson"+txlRoup).getBoolean("showPhoneNumber")){
                        cachePersonEntity.setShowphonenumber("1");
                        Log.d("JILVXIATXL","1/549449449498498498");
                    }else {
                        cachePersonEntity.setShowphonenumber("0");
                        Log.d("JILVXIATXL","0/4564964968496849814"+avObject.getAVObject("contactsPerson"+txlRoup).getString("name"));
                    }

                    cachePersonEntity.update();
                }
            }

        }

    }


    /**
     * Builds and saves one staging row from a relation record with its included department and
     * person; duties and sort come from the relation itself.
     */
    private static void insertEveryPerson(AVObject avObject,String txlRoup) {
                if(avObject!=null){
                    CachePersonEntity cachePersonEntity=new CachePersonEntity();
                    cachePersonEntity.setUsername(avObject.getAVObject("contactsPerson"+txlRoup).getString("loginName"));
                    cachePersonEntity.setName(avObject.getAVObject("contactsPerson"+txlRoup).getString("name"));
                    cachePersonEntity.setSex(avObject.getAVObject("contactsPerson"+txlRoup).getString("gender"));
                    cachePersonEntity.setPosts(avObject.getString("duties"));
                    cachePersonEntity.setPyshortname(avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinFirst"));
                    cachePersonEntity.setStatus(avObject.getAVObject("contactsPerson"+txlRoup).getString("status"));
                    cachePersonEntity.setSort(avObject.getNumber("sort").floatValue());
                    cachePersonEntity.setPyname(avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinAll"));
                    cachePersonEntity.setOrg_id(avObject.getAVObject("contactsPerson"+txlRoup).getString("orgId"));
                    // group_id prefers the department's id field and falls back to departmentId
                    // when id is null or empty.
                    if(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id")!=null&&!avObject.getAVObject("contactsDepartment"+txlRoup).getString("id").equals("")) {
                        cachePersonEntity.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id"));
                    }else {
                        cachePersonEntity.setGroup_id(avObject.getAVObject("contactsDepartment"+txlRoup).getString("departmentId"));
                    }

                    cachePersonEntity.setPhonenumber(avObject.getAVObject("contactsPerson"+txlRoup).getString("phoneNumber"));
                    // object holds the person's objectId, the key updateEveryPerson looks rows up
                    // by.
                    cachePersonEntity.setObject(avObject.getAVObject("contactsPerson"+txlRoup).getObjectId());
                    // test holds the relation's objectId, the key updatePersonDatabase and the
                    // fallback lookups use.
                    cachePersonEntity.setTest(avObject.getObjectId());
                    if(avObject.getAVObject("contactsPerson"+txlRoup).getBoolean("showPhoneNumber")){
                        cachePersonEntity.setShowphonenumber("1");
                    }else {
                        cachePersonEntity.setShowphonenumber("0");
                    }

                    cachePersonEntity.save();
                }

    }
    /**
     * Produces one person row as JSON whose keys match CachePersonEntity field names, since
     * saveDatabase maps them with Gson.
     */
    private static JSONObject dealEveryPersonDatabase(AVObject avObject,String txlRoup) throws JSONException {
        JSONObject buffer = new JSONObject();
        buffer.put("username", avObject.getAVObject("contactsPerson"+txlRoup).getString("loginName"));
        buffer.put("name", avObject.getAVObject("contactsPerson"+txlRoup).getString("name"));
        buffer.put("sex", avObject.getAVObject("contactsPerson"+txlRoup).getString("gender"));
        buffer.put("posts", avObject.getString("duties"));
        buffer.put("pyshortname", avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinFirst"));
        buffer.put("status", avObject.getAVObject("contactsPerson"+txlRoup).getString("status"));
        buffer.put("sort", avObject.getNumber("sort"));
        buffer.put("pyname", avObject.getAVObject("contactsPerson"+txlRoup).getString("pinyinAll"));
        buffer.put("org_id", avObject.getAVObject("contactsPerson"+txlRoup).getString("orgId"));
        // Same id-or-departmentId choice as insertEveryPerson.
        if(avObject.getAVObject("contactsDepartment"+txlRoup).getString("id")!=null&&!avObject.getAVObject("contactsDepartment"+txlRoup).getString("id").equals("")) {
            Log.d("dwniwdwa","1111444");
            buffer.put("group_id", avObject.getAVObject("contactsDepartment"+txlRoup).getString("id"));
        }else {
            Log.d("dwniwdwa","11113333");
            buffer.put("group_id", avObject.getAVObject("contactsDepartment"+txlRoup).getString("departmentId"));
        }
        buffer.put("phonenumber", avObject.getAVObject("contactsPerson"+txlRoup).getString("phoneNumber"));
        buffer.put("object",avObject.getAVObject("contactsPerson"+txlRoup).getObjectId());
        buffer.put("test",avObject.getObjectId());
        if(avObject.getAVObject("contactsPerson"+txlRoup).getBoolean("showPhoneNumber")){
            buffer.put("showphonenumber", "1");
        }else {
            buffer.put("showphonenumber", "0");
        }
        buffer.put("", "");

        return buffer;
    }
    /**
     * A non-empty id marks a newer-schema department; otherwise the older departmentId fields are
     * used.
     */
    private static void JudgeUpdateGroup(AVObject avObject) {
        if(avObject.getString("id")!=null&&!avObject.getString("id").equals("")){
            updateEveryGroupUpgrde(avObject);
        }else{
            updateEveryGroup(avObject);

        }
    }

    /**
     * Updates the staging department row with the same objectId; when no such row exists the
     * change is dropped.
     */
    private static void updateEveryGroupUpgrde(AVObject avObject) {
        if(avObject!=null){
            CacheGroupEntity cacheGroupEntity=new Select().from(CacheGroupEntity.class).where(CacheGroupEntity_Table.object.eq(avObject.getObjectId())).querySingle();
            android.util.Log.d("JILVXIATXL",avObject.getObjectId());
            if(cacheGroupEntity!=null){

                cacheGroupEntity.setId(avObject.getString("id"));
                cacheGroupEntity.setOrganization_id(avObject.getString("orgId"));
                cacheGroupEntity.setName(avObject.getString("departmentName"));
                // A parentId of "-1" marks the root department, whose id is saved under
                // parentId_<orgId> through Allcontext; parentId must be present, since equals is
                // called on it directly.
                if(avObject.getString("parentId").equals("-1")){
                    SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_"+avObject.getString("orgId"),avObject.getString("id"));
                }
                cacheGroupEntity.setParentid(avObject.getString("parentId"));

                cacheGroupEntity.setSort(avObject.getNumber("sort").floatValue());
                cacheGroupEntity.setPyshortname(avObject.getString("pinyinFirst"));
                cacheGroupEntity.setPyname(avObject.getString("pinyinAll"));
                // personTotal is stored as text; a record without it fails at toString.
                cacheGroupEntity.setNumber(avObject.getNumber("personTotal").toString());

                cacheGroupEntity.update();
            }
        }
    }
    /**
     * Older-schema update; the department's own departmentId is stored as the row id.
     */
    private static void updateEveryGroup(AVObject avObject) {
        if(avObject!=null){
            CacheGroupEntity cacheGroupEntity=new Select().from(CacheGroupEntity.class).where(CacheGroupEntity_Table.object.eq(avObject.getObjectId())).querySingle();
            android.util.Log.d("JILVXIATXL",avObject.getObjectId());

            if(cacheGroupEntity!=null){
                cacheGroupEntity.setId(avObject.getString("departmentId"));
                cacheGroupEntity.setOrganization_id(avObject.getString("orgId"));
                cacheGroupEntity.setName(avObject.getString("departmentName"));
                // In this schema a departmentId of "-1" is itself the root, so its parent is
                // stored as an empty string; other departments keep departmentParentId.
                if(avObject.getString("departmentId").equals("-1")){
                    cacheGroupEntity.setParentid("");
                }else {
                    cacheGroupEntity.setParentid(avObject.getString("departmentParentId"));
                }
                cacheGroupEntity.setSort(avObject.getNumber("sort").floatValue());
                cacheGroupEntity.setPyshortname(avObject.getString("pinyinFirst"));
                cacheGroupEntity.setPyname(avObject.getString("pinyinAll"));
                cacheGroupEntity.setNumber(avObject.getNumber("personTotal").toString());

                cacheGroupEntity.update();
            }
        }
    }

    /**
     * Same schema test as JudgeUpdateGroup, used for departments that are new or have no staging
     * row yet.
     */
    private static void JudgeInsertGroup(AVObject avObject) {
        if(avObject.getString("id")!=null&&!avObject.getString("id").equals("")){
            insertEveryGroupUpgrde(avObject);
        }else{
            insertEveryGroup(avObject);

        }
    }

    /**
     * Newer-schema insert, also recording the root id preference when parentId is "-1".
     */
    private static void insertEveryGroupUpgrde(AVObject avObject) {
        if(avObject!=null){
            CacheGroupEntity cacheGroupEntity=new CacheGroupEntity();
            cacheGroupEntity.setId(avObject.getString("id"));
            cacheGroupEntity.setOrganization_id(avObject.getString("orgId"));
            cacheGroupEntity.setName(avObject.getString("departmentName"));
            if(avObject.getString("parentId").equals("-1")){
                SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_"+avObject.getString("orgId"),avObject.getString("id"));
            }
            cacheGroupEntity.setParentid(avObject.getString("parentId"));
            cacheGroupEntity.setSort(avObject.getNumber("sort").floatValue());
            cacheGroupEntity.setPyshortname(avObject.getString("pinyinFirst"));
            cacheGroupEntity.setPyname(avObject.getString("pinyinAll"));
            cacheGroupEntity.setNumber(avObject.getNumber("personTotal").toString());
            // The objectId stored in object is what later updates match against.
            cacheGroupEntity.setObject(avObject.getObjectId());

            cacheGroupEntity.save();
        }
    }
    /**
     * Older-schema insert with the same root rule as updateEveryGroup.
     */
    private static void insertEveryGroup(AVObject avObject) {
        if(avObject!=null){
            CacheGroupEntity cacheGroupEntity=new CacheGroupEntity();
            cacheGroupEntity.setId(avObject.getString("departmentId"));
            cacheGroupEntity.setOrganization_id(avObject.getString("orgId"));
            cacheGroupEntity.setName(avObject.getString("departmentName"));
            if(avObject.getString("departmentId").equals("-1")){
                cacheGroupEntity.setParentid("");
            }else {
                cacheGroupEntity.setParentid(avObject.getString("departmentParentId"));
            }
            cacheGroupEntity.setSort(avObject.getNumber("sort").floatValue());
            cacheGroupEntity.setPyshortname(avObject.getString("pinyinFirst"));
            cacheGroupEntity.setPyname(avObject.getString("pinyinAll"));
            cacheGroupEntity.setNumber(avObject.getNumber("personTotal").toString());
            cacheGroupEntity.setObject(avObject.getObjectId());

            cacheGroupEntity.save();
        }
    }


    /**
     * Full-load counterpart of the update and insert selectors, choosing the JSON mapper by the
     * same id test.
     */
    private static JSONObject  JudgeGroup(AVObject avObject)throws JSONException{
        JSONObject object;
        if(avObject.getString("id")!=null&&!avObject.getString("id").equals("")){
            Log.d("1.8测试","这个新的");
            object=dealEveryGroupDatabaseUpgrade(avObject);
        }else{
            Log.d("1.8测试","这个旧的");
            object=dealEveryGroupDatabase(avObject);

        }
        return object;
    }
    /**
     * Newer-schema department as JSON with keys named like CacheGroupEntity fields for Gson.
     */
    private static JSONObject dealEveryGroupDatabaseUpgrade(AVObject avObject)throws JSONException{
        JSONObject buffer = new JSONObject();
        buffer.put("id", avObject.getString("id"));
        buffer.put("organization_id", avObject.getString("orgId"));
        buffer.put("name",avObject.getString("departmentName"));
        // The root's id is saved during the full load too, so the preference is set before any
        // incremental update.
        if(avObject.getString("parentId").equals("-1")){
            Log.d("1.8测试","这个新的来了");
            SharePreferenceUtil.getInstance(Allcontext).setValue("parentId_"+avObject.getString("orgId"),avObject.getString("id"));
        }
        buffer.put("parentid", avObject.getString("parentId"));

        buffer.put("sort",avObject.getNumber("sort"));
        buffer.put("pyshortname",avObject.getString("pinyinFirst"));
        buffer.put("pyname",avObject.getString("pinyinAll"));
        buffer.put("number",avObject.getNumber("personTotal").toString());
        buffer.put("object",avObject.getObjectId());
        return buffer;
    }

    /**
     * Older-schema department as JSON; sort stays a Number and personTotal becomes text.
     */
    private static JSONObject dealEveryGroupDatabase(AVObject avObject)throws JSONException{
        JSONObject buffer = new JSONObject();
        buffer.put("id", avObject.getString("departmentId"));
        buffer.put("organization_id", avObject.getString("orgId"));
        buffer.put("name",avObject.getString("departmentName"));
        // departmentId "-1" yields an empty parent, matching the older-schema insert and update.
        if(avObject.getString("departmentId").equals("-1")){
            buffer.put("parentid","");
        }else {
            buffer.put("parentid", avObject.getString("departmentParentId"));
        }
        buffer.put("sort",avObject.getNumber("sort"));
        buffer.put("pyshortname",avObject.getString("pinyinFirst"));
        buffer.put("pyname",avObject.getString("pinyinAll"));
        buffer.put("number",avObject.getNumber("personTotal").toString());
        buffer.put("object",avObject.getObjectId());

        return buffer;
    }

    /**
     * The UserGroup objectId becomes the tribe's groupId, the same value member rows carry in
     * their groupId field.
     */
    private static JSONObject dealEveryTribeDatabase(AVObject avObject)throws JSONException {
        JSONObject buffer = new JSONObject();
        buffer.put("groupId", avObject.getObjectId());
        buffer.put("appId",avObject.getString("appId"));
        buffer.put("appName",avObject.getString("appName"));
        buffer.put("username",avObject.getString("username"));

        buffer.put("groupName",avObject.getString("groupName"));
        buffer.put("groupType",avObject.getString("groupType"));
        buffer.put("memberTotal",avObject.getNumber("memberTotal"));
        buffer.put("orgId", avObject.getString("orgId"));
        buffer.put("orgName",avObject.getString("orgName"));
        // createdAt is stored as epoch milliseconds; a record without it fails conversion and is
        // dropped.
        buffer.put("createdAt",avObject.getDate("createdAt").getTime());

        return buffer;
    }


    /**
     * Member rows keep their own groupId field and their objectId; keys match CacheMemberEntity
     * fields for Gson.
     */
    private static JSONObject dealEveryMemberDatabase(AVObject avObject)throws JSONException {
        JSONObject buffer = new JSONObject();
        buffer.put("groupId", avObject.getString("groupId"));
        buffer.put("appId",avObject.getString("appId"));
        buffer.put("appName",avObject.getString("appName"));
        buffer.put("username",avObject.getString("username"));
        buffer.put("orgId", avObject.getString("orgId"));
        buffer.put("ownerId", avObject.getString("ownerId"));
        buffer.put("orgName",avObject.getString("orgName"));
        buffer.put("objectId",avObject.getObjectId());

        return buffer;
    }


    /**
     * Batch-saves parsed rows; entity only selects the target class, its own field values are not
     * saved.
     */
    private static void saveDatabase(JSONArray jsonarray,BaseModel entity) {

        Gson gson = new GsonBuilder().create();
        List<BaseModel> baseList = new ArrayList<>();
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonObj = jsonarray.optJSONObject(i);

            // entity is replaced by the parsed row, which has the same class, so the same
            // instanceof test matches on the next iteration.
            if(entity instanceof CachePersonEntity){
                entity=gson.fromJson(jsonObj.toString(), CachePersonEntity.class);
            }
            if(entity instanceof CacheGroupEntity){
                entity=gson.fromJson(jsonObj.toString(), CacheGroupEntity.class);
            }
            if(entity instanceof CacheTribeEntity){
                entity=gson.fromJson(jsonObj.toString(), CacheTribeEntity.class);
            }
            if(entity instanceof CacheMemberEntity){
                entity=gson.fromJson(jsonObj.toString(), CacheMemberEntity.class);
            }
                // An entity of none of the four types would be added unchanged once per JSON row.
                baseList.add(entity);
        }
        // The batch is built from every parsed row of the page and executed directly with
        // onExecute; an empty array makes an empty batch.
        ProcessModelInfo<BaseModel> commitPedding = ProcessModelInfo.withModels(baseList);
        new SaveModelTransaction<>(commitPedding).onExecute();

    }


}
