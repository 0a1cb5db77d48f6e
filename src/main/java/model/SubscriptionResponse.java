/*
 * Holds a user's subscription, its nested Plan, and the start and end dates as text. Both the
 * object and its Plan are Serializable, so it can be passed as one value.
 */
package model;

import java.io.Serializable;

/**
 * The active subscription of a user; both dates are "yyyy-MM-ddTHH:mm:ss".
 */
public class SubscriptionResponse implements Serializable {
    Plan plan;
    /**
     * The dates stay as text, so callers must parse them before comparing.
     */
    String start_date;
    String end_date;

    public Plan getPlan() {
        return plan;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public static class Plan implements Serializable {
        int id;
        String name;
        String duration;
        String amount;

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }

        public String getAmount() {
            return amount;
        }
    }
}
