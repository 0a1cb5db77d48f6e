/*
 * Lists the exercises for one body part. The "bodypart" extra is a two-letter code, and it sets
 * both the heading and the filter. The exercise list is loaded from DataBaseManager on a
 * background AsyncTask, and the rows are built on the UI thread in onPostExecute. The
 * "environment" preference picks the rows. For "Gym", equipment exercises are shown with one still
 * image from gym_img. For anything else, body-weight exercises are shown with a looping frame
 * animation from exe_img. Each row's view id is its index in allExerciseList, so tapping a row
 * opens ExersiceInfoActivity with that exercise.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ui.customui.ScreamRealTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class ExerciseListActivity extends Activity implements View.OnClickListener {
	AssetManager assetManager;
	ScreamRealTextView heading;
	LinearLayout container;
	ProgressBar pb;
	DataBaseManager staticDataDBManager;
	List<ExerciseDB> allExerciseList;
	String bodyPart;
	String bodypartTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exerciseslist);
		
		container=(LinearLayout)findViewById(R.id.container);
		pb=(ProgressBar)findViewById(R.id.pb);
		// Keeps the progress bar drawn above the container while rows are added.
		pb.bringToFront();

		
		if(getIntent().getExtras()!=null){
			bodyPart = getIntent().getStringExtra("bodypart");
			if(bodyPart.equals("ch")){
				bodypartTitle="chest";
			}else if(bodyPart.equals("ba")){
				bodypartTitle="back";
			}else if(bodyPart.equals("tr")){
				bodypartTitle="triceps";
			}else if(bodyPart.equals("bi")){
				bodypartTitle="biceps";
			}else if(bodyPart.equals("le")){
				bodypartTitle="legs";
			}else if(bodyPart.equals("sh")){
				bodypartTitle="shoulders";
			}else if(bodyPart.equals("ab")){
				bodypartTitle="abs";
			}else if(bodyPart.equals("ca")){
				bodypartTitle="calves";
			}
		}



		staticDataDBManager = DataBaseManager.getInstance(getApplicationContext());
		// The database query runs off the main thread. setExercise is called only after it
		// finishes, so allExerciseList is set before any row exists.
		new MyTask().execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The id is the list index set when the row was built, so it maps straight back to its
		// ExerciseDB entry.
		ExerciseDB exerciseDB = allExerciseList.get(id);
		startActivity(new Intent(ExerciseListActivity.this,ExersiceInfoActivity.class).putExtra("exercise",exerciseDB));

	}

	public void setExercise() {

		LayoutInflater inflater = LayoutInflater.from(this);
		heading=(ScreamRealTextView)findViewById(R.id.heading_tv);
		heading.setText(bodypartTitle+"");
		assetManager = getAssets();

		for(int i = 0; i< allExerciseList.size(); i++){
			View itemView=inflater.inflate(R.layout.exersice_item, null, false);
			ImageView iv=(ImageView)itemView.findViewById(R.id.exercise_iv);
			try {
				InputStream ims;
				String equip = Helper.getPreferences(this,"environment");
				if(equip.equals("Gym")){
					if(allExerciseList.get(i).getType().equalsIgnoreCase("equipment")){
						// Gym items are matched by their exercise id containing the short code
						// (cardio ids "car..." left out, as "ca" is calves), and their image is
						// gym_img/<id>.jpg.
						if(allExerciseList.get(i).getExercise_id().contains(bodyPart) && !allExerciseList.get(i).getExercise_id().contains("car")){
							ims = assetManager.open("gym_img/"+allExerciseList.get(i).getExercise_id()+".jpg");
							iv.setImageBitmap(BitmapFactory.decodeStream(ims));
							ims.close();


							StemRegularTextView name_tv=(StemRegularTextView)itemView.findViewById(R.id.name_tv);
							StemRegularTextView repSet_tv=(StemRegularTextView)itemView.findViewById(R.id.repset_tv);
							name_tv.setText(allExerciseList.get(i).getExerciseName());

							itemView.setOnClickListener(this);
							itemView.setId(i);

							container.addView(itemView);
						}
					}

				}else {
					if(allExerciseList.get(i).getType().equalsIgnoreCase("bw")){
						// body-weight exercises use full body part names
						if(bodyPart.equals("ch")){
							bodyPart="chest";
						}else if(bodyPart.equals("ba")){
							bodyPart="back";
						}else if(bodyPart.equals("tr")){
							bodyPart="triceps";
						}else if(bodyPart.equals("bi")){
							bodyPart="biceps";
						}else if(bodyPart.equals("le")){
							bodyPart="legs";
						}else if(bodyPart.equals("sh")){
							bodyPart="shoulder";
						}else if(bodyPart.equals("ab")){
							bodyPart="abs";
						}else if(bodyPart.equals("ca")){
							bodyPart="calf";
						}

						if(allExerciseList.get(i).getBodypart().contains(bodyPart)){
							String imgname = allExerciseList.get(i).getImages();

							// The number of entries in the exercise's image folder is taken as the
							// frame count. Frames are opened as 1.png through n.png.
							String [] files = assetManager.list("exe_img/"+imgname);

							// Two or fewer frames show for 500 ms each. With more, each frame
							// lasts 350 ms, so three frames loop every 1050 ms.
							int duration=500;
							if(files.length>2){
								duration=350;
							}

							AnimationDrawable animationDrawable = new AnimationDrawable();
							// Not one-shot, so the animation loops until the view is gone.
							animationDrawable.setOneShot(false);

							for(int j=1;j<=files.length;j++){

								InputStream inputStream = assetManager.open("exe_img/"+imgname+"/"+j+".png");
								Drawable d = new BitmapDrawable(inputStream);
								inputStream.close();
								animationDrawable.addFrame(d,duration);

							}


							iv.setBackgroundDrawable(animationDrawable);
							animationDrawable.start();


							StemRegularTextView name_tv=(StemRegularTextView)itemView.findViewById(R.id.name_tv);
							name_tv.setText(allExerciseList.get(i).getExerciseName());

							itemView.setOnClickListener(this);
							itemView.setId(i);

							container.addView(itemView);
						}
					}

				}

			} catch (IOException e) {
				// A missing or unreadable image skips that row before it is added, and the loop
				// goes on with the next exercise.
				e.printStackTrace();
			}


		}

		// Hidden only after all rows are built, so it stays visible while the list is empty.
		pb.setVisibility(View.GONE);
	}




	/**
	 * As an inner class, the task writes the activity's own allExerciseList and calls its
	 * setExercise.
	 */
	class MyTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. The list assigned here is read only in onPostExecute,
			// which runs afterwards on the main thread.
			allExerciseList=staticDataDBManager.fetchExerciseList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setExercise();
		}

	}
}
