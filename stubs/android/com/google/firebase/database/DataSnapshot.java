// Stand-in for Firebase Realtime Database's DataSnapshot: the value stored at a path and its children, in insertion order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final String path;

    DataSnapshot(String path) {
        this.path = path;
    }

    /**
     * A path that holds only children gives null here, where Firebase would return a Map of them.
     */
    public Object getValue() {
        synchronized (DatabaseReference.VALUES) {
            return DatabaseReference.VALUES.get(path);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        List<String> names = new ArrayList<>();
        synchronized (DatabaseReference.VALUES) {
            for (String p : DatabaseReference.VALUES.keySet()) {
                if (!p.startsWith(path + "/")) continue;
                String name = p.substring(path.length() + 1).split("/")[0];
                if (!names.contains(name)) {
                    names.add(name);
                    children.add(new DataSnapshot(path + "/" + name));
                }
            }
        }
        return children;
    }
}
