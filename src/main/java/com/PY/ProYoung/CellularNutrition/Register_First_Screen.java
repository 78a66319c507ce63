/*
 * First step of registration: the user enters an account number, and it is posted to the
 * getAccount endpoint in a background task while a non-cancellable progress dialog blocks the
 * screen. The task returns the raw body, "unsuccessful" for a non-200 status, or "exception" for a
 * malformed URL or an I/O failure. onPostExecute turns these into toasts, treats a body of "false"
 * as an unknown account, and forwards any other body unchanged to the second registration screen.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class Register_First_Screen extends AppCompatActivity {

    EditText etaccountno;
    Button btnext;

    /**
     * Milliseconds for connecting and for each read; going past either throws an IOException,
     * which is reported as "exception".
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__first__screen);

        etaccountno = (EditText) findViewById(R.id.et_register_account_no);
        btnext = (Button) findViewById(R.id.bt_first_register);

        btnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String accountno = etaccountno.getText().toString();

                // Only an exactly empty field is refused; input made only of spaces is still sent.
                if (!accountno.equals("")) {

                    // A new task is created on every click because an AsyncTask instance can run
                    // only once.
                    new AsyncGetAccount().execute(accountno);

                } else {
                    Toast.makeText(Register_First_Screen.this, "Please Enter Account Number", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Takes the account number as its single parameter, posts it, and returns the body or a marker
     * string for onPostExecute to dispatch on.
     */
    private class AsyncGetAccount extends AsyncTask<String,String,String> {

        HttpURLConnection conn;
        URL url = null;
        /**
         * Built when the task is constructed in the click handler, on the UI thread, with the
         * activity as its context.
         */
        ProgressDialog pdLoading = new ProgressDialog(Register_First_Screen.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Checking Account\nPlease Wait....");
            // Back cannot dismiss the dialog, so the screen stays blocked until onPostExecute
            // dismisses it.
            pdLoading.setCancelable(false);
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/getAccount");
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
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("acc_no", strings[0]);

                // Produces acc_no=<escaped value>, which is written as the form-encoded POST body.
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
                // Sends the request; the status decides whether the body is read or "unsuccessful"
                // is returned.
                int response_code = conn.getResponseCode();
                Log.e("acc_res_code", String.valueOf(response_code));

                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are appended without separators, so a multi-line body reaches
                    // onPostExecute as a single line.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else {
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after each return in the try block above, including the error returns.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch runs, so every outcome unblocks the screen.
            pdLoading.dismiss();
            Log.e("acc_response", result);

            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Register_First_Screen.this, "Nothing From Server\nPlease try again", Toast.LENGTH_LONG).show();

            } else if (result.equals("exception") || result.equals("unsuccessful")) {
                Toast.makeText(Register_First_Screen.this, "Something Went Wrong..Connection Problem", Toast.LENGTH_LONG).show();

            } else if (result.equals("false")) {
                // The comparison is exact: only the literal body "false" means no such account,
                // and "False" or surrounding whitespace falls through to the last branch.
                Toast.makeText(Register_First_Screen.this, "Account Not Found", Toast.LENGTH_LONG).show();

            } else {
                // Any other body is taken as the account's data and passed on unparsed in the
                // "response" extra; this screen stays on the back stack.
                Intent retwo = new Intent(Register_First_Screen.this, Register_Second_Screen.class);
                retwo.putExtra("response", result);
                startActivity(retwo);
            }
        }
    }
}
