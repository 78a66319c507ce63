/*
 * Robolectric tests that drive the login, the three-step registration and the forgot-password
 * flows through the real screens, against the server object inherited from AppTestBase. Each test
 * types into fields, clicks buttons, follows the next started activity, and checks toasts, dialogs
 * and the user id stored in the after-login preferences. A progress dialog is taken as the sign
 * that a request was made, so tests that expect a refusal on the device check that no new dialog
 * appeared. The OTP tests read the codes from the SMS text the server records for the test phone
 * number.
 */
package com.PY.ProYoung.CellularNutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Every forgot-password test enters this number, and otpBySms reads the SMS addressed to it
     * with a "91" prefix.
     */
    private static final String PHONE = "9876500001";

    /**
     * Starts the login screen through the package's launch intent, the same intent a tap on the
     * app icon sends.
     */
    private static Login_Screen launch() {
        return start(Login_Screen.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Null means no login has stored a user id; the tests compare this with the ids the server
     * hands out.
     */
    private static String storedUserId() {
        return context().getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE)
                .getString(UrlsandConstants.LOGGED_USERID, null);
    }

    /** Logs in on the given login screen; returns it (left open on a refusal). */
    private static Login_Screen logIn(Login_Screen login, String user, String password) {
        // Both fields are filled before the click, so the click handler reads the new values.
        type(login, R.id.et_login_username, user);
        type(login, R.id.et_login_password, password);
        click(login, R.id.bt_login);
        return login;
    }

    /** The OTP in the last SMS sent to the phone, read as the member would read it. */
    private String otpBySms() {
        // Polls, because the SMS is recorded only after the asynchronous send-OTP request reaches
        // the server.
        waitFor(() -> server.lastSmsTo("91" + PHONE) != null);
        // Takes the digits between "is " and the next space; for example, a message containing "is
        // 4821 " yields 4821.
        Matcher m = Pattern.compile("is (\\d+) ").matcher(server.lastSmsTo("91" + PHONE));
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Walks from login to forgot password, enters the phone number and sends an OTP, then returns
     * the verification screen while the OTP SMS is on its way.
     */
    private Forgot_Password_OTP_Verification otpScreenFromLogin() {
        Login_Screen login = launch();
        click(login, R.id.bt_login_forgot_password);
        Forgot_Password forgot = next(login, Forgot_Password.class);
        type(forgot, R.id.et_forgot_mobile, PHONE);
        click(forgot, R.id.bt_forgot_send_otp);
        return next(forgot, Forgot_Password_OTP_Verification.class);
    }

    @Test
    public void logInStoresTheUserAndOpensMain() {
        Login_Screen login = logIn(launch(), "asha", "asha123");
        next(login, MainActivity.class);
        // The first user on the test server has id "1", and a successful login stores it.
        assertEquals("1", storedUserId());
        // The login screen finishes itself after opening the main screen, so back does not return
        // to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        Login_Screen login = logIn(launch(), "asha", "");
        assertEquals("Please Enter Username And Password", ShadowToast.getTextOfLatestToast());
        // No dialog means the empty-field check refused the input before any request started.
        assertNull("no request is sent", ShadowDialog.getLatestDialog());
        logIn(login, "", "asha123");
        assertNull(ShadowDialog.getLatestDialog());

        logIn(login, "asha", "wrong");
        waitForToast("Invalid Username Or Password");
        // A refused login neither opens another screen nor stores a user id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(storedUserId());
    }

    @Test
    public void registerThroughThreeScreensThenLogIn() {
        Login_Screen login = launch();
        click(login, R.id.bt_login_register);
        Register_First_Screen first = next(login, Register_First_Screen.class);
        type(first, R.id.et_register_account_no, "100102");
        click(first, R.id.bt_first_register);

        Register_Second_Screen second = next(first, Register_Second_Screen.class);
        // The second screen is prefilled from the account lookup's response.
        assertEquals("Ravi Kumar", ((EditText) second.findViewById(R.id.et_name)).getText().toString());
        assertEquals("9876500002", ((EditText) second.findViewById(R.id.et_mobile)).getText().toString());
        click(second, R.id.bt_second_register);
        // Before any selection is made, the location spinner is refused; selecting index 1 below
        // passes the check.
        assertEquals("Please Select Country For Registration", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
        ((Spinner) second.findViewById(R.id.spinner_location)).setSelection(1);
        click(second, R.id.bt_second_register);

        Register_Third_Screen third = next(second, Register_Third_Screen.class);
        type(third, R.id.et_username, "ravi");
        type(third, R.id.et_reg_password, "ravi123");
        type(third, R.id.et_conf_password, "ravi123");
        ((CheckBox) third.findViewById(R.id.check_tandc)).setChecked(true);
        click(third, R.id.bt_register);

        Login_Screen again = next(third, Login_Screen.class);
        logIn(again, "ravi", "ravi123");
        next(again, MainActivity.class);
        // The user registered here is the server's second, so the stored id is "2".
        assertEquals("2", storedUserId());
    }

    @Test
    public void registerRefusesUnknownAccountIncompleteFormsAndRegisteredAccount() {
        Register_First_Screen first = start(Register_First_Screen.class,
                new Intent(context(), Register_First_Screen.class));
        type(first, R.id.et_register_account_no, "999999");
        click(first, R.id.bt_first_register);
        waitForToast("Account Not Found");
        assertNull(shadowOf(first).getNextStartedActivity());

        type(first, R.id.et_register_account_no, "100101");
        click(first, R.id.bt_first_register);
        Register_Second_Screen second = next(first, Register_Second_Screen.class);
        ((Spinner) second.findViewById(R.id.spinner_location)).setSelection(1);
        click(second, R.id.bt_second_register);
        Register_Third_Screen third = next(second, Register_Third_Screen.class);
        // Remembered so the check below can show that no new request dialog appeared during the
        // local refusals.
        Dialog shown = ShadowDialog.getLatestDialog();

        type(third, R.id.et_username, "asha2");
        click(third, R.id.bt_register);
        assertEquals("Please Fill All Fields", ShadowToast.getTextOfLatestToast());
        type(third, R.id.et_reg_password, "pw1");
        type(third, R.id.et_conf_password, "pw2");
        click(third, R.id.bt_register);
        assertEquals("Passwords Are Not Matching", ShadowToast.getTextOfLatestToast());
        type(third, R.id.et_conf_password, "pw1");
        click(third, R.id.bt_register);
        assertEquals("Please Accept Terms ANd Conditions", ShadowToast.getTextOfLatestToast());
        // Every refusal so far happened on the device, without a request.
        assertSame("no request yet", shown, ShadowDialog.getLatestDialog());

        ((CheckBox) third.findViewById(R.id.check_tandc)).setChecked(true);
        click(third, R.id.bt_register);
        // The account looked up earlier already has a registered user, so the server refuses it
        // and the screen stays open.
        waitForToast("Already Registered With Us");
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordResetsItByOtp() {
        Forgot_Password_OTP_Verification verify = otpScreenFromLogin();
        String otp = otpBySms();
        // A leading zero turns the real code into a near miss, which must still be rejected.
        type(verify, R.id.et_otp_forgot, "0" + otp);
        click(verify, R.id.bt_verify_otp);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        type(verify, R.id.et_otp_forgot, otp);
        click(verify, R.id.bt_verify_otp);

        Setting_Password setting = next(verify, Setting_Password.class);
        type(setting, R.id.et_new_password, "fresh456");
        type(setting, R.id.et_confirm_new_password, "fresh456");
        click(setting, R.id.bt_set_password);

        Login_Screen login = next(setting, Login_Screen.class);
        // After the reset, the old password no longer logs in.
        logIn(login, "asha", "asha123");
        waitForToast("Invalid Username Or Password");
        logIn(login, "asha", "fresh456");
        next(login, MainActivity.class);
        assertEquals("1", storedUserId());
    }

    @Test
    public void resendSendsANewOtpThatReplacesTheFirst() {
        Forgot_Password_OTP_Verification verify = otpScreenFromLogin();
        String first = otpBySms();
        Button resend = verify.findViewById(R.id.bt_resend_otp);
        click(verify, R.id.bt_resend_otp);
        // The button is disabled right after the tap, while the resend request runs.
        assertFalse(resend.isEnabled());
        // Waits until the latest SMS carries a code different from the first one.
        waitFor(() -> !first.equals(otpBySms()));
        String second = otpBySms();
        // Once the label shows the countdown, the button must still be disabled.
        waitFor(() -> resend.getText().toString().startsWith("RESEND OTP("));
        assertFalse("counting down", resend.isEnabled());

        // The resent code replaced the first one, so the first is rejected.
        type(verify, R.id.et_otp_forgot, first);
        click(verify, R.id.bt_verify_otp);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_otp_forgot, second);
        click(verify, R.id.bt_verify_otp);
        assertNotNull(next(verify, Setting_Password.class));
    }

    @Test
    public void aResendThatFailsCanBeTappedAgain() {
        Forgot_Password_OTP_Verification verify = otpScreenFromLogin();
        // Stopping the server makes the resend request fail with a connection error.
        server.stop();
        click(verify, R.id.bt_resend_otp);
        waitForToast("Something Went Wrong..Connection Problem");
        // After the failure the button is enabled again, so the user can retry without waiting for
        // a countdown.
        assertTrue(verify.findViewById(R.id.bt_resend_otp).isEnabled());
    }
}
