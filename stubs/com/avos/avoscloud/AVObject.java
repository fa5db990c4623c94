/*
 * Stand-in for the cloud SDK's object (the SDK is not served): an in-memory store, one per
 * process, holds a copy of each saved object's fields under its class name and object id.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    /** class name to the saved objects' fields by object id, in the order they were first saved */
    static final Map<String, LinkedHashMap<String, Map<String, Object>>> store = new HashMap<>();
    private static long lastId = 0;

    private final String className;
    private String objectId;
    final Map<String, Object> data = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public AVFile getAVFile(String key) {
        return (AVFile) data.get(key);
    }

    public void save() throws AVException {
        synchronized (store) {
            LinkedHashMap<String, Map<String, Object>> objects = store.get(className);
            if (objects == null) {
                objects = new LinkedHashMap<>();
                store.put(className, objects);
            }
            if (objectId == null) objectId = Long.toHexString(++lastId);
            objects.put(objectId, new HashMap<>(data));
        }
    }

    public void delete() throws AVException {
        synchronized (store) {
            LinkedHashMap<String, Map<String, Object>> objects = store.get(className);
            if (objectId == null || objects == null || objects.remove(objectId) == null)
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
    }

    /** copies of the saved objects of a class, in the order they were first saved */
    static List<AVObject> all(String className) {
        List<AVObject> result = new ArrayList<>();
        synchronized (store) {
            LinkedHashMap<String, Map<String, Object>> objects = store.get(className);
            if (objects == null) return result;
            for (Map.Entry<String, Map<String, Object>> entry : objects.entrySet()) {
                AVObject object = className.equals(AVUser.CLASS_NAME) ? new AVUser() : new AVObject(className);
                object.objectId = entry.getKey();
                object.data.putAll(entry.getValue());
                result.add(object);
            }
        }
        return result;
    }
}
