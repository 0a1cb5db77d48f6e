/*
 * Draws a bar chart of daily water consumption over a window as long as the month of the date in
 * the "date" extra, ending on that date. onCreate walks the window one day at a time, taking each
 * day's WaterIntake from the database or a placeholder when none exists. It builds bar entries and
 * x-axis labels that share the same indices 0 to n-1, and the axis formatter links them.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import db.DataBaseManager;
import db.dbmodel.WaterIntake;

import intensify.fit.homeandgymtrainer.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class WaterIntakeAnalysisActivity extends Activity {

    private BarChart barchart;
    WaterIntake waterIntake;
    ArrayList<BarEntry> barentries;

    Date date =null;
    ArrayList<WaterIntake> thirtyDayWater=new ArrayList<>();
    final ArrayList<String> xAxisLabel = new ArrayList<>();
    String[] dayOfWeek = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterintakeanalysis);

        barchart=(BarChart) findViewById(R.id.barchart);

        barentries=new ArrayList<>();

        // A missing extra gives 0, the epoch.
        long timeInMilliseconds =  getIntent().getLongExtra("date",0);
        Date currentdate=new Date(timeInMilliseconds);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentdate);

        // A March date gives 31, so the window spans 31 days ending on the given date.
        int daysInThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // For 31 days this is 30 × 86,400,000 = 2,592,000,000 ms. The trailing 1000L makes the
        // final multiplication long, after the int product 2,592,000.
        long newDate = (daysInThisMonth-1) * 24 * 60 * 60 * 1000L;

        long exactDate=0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

              // subtractExact throws ArithmeticException on overflow instead of wrapping; it is
              // only used on API 24 and above.
              exactDate = Math.subtractExact(timeInMilliseconds,newDate);
        }else{
            exactDate = timeInMilliseconds - newDate;
        }

        Date toDate=new Date(exactDate);

        for(int i=0;i<daysInThisMonth;i++){

            waterIntake = DataBaseManager.getInstance(WaterIntakeAnalysisActivity.this).fetchDailyWaterintake(toDate);
            if(waterIntake!=null) {

                thirtyDayWater.add(waterIntake);
            }else{
                // Placeholder record for a day with no data, so every day in the window still gets
                // a bar and a label.
                WaterIntake waterInt=new WaterIntake("0","9",toDate,true,0);
                thirtyDayWater.add(waterInt);
            }

            // getDay returns 0 for Sunday, matching dayOfWeek; the label is the weekday over the
            // day of month, e.g. "Mon" then "15".
            xAxisLabel.add(dayOfWeek[toDate.getDay()] + System.getProperty("line.separator") + toDate.getDate());
            toDate=new Date(toDate.getTime()+(24*60*60*1000));

        }

        int i=0;
        for(WaterIntake waterIntake:thirtyDayWater) {

            // consumed must be numeric text for parseFloat; a null value plots 0.
            if(waterIntake!=null && waterIntake.getConsumed()!=null) {

                barentries.add(new BarEntry(i, Float.parseFloat(waterIntake.getConsumed())));
            }else{
                barentries.add(new BarEntry(i, 0));
            }
            i++;
        }

        BarDataSet dataset= new BarDataSet(barentries,"Number of glasses");

        dataset.setColor(Color.parseColor("#ffd700"));

        BarData data= new BarData(dataset);
        data.setBarWidth(0.8f);
        data.setValueTextColor(Color.parseColor("#ffffff"));
        data.setValueTextSize(10);

        // An axis ceiling of 18 puts the goal line at 9 halfway up the chart.
        barchart.getAxisLeft().setAxisMaximum(18);

        XAxis xAxis = barchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The bar index doubles as the label index, since both lists were filled in the
                // same day order.
                return xAxisLabel.get((int)value);
            }
        });

        barchart.setData(data);

        barchart.setDrawGridBackground(false);
        barchart.setDescription(null);

        barchart.getLegend().setEnabled(false);

        barchart.getAxisLeft().setDrawLabels(false);
        barchart.getAxisRight().setDrawLabels(false);
        barchart.getAxisLeft().setDrawGridLines(false);
        barchart.getXAxis().setDrawGridLines(false);

        LimitLine ll = new LimitLine(9, "Goal");
        ll.setLineColor(Color.parseColor("#4CF08A"));
        ll.setTextColor(Color.WHITE);
        barchart.getAxisLeft().addLimitLine(ll);

        barchart.setFitBars(true);
        // A minimum and maximum of 7 fix the view at one week, and moving toward x 29 scrolls it
        // to the latest days of the window.
        barchart.setVisibleXRangeMaximum(7);
        barchart.setVisibleXRangeMinimum(7);
        barchart.moveViewToX(29);

        barchart.invalidate();

    }

    /**
     * Back opens WaterLogActivity and finishes this screen instead of returning to whatever
     * launched it.
     */
    @Override
    public void onBackPressed() {

        Intent intent=new Intent(this,WaterLogActivity.class);
        startActivity(intent);
        finish();

    }
}
