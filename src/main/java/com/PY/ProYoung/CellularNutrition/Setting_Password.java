/*
 * Final step of a password reset: the user types a new password twice, and when both entries are
 * non-empty and equal, the password is posted with the mobile number from the before-login
 * preferences to the resetPassword endpoint. The background task returns the body, "unsuccessful"
 * for a non-200 status, or "exception" for a failure. onPostExecute treats "true" as success,
 * opening the login screen and closing this one; it treats "false" as a refusal and shows a toast
 * for every other result. A non-cancellable progress dialog covers the request.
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
import android.text.TextUtils;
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

public class Setting_Password extends AppCompatActivity {

    EditText etnewpassword,etconfirmpassword;
    Button btsetpassword;

    SharedPreferences sd;
    /**
     * Read once, in onCreate; later changes to the preference do not reach this screen.
     */
    String mobile;

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting__password);

        sd = getSharedPreferences(UrlsandConstants.SHARED_PREF_BEFOR_LOGIN, Context.MODE_PRIVATE);
        // This value must have been stored under PBO_BEFORE earlier in the reset flow; otherwise
        // the literal string "null" is what gets sent.
        mobile = sd.getString(UrlsandConstants.PBO_BEFORE, "null");

        etnewpassword = (EditText) findViewById(R.id.et_new_password);
        etconfirmpassword = (EditText) findViewById(R.id.et_confirm_new_password);
        btsetpassword = (Button) findViewById(R.id.bt_set_password);

        btsetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String password = etnewpassword.getText().toString();
                String cpassword = etconfirmpassword.getText().toString();

                // Emptiness is checked first because two empty fields would otherwise pass the
                // equality test below.
                if (!password.equals("") && !cpassword.equals("")) {

                    if (password.equals(cpassword)) {

                        // The order matters: doInBackground reads strings[0] as the mobile number
                        // and strings[1] as the password.
                        new AsyncResetPassword().execute(mobile, password);

                    } else {
                        Toast.makeText(Setting_Password.this, "Passwords Are Not Matching", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Setting_Password.this, "Please Fill All Fields", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Takes the mobile number and the new password, in that order, and returns the body or a
     * marker string for onPostExecute.
     */
    private class AsyncResetPassword extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;
        ProgressDialog pdLoading = new ProgressDialog(Setting_Password.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Changing Password\nPlease Wait....");
            pdLoading.setCancelable(false);
            // Shown on the UI thread before the request starts; because it cannot be cancelled,
            // the button cannot be tapped again until onPostExecute dismisses it.
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/resetPassword");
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
                // Both values are URL-escaped; for example, x and a b become
                // mobile=x&password=a%20b in the request body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("mobile", strings[0])
                        .appendQueryParameter("password", strings[1]);

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already opened the connection, so this call changes nothing
                // at this point.
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                // Sends the request and waits for the status; only a 200 has its body read.
                int response_code = conn.getResponseCode();
                Log.e("reset_res_code", String.valueOf(response_code));

                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Lines are joined without separators, so a body of "true" followed by a
                    // newline still compares equal to "true".
                    return (result.toString());

                } else {
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after each return in the try block above.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before dispatching, so every outcome unblocks the screen.
            pdLoading.dismiss();
            Log.e("reset_response", result);

            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Setting_Password.this, "Nothing From Server\nPlease try again", Toast.LENGTH_LONG).show();

            } else if (result.equals("true")) {
                // Only the exact body "true" counts as success.
                Toast.makeText(Setting_Password.this, "Password Changed Successfully", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Setting_Password.this, Login_Screen.class));
                // Finishing removes this screen, so pressing back on the login screen does not
                // return here.
                finish();

            } else if (result.equals("false")) {
                Toast.makeText(Setting_Password.this, "Password Not Changed\nPlease Try Again", Toast.LENGTH_LONG).show();

            } else if (result.equals("exception") || result.equals("unsuccessful")) {
                // These markers are tested after "true" and "false", so they only match the
                // strings that doInBackground returns for a non-200 status or a failure.
                Toast.makeText(Setting_Password.this, "Something Went Wrong..Connection Problem", Toast.LENGTH_LONG).show();

            } else {
                // Any other body answered with status 200 ends here.
                Toast.makeText(Setting_Password.this, "Something went Wrong\nPlease Try Again After Some Time", Toast.LENGTH_LONG).show();
            }
        }
    }
}
