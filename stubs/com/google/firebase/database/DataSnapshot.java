// Stand-in for Firebase Realtime Database: the value at one path of the JSON tree.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

    /** The callers read leaves: a String, Boolean or Number as the JSON file holds it. */
    public Object getValue() {
        return node;
    }
}
