/*
 * Checks the helper rules the screens depend on. It covers the string helpers of My_Functions, the
 * operations of My_SQLite_Tools on the scores table, copying a file to the public Documents folder
 * and back, and the one-button dialog. Each test calls the static or instance methods directly and
 * asserts on return values, files, toasts or the dialog shown.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The rules of My_Functions and My_SQLite_Tools that the screens rest on. */
public class ToolsTest extends AppTest {

    @Test
    public void stringHelpers() {
        // "0(5)" gives 5 and "-3" gives 3, so neither the parentheses nor the minus sign count; a
        // string with no digit is expected to throw NumberFormatException.
        assertEquals(5, My_Functions.getIntFromString("0(5)"));
        assertEquals(3, My_Functions.getIntFromString("-3"));
        try {
            My_Functions.getIntFromString("abc");
            throw new AssertionError("no digit: NumberFormatException");
        } catch (NumberFormatException expected) { }

        // null and "" become "Player", but three spaces give "", not the default; otherwise the
        // first word is kept, cut to 10 characters: "Jean-Pierr".
        assertEquals("Player", My_Functions.getShortPlayerName(null));
        assertEquals("Player", My_Functions.getShortPlayerName(""));
        assertEquals("", My_Functions.getShortPlayerName("   "));
        assertEquals("Jean-Pierr", My_Functions.getShortPlayerName("Jean-Pierre Dupont"));
        assertEquals("Ann", My_Functions.getShortPlayerName("Ann       Bob"));

        // " null " counts as empty, like null itself, while "0" does not.
        assertTrue(My_Functions.isEmptyString(" null "));
        assertTrue(My_Functions.isEmptyString(null));
        assertFalse(My_Functions.isEmptyString("0"));

        // The word ends at the first space, so a leading space gives "".
        assertEquals("Ann", My_Functions.getFirstWord("Ann Bob Carl"));
        assertEquals("", My_Functions.getFirstWord(" Ann"));
        assertEquals("Ann", My_Functions.getFirstWord("Ann"));
    }

    /**
     * Builds the smallest map the insert needs: a name and player 1's score.
     */
    private static HashMap<String, String> score(String name) {
        HashMap<String, String> values = new HashMap<>();
        values.put("name", name);
        values.put("scorep1", "10");
        return values;
    }

    @Test
    public void scoresTableRules() {
        My_SQLite_Tools tools = new My_SQLite_Tools(context());
        // Table names are matched case-sensitively: "scores" exists, "Scores" does not.
        assertTrue(tools.isTableEmpty("scores"));
        assertTrue(tools.isTableExists("scores"));
        assertFalse(tools.isTableExists("Scores"));

        // Inserting "A" twice keeps two rows; deleteScoreByName later removes both and leaves only
        // B.
        tools.insertScore(score("A"));
        tools.insertScore(score("B"));
        tools.insertScore(score("A"));
        assertFalse(tools.isTableEmpty("scores"));
        // Returns the row id for a name, or -1 when no row has it.
        int idB = tools.IdScoreExists("B");
        assertEquals("B", tools.getOneScoreById(String.valueOf(idB)).get("name"));
        assertEquals(-1, tools.IdScoreExists("Z"));
        // An unknown id gives an empty map rather than null, and updating through it changes 0
        // rows.
        assertTrue(tools.getOneScoreById("99").isEmpty());
        HashMap<String, String> missing = score("Z");
        missing.put("scoreId", "99");
        assertEquals(0, tools.updateScore(missing));

        tools.deleteScoreByName("A");
        assertEquals(1, tools.getAllScores().size());
        tools.deleteScoreById(idB);
        assertTrue(tools.isTableEmpty("scores"));

        // Table names and the result of a create are reported by toast; after a drop,
        // createTableScores builds an empty table again.
        tools.listTablesDatabase();
        assertTrue(ShadowToast.showedToast("Table Name=> scores"));
        tools.createTableScores();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
        tools.dropTable("scores");
        assertFalse(tools.isTableExists("scores"));
        tools.createTableScores();
        assertTrue(tools.isTableEmpty("scores"));
    }

    @Test
    public void aFileIsExportedToDocumentsAndImportedBack() throws Exception {
        linkAndroidData();
        // The file written through getFilesDir and this relative path must be the same file, or
        // the export would read something else.
        String appFile = "data/" + context().getPackageName() + "/files/notes.txt";
        File notes = new File(context().getFilesDir(), "notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Backups/Notes/notes.txt");

        My_Functions.ExportFileToExternalStorage(context(), appFile, "Backups/Notes", "notes.txt", "txt");
        assertEquals("first", new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
        // Overwrites the backup so the import is seen to copy Documents back over the app's file.
        Files.write(backup.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        My_Functions.importFileFromExternalStorage(context(), appFile, "notes.txt", "Backups/Notes");
        assertEquals("second", new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8));

        // With the "photo" type the source is given as a full path, and the copy is named
        // photo.jpg.
        My_Functions.ExportFileToExternalStorage(context(), notes.getPath(), "Backups/Notes", "photo.jpg", "photo");
        assertTrue(new File(backup.getParentFile(), "photo.jpg").isFile());
        // A missing source throws nothing to the caller; it is reported by a toast naming the
        // method and the FileNotFoundException.
        My_Functions.ExportFileToExternalStorage(context(), "missing.jpg", "Backups/Notes", "missing.jpg", "photo");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ExportFileToExternalStorage\njava.io.FileNotFoundException"));
    }

    @Test
    public void aOneButtonDialogIsOnlyClosedByItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        My_Functions.showMySimpleDialog(activity, "Saved", "The match is saved");
        AlertDialog shown = dialog();
        assertEquals("Saved", shadowOf(shown).getTitle().toString());
        assertEquals("The match is saved", shadowOf(shown).getMessage().toString());
        // The back key leaves the dialog open; only its positive button closes it.
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(shown.isShowing());
    }
}
