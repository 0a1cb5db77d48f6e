/*
 * Runs a warm-up routine one exercise and one set at a time. It builds execution entries from the
 * serialized workout, matches each to a database exercise row, and shows the name, the reps or
 * timed duration, an asset image animation and bullet info lines. Progress lives in count
 * (exercise index) and setCount (set index). The next button, the timed-exercise countdown or the
 * 20-second rest timer move them forward, and restScreen shows what comes next between sets.
 * Spoken cues chain through utterance ids 1 to 4, and after the final set the activity opens the
 * reward screen or the main workout screen with the elapsed time.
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

import model.CompleteWorkout;
import model.ExerciseExecution;
import model.Exercises;
import model.WorkoutItem;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class BwWorkoutExecutionActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	StemBoldTextView  set_tv;
	StemBoldTextView reps_tv;
	StemBoldTextView exercisename_tv;
	private ProgressBar barTimer;
	private CountDownTimer countDownTimer;
	LinearLayout timer_ll;
	LinearLayout setrep_ll;
	StemRegularTextView name;
	
	StemRegularTextView timer_min;
	StemRegularTextView textTimer ;
	RelativeLayout skiprest_bt;
	RelativeLayout rest_rl ;
	StemRegularTextView setrep;
	private LinearLayout container;
	private int barMax ;
	ImageView exercise_iv;
	ImageView videobt;
	ImageView infobt;
	ImageView soundbt;
	StemRegularTextView nextbt_tv ;
	ImageView nextEx_iv;
	RelativeLayout next_bt;
	Handler handler;
	AssetManager assetManager;
	final String TAG = "WorkoutExecutionActivity";
	
	ArrayList<ExerciseExecution> exerciseList ;
	
	CompleteWorkout workout ;
	WorkoutItem witem;
	
	
	StemBoldTextView totalTimer_tv ;
	/**
	 * updateTimerThread subtracts startTime, which onCreate sets once, from the current uptime and
	 * adds timeSwapBuff to get updatedTime.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	/**
	 * One entry is added per matching database row, so indices line up with exerciseList only when
	 * each execution matches exactly one row.
	 */
	ArrayList<ExerciseDB> workoutExerciseList = new ArrayList<ExerciseDB>();

	StemBoldTextView timermin_tv ;
	StemBoldTextView timersec_tv;
	/**
	 * count indexes both exercise lists; setCount is the zero-based set within the current
	 * exercise and also indexes its reps list.
	 */
	int count=0;
	int setCount =0;
	
	private List<ExerciseDB> allExerciseList ;
	
	TextToSpeech tts;
	
	private CountDownTimer timer;
	String exersiceAnnounce = " Exercise is ";
	/**
	 * One item is spoken per pass, indexed by speakCount. Items 0 to 2 carry utterance id 4 so the
	 * next one follows; "go" at index 3 carries no id and ends the chain.
	 */
	String[] getReadyAnnounce = { "3", "2", "1", "go" };
	String getReady = "get ready";
	String[] exerciseNum = { "the first ", "the Next " };
	int speakCount = 0;
	/**
	 * Mirrors the utterance id of the most recently started announcement.
	 */
	int ttsStatus = 0;

	/**
	 * Toggled by the sound button. When false, no engine is built at set changes and timed
	 * exercises start their countdown after a fixed delay instead of after "go".
	 */
	boolean sound = true;
	/**
	 * Counts back presses inside a 1.5 second window.
	 */
	private int exitCount = 0;
	/**
	 * Set by onPause and consumed by onResume.
	 */
	private boolean ttsReleased = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bwworkoutexecution);

		assetManager = getAssets();
		
		// sound still holds its initial true here, so the engine is always created and its onInit
		// starts the first announcement.
		if (sound)
		{
			tts = new TextToSpeech(this, this);
		}
		workout = (CompleteWorkout) getIntent().getSerializableExtra("workout");

	    handler = new Handler();
	    exerciseList = getBwExerciseList(workout);
		// Needs at least one warm-up exercise; get(0) throws IndexOutOfBoundsException on an empty
		// list.
		Log.i(TAG, "exercise list size: " + exerciseList.get(0).getExercise_id());
	
	       // allExerciseList must be loaded before getExercises, which scans it.
	       allExerciseList = DataBaseManager.getInstance(getApplicationContext()).fetchExerciseList();
	       workoutExerciseList = getExercises(exerciseList);
	       
	       barTimer = (ProgressBar) findViewById(R.id.timerprogressBar);
	       barTimer.setRotation(90f);
	       exercisename_tv = (StemBoldTextView)findViewById(R.id.exercise_name);
	       timer_ll = (LinearLayout)findViewById(R.id.timer_ll);
	       setrep_ll = (LinearLayout)findViewById(R.id.setrep_ll);
	       reps_tv = (StemBoldTextView)findViewById(R.id.reps_tv);
	       set_tv = (StemBoldTextView)findViewById(R.id.set_tv);
	       textTimer = (StemRegularTextView)findViewById(R.id.timer_tv);
	       timer_min = (StemRegularTextView)findViewById(R.id.timer_min);
	       rest_rl = (RelativeLayout)findViewById(R.id.rest_rl);
	       name = (StemRegularTextView)findViewById(R.id.name_tv);
	       setrep = (StemRegularTextView)findViewById(R.id.repset_tv);
	       nextEx_iv = (ImageView)findViewById(R.id.exercise_iv);
	       skiprest_bt = (RelativeLayout)findViewById(R.id.skiprest_bt);
	       container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);
	       totalTimer_tv = (StemBoldTextView)findViewById(R.id.totaltimer_tv);
	       nextbt_tv = (StemRegularTextView)findViewById(R.id.nextbt_tv);
		skiprest_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// setCount was already incremented when rest began. Equality with the sets count
				// therefore means the last set is done, and the next exercise is loaded and
				// introduced. Otherwise only the next set number is shown and spoken.
				// Integer.valueOf throws NumberFormatException if sets is not numeric.
				if (setCount == Integer.valueOf(exerciseList.get(count).getSets() ))
				{
					setCount =0;
					count++;
					setExercise();
					speakCount = 0;
					speakExerciseIntro();
				}
				else
				{
					set_tv.setText("Set "+ (setCount+1));
					speakCount = 0;
					speakSetNum();
				}
				
				
				// Cancels the rest countdown so its onFinish does not advance a second time.
				countDownTimer.cancel();
				rest_rl.setVisibility(View.GONE);

				// The new engine's onInit speaks the intro when setCount is 0, otherwise the set
				// number.
				if (sound)
				{
					tts = new TextToSpeech(BwWorkoutExecutionActivity.this, BwWorkoutExecutionActivity.this);
				}
				}
		});

		
	  exercise_iv = (ImageView)findViewById(R.id.exercisegif_iv);
	  next_bt = (RelativeLayout)findViewById(R.id.skipexercise_bt);
	  next_bt.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (timer!=null)
			{
				timer.cancel();
			}
			tts.shutdown();
			// Compares 1-based positions with totals. setTotal is the number of reps entries, not
			// getSets. Example: with 3 exercises and 2 reps entries on the last one, count 2 and
			// setCount 1 give 3 and 2, which ends the workout.
			int currentEx = (count+1);
			int currentSet = (setCount+1);
			int exTotal = workoutExerciseList.size();
			int setTotal = exerciseList.get(count).getReps().size();
			
			if ((currentEx==exTotal)&&(currentSet==setTotal))
			{
				// With no main exercises, the elapsed time, calories and workout go to the reward
				// screen. Otherwise the workout and time go to the main workout screen.
				if (workout.getMainExercises() == null || workout.getMainExercises().isEmpty()) {
					startActivity(new Intent(BwWorkoutExecutionActivity.this, RewardActivity.class)
							.putExtra("totaltime", totalTimer_tv.getText().toString())
							.putExtra("totalcal", workout.getCaloriesBurned()).putExtra("workout", workout));
					finish();
				} else {
					startActivity(new Intent(BwWorkoutExecutionActivity.this, WorkoutExecutionActivity.class)
							.putExtra("workout", workout).putExtra("totaltime", totalTimer_tv.getText().toString()));
					finish();
				}
			}
			
			
			else
			{
				// On the last exercise's first set the rest screen's button label becomes "Done".
				// Both branches move to the next set and show the rest screen.
				if ((currentEx==exTotal)&&(currentSet==1))
				{
					setCount++;
					restScreen();
					nextbt_tv.setText("Done");
				}
					else 
						{
						setCount++;
						restScreen();
						
						}
			}
			
		}
	});
	  
	  soundbt = (ImageView)findViewById(R.id.sound_bt);
	  soundbt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if (sound)
			{
				soundbt.setBackgroundResource(R.drawable.nosoundbt);
				sound = false;
				if (tts!=null)
				{
					// Muting shuts the engine down. Unmuting only flips the flag, and a new engine
					// is built at the next set change.
					tts.shutdown();
				}
			}
			else
			{
				soundbt.setBackgroundResource(R.drawable.sound_bt);
				sound = true;
			}
			
		}
	});
	
	
	  videobt = (ImageView)findViewById(R.id.video_bt);
	  videobt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Searches with the current exercise's name via openYoutube.
			openYoutube("How to do "+workoutExerciseList.get(count).getExerciseName() );
		}
	});
	  
	  infobt = (ImageView)findViewById(R.id.info_bt);
	  infobt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(BwWorkoutExecutionActivity.this,WorkoutInfoActivity.class));
		}
	});
	// Shows the first exercise and then starts the stopwatch.
	setExercise();
 

		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
		
	}
	
	/**
	 * For each execution in order, scans every database row and compares case-insensitively. Rows
	 * of type "equipment" match on exercise id. Other rows match their name against the
	 * execution's id, which getBwExerciseList fills with the warm-up name. Every matching row is
	 * added, so zero or several matches shift later indices.
	 */
	public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> exerciseList) {
		ArrayList<ExerciseDB> exerciseList2 = new ArrayList<>();
		for (int i = 0; i < exerciseList.size(); i++) {
			for (ExerciseDB exerciseDB : allExerciseList) {
				if (exerciseDB.getType().equalsIgnoreCase("equipment")) {

					if (exerciseDB.getExercise_id().equalsIgnoreCase(exerciseList.get(i).getExercise_id())) {
						exerciseList2.add(exerciseDB);
					}
				} else {
					if (exerciseDB.getExerciseName().equalsIgnoreCase(exerciseList.get(i).getExercise_id())) {
						exerciseList2.add(exerciseDB);
					}
				}

			}

		}
		return exerciseList2;
	}

	
	public void setExercise()
	{
		// The next button reappears 15 seconds after each call; restScreen hides it again.
		Handler shortDelay = new Handler();
		shortDelay.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				next_bt.setVisibility(View.VISIBLE);
				
			}
		}, 15000);
		
		exercisename_tv.setText(workoutExerciseList.get(count).getExerciseName());
		
		// A reps exercise shows the reps for the current set and the 1-based set number. A timed
		// one clears both until cardioTimer writes the remaining time into set_tv.
		if (workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps")) {
			reps_tv.setText(String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps");
			set_tv.setText("Set " + (setCount + 1));
		}
		else
		{
			set_tv.setText("");
			reps_tv.setText("");
			
			// With sound on, the countdown starts from speakReadyAnnounce at "go". When muted it
			// starts after 2 seconds, using reps entry 0 as the seconds.
			if (!sound)
			{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					cardioTimer(exerciseList.get(count).getReps().get(0));
				}
			}, 2000);
			}
		}
		
		 InputStream ims = null;
		
		String folderName = workoutExerciseList.get(count).getImages();
		String[] imagePaths=new String[]{};
		// Frames are listed from exe_img/<images>. If listing fails the array stays empty and the
		// animation gets no frames.
		try {
			imagePaths= assetManager.list("exe_img/"+ folderName ) ; 
			 
			 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int imagesPerSecond = 0 ;
		// The value is a per-frame duration in milliseconds: 350 for more than two frames,
		// otherwise 500.
		if (imagePaths.length >2 )
		{
			imagesPerSecond = 350;  
		}
		else
		{
			imagesPerSecond = 500;
		}
		AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.setOneShot(false);
		 // Frames open as 1.png through n.png, so file names must run from 1 up to the listed
		 // count.
		 for (int i =1 ; i<=imagePaths.length; i ++)
		 {
				try {
					ims = assetManager.open("exe_img/"+ folderName +"/"+i+".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			 animationDrawable.addFrame(new BitmapDrawable(ims), imagesPerSecond);
			 Helper.closeStream(ims);
		 }
		 exercise_iv.setBackgroundDrawable(animationDrawable);
		 animationDrawable.start();
		 
		 // The info text is split on periods and each piece becomes a bullet with its period
		 // restored. Example: "Stand tall. Squat." gives "Stand tall" and " Squat", because split
		 // drops the trailing empty piece.
		 String[] textWords = workoutExerciseList.get(count).getInfo().split("\\.");
		 // Clears the previous exercise's lines so they do not stack.
		 container.removeAllViews();
		 for (int i =0; i<textWords.length; i++)
		 {
			 StemRegularTextView exerciseinfo = new StemRegularTextView(BwWorkoutExecutionActivity.this);
			 exerciseinfo.setText(" \u2022 "+textWords[i] + ".\n");
			 exerciseinfo.setTextColor(Color.WHITE);
			 container.addView(exerciseinfo);
		 }
		 
	}
	
	/////TextToSpeech///////////
	
	@Override
	public void onInit(int status) {
		// On success with US English, registers the completion listener and starts the chain: the
		// intro when setCount is 0, otherwise the set number. An unsupported language only logs,
		// so nothing is spoken.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");

			} else {
				
				tts.setOnUtteranceCompletedListener(BwWorkoutExecutionActivity.this);
				
				if (setCount == 0) {
					speakExerciseIntro();
				}
				else
				{
					speakSetNum();
				}


			}
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
		
	}
	
	/**
	 * Sends utterance id 1, which leads to the set number. The announcement says "the first" for
	 * count 0 and "the Next" after. QUEUE_FLUSH drops any pending speech.
	 */
	private void speakExerciseIntro() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");

		String currentExercise = exerciseNum[0] +" " + exersiceAnnounce + " " + workoutExerciseList.get(count).getExerciseName();
		
		if (count > 0) {
			currentExercise = exerciseNum[1] +" " + exersiceAnnounce + " " + workoutExerciseList.get(count).getExerciseName();
		}
		tts.speak(currentExercise, TextToSpeech.QUEUE_FLUSH, params);
		
		ttsStatus = 1;
	}
	
	/**
	 * Sends utterance id 2 with the 1-based set number, which leads to speakSetIntro.
	 */
	private void speakSetNum() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "2");

		String currentExercise =  "Set " + (setCount+1) ;
		tts.speak(currentExercise, TextToSpeech.QUEUE_FLUSH, params);
		
		ttsStatus = 2;
	}

	/**
	 * Sends utterance id 4, which starts the 3-2-1-go countdown.
	 */
	private void speakgetReady() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");

		tts.speak(getReady, TextToSpeech.QUEUE_FLUSH, params);
		ttsStatus = 4;
	}

	/**
	 * Sends utterance id 3, announcing reps, or seconds for a non-reps exercise, from the reps
	 * entry at setCount. Any exception skips the speech, and with no completion callback the chain
	 * stops there.
	 */
	private void speakSetIntro() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "3");
		
		try {
			String reps_set = " Performe " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Reps  ";
			if (!workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps")) {
				reps_set = " Performe for " + String.valueOf(exerciseList.get(count).getReps().get(setCount)) + " Seconds  ";
			}

			tts.speak(reps_set, TextToSpeech.QUEUE_FLUSH, params);
			ttsStatus = 3;
		} catch (Exception e) {
			
		}
	}

	private void speakReadyAnnounce() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "4");

		// Trace: after "get ready", speakCount runs 0, 1, 2 for "3", "2", "1", each with id 4. At
		// 3, "go" has no id, and a timed exercise starts its countdown from reps entry 0.
		if (speakCount == 3) {
			tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, null);
			if (!workoutExerciseList.get(count).getExecution().equalsIgnoreCase("reps")) {
				cardioTimer(exerciseList.get(count).getReps().get(0));
			}
		} else {
			tts.speak(getReadyAnnounce[speakCount], TextToSpeech.QUEUE_FLUSH, params);
		}
		ttsStatus = 4;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// The handler was created on the main thread in onCreate, so each posted step runs there.
		// Each finished id schedules the next announcement after 500 ms, or after 1000 ms for
		// countdown items.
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

					// Incremented after speaking, so the next id 4 completion reads the following
					// countdown word.
					speakCount++;
				}
			}, 1000);

		}

	}

	
	private void cardioTimer(int reps) {

		// Counts down reps seconds and ticks every 500 ms. Example: 45 first shows "00:45
		// Seconds".
		timer = new CountDownTimer(reps * 1000, 500) {
			public void onTick(long millisUntilFinished) {
				
				long secondsVal = (millisUntilFinished / 1000);
				barTimer.setProgress((int) secondsVal);
				String min = String.format("%02d", (secondsVal / 60));
				String sec = String.format("%02d", (secondsVal % 60));
				set_tv.setText(min+":"+sec+"  Seconds");
			}
			public void onFinish() {
				tts.shutdown();
				
				// Uses the same end-of-workout test as the next button.
				int currentEx = (count+1);
				int currentSet = (setCount+1);
				int exTotal = workoutExerciseList.size();
				int setTotal = exerciseList.get(count).getReps().size();
				
				if ((currentEx==exTotal)&&(currentSet==setTotal))
				{
					// Picks the reward screen when there are no main exercises, otherwise the main
					// workout screen. Calories are passed in both cases.
					Intent intent  = new Intent(BwWorkoutExecutionActivity.this, workout.getMainExercises() == null || workout.getMainExercises().isEmpty() ? RewardActivity.class : WorkoutExecutionActivity.class);
					intent.putExtra("totaltime", totalTimer_tv.getText().toString());
					intent.putExtra("totalcal", workout.getCaloriesBurned());
					intent.putExtra("workout", workout);
					startActivity(intent);
					finish();
				}
				
				
				else
				{
					if ((currentEx==exTotal)&&(currentSet==1))
					{
						setCount++;
						restScreen();
						nextbt_tv.setText("Done");
					}
						else 
							{
							setCount++;
							restScreen();
							
							}
				}

			}
		}.start();
	}
	
	private void startTimer(int minuti, StemRegularTextView tv) {
		
		
		// Progress runs from minuti, which counts seconds, down to 0.
		barTimer.setMax(minuti);
		
		countDownTimer = new CountDownTimer(minuti * 1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

				long secondsVal = (millisUntilFinished / 1000);

				barTimer.setProgress((int) secondsVal);

				String min = String.format("%02d", (secondsVal / 60));
				String sec = String.format("%02d", (secondsVal % 60));

				tv.setText(min + ":" + sec);

			}

			@Override
			public void onFinish() {
				rest_rl.setVisibility(View.GONE); 
				
				// Shows "00:00" if the last tick did not, then advances. Exercise ids containing
				// "car" do not advance here.
				if (textTimer.getText().equals("00:00")) {
					textTimer.setText("STOP");
					if(!exerciseList.get(count).getExercise_id().contains("car"))  {
						// Uses the same set-versus-sets test as the skip rest button.
						if (setCount == Integer.valueOf(exerciseList.get(count).getSets() ))
						{
							setCount =0;
							count++;
							setExercise();
							speakCount = 0;
							speakExerciseIntro();
						}
						else
						{
							set_tv.setText("Set "+ (setCount+1));
							speakCount = 0;
							speakSetNum();
						}
					}

					 // Replaces the engine shut down at the end of the set so onInit can announce
					 // the next step.
					 if (sound) {
						tts = new TextToSpeech(BwWorkoutExecutionActivity.this, BwWorkoutExecutionActivity.this);
					 }                         

				} else {
					// Writes "00:00" and runs onFinish once more, so the second pass takes the
					// branch above.
					textTimer.setText("00:00");
					barTimer.setProgress(0);
					onFinish();
				}

			}
		}.start();

	}

	public void restScreen() {
		
		next_bt.setVisibility(View.INVISIBLE);
		
		 InputStream ims = null;
		 AnimationDrawable animationDrawable = null;		
		 int imagesPerSecond = 0;
		 try {
       	
       	// When setCount equals the number of reps entries, the current exercise is finished and
       	// the next exercise's name and frames are previewed. Otherwise the current exercise is
       	// shown again for its next set.
       	if (setCount  == exerciseList.get(count).getReps().size())
       	{
       		 name.setText(""+workoutExerciseList.get(count+1).getExerciseName());
       		 setrep.setText("");
       		 
       		String folderName = workoutExerciseList.get(count+1).getImages();
       		String[] imagePaths=new String[]{};
				try {
					imagePaths= assetManager.list("exe_img/"+ folderName ) ; 
					if (imagePaths.length >2 ){
						imagesPerSecond = 350;  
					}
					else
					{
						imagesPerSecond = 500;
					}
					 
				} catch (IOException e) {
					e.printStackTrace();
				}
      		 
   		 animationDrawable = new AnimationDrawable();
  		 animationDrawable.setOneShot(false);
  		 for (int i =1 ; i<=imagePaths.length; i ++)
  		 {

  				try {
  					ims = assetManager.open("exe_img/"+ folderName + "/"+i+".png");
  				} catch (IOException e) {
  					e.printStackTrace();
  				}

		         animationDrawable.addFrame(Helper.decodeFile(ims), imagesPerSecond);
		         Helper.closeStream(ims);
  		 }
       	}
       	else
       	{
       		 setrep.setText("");
       		 name.setText(""+workoutExerciseList.get(count).getExerciseName());
       		String folderName = workoutExerciseList.get(count).getImages();
       		String[] imagePaths=new String[]{};
				try {
					imagePaths= assetManager.list("exe_img/"+ folderName ) ; 
					if (imagePaths.length >2 ){
						imagesPerSecond = 350;  
					}
					else
					{
						imagesPerSecond = 500;
					}
					 
				} catch (IOException e) {
					e.printStackTrace();
				}
      		 
  		 animationDrawable = new AnimationDrawable();
 		 
 		 for (int i =1 ; i<=imagePaths.length; i ++)
 		 {
	
 				
 				 ims = assetManager.open("exe_img/"+ folderName + "/"+i+".png");
 				
 				
	         animationDrawable.addFrame(new BitmapDrawable(ims), imagesPerSecond);
	         Helper.closeStream(ims);
 		 }
      
       	}
		
    } catch (IOException e) {
   	 e.printStackTrace();
    }
	 
		

		nextEx_iv.setBackgroundDrawable(animationDrawable);
		animationDrawable.start();

		
		rest_rl.setVisibility(View.VISIBLE);
		
		// Every rest lasts 20 seconds.
		startTimer(20, textTimer);

	}
	

