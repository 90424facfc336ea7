/*
 * Bundles app-wide helpers around one Context. The constructor caches the ticket-menu labels from
 * a string-array resource, and fixed arrays map menu positions to drawable ids. The login flag,
 * registration flag and email are kept in the private preferences file named by a string resource.
 * The class can also show a one-button dialog or a system notification that opens MainActivity.
 * Every preference accessor reopens that file by name, so a value written by one setter is seen by
 * any later getter, even through another instance.
 */
package com.cydetec.lottonepal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

public class SharedClass {

    Context context;

    // SHARED PREFERENCE VAR
    private boolean userLoggedIn;

    // SELECT IMAGE
    static int IMAGE_DIGIT_SELECT_WIDTH = 150;
    static int IMAGE_DIGIT_SELECT_HEIGHT = 150;
    static int IMAGE_DIGIT_SELECT_X_MARGIN = 8;
    static int IMAGE_DIGIT_SELECT_Y_MARGIN = 8;

    // MAIN Menu Logo
    int[] MAIN_MENU = {
            R.drawable.m00_my_account,
            R.drawable.m01_play,
            R.drawable.m02_instructions,
            R.drawable.m03_forum,
            R.drawable.m04_logout
    };

    /**
     * getTicketMenuLogo(0) gives the auto-pick image and getTicketMenuLogo(2) the start-draw
     * image; any index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    int[] TICKET_MENU = {
            R.drawable.m10_auto_pick,
            R.drawable.m11_clear_all,
            R.drawable.m12_start_draw
    };

    // STRING ARRAY TO HOLD DATA FROM RESOURCE FILE
    String[] MENU_CREATE_TICKET;

    public SharedClass(Context context) {
        this.context = context;
        // The labels are read once here; later changes to the resource are not seen until a new
        // instance is built.
        MENU_CREATE_TICKET = context.getResources().getStringArray(R.array.menu_create_ticket);
    }

    // Get length of array
    public int getMenuCreateTicketLength(){
        return MENU_CREATE_TICKET.length;
    }

    // Get Menu
    public String getMenuCreateTicket(int i){
        // i must lie between 0 and getMenuCreateTicketLength() minus 1, or the array access
        // throws.
        return MENU_CREATE_TICKET[i];
    }

    public boolean isUserLoggedIn() {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        // Defaults to false when the key was never written, so a fresh install counts as logged
        // out.
        return userPre.getBoolean("is_user_logged_in", false);
    }

    public void setUserLoggedIn(boolean value) {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPre.edit();
        editor.putBoolean("is_user_logged_in", value);
        // commit() writes synchronously before returning, so a getter called right after sees the
        // new value; its success result is ignored.
        editor.commit();
    }
    public boolean isUserRegistered() {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        // Uses a separate key from the login flag in the same file, so registration survives a
        // logout that only clears is_user_logged_in.
        return userPre.getBoolean("is_user_registered", false);
    }

    public void setUserLRegistered(boolean value) {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPre.edit();
        editor.putBoolean("is_user_registered", value);
        editor.commit();
    }
    public void setUserEmail(String email) {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPre.edit();
        editor.putString("user_email", email);
        editor.commit();
    }
    public String getUserEmail() {
        SharedPreferences userPre = context.getSharedPreferences(context.getString(R.string.user_pref_file), Context.MODE_PRIVATE);
        // Returns the empty string when no email has been stored.
        return userPre.getString("user_email", "");
    }

    public String getAppKey(){
        // Unlike the user values, the app key comes from a string resource, not preferences.
        return context.getString(R.string.app_key);
    }

    // Description : Get Logo for main Menu
    public int getMainMenuLogo(int i){
        // Positions 0 to 4 map to account, play, instructions, forum and logout; other indices
        // throw.
        return MAIN_MENU[i];
    }

    // Description : Get Logo for ticket Menu
    public int getTicketMenuLogo(int i){
        return TICKET_MENU[i];
    }

    public void alertBox(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The only button just dismisses the dialog and takes no other action.
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public void showNotification(String title, String message){
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Tapping the notification launches MainActivity through this pending intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.app_icon)
                .setSound(defaultSoundUri)
                .setVibrate(new long[] { 600, 600, 600 })
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(intent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // The fixed id 1 makes each call replace the previous notification instead of adding
        // another.
        manager.notify(1, notification);

    }
}
