/*
 * Holds a map from string keys to double rates and an untyped error value.
 */
package model;

import java.util.HashMap;

public class CurrencyRates {
    HashMap<String, Double> rates;
    Object error;

    public HashMap<String, Double> getRates() {
        return rates;
    }

    public Object getError() {
        return error;
    }
}
