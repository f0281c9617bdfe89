/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: the back end's part of the
 * notices, which the hosted app runs after the phone's writes. LocalServer calls it after each save.
 * - An OriginalNotice created (the composer's send): one Notice copied from it, then one Receiver
 *   per recipient, each once: every person in receiver.users and every member of each department
 *   in receiver.departments and of the departments below it (from the organisation's contacts
 *   rows, ContactsDepartment / ContactsDepartmentPerson / ContactsPerson with the OrgConfig's
 *   currentContacts suffix), plus the sender's own row. receiptTotal counts the others.
 * - A Receiver confirmed: its confirmTime, and the notice's confirmTotal.
 * - An OriginalNoticeSMS created (an SMS reminder): one SmsReceiver per person it names, with
 *   noticeId, username (the person's user id) and phoneNumber. The reminder screen's row lists them
 *   in receiver; the composer's row (receiver2) names the notice's recipients, so they are its
 *   Receiver rows other than the sender's. No SMS is sent: each reminder is recorded as sent (isSend).
 */
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeBackEnd {
    private static final String[] COPIED = {"title", "content", "noticeTags", "files", "isReceipt", "username",
            "userId", "phoneNumber", "departmentId", "departmentName", "departmentPath", "gender", "orgId", "orgName", "appId"};

    private NoticeBackEnd() {
    }

    static void saved(AVObject row, List<String> keys, boolean created) throws AVException {
        if (created && "OriginalNotice".equals(row.getClassName())) {
            send(row);
        } else if (created && "OriginalNoticeSMS".equals(row.getClassName())) {
            remind(row);
        } else if ("Receiver".equals(row.getClassName()) && keys.contains("isConfirm") && row.getBoolean("isConfirm")
                && row.get("confirmTime") == null) {
            confirm(row);
        }
    }

    private static void send(AVObject original) throws AVException {
        String sender = original.getString("userId");
        String orgId = original.getString("orgId");
        String appId = original.getString("appId");
        Map<String, AVObject> receivers = new LinkedHashMap<>();
        add(receivers, sender, original.getString("username"), original.getString("phoneNumber"),
                original.getString("gender"), original.getString("departmentId"), original.getString("departmentPath"));
        JSONObject to = original.getJSONObject("receiver");
        JSONArray users = to == null ? null : to.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            String name = u.has("realName") ? u.optString("realName") : u.optString("name");
            add(receivers, u.optString("username"), name, u.optString("phoneNumber"), u.optString("gender"),
                    u.optString("departmentId"), u.optString("departmentPath"));
        }
        JSONArray departments = to == null ? null : to.optJSONArray("departments");
        String txl = "";
        for (AVObject config : LocalServer.table("OrgConfig")) {
            if (orgId.equals(config.getString("orgId")) && String.valueOf(config.getString("currentContacts")).contains("TXL2")) {
                txl = "2";
            }
        }
        for (int i = 0; departments != null && i < departments.length(); i++) {
            for (AVObject link : members(txl, orgId, appId, departments.optJSONObject(i).optString("id"))) {
                AVObject person = link.getAVObject("contactsPerson" + txl);
                person = person == null ? null : LocalServer.row(person.getClassName(), person.getObjectId());
                add(receivers, link.getString("username"), link.getString("name"), link.getString("phoneNumber"),
                        person == null ? null : person.getString("gender"), link.getString("departmentId"), link.getString("departmentPath"));
            }
        }
        AVObject notice = new AVObject("Notice");
        for (String key : COPIED) {
            if (original.get(key) != null) {
                notice.put(key, original.get(key));
            }
        }
        notice.put("receiptTotal", receivers.size() - 1);
        notice.put("confirmTotal", 0);
        notice.put("isComplete", true);
        LocalServer.save(notice);
        for (AVObject r : receivers.values()) {
            r.put("notice", notice);
            r.put("orgId", orgId);
            r.put("appId", appId);
            r.put("isConfirm", false);
            r.put("isRead", false);
            LocalServer.save(r);
        }
    }

    /** A Receiver row for userId, unless the notice has one for them already. */
    private static void add(Map<String, AVObject> receivers, String userId, String name, String phoneNumber, String gender,
                            String departmentId, String departmentPath) {
        if (receivers.containsKey(userId)) {
            return;
        }
        AVObject r = new AVObject("Receiver");
        r.put("userId", userId);
        r.put("username", name);
        r.put("phoneNumber", phoneNumber);
        r.put("gender", gender == null ? "" : gender);
        r.put("departmentId", departmentId);
        r.put("departmentPath", departmentPath);
        receivers.put(userId, r);
    }

    /** The people of a department and of the departments below it. */
    private static List<AVObject> members(String txl, String orgId, String appId, String departmentId) {
        List<String> ids = new ArrayList<>();
        ids.add(departmentId);
        for (int i = 0; i < ids.size(); i++) {
            for (AVObject d : LocalServer.table("ContactsDepartment" + txl)) {
                if (orgId.equals(d.getString("orgId")) && ids.get(i).equals(d.getString("parentId"))) {
                    ids.add(d.getString("id"));
                }
            }
        }
        List<AVObject> people = new ArrayList<>();
        for (AVObject link : LocalServer.table("ContactsDepartmentPerson" + txl)) {
            if (orgId.equals(link.getString("orgId")) && appId.equals(link.getString("appId")) && ids.contains(link.getString("departmentId"))) {
                people.add(link);
            }
        }
        return people;
    }

    private static void remind(AVObject sms) throws AVException {
        String noticeId = sms.getString("noticeId");
        Map<String, String> phones = new LinkedHashMap<>();
        JSONArray named = sms.getJSONArray("receiver");
        for (int i = 0; named != null && i < named.length(); i++) {
            phones.put(named.optJSONObject(i).optString("userId"), named.optJSONObject(i).optString("phoneNumber"));
        }
        AVObject notice = LocalServer.row("Notice", noticeId);
        if (named == null && notice != null) {
            for (AVObject r : LocalServer.table("Receiver")) {
                if (noticeId.equals(r.getAVObject("notice").getObjectId()) && !r.getString("userId").equals(notice.getString("userId"))) {
                    phones.put(r.getString("userId"), r.getString("phoneNumber"));
                }
            }
        }
        for (Map.Entry<String, String> person : phones.entrySet()) {
            AVObject record = new AVObject("SmsReceiver");
            record.put("noticeId", noticeId);
            record.put("username", person.getKey());
            record.put("phoneNumber", person.getValue());
            record.put("isSend", true);
            LocalServer.save(record);
        }
    }

    private static void confirm(AVObject receiver) throws AVException {
        AVObject confirmed = AVObject.createWithoutData("Receiver", receiver.getObjectId());
        confirmed.put("confirmTime", new Date());
        LocalServer.save(confirmed);
        AVObject notice = LocalServer.row("Notice", receiver.getAVObject("notice").getObjectId());
        AVObject counted = AVObject.createWithoutData("Notice", notice.getObjectId());
        counted.put("confirmTotal", notice.getInt("confirmTotal") + 1);
        LocalServer.save(counted);
    }
}
