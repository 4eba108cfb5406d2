/*
 * Keeps the saved matches in the scores table through My_SQLite_Tools, and moves a match between
 * that table and the SHARED_DATA preferences. Save copies every COLUMNS_KEYS entry from the
 * preferences into a row named by the user. It updates the row that already has that name, or
 * inserts a new one. A click on a listed match writes its columns back into the preferences and
 * closes the activity; a long click asks before deleting. showScores reloads scoresList after each
 * save, each delete and each change of the search text, and the list rows follow its order.
 */
package org.selvolia.poolshotcaromscore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Saves the current match (from "SHARED_DATA") as a row of the scores table, lists, searches,
 * loads back and deletes the saved matches.
 */
public class ScoresActivity extends AppCompatActivity {

    // Column of the scores table, key in SHARED_DATA, the value MainActivity reads when the key is unset
    private final static String[][] COLUMNS_KEYS = {
            {"averagemethod", MainActivity.AVERAGE_METHOD, "1"},
            {"scoremax", MainActivity.SETSCORE_MAX, "40"},
            {"inningsmax", MainActivity.REPRISE_MAX, "30"},
            {"sourceimageplayer1", MainActivity.SOURCE_IMAGE_PLAYER1, "0"},
            {"imageplayer1", MainActivity.IMAGE_PLAYER1, ""},
            {"nameplayer1", MainActivity.NAME_PLAYER1, "Player 1"},
            {"scorep1", MainActivity.SCORE_P1, "0"},
            {"nbshotsp1", MainActivity.NBSHOTS_P1, "0"},
            {"bestrunp1", MainActivity.BESTRUN_P1, "0"},
            {"sourceimageplayer2", MainActivity.SOURCE_IMAGE_PLAYER2, "0"},
            {"imageplayer2", MainActivity.IMAGE_PLAYER2, ""},
            {"nameplayer2", MainActivity.NAME_PLAYER2, "Player 2"},
            {"scorep2", MainActivity.SCORE_P2, "0"},
            {"nbshotsp2", MainActivity.NBSHOTS_P2, "0"},
            {"bestrunp2", MainActivity.BESTRUN_P2, "0"}};

    SharedPreferences SharedData;
    My_SQLite_Tools mySQLiteTools;
    /**
     * Holds the rows last read by showScores, each a column-to-value map that also has "_Id" and
     * "name". List positions index straight into it, so it is replaced together with the adapter.
     */
    ArrayList<HashMap<String, String>> scoresList;

    EditText editTextScoreName;
    EditText editTextSearch;
    Button buttonSave;
    ListView scoresListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores);
        SharedData=getBaseContext().getSharedPreferences(MainActivity.SHARED_DATA, MODE_PRIVATE);
        mySQLiteTools = new My_SQLite_Tools(this);

        editTextScoreName = (EditText) findViewById(R.id.editTextScoreName);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        scoresListView = (ListView) findViewById(R.id.scoresListView);

        // The name passed in the starting intent prefills the match name, so Save with that name
        // updates the same row.
        editTextScoreName.setText(getIntent().getStringExtra("NAME_SCORE"));
        showScores();

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScore(editTextScoreName.getText().toString().trim());
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in the search field queries the database again and rebuilds the
                // list.
                showScores();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        scoresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes scoresList as last loaded, which matches the shown rows
                // because both come from the same showScores call.
                loadScore(scoresList.get(position).get("_Id"));
            }
        });
        scoresListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                deleteScore(scoresList.get(position));
                // Returning true consumes the long click, so the plain item click, which would
                // load the match, does not follow it.
                return true;
            }
        });
    }

    private void showScores() {
        String searchWord = editTextSearch.getText().toString().trim();
        // A search field that is blank after trimming lists every saved match; any other text goes
        // to getSearchScores.
        if (My_Functions.isEmptyString(searchWord)) {scoresList = mySQLiteTools.getAllScores();}
        else {scoresList = mySQLiteTools.getSearchScores(searchWord);}
        ArrayList<String> scoresNames = new ArrayList<>();
        for (HashMap<String, String> score : scoresList) {scoresNames.add(score.get("name"));}
        scoresListView.setAdapter(new Custom_Scores_ListView_Adapter(this, scoresNames));
    }

    private void saveScore(String scoreName) {
        // A blank or all-space name is refused before anything is read or written, because rows
        // are found again by their name.
        if (My_Functions.isEmptyString(scoreName)) {
            My_Functions.showWarningDialog(this, "Enter a name for this match");
            return;
        }
        HashMap<String, String> queryValues = new HashMap<>();
        queryValues.put("name", scoreName);
        for (String[] columnKey : COLUMNS_KEYS) {
            // Each column takes the preference value, or the same default MainActivity falls back
            // on when the key was never written, so a fresh install still saves a full row.
            queryValues.put(columnKey[0], SharedData.getString(columnKey[1], columnKey[2]));
        }
        // A result of -1 marks a name with no row yet; any other value is the id of the row to
        // overwrite. Saving twice under one name therefore keeps one row, holding the later
        // values.
        int scoreId = mySQLiteTools.IdScoreExists(scoreName);
        if (scoreId != -1) {
            queryValues.put("scoreId", String.valueOf(scoreId));
            mySQLiteTools.updateScore(queryValues);
        } else {
            mySQLiteTools.insertScore(queryValues);
        }
        // Reloads with the current search text, so the new row is listed only if it matches the
        // filter.
        showScores();
    }

    private void loadScore(String scoreId) {
        HashMap<String, String> score = mySQLiteTools.getOneScoreById(scoreId);
        SharedPreferences.Editor myEditor=SharedData.edit();
        for (String[] columnKey : COLUMNS_KEYS) {
            // Copies every column back to its preference key, the reverse of the mapping in
            // saveScore.
            myEditor.putString(columnKey[1], score.get(columnKey[0]));
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a read of
        // SHARED_DATA in this process sees the loaded match right away.
        myEditor.apply();
        finish();
    }

    private void deleteScore(final HashMap<String, String> score) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScoresActivity.this);
        dialogBuilder.setIcon(R.drawable.ic_warning);
        dialogBuilder.setTitle("Delete Score");
        dialogBuilder.setMessage("Do you really want to delete " + score.get("name") + " ?");
        dialogBuilder.setNegativeButton("NO", null);
        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The _Id value comes back from the database as text; parseInt turns it into the
                // int that deleteScoreById takes, and the reload then drops the deleted row from
                // the list.
                mySQLiteTools.deleteScoreById(Integer.parseInt(score.get("_Id")));
                showScores();
            }
        });
        dialogBuilder.create().show();
    }
}
