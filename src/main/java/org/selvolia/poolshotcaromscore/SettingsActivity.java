/*
 * Edits the scoreboard settings kept in SHARED_DATA. onCreate fills each number field from its
 * preference, or from the fallback in DEFAULTS, and sets the checkbox from LAYOUT_ROTATION.
 * saveSettings checks that every field holds a whole number before writing any of them, then
 * stores them all with the checkbox and closes the activity.
 */
package org.selvolia.poolshotcaromscore;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Shows and saves the settings that MainActivity reads from "SHARED_DATA"; its onResume applies them.
 */
public class SettingsActivity extends AppCompatActivity {

    // Key in SHARED_DATA, the value MainActivity reads when the key is unset, the field that shows it
    private final static String[] KEYS = {MainActivity.SETSCORE_MAX, MainActivity.REPRISE_MAX, MainActivity.AVERAGE_METHOD,
            MainActivity.TOP_MARGIN, MainActivity.BOTTOM_MARGIN, MainActivity.LEFT_MARGIN, MainActivity.RIGHT_MARGIN};
    /**
     * KEYS, DEFAULTS and FIELDS are read by the same index, so all three must keep the same length
     * and order. Adding a setting means adding one entry to each array.
     */
    private final static String[] DEFAULTS = {"40", "30", "1", "0", "0", "0", "0"};
    private final static int[] FIELDS = {R.id.editTextDistance, R.id.editTextInningsMax, R.id.editTextAverageMethod,
            R.id.editTextTopMargin, R.id.editTextBottomMargin, R.id.editTextLeftMargin, R.id.editTextRightMargin};

    SharedPreferences SharedData;
    CheckBox checkBoxLayoutRotation;
    Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedData=getBaseContext().getSharedPreferences(MainActivity.SHARED_DATA, MODE_PRIVATE);

        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(SharedData.getString(KEYS[i], DEFAULTS[i]));
        }
        checkBoxLayoutRotation = (CheckBox) findViewById(R.id.checkBoxLayoutRotation);
        checkBoxLayoutRotation.setChecked(SharedData.getBoolean(MainActivity.LAYOUT_ROTATION, false));
        buttonSave = (Button) findViewById(R.id.buttonSave);

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
    }

    private void saveSettings() {
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = ((EditText) findViewById(FIELDS[i])).getText().toString().trim();
            // Every field is checked before the editor opens, so one bad entry such as "4.5", or
            // an empty field, leaves every stored setting unchanged.
            try {
                Integer.parseInt(values[i]);
            } catch (NumberFormatException e) {
                // MainActivity's Integer.valueOf / parseInt would stop the app on such a value
                My_Functions.showWarningDialog(this, "Each setting must be a whole number");
                return;
            }
        }
        SharedPreferences.Editor myEditor=SharedData.edit();
        for (int i = 0; i < KEYS.length; i++) {
            // Values are stored trimmed and as text, because this activity and MainActivity read
            // them back with getString.
            myEditor.putString(KEYS[i], values[i]);
        }
        myEditor.putBoolean(MainActivity.LAYOUT_ROTATION, checkBoxLayoutRotation.isChecked());
        myEditor.apply();
        finish();
    }
}
