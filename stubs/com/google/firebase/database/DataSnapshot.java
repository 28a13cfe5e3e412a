// Stand-in for Firebase Realtime Database: the value at one path of the JSON tree.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node == JSONObject.NULL ? null : node;
    }

    /** As in the real database, a node without children does not exist. */
    public boolean exists() {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).length() > 0;
        }
        if (node instanceof JSONArray) {
            return ((JSONArray) node).length() > 0;
        }
        return node != null;
    }

    /** A path such as "a/b" walks down one key at a time; a missing key gives an empty snapshot. */
    public DataSnapshot child(String path) {
        Object current = node;
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (current instanceof JSONObject) {
                current = ((JSONObject) current).opt(key);
            } else if (current instanceof JSONArray && key.matches("\\d+")) {
                current = ((JSONArray) current).opt(Integer.parseInt(key));
            } else {
                current = null;
            }
        }
        return new DataSnapshot(current);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(((JSONObject) node).opt(keys.next())));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    /** Leaves as String, Boolean, Long or Double; objects as Map and arrays as List, as the real one. */
    public Object getValue() {
        return toValue(node);
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).opt(i)));
            }
            return list;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == JSONObject.NULL ? null : value;
    }
}
