/*
 * Collects a username and password on the final registration step and posts them, with six values
 * passed in through the launching Intent, as one form-encoded POST to the server's updateAccount
 * endpoint. onCreate copies the extras into fields. The button handler starts AsyncRegister only
 * after three local checks pass. The task shows a blocking dialog and returns the response body,
 * "unsuccessful" for a non-200 status, or an exception's text. onPostExecute turns that string
 * into a toast, and on "true" it moves to Login_Screen.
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
import android.widget.CheckBox;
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

public class Register_Third_Screen extends AppCompatActivity {

    EditText etusername,etpassword,etconfirmpassword;
    CheckBox checktandc;
    Button btregister;

    /**
     * Filled once in onCreate from Intent extras; each is null if the previous screen did not put
     * that extra.
     */
    String acc,name,email,mobile,design,state;

    /**
     * Timeouts in milliseconds: 10000 to connect and 15000 to wait for data.
     */
    public static final int CONNECTION_TIMEOUT =1000*10,READ_TIMEOUT =1000*15;

    SharedPreferences sd;
    SharedPreferences.Editor ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__third__screen);

        sd = getSharedPreferences(UrlsandConstants.SHARED_PREF_NAME,
                Context.MODE_PRIVATE);

        // A single editor is opened here and reused by saveDetails for every write.
        ed =sd.edit();

        acc = getIntent().getStringExtra("acc");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        mobile = getIntent().getStringExtra("mobile");
        design = getIntent().getStringExtra("design");
        // The extra named "country" lands in the field called state, and is later sent as the
        // "location" parameter.
        state = getIntent().getStringExtra("country");

        Log.e("got_result",acc + "\n" + name + "\n" + email + "\n" + mobile + "\n" + design + "\n" + state);

        etusername = (EditText)findViewById(R.id.et_username);

        etpassword = (EditText)findViewById(R.id.et_reg_password);
        etconfirmpassword = (EditText)findViewById(R.id.et_conf_password);

        checktandc = (CheckBox) findViewById(R.id.check_tandc);
        btregister = (Button)findViewById(R.id.bt_register);



        btregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etusername.getText().toString();

                String password = etpassword.getText().toString();
                String cpassword = etconfirmpassword.getText().toString();

                // Only exactly empty text is rejected, so a field holding just spaces passes this
                // check.
                if (!username.equals("") && !password.equals("") && !cpassword.equals("")) {

                    // The checks run in order (all filled, passwords match, terms ticked), and
                    // only the first one that fails shows its toast.
                    if (password.equals(cpassword)) {

                        if (checktandc.isChecked()){

                            // The argument order is a contract with doInBackground, which reads
                            // them by index 0 to 7.
                            new AsyncRegister().execute(acc,name,email,mobile,design,state,
                                    username,
                                    password);


                        }else {
                            Toast.makeText(Register_Third_Screen.this, "Please Accept Terms ANd Conditions", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Register_Third_Screen.this, "Passwords Are Not Matching", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Register_Third_Screen.this, "Please Fill All Fields", Toast.LENGTH_LONG).show();
                }

            }
        });



    }

    private void saveDetails(String username, String password) {
        ed.putString(UrlsandConstants.REG_USERNAME,username);
        ed.putString(UrlsandConstants.REG_PASSWORD,password);
        // commit writes synchronously, so the stored values are in place before the read-back
        // below runs.
        ed.commit();

        retrieveRegistrationData();
    }

    private void retrieveRegistrationData() {

        // Each lookup falls back to the literal text "null" when the key has never been stored.
        sd.getString(UrlsandConstants.REG_FNAME,"null");
        sd.getString(UrlsandConstants.REG_MAIL,"null");
        sd.getString(UrlsandConstants.REG_PHONE,"null");
        sd.getString(UrlsandConstants.REG_OCCUPATION,"null");
        sd.getString(UrlsandConstants.REG_ORGANIZATION,"null");
        sd.getString(UrlsandConstants.REG_PBOACCOUNT_NO,"null");
        sd.getString(UrlsandConstants.REG_DOB,"null");
        sd.getString(UrlsandConstants.REG_COUNTRY,"null");
        sd.getString(UrlsandConstants.REG_STATE,"null");
        sd.getString(UrlsandConstants.REG_CITY,"null");
        String username = sd.getString(UrlsandConstants.REG_USERNAME,"null");
        String password = sd.getString(UrlsandConstants.REG_PASSWORD, "null");

    }

    /**
     * Runs the network call off the UI thread and reports back through onPostExecute, where UI
     * work is allowed.
     */
    private class AsyncRegister extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;
        /**
         * Built when the task object is constructed, which happens in the click handler on the UI
         * thread.
         */
        ProgressDialog pdLoading =new ProgressDialog(Register_Third_Screen.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Registering\nPlease Wait....");
            // Not cancelable, so the user cannot dismiss it; it goes away only when onPostExecute
            // runs.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/updateAccount");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The exception text becomes the result, so it reaches onPostExecute and shows the
                // generic failure toast.
                return e.toString();
            }

            try {

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Parameter names differ from the field names: strings[4] (design) is sent as
                // "address" and strings[5] (country) as "location".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("acc_no",strings[0])
                        .appendQueryParameter("name",strings[1])
                        .appendQueryParameter("email",strings[2])
                        .appendQueryParameter("mobile",strings[3])
                        .appendQueryParameter("address",strings[4])
                        .appendQueryParameter("location",strings[5])
                        .appendQueryParameter("user_name",strings[6])
                        .appendQueryParameter("password",strings[7]);

                // Values are percent-encoded, so a name of "Ann Lee" is sent as name=Ann%20Lee.
                String query = builder.build().getEncodedQuery();

                OutputStream os =conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os,"UTF-8"));
                // The body is written through getOutputStream, which already opens the connection,
                // so the connect() call after it has no further effect.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();


            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                int response_code = conn.getResponseCode();
                Log.e("reg_res_code",String.valueOf(response_code));

                // Only a 200 reads the body; a code such as 500 returns "unsuccessful", which
                // onPostExecute treats as a generic failure.
                if (response_code == HttpURLConnection.HTTP_OK){

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line= "";
                    // Lines are joined without separators, so a body of "true" followed by a
                    // newline becomes exactly "true" and matches the check in onPostExecute.
                    while ((line=reader.readLine())!=null){
                        result.append(line);
                    }
                    return (result.toString());

                }else {
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }finally {
                // Runs after the return value is computed, so the connection is released on the
                // success, non-200 and exception paths alike.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdLoading.dismiss();
            Log.e("reg_response",result);
            // True for an empty body from a 200 response; every path in doInBackground returns a
            // non-null string.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Register_Third_Screen.this,"Nothing From Server\nPlease try again",Toast.LENGTH_LONG).show();

            } else {
                // The comparison is exact and case-sensitive, so "True" or "true " falls through
                // to the generic failure toast.
                if (result.equals("true")) {
                    Toast.makeText(Register_Third_Screen.this, "Successfully Registered", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Register_Third_Screen.this,Login_Screen.class));
                    // Finishing removes this screen, so pressing back on the login screen does not
                    // return to the registration form.
                    finish();
                }else if(result.equals("Already exists")){
                    Toast.makeText(Register_Third_Screen.this, "Already Registered With Us", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(Register_Third_Screen.this, "Something went Wrong\nPlease Try Again After Some Time",
                            Toast.LENGTH_LONG).show();
                }
            }
            Log.e("response",result);
        }
    }
}
