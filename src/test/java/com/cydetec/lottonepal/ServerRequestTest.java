package com.cydetec.lottonepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerRequestTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Object[] answer = new Object[1];
    private final ServerRequest request = new ServerRequest(context, new ServerRequest.RequestListener() {
        public void onSuccess(String response) { answer[0] = response; }
        public void onSuccess(Bitmap response) { answer[0] = response; }
        public void onFailure(VolleyError error) { answer[0] = error; }
        public void onFailure(IOException e) { answer[0] = e; }
    });

    private Object await() throws InterruptedException {
        waitUntil(() -> answer[0] != null);
        Object result = answer[0];
        answer[0] = null;
        return result;
    }

    private String served(String file) {
        return context.getString(R.string.server_url).replace("main.php", file);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageIsDownloadedPlainOrCircularAndAMissingOneFails() throws Exception {
        int colour = 0;
        for (boolean circular : new boolean[]{false, true}) {
            request.downloadImage(served("ball.png"), 0, 0, ImageView.ScaleType.CENTER_CROP, circular);
            Bitmap image = (Bitmap) await();
            assertEquals(64, image.getWidth());
            colour = circular ? colour : image.getPixel(0, 0);
            assertEquals(0xFF, Color.alpha(colour));
            assertEquals(colour, image.getPixel(32, 32));
            assertEquals(circular ? 0 : colour, image.getPixel(0, 0));
        }
        request.downloadImage(served("missing.png"), 0, 0, ImageView.ScaleType.CENTER_CROP, false);
        assertEquals(404, ((VolleyError) await()).networkResponse.statusCode);
    }

    @Test
    public void fieldsAndImagesGoUpInOneMultipartPost() throws Exception {
        File picture = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1000, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("fbid", uid);
        fields.put("full_name", "राम थापा");
        request.multiPartImageUpload(Arrays.asList(Uri.fromFile(picture), Uri.fromFile(picture)), fields);
        JSONObject received = new JSONObject((String) await());
        assertEquals(uid, received.getJSONObject("fields").getString("fbid"));
        assertEquals("राम थापा", received.getJSONObject("fields").getString("full_name"));
        assertEquals(2, received.getJSONArray("files").length());
        JSONObject file = received.getJSONArray("files").getJSONObject(0);
        assertEquals("files[]", file.getString("field"));
        assertTrue(file.getString("name").startsWith("lotto_tmp") && file.getInt("size") > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFileThatCantBeReadOrIsNoImageFailsTheUpload() throws Exception {
        File text = new File(context.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        for (File file : new File[]{new File(context.getCacheDir(), "missing.png"), text}) {
            request.multiPartImageUpload(Collections.singletonList(Uri.fromFile(file)), Collections.singletonMap("fbid", uid));
            assertTrue(await() instanceof IOException);
        }
    }
}
