/*
 * Wraps UI and storage chores that need a Context. It saves a bitmap as a JPEG into the public
 * Pictures folder and registers it with the MediaStore, shows a blocking progress dialog, shows a
 * plain alert, and shares text through the system share sheet. The two progress methods share one
 * dialog field, so a call to either first dismisses whatever the other left open.
 */
package com.cydetec.lottonepal;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ClassHelperMethods {
    private Context context;

    public ClassHelperMethods(Context context) {
        this.context = context;
    }

    public void saveImageOnGallery(Bitmap image, String imageName) {
        String imageNameFull = imageName + ".jpg";

        String appName = context.getString(R.string.app_gallery_directory_name);
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();

        // Target is <Pictures>/<app dir name>/<imageName>.jpg. If that file already exists the
        // method returns at once, so an existing image is neither overwritten nor registered
        // again.
        File file = new File(root + File.separator + appName + File.separator + imageNameFull);
        if (file.exists()) {
            return;
        }
        // Creates the app folder and any missing parents before the stream opens.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; on a write error the method returns before
            // the MediaStore insert, so no row points at a failed file.
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Math-gemoetry");
        values.put(MediaStore.Images.Media.DESCRIPTION, "how to solve triangle problem- math - example studio");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        // Bucket id and name both come from the lowercased parent folder, so images saved here
        // group under one album; DATA holds the absolute path the file was written to.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.getDefault()).hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.getDefault()));
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

        // Register the new file with the MediaStore
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Holds the most recent progress dialog from either method so the next call can dismiss it.
     */
    private AlertDialog alertDialog = null;

    public void displayProgressDialog(String message, boolean display) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // An empty message or display=false only closes the current dialog; the dialog is not
        // cancelable, so calling again with false is how it gets closed.
        if (message.equals("") || !display) {
            return;
        }

        View progressView = View.inflate(context, R.layout.layout_progress_dialog, null);
        TextView textView = progressView.findViewById(R.id.txtProgressMessage);
        textView.setText(message);

        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(progressView)
                .create();
        alertDialog.show();
    }

    /**
     * Not stored in alertDialog, so the progress methods never dismiss it; being cancelable, the
     * user can close it with back.
     */
    public void alert(String title, String message) {
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(message)
                .create().show();
    }

    public void displayTransparentProgressDialog(boolean display) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (!display) {
            return;
        }

        View progressView = View.inflate(context, R.layout.layout_transparent_progress_dialog, null);

        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(progressView)
                .create();
        // A transparent window background leaves only the inflated layout visible instead of the
        // usual dialog frame.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);

        alertDialog.show();
    }

    public void shareDynamicLink() {
        Intent sendIntent = new Intent();
        // The shared text is a fixed prefix followed by whatever buildDynamicLink returns;
        // ACTION_SEND with text/plain lets the user pick the receiving app.
        String msg = "Quiz to Cash by Example Studio: " + buildDynamicLink();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public String buildDynamicLink(){
        return "";
    }
}
