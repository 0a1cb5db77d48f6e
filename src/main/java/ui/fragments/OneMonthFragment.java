/*
 * Lists the training program's current month as one row per day and lets the user start only
 * today's workout, and only if no workout has been done today. Today's date comes from a time
 * server. Rows are built only in the request's success callback, after the server date has
 * replaced the device date in curDate, Month and year, so clicks always compare against server
 * time. Completed workouts are read from both the old and new stats lists to set status. Each
 * row's view id is its index in the program's list, which onClick uses to find the item.
 */
package ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import db.DataBaseManager;
import db.dbmodel.TrainingProgram;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.UniversalTime;
import model.WorkoutItem;

import requests.GsonRequest;

import ui.activities.TrainingProgramActivity;
import ui.activities.WorkoutActivityOld;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class OneMonthFragment extends Fragment implements OnClickListener {

	public static final String ARG_OBJECT = "object";
	LinearLayout container;
	long currentTimeStamp;
	int totalDays = 0;
	int days = 0;
	RelativeLayout pbrl;

	/**
	 * These start from the device clock and are overwritten by the server reply. Month is 0-based
	 * like Calendar.MONTH.
	 */
	Calendar c = Calendar.getInstance();
	int curDate = c.get(Calendar.DAY_OF_MONTH);
	int Month = c.get(Calendar.MONTH);
	int year = c.get(Calendar.YEAR);
	
	/**
	 * Becomes true once either stats list holds a workout dated today. It then greys out today's
	 * row and blocks starting today's workout.
	 */
	boolean status = false;

	private List<WorkoutStatsOld> doneWorkoutList;
	private List<WorkoutStats> doneWorkoutListNew;
	ArrayList<WorkoutItem> list;
	TrainingProgram program;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_one, container,
				false);
		this.container = (LinearLayout) rootView.findViewById(R.id.container);
		LayoutInflater.from(getActivity());
		pbrl = (RelativeLayout) rootView.findViewById(R.id.pbrl);
		
		

		doneWorkoutList = DataBaseManager.getInstance(getActivity())
				.fetchWorkoutListOld();
		doneWorkoutListNew = DataBaseManager.getInstance(getActivity())
				.fetchWorkoutList();
		// The host must be a TrainingProgramActivity. Its program list supplies the item that each
		// row and each click refers to.
		totalDays = ((TrainingProgramActivity) getActivity()).totalDays;
        program = ((TrainingProgramActivity) getActivity()).program;
		list = program.getList();

		
		
		// Without a network connection no request is sent and no rows are ever added; only the
		// progress layout is hidden.
		if(Helper.isNetworkAvailable(getActivity())){
			
			getRealTime(getActivity(), inflater,
					this.container);
			Log.e("OneMonth", "getting real time, days:"+days);
			
		}else{
			Helper.showToast(getActivity(), "No internet Connection");
			pbrl.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Row ids were set to their list index, so this maps the tapped row back to its
		// WorkoutItem. Rest days have no workout and ignore taps.
		WorkoutItem curItem = list.get(id);
		if (curItem.getWorkout() != null) {
			int date = Integer.valueOf(curItem.getDate());
			String alphamonth = curItem.getMonth();
			Date month = null;
			try {
				// "MMM" yields only a month; the year defaults, so only MONTH is read. A parse
				// failure ignores the click.
				month = new SimpleDateFormat("MMM").parse(alphamonth);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(month);
			int curMonth = cal.get(Calendar.MONTH);
			int curYear = Integer.valueOf(curItem.getYear());
			// The workout opens only when the item's day, month and year equal the server date and
			// status is false. Any other tap shows the toast.
			if (year == curYear && Month == curMonth && date == curDate
					&& !status) {
				startActivity(new Intent(getActivity(),
						WorkoutActivityOld.class).putExtra("workout", curItem));

			} else
				Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();

		}
	}
	 public void getRealTime(final Context context,
				
				final LayoutInflater inflater,final LinearLayout viewgroup){
			
			 
		 String STAGING_URL = Constants.TIMEURL;
	  // Asks the time server for the current datetime. The request gets a 180-second timeout with
	  // Volley's default retry count and backoff, and is added to Helper's queue.
	  GsonRequest<UniversalTime> myReq = new GsonRequest<UniversalTime>(
	  STAGING_URL, UniversalTime.class,
	  null, new Response.Listener<UniversalTime>() {
	  @Override
	  public void onResponse(UniversalTime response) {
		  // The reply can arrive after the fragment has left its activity, and then there is
		  // nothing to update.
		  if (getActivity() == null) return;
		  
		  // Only the date part before "T" is used, and it is split on "-" into year, month and
		  // day.
		  String date = response.getDatetime().split("T")[0];
		  year = Integer.parseInt(date.split("-")[0]);
		  // Calendar months start at 0
		  Month = Integer.parseInt(date.split("-")[1])-1;
		  curDate = Integer.parseInt(date.split("-")[2]);
		  
		  Helper.getDateObjectfromServer(date);
		  Log.e("OneMonth", "got real date:"+date);
		  
			
		  // The number of rows comes from the first entry of the host's daysInMonthList. Rows read
		  // list by index, so list must hold at least that many items.
		  days = ((TrainingProgramActivity) getActivity()).daysInMonthList[0];
			

		  // A workout already done today locks today's entry
		  for(WorkoutStatsOld curworkstat: doneWorkoutList){
  			Date month = null;
  			try {
  				month = new SimpleDateFormat("MMM").parse(curworkstat.getWorkoutItem().getMonth());
  			} catch (ParseException e) {
  				e.printStackTrace();
  				Log.e("OneMonth", "error:"+e.getMessage());
  				continue;
  			}
  			Log.e("OneMonth", "workstatold:"+curworkstat.getWorkoutItem().getDate());
  			Calendar cal = Calendar.getInstance();
  			cal.setTime(month);
  			int curMonth = cal.get(Calendar.MONTH);
  			Log.e("TrainingProgram", "obj Date:"
  					+ curworkstat.getWorkoutItem().getDate() + " curDate: "
  					+ curDate + " obj month:" + curMonth + " cur Month:"
  					+ Month + " obj year:" + curworkstat.getWorkoutItem().getYear()
  					+ " curYear:" + year);
  
  			// Old records keep the day and year as strings, so today's numbers are turned into
  			// text to compare. Day 7 matches "7" but not "07".
  			if (curworkstat.getWorkoutItem().getDate().equals(curDate + "")
  					&& curMonth == Month && curworkstat.getWorkoutItem().getYear().equals(year + ""))
  				status = true;
  
  		}
  
  		for (WorkoutStats curworkstat : doneWorkoutListNew) {
  			Date month = null;
  			try {
  				month = new SimpleDateFormat("dd-MM-yyyy").parse(curworkstat.getDate());
  			} catch (ParseException e) {
  				e.printStackTrace();
  				Log.e("OneMonth", "error:"+e.getMessage());
  			}
  			Log.e("OneMonth", "workstat"+curworkstat.getDate());
  			Calendar cal = Calendar.getInstance();
  			cal.setTime(month);
  			int curMonth = cal.get(Calendar.MONTH);
  			String[] dateComps = curworkstat.getDate().split("-");
  			// New records keep a "dd-MM-yyyy" string. The day is compared as a number, so "07"
  			// matches 7, while the year is compared as text.
  			if (Integer.parseInt(dateComps[0]) == curDate
  					&& curMonth == Month
  					&& dateComps[2].equals(year + ""))
  				status = true;
  
  		}
  
		for (int i = 0; i < days; i++) {
			WorkoutItem item = list.get(i);

			View ll = inflater
					.inflate(R.layout.day_layout, null, false);
			LinearLayout dateCircle = (LinearLayout) ll
					.findViewById(R.id.datecircle_ll);
			StemRegularTextView dateTV = (StemRegularTextView) ll
					.findViewById(R.id.date_tv);
			StemRegularTextView monthTV = (StemRegularTextView) ll
					.findViewById(R.id.month_tv);
			StemRegularTextView wknameTV = (StemRegularTextView) ll
					.findViewById(R.id.wkname_tv);
			dateTV.setText(item.getDate() + "");
			
			Log.e("OneMonth", "inflating item:"+i);
			
			Date month = null;
			try {
				month = new SimpleDateFormat("MMM")
						.parse(item.getMonth());
				
				
			} catch (Exception e) {
				Log.e("OneMonth", "Error e"+e.getMessage());
				e.printStackTrace();
				// A month name that fails to parse skips the row. Later rows still get ids equal
				// to their list index, so clicks keep mapping correctly.
				continue;
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(month);
			
			int curMonth = cal.get(Calendar.MONTH);
			int curYear = Integer.valueOf(item.getYear());

			int curDat = Integer.valueOf(item.getDate());

			// Only today's row gets cir_bg, and only while status is false. Every other row, and
			// today's row once a workout is done, gets grey_cir_bg.
			if (year == curYear && Month == curMonth
					&& curDat == curDate)
				if (status)
					dateCircle.setBackgroundResource(R.drawable.grey_cir_bg);
				else
					dateCircle.setBackgroundResource(R.drawable.cir_bg);
			else
				dateCircle.setBackgroundResource(R.drawable.grey_cir_bg);
			monthTV.setText(item.getMonth());

			if (item.getWorkout() != null) {
				wknameTV.setText(item.getWorkout().getName());
			} else {
				wknameTV.setText("Rest Day");
			}
			// The id is the list index that onClick reads back, and this fragment handles the
			// clicks of every row.
			ll.setId(i);
			ll.setOnClickListener(OneMonthFragment.this);

			viewgroup.addView(ll);
			pbrl.setVisibility(View.GONE);

		}

	  }
	  }, new Response.ErrorListener() {
	  
	  // On an error the progress layout is hidden and a message is shown; no rows are added.
	  @Override public void onErrorResponse(VolleyError error) {
	  // As in the success path, a reply after the fragment has left its activity changes nothing.
	  if (getActivity() == null) return;
	  pbrl.setVisibility(View.GONE);
	  Helper.showToast(getActivity(), "Could not get the current time");
	  
	  }
	  }); myReq.setRetryPolicy(new DefaultRetryPolicy(180000,
	  DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
	  )); Helper.getRequestQueue(context).add(myReq);
	 }
	 
}
