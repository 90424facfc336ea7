/*
 * Finishes account setup after a sign-in whose email does not match the stored one. A pager,
 * currently holding one username fragment, collects the username. A chain of server calls then
 * creates the account, caches the dashboard and the challenge date, and opens MainActivity. The
 * fragment's update callback stores the name and calls requestCreateAccount. A create_account code
 * of 1 writes the user preferences in createUserInfo, which starts loadDashBoard; a dashboard code
 * of 1 starts loadChallengeDate. Each step moves on only on code 1. The back key and the previous
 * and next buttons move the pager one page at a time.
 */
package com.cydetec.lottonepal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProfileCustomizer extends AppCompatActivity {
    ViewPager viewPagerProfileCustomizer;
    ClassHelperMethods helperMethods;
    private HomeActivityFragmentAdapter fragmentPagerAdapter;
    /**
     * Fragments and titles are kept in parallel lists; entry i of one pairs with entry i of the
     * other, and onPageSelected reads the title by page position.
     */
    private List<Fragment> fragmentIdList = new ArrayList<Fragment>();
    private List<CharSequence> fragmentTitleList = new ArrayList<CharSequence>();
    FloatingActionButton fabNextPage, fabPreviousPage;
    ActionBar actionBar;
    PreferenceManager.OfflineQuestions offlineQuestions;
    PreferenceManager.UserInfo userInfo;

    private FragmentUserName fragmentUserName;



    AdView adView;

    String imageLink, name, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_customizer);
        helperMethods = new ClassHelperMethods(this);
        userInfo=(new PreferenceManager(this)).new UserInfo();
        offlineQuestions = (new PreferenceManager(this)).new OfflineQuestions();
        actionBar=getSupportActionBar();
        viewPagerProfileCustomizer = findViewById(R.id.viewPagerProfileCustomizer);
        adView = findViewById(R.id.adViewBanner);
        fabNextPage = findViewById(R.id.fabNextPage);
        fabPreviousPage = findViewById(R.id.fabPreviousPage);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is shown only once an ad loads and is removed from the layout if loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);


        fragmentUserName = new FragmentUserName();
        // Submitting a username in the fragment is what starts the account-creation chain, using
        // the name it passes back.
        fragmentUserName.setOnUserNameUpdateListener(new FragmentUserName.OnUserNameUpdateListener() {
            @Override
            public void onUpdate(String uName) {
                   userName=uName;
                   requestCreateAccount();
            }
        });


        fragmentIdList.add(fragmentUserName);




        fragmentTitleList.add("Select Username");


        fragmentPagerAdapter = new HomeActivityFragmentAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.addFragments(fragmentIdList, fragmentTitleList);
        viewPagerProfileCustomizer.setAdapter(fragmentPagerAdapter);


        viewPagerProfileCustomizer.setPageTransformer(true, new ZoomOutPageTransformer());



        viewPagerProfileCustomizer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(actionBar!=null){
                    // Each page needs a matching entry in fragmentTitleList, or this get fails for
                    // that position.
                    actionBar.setTitle(fragmentTitleList.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fabPreviousPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = viewPagerProfileCustomizer.getCurrentItem();

                // On the first page the previous button does nothing.
                if (page == 0) {

                } else {

                    page = page - 1;
                    viewPagerProfileCustomizer.setCurrentItem(page);
                }
            }
        });

        fabNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = viewPagerProfileCustomizer.getCurrentItem();


                // With the single page in fragmentIdList, setCurrentItem(1) is clamped by
                // ViewPager to the last page, so next stays on page 0.
                if (page == viewPagerProfileCustomizer.getChildCount()) {

                } else {
                    page = page + 1;
                    viewPagerProfileCustomizer.setCurrentItem(page);
                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        int page = viewPagerProfileCustomizer.getCurrentItem();

        // Back steps to the previous page and leaves the activity only from page 0.
        if (page == 0) {

            super.onBackPressed();
        } else {

            page = page - 1;
            viewPagerProfileCustomizer.setCurrentItem(page);
        }
    }

    private void requestCreateAccount() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String email = firebaseUser.getEmail();
        // A missing photo becomes an empty string. Otherwise the s96-c/photo.jpg part of the URL,
        // if present, is swapped for s150-c/photo.jpg before sending; replace leaves other URLs
        // unchanged.
        imageLink = firebaseUser.getPhotoUrl() == null ? "" : firebaseUser.getPhotoUrl().toString().replace("s96-c/photo.jpg", "s150-c/photo.jpg");
        name = firebaseUser.getDisplayName();
        String fbid = firebaseUser.getUid();



        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // The request dialog opened at the end of this method is hidden before the
                // response is parsed.
                helperMethods.displayProgressDialog("", false);

                    responseCreateAccount(response);





            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                helperMethods.displayProgressDialog("", false);
                // Both failure types hide the dialog, then show the exception message in an alert
                // and print the stack trace.
                helperMethods.alert("error", volleyError.getMessage());
                volleyError.printStackTrace();

            }

            @Override
            public void onFailure(IOException ioException) {
                helperMethods.displayProgressDialog("", false);
                helperMethods.alert("error", ioException.getMessage());
                ioException.printStackTrace();

            }
        });

        // actionRequest holds the fields sent by executeActionRequest. It is cleared first so only
        // these fields go out; create_account is also the key read back in responseCreateAccount.
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("create_account", "1");
        serverRequest.actionRequest.put("gmail", email);
        serverRequest.actionRequest.put("full_name", name);
        serverRequest.actionRequest.put("user_name", userName);
        serverRequest.actionRequest.put("fbid", fbid);
        serverRequest.actionRequest.put("image", imageLink);

        serverRequest.executeActionRequest();

        helperMethods.displayProgressDialog("Requesting to create account", true);
    }

    private void responseCreateAccount(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            // getInt throws JSONException when the key is missing or not a number, which lands in
            // the catch and shows its message. Codes other than 0 and 1 fall through the switch
            // with no feedback.
            int responseCode = responseObject.getInt("create_account");

            switch (responseCode) {
                case 0:
                    helperMethods.alert("Fail", "Unable to create account. Please try again later");
                    break;
                case 1:
                    // The response's uid is stored with setUserDbId before the dashboard is
                    // loaded.
                    createUserInfo(responseObject.getInt("uid"));
                    break;

            }
        } catch (JSONException json) {
            json.printStackTrace();
            helperMethods.alert("create account", json.getMessage());
        }

    }

    private void createUserInfo(int uid) {
        userInfo.setUserName(userName);
        userInfo.setUserHasCreatedAccount(true);
        userInfo.setUserDbId(uid);
        userInfo.setDisplayName(name);
        // Storing the current email as the last email is what lets ActivityLogin.updateUI send
        // this user straight to MainActivity on a later sign-in.
        userInfo.setLastEmail(FirebaseAuth.getInstance().getCurrentUser().getEmail());


        loadDashBoard();
    }

    private void loadDashBoard() {
        // This dialog stays up through loadChallengeDate; it is hidden here only on a failure or
        // on a response code other than 1.
        helperMethods.displayTransparentProgressDialog(true);

        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {


                    responseGetDashBoard(response);




            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The Bitmap success path also hides the dialog.
                helperMethods.displayTransparentProgressDialog(false);

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                helperMethods.displayTransparentProgressDialog(false);

            }

            @Override
            public void onFailure(IOException ioException) {
                helperMethods.displayTransparentProgressDialog(false);

            }
        });

        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_dash_board", "1");
        // The dashboard is requested by Firebase uid, not by the uid returned from create_account.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String userId = firebaseUser.getUid();
        serverRequest.actionRequest.put("fbid", userId);

        serverRequest.executeActionRequest();


    }

    private void responseGetDashBoard(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int responseCode=jsonObject.getInt("get_dash_board");
            // Code 1 caches the raw response text and moves on; any other code or a parse error
            // falls through to hide the dialog, leaving the user on this screen.
            if(responseCode==1){
                offlineQuestions.setDashBoard(response);
                loadChallengeDate();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helperMethods.displayTransparentProgressDialog(false);
    }

    private void loadChallengeDate() {
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String response) {


                    responseLoadChallengeDate(response);




            }

            @Override
            public void onSuccess(Bitmap bitmap) {

                helperMethods.displayTransparentProgressDialog(false);

            }

            @Override
            public void onFailure(VolleyError volleyError) {
                helperMethods.displayTransparentProgressDialog(false);
            }

            @Override
            public void onFailure(IOException ioException) {
                helperMethods.displayTransparentProgressDialog(false);
            }
        });

        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_challenge_date", "1");
        // Unlike the dashboard request, no user field is sent for the challenge date.
        serverRequest.executeActionRequest();
    }

    private void responseLoadChallengeDate(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int responseCode=jsonObject.getInt("get_challenge_date");
            // Code 1 stores the date response and replaces this screen with MainActivity; finish()
            // keeps the back key from returning to setup.
            if(responseCode==1){
                offlineQuestions.setChallengeDate(response);
                Intent intent=new Intent(ActivityProfileCustomizer.this,MainActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached on any other code or a parse error; the dialog is hidden and the user stays
        // here.
        helperMethods.displayTransparentProgressDialog(false);
    }
}
