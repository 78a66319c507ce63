/*
 * Lists the quizzes of one chapter and opens an exam screen for the quiz the user taps. The
 * chapter id and name come from the fragment arguments in onCreateView. onStart wires up the list
 * and starts a background POST of the chapter id to the quizList endpoint, with a progress bar
 * shown while it runs. The response is a JSON array that parseTheData turns into one map per quiz
 * in quiz_list and binds to the list through LazyAdapter. The click handler reads the same list by
 * position to build the exam intent.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quiz_List extends Fragment {

    ListView quiz_list_view;
    /**
     * Chapter id from the arguments; it is sent as the request parameter and forwarded to the exam
     * screen.
     */
    String chapter;
    String chapter_name = "";
    LazyAdapter adapter;
    /**
     * Scratch holder for the row being parsed; every JSON element gets a new map before it is
     * added.
     */
    HashMap<String, String> map;
    /**
     * Rows in the order the server sent them; list positions index straight into this, so the
     * adapter's row order must match it.
     */
    ArrayList<HashMap> quiz_list;
    ProgressBar pd;
    /**
     * Milliseconds. A connect or read that stalls longer throws an IOException, which the task
     * reports as "exception".
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    public Quiz_List() {
        // Required empty public constructor
    }

    /**
     * Starts from a new, empty list and fetches again, so each time the screen returns to the
     * foreground the rows are reloaded from the server.
     */
    @Override
    public void onStart() {
        super.onStart();

        quiz_list_view = (ListView) getActivity().findViewById(R.id.quiz_list_view);
        pd = (ProgressBar) getActivity().findViewById(R.id.progress_quiz_list);
        quiz_list = new ArrayList<>();

        quiz_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent ex = new Intent(getContext(), Exam_activity.class);
                // The map values are the Strings put there by parseTheData; toString only converts
                // them from the raw HashMap value type.
                ex.putExtra("quiz_id", quiz_list.get(i).get("quiz_id").toString());
                ex.putExtra("quiz_name", quiz_list.get(i).get("quiz_name").toString());
                ex.putExtra("chapter_id", chapter);
                ex.putExtra("chapter_name", chapter_name);
                startActivity(ex);
            }
        });

        // chapter was already set in onCreateView, which runs before onStart.
        getQuizList(chapter);
    }

    private void getQuizList(String chapter) {
        new AsyncGetQuizList().execute(chapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments Bundle must be supplied by whoever creates this fragment; a missing key
        // gives null, which is then sent and forwarded as is.
        chapter = getArguments().getString("chapter");
        chapter_name = getArguments().getString("chapter_name");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz__list, container, false);
    }

    /**
     * Expects an array of objects that each have quizID, quizName, questionsCount and quizThumb.
     * For example, [{"quizID":"3","quizName":"Q","questionsCount":"10","quizThumb":"t.png"}] adds
     * one map with quiz_id=3, quiz_name=Q, questions_count=10 and quiz_thumb=t.png.
     */
    private void parseTheData(String response) {

        try {
            JSONArray json_array = new JSONArray(response);

            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_object = json_array.getJSONObject(i);
                map = new HashMap<>();
                map.put("quiz_id", json_object.getString("quizID"));
                map.put("quiz_name", json_object.getString("quizName"));
                map.put("questions_count", json_object.getString("questionsCount"));
                map.put("quiz_thumb", json_object.getString("quizThumb"));
                quiz_list.add(map);
            }
            Log.e("quiz_array", quiz_list.toString());

        } catch (JSONException e) {
            // Malformed JSON or a missing key ends the loop early. Rows added before the error
            // stay, and the adapter below is still set, possibly on an empty list.
            e.printStackTrace();
        }

        // The adapter is built only after parsing, so it sees the complete list.
        adapter = new LazyAdapter(getActivity(), quiz_list, "quiz", "quiz");
        quiz_list_view.setAdapter(adapter);
    }

    /**
     * Takes the chapter id as its single parameter. It yields the response body, "unsuccessful"
     * for a non-200 status, or "exception" when opening, writing or reading fails.
     */
    private class AsyncGetQuizList extends AsyncTask<String, String, String> {

        HttpURLConnection conn;
        URL url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts.
            pd.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/quizList");
                Log.e("quiz_list_url", url.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Unlike the I/O branches, this returns the exception's text. onPostExecute does
                // not match that text as a marker and passes it to parseTheData, where JSON
                // parsing fails and the list stays empty.
                return e.toString();
            }

            // Setup HttpURLConnection class to send and receive data
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the POST parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("chapter_id", strings[0]);
                // Produces chapter_id=<value> with URL escaping, which is written as the
                // form-encoded request body.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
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

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {
                // Sends the request and waits for the status line; a read timeout here throws an
                // IOException, which is caught below.
                int response_code = conn.getResponseCode();
                Log.e("response_code", String.valueOf(response_code));

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops the line breaks, so a body that spans several lines is joined
                    // without separators; a JSON array still parses.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    Log.e("result_from_response", result.toString());
                    return result.toString();

                } else {

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after every return in the try block above, both success and error.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //this method will be running on UI thread
            pd.setVisibility(View.GONE);
            // onPostExecute still runs if the fragment has left its activity; without this check,
            // getContext and the list view would be used with no activity behind them.
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            Log.e("quiz_list_response", result);
            if (TextUtils.isEmpty(result)) {
                // Reached when the server answers 200 with an empty body.
                Toast.makeText(getContext(), "Nothing From Server", Toast.LENGTH_LONG).show();
            } else if (result.equals("unsuccessful") || result.equals("exception")) {
                // The two markers from doInBackground stand for a non-200 status or an I/O
                // failure.
                Toast.makeText(getContext(), "Something went wrong..Connection Problem", Toast.LENGTH_LONG).show();
            } else {
                // Any other text is treated as the quiz array.
                parseTheData(result);
            }
        }
    }
}
