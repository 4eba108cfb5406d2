/*
 * Runs the scoreboard through its own views. Tests store a match in SHARED_DATA before the start,
 * type runs on the keypad and enter them, click and long-click names, scores, innings, averages
 * and buttons, and answer the dialogs. Each test checks what the views show and, where it matters,
 * what MainActivity wrote back to the preferences. The turn is read from the colour of the name
 * bar and from the drawable behind each score.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** What the scoreboard itself does, run as a user runs it: clicks on MainActivity's views. */
public class MainActivityTest extends AppTest {

    private MainActivity activity;

    private View v(int id) {
        return activity.findViewById(id);
    }

    private void play(String run) {
        play(activity, run);
    }

    /** The player to play has the red name bar. */
    private boolean toPlay(int layoutNameId) {
        // The cast needs the name bar's background to be a ColorDrawable; only the red bar counts
        // as the player to play.
        return ((ColorDrawable) v(layoutNameId).getBackground()).getColor() == context().getColor(R.color.red);
    }

    private void storeMatch(String... keysValues) {
        android.content.SharedPreferences.Editor editor = prefs().edit();
        // Arguments come in key, value pairs, and an odd count throws at keysValues[i + 1]. commit
        // writes at once, so the values are stored before start() reads them.
        for (int i = 0; i < keysValues.length; i += 2) editor.putString(keysValues[i], keysValues[i + 1]);
        editor.commit();
    }

    @Test
    public void startShowsTheStoredMatch() throws Exception {
        storeMatch(MainActivity.NAME_PLAYER1, "Ann", MainActivity.NAME_PLAYER2, "Bob", MainActivity.SCORE_P1, "12",
                MainActivity.SCORE_P2, "7", MainActivity.NBSHOTS_P1, "5", MainActivity.NBSHOTS_P2, "4",
                MainActivity.SETSCORE_MAX, "50", MainActivity.REPRISE_MAX, "25");
        activity = start();

        assertEquals("Ann", text(v(R.id.editTextName_P1)));
        assertEquals("Bob", text(v(R.id.editTextName_P2)));
        assertEquals("12", text(v(R.id.editTextScore_P1)));
        assertEquals("7", text(v(R.id.editTextScore_P2)));
        assertEquals("5", text(v(R.id.textViewInnings_P1)));
        assertEquals("4", text(v(R.id.textViewInnings_P2)));
        // The limits show with their prefixes: a distance of 50 reads D-50, and an innings limit
        // of 25 reads I-25.
        assertEquals("D-50", text(v(R.id.buttonDistanceMax)));
        assertEquals("I-25", text(v(R.id.buttonInningsMax)));
        // Player 1 has five innings against four, so it is player 2's turn.
        assertTrue(toPlay(R.id.layoutName_P2));
        assertFalse(toPlay(R.id.layoutName_P1));
    }

    @Test
    public void anInningIsTypedAdjustedAndEntered() throws Exception {
        activity = start();
        View scoring = v(R.id.buttonScoring);
        for (int key : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5}) click(v(key));
        // Five keys give 1234, because the fifth digit is not taken.
        assertEquals("1234", text(scoring));
        click(scoring);
        // A click on the run adds one and a long click takes one away; Cancel sets the run back to
        // 0.
        assertEquals("1235", text(scoring));
        longClick(scoring);
        assertEquals("1234", text(scoring));
        click(v(R.id.buttonCancel));
        assertEquals("0", text(scoring));

        click(v(R.id.button_3));
        click(v(R.id.editTextScore_P1));
        click(v(R.id.editTextScore_P2));
        // With 3 typed, the clicks on both score fields leave the run at 4.
        assertEquals("4", text(scoring));
        click(v(R.id.buttonEnter));

        assertEquals("4", text(v(R.id.editTextScore_P1)));
        assertEquals("1", text(v(R.id.textViewInnings_P1)));
        assertEquals("0", text(scoring));
        assertTrue(toPlay(R.id.layoutName_P2));
        // Entering stores score, innings and best run at once: after one inning of 4, they read 4,
        // 1 and 4.
        assertEquals("4", prefs().getString(MainActivity.SCORE_P1, null));
        assertEquals("1", prefs().getString(MainActivity.NBSHOTS_P1, null));
        assertEquals("4", prefs().getString(MainActivity.BESTRUN_P1, null));

