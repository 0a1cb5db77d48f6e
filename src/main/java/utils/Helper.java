/*
 * Static helpers shared across the app: string preferences in one private file, date parsing and
 * day arithmetic, bitmap scaling, clipping and Base64 conversion, random workout building from the
 * exercise table, and Volley calls that upload unsynced meals, activities and water, read history
 * for levels and coin rewards, and refresh the food tables. Every network call goes through the
 * single queue from getRequestQueue, and JSON bodies go through send. Preference calls also record
 * the application context in app, which saveToInternalStorage needs, so some preference call must
 * come before saving an image. Both workout builders pass their exercise lists to workout(), which
 * derives duration, calories and the summary line.
 */
package utils;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.ExerciseDB;
import db.dbmodel.FoodItem;
import db.dbmodel.MealItem;
import db.dbmodel.PhysicalActivity;
import db.dbmodel.TrainingProgram;
import db.dbmodel.Unit;
import db.dbmodel.WaterIntake;
import model.ActivityItemPost;
import model.CoinData;
import model.CompleteWorkout;
import model.ExerciseExecution;
import model.Exercises;
import model.History;
import model.HistoryResponse;
import model.MealItemPost;
import model.TrainingProgramResponse;
import model.WaterIntakePost;
import model.Workout;
import model.WorkoutItem;
import requests.GsonArrayRequest;
import requests.GsonRequest;

public class Helper {
    /**
     * Preference key under which the home TrainingProgram is stored as Gson JSON.
     */
    private static final String HOMEPROGRAM = "homeprogram";
    /**
     * Body-part substrings visited in this order by createBwWorkout; each is matched against a
     * lower-cased bodypart, so one exercise can fit several parts.
     */
    private static final String[] BW_PARTS = {"chest", "back", "shoulder", "legs", "abs", "triceps", "biceps", "calf"};
    /**
     * Alternating pairs of spec code and display name: an even index holds the code a
     * createWorkout segment starts with, the next index the name used in the workout title, e.g.
     * "tr" then "Triceps".
     */
    private static final String[] GYM_PARTS = {"ch", "Chest", "ba", "Back", "sh", "Shoulders", "bi", "Biceps", "tr", "Triceps",
            "le", "Legs", "ab", "Abs", "qu", "Quads", "ha", "Hamstrings", "ca", "Calves"};
    /**
     * One generator shared by exercise picks, the cardio choice and random strings.
     */
    private static final Random random = new Random();
    /**
     * Application context saved by every prefs call; saveToInternalStorage reads it, so it stays
     * null until some preference method has run.
     */
    private static Context app;
    private static RequestQueue requestQueue;

