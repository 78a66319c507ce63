/*
 * Signs a user in by posting the username and password to the server's login endpoint, then saving
 * the returned profile fields. The login button runs AsyncLogin, whose background step returns the
 * response body or a marker string. onPostExecute treats an empty body, "exception",
 * "unsuccessful" and "false" as failures and otherwise parses the reply as a JSON object. Each
 * logged_keys field present in that object is written to the after-login shared preferences; then
 * MainActivity starts and this screen finishes. The register and forgot-password buttons only open
 * their screens.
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

import org.json.JSONException;
import org.json.JSONObject;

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

public class Login_Screen extends AppCompatActivity {

    EditText etusername,etpassword;
    Button btlogin,btregister,btforgot;

    SharedPreferences sd;
    /**
     * One editor, opened in onCreate, is reused for every login attempt and is committed after the
     * fields are copied.
     */
    SharedPreferences.Editor ed;

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    /**
     * These preference keys also serve as the JSON field names expected in the login reply, so a
     * server field is stored only if its name matches one of these keys exactly.
     */
    String[] logged_keys = {
            UrlsandConstants.LOGGED_USERNAME,
            UrlsandConstants.LOGGED_DESIGNATION,
            UrlsandConstants.LOGGED_LOCATION,
            UrlsandConstants.LOGGED_USERID,
            UrlsandConstants.LOGGED_FULLNAME,
            UrlsandConstants.LOGGED_USER_PIC,
            UrlsandConstants.LOGGED_PHONE,
            UrlsandConstants.LOGGED_PBONO,
            UrlsandConstants.LOGGED_EMAIL,
            UrlsandConstants.LOGGED_OCCUPATION,
            UrlsandConstants.LOGGED_ORGANIZATION_STATUS,
            UrlsandConstants.LOGGED_DOB,
            UrlsandConstants.LOGGED_COUNTRY,
            UrlsandConstants.LOGGED_STATE,
            UrlsandConstants.LOGGED_CITY
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__screen);

        sd = getSharedPreferences(UrlsandConstants.SHARED_PREF_AFTER_LOGIN, Context.MODE_PRIVATE);
        ed = sd.edit();

        etusername = (EditText) findViewById(R.id.et_login_username);
        etpassword = (EditText) findViewById(R.id.et_login_password);
        btlogin = (Button) findViewById(R.id.bt_login);
        btregister = (Button) findViewById(R.id.bt_login_register);
        btforgot = (Button) findViewById(R.id.bt_login_forgot_password);

        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String username = etusername.getText().toString();
                String password = etpassword.getText().toString();

                // Both fields must be non-empty. No trimming is done, so a single space passes.
                if (!username.equals("") && !password.equals("")) {

                    // The username and password reach doInBackground as strings[0] and strings[1].
                    new AsyncLogin().execute(username, password);

                } else {
                    Toast.makeText(Login_Screen.this, "Please Enter Username And Password", Toast.LENGTH_LONG).show();
                }
            }
        });

        btregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login_Screen.this, Register_First_Screen.class));
            }
        });

        btforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login_Screen.this, Forgot_Password.class));
            }
        });

    }

    private class AsyncLogin extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;
        /**
         * Built with the activity context when the task is created on the UI thread.
         */
        ProgressDialog pdLoading = new ProgressDialog(Login_Screen.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Logging In\nPlease Wait....");
            // Not cancelable, so a second login cannot start while one is in flight.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/login");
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
                // Sent as a URL-form-encoded body written as UTF-8; for example, username a@b and
                // password x become username=a%40b&password=x.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", strings[0])
                        .appendQueryParameter("password", strings[1]);

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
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
                // Blocks until the status arrives or the 15 s read timeout passes.
                int response_code = conn.getResponseCode();
                Log.e("login_res_code", String.valueOf(response_code));

                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else {
                    // A non-200 status is reported without reading any error body.
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path, including the returns above.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdLoading.dismiss();
            Log.e("login_response", result);

            // The marker strings and "false" are checked before JSON parsing because none of them
            // is a JSON object.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Login_Screen.this, "Nothing From Server\nPlease try again", Toast.LENGTH_LONG).show();

            } else if (result.equals("exception") || result.equals("unsuccessful")) {
                Toast.makeText(Login_Screen.this, "Something Went Wrong..Connection Problem", Toast.LENGTH_LONG).show();

            } else if (result.equals("false")) {
                Toast.makeText(Login_Screen.this, "Invalid Username Or Password", Toast.LENGTH_LONG).show();

            } else {
                try {
                    JSONObject json_object = new JSONObject(result);

                    for (String key : logged_keys) {
                        // Keys missing from the reply are skipped, so any value an earlier login
                        // stored for them stays in preferences.
                        if (json_object.has(key)) {
                            ed.putString(key, json_object.getString(key));
                        }
                    }
                    // commit is synchronous, so the fields are on disk before MainActivity starts
                    // and reads them.
                    ed.commit();

                    startActivity(new Intent(Login_Screen.this, MainActivity.class));
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("json_parse", e.toString());
                    // If the reply is not a JSON object, nothing is stored and the user stays on
                    // this screen.
                    Toast.makeText(Login_Screen.this, "Something went Wrong\nPlease Try Again After Some Time", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
