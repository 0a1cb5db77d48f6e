/*
 * Wraps a list of PhysicalActivity objects, which stays null until setResult is called.
 */
package model;

import db.dbmodel.PhysicalActivity;

import java.util.List;

public class PhysicalActivityResponse {
List<PhysicalActivity> result;

    public List<PhysicalActivity> getResult() {
        return result;
    }

    public void setResult(List<PhysicalActivity> result) {
        this.result = result;
    }
}
