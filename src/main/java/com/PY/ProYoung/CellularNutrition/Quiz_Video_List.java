/*
 * Lists the videos of one chapter and opens a player for the tapped one. onCreateView reads the
 * chapter id and name from the fragment arguments. onStart looks up the views, starts a new row
 * list, attaches the click handler and launches an AsyncTask that POSTs the chapter id to the
 * videosList endpoint. The response body is parsed into one map per video in videos_list, which is
 * handed to LazyAdapter. A click reads the map at the tapped position and passes its fields to
 * Video_playing.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class Quiz_Video_List extends Fragment {

    ListView quiz_videos_list_view;
    String chapter;
    LazyAdapter adapter;
    /**
     * Holds the row being built. parseTheData assigns a fresh map for each JSON item, so each list
     * entry is a separate object.
     */
    HashMap<String,String> map;
    /**
     * Rows use the keys written in parseTheData (video_name, video_title, video_id, video_desc,
     * video_trans, video_thumb, chapter_id). A new list is assigned on every onStart before the
     * fetch.
     */
    ArrayList<HashMap> videos_list;
    ProgressBar pd;
    String chaptername = "";
    /**
     * Both timeouts are in milliseconds: 10 s to connect and 15 s to wait on a read.
     */
    public static final int CONNECTION_TIMEOUT=10000;
    public static final int READ_TIMEOUT=15000;
    @Override
    public void onStart() {
        super.onStart();

        // The views are found through the activity's view hierarchy rather than through a View
        // kept from onCreateView.
        quiz_videos_list_view = (ListView)getActivity().findViewById(R.id.quiz_videos_list);
        pd = (ProgressBar)getActivity().findViewById(R.id.progress_quiz_videos);
        videos_list = new ArrayList<>();
        quiz_videos_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position i indexes videos_list directly. The playable URL is
                // SERVER_URL + "uploads/videos/" + the stored file name.
                String video_url = UrlsandConstants.SERVER_URL + "uploads/videos/" + videos_list.get(i).get("video_name").toString();
                String videodesc  = videos_list.get(i).get("video_desc").toString();
                String videotrans = videos_list.get(i).get("video_trans").toString();
                String videoid = videos_list.get(i).get("video_id").toString();
                String videoname = videos_list.get(i).get("video_title").toString();
                String chapterid = videos_list.get(i).get("chapter_id").toString();
                Log.e("quiz_videos_list",video_url+"\n"+videodesc+"\n"+videotrans+"\n"+videoid+"\n"+videoname+"\n"+chapterid+"\n"+chaptername);
                Intent in = new Intent(getContext(),Video_playing.class);
                in.putExtra("video_url",video_url);
                in.putExtra("video_desc",videodesc);
                in.putExtra("video_transc",videotrans);
                in.putExtra("videoid",videoid);
                in.putExtra("videoname",videoname);
                in.putExtra("chapterid",chapterid);
                in.putExtra("chaptername",chaptername);
                in.putExtra("coming_from","videos");
                startActivity(in);
            }
        });
        // The fetch runs on every onStart, so coming back to this screen reloads the list into the
        // new videos_list.
        getChapterVideos(chapter);
    }

    private void getChapterVideos(String chapter) {
        new GetChapterVideos().execute(chapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both values come from the Bundle built by Quiz_Dashboard. onStart, which runs after this
        // method, passes chapter to the request.
        chapter = getArguments().getString("chapter");
        chaptername = getArguments().getString("chaptername");
        return inflater.inflate(R.layout.fragment_quiz__video__list,container,false);
    }

    /**
     * Expects a JSON array of objects, each with all seven string fields. A body that is not an
     * array, such as "unsuccessful" or an exception text from doInBackground, or any missing
     * field, goes to the catch and shows a toast. In that case the jump skips setAdapter, so rows
     * parsed before the failing item stay in videos_list but are not displayed.
     */
    private void parseTheData(String response) {

        try {
            JSONArray json_array = new JSONArray(response);

            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_object = json_array.getJSONObject(i);
                map = new HashMap<>();
                map.put("video_name", json_object.getString("videoName"));
                map.put("video_title", json_object.getString("videoTitle"));
                map.put("video_id", json_object.getString("videoID"));
                map.put("video_desc", json_object.getString("videoDesc"));
                map.put("video_trans", json_object.getString("videoTrans"));
                map.put("video_thumb", json_object.getString("videoThumbName"));
                map.put("chapter_id", json_object.getString("chapterID"));


                videos_list.add(map);
            }
            // The adapter is built once over the whole list after the loop, not per row.
            adapter = new LazyAdapter(getActivity(), videos_list, "videos", "videos");
            quiz_videos_list_view.setAdapter(adapter);
            Log.e("videos_array",videos_list.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Connection Problem...\n" + "Try Again Later", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * onPreExecute shows the progress bar on the UI thread. doInBackground does the HTTP exchange
     * off it, and onPostExecute hides the bar and parses the result on the UI thread. Each handled
     * failure returns a non-null string instead of throwing, so onPostExecute always receives
     * text.
     */
    private class GetChapterVideos extends AsyncTask<String,String,String>{

        ProgressDialog pdLoading = new ProgressDialog(getContext());
        URL url = null;
        HttpURLConnection conn;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {


            try {
                url = new URL(UrlsandConstants.PHP_URL + "/videosList");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is form-encoded as chapter_id=<value>, and getEncodedQuery
                // percent-encodes the value. The body is written through getOutputStream, which
                // opens the connection, so the later connect() has nothing left to do.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("chapter_id",strings[0]);
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer  = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();

            }

            try{
                // Only HTTP 200 is read. Any other status becomes "unsuccessful". Lines are joined
                // without separators, which does not change the meaning of a JSON body.
                int response_code = conn.getResponseCode();
                if(response_code == HttpURLConnection.HTTP_OK){
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while((line = reader.readLine())!=null){
                        result.append(line);
                    }
                    return(result.toString());
                }else{
                    return "unsuccessful";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }finally {
                // The finally block disconnects after both a successful and a failed read.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.setVisibility(View.GONE);
            // The progress bar is hidden first. If the fragment is no longer attached, parsing
            // stops here, because parseTheData needs the activity for the adapter and the toast.
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            Log.e("videos_response",s);
            parseTheData(s);
        }
    }
}
