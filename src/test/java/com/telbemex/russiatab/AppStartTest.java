/*
 * Starts the app under Robolectric's default device, which fails the device check. The first test
 * launches the activity the manifest marks for the launcher with storage and phone-state
 * permissions granted, and prints the visible texts of the screen and the dialog. It then presses
 * the dialog's positive button and checks that the activity finishes without starting another. The
 * second test seeds a removable card with one lecture file, calls initLectures on SplashActivity
 * directly, and polls until MainActivity has been started exactly once.
 */
package com.telbemex.russiatab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbemex.russiatab.data.SdCardImportTest;
import com.telbemex.russiatab.ui.MainActivity;
import com.telbemex.russiatab.ui.SplashActivity;
import com.telbemex.russiatab.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the launcher does and reports what the screen shows. Robolectric's plain
 * device is no Siwon tablet, so the start ends in the wrong-device dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartEndsInWrongDeviceDialogWhoseConfirmClosesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // There is no @Config application override, so Robolectric builds the application class
        // the manifest declares.
        assertTrue(app instanceof SiwonRussiaTabApp);
        // The user allows storage and phone state when the app asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // The launcher activity comes from the package manager instead of being named, so the test
        // follows whichever activity the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create and resume. Idling the main looper afterwards
        // runs any work those callbacks posted.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog latest = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + launcher.getSimpleName() + " " + visibleTexts(splash.getWindow().getDecorView()));
        System.out.println("Dialog: " + (latest != null && latest.isShowing() ? visibleTexts(latest.getWindow().getDecorView()) : "none"));

        // The cast succeeds only if the latest dialog is the support-library AlertDialog; any
        // other dialog fails here with a ClassCastException.
        AlertDialog dialog = (AlertDialog) latest;
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.alert_wrong_device),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets work posted by the button's handler run before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // No next started activity means the confirm button only closes the app.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anEmptyDatabaseImportsTheSdCardAndOpensMainActivityOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdCardImportTest.freshDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        File filesDir = app.getExternalFilesDirs(null)[0];
        ShadowEnvironment.setExternalStorageRemovable(filesDir, true);
        ShadowEnvironment.setExternalStorageState(filesDir, Environment.MEDIA_MOUNTED);
        // This root exists only because the files dir was just marked removable and mounted, which
        // is what makes SDCardUtils report it.
        File course = new File(SDCardUtils.INSTANCE.getExternalStorageDirectories(app)[0], "Ielts/1.Grammar");
        assertTrue(course.mkdirs() && new File(course, "1.Intro.mp4.ncg").createNewFile());

        // The device check stays in force; the lecture step begins behind it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ReflectionHelpers.callInstanceMethod(splash, "initLectures");
        Intent main = null;
        // Up to 500 rounds of roughly 10 ms each. Every round drains the main looper, then sleeps
        // so work on other threads can advance before the next look for a started activity.
        for (int i = 0; i < 500 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The lectures the import inserts open no second MainActivity.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Depth-first walk that collects the non-empty text of every visible TextView, including
     * buttons since Button extends TextView. An invisible or gone view hides its whole subtree.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
