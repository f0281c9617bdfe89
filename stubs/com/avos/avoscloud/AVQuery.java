/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: a query over the in-process
 * store (see LocalServer). Constraints on one key combine as on the server (whereEqualTo replaces
 * the key's other constraints); an array value matches equalTo/containedIn/contains by any element.
 * As on the server, a query without limit answers at most 100 rows, and at most 1000 in any case.
 * Cache policies go to the store: no results are cached.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Builds a query over the rows LocalServer keeps for one class name, with each where-call storing
 * a condition under the key "key op". matches() requires every stored condition, and or() and
 * and() nest whole sub-queries as one condition. run() holds the LocalServer class lock while it
 * filters the table, sorts by the order keys, applies skip and the limit, and returns copies made
 * by LocalServer.fetch with the include and select settings. The background methods pass their
 * results to callbacks through LocalServer.post.
 */
public class AVQuery<T extends AVObject> {

    public enum CachePolicy {
        CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK, NETWORK_ELSE_CACHE
    }

    private interface Cond {
        boolean ok(AVObject row);
    }

    final String className;
    private final Map<String, Cond> where = new LinkedHashMap<>();
    final Set<String> include = new HashSet<>();
    Collection<String> select;
    private final List<String> order = new ArrayList<>();
    private int limit = -1;
    private int skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> or(final List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.where.put("$or", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                for (AVQuery<T> sub : queries) {
                    if (sub.matches(row)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return q;
    }

    public static <T extends AVObject> AVQuery<T> and(final List<AVQuery<T>> queries) {
        AVQuery<T> q = new AVQuery<>(queries.get(0).className);
        q.where.put("$and", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                for (AVQuery<T> sub : queries) {
                    if (!sub.matches(row)) {
                        return false;
                    }
                }
                return true;
            }
        });
        return q;
    }

    private AVQuery<T> add(String key, String op, Cond cond) {
        Iterator<String> it = where.keySet().iterator();
        while (it.hasNext()) {
            String k = it.next();
            if ("=".equals(op) ? k.startsWith(key + " ") : k.equals(key + " =")) {
                it.remove();
            }
        }
        where.put(key + " " + op, cond);
        return this;
    }

    public AVQuery<T> whereEqualTo(final String key, final Object value) {
        return add(key, "=", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                return has(row.get(key), value);
            }
        });
    }

    public AVQuery<T> whereNotEqualTo(final String key, final Object value) {
        return add(key, "$ne", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                return !has(row.get(key), value);
            }
        });
    }

    public AVQuery<T> whereContainedIn(final String key, final Collection<?> values) {
        return add(key, "$in", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                for (Object v : values) {
                    if (has(row.get(key), v)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public AVQuery<T> whereContains(String key, String substring) {
        return whereMatches(key, Pattern.quote(substring));
    }

    public AVQuery<T> whereMatches(final String key, final String regex) {
        final Pattern p = Pattern.compile(regex);
        return add(key, "$regex", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                Object v = row.get(key);
                for (Object e : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
                    if (e instanceof String && p.matcher((String) e).find()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public AVQuery<T> whereExists(final String key) {
        return add(key, "$exists", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                return row.get(key) != null;
            }
        });
    }

    public AVQuery<T> whereDoesNotExist(final String key) {
        return add(key, "$exists", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                return row.get(key) == null;
            }
        });
    }

    public AVQuery<T> whereSizeEqual(final String key, final int size) {
        return add(key, "$size", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                Object v = row.get(key);
                return v instanceof List && ((List<?>) v).size() == size;
            }
        });
    }

    public AVQuery<T> whereGreaterThan(final String key, final Object value) {
        return add(key, "$gt", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                Integer c = compareSameKind(row.get(key), value);
                return c != null && c > 0;
            }
        });
    }

    public AVQuery<T> whereLessThanOrEqualTo(final String key, final Object value) {
        return add(key, "$lte", new Cond() {
            @Override
            public boolean ok(AVObject row) {
                Integer c = compareSameKind(row.get(key), value);
                return c != null && c <= 0;
            }
        });
    }

    public AVQuery<T> include(String key) {
        include.add(key);
        return this;
    }

    public AVQuery<T> selectKeys(Collection<String> keys) {
        select = new ArrayList<>(keys);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order.clear();
        order.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order.clear();
        order.add("-" + key);
        return this;
    }

    public AVQuery<T> addDescendingOrder(String key) {
        order.add("-" + key);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long maxAge) {
    }

    public boolean hasCachedResult() {
        return false;
    }

    public static void clearAllCachedResults() {
    }

    boolean matches(AVObject row) {
        for (Cond c : where.values()) {
            if (!c.ok(row)) {
                return false;
            }
        }
        return true;
    }

    /**
     * find never throws in this stub, because run reads the in-process store, while the SDK's find
     * can throw AVException when the request fails.
     */
    public List<T> find() throws AVException {
        return run(null);
    }

    @SuppressWarnings("unchecked")
    private List<T> run(String objectId) {
        synchronized (LocalServer.class) {
            List<AVObject> rows = new ArrayList<>();
            for (AVObject r : LocalServer.table(className)) {
                if ((objectId == null || objectId.equals(r.objectId)) && matches(r)) {
                    rows.add(r);
                }
            }
            Collections.sort(rows, new Comparator<AVObject>() {
                @Override
                public int compare(AVObject a, AVObject b) {
                    for (String o : order) {
                        boolean desc = o.startsWith("-");
                        String key = desc ? o.substring(1) : o;
                        int c = compareAny(a.get(key), b.get(key));
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
            int from = Math.min(skip, rows.size());
            int to = Math.min(from + (limit < 0 ? 100 : Math.min(limit, 1000)), rows.size());
            List<T> out = new ArrayList<>();
            for (AVObject r : rows.subList(from, to)) {
                out.add((T) LocalServer.fetch(r, include, select));
            }
            return out;
        }
    }

    /**
     * The query runs at once on the calling thread and only the callback is posted to the main
     * thread, whereas the SDK runs the request on a background thread, so here the rows reflect
     * the store as it was when this method was called.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> list = run(null);
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(list, null);
            }
        });
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        final List<T> list = run(objectId);
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                if (list.isEmpty()) {
                    callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found."));
                } else {
                    callback.done(list.get(0), null);
                }
            }
        });
    }

    public void countInBackground(final CountCallback callback) {
        int n = 0;
        synchronized (LocalServer.class) {
            for (AVObject r : LocalServer.table(className)) {
                if (matches(r)) {
                    n++;
                }
            }
        }
        final int count = n;
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(count, null);
            }
        });
    }

    /** Equality as the server tests it: objects by class and objectId, numbers by value, arrays by any element. */
    static boolean has(Object v, Object want) {
        if (v instanceof List && !(want instanceof List)) {
            for (Object e : (List<?>) v) {
                if (same(e, want)) {
                    return true;
                }
            }
            return false;
        }
        return same(v, want);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof AVObject && b instanceof AVObject) {
            AVObject x = (AVObject) a;
            AVObject y = (AVObject) b;
            return x.getClassName().equals(y.getClassName()) && x.objectId != null && x.objectId.equals(y.objectId);
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static Integer compareSameKind(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return null;
    }

    /** Sort order: missing values first, then values of one kind by value. */
    private static int compareAny(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Integer c = compareSameKind(a, b);
        if (c == null && a instanceof Boolean && b instanceof Boolean) {
            c = ((Boolean) a).compareTo((Boolean) b);
        }
        return c != null ? c : a.getClass().getName().compareTo(b.getClass().getName());
    }
}
