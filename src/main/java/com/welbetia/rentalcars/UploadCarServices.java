/*
 * Runs the car upload as a foreground service. onStartCommand shows a notification, then uploadCar
 * builds one JSON body from the Intent's extras, replaces the 11 image keys with the Base64
 * content read from their Uris, adds the saved person id and queues one POST. Every outcome ends
 * with stopSelf: success, a server refusal, a network error or a failure while building the body.
 * Failures also show a toast.
 */
package com.welbetia.rentalcars;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a car that RegisterCarStep6Activity registered: every extra it was given, the pictures
 * read through their Uris, and the owner's person id. It stops itself when done.
 */
public class UploadCarServices extends Service {
    private static final String CHANNEL_ID = "UploadCarServices";
    /**
     * Each key must hold a Uri string in the extras; its value is replaced by the picture's bytes
     * before sending.
     */
    private static final String[] IMAGES = {"coverImg", "frontImg", "backImg", "inside1Img", "inside2Img",
            "inside3Img", "chassisImg", "licenseFrontImg", "licenseBackImg", "insuranceFrontImg", "insuranceBackImg"};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from Android O on, and a notification posted there needs
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.uploading_car), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.uploading_car))
                .setSmallIcon(R.drawable.ic_add_photo)
                .build());
        uploadCar(intent.getExtras());
        // START_NOT_STICKY means the system does not restart the service after killing it, so an
        // interrupted upload is not retried.
        return START_NOT_STICKY;
    }

    private void uploadCar(Bundle extras) {
        JSONObject jsonBody = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                jsonBody.put(key, extras.get(key));
            }
            // Runs after the copy loop, so these keys end up holding the encoded bytes instead of
            // the Uri strings.
            for (String key : IMAGES) {
                jsonBody.put(key, readImage(extras.getString(key)));
            }
            jsonBody.put("user_id", new PreferenceUtils(this).getpersonID());
        } catch (JSONException | IOException e) {
            failed(e.toString());
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/add_car", jsonBody,
                response -> {
                    if (response.optBoolean("status")) {
                        Log.d("CarRentProject", "add_car: " + response.optString("msg"));
                        stopSelf();
                    } else {
                        failed(response.optString("msg"));
                    }
                }, error -> failed(getResources().getString(R.string.something_went_wrong_please_try_later)));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private String readImage(String uri) throws IOException {
        // try-with-resources closes the stream even when reading fails; the IOException reaches
        // uploadCar, which reports it and stops.
        try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(uri))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end and otherwise the count it filled, so only n bytes of the
            // 8192-byte buffer are written; a 20000-byte picture may take reads of 8192, 8192 and
            // 3616.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line; each 3 bytes become 4 characters, so
            // 20000 bytes give 26668.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }
    }

    private void failed(String message) {
        Log.d("CarRentProject", "add_car failed: " + message);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
