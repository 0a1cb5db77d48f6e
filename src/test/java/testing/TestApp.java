package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import db.DataBaseHelper;
import db.DataBaseManager;

/**
 * What the tests share: the app's database singletons keep the first Context they get, so each
 * test starts them again on its own application.
 */
public class TestApp {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static DataBaseManager freshDatabase() {
        try {
            for (Class<?> c : new Class<?>[]{DataBaseHelper.class, DataBaseManager.class}) {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DataBaseManager.getInstance(context());
    }

    /** A device as a new install finds it: with its own ANDROID_ID, which Robolectric leaves unset. */
    public static void newDevice() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(Double.doubleToLongBits(Math.random())));
    }

    /** Creates, starts and shows the activity the intent names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the app run, its clock and its background requests, until the activity starts another
     * screen (returned) or nothing more happens for a while (null).
     */
    public static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(30);
        }
        return null;
    }

    /** Lets the app run until the condition holds; false if it never does. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    /** Runs the first start (LandingPageActivity) until the catalogues are stored; gives the screen it opens next. */
    public static Intent firstRun() throws Exception {
        Intent next = settle(open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())));
        DataBaseManager db = DataBaseManager.getInstance(context());
        if (!waitFor(() -> !db.getPhysicalActivities().isEmpty() && !db.fetchFoodItemList().isEmpty())) throw new AssertionError("no catalogues");
        return next;
    }

    /** Hands the result a finished screen set to the screen that started it for a result, as the system does. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the screen the activity started last. */
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** What the backend stand-in holds for the user: GET /rest/history/{userId}, as the app asks. */
    public static org.json.JSONObject history(String userId) {
        try (java.io.InputStream in = new java.net.URL("http://app-backend.example/rest/history/" + userId).openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
