/*
 * Records one boxed Integer per card network field, eight in all, each with its own getter and
 * setter and nothing computed from them.
 */
package model.razorpayModels;

public class CardNetworks {

    /**
     * Integer is used rather than int, so a network that was never set reads as null, distinct
     * from an explicit 0; callers unboxing these values must check for null first.
     */
    private Integer AMEX;
    private Integer DICL;
    private Integer MC;
    private Integer MAES;
    private Integer VISA;
    private Integer JCB;
    private Integer RUPAY;
    private Integer BAJAJ;

    /**
     * Leaves all eight fields null.
     */
    public CardNetworks() {
    }

    /**
     * Takes the eight values in the same order as the fields are declared, storing each without
     * checks.
     */
    public CardNetworks(Integer AMEX, Integer DICL, Integer MC, Integer MAES, Integer VISA, Integer JCB, Integer RUPAY, Integer BAJAJ) {
        this.AMEX = AMEX;
        this.DICL = DICL;
        this.MC = MC;
        this.MAES = MAES;
        this.VISA = VISA;
        this.JCB = JCB;
        this.RUPAY = RUPAY;
        this.BAJAJ = BAJAJ;
    }

    public Integer getAMEX() {
        return AMEX;
    }

    public void setAMEX(Integer aMEX) {
        this.AMEX = aMEX;
    }

    public Integer getDICL() {
        return DICL;
    }

    public void setDICL(Integer dICL) {
        this.DICL = dICL;
    }

    public Integer getMC() {
        return MC;
    }

    public void setMC(Integer mC) {
        this.MC = mC;
    }

    public Integer getMAES() {
        return MAES;
    }

    public void setMAES(Integer mAES) {
        this.MAES = mAES;
    }

    public Integer getVISA() {
        return VISA;
    }

    public void setVISA(Integer vISA) {
        this.VISA = vISA;
    }

    public Integer getJCB() {
        return JCB;
    }

    public void setJCB(Integer jCB) {
        this.JCB = jCB;
    }

    public Integer getRUPAY() {
        return RUPAY;
    }

    public void setRUPAY(Integer rUPAY) {
        this.RUPAY = rUPAY;
    }

    public Integer getBAJAJ() {
        return BAJAJ;
    }

    public void setBAJAJ(Integer bAJAJ) {
        this.BAJAJ = bAJAJ;
    }
}
