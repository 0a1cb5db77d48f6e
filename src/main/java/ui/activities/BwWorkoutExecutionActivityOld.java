/*
 * Runs a guided workout screen. It reads a WorkoutItem from the launching intent, matches each
 * planned exercise to database records, and steps through exercises and sets, showing a frame
 * animation built from assets, bullet-point instructions, and either a rep target or a countdown.
 * Two counters, count for the exercise and setCount for the set, are shared by every handler; the
 * Next button, the timed-set timer and the rest timer advance them and add SetItem records. Spoken
 * cues form a chain in which onInit speaks the first line and onUtteranceCompleted queues the next
 * one by its utterance id, ending in a 3-2-1-go countdown. After the last set of the last
 * exercise, the recorded sets are stored on the workout and RewardActivityOld is started with the
 * total time and calories.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import model.ExerciseExecution;
import model.SetItem;
import model.Workout;
import model.WorkoutItem;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

public class BwWorkoutExecutionActivityOld extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    final String TAG = "WorkoutExecutionActivity";

    /**
     * Uptime in milliseconds at which the elapsed-time clock starts; set at the end of onCreate,
     * after the first exercise is shown.
     */
    private long startTime = 0L;

    /**
     * Posts updateTimerThread every second; onDestroy removes it so the clock stops reposting.
     */
    private Handler customHandler = new Handler();

    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    /**
     * Sum of timeSwapBuff and timeInMilliseconds, recomputed on each clock tick and shown as m:ss.
     */
    long updatedTime = 0L;
    RelativeLayout rest_rl, next_bt;
    StemRegularTextView timer_min, nextbt_tv;

    Workout workout;
    WorkoutItem witem;
    /**
     * exerciseList holds the planned executions and workoutExerciseList the matching database
     * records; both are read at index count, so the code relies on the two lists lining up one to
     * one.
     */
    ArrayList<ExerciseExecution> exerciseList;
    ArrayList<ExerciseDB> workoutExerciseList = new ArrayList<>();
    private List<ExerciseDB> allExerciseList;


    StemBoldTextView reps_tv, set_tv, exercisename_tv, timersec_tv, timermin_tv, totalTimer_tv;
    StemRegularTextView name, setrep, textTimer;
    /**
     * count is the index of the current exercise. setCount is the number of sets finished for it,
     * which is also the index of the current set in its getReps() list.
     */
    int count = 0, setCount = 0;
    ImageView nextEx_iv, soundbt, videobt, infobt, exercise_iv;
    private ProgressBar barTimer;

    private CountDownTimer timer, countDownTimer;
    TextToSpeech tts;
    LinearLayout setrep_ll, timer_ll;
    private LinearLayout container;
    RelativeLayout skiprest_bt;
    String exersiceAnnounce = " Exercise is ";
    String getReadyAnnounce[] = {"3", "2", "1", "go"};
    String getReady = "get ready";
    String exerciseNum[] = {"the first ", "the Next "};
    /**
     * speakCount indexes getReadyAnnounce during the countdown. ttsStatus records which
     * announcement was last queued, matching its utterance id.
     */
    int speakCount = 0, ttsStatus = 0;
    private int barMax;
    AssetManager assetManager;
    Handler handler;
    /**
     * Number of back presses within the last 1.5 seconds.
     */
    private int exitCount;
    boolean sound = true;
    /**
     * Set by onPause so that onResume knows the speech engine was shut down.
     */
    boolean ttsReleased = false;
    /**
     * Sets recorded for the current exercise. They are handed to the workout when the exercise
     * ends and then replaced by a new list.
     */
    ArrayList<SetItem> setItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole workout, because the user follows timers and
        // animations without touching the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bwworkoutexecution);
        assetManager = getAssets();
        if (sound) {
            // The engine calls onInit once it is ready, and that call starts the spoken
            // announcement chain.
            tts = new TextToSpeech(this, this);
        }
        witem = (WorkoutItem) getIntent().getSerializableExtra("workout");
        workout = witem.getWorkout();
        handler = new Handler();

        exerciseList = workout.getExercises();
        // Reading element 0 means an empty exercise list throws here.
        Log.i(TAG, "exercise list size: " + exerciseList.get(0).getExercise_id());

        // The full exercise table must be loaded before getExercises, which scans it for every
        // planned exercise.
        allExerciseList = DataBaseManager.getInstance(getApplicationContext()).fetchExerciseList();
        workoutExerciseList = getExercises(exerciseList);

        barTimer = findViewById(R.id.timerprogressBar);
        barTimer.setRotation(90);
        exercisename_tv = findViewById(R.id.exercise_name);
        timer_ll = findViewById(R.id.timer_ll);
        setrep_ll = findViewById(R.id.setrep_ll);
        reps_tv = findViewById(R.id.reps_tv);
        set_tv = findViewById(R.id.set_tv);
        textTimer = findViewById(R.id.timer_tv);
        timer_min = findViewById(R.id.timer_min);
        rest_rl = findViewById(R.id.rest_rl);
        name = findViewById(R.id.name_tv);
        setrep = findViewById(R.id.repset_tv);
        nextEx_iv = findViewById(R.id.exercise_iv);
        skiprest_bt = findViewById(R.id.skiprest_bt);
        container = findViewById(R.id.container);
        totalTimer_tv = findViewById(R.id.totaltimer_tv);
        nextbt_tv = findViewById(R.id.nextbt_tv);


        skiprest_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set total is parsed from the getSets string. For example, with "3",
                // finishing the third set makes setCount 3, so the sets are saved, the exercise id
                // is replaced by its name, and count moves to the next exercise. Otherwise only
                // the next set number is shown and announced.
                if (setCount == Integer.valueOf(exerciseList.get(count).getSets())) {
                    setCount = 0;
                    workout.getExercises().get(count).setSetItem(setItems);
                    workout.getExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExerciseName());
                    setItems = new ArrayList<>();
                    count++;
                    setExercise();
                    speakCount = 0;
                    speakExerciseIntro();

                } else {
                    set_tv.setText("Set " + (setCount + 1));
                    speakCount = 0;
                    speakSetNum();
                    setExercise();
                }
                // Stops the 20-second rest countdown so that its onFinish does not advance the
                // counters a second time.
                countDownTimer.cancel();
                rest_rl.setVisibility(View.GONE);
                if (sound) {
                    // A fresh engine is created because the Next button shut the previous one
                    // down. Its onInit speaks the intro when setCount is 0, and the set number
                    // otherwise.
                    tts = new TextToSpeech(BwWorkoutExecutionActivityOld.this, BwWorkoutExecutionActivityOld.this);
                }
            }
        });


        exercise_iv = findViewById(R.id.exercisegif_iv);

        next_bt = findViewById(R.id.skipexercise_bt);
        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null)
                    timer.cancel();
                // Stops any speech in progress, including a countdown mid-way, before the set is
                // recorded.
                tts.shutdown();
                // exI and seT are 1-based positions. For example, with four exercises and count 3,
                // exI is 4, which equals total, so this is the last exercise.
                int exI = count + 1;
                int seT = setCount + 1;
                int total = workoutExerciseList.size();
                int actualTotal = exerciseList.get(count).getReps().size();

                // Last set of the last exercise: the set is recorded, all sets are stored on the
                // workout, and the reward screen is opened instead of a rest.
                if (exI == total && seT == actualTotal) {
                    SetItem newSetItem = new SetItem();
                    newSetItem.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                    newSetItem.setSetNumber("" + (setCount + 1));
                    newSetItem.setReps("" + exerciseList.get(count).getReps().get(setCount));
                    setItems.add(newSetItem);
                    workout.getExercises().get(count).setSetItem(setItems);
                    workout.getExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExerciseName());
                    Intent rewardIntent = new Intent(BwWorkoutExecutionActivityOld.this, RewardActivityOld.class);
                    rewardIntent.putExtra("totaltime", totalTimer_tv.getText().toString());
                    rewardIntent.putExtra("totalcal", workout.getCaloriesBurned());
                    rewardIntent.putExtra("workout", witem);
                    startActivity(rewardIntent);
                    finish();
                }
                else if (exI == total && seT == 1){
                    // Records the set with 1-based number setCount and its planned reps. For
                    // example, with reps ["12","10"] and setCount 0, the record is set "1" with
                    // "12" reps and setCount becomes 1. The rest screen then shows "Done" on the
                    // Next label.
                    setCount++;
                    SetItem newSetItem = new SetItem();
                    newSetItem.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                    newSetItem.setSetNumber("" + setCount);
                    newSetItem.setReps("" + exerciseList.get(count).getReps().get(setCount-1));
                    setItems.add(newSetItem);
                    restScreen();
                    nextbt_tv.setText("Done");
                }
                else {
                    // Any other case records the set the same way and goes to the rest screen.
                    // restScreen decides whether to preview the same exercise or the next one.
                    setCount = setCount + 1;
                    SetItem newSetItem = new SetItem();
                    newSetItem.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                    newSetItem.setSetNumber("" + setCount);
                    newSetItem.setReps("" + exerciseList.get(count).getReps().get(setCount-1));
                    setItems.add(newSetItem);
                    restScreen();
                }
            }
        });

        soundbt = findViewById(R.id.sound_bt);
        soundbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Muting shuts the engine down. Unmuting only flips the flag, so speech resumes
                // when a later set change, rest finish or onResume creates a new engine.
                if (sound) {
                    soundbt.setBackgroundResource(R.drawable.nosoundbt);
                    sound = false;
                    if (tts != null) {
                        tts.shutdown();
                    }
                } else {
                    soundbt.setBackgroundResource(R.drawable.sound_bt);
                    sound = true;
                }
            }
        });

        videobt = findViewById(R.id.video_bt);
        videobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a YouTube app search for the current exercise name through openYoutube.
                openYoutube("How to do " + workoutExerciseList.get(count).getExerciseName());
            }
        });
        infobt = findViewById(R.id.info_bt);
        infobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent infoIntent = new Intent(BwWorkoutExecutionActivityOld.this, WorkoutInfoActivity.class);
                startActivity(infoIntent);
            }
        });

        setExercise();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }


    /**
     * For each planned execution, scans every database exercise. Records of type "equipment" match
     * on their exercise id, and all others match on their name, compared case-insensitively
     * against the execution's exercise_id. Every match is appended, so an execution with no match
     * or several matches changes how the result lines up with exerciseList.
     */
    public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> exerciseList) {
        ArrayList<ExerciseDB> workoutExerciseList = new ArrayList<>();
        for (int i = 0; i < exerciseList.size(); i++) {
            for (ExerciseDB exerciseDB : allExerciseList) {
                if (exerciseDB.getType().equalsIgnoreCase("equipment")) {
                    if (exerciseDB.getExercise_id().equalsIgnoreCase(exerciseList.get(i).getExercise_id())) {
                        workoutExerciseList.add(exerciseDB);
                    }
                } else {
                    if (exerciseDB.getExerciseName().equalsIgnoreCase(exerciseList.get(i).getExercise_id())) {
                        workoutExerciseList.add(exerciseDB);
                    }
                }

            }
        }

        return workoutExerciseList;
    }

    /**
     * Shows the exercise at index count. It is called on start, after a rest, and when the
     * skip-rest button is pressed.
     */
    public void setExercise() {
        // Each call schedules its own reveal of the Next button after 15 seconds, so a set cannot
        // be marked done straight away. restScreen hides the button again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                next_bt.setVisibility(View.VISIBLE);
            }
        }, 15000);
        exercisename_tv.setText(workoutExerciseList.get(count).getExerciseName());
        // For ids containing "car", the first token of the first reps entry becomes the countdown
        // length in seconds. For example, an entry of 45 followed by a word gives a 45-second
        // timer that starts at once.
        if (exerciseList.get(count).getExercise_id().contains("car")) {
            //cardio
            String result = "" + String.valueOf(exerciseList.get(count).getReps().get(0));
            String[] subStr = result.split(" ");
            set_tv.setText("");
            reps_tv.setText("");
            cardioTimer(Integer.valueOf(subStr[0]));
        } else {
            // A rep-based exercise shows its reps and a 1-based set label. A timed one starts its
            // countdown after 2 seconds when muted. With sound on, speakReadyAnnounce starts it on
            // "go".
            if (workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps")) {
                reps_tv.setText(String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps");
                int set = setCount + 1;
                set_tv.setText("Set " + set);
            } else {
                set_tv.setText("");
                reps_tv.setText("");
                if (!sound)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cardioTimer(Integer.valueOf(exerciseList.get(count).getReps().get(setCount)));
                        }
                    }, 2000);
            }
        }

        AnimationDrawable animationDrawable = null;
        AssetManager assetManager = getAssets();
        String[] files = new String[0];
        String imgPath = workoutExerciseList.get(count).getImages();
        InputStream inputStream = null;
        int duration = 0;
        try {
            // Frame timing depends on the frame count: more than two frames play at 350 ms each,
            // otherwise 500 ms. If listing the folder fails, files stays empty and the animation
            // has no frames.
            files = assetManager.list("exe_img/" + imgPath);
            if (files.length > 2)
                duration = 350;
            else
                duration = 500;
        } catch (IOException e) {
            e.printStackTrace();
        }
        animationDrawable = new AnimationDrawable();
        // Frames are opened as 1.png to N.png, so the folder's images are expected to be numbered
        // from 1 with no gaps.
        for (int i = 1; i <= files.length; i++) {
            try {
                inputStream = assetManager.open("exe_img/" + imgPath + "/" + i + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            animationDrawable.addFrame(new BitmapDrawable(inputStream), duration);
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        exercise_iv.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        String checkInfo = workoutExerciseList.get(count).getInfo();
        // The instructions are split on periods and each sentence becomes a bullet with its period
        // added back. For example, "Stand tall. Squat down." gives two bullets, because split
        // drops the trailing empty piece.
        String[] s = checkInfo.split("\\.");
        // Clears the previous exercise's bullets so they do not pile up.
        container.removeAllViews();
        for (int i = 0; i < s.length; i++) {
            final StemRegularTextView txt = new StemRegularTextView(this);
            txt.setText(" • " + s[i] + "." + "\n");
            txt.setTextColor(Color.WHITE);
            container.addView(txt);
        }

    }

    @Override
    public void onInit(int status) {
        // If the engine or language setup fails, only a log line is written and the chain never
        // starts. A timed set with sound on then gets no countdown from speakReadyAnnounce.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result != TextToSpeech.LANG_MISSING_DATA
                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.setOnUtteranceCompletedListener(this);
                // setCount 0 means a new exercise is starting, so the full intro is spoken. Any
                // other value resumes at the set number.
                if (setCount == 0) {
                    speakExerciseIntro();
                } else
                    speakSetNum();

            } else {
                Log.e("TTS", "This Language is not supported");
            }

        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * Utterance id "1". When it completes, onUtteranceCompleted queues the set number. Exercise 0
     * is introduced as "the first" and any later one as "the Next".
     */
    private void speakExerciseIntro() {

        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");

        String setName = workoutExerciseList.get(count).getExerciseName();
        String setrepActual = "";
        if (count > 0)
            setrepActual = exerciseNum[1] + " " + exersiceAnnounce + " " + setName;
        else
            setrepActual = exerciseNum[0] + " " + exersiceAnnounce + " " + setName;
        tts.speak(setrepActual, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 1;
    }

    /**
     * Utterance id "2". When it completes, the set intro is queued.
     */
    private void speakSetNum() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");

        int set = setCount + 1;
        String setNum = "Set " + set;
        tts.speak(setNum, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 2;
    }

    /**
     * Uses id "4", the same id as the countdown words, so its completion starts the 3-2-1-go
     * sequence.
     */
    private void speakgetReady() {

        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");
        tts.speak(getReady, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 4;
    }

    /**
     * Utterance id "3". It states the rep target or the seconds for the current set, depending on
     * whether the record's execution is "reps".
     */
    private void speakSetIntro() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
        String setrepActual = "";
        if (workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps"))
            setrepActual = " Performe " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps  ";
        else
            setrepActual = " Performe for " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Seconds  ";
        tts.speak(setrepActual, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 3;
    }

    private void speakReadyAnnounce() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");
        // "go" is spoken without params and so without an utterance id, so no completion callback
        // follows and the chain ends. For a timed exercise, this is where its countdown starts.
        if (speakCount == 3) {
            tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, null);
            if (!workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps"))
                cardioTimer(Integer.valueOf(exerciseList.get(count).getReps().get(setCount)));
        } else
            tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, myHashAlarm);
        ttsStatus = 4;
    }

    /**
     * Maps each finished utterance id to the next step: 1 leads to the set number, 2 to the set
     * intro, 3 to "get ready", and 4 to the next countdown word. Posting to handler runs the next
     * step on the UI thread after a 500 ms or 1000 ms pause.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (utteranceId.equalsIgnoreCase("1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakSetNum();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("2")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakSetIntro();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("3")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakgetReady();
                }
            }, 500);
        }
        if (utteranceId.equalsIgnoreCase("4")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speakReadyAnnounce();
                    // Incremented after speaking. After "get ready", successive calls say "3",
                    // "2", "1" and then "go" at index 3, which leaves speakCount at 4.
                    speakCount++;
                }
            }, 1000);
        }

    }

    /**
     * Total elapsed time since startTime, shown as m:ss. For example, 125000 ms shows "2:05". It
     * reposts itself for the next whole second, so the label refreshes as each second passes.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updatedTime % 1000);
            totalTimer_tv.setText("" + mins + ":"
                    + String.format("%02d", secs));
            // Waits only for the rest of the current second. For example, at 2300 ms elapsed it
            // reposts after 700 ms, so the display ticks on whole seconds.
            customHandler.postDelayed(this, 1000 - milliseconds);
        }

    };

    /**
     * The argument is a number of seconds and is multiplied by 1000. Ticks every 500 ms update the
     * progress bar with whole seconds left, and set_tv as mm:ss. For example, 75000 ms left shows
     * "01:15  Seconds".
     */
    private void cardioTimer(int millis) {
        timer = new CountDownTimer(millis * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                long seconds2 = millisUntilFinished / 1000;
                barTimer.setProgress((int) seconds2);
                set_tv.setText(String.format("%02d", seconds2 / 60) + ":"
                        + String.format("%02d", seconds2 % 60) + "  Seconds");
            }

            public void onFinish() {
                // Finishing a timed set follows the same three-way choice as the Next button:
                // reward screen, rest with a "Done" label, or a plain rest.
                tts.shutdown();
                int exI = count + 1;
                int seT = setCount + 1;
                int total = workoutExerciseList.size();
                int actualTotal = exerciseList.get(count).getReps().size();
                // the timed set is recorded as the Next button records it
                SetItem newSetItem = new SetItem();
                newSetItem.setExerciseName(workoutExerciseList.get(count).getExerciseName());
                newSetItem.setSetNumber("" + (setCount + 1));
                newSetItem.setReps("" + exerciseList.get(count).getReps().get(setCount));
                setItems.add(newSetItem);
                if (exI == total && seT == actualTotal) {
                    workout.getExercises().get(count).setSetItem(setItems);
                    workout.getExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExerciseName());
                    Intent rewardIntent = new Intent(BwWorkoutExecutionActivityOld.this, RewardActivityOld.class);
                    rewardIntent.putExtra("totaltime", totalTimer_tv.getText().toString());
                    rewardIntent.putExtra("totalcal", workout.getCaloriesBurned());
                    rewardIntent.putExtra("workout", witem);
                    startActivity(rewardIntent);
                    finish();
                }
                else if (exI == total && seT == 1){
                    setCount++;
                    restScreen();
                    nextbt_tv.setText("Done");
                }
                else {
                    setCount++;
                    restScreen();
                }
            }
        }.start();
    }

    /**
     * Rest countdown of minuti seconds; restScreen passes 20. The progress bar's maximum is set to
     * the same number of seconds.
     */
    private void startTimer(int minuti, StemRegularTextView tv) {
        barTimer.setMax(minuti);
        countDownTimer = new CountDownTimer(minuti * 1000, 500) {
            public void onTick(long millisUntilFinished) {
                long seconds2 = millisUntilFinished / 1000;
                barTimer.setProgress((int) seconds2);
                tv.setText(String.format("%02d", seconds2 / 60) + ":"
                        + String.format("%02d", seconds2 % 60));
            }

            public void onFinish() {
                rest_rl.setVisibility(View.GONE);
                // The counters advance only when the last tick showed "00:00". With 500 ms ticks
                // this normally holds, and otherwise the label and bar are reset without moving
                // on.
                if (textTimer.getText().equals("00:00")) {
                    textTimer.setText("STOP");

                    // After a rest, ids containing "car" do not change count or setCount here.
                    // Other exercises move on exactly as the skip-rest button does.
                    if (!exerciseList.get(count).getExercise_id().contains("car")) {
                        if (setCount == Integer.valueOf(exerciseList.get(count).getSets())) {
                            setCount = 0;
                            workout.getExercises().get(count).setSetItem(setItems);
                            workout.getExercises().get(count).setExercise_id(workoutExerciseList.get(count).getExerciseName());
                            setItems = new ArrayList<>();
                            count++;
                            setExercise();
                            speakCount = 0;
                            speakExerciseIntro();

                        } else {

                            set_tv.setText("Set " + (setCount + 1));
                            speakCount = 0;
                            speakSetNum();
                        }
                    }


                    // The announcements above went to an engine that was already shut down, so a
                    // new one is created. Its onInit repeats the intro or the set number.
                    if (sound)
                        tts = new TextToSpeech(BwWorkoutExecutionActivityOld.this, BwWorkoutExecutionActivityOld.this);

                } else {
                    textTimer.setText("2:00");
                    barTimer.setProgress(minuti * 60);
                }
            }
        }.start();
    }

    /**
     * Shows the rest overlay: it hides Next, shows which exercise comes next with its animation,
     * and starts a 20-second rest.
     */
    public void restScreen() {
        next_bt.setVisibility(View.INVISIBLE);
        AnimationDrawable animationDrawable = null;
        int duration = 0;
        try {

            AssetManager assetManager = getAssets();
            String[] files = new String[0];
            InputStream inputStream = null;
            // all sets of the current exercise done: preview the next exercise
            if (setCount == exerciseList.get(count).getReps().size()) {
                // Reads the entry at count + 1, so there must be another exercise after the
                // current one in workoutExerciseList.
                name.setText("" + workoutExerciseList.get(count + 1).getExerciseName());
                setrep.setText("");
                String imgPath = workoutExerciseList.get(count + 1).getImages();
                try {
                    files = assetManager.list("exe_img/" + imgPath);
                    if (files.length > 2)
                        duration = 350;
                    else
                        duration = 500;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                animationDrawable = new AnimationDrawable();
                for (int i = 1; i <= files.length; i++) {
                    try {
                        inputStream = assetManager.open("exe_img/" + imgPath + "/" + i + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    animationDrawable.addFrame(new BitmapDrawable(inputStream), duration);
                    if (inputStream != null)
                        inputStream.close();
                    inputStream = null;
                }

            } else {
                // Sets remain, so the overlay shows the current exercise again.
                setrep.setText("");
                name.setText("" + workoutExerciseList.get(count).getExerciseName());
                String imgPath = workoutExerciseList.get(count).getImages();
                try {
                    files = assetManager.list("exe_img/" + imgPath);
                    if (files.length > 2)
                        duration = 350;
                    else
                        duration = 500;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                animationDrawable = new AnimationDrawable();
                for (int i = 1; i <= files.length; i++) {
                    // In this branch, a missing frame throws to the outer catch, which leaves the
                    // frames loaded so far in the animation.
                    inputStream = assetManager.open("exe_img/" + imgPath + "/" + i + ".png");
                    animationDrawable.addFrame(new BitmapDrawable(inputStream), duration);
                    inputStream.close();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        nextEx_iv.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        rest_rl.setVisibility(View.VISIBLE);
        startTimer(20, textTimer);
    }

    /**
     * Sends a search intent with the text as its "query" extra to the YouTube app package only, so
     * that app must be installed for the intent to resolve.
     */
    public void openYoutube(String filePath) {
        Intent emailIntent = new Intent(Intent.ACTION_SEARCH);
        emailIntent.setPackage("com.google.android.youtube");
        emailIntent.putExtra("query", filePath);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(emailIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The speech engine is released whenever the screen leaves the foreground. onResume
        // creates a fresh one when an announcement chain was cut short.
        tts.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the engine here stops speech while the screen is covered. The flag lets
        // onResume decide whether to rebuild it.
        tts.shutdown();
        ttsReleased = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ttsReleased) {
            ttsReleased = false;
            // Speech restarts only when sound is on, the countdown had not yet reached "go", and
            // no rest is showing. speakCount is reset so that the countdown starts from "3".
            if (sound && speakCount < 4 && rest_rl.getVisibility() != View.VISIBLE) {
                speakCount = 0;
                tts = new TextToSpeech(this, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the elapsed-time clock, which would otherwise keep reposting itself after the
        // screen is gone.
        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast, and a second press within 1.5 seconds leaves the
        // screen. Every press schedules exitCount to be reset to 0 after 1500 ms.
        if (exitCount > 0) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "press back again to exit", Toast.LENGTH_SHORT).show();
        }
        exitCount++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitCount = 0;
            }
        }, 1500);
    }

}
