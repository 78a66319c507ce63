/*
 * Lists the videos of one chapter. onCreate reads "chapterid" and "chaptername" from the Intent,
 * fills an image slider with four fixed slides and starts video_retreive, which POSTs the chapter
 * id to the server's videosList endpoint on a background thread. Its onPostExecute hands the reply
 * to parseTheData, which turns the JSON array into maps in videos_list and binds them to the list
 * view through LazyAdapter. Tapping a row opens Video_playing with that row's fields, so
 * videos_list positions must match the adapter's rows.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

public class Chapter_Videos extends AppCompatActivity {


    String chapterid, image_url, chaptername;
    ImageLoader imageLoader;
    LazyAdapter adapter;
    ProgressBar pd;
    /**
     * Each entry is one video, stored as a map with the keys video_name, video_title, video_id,
     * video_desc, video_trans, video_thumb and chapter_id, built by parseTheData. Its list
     * position equals its row in the list view.
     */
    ArrayList<HashMap> videos_list;
    /**
     * Used as a scratch field: parseTheData assigns a new map for each JSON object before adding
     * it, so entries never share a map.
     */
    HashMap<String, String> map;
    ListView lsview_videos;
    /**
     * The videosList request uses a read timeout of 15000 ms (15 s) and a connect timeout of 10000
     * ms (10 s).
     */
    public static final int READ_TIMEOUT = 15000;  //milliseconds
    public static final int CONNECTION_TIMEOUT = 10000;
    SliderLayout mSliderLayout;
    /**
     * Maps slide captions to drawable ids; the loop below reads them back by key.
     */
    HashMap<String, Integer> files;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chapter__videos);

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar_videos);
        setSupportActionBar(actionBar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.edp_final_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chapterid = getIntent().getStringExtra("chapterid");
        chaptername = getIntent().getStringExtra("chaptername");

        mSliderLayout = (SliderLayout) findViewById(R.id.slider_videos);
        videos_list = new ArrayList<>();
        files = new HashMap<>();
        files.put("Training", R.drawable.slider1);
        files.put("Exams", R.drawable.slider2);
        files.put("Performance", R.drawable.slider3);
        files.put("Certifications", R.drawable.slider4);

        // HashMap keySet order is not insertion order, so the slides may appear in a different
        // order from the put calls above.
        for (String name : files.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(files.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // Each slide carries a Bundle whose "Extra" entry is its caption.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("Extra", name);

            mSliderLayout.addSlider(textSliderView);
            // These settings apply to the whole slider layout, not to the slide just added; the
            // slider changes slides every 2000 ms.
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            mSliderLayout.setDuration(2000);
        }
        pd = (ProgressBar) findViewById(R.id.progress_videos);
        // The request starts before lsview_videos is assigned below. The reply is bound only in
        // onPostExecute, which runs on the main thread after onCreate has returned, so the list
        // view is set by then.
        getVideos(chapterid);

        lsview_videos = (ListView) findViewById(R.id.ls_chapter_videos);
        lsview_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent vpp = new Intent(Chapter_Videos.this, Video_playing.class);
                vpp.putExtra("chaptername", chaptername);
                vpp.putExtra("chapterid", chapterid);
                // Index i is the tapped row and also the index into videos_list.
                vpp.putExtra("videoid", videos_list.get(i).get("video_id").toString());
                vpp.putExtra("videoname", videos_list.get(i).get("video_title").toString());
                // The video URL is the server base, then "uploads/videos/", then the video_name;
                // for example "intro.mp4" gives SERVER_URL + "uploads/videos/intro.mp4".
                vpp.putExtra("video_url", UrlsandConstants.SERVER_URL + "uploads/videos/" + videos_list.get(i).get("video_name").toString());
                vpp.putExtra("video_desc", videos_list.get(i).get("video_desc").toString());
                vpp.putExtra("video_transc", videos_list.get(i).get("video_trans").toString());
                vpp.putExtra("coming_from", "videos");
                startActivity(vpp);
            }
        });

        imageLoader = new ImageLoader(this);

        Log.e("data", image_url + "\n" + chapterid);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default. MainActivity is then started with
        // "which" = "main", whereas the up arrow sends "profile".
        super.onBackPressed();
        Intent m=new Intent(Chapter_Videos.this,MainActivity.class);
        m.putExtra("which","main");
        startActivity(m);

    }

    private void getVideos(String chapterid) {
        // Each call starts a new AsyncTask; the chapter id becomes params[0] in doInBackground.
        new video_retreive().execute(chapterid);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                //to handle actionbar back button clicks
                Intent mn = new Intent(Chapter_Videos.this, MainActivity.class);
                // The up arrow sends "which" = "profile" and finishes this activity explicitly.
                mn.putExtra("which", "profile");
                startActivity(mn);
                Chapter_Videos.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Expects a JSON array of objects, each with the keys videoName, videoTitle, videoID,
     * videoDesc, videoTrans, videoThumbName and chapterID. getString throws JSONException if a key
     * is missing, which lands in the catch: objects before the bad one stay in videos_list, but no
     * adapter is set.
     */
    private void parseTheData(String data) {
        try {
            JSONArray arr = new JSONArray(data);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                map = new HashMap<>();
                map.put("video_name", obj.getString("videoName"));
                map.put("video_title", obj.getString("videoTitle"));
                map.put("video_id", obj.getString("videoID"));
                map.put("video_desc", obj.getString("videoDesc"));
                map.put("video_trans", obj.getString("videoTrans"));
                map.put("video_thumb", obj.getString("videoThumbName"));
                map.put("chapter_id", obj.getString("chapterID"));
                videos_list.add(map);
            }
            // The adapter is built once the loop has finished, so the list view receives every row
            // at once.
            adapter = new LazyAdapter(this, videos_list, "videos", "videos");
            lsview_videos.setAdapter(adapter);


            Log.e("videos_array", String.valueOf(videos_list));

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Chapter_Videos.this, "Connection Problem...\n" + "Try Again Later", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs the videosList POST off the main thread. doInBackground returns the raw body on HTTP
     * 200, "unsuccessful" for any other status, and "exception" on a malformed URL or an I/O
     * error. onPostExecute compares these strings to tell failures from data.
     */
    private class video_retreive extends AsyncTask<String, String, String> {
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

                // The endpoint is PHP_URL + "/videosList"; a malformed URL returns "exception"
                // before any connection is opened.
                url = new URL(UrlsandConstants.PHP_URL + "/videosList");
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
                        appendQueryParameter("chapter_id", params[0]);
                // The body is form-encoded; for example a chapter id of 7 gives "chapter_id=7".
                String query = builder.build().getEncodedQuery();
                // open connection and send data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                // getOutputStream has already opened the connection, so the later connect() call
                // has no further effect.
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

                    // readLine strips line breaks and append adds none, so a multi-line body
                    // arrives as one line; JSON parsing is unaffected.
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
                // Runs on every path out of this try, including the "unsuccessful" return and read
                // errors.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // hide the progress bar and handle the server response
            pd.setVisibility(View.GONE);
            Log.e("videos_response", result);
            // An empty body, such as HTTP 200 with no content, gets its own connectivity toast,
            // separate from the two failure strings.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(Chapter_Videos.this, "Unable To Retrieve Videos\nPlease Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                if (result.equals("exception") || result.equals("unsuccessful")) {
                    Toast.makeText(Chapter_Videos.this, "Connection Problem...\n" + "Try Again Later", Toast.LENGTH_LONG).show();
                } else {
                   parseTheData(result);
                }
            }

        }
    }

}
