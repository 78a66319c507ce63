/*
 * Lists training chapters for the logged-in user and gates access to them by a server-supplied
 * unlock level. onStart looks up views in the host activity, reads the stored user id and launches
 * AsyncGetChapters, which POSTs the id to the chaptersList endpoint off the UI thread and hands
 * the reply to parseTheResponse back on the UI thread. The parser stores the unlocked chapter id
 * and fills chapters_list. The item click listener later reads both to choose between opening
 * Chapter_Videos and showing a locked message. onStart also rebuilds a four-image slider each time
 * it runs.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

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

public class My_Trainings extends Fragment {
    Bitmap Bit_map =null;
    HashMap<String, String> map;
    ArrayList<HashMap> chapters_list;
    LazyAdapter adapter;
    SharedPreferences sd;
    SharedPreferences.Editor ed;
    ListView lsview;
    SliderLayout mSliderLayout;

    String unlocked_chapter_id;
    String userID;
    ProgressBar pb;
    HashMap<String, Integer> files;
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;





    @Override
    public void onStart() {
        super.onStart();
        // The list is recreated on every start because each start triggers a fresh fetch that
        // appends to it; keeping the old list would repeat every chapter.
        chapters_list  = new ArrayList<>();

        // Views are found through the activity rather than the fragment's own root, which relies
        // on the layout inflated in onCreateView being attached to the activity's view tree by the
        // time onStart runs.
        mSliderLayout = (SliderLayout) getActivity().findViewById(R.id.sliderr);
        lsview = (ListView) getActivity().findViewById(R.id.video_listvieww);
        pb = (ProgressBar)getActivity().findViewById(R.id.my_trainings_progress);

        sd = getContext().getSharedPreferences("user_login_details",Context.MODE_PRIVATE);
        ed = sd.edit();
        // The id falls back to the literal string "null" when no login was stored, and that string
        // is what gets posted as user_id.
        userID = sd.getString("userID","null");
        Log.e("userid",userID);
        getChapters();


        lsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String unlocked = unlocked_chapter_id;
                String Clicked_chapter_id = chapters_list.get(i).get("chapter_id").toString();
                Log.e("unlocked_chapter_id",unlocked);

                Log.e("Clicked_chapter_id",chapters_list.get(i).get("chapter_id").toString());

                // Ids are compared as integers, not strings, so chapter "10" counts as after "9".
                // With unlocked "3", chapters 1 to 3 open and chapter 4 shows the locked toast.
                // Both values must be numeric strings or parseInt throws.
                if(Integer.parseInt(unlocked)>=Integer.parseInt(Clicked_chapter_id)) {
                    Intent ik = new Intent(getContext(), Chapter_Videos.class);
                    // The thumbnail URL is SERVER_URL plus the chapters thumbs path plus the
                    // stored file name. It is passed with the chapter name and id for the next
                    // screen.
                    ik.putExtra("url", UrlsandConstants.SERVER_URL + "uploads/chapters/thumbs/"+chapters_list.get(i).get("chapter_thumb").toString());
                    ik.putExtra("chaptername", chapters_list.get(i).get("chapter_name").toString());
                    ik.putExtra("chapterid", chapters_list.get(i).get("chapter_id").toString());
                    startActivity(ik);
                }else{

                    Toast.makeText(getContext(),"This Chapter Is Locked\nPlease Complete Previous Chapter",Toast.LENGTH_LONG).show();
                }


            }
        });

        // Each slide caption maps to a drawable id. HashMap iteration does not follow insertion
        // order, so the slides may appear in any order.
        files = new HashMap<>();
        files.put("Training",R.drawable.slider1);
        files.put("Exams",R.drawable.slider2);
        files.put("Performance",R.drawable.slider3);
        files.put("Certifications",R.drawable.slider4);
        // Clearing first keeps repeated onStart calls from stacking duplicate slides.
        mSliderLayout.removeAllSliders();
        for(String name : files.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getContext());
            textSliderView
                    .description(name)

                    .image(files.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("Extra",name);

            mSliderLayout.addSlider(textSliderView);


            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            mSliderLayout.setDuration(4000);
        }


    }

    private void getChapters() {
        Log.e("flow","direct");
        new AsyncGetChapters().execute(userID);
    }

    /**
     * Runs the chapters request. onPreExecute shows the progress bar, doInBackground returns
     * either the response body or a marker string, and onPostExecute routes that string to an
     * error toast or to the parser.
     */
    private class AsyncGetChapters extends AsyncTask<String, String, String>
    {
        ProgressDialog pdLoading = new ProgressDialog(getContext());
        HttpURLConnection conn;
        URL url = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //this method will be running on UI thread
            pb.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... strings) {


            try {
                url = new URL(UrlsandConstants.PHP_URL + "/chaptersList");
                Log.e("chapter_url",url.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();

                // On a malformed URL the exception's text is returned as the result and goes down
                // the same path as a response body.
                return e.toString();
            }

            // Setup HttpURLConnection class to send and receive data
            try {
                Log.e("async_myac","came");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the POST parameters

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", strings[0]);


                // getEncodedQuery yields the bare pair, e.g. "user_id=42" with no leading "?",
                // which is the form-encoded POST body format.
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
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
                // getResponseCode waits for the server's reply. Only 200 counts as success, so a
                // 404 or 500 returns "unsuccessful".
                int response_code = conn.getResponseCode();
                Log.e("response_code", String.valueOf(response_code));

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so a multi-line body arrives joined into one
                    // string.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    Log.e("result_from_response",result.toString());
                    return result.toString();

                }else{

                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs after the success, non-200 and I/O-error paths alike, so the connection is
                // released on every outcome of the read.
                conn.disconnect();
            }


        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            //this method will be running on UI thread
            pb.setVisibility(View.GONE);
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            Log.e("Response_From_Server",result);
            // An empty body or either marker string closes the whole host activity after the
            // toast, not just this fragment.
            if(TextUtils.isEmpty(result)){
                Toast.makeText(getContext(),"Nothing From Server" ,Toast.LENGTH_LONG).show();
                getActivity().finish();
            }else if(result.equals("unsuccessful") || result.equals("exception")){
                Toast.makeText(getContext(),"Something went wrong..Connection Problem",Toast.LENGTH_LONG).show();
                getActivity().finish();

            }else{
                parseTheResponse(result);

            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my__trainings, container, false);
    }

    private void parseTheResponse(String result) {
        try {
            Log.e("Flow","video_status_checking_started");


            // Expected shape is a JSON array whose element 0 holds the unlocked chapterID and
            // whose later elements are chapters. For example,
            // [{"chapterID":"3"},{"chapterName":"Intro","chapterID":"1","chapterThumbName":"a.jpg"}]
            // gives unlocked "3" and one list entry.
            JSONArray All_Chapters = new JSONArray(result);

            JSONObject object_unlocked_chapter_id = All_Chapters.getJSONObject(0); // first element holds the unlocked chapter
            unlocked_chapter_id = object_unlocked_chapter_id.getString("chapterID"); // unlocked chapter_id

            Log.e("unlocked_chapter",unlocked_chapter_id);

            // Starts at 1 because element 0 is the unlock record, not a chapter.
            for (int i = 1; i <All_Chapters.length(); i++) {

                JSONObject object_Chapters = All_Chapters.getJSONObject(i);
                // A fresh map per chapter is needed; reusing one map would make every list entry
                // show the last chapter's values.
                map = new HashMap<>();
                map.put("chapter_name",object_Chapters.getString("chapterName"));
                map.put("chapter_id", object_Chapters.getString("chapterID"));
                map.put("chapter_thumb", object_Chapters.getString("chapterThumbName"));
                chapters_list.add(map);

            }

            Log.e("Chapters_list",chapters_list.toString());

        } catch (JSONException e) {
            // A parse error stops the loop and is swallowed here. Chapters added before the
            // failing element remain, and the adapter below is still set.
            e.printStackTrace();
        }

        // The adapter is given the same list object that the click listener indexes by position.
        adapter = new LazyAdapter(getActivity(), chapters_list,unlocked_chapter_id,"chapters");
        lsview.setAdapter(adapter);



    }


}
