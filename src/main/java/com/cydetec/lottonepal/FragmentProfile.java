/*
 * Shows the signed-in user's profile as a web page inside a WebView, with a banner ad above or
 * below it in the layout. onCreateView logs a screen event, inflates the layout, starts the ad
 * load and then calls initProfile. initProfile configures the WebView and its clients, then posts
 * the current user's Firebase uid as form data to the profile page. The page's load progress
 * drives the progress bar, and each finished page sets the action bar title. The Back key steps
 * back through the WebView history before the host activity sees it.
 */
package com.cydetec.lottonepal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class FragmentProfile extends Fragment
{
    View view;
    WebView webViewProfile;
    ProgressBar progressBar;
    ClassHelperMethods helperMethods;
    FirebaseUser firebaseUser;
    /**
     * Action bar of the hosting MainActivity; onPageFinished copies each loaded page's title into
     * it, and the null check there covers a host with no support action bar.
     */
    ActionBar ab;
    RecyclerView recyclerViewDashBoard;
    RecyclerViewAdapter adapter;
    List<RecyclerViewDataType> itemType = new ArrayList<>();
    String fbLink = "https://www.facebook.com/pg/sample-quiz-page-1000000000000";
    AdView adView;
    PreferenceManager.OfflineQuestions offlineQuestions;
    ItemDashBoard itemDashBoard;
    ItemQuizComingUp itemQuizComingUp;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("activity_main", "fragment_main");
            firebaseAnalytics.logEvent("screen", bundle);
        }

        view = inflater.inflate(R.layout.fragment_profile, container, false);
        helperMethods = new ClassHelperMethods(getActivity());
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // The cast assumes MainActivity is the host; any other activity throws ClassCastException
        // here.
        ab = ((MainActivity) getActivity()).getSupportActionBar();
        adView = view.findViewById(R.id.adViewSmartProfile);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        initProfile();

        return view;
    }






    private void initProfile()
    {
        progressBar = view.findViewById(R.id.progressProfile);
        // Starts hidden; the WebChromeClient shows it only while a load reports less than 100
        // percent.
        progressBar.setVisibility(View.GONE);

        webViewProfile = view.findViewById(R.id.webViewProfile);
        webViewProfile.getSettings().setJavaScriptEnabled(true);
        webViewProfile.getSettings().setDomStorageEnabled(true);
        webViewProfile.getSettings().getDisplayZoomControls();
        // Cached copies are used whenever present, even stale ones, and the network is used only
        // on a cache miss.
        webViewProfile.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webViewProfile.getSettings().setAppCacheEnabled(true);
        webViewProfile.setHorizontalScrollBarEnabled(false);

        webViewProfile.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (ab != null)
                {
                    ab.setTitle(view.getTitle());
                }

            }
        });
        webViewProfile.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Example: progress 40 shows the bar filled to 40, and progress 100 hides it
                // again.
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                } else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });

        webViewProfile.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-down events are examined; key-up and other actions return false and
                // pass on unchanged.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    WebView webView = (WebView) v;
                    // Returning true consumes Back while there is page history; with none, false
                    // lets the activity handle Back as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
                    {
                        webView.goBack();
                        return true;
                    }


                }
                return false;
            }
        });


        // getCurrentUser() is dereferenced directly, so this screen requires a signed-in user; the
        // body has the form fbid=<uid>.
        String data = "fbid=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
        // postUrl sends a POST, so the page learns the user from the request body rather than from
        // the query string.
        webViewProfile.postUrl("https://apps.quizhost.example/lotterybattle/widgets/user_detail/index.php", data.getBytes());


    }



}
