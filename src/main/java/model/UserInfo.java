/*
 * Holds one user's profile as plain text: a goal, env and exp, height, current and target weight,
 * current and target fat, plus two separate identifiers, id and userId. Callers either fill every
 * field at once through the ten-argument constructor, or start from the empty constructor and use
 * the setters. No field is checked, converted or derived here.
 */
package model;

public class UserInfo {
    /**
     * Fields have package access, so other classes in the model package can read or write them
     * directly without going through the setters.
     */
    String id;
    String goal;
    String env;
    String exp;
    /**
     * Measurements are kept as strings, so any comparison or arithmetic, such as the gap between
     * current and target weight, needs the caller to parse them first and to handle null or
     * non-numeric text.
     */
    String userHeight;
    String userCurrentWeight;
    String userTargetWeight;
    String userCurrentFat;
    String userTargetFat;
    String userId;

    /**
     * Arguments are stored in the order given, with no validation, and all share the String type,
     * so passing two of them in swapped positions still compiles and stores each value under the
     * other field.
     */
    public UserInfo(String id, String goal, String env, String exp, String userHeight, String userCurrentWeight, String userTargetWeight, String userCurrentFat, String userTargetFat, String userId) {
        this.id = id;
        this.goal = goal;
        this.env = env;
        this.exp = exp;
        this.userHeight = userHeight;
        this.userCurrentWeight = userCurrentWeight;
        this.userTargetWeight = userTargetWeight;
        this.userCurrentFat = userCurrentFat;
        this.userTargetFat = userTargetFat;
        this.userId = userId;
    }
    /**
     * Leaves every field null until a setter runs.
     */
    public UserInfo(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(String userHeight) {
        this.userHeight = userHeight;
    }

    public String getUserCurrentWeight() {
        return userCurrentWeight;
    }

    public void setUserCurrentWeight(String userCurrentWeight) {
        this.userCurrentWeight = userCurrentWeight;
    }

    public String getUserTargetWeight() {
        return userTargetWeight;
    }

    public void setUserTargetWeight(String userTargetWeight) {
        this.userTargetWeight = userTargetWeight;
    }

    public String getUserCurrentFat() {
        return userCurrentFat;
    }

    public void setUserCurrentFat(String userCurrentFat) {
        this.userCurrentFat = userCurrentFat;
    }

    public String getUserTargetFat() {
        return userTargetFat;
    }

    public void setUserTargetFat(String userTargetFat) {
        this.userTargetFat = userTargetFat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
