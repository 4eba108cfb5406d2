/*
 * Drives ScoresActivity under Robolectric by typing a name into its field and clicking Save, then
 * reads the list back by asking its adapter for each row's view. The first test goes through
 * MainActivity. It plays points and opens Scores, where it checks the proposed name and saves. It
 * saves a second match under a typed name, then clicks the first row and expects MainActivity to
 * show that match's scores after a pause and resume. The other tests check the stored rows
 * directly through My_SQLite_Tools, and check that search filters the list and that a long-click
 * deletes one row.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The Scores screen: save the current match, list, search, load back, delete. */
public class ScoresActivityTest extends AppTest {

    /**
     * Set by openScores or startNext; list, listed and save all read it, so it must be set before
     * any of them is called.
     */
    private ScoresActivity scores;

    private ListView list() {
        return (ListView) scores.findViewById(R.id.scoresListView);
    }

    /**
     * Builds each row with no recycled view and reads its scoreTextView, so the result follows the
     * adapter's current filtered content: with "final" typed, two of three rows.
     */
    private List<String> listed() {
        ListAdapter adapter = list().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(text(adapter.getView(i, null, list()).findViewById(R.id.scoreTextView)));
        }
        return names;
    }

    /**
     * The name field is filled before the click because Save stores under whatever the field
     * holds; a blank name brings a Warning dialog instead of a row.
     */
    private void save(String name) {
        ((EditText) scores.findViewById(R.id.editTextScoreName)).setText(name);
        click(scores.findViewById(R.id.buttonSave));
    }

    private void openScores() {
        // Opens Scores without MainActivity, with the extra NAME_SCORE set to "Match"; the scores
        // it saves then come from the preferences as the test sets them.
        scores = Robolectric.buildActivity(ScoresActivity.class, new Intent().putExtra("NAME_SCORE", "Match")).setup().get();
    }

    @Test
    public void matchesAreSavedFromTheScoreboardAndOneIsLoadedBack() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        play(main, "7");
        play(main, "3");
        click(main.findViewById(R.id.buttonScores));
        scores = startNext(ScoresActivity.class);
        String first = text(scores.findViewById(R.id.editTextScoreName));
        // The middle of the name varies, so only both ends are checked: each player has a name, a
        // score, an average and one more number, and 7 points in one inning give the average
        // 7.000.
        assertTrue(first, first.startsWith("Match - ") && first.endsWith(" - Player 1 - 7 - 7.000 - 7 - Player 2 - 3 - 3.000 - 3"));
        click(scores.findViewById(R.id.buttonSave));
        // Closes this Scores screen so the next click on buttonScores opens a fresh one.
        scores.finish();

        play(main, "5");
        click(main.findViewById(R.id.buttonScores));
        scores = startNext(ScoresActivity.class);
        save("Second");
        assertEquals(Arrays.asList(first, "Second"), listed());

        // Row 0 is the first match saved; clicking it is expected to load it and close Scores.
        list().performItemClick(null, 0, 0);
        assertTrue(scores.isFinishing());
        // MainActivity rereads the loaded match only on resume; the assertions expect 7, 1 inning
        // and 3, not the state after the later "5".
        controller.pause().resume();
        idle();
        assertEquals("7", text(main.findViewById(R.id.editTextScore_P1)));
        assertEquals("1", text(main.findViewById(R.id.textViewInnings_P1)));
        assertEquals("3", text(main.findViewById(R.id.editTextScore_P2)));
    }

    @Test
    public void anExistingNameIsUpdatedAndAnEmptyNameStoresNothing() {
        // Saved scores are taken from the preferences, so the value is written before Save is
        // clicked.
        prefs().edit().putString(MainActivity.SCORE_P1, "5").commit();
        openScores();
        save("Final");
        prefs().edit().putString(MainActivity.SCORE_P1, "9").commit();
        // Saving under an existing name updates that row: one row remains, with scorep1 now 9, and
        // the distance falls back to 40 when no preference holds one.
        save("Final");
        ArrayList<HashMap<String, String>> rows = new My_SQLite_Tools(context()).getAllScores();
        assertEquals(1, rows.size());
        assertEquals("9", rows.get(0).get("scorep1"));
        assertEquals("40", rows.get(0).get("scoremax"));

        // Two spaces count as an empty name: the row count stays 1 and a Warning dialog appears.
        save("  ");
        assertEquals(1, new My_SQLite_Tools(context()).getAllScores().size());
        assertEquals("Warning", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void searchFindsPartOfANameAndDeleteRemovesOnlyThatRow() {
        openScores();
        save("Final Ann - Bob");
        save("Semi Carl");
        save("Final Dan");
        EditText search = (EditText) scores.findViewById(R.id.editTextSearch);
        // The search matches part of a name regardless of case: "final" finds "Final Ann - Bob"
        // and "Final Dan" but not "Semi Carl".
        search.setText("final");
        assertEquals(Arrays.asList("Final Ann - Bob", "Final Dan"), listed());
        search.setText("");
        assertEquals(3, listed().size());

        // Position 1 is "Semi Carl"; the long-click asks for confirmation, and the positive button
        // removes only that row.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 1);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Final Ann - Bob", "Final Dan"), listed());
    }
}
