/*
 * Charts nutrition for a date picked on a horizontal calendar that spans the past month. A pie
 * chart shows that day's protein, carb, fat and fiber totals. A bar chart shows daily calories for
 * the 30 days ending on that date, with a line marking a target intake. setCharts rebuilds both
 * charts from DataBaseManager daily records by summing each meal item's nutrient strings. It reads
 * the date field, which the calendar listener sets before each redraw. The target comes from
 * profile preferences: calculateCalorie turns them into a daily estimate and getTargetCalorie
 * adjusts it for the goal.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import utils.Helper;

public class NutritionAnalasisActivity extends Activity{

    private DataBaseManager staticDataDBManager;
    /**
     * The day the charts describe. onCreate sets it to now, and the calendar listener resets it on
     * each pick. setCharts moves it 30 days earlier while building the bar range.
     */
    Date  date = null;

    /**
     * Indexed by Date.getDay, where 0 is Sunday.
     */
    String[] dayOfWeek = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionanalysis);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(r, 2000);
        staticDataDBManager = DataBaseManager.getInstance(NutritionAnalasisActivity.this);
        // The calendar runs from one month before today up to today.
        Calendar tillDate = Calendar.getInstance();
        date = new Date();
        tillDate.add(Calendar.MONTH, -1); // your min date
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density times 160 gives dpi. For example, density 3.0 gives 480 dpi, which makes the
        // middle text 16 and the top and bottom text 12.
        int dpi = (int)(metrics.density * 160f);
        Log.e("DPI","dpi: "+dpi);
        int sizeTopText = dpi / 30;
        int sizeOtherText = dpi / 40;
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, 0); // your max date

        // Five dates are visible at once. The text sizes come from the dpi computed above.
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(NutritionAnalasisActivity.this, R.id.calendarView) .range(tillDate,startDate)
                .datesNumberOnScreen(5)
                .configure()
                .sizeBottomText(sizeOtherText)
                .sizeMiddleText(sizeTopText)
                .sizeTopText(sizeOtherText)
                .showTopText(true)
                .showBottomText(true)
                .end()
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {

            @Override
            public void onDateSelected(Calendar date, int position) {

                // The picked date must be stored before setCharts runs, because setCharts reads
                // the field rather than taking a parameter.
                NutritionAnalasisActivity.this.date = date.getTime();
                setCharts();
            }
        });
        // First draw, covering today.
        setCharts();
    }

    /**
     * Rebuilds the pie chart for date and the 30-day calorie bar chart ending at date. Every
     * nutrient string must parse as a float, or parseFloat throws.
     */
    public void setCharts(){
        ArrayList<Nutrition> nutritions = new ArrayList<Nutrition>();
        final ArrayList<String> xLabels = new ArrayList<String>();
        float protein = 0, carb = 0, fat = 0; float fiber = 0; float calorie= 0;
        PieChart chart = (PieChart)findViewById(R.id.chart);
        List<PieEntry> entries = new ArrayList<PieEntry>();
        BarChart barChart = (BarChart)findViewById(R.id.barchart);
        List<BarEntry> calorieWrittenEntries = new ArrayList<BarEntry>();
        chart.setCenterText("Macros");
        chart.setDrawSliceText(false);
        chart.setDrawMarkers(false);
        chart.setDrawEntryLabels(false);
        chart.setCenterTextRadiusPercent(75f);
        chart.animateX(700);
        chart.setCenterTextColor(Color.parseColor("#615b60"));

            // A null result means no record exists for the day, and the pie then gets four zero
            // slices.
            DailyNutrition dailyNutrition = staticDataDBManager.fetchDailyNutrition(date);
            if(dailyNutrition != null) {

                for (MealItem items : dailyNutrition.getMealList()) {
                    if(items.getNutrition() != null) {
                        protein = protein + Float.parseFloat(items.getNutrition().getProtein());
                        carb = carb + Float.parseFloat(items.getNutrition().getCarb());
                        fat = fat + Float.parseFloat(items.getNutrition().getFat());
                        fiber = fiber+Float.parseFloat(items.getNutrition().getFiber());
                        calorie = calorie + Float.parseFloat(items.getNutrition().getCal());
                    }
                }
            }
        // The pie gets four slices. Calories are left out of it and appear only in the bars.
        entries.add(new PieEntry(protein, "Proteins"));
        entries.add(new PieEntry(carb, "Carbs"));
        entries.add(new PieEntry(fat, "Fats"));
        entries.add(new PieEntry(fiber, "Fiber"));

        // Moves date back 30 days, since 2592000000 ms equals 30 × 86400000 ms.
        // Math.subtractExact, which exists from API 24 on, throws ArithmeticException on overflow.
        // Older releases use plain subtraction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            date = new Date(Math.subtractExact(date.getTime(),2592000000L));}
        else{
            date = new Date(date.getTime()-2592000000L);
        }
        Date date1 = date;
        // Each pass adds a day before the lookup. If the selected day is D, bar 0 is therefore
        // D−29 and bar 29 is D.
        for(int i=0; i<30;i++){
            date1 = new Date(date1.getTime()+86400000L);
            DailyNutrition nutrition = staticDataDBManager.fetchDailyNutrition(date1);
            if(nutrition != null && !nutrition.getMealList().isEmpty()){

                float p = 0,c=0,f=0;float fi=0;float ca =0;
                for(MealItem items: nutrition.getMealList()){
                    // Meal items without nutrition data add nothing to the day's totals.
                    if(items.getNutrition() == null) continue;
                    p = p + Float.parseFloat(items.getNutrition().getProtein());
                    c = c + Float.parseFloat(items.getNutrition().getCarb());
                    f = f + Float.parseFloat(items.getNutrition().getFat());
                    fi = fi+ Float.parseFloat(items.getNutrition().getFiber());
                    ca= ca+Float.parseFloat(items.getNutrition().getCal());
                    }
                    // The day's totals are stored as strings, with the calorie total passed first;
                    // the bar loop reads it back through getCal.
                    nutritions.add(new Nutrition(""+ca, ""+p,""+c,""+fi,""+f));
            }else {
                // A day with no record or an empty meal list still gets a zero entry. This keeps
                // 30 bars aligned with the 30 labels.
                nutritions.add(new Nutrition("0", "0", "0","0","0"));
            }
            // Each label is the weekday name and the day of the month on two lines, for example
            // "Mon" over "14".
            xLabels.add(dayOfWeek[date1.getDay()]+System.getProperty("line.separator")+date1.getDate());
        }

            // x follows the list index, so bar i lines up with xLabels.get(i). maxCal tracks the
            // tallest bar for scaling the axis.
            float x = 0;
            float maxCal = 0;
            for(Nutrition n : nutritions){
                calorieWrittenEntries.add(new BarEntry(x,Float.parseFloat(n.getCal())));
                if(calorieWrittenEntries.get(calorieWrittenEntries.size() - 1).getY() > maxCal){
                    maxCal = calorieWrittenEntries.get(calorieWrittenEntries.size() - 1).getY();
                }
                x = x + 1;
            }

            BarDataSet set = new BarDataSet(calorieWrittenEntries, "Daily Water Intake");
            set.setColor(Color.parseColor("#f7941d"));
            BarData data = new BarData(set);
            data.setBarWidth(0.4f); // set custom bar width
            data.setValueTextColor(Color.parseColor("#ffffff"));
            data.setValueTextSize(10f);

            XAxis xAxis = barChart.getXAxis();
            final YAxis yAxis = barChart.getAxisLeft();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// set the position
            xAxis.setTextSize(10f);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // Turns an x-axis value into its label by truncating it to an index into xLabels.
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return xLabels.get((int) value);
                }
            });
            int target = getTargetCal();
            barChart.setData(data);

            LimitLine targetLine = new LimitLine(target,"Target");
            targetLine.setLineColor(getResources().getColor(R.color.themecolor));
            targetLine.setTextColor(Color.WHITE);
            barChart.getAxisLeft().addLimitLine(targetLine);
            // The axis top is the larger of the target and the highest day, plus 500. For example,
            // a target of 2000 with a peak of 2300 gives 2800, so both the line and the tallest
            // bar fit with headroom.
            if(maxCal < target){
                yAxis.setAxisMaximum(target + 500);
            } else{
                yAxis.setAxisMaximum(maxCal+500);
            }
        barChart.setDrawGridBackground(false);
        barChart.setDescription(null);
        barChart.getLegend().setEnabled(false);
            barChart.getAxisLeft().setDrawLabels(false);
            barChart.getAxisRight().setDrawLabels(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getXAxis().setDrawGridLines(false);
            barChart.setFitBars(true);
            // The view is fixed to a 7-bar window and scrolled to the last index, 29. It therefore
            // opens on the week ending at the selected date.
            barChart.setVisibleXRangeMaximum(7);
            barChart.setVisibleXRangeMinimum(7);
            barChart.moveViewToX(29);
            barChart.setFitBars(true);
            barChart.invalidate();
            // create a dataset
            PieDataSet dataSet = new PieDataSet(entries, "");
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // The slices take their colors from ColorTemplate.JOYFUL_COLORS.
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            colors.add(Color.BLUE); colors.add(Color.WHITE);
            colors.add(Color.GREEN);
            colors.add(Color.RED);
            dataSet.setValueTextColor(Color.parseColor("#615b60"));
            dataSet.setValueTextSize(10f);


            PieData data1 = new PieData(dataSet);

            chart.getLegend().setEnabled(true);
            chart.setDescription(null);

            chart.setData(data1);
            chart.invalidate();
    }

    /**
     * Reads the stored weight, height and age, each of which must be a parseable number, as well
     * as gender, goal and experience. It then estimates daily calories and adjusts them for the
     * goal. The cast to int drops the fraction, so 2250.9 becomes 2250.
     */
    private int getTargetCal() {

        double curWeight = Double.parseDouble(Helper.getPreferences(this, "curweight"));
        double height = Double.parseDouble(Helper.getPreferences(this, "height"));
        double userage = Double.parseDouble(Helper.getPreferences(this,"userage"));
        String userGender = Helper.getPreferences(this, "usergender");
        String goal = Helper.getPreferences(this, "goal");
        String experience = Helper.getPreferences(this, "experience");
        double calorie = calculateCalorie(curWeight,height,userage, experience,userGender);
        return (int)getTargetCalorie(calorie,goal);
    }

    /**
     * For Male the base is 9.99 x weight + 6.25 x height - 4.92 x age + 5. It is raised by an
     * activity factor from experience: 0.9 for advance, 0.55 for intermediate, else 0.2. Weight 80,
     * height 180 and age 30 give 1781.6, or 3385.04 with advance. Any gender other than Male,
     * ignoring case, uses -161 instead of +5, giving 1615.6 for the same inputs.
     */
    public double calculateCalorie(double weight, double height,double age, String experience, String gender){

        double calorie = 0;
        double activityFactor = 0.0;
        if(gender.equalsIgnoreCase("Male")){
            calorie = (9.99*weight)+(6.25*height)-(4.92*age)+5;
            if(experience.equalsIgnoreCase("advance")){activityFactor = 0.9;}
            else if(experience.equalsIgnoreCase("intermediate")){activityFactor = 0.55;}
            else activityFactor = 0.2;

        }else {
            // no activity factor is applied here
            return (9.99*weight)+(6.25*height)-(4.92*age)-161;
        }
        // The result is the base times one plus the factor. For example, a base of 1781.6 with
        // intermediate experience gives 1781.6 × 1.55 = 2761.48.
        return calorie+(calorie * activityFactor);
    }

    /**
     * Goal names are matched without regard to case. Gaining muscle or strength adds 250, losing
     * fat keeps 85%, and any other goal keeps 75%. From 2000 these give 2250, 1700 and 1500.
     */
    public double getTargetCalorie(double calorie, String goal){
        double cal;
        if(goal.equalsIgnoreCase("gainmuscle")|| goal.equalsIgnoreCase("gainstrength")){
            cal = calorie + 250;
        }else{
            if(goal.equalsIgnoreCase("losefat")){
                cal = (calorie-(0.15*calorie));
            }else{
                cal = (calorie-(0.25*calorie));
            }
        }
        return cal;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished. The calorie counter opens on top
        // of it.
        startActivity(new Intent(NutritionAnalasisActivity.this, CalorieCounterActivity.class));
    }
}
