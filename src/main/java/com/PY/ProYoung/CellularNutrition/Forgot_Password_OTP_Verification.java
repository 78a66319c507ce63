/*
 * Checks a one-time code during password recovery and lets the user request a new one. The
 * expected code lives in the "otp_verification" preferences under "otp". The verify button rereads
 * it on every click, while the resend button generates a fresh code, stores it there and posts it
 * to the SMS gateway through ResendOTP. After a send that counts as successful, startTimer counts
 * down on the resend button and re-enables it at zero, and onDestroy cancels that timer. A
 * matching code opens Setting_Password and finishes this activity.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class Forgot_Password_OTP_Verification extends AppCompatActivity {

    SharedPreferences sd;
    SharedPreferences.Editor editor;
    EditText etotp;
    Button btverify,btresend;
    /**
     * otp caches the expected code; pbono is the phone number passed in the "phoneno" extra.
     */
    String otp,pbono;

    /**
     * count holds the seconds left on the resend countdown. t is the running Timer, or null before
     * the first successful resend.
     */
    int count;
    Timer t;

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot__password__otp__verification);

        pbono = getIntent().getStringExtra("phoneno");

        sd = getSharedPreferences("otp_verification", Context.MODE_PRIVATE);
        editor = sd.edit();
        otp = sd.getString("otp","null");

        etotp = findViewById(R.id.et_otp_forgot);
        btverify = findViewById(R.id.bt_verify_otp);
        btresend = findViewById(R.id.bt_resend_otp);

        btresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until either the send fails (onPostExecute re-enables
                // it) or the countdown reaches zero.
                btresend.setEnabled(false);

                SecureRandom random = new SecureRandom();
                // nextInt(9899999) yields 0 to 9899998, so the code falls in 100000 to 9999998 and
                // can have six or seven digits; a draw of 0 gives "100000". This local otp shadows
                // the field, which is refreshed only when verify is clicked.
                int otp = random.nextInt(9899999) + 100000;
                String final_otp = String.valueOf(otp);

                new ResendOTP().execute(pbono, final_otp);

                // The new code is committed at once, before the send result is known, so from this
                // click on only the new code passes verification. commit writes synchronously.
                SharedPreferences sd_otp = getSharedPreferences("otp_verification", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sd_otp.edit();
                edit.putString("otp", final_otp);
                edit.commit();

            }
        });

        btverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String user_otp = etotp.getText().toString();

                // Rereading from preferences picks up any code stored by a resend since onCreate.
                // The comparison is exact string equality, so spaces around the input cause a
                // mismatch.
                otp = sd.getString("otp","null");


                if(user_otp.equals(otp)){

                    Toast.makeText(Forgot_Password_OTP_Verification.this, "OTP Verified Successfully", Toast.LENGTH_LONG).show();

                    // finish removes this screen from the back stack, so going back from
                    // Setting_Password does not return here.
                    Intent reg_person_details = new Intent(Forgot_Password_OTP_Verification.this,Setting_Password.class);
                    startActivity(reg_person_details);
                    finish();

                }else{

                    Toast.makeText(Forgot_Password_OTP_Verification.this, "Invalid OTP", Toast.LENGTH_LONG).show();

                }

            }
        });

    }

    /**
     * Counts 58 down to 0. The first tick runs at once and drops count from 59 to 58, then one
     * tick follows each second, so the button is reset and re-enabled on the 59th tick, about 58 s
     * after the start. The TimerTask runs on the Timer's own thread, so each tick posts its work
     * to the UI thread, where count and the button are changed. The button is disabled during a
     * countdown, so a new Timer starts only after the previous one has cancelled itself.
     */
    public void startTimer() {

        t = new Timer();

        count = 59;

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        count--;

                        btresend.setText("RESEND OTP("+count+")");

                        if(count == 0){

                            btresend.setText("RESEND OTP");

                            btresend.setEnabled(true);

                            // cancel stops further ticks; purge only drops cancelled tasks from
                            // the timer's queue.
                            t.purge();
                            t.cancel();

                        }
                    }
                });
            }
        };

        t.scheduleAtFixedRate(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // t stays null until the first successful resend. Cancelling here stops ticks from
        // touching the button after the activity is destroyed.
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Takes the phone number and the code as arguments, and returns the gateway's response body or
     * one of the markers "exception" and "unsuccessful".
     */
    private class ResendOTP extends AsyncTask<String,String,String>{

        URL url = null;
        String phoneno;
        HttpURLConnection conn;
        /**
         * Created with the activity as its context when the task is constructed. It is not
         * cancelable, so it blocks the screen while the request runs.
         */
        ProgressDialog pdLoading = new ProgressDialog(Forgot_Password_OTP_Verification.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading.setCancelable(false);
            pdLoading.setMessage("Sending OTP");
            pdLoading.show();
        }


        @Override
        protected String doInBackground(String... strings) {

            phoneno = strings[0];

            try {
                url = new URL(UrlsandConstants.SMS_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }

            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is form-encoded with the gateway credentials, a destination made by
                // putting "91" in front of the phone number, and a message that contains the code.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username","SMS_USERNAME")
                        .appendQueryParameter("password","SMS_PASSWORD")
                        .appendQueryParameter("type","0")
                        .appendQueryParameter("dlr","1")
                        .appendQueryParameter("destination","91"+strings[0])
                        .appendQueryParameter("source","SENDER_ID")
                        .appendQueryParameter("message","OTP to reset your Example Learning password is "
                                +strings[1]+" .Please don't share this OTP with others");

                String query = builder.build().getEncodedQuery();

                //Open Connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }

            try {

                int response_code = conn.getResponseCode();

                if(response_code == HttpURLConnection.HTTP_OK)
                {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();

                    String line;

                    while ((line = reader.readLine()) != null)
                    {
                        result.append(line);
                    }

                    return(result.toString());

                }else{

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // disconnect runs on every exit from the read phase.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pdLoading.dismiss();

            Log.e("otp_response",s);

            // Any non-empty body other than the two markers counts as success and starts the
            // countdown; the content of the body is not inspected.
            if(s.equals("")){

                Toast.makeText(Forgot_Password_OTP_Verification.this, "Something Went Wrong..Please Try Again Later", Toast.LENGTH_LONG).show();
                btresend.setEnabled(true);


            }else if(s.equals("exception") || s.equals("unsuccessful")){

                Toast.makeText(Forgot_Password_OTP_Verification.this, "Something Went Wrong..Connection Problem", Toast.LENGTH_LONG).show();
                btresend.setEnabled(true);


            }else{

                startTimer();

            }

        }
    }
}
