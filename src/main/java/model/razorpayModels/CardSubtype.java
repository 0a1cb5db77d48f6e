package model.razorpayModels;

/**
 * The gateway's card_subtype object; no flag of it is read.
 */
public class CardSubtype {
}
