/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: an object of a class in the
 * in-process store (see LocalServer). save() writes the keys put since the last save; queries hand
 * back fresh copies.
 */
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AVObject {
    private final String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    final Set<String> dirty = new LinkedHashSet<>();

    public AVObject(String className) {
        this.className = className;
    }

    static AVObject create(String className) {
        if ("_User".equals(className)) {
            return new AVUser();
        }
        if ("_Installation".equals(className)) {
            return new AVInstallation();
        }
        return new AVObject(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = create(className);
        o.objectId = objectId;
        return o;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public Object get(String key) {
        if ("objectId".equals(key)) {
            return objectId;
        }
        if ("createdAt".equals(key)) {
            return createdAt;
        }
        if ("updatedAt".equals(key)) {
            return updatedAt;
        }
        return data.get(key);
    }

    public String getString(String key) {
        Object v = get(key);
        return v instanceof String ? (String) v : null;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public Number getNumber(String key) {
        Object v = get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public JSONObject getJSONObject(String key) {
        Object v = get(key);
        return v instanceof Map || v instanceof JSONObject ? (JSONObject) json(v) : null;
    }

    public JSONArray getJSONArray(String key) {
        Object v = get(key);
        return v instanceof Collection || v instanceof JSONArray ? (JSONArray) json(v) : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        Object v = get(key);
        return v instanceof AVUser ? (T) v : null;
    }

    public JSONObject toJSONObject() {
        Map<String, Object> all = new HashMap<>(data);
        all.put("className", className);
        all.put("objectId", objectId);
        all.put("createdAt", createdAt);
        all.put("updatedAt", updatedAt);
        return (JSONObject) json(all);
    }

    /** The JSON form of a value: maps and lists as JSON, dates as ISO text, objects as their JSON. */
    static Object json(Object v) {
        if (v instanceof AVObject) {
            return ((AVObject) v).toJSONObject();
        }
        if (v instanceof Date) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format((Date) v);
        }
        try {
            if (v instanceof Map) {
                JSONObject o = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    o.put(String.valueOf(e.getKey()), json(e.getValue()));
                }
                return o;
            }
            if (v instanceof Collection) {
                JSONArray a = new JSONArray();
                for (Object e : (Collection<?>) v) {
                    a.put(json(e));
                }
                return a;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    public void save() throws AVException {
        LocalServer.save(this);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * Saves at once, just as saveInBackground does, unlike the SDK, which can queue the save until
     * the network is available.
     */
    public void saveEventually() {
        saveInBackground(null);
    }

    /**
     * The save runs synchronously on the calling thread and only the callback is posted, unlike
     * the SDK, which saves in the background.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException result = error;
        if (callback != null) {
            LocalServer.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(result);
                }
            });
        }
    }

    /**
     * The callback always gets a null error here, unlike the SDK, which passes on a failed delete.
     */
    public void deleteInBackground(final DeleteCallback callback) {
        LocalServer.delete(this);
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    public static void deleteAllInBackground(Collection<? extends AVObject> objects, final DeleteCallback callback) {
        for (AVObject o : objects) {
            LocalServer.delete(o);
        }
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
