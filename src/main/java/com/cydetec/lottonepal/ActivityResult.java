/*
 * Shows a server-hosted result manager page inside a WebView for the signed-in Firebase user.
 * onCreate logs a select-content analytics event keyed by the user's uid and loads a banner ad. It
 * then calls initResultManager, which configures the WebView and attaches a page client, a
 * progress client and a back-key listener. Last, it POSTs the uid to the manager URL. The page
 * client keeps the action bar title in step with the loaded page and clears history at two entry
 * pages.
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

public class ActivityResult extends AppCompatActivity {
    FirebaseUser firebaseUser;
    WebView webViewResult;
    ActionBar ab;
    AdView adView;
    private ClassHelperMethods helperMethods;
    /**
     * Entry page: it is POSTed to on start, and reaching it again in onPageFinished wipes the back
     * history.
     */
    String urlResultManager = "https://apps.lottery-results.example/lotterybattle/widgets/result_manager/index.php";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle bundle = new Bundle();
        // The uid goes in as ITEM_ID, so each event is tied to the signed-in account.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FirebaseAuth.getInstance().getCurrentUser().getUid());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "View Result");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        helperMethods = new ClassHelperMethods(this);
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        ab = getSupportActionBar();
        adView = findViewById(R.id.adViewSmartResult);
        adView.loadAd(new AdRequest.Builder().build());

        initResultManager();
    }

    private void initResultManager() {
        progressBar = findViewById(R.id.progressResult);
        // Starts hidden; the chrome client shows it once loading progress reports a value below
        // 100.
        progressBar.setVisibility(View.GONE);

        webViewResult = findViewById(R.id.webViewResult);
        webViewResult.getSettings().setJavaScriptEnabled(true);
        webViewResult.getSettings().setDomStorageEnabled(true);
        webViewResult.getSettings().getDisplayZoomControls();
        // Use cached content when available, otherwise load from the network
        webViewResult.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webViewResult.getSettings().setAppCacheEnabled(true);
        webViewResult.setHorizontalScrollBarEnabled(false);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // After each load the page's own title replaces the activity title; ab is null
                // when the theme has no action bar.
                if (ab != null) {
                    ab.setTitle(webView.getTitle());
                }
                // Landing on the welcome page or the manager root clears history, so the back key
                // cannot return to pages before these, since it only steps back while canGoBack()
                // is true.
                if (url.equals("https://apps.lottery-results.example/lotterybattle/widgets/result_manager/?p=welcome")) {
                    webViewResult.clearHistory();
                }

                if (url.equals(urlResultManager)) {
                    webViewResult.clearHistory();
                }
            }
        };

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the load is done and the bar hides; any lower value, such as 40, keeps it
                // visible at that fraction.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };


        webViewResult.setWebViewClient(webViewClient);
        webViewResult.setWebChromeClient(chromeClient);

        webViewResult.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press steps back once and the key release
                // does not step again.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                // Returning false when the WebView has no history passes the back key on, so the
                // activity handles it as usual.
                return false;
            }
        });

        // The form body is fbid=<uid>, sent as the bytes of the string in the platform default
        // charset.
        String postData = "fbid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        webViewResult.postUrl(urlResultManager, postData.getBytes());
    }

}
