/*
 * Runs a guided workout session on one screen. It takes a CompleteWorkout from the intent, builds
 * per-exercise execution records, and matches them to stored equipment exercises by position. The
 * shared indexes count (exercise) and setCount (set) drive it: the next button records a SetItem
 * and opens a rest countdown. When rest ends or is skipped, the screen moves to the next set, or,
 * once setCount reaches the exercise's set count, stores the sets in the workout and advances
 * count. Speech is chained through utterance ids 1, 2, 3 and 4, and a finished workout goes to
 * RewardActivity with its elapsed time and calories.
 */
package ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.CompleteWorkout;
import model.ExerciseExecution;
import model.Exercises;
import model.SetItem;
import model.WorkoutItem;

import ui.customui.ScreamRealTextView;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

/**
 * Acts as its own speech init and utterance-completion listener, so each new TextToSpeech(this,
 * this) calls back into onInit here, and every tagged utterance returns to onUtteranceCompleted.
 */
public class WorkoutExecutionActivity extends Activity implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    final String TAG = "WorkoutExecutionActivity";
    StemRegularTextView textTimer, timer_min, name, setrep, nextbt_tv, weight_tv;
    ImageView exercise_iv, nextEx_iv, infobt, soundbt, videobt;
    RelativeLayout skiprest_bt, next_bt;
    StemBoldTextView reps_tv, set_tv, totalTimer_tv;
    private CountDownTimer countDownTimer;
    private CountDownTimer cardioCountDownTimer;
    private LinearLayout container;
    LinearLayout setrep_ll, weightLL, timer_ll;
    ScreamRealTextView exercisename_tv, timermin_tv, timersec_tv;
    RelativeLayout rest_rl;
    AssetManager assetManager;
    /**
     * One entry per main exercise of the workout, in workout order, holding the id, the set count
     * as a string and the reps list; it is indexed by count.
     */
    ArrayList<ExerciseExecution> exerciseList;
    ArrayList<ExerciseExecution> exerciseItemList;
    /**
     * startTime is the uptime base for the elapsed-time display. timeSwapBuff is never changed in
     * this class, so updatedTime equals the time since startTime.
     */
    private long startTime = 0L;
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private ProgressBar barTimer;
    private int barMax;
    /**
     * Catalog entries for the workout's exercises, also indexed by count, so it must stay
     * position-aligned with exerciseList.
     */
    ArrayList<ExerciseDB> workoutExerciseList = new ArrayList<>();
    /**
     * count is the current exercise index; setCount is the number of sets finished in the current
     * exercise, which is also the index of the set now shown.
     */
    int count = 0, setCount = 0;
    String weight, exersiceAnnounce = " Exercise is ";
    /**
     * Spoken one per utterance, indexed by speakCount, after "get ready".
     */
    String[] getReadyAnnounce = {"3", "2", "1", "go"};
    String getReady = "get ready";
    CompleteWorkout workout;
    WorkoutItem witem;
    /**
     * Indexed by count in speakExerciseIntro.
     */
    String[] exerciseNum = {"the first ", "the second ", "the third ",
            "the fourth ", "the fifth ", "the sixth ", "the seventh ", "the eighth"};
    /**
     * Reset to 0 before each intro or set announcement so the countdown restarts at "3".
     */
    int speakCount = 0;
    TextToSpeech tts;
    /**
     * Holds the utterance id of the last phrase queued.
     */
    int ttsStatus = 0;
    /**
     * Toggled by soundbt; when false, no new TextToSpeech is created after a rest.
     */
    boolean sound = true;
    /**
     * Sets recorded for the current exercise; stored into the workout and replaced with a fresh
     * list when count advances.
     */
    ArrayList<SetItem> setItems = new ArrayList<>();
    private List<ExerciseDB> allExerciseList;
    /**
     * Main-thread handler for the delayed speech steps; all of its pending posts are cleared in
     * onDestroy.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Added before the layout is set so the screen stays on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workoutexecution);
        assetManager = getAssets();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 100);

        weightLL = (LinearLayout) findViewById(R.id.weight_ll);
        weight_tv = (StemRegularTextView) findViewById(R.id.weight_tv);
        // The dialog writes "value unit" into weight_tv, and that text is copied into each SetItem
        // as it is recorded.
        weight_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(WorkoutExecutionActivity.this);

            }
        });

        // onInit of this engine starts the first announcement chain.
        if (sound)
            tts = new TextToSpeech(this, this);
        // The same workout object is filled with recorded sets and later passed on to
        // RewardActivity.
        workout = (CompleteWorkout) getIntent().getSerializableExtra("workout");
        // The catalog must be loaded before getExercises, which scans it.
        allExerciseList = DataBaseManager.getInstance(this).fetchExerciseList();

        exerciseList = getExerciseList(workout);
        // get(0) requires the workout to have at least one main exercise.
        Log.i(TAG, "exercise list size: " + exerciseList.get(0).getExercise_id());
        workoutExerciseList = getExercises(exerciseList);
        barTimer = (ProgressBar) findViewById(R.id.timerprogressBar);
        // Rotated 90 degrees, so the progress bar drains vertically as the countdown runs.
        barTimer.setRotation(90);
        exercisename_tv = (ScreamRealTextView) findViewById(R.id.exercise_name);
        timer_ll = (LinearLayout) findViewById(R.id.timer_ll);
        setrep_ll = (LinearLayout) findViewById(R.id.setrep_ll);
        reps_tv = (StemBoldTextView) findViewById(R.id.reps_tv);
        set_tv = (StemBoldTextView) findViewById(R.id.set_tv);
        textTimer = (StemRegularTextView) findViewById(R.id.timer_tv);
        timer_min = (StemRegularTextView) findViewById(R.id.timer_min);
        rest_rl = (RelativeLayout) findViewById(R.id.rest_rl);
        name = (StemRegularTextView) findViewById(R.id.name_tv);
        setrep = (StemRegularTextView) findViewById(R.id.repset_tv);
        nextEx_iv = (ImageView) findViewById(R.id.exercise_iv);
        skiprest_bt = (RelativeLayout) findViewById(R.id.skiprest_bt);
        container = (LinearLayout) findViewById(androidx.navigation.ui.R.id.container);
        totalTimer_tv = (StemBoldTextView) findViewById(R.id.totaltimer_tv);
        nextbt_tv = (StemRegularTextView) findViewById(R.id.nextbt_tv);

        // Skip-rest applies the same advance rule as the rest timer's onFinish. For example, with
        // sets "3": after the third set setCount is 3, which equals sets, so the next exercise is
        // shown. With setCount 1, the same exercise is shown again as "Set 2".
        skiprest_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (setCount == Integer.valueOf(exerciseList.get(count).getSets())) {

                    setCount = 0;
                    // Stores the finished exercise's sets and catalog id before count moves on.
                    workout.getMainExercises().get(count).setSets(setItems);
                    workout.getMainExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExercise_id());
                    setItems = new ArrayList<>();
                    count++;
                    setExercise();
                    speakCount = 0;
                    speakExerciseIntro();
                } else {
                    int pos = setCount + 1;
                    setExercise();
                    set_tv.setText("Set " + pos);
                    speakCount = 0;
                    speakSetNum();
                }
                // Cancels the rest countdown so its onFinish does not advance a second time.
                countDownTimer.cancel();
                rest_rl.setVisibility(View.GONE);
                // The engine was shut down when next was pressed. The new engine's onInit speaks
                // the exercise intro if setCount is 0, or else the set number.
                if (sound)
                    tts = new TextToSpeech(WorkoutExecutionActivity.this, WorkoutExecutionActivity.this);
            }
        });
        // Equipment exercises show the reps label; other types show the timer layout.
        if (workoutExerciseList.get(count).getType().equalsIgnoreCase("equipment"))
            reps_tv.setVisibility(View.VISIBLE);
        else
            timer_ll.setVisibility(View.VISIBLE);


        exercise_iv = (ImageView) findViewById(R.id.exercisegif_iv);
        next_bt = (RelativeLayout) findViewById(R.id.skipexercise_bt);

        // The next button is revealed only 15 seconds after a set is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                next_bt.setVisibility(View.VISIBLE);
            }
        }, 15000);
        // The next button has three paths, using 1-based numbers ecount and ecount2 against the
        // number of rep entries. With 4 exercises of 3 reps each, count 3 and setCount 2 give
        // ecount 4 and ecount2 3, so the final set is recorded and the reward screen opens.
        // Otherwise setCount is advanced and a rest starts.
        next_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops any speech chain in progress; a new engine is created only when the rest
                // ends.
                tts.shutdown();

                int ecount = count + 1;
                int ecount2 = setCount + 1;
                int reps = exerciseList.get(count).getReps().size();

                if (ecount == workoutExerciseList.size() && ecount2 == reps) {

                    weight = weight_tv.getText().toString();
                    SetItem item = new SetItem();
                    item.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                    item.setSetNumber("" + (setCount + 1));
                    item.setWeightUsed(weight);
                    // setCount is not advanced here: the last set is reps entry setCount, set number
                    // setCount + 1.
                    if (!exerciseList.get(count).getExercise_id().contains("car")) {
                        item.setReps("" + String.valueOf(exerciseList.get(count).getReps().get(setCount)));
                    } else {
                        item.setReps("" + String.valueOf(exerciseList.get(count).getReps().get(setCount)));
                        item.setSetNumber("" + (setCount + 1));
                    }

                    setItems.add(item);
                    workout.getMainExercises().get(count).setSets(setItems);
                    workout.getMainExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExercise_id());
                    // Sends the displayed elapsed time, the workout's calories and the filled
                    // workout to the reward screen, then closes this one.
                    Intent intent = new Intent(WorkoutExecutionActivity.this, RewardActivity.class);
                    intent.putExtra("totaltime", totalTimer_tv.getText().toString());
                    intent.putExtra("totalcal", workout.getCaloriesBurned());
                    intent.putExtra("workout", workout);
                    startActivity(intent);
                    finish();
                } else if (ecount == workoutExerciseList.size() && setCount == Integer.parseInt(exerciseList.get(count).getSets())) {
                    setCount++;
                    restScreen();
                    nextbt_tv.setText("Done");
                } else {

                    // setCount is advanced before restScreen, which uses the new value to decide
                    // whether to preview this exercise or the next one.
                    setCount++;
                    restScreen();

                    weight = weight_tv.getText().toString();
                    SetItem item = new SetItem();
                    item.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                    // The set number equals the new setCount and the reps come from entry setCount
                    // - 1. For example, setCount 0 becomes 1, so the item is "Set 1" with reps[0].
                    item.setSetNumber("" + setCount);
                    item.setWeightUsed(weight);
                    item.setReps("" + String.valueOf(exerciseList.get(count).getReps().get(setCount - 1)));
                    setItems.add(item);
                }
            }
        });
        soundbt = (ImageView) findViewById(R.id.sound_bt);
        soundbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Turning sound off shuts down the current engine. Turning it on creates none, so
                // speech resumes only after the next rest ends.
                if (sound) {
                    soundbt.setBackgroundResource(R.drawable.nosoundbt);
                    sound = false;
                    if (tts != null)
                        tts.shutdown();
                } else {
                    soundbt.setBackgroundResource(R.drawable.sound_bt);
                    sound = true;
                }
            }
        });
        videobt = (ImageView) findViewById(R.id.video_bt);
        videobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searches for "How to do <exercise name>".
                openYoutube("How to do " + workoutExerciseList.get(count).getExerciseName());
            }

        });
        infobt = (ImageView) findViewById(R.id.info_bt);
        infobt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(WorkoutExecutionActivity.this, WorkoutInfoActivity.class));
            }
        });

        // Shows the first exercise and starts the elapsed-time loop.
        setExercise();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * For each execution in order, scans the whole catalog and adds every equipment entry whose id
     * matches, ignoring case. An id with no equipment match adds nothing, and an id with several
     * matches adds several entries. Either case shifts positions against exerciseList.
     */
    public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> execution) {
        ArrayList<ExerciseDB> tempList = new ArrayList<>();
        for (int execCount = 0; execCount < execution.size(); execCount++) {
            for (ExerciseDB option : allExerciseList) {
                if (option.getType().equalsIgnoreCase("equipment")) {
                    if (execution.get(execCount).getExercise_id().equalsIgnoreCase(option.getExercise_id()))
                        tempList.add(option);
                }
            }
        }
        return tempList;
    }

    /**
     * Shows the exercise at count. Ids containing "car" use their first reps value as minutes for
     * a cardio countdown. Other exercises show the reps for set setCount, which must be below the
     * reps list size. The image comes from assets at gym_img/<id>.jpg, and the info text becomes
     * one bullet line per sentence.
     */
    public void setExercise() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                next_bt.setVisibility(View.VISIBLE);
            }
        }, 15000);
        exercisename_tv.setText(workoutExerciseList.get(count).getExerciseName());
        // Stops any cardio countdown from the previous exercise before a new one may start.
        if (cardioCountDownTimer != null)
            cardioCountDownTimer.cancel();
        if (exerciseList.get(count).getExercise_id().contains("car")) {
            int reps = exerciseList.get(count).getReps().get(0);
            set_tv.setText("");
            reps_tv.setText("");
            weightLL.setVisibility(View.GONE);
            cardioTimer(reps);
        } else {
            reps_tv.setText(String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps");
            int pos = setCount + 1;
            set_tv.setText("Set " + pos);
            weightLL.setVisibility(View.VISIBLE);
        }


        InputStream ims = null;
        try {
            // If the asset is missing, the exception is logged and ims stays null.
            ims = assetManager.open("gym_img/" + workoutExerciseList.get(count).getExercise_id() + ".jpg");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // load image as Bitmap
        Bitmap d = BitmapFactory.decodeStream(ims);
        Helper.closeStream(ims);
        exercise_iv.setImageBitmap(Helper.getRoundedCornerBitmap(d, 40));
        // For example, "Keep back straight. Breathe out." splits into "Keep back straight" and "
        // Breathe out", because split drops the trailing empty string. Each part is shown with a
        // bullet and the period restored.
        String[] split = workoutExerciseList.get(count).getInfo().split("\\.");
        // Clears the previous exercise's bullets before adding the new ones.
        container.removeAllViews();
        for (int j = 0; j < split.length; j++)

        {
            StemRegularTextView tv = new StemRegularTextView(this);
            tv.setText(" \u2022 " + split[j] + ".\n");
            tv.setTextColor(Color.WHITE);
            container.addView(tv);
        }

    }

    /**
     * On success, selects US English, registers the completion listener, then starts the chain at
     * the intro when setCount is 0, or at the set number when it is not. Failure only logs.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                tts.setOnUtteranceCompletedListener(this);
                if (setCount == 0)
                    speakExerciseIntro();
                else
                    speakSetNum();
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * exerciseNum has eight entries; from the ninth exercise on the intro says "the next".
     */
    private void speakExerciseIntro() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
        String exerciseNa = workoutExerciseList.get(count).getExerciseName();
        // For example, count 0 and "Squat" give "the first   Exercise is Squat".
        String s = (count < exerciseNum.length ? exerciseNum[count] : "the next ") + " " + exersiceAnnounce + " " + exerciseNa;
        tts.speak(s, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 1;
    }

    /**
     * Tagged "2"; for example, setCount 1 speaks "Set 2".
     */
    private void speakSetNum() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");
        int pos = setCount + 1;
        String sData = "Set " + pos;
        tts.speak(sData, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 2;
    }

    /**
     * Tagged "4", so its completion starts the "3, 2, 1, go" countdown.
     */
    private void speakgetReady() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");

        tts.speak(getReady, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 4;
    }

    /**
     * Tagged "3". Exercises with bodypart "cardio" speak minutes and others speak reps, both from
     * entry setCount. Any exception is swallowed, and then nothing is queued and the chain stops.
     */
    private void speakSetIntro() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
        try {
            String sData;
            if (!workoutExerciseList.get(count).getBodypart().equalsIgnoreCase("cardio"))
                sData = " Performe " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps  ";
            else
                sData = " Performe for " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " minutes  ";

            tts.speak(sData, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
            ttsStatus = 3;
        } catch (Exception e) {

        }
    }

    /**
     * speakCount selects the word; onUtteranceCompleted increments it after each call.
     */
    private void speakReadyAnnounce() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");

        // the last announcement has no utterance id, so the countdown chain ends there
        if (speakCount == 3)
            tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, null);
        else
            tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 4;
    }

    /**
     * Each completed id triggers the next phrase on the main thread: 1 goes to 2 after 500 ms, 2
     * to 3, 3 to 4, and each 4 to the next countdown word after 1000 ms. Tracing one set: intro,
     * "Set 1", "Performe 12 Reps", "get ready", then "3" (speakCount becomes 1), "2", "1", and
     * "go", which has no id.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (utteranceId.equalsIgnoreCase("1")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    speakSetNum();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("2")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    speakSetIntro();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("3")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    speakgetReady();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("4")) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    speakReadyAnnounce();
                    speakCount++;
                }
            }, 1000);
        }
    }

    /**
     * Runs for timeMin minutes and ticks every 500 ms, writing mm:ss into set_tv. For example, 5
     * minutes is 300000 ms, and 125000 ms left shows "02:05".
     */
    private void cardioTimer(int timeMin) {
        cardioCountDownTimer = new CountDownTimer(timeMin * 1000 * 60, 500) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                barTimer.setProgress((int) seconds);

                long min = seconds / 60;
                long sec = seconds % 60;
                set_tv.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));

            }

            // Opens the reward screen only on the last exercise; otherwise it returns, and the
            // user advances with next.
            public void onFinish() {
                if (count + 1 < workoutExerciseList.size())
                    return;
                Intent intent = new Intent(WorkoutExecutionActivity.this, RewardActivity.class);
                intent.putExtra("totaltime", totalTimer_tv.getText().toString());
                intent.putExtra("totalcal", workout.getCaloriesBurned());
                intent.putExtra("workout", workout);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * timeMin is in seconds here (restScreen passes rest × 60). The bar's maximum is that many
     * seconds, so the progress counts down to 0.
     */
    private void startTimer(final int timeMin, final StemRegularTextView timer) {
        barTimer.setMax(timeMin);
        countDownTimer = new CountDownTimer(timeMin * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                barTimer.setProgress((int) seconds);

                long min = seconds / 60;
                long sec = seconds % 60;
                timer.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));

            }

            public void onFinish() {
                rest_rl.setVisibility(View.GONE);
                // Shows "00:00" if the last tick did not, then advances. Cardio keeps its state; other
                // exercises move to the next set or exercise, as the skip-rest button does.
                if (textTimer.getText().equals("00:00")) {
                    // "STOP" replaces "00:00", so this branch runs once for each countdown.
                    textTimer.setText("STOP");
                    if (!exerciseList.get(count).getExercise_id().contains("car")) {

                        if (setCount == Integer.valueOf(exerciseList.get(count).getSets())) {

                            setCount = 0;
                            workout.getMainExercises().get(count).setSets(setItems);
                            workout.getMainExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExercise_id());
                            setItems = new ArrayList<>();
                            count++;
                            setExercise();
                            speakCount = 0;
                            speakExerciseIntro();
                        } else {
                            int pos = setCount + 1;
                            setExercise();
                            set_tv.setText("Set " + pos);
                            speakCount = 0;
                            speakSetNum();

                            // Reveals the next button again 15 seconds after the new set is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    next_bt.setVisibility(View.VISIBLE);
                                }
                            }, 15000);
                        }
                    }
                    // Creates a fresh engine so onInit starts the chain for the new set or
                    // exercise.
                    if (sound)
                        tts = new TextToSpeech(WorkoutExecutionActivity.this, WorkoutExecutionActivity.this);
                } else {
                    textTimer.setText("00:00");
                    barTimer.setProgress(0);
                    // Calls onFinish again, which now finds "00:00" and runs the advance branch.
                    onFinish();
                }
            }
        }.start();
    }

    /**
     * Previews what follows the rest and starts the rest countdown. When setCount equals the reps
     * list size, the exercise is done, so the next exercise at count + 1 is shown with "Set 1", or
     * its minutes if it is cardio. That path needs a following exercise. Otherwise the current
     * exercise is shown with the next set number.
     */
    public void restScreen() {
        next_bt.setVisibility(View.INVISIBLE);
        InputStream ims = null;
        try {
            if (setCount == exerciseList.get(count).getReps().size()) {
                ims = assetManager.open("gym_img/" + workoutExerciseList.get(count + 1).getExercise_id() + ".jpg");

                name.setText("" + workoutExerciseList.get(count + 1).getExerciseName());
                setrep.setText("Set " + 1);
                if (workoutExerciseList.get(count + 1).getExercise_id().contains("car")) {
                    setrep.setText(String.valueOf(exerciseList.get(count + 1).getReps().get(0)) + " minutes");
                }
            } else {
                ims = assetManager.open("gym_img/" + workoutExerciseList.get(count).getExercise_id() + ".jpg");
                name.setText("" + workoutExerciseList.get(count).getExerciseName());
                int setNum = setCount + 1;
                setrep.setText("Set " + setNum);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // load image as Bitmap
        Bitmap d = BitmapFactory.decodeStream(ims);
        Helper.closeStream(ims);
        nextEx_iv.setImageBitmap(d);
        rest_rl.setVisibility(View.VISIBLE);
        // Rest is stored in minutes. For example, rest 2 gives 120 seconds, shown as "02:00".
        startTimer(workout.getMainExercises().get(count).getRest() * 60, textTimer);
    }

    /**
     * Searches within the YouTube app only, because setPackage limits which app can resolve the
     * intent.
     */
    public void openYoutube(String name) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // updates the elapsed workout time display
    private Runnable updateTimerThread = new Runnable() {

        // uptimeMillis does not advance during deep sleep. For example, 125300 ms gives 125 s,
        // shown as "2:05"; minutes are not zero-padded.
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            totalTimer_tv.setText(mins + ":"

                    + String.format("%02d", secs));
            // Reposts with no delay, so it runs on each pass of the main loop until onDestroy
            // removes it.
            customHandler.postDelayed(this, 0);
        }

    };

    /**
     * The dialog cannot be dismissed by back or an outside tap; only OK or cancel close it.
     * Choosing a radio button copies its label into the unit text.
     */
    public void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog
                .setContentView(R.layout.dialog_weightinput);

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
        final StemRegularTextView unit_tv = (StemRegularTextView) dialog.findViewById(R.id.unit_tv);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);

                unit_tv.setText(rb.getText().toString());
            }
        });
        final EditText weight_et = (EditText) dialog.findViewById(R.id.weight_et);


        RelativeLayout ok_bt = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes the typed number and the unit as shown, for example "20 kg". Cancel
                // leaves weight_tv unchanged.
                weight_tv.setText(weight_et.getText().toString() + " " + unit_tv.getText().toString());
                dialog.dismiss();
            }
        });

        RelativeLayout cancel_bt = (RelativeLayout) dialog.findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Maps each main exercise to an ExerciseExecution in workout order. The set count is turned
     * into a string, which later calls parse back with Integer.valueOf or parseInt.
     */
    private ArrayList<ExerciseExecution> getExerciseList(CompleteWorkout workout) {
        ArrayList<ExerciseExecution> exerciseList = new ArrayList<>();
        for (Exercises sets : workout.getMainExercises()) {
            exerciseList.add(new ExerciseExecution(sets.getExercise_id(), "" + sets.getSet(), sets.getRep()));
        }
        return exerciseList;
    }

    /**
     * Scans the whole catalog by numeric id; the last match wins, and "" is returned when none
     * matches.
     */
    private String getExerciseId(Exercises getexercise) {
        String exercise_id = "";
        for (ExerciseDB option : allExerciseList) {
            if (option.getId() == getexercise.getId()) {
                exercise_id = option.getExercise_id();
            }
        }
        return exercise_id;


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Speech stops whenever the activity leaves the screen.
        tts.shutdown();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the elapsed-time loop and pending speech steps, and cancels both countdowns, so
        // none of them can advance or open the reward screen after destruction.
        customHandler.removeCallbacks(updateTimerThread);
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (cardioCountDownTimer != null)
            cardioCountDownTimer.cancel();
    }

    private int exitCount = 0;

    /**
     * Exiting takes two back presses within 1.5 s: the first shows a toast and sets exitCount to
     * 1, the second exits, and the delayed reset returns exitCount to 0.
     */
    @Override
    public void onBackPressed() {
        if (exitCount > 0)
            super.onBackPressed();
        else
            Toast.makeText(this, "press back again to exit", Toast.LENGTH_SHORT).show();
        exitCount++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitCount = 0;
            }
        }, 1500);

    }
}
