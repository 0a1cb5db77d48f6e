// Stand-in for Razorpay's custom-UI BaseRazorpay: lists a fixed set of payment methods and checks card numbers locally.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseRazorpay {
    static final String LOGO_URL = "http://gateway.example/rest/static/";
    static final String METHODS = "{\"entity\":\"methods\",\"card\":true,\"debit_card\":true,\"credit_card\":true,"
            + "\"prepaid_card\":true,\"card_networks\":{\"AMEX\":1,\"DICL\":1,\"MC\":1,\"MAES\":1,\"VISA\":1,"
            + "\"JCB\":1,\"RUPAY\":1,\"BAJAJ\":0},\"amex\":true,\"netbanking\":{\"SBIN\":\"State Bank of India\","
            + "\"HDFC\":\"HDFC Bank\",\"ICIC\":\"ICICI Bank\",\"UTIB\":\"Axis Bank\",\"KKBK\":\"Kotak Mahindra Bank\","
            + "\"YESB\":\"Yes Bank\",\"PUNB_R\":\"Punjab National Bank\"},\"wallet\":{\"mobikwik\":true,"
            + "\"payzapp\":true,\"olamoney\":true,\"freecharge\":true},\"emi\":false,\"upi\":true,"
            + "\"cardless_emi\":[],\"paylater\":[],\"google_pay_cards\":false,\"nach\":false,\"upi_intent\":true}";

    public interface PaymentMethodsCallback {
        void onPaymentMethodsReceived(String result);

        void onError(String error);
    }

    final String key;
    final Handler handler = new Handler(Looper.getMainLooper());

    public BaseRazorpay(Activity activity, String key) {
        this.key = key;
    }

    public void getPaymentMethods(final PaymentMethodsCallback callback) {
        handler.post(new Runnable() {
            public void run() {
                // Any non-empty key gets the fixed list, where Razorpay's server would reject an
                // unknown key.
                if (key == null || key.isEmpty()) callback.onError("No API key");
                else callback.onPaymentMethodsReceived(METHODS);
            }
        });
    }

    public boolean isValidCardNumber(String number) {
        if (!number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    public String getCardNetwork(String prefix) {
        String digits = prefix.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return "unknown";
        int four = Integer.parseInt((digits + "000").substring(0, 4)), two = four / 100;
        if (two / 10 == 4) return "visa";
        if (two == 34 || two == 37) return "amex";
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) return "mastercard";
        if (two == 60 || two == 65 || two == 81 || two == 82 || four / 10 == 508) return "rupay";
        if (two == 50 || (two >= 56 && two <= 69)) return "maestro";
        return "unknown";
    }

    public String getBankLogoUrl(String bankCode) {
        // The .example host is reserved and serves nothing, unlike the logo URLs Razorpay returns.
        return LOGO_URL + "bank/" + bankCode + ".png";
    }

    public String getWalletSqLogoUrl(String walletName) {
        return LOGO_URL + "wallet/" + walletName + ".png";
    }
}