    /**
     * Builds one queue for the whole process on first use; synchronized so two threads cannot each
     * create one, and built from the application context so it does not hold on to an activity.
     */
    public static synchronized RequestQueue getRequestQueue(Context c) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(c.getApplicationContext());
        return requestQueue;
    }

    /**
     * All keys live in one private file named prefs; each call also refreshes app.
     */
    private static SharedPreferences prefs(Context c) {
        app = c.getApplicationContext();
        return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static String getPreferences(Context c, String key) {
        // Returns null when the key was never written or has been removed.
        return prefs(c).getString(key, null);
    }

    public static void setPreferences(Context c, String key, String value) {
        // apply writes to disk in the background; a null value removes the key, which is how
        // setTrainingProgramPreferences clears the program.
        prefs(c).edit().putString(key, value).apply();
    }

    public static TrainingProgram getTrainingProgramPreferences(Context c) {
        // An absent key gives a null string, which Gson turns into a null program rather than an
        // exception.
        return new Gson().fromJson(getPreferences(c, HOMEPROGRAM), TrainingProgram.class);
    }

    public static void setTrainingProgramPreferences(Context c, TrainingProgram program) {
        setPreferences(c, HOMEPROGRAM, program == null ? null : new Gson().toJson(program));
    }

    /**
     * A formatter is built per call with Locale.US, so month names and digits do not follow the
     * device language; a null input and text that does not fit the pattern both give null.
     */
    private static Date parse(String format, String s) {
        try {
            return s == null ? null : new SimpleDateFormat(format, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateObject(String s) {
        return parse(Constants.DATEFORMAT, s);
    }

    public static Date getDateObjectfromServer(String s) {
        // Server dates come in year-month-day order.
        return parse("yyyy-MM-dd", s);
    }

    public static String getDateString(Date d) {
        return new SimpleDateFormat(Constants.DATEFORMAT, Locale.US).format(d);
    }

    public static String getPostDate(String s) {
        // Reverses the three dash-separated fields, turning DD-MM-YYYY into YYYY-MM-DD; input with
        // fewer than three fields throws ArrayIndexOutOfBoundsException.
        String[] p = s.split("-");
        return p[2] + "-" + p[1] + "-" + p[0];
    }

    /**
     * Moves the date to midnight in the device time zone, keeping only the calendar day for
     * comparisons and differences.
     */
    public static Date getZeroTimeDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static int datedDifference(Date later, Date earlier) {
        // Both ends are cut to midnight, then the gap is divided by one day in milliseconds and
        // rounded, so a day made 23 hours long by a clock change still counts as one: 82,800,000 /
        // 86,400,000 is 0.96, which rounds to 1. A later date that is actually earlier gives a
        // negative count.
        return (int) Math.round((getZeroTimeDate(later).getTime() - getZeroTimeDate(earlier).getTime()) / 86400000.0);
    }

    public static String dayFromDate(Date d) {
        // Full weekday name in the device locale, since no Locale is passed.
        return new SimpleDateFormat("EEEE").format(d);
    }

    public static int getOnlyHour() {
        // Hour of the current local time, 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isNetworkAvailable(Context c) {
        // True only when there is an active network and it reports connected.
        NetworkInfo n = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n != null && n.isConnected();
    }

    public static void showToast(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    public static String parseVolleyError(VolleyError e) {
        NetworkResponse r = e.networkResponse;
        // Prefers the server's response body as UTF-8 text; with no response, as on a timeout or
        // no connection, falls back to the error's own string form.
        return r != null && r.data != null ? new String(r.data, StandardCharsets.UTF_8) : String.valueOf(e);
    }

    public static boolean isValidEmail(String s) {
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isValidPhone(String s) {
        return Patterns.PHONE.matcher(s).matches();
    }

    public static float getNum(String s) {
        // Takes the first run of digits with an optional decimal part: "2 piece" gives 2.0, "1.5
        // cups" gives 1.5, "100 grams" gives 100.0; text with no digit gives 0.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? Float.parseFloat(m.group()) : 0;
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so round(2.675, 2)
        // sees exactly 2.675 and HALF_UP gives 2.68.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getRandomAlphaNumeric(int length) {
        // Upper-case letters and digits only, 36 symbols; a length of zero or less returns an
        // empty string.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    public static boolean isJobServiceOn(Context c, int jobId) {
        // Looks only at jobs still pending with the scheduler, matched by id.
        for (JobInfo j : ((JobScheduler) c.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs())
            if (j.getId() == jobId) return true;
        return false;
    }

    public static Drawable decodeFile(InputStream in) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes at half width and half height, a quarter of the pixels; the drawable takes the
        // system resources' density, not the app's.
        o.inSampleSize = 2;
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeStream(in, null, o));
    }

    /** Closes an opened asset stream; a null stream is skipped and a failure only logged. */
    public static void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass reads only the image size without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Shrinks by the longer side over 500, never below 1: a 4000 by 3000 image gives 8, about
        // 500 by 375, while anything up to 999 pixels on its longer side is decoded at full size.
        o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 500);
        // Second pass decodes the pixels with that sample size.
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    public static String saveToInternalStorage(Bitmap b, String name) {
        // Saved as name.jpg in the app-private imageDir folder, replacing any file of that name;
        // app must already be set by a preference call.
        File f = new File(app.getDir("imageDir", Context.MODE_PRIVATE), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100; a failed compress returns null, and try-with-resources closes the file
            // on every path.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 100, out)) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The absolute path is what callers keep to load the image again.
        return f.getAbsolutePath();
    }

    public static Bitmap getResizedBitmap(Bitmap b, int maxSize) {
        // Width over height decides which side is long and gets maxSize: 1200 by 800 with maxSize
        // 300 gives ratio 1.5 and 300 by 200, while 800 by 1200 gives 200 by 300; a square takes
        // the second branch and becomes maxSize on both sides.
        float ratio = (float) b.getWidth() / b.getHeight();
        return ratio > 1 ? Bitmap.createScaledBitmap(b, maxSize, (int) (maxSize / ratio), true)
                : Bitmap.createScaledBitmap(b, (int) (maxSize * ratio), maxSize, true);
    }

    private static Bitmap clip(Bitmap b, Path p, int w, int h) {
        // Fresh transparent canvas of the target size; pixels outside the path stay transparent.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.clipPath(p);
        // Centres the source on the canvas; when it is larger the offsets go negative and its
        // edges fall outside, e.g. 400 by 300 into a 300 square is drawn at (-50, 0).
        c.drawBitmap(b, (w - b.getWidth()) / 2f, (h - b.getHeight()) / 2f, null);
        return out;
    }

    public static Bitmap GetBitmapClippedCircle(Bitmap b) {
        // The circle's diameter is the shorter side, so the result is a square cut from the
        // centre.
        int s = Math.min(b.getWidth(), b.getHeight());
        Path p = new Path();
        p.addCircle(s / 2f, s / 2f, s / 2f, Path.Direction.CW);
        return clip(b, p, s, s);
    }

    public static Bitmap getCroppedBitmap(Bitmap b) {
        // Null-tolerant wrapper around GetBitmapClippedCircle.
        return b == null ? null : GetBitmapClippedCircle(b);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap b, int radius) {
        Path p = new Path();
        // Output keeps the source size, with the same corner radius in pixels on both axes.
        p.addRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, Path.Direction.CW);
        return clip(b, p, b.getWidth(), b.getHeight());
    }

    public static String BitMapToString(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and transparency from the
        // clipping helpers survives.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // DEFAULT flags insert line breaks in the text; StringToBitMap decodes with the same
        // flags.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap StringToBitMap(String s) {
        try {
            // Malformed Base64 throws IllegalArgumentException and gives null; valid Base64 that
            // is not an image also yields null from decodeByteArray.
            byte[] d = Base64.decode(s, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(d, 0, d.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * names holds comma-separated aliases; the match ignores case and surrounding spaces, so "Egg,
     * Boiled egg" matches " boiled EGG".
     */
    private static boolean named(String names, String name) {
        for (String n : names.split(","))
            if (n.trim().equalsIgnoreCase(name.trim())) return true;
        return false;
    }

    public static FoodItem getFoodItem(Context c, String name) {
        // Loads the full food list on each call and returns the first item with a matching alias,
        // or null.
        for (FoodItem f : DataBaseManager.getInstance(c).fetchFoodItemList())
            if (named(f.getName(), name)) return f;
        return null;
    }

    public static PhysicalActivity getPhysicalActivity(Context c, String name) {
        // Same first-match lookup over the stored physical activities.
        for (PhysicalActivity p : DataBaseManager.getInstance(c).getPhysicalActivities())
            if (named(p.getName(), name)) return p;
        return null;
    }

    public static int getTotSet(CompleteWorkout w) {
        int sets = 0;
        // Sums only the main exercises' set counts.
        for (Exercises e : w.getMainExercises()) sets += e.getSet();
        return sets;
    }

    public static String getCaloriesBurned(int totalSets) {
        // Ten per set, returned as text: 12 sets gives "120".
        return "" + totalSets * 10;
    }

    public static String getDuration(int exercises, int totalSets, int rest, int cardio) {
        // Sets, plus rest for each gap between sets of one exercise (sets minus exercises), plus
        // cardio: 4 exercises, 12 sets, rest 1 and cardio 10 give 12 + 8 + 10 = "30".
        return "" + (totalSets + (totalSets - exercises) * rest + cardio);
    }

    public static ArrayList<ExerciseDB> getBwExerciseList(List<ExerciseDB> all) {
        ArrayList<ExerciseDB> bw = new ArrayList<>();
        for (ExerciseDB e : all)
            if ("bw".equalsIgnoreCase(e.getType())) bw.add(e);
        return bw;
    }

    private static String level(int i) {
        // Clamps the index to 0..2, so -1 gives Easy and 5 gives Hard.
        return new String[]{"Easy", "Moderate", "Hard"}[Math.max(0, Math.min(i, 2))];
    }

    private static ArrayList<Integer> reps(int sets, int first, int step) {
        ArrayList<Integer> r = new ArrayList<>();
        // One entry per set, falling by step from first: reps(3, 12, 2) is [12, 10, 8]; step 0
        // keeps every set equal.
        for (int i = 0; i < sets; i++) r.add(first - i * step);
        return r;
    }

    private static Workout workout(String name, String type, ArrayList<ExerciseExecution> list, int cardio, String complexity, String difficulty) {
        int sets = 0, main = 0;
        for (ExerciseExecution e : list)
            if (!e.getExercise_id().contains("car")) {
                sets += e.getReps().size();
                main++;
            }
        Workout w = new Workout();
        w.setName(name);
        w.setType(type);
        w.setExercises(list);
        // Rest is fixed at 1 per gap between sets.
        w.setDuration(getDuration(main, sets, 1, cardio));
        w.setCaloriesBurned(getCaloriesBurned(sets));
        // Summary such as "4 exercises, 12 sets, 10 min cardio", with the cardio part left off
        // when cardio is 0.
        w.setInfo(main + " exercises, " + sets + " sets" + (cardio > 0 ? ", " + cardio + " min cardio" : ""));
        w.setComplexity(complexity);
        w.setDifficulty(difficulty);
        // Generated workouts carry empty order and id fields.
        w.setOrder("");
        w.setWorkout_id("");
        return w;
    }

    public static Workout createBwWorkout(Context c, ArrayList<ExerciseDB> bwList, int n) {
        ArrayList<ExerciseExecution> list = new ArrayList<>();
        List<String> used = new ArrayList<>();
        // One random pick per body part in BW_PARTS order; a part with no unused match is skipped,
        // so the result has at most eight exercises.
        for (String part : BW_PARTS) {
            List<ExerciseDB> pool = new ArrayList<>();
            for (ExerciseDB e : bwList)
                if (e.getBodypart().toLowerCase().contains(part) && !used.contains(e.getExerciseName())) pool.add(e);
            if (!pool.isEmpty()) {
                used.add(pool.get(random.nextInt(pool.size())).getExerciseName());
                // Each pick is recorded by name with three sets of n reps, since reps(3, n, 0)
                // repeats n.
                list.add(new ExerciseExecution(used.get(used.size() - 1), "3", reps(3, n, 0)));
            }
        }
        // Complexity is the stored experience preference; difficulty comes from (n - 15) / 5 with
        // integer division: n of 15 to 19 gives Easy, 20 to 24 Moderate, 25 or more Hard, and
        // below 15 stays Easy after clamping.
        return workout("Full Body", Constants.HOME, list, 0, getPreferences(c, Constants.EXPERIENCE), level((n - 15) / 5));
    }

    public static Workout createWorkout(Context c, String spec, List<ExerciseDB> all, String exp, String age, String goal, int fat) {
        ArrayList<ExerciseExecution> list = new ArrayList<>();
        List<String> names = new ArrayList<>(), used = new ArrayList<>();
        int sets = 2;
        // Starting reps by goal: 8 to gain strength, 15 to lose fat, 12 otherwise; only losing fat
        // keeps reps flat, the others fall by 2 per set.
        int first = Constants.GAINSTRENGTH.equals(goal) ? 8 : Constants.LOSEFAT.equals(goal) ? 15 : 12;
        int step = Constants.LOSEFAT.equals(goal) ? 0 : 2;
        // spec is a comma list of code-count-sets segments, e.g. "ch-3-4,tr-2-3"; each segment
        // adds up to count exercises of that code, each with the given sets.
        for (String s : spec.split(",")) {
            String[] p = s.split("-");
            // Quads and hamstrings codes both search under Constants.LEGS, while the title still
            // uses their own names from GYM_PARTS.
            String code = p[0].equals("qu") || p[0].equals("ha") ? Constants.LEGS : p[0];
            // Overwritten on every segment, so the final difficulty follows the last segment's set
            // count.
            sets = Integer.parseInt(p[2]);
            List<ExerciseDB> pool = new ArrayList<>();
            // Pool: equipment exercises whose id contains the code, leaving out ids with "car" and
            // any id chosen in an earlier segment.
            for (ExerciseDB e : all)
                if ("equipment".equalsIgnoreCase(e.getType()) && e.getExercise_id().contains(code) && !e.getExercise_id().contains("car") && !used.contains(e.getExercise_id()))
                    pool.add(e);
            // Shuffled with the shared generator and the first count items taken; a pool smaller
            // than count just gives all it has.
            Collections.shuffle(pool, random);
            for (ExerciseDB e : pool.subList(0, Math.min(Integer.parseInt(p[1]), pool.size()))) {
                used.add(e.getExercise_id());
                // With the default goal and 4 sets, reps are [12, 10, 8, 6].
                list.add(new ExerciseExecution(e.getExercise_id(), "" + sets, reps(sets, first, step)));
            }
            // Finds the display name for the segment's raw code; an unknown code adds nothing to
            // the title.
            for (int i = 0; i < GYM_PARTS.length; i += 2)
                if (GYM_PARTS[i].equals(p[0])) names.add(GYM_PARTS[i + 1]);
        }
        int cardio = 0;
        // Cardio is added when fat is positive or the goal is to lose fat.
        if (fat > 0 || Constants.LOSEFAT.equals(goal)) {
            // Picks one of three cardio constants at random; each must have at least two comma
            // fields, the second shaped as exerciseId-minutes.
            String[] cardioSpec = new String[]{Constants.CARDIO0, Constants.CARDIO1, Constants.CARDIO2}[random.nextInt(3)].split(",")[1].split("-");
            cardio = Integer.parseInt(cardioSpec[1]);
            // Cardio goes last as one set whose single rep value is the minutes.
            list.add(new ExerciseExecution(cardioSpec[0], "1", reps(1, cardio, 0)));
        }
        // The title joins the part names, e.g. "Chest, Triceps"; difficulty is level(sets - 2): 2
        // sets Easy, 3 Moderate, 4 or more Hard.
        return workout(TextUtils.join(", ", names), Constants.GYM, list, cardio, exp, level(sets - 2));
    }

    public static boolean isTodayRestDay(Context c) {
        // Today at midnight, so comparisons ignore the time of day.
        Date today = getZeroTimeDate(new Date());
        // Gym users are checked against the stored server program; anyone else falls through to
        // the home program.
        if (Constants.GYM.equalsIgnoreCase(getPreferences(c, Constants.ENVIRONMENT))) {
            String json = getPreferences(c, Constants.TRAININGPROGRAM);
            // The first workout dated today decides: a missing or empty main exercise list means
            // rest, while no stored program or no workout for today means not a rest day.
            if (json != null)
                for (CompleteWorkout w : new Gson().fromJson(json, TrainingProgramResponse.class).getWorkouts())
                    if (today.equals(getDateObject(w.getDate())))
                        return w.getMainExercises() == null || w.getMainExercises().isEmpty();
            return false;
        }
        TrainingProgram p = getTrainingProgramPreferences(c);
        // Home items keep day, month and year apart; joined they must match this English d MMM
        // yyyy form, a day without a leading zero and a three-letter month name.
        String day = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(today);
        // A matching item with no workout is a rest day; no match means not a rest day.
        if (p != null && p.getList() != null)
            for (WorkoutItem i : p.getList())
                if (day.equals(i.getDate() + " " + i.getMonth() + " " + i.getYear())) return i.getWorkout() == null;
        return false;
    }

    private static void send(Context c, int method, String url, Object body, Response.Listener<String> listener, Response.ErrorListener error) {
        // The body is serialised once up front and the same bytes are returned on every retry.
        final byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        StringRequest r = new StringRequest(method, url, listener, error) {
            @Override
            public byte[] getBody() {
                return json;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Backoff multiplier 1 keeps the timeout unchanged between retries.
        r.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, Constants.MY_RETRY_ATTEMPTS, 1f));
        // The listener receives the raw response text, which each caller parses itself.
        getRequestQueue(c).add(r);
    }

    private static void getHistory(Context c, String userId, Response.Listener<HistoryResponse> listener, Response.ErrorListener error) {
        // History arrives already parsed into HistoryResponse.
        GsonRequest<HistoryResponse> r = new GsonRequest<>(Constants.getUserHistoryUrl(userId), HistoryResponse.class, null, listener, error);
        r.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, Constants.MY_RETRY_ATTEMPTS, 1f));
        getRequestQueue(c).add(r);
    }

    /**
     * Local date in the server's field order, via getDateString then getPostDate.
     */
    private static String serverDate(Date d) {
        return getPostDate(getDateString(d));
    }

    public static void getUserLevelFromHistory(final Context c, String userId) {
        // Integer division: the level is 1 with no finished workouts and rises by one for every
        // LEVELUPNUM more; with no error listener, a failure leaves the stored level as it was.
        getHistory(c, userId, h -> setPreferences(c, Constants.USERLEVEL, "" + (h.getWorkoutDone().size() / Constants.LEVELUPNUM + 1)), null);
    }

    private static boolean loggedToday(HistoryResponse h, String kind) {
        // kind picks which history list to read, "meal", "activity" or "water"; any other kind
        // leaves the list empty and the answer false.
        List<String> dates = new ArrayList<>();
        if (kind.equals("meal")) for (MealItemPost i : h.getMealItem()) dates.add(i.getDate());
        if (kind.equals("activity")) for (ActivityItemPost i : h.getActivityItem()) dates.add(i.getDate());
        if (kind.equals("water")) for (WaterIntakePost i : h.getWaterItem()) dates.add(i.getDate());
        // True when any logged entry carries today's date in server form.
        return dates.contains(serverDate(new Date()));
    }

    public static void rewardMealCoin(final Activity a, final Context c, final String userId, String kind, final RelativeLayout progress) {
        // Per-kind key holding the local date string of the last reward; checkCoinStatus reads the
        // same three keys.
        final String key = "lasttimestamp" + kind;
        final String today = getDateString(new Date());
        // Every path below ends here, hiding the progress overlay and finishing the activity
        // whether coins were given or not.
        final Runnable done = () -> {
            progress.setVisibility(View.GONE);
            a.finish();
        };
        getHistory(c, userId, h -> {
            // No reward when one was already given today or the history holds no entry of this
            // kind for today.
            if (today.equals(getPreferences(c, key)) || !loggedToday(h, kind)) {
                done.run();
                return;
            }
            // Credits MEALREWARDCOINS to the numeric user id through a JSON PUT.
            send(c, Request.Method.PUT, Constants.ADDCOINSURL, new CoinData(Integer.parseInt(userId), Constants.MEALREWARDCOINS), s -> {
                // The reply is read as CoinData and its coins value stored as the new balance.
                setPreferences(c, Constants.COINS, "" + new Gson().fromJson(s, CoinData.class).getCoins());
                // The date is recorded only after success, so a failed request lets a later
                // attempt reward again the same day.
                setPreferences(c, key, today);
                showToast(c, Constants.MEALREWARDCOINS + " Fitcoins has been successfully credited to your account.");
                done.run();
            }, e -> done.run());
        }, e -> done.run());
    }

    public static void checkCoinStatus(Context c, String userId, RelativeLayout meal, RelativeLayout activity, RelativeLayout water) {
        String today = getDateString(new Date());
        // Dims to half opacity each tile whose reward is already recorded for today; the others
        // keep their alpha.
        if (today.equals(getPreferences(c, "lasttimestampmeal"))) meal.setAlpha(0.5f);
        if (today.equals(getPreferences(c, "lasttimestampactivity"))) activity.setAlpha(0.5f);
        if (today.equals(getPreferences(c, "lasttimestampwater"))) water.setAlpha(0.5f);
    }

    public static void syncData(Context c) {
        final String userId = getPreferences(c, Constants.USERID);
        // Nothing is sent without a connection or unless the stored user status equals USER_PERM.
        if (!isNetworkAvailable(c) || !Constants.USER_PERM.equals(getPreferences(c, Constants.USER_STATUS))) return;
        final DataBaseManager db = DataBaseManager.getInstance(c);
        for (final DailyNutrition d : db.fetchAllDailyNutrition()) {
            // meals and posts grow in step, so index i of one matches index i of the other.
            final List<MealItem> meals = new ArrayList<>();
            List<MealItemPost> posts = new ArrayList<>();
            for (MealItem m : d.getMealList()) {
                // Meals already uploaded are skipped.
                if (m.isSynced()) continue;
                MealItemPost p = new MealItemPost();
                // A meal without nutrition is still sent, with its nutrient fields unset.
                if (m.getNutrition() != null) {
                    p.setProtein(m.getNutrition().getProtein());
                    p.setCarbs(m.getNutrition().getCarb());
                    p.setFat(m.getNutrition().getFat());
                    p.setFiber(m.getNutrition().getFiber());
                    p.setCalories(m.getNutrition().getCal());
                }
                p.setName(m.getName());
                p.setQuantity(m.getQuantity());
                meals.add(m);
                posts.add(p);
            }
            // Days with nothing new send no request.
            if (meals.isEmpty()) continue;
            // Posted to POSTMEALTODAYURL with the day id; with no error listener, a failed request
            // changes nothing locally, so the same meals are collected again on the next call.
            send(c, Request.Method.POST, Constants.POSTMEALTODAYURL, new History(serverDate(d.getDate()), userId, null, posts, d.getId(), null), s -> {
                // The reply lists the day's stored meals; the new ones are taken to be its last
                // entries, in sending order.
                List<MealItemPost> stored = new Gson().fromJson(s, HistoryResponse.class).getMealItem();
                try {
                    for (int i = 0; i < meals.size(); i++) {
                        // Maps sent meal i to stored entry size - count + i: with 5 stored and 2
                        // sent, meals 0 and 1 get the ids at 3 and 4.
                        meals.get(i).setServerId(stored.get(stored.size() - meals.size() + i).getId());
                        meals.get(i).setSynced(true);
                        // Saves the server id and synced flag back through insertMealItem.
                        db.insertMealItem(meals.get(i));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    // On a database error the day is not marked synced.
                    return;
                }
                // The day is marked synced only after all its meals were saved.
                db.syncDailyNutrition(d.getId());
            }, null);
        }
        for (final DailyActivity d : db.fetchAllDailyActivity()) {
            final List<ActivityItem> items = new ArrayList<>();
            List<ActivityItemPost> posts = new ArrayList<>();
            for (ActivityItem a : d.getActivityItems()) {
                // Items without a physical activity are left out, since unit and type are read
                // from it.
                if (a.isSynced() || a.getPhysicalActivity() == null) continue;
                ActivityItemPost p = new ActivityItemPost();
                p.setName(a.getName());
                p.setDuration(a.getDuration());
                p.setIntensity(a.getIntensity());
                p.setCalories(a.getCalories());
                p.setUnit(a.getPhysicalActivity().getUnit());
                p.setType(a.getPhysicalActivity().getType());
                items.add(a);
                posts.add(p);
            }
            if (items.isEmpty()) continue;
            // Sent as a one-element list to POSTMEALURL; only success matters, the reply body is
            // not read.
            send(c, Request.Method.POST, Constants.POSTMEALURL, Collections.singletonList(new History(serverDate(d.getDate()), userId, posts, null, d.getId(), null)), s -> {
                try {
                    // Marks each sent item synced by id, then the day.
                    for (ActivityItem a : items) db.setActivityItemSync(a.getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
                db.syncDailyActivity(d.getId());
            }, null);
        }
        for (final WaterIntake w : db.fetchWaterintakeList()) {
            // Only unsynced records with a consumed value are sent.
            if (w.isSynced() || w.getConsumed() == null) continue;
            // Server id 0 means never uploaded: the record is created by POST to ADDWATERURL,
            // while any other id is updated by PUT to UPDATEWATERURL.
            int id = w.getServerId();
            send(c, id == 0 ? Request.Method.POST : Request.Method.PUT, id == 0 ? Constants.ADDWATERURL : Constants.UPDATEWATERURL,
                    new WaterIntakePost(Integer.parseInt(userId), id, w.getConsumed(), w.getTarget(), id, serverDate(w.getDate())), s -> {
                        // The returned id becomes serverId, so the next change to this record
                        // takes the update branch.
                        w.setServerId(new Gson().fromJson(s, WaterIntakePost.class).getId());
                        w.setSynced(true);
                        try {
                            // insertWaterIntake stores the id and synced flag; a failure is only
                            // logged.
                            db.insertWaterIntake(w);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }, null);
        }
    }

    public static void syncFoodData(final Context c) {
        // Downloads the full food list; the callback runs only on success, as there is no error
        // listener.
        GsonArrayRequest<FoodItem> r = new GsonArrayRequest<>(Constants.GETFOODURL, FoodItem.class, null, foods -> {
            DataBaseManager db = DataBaseManager.getInstance(c);
            List<Unit> units = new ArrayList<>();
            // Each unit is pointed back at its food and collected for one batch insert.
            for (Object o : foods)
                for (Unit u : ((FoodItem) o).getUnit()) {
                    u.setFoodItem((FoodItem) o);
                    units.add(u);
                }
            try {
                // Old rows are cleared first so the download replaces the stored foods, then foods
                // go in before the units that refer to them.
                db.clearFoodTablesData();
                db.insertFoodItemData(foods);
                db.insertUnitData(units);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }, null);
        r.setRetryPolicy(new DefaultRetryPolicy(Constants.MY_SOCKET_TIMEOUT_MS, Constants.MY_RETRY_ATTEMPTS, 1f));
        getRequestQueue(c).add(r);
    }
}
