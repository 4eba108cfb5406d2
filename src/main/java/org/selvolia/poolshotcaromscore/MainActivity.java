/*
 * Runs a two-player carom scoreboard. A keypad and the run button build a pending run, and Enter
 * adds it to the player whose turn it is, counts an inning and passes the turn.
 * setNextScoreColored then works out from scores, innings, the target distance and the innings
 * limit who plays next, or that the match is over. All match state lives in fields mirrored as
 * strings in one SharedPreferences file: updatePreferencesSettings writes it, restoreData reads it
 * back on create and on every resume, and two in-progress flags keep the name watchers from saving
 * while fields are being rebuilt. A background thread fetches a remote version string and counts
 * launches, and a backup action copies the app database to public Documents storage once storage
 * permission is granted.
 */
package org.selvolia.poolshotcaromscore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Every widget reference and match value is a plain field, shared by the many anonymous listeners
 * built in init. Those listeners run on the UI thread. The version-check thread started in init
 * also writes NewVersion, lastVersionUsed, versionChecked, date and the launch counter.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Root layout: setRotation turns it by 180 degrees and ajustLinearLayoutMargins pads it with
     * the stored margins.
     */
    LinearLayout mainLinearLayout;
    /**
     * Folder name used under public Documents for database backups and photo lookup, and sent as
     * the name parameter of the launch statistics request.
     */
    String appExternalFolder = "SelvoLiaCaromScore";
    /**
     * File name of the app database that backupDatabase copies out of the package's databases
     * folder.
     */
    final String databaseName = "poolshotcaromscore.db";
    /**
     * Name of the single private preferences file. The keys that follow are its entries, each
     * stored as a String even when it holds a number or a code. LAYOUT_ROTATION is read as a
     * boolean, and the launch counter is an int.
     */
    public final static String SHARED_DATA="SHARED_DATA";
    /**
     * Target score per player, read into distance with a default of "40". No method in this class
     * writes this key.
     */
    public final static String SETSCORE_MAX="SETSCORE_MAX";
    /**
     * Innings limit, read into inningsMax with a default of "30". Like SETSCORE_MAX, this class
     * only reads it.
     */
    public final static String REPRISE_MAX="REPRISE_MAX";
    /**
     * With IMAGE_PLAYER1, describes player 1's picture: a source code (0 flag, 1 camera, 2
     * gallery) and a value that is either a flag index or an image URI string, depending on that
     * code.
     */
    public final static String SOURCE_IMAGE_PLAYER1="SOURCE_IMAGE_PLAYER1";
    public final static String IMAGE_PLAYER1="IMAGE_PLAYER1";
    public final static String NAME_PLAYER1="NAME_PLAYER1";
    /**
     * Holds the trimmed text of the score field, so a score typed by hand after a long press is
     * saved exactly as typed.
     */
    public final static String SCORE_P1="SCORE_P1";
    /**
     * Innings played by player 1, written from NbInnings_P1 and parsed back with Integer.valueOf
     * in restoreData.
     */
    public final static String NBSHOTS_P1="NBSHOTS_P1";
    /**
     * Highest single run player 1 has entered through Enter, kept as a decimal string.
     */
    public final static String BESTRUN_P1="BESTRUN_P1";
    public final static String SOURCE_IMAGE_PLAYER2="SOURCE_IMAGE_PLAYER2";
    public final static String IMAGE_PLAYER2="IMAGE_PLAYER2";
    public final static String NAME_PLAYER2="NAME_PLAYER2";
    public final static String SCORE_P2="SCORE_P2";
    public final static String NBSHOTS_P2="NBSHOTS_P2";
    public final static String BESTRUN_P2="BESTRUN_P2";
    /**
     * Boolean preference that makes setRotation turn the main layout and the info dialogs upside
     * down.
     */
    public final static String LAYOUT_ROTATION ="LAYOUT_ROTATION";
    /**
     * Margins in pixels, stored as strings. ajustLinearLayoutMargins and setTextSize parse them
     * with Integer.parseInt, so each must hold a whole number.
     */
    public final static String TOP_MARGIN = "TOP_MARGIN";
    public final static String BOTTOM_MARGIN = "BOTTOM_MARGIN";
    public final static String LEFT_MARGIN = "LEFT_MARGIN";
    public final static String RIGHT_MARGIN = "RIGHT_MARGIN";
    /**
     * A value of "1" makes updateTextViewAverage show each player's score divided by the
     * opponent's score. Any other value shows points per inning. The default is "1".
     */
    public final static String AVERAGE_METHOD="AVERAGE_METHOD";
    /**
     * The title button has three jobs: a tap commits edits and hides the keyboard, a long press
     * closes the activity, and it takes focus whenever focus must be pulled away from the edit
     * fields.
     */
    Button btnTitle;
    Button btnSettings;
    Button btnHowTo;
    /**
     * Shows "D-" followed by distance, refreshed at the end of restoreData.
     */
    Button btnDistanceMax;
    /**
     * Shows the pending run. Its text is the value that Enter, the keypad and the tap and
     * long-press handlers parse back into Scoring, so it must always hold a plain integer.
     */
    Button btnScoring;
    /**
     * Shows "I-" followed by the stored innings limit string.
     */
    Button btnInningsMax;
    Button btnScores;
    Button btnReset;

    /**
     * Cancel throws away the pending run; Enter books it for the player to play.
     */
    Button buttonCancel;
    Button buttonEnter;
    /**
     * Digit keys 1 to 9 and 0. Each appends its digit to the pending run shown on btnScoring.
     */
    Button button_1;
    Button button_2;
    Button button_3;
    Button button_4;
    Button button_5;
    Button button_6;
    Button button_7;
    Button button_8;
    Button button_9;
    Button button_0;

    //Flags Dialog
    ArrayList<String> countries_list;
    /**
     * Drawable ids kept in step with countries_list. A stored flag index is a position in both
     * lists.
     */
    ArrayList<Integer> flags_list;

    //External Storage Directory
    private File myExternalStorageDirectory;
    /**
     * App-specific external pictures folder in which createImageFile makes the camera output
     * files.
     */
    private File appFilesPicturesDir;

    /**
     * Name strips. setNextScoreColored paints the strip of the player to play red and the other
     * black, and paints both black once the match ends.
     */
    LinearLayout layoutName_P1;
    LinearLayout layoutName_P2;

    ImageView imageViewImage_P1;
    TextView textViewInnings_P1;
    TextView textViewAverage_P1;
    /**
     * Player name fields. Each keystroke is saved through the name TextWatcher added in init.
     */
    EditText editTextName_P1;
    /**
     * Shows the score and is read back as the score. A tap adds one to the pending run when it is
     * this player's turn, and a long press turns it into a number field for direct correction.
     */
    EditText editTextScore_P1;

    ImageView imageViewImage_P2;
    TextView textViewInnings_P2;
    TextView textViewAverage_P2;
    EditText editTextName_P2;
    EditText editTextScore_P2;
    /**
     * Cached copy of AVERAGE_METHOD. It is read again on every call to updateTextViewAverage, so
     * changes made in Settings apply on the next refresh.
     */
    String averageMethod;

    /**
     * Margin strings and their parsed pixel values, refreshed from preferences each time margins
     * or text sizes are applied.
     */
    String topMargin;
    int topMarginValue;
    String bottomMargin;
    int bottomMarginValue;
    String leftMargin;
    int leftMarginValue;
    String rightMargin;
    int rightMarginValue;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the storage
     * request.
     */
    private int STORAGE_PERMISSION_CODE = 1;
    /**
     * Gate for backupDatabase. It becomes true through storagePermission or through a granted
     * answer to the request.
     */
    boolean permissionOk = false; //by default

    //Permissions to access Memory Card - Start
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled; answers to any other request code are ignored.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first result is tested here. For the array sent by
            // requestStoragePermission, that is the read permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                StringBuilder sb = new StringBuilder();
                // Inside this branch entry 0 is granted, so the loop sets permissionOk to true on
                // its first pass.
                for (int i=0; i<grantResults.length; i++) {
                    sb.append(permissions[i] + " = ");
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {sb.append("PERMISSION_DENIED");}
                    else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { sb.append("PERMISSION_GRANTED");permissionOk = true;}
                    else { sb.append("UNKNOWN");}
                    sb.append("\n");
                }
                Toast.makeText(this, "Thanks for granting", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "WRITE_EXTERNAL_STORAGE = PERMISSION_NON_GRANTED", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Sets permissionOk at once when write access is already held, or on releases before
     * Marshmallow, where permissions are granted at install time. Otherwise it starts the request
     * flow and leaves permissionOk false until onRequestPermissionsResult answers.
     */
    public void storagePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                permissionOk = true;
            } else {
                requestStoragePermission();
            }
        } else {permissionOk = true;}
    }

    /**
     * Asks for read and write together under STORAGE_PERMISSION_CODE. When the platform reports
     * that a rationale should be shown, which happens after an earlier refusal, an explanation
     * dialog comes first and only its Ok button sends the request.
     */
    private void requestStoragePermission() {
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission necessary")
                    .setMessage("This permission is necessary to backup Database into 'External Storage'")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining here sends no request, so permissionOk stays false and
                            // backupDatabase will call this method again next time.
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, STORAGE_PERMISSION_CODE);
        }
    }
    //End of Permissions to access Memory Card

    public int userNbLaunch = 1;
    /**
     * Preference keys for the launch counter (an int) and the date of the last version check, in
     * MM.dd.yyyy form, which getUpdateVersion compares with today.
     */
    String USER_NB_LAUNCH = "USER_NB_LAUNCH";
    String LAUNCH_DATE = "LAUNCH_DATE";
    /**
     * Today's date, formatted by getUpdateVersion and saved by
     * updateUserNbLaunchPreferencesSettings.
     */
    String date;
    String CR = "\n";

    /**
     * Scratch texts for the reset dialogs; each reset handler fills them just before building its
     * dialog.
     */
    String title="Title";
    String message="Message";
    String textNegativeButton="NO";
    String textPositiveButton="YES";

    /**
     * Whole body of the remote version page, with its lines joined without separators.
     */
    String NewVersion;
    /**
     * Download address opened by either answer of the backup dialog.
     */
    String urlApp = "https://www.cuesports.example/android/pcs.apk";
    /**
     * Local version string. It is shown in the About dialog, sent in the statistics request and
     * compared case-insensitively with NewVersion. Any difference, not only a newer remote value,
     * counts as an update.
     */
    String version = "2024.05.18";
    /**
     * lastVersionUsed turns false when the remote string differs. versionChecked turns true once
     * the version page has been read, and the About dialog then shows the version in green.
     */
    boolean lastVersionUsed = true;
    boolean versionChecked = false;

    SharedPreferences SharedData;
    /**
     * URI given to the camera as its output target. It is kept in a field because onActivityResult
     * attaches it to a player without reading the returned intent.
     */
    private Uri photoUri;
    private Uri galleryPhotoUri;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 10;
    private final static int GALLERY_ACTIVITY_REQUEST_CODE = 20;
    /**
     * Set true at the start of init and never cleared in this class. It selects the coloured logo
     * in both dialogs and sends key=yes in the statistics request.
     */
    private Boolean key_valid = false;

    /**
     * Two-decimal format for the screen ratio, so 0.5625 is shown as 0.56.
     */
    DecimalFormat formater2d = new DecimalFormat("#.##");
    /**
     * Guards raised for the duration of clearScores and restoreData. While either is true, the
     * name watchers and updateScores do nothing. Without them, a setText on one field would save
     * the other fields to preferences before those fields hold their new values.
     */
    Boolean clearScoresInProgress = false;
    Boolean restoreDataInProgress = false;
    /**
     * Target score and innings limit used by setNextScoreColored. The defaults here are replaced
     * by the stored values in restoreData.
     */
    Integer distance=40;
    Integer inningsMax=30;
    Integer playerToPlay=1; //1* 2 ou 0 si jeu terminé
    /**
     * Per-player display toggles: true shows the average, false shows the best run. They are not
     * persisted.
     */
    boolean showAverage_P1=true;
    boolean showAverage_P2=true;
    /**
     * String forms of the limits as read from preferences; repriseMax is what btnInningsMax shows.
     */
    String setScoreMax="40";
    String repriseMax="30";
    Integer scoreSize=100;
    Integer averageSize=64;
    /**
     * Which player (1 or 2) the next picture choice applies to. It is set by the image taps and
     * read by chooseFlag and changeImagePlayer. The starting value 0 matches no case in either, so
     * such a choice would be dropped.
     */
    Integer lastImageViewPlayerSelected=0;
    /**
     * Screen size in pixels and derived measures. The dialogs are sized from these, and the About
     * dialog displays them.
     */
    int screenWidthPixels;
    int screenHeightPixels;
    double screenInches;
    double screenRatio;

    Integer source_Image_P1=0;  //0= From Flag, 1=From camera, 2=From Gallery
    String Image_P1;
    /**
     * Working copy of player 1's score. updateScores and Enter refresh it from the score field, so
     * the field's text wins when the two differ.
     */
    Integer Score_P1=0;
    /**
     * Copies of the scores made inside updateTextViewAverage; no other method reads them.
     */
    Integer ScoreTotal_P1=0;
    Integer ScoreTotal_P2=0;
    /**
     * Innings counted for player 1. setNextScoreColored compares it with player 2's count to
     * decide the turn.
     */
    Integer NbInnings_P1=0;
    Double Average_P1=0.0;
    /**
     * Best single run of player 1, raised by Enter whenever a larger run is booked.
     */
    Integer BestRun_P1 =0;
    Integer source_Image_P2=0;  //0= From Flag, 1=From camera, 2=From Gallery
    String Image_P2;
    Integer Score_P2=0;
    Integer NbInnings_P2=0;
    Double Average_P2=0.0;
    Integer BestRun_P2 =0;
    /**
     * Pending run, mirrored by btnScoring's text and reset to 0 after each Enter or Cancel.
     */
    Integer Scoring=0;
    /**
     * Rotation flag cached by setRotation. The dialogs read it to turn their own views, so it must
     * be refreshed before a dialog opens.
     */
    Boolean layoutRotation=false;
    boolean isLongClick=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and the fullscreen flags must be requested before setContentView. That
        // is why they come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        setFullScreen();
        // Starts with the soft keyboard hidden, even though edit fields may take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Preferences must be opened before init, because restoreData and averageMethod read from
        // them.
        SharedData=getBaseContext().getSharedPreferences(SHARED_DATA, MODE_PRIVATE);
        appFilesPicturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The flags list must exist before init, because restoreData calls setImageP1, which looks
        // up a saved flag index in flags_list.
        setFlagsList();
        init();
    }

    /**
     * Wires every view and listener, then restores the saved match. The order matters: views are
     * looked up before clearScores and restoreData touch them. The name watchers are added only
     * after restoreData, so the setText calls made during start-up cause no saves.
     */
    private void init() { key_valid=true;
        // Measured first, since the dialog sizes and the About screen use these values.
        screenDimensions();
        mainLinearLayout = (LinearLayout) findViewById(R.id.mainLinearLayout);
        setRotation(); //start MainActivity and ask for rotation in preferences
        mainLinearLayout.post(new Runnable() { //Wait until mainLinearLayout is drawn before ajusting margins
            @Override
            public void run() {
                // The same margin routine runs again on every resume and whenever an info dialog
                // is closed.
                ajustLinearLayoutMargins();
            }
        });

        btnTitle = (Button) findViewById(R.id.buttonTitle);
        btnSettings = (Button) findViewById(R.id.buttonSettings);
        btnHowTo = (Button) findViewById(R.id.buttonHowTo);
        btnDistanceMax = (Button) findViewById(R.id.buttonDistanceMax);
        btnScoring = (Button) findViewById(R.id.buttonScoring);
        btnInningsMax = (Button) findViewById(R.id.buttonInningsMax);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnScores = (Button) findViewById(R.id.buttonScores);

        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonEnter = (Button) findViewById(R.id.buttonEnter);
        // Focus goes to the title so that no edit field starts focused with a keyboard pending.
        btnTitle.requestFocus();

        imageViewImage_P1 = (ImageView) findViewById(R.id.imageViewImage_P1);
        layoutName_P1 = (LinearLayout) findViewById(R.id.layoutName_P1);
        editTextName_P1 = (EditText) findViewById(R.id.editTextName_P1);
        textViewInnings_P1 = (TextView) findViewById(R.id.textViewInnings_P1);
        textViewAverage_P1 = (TextView) findViewById(R.id.textViewAverage_P1);
        editTextScore_P1 = (EditText) findViewById(R.id.editTextScore_P1);
        // EditorInfo.IME_NULL is 0, the same value as the null input type, so taps on the score
        // field act as point taps instead of text entry.
        editTextScore_P1.setInputType(EditorInfo.IME_NULL);

        imageViewImage_P2 = (ImageView) findViewById(R.id.imageViewImage_P2);
        layoutName_P2 = (LinearLayout) findViewById(R.id.layoutName_P2);
        editTextName_P2 = (EditText) findViewById(R.id.editTextName_P2);
        textViewInnings_P2 = (TextView) findViewById(R.id.textViewInnings_P2);
        textViewAverage_P2 = (TextView) findViewById(R.id.textViewAverage_P2);
        editTextScore_P2 = (EditText) findViewById(R.id.editTextScore_P2);
        editTextScore_P2.setInputType(EditorInfo.IME_NULL);
        // Read here once; updateTextViewAverage reads it again on each call.
        averageMethod = SharedData.getString(AVERAGE_METHOD, "1");
        button_1 = (Button) findViewById(R.id.button_1);
        button_2 = (Button) findViewById(R.id.button_2);
        button_3 = (Button) findViewById(R.id.button_3);
        button_4 = (Button) findViewById(R.id.button_4);
        button_5 = (Button) findViewById(R.id.button_5);
        button_6 = (Button) findViewById(R.id.button_6);
        button_7 = (Button) findViewById(R.id.button_7);
        button_8 = (Button) findViewById(R.id.button_8);
        button_9 = (Button) findViewById(R.id.button_9);
        button_0 = (Button) findViewById(R.id.button_0);

        // Blank names and zero scores give a known state before restoreData loads the stored
        // values over them.
        clearPlayers();
        clearScores();
        // May show the system permission prompt at start-up. restoreData does not depend on the
        // answer.
        storagePermission();
        restoreData();
        updateTextViewAverage();

        //Check Update Version, off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException in the version request leaves versionChecked false and
                    // lastVersionUsed true. A failure in the later statistics request leaves
                    // versionChecked true but skips the comparison, because the exception ends the
                    // try block first.
                    NewVersion = getUpdateVersion();
                    if (!NewVersion.equalsIgnoreCase(version)) {
                        lastVersionUsed = false;
                        // The dialog is opened through runOnUiThread, since views may only be
                        // touched on the UI thread. isFinishing avoids opening it on an activity
                        // that is closing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {openMyHowToCustomDialog();} //start MainActivity and open My How To Dialog if new version available
                            }
                        });
                    } else {versionChecked = true;}
                } catch (IOException e) {}
            }
        }).start();

        btnTitle.setOnClickListener(new View.OnClickListener() { //Put the focus on the Title for getting rid of digital keyboard
            @Override
            public void onClick(View v) {
                // Commits edits. updateScores saves the current fields, re-reads both score fields
                // (including hand-typed values) and recolours the turn; updatePreferencesSettings
                // then saves once more.
                updateScores();
                updatePreferencesSettings();
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                editTextScore_P1.clearFocus();
                editTextScore_P2.clearFocus();
                hideKeyboard(v);
                // Long-press editing switched these fields to number input; putting the null type
                // back makes later taps count as point taps again.
                editTextScore_P1.setInputType(EditorInfo.IME_NULL);
                editTextScore_P2.setInputType(EditorInfo.IME_NULL);
                btnTitle.requestFocus();
                setScoreFocus();
                // Picks up any rotation change made in Settings.
                setRotation();

            }
        });
        btnTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                finish();
                return true;
            }
        });

        // Undoes one counted inning, never going below 0, without touching the score or the turn.
        // The change is saved only by the next updatePreferencesSettings, and setNextScoreColored
        // is not run, so the turn marker keeps its colours until the next recolour.
        textViewInnings_P1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NbInnings_P1>0) {
                    NbInnings_P1=NbInnings_P1-1;
                    textViewInnings_P1.setText(String.valueOf(NbInnings_P1));
                    updateTextViewAverage();
                }
                return true;
            }
        });
        textViewInnings_P2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NbInnings_P2>0) {
                    NbInnings_P2=NbInnings_P2-1;
                    textViewInnings_P2.setText(String.valueOf(NbInnings_P2));
                    updateTextViewAverage();
                }
                return true;
            }
        });

        // A tap toggles this player's panel between average and best run; updateTextViewAverage
        // redraws it.
        textViewAverage_P1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAverage_P1) {
                    showAverage_P1 = false;
                } else {
                    showAverage_P1 = true;
                }
                updateTextViewAverage();
            }
        });
        textViewAverage_P2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAverage_P2) {
                    showAverage_P2 = false;
                } else {
                    showAverage_P2 = true;
                }
                updateTextViewAverage();
            }
        });
        // Records player 1 as the target before opening the picture chooser, so the flag, camera
        // or gallery result lands on the right side.
        imageViewImage_P1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                btnTitle.requestFocus();
                lastImageViewPlayerSelected = 1;
                chooseImageActivity();
            }
        });
        // A long press on the picture swaps sides, which swapNames allows only before any inning
        // has been played.
        imageViewImage_P1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideKeyboard(v);
                swapNames();
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                btnTitle.requestFocus();
                return true;
            }
        });
        imageViewImage_P2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                btnTitle.requestFocus();
                lastImageViewPlayerSelected = 2;
                chooseImageActivity();
            }
        });
        imageViewImage_P2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                hideKeyboard(v);
                swapNames();
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                btnTitle.requestFocus();
                return true;
            }
        });

        // Opens the About dialog; its settings icon is the entry point to SettingsActivity.
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                openMyAboutCustomDialog();
            }
        });
        btnHowTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                openMyHowToCustomDialog();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns both score fields to point-tap mode and discards the pending run.
                // Scores and innings are left as they are.
                editTextScore_P1.setInputType(EditorInfo.IME_NULL);
                editTextScore_P2.setInputType(EditorInfo.IME_NULL);
                editTextScore_P1.clearFocus();
                editTextScore_P2.clearFocus();
                setScoreFocus();
                Scoring=0;
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        // Enter books the pending run for the player to play, counts the inning, passes the turn,
        // then recolours, refreshes averages and saves.
        buttonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextScore_P1.setInputType(EditorInfo.IME_NULL);
                editTextScore_P2.setInputType(EditorInfo.IME_NULL);

                // The pending run is taken from the button text, so the value added is exactly
                // what the player sees.
                Scoring = Integer.parseInt(btnScoring.getText().toString().trim());
                if (playerToPlay == 1) {
                    // The base is the field text, not Score_P1, so a score corrected by hand is
                    // kept; an empty field counts as 0. Example: field 12 and pending 5 give 17,
                    // and BestRun_P1 becomes 5 if it was lower.
                    Score_P1 = isEmptyString(editTextScore_P1.getText().toString()) ? 0 : Integer.parseInt(editTextScore_P1.getText().toString());
                    Score_P1 = Score_P1 + Scoring;
                    editTextScore_P1.setText(String.valueOf(Score_P1));
                    if (Scoring > BestRun_P1) {BestRun_P1 = Scoring;}
                    Scoring = 0;
                    btnScoring.setText(String.valueOf(Scoring));
                    NbInnings_P1=NbInnings_P1+1;
                    textViewInnings_P1.setText(String.valueOf(NbInnings_P1));
                    // This turn switch is provisional. setNextScoreColored recomputes playerToPlay
                    // from the inning counts and sets 0 when the match has ended.
                    playerToPlay = 2;
                } else if (playerToPlay == 2) {
                    Score_P2 = isEmptyString(editTextScore_P2.getText().toString()) ? 0 : Integer.parseInt(editTextScore_P2.getText().toString());
                    Score_P2 = Score_P2 + Scoring;
                    editTextScore_P2.setText(String.valueOf(Score_P2));
                    if (Scoring > BestRun_P2) {BestRun_P2 = Scoring;}
                    Scoring = 0;
                    btnScoring.setText(String.valueOf(Scoring));
                    NbInnings_P2=NbInnings_P2+1;
                    textViewInnings_P2.setText(String.valueOf(NbInnings_P2));
                    playerToPlay = 1;
                }
                // When playerToPlay is 0, neither branch runs, so nothing is booked and the
                // pending run stays. The recolour, averages and save still happen.
                setNextScoreColored();
                updateTextViewAverage();
                updatePreferencesSettings();
                setScoreFocus();
            }
        });
        // Appends a digit to the pending run. A lone 0 is dropped first, so 0 then 1 shows 1. The
        // text is cut to four characters, so pressing 1 on 1234 builds 12341 and trims it back to
        // 1234: a fifth digit is ignored and keypad runs stop at 9999. All ten keys follow this
        // pattern with their own digit.
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"1";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"2";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"3";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"4";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"5";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"6";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"7";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"8";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"9";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });
        // On a 0 run, pressing 0 clears the 0 and appends 0 again, so the run stays 0.
        button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String score = btnScoring.getText().toString().trim();
                if (score.equalsIgnoreCase("0")) {score="";}
                score=score+"0";
                if (score.length()>4) {score = score.substring(0,4);}
                Scoring = Integer.parseInt(score);
                btnScoring.setText(String.valueOf(Scoring));
            }
        });

        // A tap adds one point while the run is below 10000, so the largest reachable run is
        // 10000, one above the keypad's 9999.
        btnScoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Scoring = Integer.parseInt(btnScoring.getText().toString().trim());
                if (Scoring < 10000) {
                    Scoring = Scoring + 1;
                    btnScoring.setText(String.valueOf(Scoring));
                }
            }
        });
        // A long press takes one point off, never going below 0.
        btnScoring.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Scoring = Integer.parseInt(btnScoring.getText().toString().trim());
                if (Scoring> 0) {
                    Scoring = Scoring - 1;
                    btnScoring.setText(String.valueOf(Scoring));
                }
                return true;
            }
        });

        // Resets scores but keeps names and pictures. resetPreferencesSettings zeroes only the
        // score, innings and best-run keys, and restoreData then reloads everything so the screen
        // matches storage.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                title = "Reset Scores";
                message = "Do you really want to reset All Scores ?";
                textNegativeButton = "NO";
                textPositiveButton = "YES";

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);

                dialogBuilder.setIcon(R.drawable.ic_warning);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setNegativeButton(textNegativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setFullScreen();}
                });
                dialogBuilder.setPositiveButton(textPositiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sets player 1 to play; clearScores then recomputes the turn from the
                        // zeroed innings, which also gives player 1.
                        playerToPlay = 1;
                        clearScores();
                        resetPreferencesSettings();
                        restoreData();
                        setFullScreen();
                        setNextScoreColored();
                        btnTitle.requestFocus();
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

            }
        });
        // A long press also resets names and pictures, with its own confirmation dialog.
        btnReset.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                title = "Reset Scores & Names";
                message = "Do you really want to reset All Scores and Names ?";
                textNegativeButton = "NO";
                textPositiveButton = "YES";

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);

                dialogBuilder.setIcon(R.drawable.ic_warning);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setNegativeButton(textNegativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setFullScreen();}
                });
                dialogBuilder.setPositiveButton(textPositiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        playerToPlay = 1;

                        clearScores();
                        // The default names are shown first. Their watchers save at once, but
                        // resetPreferencesSettingsAll then rewrites every key, and restoreData
                        // reloads them.
                        editTextName_P1.setText("Player 1");
                        editTextName_P2.setText("Player 2");
                        resetPreferencesSettingsAll();
                        restoreData();
                        setFullScreen();
                        btnTitle.requestFocus();
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                return true;
            }
        });

        // Starts ScoresActivity with the one-line match summary from makeScoreName under the
        // NAME_SCORE extra.
        btnScores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show Scores in New Activity
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                Intent activityIntent = new Intent(getApplication(), ScoresActivity.class);
                activityIntent.putExtra("NAME_SCORE", makeScoreName());
                startActivity(activityIntent);
            }
        });

        // Name edits are saved on each keystroke unless a guard flag is set. An emptied name goes
        // through updateScores instead, which also saves, re-reads both scores and recolours.
        editTextName_P1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!clearScoresInProgress & !restoreDataInProgress) {
                    if (MainActivity.isEmptyString(editTextName_P1.getText().toString().trim())) {updateScores();}
                    else {updatePreferencesSettings();}
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // A long press on a name swaps the two sides (only before play starts), then commits the
        // state the same way a title tap does.
        editTextName_P1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                swapNames();
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                hideKeyboard(v);
                btnTitle.requestFocus();
                setScoreFocus();
                updateScores();
                return true;
            }
        });
        // Losing focus recomputes both name sizes from the lengths of the final names.
        editTextName_P1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setNameSize();
                }
            }
        });
        // A tap on player 1's score adds one point to the pending run, but only on player 1's
        // turn; otherwise it only moves focus back to the player to play.
        editTextScore_P1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerToPlay == 1) {
                    Scoring = Integer.parseInt(btnScoring.getText().toString().trim());
                    if (Scoring < 10000) {
                        Scoring = Scoring + 1;
                        btnScoring.setText(String.valueOf(Scoring));
                    }
                }
                setScoreFocus();
            }
        });
        editTextScore_P1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // A long press turns the score into a number field with the cursor at the end for direct
        // correction. Enter and title taps read the edited text back.
        editTextScore_P1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isLongClick=true;
                editTextScore_P1.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextScore_P1.setSelection(editTextScore_P1.getText().length());
                editTextScore_P1.requestFocus();
                return true;
            }
        });

        // Same saving rule as player 1's name watcher, applied to player 2's name.
        editTextName_P2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!clearScoresInProgress & !restoreDataInProgress) {
                    if (MainActivity.isEmptyString(editTextName_P2.getText().toString().trim())) {updateScores();}
                    else {updatePreferencesSettings();}
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        editTextName_P1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setNameSize();
                }
            }
        });
        // Same swap-and-commit sequence as the long press on player 1's name.
        editTextName_P2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                swapNames();
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                hideKeyboard(v);
                btnTitle.requestFocus();
                setScoreFocus();
                updateScores();
                return true;
            }
        });
        editTextName_P2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setNameSize();
                }
            }
        });
        // Player 2's score tap adds a point only on player 2's turn. Focus is cleared before
        // setScoreFocus puts it on whoever plays next.
        editTextScore_P2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerToPlay == 2) {
                    Scoring = Integer.parseInt(btnScoring.getText().toString().trim());
                    if (Scoring < 10000) {
                        Scoring = Scoring + 1;
                        btnScoring.setText(String.valueOf(Scoring));
                    }
                }
                editTextScore_P2.clearFocus();
                setScoreFocus();
            }
        });
        editTextScore_P2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Same direct-correction mode as for player 1: focus, number input and cursor at the end.
        editTextScore_P2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isLongClick=true;
                editTextScore_P2.requestFocus();
                editTextScore_P2.setInputType(InputType.TYPE_CLASS_NUMBER);
                editTextScore_P2.setSelection(editTextScore_P2.getText().length());
                return true;
            }
        });
    }

    /**
     * Blanks both names. It runs before the name watchers exist, so nothing is saved.
     */
    private void clearPlayers() {
        editTextName_P1.setText("");
        editTextName_P2.setText("");
    }

    /**
     * Zeroes every per-match counter for both players and writes 0 and 0.0 into the fields, with
     * clearScoresInProgress raised meanwhile. Preferences are not touched, so callers that want
     * the reset kept must also reset or save them.
     */
    private void clearScores() {
        clearScoresInProgress=true;
        Score_P1=0;
        editTextScore_P1.setText("0");
        NbInnings_P1=0;
        ScoreTotal_P1=0;
        Average_P1=0.0;
        BestRun_P1=0;
        // Double.toString(0.0) yields 0.0, the text shown until updateTextViewAverage formats a
        // real value.
        String stringAverage_P1=Double.toString(Average_P1);
        textViewAverage_P1.setText(stringAverage_P1);

        Score_P2=0;
        editTextScore_P2.setText("0");
        NbInnings_P2=0;
        ScoreTotal_P2=0;
        Average_P2=0.0;
        BestRun_P2=0;
        String stringAverage_P2=Double.toString(Average_P2);
        textViewAverage_P2.setText(stringAverage_P2);
        // With both inning counts at 0, the recolour hands the turn to player 1.
        setNextScoreColored();
        clearScoresInProgress=false;
    }

    /**
     * Base backgrounds with no turn marker: player 1's field white, player 2's yellow.
     * setNextScoreColored starts from these.
     */
    private void resetScoreColored(){
        editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_allwhite));
        editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_allyellow));
    }

    private void setLastScoreColored(){
        if (playerToPlay==1) {
            editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_white));
            editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_allyellow));
        } else {
            editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_allwhite));
            editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_yellow));
        }
    }

    /**
     * Decides who plays next, or that the match is over, and colours the fields to match. Example
     * with distance 40: player 1 reaches 40 at innings 12 to 11. The innings differ, so player 2
     * gets a last turn with a red field. After that, innings are 12 to 12 with a score at 40, so
     * playerToPlay becomes 0.
     */
    private void setNextScoreColored(){
        resetScoreColored();
        // The match continues while both scores are below distance or the inning counts differ,
        // and not both counts have reached inningsMax. Equal counts give player 1 the turn, so
        // player 2 always answers player 1's inning.
        if (((Score_P1<distance && Score_P2<distance) || !NbInnings_P2.equals(NbInnings_P1))
                && (!NbInnings_P1.equals(inningsMax) || !NbInnings_P2.equals(inningsMax))) {
            if (NbInnings_P1.equals(NbInnings_P2)) {
                playerToPlay=1;
                // Red marks a last turn: the player is about to play the final allowed inning, or
                // the opponent has already reached the distance.
                if ((NbInnings_P1==inningsMax-1)||(Score_P2>=distance)){
                    editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_red));
                } else {editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_white));}
                editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_allyellow));
                layoutName_P1.setBackgroundColor(getResources().getColor(R.color.red));
                layoutName_P2.setBackgroundColor(getResources().getColor(R.color.black));
                btnScoring.setBackground(getResources().getDrawable(R.drawable.custom_btn_allwhite));
                editTextScore_P1.requestFocus();
            } else {
                playerToPlay=2;
                if ((NbInnings_P2==inningsMax-1)||(Score_P1>=distance)){
                    editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_red));
                } else {editTextScore_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_yellow));}
                editTextScore_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_allwhite));
                layoutName_P1.setBackgroundColor(getResources().getColor(R.color.black));
                layoutName_P2.setBackgroundColor(getResources().getColor(R.color.red));
                btnScoring.setBackground(getResources().getDrawable(R.drawable.custom_btn_allyellow));
                editTextScore_P2.requestFocus();
            }
        } else {
            // Match over. No player is marked, the run button turns grey, and setScoreFocus will
            // no longer move focus.
            playerToPlay=0; btnScoring.setBackground(getResources().getDrawable(R.drawable.custom_btn_verylightgrey));
            layoutName_P1.setBackgroundColor(getResources().getColor(R.color.black));
            layoutName_P2.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }
    /**
     * Saves first, then rebuilds Score_P1 and Score_P2 from the field texts, so a hand-typed score
     * takes effect, and recolours the turn and averages. It does nothing while a guard flag is
     * raised.
     */
    private void updateScores(){
        if (!clearScoresInProgress & !restoreDataInProgress) {
            updatePreferencesSettings();
            Score_P1=0;
            if (!isEmptyString(editTextScore_P1.getText().toString())) {
                Score_P1 = Integer.parseInt(editTextScore_P1.getText().toString());
            }
            Score_P2=0;
            if (!isEmptyString(editTextScore_P2.getText().toString())) {
                Score_P2 = Integer.parseInt(editTextScore_P2.getText().toString());
            }
            setNextScoreColored();
            updateTextViewAverage();
        }
    }
    /**
     * Treats null, blank text and the text null (after trimming) as empty. Examples: three spaces
     * give true, and null surrounded by spaces gives true.
     */
    public static boolean isEmptyString(String string){
        boolean flag=false;
        if (string == null || string.trim().equals("null")) {flag=true;}
        else if (string.trim().length()<=0) {flag=true;}
        return flag;
    }
    /**
     * Writes the whole match and player state. apply() updates the in-memory preferences at once
     * and saves to disk in the background. Counts and pictures come from fields; names and scores
     * come from the widget texts.
     */
    public void updatePreferencesSettings(){
        SharedPreferences.Editor myEditor=SharedData.edit();

        myEditor.putString(SOURCE_IMAGE_PLAYER1, String.valueOf(source_Image_P1));
        myEditor.putString(IMAGE_PLAYER1, Image_P1);
        myEditor.putString(NAME_PLAYER1, editTextName_P1.getText().toString().trim());
        myEditor.putString(SCORE_P1, editTextScore_P1.getText().toString().trim());
        myEditor.putString(NBSHOTS_P1, String.valueOf(NbInnings_P1));
        myEditor.putString(BESTRUN_P1, String.valueOf(BestRun_P1));

        myEditor.putString(SOURCE_IMAGE_PLAYER2, String.valueOf(source_Image_P2));
        myEditor.putString(IMAGE_PLAYER2, Image_P2);
        myEditor.putString(NAME_PLAYER2, editTextName_P2.getText().toString().trim());
        myEditor.putString(SCORE_P2, editTextScore_P2.getText().toString().trim());
        myEditor.putString(NBSHOTS_P2, String.valueOf(NbInnings_P2));
        myEditor.putString(BESTRUN_P2, String.valueOf(BestRun_P2));
        myEditor.apply();
    }
    /**
     * Zeroes only score, innings and best-run keys, leaving the limits, names and pictures stored.
     */
    public void resetPreferencesSettings(){
        SharedPreferences.Editor myEditor=SharedData.edit();

        myEditor.putString(SCORE_P1, "0");
        myEditor.putString(NBSHOTS_P1, "0");
        myEditor.putString(BESTRUN_P1, "0");

        myEditor.putString(SCORE_P2, "0");
        myEditor.putString(NBSHOTS_P2, "0");
        myEditor.putString(BESTRUN_P2, "0");
        myEditor.apply();
    }
    /**
     * Resets every player key to the start-of-app defaults: names Player 1 and Player 2, flag
     * source with a blank image, and zero counts.
     */
    public void resetPreferencesSettingsAll(){
        SharedPreferences.Editor myEditor=SharedData.edit();

        myEditor.putString(SOURCE_IMAGE_PLAYER1, "0");
        myEditor.putString(IMAGE_PLAYER1, "");
        myEditor.putString(NAME_PLAYER1, "Player 1");
        myEditor.putString(SCORE_P1, "0");
        myEditor.putString(NBSHOTS_P1, "0");
        myEditor.putString(BESTRUN_P1, "0");

        myEditor.putString(SOURCE_IMAGE_PLAYER2, "0");
        myEditor.putString(IMAGE_PLAYER2, "");
        myEditor.putString(NAME_PLAYER2, "Player 2");
        myEditor.putString(SCORE_P2, "0");
        myEditor.putString(NBSHOTS_P2, "0");
        myEditor.putString(BESTRUN_P2, "0");
        myEditor.apply();
        // These redraw from the fields, which still hold the old pictures. The restoreData call
        // that follows in the reset handler reloads the blank ones.
        setImageP1();
        setImageP2();
    }
    /**
     * Reloads limits and both players from preferences under the restoreDataInProgress guard, then
     * lowers the guard and commits through updateScores. It runs from init, after a reset and on
     * every resume, so values changed in Settings show up on return.
     */
    private void restoreData(){
        restoreDataInProgress=true;
        setScoreMax=SharedData.getString(SETSCORE_MAX,"40");
        // distance and inningsMax come from their stored strings through Integer.valueOf.
        distance = Integer.valueOf(setScoreMax);
        repriseMax=SharedData.getString(REPRISE_MAX,"30");
        inningsMax = Integer.valueOf(repriseMax);

        //Player 1
        if (My_Functions.isEmptyString(SharedData.getString(SOURCE_IMAGE_PLAYER1, "0"))) {
            source_Image_P1 = 0;
        } else {
            // A stored source that My_Functions.isEmptyString accepts is replaced by 0, the flag
            // source.
            source_Image_P1 = Integer.valueOf(SharedData.getString(SOURCE_IMAGE_PLAYER1, "0"));
        }
        // Image_P1 must be restored before setImageP1 reads it together with source_Image_P1.
        Image_P1=SharedData.getString(IMAGE_PLAYER1, "");
        setImageP1();
        // This setText fires the name watcher. The guard keeps it from saving player 2's fields,
        // which still hold old values at this point.
        editTextName_P1.setText(SharedData.getString(NAME_PLAYER1, "Player 1"));
        editTextScore_P1.setText(SharedData.getString(SCORE_P1,"0"));
        // Innings and best run are parsed back from the strings that updatePreferencesSettings
        // wrote.
        NbInnings_P1 = Integer.valueOf(SharedData.getString(NBSHOTS_P1,"0"));
        textViewInnings_P1.setText(String.valueOf(NbInnings_P1));
        BestRun_P1 = Integer.valueOf(SharedData.getString(BESTRUN_P1,"0"));

        //Player 2
        if (My_Functions.isEmptyString(SharedData.getString(SOURCE_IMAGE_PLAYER2, "0"))) {
            source_Image_P2 = 0;
        } else {
            source_Image_P2 = Integer.valueOf(SharedData.getString(SOURCE_IMAGE_PLAYER2, "0"));
        }
        Image_P2=SharedData.getString(IMAGE_PLAYER2, "");
        setImageP2();
        editTextName_P2.setText(SharedData.getString(NAME_PLAYER2,"Player 2"));
        editTextScore_P2.setText(SharedData.getString(SCORE_P2, "0"));
        NbInnings_P2 = Integer.valueOf(SharedData.getString(NBSHOTS_P2, "0"));
        textViewInnings_P2.setText(String.valueOf(NbInnings_P2));
        BestRun_P2 = Integer.valueOf(SharedData.getString(BESTRUN_P2,"0"));

        // The guard must be lowered before updateScores, which would otherwise return at once.
        // updateScores then saves the restored state and recolours the turn.
        restoreDataInProgress=false;
        setNameSize();
        updateScores();

        btnDistanceMax.setText("D-"+distance);
        btnInningsMax.setText("I-"+repriseMax);
    }
    /**
     * Stores pixel size, diagonal and width-to-height ratio. Example: 1080 x 1920 at 420 dpi gives
     * 2.57 by 4.57 inches, a diagonal near 5.2 and a ratio of 0.5625. The dpi values are floats,
     * so the divisions are not truncated.
     */
    private void screenDimensions(){
        DisplayMetrics myDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);
        screenWidthPixels = myDisplayMetrics.widthPixels;
        screenHeightPixels = myDisplayMetrics.heightPixels;
        double x = Math.pow(screenWidthPixels / myDisplayMetrics.xdpi, 2);
        double y = Math.pow(screenHeightPixels / myDisplayMetrics.ydpi, 2);
        screenInches = Math.sqrt(x + y);
        screenRatio=(double)screenWidthPixels/(double)screenHeightPixels; //Ratio = Width / Height
    }
    /**
     * Builds the About dialog from a custom layout: logo, version status, screen facts, a settings
     * entry and a set of web links. It is turned to match the board's rotation, and closing it
     * reapplies full screen, rotation and margins.
     */
    private void openMyAboutCustomDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);

        LayoutInflater inflater = this.getLayoutInflater();
        View myAboutCustomDialogView = inflater.inflate(R.layout.my_about_custom_dialog, null);

        ImageView logo =(ImageView) myAboutCustomDialogView.findViewById(R.id.imageViewLogo);
        // Picks the coloured logo while key_valid is true and the grey one otherwise.
        if (key_valid) {Drawable myIcon = getResources().getDrawable(R.drawable.ic_selvolia); logo.setImageDrawable(myIcon);}
        else {Drawable myIcon = getResources().getDrawable(R.drawable.ic_selvolia_grey); logo.setImageDrawable(myIcon);}
        // Uses the layoutRotation value cached by the last setRotation call, so the dialog faces
        // the same way as the board.
        if (layoutRotation) {myAboutCustomDialogView.setRotation(180);} else{myAboutCustomDialogView.setRotation(0);}

        TextView tvVersion = (TextView) myAboutCustomDialogView.findViewById(R.id.textViewVersion);
        ImageButton imgbtnSettings = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonSettings);
        ImageButton imgbtnWeblink = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonWeblink);
        ImageButton imgbtnFacebook = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonFacebook);
        ImageButton imgbtnYoutube = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonYoutube);
        ImageButton imgbtnUpdate = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonUpdate);
        ImageView imageViewPDF103 = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewpdf103);
        ImageView imageViewProtractor = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewProtractor);
        ImageView imageViewPDF104 = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewpdf104);
        ImageView imageViewPAC = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPAC);
        ImageView imageViewPDF109 = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewpdf109);
        ImageView imageViewPA1BB = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPA1BB);
        ImageView imageViewPA1US = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPA1US);
        ImageView imageViewPA2BB = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPA2BB);
        ImageView imageViewPA2US = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPA2US);
        ImageView imageViewPAPBB = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPAPBB);
        ImageView imageViewPAPUS = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPAPUS);
        ImageView imageViewPBC = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPBC);
        ImageView imageViewPUSC = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPUSC);
        ImageView imageViewP120TS = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewP120TS);
        ImageView imageViewPSA1 = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPSA1);
        ImageView imageViewPCB = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCB);
        ImageView imageViewPCT = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCT);
        ImageView imageViewP3C = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewP3C);
        ImageView imageViewPCC = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCC);
        ImageView imageViewP5P = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewP5P);
        ImageView imageViewP5S = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewP5S);
        ImageView imageViewP3CT = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewP3CT);
        ImageView imageViewPCA = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCA);
        ImageView imageViewPCG = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCG);
        ImageView imageViewPBG = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPBG);
        ImageView imageViewMPD = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewMPD);
        ImageView imageViewMCD = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewMCD);
        ImageView imageViewPCS = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPCS);
        ImageView imageViewPSC = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewPSC);
        ImageView imageViewDTP = (ImageView)myAboutCustomDialogView.findViewById(R.id.imageViewDTP);
        TextView screenInfos = (TextView) myAboutCustomDialogView.findViewById(R.id.textViewScreenInfos);

        tvVersion.setText("Version "+ version);
        // The version turns green once the version page has been read, and gains an update note
        // when the remote string differed.
        if (versionChecked) { tvVersion.setTextColor(getResources().getColor(R.color.greendark));}
        if (!lastVersionUsed) {tvVersion.setText("Version "+ version+" (Update available)");}
        DecimalFormat formater1d = new DecimalFormat("#.#");
        // With the example screen this reads 1080 x 1920, ratio 0.56 and size 5.2.
        screenInfos.setText("Screen: "+screenWidthPixels+" x "+screenHeightPixels+ ". Ratio: " + formater2d.format(screenRatio) +". Size: "+ formater1d.format(screenInches)+"\"");

        // Opens SettingsActivity. Its changes are picked up by restoreData and setRotation in
        // onResume.
        imgbtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextName_P1.clearFocus();
                editTextName_P2.clearFocus();
                //Show Settings in New Activity
                Intent activityIntent = new Intent(getApplication(), SettingsActivity.class);
                startActivity(activityIntent);
            }
        });
        // This handler and the similar ones after it each open one fixed web address through a
        // browser chooser, so the user can pick the app that handles it.
        imgbtnWeblink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.cuesports.example";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imgbtnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.facebook.com/cuesportsexample/";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imgbtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.youtube.com/user/CueSportsExample";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        // The update icon runs backupDatabase. Either answer of that dialog then opens the app
        // download address.
        imgbtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDatabase();
            }
        });
        imageViewPDF103.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#103_PDF";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewProtractor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#PAP_US";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPAPUS.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#PAP_US";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPDF104.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#104_PDF";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPAC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#PAC";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPDF109.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/books_and_tools.php#109_PDF";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPA1BB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pa1bb.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPA1US.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pa1us.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPA2BB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pa2bb.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPA2US.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pa2us.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPAPBB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/papbb.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPAPUS.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/papus.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPBC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pbc.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPUSC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pusc.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewP120TS.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/p120ts.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPSA1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/psa1.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pcb.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pct.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewP3C.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/p3c.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pcc.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewP5P.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/p5p.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewP5S.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/p5s.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewP3CT.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/p3ct.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCA.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pca.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCG.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pcg.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPBG.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pbg.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewMPD.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/mpd.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewMCD.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/mcd.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPCS.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/pcs.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewPSC.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://cuesports.example/android/psc.apk";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });
        imageViewDTP.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String url = "http://www.cuesports.example/pvs/videoprojecteurbillard.pdf";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
            }
        });

        // The dialog is shown, then its window is set to 90 percent of the screen each way; 1080 x
        // 1920 gives 972 x 1728.
        dialogBuilder.setView(myAboutCustomDialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Window window =alertDialog.getWindow();
        window.setLayout((int)(screenWidthPixels*0.9), (int)(screenHeightPixels*0.9));

        // The exit icon reapplies full screen, rotation and margins, since Settings may have
        // changed them while the dialog was open, and then closes the dialog.
        ImageButton imgbtnexit = (ImageButton)myAboutCustomDialogView.findViewById(R.id.imageButtonExit);
        imgbtnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFullScreen();
                setRotation();
                ajustLinearLayoutMargins();
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Builds the How To dialog with the same logo, rotation, sizing and exit handling as the About
     * dialog. init also opens it when the version check finds a differing remote version.
     */
    private void openMyHowToCustomDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);

        LayoutInflater inflater = this.getLayoutInflater();
        View myHowToCustomDialogView = inflater.inflate(R.layout.my_howto_custom_dialog, null);

        ImageView logo =(ImageView) myHowToCustomDialogView.findViewById(R.id.imageViewLogo);
        if (key_valid) {Drawable myIcon = getResources().getDrawable(R.drawable.ic_selvolia); logo.setImageDrawable(myIcon);}
        else {Drawable myIcon = getResources().getDrawable(R.drawable.ic_selvolia_grey); logo.setImageDrawable(myIcon);}
        if (layoutRotation) {myHowToCustomDialogView.setRotation(180);} else{myHowToCustomDialogView.setRotation(0);}

        TextView textViewHowTo = (TextView) myHowToCustomDialogView.findViewById(R.id.textViewHowTo);
        // Its one instruction says that a long press on the title closes the application, which
        // matches the title's long-click handler.
        String howToText="How To use SelvoLia Carom Score application"+CR
                + CR
                +"1 - Pour fermer l'application: Clic-long sur le Titre de l'application \"SelvoLia Carom Score\""+CR
                + CR
                + CR
                + CR;
        textViewHowTo.setText(howToText);
        dialogBuilder.setView(myHowToCustomDialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Window window =alertDialog.getWindow();
        window.setLayout((int)(screenWidthPixels*0.9), (int)(screenHeightPixels*0.9));

        ImageButton imgbtnexit = (ImageButton)myHowToCustomDialogView.findViewById(R.id.imageButtonExit);
        imgbtnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFullScreen();
                setRotation();
                ajustLinearLayoutMargins();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds a one-line match summary, for example Match, then the date, then for each named
     * player: name, score, average to three decimals and best run. A player with 40 points in 30
     * innings shows 1.333. A blank name drops that player's part, and with no innings the average
     * shows as Avg.
     */
    private String makeScoreName(){
        String scoreName="Match - ";
        SimpleDateFormat formaterDate = new SimpleDateFormat("MM.dd.yyyy");
        String dateScore=formaterDate.format(new Date());
        String playerName1=editTextName_P1.getText().toString().trim();
        String playerName2=editTextName_P2.getText().toString().trim();

        String stringAverage_P1="Avg";
        if (NbInnings_P1>0) {
            Float average=((float)Score_P1/(float)NbInnings_P1);
            DecimalFormat formatAverage = new DecimalFormat("#0.000");
            stringAverage_P1 = formatAverage.format(average);
        }
        String stringAverage_P2="Avg";
        if (NbInnings_P2>0) {
            Float average=((float)Score_P2/(float)NbInnings_P2);
            DecimalFormat formatAverage = new DecimalFormat("#0.000");
            stringAverage_P2 = formatAverage.format(average);
        }
        scoreName=scoreName+dateScore;
        if (!isEmptyString(playerName1)) {scoreName=scoreName+" - "+playerName1+" - "+Score_P1+" - "+stringAverage_P1+" - "+BestRun_P1;}
        if (!isEmptyString(playerName2)) {scoreName=scoreName+" - "+playerName2+" - "+Score_P2+" - "+stringAverage_P2+" - "+BestRun_P2;}
        return scoreName;
    }

    /**
     * Runs on the version-check thread. It reads the whole version page, marks the check as done,
     * raises and saves the launch counter with today's date, and on the first check of a new day
     * sends a statistics request. It returns the page text for the caller to compare.
     */
    public String getUpdateVersion() throws IOException {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StringBuilder stringBuilder = new StringBuilder();
        URL url = new URL("http://www.cuesports.example/android/version_pcs.htm");
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "utf8"));

            String inputLine;
            // readLine drops line endings and the lines are appended with nothing between them, so
            // a page holding only the version string yields exactly that string.
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
        } finally {urlConnection.disconnect();}

        versionChecked = true;
        // The counter goes up by one on every successful version check, which happens once per
        // activity creation.
        userNbLaunch = SharedData.getInt(USER_NB_LAUNCH, 0);
        String launchDate = SharedData.getString(LAUNCH_DATE, "05.20.2024");
        SimpleDateFormat formater = new SimpleDateFormat("MM.dd.yyyy");
        date = formater.format(new Date());

        userNbLaunch = userNbLaunch + 1;
        updateUserNbLaunchPreferencesSettings();

        // The stored date was read before the save just above, so this compares the previous
        // check's date with today. A missing date falls back to the built-in default string.
        if (!date.equalsIgnoreCase(launchDate)) {
            String KeyValid="no";
            if (key_valid) {KeyValid="yes";}
            // The query carries the folder name, the key flag, the local version and the launch
            // count.
            String urlString = "http://www.cuesports.example/stat/update_userstat.php?name=" + appExternalFolder + "&key=" + KeyValid + "&version=" + version + "&nblaunch=" + String.valueOf(userNbLaunch);

            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "utf8"));

                // The response body is read to its end and then discarded.
                while (bufferedReader.readLine() != null) { }
            } finally {urlConnection.disconnect();}
        }
        return stringBuilder.toString();
    }

    /**
     * Saves the launch count and the current date string together, so the next check can tell
     * whether the day has changed.
     */
    public void updateUserNbLaunchPreferencesSettings() {
        SharedPreferences.Editor myEditor = SharedData.edit();
        myEditor.putInt(USER_NB_LAUNCH, userNbLaunch);
        myEditor.putString(LAUNCH_DATE, date);
        myEditor.apply();
    }

    /**
     * Reads the four stored margins and applies them in pixels, in setMargins order: left, top,
     * right, bottom. A stored 20 gives a 20-pixel gap on that side.
     */
    private void ajustLinearLayoutMargins(){
        topMargin = SharedData.getString(TOP_MARGIN, "0");
        topMarginValue = Integer.parseInt(topMargin);

        bottomMargin = SharedData.getString(BOTTOM_MARGIN, "0");
        bottomMarginValue = Integer.parseInt(bottomMargin);

        leftMargin = SharedData.getString(LEFT_MARGIN, "0");
        leftMarginValue = Integer.parseInt(leftMargin);

        rightMargin = SharedData.getString(RIGHT_MARGIN, "0");
        rightMarginValue = Integer.parseInt(rightMargin);

        ViewGroup.MarginLayoutParams tableMarginsParams = (ViewGroup.MarginLayoutParams) mainLinearLayout.getLayoutParams();
        tableMarginsParams.setMargins(leftMarginValue, topMarginValue, rightMarginValue, bottomMarginValue);
        mainLinearLayout.setLayoutParams(tableMarginsParams);
    }
    /**
     * With permission, makes sure the target folder exists, then asks before copying the database
     * there. Without permission, it shows a toast and starts the permission request instead.
     */
    private void backupDatabase() {
        if (permissionOk) {
            final String backupFolder = appExternalFolder + File.separator + "Database";
            // The target is appExternalFolder/Database under the public Documents directory.
            File backupDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + backupFolder);
            if (!backupDir.exists()) {
                // A failed mkdirs only shows a toast; the confirmation dialog is still shown.
                if (!backupDir.mkdirs()) {
                    Toast.makeText(MainActivity.this, "Failed to create Directory " + backupDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            }
            final String destination = backupDir.getAbsolutePath();
            String title = "Backup App Database\nto " + destination;
            String message = "Do you really want to Backup App Database to " + destination + " ?";

            String textNegativeButton = "NO";
            String textPositiveButton = "YES";

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setIcon(R.drawable.ic_export);
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            dialogBuilder.setNegativeButton(textNegativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String url = urlApp;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
                }
            });
            dialogBuilder.setPositiveButton(textPositiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Context context = getApplicationContext();
                    String myPackageName = context.getPackageName();
                    // The source path names the package's databases folder. It is passed with the
                    // relative backup folder, file name and type to
                    // My_Functions.ExportFileToExternalStorage.
                    String sourceDatabaseFile = "//data//" + myPackageName + "//databases//" + databaseName;
                    String fileType = "db";
                    Integer LightGreen = getResources().getColor(R.color.greenlight);
                    showCustomToast(R.drawable.ic_export, LightGreen, "Backup App Database " + databaseName+"\nto " + destination + "\nin progress...", Toast.LENGTH_SHORT);
                    My_Functions.ExportFileToExternalStorage(context, sourceDatabaseFile, backupFolder, databaseName, fileType);
                    showCustomToast(R.drawable.ic_export, LightGreen, "You can copy the directory '" + destination + "' to your PC or another device", Toast.LENGTH_LONG);

                    String url = urlApp;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    startActivity(Intent.createChooser(browserIntent, "Select a Browser"));
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } else {
            Toast.makeText(this.getApplicationContext(), "Permission missing for BackupDatabase", Toast.LENGTH_LONG).show();
            requestStoragePermission();
        }
    }
    /**
     * Shows a toast from the custom layout with the given icon, background colour and text,
     * centred vertically.
     */
    public void showCustomToast(int icon, Integer colorBackGround, String message, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        layout.setBackgroundColor(colorBackGround);

        ImageView custom_toast_image = (ImageView) layout.findViewById(R.id.custom_toast_image);
        custom_toast_image.setImageResource(icon);

        TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. It is reapplied after dialogs
     * close and on resume.
     */
    private void setFullScreen(){
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //to hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the rotation preference into layoutRotation and turns the main layout to 180 or back
     * to 0 degrees. The dialogs depend on the cached flag this method refreshes.
     */
    private void setRotation() {
        layoutRotation = SharedData.getBoolean(LAYOUT_ROTATION, false);
        LinearLayout myLayout = (LinearLayout) this.findViewById(R.id.mainLinearLayout);
        if (layoutRotation) {
            myLayout.setRotation(180);
        } else {
            myLayout.setRotation(0);
        }
    }
    private void rotateLayout( LinearLayout myLayout ) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        myLayout.setLayoutParams(lp);
        myLayout.setRotation(180);
        myLayout.setTranslationX( 0 );
        myLayout.setTranslationY( 0 );
    }

    /**
     * Return the working scores that updateScores and Enter keep in step with the score fields.
     */
    private Integer getScoreTotal_P1() {return Score_P1;}

    private Integer getScoreTotal_P2() {
        return Score_P2;
    }

    public static boolean invert(boolean myBoolean)
    {   return !myBoolean; }

    /**
     * Fills both side panels. Method 1 divides each score by the opponent's, so 30 against 20
     * shows 1.500 and 0.667. Any other method divides score by innings, so 30 points in 20 innings
     * shows 1.500. A zero divisor shows a dash, and a hidden average shows the best run instead.
     */
    private void updateTextViewAverage(){
        averageMethod=SharedData.getString(AVERAGE_METHOD, "1");
        if (averageMethod.equalsIgnoreCase("1")) {
            if (showAverage_P1) {
                String stringAverage_P1 = "-";
                ScoreTotal_P1 = getScoreTotal_P1();
                ScoreTotal_P2 = getScoreTotal_P2();
                if (ScoreTotal_P2 > 0) {
                    Float average = ((float) ScoreTotal_P1 / (float) ScoreTotal_P2);
                    DecimalFormat formatAverage = new DecimalFormat("#0.000");
                    stringAverage_P1 = formatAverage.format(average);
                }
                textViewAverage_P1.setText(stringAverage_P1);
            } else {textViewAverage_P1.setText(String.valueOf(BestRun_P1));}

            if (showAverage_P2) {
                String stringAverage_P2 = "-";
                ScoreTotal_P1 = getScoreTotal_P1();
                ScoreTotal_P2 = getScoreTotal_P2();
                if (ScoreTotal_P1 > 0) {
                    Float average = ((float) ScoreTotal_P2 / (float) ScoreTotal_P1);
                    DecimalFormat formatAverage = new DecimalFormat("#0.000");
                    stringAverage_P2 = formatAverage.format(average);
                }
                textViewAverage_P2.setText(stringAverage_P2);
            } else {textViewAverage_P2.setText(String.valueOf(BestRun_P2));}
        } else {
            if (showAverage_P1) {
                String stringAverage_P1 = "-";
                if (NbInnings_P1>0) {
                    Float average = ((float) (ScoreTotal_P1 = getScoreTotal_P1()) / (float) NbInnings_P1);
                    DecimalFormat formatAverage = new DecimalFormat("#0.000");
                    stringAverage_P1 = formatAverage.format(average);
                }
                textViewAverage_P1.setText(stringAverage_P1);
            } else {textViewAverage_P1.setText(String.valueOf(BestRun_P1));}

            if (showAverage_P2) {
                String stringAverage_P2 = "-";
                if (NbInnings_P2 > 0) {
                    Float average = ((float) (ScoreTotal_P2 = getScoreTotal_P2()) / (float) NbInnings_P2);
                    DecimalFormat formatAverage = new DecimalFormat("#0.000");
                    stringAverage_P2 = formatAverage.format(average);
                }
                textViewAverage_P2.setText(stringAverage_P2);
            } else {textViewAverage_P2.setText(String.valueOf(BestRun_P2));}
        }
    }

    /**
     * A null URI shows the no-photo image on the player's base colour. Any other URI is loaded
     * directly into the view.
     */
    private void displayImageP1(Uri displayPhotoUri) {
        if (displayPhotoUri == null) {
            imageViewImage_P1.setBackground(getResources().getDrawable(R.drawable.custom_btn_allwhite));
            imageViewImage_P1.setImageResource(R.drawable.nophoto);
        } else {imageViewImage_P1.setImageURI(displayPhotoUri);}
    }
    private void displayImageP2(Uri displayPhotoUri) {
        if (displayPhotoUri == null) {
            imageViewImage_P2.setBackground(getResources().getDrawable(R.drawable.custom_btn_allyellow));
            imageViewImage_P2.setImageResource(R.drawable.nophoto);
        } else {imageViewImage_P2.setImageURI(displayPhotoUri);}
    }

    /**
     * Draws the stored picture according to its source. For code 0, Image_P1 is a position in
     * flags_list, so 4 shows the fifth flag. For codes 1 and 2 it is a URI string. A blank value
     * clears the view, and any other code leaves it unchanged.
     */
    private void setImageP1() {
        switch (source_Image_P1) {
            case 0:
                if (!My_Functions.isEmptyString(Image_P1)) {
                    imageViewImage_P1.setImageResource(flags_list.get(Integer.parseInt(Image_P1)));
                } else {imageViewImage_P1.setImageResource(android.R.color.transparent);}
                break;
            case 1:
                if (!My_Functions.isEmptyString(Image_P1)) {displayImageP1(Uri.parse(Image_P1));}
                else {imageViewImage_P1.setImageResource(android.R.color.transparent);}
                break;
            case 2:
                if (!My_Functions.isEmptyString(Image_P1)) { displayImageP1(Uri.parse(Image_P1)); }
                else {imageViewImage_P1.setImageResource(android.R.color.transparent);}
                break;
        }
    }
    /**
     * Same drawing rules as setImageP1, applied to player 2's stored source and value.
     */
    private void setImageP2() {
        switch (source_Image_P2) {
            case 0: if (!My_Functions.isEmptyString(Image_P2)) {imageViewImage_P2.setImageResource(flags_list.get(Integer.parseInt(Image_P2)));}
            else {imageViewImage_P2.setImageResource(android.R.color.transparent);} break;
            case 1: if (!My_Functions.isEmptyString(Image_P2)) {displayImageP2(Uri.parse(Image_P2));}
            else {imageViewImage_P2.setImageResource(android.R.color.transparent);} break;
            case 2: if (!My_Functions.isEmptyString(Image_P2)) { displayImageP2(Uri.parse(Image_P2)); }
            else {imageViewImage_P2.setImageResource(android.R.color.transparent);} break;
        }
    }

    /**
     * Lists Flag, Camera, Gallery and No change. The choice applies to whichever player
     * lastImageViewPlayerSelected names, and No change closes without action.
     */
    public void chooseImageActivity(){
        String title="Choose Image";
        String[] listSingleChoiceArray={"Flag","Camera", "Gallery", "No change"};

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setIcon(R.drawable.ic_select);
        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(listSingleChoiceArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        chooseFlag();
                        break;
                    case 1:
                        openCameraIntent();
                        break;
                    case 2:
                        openGalleryIntent();
                        break;
                    case 3:
                        break;
                }
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shows the flags list at 80 percent of the screen. Choosing a row stores its position as the
     * player's picture with source 0 and saves; Close dismisses without change.
     */
    private void chooseFlag() {
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(MainActivity.this);
        View chooseFlagDialogView = MainActivity.this.getLayoutInflater().inflate(R.layout.choose_flag_dialog, null);

        ImageView logo =(ImageView) chooseFlagDialogView.findViewById(R.id.imageViewLogo);
        TextView titleView =(TextView) chooseFlagDialogView.findViewById(R.id.textViewTitle);
        final ListView flagsListView = (ListView) chooseFlagDialogView.findViewById(R.id.flagsListView);
        Button buttonClose =(Button) chooseFlagDialogView.findViewById(R.id.buttonClose);
        myBuilder.setView(chooseFlagDialogView);
        final AlertDialog selectFlagDialog = myBuilder.create();
        selectFlagDialog.show();
        Window window =selectFlagDialog.getWindow();
        window.setLayout((int)(screenWidthPixels*0.8), (int)(screenHeightPixels*0.8));
        // The adapter receives both parallel lists, so a clicked position indexes the name and the
        // drawable alike.
        final Flags_ListView_Adapter flagsListAdapter = new Flags_ListView_Adapter(getApplicationContext(), countries_list, flags_list);
        flagsListView.setAdapter(flagsListAdapter);
        flagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (lastImageViewPlayerSelected) {
                    case 1:
                        imageViewImage_P1.setImageResource(flags_list.get(position));
                        source_Image_P1=0;
                        // The position is stored as text, which setImageP1 later parses back to
                        // index flags_list.
                        Image_P1=String.valueOf(position);
                        updatePreferencesSettings();
                        break;
                    case 2:
                        imageViewImage_P2.setImageResource(flags_list.get(position));
                        source_Image_P2=0;
                        Image_P2=String.valueOf(position);
                        updatePreferencesSettings();
                        break;
                }
                selectFlagDialog.dismiss();
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFlagDialog.dismiss();
                btnTitle.requestFocus();
            }
        });
    }
    /**
     * Does nothing when no camera app can handle the capture intent. Otherwise it creates the
     * output file, passes its URI as the output target and waits for onActivityResult.
     */
    private void openCameraIntent() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(pictureIntent.resolveActivity(getPackageManager()) != null){
            //Create a file to store the image
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Error occurred while creating the File for image capture" + ex, Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the file is shared as a content URI through FileProvider with
                // the package name plus .provider as authority, which must match the provider
                // declared for the app.
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
            }
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            startActivityForResult(pictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
    /**
     * createTempFile adds a random part between prefix and suffix, giving a name such as IMG_, the
     * timestamp, an underscore, digits and .jpg inside appFilesPicturesDir.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filename = "IMG_" + timeStamp + "_";
        File image = File.createTempFile(
                filename, ".jpg",
                appFilesPicturesDir   /* directory */
        );
        return image;
    }
    /**
     * Before KitKat, any image content is requested with ACTION_GET_CONTENT; later releases pick
     * from the shared image store. Both use the gallery request code.
     */
    private void openGalleryIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Image"), GALLERY_ACTIVITY_REQUEST_CODE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Image"), GALLERY_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * A camera success attaches the stored photoUri with source 1. A gallery success attaches the
     * returned URI with source 2 after checking it is neither null nor empty. Each success clears
     * the other source's URI field, and a cancel only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                changeImagePlayer(1,photoUri);
                galleryPhotoUri=null;
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "You cancelled Capture Image Activity", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GALLERY_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                galleryPhotoUri = data.getData();
                if (galleryPhotoUri != null) {
                    if (!galleryPhotoUri.equals(Uri.EMPTY)) {
                        changeImagePlayer(2, galleryPhotoUri);
                        photoUri=null;
                    } else {My_Functions.message(getApplicationContext(), "galleryPhotoUri is empty");}
                } else {My_Functions.message(getApplicationContext(), "galleryPhotoUri is null");}
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "You cancelled Gallery Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the new picture for the selected player, records its source and URI string, and saves.
     * With lastImageViewPlayerSelected at 0 nothing changes.
     */
    public void changeImagePlayer(Integer sourceImage, Uri imageUri) {
        switch (lastImageViewPlayerSelected) {
            case 1:
                displayImageP1(imageUri);
                source_Image_P1=sourceImage;
                Image_P1=imageUri.toString();
                updatePreferencesSettings();
                break;
            case 2:
                displayImageP2(imageUri);
                source_Image_P2=sourceImage;
                Image_P2=imageUri.toString();
                updatePreferencesSettings();
                break;
        }
    }

    /**
     * Builds the parallel name and drawable lists shown by chooseFlag. Saved flags are stored as
     * positions, so entries must only be appended at the end: inserting or removing one would
     * change the picture of every saved flag after it.
     */
    private void setFlagsList() {
        countries_list = new ArrayList<>();
        flags_list = new ArrayList<>();
        countries_list.add("No flag"); flags_list.add(R.drawable.flag_none);
        countries_list.add("France");   flags_list.add(R.drawable.flag_france);
        countries_list.add("SelvoLia");   flags_list.add(R.drawable.flag_selvolia);
        countries_list.add("Académie Toulousaine de Billard");   flags_list.add(R.drawable.flag_atb);
        countries_list.add("Billard Club Castanet-Tolosan");   flags_list.add(R.drawable.flag_bcct);
        countries_list.add("Afghanistan"); flags_list.add(R.drawable.flag_afghanistan);
        countries_list.add("Albania"); flags_list.add(R.drawable.flag_albania);
        countries_list.add("Algeria"); flags_list.add(R.drawable.flag_algeria);
        countries_list.add("Andorra"); flags_list.add(R.drawable.flag_andorra);
        countries_list.add("Angola"); flags_list.add(R.drawable.flag_angola);
        countries_list.add("Antigua & Barbuda"); flags_list.add(R.drawable.flag_antigua_barbuda);
        countries_list.add("Argentina"); flags_list.add(R.drawable.flag_argentina);
        countries_list.add("Armenia"); flags_list.add(R.drawable.flag_armenia);
        countries_list.add("Australia"); flags_list.add(R.drawable.flag_australia);
        countries_list.add("Austria"); flags_list.add(R.drawable.flag_austria);
        countries_list.add("Azerbaijan"); flags_list.add(R.drawable.flag_azerbaijan);
        countries_list.add("Bahamas"); flags_list.add(R.drawable.flag_bahamas);
        countries_list.add("Bahrain"); flags_list.add(R.drawable.flag_bahrain);
        countries_list.add("Bangladesh"); flags_list.add(R.drawable.flag_bangladesh);
        countries_list.add("Barbados"); flags_list.add(R.drawable.flag_barbados);
        countries_list.add("Belarus"); flags_list.add(R.drawable.flag_belarus);
        countries_list.add("Belgium"); flags_list.add(R.drawable.flag_belgium);
        countries_list.add("Belize"); flags_list.add(R.drawable.flag_belize);
        countries_list.add("Benin"); flags_list.add(R.drawable.flag_benin);
        countries_list.add("Bhután"); flags_list.add(R.drawable.flag_bhutan);
        countries_list.add("Bolivia"); flags_list.add(R.drawable.flag_bolivia);
        countries_list.add("Bosnia & Herzegovina"); flags_list.add(R.drawable.flag_bosnia);
        countries_list.add("Botswana"); flags_list.add(R.drawable.flag_botswana);
        countries_list.add("Brazil"); flags_list.add(R.drawable.flag_brazil);
        countries_list.add("Brunei"); flags_list.add(R.drawable.flag_brunei);
        countries_list.add("Bulgaria"); flags_list.add(R.drawable.flag_bulgaria);
        countries_list.add("Burkina Faso"); flags_list.add(R.drawable.flag_burkinafaso);
        countries_list.add("Burundi"); flags_list.add(R.drawable.flag_burundi);
        countries_list.add("Cambodia"); flags_list.add(R.drawable.flag_cambodia);
        countries_list.add("Cameroon"); flags_list.add(R.drawable.flag_cameroon);
        countries_list.add("Canada"); flags_list.add(R.drawable.flag_canada);
        countries_list.add("Cape Verde"); flags_list.add(R.drawable.flag_capeverde);
        countries_list.add("Central African Republic"); flags_list.add(R.drawable.flag_centralafricanrepublic);
        countries_list.add("Chad"); flags_list.add(R.drawable.flag_chad);
        countries_list.add("Chile"); flags_list.add(R.drawable.flag_chile);
        countries_list.add("China"); flags_list.add(R.drawable.flag_china);
        countries_list.add("Colombia"); flags_list.add(R.drawable.flag_colombia);
        countries_list.add("Comoros"); flags_list.add(R.drawable.flag_comoros);
        countries_list.add("Congo-Brazzaville"); flags_list.add(R.drawable.flag_congobrazzaville);
        countries_list.add("Congo-Kinshasa"); flags_list.add(R.drawable.flag_congokinshasa);
        countries_list.add("Costa Rica"); flags_list.add(R.drawable.flag_costarica);
        countries_list.add("Côte d’Ivoire"); flags_list.add(R.drawable.flag_cotedivoire);
        countries_list.add("Croatia"); flags_list.add(R.drawable.flag_crotia);
        countries_list.add("Cuba"); flags_list.add(R.drawable.flag_cuba);
        countries_list.add("Cyprus"); flags_list.add(R.drawable.flag_cyprus);
        countries_list.add("The Czech Republic"); flags_list.add(R.drawable.flag_theczechrepublic);
        countries_list.add("Denmark"); flags_list.add(R.drawable.flag_denmark);
        countries_list.add("Djibouti"); flags_list.add(R.drawable.flag_djibouti);
        countries_list.add("Dominica"); flags_list.add(R.drawable.flag_dominica);
        countries_list.add("Dominican Republic"); flags_list.add(R.drawable.flag_dominicanrepublic);
        countries_list.add("Ecuador"); flags_list.add(R.drawable.flag_ecuador);
        countries_list.add("Egypt"); flags_list.add(R.drawable.flag_egypt);
        countries_list.add("El Salvador"); flags_list.add(R.drawable.flag_elsalvador);
        countries_list.add("Equatorial Guinea"); flags_list.add(R.drawable.flag_equatorialguinea);
        countries_list.add("Eritrea"); flags_list.add(R.drawable.flag_eritrea);
        countries_list.add("Estonia"); flags_list.add(R.drawable.flag_estonia);
        countries_list.add("Ethiopia"); flags_list.add(R.drawable.flag_ethiopia);
        countries_list.add("Fiji"); flags_list.add(R.drawable.flag_fiji);
        countries_list.add("Finland"); flags_list.add(R.drawable.flag_finland);
        countries_list.add("France");   flags_list.add(R.drawable.flag_france);
        countries_list.add("Gabon"); flags_list.add(R.drawable.flag_gabon);
        countries_list.add("The Gambia"); flags_list.add(R.drawable.flag_gambia);
        countries_list.add("Georgia"); flags_list.add(R.drawable.flag_georgia);
        countries_list.add("Germany"); flags_list.add(R.drawable.flag_germany);
        countries_list.add("Ghana"); flags_list.add(R.drawable.flag_ghana);
        countries_list.add("Greece"); flags_list.add(R.drawable.flag_greece);
        countries_list.add("Grenada"); flags_list.add(R.drawable.flag_grenada);
        countries_list.add("Guatemala"); flags_list.add(R.drawable.flag_guatemala);
        countries_list.add("Guinea"); flags_list.add(R.drawable.flag_guinea);
        countries_list.add("Guinea-Bissau"); flags_list.add(R.drawable.flag_guineabissau);
        countries_list.add("Guyana"); flags_list.add(R.drawable.flag_guyana);
        countries_list.add("Haiti"); flags_list.add(R.drawable.flag_haiti);
        countries_list.add("Honduras"); flags_list.add(R.drawable.flag_honduras);
        countries_list.add("Hungary"); flags_list.add(R.drawable.flag_hungary);
        countries_list.add("Iceland"); flags_list.add(R.drawable.flag_iceland);
        countries_list.add("India"); flags_list.add(R.drawable.flag_india);
        countries_list.add("Indonesia"); flags_list.add(R.drawable.flag_indonesia);
        countries_list.add("Irân"); flags_list.add(R.drawable.flag_iran);
        countries_list.add("Iraq"); flags_list.add(R.drawable.flag_iraq);
        countries_list.add("Ireland"); flags_list.add(R.drawable.flag_ireland);
        countries_list.add("Israel"); flags_list.add(R.drawable.flag_israel);
        countries_list.add("Italy"); flags_list.add(R.drawable.flag_italy);
        countries_list.add("Jamaica"); flags_list.add(R.drawable.flag_jamaica);
        countries_list.add("Japan"); flags_list.add(R.drawable.flag_japan);
        countries_list.add("Jordan"); flags_list.add(R.drawable.flag_jordan);
        countries_list.add("Kazakhstan"); flags_list.add(R.drawable.flag_kazakhstan);
        countries_list.add("Kenya"); flags_list.add(R.drawable.flag_kenya);
        countries_list.add("Kiribati"); flags_list.add(R.drawable.flag_kiribati);
        countries_list.add("Kosovo"); flags_list.add(R.drawable.flag_kosovo);
        countries_list.add("Kuwait"); flags_list.add(R.drawable.flag_kuwait);
        countries_list.add("Kyrgyzstan"); flags_list.add(R.drawable.flag_kyrgyzstan);
        countries_list.add("Laos"); flags_list.add(R.drawable.flag_laos);
        countries_list.add("Latvia"); flags_list.add(R.drawable.flag_latvia);
        countries_list.add("Lebanon"); flags_list.add(R.drawable.flag_lebanon);
        countries_list.add("Lesotho"); flags_list.add(R.drawable.flag_lesotho);
        countries_list.add("Liberia"); flags_list.add(R.drawable.flag_liberia);
        countries_list.add("Libya"); flags_list.add(R.drawable.flag_libya);
        countries_list.add("Liechtenstein"); flags_list.add(R.drawable.flag_liechtenstein);
        countries_list.add("Lithuania"); flags_list.add(R.drawable.flag_lithuania);
        countries_list.add("Luxembourg"); flags_list.add(R.drawable.flag_luxembourg);
        countries_list.add("Macedonia"); flags_list.add(R.drawable.flag_macedonia);
        countries_list.add("Madagascar"); flags_list.add(R.drawable.flag_madagascar);
        countries_list.add("Malawi"); flags_list.add(R.drawable.flag_malawi);
        countries_list.add("Malaysia"); flags_list.add(R.drawable.flag_malaysia);
        countries_list.add("Maldives"); flags_list.add(R.drawable.flag_maldives);
        countries_list.add("Mali"); flags_list.add(R.drawable.flag_mali);
        countries_list.add("Malta"); flags_list.add(R.drawable.flag_malta);
        countries_list.add("Marshall Islands"); flags_list.add(R.drawable.flag_marshallislands);
        countries_list.add("Mauritania"); flags_list.add(R.drawable.flag_mauritania);
        countries_list.add("Mauritius"); flags_list.add(R.drawable.flag_mauritius);
        countries_list.add("México"); flags_list.add(R.drawable.flag_mexico);
        countries_list.add("Micronesia"); flags_list.add(R.drawable.flag_micronesia);
        countries_list.add("Moldova"); flags_list.add(R.drawable.flag_moldova);
        countries_list.add("Monaco"); flags_list.add(R.drawable.flag_monaco);
        countries_list.add("Mongolia"); flags_list.add(R.drawable.flag_mongolia);
        countries_list.add("Montenegro"); flags_list.add(R.drawable.flag_montenegro);
        countries_list.add("Morocco"); flags_list.add(R.drawable.flag_morocco);
        countries_list.add("Mozambique"); flags_list.add(R.drawable.flag_mozambique);
        countries_list.add("Myanmar"); flags_list.add(R.drawable.flag_myanmar);
        countries_list.add("Namibia"); flags_list.add(R.drawable.flag_namibia);
        countries_list.add("Nauru"); flags_list.add(R.drawable.flag_nauru);
        countries_list.add("Nepal"); flags_list.add(R.drawable.flag_nepal);
        countries_list.add("The Netherlands"); flags_list.add(R.drawable.flag_netherlands);
        countries_list.add("New Zealand"); flags_list.add(R.drawable.flag_newzealand);
        countries_list.add("Nicaragua"); flags_list.add(R.drawable.flag_nicaragua);
        countries_list.add("Niger"); flags_list.add(R.drawable.flag_niger);
        countries_list.add("Nigeria"); flags_list.add(R.drawable.flag_nigeria);
        countries_list.add("North Korea"); flags_list.add(R.drawable.flag_northkorea);
        countries_list.add("Norway"); flags_list.add(R.drawable.flag_norway);
        countries_list.add("Oman"); flags_list.add(R.drawable.flag_oman);
        countries_list.add("Pakistan"); flags_list.add(R.drawable.flag_pakistan);
        countries_list.add("Palau"); flags_list.add(R.drawable.flag_palau);
        countries_list.add("Panamá"); flags_list.add(R.drawable.flag_panama);
        countries_list.add("Papua New Guinea"); flags_list.add(R.drawable.flag_papuanewguinea);
        countries_list.add("Paraguay"); flags_list.add(R.drawable.flag_paraguay);
        countries_list.add("Perú"); flags_list.add(R.drawable.flag_peru);
        countries_list.add("Philippines"); flags_list.add(R.drawable.flag_philippines);
        countries_list.add("Poland"); flags_list.add(R.drawable.flag_poland);
        countries_list.add("Portugal"); flags_list.add(R.drawable.flag_portugal);
        countries_list.add("Qatar"); flags_list.add(R.drawable.flag_qatar);
        countries_list.add("România"); flags_list.add(R.drawable.flag_romania);
        countries_list.add("Russian Federation"); flags_list.add(R.drawable.flag_russianfederation);
        countries_list.add("Rwanda"); flags_list.add(R.drawable.flag_rwanda);
        countries_list.add("St. Kitts & Nevis"); flags_list.add(R.drawable.flag_stkittsnevis);
        countries_list.add("Saint Lucia"); flags_list.add(R.drawable.flag_saintlucia);
        countries_list.add("St. Vincent & the Grenadines"); flags_list.add(R.drawable.flag_stvincentthegrenadines);
        countries_list.add("Samoa"); flags_list.add(R.drawable.flag_samoa);
        countries_list.add("San Marino"); flags_list.add(R.drawable.flag_sanmarino);
        countries_list.add("São Tomé & Príncipe"); flags_list.add(R.drawable.flag_saotomeprincipe);
        countries_list.add("Saudi Arabia"); flags_list.add(R.drawable.flag_saudiarabia);
        countries_list.add("Senegal"); flags_list.add(R.drawable.flag_senegal);
        countries_list.add("Serbia"); flags_list.add(R.drawable.flag_serbia);
        countries_list.add("Seychelles"); flags_list.add(R.drawable.flag_seychelles);
        countries_list.add("Sierra Leone"); flags_list.add(R.drawable.flag_sierraleone);
        countries_list.add("Singapore"); flags_list.add(R.drawable.flag_singapore);
        countries_list.add("Slovakia"); flags_list.add(R.drawable.flag_slovakia);
        countries_list.add("Slovenia"); flags_list.add(R.drawable.flag_slovenia);
        countries_list.add("Solomon Islands"); flags_list.add(R.drawable.flag_solomonislands);
        countries_list.add("Somalia"); flags_list.add(R.drawable.flag_somalia);
        countries_list.add("South Africa"); flags_list.add(R.drawable.flag_southafrica);
        countries_list.add("South Korea"); flags_list.add(R.drawable.flag_southkorea);
        countries_list.add("South Sudan"); flags_list.add(R.drawable.flag_southsudan);
        countries_list.add("Spain"); flags_list.add(R.drawable.flag_spain);
        countries_list.add("Sri Lanka"); flags_list.add(R.drawable.flag_srilanka);
        countries_list.add("The Sudan"); flags_list.add(R.drawable.flag_sudan);
        countries_list.add("Suriname"); flags_list.add(R.drawable.flag_suriname);
        countries_list.add("Swaziland"); flags_list.add(R.drawable.flag_swaziland);
        countries_list.add("Sweden"); flags_list.add(R.drawable.flag_sweden);
        countries_list.add("Switzerland"); flags_list.add(R.drawable.flag_switzerland);
        countries_list.add("Syria"); flags_list.add(R.drawable.flag_syria);
        countries_list.add("Taiwan"); flags_list.add(R.drawable.flag_taiwan);
        countries_list.add("Tajikistan"); flags_list.add(R.drawable.flag_tajikistan);
        countries_list.add("Tanzania"); flags_list.add(R.drawable.flag_tanzania);
        countries_list.add("Thailand"); flags_list.add(R.drawable.flag_thailand);
        countries_list.add("Tibet"); flags_list.add(R.drawable.flag_tibet);
        countries_list.add("Timor-Leste"); flags_list.add(R.drawable.flag_timorleste);
        countries_list.add("Togo"); flags_list.add(R.drawable.flag_togo);
        countries_list.add("Tonga"); flags_list.add(R.drawable.flag_tonga);
        countries_list.add("Trinidad & Tobago"); flags_list.add(R.drawable.flag_trinidadtobago);
        countries_list.add("Tunisia"); flags_list.add(R.drawable.flag_tunisia);
        countries_list.add("Turkey"); flags_list.add(R.drawable.flag_turkey);
        countries_list.add("Turkmenistan"); flags_list.add(R.drawable.flag_turkmenistan);
        countries_list.add("Tuvalu"); flags_list.add(R.drawable.flag_tuvalu);
        countries_list.add("Uganda"); flags_list.add(R.drawable.flag_uganda);
        countries_list.add("Ukraine"); flags_list.add(R.drawable.flag_ukraine);
        countries_list.add("United Arab Emirates"); flags_list.add(R.drawable.flag_unitedarabemirates);
        countries_list.add("United Kingdom"); flags_list.add(R.drawable.flag_unitedkingdom);
        countries_list.add("United States"); flags_list.add(R.drawable.flag_unitedstates);
        countries_list.add("Uruguay"); flags_list.add(R.drawable.flag_uruguay);
        countries_list.add("Uzbekistan"); flags_list.add(R.drawable.flag_uzbekistan);
        countries_list.add("Vanuatu"); flags_list.add(R.drawable.flag_vanuatu);
        countries_list.add("Venezuela"); flags_list.add(R.drawable.flag_venezuela);
        countries_list.add("Viêt Nam"); flags_list.add(R.drawable.flag_vietnam);
        countries_list.add("Yemen"); flags_list.add(R.drawable.flag_yemen);
        countries_list.add("Zambia"); flags_list.add(R.drawable.flag_zambia);
        countries_list.add("Zimbabwe"); flags_list.add(R.drawable.flag_zimbabwe);
    }

    public void showPhotoP1(String showPhotoFilename) {
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + appExternalFolder + File.separator + showPhotoFilename);
        if (photoFile.exists()) {imageViewImage_P1.setImageBitmap(resizeBitmap(photoFile, 300, 200));}
        else {My_Functions.message(this, showPhotoFilename + " doesn't exist");}
    }

    public Bitmap resizeBitmap(File photoPath, int targetW, int targetH) {
        // Bitmap resize
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath.getAbsolutePath(), bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // determine how much to scale down the image
        int scaleFactor = 1;
        if ((targetW > 0) || (targetH > 0)) {
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        return BitmapFactory.decodeFile(photoPath.getAbsolutePath(), bmOptions);
    }

    /**
     * Scales text sizes by the share of screen height left inside the margins. Example: with a
     * 1920 pixel height and 96 pixel top and bottom margins, the ratio is about 1.11, so the score
     * size 200 becomes 180 and the title size 34 becomes 31. Sizes are in scaled pixels.
     */
    public void setTextSize() {
        topMargin = SharedData.getString(TOP_MARGIN, "0");
        topMarginValue = Integer.parseInt(topMargin);
        bottomMargin = SharedData.getString(BOTTOM_MARGIN, "0");
        bottomMarginValue = Integer.parseInt(bottomMargin);
        leftMargin = SharedData.getString(LEFT_MARGIN, "0");
        leftMarginValue = Integer.parseInt(leftMargin);
        rightMargin = SharedData.getString(RIGHT_MARGIN, "0");
        rightMarginValue = Integer.parseInt(rightMargin);

        float editTextWidth = (screenWidthPixels - leftMarginValue - rightMarginValue);
        float editTextHeight = (screenHeightPixels - topMarginValue - bottomMarginValue);
        //Text sizes are scaled by the share of the screen height left inside the margins
        float ratioHeight = screenHeightPixels / editTextHeight;

        int size = Math.round(34f/ratioHeight);
        btnTitle.setTextSize(size);

        size = Math.round((60f/ratioHeight));
        editTextName_P1.setTextSize(size);
        editTextName_P2.setTextSize(size);

        size = Math.round((200f/ratioHeight));
        editTextScore_P1.setTextSize(size);
        editTextScore_P2.setTextSize(size);

        size = Math.round((48f/ratioHeight));
        textViewInnings_P1.setTextSize(size);
        textViewAverage_P1.setTextSize(size);
        textViewInnings_P2.setTextSize(size);
        textViewAverage_P2.setTextSize(size);

        size = Math.round((24f/ratioHeight));
        btnSettings.setTextSize(size);
        btnHowTo.setTextSize(size);
        btnReset.setTextSize(size);
        btnScores.setTextSize(size);

        size = Math.round((72f/ratioHeight));
        btnScoring.setTextSize(size);

        size = Math.round((56f/ratioHeight));
        button_1.setTextSize(size);
        button_2.setTextSize(size);
        button_3.setTextSize(size);
        button_4.setTextSize(size);
        button_5.setTextSize(size);
        button_6.setTextSize(size);
        button_7.setTextSize(size);
        button_8.setTextSize(size);
        button_9.setTextSize(size);
        button_0.setTextSize(size);

        size = Math.round((30f/ratioHeight));
        buttonCancel.setTextSize(size);
        buttonEnter.setTextSize(size);
    }
    /**
     * Allowed only while both inning counts are 0. The names are swapped, then the pictures.
     * Player 1's fields are overwritten first, so player 2 takes player 1's old picture from
     * preferences. Those still hold it, because the name watchers fired by setText save only the
     * unchanged picture fields; the final save then stores the swapped state.
     */
    public void swapNames(){
        if ((NbInnings_P1+NbInnings_P2)==0) {
            //Swap Names
            String name1=editTextName_P1.getText().toString().trim();
            String name2=editTextName_P2.getText().toString().trim();
            editTextName_P1.setText(name2);
            editTextName_P2.setText(name1);
            //Swap Flags
            if (My_Functions.isEmptyString(SharedData.getString(SOURCE_IMAGE_PLAYER2, "0"))) {
                source_Image_P1 = 0;
            } else {
                source_Image_P1 = Integer.valueOf(SharedData.getString(SOURCE_IMAGE_PLAYER2, "0"));
            }
            Image_P1=SharedData.getString(IMAGE_PLAYER2, "");
            setImageP1();
            if (My_Functions.isEmptyString(SharedData.getString(SOURCE_IMAGE_PLAYER1, "0"))) {
                source_Image_P2 = 0;
            } else {
                source_Image_P2 = Integer.valueOf(SharedData.getString(SOURCE_IMAGE_PLAYER1, "0"));
            }
            Image_P2=SharedData.getString(IMAGE_PLAYER1, "");
            setImageP2();
            updatePreferencesSettings();
            btnTitle.requestFocus();
        } else {
            Toast.makeText(this.getApplicationContext(), "Swap names is not available when match is started !", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sizes both names together from the longer one: 60 when both are at most 8 characters, else
     * 56, then 52 above 12, 48 above 16 and 44 above 20. Example: names of 10 and 17 characters
     * give 48 for both.
     */
    public void setNameSize(){
        String nameP1=editTextName_P1.getText().toString().trim();
        String nameP2=editTextName_P2.getText().toString().trim();
        Integer L1 = nameP1.length();
        Integer L2 = nameP2.length();
        if (L1<=8 && L2<=8) {
            editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        } else if (L1>=L2) {
            editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
            editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        } else {
            editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
            editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        }
        if (L1>12 || L2>12) {
            if (L1>=L2) {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
            } else {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
            }
        }
        if (L1>16 || L2>16) {
            if (L1>=L2) {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            } else {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            }
        }
        if (L1>20 || L2>20) {
            if (L1>=L2) {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
            } else {
                editTextName_P1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
                editTextName_P2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
            }
        }
    }
    /**
     * Focuses the score field of the player to play. With playerToPlay at 0, focus is left where
     * it is.
     */
    private void setScoreFocus(){
        if (playerToPlay==1){
            editTextScore_P1.requestFocus();
        } else if (playerToPlay==2){
            editTextScore_P2.requestFocus();
        }
    }

    public static void restartActivity(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            activity.recreate();
        } else {
            activity.finish();
            activity.startActivity(activity.getIntent());
        }
    }
    public void tempo(Integer myDelay){
        long timeAfterDelay = System.currentTimeMillis() + myDelay;
        while (System.currentTimeMillis() < timeAfterDelay) {}
    }

    @Override
    public void onResume() {
        // Reapplies full screen, rotation and margins and reloads the saved match on every return
        // to the activity, so changes made in SettingsActivity take effect.
        super.onResume();
        setFullScreen();
        setRotation();
        ajustLinearLayoutMargins();
        restoreData();
        btnTitle.requestFocus();
    }
}
