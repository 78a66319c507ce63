/*
 * Fetches a user's favourite videos from the server, shows them in a list and opens the video
 * player when a row is tapped. onStart reads the user id from the "user_login_details" preferences
 * and starts a GetFavourites task. That task POSTs the id on a background thread and hands the
 * response text to onPostExecute on the UI thread. Known marker strings become toasts; anything
 * else goes to parseData, which fills fav_list and only then attaches the adapter. fav_list is the
 * one store read by both the adapter and the row click handler, so row position i maps to fav_list
 * index i.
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

public class Favourites_List extends Fragment {

    ListView lsview;
    SharedPreferences sd;
    SharedPreferences.Editor editor;
    /**
     * Each map holds the string keys video_id, video_name, chapter_id, chapter_name, video_url,
     * video_desc, video_trans and video_thumb, all filled in parseData.
     */
    ArrayList<HashMap> fav_list;
    /**
     * Reassigned to a new map for each parsed entry, so every list element is a distinct object.
     */
    HashMap<String,String> map;

    /**
     * Timeouts in milliseconds: 10 s to connect and 15 s for each read.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    public Favourites_List() {
        // Required empty public constructor
    }


    @Override
    public void onStart() {
        super.onStart();
        lsview = (ListView) getActivity().findViewById(R.id.lv_favourites_list);

        // The list is recreated on every onStart, so coming back to this screen refetches and
        // rebuilds it instead of appending duplicates.
        fav_list = new ArrayList<>();
        sd = getActivity().getSharedPreferences("user_login_details", Context.MODE_PRIVATE);
        editor = sd.edit();

        // With no stored id, the literal string "null" is sent as user_id.
        String userid = sd.getString("userID","null");

        getFavourites(userid);

        // Until parseData runs there is no adapter and no rows, so this listener cannot fire on an
        // empty screen.
        lsview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent vp = new Intent(getContext(), Video_playing.class);
                vp.putExtra("video_url",fav_list.get(i).get("video_url").toString());
                vp.putExtra("video_desc",fav_list.get(i).get("video_desc").toString());
                // The map key is video_trans but the extra is named video_transc; these two names
                // are set independently here.
                vp.putExtra("video_transc",fav_list.get(i).get("video_trans").toString());
                vp.putExtra("videoid",fav_list.get(i).get("video_id").toString());
                vp.putExtra("videoname",fav_list.get(i).get("video_name").toString());
                vp.putExtra("chapterid",fav_list.get(i).get("chapter_id").toString());
                vp.putExtra("chaptername",fav_list.get(i).get("chapter_name").toString());
                vp.putExtra("coming_from","favour");

                startActivity(vp);
            }
        });

    }

    private void getFavourites(String userid) {

        new GetFavourites().execute(userid);

    }

    /**
     * Runs the request off the UI thread. doInBackground returns the raw response body, the marker
     * "exception" or "unsuccessful", or the exception text if the URL cannot be built.
     */
    private class GetFavourites extends AsyncTask<String,String,String> {

        URL url = null;
        /**
         * Kept as a field so the read phase and its finally block use the same connection that the
         * send phase opened.
         */
        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(UrlsandConstants.PHP_URL + "/getFav");

                Log.e("chapter_url",url.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }

            //Opening Url Connection To String
            try {

                Log.e("async_myac","came");

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                //Provide data
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id",strings[0]);

                // Uri.Builder is used only to form-encode the body; getEncodedQuery yields, for
                // example, user_id=42, which is written as UTF-8.
                String query = builder.build().getEncodedQuery();

                //Open Connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }

            //Reading Server Response
            try {

                // getResponseCode waits for the server's reply. Any status other than 200 maps to
                // "unsuccessful" without reading the body.
                int response_code = conn.getResponseCode();

                Log.e("response_code",String.valueOf(response_code));

                if(response_code == HttpURLConnection.HTTP_OK)
                {

                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();

                    String line;

                    // readLine strips line breaks, so a multi-line body is joined into one line.
                    while ((line = reader.readLine()) != null)
                    {
                        result.append(line);
                    }

                    Log.e("result__response_fav",result.toString());

                    return(result.toString());

                }else{

                    return "unsuccessful";
                }



            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every exit from this try block, including the early returns.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e("facourites_data",s);
            // Without this check, the toasts and list updates below would run against a fragment
            // that has no activity or context.
            if (getActivity() == null) {
                return; // the user has left this screen
            }

            // The checks run in order: empty body, then the two failure markers from
            // doInBackground, then the literal false meaning no favourites. Only text that is none
            // of these reaches parseData.
            if(TextUtils.isEmpty(s)){

                //Empty Data

                Toast.makeText(getContext(), "No Data From Server", Toast.LENGTH_LONG).show();


            }else if(s.equals("exception") || s.equals("unsuccessful")){

                Toast.makeText(getContext(), "Network Error", Toast.LENGTH_LONG).show();


            }else if(s.equals("false")){

                Toast.makeText(getContext(), "No Favourites Found", Toast.LENGTH_LONG).show();


            }else {

                parseData(s);

            }
        }
    }

    /**
     * Expects an object such as {"count":"2","video1":[{...}],"video2":[{...}]}. The count is read
     * as a string and parsed, and the keys video1 to videoN are read in order, each taking the
     * first element of its array. The video and thumbnail URLs are built from SERVER_URL plus the
     * upload paths and the file names sent by the server.
     */
    private void parseData(String s) {

        try {
            JSONObject total_data = new JSONObject(s);

            String count = total_data.getString("count");

            Log.e("fav_count",count);

            // The loop is 1-based to match the key suffixes; a count of "0" reads nothing and
            // leaves the list empty.
            for(int i=1;i<=Integer.parseInt(count);i++){

                JSONArray array = total_data.getJSONArray("video"+i);

                Log.e("array_list",array.toString());

                JSONObject final_data = array.getJSONObject(0);

                map = new HashMap<String,String>();

                map.put("video_id",final_data.getString("videoID"));
                map.put("video_name",final_data.getString("videoTitle"));

                map.put("chapter_id",final_data.getString("chapterID"));
                map.put("chapter_name",final_data.getString("chapterName"));

                map.put("video_url",UrlsandConstants.SERVER_URL + "uploads/videos/"+final_data.getString("videoName"));

                map.put("video_desc",final_data.getString("videoDesc"));
                map.put("video_trans",final_data.getString("videoTrans"));
                map.put("video_thumb",UrlsandConstants.SERVER_URL + "uploads/videos/thumbs/"+final_data.getString("videoThumbName"));

                fav_list.add(map);

            }

            Log.e("final_fav_list",fav_list.toString());


        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("fav_jsonexception",e.toString());
        }

        // The adapter is set after the catch, so if a JSON error stops the loop, the entries added
        // before it are still shown.
        lsview.setAdapter(new FavouritesAdapter());

    }

    /**
     * Rows are built straight from fav_list. The click handler indexes fav_list directly instead
     * of calling getItem or getItemId.
     */
    private class FavouritesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fav_list.size();
        }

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

            // A new row is inflated on every call; the recycled view passed in is not reused.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_favourites_list,null);

            ImageView thumb = v.findViewById(R.id.fav_video_thumb);
            TextView tvheadno = v.findViewById(R.id.fav_video_id);
            TextView tvheading = v.findViewById(R.id.fav_video_name);
            TextView tv_new = v.findViewById(R.id.tv_new);

            // The tv_new label in the row layout is always hidden in this list.
            tv_new.setVisibility(View.INVISIBLE);

            // Picasso loads the thumbnail asynchronously into the row's image view.
            Picasso.with(getContext())
                    .load(fav_list.get(i).get("video_thumb").toString())
                    .into(thumb);

            // For example, video_id "3" and video_name "Intro" show as "3.Intro", and chapter_name
            // "Basics" shows as "(Basics)".
            tvheadno.setText(fav_list.get(i).get("video_id").toString()+"."+
                    fav_list.get(i).get("video_name").toString());

            tvheading.setText("("+fav_list.get(i).get("chapter_name").toString()+")");

            return v;
        }
    }


    /**
     * The list view is looked up later in onStart through the activity, after this layout has been
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_favourites__list, container, false);
        return v;
    }
}
