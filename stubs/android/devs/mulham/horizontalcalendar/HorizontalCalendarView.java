// Stand-in for HorizontalCalendar's HorizontalCalendarView: a scrolling row of date cells (month, day, weekday); tapping one selects it.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * Every date gets its own cell at once, unlike the library's RecyclerView-based view, so long
 * ranges build many views.
 */
public class HorizontalCalendarView extends HorizontalScrollView {
    private final LinearLayout row;
    HorizontalCalendarListener listener;
    private View selected;

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    void show(Calendar start, Calendar end, int datesOnScreen, float topSize, float middleSize, float bottomSize) {
        row.removeAllViews();
        int cellWidth = getResources().getDisplayMetrics().widthPixels / datesOnScreen;
        Calendar day = (Calendar) start.clone();
        for (int position = 0; !day.after(end); position++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            final Calendar date = (Calendar) day.clone();
            final int pos = position;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            addText(cell, "MMM", date, topSize);
            addText(cell, "dd", date, middleSize);
            addText(cell, "EEE", date, bottomSize);
            cell.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A tap only highlights the cell; the library also scrolls the chosen date to
                    // the centre.
                    select(v);
                    if (listener != null) listener.onDateSelected(date, pos);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (row.getChildCount() > 0) {
            select(row.getChildAt(row.getChildCount() - 1));
            post(new Runnable() {
                public void run() {
                    fullScroll(FOCUS_RIGHT);
                }
            });
        }
    }

    private void addText(LinearLayout cell, String pattern, Calendar date, float size) {
        if (size <= 0) return;
        TextView text = new TextView(getContext());
        text.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(date.getTime()));
        text.setTextSize(size);
        text.setGravity(Gravity.CENTER);
        cell.addView(text);
    }

    private void select(View cell) {
        if (selected != null) selected.setBackgroundColor(Color.TRANSPARENT);
        selected = cell;
        cell.setBackgroundColor(0x553F51B5);
    }
}
