/*
 * Holds one datetime value as unparsed text, read through its getter.
 */
package model;

public class UniversalTime {
    String datetime;

    public String getDatetime() {
        return datetime;
    }
}
