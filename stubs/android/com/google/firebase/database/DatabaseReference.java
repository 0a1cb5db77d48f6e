// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree, whose values it stores by path;
// value listeners hear (on the main thread) the path's data when added and after each write under it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    static final Map<String, Object> VALUES = new LinkedHashMap<>();
    private static final Map<ValueEventListener, String> LISTENERS = new ConcurrentHashMap<>();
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
            // Counter keys such as -k00000001 replace Firebase's time-based push ids.
            return child(String.format("-k%08d", ++pushed));
        }
    }

    public Task<Void> setValue(Object value) {
        synchronized (VALUES) {
            VALUES.keySet().removeIf(p -> p.startsWith(path + "/"));
            if (value == null) VALUES.remove(path); else VALUES.put(path, value);
        }
        for (Map.Entry<ValueEventListener, String> e : LISTENERS.entrySet()) {
            // Listeners below the written path are not told here, though Firebase notifies them
            // too.
            if ((path + "/").startsWith(e.getValue() + "/")) tell(e.getKey(), e.getValue());
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LISTENERS.put(listener, path);
        tell(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }

    private static void tell(final ValueEventListener listener, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (LISTENERS.containsKey(listener)) listener.onDataChange(new DataSnapshot(path));
            }
        });
    }
}
