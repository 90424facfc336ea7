/*
 * Shows a practice lottery screen as a RecyclerView with three rows: a number pad, an ad, and a
 * controller row holding the current ticket. Picking digits stores the ticket and lucky number in
 * the controller, redraws that row and starts loading a rewarded video ad once. Pad commands 1 and
 * 2 go to the pad row, and command 4 validates the ticket. A valid submission, or the ad closing,
 * opens DrawActivity with the ticket. The loading flag stops repeated picks from reloading the ad
 * until the draw screen is started.
 */
package com.cydetec.lottonepal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class FragmentQuizPractice extends Fragment {

    ClassHelperMethods helperMethods;
    ItemLotteryPad itemLotteryPad;
    ItemLotteryPadController itemLotteryPadController;
    SharedClass sharedClass;
    RecyclerViewAdapter adapter;
    List<RecyclerViewDataType> itemType = new ArrayList<RecyclerViewDataType>();
    RecyclerView recyclerViewInstantPlay;
    View view;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * rewardedVideoAdIsLoading is set when a load starts and cleared only in startDrawActivity, so
     * at most one load is begun per round of picking.
     */
    private boolean rewardVideoAdShown = false, rewardedVideoAdIsLoading = false;

    public FragmentQuizPractice() {
        // open an empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment adds items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs a "screen" analytics event each time the view is built, so building the view again
        // logs again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("activity_main", "fragment_practice");
        mFirebaseAnalytics.logEvent("screen", bundle);
        view = inflater.inflate(R.layout.fragment_quiz_practice, container, false);
        helperMethods = new ClassHelperMethods(getActivity());
        // initRecyclerView reads the view field, so it must run after the inflate above.
        initRecyclerView();
        return  view;
    }

    private void loadRewardVideoAd() {
        // The ad instance and its listener are made once and kept; later calls only start a new
        // load on the same instance.
        if (rewardedVideoAd == null) {
            MobileAds.initialize(getActivity());
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Closing the ad hands the current ticket to the draw screen, the same path a
                    // valid submission takes.
                    startDrawActivity();
                }

                @Override
                public void onRewarded(RewardItem reward) {
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    rewardVideoAdShown = true;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    rewardVideoAdShown = true;
                }

                @Override
                public void onRewardedVideoCompleted() {
                    rewardVideoAdShown = true;
                }
            });
        }
        rewardVideoAdShown = false;
        rewardedVideoAdIsLoading = true;
        // The ad unit id comes from a string resource, and the request carries no extra targeting.
        rewardedVideoAd.loadAd(getActivity().getString(R.string.reward_video_ad),new AdRequest.Builder().build());
    }

    private void startDrawActivity(){
        Intent intent = new Intent(getActivity(), DrawActivity.class);
        // The JSONArray is sent as its JSON text, because the extra is put as a String.
        intent.putExtra("ticket_array_string", itemLotteryPadController.getTicketArray().toString());
        intent.putExtra("lucky_number", itemLotteryPadController.getLuckyNumber());
        rewardVideoAdShown = false;
        // Clearing the loading flag lets the next digit pick start a fresh ad load.
        rewardedVideoAdIsLoading = false;
        startActivity(intent);
    }

    private void initRecyclerView(){
        // A local final pad is used because the control listener below captures it and must change
        // the same instance shown in row 0.
        final ItemLotteryPad itemLotteryPad = new ItemLotteryPad(3);
        // Starts with an empty ticket and lucky number -1, which checkTicketValidity rejects until
        // the user picks both.
        itemLotteryPadController = new ItemLotteryPadController(new JSONArray(),-1);

        itemType.clear();
        // Row positions are fixed: the listeners call notifyItemChanged(0) for the pad and
        // notifyItemChanged(2) for the controller, so inserting or reordering rows means updating
        // those indices.
        itemType.add(0,new RecyclerViewDataType(itemLotteryPad));

        ItemAdView itemAdView;
        // nextInt(6) yields 0 to 5; the even values 0, 2 and 4 pick a smart banner and 1, 3 and 5
        // pick a large banner, so each is chosen half the time.
        if (new Random().nextInt(6)%2 == 0)
            itemAdView = new ItemAdView(ItemAdView.AD_VIEW_SMART);
        else
            itemAdView = new ItemAdView(ItemAdView.AD_VIEW_LARGE_BANNER);
        itemType.add(1,new RecyclerViewDataType(itemAdView));

        itemType.add(2,new RecyclerViewDataType(itemLotteryPadController));

        adapter = new RecyclerViewAdapter(getActivity(),itemType);
        adapter.setLotteryDigitSelectedListener(new RecyclerViewAdapter.LotteryDigitSelectedListener() {
            @Override
            public void onSelect(JSONArray ticketArray, int luckyNumber) {
                itemLotteryPadController.setTicketArray(ticketArray);
                itemLotteryPadController.setLuckyNumber(luckyNumber);
                adapter.notifyItemChanged(2);
                // Only the first pick after each draw start begins a load; later picks see the
                // flag set and skip it.
                if (!rewardedVideoAdIsLoading)
                    loadRewardVideoAd();
            }
        });
        adapter.setLotteryPadControlChangeListener(new RecyclerViewAdapter.LotteryPadControlChangeListener() {
            @Override
            public void onChange(int lotteryPadCommand) {
                // Any command other than 1, 2 or 4 is ignored.
                if (lotteryPadCommand == 1){
                    itemLotteryPad.setCommand(1);
                    adapter.notifyItemChanged(0);
                }else if (lotteryPadCommand == 2){
                    itemLotteryPad.setCommand(2);
                    adapter.notifyItemChanged(0);
                }else if (lotteryPadCommand == 4){
                    //Ticket submitted
                    checkTicketValidity(itemLotteryPadController.getTicketArray(), itemLotteryPadController.getLuckyNumber());
                }
            }
        });
        recyclerViewInstantPlay = view.findViewById(R.id.recyclerViewInstantPlay);
        recyclerViewInstantPlay.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewInstantPlay.setAdapter(adapter);
    }

    private void checkTicketValidity(JSONArray ticketArray, int luckyNumber){
        // A ticket needs at least six entries and a chosen lucky number, so five picked numbers,
        // or six with the lucky number still -1, shows the alert and does not start the draw.
        if (ticketArray.length() < 6 || luckyNumber == -1){
            helperMethods.alert("Incorrect Ticket","The Ticket you have created is invalid. Please fix and try again");
            return;
        }

        startDrawActivity();
    }

    /**
     * Sends add_point with the given point count and the signed-in user's Firebase uid; the string
     * reply goes to responseAddPoint and failures are dropped.
     */
    private void requestAddPoint(int point){
        ServerRequest serverRequest = new ServerRequest(getActivity(), new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String message) {
                responseAddPoint(message);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure(VolleyError er) {

            }

            @Override
            public void onFailure(IOException exception) {

            }
        });

        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("add_point","1");
        serverRequest.actionRequest.put("point",String.valueOf(point));
        // getCurrentUser returns null when nobody is signed in, so this needs a signed-in user
        // before it runs.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        serverRequest.actionRequest.put("fbid",currentUser.getUid());
        serverRequest.executeActionRequest();
    }

    private void responseAddPoint(String message){
        //Point Updated response
      
    }
}
