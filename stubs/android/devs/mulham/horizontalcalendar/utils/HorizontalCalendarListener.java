// Stand-in for HorizontalCalendar's HorizontalCalendarListener: told of the date the user picks.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
