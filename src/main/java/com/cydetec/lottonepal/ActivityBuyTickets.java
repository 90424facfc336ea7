/*
 * Shows the ticket manager web page inside a WebView for the signed-in Firebase user, with a
 * banner ad and an analytics event logged on entry. onCreate logs the event, loads the ad and then
 * calls initTicketManager. initTicketManager configures the WebView and attaches handlers for
 * navigation, progress and the back key, then POSTs the user's uid to the ticket manager address.
 * Both methods call getUid() on the current Firebase user without a null check, so a signed-in
 * user must exist when the activity starts.
 */
package com.cydetec.lottonepal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ActivityBuyTickets extends AppCompatActivity {

    /**
     * Entry address: it is the POST target at the end of initTicketManager and one of the two
     * pages on which onPageFinished clears history.
     */
    String urlTicketManager = "https://apps.ticketsite.example/lotterybattle/widgets/ticket_manager/index.php";
    WebView webViewTicketManager;
    ProgressBar progressBar;
    ActionBar actionBar;
    AdView adView;
    FirebaseUser firebaseUser;
    private ClassHelperMethods helperMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_tickets);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Collection is switched on each time this screen opens, before the SELECT_CONTENT event
        // below is logged.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);


        Bundle bundle = new Bundle();
        // The item id is the Firebase uid, so the logged event is tied to the account that opened
        // the screen.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FirebaseAuth.getInstance().getCurrentUser().getUid());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Buy Ticket");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");

        //LOG the event to firebase
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        helperMethods = new ClassHelperMethods(this);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        actionBar = getSupportActionBar();
        adView = findViewById(R.id.adViewDraw);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initTicketManager();
    }

    private void initTicketManager() {
        progressBar = findViewById(R.id.progressTicketManager);
        // Starts hidden; the WebChromeClient below shows it while a page loads.
        progressBar.setVisibility(View.GONE);
        webViewTicketManager=findViewById(R.id.webViewTicketManager);

        WebSettings settings = webViewTicketManager.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.getDisplayZoomControls();
        // With LOAD_CACHE_ELSE_NETWORK, cached resources are used whenever present, even if
        // expired, and the network is used only on a cache miss.
        webViewTicketManager.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webViewTicketManager.getSettings().setAppCacheEnabled(true);
        webViewTicketManager.setHorizontalScrollBarEnabled(false);
        webViewTicketManager.setWebViewClient(new WebViewClient() {
            // Links are kept inside this WebView: the URL is loaded here, and returning false also
            // tells the WebView to handle it rather than an external app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The action bar title follows the title of each page once it finishes loading.
                if(actionBar!=null){
                    actionBar.setTitle(view.getTitle());
                }

                // Clear history on the welcome page so the back button does not return to earlier pages.
                if(url.equals("https://apps.ticketsite.example/lotterybattle/widgets/ticket_manager/?p=welcome")){
                    webViewTicketManager.clearHistory();
                }

                // Clearing history here and on the welcome page makes those pages the bottom of
                // the back stack. The key listener below then finds canGoBack false and lets the
                // activity close.
                if (url.equals(urlTicketManager)) {
                    webViewTicketManager.clearHistory();
                }


            }
        });

        webViewTicketManager.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                progressBar.setProgress(progress);

                // Progress runs from 0 to 100. A partial value such as 40 shows the bar, and 100
                // hides it once the load completes.
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }


            }
        });

        webViewTicketManager.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a press is acted on, so one back press moves back one
                // page, not two.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    WebView webView = (WebView) v;

                    switch(keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            // With no history, the event falls through to return false and the
                            // activity's default back handling runs.
                            if(webView.canGoBack()){
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });
        // The uid is sent as a form-style body; postUrl issues a POST with these bytes, which
        // getBytes encodes in the platform default charset.
        String postData = "fbid=" +FirebaseAuth.getInstance().getCurrentUser().getUid();
        webViewTicketManager.postUrl(urlTicketManager,postData.getBytes());
    }
}
