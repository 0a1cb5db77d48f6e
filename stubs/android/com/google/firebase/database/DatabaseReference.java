// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree, whose values it stores by path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> VALUES = new LinkedHashMap<>();
    private static int pushed;
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public DatabaseReference push() {
        synchronized (VALUES) {
            return child(String.format("-k%08d", ++pushed));
        }
    }

    public Task<Void> setValue(Object value) {
        synchronized (VALUES) {
            VALUES.keySet().removeIf(p -> p.startsWith(path + "/"));
            if (value == null) VALUES.remove(path); else VALUES.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
