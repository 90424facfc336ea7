/*
 * Polls the server for a notification for the signed-in Firebase user on a Handler, starting one
 * refresh interval after the first start command. Each poll's callback posts the same runnable
 * again, with a delay chosen by the outcome, so the chain lasts only while every branch
 * reschedules it. A shown notification is acknowledged, and the next poll then waits ten minutes.
 * onDestroy cancels the pending poll and broadcasts to MyReceiver.
 */
package com.cydetec.lottonepal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {
    /**
     * Base delay in milliseconds, 60000 = one minute. Every wait below is a multiple of it; for
     * example, a Volley error waits 5 * 60000 = 300000 ms.
     */
    long refreshTime = 60000;
    FirebaseUser firebaseUser;
    SharedClass sharedClass;
    /**
     * The system uses this no-argument constructor when it creates the running service, so fields
     * that only the other constructor sets stay unset there.
     */
    public MyService() {
    }

    Handler handler;
    Context context;
    /**
     * MainActivity builds an instance with this form to get the service class; it keeps the
     * context and whichever user is signed in at that moment.
     */
    public MyService(Context applicationContext) {
        context = applicationContext;
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A new SharedClass is built on each start command; analyzeNewNotificationResponse uses it
        // to show notifications.
        sharedClass = new SharedClass(this);
        // A second start command keeps the poll chain already running.
        if (handler == null) {
            mainLooper();
        }
        // START_STICKY asks the system to recreate the service after killing it and to call
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable ends the queued poll before the broadcast goes out.
        handler.removeCallbacks(runnable);
        Intent broadcastIntent = new Intent(this, MyReceiver.class);
        sendBroadcast(broadcastIntent);
    }
    Runnable runnable;
    public void mainLooper() {
        // new Handler() binds to the calling thread's looper, here the main thread from
        // onStartCommand, so each run of runnable happens on that thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                requestNewNotification();
            }
        };
        handler.postDelayed(runnable, refreshTime);


    }
    public void requestNewNotification() {

        // The user is re-read because the system-built instance never set it. With no user signed
        // in, the poll waits for the next round.
        if (firebaseUser == null) {
            firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                handler.postDelayed(runnable, refreshTime);
                return;
            }
        }
        // The outcome sets the next wait: a string goes to analyzeNewNotificationResponse, an
        // image waits 1 minute, a Volley error 5 minutes and an IOException 10 minutes.
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {
                analyzeNewNotificationResponse(response);
            }

            @Override
            public void onSuccess(Bitmap image) {
                handler.postDelayed(runnable, refreshTime);
            }

            @Override
            public void onFailure(VolleyError error) {
                handler.postDelayed(runnable, 5 * refreshTime);
            }

            @Override
            public void onFailure(IOException error) {
                handler.postDelayed(runnable, 10 * refreshTime);
            }
        });
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("notification", "1");
        serverRequest.actionRequest.put("fbid", firebaseUser.getUid());
        serverRequest.executeActionRequest();
    }

    /**
     * A notification value of 1 shows the notification and acknowledges it, and the ack schedules
     * the next poll. Any other value waits 5 minutes, and a response without the key, or one that
     * can't be read, waits 2 minutes.
     */
    private void analyzeNewNotificationResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.has("notification")) {
                if (jsonObject.getInt("notification") == 1) {
                    // A flagged response missing title or body throws JSONException here, so no
                    // notification is shown and the catch waits 2 minutes.
                    String notificationTitle = jsonObject.getString("title");
                    String notificationDesc = jsonObject.getString("body");
                    sharedClass.showNotification(notificationTitle, notificationDesc);
                    acknowledgeNotification();
                } else {
                    handler.postDelayed(runnable, refreshTime * 5);
                }

            } else {
                handler.postDelayed(runnable, refreshTime * 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.postDelayed(runnable, refreshTime * 2);
        }
    }

    /**
     * Sends fbid and ack_notification=1, and every outcome waits refreshTime * 10 = 600000 ms, ten
     * minutes, before the next poll.
     */
    private void acknowledgeNotification() {
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {
                handler.postDelayed(runnable, refreshTime * 10);
            }

            @Override
            public void onSuccess(Bitmap image) {
                handler.postDelayed(runnable, refreshTime * 10);
            }

            @Override
            public void onFailure(VolleyError error) {
                handler.postDelayed(runnable, refreshTime * 10);
            }

            @Override
            public void onFailure(IOException error) {
                handler.postDelayed(runnable, refreshTime * 10);
            }
        });
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("fbid", firebaseUser.getUid());
        serverRequest.actionRequest.put("ack_notification", "1");
        serverRequest.executeActionRequest();

    }

}
