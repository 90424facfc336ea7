/*
 * Builds a ticket-entry screen from code: a 7-column grid of 49 number tiles and a row of ten
 * bonus-digit tiles, each placed by absolute X/Y over the inflated layout. Each pad keeps a view
 * array, a parallel array of selection flags and a selection counter, and every select, clear and
 * random-pick method updates them together. A menu list under the pads runs an animated random
 * pick, clears both pads, or checks for six numbers plus one bonus digit and passes them to
 * DrawActivity. The order of calls in onCreate matters because each later step reads sizes or
 * positions set by the earlier ones.
 */
package com.cydetec.lottonepal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class RollingActivity extends AppCompatActivity {

    DisplayMetrics displayMetrics;
    SharedClass sharedClass;
    /**
     * Pixel sizes set in initialize; on a 1080 px wide screen the grid tiles are 149 x 96 and the
     * bonus tiles 106 x 106.
     */
    int btnAtPad649Width,btnAtPad649Height, btnAtPad09Width, btnAtPad09Height;
    /**
     * btn649[i] shows number i+1 and btn09[i] shows digit i.
     */
    TextView[] btn09, btn649;
    /**
     * Flags match the tile arrays index for index; the boxed entries start as null until
     * loadPad649 and loadPad09 set each one to false, so both must run before any flag is read.
     */
    Boolean[] isBtn09Selected, isBtn649Selected;
    /**
     * selectBtnAt649 caps the 49-pad count at six, and the single-choice logic keeps the bonus
     * count at no more than one.
     */
    int countBtn649Selected, countBtn09Selected;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rolling);

        // initialize must run first because the pad builders read the tile sizes and fill the
        // arrays it allocates.
        initialize();
        loadPad649();
        // loadPad09 places its row relative to btn649[48], so it has to follow loadPad649.
        loadPad09();
        // The menu's Y is taken from btn09[0], so the bonus row must already exist.
        loadCreateTicketMenu();
        loadBannerAds();
    }

    private void loadPad09(){
        int[] coordinate = new int[2];

        for (int i=0; i<10; i++){
            // With a tile width of 106, digit 3 sits at x = 106*3 + 8 = 326.
            coordinate[0] = ((btnAtPad09Width*i) + 8);
            // The row goes to 1.2 times the Y of the last grid tile; with a tile height of 96 that
            // is 584 * 1.2 = 700.8, truncated to 700.
            coordinate[1] = (int) (btn649[48].getY() * 1.2);

            btn09[i] = new TextView(this);
            btn09[i].setHeight(btnAtPad09Height);
            btn09[i].setWidth(btnAtPad09Width);
            btn09[i].setText(""+i);
            btn09[i].setTextColor(Color.parseColor("#ffffff"));
            btn09[i].setGravity(Gravity.CENTER);
            btn09[i].setTypeface(null, Typeface.BOLD);
            btn09[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
            btn09[i].setX(coordinate[0]);
            btn09[i].setY(coordinate[1]);
            isBtn09Selected[i] = false;
            btn09[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the tapped tile by reference; tapping the digit that is already chosen
                    // clears the whole pad, and any other tap selects just that digit.
                    for (int x=0; x<10; x++){
                        if (v == btn09[x]){
                            if (isBtn09Selected[x]){
                                clearPad09();
                                return;
                            }

                            if (!isBtn09Selected[x]){
                                selectBtnAt09(x);
                            }

                            break;
                        }
                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // addContentView layers each tile over the activity layout, so its place comes from
            // setX/setY, not from the XML layout.
            this.addContentView(btn09[i], layoutParams);
        }
    }

    private void selectBtnAt09(int x){
        // Clearing first makes the pad single-choice, so choosing a new digit replaces the old
        // one.
        clearPad09();

        if (countBtn09Selected>=1){
            return;
        }

        if (!isBtn09Selected[x]){
            countBtn09Selected++;
            isBtn09Selected[x] = true;
            btn09[x].setBackgroundResource(R.drawable.digit_box_selected);
            // Raises the tile above the other views in the same parent.
            btn09[x].bringToFront();
        }
    }

    public void clearPad09(){
        for (int i=0; i<10; i++){
            isBtn09Selected[i] = false;
            btn09[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
        }

        countBtn09Selected = 0;
    }

    public void autoPick09(){
        int i;
        Random random = new Random();
        clearPad09();
        // nextInt(10) returns 0..9, which matches both the array index and the digit shown.
        i = random.nextInt(10);
        btn09[i].setBackgroundResource(R.drawable.digit_box_selected);
        btn09[i].bringToFront();
        isBtn09Selected[i] = true;
    }

    private void loadCreateTicketMenu(){
        ListView listView = findViewById(R.id.ticketMenu);
        // With the bonus row at Y 700, the menu lands at 700 * 1.22 = 854.
        listView.setY((float) (btn09[0].getY()* 1.22));
        listView.setAdapter(new TicketMenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu positions map to actions: 0 runs the animated random pick, 1 clears both
                // pads, and 2 validates the ticket and sends it on.
                switch (position){
                    case 0: autoPickWithAnimation();
                    break;
                    case 1: clearPad09(); clearPad649();
                    break;
                    case 2: filterTicket();
                    break;
                }
            }
        });
    }

    /** Filtering selected numbers */
    private void filterTicket(){
        JSONArray jsonArray = new JSONArray();

        // Main numbers go in first as index+1 (1..49) in ascending order, and the bonus digit goes
        // in last as its index, so the bonus always lands at position 6.
        for (int i=0; i<49; i++){
            if (isBtn649Selected[i]){
                jsonArray.put(i+1);
            }
        }

        for (int i=0; i<10; i++){
            if (isBtn09Selected[i]){
                jsonArray.put(i);
            }
        }

        // The ticket needs exactly seven entries; for example, five numbers plus a bonus digit
        // gives six and shows the alert.
        if (jsonArray.length() != 7){
            sharedClass.alertBox("Invalid Selection", "Please Select 6 Digits from 1 to 49 and 1 Bonus Digit from 0 to 9.");
            return;
        }

        int[] digits = new int[7];

        for (int x=0; x<7; x++){
            try {
                // Every entry was added as an int, so each one reads back directly.
                digits[x] = jsonArray.getInt(x);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent drawTicketIntent = new Intent(RollingActivity.this, DrawActivity.class);
        // DrawActivity reads the six numbers as a JSON array string and the bonus digit apart.
        drawTicketIntent.putExtra("lucky_number", digits[6]);
        // Dropping the bonus at index 6 leaves only the six main numbers in the string, for
        // example [3,11,20,27,35,49].
        jsonArray.remove(6);
        drawTicketIntent.putExtra("ticket_array_string", jsonArray.toString());
        startActivity(drawTicketIntent);
    }

    private void initialize(){
        displayMetrics = getResources().getDisplayMetrics();
        sharedClass = new SharedClass(this);
        mAdView = findViewById(R.id.adView);
        btn09 = new TextView[10];
        btn649 = new TextView[49];
        isBtn09Selected = new Boolean[10];
        isBtn649Selected = new Boolean[49];
        // The screen width less two 16 px margins is split into seven columns: (1080 - 32) / 7 =
        // 149, with height (int)(149 * 0.65) = 96.
        btnAtPad649Width = ((displayMetrics.widthPixels - 16) - 16) / 7;
        btnAtPad649Height = (int) (btnAtPad649Width * 0.65);
        // The width less one 16 px margin is split into ten square tiles: (1080 - 16) / 10 = 106.
        btnAtPad09Width = (displayMetrics.widthPixels - 16) / 10;
        btnAtPad09Height = btnAtPad09Width * 1;
        countBtn649Selected = 0;
        countBtn09Selected = 0;
        getSupportActionBar().setTitle("Create Ticket");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void autoPickWithAnimation(){
        // Posts to the main thread: the first pick runs at once and seven more follow 50 ms apart,
        // so the pads show the eighth pick after about 350 ms.
        final Handler handler = new Handler();

        handler.post(new Runnable() {
            int counter = 0;
            @Override
            public void run() {
                autoPick649();
                autoPick09();
                counter++;
                if (counter>=8){
                    // Drops any pending posts of this runnable, and the return stops it from
                    // rescheduling itself.
                    handler.removeCallbacks(this);
                    return;
                }
                handler.postDelayed(this, 50);
            }
        });
    }

    private void loadPad649(){
        int[] coordinate = new int[2];

        // Each branch works out row = i / 7 and column = i % 7; for example, i = 23 gives x =
        // 2*149 + 16 = 314 and y = 8 + 96*3 = 296.
        for (int i=0; i<49; i++){
            if (i<7){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8;
            } else if (i>=7 && i<14){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + btnAtPad649Height;
            } else if (i>=14 && i<21){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + (btnAtPad649Height*2);
            } else if (i>=21 && i<28){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + (btnAtPad649Height*3);
            } else if (i>=28 && i<35){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + (btnAtPad649Height*4);
            } else if (i>=35 && i<42){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + (btnAtPad649Height*5);
            } else if (i>=42 && i<49){
                coordinate[0] = ((i%7)*btnAtPad649Width)+16;
                coordinate[1] = 8 + (btnAtPad649Height*6);
            }

            btn649[i] = new TextView(this);
            btn649[i].setHeight(btnAtPad649Height);
            btn649[i].setWidth(btnAtPad649Width);
            btn649[i].setText(""+(i+1));
            btn649[i].setGravity(Gravity.CENTER);
            btn649[i].setTextColor(Color.parseColor("#ffffff"));
            btn649[i].setTypeface(null, Typeface.BOLD);
            btn649[i].setBackgroundResource(R.drawable.digit_box_unselected);
            btn649[i].setX(coordinate[0]);
            btn649[i].setY(coordinate[1]);
            isBtn649Selected[i] = false;
            btn649[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the tapped tile by reference; a tap on a chosen number deselects only
                    // that number, and any other tap tries to select it.
                    for (int x=0; x<49; x++){
                        if (v == btn649[x]){
                            if (isBtn649Selected[x]){
                                unSelectBtnAt649(x);
                                return;
                            }

                            if (!isBtn649Selected[x]){
                                selectBtnAt649(x);
                            }

                            break;
                        }
                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addContentView(btn649[i], layoutParams);
        }
    }

    /**
     * Ignores a seventh selection and a repeat selection, so the count never goes above six.
     */
    public void selectBtnAt649(int x){
        if (countBtn649Selected>=6){
            return;
        }

        if (!isBtn649Selected[x]){
            isBtn649Selected[x] = true;
            countBtn649Selected++;
            btn649[x].setBackgroundResource(R.drawable.digit_box_selected);
            btn649[x].bringToFront();
        }
    }

    /**
     * Decrements only when the tile was selected, which keeps the count from going below zero.
     */
    public void unSelectBtnAt649(int x){
        if (isBtn649Selected[x]){
            isBtn649Selected[x] = false;
            countBtn649Selected--;
            btn649[x].setBackgroundResource(R.drawable.digit_box_unselected);
        }
    }

    public void autoPick649(){
        int[] i = new int[6];
        clearPad649();

        //Random Numbers
        for (int x=0; x<=5; x++){
            Random random = new Random();
            // Index 0..48, shown on screen as number index+1.
            i[x] = random.nextInt(49);

            //Finds for any duplicate numbers
            for (int y=0; y<=x; y++){
                // Compares the new value with each earlier value, skipping itself.
                if (y!=x){
                    if (i[x]==i[y]){
                        i[x] = random.nextInt(49);
                        // restart the check from the first number after the loop increment
                        y = -1;
                    }
                }
            }
        }

        //Display Selected Numbers
        for (int x=0; x<=5; x++){
            isBtn649Selected[i[x]] = true;
            btn649[i[x]].setBackgroundResource(R.drawable.digit_box_selected);
            btn649[i[x]].bringToFront();
        }
        // Set directly because the loop above always marks six distinct indices.
        countBtn649Selected = 6;
    }

    public void clearPad649(){
        for (int i=0; i<49; i++){
            isBtn649Selected[i] = false;
            btn649[i].setBackgroundResource(R.drawable.digit_box_unselected);
        }

        countBtn649Selected = 0;
    }

    public void loadBannerAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner for the adView declared in the layout.
        mAdView.loadAd(adRequest);
    }

    /** Class TicketMenuAdapter for laying out menus */
    public class TicketMenuAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The number of menu rows comes from sharedClass.
            return sharedClass.getMenuCreateTicketLength();
        }

        @Override
        public Object getItem(int position) {
            // Clicks are handled by position alone, so no item data is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View menus;
            LayoutInflater layoutInflater = getLayoutInflater();
            // Inflates a new row on each call; its icon and label come from sharedClass by
            // position.
            menus = layoutInflater.inflate(R.layout.menu_create_ticket_layout, null);
            TextView padTypeTxtView = menus.findViewById(R.id.txtCreateTicketMenu);
            ImageView menuIconView = menus.findViewById(R.id.imageViewTicketMenuIcon);
            menuIconView.setImageResource(sharedClass.getTicketMenuLogo(position));
            padTypeTxtView.setPadding(8, 8, 8, 8);
            padTypeTxtView.setTypeface(null, Typeface.BOLD);
            padTypeTxtView.setText(sharedClass.getMenuCreateTicket(position));
            padTypeTxtView.setTextSize(16);
            menus.setBackgroundResource(R.drawable.list_border);
            menus.setPadding(0, 8, 0, 4);

            return menus;
        }
    }
}
