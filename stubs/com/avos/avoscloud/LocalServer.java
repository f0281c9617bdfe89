/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: this class is the "server",
 * an in-process store of objects per class name ("_User" for AVUser, "_Installation" for
 * AVInstallation). No network is used. After each save it runs the back end's notice work
 * (NoticeBackEnd).
 *
 * Test support: LocalServer.reset() empties the store and forgets the current user, the current
 * installation and the live-query subscriptions; call it between tests, then seed rows with
 * new AVObject("X"), put(...) and save().
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class LocalServer {
    private static final Map<String, List<AVObject>> TABLES = new HashMap<>();
    private static final List<AVLiveQuery> LIVE = new ArrayList<>();

    private LocalServer() {
    }

    /** Test support: empties the store and forgets the current user, installation and live queries. */
    public static synchronized void reset() {
        TABLES.clear();
        LIVE.clear();
        AVUser.current = null;
        AVInstallation.current = null;
    }

    /** Callbacks come on the main thread, as in the real SDK. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static synchronized List<AVObject> table(String className) {
        List<AVObject> rows = TABLES.get(className);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(className, rows);
        }
        return rows;
    }

    static synchronized AVObject row(String className, String objectId) {
        for (AVObject r : table(className)) {
            if (r.objectId.equals(objectId)) {
                return r;
            }
        }
        return null;
    }

    /** Creates the row or writes the changed keys into it, then tells matching live queries. */
    static synchronized void save(AVObject o) throws AVException {
        Date now = new Date();
        boolean created = o.objectId == null;
        AVObject row;
        if (created) {
            row = AVObject.create(o.getClassName());
            row.objectId = newId();
            row.createdAt = now;
        } else {
            row = row(o.getClassName(), o.objectId);
            if (row == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
            }
        }
        List<String> keys = new ArrayList<>(o.dirty);
        for (String k : keys) {
            row.data.put(k, stored(o.data.get(k)));
        }
        row.updatedAt = now;
        if (created) {
            table(o.getClassName()).add(row);
        }
        o.objectId = row.objectId;
        o.createdAt = row.createdAt;
        o.updatedAt = now;
        o.dirty.clear();
        for (final AVLiveQuery live : LIVE) {
            if (live.query.className.equals(row.getClassName()) && live.query.matches(row)) {
                live.tell(created ? AVLiveQuery.EventType.CREATE : AVLiveQuery.EventType.UPDATE,
                        fetch(row, live.query.include, live.query.select), keys);
            }
        }
        NoticeBackEnd.saved(row, keys, created);
    }

    static synchronized void delete(AVObject o) {
        AVObject row = o.objectId == null ? null : row(o.getClassName(), o.objectId);
        if (row != null) {
            table(o.getClassName()).remove(row);
        }
    }

    static synchronized void subscribe(AVLiveQuery live) {
        LIVE.add(live);
    }

    static synchronized void unsubscribe(AVLiveQuery live) {
        LIVE.remove(live);
    }

    /** A fresh copy of a stored row, as a query answers it: pointers stay bare unless included. */
    static AVObject fetch(AVObject row, Set<String> include, Collection<String> select) {
        AVObject o = AVObject.create(row.getClassName());
        o.objectId = row.objectId;
        o.createdAt = row.createdAt;
        o.updatedAt = row.updatedAt;
        for (Map.Entry<String, Object> e : row.data.entrySet()) {
            String k = e.getKey();
            if ((select != null && !select.contains(k)) || ("_User".equals(row.getClassName()) && "password".equals(k))) {
                continue;
            }
            o.data.put(k, out(e.getValue(), include.contains(k)));
        }
        return o;
    }

    private static Object out(Object v, boolean fill) {
        if (v instanceof AVObject) {
            AVObject p = (AVObject) v;
            AVObject target = fill ? row(p.getClassName(), p.objectId) : null;
            return target != null ? fetch(target, Collections.<String>emptySet(), null)
                    : AVObject.createWithoutData(p.getClassName(), p.objectId);
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) v) {
                l.add(out(e, fill));
            }
            return l;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), out(e.getValue(), fill));
            }
            return m;
        }
        try {
            if (v instanceof JSONObject) {
                return new JSONObject(v.toString());
            }
            if (v instanceof JSONArray) {
                return new JSONArray(v.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    /** What the server keeps of a value: objects become pointers (saved first when new), beans become JSON. */
    private static Object stored(Object v) throws AVException {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date
                || v instanceof JSONObject || v instanceof JSONArray) {
            return v;
        }
        if (v instanceof AVObject) {
            AVObject p = (AVObject) v;
            if (p.objectId == null) {
                save(p);
            }
            return AVObject.createWithoutData(p.getClassName(), p.objectId);
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object e : (Collection<?>) v) {
                l.add(stored(e));
            }
            return l;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                m.put(String.valueOf(e.getKey()), stored(e.getValue()));
            }
            return m;
        }
        try {
            return new JSONObject(new Gson().toJson(v));
        } catch (JSONException e) {
            throw new AVException(107, "Invalid value for " + v.getClass().getName());
        }
    }
}