public void openYoutube(String exercise){
	
	// Sends a search intent with the query, limited to that app package. If no activity there
	// handles it, startActivity throws ActivityNotFoundException.
	Intent searchYouTubeIntent = new Intent(Intent.ACTION_SEARCH);
	searchYouTubeIntent.setPackage("com.google.android.youtube");
	searchYouTubeIntent.putExtra("query", exercise);
	searchYouTubeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(searchYouTubeIntent);
}
	
	private Runnable updateTimerThread = new Runnable() { 
		
		
		public void run() {
			
			// Example: 125300 ms gives 125 seconds, which is shown as "2:05".
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			
			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);

			int mins = secs / 60;

			secs = secs % 60;

			int milliseconds = (int) (updatedTime % 1000);
			totalTimer_tv.setText("" + mins + ":"
					+ String.format("%02d", secs));

			// Reposts with no delay, so it runs on each pass of the main looper until onDestroy
			// removes it.
			customHandler.postDelayed(this, 0);
		
		}

	};
	
private ArrayList<ExerciseExecution> getBwExerciseList(CompleteWorkout workout) {

	// Creates one execution per warm-up exercise: its name in the id slot, its set count as a
	// string, and its reps list. j follows the loop index.
	ArrayList<ExerciseExecution> bwList = new ArrayList<>();
	
	 	List<Exercises> warmList = workout.getWarmUpExercises();
		int j = 0;
		for (Exercises warmExercises : warmList) {
			bwList.add(new ExerciseExecution(warmExercises.getName(), warmList.get(j).getSet() + "", warmExercises.getRep()));
			j++;
	}
	
	return bwList;
}

	@Override
	protected void onPause() {
		super.onPause();
		  // Releases the engine whenever the activity leaves the foreground and flags it for
		  // onResume.
		  tts.shutdown() ;
		  ttsReleased = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the speech engine released in onPause when an announcement chain was cut short.
		if (ttsReleased) {
			ttsReleased = false;
			// Only when the countdown had not reached "go" and no rest is showing. speakCount is
			// reset so the new engine's chain replays the countdown from "3".
			if (sound && speakCount < 4 && rest_rl.getVisibility() != View.VISIBLE) {
				speakCount = 0;
				tts = new TextToSpeech(this, this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both countdowns and removes the stopwatch and announcement runnables so none
		// update views after destruction.
		if (timer != null) {
			timer.cancel();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		customHandler.removeCallbacks(updateTimerThread);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast. A second press within 1.5 seconds exits, and the
		// delayed reset clears the count after that.
		if (exitCount > 0) {
			super.onBackPressed();
		} else {
			Toast.makeText(BwWorkoutExecutionActivity.this, "press back again to exit", Toast.LENGTH_SHORT).show();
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
