/*
 * Sends HTTP requests through Volley and reports each result through RequestListener callbacks. A
 * plain POST sends the actionRequest form fields plus the app key. An image download returns a
 * bitmap, which can be cut to a circle first. A multipart upload is built in memory from text
 * fields and images: each image is copied to a temporary cache file, downsampled, re-encoded as
 * JPEG and deleted. Each call makes its own request queue and stops it once the first callback has
 * run. The URL defaults to the server_url string resource, and setRequestUrl changes it for later
 * calls.
 */
package com.cydetec.lottonepal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerRequest {
    /**
     * Form fields for executeActionRequest; "app_key" is written in at send time and replaces any
     * value the caller put under that key.
     */
    public Map<String, String> actionRequest;
    private Context context;
    private RequestListener requestListener;
    private String SERVER_URL;
    /**
     * Bounds used to choose the downsampling factor for uploaded images.
     */
    final int reqHeight = 800, reqWidth = 640;
    /**
     * The boundary is fixed once per instance, and mimeType embeds it so the header and the body
     * parts use the same delimiter.
     */
    final String twoHyphens = "--", lineEnd = "\r\n",
            boundary =  "lotto-" + System.currentTimeMillis(),
            mimeType = "multipart/form-data;boundary=" + boundary;
    /**
     * multiPartImageUpload fills this before queueing the request, and getBody returns the body of
     * its own upload.
     */
    byte[] multipartBody;

    public ServerRequest(Context context, RequestListener requestListener){
        actionRequest = new HashMap<String, String>();
        SERVER_URL = context.getString(R.string.server_url);
        this.context = context; this.requestListener = requestListener;
    }

    public void setRequestUrl(String SERVER_URL){
        this.SERVER_URL = SERVER_URL;
    }

    /**
     * @Description:- For Sending Action Request to the Server.
     * */
    public void executeActionRequest(){
        // Each call gets a new queue, which is stopped in both the success and the error callback.
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestListener.onSuccess(response);
                        queue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestListener.onFailure(error);
                        queue.stop();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                actionRequest.put("app_key", context.getString(R.string.app_key));
                return actionRequest;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * @Description:- For Downloading Image from URL
     * */

    public void downloadImage(String imageUrl, int maxWidth, int maxHeight,
                              ImageView.ScaleType scaleType, final boolean wantCircular){
        final RequestQueue imageQueue = Volley.newRequestQueue(context);

        // Volley decodes the image to fit within maxWidth by maxHeight according to scaleType.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (wantCircular) {
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            context.getResources(), response);
                    roundedBitmapDrawable.setCircular(true);
                    // The drawable still holds the downloaded bitmap, so drawing it onto this
                    // blank ARGB_8888 copy gives a circle with transparent corners.
                    response = Bitmap.createBitmap(response.getWidth(), response.getHeight(), Bitmap.Config.ARGB_8888);
                    roundedBitmapDrawable.setBounds(0, 0, response.getWidth(), response.getHeight());
                    roundedBitmapDrawable.draw(new Canvas(response));
                }
                requestListener.onSuccess(response);
                imageQueue.stop();
            }
        }, maxWidth, maxHeight, scaleType, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestListener.onFailure(error);
                imageQueue.stop();
            }
        });

        imageQueue.add(imageRequest);
    }

    /**
     * @Description:- For Uploading Image to the Server.
     * */

    public void multiPartImageUpload(List<Uri> files, Map<String, String> params){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            File compatibleImageFile;
            List<String> paramKeys = new ArrayList<>(params.keySet());
            String paramKey;
            int i;

            // The body is written in a fixed order: text parts first, then one part per image,
            // then the closing delimiter.
            for (i=0; i<paramKeys.size(); i++){
                paramKey = paramKeys.get(i);
                buildParamsPart(dataOutputStream, paramKey, params.get(paramKey));
            }

            for(i=0; i<files.size(); i++){
                compatibleImageFile = createFileFromUri(files.get(i));
                String imageName =  compatibleImageFile.getName();
                buildFilePart(dataOutputStream, getFileDataFromFile(compatibleImageFile), imageName);
                // The temporary copy is deleted once its bytes are in the body.
                compatibleImageFile.delete();
            }

            // Closes the body with "--" + boundary + "--" and a CRLF.
            dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            multipartBody = byteArrayOutputStream.toByteArray();
        }catch (IOException e){
            // On any failure while building the body, the caller gets onFailure(IOException) and
            // no request is queued.
            e.printStackTrace();
            requestListener.onFailure(e);
            return;
        }

        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        final byte[] body = multipartBody;

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestListener.onSuccess(response);
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestListener.onFailure(error);
                        requestQueue.stop();
                    }
                }
        ){
            @Override
            public byte[] getBody() throws AuthFailureError {
                return body;
            }

            @Override
            public String getBodyContentType() {
                // The content type carries the boundary that the server needs in order to split
                // the parts.
                return mimeType;
            }
        };

        requestQueue.add(stringRequest);
    }

    private File createFileFromUri(Uri uri) throws IOException {
        /** Create an Empty File with random String and file extension jpeg*/
        File compatibleFile = null;
        try {
            // Creates an empty file named lotto_tmp plus a random part and the .jpeg suffix in the
            // app cache directory.
            compatibleFile = File.createTempFile("lotto_tmp",
                    ".jpeg",
                    context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!compatibleFile.exists()){
            return compatibleFile;
        }

        /** Write data from uri to the created file*/
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(compatibleFile);
            int bytesRead;

            // Copies the stream in 1 KB chunks, writing only the bytes actually read, until read
            // returns -1.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                byte[] newData = Arrays.copyOfRange(buffer, 0, Math.max(0, bytesRead));
                outputStream.write(newData);
            }

            inputStream.close();
            outputStream.close();

        } catch (Exception e){
            e.printStackTrace();
            throw new IOException(e);
        }

        return compatibleFile;
    }

    private byte[] getFileDataFromFile(File file) throws IOException {
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the image is decoded once at the reduced
        // size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Doubles the sample size while half the image still meets both bounds; a 3200 x 2400
        // image gives 1600/1 and 1200/1, then 800/2 >= 800 but 600/2 < 640, so it decodes at
        // sample size 2.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // decodeFile returns null for data it cannot read as an image, and that becomes an
        // IOException.
        if (bitmap == null) {
            throw new IOException("Not an image: " + file.getName());
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 40 to keep the upload small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Writes one text part: the boundary line, the Content-Disposition with the field name, a
     * blank line, the value in UTF-8 and a CRLF.
     */
    private void buildParamsPart(DataOutputStream dataOutputStream, String paramName, String paramValue) throws IOException{
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + paramName + "\"" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        dataOutputStream.write(paramValue.getBytes(StandardCharsets.UTF_8));
        dataOutputStream.writeBytes(lineEnd);
    }

    private void buildFilePart(DataOutputStream dataOutputStream, byte[] data, String fileName) throws IOException{
        int maxBufferSize = 1024 * 1024;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        // Every image is sent under the field name files[] with its temporary file name.
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"files[]\"; filename=\"" + fileName
                + "\"" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);

        // For a ByteArrayInputStream, available() is the count of unread bytes, so 2.5 MB of data
        // is copied as 1 MB, 1 MB and 0.5 MB, and the final read of 0 bytes ends the loop.
        int bufferSize = Math.min(byteArrayInputStream.available(), maxBufferSize);
        byte[] buffer = new byte[bufferSize];
        int bytesRead = byteArrayInputStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0){
            dataOutputStream.write(buffer, 0, bufferSize);
            bufferSize = Math.min(byteArrayInputStream.available(), maxBufferSize);
            bytesRead = byteArrayInputStream.read(buffer, 0, bufferSize);
        }
        dataOutputStream.writeBytes(lineEnd);
    }

    /**Request Listener Interface*/
    public interface RequestListener {
        /**
         * @Description:- Called when the Request is Successfully Executed
         * */
        void onSuccess(String response);
        /**
         * Used by downloadImage; the String overload is used by both POST methods.
         */
        void onSuccess(Bitmap response);

        /**
         * @Description:- Called when the Request Execution is Failed.
         * */
        void onFailure(VolleyError error);
        /**
         * Used by multiPartImageUpload when building the body or reading an image fails.
         */
        void onFailure(IOException e);
    }
}
