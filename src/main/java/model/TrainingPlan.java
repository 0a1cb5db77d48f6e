/*
 * Holds only a package-private plan name, with no accessors or constructor, so only code in
 * package model can read or set it.
 */
package model;

public class TrainingPlan {
    String planName;
}
