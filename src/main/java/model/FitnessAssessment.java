/*
 * Holds a user's muscular strength, aerobic capacity and flexibility as text, together with the
 * user id.
 */
package model;

public class FitnessAssessment {
    /**
     * The ratings are free text, and nothing here checks their values.
     */
    String muscularStrength;
    String aerobicCapacity;
    String flexibility;

    //user.id
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    String userId;


    /**
     * Leaves all four fields null so the setters can fill them.
     */
    public FitnessAssessment(){

    }
    /**
     * Sets all four fields; the user id comes last, after the three ratings.
     */
    public FitnessAssessment(String muscularStrength, String aerobicCapacity, String flexibility, String userId) {

        this.muscularStrength=muscularStrength;
        this.aerobicCapacity=aerobicCapacity;
        this.flexibility=flexibility;
        this.userId=userId;
    }

    public String getMuscularStrength() {
        return muscularStrength;
    }

    public void setMuscularStrength(String muscularStrength) {
        this.muscularStrength = muscularStrength;
    }

    public String getAerobicCapacity() {
        return aerobicCapacity;
    }

    public void setAerobicCapacity(String aerobicCapacity) {
        this.aerobicCapacity = aerobicCapacity;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }
}
