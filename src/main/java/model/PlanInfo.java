package model;

/**
 * A plan as the plan screens show it: amount is the per-month price text, totAmount the whole
 * price text and planDetails a comma-separated list of what the plan gives.
 */
public class PlanInfo {
    int id;
    String planId;
    String name;
    String amount;
    String duration;
    String coins;
    String relatedCoach;
    String totAmount;
    String planDetails;

    public PlanInfo(int id, String planId, String name, String amount, String duration, String coins, String relatedCoach, String totAmount, String planDetails) {
        this.id = id;
        this.planId = planId;
        this.name = name;
        this.amount = amount;
        this.duration = duration;
        this.coins = coins;
        this.relatedCoach = relatedCoach;
        this.totAmount = totAmount;
        this.planDetails = planDetails;
    }

    public String getPlanId() {
        return planId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoins() {
        return coins;
    }

    public String getTotAmount() {
        return totAmount;
    }

    public String getPlanDetails() {
        return planDetails;
    }
}
