package org.zenvonor;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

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

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openSettings() {
        // setup takes the activity to resumed; every test then starts on the Settings tab.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        prefs = activity.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        tap(R.id.navigation_settings);
    }

    @Test
    public void appliedSensorIntervalReachesThePrefs() {
        tap(R.id.settingsButtonSensors);
        View battery = row(R.id.recycler_settings, "Battery");
        // Tapping the title expands the row and rebinds it.
        battery.findViewById(R.id.sensorTitle).performClick();
        idle();
        // Found again, since rebinding can give the row a new view.
        battery = row(R.id.recycler_settings, "Battery");
        ((EditText) battery.findViewById(R.id.sensorInterval)).setText("500");
        battery.findViewById(R.id.apply_pref).performClick();
        idle();
        // The cast makes both sides int for assertEquals.
        assertEquals(500, (int) sensorPref("Battery").getInterval());

        // A field left empty saves nothing, and the stored values stay.
        ((EditText) battery.findViewById(R.id.sensorSearchInterval)).setText("");
        battery.findViewById(R.id.apply_pref).performClick();
        idle();
        assertEquals(500, (int) sensorPref("Battery").getInterval());
    }

    @Test
    public void readableSourceIsAdded() throws Exception {
        File source = new File(activity.getFilesDir(), "source");
        // A readable file for the path dialog to accept.
        Files.write(source.toPath(), "42".getBytes());
        tap(R.id.settingsButtonSensors);
        row(R.id.recycler_settings, "Battery").findViewById(R.id.sensorTitle).performClick();
        idle();
        row(R.id.recycler_settings, "Battery").findViewById(R.id.settingsAddSourceButtons).performClick();
        idle();
        AlertDialog pathDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) pathDialog.findViewById(R.id.editFileName)).setText(source.getPath());
        press(pathDialog, DialogInterface.BUTTON_POSITIVE);
        // Exactly this one path, with nothing added before it.
        assertEquals(Collections.singletonList(source.getPath()), sensorPref("Battery").getAdditionalSources());
    }

    @Test
    public void generalIntervalIsSavedAndNonNumbersAreRefused() {
        tap(R.id.settingsButtonGeneral);
        EditText interval = activity.findViewById(R.id.generalIntervalEditText);
        interval.setText("2500");
        tap(R.id.applyGeneralBtn);
        assertEquals(2500, PreferenceItem.PrefItemHandler.getGeneralPref(prefs).getDefaultInterval());
        // Not a number, so the stored 2500 must stay.
        interval.setText("abc");
        tap(R.id.applyGeneralBtn);
        assertEquals(2500, PreferenceItem.PrefItemHandler.getGeneralPref(prefs).getDefaultInterval());
    }

    @Test
    public void fileFormatChoiceIsSavedAndOpensWithoutStoredGeneralSettings() {
        tap(R.id.settingsButtonGeneral);
        Spinner format = activity.findViewById(R.id.fileFormatSpinner);
        // Position 1 is csv, as asserted below.
        format.setSelection(1);
        // The spinner reports the selection when it is laid out, at the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("csv", PreferenceItem.PrefItemHandler.getGeneralPref(prefs).getFormat());

        // commit writes at once, so the screen opened next finds no General entry.
        prefs.edit().remove("General").commit();
        // Back leaves the general screen; opening it again builds it from the prefs.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        tap(R.id.settingsButtonGeneral);
        // Without stored general settings the spinner starts at position 0.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.fileFormatSpinner)).getSelectedItemPosition());
    }

    @Test
    public void openDialogsComeBackWhenTheActivityIsRecreated() {
        tap(R.id.settingsButtonSensors);
        // Validation leaves a log dialog open that names Sensors.
        menu(R.id.validateSettings);
        // The first save writes mine. The second finds the file there and leaves the question
        // dialog open.
        for (int save = 0; save < 2; save++) {
            menu(R.id.saveSettings);
            AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) nameDialog.findViewById(R.id.editFileName)).setText("mine");
            press(nameDialog, DialogInterface.BUTTON_POSITIVE);
        }
        // A third name dialog stays open, so three dialogs are open when the activity is
        // recreated.
        menu(R.id.saveSettings);
        // Dialogs shown after this count are the ones the recreated activity restores.
        int shown = ShadowDialog.getShownDialogs().size();

        controller.recreate();
        idle();
        List<Dialog> restored = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(3, restored.size());
        assertTrue(((TextView) restored.get(0).findViewById(R.id.logMessage)).getText().toString().contains("Sensors"));
        assertTrue(((TextView) restored.get(1).findViewById(R.id.yes_no_dialogText)).getText().toString()
                .startsWith("The file you are trying to create already exists."));
        // The hint identifies the name dialog.
        assertEquals("Config Name", ((EditText) restored.get(2).findViewById(R.id.editFileName)).getHint().toString());
        // The restored dialogs have lost their listeners; their buttons only close them.
        press((AlertDialog) restored.get(1), DialogInterface.BUTTON_POSITIVE);
        press((AlertDialog) restored.get(2), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void emptySettingsFilesImportNothing() throws Exception {
        // A zero-byte settings file where the app looks for saved settings.
        File empty = new File(ZenvoNorApp.CONFIG_PATH + "empty" + ZenvoNorApp.CONFIG_SUFFIX);
        Files.write(empty.toPath(), new byte[0]);
        // Kept to check that the import changes nothing.
        String sensors = prefs.getString("Sensors", null);
        // The app lists the settings files that are there when it starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.navigation_settings);
        tap(R.id.settingsButtonSensors);
        menu(R.id.importSettings);
        // Tapping the name expands the row so its import button can be tapped.
        row(R.id.recycler_saved_settings, empty.getName()).findViewById(R.id.savedSettingFileName).performClick();
        idle();
        row(R.id.recycler_saved_settings, empty.getName()).findViewById(R.id.settingsImport).performClick();
        idle();
        assertEquals(sensors, prefs.getString("Sensors", null));

        // The same file picked from the device's files shows an error, and no name is asked for.
        menu(R.id.importSettings);
        // On the saved settings screen the same menu item opens the system picker.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the picker as if the user had chosen the empty file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        idle();
        assertEquals("File was empty", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.logMessage)).getText().toString());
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
        // Changed after saving, so the import shows itself by setting the value back.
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
        // The import restores the value stored when the config was saved: 777 goes back to -1.
        assertEquals(-1, (int) sensorPref("Battery").getInterval());

        // This test's files dir is new, and FileProvider would otherwise resolve against the roots
        // of an earlier test.
        Device.forgetFileProviderRoots();
        row.findViewById(R.id.settingsExport).performClick();
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The chooser wraps the send intent. A content Uri shows the file went through
        // FileProvider.
        assertEquals("content", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());

        // Deleting asks for confirmation first; the file stays until the positive button is
        // pressed.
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
        // Selects the item as the options menu would, without opening the menu.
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
        // A TextView must match the title exactly; containing it is not enough.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof check comes first, so a plain view is never cast.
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
