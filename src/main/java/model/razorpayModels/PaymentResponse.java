/*
 * Holds a description of available payment options: an entity string, Boolean flags for card kinds
 * and other methods, nested CardNetworks and CardSubtype objects, string-keyed maps for netbanking
 * and wallet, and two lists of untyped entries. Every member is a plain value with a getter and
 * setter, and nothing is derived here, so callers read each flag or nested object directly.
 */
package model.razorpayModels;

import java.util.HashMap;
import java.util.List;

public class PaymentResponse {

    private String entity;
    /**
     * The flags are boxed Boolean, so each can be true, false or null when unset; using one
     * directly in an if or with ! unboxes it and throws NullPointerException on null, so
     * Boolean.TRUE.equals is the null-tolerant test.
     */
    private Boolean card;
    private Boolean debit_card;
    private Boolean credit_card;
    private Boolean prepaid_card;
    private CardNetworks card_networks;
    private CardSubtype card_subtype;
    private Boolean amex;
    /**
     * netbanking maps string keys to string values, while wallet maps string keys to Boolean
     * values rather than using the fixed fields of the Wallet class, so any number of keys can be
     * held.
     */
    private HashMap<String, String> netbanking;
    private HashMap<String,Boolean> wallet;

    private Boolean emi;
    private Boolean upi;
    /**
     * The explicit null matches the default; the element type is Object, so callers must cast or
     * inspect each entry before use.
     */
    private List<Object> cardless_emi = null;
    private List<Object> paylater = null;
    private Boolean google_pay_cards;
    private Boolean nach;
    private Boolean upi_intent;

    /**
     * Leaves every field null, including the nested objects, maps and lists.
     */
    public PaymentResponse() {
    }

    public PaymentResponse(String entity, Boolean card, Boolean debit_card, Boolean credit_card, Boolean prepaid_card, CardNetworks card_networks, CardSubtype card_subtype, Boolean amex, Wallet wallet, Boolean emi, Boolean upi, List<Object> cardless_emi, List<Object> paylater, Boolean google_pay_cards, Boolean nach, Boolean upi_intent) {
        this.entity = entity;
        this.card = card;
        this.debit_card = debit_card;
        this.credit_card = credit_card;
        this.prepaid_card = prepaid_card;
        this.card_networks = card_networks;
        this.card_subtype = card_subtype;
        this.amex = amex;
        this.emi = emi;
        this.upi = upi;
        this.cardless_emi = cardless_emi;
        this.paylater = paylater;
        this.google_pay_cards = google_pay_cards;
        this.nach = nach;
        this.upi_intent = upi_intent;
    }

    public HashMap<String, String> getNetbanking() {
        return netbanking;
    }

    public void setNetbanking(HashMap<String, String> netbanking) {
        this.netbanking = netbanking;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map are seen by this
     * object too.
     */
    public HashMap<String, Boolean> getWallet() {
        return wallet;
    }

    public void setWallet(HashMap<String, Boolean> wallet) {
        this.wallet = wallet;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public Boolean getCard() {
        return card;
    }

    public void setCard(Boolean card) {
        this.card = card;
    }

    public Boolean getDebit_card() {
        return debit_card;
    }

    public void setDebit_card(Boolean debit_card) {
        this.debit_card = debit_card;
    }

    public Boolean getCredit_card() {
        return credit_card;
    }

    public void setCredit_card(Boolean credit_card) {
        this.credit_card = credit_card;
    }

    public Boolean getPrepaid_card() {
        return prepaid_card;
    }

    public void setPrepaid_card(Boolean prepaid_card) {
        this.prepaid_card = prepaid_card;
    }

    /**
     * Returns the nested CardNetworks object, or null when none was set; its per-network values
     * are read through its own getters.
     */
    public CardNetworks getCard_networks() {
        return card_networks;
    }

    public void setCard_networks(CardNetworks card_networks) {
        this.card_networks = card_networks;
    }

    public CardSubtype getCard_subtype() {
        return card_subtype;
    }

    public void setCard_subtype(CardSubtype card_subtype) {
        this.card_subtype = card_subtype;
    }

    public Boolean getAmex() {
        return amex;
    }

    public void setAmex(Boolean amex) {
        this.amex = amex;
    }

    public Boolean getEmi() {
        return emi;
    }

    public void setEmi(Boolean emi) {
        this.emi = emi;
    }

    public Boolean getUpi() {
        return upi;
    }

    public void setUpi(Boolean upi) {
        this.upi = upi;
    }

    /**
     * Returns the stored list itself, which is null unless a setter or the constructor supplied
     * one.
     */
    public List<Object> getCardless_emi() {
        return cardless_emi;
    }

    public void setCardless_emi(List<Object> cardless_emi) {
        this.cardless_emi = cardless_emi;
    }

    public List<Object> getPaylater() {
        return paylater;
    }

    public void setPaylater(List<Object> paylater) {
        this.paylater = paylater;
    }



    public Boolean getGoogle_pay_cards() {
        return google_pay_cards;
    }

    public void setGoogle_pay_cards(Boolean google_pay_cards) {
        this.google_pay_cards = google_pay_cards;
    }

    public Boolean getNach() {
        return nach;
    }

    public void setNach(Boolean nach) {
        this.nach = nach;
    }

    public Boolean getUpi_intent() {
        return upi_intent;
    }

    public void setUpi_intent(Boolean upi_intent) {
        this.upi_intent = upi_intent;
    }
}
