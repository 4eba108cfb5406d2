/*
 * Reaches SettingsActivity from MainActivity through the title button, the settings button and an
 * image button in the dialog that opens. It types new values, saves, and checks that MainActivity
 * shows them after a pause and resume: distance and innings labels, the average, the rotation and
 * the top margin. A second test opens Settings alone and expects an empty field to block the save
 * entirely.
 */
package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Settings screen, opened from the About dialog; MainActivity applies what it saves. */
public class SettingsActivityTest extends AppTest {

    private SettingsActivity settings;

    private void type(int fieldId, String value) {
        ((EditText) settings.findViewById(fieldId)).setText(value);
    }

    @Test
    public void savedSettingsAreAppliedByTheScoreboard() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Puts 6 in player 1's score so the average shown later reflects the average method chosen
        // in Settings.
        click(main.findViewById(R.id.buttonEnter));
        ((EditText) main.findViewById(R.id.editTextScore_P1)).setText("6");
        click(main.findViewById(R.id.buttonTitle));
        click(main.findViewById(R.id.buttonSettings));
        click(dialog().findViewById(R.id.imageButtonSettings));
        settings = startNext(SettingsActivity.class);
        // The distance field starts at 40 when nothing is stored.
        assertEquals("40", text(settings.findViewById(R.id.editTextDistance)));

        type(R.id.editTextDistance, "50");
        type(R.id.editTextInningsMax, "20");
        // With method 2, player 1's score of 6 is expected to show as the average 6.000.
        type(R.id.editTextAverageMethod, "2");
        type(R.id.editTextTopMargin, "12");
        ((CheckBox) settings.findViewById(R.id.checkBoxLayoutRotation)).setChecked(true);
        click(settings.findViewById(R.id.buttonSave));
        // A valid save closes Settings.
        assertTrue(settings.isFinishing());

        // The settings are applied only when MainActivity resumes.
        controller.pause().resume();
        idle();
        assertEquals("D-50", text(main.findViewById(R.id.buttonDistanceMax)));
        assertEquals("I-20", text(main.findViewById(R.id.buttonInningsMax)));
        assertEquals("6.000", text(main.findViewById(R.id.textViewAverage_P1)));
        ViewGroup board = (ViewGroup) main.findViewById(R.id.mainLinearLayout);
        // The checked rotation box turns the board by 180 degrees, and the typed 12 arrives
        // unchanged as the top margin.
        assertEquals(180f, board.getRotation(), 0f);
        assertEquals(12, ((ViewGroup.MarginLayoutParams) board.getLayoutParams()).topMargin);
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsStored() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One field is valid and another empty, to show that the refusal covers the whole form.
        type(R.id.editTextInningsMax, "25");
        type(R.id.editTextDistance, "");
        click(settings.findViewById(R.id.buttonSave));
        assertEquals("Warning", shadowOf(dialog()).getTitle().toString());
        assertFalse(settings.isFinishing());
        // REPRISE_MAX stays unset, so nothing was written before the save was refused.
        assertNull(prefs().getString(MainActivity.REPRISE_MAX, null));
    }
}
