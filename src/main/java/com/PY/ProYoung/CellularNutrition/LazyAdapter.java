/*
 * Binds a list of HashMap rows to list items, choosing the layout and fields on each getView call.
 * Rows are drawn as quiz entries, quiz chapters, videos or chapters. The choice depends first on
 * activity_type, then on whether unlocked equals "videos". The unlocked value has two roles. In
 * the two chapter branches it is parsed as an integer and compared with each row's chapter_id to
 * pick an open or closed lock icon. In the video branch it only acts as that string switch.
 * Thumbnails are loaded with Picasso from folders under SERVER_URL.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

// LazyAdapter used for showing ListView

public class LazyAdapter extends BaseAdapter {
	
    private Activity activity;
    private ArrayList<HashMap> data;
    /**
     * The inflater is static, so every construction of this adapter replaces the instance that all
     * adapters share.
     */
    private static LayoutInflater inflater=null;

    /**
     * Checked before unlocked in getView, so "quiz" or "quiz_chapter" wins even when unlocked is
     * "videos".
     */
    public String activity_type;
    public ImageLoader imageLoader;
    public  String unlocked;

    public LazyAdapter(Activity a, ArrayList<HashMap> d, String u, String type) {
        activity = a;
        data=d;
        activity_type=type;
        Log.e("data",data.toString());
        unlocked=u;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());

    }

    public int getCount() {
        Log.e("Data Size", String.valueOf(data.size()));
        return data.size();
    }

    public Object getItem(int position) {
        // Both the item and its id are just the row position. Callers needing row data must read
        // it from their own list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("data_under_view",data.toString());
        View vi=convertView;
        if (activity_type.equals("quiz")) {

            // The quiz, video and chapter branches reuse a recycled row view when one is given.
            // Only the quiz_chapter branch always inflates its own layout.
            if (convertView == null) {

                vi = inflater.inflate(R.layout.video_list_view_design, null);
            }

            ImageView lock = (ImageView) vi.findViewById(R.id.video_lock);
            ImageView thumb = (ImageView) vi.findViewById(R.id.video_thumbnail);
            TextView tvheadno = (TextView) vi.findViewById(R.id.tvchapterno);
            TextView tvheading = (TextView) vi.findViewById(R.id.tvchapterheading);
            Log.e("videos_enter", "entered");
            tvheadno.setText(data.get(position).get("quiz_name").toString());
            // For example, a row with questions_count "10" shows "Qusestions Count: 10".
            tvheading.setText("Qusestions Count: "+data.get(position).get("questions_count").toString());
            String video_thumb_url = UrlsandConstants.SERVER_URL + "uploads/quiz/thumbs/"+data.get(position).get("quiz_thumb").toString();
            Picasso.with(activity).load(video_thumb_url).into(thumb);


        }else if(activity_type.equals("quiz_chapter")) {
           if (convertView == null) {
               Log.e("which_view","quiz_chapter");
           }
            vi = inflater.inflate(R.layout.custom_quiz_chapters_view, null);

            ImageView lock = (ImageView) vi.findViewById(R.id.quiz_video_lock);
            ImageView thumb = (ImageView) vi.findViewById(R.id.quiz_video_thumbnail);
            TextView tvheadno = (TextView) vi.findViewById(R.id.quiz_tvchapterdesc);
            TextView tvheading = (TextView) vi.findViewById(R.id.quiz_tvchaptername);
            // Both values must be integer strings, or parseInt throws NumberFormatException. With
            // unlocked "3", chapter_id "2" or "3" shows the open lock and "4" shows the closed
            // one.
            if (Integer.parseInt(unlocked) >= Integer.parseInt(data.get(position).get("chapter_id").toString())) {
                lock.setImageResource(R.drawable.lock_opened);
            } else {
                lock.setImageResource(R.drawable.lock_closed);
            }
            tvheadno.setVisibility(View.INVISIBLE);
            tvheading.setText(data.get(position).get("chapter_name").toString());
            String chapter_thumb_url = UrlsandConstants.SERVER_URL + "uploads/chapters/thumbs/"+data.get(position).get("chapter_thumb").toString();
            Log.e("chapter_thumb_url",position+chapter_thumb_url);
            Picasso.with(activity).load(chapter_thumb_url).into(thumb);

        }else if(unlocked.equals("videos")){
            Log.e("which_view", "videos");
            if (convertView == null) {

                vi = inflater.inflate(R.layout.video_list_view_design, null);
            }

            ImageView lock = (ImageView) vi.findViewById(R.id.video_lock);
            ImageView thumb = (ImageView) vi.findViewById(R.id.video_thumbnail);
            TextView tvheadno = (TextView) vi.findViewById(R.id.tvchapterno);
            TextView tvheading = (TextView) vi.findViewById(R.id.tvchapterheading);
            Log.e("videos_enter", "entered");
            // The headline joins chapter and video ids, so chapter_id "2" and video_id "5" show "2
            // . 5".
            tvheadno.setText(data.get(position).get("chapter_id").toString()+" . "+ data.get(position).get("video_id").toString());
            tvheading.setText(data.get(position).get("video_title").toString());
            String video_thumb_url = UrlsandConstants.SERVER_URL + "uploads/videos/thumbs/"+data.get(position).get("video_thumb").toString();
            Log.e("Videos_thumb_url",video_thumb_url);
            Picasso.with(activity).load(video_thumb_url).into(thumb);
        }
        else {
            Log.e("which_view", "chapter");
            if (convertView == null) {
                vi = inflater.inflate(R.layout.video_list_view_design, null);
            }

            ImageView lock = (ImageView) vi.findViewById(R.id.video_lock);
            ImageView thumb = (ImageView) vi.findViewById(R.id.video_thumbnail);
            TextView tvheadno = (TextView) vi.findViewById(R.id.tvchapterno);
            TextView tvheading = (TextView) vi.findViewById(R.id.tvchapterheading);
            if (Integer.parseInt(unlocked) >= Integer.parseInt(data.get(position).get("chapter_id").toString())) {
                lock.setImageResource(R.drawable.lock_opened);
            } else {
                lock.setImageResource(R.drawable.lock_closed);
            }
            tvheading.setText(data.get(position).get("chapter_name").toString());
            tvheadno.setVisibility(View.INVISIBLE);
            String chapter_thumb_url = UrlsandConstants.SERVER_URL + "uploads/chapters/thumbs/"+data.get(position).get("chapter_thumb").toString();
            Log.e("chapter_thumb_url",position+chapter_thumb_url);
            Picasso.with(activity).load(chapter_thumb_url).into(thumb);
        }
        return vi;
    }
}
