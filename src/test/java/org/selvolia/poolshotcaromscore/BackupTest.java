/*
 * Drives the Update button of the About dialog from a started MainActivity. With the storage
 * permission granted, a Yes answer must leave a copy of the app's database under Documents that
 * holds the saved matches. Either answer must end on a browser chooser for the app's download
 * address. Without the permission, the app shows a toast and asks for the permission again.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** About → Update: the database's backup to Documents, then the download address. */
public class BackupTest extends AppTest {

    /**
     * The address the chooser must offer after the Update dialog, whatever the answer.
     */
    private static final String URL_APP = "https://www.cuesports.example/android/pcs.apk";

    private MainActivity main;

    private static File backup() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "SelvoLiaCaromScore/Database/poolshotcaromscore.db");
    }

    /**
     * Granting the permission before the start lets MainActivity find it already held.
     */
    private void startWithPermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = start();
    }

    private void update() {
        // buttonSettings opens the About dialog, and its Update button asks whether to back up
        // first.
        click(main.findViewById(R.id.buttonSettings));
        click(dialog().findViewById(R.id.imageButtonUpdate));
    }

    @Test
    public void yesCopiesTheDatabaseThenOpensTheDownloadAddress() throws Exception {
        startWithPermission();
        // Two matches are saved through ScoresActivity so the copy has rows to count. Each pass
        // needs its own click, because startNext takes one recorded intent.
        for (String name : new String[]{"First", "Second"}) {
            click(main.findViewById(R.id.buttonScores));
            ScoresActivity scores = startNext(ScoresActivity.class);
            ((EditText) scores.findViewById(R.id.editTextScoreName)).setText(name);
            click(scores.findViewById(R.id.buttonSave));
            scores.finish();
        }
        update();
        answer(AlertDialog.BUTTON_POSITIVE);

        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by _Id puts the later insert last, so the last row must hold the second name
        // saved.
        Cursor rows = copy.rawQuery("SELECT name FROM scores ORDER BY _Id", null);
        assertEquals(2, rows.getCount());
        rows.moveToLast();
        assertEquals("Second", rows.getString(0));
        rows.close();
        copy.close();
        assertEquals(URL_APP, chooserUrl());
    }

    @Test
    public void noOnlyOpensTheDownloadAddress() throws Exception {
        startWithPermission();
        update();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(URL_APP, chooserUrl());
        // A No answer writes no backup.
        assertFalse(backup().exists());
    }

    @Test
    public void withoutThePermissionItSaysSoAndAsksForIt() throws Exception {
        main = start();
        // The start may already request permissions, so the request seen before Update is kept to
        // prove that a new one follows.
        ShadowActivity.PermissionsRequest atStart = shadowOf(main).getLastRequestedPermission();
        update();
        assertTrue(ShadowToast.showedToast("Permission missing for BackupDatabase"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotSame(atStart, request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
