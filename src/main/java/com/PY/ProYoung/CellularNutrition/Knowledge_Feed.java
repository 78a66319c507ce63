/*
 * Shows a list of articles and videos fetched from the server, and records which item the user
 * opens. Each onStart posts the stored user id to "/getExtras" on a background task. parseResponse
 * turns the JSON array reply into one map per item, updates a per-item flag in the "noti"
 * preferences, and hands the list to the Knowledgefeed adapter. It also stores the list in
 * feed_list for the click listener. A tap posts the item id to "/insertNewExtras" and opens
 * Article_Show for type "article" or Extra_Video_Player for any other type. Both tasks return
 * either the reply body or the marker strings "exception" or "unsuccessful".
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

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

public class Knowledge_Feed extends Fragment {
/**
 * The list and progress bar are looked up through the activity in onStart, not through the
 * fragment's own view.
 */
ListView lsview;
    SharedPreferences sd;
    SharedPreferences.Editor editor;
    ProgressBar pbkf;
    /**
     * Holds the list most recently passed to the adapter. Row positions from the click listener
     * index straight into it, because the adapter's getItem returns null. It stays null until the
     * first successful parseResponse.
     */
    ArrayList<HashMap> feed_list;

    ArrayList<HashMap> array_list_kf;
    /**
     * Both timeouts are in milliseconds: 15 seconds to read and 10 seconds to connect, shared by
     * both network tasks.
     */
    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    HashMap<String,String> map;
    @Override
    public void onStart() {
        super.onStart();
        // The feed request runs again on every onStart, so returning to the fragment reloads and
        // re-binds the whole list.
        sd = getContext().getSharedPreferences("noti",Context.MODE_PRIVATE);
        editor =sd.edit();
        array_list_kf = new ArrayList<HashMap>();
        lsview = (ListView) getActivity().findViewById(R.id.lv_kf);
        pbkf = (ProgressBar) getActivity().findViewById(R.id.pb_kf);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_login_details", Context.MODE_PRIVATE);
        // If no "userID" was saved at login, the literal string "null" is sent as the user id.
        final String userid = sharedPreferences.getString("userID","null");
        getKnowledgeFeed(userid);
        lsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every map built in parseResponse has all seven keys, so these lookups only need
                // the row to exist in feed_list.
                String type = feed_list.get(i).get("type").toString();
                // The click is reported before the new screen opens. The report runs on its own
                // background task and does not delay the navigation.
                sendClicked(feed_list.get(i).get("id").toString(),userid);
                if(type.equals("article")){
                    Intent art = new Intent(getContext(),Article_Show.class);
                    art.putExtra("title",feed_list.get(i).get("title").toString());
                    art.putExtra("desc",feed_list.get(i).get("desc").toString());
                    art.putExtra("file",feed_list.get(i).get("file").toString());
                    startActivity(art);
                }
                else{
                        Intent vp = new Intent(getContext(),Extra_Video_Player.class);
                        // A video's playable URL is built from its "file" value under
                        // "extras/videos/". The list thumbnail uses the "thumb" value under the
                        // same folder instead.
                        vp.putExtra("video_url",UrlsandConstants.SERVER_URL + "extras/videos/"+ feed_list.get(i).get("file").toString());
                        vp.putExtra("video_desc",feed_list.get(i).get("desc").toString());
                        vp.putExtra("videoname",feed_list.get(i).get("title").toString());
                        vp.putExtra("video_id", feed_list.get(i).get("id").toString());
                        startActivity(vp);
                }

            }
        });

    }

    private void sendClicked(String id, String userid) {
        // Arguments go in the order user id, then item id, which is the order AsyncSendClicked
        // reads strings[0] and strings[1]. This order is the reverse of this method's own
        // parameter order.
        new AsyncSendClicked().execute(userid,id);
    }

    private void getKnowledgeFeed(String s) {
       new AsyncGetKnowledgeFeed().execute(s);
    }

    public Knowledge_Feed() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_knowledge__feed, container, false);
    }

    /**
     * Posts one click record (user id and item id) and only reports failures to the user. A
     * successful reply is just logged.
     */
    private class AsyncSendClicked extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(UrlsandConstants.PHP_URL + "/insertNewExtras");
                Log.e("chapter_url",url.toString());

            }catch (MalformedURLException e){
                e.printStackTrace();
                return e.toString();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                Log.e("async_myac","came");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", strings[0])
                        .appendQueryParameter("extra_id", strings[1]);
                // Produces a form-encoded body such as "user_id=12&extra_id=7". It is written to
                // the request body, not appended to the URL.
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

                int response_code = conn.getResponseCode();
                Log.e("response_code",String.valueOf(response_code));
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // with no separators.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("result_from_response",result.toString());
                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    // Any status other than 200, including redirects and server errors, collapses
                    // into this single marker string.
                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // This runs on both the success and failure paths, so the connection is released
                // whichever branch returns.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty body counts as "nothing from server", which is a separate message from the
            // network-error markers below.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(getContext(), "Nothing From Server...", Toast.LENGTH_LONG).show();
            }else{
                if (s.equals("exception") || s.equals("unsuccessful")) {
                    Toast.makeText(getContext(), "Network Error...", Toast.LENGTH_LONG).show();
                }else{

                    Log.e("send_click",s);

                }

            }
        }

    }

    /**
     * Fetches the feed for one user id and drives the progress bar. The bar is shown before the
     * request and hidden once the result arrives.
     */
    private class AsyncGetKnowledgeFeed extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbkf.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(UrlsandConstants.PHP_URL + "/getExtras");
                Log.e("chapter_url",url.toString());

            }catch (MalformedURLException e){
                e.printStackTrace();
                return e.toString();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                Log.e("async_myac","came");
                conn = (HttpURLConnection)url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", strings[0]);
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

                int response_code = conn.getResponseCode();
                Log.e("response_code",String.valueOf(response_code));
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.e("result_from_response",result.toString());
                    // Pass data to onPostExecute method
                    return(result.toString());

                }else{

                    return("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("Knolwdger_feed_res",s);
            // The bar is hidden before the activity check so it never stays visible after the task
            // ends.
            pbkf.setVisibility(View.INVISIBLE);
            // A detached fragment has no context for toasts and no list to fill, so the result is
            // dropped.
            if (getActivity() == null) {
                return; // the user has left this screen
            }
            if (s.equals("exception") || s.equals("unsuccessful")) {
                Toast.makeText(getContext(), "Network Error", Toast.LENGTH_LONG).show();
            }else{

                // The server signals an empty feed with the literal body "false" rather than an
                // empty JSON array.
                if (s.equals("false")){
                    Toast.makeText(getContext(), "No Data Available", Toast.LENGTH_LONG).show();
                }
                else{
                    parseResponse(s);
                }
            }
        }
    }

    private void parseResponse(String s) {

        // This local list shadows the array_list_kf field, so the field keeps the empty list
        // created in onStart.
        ArrayList<HashMap> array_list_kf  = new ArrayList<HashMap>();
        try {
            JSONArray array = new JSONArray(s);
            Log.e("array_length",array.toString());
            Log.e("arry_length",String.valueOf(array.length()));
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // getJSONObject and getString throw JSONException if an element is not an object
                // or a key is missing. That ends the loop, but the items already added are still
                // saved and shown.
                JSONObject object = array.getJSONObject(i);
                map.put("type", object.getString("extrasType"));
                map.put("title", object.getString("extrasTitle"));
                map.put("desc", object.getString("extrasDesc"));
                map.put("file", object.getString("extrasFile"));
                map.put("id", object.getString("extrasID"));
                map.put("status", object.getString("status"));
                map.put("thumb", object.getString("extrasThumb"));
                Log.e("timeee", String.valueOf(i));
                array_list_kf.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("exception_json" , e.toString());
        }
        Log.e("kf_array", array_list_kf.toString());
        // The preference flags are written before the adapter is set, and feed_list is assigned
        // last. Until then, taps index into the previous list.
        saveNotDetails(array_list_kf);
        lsview.setAdapter(new Knowledgefeed(array_list_kf));
        feed_list = array_list_kf;
        Log.e("pipp", String.valueOf(array_list_kf.size()));

    }


    /**
     * Stores a "Yes"/"No" flag per item in the "noti" preferences, keyed by the item id. A stored
     * value of the literal string "null" counts as absent.
     */
    private void saveNotDetails(ArrayList<HashMap> s) {
        SharedPreferences sd =  getActivity().getSharedPreferences("noti",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sd.edit();
        for(int i=0; i<s.size(); i++) {
            String stored_status = sd.getString(s.get(i).get("id").toString(),"null");
                // First case: an item never seen before whose status is "new" is marked "No". For
                // example, id "7" with status "new" and nothing stored becomes "No".
                if (sd.getString(s.get(i).get("id").toString(), "null").equals("null") && s.get(i).get("status").toString().equals("new")) {
                    editor.putString(s.get(i).get("id").toString(), "No");
                    // commit writes synchronously on the main thread once per item, so a long feed
                    // means one disk write per entry.
                    editor.commit();

                }else if(!stored_status.equals("null") && sd.getString(s.get(i).get("id").toString(), "null").equals("No") ) {
                    editor.putString(s.get(i).get("id").toString(), "No");
                editor.commit();

            }else{
                    editor.putString(s.get(i).get("id").toString(),"Yes");
                    editor.commit();
                }
        }
        Log.e("king", String.valueOf(s.size()));
        Log.e("sd",sd.toString());

    }

    // Adapter for displaying knowledge feed articles and videos in a list
    private class Knowledgefeed extends BaseAdapter {

        ArrayList<HashMap> data;
        public Knowledgefeed(ArrayList<HashMap> array_list_kf) {
            this.data = array_list_kf;
        }

        @Override
        public int getCount() {
            Log.e("array_size", String.valueOf(array_list_kf.size()));
            return data.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every row, so callers must read row
         * data from feed_list by position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Log.e("click", "clicke");
            // A new row view is inflated on every call and the recycled view argument is ignored.
            // Each row is therefore bound from scratch.
            view = LayoutInflater.from(getContext()).inflate(R.layout.custom_favourites_list, null);
            ImageView thumb = (ImageView) view.findViewById(R.id.fav_video_thumb);
            TextView tvheadno = (TextView) view.findViewById(R.id.fav_video_id);
            TextView tvheading = (TextView) view.findViewById(R.id.fav_video_name);
            TextView tvnew = (TextView) view.findViewById(R.id.tv_new);
            // The "new" label is controlled only by the server's status field, not by the Yes/No
            // flags in the "noti" preferences.
            if (data.get(i).get("status").toString().equals("new")) {
                tvnew.setVisibility(View.VISIBLE);
            }else{
                tvnew.setVisibility(View.INVISIBLE);
            }
            // The title goes into the view with the id fav_video_id, and the description goes into
            // fav_video_name. The description is limited to one line ending in an ellipsis.
            tvheadno.setText(data.get(i).get("title").toString());
            tvheading.setMaxLines(1);
            tvheading.setEllipsize(TextUtils.TruncateAt.END);
            // Articles use their "file" value under "extras/articles/" as the thumbnail. Any other
            // type loads its "thumb" value under "extras/videos/".
            if (data.get(i).get("type").toString().equals("article")){
                Picasso.with(getContext()).load(UrlsandConstants.SERVER_URL + "extras/articles/"+ data.get(i).get("file").toString()).into(thumb);
            }else{
                Picasso.with(getContext()).load(UrlsandConstants.SERVER_URL + "extras/videos/"+data.get(i).get("thumb").toString()).into(thumb);
            }
            tvheading.setText(data.get(i).get("desc").toString());
            return view;
        }

    }
}
