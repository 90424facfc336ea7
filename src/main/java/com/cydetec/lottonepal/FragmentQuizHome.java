/*
 * Builds the quiz home screen as a RecyclerView of six cards: dashboard, ad, upcoming quiz, ad,
 * referral and external link. The dashboard and upcoming-quiz cards first show replies cached in
 * PreferenceManager and are then refreshed from the server. onCreateView fills the list from the
 * cache and starts requestDashBoard; only a successful dashboard reply triggers
 * requestChallengeDate, so the two requests run one after the other. Each successful reply is
 * saved back to the cache and replaces its card in place. The adapter's money-quote callback opens
 * a dialog with a 14-row prize table parsed from JSON, built once and reused while the same quote
 * string comes back.
 */
package com.cydetec.lottonepal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentQuizHome extends Fragment
{
    View view;
    View viewAlert;
    ClassHelperMethods helperMethods;
    FirebaseUser firebaseUser;
    RecyclerViewAdapter adapter;
    RecyclerView recyclerViewDashBoard;
    /**
     * Card list backing the adapter; positions are fixed, with the dashboard at 0 and the upcoming
     * quiz at 2, and the response handlers overwrite those slots by index.
     */
    List<RecyclerViewDataType> itemType = new ArrayList<>();
    String fbLink = "https://www.facebook.com/pg/sample-quiz-page-1000000000000";
    PreferenceManager.OfflineQuestions offlineQuestions;
    ItemDashBoard itemDashBoard;
    ItemQuizComingUp itemQuizComingUp;

    TextView txtNameTitle, txtIdTitle, txtMoneyTitle, txtShareTitle;

    String nameTitle, idTitle, moneyTitle, shareTitle, alertTitle;

    /**
     * Exactly 14 rows, matching the 14 numbered sets of text views in alert_money_quote and the
     * keys "0" to "13" in the quote JSON.
     */
    private Row[] row = new Row[14];
    /**
     * The cached dialog and the quote string it was built from; displayMMoneyTreeAlert reuses the
     * dialog only while that string is unchanged.
     */
    AlertDialog alertDialog;
    String alertQuote;


    TextView[] txtId = new TextView[14];
    TextView[] txtName = new TextView[14];
    TextView[] txtValue = new TextView[14];
    TextView[] txtShare = new TextView[14];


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

        view = inflater.inflate(R.layout.fragment_quiz_home, container, false);
        helperMethods = new ClassHelperMethods(getActivity());
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // OfflineQuestions is an inner class, so a PreferenceManager instance is needed to create
        // it.
        offlineQuestions = new PreferenceManager(getActivity()).new OfflineQuestions();
        // Both cards start from the last cached server replies, so the screen has content before
        // the network answers.
        itemDashBoard = new ItemDashBoard(offlineQuestions.getDashBoard());
        itemQuizComingUp = new ItemQuizComingUp(offlineQuestions.getChallengeDate());


        initRecyclerView();
        requestDashBoard();


        return view;
    }


    private void initRecyclerView()
    {
        ItemRefer itemRefer = new ItemRefer();

        itemType.clear();
        // After clear(), adding at explicit indices appends in order, giving positions 0 to 5.
        itemType.add(0, new RecyclerViewDataType(itemDashBoard));

        Random rand = new Random();
        // nextInt(6) yields 0 to 5; the even values 0, 2 and 4 pick the large banner and the odd
        // values 1, 3 and 5 pick the smart banner, so each is chosen half the time.
        if (rand.nextInt(6) % 2 == 0)
            itemType.add(1, new RecyclerViewDataType(new ItemAdView(ItemAdView.AD_VIEW_LARGE_BANNER)));
        else
            itemType.add(1, new RecyclerViewDataType(new ItemAdView(ItemAdView.AD_VIEW_SMART)));

        itemType.add(2, new RecyclerViewDataType(itemQuizComingUp));

        // A second, independent draw using the same even/odd rule: 0, 2 or 4 gives the medium
        // rectangle, otherwise the smart banner.
        if (rand.nextInt(6) % 2 == 0)
            itemType.add(3, new RecyclerViewDataType(new ItemAdView(ItemAdView.AD_VIEW_MEDIUM_RECTANGLE)));
        else
            itemType.add(3, new RecyclerViewDataType(new ItemAdView(ItemAdView.AD_VIEW_SMART)));
        itemType.add(4, new RecyclerViewDataType(itemRefer));
        itemType.add(5, new RecyclerViewDataType(new ItemExternalLink(fbLink)));

        adapter = new RecyclerViewAdapter(getActivity(), itemType);
        // The adapter passes the quote JSON string from its card, while the fragment owns the
        // dialog built from it.
        adapter.setViewMoneyQuoteClickListener(new RecyclerViewAdapter.ViewMoneyQuoteClickListener()
        {
            @Override
            public void onViewMoneyQuote(String moneyQuote)
            {
                displayMMoneyTreeAlert(moneyQuote);
            }
        });


        //DashBoard RecyclerView
        recyclerViewDashBoard = view.findViewById(R.id.recyclerViewDashBoard);
        recyclerViewDashBoard.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDashBoard.setAdapter(adapter);

    }


    private void displayMMoneyTreeAlert(String moneyQuote)
    {
        // Rebuilds when no dialog exists yet or when the quote text differs from the last one
        // shown; the same string tapped twice is parsed only once and then reshown.
        if (alertDialog == null || !moneyQuote.equals(alertQuote))
            initQuoteAlert(moneyQuote);
        else
            alertDialog.show();
    }


    private void requestDashBoard()
    {
        // Only the String success path does anything; Bitmap success and both failure callbacks
        // are empty, so a failed request leaves the cached dashboard on screen and no
        // challenge-date request follows.
        ServerRequest serverRequest = new ServerRequest(getActivity(), new ServerRequest.RequestListener()
        {
            @Override
            public void onSuccess(String response)
            {
                responseGetDashBoard(response);
            }
            @Override
            public void onSuccess(Bitmap response)
            {

            }
            @Override
            public void onFailure(VolleyError error)
            {

            }
            @Override
            public void onFailure(IOException error)
            {

            }
        });

        // Cleared first so that only the keys put below are in the request's parameter map.
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_dash_board", "1");
        // firebaseUser was read once in onCreateView and is dereferenced here, so this screen
        // requires a signed-in user.
        serverRequest.actionRequest.put("fbid", firebaseUser.getUid());
        serverRequest.executeActionRequest();
    }


    private void responseGetDashBoard(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // The reply echoes the request key, and only a value of 1 counts as success; any other
            // value, a missing key or malformed JSON leaves the card and the cache untouched and
            // skips the challenge-date request.
            if (jsonObject.getInt("get_dash_board") == 1)
            {
                // The raw reply is cached so the next onCreateView can rebuild this card without
                // the network.
                offlineQuestions.setDashBoard(response);
                itemDashBoard = new ItemDashBoard(response);
                itemType.set(0, new RecyclerViewDataType(itemDashBoard));
                // Only position 0 is rebound; the other cards are not redrawn.
                adapter.notifyItemChanged(0);

                // Chained here so the upcoming-quiz card is refreshed only after a successful
                // dashboard refresh.
                requestChallengeDate();
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }


    private void requestChallengeDate()
    {
        ServerRequest serverRequest = new ServerRequest(getActivity(), new ServerRequest.RequestListener()
        {
            @Override
            public void onSuccess(String response)
            {
                responseChallengeDate(response);
            }

            @Override
            public void onSuccess(Bitmap response)
            {

            }

            @Override
            public void onFailure(VolleyError error)
            {

            }

            @Override
            public void onFailure(IOException error)
            {

            }
        });

        // Unlike the dashboard request, this one carries no user id, only its action key.
        serverRequest.actionRequest.clear();
        serverRequest.actionRequest.put("get_challenge_date", "1");
        serverRequest.executeActionRequest();
    }

    private void responseChallengeDate(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // The same success rule as the dashboard: get_challenge_date must equal 1, otherwise
            // the cached card stays.
            if (jsonObject.getInt("get_challenge_date") == 1)
            {
                offlineQuestions.setChallengeDate(response);
                itemQuizComingUp = new ItemQuizComingUp(response);
                itemType.set(2, new RecyclerViewDataType(itemQuizComingUp));
                adapter.notifyItemChanged(2);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Parses a quote JSON, fills the alert_money_quote layout and shows a new dialog. If count is
     * missing or any parse step fails, it shows an alert instead and returns before alertDialog
     * and alertQuote are set, so the next tap tries again.
     */
    private void initQuoteAlert(String response)
    {

        try
        {
            JSONObject jsonQuote = new JSONObject(response);
            // count is used only as a presence and type check; the loop below reads 14 rows
            // whatever its value.
            if (jsonQuote.has("count"))
            {
                //throws if "count" is not a number
                jsonQuote.getInt("count");


                if (jsonQuote.has("title"))
                    alertTitle = jsonQuote.getString("title");
                else
                    alertTitle = "Money Tree";     //Default title


                // Each row sits under the keys "0" through "13" and is parsed as its own JSON
                // object; a missing key or field throws and aborts the whole dialog.
                for (int i = 0; i < 14; i++)
                {
                    JSONObject jsonQuoteBox = new JSONObject(jsonQuote.getString(String.valueOf((i))));
                    // amount is read as an int and widened to the float value field. Example:
                    // {"id":4,"amount":5000,"share":1} under key "3" becomes row[3] with value
                    // 5000.0, which later shows as "5000.0".
                    row[i] = new Row(jsonQuoteBox.getInt("id"), jsonQuoteBox.getString("name"), jsonQuoteBox.getInt("amount"), jsonQuoteBox.getInt("share"));
                }

                // Inflated with a null parent because the dialog supplies the container through
                // setView.
                viewAlert = LayoutInflater.from(getActivity()).inflate(R.layout.alert_money_quote, null);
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

                txtShare[0] = viewAlert.findViewById(R.id.txtShare1);
                txtShare[1] = viewAlert.findViewById(R.id.txtShare2);
                txtShare[2] = viewAlert.findViewById(R.id.txtShare3);
                txtShare[3] = viewAlert.findViewById(R.id.txtShare4);
                txtShare[4] = viewAlert.findViewById(R.id.txtShare5);
                txtShare[5] = viewAlert.findViewById(R.id.txtShare6);
                txtShare[6] = viewAlert.findViewById(R.id.txtShare7);
                txtShare[7] = viewAlert.findViewById(R.id.txtShare8);
                txtShare[8] = viewAlert.findViewById(R.id.txtShare9);
                txtShare[9] = viewAlert.findViewById(R.id.txtShare10);
                txtShare[10] = viewAlert.findViewById(R.id.txtShare11);
                txtShare[11] = viewAlert.findViewById(R.id.txtShare12);
                txtShare[12] = viewAlert.findViewById(R.id.txtShare13);
                txtShare[13] = viewAlert.findViewById(R.id.txtShare14);

                txtIdTitle = viewAlert.findViewById(R.id.txtIdTitle);
                txtNameTitle = viewAlert.findViewById(R.id.txtNameTitle);
                txtMoneyTitle = viewAlert.findViewById(R.id.txtValueTitle);
                txtShareTitle = viewAlert.findViewById(R.id.txtShareTitle);

                // Each column header comes from the JSON when present, otherwise from a fixed
                // default.
                if (jsonQuote.has("id_title"))
                    txtIdTitle.setText(jsonQuote.getString("id_title"));
                else
                    txtIdTitle.setText("SN");     //default id title

                if (jsonQuote.has("name_title"))
                    txtNameTitle.setText(jsonQuote.getString("name_title"));
                else
                    txtNameTitle.setText("Class");      //default name title

                if (jsonQuote.has("money_title"))
                    txtMoneyTitle.setText(jsonQuote.getString("money_title"));
                else
                    txtMoneyTitle.setText("Prize (Rs)");   //default money title

                if (jsonQuote.has("share_title"))
                    txtShareTitle.setText(jsonQuote.getString("share_title"));
                else
                    txtShareTitle.setText("Share");   //default share title


                for (int i = 0; i < 14; i++)
                {
                    txtId[i].setText(String.valueOf(row[i].getId()));
                    txtValue[i].setText(String.valueOf(row[i].getValue()));
                    txtName[i].setText(row[i].getName());
                    // share works as a flag: exactly 1 shows Yes, and any other number shows No.
                    if (row[i].getShare() == 1)
                        txtShare[i].setText("Yes");
                    else
                        txtShare[i].setText("No");
                }

            } else
            {
                // A JSON object without count is treated as no quote, and no dialog is built.
                helperMethods.alert("No Quote", "no quote availabe. Please restart app with internet connection");
                return;
            }


        } catch (JSONException e)
        {
            e.printStackTrace();
            // Parse errors are shown to the user with the exception message, and the cached dialog
            // is kept.
            helperMethods.alert("e", e.getMessage());
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_assessment_black_24dp);
        builder.setTitle(alertTitle);
        builder.setView(viewAlert);
        alertDialog = builder.create();
        // Recorded only after a successful build, so displayMMoneyTreeAlert can reuse this dialog
        // for the same string.
        alertQuote = response;
        alertDialog.show();
    }


    /**
     * One prize table row holding id, name, amount and share flag as read from one numbered entry
     * of the quote JSON.
     */
    private class Row
    {
        private int id;
        private String name;
        /**
         * Stored as a float even though initQuoteAlert reads an int amount, so the displayed text
         * always carries a decimal part.
         */
        private float value;
        private int share;

        Row(int id, String name, float value, int share)
        {
            this.id = id;
            this.name = name;
            this.value = value;
            this.share = share;
        }

        public int getShare()
        {
            return share;
        }

        public void setShare(int share)
        {
            this.share = share;
        }

        public int getId()
        {
            return id;
        }

        public float getValue()
        {
            return value;
        }

        public String getName()
        {
            return name;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setValue(float value)
        {
            this.value = value;
        }
    }


}
