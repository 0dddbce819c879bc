/*
 * Sets up the app's single activity. It builds the sensor manager and writes default preferences
 * on first run. It then hands the manager, the preferences, the stored sensor list and the saved
 * config files to a view model shared with the fragments, and wires up bottom navigation. Defaults
 * are stored as JSON strings under the keys "Sensors" and "General", with one entry for each
 * distinct available sensor. The static helpers compare the package's requested permissions with
 * the granted ones through PackageManager, so other code can check them without an activity
 * instance.
 */
package org.zenvonor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.zenvonor.databinding.ActivityMainBinding;
import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.settings.GeneralPreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private SharedKrakenViewModel sharedKrakenViewModel;
    public ZenvoNorManager zenvoNorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initSettings below, which reads the available sensors from this
        // field.
        zenvoNorManager = new ZenvoNorManager(getApplicationContext());


        binding = ActivityMainBinding.inflate(getLayoutInflater());

        sharedKrakenViewModel = new ViewModelProvider(this).get(SharedKrakenViewModel.class);

        SharedPreferences sharedPreferences = getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        // An empty preference file means a first launch or cleared data. Only then are defaults
        // written, so later user changes survive restarts.
        if (sharedPreferences.getAll().isEmpty()) {
            this.initSettings();
        }

        sharedKrakenViewModel.setZenvoNorManager(zenvoNorManager);
        sharedKrakenViewModel.setSharedPreferences(sharedPreferences);
        // On first run, initSettings used apply(), which updates the cached SharedPreferences in
        // memory at once. getSharedPreferences returns that same cached instance for the same
        // name, so the fresh defaults are read here.
        List<KrakenSensor> sensorList = zenvoNorManager.getSensorsFromPref(sharedPreferences);
        sharedKrakenViewModel.setZenvoNorList(sensorList);

        final File file_dir = new File(getFilesDir(), ZenvoNorApp.KRAKEN_CONFIG_DIR);
        if(!file_dir.exists()) {
            // A failed mkdir is only logged and onCreate carries on.
            if (!file_dir.mkdir()) {
                Log.e("INIT MAIN", "Could not create config dir");
            }
        }
        // listFiles returns null when the path is not a readable directory, for example when mkdir
        // failed, and requireNonNull then throws. An empty directory gives an empty list.
        List<File> fileList = Arrays.asList(
                Objects.requireNonNull(new File(file_dir.getAbsolutePath())
                        .listFiles()));
        sharedKrakenViewModel.setSavedSensorSettings(fileList);

        View root = binding.getRoot();
        setContentView(root);

        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_settings, R.id.navigation_viewData)
                .build();
        NavController navMainHostController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupActionBarWithNavController(this, navMainHostController, appBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navMainHostController);
        // This listener replaces the one installed by setupWithNavController on the same view, so
        // every tab switch goes through the custom animations below.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            NavDestination currentDest = navMainHostController
                    .getCurrentDestination();
            Objects.requireNonNull(currentDest);
            // Reselecting the tab already shown returns true without navigating, so the same
            // destination is not pushed onto the back stack again.
            if (currentDest.getId() == item.getItemId()) {
                return true;
            } else {

                NavOptions options = new NavOptions.Builder()
                        .setEnterAnim(R.anim.slide_in_right_slow)
                        .setExitAnim(R.anim.fade_out_slide_left)
                        .setPopEnterAnim(R.anim.fade_in_slide_left)
                        .setPopExitAnim(R.anim.fade_out_slide_right)
                        .build();
                // The menu item id is used directly as the destination id, so menu ids must match
                // destination ids in the nav graph.
                navMainHostController.navigate(item.getItemId(), null, options);

                return true;
            }
        });

    }

    /**
     * Handles the action bar Up arrow by popping the nav controller. It returns false when there
     * is nothing to pop.
     */
    public boolean onSupportNavigateUp(){
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        return navController.navigateUp();
    }

    /**
     * Writes first-run defaults: one JSON entry for each distinct sensor from the manager, plus a
     * default general item. JsonArray.contains compares JSON trees by value, so two sensors that
     * yield identical entries (same name and type) are stored once.
     */
    public void initSettings() {

        SharedPreferences pref = getSharedPreferences(ZenvoNorApp.KRAKEN_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        JsonArray sensorItemList = new JsonArray();
        JsonObject initPreferenceItem;
        KrakenSensor krakenSensor;
        List<KrakenSensor> allSensors = this.zenvoNorManager.getAllAvailableSensors();
        for(int i = 0;i < allSensors.size(); i++){
            krakenSensor = allSensors.get(i);
            SensorPreferenceItem sensorPreferenceItem = new SensorPreferenceItem
                    .SensorPreferenceBuilder(krakenSensor.getSensorName(), krakenSensor.getType()).build();
            initPreferenceItem = sensorPreferenceItem.toJsonObject();
            if(!sensorItemList.contains(initPreferenceItem)){
                sensorItemList.add(initPreferenceItem);
            }
        }

        Gson sensorGson = new Gson();
        // Gson writes the JsonArray as plain JSON text. The general item on the following lines is
        // serialised by reflection over its fields.
        String sensorSettingsString = sensorGson.toJson(sensorItemList);
        prefEditor.putString("Sensors", sensorSettingsString);

        GeneralPreferenceItem initGeneralPrefItem = new GeneralPreferenceItem.GeneralPreferenceItemBuilder().build();
        String generalSettingsString = new Gson().toJson(initGeneralPrefItem);
        prefEditor.putString("General", generalSettingsString);
        // apply() updates memory immediately and writes to disk in the background.
        prefEditor.apply();
    }

    /**
     * Static variant for callers without an activity. It clears every key, rebuilds the same
     * sensor list, and returns the instance it was given. The general entry here is the item's
     * toString() text, not Gson output, so what is stored depends on that method.
     */
    public static SharedPreferences initSettings(SharedPreferences sharedPreferences, ZenvoNorManager zenvoNorManager) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Editor.clear() takes effect before the puts in the same apply, whatever the call order,
        // so only the two new keys remain.
        editor.clear();
        String sensorPreferenceJsonString, generalPreferenceJsonString;

        JsonArray sensorArrayList = new JsonArray();
        JsonObject sensorObj;
        List<KrakenSensor> allSensors = zenvoNorManager.getAllAvailableSensors();
        for(int i = 0;i < allSensors.size(); i++){
            KrakenSensor krakenSensor = allSensors.get(i);
            SensorPreferenceItem sensorPreferenceItem = new SensorPreferenceItem
                    .SensorPreferenceBuilder(krakenSensor.getSensorName(), krakenSensor.getType()).build();
            sensorObj = sensorPreferenceItem.toJsonObject();
            if(!sensorArrayList.contains(sensorObj)){
                sensorArrayList.add(sensorObj);
            }
        }

        Gson sensorGson = new Gson();
        sensorPreferenceJsonString = sensorGson.toJson(sensorArrayList);

        GeneralPreferenceItem initGeneralPrefItem = new GeneralPreferenceItem.GeneralPreferenceItemBuilder().build();
        generalPreferenceJsonString = initGeneralPrefItem.toString();

        editor.putString("Sensors", sensorPreferenceJsonString);
        editor.putString("General", generalPreferenceJsonString);
        editor.apply();

        return sharedPreferences;
    }

    /**
     * Reads the permissions the fixed application id declares. If the lookup fails, it logs and
     * returns an empty array.
     */
    private String[] getRequiredPermissions() {
        PackageInfo packageInfo;
        String[] permissions = new String[0];
        try {
            packageInfo = this.getPackageManager().getPackageInfo("com.bestappsbox.donttouch.myphone.alarmmyphone", PackageManager.GET_PERMISSIONS);

            permissions = packageInfo.requestedPermissions;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MainActivity", e.getMessage());
        }
        return permissions;
    }

    /**
     * Same lookup from any Context, so static callers share one source of requested permissions.
     */
    public static String[] getRequiredPermissions(Context context) {
        PackageInfo packageInfo;
        String[] permissions = new String[0];
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.bestappsbox.donttouch.myphone.alarmmyphone", PackageManager.GET_PERMISSIONS);

            permissions = packageInfo.requestedPermissions;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MainActivity", e.getMessage());
        }
        return permissions;
    }

    /**
     * Returns false at the first permission not granted. If the lookup failed, the array is empty
     * and the result is true.
     */
    public static boolean checkPermissions(Context context) {
        for (String permission : getRequiredPermissions(context)) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the requested order and lists each requested permission that is absent from the
     * granted list. A name requested twice and not granted appears twice.
     */
    public static String[] getMissingPermissions(Context context) {
        String[] allPermissions = getRequiredPermissions(context);
        List<String> grantedPermissions = getGrantedPermissions(context);
        List<String> missingPermissions = new LinkedList<>();
        for (String permission : allPermissions) {
            if (!grantedPermissions.contains(permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions.toArray(new String[0]);
    }

    /**
     * Reads grant state from PackageInfo flags instead of calling checkSelfPermission.
     * requestedPermissionsFlags runs parallel to requestedPermissions, so index i of each
     * describes the same permission, and the bit test keeps those marked granted. If the lookup
     * fails, the list stays empty.
     */
    public static List<String> getGrantedPermissions(Context context) {
        List<String> grantedPermissions = new LinkedList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("com.bestappsbox.donttouch.myphone.alarmmyphone",
                            PackageManager.GET_PERMISSIONS);

            for (int i = 0; i < packageInfo.requestedPermissions.length; i++)
                if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == PackageInfo.REQUESTED_PERMISSION_GRANTED)
                    grantedPermissions.add(packageInfo.requestedPermissions[i]);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return grantedPermissions;
    }

}
