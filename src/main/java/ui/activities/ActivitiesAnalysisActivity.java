/*
 * Shows daily activity calories for a date picked on a horizontal calendar covering the past month
 * up to now. setCharts draws a pie of the selected day's activities, with calories per activity
 * name. It also draws a bar chart with one bar per day, each bar the summed calories, over a
 * window as long as the selected date's month and ending on that date. The chart is scrolled to
 * show the last seven bars. The calendar listener writes the shared date field and calls
 * setCharts, which then moves date back to the window start as a side effect.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivitiesAnalysisActivity extends Activity {

    /**
     * Shared database singleton; setCharts reads one DailyActivity per day through it.
     */
    private DataBaseManager staticDataDBManager;
    /**
     * Holds the selected day on entry to setCharts; setCharts overwrites it with the start of the
     * bar window.
     */
    Date date =null;
    /**
     * Indexed by Date.getDay(), where 0 is Sunday and 6 is Saturday.
     */
    String [] dayOfWeek={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activityanalysis);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 2000);
        staticDataDBManager = DataBaseManager.getInstance(this);
        // Calendar range starts one month before now and ends now; adding zero months leaves
        // endDate unchanged.
        Calendar startDate = Calendar.getInstance();
        date = new Date();
        startDate.add(Calendar.MONTH,-1);
        // Density × 160 is the screen dpi; the text sizes are dpi/30 and dpi/40. For example,
        // density 3.0 gives 480, so 16 and 12.
        int totalhight = (int) (getResources().getDisplayMetrics().density * 160);
        Log.e("DPI", "dpi: " + totalhight);
        int midtextsize = totalhight / 30;
        int smalltextsize = totalhight / 40;

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH,0);
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(ActivitiesAnalysisActivity.this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5).configure()
                .sizeBottomText(smalltextsize)
                .sizeMiddleText(midtextsize)
                .sizeTopText(smalltextsize)
                .showTopText(true)
                .showBottomText(true)
                .end()
                .build();
        // Each selection replaces date and rebuilds both charts from scratch.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar cal, int position) {
                date = cal.getTime();
                setCharts();
            }
        });

        setCharts();
    }
    /**
     * Reads the selected date for the pie, then rebuilds the bar data for the month-length window
     * ending on that date. Each call creates new datasets and replaces the charts' data.
     */
    public void setCharts() {

        ArrayList<ActivityItem> xAxis = new ArrayList<>();
        final ArrayList<String> xAxisLabel = new ArrayList<>();


        PieChart pieChart;
        pieChart = (PieChart) findViewById(R.id.chart);
        List<PieEntry> yvalues = new ArrayList<PieEntry>();

        BarChart barChart = (BarChart) findViewById(R.id.barchart);
        List<BarEntry> entries = new ArrayList<>();
        pieChart.setCenterText("Activities");
        pieChart.setDrawSliceText(false);
        pieChart.setDrawMarkers(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setCenterTextRadiusPercent(75f);
        pieChart.animateX(700);
        pieChart.setCenterTextColor(Color.parseColor("#615b60"));

        // A day without a record leaves yvalues empty, so the pie is drawn with no slices; each
        // item's calories string must parse as a float.
        DailyActivity dailyActivity = staticDataDBManager.fetchDailyActivity(date);

        if (dailyActivity!=null) {
            for (final ActivityItem foodItem : dailyActivity.getActivityItems()) {
                yvalues.add(new PieEntry(Float.parseFloat(foodItem.getCalories()), foodItem.getName()));
            }
        }

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // Window length is the number of days in the selected date's month. For the 15th of a
        // 30-day month, date moves back 30 days, and since the loop adds a day before each lookup,
        // the bars cover the 14th of the month before through the 15th, inclusive.
        int maxday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Math.subtractExact is available from API 24 and throws ArithmeticException on overflow;
        // older versions use plain subtraction. The L suffix makes the multiplication long.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            date=new  Date(Math.subtractExact(date.getTime(), maxday*24*3600*1000L));
        }
        else {
            date=new  Date((date.getTime()-(maxday*24*3600*1000L)));
        }

        // walk day by day through the month ending at the selected date
        Date day = date;
        for (int i = 0;i<maxday;i++) {

            // Steps a fixed 86,400,000 ms, not a calendar day.
            day = new Date(day.getTime() + (24 * 3600 * 1000));

            DailyActivity da=staticDataDBManager.fetchDailyActivity(day);
            // Calories are summed over all items, while name, intensity and duration keep the last
            // item's values. Days with no record or no items get a "0" placeholder, so bar index i
            // always matches label index i.
            if (da!=null && !da.getActivityItems().isEmpty()) {
                String activityName = "",intensity="",duration="";float calories =0;
                for (ActivityItem fooditem : da.getActivityItems()) {
                    activityName=fooditem.getName();
                    intensity=fooditem.getIntensity();
                    duration =fooditem.getDuration();
                    calories = calories +Float.parseFloat(fooditem.getCalories());
                }
                xAxis.add(new ActivityItem(activityName,duration+"" , intensity+"", calories+"", true, 0, null));
            }
            else
            {
                xAxis.add(new ActivityItem("0","0" , "0", "0", true, 0, null));
            }
            // Label is the weekday abbreviation, a line break and the day of month, for example
            // "Mon" over "14"; getDay and getDate use the default time zone.
            xAxisLabel.add(dayOfWeek[day.getDay()]+System.getProperty("line.separator")+day.getDate());
        }



        //bar chart
        float counter = 0;
        // X positions run 0 to maxday − 1, matching the label indices the formatter looks up.
        for (ActivityItem da:xAxis) {
            entries.add(new BarEntry(counter,Float.parseFloat(da.getCalories())));
            counter++;
        }

        BarDataSet barDataSet = new BarDataSet(entries, "Daily Water Intake");

        barDataSet.setColor(Color.parseColor("#f7941d"));

        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.4f);
        data.setValueTextColor(Color.parseColor("#ffffff"));
        data.setValueTextSize(10);

        XAxis xAxis1 = barChart.getXAxis();
        xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis1.setTextSize(10);
        xAxis1.setTextColor(Color.WHITE);
        xAxis1.setDrawAxisLine(true);
        xAxis1.setDrawGridLines(false);

        xAxis1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is cast back to an int index into xAxisLabel, so it relies on the
                // one-label-per-bar order built above.
                return xAxisLabel.get((int) value);
            }
        });

        barChart.setData(data);
        barChart.setDrawGridBackground(false);
        barChart.setDescription(null);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.setFitBars(true);
        // Fixing both visible-range limits to 7 shows exactly seven bars, and moving to maxday − 1
        // scrolls to the last bar, the selected date.
        barChart.setVisibleXRangeMaximum(7);
        barChart.setVisibleXRangeMinimum(7);
        barChart.moveViewToX(maxday-1);
        barChart.setFitBars(true);
        barChart.invalidate();
        //pie chart


        PieDataSet dataSet = new PieDataSet(yvalues, "");
        dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        ArrayList colors = new ArrayList();
        colors.add(Color.BLUE);
        colors.add(Color.WHITE);
        colors.add(Color.GREEN);
        colors.add(Color.RED);
        dataSet.setValueTextColor(Color.parseColor("#615b60"));
        dataSet.setValueTextSize(10f);
        PieData data1 = new PieData(dataSet);
        pieChart.getLegend().setEnabled(true);
        pieChart.setDescription(null);
        pieChart.setData(data1);
        pieChart.invalidate();

    }

    /**
     * Back opens CaloriesBurnedActivity with CLEAR_TOP instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,CaloriesBurnedActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
