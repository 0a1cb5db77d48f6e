/*
 * Gathers the app's shared values in one static class: backend endpoint addresses, identifier
 * keys, workout and cardio code strings, and request settings. Most fields are final literals.
 * Several others are plain statics, some filled by static initializer blocks that run in source
 * order when the class first loads, and any code may reassign them later. The static methods build
 * request URLs by joining their arguments onto fixed addresses. Only the login builder trims and
 * percent-encodes its values; the others append arguments exactly as given. The class keeps no
 * other state and needs no call order.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Constants {
    /**
     * The URL fields below repeat this prefix in full rather than being built from it, so changing
     * it here does not change them.
     */
    public final static String BASEURL="https://app-backend.example/rest";
    /**
     * This field is not final, so it is read at run time rather than copied into callers when they
     * compile, and any class can overwrite it. The final String literals, by contrast, are
     * compile-time constants, so callers must be recompiled to see a changed value.
     */
    public static String XREFERRALCODE="xrefcode";
    public final static String USERNAME="username";
    public final static String USERAGE="userage";
    public final static String GOAL="goal";
    public final static String ENVIRONMENT="environment";
    public final static String REFERRALCODE="refcode";
    public final static String USERGENDER="usergender";
    public final static String USEREMAILID="useremailid";
    public final static String USERHEIGHT="height";
    public final static String USERCURWEIGHT="curweight";
    public final static String USERTARGETWEIGHT="targetweight";
    public final static String STARTINGDATE="startingdate";
    public final static String ENDDATE="enddate";
    public final static String BODYPART="bodypart";
    public final static String TOTCALORIES="totcalories";
    public final static String USERPHONE="userphone";
    public final static String USER_STATUS="user_status";
    public final static String USER_TEMP="user_temp";
    public final static String DATAURL="https://app-backend.example/rest/payment/apiKey";
    public final static String ORDERURL="https://app-backend.example/rest/payment/orderId";
    public final static String VERIFYPAYMENTURL="https://app-backend.example/rest/payment/verifyPayment";
    public final static String INTPAYMENT_STATUS="intpayment_status"; //Intensify payment status
    public final static String PAYMENTEMAILID="paymentemailid";
    public final static String PAYMENTPHONE="paymentphone";
    public final static String USERHISTORY="userhistory";
    public final static String FBUSERID="fbuserid";
    public final static String GPICURL="gpicurl";
    public final static String GAINMUSCLE="gainmuscle";
    public final static String LOSEFAT="losefat";
    public final static String GAINSTRENGTH="gainstrength";
    public final static String LOSEWEIGHT="losefat";
    public final static String TARGETFAT="targetfat";
    public final static String CURRENTFAT="currentfat";
    /**
     * These mutable flags live only in the loaded class, so they return to these starting values
     * whenever the process starts again.
     */
    public static boolean ADSTATUS=false;
    public static boolean isAdShown=true;
    public  static String ADLIMIT = "adlimit";
    public  static String ADLIMITCOUNT = "adlimitcount";
    public final static String ADTIME = "https://app-backend.example/rest/ads";
    public static int LEVELUPNUM=5;
    public static int LEVELDOWNNUM=3;
    public static String ACTIVITYITEM="activityitem";
    public final static String FOODITEM="fooditem";


    /**
     * The field is left unassigned here and set by the static block that follows during class
     * initialization, so code outside the class sees the address rather than null.
     */
    public static String GETACTIVITIESURL;
    static {
        GETACTIVITIESURL="https://app-backend.example/rest/activities";
    }
    public static String UPDATEWATERURL;
    static {
        UPDATEWATERURL = "https://app-backend.example/rest/history/updateWater";
    }
    public static String ADDWATERURL;
    static {
        ADDWATERURL = "https://app-backend.example/rest/history/addWater";
    }

    /**
     * getFoodDeleteUrl, getActivityDeleteUrl and getWaterDeleteUrl build these same paths with an
     * id query added.
     */
    public static final String DELETEWATERURL = "https://app-backend.example/rest/history/deleteWater";
    public static final String DELETEFOODURL = "https://app-backend.example/rest/history/deleteFood";
    public static final String DELETEACTIVITYURL = "https://app-backend.example/rest/history/deleteActivity";


    public static final String REWARDADSTATUS = "rewardadststus";
    public static final String ACTIVITYNOTIFY = "activitynotify";
    public static final String WORKOUT = "workout";
    public static final String WORKOUTSTAT = "workoutstat";
    public static final String TOTALCAL = "totalcal";
    public static final String TOTALTIME = "totaltime";
    public static final String TOTWORKOUTS = "totalworkouts";
    public static final String CURRENTTOKEN ="currenttoken";
    public static final String OLDTOKEN ="oldtoken";

    public static final String COINS = "coins";
    public static final String OTPSTATUS = "otpstatus";
    public static final String OTPNOTVERIFIED = "notverified";
    public static final String OTPVERIFIED = "otpverified";



    /**
     * This address is assigned in a static block like the earlier ones, so it stays reassignable
     * at run time.
     */
    public static String POSTMEALURL;
    static  {
        POSTMEALURL="https://app-backend.example/rest/history";
    }
    public static String POSTMEALTODAYURL;

    static {
        POSTMEALTODAYURL ="https://app-backend.example/rest/history/today";
    }
    public static String GETFOODURL;

    static {
        GETFOODURL="https://app-backend.example/rest/foods";
    }

    /**
     * It is assigned in the declaration, which here behaves the same as a static block, since both
     * run in source order during class initialization.
     */
    public static String GETEXERCISESURL="https://app-backend.example/rest/exercises";

    public static String GETVERSIONURL;

    static {
        GETVERSIONURL="https://app-backend.example/rest/currentVersion";
    }

    public static String USERLEVEL;

    static {
        USERLEVEL="userlevel";
    }

    public static String UPDATEFOODURL;
    static {
        UPDATEFOODURL="https://app-backend.example/rest/history/updateFood";
    }

    public static final String UPDATEACTIVITYURL ="https://app-backend.example/rest/history/updateActivity";
    public static String REWARDCOINS = "rewardcoins";
    public final static String ADDCOINSURL = "https://app-backend.example/rest/users/addCoins";
    public final static String REMOVECOINSURL = "https://app-backend.example/rest/users/removeCoins";
    public final static String FCMURL = "https://app-backend.example/rest/fcm";
    /**
     * This points to a public time service with the timezone fixed in the path. Unlike the backend
     * addresses, it is not final.
     */
    public static String TIMEURL = "http://worldtimeapi.org/api/timezone/Asia/kolkata";
    public static String LASTTIMESTAMPAD = "lasttimestampad";
    public final static String MEALITEM = "mealitem";
    public static String LASTTIMESTAMPMEAL = "lasttimestampmeal";
    public final static String MEALNOTIFY = "mealnotify";
    public final static String WATERNOTIFY = "waternotify";



    public final static String DEVICEID = "deviceid";


    // Network request timeout and retry settings
    public final static int MY_SOCKET_TIMEOUT_MS = 180000;
    /**
     * The timeout above is 180000 / 1000 = 180 seconds, which is three minutes.
     */
    public final static int MY_RETRY_ATTEMPTS = 1;


    public static final String LOGINURL ="https://app-backend.example/rest/users/login";
    public static final String SIGNUPURL ="https://app-backend.example/rest/users";
    public  static String CHANGEEMAILURL ="https://app-backend.example/rest/users/tempToNew";
    public  static final String CHANGEPASSWORD ="https://app-backend.example/rest/users/changePassword";
    /**
     * The plan id is fixed at 1, so getPlan("1") builds the identical address.
     */
    public static final String PLANURL ="https://app-backend.example/rest/plans/1";
    public static final String SUBSCRIPTIONURL ="https://app-backend.example/rest/subscriptions";
    public final static String STOREURL ="https://app-backend.example/rest/stores";
    public final static String USERINFOURL ="https://app-backend.example/rest/userProfile";
    /**
     * This holds the host name alone, with no scheme or path, unlike the URL fields.
     */
    public final static String INTENSIFY_DOMAIN ="app-backend.example";
    public final static String USERID ="userid";
    public final static String USERPASSWORD ="userpassword";
    public final static String MYMAIL ="mymail";
    public static final String CALVESW = "ca";
    public final static String NODE ="chatnode";
    public final static String LOGGEDIN ="loggedin";
    public final static String LOGGEDOUT ="loggedout";
    public final static String LOGINSTATUS ="loginstatus";
    public final static String PHYSICALACTIVITYITEM ="physicalactivityitem";
    public final static String TRAININGPROGRAM ="trainingprogram";




    public static String getLoginUrl(String email,String password){
        return LOGINURL+"?email="+encodeQueryValue(email.trim())+"&password="+encodeQueryValue(password.trim());
    }

    // Escapes a value for use in a URL query string
    private static String encodeQueryValue(String value){
        // Every Java runtime must support UTF-8, so the catch branch is not expected to run. If it
        // did, the value would be returned unescaped.
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * This gives the same address as USERINFOURL plus a userId query. The id is appended
     * unencoded, and a null id becomes the text "null".
     */
    public static String getUserInfoUrl(String id){
        return "https://app-backend.example/rest/userProfile?userId="+id;
    }

    /**
     * The id goes into the path rather than the query. For example, "u1" gives
     * ".../users/u1/fitnessLevel".
     */
    public static String getUserFitnessAssessmentURL(String userid){
        return "https://app-backend.example/rest/users/"+userid+"/fitnessLevel";
    }
    public static String getResendOtpURL(String userid){
        return "https://app-backend.example/rest/otp/generateOtp?userId="+userid;
    }
    /**
     * The name is joined to SUBSCRIPTIONURL with a slash. For example, "gold" gives
     * ".../subscriptions/gold".
     */
    public static String getSubscriptionURL(String subscription){
        return SUBSCRIPTIONURL+"/"+subscription;
    }
    /**
     * The OTP is sent as otpnum and the user id as userId. Both are appended unencoded.
     */
    public static String getValidateOtpURL(String otp,String userid){
        return "https://app-backend.example/rest/otp/validateOtp?otpnum="+otp+"&userId="+userid;
    }

    public static String getTrainingprogramUrl(String userid){
        return "https://app-backend.example/rest/trainingProgram?userId="+userid;
    }
    /**
     * For the argument "1", the result equals PLANURL.
     */
    public static String getPlan(String planId){
        return "https://app-backend.example/rest/plans/"+planId;
    }

    /**
     * The user id becomes the last path segment of the history address.
     */
    public static String getUserHistoryUrl(String userid){
        return "https://app-backend.example/rest/history/"+userid;
    }

    /**
     * The result is DELETEFOODURL followed by "?id=" and the id, for example "?id=42".
     */
    public static String getFoodDeleteUrl(String id){
        return "https://app-backend.example/rest/history/deleteFood?id="+id;
    }

    /**
     * This matches DELETEACTIVITYURL with an id query appended.
     */
    public static String getActivityDeleteUrl(String id){
        return "https://app-backend.example/rest/history/deleteActivity?id="+id;
    }

    /**
     * This matches DELETEWATERURL with an id query appended.
     */
    public static String getWaterDeleteUrl(String id){
        return "https://app-backend.example/rest/history/deleteWater?id="+id;
    }

    /**
     * The code is appended unencoded, so spaces or ampersands in it would change the query.
     */
    public static String getValidateRefCodeUrl(String code){
        return "https://app-backend.example/rest/users/validateReferral?code="+code;
    }

    /**
     * The query parameters follow the argument order. For example, ("u1","500","t9","INR") gives
     * "?userId=u1&amount=500&transactionId=t9&currency=INR".
     */
    public static String getOrderIdUrl(String userid,String amount,String transactionId,String currency){
        return "https://app-backend.example/rest/payment/orderId?userId="+userid+"&amount="+amount+"&transactionId="+transactionId
                +"&currency="+currency;
    }

    /**
     * The user id is added as a path segment under the ADTIME address. For example, "u1" gives
     * ".../ads/u1".
     */
    public static String getAdTimeURl(String userid){
        return "https://app-backend.example/rest/ads/"+userid;
    }


    /**
     * This returns the same text as USERINFOURL, without the query that getUserInfoUrl adds.
     */
    public static String postUserInfoUrl(){
        return "https://app-backend.example/rest/userProfile";
    }

    public static final String USERPIC = "userpic";
    public static final String EXPERIENCE = "experience";
    public static final String LOCINFO = "locinfo";
    public static final String MISCINFO = "miscinfo";
    public static final String CURRENCYFACTOR = "currencyfactor";
    public static final String CURRENCYSYMBOL = "currencysymbol";
    public static final String CURRENCY = "currency";

    /**
     * The symbols parameter is fixed to INR and only the base currency varies. For example, "USD"
     * gives "...symbols=INR&base=USD".
     */
    public static String getExchangeUrl(String baseCurrency){

        return "https://api.exchangeratesapi.io/latest?symbols=INR&base="+baseCurrency;
    }

    /**
     * These two-letter codes reappear in the workout strings below.
     */
    public static final String SHOULDERS = "sh";
    public static final String BACK = "ba";
    public static final String CHEST = "ch";
    public static final String BICEPS = "bi";
    public static final String TRICEPS = "tr";
    public static final String LEGS = "le";
    public static final String CALVES = "ca";
    public static final String ABS = "ab";

    /**
     * A workout string is a comma-separated list of entries. Each entry is a code followed by two
     * hyphen-separated numbers; for example, "sh-6-3" splits into sh, 6 and 3.
     */
    public static final String SHOULDERSW = "sh-6-3";
    /**
     * Unlike its neighbours, this value has no hyphen-separated numbers.
     */
    public static final String ABSW = "abs";
    public static final String BACKW = "ba-6-3";
    public static final String CHESTW = "ch-6-3";
    /**
     * Two entries are joined by a comma; splitting on commas and then on hyphens gives ch, 3, 3
     * and ba, 3, 3.
     */
    public static final String CHESTANDBACKW = "ch-3-3,ba-3-3";
    public static final String BICEPSANDTRICEPSW = "bi-3-3,tr-3-3";
    public static final String CHESTANDTRICEPSW = "ch-4-3,tr-2-3";
    public static final String BACKANDBICEPSW = "ba-4-3,bi-2-3";

    public static final String SHOULDERANDABSW = "sh-3-3,ab-3-3";

    public static final String GYM = "Gym";
    public static final String HOME = "Home";
    public static final String WLOVER = "advance";
    public static final String WACTIVE = "intermediate";
    public static final String WBEGINNER = "beginner";
    /**
     * This string uses the codes qu and ha, which have no constant of their own above, alongside
     * ca.
     */
    public static final String LEGSW = "qu-3-3,ha-2-3,ca-2-3";
    public static final String FULLBODYW = "ch-1-2,ba-1-2,sh-1-2,bi-1-2,tr-1-2,le-1-2";
    /**
     * Each cardio value holds a display name, a comma, and then a code with one hyphenated number.
     */
    public static final String CARDIO0 = "Treadmill,car0-20";
    public static final String CARDIO1 = "Elliptical Trainer,car1-20";
    public static final String CARDIO2 = "Stationary Bicycle,car2-20";
    public static final String USER_PERM = "user_perm";
    /**
     * This is a plain static, so any code can change it at run time, unlike the final values
     * around it.
     */
    public static int MEALREWARDCOINS = 10;
    /**
     * The pattern gives a two-digit day, two-digit month and four-digit year, joined by hyphens.
     * Uppercase MM means month; lowercase mm would mean minutes.
     */
    public static final String DATEFORMAT = "dd-MM-yyyy";
    public static final String LOGMEALFLAGCOUNT = "logmealflagcount";
    public static final String LOGLASTMEALCOUNT = "lastmealcount";
    public static final String LOGLASTACTIVITYCOUNT = "loglastactivitycount";
    public static final String BATTERYOPTIMISED= "batteryopyimised";
}
