package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;

import db.DataBaseHelper;
import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import intensify.fit.homeandgymtrainer.R;
import model.User;

import org.json.JSONObject;

import ui.activities.SignUpActivity;
import utils.Constants;
import utils.Helper;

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

    /** An account at the backend stand-in, made by POST /rest/users as a sign-up makes it; returns its answer. */
    public static JSONObject account(String email, String password) throws Exception {
        return new JSONObject(call("POST", "users", new Gson().toJson(new User("Asha", "", 30, "Female", email, password, "91-9876543210", "", ""))));
    }

    /** FileProvider keeps each authority's roots, this test's storage folders, in a static cache: forgets them. */
    public static void freshFileProvider() {
        try {
            Field f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The size an app given this content Uri finds for its file. */
    public static long sizeOf(Uri uri) {
        try (Cursor c = context().getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE));
        }
    }

    /** Sets the default time zone so the local clock reads noon (reminders go out 8:00-20:59); returns the old one. */
    public static TimeZone noon() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        return old;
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
    public static JSONObject history(String userId) {
        try {
            return new JSONObject(call("GET", "history/" + userId, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like open, for the workout-run screens: their elapsed-time label reposts itself with no delay,
     * which a paused looper never gets past, so here it ticks once a second of the looper's clock.
     */
    public static Activity openRun(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        Field f = c.get().getClass().getDeclaredField("customHandler");
        f.setAccessible(true);
        f.set(c.get(), new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message m, long when) {
                return super.sendMessageAtTime(m, Math.max(when, SystemClock.uptimeMillis() + 1000));
            }
        });
        return c.setup().get();
    }

    /** A request to the backend stand-in as the app makes it; the answer's body. */
    public static String call(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASEURL + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs a new user up with the stand-in and keeps it as the app's signed-in user; its id. */
    public static String signedIn() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        String id = "" + account(email, "pw").getInt("id");
        Helper.setPreferences(context(), "userid", id);
        Helper.setPreferences(context(), "useremailid", email);
        Helper.setPreferences(context(), "user_status", "user_perm");
        return id;
    }

    /** The stand-in's exercise catalogue, stored as the first run stores it. */
    public static void storeExercises() throws Exception {
        DataBaseManager.getInstance(context()).insertExerciseData(Arrays.asList(new Gson().fromJson(call("GET", "exercises", null), ExerciseDB[].class)));
    }

    /** Runs the main looper's clock on by this many seconds, as the screens' timers see it. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** After firstRun: signs up with the app's sign-up screen, gender, age and phone given as ChooseGenderActivity stores them. */
    public static void signUp(String name, String email) throws InterruptedException, ClassNotFoundException {
        Helper.setPreferences(context(), "usergender", "Female");
        Helper.setPreferences(context(), "userage", "30");
        Helper.setPreferences(context(), "userphone", "91-9876543210");
        Activity signUp = open(new Intent(context(), SignUpActivity.class));
        ((EditText) signUp.findViewById(R.id.name_et)).setText(name);
        ((EditText) signUp.findViewById(R.id.email_et)).setText(email);
        ((EditText) signUp.findViewById(R.id.password_et)).setText("secret1");
        signUp.findViewById(R.id.signup_bt).performClick();
        settle(signUp);
    }
}
