/*
 * Exercises the chooser that opens on a click on a player's picture, whose items 0, 1 and 2 are
 * Flag, Camera and Gallery. choose opens it and picks an item; started finds the intent
 * MainActivity sent for that source; answer hands a result back as the camera or gallery would.
 * The tests check the picture shown, and the image and source values stored in SHARED_DATA. They
 * also check that a chosen flag is still shown after a new start.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A click on a player's picture, then Flag, Camera or Gallery (real pixels: photos are decoded). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerPictureTest extends AppTest {

    private MainActivity activity;

    private void choose(int imageViewId, int choice) {
        click(activity.findViewById(imageViewId));
        AlertDialog chooser = dialog();
        // performItemClick on the dialog's list acts as a tap on the given item, and idle lets the
        // work of that click run.
        chooser.getListView().performItemClick(null, choice, choice);
        idle();
    }

    /** The picture activity that MainActivity started (past the start's permission request). */
    private Intent started(String action) {
        Intent started, intent;
        // Started activities are taken in order. Any whose action, or the action of the intent a
        // chooser wraps, differs is skipped, such as the start's permission request. If none
        // matches, the loop fails on a null result.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
            intent = started.hasExtra(Intent.EXTRA_INTENT) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        } while (!action.equals(intent.getAction()));
        // The outer intent is returned, because receiveResult must get the intent as it was
        // started.
        return started;
    }

    private void answer(Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle();
    }

    @Test
    public void aFlagIsChosenShownAndKept() throws Exception {
        activity = start();
        choose(R.id.imageViewImage_P2, 0);
        ListView flags = (ListView) dialog().findViewById(R.id.flagsListView);
        // Item 1 of the flag list is France, and picking it shows flag_france at once.
        assertEquals("France", flags.getAdapter().getItem(1));
        flags.performItemClick(null, 1, 1);
        idle();
        assertTrue(shows(((ImageView) activity.findViewById(R.id.imageViewImage_P2)).getDrawable(), R.drawable.flag_france));

        // A second start reads the choice back from SHARED_DATA.
        activity = start();
        assertTrue(shows(((ImageView) activity.findViewById(R.id.imageViewImage_P2)).getDrawable(), R.drawable.flag_france));
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsSaved() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE in the default category, so MainActivity
        // finds an app that can take the photo.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
        activity = start();

        choose(R.id.imageViewImage_P1, 1);
        Intent capture = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to a content URI under the app's own provider authority.
        assertEquals("org.selvolia.poolshotcaromscore.provider", photo.getAuthority());
        // the camera writes its photo through the content URI
        try (OutputStream out = context().getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/flag_france.png")));
        }
        // A RESULT_OK with no data makes the app read the photo from the EXTRA_OUTPUT URI and
        // decode it into a bitmap. The app then stores that URI with source 1.
        answer(capture, Activity.RESULT_OK, null);
        assertTrue(((ImageView) activity.findViewById(R.id.imageViewImage_P1)).getDrawable() instanceof BitmapDrawable);
        assertEquals(photo.toString(), prefs().getString(MainActivity.IMAGE_PLAYER1, null));
        assertEquals("1", prefs().getString(MainActivity.SOURCE_IMAGE_PLAYER1, null));

        choose(R.id.imageViewImage_P1, 1);
        // A cancelled capture keeps the URI of the earlier photo.
        answer(started(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertEquals(photo.toString(), prefs().getString(MainActivity.IMAGE_PLAYER1, null));

        // The gallery answers with a file URI in the result data, which is stored as picked with
        // source 2.
        Uri picked = Uri.fromFile(new File("src/main/res/drawable/nophoto.png").getAbsoluteFile());
        choose(R.id.imageViewImage_P2, 2);
        answer(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), prefs().getString(MainActivity.IMAGE_PLAYER2, null));
        assertEquals("2", prefs().getString(MainActivity.SOURCE_IMAGE_PLAYER2, null));
    }
}
