/*
 * Renders a mixed list of rows in a RecyclerView, where each item's type integer picks the layout
 * and the holder: a points dashboard, a share button, an upcoming-draw card, banner ads, a web
 * widget, a 6-of-49 plus 0–9 lottery pad, a controller row for that pad, and an animated draw
 * machine. getItemViewType reads the type from the item list, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder back and passes it that item's payload.
 * Holders report user actions through listener fields set on the adapter, and each call site
 * checks that the listener is not null. The pad reads a command number from its item one second
 * after binding; the controller row emits the command numbers; the draw machine draws random
 * numbers, compares them with the user's ticket and reports the match counts.
 */
package com.cydetec.lottonepal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    //The item we need to show
    private List<RecyclerViewDataType> itemTypeList;
    /**
     * Used to inflate every layout, start activities and intents, show toasts and create the
     * runtime-built views. The intents are started without FLAG_ACTIVITY_NEW_TASK, so this is
     * expected to be an Activity context.
     */
    private Context context;

    private OnQuestionSelectListener onQuestionSelectListener;
    private OnNextQuestionClickListener onNextQuestionClickListener;
    private OnAdLoadedListener onAdLoadedListener;
    private OnQuizStartListener onQuizStartListener;
    private OnQuizFullScreenListener onQuizFullScreenListener;
    private LotteryDigitSelectedListener lotteryDigitSelectedListener;
    private LotteryPadControlChangeListener lotteryPadControlChangeListener;
    private LotteryMatchListener lotteryMatchListener;
    private ViewMoneyQuoteClickListener viewMoneyQuoteClickListener;

    private ClassHelperMethods helperMethods;

    /**
     * Also the layout that onCreateViewHolder falls back to for any type it does not know.
     */
    public static final int ITEM_TYPE_AD_VIEW=4;

    private PreferenceManager.UserInfo userInfo;

    /**
     * These values must equal what RecyclerViewDataType.getItemType returns for each row. A value
     * with no case here is inflated as a banner ad row but is not bound.
     */
    public final static int ITEM_TYPE_DASHBOARD = 10;
    public final static int ITEM_TYPE_QUIZ_PRACTICE_PANEL = 11;
    public final static int ITEM_QUIZ_COMING_UP = 13;
    public final static int ITEM_TYPE_LIVE_QUIZ = 14;
    public final static int ITEM_TYPE_REFER = 15;
    public final static int ITEM_TYPE_EXTERNAL_LINK = 17;
    public final static int ITEM_TYPE_LOTTERY_PAD = 18;
    public final static int ITEM_TYPE_LOTTERY_CONTROLLER = 19;
    public final static int ITEM_TYPE_DRAW_MACHINE = 20;


    /**
     * Each setter replaces the earlier listener. Holders read the field when the click or callback
     * fires, not when the row binds, so a listener set after binding still receives later events.
     */
    public void setViewMoneyQuoteClickListener(ViewMoneyQuoteClickListener viewMoneyQuoteClickListener) {
        this.viewMoneyQuoteClickListener = viewMoneyQuoteClickListener;
    }

    /**
     * Despite its name, this only stores the listener. Draw machine rows call it when the seventh
     * drawn digit finishes its fade-in.
     */
    public void onLotteryMatchListener(LotteryMatchListener lotteryMatchListener){
        this.lotteryMatchListener=lotteryMatchListener;
    }

    /**
     * Receives the controller row's commands: 1 from shuffle, 2 from clear and 4 from draw. While
     * it is null, those buttons neither send anything nor change the row.
     */
    public void setLotteryPadControlChangeListener(LotteryPadControlChangeListener lotteryPadControlChangeListener){
        this.lotteryPadControlChangeListener=lotteryPadControlChangeListener;
    }

    public void setOnQuizFullScreenListener(OnQuizFullScreenListener onQuizFullScreenListener) {
        this.onQuizFullScreenListener = onQuizFullScreenListener;
    }

    /**
     * Receives the pad's whole current selection after every change. While it is null, the pad
     * still toggles buttons but reports nothing.
     */
    public void setLotteryDigitSelectedListener(LotteryDigitSelectedListener lotteryDigitSelectedListener){
        this.lotteryDigitSelectedListener=lotteryDigitSelectedListener;
    }

    public void setOnQuizStartListener(OnQuizStartListener onQuizStartListener) {
        this.onQuizStartListener = onQuizStartListener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener onAdLoadedListener) {
        this.onAdLoadedListener = onAdLoadedListener;
    }

    public void setOnNextQuestionClickListener(OnNextQuestionClickListener onNextQuestionClickListener) {
        this.onNextQuestionClickListener = onNextQuestionClickListener;
    }

    /**
     * Keeps the given list by reference. getItemCount and the bind calls read it on each call, so
     * any change to the list must be followed by the matching RecyclerView notify call.
     */
    RecyclerViewAdapter(Context context, List<RecyclerViewDataType> itemTypeList) {
        this.context = context;
        this.itemTypeList = itemTypeList;
        this.helperMethods = new ClassHelperMethods(context);
        userInfo=new PreferenceManager(context).new UserInfo();
    }

    @Override
    public int getItemCount() {
        return itemTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item at each position decides its own row type. Example: an item with type 18 is
        // created as LotteryPadViewHolder and bound with getItemLotteryPad().
        return itemTypeList.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {

            case ITEM_TYPE_DASHBOARD:
                view = LayoutInflater.from(context).inflate(R.layout.item_quiz_dashboard, parent, false);
                return new QuizDashBoardViewHolder(view);

            case ITEM_TYPE_REFER:
                view = LayoutInflater.from(context).inflate(R.layout.item_refer, parent, false);
                return new ReferViewHolder(view);

            case ITEM_QUIZ_COMING_UP:
                view = LayoutInflater.from(context).inflate(R.layout.item_quiz_coming_up, parent, false);
                return new QuizComingUpViewHolder(view);

            case ITEM_TYPE_AD_VIEW:
                view = LayoutInflater.from(context).inflate(R.layout.item_banner_ads, parent, false);
                return new AdViewHolder(view);

            case ITEM_TYPE_EXTERNAL_LINK:
                view=LayoutInflater.from(context).inflate(R.layout.item_external_link,parent,false);
                return new ExternalLinkViewHolder(view);

            case ITEM_TYPE_LOTTERY_PAD:
                view=LayoutInflater.from(context).inflate(R.layout.item_lottery_pad,parent,false);
                return new LotteryPadViewHolder(view);

            case ITEM_TYPE_LOTTERY_CONTROLLER:
                view=LayoutInflater.from(context).inflate(R.layout.item_lottery_pad_controller,parent,false);
                return new LotteryPadControllerViewHolder(view);

            case ITEM_TYPE_DRAW_MACHINE:
                view=LayoutInflater.from(context).inflate(R.layout.item_draw_machine,parent,false);
                return new ItemDrawMachineViewHolder(view);

            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_banner_ads, parent, false);
                return new AdViewHolder(view);


        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own type, which was fixed when it was created, so the cast
        // below always matches the holder that onCreateViewHolder built for this type.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case ITEM_TYPE_DASHBOARD:
                ((QuizDashBoardViewHolder) holder).bind(itemTypeList.get(position).getItemDashBoard());
                break;


            case ITEM_TYPE_REFER:
                ((ReferViewHolder) holder).bind(itemTypeList.get(position).getItemRefer());
                break;
            case ITEM_QUIZ_COMING_UP:
                ((QuizComingUpViewHolder) holder).bind(itemTypeList.get(position).getItemQuizComingUp());
                break;

            case ITEM_TYPE_AD_VIEW:
                ((AdViewHolder) holder).bind(itemTypeList.get(position).getItemAdView());
                break;

            case ITEM_TYPE_EXTERNAL_LINK:
                ((ExternalLinkViewHolder)holder).onBind(itemTypeList.get(position).getItemExternalLink());
                break;

            case ITEM_TYPE_LOTTERY_PAD:
                ((LotteryPadViewHolder) holder).bind(itemTypeList.get(position).getItemLotteryPad());
                break;

            case ITEM_TYPE_LOTTERY_CONTROLLER:
                ((LotteryPadControllerViewHolder)holder).onBind(itemTypeList.get(position).getItemLottryPadController());
                break;

            case ITEM_TYPE_DRAW_MACHINE:
                ((ItemDrawMachineViewHolder)holder).onBind(itemTypeList.get(position).getItemDrawMachine());
                break;
        }
    }

    class QuizDashBoardViewHolder extends RecyclerView.ViewHolder {
        TextView txtPoint;
        TextView txtRuby;
        TextView txtEligible;

        public QuizDashBoardViewHolder(View view) {
            super(view);
            txtRuby = view.findViewById(R.id.txtRuby);
            txtPoint = view.findViewById(R.id.txtPoint);
            txtEligible = view.findViewById(R.id.txtEligibility);


        }

        /**
         * Balance and points are shown as they come. The ticket line and its background depend
         * only on whether the ticket count is above zero.
         */
        void bind(ItemDashBoard itemDashBoard) {

            txtRuby.setText("Rs " + itemDashBoard.getBalance());
            txtPoint.setText(itemDashBoard.getPoint() + "");
            if (itemDashBoard.getTicketCount() > 0) {
                // Example: a count of 3 shows "You purchased 3 tickets" on the highlight
                // background. A count of 0 or less takes the else branch.
                txtEligible.setText("You purchased " + itemDashBoard.getTicketCount() + " tickets");
                txtEligible.setBackgroundResource(R.drawable.higlight_bg);
            } else {
                txtEligible.setText("No tickets purchased yet");
                txtEligible.setBackgroundResource(R.drawable.wrong_selection);
            }



        }
    }


    private class ReferViewHolder extends RecyclerView.ViewHolder {
        TextView txtRefer;

        public ReferViewHolder(View view) {
            super(view);

            txtRefer = view.findViewById(R.id.txtRefer);

        }

        /**
         * The item's data is not read. The row only wires the share action, and rebinding replaces
         * the click listener.
         */
        void bind(ItemRefer itemRefer) {
            txtRefer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareApp();
                }
            });
        }

        /**
         * Sends a fixed plain-text invitation with ACTION_SEND straight to startActivity, without
         * a chooser.
         */
        private void shareApp() {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Win thousands of rupees everyday for free : https://play.google.com/store/apps/details?id=com.example.acme;");
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);


        }
    }

    class QuizComingUpViewHolder extends RecyclerView.ViewHolder {
        Handler handler;
        Runnable runnable;

        TextView btnJoinWatch;
        FloatingActionButton btnPurchaseTicket, btnViewResult, btnViewMoneyQuote;
        TextView txtMessage, txtTitle, txtJackpot, txtTime;

        ItemQuizComingUp itemQuizComingUp;


        /**
         * The message starts hidden, and bind decides whether it shows.
         */
        public QuizComingUpViewHolder(View view) {
            super(view);

            txtMessage = view.findViewById(R.id.txtMessage);
            txtMessage.setVisibility(View.GONE);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtJackpot = view.findViewById(R.id.txtPrize);
            btnJoinWatch = view.findViewById(R.id.btnJoinWatch);
            btnPurchaseTicket = view.findViewById(R.id.btnPurchaseTicket);
            btnViewResult = view.findViewById(R.id.btnViewResult);
            btnViewMoneyQuote = view.findViewById(R.id.btnViewMoneyQuote);
            txtTime = view.findViewById(R.id.txtTime);
        }

        /**
         * Keeps the item so the quote button reads it at click time. When the next show is not
         * ready, only the time, jackpot and message views change, and the title keeps whatever
         * text it already had.
         */
        void bind(ItemQuizComingUp itemQuizComingUp) {
            this.itemQuizComingUp = itemQuizComingUp;
            if (!itemQuizComingUp.isNextShowReady()) {
                txtTime.setText("Next Jackpot");
                txtJackpot.setText("Undecided");
                txtMessage.setVisibility(View.GONE);
            } else {
                // The start date is shown as the item gives it, followed by a fixed suffix.
                txtTime.setText(itemQuizComingUp.getStartDate() + " On Jackpot");
                txtMessage.setText(itemQuizComingUp.getMessage());
                // The message shows only when it is longer than 5 characters.
                if (itemQuizComingUp.getMessage().length() > 5) {
                    txtMessage.setVisibility(View.VISIBLE);
                } else {
                    txtMessage.setVisibility(View.GONE);
                }
                txtTitle.setText(itemQuizComingUp.getTitle());
                txtJackpot.setText(itemQuizComingUp.getJackpot());
            }
            btnJoinWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ActivityLive.class));
                }
            });
            btnViewResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ActivityResult.class));
                }
            });
            // Passes the item's quote to the adapter's listener. With no listener, the click does
            // nothing.
            btnViewMoneyQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(viewMoneyQuoteClickListener!=null){
                        viewMoneyQuoteClickListener.onViewMoneyQuote(itemQuizComingUp.getQuote());
                    }
                }
            });
            btnPurchaseTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ActivityBuyTickets.class));
                }
            });
        }

        /**
         * Creates a new handler and runnable on each call and first runs them after 500 ms.
         * Calling this again replaces the fields, so the earlier loop's runnable can no longer be
         * removed through them.
         */
        void autoRefresh() {

            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    // This self-post is cancelled at once by removeCallbacks in
                    // requestChallengeDate, so the next run happens only when a response callback
                    // schedules it.
                    handler.post(runnable);
                    requestChallengeDate();
                }
            };
            handler.postDelayed(runnable, 500);

        }

        private void requestChallengeDate() {

            // Clears any queued run before the request, so the loop never has a second pending run
            // while a request is in flight.
            handler.removeCallbacks(runnable);
            ServerRequest serverRequest = new ServerRequest(context, new ServerRequest.RequestListener() {
                @Override
                public void onSuccess(String response) {
                    responseChallengeDate(response);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A bitmap reply or either kind of failure retries the request after 500 ms.
                    handler.postDelayed(runnable, 500);
                }

                @Override
                public void onFailure(VolleyError error) {
                    handler.postDelayed(runnable, 500);

                }

                @Override
                public void onFailure(IOException e) {
                    handler.postDelayed(runnable, 500);
                }
            });
            // The request carries only this one action key, because entries from earlier uses of
            // actionRequest are cleared first.
            serverRequest.actionRequest.clear();
            serverRequest.actionRequest.put("get_challenge_date", "1");
            serverRequest.executeActionRequest();
        }

        /**
         * Receives the string reply but neither reads it nor schedules another request, so the
         * polling loop ends after a string success.
         */
        private void responseChallengeDate(String response) {

        }
    }


    class AdViewHolder extends RecyclerView.ViewHolder {
        View view;
        AdView bannerAd;

        /**
         * Keeps the whole row view so bind can find the ad view that matches the item's size and
         * hide or show the row.
         */
        AdViewHolder(View view) {
            super(view);
            this.view = view;
        }

        /**
         * Picks one of several AdViews in the inflated layout, hides it and the row, then loads an
         * ad. Only a successful load makes the row visible again.
         */
        void bind(ItemAdView itemAdView) {

            // getAdSize must be one of the AD_VIEW_ constants. Any other value leaves bannerAd
            // unassigned by this switch.
            switch (itemAdView.getAdSize()) {
                case ItemAdView.AD_VIEW_BANNER:
                    bannerAd = view.findViewById(R.id.adViewBanner);
                    break;
                case ItemAdView.AD_VIEW_LARGE_BANNER:
                    bannerAd = view.findViewById(R.id.adViewLargeBanner);
                    break;
                case ItemAdView.AD_VIEW_MEDIUM_RECTANGLE:
                    bannerAd = view.findViewById(R.id.adViewMediumRectangle);
                    break;
                case ItemAdView.AD_VIEW_FULL_BANNER:
                    bannerAd = view.findViewById(R.id.adViewFullBanner);
                    break;
                case ItemAdView.AD_VIEW_LEADERBOARD:
                    bannerAd = view.findViewById(R.id.adViewLeaderBoard);
                    break;
                case ItemAdView.AD_VIEW_SMART:
                    bannerAd = view.findViewById(R.id.adViewSmart);
                    break;
            }

            // Hiding both views first means a row whose ad fails, or has not loaded yet, takes no
            // space in the list.
            bannerAd.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    // Tells the adapter's owner that an ad appeared, so it can react to the row
                    // growing from hidden to visible.
                    if(onAdLoadedListener!=null){
                        onAdLoadedListener.onAdLoad();
                    }
                }
            });
            // Every bind starts a new ad request, including rebinds of a recycled holder.
            bannerAd.loadAd(adRequest);
        }
    }

    private class ExternalLinkViewHolder extends RecyclerView.ViewHolder{
        WebView webSocial;


        public ExternalLinkViewHolder(View view){
            super(view);
            webSocial=view.findViewById(R.id.webSocial);
        }

        /**
         * The item is not read. The web view always loads the same widget page.
         */
        void onBind(ItemExternalLink itemExternalLink){

            webSocial.loadUrl("http://apps.acme.example/widgets/social/");

        }

        private void goToExternalLink(String externalLink) {


            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
                context.startActivity(webIntent);
            } catch (Exception ex) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(externalLink)));
            }
        }

    }

    /**
     * Decodes in two passes. The first reads only the image bounds to choose a power-of-two sample
     * size, and the second decodes the scaled bitmap. It returns null if the uri cannot be opened.
     */
    private Bitmap getBitmapFromUri(Uri uri) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // Example: a 1000x800 image has halves 500 and 400. The sample size doubles while both
            // halves divided by it stay at 96 or more: 1 → 2 → 4 → 8, and at 8 the halves give 62
            // and 50, so 8 is used and the result is about 125x100. An image of 96 or less on both
            // sides keeps a sample size of 1.
            if (height > 96 || width > 96) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) >= 96 && (halfWidth / inSampleSize) >= 96) {
                    inSampleSize *= 2;
                }
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            // Opens a new stream, because the bounds pass has already read the first one.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            return null;
        }

    }

    /**
     * Decodes the source file, writes it as a full-quality JPEG named title.jpg in an app folder
     * under the public Pictures directory, then registers that file with MediaStore and shows a
     * toast. Example: the title "ticket" gives ticket.jpg in that folder.
     */
    public void saveImageOnGallery(File source, String title) {

        final Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());

        String APP_GALLERY_DIRECTORY_NAME = context.getString(R.string.app_gallery_directory_name);
        File myDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES + File.separator + APP_GALLERY_DIRECTORY_NAME + File.separator);
        // Creates any missing parent folders, so the first save on a device works.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        final File file = new File(myDir, title + ".jpg");
        // An existing file with the same title is kept. The method then returns before writing,
        // registering or showing the toast.
        if (file.exists()) {
            return;
        }
        try {
            // A failure to open or write the file prints the trace and returns before the
            // MediaStore insert, so no gallery entry points at a missing or partial file.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Metadata for the gallery row: fixed title and description, and the save time as the date
        // taken.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "acme - solution");
        values.put(MediaStore.Images.Media.DESCRIPTION, "This image originates from acme");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The bucket id is the hash of the lowercased folder path, and the display name is the
        // lowercased folder name.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, myDir.toString().toLowerCase(Locale.getDefault()).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, myDir.getName().toLowerCase(Locale.getDefault()));
        // Points the MediaStore row at the file just written, through its absolute path.
        values.put("_data", file.getAbsolutePath());

        // The toast shows only after the insert call returns.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(context, "Saved to Gallery", Toast.LENGTH_LONG).show();

    }

    /**
     * Formats a timestamp in seconds as a short date in the user's first locale.
     */
    private String convertUnixToSDF(long unixTimeStamp){
        // Seconds become milliseconds here. The product is a long, so large timestamps do not
        // overflow. Example: 1 second becomes 1000 ms.
        Date java_date = new Date(unixTimeStamp * 1000);
        Locale locale;
        // Below API 24, the single deprecated locale field is read. From API 24 on, the first
        // entry of the locale list is used.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            locale=context.getResources().getConfiguration().locale;
        }else {
            locale=context.getResources().getConfiguration().getLocales().get(0);
        }
        // The two single quotes put a literal apostrophe before the two-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, ''yy",locale);
        return sdf.format(java_date);
    }

    /**
     * Builds the pick pad in code: 49 number buttons in a 7x7 grid and a row of 10 digit buttons
     * below them. It keeps parallel selection flags and counts, and reports every change through
     * filterTicket.
     */
    private class LotteryPadViewHolder extends RecyclerView.ViewHolder{
        DisplayMetrics displayMetrics ;
        SharedClass sharedClass;
        /**
         * Index i of btn649 shows the number i+1, and index i of btn09 shows the digit i. The
         * Boolean arrays at the same indices hold whether each button is selected.
         */
        TextView[] btn09;
        TextView[] btn649;
        Boolean[] isBtn09Selected;
        Boolean[] isBtn649Selected;
        ConstraintLayout parent;

        int btnAtPad09Width;
        int btnAtPad09Height;
        int btnAtPad649Width;
        int btnAtPad649Height;

        /**
         * countBtn649Selected limits manual picks to six. It must stay equal to the number of true
         * flags in isBtn649Selected.
         */
        int countBtn649Selected,countBtn09Selected;
        ItemLotteryPad itemLotteryPad;
        View view;

        public LotteryPadViewHolder(View view){
            super(view);
            this.view=view;
        }

        /**
         * Order matters: initialize sizes the buttons and creates the arrays, and loadPad09 places
         * its row from the position of the last button that loadPad649 created.
         */
        void bind(ItemLotteryPad itemLotteryPad){
            this.itemLotteryPad=itemLotteryPad;
            initialize();
            loadPad649();
            loadPad09();
        }

        /**
         * Repicks a full ticket 8 times, 50 ms apart, so the selection appears to roll. Only the
         * final pick is reported.
         */
        private void autoPickWithAnimation(){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                int counter=0;
                @Override
                public void run() {
                    autoPick649();
                    autoPick09();
                    counter++;
                    // The counter reaches 8 on the eighth pick, so eight picks run over seven 50
                    // ms gaps, about 350 ms in all.
                    if(counter>7){
                        handler.removeCallbacks(this);
                        filterTicket();
                        return;
                    }
                    handler.postDelayed(this,50);
                }
            });
        }

        /**
         * Fills six distinct indices from 0 to 48 by drawing again on any clash. Setting j to -1
         * restarts the inner scan at 0 after the loop's increment, so the new value is checked
         * against every earlier pick.
         */
        private void autoPick649(){
            clearPad649();
            int item[] = new int[6];
            Random random;
            for(int i=0;i<=5;i++){
                 random = new Random();
                item[i]=random.nextInt(49);
                for(int j=0;j<=i;j++){
                    if(j!=i){
                        if(item[i]==item[j]){
                            item[i]=random.nextInt(49);
                            j=-1;
                        }
                    }
                }
            }
            for(int i=0;i<=5;i++){
                isBtn649Selected[item[i]]=true;
                btn649[item[i]].setBackgroundResource(R.drawable.digit_box_selected);
                btn649[item[i]].bringToFront();

            }
            // The count is set directly, because this path marks the buttons without going through
            // selectBtnAt649 and its limit of six.
            countBtn649Selected=6;
        }

        /**
         * Chooses one digit from 0 to 9 after clearing the digit row, so at most one digit is ever
         * marked.
         */
        private void autoPick09(){
            clearPad09();
            Random random = new Random();
            int item =random.nextInt(10);
            btn09[item].setBackgroundResource(R.drawable.digit_box_selected);
            btn09[item].bringToFront();
            isBtn09Selected[item]=true;

        }


        /**
         * Recomputes the button sizes from the current screen width and resets both counts. It
         * runs on every bind, so a recycled holder starts from an empty pad.
         */
        private void initialize() {
             displayMetrics = context.getResources().getDisplayMetrics();
            sharedClass= new SharedClass(context);

            parent=view.findViewById(R.id.layoutRollingActivity);
            // A row bound again builds a new pad, so the old buttons go first.
            parent.removeAllViews();
            btn09=new TextView[10];
            btn649 =new TextView[49];
            isBtn09Selected=new Boolean[10];
            isBtn649Selected=new Boolean[49];

            // Uses 85% of the screen width, less 16 px on each side, split over 7 columns, with
            // integer division throughout. Example: a width of 1080 gives 918, then 886, so each
            // button is 126 wide and (int)(126×0.85) = 107 high.
            btnAtPad649Width=((displayMetrics.widthPixels*85/100)-16-16)/7;
            btnAtPad649Height=(int)(btnAtPad649Width*0.85);

            // The digit row takes 85% of the width less 16, split over 10 square buttons. Example:
            // 1080 gives (918−16)/10 = 90.
            btnAtPad09Width=((displayMetrics.widthPixels*85/100)-16)/10;
            btnAtPad09Height=btnAtPad09Width;

            countBtn649Selected=0;
            countBtn09Selected=0;

        }

        private void loadPad649(){

            // Every button is shifted right by 8% of the screen width. Example: 1080 gives 86 px.
            int pad649MarginStart=displayMetrics.widthPixels*8/100;
            int padding=8;

            for(int i=0;i<49;i++){
                int x=0,y=0;
                if(i<7){
                    // Every branch uses the same column formula, and y is the row number (i/7)
                    // times the button height plus 8. Example at width 1080: i=23 is row 3, column
                    // 2, so x = 2×126+16+86 = 354 and y = 3×107+8 = 329.
                    x= (i %7) * btnAtPad649Width+16;
                    y=padding;
                }
                else if(i>=7&&i<14){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height+padding;
                }
                else if(i>=14&&i<21){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height*2+padding;
                }
                else if(i>=21&&i<28){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height*3+padding;
                }
                else if(i>=28&&i<35){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height*4+padding;
                }
                else if(i>=35&&i<42){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height*5+padding;
                }
                else if(i>=42&&i<49){
                    x= (i %7) * btnAtPad649Width+16;
                    y=btnAtPad649Height*6+padding;
                }

                btn649[i]=new TextView(context);
                btn649[i].setHeight(btnAtPad649Height);
                btn649[i].setWidth(btnAtPad649Width);
                btn649[i].setText((i+1)+"");

                btn649[i].setGravity(Gravity.CENTER);
                btn649[i].setTextColor(Color.parseColor("#ffffff"));

                btn649[i].setTypeface(null, Typeface.BOLD);
                btn649[i].setBackgroundResource(R.drawable.digit_box_unselected);
                // Positions are set as absolute translations, with no layout constraints, so the
                // parent's size must be set by hand afterwards.
                btn649[i].setX(x+pad649MarginStart);
                btn649[i].setY(y);
                isBtn649Selected[i]=false;

                // Finds the tapped button by identity, then toggles it. A seventh selection is
                // ignored by selectBtnAt649, but filterTicket still reports the unchanged
                // selection.
                btn649[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for(int j=0;j<49;j++){
                            if(view==btn649[j]){
                                if(isBtn649Selected[j]){
                                   unSelectBtnAt649(j);
                                    filterTicket();
                                    break;
                                }
                                else if(!isBtn649Selected[j]){
                                    selectBtnAt649(j);
                                    filterTicket();
                                    break;

                                }
                            }
                        }
                    }
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                btn649[i].setLayoutParams(layoutParams);
                parent.addView(btn649[i],layoutParams);

            }


        }

        /**
         * Places the ten digit buttons in one row below the grid, then sizes the parent to fit
         * both pads and schedules the item's command.
         */
        private void loadPad09(){
            int pad649MarginStart=displayMetrics.widthPixels*8/100;


            for(int i=0;i<10;i++){
                int pad649Padding=8;
                int x=(i)*btnAtPad09Width+pad649Padding;
                // The row's y is 1.2 times the y of the last grid button. Example: with a button
                // height of 107, that button sits at 6×107+8 = 650, so the digit row is at 780.
                int y=(int)(btn649[48].getY()*1.2);

                btn09[i]=new TextView(context);
                btn09[i].setHeight(btnAtPad09Height);
                btn09[i].setWidth(btnAtPad09Width);
                btn09[i].setText(i +"");
                btn09[i].setTextColor(Color.parseColor("#ffffff"));
                btn09[i].setGravity(Gravity.CENTER);
                btn09[i].setTypeface(null, Typeface.BOLD);
                btn09[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
                btn09[i].setX(x+pad649MarginStart);
                btn09[i].setY(y);
                isBtn09Selected[i]=false;

                btn09[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for(int j=0;j<10;j++){
                            if(view==btn09[j]){
                                if(isBtn09Selected[j]){
                                    clearPad09();
                                    filterTicket();
                                    return;
                                }
                                else if(!isBtn09Selected[j]){
                                    selectBtnAt09(j);
                                    filterTicket();
                                    return;

                                }
                                filterTicket();
                                break;
                            }
                        }
                    }
                });
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btn09[i].setLayoutParams(layoutParams);
                parent.addView(btn09[i],layoutParams);

            }
            // The cast works only when the layoutRollingActivity view is the item's root view,
            // since only the RecyclerView then gives it RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams)parent.getLayoutParams());

            // Height is set from the digit row's y plus its button height. Example: 780 + 90 = 870
            // px, which leaves room for the absolutely placed buttons.
            layoutParams.height=(int)btn09[0].getY()+btnAtPad09Height;

            parent.setLayoutParams(layoutParams);

            // Runs last, so that both pads and their flags exist before the command touches them.
            checkCommand();

        }

        /**
         * After one second, reads the command from whichever item is bound at that moment. Command
         * 1 clears both pads and starts an auto-pick; command 2 clears them and reports the empty
         * selection; any other value leaves the pad as it is.
         */
        private void checkCommand() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (itemLotteryPad.getCommand() == 1) {
                        clearPad649();
                        clearPad09();
                        autoPickWithAnimation();
                    } else if (itemLotteryPad.getCommand() == 2) {
                        clearPad649();
                        clearPad09();
                        filterTicket();
                    }
                }
            },1000);
        }




        /**
         * Acts only on a selected button, so tapping twice cannot push the count below the number
         * of selections.
         */
        public void unSelectBtnAt649(int i){
            if(isBtn649Selected[i]){
                isBtn649Selected[i]=false;
                countBtn649Selected--;
                btn649[i].setBackgroundResource(R.drawable.digit_box_unselected);
            }
        }
        /**
         * The limit is checked first, so once six numbers are chosen, further taps on unselected
         * buttons change nothing until one is removed.
         */
        private void selectBtnAt649(int i){
            if(countBtn649Selected>=6){
                return;
            }
            if(!isBtn649Selected[i]){
                isBtn649Selected[i]=true;
                countBtn649Selected++;
                btn649[i].setBackgroundResource(R.drawable.digit_box_selected);
                btn649[i].bringToFront();
            }

        }
        /**
         * Resets all 49 flags and backgrounds and the count, whatever was selected before.
         */
        public  void clearPad649(){
            for(int i=0;i<49;i++){
                isBtn649Selected[i]=false;
                btn649[i].setBackgroundResource(R.drawable.digit_box_unselected);
            }
            countBtn649Selected=0;
        }

        public void clearPad09(){
            for(int i =0;i<10;i++){
                isBtn09Selected[i]=false;
                btn09[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
            }
            countBtn09Selected=0;
        }
        /**
         * Clearing first makes the digit row single-choice. Example: choosing 7 while 3 is
         * selected leaves only 7 marked.
         */
        private void selectBtnAt09(int i){
            clearPad09();
            if(countBtn09Selected>=1){
                return;
            }
            if(!isBtn09Selected[i]){
                countBtn09Selected++;
                isBtn09Selected[i]=true;
                btn09[i].setBackgroundResource(R.drawable.digit_box_selected);
                btn09[i].bringToFront();
            }

        }

        /**
         * Reports the 1-based numbers of all selected grid buttons in index order, and the
         * selected digit or -1. Example: indices 4 and 10 with digit 7 report [5, 11] and 7. It
         * also reports when fewer than six numbers are chosen.
         */
        private void filterTicket(){
            JSONArray selectedNumbers = new JSONArray();
            for(int i =0;i<49;i++){
                if(isBtn649Selected[i]){
                    selectedNumbers.put(i+1);
                }
            }
            // If several digit flags were ever true, the highest index wins. The digit row's
            // clearing keeps this to at most one.
            int selected09=-1;
            for(int i=0;i<10;i++){
                if(isBtn09Selected[i]){
                    selected09=i;
                }
            }
            if(lotteryDigitSelectedListener!=null){
                lotteryDigitSelectedListener.onSelect(selectedNumbers,selected09);
            }
        }

    }

    /**
     * Shows the chosen ticket in seven slots, the last one for the lucky digit, and turns the
     * shuffle, clear and draw buttons into command numbers for the adapter's listener.
     */
    private class LotteryPadControllerViewHolder extends RecyclerView.ViewHolder{
        FloatingActionButton btnShuffle,btnClear,btnDraw;
        TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7;
        public LotteryPadControllerViewHolder(@NonNull View itemView) {
            super(itemView);

            txt1=itemView.findViewById(R.id.txt01);
            txt1.setBackgroundResource(R.drawable.box_digit_empty);
            txt1.setText("");
            txt2=itemView.findViewById(R.id.txt02);
            txt2.setBackgroundResource(R.drawable.box_digit_empty);
            txt2.setText("");
            txt3=itemView.findViewById(R.id.txt03);
            txt3.setBackgroundResource(R.drawable.box_digit_empty);
            txt3.setText("");
            txt4=itemView.findViewById(R.id.txt04);
            txt4.setBackgroundResource(R.drawable.box_digit_empty);
            txt4.setText("");
            txt5=itemView.findViewById(R.id.txt05);
            txt5.setBackgroundResource(R.drawable.box_digit_empty);
            txt5.setText("");
            txt6=itemView.findViewById(R.id.txt06);
            txt6.setBackgroundResource(R.drawable.box_digit_empty);
            txt6.setText("");
            txt7=itemView.findViewById(R.id.txt07);
            txt7.setBackgroundResource(R.drawable.box_digit_empty);
            txt7.setText("");
            btnShuffle=itemView.findViewById(R.id.btnShuffle);
            btnClear=itemView.findViewById(R.id.btnClear);
            btnDraw=itemView.findViewById(R.id.btnDraw);

        }
        /**
         * Re-enables all three buttons on each bind, because shuffle and clear disable buttons
         * until the list rebinds this row.
         */
        void onBind(ItemLotteryPadController itemLotteryPadController){

            // Resets all seven slots to empty before filling them, so a shorter ticket does not
            // leave older numbers behind.
            btnDraw.setEnabled(true);
            btnClear.setEnabled(true);
            btnShuffle.setEnabled(true);

            // Shuffle sends 1, the same number the pad's checkCommand treats as auto-pick. It also
            // disables shuffle and draw and empties the slots.
            btnShuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lotteryPadControlChangeListener!=null){
                        lotteryPadControlChangeListener.onChange(1);
                        btnShuffle.setEnabled(false);
                        btnDraw.setEnabled(false);
                        txt1.setBackgroundResource(R.drawable.box_digit_empty);
                        txt1.setText("");
                        txt2.setBackgroundResource(R.drawable.box_digit_empty);
                        txt2.setText("");
                        txt3.setBackgroundResource(R.drawable.box_digit_empty);
                        txt3.setText("");
                        txt4.setBackgroundResource(R.drawable.box_digit_empty);
                        txt4.setText("");
                        txt5.setBackgroundResource(R.drawable.box_digit_empty);
                        txt5.setText("");
                        txt6.setBackgroundResource(R.drawable.box_digit_empty);
                        txt6.setText("");
                        txt7.setBackgroundResource(R.drawable.box_digit_empty);
                        txt7.setText("");
                    }
                }
            });

            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lotteryPadControlChangeListener!=null){
                        lotteryPadControlChangeListener.onChange(2);
                        btnClear.setEnabled(false);
                        btnDraw.setEnabled(false);
                        txt1.setBackgroundResource(R.drawable.box_digit_empty);
                        txt1.setText("");
                        txt2.setBackgroundResource(R.drawable.box_digit_empty);
                        txt2.setText("");
                        txt3.setBackgroundResource(R.drawable.box_digit_empty);
                        txt3.setText("");
                        txt4.setBackgroundResource(R.drawable.box_digit_empty);
                        txt4.setText("");
                        txt5.setBackgroundResource(R.drawable.box_digit_empty);
                        txt5.setText("");
                        txt6.setBackgroundResource(R.drawable.box_digit_empty);
                        txt6.setText("");
                        txt7.setBackgroundResource(R.drawable.box_digit_empty);
                        txt7.setText("");
                    }
                }
            });

            // Draw sends 4 and leaves every button enabled.
            btnDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lotteryPadControlChangeListener!=null){
                        lotteryPadControlChangeListener.onChange(4);

                    }
                }
            });


            txt1.setBackgroundResource(R.drawable.box_digit_empty);
            txt1.setText("");
            txt2.setBackgroundResource(R.drawable.box_digit_empty);
            txt2.setText("");
            txt3.setBackgroundResource(R.drawable.box_digit_empty);
            txt3.setText("");
            txt4.setBackgroundResource(R.drawable.box_digit_empty);
            txt4.setText("");
            txt5.setBackgroundResource(R.drawable.box_digit_empty);
            txt5.setText("");
            txt6.setBackgroundResource(R.drawable.box_digit_empty);
            txt6.setText("");
            txt7.setBackgroundResource(R.drawable.box_digit_empty);
            txt7.setText("");

            // Only the first six entries go into slots; any later entries are skipped. A
            // non-integer entry throws, is printed, and stops both the slot filling and the
            // lucky-digit slot.
            JSONArray array=itemLotteryPadController.getTicketArray();
            try{
                for(int i=0;i<array.length();i++){
                    switch (i){
                        case 0:
                            txt1.setText(""+array.getInt(i));
                            txt1.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                        case 1:
                            txt2.setText(""+array.getInt(i));
                            txt2.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                        case 2:
                            txt3.setText(""+array.getInt(i));
                            txt3.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                        case 3:
                            txt4.setText(""+array.getInt(i));
                            txt4.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                        case 4:
                            txt5.setText(""+array.getInt(i));
                            txt5.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                        case 5:
                            txt6.setText(""+array.getInt(i));
                            txt6.setBackgroundResource(R.drawable.digit_box_unselected);
                            break;
                    }
                }
                // A lucky number of -1 means none was chosen, so the seventh slot stays empty.
                if(itemLotteryPadController.getLuckyNumber()!=-1){
                    txt7.setText(""+itemLotteryPadController.getLuckyNumber());
                    txt7.setBackgroundResource(R.drawable.digit_box_09_unselected);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }


        }
    }

    /**
     * Draws a random ticket, compares it with the user's ticket and animates the result. Balls
     * jiggle inside a circle over the machine image while the seven drawn digits are revealed one
     * by one. When the last reveal ends, the match counts are reported and matching user slots are
     * highlighted.
     */
    private class ItemDrawMachineViewHolder extends RecyclerView.ViewHolder{

        /**
         * machineRadius bounds the circle balls may sit in. ballRadius is used as each ball's
         * width and height in pixels.
         */
        private int machineRadius;
        private int ballRadius;
        private ImageView imageLottoMachine;
        private int ballCount;
        private TextView[] lottoBall;
        private DisplayMetrics displayMetrics;
        View view;
        ConstraintLayout parent;
        private Vector machineCenter;
        private Vector machinePos;
        private boolean isDrawMachineAlreadyLoaded;

        private int animationWaitTime=2000;

        //variables for draw
        int[] userTicket;
        int[] drawTicket;
        private int drawSpeed;
        private int drawTime;
        Handler handlerDraw;
        Runnable runnableDraw;
        int countDigit49Match=0;
        int countDigit09Match=0;
        /**
         * matchDigit[i] is true when the user's slot i matched the draw, with index 6 for the
         * lucky digit. analyzeDraw fills it, and highlightAllMatches reads it.
         */
        Boolean[] matchDigit = new Boolean[7];
        Boolean[] highlightDigit = new Boolean[7];

        TextView [] tv = new TextView[7];
        TextView [] userTicketTV = new TextView[7];
        int drawnTicketDigitId=0;
        /**
         * A value of 2 marks a drawn digit as revealed. animate[6] reaching 2 is what stops the
         * ball-moving loop.
         */
        int[] animate = new int[7];

        Animation animationFadeIn,animationSlideIn,animationSlideOut;


        /**
         * Ball placement needs the machine image's measured size, so it waits for the first global
         * layout. The listener removes itself, so the balls are built once per holder.
         */
        private ItemDrawMachineViewHolder(View view) {
            super(view);
            this.view=view;
            isDrawMachineAlreadyLoaded=true;
            imageLottoMachine=view.findViewById(R.id.imageLottoMachine);
            // This callback reads ballCount and userTicket, which onBind sets, so the row must be
            // bound before its first layout.
            imageLottoMachine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageLottoMachine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadDrawMachine();
                    unHighlightUserTicket();
                }
            });

            //draw ticket items
            tv[0] = view.findViewById(R.id.txtN1);

            tv[1] = view.findViewById(R.id.txtN2);
            tv[2] = view.findViewById(R.id.txtN3);
            tv[3] = view.findViewById(R.id.txtN4);
            tv[4] = view.findViewById(R.id.txtN5);
            tv[5] = view.findViewById(R.id.txtN6);
            tv[6] = view.findViewById(R.id.txtN7);

            //User Ticket Items
            userTicketTV[0] = view.findViewById(R.id.txtU1);
            userTicketTV[1] = view.findViewById(R.id.txtU2);
            userTicketTV[2] = view.findViewById(R.id.txtU3);
            userTicketTV[3] = view.findViewById(R.id.txtU4);
            userTicketTV[4] = view.findViewById(R.id.txtU5);
            userTicketTV[5] = view.findViewById(R.id.txtU6);
            userTicketTV[6] = view.findViewById(R.id.txtU7);

        }

        /**
         * Loads animations and ticket data before draw, because analyzeDraw reads userTicket and
         * the drawTicket array that fetchUserTicket creates.
         */
        void onBind(ItemDrawMachine itemDrawMachine){

            loadAnimations();
            ballCount=itemDrawMachine.getBallCount();
            drawSpeed=itemDrawMachine.getSpeed();
            drawTime=itemDrawMachine.getDuration();
            fetchUserTicket(itemDrawMachine.getTicketArray(),itemDrawMachine.getLuckyNumber());
            draw();
        }

        /**
         * Writes every stored user number, the lucky digit included, into the user slots with the
         * plain background.
         */
        private void unHighlightUserTicket(){
            for(int i=0;i<userTicket.length;i++){
                userTicketTV[i].setText(userTicket[i]+"");
                userTicketTV[i].setBackgroundResource(R.drawable.digit_box_unselected);
            }
        }

        //user defined functions
        private  void fetchUserTicket(JSONArray array,int luckyNumber){
            // The ticket array is expected to hold six numbers. Its length plus one is then 7,
            // which lines up with the seven slots and with the lucky digit at index 6.
            userTicket = new int[array.length()+1];
            drawTicket = new int[7];

            try{
                for(int i=0;i<array.length();i++){
                    userTicket[i]=array.getInt(i);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // The lucky digit always goes at index 6, the position analyzeDraw and
            // highlightAllMatches treat as the lucky slot.
            userTicket[6]=luckyNumber;

        }

        /**
         * Loaded on every bind, so animationFadeIn always gets a fresh duration in animateDraw.
         */
        private void loadAnimations(){
            animationFadeIn = AnimationUtils.loadAnimation(context,R.anim.fade_in_draw);
            animationSlideIn=AnimationUtils.loadAnimation(context,R.anim.slide_in);
            animationSlideOut=AnimationUtils.loadAnimation(context,R.anim.slide_out);
            // Keeps the faded-in end state after the animation finishes, so a revealed digit stays
            // visible.
            animationFadeIn.setFillAfter(true);
        }

        /**
         * Creates ballCount balls at random points inside the machine circle, then starts the draw
         * animation.
         */
        private void loadDrawMachine(){
            parent = view.findViewById(R.id.layoutDrawMachine);
            lottoBall=new TextView[ballCount];
            // The circle radius is 65% of half the image width, and each ball is 25% of that.
            // Example: a 600 px image gives 195 and 48.
            machineRadius= (int) ((imageLottoMachine.getWidth()/2)*0.65);
            ballRadius=(int)(machineRadius*0.25);
            // The centre is the image's middle, shifted left by half a ball. Its y is then scaled
            // to 82%, which moves the circle up on screen.
            machineCenter=new Vector((int)(imageLottoMachine.getWidth()/2+imageLottoMachine.getX()-ballRadius/2),(int)(imageLottoMachine.getHeight()/2+imageLottoMachine.getY()));
            machineCenter.setXY(machineCenter.getX(),(int) (machineCenter.getY()*0.82));

            int centerX=machineCenter.getX();
            int centerY=machineCenter.getY();
            int radius= machineRadius;
            for(int i=0;i<lottoBall.length;i++){
                int x,y;
                Random random = new Random();
                // Rejection sampling: a point is picked in the square around the centre and picked
                // again until it lies strictly inside the circle, so balls spread evenly over the
                // disc.
                x = centerX - radius + random.nextInt(radius * 2);
                y = centerY - radius + random.nextInt(radius * 2);

                while (true) {
                    if (((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY)) < (radius * radius))
                        break;
                    x = centerX - radius + random.nextInt(radius * 2);
                    y = centerY - radius + random.nextInt(radius * 2);
                }
                lottoBall[i]=new TextView(context);
                // Ball labels are random from 0 to 48 and have no link to the drawn ticket.
                lottoBall[i].setText(random.nextInt(49)+"");
                lottoBall[i].setHeight(ballRadius);
                lottoBall[i].setWidth(ballRadius);
                lottoBall[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
                lottoBall[i].setTextSize(11);
                lottoBall[i].setGravity(Gravity.CENTER);
                lottoBall[i].setTypeface(null, Typeface.BOLD);
                lottoBall[i].setX(x);
                lottoBall[i].setY(y);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lottoBall[i].setLayoutParams(layoutParams);
                parent.addView(lottoBall[i],layoutParams);
                isDrawMachineAlreadyLoaded=true;
            }
            animateDraw();
        }

        /**
         * Resets the match, highlight and reveal flags, then draws six distinct numbers from 1 to
         * 49 and one lucky digit.
         */
        private void draw(){
            for(int a=0; a<=6; a++){
                matchDigit[a]=false;
                highlightDigit[a]=false;
                animate[a]=0;
            }

            Random random =new Random();
            // Same clash handling as the pad's auto-pick: a repeat is drawn again and the scan
            // restarts so it is checked against all earlier numbers.
            for(int i=0; i<=5; i++){
                drawTicket[i] = random.nextInt(49)+1;
                for(int j=0; j<=i; j++) {
                    if(j != i) {
                        if(drawTicket[i] == drawTicket[j]) {
                            drawTicket[i] = random.nextInt(49) + 1;
                            j = -1;
                        }
                    }
                }
            }

            // The drawn lucky digit is in the range 0 to 9, as on the pad.
            drawTicket[6] = random.nextInt(10);
            analyzeDraw();
        }

        /**
         * Counts how many of the user's six numbers appear in the draw and whether the lucky digit
         * matches. A full six-number match causes a complete redraw, so a six-number match is
         * never reported.
         */
        private void analyzeDraw(){
            //to reset old stats
            countDigit09Match=0;
            countDigit49Match=0;
            for(int i=0;i<=5;i++){
                for(int j=0;j<=5;j++){
                    // Example: a draw of {3,8,15,22,30,41} against a user ticket of
                    // {8,9,15,20,30,44} marks user slots 1, 2 and 4 and counts 3.
                    if(drawTicket[i]==userTicket[j]){
                        matchDigit[j]=true;
                        countDigit49Match++;
                    }
                }
            }
            if(userTicket[6]==drawTicket[6]){
                countDigit09Match++;
                matchDigit[6]=true;
            }
            // Calls draw again, which resets the flags and counts this again, until fewer than six
            // numbers match.
            if(countDigit49Match>=6){
                draw();
            }

        }


        /**
         * Moves one randomly chosen ball to a new point inside the circle, using the same
         * rejection test as loadDrawMachine. Bringing it to front keeps the moved ball on top.
         */
        private void placeBallRandomly(){
            Random random =new Random();
            int centerX=machineCenter.getX();
            int centerY=machineCenter.getY();

            int radius = machineRadius;
            // ballCount must be above zero, since nextInt throws for a bound of 0.
            int elementToMove= random.nextInt(ballCount);
            int x,y;
            x = centerX - radius + random.nextInt(radius * 2);
            y = centerY - radius + random.nextInt(radius * 2);

            while (true) {
                if (((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY)) < (radius * radius))
                    break;
                x = centerX - radius + random.nextInt(radius * 2);
                y = centerY - radius + random.nextInt(radius * 2);
            }
                lottoBall[elementToMove].setX(x);
                lottoBall[elementToMove].setY(y);
                lottoBall[elementToMove].bringToFront();

        }

        /**
         * Starts two loops at once: one moves balls every 50 ms, and startTicketAnimation reveals
         * the drawn digits.
         */
        private void animateDraw(){
            //reset old states
            animationWaitTime=2000;
            // A speed of n gives a fade of (n−1)×100 ms. Example: 5 gives 400 ms. This applies
            // only to animationFadeIn; startTicketAnimation loads its own animations.
            animationFadeIn.setDuration((drawSpeed-1)*100);
            handlerDraw=new Handler();
            // This value is the divisor in the loop's modulo, so drawSpeed must not be zero.
            int finalAnimationSpeed = drawSpeed;
            runnableDraw = new Runnable() {
                int counter=0;
                @Override
                public void run() {
                    counter++;
                    int index;
                    index = counter%finalAnimationSpeed;
                    placeBallRandomly();
                    // The loop reschedules itself every 50 ms, moving one random ball per tick,
                    // until the final digit's animation completes or the row leaves the window.
                    if(animate[6]==2 || !view.isAttachedToWindow()){
                        handlerDraw.removeCallbacks(runnableDraw);
                    }
                    else {
                        handlerDraw.postDelayed(this,50);
                    }
                }
            };

            // The first tick runs as soon as the main loop is free. Later ticks reschedule
            // themselves.
            handlerDraw.post(runnableDraw);
           drawnTicketDigitId=0;
            startTicketAnimation();
        }
        /**
         * Ticks every 30 ms and reveals one drawn digit on every 20th tick: about 570 ms before
         * the first digit and 600 ms between digits. It stops after all seven are shown.
         */
        private void startTicketAnimation(){
            Handler handler = new Handler();
            handler.post(new Runnable() {
                int counter=0,i=0;
                @Override
                public void run() {
                    counter++;
                    // Nineteen waiting ticks pass before each reveal. The counter goes back to 0
                    // after each reveal.
                    if(counter<20){
                        handler.postDelayed(this,30);
                        return;
                    }
                    counter=0;
                    // Reached one interval after the seventh reveal. It ends the loop without
                    // posting again.
                    if(i>=7){
                        handler.removeCallbacks(this);
                        return;
                    }
                    Animation animation = AnimationUtils.loadAnimation(context,R.anim.fade_in_draw);
                    // Only the lucky digit's animation gets a listener, so the counts are reported
                    // once, after the last reveal.
                    if(i==6){
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                //set drawn number animate flag to 2
                                if(lotteryMatchListener!=null){
                                    // Reports the counts from analyzeDraw: 0 to 5 numbers, since
                                    // six forces a redraw, and 0 or 1 for the lucky digit. The
                                    // flag is then set, which stops the ball loop on its next
                                    // tick.
                                    lotteryMatchListener.onMatch(countDigit49Match,countDigit09Match);
                                }
                                animate[6]=2;
                                highlightAllMatches();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    tv[i].setBackgroundResource(R.drawable.digit_box_09_unselected);
                    tv[i].setText(String.valueOf(drawTicket[i]));
                    tv[i].startAnimation(animation);
                    // The lucky digit's flag is set only when its animation ends, so the balls
                    // keep moving until the whole reveal is done.
                    if(i!=6){
                        animate[i]=2;
                    }
                    i++;
                    handler.postDelayed(this,30);
                }
            });
        }

        /**
         * Uses the same background for a matched lucky digit as for matched numbers.
         */
        private void highlightAllMatches(){
            for(int i=0;i<7;i++){
                if(matchDigit[i]){
                    userTicketTV[i].setBackgroundResource(R.drawable.digit_box_match49_higlighter);
                }
            }
        }

        /**
         * Reveals the digit at drawnTicketDigitId with the shared animationFadeIn, whose duration
         * depends on the draw speed, and marks that digit as revealed.
         */
        private void updateDrawnTicket(){
            tv[drawnTicketDigitId].setBackgroundResource(R.drawable.digit_box_09_unselected);
            tv[drawnTicketDigitId].setText(String.valueOf(drawTicket[drawnTicketDigitId]));
            tv[drawnTicketDigitId].startAnimation(animationFadeIn);
            animate[drawnTicketDigitId]=2;
        }

        /**
         * Blanks all seven drawn-digit slots back to the empty look.
         */
        private void unHighlightDrawnTicket(){

                for (int a=0; a<tv.length; a++){
                    tv[a].setText(" ");
                    tv[a].setBackgroundResource(R.drawable.box_digit_empty);
                }
        }


        //class to define vector
        private class Vector{
            /**
             * A mutable integer point. setXY replaces both coordinates together.
             */
            private int x;
            private int y;

            private Vector(int x, int y) {
                this.x = x;
                this.y = y;
            }
            private void setXY(int x,int y){
                this.x=x;
                this.y=y;
            }

            private int getX() {
                return x;
            }

            private int getY() {
                return y;
            }
        }

    }
    //INTERFACE

    public interface OnQuestionSelectListener {
        /**
         * index is the position of the chosen answer.
         */
        void onSelect(int index);
    }

    public interface OnNextQuestionClickListener {
        void onNext();
    }

    public interface OnAdLoadedListener {
        /**
         * Called after a banner ad loads and its row has just been made visible.
         */
        void onAdLoad();
    }

    public interface OnQuizStartListener {
        void onQuizStart();
    }

    public interface OnQuizFullScreenListener {
        void onFullScreen();
    }

    /**
     * ticket holds the selected numbers from 1 to 49 in ascending order. luckyNumber is 0 to 9, or
     * -1 when none is chosen.
     */
    public interface LotteryDigitSelectedListener{
        /**
         * Called after every change to the pad, including auto-picks and clears, so the last call
         * always reflects the pad's current state.
         */
        void onSelect(JSONArray ticket,int luckyNumber);
    }

    public interface LotteryPadControlChangeListener{
        /**
         * command is 1 for shuffle, 2 for clear and 4 for draw.
         */
        void onChange(int command);
    }

    public interface LotteryMatchListener{
        /**
         * Match49 is the number of main numbers matched, from 0 to 5. Match09 is 1 when the lucky
         * digit matched and 0 otherwise.
         */
        void onMatch(int Match49,int Match09);
    }

    public interface ViewMoneyQuoteClickListener{
        /**
         * Receives the quote of the upcoming-draw item whose button was tapped.
         */
        void onViewMoneyQuote(String quote);
    }
}
