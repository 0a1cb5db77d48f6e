/*
 * Holds two public Boolean fields, each also reachable through a getter and setter; both are null
 * until assigned, so unboxing them needs a null check.
 */
package model.razorpayModels;

public class Wallet {

    public Boolean freecharge;
    public Boolean payzapp;

    public Boolean getPayzapp() {
        return payzapp;
    }

    public void setPayzapp(Boolean payzapp) {
        this.payzapp = payzapp;
    }

    public Boolean getFreecharge() {
        return freecharge;
    }

    public void setFreecharge(Boolean freecharge) {
        this.freecharge = freecharge;
    }
}
