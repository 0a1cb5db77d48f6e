// Stand-in for HorizontalCalendar: fills the HorizontalCalendarView at the given id with the range's dates, the last one selected, and reports taps on a date.
package devs.mulham.horizontalcalendar;

import android.app.Activity;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {
    private final HorizontalCalendarView view;

    HorizontalCalendar(HorizontalCalendarView view) {
        this.view = view;
    }

    /**
     * Only onDateSelected is ever called here; the library also reports scrolling and long clicks
     * to this listener.
     */
    public void setCalendarListener(HorizontalCalendarListener listener) {
        view.listener = listener;
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar start, end;
        private int datesOnScreen = 5;
        private float topSize = 14, middleSize = 24, bottomSize = 14;
        private boolean showTop = true, showBottom = true;

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return new ConfigBuilder(this);
        }

        public HorizontalCalendar build() {
            HorizontalCalendarView view = activity.findViewById(viewId);
            view.show(start, end, datesOnScreen, showTop ? topSize : 0, middleSize, showBottom ? bottomSize : 0);
            return new HorizontalCalendar(view);
        }
    }

    public static class ConfigBuilder {
        private final Builder builder;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder sizeTopText(float size) {
            builder.topSize = size;
            return this;
        }

        public ConfigBuilder sizeMiddleText(float size) {
            builder.middleSize = size;
            return this;
        }

        public ConfigBuilder sizeBottomText(float size) {
            builder.bottomSize = size;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            builder.showTop = show;
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            builder.showBottom = show;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
