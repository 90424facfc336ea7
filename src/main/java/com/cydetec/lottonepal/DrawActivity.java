/*
 * Runs one lottery draw screen and turns its outcome into points. onCreate reads the tickets and
 * lucky number from the intent and builds a one-item RecyclerView around an ItemDrawMachine. It
 * also loads rewarded, interstitial and banner ads, and reads a 14-row point table from stored
 * preferences into a dialog. When the adapter reports a match, afterDrawActions maps the match
 * counts to a table row, highlights it, and sends that row's points to the server, whose reply
 * updates the total in the action bar subtitle. Draws that pay nothing count toward offering a
 * rewarded video, whose reward is also sent as points.
 */
package com.cydetec.lottonepal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawActivity extends AppCompatActivity {
    RecyclerView recyclerViewDraw;
    FloatingActionButton fabReDraw, fabViewAd;
    ClassHelperMethods helperMethods;
    /**
     * Holds the single draw-machine item; it is kept across redraws so the same adapter data is
     * reused.
     */
    List<RecyclerViewDataType> itemType = new ArrayList<>();
    ItemDrawMachine itemDrawMachine;
    RecyclerViewAdapter adapter;
    /**
     * Stays null if the intent extra fails to parse; it is passed as-is to ItemDrawMachine.
     */
    JSONArray ticketArray;
    int luckyNumber;
    ActionBar ab;

    PreferenceManager.OfflineQuestions offlineQuestions;
    AlertDialog alertDialog;
    View viewAlert;
    /**
     * Three parallel arrays of cells, index 0 to 13, one entry per point-table row; filled in
     * initQuoteAlert and recolored in displayQuoteAlert.
     */
    TextView txtId[] = new TextView[14];
    TextView txtName[] = new TextView[14];
    TextView txtValue[] = new TextView[14];

    /**
     * Index of the row now shown in yellow, or -1 when none is; needed to restore that row's
     * normal background on the next highlight.
     */
    private int lastHighlight = -1;
    /**
     * Consecutive draws that earned no points; reset by any paying draw or a video reward.
     */
    private int noMatchCount = 0;
    AdView adViewDraw;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Points from the last paying draw or video reward; 0 after a non-paying draw.
     */
    int lastPointRewarded = 0;
    TextView txtIdTitle, txtNameTitle, txtValueTitle, txtPointQuoteTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        // readIntent must run before initRecyclerView because ItemDrawMachine is built from
        // ticketArray and luckyNumber.
        readIntent();
        initRecyclerView();

        ab = getSupportActionBar();
        fabReDraw = findViewById(R.id.btnReDraw);
        fabViewAd = findViewById(R.id.btnVideAd);

        fabReDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A redraw reuses the same machine and adapter: it sets the machine's redraw flag
                // to 1, hides both buttons until the next result, and rebinds through
                // initRecyclerView.
                if (adapter != null) {
                    if (itemDrawMachine.getReDraw() != 1) {
                        itemDrawMachine.setReDraw(1);
                    }
                    fabReDraw.hide();
                    fabViewAd.hide();
                    initRecyclerView();
                }
            }
        });
        fabViewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the video is not ready the tap only starts a load, so the user has to tap
                // again after it has arrived.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    fabViewAd.hide();
                } else {
                    loadRewardVideoAd();
                }
            }
        });

        // initQuoteAlert needs offlineQuestions for the table and helperMethods for its alerts, so
        // both are created before it runs.
        offlineQuestions = new PreferenceManager(this).new OfflineQuestions();
        helperMethods = new ClassHelperMethods(this);

        initQuoteAlert();
        loadRewardVideoAd();
        loadFullScreenAd();
        // A request with 0 points is sent so that the reply's point value fills the subtitle as
        // soon as the screen opens.
        addPoint(0);
        loadBannerAd();
    }

    private void loadBannerAd() {
        if (adViewDraw == null) {
            adViewDraw = findViewById(R.id.adViewDraw);
        }
        AdRequest request = new AdRequest.Builder().build();
        adViewDraw.loadAd(request);
    }

    private void loadFullScreenAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(DrawActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Each close starts loading the next interstitial, so one can be ready for a
                    // later paying draw.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sends add_point with the user's uid and the amount as text; for example, 5 points goes out
     * as "5". Failures are ignored, and the reply is read only when an action bar exists.
     */
    private void addPoint(int point) {
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.RequestListener() {
            @Override
            public void onSuccess(String serverResponse) {
                if (ab != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(serverResponse);
                        // Only a reply with a point key changes the subtitle, so {"point": 120}
                        // shows "points : 120"; bad JSON is logged and the subtitle kept.
                        if (jsonObject.has("point")) {
                            ab.setSubtitle("points : " + jsonObject.getInt("point"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {

            }

            @Override
            public void onFailure(IOException exception) {

            }

            @Override
            public void onFailure(VolleyError error) {

            }
        });
        // The parameter map is cleared first so only these three keys are sent.
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("add_point", "1");
        serverRequest.actionRequest.put("fbid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        serverRequest.actionRequest.put("point", point + "");
        serverRequest.executeActionRequest();
    }

    private void initRecyclerView() {
        if (recyclerViewDraw == null) {
            recyclerViewDraw = findViewById(R.id.recyclerViewDraw);
        }

        // Each guard creates its object only once: the first call builds them and a redraw call
        // reuses them.
        if (itemDrawMachine == null) {
            itemDrawMachine = new ItemDrawMachine(ticketArray, luckyNumber);
        }
        if (itemType.size() < 1) {
            itemType.add(0, new RecyclerViewDataType(itemDrawMachine));
        }
        if (adapter == null) {
            adapter = new RecyclerViewAdapter(this, itemType);
        }

        // The listener is set again on every call; in this class it is the only path from a
        // finished draw to afterDrawActions.
        adapter.onLotteryMatchListener(new RecyclerViewAdapter.LotteryMatchListener() {
            @Override
            public void onMatch(int matchLeft, int matchRight) {
                afterDrawActions(matchLeft, matchRight);
            }
        });
        recyclerViewDraw.setLayoutManager(new LinearLayoutManager(DrawActivity.this));
        // Setting the adapter again makes the RecyclerView drop its old views and bind the item
        // afresh.
        recyclerViewDraw.setAdapter(adapter);
    }

    private void afterDrawActions(int matchLeft, int matchRight) {
        // The row index is 13 minus (twice the left matches plus the right matches). Left 3 and
        // right 1 gives 13 - 7 = row 6, and no matches gives row 13, the last one.
        int position = 13 - (matchLeft * 2 + matchRight);
        displayQuoteAlert(position);
        fabReDraw.show();

        // A row slot is null when the table failed to load, and such a draw counts as paying
        // nothing.
        lastPointRewarded = row[position] == null ? 0 : row[position].getValue();
        if (lastPointRewarded > 0) {
            noMatchCount = 0;
            fabViewAd.hide();
            addPoint(lastPointRewarded);

            // The interstitial appears only after a win worth more than 1 point, and only if one
            // has finished loading.
            if (interstitialAd.isLoaded() && lastPointRewarded > 1) {
                interstitialAd.show();
            }
        } else {
            noMatchCount += 1;
            // Two non-paying draws in a row bring up the video button; a paying draw or a video
            // reward sets the count back to 0.
            if (noMatchCount >= 2) {
                fabViewAd.show();
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        String ticketString = intent.getStringExtra("ticket_array_string");
        try {
            ticketArray = new JSONArray(ticketString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing lucky_number extra becomes 0.
        luckyNumber = intent.getIntExtra("lucky_number", 0);
    }

    private void displayQuoteAlert(int position) {
        // alertDialog stays null if initQuoteAlert found no table or hit a parse error, and the
        // table is then never shown.
        if (alertDialog == null) {
            return;
        }
        // Restores the previously highlighted row: even rows get row_highlight and odd rows
        // row_highlight_dim.
        if (lastHighlight >= 0 && lastHighlight < 14) {
            if (lastHighlight % 2 == 0) {
                txtId[lastHighlight].setBackgroundResource(R.drawable.row_highlight);
                txtName[lastHighlight].setBackgroundResource(R.drawable.row_highlight);
                txtValue[lastHighlight].setBackgroundResource(R.drawable.row_highlight);
            } else if (lastHighlight % 2 == 1) {
                txtId[lastHighlight].setBackgroundResource(R.drawable.row_highlight_dim);
                txtName[lastHighlight].setBackgroundResource(R.drawable.row_highlight_dim);
                txtValue[lastHighlight].setBackgroundResource(R.drawable.row_highlight_dim);
            }
        }

        // An out-of-range position such as -1 highlights nothing; storing it in lastHighlight
        // means no row needs restoring next time.
        if (position >= 0 && position < 14) {
            txtId[position].setBackgroundResource(R.drawable.row_highlight_yellow);
            txtName[position].setBackgroundResource(R.drawable.row_highlight_yellow);
            txtValue[position].setBackgroundResource(R.drawable.row_highlight_yellow);
        }
        lastHighlight = position;

        alertDialog.show();
    }


    private void initQuoteAlert() {
        // The stored quote must be a JSON object with a count key and rows under the keys "0" to
        // "13", each with id, name and point; count is read, but the loop always takes 14 rows.
        String pointQuote = offlineQuestions.getPointQuote();
        try {
            JSONObject jsonObject = new JSONObject(pointQuote);
            if (jsonObject.has("count")) {
                jsonObject.getInt("count");
                for (int i = 0; i < 14; i++) {
                    JSONObject jsonRow = new JSONObject(jsonObject.getString("" + i));
                    // row is declared lower in the class, but it is already allocated here because
                    // field initializers run at construction, before onCreate.
                    row[i] = new Row(jsonRow.getInt("id"), jsonRow.getString("name"), jsonRow.getInt("point"));
                }
            } else {
                // Without a count key the method stops before building the dialog, leaving
                // alertDialog null.
                helperMethods.alert("No Quote", "no quote availabe. Please restart app with internet connection");
                return;
            }

            viewAlert = LayoutInflater.from(this).inflate(R.layout.alert_point_quote, null);
            txtId[0] = viewAlert.findViewById(R.id.txtId1);
            txtId[1] = viewAlert.findViewById(R.id.txtId2);
            txtId[2] = viewAlert.findViewById(R.id.txtId3);
            txtId[3] = viewAlert.findViewById(R.id.txtId4);
            txtId[4] = viewAlert.findViewById(R.id.txtId5);
            txtId[5] = viewAlert.findViewById(R.id.txtId6);
            txtId[6] = viewAlert.findViewById(R.id.txtId7);
            txtId[7] = viewAlert.findViewById(R.id.txtId8);
            txtId[8] = viewAlert.findViewById(R.id.txtId9);
            txtId[9] = viewAlert.findViewById(R.id.txtId10);
            txtId[10] = viewAlert.findViewById(R.id.txtId11);
            txtId[11] = viewAlert.findViewById(R.id.txtId12);
            txtId[12] = viewAlert.findViewById(R.id.txtId13);
            txtId[13] = viewAlert.findViewById(R.id.txtId14);
            txtName[0] = viewAlert.findViewById(R.id.txtName1);
            txtName[1] = viewAlert.findViewById(R.id.txtName2);
            txtName[2] = viewAlert.findViewById(R.id.txtName3);
            txtName[3] = viewAlert.findViewById(R.id.txtName4);
            txtName[4] = viewAlert.findViewById(R.id.txtName5);
            txtName[5] = viewAlert.findViewById(R.id.txtName6);
            txtName[6] = viewAlert.findViewById(R.id.txtName7);
            txtName[7] = viewAlert.findViewById(R.id.txtName8);
            txtName[8] = viewAlert.findViewById(R.id.txtName9);
            txtName[9] = viewAlert.findViewById(R.id.txtName10);
            txtName[10] = viewAlert.findViewById(R.id.txtName11);
            txtName[11] = viewAlert.findViewById(R.id.txtName12);
            txtName[12] = viewAlert.findViewById(R.id.txtName13);
            txtName[13] = viewAlert.findViewById(R.id.txtName14);
            txtValue[0] = viewAlert.findViewById(R.id.txtValue1);
            txtValue[1] = viewAlert.findViewById(R.id.txtValue2);
            txtValue[2] = viewAlert.findViewById(R.id.txtValue3);
            txtValue[3] = viewAlert.findViewById(R.id.txtValue4);
            txtValue[4] = viewAlert.findViewById(R.id.txtValue5);
            txtValue[5] = viewAlert.findViewById(R.id.txtValue6);
            txtValue[6] = viewAlert.findViewById(R.id.txtValue7);
            txtValue[7] = viewAlert.findViewById(R.id.txtValue8);
            txtValue[8] = viewAlert.findViewById(R.id.txtValue9);
            txtValue[9] = viewAlert.findViewById(R.id.txtValue10);
            txtValue[10] = viewAlert.findViewById(R.id.txtValue11);
            txtValue[11] = viewAlert.findViewById(R.id.txtValue12);
            txtValue[12] = viewAlert.findViewById(R.id.txtValue13);
            txtValue[13] = viewAlert.findViewById(R.id.txtValue14);
            txtIdTitle = viewAlert.findViewById(R.id.txtIdTitle);
            txtNameTitle = viewAlert.findViewById(R.id.txtNameTitle);
            txtValueTitle = viewAlert.findViewById(R.id.txtValueTitle);
            txtPointQuoteTitle = viewAlert.findViewById(R.id.txtPointQuoteTitle);
            // Each header falls back to a fixed label when the quote lacks its key.
            if (jsonObject.has("title")) {
                txtPointQuoteTitle.setText(jsonObject.getString("title"));
            } else{
                txtPointQuoteTitle.setText("Point Tree");
            }
            if (jsonObject.has("id_title")) {
                txtIdTitle.setText(jsonObject.getString("id_title"));
            } else{
                txtIdTitle.setText("SN");
            }
            if (jsonObject.has("name_title")) {
                txtNameTitle.setText(jsonObject.getString("name_title"));
            } else{
                txtNameTitle.setText("Class");
            }
            if (jsonObject.has("point_title")) {
                txtValueTitle.setText(jsonObject.getString("point_title"));
            } else{
                txtValueTitle.setText("Points");
            }
            // All 14 rows are set by now, since any missing row throws JSONException before the
            // view is inflated.
            for (int i = 0; i < 14; i++) {
                txtId[i].setText(String.valueOf(row[i].getId()));
                txtValue[i].setText(String.valueOf(row[i].getValue()));
                txtName[i].setText(row[i].getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the exception message and returns, again leaving alertDialog
            // null.
            helperMethods.alert("e", e.getMessage());
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
        builder.setIcon(R.drawable.ic_assessment_black_24dp);
        builder.setView(viewAlert);
        // The dialog is created once and reused; displayQuoteAlert only recolors its rows and
        // shows it again.
        alertDialog = builder.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_quote) {
            // -1 opens the table with no row in yellow and clears the last highlight.
            displayQuoteAlert(-1);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_instant_play, menu);
        return true;
    }

    /**
     * One point-table entry: the id, the class name and the points it awards.
     */
    private class Row {
        private int id;
        private String name;
        private int value;

        Row(int id, String name, int value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Indexed by the same 0 to 13 positions as the text view arrays.
     */
    private Row[] row = new Row[14];

    private void loadRewardVideoAd() {
        // The rewarded video instance and its listener are set up once; later calls only request
        // another ad.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The reward amount is both shown and sent to the server as points, and a new
                    // video load starts right away so the button has one to play next time.
                    Toast.makeText(getBaseContext(),
                            "You have earned " + rewardItem.getAmount() + " " + rewardItem.getType(), Toast.LENGTH_LONG).show();
                    lastPointRewarded = rewardItem.getAmount();
                    noMatchCount = 0;
                    addPoint(lastPointRewarded);
                    loadRewardVideoAd();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        }

        // Loads from the ad unit in the reward_video_ad string; of the listener's callbacks, only
        // onRewarded acts.
        mRewardedVideoAd.loadAd(getString(R.string.reward_video_ad),
                new AdRequest.Builder().build());

    }

}