        // play types each digit and then Enter. Here player 2 scores 2, and the turn goes back to
        // player 1.
        play("2");
        assertEquals("2", text(v(R.id.editTextScore_P2)));
        assertEquals("1", text(v(R.id.textViewInnings_P2)));
        assertTrue(toPlay(R.id.layoutName_P1));
    }

    @Test
    public void coloursTellTheTurnTheLastInningAndTheEnd() throws Exception {
        // A distance of 10 and an innings limit of 3 make the last-inning and end states reachable
        // in a few plays.
        storeMatch(MainActivity.SETSCORE_MAX, "10", MainActivity.REPRISE_MAX, "3");
        activity = start();
        View score1 = v(R.id.editTextScore_P1), score2 = v(R.id.editTextScore_P2), scoring = v(R.id.buttonScoring);
        // The score of the player to play uses the white or yellow drawable with a border, and the
        // other player's score uses the all-white or all-yellow one. They swap after each inning.
        assertTrue(shows(score1.getBackground(), R.drawable.custom_btn_white));
        assertTrue(shows(score2.getBackground(), R.drawable.custom_btn_allyellow));
        play("0");
        assertTrue(shows(score1.getBackground(), R.drawable.custom_btn_allwhite));
        assertTrue(shows(score2.getBackground(), R.drawable.custom_btn_yellow));
        play("0");
        play("0");
        play("0");
        // After four plays each player has two innings, so player 1's next inning is the third and
        // last, marked red; one play later, player 2's is.
        assertTrue(shows(score1.getBackground(), R.drawable.custom_btn_red));
        play("0");
        assertTrue(shows(score2.getBackground(), R.drawable.custom_btn_red));
        play("0");
        // both reached the innings limit: the match is over, nobody plays
        assertTrue(shows(scoring.getBackground(), R.drawable.custom_btn_verylightgrey));
        assertFalse(toPlay(R.id.layoutName_P1) || toPlay(R.id.layoutName_P2));
        // A run entered after the end changes nothing: the score stays 0 and the innings stay 3.
        play("5");
        assertEquals("0", text(score1));
        assertEquals("3", text(v(R.id.textViewInnings_P1)));

        click(v(R.id.buttonReset));
        answer(AlertDialog.BUTTON_POSITIVE);
        // A run of 12 passes the distance of 10 in player 1's first inning, so player 2 gets one
        // last inning, after which the match is over.
        play("12");
        // player 1 reached the distance: player 2's inning is the last
        assertTrue(shows(score2.getBackground(), R.drawable.custom_btn_red));
        play("0");
        assertTrue(shows(scoring.getBackground(), R.drawable.custom_btn_verylightgrey));
    }

    @Test
    public void averagesBestRunsAndInnings() throws Exception {
        activity = start();
        play("6");
        play("3");
        // The test pins the three-decimal averages under the default method 1 after one inning
        // each: a run of 6 gives 2.000 and a run of 3 gives 0.500.
        assertEquals("2.000", text(v(R.id.textViewAverage_P1)));
        assertEquals("0.500", text(v(R.id.textViewAverage_P2)));
        // A click on an average shows the best run instead, 6 here, and a second click shows the
        // average again.
        click(v(R.id.textViewAverage_P1));
        assertEquals("6", text(v(R.id.textViewAverage_P1)));
        click(v(R.id.textViewAverage_P1));
        assertEquals("2.000", text(v(R.id.textViewAverage_P1)));

        play("2");
        // The commit before the long click puts method 2 in effect when MainActivity recomputes. A
        // long click on player 1's innings takes them from 2 down to 1. Method 2 then gives score
        // over innings: 8 / 1 = 8.000 and 3 / 1 = 3.000.
        prefs().edit().putString(MainActivity.AVERAGE_METHOD, "2").commit();
        longClick(v(R.id.textViewInnings_P1));
        assertEquals("1", text(v(R.id.textViewInnings_P1)));
        assertEquals("8.000", text(v(R.id.textViewAverage_P1)));
        assertEquals("3.000", text(v(R.id.textViewAverage_P2)));
    }

    @Test
    public void aScoreEditedByHandIsTakenIn() throws Exception {
        activity = start();
        EditText score1 = (EditText) v(R.id.editTextScore_P1);
        longClick(score1);
        // The long click makes the score editable with a numeric keyboard.
        assertEquals(InputType.TYPE_CLASS_NUMBER, score1.getInputType());
        score1.setText("25");
        // Clicking the title takes the edited value in and stores it, and the next run adds to it:
        // 25 + 3 = 28.
        click(v(R.id.buttonTitle));
        assertEquals("25", prefs().getString(MainActivity.SCORE_P1, null));
        play("3");
        assertEquals("28", text(score1));

        EditText score2 = (EditText) v(R.id.editTextScore_P2);
        longClick(score2);
        // An emptied score counts as 0, so a run of 4 then shows 4.
        score2.setText("");
        play("4");
        assertEquals("4", text(score2));
    }

    @Test
    public void namesAreSavedAndSwappedOnlyBeforeTheFirstInning() throws Exception {
        // The swap below shows that image value "1" is drawn as flag_france.
        storeMatch(MainActivity.IMAGE_PLAYER1, "1");
        activity = start();
        ((EditText) v(R.id.editTextName_P1)).setText("Ann");
        ((EditText) v(R.id.editTextName_P2)).setText("Bob");
        // Typed names are stored at once, with no button pressed.
        assertEquals("Ann", prefs().getString(MainActivity.NAME_PLAYER1, null));

        // Before any inning, a long click on player 1's name swaps names and pictures, including
        // their stored image values; a long click on player 1's picture swaps them back.
        longClick(v(R.id.editTextName_P1));
        assertEquals("Bob", text(v(R.id.editTextName_P1)));
        assertEquals("Ann", text(v(R.id.editTextName_P2)));
        assertEquals("1", prefs().getString(MainActivity.IMAGE_PLAYER2, null));
        assertTrue(shows(((ImageView) v(R.id.imageViewImage_P2)).getDrawable(), R.drawable.flag_france));
        longClick(v(R.id.imageViewImage_P1));
        assertEquals("Ann", text(v(R.id.editTextName_P1)));
        assertEquals("1", prefs().getString(MainActivity.IMAGE_PLAYER1, null));

        play("1");
        // After the first inning the swap is refused with a toast, and the names stay where they
        // were.
        longClick(v(R.id.editTextName_P2));
        assertEquals("Ann", text(v(R.id.editTextName_P1)));
        assertEquals("Swap names is not available when match is started !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAsksThenClearsScoresOrEverything() throws Exception {
        storeMatch(MainActivity.NAME_PLAYER1, "Ann", MainActivity.NAME_PLAYER2, "Bob", MainActivity.IMAGE_PLAYER1, "1");
        activity = start();
        play("4");
        play("2");
        click(v(R.id.buttonReset));
        // A No answer leaves the match as it was.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("4", text(v(R.id.editTextScore_P1)));

        click(v(R.id.buttonReset));
        answer(AlertDialog.BUTTON_POSITIVE);
        // A click on Reset answered with Yes clears scores and innings in the views and the
        // preferences, but keeps names and pictures.
        assertEquals("0", text(v(R.id.editTextScore_P1)));
        assertEquals("0", text(v(R.id.editTextScore_P2)));
        assertEquals("0", text(v(R.id.textViewInnings_P1)));
        assertEquals("Ann", text(v(R.id.editTextName_P1)));
        assertEquals("0", prefs().getString(MainActivity.SCORE_P1, null));

        play("3");
        // A long click on Reset answered with Yes also resets the names to their defaults and
        // stores an empty picture value.
        longClick(v(R.id.buttonReset));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", text(v(R.id.editTextScore_P1)));
        assertEquals("Player 1", text(v(R.id.editTextName_P1)));
        assertEquals("Player 2", text(v(R.id.editTextName_P2)));
        assertEquals("", prefs().getString(MainActivity.IMAGE_PLAYER1, null));
        assertFalse(shows(((ImageView) v(R.id.imageViewImage_P1)).getDrawable(), R.drawable.flag_france));
    }

    @Test
    public void howToAndAboutOpenTheirLinksAndClose() throws Exception {
        activity = start();
        click(v(R.id.buttonHowTo));
        AlertDialog howTo = dialog();
        // The How-to text is checked by a phrase it contains.
        assertTrue(text(howTo.findViewById(R.id.textViewHowTo)).contains("Clic-long sur le Titre"));
        click(howTo.findViewById(R.id.imageButtonExit));
        assertFalse(howTo.isShowing());

        click(v(R.id.buttonSettings));
        AlertDialog about = dialog();
        assertEquals("Version 2024.05.18", text(about.findViewById(R.id.textViewVersion)));
        // The screen size comes from the test's 1280 x 800 dp configuration at mdpi.
        assertTrue(text(about.findViewById(R.id.textViewScreenInfos)).startsWith("Screen: 1280 x 800"));
        int[] links = {R.id.imageButtonWeblink, R.id.imageButtonFacebook, R.id.imageButtonYoutube, R.id.imageViewpdf103,
                R.id.imageViewProtractor, R.id.imageViewpdf104, R.id.imageViewPAC, R.id.imageViewpdf109, R.id.imageViewPA1BB,
                R.id.imageViewPA1US, R.id.imageViewPA2BB, R.id.imageViewPA2US, R.id.imageViewPAPBB, R.id.imageViewPAPUS,
                R.id.imageViewPBC, R.id.imageViewPUSC, R.id.imageViewP120TS, R.id.imageViewPSA1, R.id.imageViewPCB,
                R.id.imageViewPCT, R.id.imageViewP3C, R.id.imageViewPCC, R.id.imageViewP5P, R.id.imageViewP5S,
                R.id.imageViewP3CT, R.id.imageViewPCA, R.id.imageViewPCG, R.id.imageViewPBG, R.id.imageViewMPD,
                R.id.imageViewMCD, R.id.imageViewPCS, R.id.imageViewPSC, R.id.imageViewDTP};
        Set<String> urls = new HashSet<>();
        for (int link : links) {
            click(about.findViewById(link));
            urls.add(chooserUrl());
        }
        // Each About link opens a chooser, and the set size proves that no two links share an
        // address.
        assertEquals(links.length, urls.size());
        assertTrue(urls.contains("https://www.youtube.com/user/CueSportsExample"));
        assertTrue(urls.contains("http://www.cuesports.example/pvs/videoprojecteurbillard.pdf"));
        click(about.findViewById(R.id.imageButtonExit));
        assertFalse(about.isShowing());
    }

    @Test
    public void aLongClickOnTheTitleQuits() throws Exception {
        activity = start();
        longClick(v(R.id.buttonTitle));
        // A long click on the title finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
