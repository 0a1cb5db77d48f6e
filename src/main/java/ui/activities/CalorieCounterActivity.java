/*
 * Shows the meals logged for one calendar day and keeps them in the local database through
 * DataBaseManager, letting the user add, edit and delete meals on today's date while past dates
 * are read-only. onCreate loads the day's DailyNutrition and draws one row per MealItem through
 * addItem, and picking a date in the horizontal calendar reloads and redraws the rows. Results
 * from the search and edit screens come back through onActivityResult into addItem with save set
 * to true. The Done button and back press gather unsynced meals into a History, fetch the server's
 * time, and post them through postDailyMeals, which stores the returned server ids. Edits go out
 * through getRealTimeUpdate and updateFood, and deletions through deleteMealItem and deleteFood.
 * The shared state in the fields (dailyNutrition, date, layoutCount, editMealItem, optionView,
 * showOptions) ties these paths together.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;
import db.dbmodel.FoodItem;
import db.dbmodel.MealItem;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import intensify.fit.homeandgymtrainer.R;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import model.History;
import model.HistoryResponse;
import model.MealItemPost;
import model.UniversalTime;

import org.json.JSONArray;

import requests.GsonRequest;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class CalorieCounterActivity extends Activity {

	/**
	 * pbrl is a progress overlay, hidden until postDailyMeals starts the coin reward request.
	 */
	RelativeLayout sParent,pbrl;
	private ImageView analysisBT;
	private DataBaseManager staticDataDBManager;
	List<MealItem> mealItemList;
	RelativeLayout containerBreakfast;
	RelativeLayout containerMask;
	LinearLayout parentContainer;
	Date date;
	String userId;
	/**
	 * Meal whose option button was tapped last; both edit handlers and both delete handlers act on
	 * this item, so it must be set before they run.
	 */
	MealItem editMealItem;
	StemRegularTextView editTV,deleteTV;
	StemBoldTextView addTV;
	LinearLayout moreOptionsDialog;
	/**
	 * Options popup currently placed in containerBreakfast, or null; taps on the background views
	 * hide it.
	 */
	View optionView;
	ScrollView sv;
	ImageView additem_bt;
	RelativeLayout doneBT;
	/**
	 * The food search screen and the edit screen both use this request code, so onActivityResult
	 * tells their results apart only by the "action" extra.
	 */
	int REQUESTCODE=1;
	/**
	 * Record for the day now shown; replaced on every date pick and reread from the database after
	 * deletes and edits.
	 */
	DailyNutrition dailyNutrition;
	ArrayList<RelativeLayout> layoutList=new ArrayList<>();
	/**
	 * Id for the next meal row: rows get ids 1, 2, 3… and each is laid out below the id before it,
	 * so this is always the row count plus one when the rows are complete.
	 */
	int layoutCount=1;
	/**
	 * False for past dates; hides the add button and the option button of each row drawn
	 * afterwards.
	 */
	boolean showOptions=true;
	/**
	 * Captured once at creation and compared with picked dates to decide whether the day can be
	 * edited.
	 */
	private Date currdate;
	String TAG=CalorieCounterActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caloriecounter);
		sParent=(RelativeLayout)findViewById(R.id.sparentrl);
		pbrl=(RelativeLayout)findViewById(R.id.pbrl);
		// Hidden until a post succeeds and the reward call starts.
		pbrl.setVisibility(View.GONE);
		// Tapping the background closes an open options popup and clears optionView so later taps
		// skip it.
		sParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(optionView!=null){
					if(optionView.getVisibility()==View.VISIBLE){
						optionView.setVisibility(View.GONE);
						optionView = null;
					}
				}
			}
		});
		doneBT=(RelativeLayout)findViewById(R.id.done_bt);
		containerBreakfast = (RelativeLayout) findViewById(R.id.containerbreakfast);
		parentContainer = (LinearLayout) findViewById(R.id.parent);
		containerMask = (RelativeLayout) findViewById(R.id.breakfastmask);

		analysisBT = (ImageView) findViewById(R.id.analysis_bt);
		// Loaded once; if loading fails or returns no items, the add button does nothing.
		try {
			allFoodList = DataBaseManager.getInstance(this).fetchFoodItemList();
		}catch (Exception e){
			Log.e(TAG,"error: "+e.getMessage());
		}
		analysisBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CalorieCounterActivity.this,NutritionAnalasisActivity.class));
			}
		});
		moreOptionsDialog=(LinearLayout)findViewById(R.id.input_ll);
		editTV=(StemRegularTextView)findViewById(R.id.edit_tv);
		deleteTV=(StemRegularTextView)findViewById(R.id.delete_tv);
		addTV=(StemBoldTextView)findViewById(R.id.add_tv);
		sv=(ScrollView)findViewById(R.id.sv);
		sv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e(TAG,"sv onclick");
				if(optionView!=null&&optionView.getVisibility()==View.VISIBLE){
					optionView.setVisibility(View.GONE);
				}
			}
		});
		// Edit button of the moreOptionsDialog layout: fills in the FoodItem by name lookup when
		// the meal has none, then opens FoodItemActivity in "edit" mode with the local and server
		// ids; the edited meal comes back in onActivityResult.
		editTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(editMealItem.getFoodItem()==null) {
					FoodItem foodItem = Helper.getFoodItem(CalorieCounterActivity.this, editMealItem.getName());
					editMealItem.setFoodItem(foodItem);
				}
				Intent intent=new Intent(CalorieCounterActivity.this,FoodItemActivity.class);
				intent.putExtra("fooditem", editMealItem.getFoodItem());
				intent.putExtra("action", "edit");
				intent.putExtra("serverid", editMealItem.getServerId());
				intent.putExtra("id", editMealItem.getId());
				startActivityForResult(intent, REQUESTCODE);
				moreOptionsDialog.setVisibility(View.GONE);
			}
		});

		// Removes the chosen meal locally (and on the server when it has a server id), then clears
		// all rows and redraws them from a fresh database read of the current date.
		deleteTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMealItem(editMealItem);
				containerBreakfast.removeAllViews();
				DailyNutrition d=null;
				d=staticDataDBManager.fetchDailyNutrition(date);
				for(MealItem mf:d.getMealList()){
					addItem(mf, false,"none");
				}
				moreOptionsDialog.setVisibility(View.GONE);
			}
		});
		staticDataDBManager = DataBaseManager.getInstance(this);
		mealItemList = new ArrayList<>();
		date=new Date();

		currdate=Calendar.getInstance().getTime();
		// User id from preferences, sent with every History posted.
		userId=Helper.getPreferences(this,"userid");
		List<DailyNutrition>allTrip=new ArrayList<>();
		allTrip=staticDataDBManager.fetchAllDailyNutrition();
		// Null when nothing has been stored for today; handled below.
		dailyNutrition=staticDataDBManager.fetchDailyNutrition(date);
		containerBreakfast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG,"containernreakfast clicked laoutcount: "+layoutCount);
				if(optionView!=null){
					if(optionView.getVisibility()==View.VISIBLE){
						optionView.setVisibility(View.GONE);
						optionView = null;
					}
				}

			}
		});
		// Done sends only meals not yet synced; when dailyNutrition is null the tap does nothing.
		doneBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dailyNutrition != null) {
					Collection<MealItem>collection=dailyNutrition.getMealList();
					if (collection != null && !collection.isEmpty()) {
						List<MealItem> mealItems = new ArrayList<>(collection);
						List<MealItemPost>m=new ArrayList<>();
						for (MealItem item : mealItems) {
							MealItemPost mealItemPost = new MealItemPost();
							if (item.getNutrition() != null) {
								mealItemPost.setProtein(item.getNutrition().getProtein());
								mealItemPost.setCarbs(item.getNutrition().getCarb());
								mealItemPost.setFat(item.getNutrition().getFat());
								mealItemPost.setFiber(item.getNutrition().getFiber());
								mealItemPost.setCalories(item.getNutrition().getCal());
							}
							mealItemPost.setName(item.getName());
							mealItemPost.setQuantity(item.getQuantity());
							if (!item.isSynced())
								m.add(mealItemPost);
						}


						// The date set here is replaced by the server's date in getRealTime before
						// posting.
						History history=new History(Helper.getPostDate(Helper.getDateString(dailyNutrition.getDate())),userId,null,m,dailyNutrition.getId(),null);
						List<History>h=new ArrayList<>();
						h.add(history);
						// Posts only with a network, nutrition on the first meal, at least one
						// unsynced meal and user status "user_perm"; e.g. three meals with two
						// synced give a one-item list and a post, while all synced give an empty
						// list and finish().
						if(Helper.isNetworkAvailable(CalorieCounterActivity.this)&&mealItems.get(0).getNutrition()!=null&&!m.isEmpty()&&Helper.getPreferences(CalorieCounterActivity.this,"user_status").equalsIgnoreCase("user_perm"))
							getRealTime(CalorieCounterActivity.this,history);
					else finish();
					} else {
						finish();
					}
				}

			}
		});



		// Draws the stored meals; otherwise starts a new record whose meal list stays unset, so
		// the first save in addItem appends to mealItemList instead.
		if (dailyNutrition != null) {
			if(dailyNutrition.getMealList().size()>0){
				List<MealItem> mealItems = new ArrayList<>(
						dailyNutrition.getMealList());
				for (MealItem meal : mealItems) {
					addItem(meal, false, "none");
				}

			}
		}
		else{
			dailyNutrition=new DailyNutrition();
			dailyNutrition.setDate(date);
		}

		parentContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG,"parentContainer clicked");
				if(optionView!=null){
					if(optionView.getVisibility()==View.VISIBLE){
						Log.e(TAG,"parentContainer clicked setting visibility gone");
						optionView.setVisibility(View.GONE);
						optionView = null;
					}

				}

			}
		});
		additem_bt=(ImageView)findViewById(R.id.additem_bt);
		// showOptions is still true here; date picks change it later.
		if(showOptions){
			additem_bt.setVisibility(View.VISIBLE);
		}
		else{
			additem_bt.setVisibility(View.INVISIBLE);
		}
		additem_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allFoodList != null && allFoodList.size() > 0) {
					startActivityForResult(new Intent(CalorieCounterActivity.this, FoodSearchActivity.class), REQUESTCODE);
				}
			}
		});


		// Converts density to dots per inch, e.g. density 2.0 gives 320, so middle text gets
		// 320/30 = 10 and top and bottom text 320/40 = 8.
		int dpi=((int) ((this.getResources().getDisplayMetrics().density) * 160));
		Log.e(TAG,"dpi: "+dpi);
		int middleFont=dpi/30;
		int sideFont=dpi/40;
		// the calendar shows the last month up to today
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.add(Calendar.MONTH, -1);
		Calendar endCalendar = Calendar.getInstance();
		// Adding zero months keeps the range's end at today.
		endCalendar.add(Calendar.MONTH, 0);

		HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
				.range(startCalendar, endCalendar)
				.datesNumberOnScreen(5)
				.configure()

				.sizeBottomText(sideFont)
				.sizeMiddleText(middleFont).sizeTopText(sideFont)

				.showTopText(true)
				.showBottomText(true)
				.end()
				.build();



		horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
			@Override
			public void onDateSelected(Calendar calendar, int position) {
					// Row ids restart because the container is cleared below before the new day's
					// rows are drawn.
					layoutCount=1;
				// past days are read-only
				if(Helper.getZeroTimeDate(calendar.getTime()).compareTo(Helper.getZeroTimeDate(currdate))< 0) {
					doneBT.setVisibility(View.INVISIBLE);
					showOptions=false;
					additem_bt.setVisibility(View.INVISIBLE);
					addTV.setVisibility(View.INVISIBLE);
				}
				else{
					doneBT.setVisibility(View.VISIBLE);
					showOptions=true;
					additem_bt.setVisibility(View.VISIBLE);
					addTV.setVisibility(View.VISIBLE);
				}

				// Later database reloads after edits and deletes read this date.
				date=calendar.getTime();

				dailyNutrition=staticDataDBManager.fetchDailyNutrition(date);
				containerBreakfast.removeAllViews();
				if(dailyNutrition!=null) {

					if(dailyNutrition.getMealList().size()>0){
						List<MealItem> mealItems = new ArrayList<>(
								dailyNutrition.getMealList());
						for (MealItem meal : mealItems) {
							addItem(meal, false, "none");
						}

					}

				}
				else{
					// A fresh empty list is attached so the save path in addItem has a list to
					// extend.
					dailyNutrition=new DailyNutrition();
					dailyNutrition.setDate(date);
					mealItemList=new ArrayList<>();
					dailyNutrition.setMealList(mealItemList);
				}

			}
		});
	}

	private List<FoodItem> allFoodList;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both add and edit results land here; data is null when the other screen returns without
		// a result, and then nothing changes.
		if (requestCode == REQUESTCODE) {
			if (data != null) {
				MealItem item = (MealItem) data.getSerializableExtra("mealitem");
				addItem(item, true,data.getStringExtra("action"));
				// Scrolling waits 300 ms so the new row is laid out before the scroll view jumps
				// to the bottom.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						sv.fullScroll(View.FOCUS_DOWN);
					}
				}, 300);
			}
		}

    }

	/**
	 * Handles one meal in three ways chosen by action and save: "edit" sends the update and stores
	 * the item, save appends it to the day's record and writes all meals, and "none" draws its row
	 * with an option button that opens an edit/delete popup. A row is drawn only for "none"; the
	 * "edit" path redraws all rows through recursive calls with "none" and save false.
	 */
	public void addItem(final MealItem mealItem, boolean save,String action){
		Random rand=new Random();
		int randInt=rand.nextInt(10000);
		// Id 0 marks a meal not yet stored; it then gets a random id from 0 to 9999.
		if(mealItem.getId()==0) mealItem.setId(randInt);
		// Builds the update payload with the server id and the record's date; only "user_perm"
		// users send it, but the item is saved locally in every case.
		if(action.equalsIgnoreCase("edit")){
			MealItemPost poster=new MealItemPost();
			poster.setDate(Helper.getPostDate(Helper.getDateString(dailyNutrition.getDate())));
			if(mealItem.getNutrition()!=null){
				poster.setProtein(mealItem.getNutrition().getProtein());
				poster.setCarbs(mealItem.getNutrition().getCarb());
				poster.setFat(mealItem.getNutrition().getFat());
				poster.setFiber(mealItem.getNutrition().getFiber());
				poster.setCalories(mealItem.getNutrition().getCal());
			}
			poster.setName(mealItem.getName());
			poster.setQuantity(mealItem.getQuantity());
			poster.setUserId(Integer.parseInt(Helper.getPreferences(this, "userid")));
			poster.setId(mealItem.getServerId());
			if(Helper.getPreferences(this,"user_status").equalsIgnoreCase("user_perm"))
			getRealTimeUpdate(this,poster);

			try {
				staticDataDBManager.insertMealItem(mealItem);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		LayoutInflater li = LayoutInflater.from(this);
		// Row view for this meal; its id is set below only on the "none" path.
		final View addView = li.inflate(R.layout.fooditem_item, null,false);

		final StemBoldTextView foodNameTV = (StemBoldTextView) addView.findViewById(R.id.foodname_tv);
		final StemRegularTextView quantityTV = (StemRegularTextView) addView.findViewById(R.id.quantity_tv);
		final StemRegularTextView caloriesTV = (StemRegularTextView) addView.findViewById(R.id.calories_tv);
		RelativeLayout optionBT = (RelativeLayout) addView.findViewById(R.id.option_bt);
		if(showOptions)
		optionBT.setVisibility(View.VISIBLE);
		else optionBT.setVisibility(View.INVISIBLE);
		// Opens an options popup for this row, with edit and delete and with move-to hidden, and
		// places it directly below the row.
		optionBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editMealItem=mealItem;
				Log.e(TAG,"option_bt clicked");
				 LayoutInflater li = LayoutInflater.from(CalorieCounterActivity.this);
				 final View optionsView = li.inflate(R.layout.mealoptions_item, null,false);
				 RelativeLayout rl=(RelativeLayout)optionsView.findViewById(R.id.options_rl);
					 optionView=optionsView;
					 StemRegularTextView editTV,deleteTV,moveToTV;
					 editTV=(StemRegularTextView)optionsView.findViewById(R.id.edit_tv);
					 deleteTV=(StemRegularTextView)optionsView.findViewById(R.id.delete_tv);
					  moveToTV=(StemRegularTextView)optionsView.findViewById(R.id.moveto_tv);
					  moveToTV.setVisibility(View.GONE);
					 // Same edit flow as the dialog's edit button, also hiding the popup after
					 // starting the edit screen.
					 editTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.e(TAG,"editmeal layoutcount: "+layoutCount+" ");
							if(editMealItem.getFoodItem()==null) {
								FoodItem foodItem = Helper.getFoodItem(CalorieCounterActivity.this, editMealItem.getName());
								editMealItem.setFoodItem(foodItem);
							}
							Intent intent=new Intent(CalorieCounterActivity.this,FoodItemActivity.class);
							intent.putExtra("fooditem", editMealItem.getFoodItem());
							intent.putExtra("action", "edit");
							intent.putExtra("serverid", editMealItem.getServerId());
							intent.putExtra("id", editMealItem.getId());
							startActivityForResult(intent, REQUESTCODE);
							if(optionView.getVisibility()==View.VISIBLE){

								optionView.setVisibility(View.GONE);
							}
						}
					});
				 // Deletes the meal, rereads the day, and redraws every row from id 1 so ids stay
				 // continuous.
				 deleteTV.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteMealItem(editMealItem);
							containerBreakfast.removeAllViews();
							DailyNutrition d=null;
							d=dailyNutrition=staticDataDBManager.fetchDailyNutrition(date);
							Log.e(TAG,"delete item, left item: "+d.getMealList().size()+" layoutcount: "+layoutCount);
							layoutCount=1;
							for(MealItem mf:d.getMealList()){
								addItem(mf, false,"none");
							}
							if(optionView.getVisibility()==View.VISIBLE){

								optionView.setVisibility(View.GONE);
							}
						}
					});

				 // With complete rows, the child count is layoutCount minus one, so an equal count
				 // means an earlier popup is still the last child; e.g. three rows give
				 // layoutCount 4, and a fourth child at index 3 is removed.
				 if(containerBreakfast.getChildCount()==layoutCount){
					 containerBreakfast.removeViewAt(layoutCount-1);
				 }

				 LayoutParams optionsItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						 LayoutParams.WRAP_CONTENT);
				// The popup is anchored below the tapped row through the row's id.
				final int id = addView.getId();
				 optionsItemParams.addRule(RelativeLayout.BELOW, id);
				 Log.e(TAG,"id: "+id+" layoutcount: "+layoutCount);
				    containerBreakfast.addView(optionsView, optionsItemParams);
				// Scrolls only when the tapped row is the last one, e.g. row 3 with layoutCount 4,
				// so the popup below it is visible.
				if(id+1==layoutCount){
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							sv.fullScroll(View.FOCUS_DOWN);
						}
					}, 300);
				}
			}
		});

	// Saves a copy of the stored list plus this meal when the record has a list; otherwise the
	// meal is appended to mealItemList. The record is marked unsynced, written, and then every
	// meal is linked to it and written.
	if(save){
		if(dailyNutrition!=null&&dailyNutrition.getMealList()!=null){
			List<MealItem> mealItems = new ArrayList<>(dailyNutrition.getMealList());
			mealItems.add(mealItem);
			mealItemList=mealItems;
		}else{
			mealItemList.add(mealItem);
		}
		dailyNutrition.setMealList(mealItemList);
		dailyNutrition.setSynced(false);
		try {
			staticDataDBManager.insertDailyNutrition(dailyNutrition);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for(MealItem meal:mealItemList){
			meal.setDailyNutrition(dailyNutrition);
			if(!meal.isSynced()) meal.setSynced(false);
			try {
				staticDataDBManager.insertMealItem(meal);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}


	}
		try{
			// After an edit, clears every row and redraws from the database so the edited values
			// show; failures here are only printed.
			if(action.equalsIgnoreCase("edit")&&containerBreakfast.getChildCount()>0){
				containerBreakfast.removeAllViews();
				layoutCount=1;
				DailyNutrition d=null;
				d=dailyNutrition=staticDataDBManager.fetchDailyNutrition(date);
				Log.e(TAG,"add item edit items: "+d.getMealList().size()+" layoutcount: "+layoutCount);
				for(MealItem meal:d.getMealList()){
					addItem(meal, false,"none");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Fills the row, tags it with its meal, gives it the next id and places it below the
		// previous row.
		if (action.equalsIgnoreCase("none")){
			foodNameTV.setText(mealItem.getName());
			quantityTV.setText(mealItem.getQuantity());
			caloriesTV.setText(mealItem.getCalories() + " Cal");
			LayoutParams optionsItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			addView.setTag(mealItem);
			addView.setId(layoutCount);
			// each row is placed below the previous one
			int bid=layoutCount-1;
			if(layoutCount>1) optionsItemParams.addRule(RelativeLayout.BELOW, bid);
				else optionsItemParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(!action.equalsIgnoreCase("edit"))
			containerBreakfast.addView(addView,optionsItemParams);
			Log.e(TAG,"view id: "+addView.getId()+" layoutCount"+layoutCount);
			layoutCount=layoutCount+1;
		}

	}
	/**
	 * Divides pixels by xdpi/160 and rounds, e.g. 100 px at xdpi 320 gives 50.
	 */
	public int pxToDp(int px) {
		DisplayMetrics d=this.getResources().getDisplayMetrics();
		int deviceIndependentPixels = Math.round(px / (d
				.xdpi / DisplayMetrics.DENSITY_DEFAULT));

		return deviceIndependentPixels;
	}

	/**
	 * Posts the History as a JSON body and, on a reply, copies the server ids onto the meals that
	 * were unsynced, marks every meal of the current record synced and stores it.
	 */
	public void postDailyMeals(final Context con,final History h) {
		String parsed = "";
		String url = Constants.POSTMEALTODAYURL;
		Gson gson=new Gson();
		try {
			parsed = gson.toJson(h);

		} catch (Exception e) {
			Log.e("GSON", "" + e.getMessage());
		}
		final String finalParsed=parsed;
		for(MealItemPost m:h.getMealItem()){
			Log.e("syncdata","from caloriescounter posting meal item: "+m.getName()+" ,id: "+m.getId());
		}
		JSONArray postParams = null;
		 try{
			 postParams = new JSONArray(
					 finalParsed);

		 }catch(Exception e){
			 e.printStackTrace();
		 }
		StringRequest sr = new StringRequest(Method.POST,url,new Listener<String>() { 
			@Override
			public void onResponse(String response) {
				Log.i("iii", "" + response);
				Log.e("syncdata","from caloriescounter posted meal successfully ");
				Gson gson=new Gson();
				HistoryResponse historyResponse=gson.fromJson(response,HistoryResponse.class);
				List<MealItemPost>mealItemPost=historyResponse.getMealItem();
				try {
					List<MealItem> mealItems=null;
					Collection<MealItem> collection=dailyNutrition.getMealList();
					mealItems=new ArrayList<>(collection);

					// The sent meals take the last ids in the reply, e.g. a reply of five items
					// for two sent gives n = 3, so the first unsynced meal gets index 3 and the
					// second index 4.
					int n=mealItemPost.size()-h.getMealItem().size();
					for (int i=0; i<dailyNutrition.getMealList().size(); i++) {
						MealItem item=mealItems.get(i);
						// The meals sent (the unsynced ones, in list order) get the ids of the last
						// items of the response, where the server appends them. Any exception, such
						// as a shorter response list, lands in the catch below.
						if(!item.isSynced()) item.setServerId(mealItemPost.get(n++).getId());
						// Every meal of the record is marked synced, including ones that were
						// already synced.
						item.setSynced(true);
						Log.e("syncdata","from caloriescounter setting sync true meal item: "+item.getName()+" ,id: "+item.getId()+" ,serverId:m"+item.getServerId());
						staticDataDBManager.insertMealItem(item);
					}
					// Online, the reward call runs with the progress overlay shown; offline, the
					// screen closes.
					if(Helper.isNetworkAvailable(con)){
						Log.e("rewardCoin","getting history for reward");
						pbrl.setVisibility(View.VISIBLE);
						Helper.rewardMealCoin(CalorieCounterActivity.this,con,userId,"meal",pbrl);
					}
					else finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return finalParsed == null ? null : finalParsed.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",finalParsed, "utf-8");
					return null;
				}
			}
			@Override
		    public Map<String, String> getHeaders() throws AuthFailureError {
		    HashMap<String, String> headers = new HashMap<String, String>();
		    String unp = "USERNAME:PASSWORD";
	        String base64 = "Basic " +Base64.encodeToString(unp.getBytes(), Base64.NO_WRAP);
	        headers.put("Content-Type", "application/json");
	        headers.put("Authorization", base64);
	        headers.put("Accept", "application/json");
		    return headers;
		  
		   }
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String responseString = "";
				if (response != null) {
					responseString = new String(response.data);
				}
				return Response.success(responseString,
						HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

		};
        // Each attempt may take 180000 ms (three minutes), with Volley's default retry count and
        // backoff.
        sr .setRetryPolicy(new DefaultRetryPolicy(
                60*3*1000, 
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		// add the request object to the queue to be executed
		RequestQueue rQueue = Helper.getRequestQueue(con);
		rQueue.add(sr);
	}
	/**
	 * Marks the record synced and writes it back through insertDailyNutrition.
	 */
	public void setDailyNutritionSynced(DailyNutrition dailyNutrition){
		dailyNutrition.setSynced(true);
		try {
			DataBaseManager.getInstance(CalorieCounterActivity.this).insertDailyNutrition(dailyNutrition);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes the options dialog; otherwise it runs the same unsynced-meal check as
		// Done.
		if(moreOptionsDialog.getVisibility()==View.VISIBLE)
			moreOptionsDialog.setVisibility(View.GONE);
		else{
			if(dailyNutrition!=null) {
				Collection<MealItem> collection = dailyNutrition.getMealList();
				if (collection != null && !collection.isEmpty()) {
					List<MealItem> mealItems = new ArrayList<>(collection);
					List<MealItemPost>m=new ArrayList<>();
					for (MealItem item : mealItems) {
						MealItemPost mealItemPost = new MealItemPost();
						if (item.getNutrition() != null) {
							mealItemPost.setProtein(item.getNutrition().getProtein());
							mealItemPost.setCarbs(item.getNutrition().getCarb());
							mealItemPost.setFat(item.getNutrition().getFat());
							mealItemPost.setFiber(item.getNutrition().getFiber());
							mealItemPost.setCalories(item.getNutrition().getCal());
						}
						mealItemPost.setName(item.getName());
						mealItemPost.setQuantity(item.getQuantity());
						if (!item.isSynced())
							m.add(mealItemPost);
					}


					History history=new History(Helper.getPostDate(Helper.getDateString(dailyNutrition.getDate())),userId,null,m,dailyNutrition.getId(),null);
					List<History>h=new ArrayList<>();
					h.add(history);
					// When a post starts, the screen stays open and the post's reply decides
					// whether to close; otherwise the user goes to the dashboard, with CLEAR_TOP
					// removing activities above an existing dashboard.
					if(Helper.isNetworkAvailable(CalorieCounterActivity.this)&&mealItems.get(0).getNutrition()!=null&&!m.isEmpty()&&Helper.getPreferences(CalorieCounterActivity.this,"user_status").equalsIgnoreCase("user_perm"))
						getRealTime(CalorieCounterActivity.this,history);
					else{
						Intent intent=new Intent(getApplicationContext(),DashboardActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} else {
					Intent intent=new Intent(getApplicationContext(),DashboardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			else{
				Intent intent=new Intent(getApplicationContext(),DashboardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}

	}
	public void deleteDailyNutritionItem(DailyNutrition dailyNutritionItem){
		try {
			staticDataDBManager.deleteDailyNutritionItem(dailyNutritionItem);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A server id of 0 means the meal never reached the server, so only the local row is removed;
	 * the server delete is queued without waiting for it.
	 */
	public void deleteMealItem(MealItem mealItem){
		try {
			staticDataDBManager.deleteMealItem(mealItem);
			if(mealItem.getServerId() !=0)
				deleteFood(CalorieCounterActivity.this,mealItem.getServerId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the edited meal with PUT; the reply's id is matched against server ids in the record
	 * shown when the reply arrives, and matching meals are marked synced and stored.
	 */
	public void updateFood(final Context con,final MealItemPost history) {
		String parsed = "";
		String url = Constants.UPDATEFOODURL;
		Gson gson=new Gson();
		try {
			parsed = gson.toJson(history);
		} catch (Exception e) {
			Log.e("GSON", "" + e.getMessage());
		}
		final String finalParsed=parsed;
		JSONArray postParams = null;
		try{
			postParams = new JSONArray(
					finalParsed);

		}catch(Exception e){
			e.printStackTrace();
		}
		StringRequest sr = new StringRequest(Method.PUT,url,new Listener<String>() {
			@Override
			public void onResponse(final String response) {

				Log.i("iii", "" + response);
				Gson gson=new Gson();
				try{
					MealItemPost updatedMealItemPost=gson.fromJson(response, MealItemPost.class);
					int serverId=updatedMealItemPost.getId();
					Collection<MealItem> collection=dailyNutrition.getMealList();
					List<MealItem> mealItems=new ArrayList<MealItem>(collection);
					for(MealItem m:mealItems){
						if(m.getServerId()==serverId){
							m.setSynced(true);
							staticDataDBManager.insertMealItem(m);
						}
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}) {

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return finalParsed == null ? null : finalParsed.getBytes("utf-8");
				} catch (UnsupportedEncodingException uee) {
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",finalParsed, "utf-8");
					return null;
				}
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String unp = "USERNAME:PASSWORD";
				String base64 = "Basic " +Base64.encodeToString(unp.getBytes(), Base64.NO_WRAP);
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", base64);
				headers.put("Accept", "application/json");
				return headers;

			}
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String responseString = "";
				if (response != null) {
					responseString = new String(response.data);
				}
				return Response.success(responseString,
						HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

		};
		sr .setRetryPolicy(new DefaultRetryPolicy(
				60*3*1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		// add the request object to the queue to be executed
		RequestQueue rQueue = Helper.getRequestQueue(con);
		rQueue.add(sr);
	}

	/**
	 * Deletes one meal on the server by id, with no body; the reply string holds only the HTTP
	 * status code.
	 */
	public void deleteFood(final Context con, int server_id) {
		String urlString=Constants.getFoodDeleteUrl(""+server_id);
		String url = urlString;
		Gson gson=new Gson();
		StringRequest sr = new StringRequest(Method.DELETE,url,new Listener<String>() {
			@Override
			public void onResponse(final String response) {

				Log.i("iii", "" + response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String unp = "USERNAME:PASSWORD";
				String base64 = "Basic " +Base64.encodeToString(unp.getBytes(), Base64.NO_WRAP);
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", base64);
				headers.put("Accept", "application/json");
				return headers;

			}
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String responseString = "";
				if (response != null) {
					responseString = ""+response.statusCode;
				}
				return Response.success(responseString,
						HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

		};
		sr .setRetryPolicy(new DefaultRetryPolicy(
				60*3*1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		// add the request object to the queue to be executed
		RequestQueue rQueue = Helper.getRequestQueue(con);
		rQueue.add(sr);
	}

	/**
	 * Gets the server's current date-time, keeps the part before "T" as the History date, then
	 * posts the meals, so the stored day follows the server clock rather than the device.
	 */
	public void getRealTime(Context con,final History h){
		String url=Constants.TIMEURL;
		GsonRequest<UniversalTime> sr=new GsonRequest<UniversalTime>(url,
				UniversalTime.class,null,new Response.Listener<UniversalTime>(){

			@Override
			public void onResponse(UniversalTime response) {
				String universalTime=response.getDatetime();
				String date_= universalTime.split("T")[0];
				Date d=Helper.getDateObjectfromServer(date_);
				h.setDate(date_); // post with the server's date
				postDailyMeals(con, h);
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
			}
		});
		sr .setRetryPolicy(new DefaultRetryPolicy(
				60*3*1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		// add the request object to the queue to be executed
		RequestQueue rQueue = Helper.getRequestQueue(con);
		rQueue.add(sr);
	}

	/**
	 * Same server time lookup as getRealTime, but stamps a single meal update and passes it to
	 * updateFood.
	 */
	public void getRealTimeUpdate(Context con,final MealItemPost h){
		String url=Constants.TIMEURL;
		GsonRequest<UniversalTime> sr=new GsonRequest<UniversalTime>(url,
				UniversalTime.class,null,new Response.Listener<UniversalTime>(){

			@Override
			public void onResponse(UniversalTime response) {
				String universalTime=response.getDatetime();
				String date_= universalTime.split("T")[0];
				Date d=Helper.getDateObjectfromServer(date_);
				h.setDate(date_); // update with the server's date
				updateFood(con, h);
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
			}
		});
		sr .setRetryPolicy(new DefaultRetryPolicy(
				60*3*1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		// add the request object to the queue to be executed
		RequestQueue rQueue = Helper.getRequestQueue(con);
		rQueue.add(sr);
	}

}
