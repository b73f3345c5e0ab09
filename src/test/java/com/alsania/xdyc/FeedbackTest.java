/*
 * Tests the feedback screen's picture flow across three result hops. ReplayActivity asks
 * ReplayImageActivity for pictures, and the picker in turn asks the gallery through
 * ACTION_GET_CONTENT. Robolectric does not pass results between activities, so each result is
 * handed back by hand with receiveResult. picture writes real PNG files into the picker's cache,
 * so the paths that come back can be checked as files on disk.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alsania.xdyc.activity.ReplayActivity;
import com.alsania.xdyc.activity.ReplayImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class FeedbackTest extends AppTestBase {

    /** A small PNG made here, standing in for a picture in the phone's gallery. */
    private static File picture(Activity activity, String name) throws Exception {
        // A fresh folder under the cache; mkdirs does nothing if it already exists.
        File dir = new File(activity.getCacheDir(), "gallery");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 × 30 black RGB image, written with the JVM's ImageIO rather than an Android Bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Presses the add button and brings up the picture picker it asks for. */
    private static ReplayImageActivity openPicker(ReplayActivity replay, IntentForResult[] request) {
        click(replay, R.id.replay_iv_add);
        // This consumes the request, so each call sees only the request made by this click.
        request[0] = shadowOf(replay).getNextStartedActivityForResult();
        assertEquals(ReplayImageActivity.class.getName(), request[0].intent.getComponent().getClassName());
        // Built with the request intent, so the picker reads the extras that replay put on it.
        return Robolectric.buildActivity(ReplayImageActivity.class, request[0].intent).setup().get();
    }

    @Test
    public void upToThreePickedPicturesShowInTheFeedback() throws Exception {
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class).setup().get();
        ImageView[] shown = {(ImageView) replay.findViewById(R.id.replay_iv_img1),
                (ImageView) replay.findViewById(R.id.replay_iv_img2), (ImageView) replay.findViewById(R.id.replay_iv_img3)};
        IntentForResult[] request = new IntentForResult[1];

        // Leaving the gallery without a choice returns no pictures.
        ReplayImageActivity picker = openPicker(replay, request);
        // Setting up the picker has already started its gallery request.
        IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are forwarded to replay unchanged, and with no
        // pictures all three slots stay hidden.
        shadowOf(replay).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (ImageView view : shown) {
            assertEquals(View.GONE, view.getVisibility());
        }

        // Four chosen (files and a gallery content Uri): the first three come back.
        picker = openPicker(replay, request);
        gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // This Uri has no file behind it; the stream registered on the resolver is what the picker
        // gets when it opens the Uri.
        Uri content = Uri.parse("content://media.gallery.example/images/2");
        shadowOf(picker.getContentResolver()).registerInputStream(content, new FileInputStream(picture(picker, "b.png")));
        // Items in order: a, the content Uri (b.png's bytes), c and d. Only the first three come
        // back, so d is dropped.
        ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(picture(picker, "a.png")));
        clip.addItem(new ClipData.Item(content));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture(picker, "c.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture(picker, "d.png"))));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, chosen);
        waitFor(picker::isFinishing);
        // Success is reported with result code 3000, not RESULT_OK.
        assertEquals(3000, shadowOf(picker).getResultCode());
        // The chosen pictures come back as one comma-separated list of paths in the "images"
        // extra.
        String[] paths = shadowOf(picker).getResultIntent().getStringExtra("images").split(",");
        assertEquals(3, paths.length);
        for (String path : paths) {
            // The path is the failure message, so a failing assert names the missing file.
            assertTrue(path, new File(path).isFile());
        }

        shadowOf(replay).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (ImageView view : shown) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        // The thumbnails load after the slots become visible, so the test waits for all three
        // drawables.
        waitFor(() -> shown[0].getDrawable() != null && shown[1].getDrawable() != null && shown[2].getDrawable() != null);

        click(replay, R.id.replay_bt_add);
        assertEquals("正在开发...", latestToast());
    }
}
