package org.selvolia.poolshotcaromscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Starts the app as a user does, on a landscape tablet, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTest {

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("SHARED_DATA", Context.MODE_PRIVATE);
    }

    /**
     * Environment.getDataDirectory() is $ANDROID_DATA (surefire sets it under target/): its
     * data/<package> leads to the app's data folder, as Android's /data/data/<package> does.
     */
    protected static void linkAndroidData() throws Exception {
        File link = new File(System.getenv("ANDROID_DATA"), "data/" + context().getPackageName());
        link.getParentFile().mkdirs();
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), context().getDataDir().toPath());
    }

    /** MainActivity as Android starts it. */
    protected static MainActivity start() throws Exception {
        return startMain().get();
    }

    protected static ActivityController<MainActivity> startMain() throws Exception {
        linkAndroidData();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the update check runs beside it. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void longClick(View view) {
        view.performLongClick();
        idle();
    }

    private static final int[] KEYS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /** Types a run on MainActivity's keypad and enters it for the player to play. */
    protected static void play(MainActivity main, String run) {
        for (char digit : run.toCharArray()) click(main.findViewById(KEYS[digit - '0']));
        click(main.findViewById(R.id.buttonEnter));
    }

    /** Android starts the activity that an intent names: Robolectric only records the intent. */
    protected static <T extends Activity> T startNext(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** The address that a started "Select a Browser" chooser offers. */
    protected static String chooserUrl() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Whether a background or image is that drawable resource. */
    protected static boolean shows(Drawable drawable, int drawableId) {
        return drawable.getConstantState() == context().getDrawable(drawableId).getConstantState();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog: AlertDialog.BUTTON_POSITIVE, ... */
    protected static void answer(int button) {
        click(dialog().getButton(button));
    }
}
