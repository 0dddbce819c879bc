package org.zenvonor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.zenvonor.recording.RecordDataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 and 8: the View data tab's live and saved data screens, as a user taps through them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewDataTabTest {

    @Test
    public void liveDataListsThePrefsSensorsAndSearchNarrowsThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        tap(activity, R.id.navigation_viewData);
        tap(activity, R.id.viewDataButtonLiveData);
        RecyclerView list = activity.findViewById(R.id.recycler_viewData);
        // One row for each sensor stored in the prefs.
        assertEquals(activity.zenvoNorManager.getSensorsFromPref(prefs).size(), list.getAdapter().getItemCount());

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.viewDataSearch).getActionView();
        // false only sets the query without submitting it.
        search.setQuery("batt", false);
        // The filter publishes through the main looper; the list is laid out at the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Battery", ((TextView) list.getChildAt(0).findViewById(R.id.sensorTitle)).getText().toString());
    }

    @Test
    public void anOpenGnssRowShowsTheLatestSatellitesOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted before the GNSS row is opened.
        shadowOf(activity.getApplication()).grantPermissions(MainActivity.getRequiredPermissions(activity));
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(activity, R.id.navigation_viewData);
        tap(activity, R.id.viewDataButtonLiveData);
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.viewDataSearch).getActionView()).setQuery("rawgnss", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.recycler_viewData);
        // Tapping the title opens the row so that it shows live values.
        list.getChildAt(0).findViewById(R.id.sensorTitle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Two statuses, at 20 and then 30 dB-Hz. Only the second may be shown.
        for (float cn0 : new float[]{20, 30}) {
            shadowOf(location).simulateGnssStatus(new GnssStatus.Builder().addSatellite(GnssStatus.CONSTELLATION_GPS,
                    1, cn0, 45, 90, true, true, true, false, 0, false, 0).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = text(list.getChildAt(0), R.id.sensorValue);
        assertTrue(shown, shown.contains("\"Cn0dbHz\":30.0"));
        assertFalse(shown, shown.contains("\"Cn0dbHz\":20.0"));
    }

    @Test
    public void recordingShowsItsSensorsAndCountsAndDeletes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.activate(activity.getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE),
                "Battery", "SysFs");
        ServiceController<RecordDataService> service =
                Robolectric.buildService(RecordDataService.class).create().startCommand(0, 1);
        // The service records for 500 ms of real time before it is destroyed.
        Thread.sleep(500);
        service.destroy();
        Device.waitForNotification(activity, 2338);
        File recording = new File(activity.getFilesDir(), ZenvoNorApp.KRAKEN_READOUT_DIR).listFiles()[0];

        tap(activity, R.id.navigation_viewData);
        tap(activity, R.id.viewDataButtonSavedData);
        RecyclerView list = activity.findViewById(R.id.recycler_viewDataSavedData);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the name loads the counts off the main thread; the sleep and idle let the result
        // be posted.
        list.getChildAt(0).findViewById(R.id.viewDataFile).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals(recording.getName(), text(row, R.id.viewDataFile));
        assertEquals("Battery, SysFs", text(row, R.id.viewDataSensors));
        assertEquals("2", text(row, R.id.fileItemCount));
        assertTrue(Integer.parseInt(text(row, R.id.totalReadouts)) > 0);
        // The start time is shown as the recording folder's name.
        assertEquals(recording.getName(), text(row, R.id.viewDataStartTime));

        Device.forgetFileProviderRoots();
        row.findViewById(R.id.viewDataFile).performLongClick();
        // A long press shares a zip through a chooser, and the zip is written inside the recording
        // folder.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Uri zip = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());
        assertTrue(new File(recording, recording.getName() + ".zip").length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row is fetched again after the idle, since the list may have rebound it.
        row = list.getChildAt(0);

        row.findViewById(R.id.viewDataDeleteImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recording.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aPlainFileAmongTheRecordingsOpensAsOneReadout() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File readOuts = new File(activity.getFilesDir(), ZenvoNorApp.KRAKEN_READOUT_DIR);
        readOuts.mkdirs();
        // A plain file holding "{}" counts as one readout with zero items.
        Files.write(new File(readOuts, "notes").toPath(), "{}".getBytes());
        tap(activity, R.id.navigation_viewData);
        tap(activity, R.id.viewDataButtonSavedData);
        RecyclerView list = activity.findViewById(R.id.recycler_viewDataSavedData);
        list.getChildAt(0).findViewById(R.id.viewDataFile).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(list.getChildAt(0), R.id.totalReadouts));
        assertEquals("0", text(list.getChildAt(0), R.id.fileItemCount));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
