/*
 * Orders FoodItem objects by getName() using case-sensitive String.compareTo, so uppercase letters
 * sort before lowercase.
 */
package ui.activities;

import db.dbmodel.FoodItem;

import java.util.Comparator;

class MyComparator implements Comparator<FoodItem>
{

    @Override
    public int compare(FoodItem lhs, FoodItem rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
