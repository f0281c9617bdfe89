/*
 * Event object carried over the default EventBus: an operation string, normally one of the
 * constants below, plus a free-form parameter map. Subscribers added with register receive
 * instances sent by post or postSticky and branch on getOp. Every static method delegates to
 * EventBus.getDefault(), so all callers share one bus and one store of sticky events.
 */
package com.telrolia.jsyIM.util;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MsgEvent {
    /**
     * Subscribers compare getOp against these constants. The values of MSG_RN_ATTACHE and
     * MSG_TRIBE_F begin with a space, so a receiver must compare against the constant, not a
     * typed-out string.
     */
    public static final String MSG_LOAD_CONTACTS_INFO = "MSG_LOAD_CONTACTS_INFO";
    public static final String MSG_SEEK_DEPARTMENT = "MSG_SEEK_DEPARTMENT";
    public static final String MSG_FINISH_GROUP = "MSG_FINISH_GROUP";
    public static final String MSG_OBJECT = "MSG_OBJECT";
    //通讯录
    public static final String MSG_CONTACTS_CLICK_BACK_GROUP = "MSG_CONTACTS_CLICK_BACK_GROUP";
    public static final String MSG_CONTACTS_CLICK_BACK = "MSG_CONTACTS_CLICK_BACK";
    public static final String MSG_CONTACTS_CLICK_BACK_TRIBE = "MSG_CONTACTS_CLICK_BACK_TRIBE";
    public static final String MSG_CONTACTS_CLICK_BACK_INFORM = "MSG_CONTACTS_CLICK_BACK_INFORM";
    public static final String MSG_CONTACTS_SEARCH = "MSG_CONTACTS_SEARCH";
    public static final String MSG_CONTACTS_SEARCHOVER = "MSG_CONTACTS_SEARCHOVER";

    public static final String MSG_CONTACTSTRIBE_SEARCH = "MSG_CONTACTSTRIBE_SEARCH";
    public static final String MSG_CONTACTSTRIBE_SEARCHOVER = "MSG_CONTACTSTRIBE_SEARCHOVER";
    //收条
    public final static String MSG_RECEIPTDETAILS_BACK = "MSG_RECEIPTDETAILS_BACK";
    //扬声器
    public static final String MSG_AUDIO_ANIMATION = "MSG_AUDIO_ANIMATION";
    //通告音频
    public static final String MSG_UINFORM_ANIMATION = "MSG_UINFORM_ANIMATION";
    //选择附件
    public static final String MSG_RN_ATTACHE = " MSG_RN_ATTACHE";
    //切换群组 重新请求数据
  public     static final  String  MSG_TRIBE_F = " MSG_TRIBE_F";
  public     static final  String MSG_TRIBE_ALLMEMBER_BACK = "MSG_TRIBE_ALLMEMBER_BACK";

    private String op;

    /**
     * A raw HashMap, so values come back as Object and must be cast. The keys are whatever strings
     * sender and subscriber agree on.
     */
    private HashMap params;

    public MsgEvent(String op) {
        this.op = op;
        this.params = new HashMap();
    }

    public String getOp() {
        return this.op;
    }

    public void put(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * containsKey is used instead of a null check, so a key stored with null returns null, not
     * def; e.g. after put("a", null), get("a", 5) returns null.
     */
    public Object get(String key, Object def) {
        return this.params.containsKey(key) ? this.params.get(key) : def;
    }

    /**
     * Returns null both for a missing key and for a key stored with null, so callers cannot tell
     * the two apart here.
     */
    public Object get(String key) {
        return get(key, null);
    }

    public static void post(MsgEvent data) {
        EventBus.getDefault().post(data);
    }

    /**
     * EventBus keeps the most recent sticky event of this class, so a subscriber registered later
     * still receives it until removeStickyEvent clears it.
     */
    public static void postSticky(MsgEvent data) {
        EventBus.getDefault().postSticky(data);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The parameter is typed Class<Object>, so Object.class is the only non-null argument that
     * compiles.
     */
    public static Object getStickyEvent(Class<Object> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }
}
