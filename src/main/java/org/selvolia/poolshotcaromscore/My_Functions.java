/*
 * Static helpers shared by the app's screens. They cover long toasts and non-cancelable one-button
 * alert dialogs for user feedback, a blocking sleep, and byte-for-byte file copies between an app
 * path and a folder under the public Documents directory. Small string parsers handle player names
 * and digit extraction. The copy helpers catch any exception and show it as a toast instead of
 * throwing, and they return nothing, so callers cannot tell whether a copy happened. The dialog
 * and toast helpers need a Context that can show UI.
 */
package org.selvolia.poolshotcaromscore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class My_Functions {

    public static void message(Context ctx, String textToDisplay) {
        Toast.makeText(ctx, textToDisplay, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is built and shown at once. setCancelable(false) stops back presses and outside
     * touches from dismissing it, so the single button is the only way out. The empty listener is
     * enough because AlertDialog dismisses itself after a button click.
     */
    public static void showOneButtonDialog (Context ctx, int icon, String title, String message, String textButton) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // nothing
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showWarningDialog (Context ctx, String message) {

        int icon = R.drawable.ic_warning;
        String title = "Warning";
        String textButton = "OK";

        showOneButtonDialog(ctx, icon, title, message, textButton);
    }

    /**
     * Same dialog as showOneButtonDialog, with the warning icon and "OK" button fixed but a
     * caller-chosen title; showWarningDialog fixes the title as well.
     */
    public static void showMySimpleDialog(Context ctx, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        int icon =  R.drawable.ic_warning;
        String textButton = "OK";

        builder.setCancelable(false);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // nothing
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void tempo(int milliseconds) {
        try {
            // Blocks the calling thread for the whole duration, so on the UI thread the screen
            // stops responding meanwhile. If interrupted, it prints the message and returns early.
            Thread.sleep(milliseconds);
        } catch (InterruptedException ie) {
            System.out.println(ie.getMessage());
        }
    }

    public static void ExportFileToExternalStorage(Context ctx, String appFilePath, String backupFolder, String backupFileName, String fileType) {

        // The path is relative to the Documents directory; for example, folder "Backup" and name
        // "scores.db" give "Backup/scores.db".
        String backupFilePath = backupFolder + "/" + backupFileName;

        File folderBackup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), backupFolder);
        // A failed mkdirs is not reported here; the later FileOutputStream then fails, and the
        // catch block shows that error.
        if (!folderBackup.exists()) {
            if (folderBackup.mkdirs())
                Toast.makeText(ctx, "backupFolder " + backupFolder + " has been created", Toast.LENGTH_LONG).show();
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            // Public documents directory on external storage
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File data = Environment.getDataDirectory();

            // When the Documents directory is not writable, the method returns without copying and
            // without any message.
            if (sdCard.canWrite()) {

                File currentDB;
                File backupDB;

                // Any fileType other than "photo", including null, treats appFilePath as relative
                // to the system data directory. A photo path is used as given.
                if (!"photo".equals(fileType)) {

                    currentDB = new File(data, appFilePath);
                    backupDB = new File(sdCard, backupFilePath);

                    src = new FileInputStream(currentDB).getChannel();
                    // Opening the FileOutputStream truncates an existing backup, so a shorter new
                    // copy leaves no old trailing bytes behind.
                    dst = new FileOutputStream(backupDB).getChannel();
                } else {
                    currentDB = new File(appFilePath);
                    backupDB = new File(sdCard, backupFilePath);

                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(backupDB).getChannel();
                }



                // Writes src.size() bytes into dst from position 0, which is the whole source
                // file.
                if (dst != null && src != null) dst.transferFrom(src, 0, src.size());
                if (src != null) src.close();
                if (dst != null) dst.close();

            }

        } catch (Exception e) {
            Toast.makeText(ctx, "ExportFileToExternalStorage\n" + e.toString(), Toast.LENGTH_LONG).show();
        } finally { // the channels that a failure left open
            // Closing a channel that is already closed has no effect, so these repeat closes after
            // a normal copy change nothing.
            try { if (src != null) src.close(); } catch (Exception e) { }
            try { if (dst != null) dst.close(); } catch (Exception e) { }
        }
    }

    /**
     * Reverse of the non-photo export: it reads Documents/backupFolder/fileName and overwrites
     * appFilePath under the data directory. The input stream is opened first, so a missing backup
     * throws before the target is truncated, and the app file stays untouched.
     */
    public static void importFileFromExternalStorage(Context ctx, String appFilePath, String fileName, String backupFolder) {

        String backupFilePath = backupFolder + "/" + fileName;

        FileChannel src = null;
        FileChannel dst = null;
        try {
            // Public documents directory on external storage
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File data = Environment.getDataDirectory();

            // The copy only runs when the Documents directory is writable, even though this method
            // only reads from it.
            if (sdCard.canWrite()) {

                File backupDB = new File(sdCard, backupFilePath);
                File currentDB = new File(data, appFilePath);
                src = new FileInputStream(backupDB).getChannel();
                dst = new FileOutputStream(currentDB).getChannel();

                if (dst != null && src != null) dst.transferFrom(src, 0, src.size());
                if (src != null) src.close();
                if (dst != null) dst.close();

            }

        } catch (Exception e) {
            Toast.makeText(ctx, "ImportFileFromExternalStorage\n" + e.toString(), Toast.LENGTH_LONG).show();
        } finally { // the channels that a failure left open
            try { if (src != null) src.close(); } catch (Exception e) { }
            try { if (dst != null) dst.close(); } catch (Exception e) { }
        }
    }

    public static boolean isEmptyString(String str) {
        // Null, blank and the literal text "null" after trimming (for example "  null ") count as
        // empty. The match is case-sensitive, so "NULL" is not empty.
        return str == null || str.trim().equals("null") || str.trim().length() <= 0;
    }

    public static int getIntFromString(String str) {
        // Every non-digit is dropped, so a minus sign is lost: "-3" gives 3. If no digit remains,
        // or the digits exceed the int range, parseInt throws NumberFormatException.
        str = str.replaceAll("[\\D]", "");
        return Integer.parseInt(str); // ex:  in = 0(5) out = 5
    }

    public static String getShortPlayerName(String player_full_name) {

        String player_short_name = "Player";

        // Null or empty input keeps the default "Player". Input made only of spaces passes this
        // check and trims to an empty string.
        if (!TextUtils.isEmpty(player_full_name)) {
            if (player_full_name.length() > 10) {
                // The cut to 10 characters happens before the trim; for example, "Blue Team 12"
                // becomes "Blue Team " and then "Blue Team".
                player_short_name = player_full_name.substring(0, 10).trim();
            } else {
                player_short_name = player_full_name.trim();
            }
        }
        return player_short_name;
    }

    public static String getFirstWord(String txt) {
        // Only a space counts as a separator. A leading space yields an empty string, and text
        // with no space comes back whole.
        if(txt.indexOf(' ')>-1)
            return txt.substring(0,txt.indexOf(' '));
        else
            return txt;
    }
}
