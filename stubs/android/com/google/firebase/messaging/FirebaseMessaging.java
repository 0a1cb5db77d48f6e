// Stand-in for Firebase Cloud Messaging: remembers the topics subscribed to; send() (for tests) hands a topic message to the app's messaging services.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseMessaging {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public void setAutoInitEnabled(boolean enabled) {
    }

    /** Delivers data on topic to each service of the app's manifest that filters MESSAGING_EVENT; false if the app never subscribed to it. */
    public static boolean send(Context context, String topic, Map<String, String> data) throws ReflectiveOperationException {
        synchronized (INSTANCE) {
            if (!INSTANCE.topics.contains(topic)) return false;
        }
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
            service.deliver(context.getApplicationContext(), new RemoteMessage("/topics/" + topic, data));
        }
        return true;
    }
}
