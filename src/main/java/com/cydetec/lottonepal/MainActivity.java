/*
 * Hosts the app's three bottom-navigation screens in one frame, and initFragment swaps in a fresh
 * fragment and action-bar title for each tab. onCreate initialises Firebase and reads the
 * signed-in user. It then shows the dashboard, fetches a point quote into offline preferences, and
 * starts MyService unless the activity manager already lists it as running. onDestroy stops that
 * service if it is still listed.
 */
package com.cydetec.lottonepal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    Fragment selectedFragment;
    ActionBar actionBar;
    String fragmentTitle = "";
    /**
     * Set from outside through setDashBoardUpdateListener; nothing in this class calls onUpdate
     * itself.
     */
    private DashBoardUpdateListener dashBoardUpdateListener;
    PreferenceManager.OfflineQuestions offlineQuestions;
    FirebaseUser firebaseUser;
    ClassHelperMethods classHelperMethods;

    private MyService backgroundService;
    Context ctx;
    public Context getCtx() {
        return ctx;
    }
    public void setDashBoardUpdateListener(DashBoardUpdateListener dashBoardUpdateListener)
    {
        this.dashBoardUpdateListener = dashBoardUpdateListener;
    }




    public interface DashBoardUpdateListener{
        void onUpdate();
    }
    Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);

        // OfflineQuestions is an inner class, so it needs a PreferenceManager instance to reach
        // its context.
        offlineQuestions = new PreferenceManager(this).new OfflineQuestions();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        classHelperMethods = new ClassHelperMethods(this);

        actionBar = getSupportActionBar();
        BottomNavigationView navView = findViewById(R.id.navigation);

        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false for the tab already shown skips rebuilding its fragment, and
                // returning true lets the view mark the tapped item selected. An id not listed
                // here falls through to true with no fragment change.
                switch (item.getItemId()) {
                    case R.id.navigation_dashboard:
                        if(selectedFragment instanceof FragmentQuizHome){
                            return false;
                        }
                        selectedFragment = new FragmentQuizHome();
                        fragmentTitle = "Dashboard";
                        initFragment();

                        break;

                    case R.id.navigation_practice:
                        if(selectedFragment instanceof FragmentQuizPractice){
                            return false;
                        }
                        selectedFragment = new FragmentQuizPractice();
                        fragmentTitle = "Instant Play";
                        initFragment();
                        break;
                    case R.id.navigation_profile:
                        if(selectedFragment instanceof FragmentProfile){
                            return false;
                        }
                        selectedFragment = new FragmentProfile();
                        fragmentTitle = "Profile";
                        initFragment();
                        break;
                }
                return true;
            }
        });
        // The dashboard is shown directly at start; selectedFragment and fragmentTitle must both
        // be set before initFragment reads them.
        selectedFragment = new FragmentQuizHome();
        fragmentTitle = "Dashboard";
        initFragment();
        downloadPointQuote();
        // ctx must be assigned before getCtx is used on the next lines, which would otherwise
        // return null.
        ctx = this;
        backgroundService = new MyService(getCtx());
        // The intent names MyService's class, and the system creates its own instance to run the
        // service, separate from backgroundService.
        serviceIntent = new Intent(getCtx(), backgroundService.getClass());
        // Starting only when the service is not listed avoids sending another start command each
        // time the activity is recreated.
        if (!isBackgroundServiceRunning(backgroundService.getClass())) {
            startService(serviceIntent);
        }
    }
    /**
     * Sends get_point_quote=1 and saves the text response as the point quote. The image and
     * failure callbacks do nothing, so the last saved quote stays in place, or empty before any
     * success.
     */
    private void downloadPointQuote() {
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {
                offlineQuestions.updatePointQuote(response);
            }

            @Override
            public void onSuccess(Bitmap image) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }

            @Override
            public void onFailure(IOException error) {

            }

        });
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_point_quote", "1");
        serverRequest.executeActionRequest();

    }

    /**
     * Callers set selectedFragment and fragmentTitle first; replace drops whatever fragment
     * frameLayout held.
     */
    private void initFragment() {

        FragmentManager fm = getSupportFragmentManager();
        actionBar.setTitle(fragmentTitle);
        fm.beginTransaction().replace(R.id.frameLayout, selectedFragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the service only while it is listed as running, using the same intent that started
        // it.
        if (isBackgroundServiceRunning(backgroundService.getClass())) {
            stopService(serviceIntent);
        }
    }

    @NonNull
    private Boolean isBackgroundServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
