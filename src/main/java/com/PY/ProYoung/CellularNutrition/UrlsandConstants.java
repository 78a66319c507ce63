/*
 * Holds the app's shared string constants: server endpoints, SharedPreferences file names, and the
 * keys for registration data, request parameters and logged-in user details. The server base URLs
 * come from the "server_url" and "sms_url" system properties when these are set, and from built-in
 * defaults otherwise. Every other value is a literal.
 */
package com.PY.ProYoung.CellularNutrition;

public class UrlsandConstants {

    public static final String OTP="otp";
    public static final String OTP_USERID = "YOUR_OTP_USER_ID";
    public static final String OTP_SENDER = "YOUR_OTP_SENDER";
    public static final String OTP_PASSWORD = "YOUR_OTP_PASSWORD";

    // server_url and sms_url system properties point the app at another server (the stand-in in stubs/)
    public static final String SERVER_URL = System.getProperty("server_url", "http://203.0.113.10/pynu/");
    public static final String SMS_URL = System.getProperty("sms_url", "http://203.0.113.20:8080/bulksms/bulksms");

    /**
     * Computed once, when the class is first loaded, from SERVER_URL; callers append a method name
     * to it, as Register_Third_Screen does with "/updateAccount".
     */
    public static final String PHP_URL=SERVER_URL + "index.php/User/";

    public static final String PROFILE_FILLED = "profilefilled";

    /**
     * Name of the preferences file in which Register_Third_Screen stores the REG_ keys.
     */
    public static final String SHARED_PREF_NAME= "user_reg_details";

    public static final String SHARED_PREF_EXAM= "quiz_id";

    public static final String SHARED_PREF_BEFOR_LOGIN = "pbo";
    public static final String SHARED_PREF_GOOGLE = "google";

    public static final String SHARED_PREF_OTP= "otp_verification";

    public static final String SHARED_PREF_AFTER_LOGIN= "user_login_details";


    public static final String GOOGLE_ACCOUNT_PERSON_NAME = "name";

   public static final String GOOGLE_ACCOUNT = "googleaccount";

    //Constants for Storing Basic details


    public static final String PBO_BEFORE = "pbono";
    /**
     * Several REG_, URL_ and LOGGED_ keys share the same text (for example "mail", "phone" and
     * "dob"), so within one preferences file they address the same entry.
     */
    public static final String REG_FNAME = "fname";
    public static final String REG_MAIL  = "mail";
    public static final String REG_PHONE = "phone";
    public static final String REG_OCCUPATION = "occupation";
    public static final String REG_ORGANIZATION = "organization";
    public static final String REG_PBOACCOUNT_NO = "pboaccno";
    public static final String REG_DOB = "dob";
    public static final String REG_COUNTRY = "country";
    public static final String REG_STATE = "state";
    public static final String REG_CITY= "city";
    public static final String REG_USERNAME = "reg_user";
    public static final String REG_PASSWORD = "reg_password";

    /**
     * URL_FULLNAME is "fullname" while REG_FNAME is "fname", so the stored name and the parameter
     * name differ here.
     */
    public static final String URL_FULLNAME = "fullname";
    public static final String URL_MAIL  = "mail";
    public static final String URL_PHONE = "phone";
    public static final String URL_OCCUPATION = "occupation";
    public static final String URL_ORGANIZATION = "organization";
    public static final String URL_PBO_ACCOUNT = "pboaccno";
    public static final String URL_DOB = "dob";
    public static final String URL_COUNTRY = "country";
    public static final String URL_STATE = "state";
    public static final String URL_CITY= "city";
    public static final String URL_USERNAME = "username";
    public static final String URL_PASSWORD = "password";


    //Constants for storing data for the Logged in user

    public static final String LOGGED_USERNAME= "username";
    public static final String LOGGED_DESIGNATION= "designation";
    public static final String LOGGED_LOCATION = "location";
    public static final String LOGGED_USERID= "userID";
    public static final String LOGGED_FULLNAME = "fullname";
    public static final String LOGGED_USER_PIC = "userpic";
    public static final String LOGGED_PHONE = "phone";
    public static final String LOGGED_PBONO = "pbono";


    /**
     * LOGGED_EMAIL is "email", unlike REG_MAIL and URL_MAIL, which both use "mail".
     */
    public static final String LOGGED_EMAIL= "email";
    public static final String LOGGED_OCCUPATION= "occupation";
    public static final String LOGGED_ORGANIZATION_STATUS = "organization";
    public static final String LOGGED_DOB = "dob";
    public static final String LOGGED_COUNTRY = "country";
    public static final String LOGGED_STATE = "state";
    public static final String LOGGED_CITY= "city";

    /**
     * These hold the same text as URL_USERNAME and URL_PASSWORD.
     */
    public static final String LOGIN_USERNAME= "username";
    public static final String LOGIN_PASSWORD= "password";



}
