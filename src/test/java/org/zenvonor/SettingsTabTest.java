package org.zenvonor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 5 and 6: the Settings tab's sensor, general and saved settings screens, as a user taps
 * through them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = activity.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        tap(R.id.navigation_settings);
    }

    @Test
    public void appliedSensorIntervalReachesThePrefs() {
        tap(R.id.settingsButtonSensors);
        View battery = row(R.id.recycler_settings, "Battery");
        battery.findViewById(R.id.sensorTitle).performClick();
        idle();
        battery = row(R.id.recycler_settings, "Battery");
        ((EditText) battery.findViewById(R.id.sensorInterval)).setText("500");
        battery.findViewById(R.id.apply_pref).performClick();
        idle();
        assertEquals(500, (int) sensorPref("Battery").getInterval());
    }

    @Test
    public void readableSourceIsAdded() throws Exception {
        File source = new File(activity.getFilesDir(), "source");
        Files.write(source.toPath(), "42".getBytes());
        tap(R.id.settingsButtonSensors);
        row(R.id.recycler_settings, "Battery").findViewById(R.id.sensorTitle).performClick();
        idle();
        row(R.id.recycler_settings, "Battery").findViewById(R.id.settingsAddSourceButtons).performClick();
        idle();
        AlertDialog pathDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) pathDialog.findViewById(R.id.editFileName)).setText(source.getPath());
        press(pathDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList(source.getPath()), sensorPref("Battery").getAdditionalSources());
    }

    @Test
    public void generalIntervalIsSavedAndNonNumbersAreRefused() {
        tap(R.id.settingsButtonGeneral);
        EditText interval = activity.findViewById(R.id.generalIntervalEditText);
        interval.setText("2500");
        tap(R.id.applyGeneralBtn);
        assertEquals(2500, PreferenceItem.PrefItemHandler.getGeneralPref(prefs).getDefaultInterval());
        interval.setText("abc");
        tap(R.id.applyGeneralBtn);
        assertEquals(2500, PreferenceItem.PrefItemHandler.getGeneralPref(prefs).getDefaultInterval());
    }

    @Test
    public void savedConfigListsLoadsBackAndDeletes() throws Exception {
        tap(R.id.settingsButtonSensors);
        menu(R.id.saveSettings);
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.editFileName)).setText("mine");
        press(nameDialog, DialogInterface.BUTTON_POSITIVE);
        File config = new File(ZenvoNorApp.CONFIG_PATH + "mine" + ZenvoNorApp.CONFIG_SUFFIX);
        assertTrue(config.exists());

        SensorPreferenceItem battery = sensorPref("Battery");
        battery.setInterval(777);
        PreferenceItem.PrefItemHandler.savePrefToShared(battery, prefs);

        menu(R.id.importSettings);
        View row = row(R.id.recycler_saved_settings, config.getName());
        row.findViewById(R.id.savedSettingFileName).performClick();
        idle();
        row = row(R.id.recycler_saved_settings, config.getName());
        assertEquals(View.VISIBLE, row.findViewById(R.id.savedSettingCollLayout).getVisibility());
        row.findViewById(R.id.settingsImport).performClick();
        idle();
        assertEquals(-1, (int) sensorPref("Battery").getInterval());

        Device.forgetFileProviderRoots();
        row.findViewById(R.id.settingsExport).performClick();
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("content", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        row.findViewById(R.id.savedSettingsDelete).performClick();
        idle();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(config.exists());
    }

    private SensorPreferenceItem sensorPref(String name) {
        for (SensorPreferenceItem item : PreferenceItem.PrefItemHandler.getSensorPrefs(prefs)) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("No prefs for " + name);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The shown row of a list whose text holds the given title. */
    private View row(int list, String title) {
        RecyclerView recycler = activity.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (holds(recycler.getChildAt(i), title)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + title);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
