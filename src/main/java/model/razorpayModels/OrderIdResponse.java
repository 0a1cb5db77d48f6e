/*
 * Holds only the id string of an order response, read through getId.
 */
package model.razorpayModels;

public class OrderIdResponse {
    String id;

    public String getId() {
        return id;
    }
}
