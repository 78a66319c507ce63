/*
 * Second registration step. It shows account details from an earlier server response as read-only
 * fields, asks the user to pick a country, then forwards everything to Register_Third_Screen. The
 * "response" extra is parsed first. If parsing fails, a toast is shown and the activity ends
 * before any view or listener is set up.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register_Second_Screen extends AppCompatActivity {

    EditText etname,etemail,etmobile,etdesignation;
    Button btnex;
    String response,accountno,name,email,mobile,designation;
    ArrayAdapter<String> count;
    Spinner location;
    String state,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__second__screen);

        // Expected shape: an object with a "data" array whose first element holds accountno,
        // fullname, emailid, mobileno, district and state.
        response = getIntent().getStringExtra("response");
        Log.e("respo",response);

        try {
            JSONObject json_object = new JSONObject(response);
            JSONArray json_array = json_object.getJSONArray("data");
            JSONObject json_obj = json_array.getJSONObject(0);

            accountno = json_obj.getString("accountno");
            name = json_obj.getString("fullname");
            email = json_obj.getString("emailid");
            mobile = json_obj.getString("mobileno");
            // District and state are joined with a comma, for example "North" and "Goa" give
            // "North,Goa".
            designation = json_obj.getString("district") + "," + json_obj.getString("state");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("json_parse", e.toString());
            Toast.makeText(Register_Second_Screen.this, "Something went Wrong\nPlease Try Again After Some Time", Toast.LENGTH_LONG).show();
            // finish() alone would let onCreate continue, so the return stops the field and
            // listener setup that relies on the parsed values.
            finish();
            return;
        }

        etname = (EditText) findViewById(R.id.et_name);
        etemail = (EditText) findViewById(R.id.et_email);
        etmobile = (EditText) findViewById(R.id.et_mobile);
        etdesignation = (EditText) findViewById(R.id.et_designation);
        btnex = (Button) findViewById(R.id.bt_second_register);
        location = (Spinner) findViewById(R.id.spinner_location);

        // The entries come from the countries string array. The entry at index 0 is selected
        // first.
        count = new ArrayAdapter<>(Register_Second_Screen.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.countries));
        location.setAdapter(count);
        location.setSelection(0, true);
        // Grey is applied to the shown item at start and again in onItemSelected after each pick,
        // so the displayed text keeps that color.
        View v1 = location.getSelectedView();
        ((TextView) v1).setTextColor(Color.parseColor("#777777"));

        location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                View v1 = location.getSelectedView();
                ((TextView) v1).setTextColor(Color.parseColor("#777777"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The values are read back from the disabled fields, which hold what the response
                // supplied. The account number comes straight from the parsed field.
                String account = accountno;
                String upname = etname.getText().toString();
                String upemail = etemail.getText().toString();
                String upmobile = etmobile.getText().toString();
                String updesignation = etdesignation.getText().toString();
                String country = location.getSelectedItem().toString();

                // Going on is blocked only while the spinner shows the literal text "Select
                // Country". Any other entry is passed on as the country.
                if(country.equals("Select Country"))
                {
                    Toast.makeText(Register_Second_Screen.this, "Please Select Country For Registration", Toast.LENGTH_LONG).show();
                }
                else {


                    Intent rethree = new Intent(Register_Second_Screen.this, Register_Third_Screen.class);
                    rethree.putExtra("acc", account);
                    rethree.putExtra("name", upname);
                    rethree.putExtra("email", upemail);
                    rethree.putExtra("mobile", upmobile);
                    rethree.putExtra("design", updesignation);
                    rethree.putExtra("country", country);
                    startActivity(rethree);
                }
            }
        });

        // The fields are disabled so the server-provided values can't be edited before they are
        // forwarded.
        etname.setEnabled(false);
        etemail.setEnabled(false);
        etmobile.setEnabled(false);
        etdesignation.setEnabled(false);

        etname.setText(name);
        etemail.setText(email);
        etmobile.setText(mobile);
        etdesignation.setText(designation);

    }
}
