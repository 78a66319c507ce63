/*
 * Shows a video's description and offers its quiz. onCreateView copies description, chapter_id,
 * video_id, chapter_name and coming_from from the fragment arguments. onStart, which runs after
 * the view exists, finds the views through the activity, sets the button handlers and starts
 * AsycQuiz, which POSTs the chapter and video ids to getQVNames. On a usable reply, onPostExecute
 * stores quiz_id and quiz_name, which the take-exam handler needs before it opens Exam_activity.
 * coming_from decides where the go-back button leads, and a chapter_id of "kf" keeps the exam
 * button hidden.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class Description extends Fragment {
    TextView tvdesc;
    /**
     * All of these except quiz_id and quiz_name come from the arguments. Those two stay null until
     * a server reply contains a comma, and the take-exam check relies on that.
     */
    String description,chapter_id,chapter_name,videoid,quiz_id,quiz_name,coming_from;
    ProgressBar pd;
    /**
     * The getQVNames request uses a 15000 ms read timeout and a 10000 ms connect timeout.
     */
    public static final int READ_TIMEOUT = 15000;  //milliseconds
    public static final int CONNECTION_TIMEOUT = 10000;
    Button bt_take_exam,btgoback;
    public Description() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("description","description_onstart");
        tvdesc = (TextView) getActivity().findViewById(R.id.tv_description);
        Log.e("desc",description);
        tvdesc.setText(description);
        bt_take_exam = (Button) getActivity().findViewById(R.id.btTakeExam);
        // For chapter_id "kf" the exam button is disabled and hidden, and onPostExecute skips
        // making it visible again.
        if(chapter_id.equals("kf")){
            bt_take_exam.setEnabled(false);
            bt_take_exam.setVisibility(View.INVISIBLE);
        }
        btgoback = (Button) getActivity().findViewById(R.id.bt_gobacck);
        // setGravity only moves the button's own label, not the button's position.
        if(coming_from.equals("kf")){
            btgoback.setGravity(Gravity.CENTER);
        }

        btgoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "videos" just finishes the host activity, and "kf" starts MainActivity with
                // "which" = "kf". Any other value starts MainActivity with "which" = "favour".
                if(coming_from.equals("videos")){
                    Log.e("coming_from", coming_from);
                    getActivity().finish();
                }
                else if(coming_from.equals("kf")){
                    Intent intent =new Intent(getContext(),MainActivity.class);
                    intent.putExtra("which","kf");
                    startActivity(intent);
                    getActivity().finish();

                }
                else{
                    Log.e("coming_from", coming_from);
                    Intent intent =new Intent(getContext(),MainActivity.class);
                    intent.putExtra("which","favour");
                    startActivity(intent);
                    getActivity().finish();

                }
            }
        });
        pd = (ProgressBar) getActivity().findViewById(R.id.progress_description);

        bt_take_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only onPostExecute sets quiz_id and quiz_name, so a tap before the reply
                // arrives, or after a reply with no comma, shows the toast. TextUtils.isEmpty
                // treats null as empty.
                if ((!TextUtils.isEmpty(chapter_id)) && !TextUtils.isEmpty(quiz_name) && !TextUtils.isEmpty(quiz_id)){
                    Intent i =new Intent(getContext(),Exam_activity.class);
                    i.putExtra("chapter_id",chapter_id);
                    i.putExtra("quiz_name",quiz_name);
                    i.putExtra("quiz_id",quiz_id);
                    i.putExtra("chapter_name",chapter_name);
                    startActivity(i);
                    // The host activity is finished once the exam screen is launched.
                    getActivity().finish();

                }
                else
                {
                    Toast.makeText(getContext(),"No Quiz Found For This Video",Toast.LENGTH_LONG).show();
                }
            }
        });



        // Every onStart sends a new request, so returning to this fragment asks the server again.
        getquiz(chapter_id,videoid);
    }

    private void getquiz(String chapter_id,String videoid) {
       new AsycQuiz().execute(chapter_id,videoid);
    }

    /**
     * Posts chapter_id and video_id to getQVNames off the main thread. doInBackground returns the
     * body on HTTP 200, "unsuccessful" for other statuses, and "exception" for URL or I/O errors.
     */
    private class AsycQuiz extends AsyncTask<String,String,String> {
        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show the progress bar while loading

            pd.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                url = new URL(UrlsandConstants.PHP_URL + "/getQVNames");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send post and received data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // add parameter to the post request with specific name
                Uri.Builder builder = new Uri.Builder().
                        appendQueryParameter("chapter_id", params[0])
                        .appendQueryParameter("video_id",params[1]);

                // For example, chapter 3 and video 10 encode as "chapter_id=3&video_id=10".
                String query = builder.build().getEncodedQuery();
                // open connection and send data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                // get the response
                int response_code = conn.getResponseCode();

                // check if response is OK and read the data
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
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every path out of the try, including the non-200 return and read
                // failures.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // hide the progress bar and handle the server response
            pd.setVisibility(View.GONE);
            // The progress bar is hidden first. If the fragment is no longer attached, getActivity
            // is null and the reply is dropped before anything touches the context.
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            Log.e("description_response", result);
            // An empty body is ignored with no message, unlike the two failure strings.
            if (TextUtils.isEmpty(result)) {

            } else {
                if (result.equals("exception") || result.equals("unsuccessful")) {
                    Toast.makeText(getContext(), "Connection Problem", Toast.LENGTH_LONG).show();
                } else {
                    tvdesc.setVisibility(View.VISIBLE);
                    if (!chapter_id.equals("kf")) {
                        bt_take_exam.setVisibility(View.VISIBLE);
                    }
                    tvdesc.setText(description);
                    // The reply is read as "id,name": "12,Basics Quiz" gives quiz_id "12" and
                    // quiz_name "Basics Quiz". A reply without a comma yields one element and
                    // leaves both fields unchanged.
                    String data[] = result.split(",");
                    if (data.length > 1) {
                        quiz_id = data[0];
                        quiz_name = data[1];
                    }

                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
                // These run before onStart in the fragment lifecycle, so the fields are filled by
                // the time onStart reads them.
                description = getArguments().getString("description");
                chapter_id = getArguments().getString("chapter_id");
                videoid = getArguments().getString("video_id");
                chapter_name = getArguments().getString("chapter_name");
            coming_from=getArguments().getString("coming_from");
            Log.e("descriptino",description);
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        Log.e("description_data", description + "\n" + chapter_id + "\n" + videoid);

        return inflater.inflate(R.layout.fragment_description, container, false);


    }


}
