/*
 * Polls the server for knowledge feed items and posts a system notification for each new item not
 * shown before. Each start command reads the user ID from preferences and runs
 * AsyncGetNotifications, which posts the ID to the getExtras endpoint and passes a JSON array
 * reply to parseResponse. parseResponse keeps a record, in the "noti" preferences, of the item IDs
 * already notified. showNotification builds a notification that opens Notifiation_Details with the
 * item's title and description. When the service is destroyed, it sends a broadcast to
 * Sensor_Of_Notification_Detroy.
 */
package com.PY.ProYoung.CellularNutrition;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications_Service extends Service {

    public static final int READ_TIMEOUT = 15000;
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * This ID is shared by channel creation and the notification builder; the two must match for
     * notifications to show on Android 8 and later.
     */
    public static final String CHANNEL_ID = "knowledge_feed";

    SharedPreferences sd;
    SharedPreferences.Editor editor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_login_details", Context.MODE_PRIVATE);
        // When no user ID is stored, this falls back to the literal text "null", which is sent
        // unchanged.
        String userid = sharedPreferences.getString("userID", "null");
        Log.e("notification_service", userid);
        new AsyncGetNotifications().execute(userid);
        // START_STICKY asks the system to recreate the service after it is killed. That restart
        // passes a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An explicit broadcast to that receiver class, sent every time the service is destroyed.
        Intent broadcastIntent = new Intent(this, Sensor_Of_Notification_Detroy.class);
        sendBroadcast(broadcastIntent);
    }

    private class AsyncGetNotifications extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        URL url = null;

        /**
         * Returns the response body, "unsuccessful" for a non-200 status, or "exception" on an I/O
         * failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(UrlsandConstants.PHP_URL + "/getExtras");
                Log.e("notification_url", url.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return e.toString();
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is user_id=<id>, URL-form-encoded and written as UTF-8.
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
                Log.e("response_code", String.valueOf(response_code));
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
                    Log.e("result_from_response", result.toString());
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("unsuccessful");
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            } finally {
                // Runs on every exit from the try.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("notification_res", s);
            // "false" is handled like the failure markers, as a reply with nothing to show.
            if (TextUtils.isEmpty(s) || s.equals("exception") || s.equals("unsuccessful") || s.equals("false")) {
                Log.e("notification_res", "nothing to notify");
            } else {
                parseResponse(s);
            }
        }
    }

    private void parseResponse(String s) {
        // Each key in this file is an item ID already notified, stored with the value "No". A
        // missing key reads as "null", which marks the item as not yet shown.
        sd = getSharedPreferences("noti", Context.MODE_PRIVATE);
        editor = sd.edit();
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String id = object.getString("extrasID");
                String status = object.getString("status");
                // Only items with status "new" that are not yet recorded are shown, so if two
                // polls return the same new item 7, it is notified once. A repeated ID within one
                // reply also notifies once, because commit updates the preferences before the next
                // element is read.
                if (status.equals("new") && sd.getString(id, "null").equals("null")) {
                    showNotification(id, object.getString("extrasTitle"), object.getString("extrasDesc"));
                    // The item is recorded only after its notification has been posted.
                    editor.putString(id, "No");
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            // If an element is malformed, the items before it have already been handled and the
            // later ones wait for the next poll.
            e.printStackTrace();
            Log.e("exception_json", e.toString());
        }
    }

    private void showNotification(String id, String title, String desc) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on Android 8 and later. Creating one with an ID that already exists
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Knowledge Feed", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The item ID must be a decimal integer. It serves as both the notification ID and the
        // PendingIntent request code, so each item gets its own notification and its own intent. A
        // non-numeric ID throws NumberFormatException, which the JSONException handler in
        // parseResponse does not catch.
        int notification_id = Integer.parseInt(id);

        Intent details = new Intent(this, Notifiation_Details.class);
        details.putExtra("title", title);
        details.putExtra("desc", desc);
        // This flag is needed because the activity is started from a service, which has no task of
        // its own.
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is added only from Android 6, where the constant exists.
        int pending_flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pending_flags = pending_flags | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id, details, pending_flags);

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.sep_nutrition_ucon)
                .setContentTitle(title)
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Posting again with the same ID replaces the earlier notification instead of adding a new
        // one.
        notificationManager.notify(notification_id, builder.build());
    }
}
