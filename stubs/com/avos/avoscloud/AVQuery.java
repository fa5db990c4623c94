/*
 * Stand-in for the cloud SDK's query (the SDK is not served): equality conditions, joined with
 * and, over the in-memory store of AVObject; an object value matches by object id.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<>();
    private int skip = 0;
    private int limit = 100;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    /**
     * Merges all conditions into one map, so two queries on the same key keep only the last value;
     * the SDK's and requires both.
     */
    public static <T extends AVObject> AVQuery<T> and(List<AVQuery<T>> queries) {
        AVQuery<T> result = new AVQuery<>(queries.get(0).className);
        for (AVQuery<T> query : queries) result.conditions.putAll(query.conditions);
        return result;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        List<T> result = new ArrayList<>();
        int skipped = 0;
        for (AVObject object : AVObject.all(className)) {
            if (result.size() == limit) break;
            if (!matches(object)) continue;
            if (skipped++ < skip) continue;
            result.add((T) object);
        }
        return result;
    }

    private boolean matches(AVObject object) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object expected = condition.getValue();
            Object actual = object.get(condition.getKey());
            if (expected instanceof AVObject) {
                if (!(actual instanceof AVObject)) return false;
                String id = ((AVObject) expected).getObjectId();
                if (id == null || !id.equals(((AVObject) actual).getObjectId())) return false;
            } else if (expected == null ? actual != null : !expected.equals(actual)) {
                return false;
            }
        }
        return true;
    }
}
