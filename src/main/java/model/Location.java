/*
 * Holds a country code, a city and a query string, all read-only through getters.
 */
package model;

public class Location {
    String countryCode;
    String city;
    String query;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getQuery() {
        return query;
    }
}
