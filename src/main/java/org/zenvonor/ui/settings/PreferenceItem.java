package org.zenvonor.ui.settings;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.dialogs.LogDialog;

/**
 * This interface is to be used to model the preferences of single devices and sensors.
 * <p>
 *     A class implementing this class, thus implementing methods for the parsing to and from
 *     Json, needs to define the type that is supposed to store the same prefs e.g. Sensor or
 *     general.
 * <p>
 *     There is a small Handler Class that can be used to parse an Json Object to an Instance of
 *     this class and save it into the SharedPrefs.
 * <p>
 *     Furthermore, this interface declares the types of Preferences used by this application.
 *     These types are to be hardcoded into the implementing classes.
 *
 */
public interface PreferenceItem {

    // the prefType-Strings of the different preference classes
    String TYPE_SENSOR = "Sensors";
    String TYPE_GENERAL = "General";
    /**
     * Order matters: readers iterate this array, so sensor items are always added before the
     * general item.
     */
    String[] types = new String[]{TYPE_SENSOR, TYPE_GENERAL};

    /**
     * This method returns the type of the Preference item as a String.
     * @return A String with the text representation of the implementing class.
     */
    String getPrefType();


    /**
     * Returns the String representation of this item.
     */
    @Override
    String toString();

    /**
     * This method makes a Json Object from a given Preference item.
     * It is guaranteed that the it is possible to parse a Json object back to a preference item.
     * @return The JSON Object representation of itself
     */
    JsonObject toJsonObject();

    /**
     * This method is to be used as the counter method for the toString() method. this means that it
     * is possible to create the implementing class from a String
     * @param str the String representation of the item
     * @return the item created from the String
     */
    PreferenceItem fromString(String str);

    /**
     * The name of this preference, e.g. the name of the represented device.
     * For GeneralPreferenceItems this is just the <code> prefType</code>
     */
    public String getName();


    /**
     * This method takes the String value of the PrefType and returns its Class
     * @param prefString the Value of the Preference, e.g. "Sensors"
     * @return the Java Class representing the objects of the Preference, e.g. SensorPreferenceItem
     */
    public static Object getPrefClass(String prefString) {
        // Unknown types return the interface class itself rather than null.
        switch (prefString) {
            case TYPE_SENSOR:
                return SensorPreferenceItem.class;
            case TYPE_GENERAL:
                return GeneralPreferenceItem.class;
            default:
                return PreferenceItem.class;
        }
    }

    /**
     * This method returns a Preference item of type prefString.
     *
     * @param prefString The type of the Preference item you want to have returned.
     * @param prefItem The preference Item to be transported in a string
     * @return the Preference item of type prefString
     */
    public static PreferenceItem getPrefFromString(String prefString, String prefItem) {
        Gson gson = new Gson();
        // A null prefString throws NullPointerException from the switch.
        switch (prefString) {
            case TYPE_SENSOR:
                return gson.fromJson(prefItem, SensorPreferenceItem.class);
            case TYPE_GENERAL:
                return gson.fromJson(prefItem, GeneralPreferenceItem.class);
            default:
                Log.e("PreferenceItem", "Could not create Item for class of type " + prefString);
                // Callers must handle null for unknown types.
                return null;
        }
    }

    /**
     * This class handles the exporting and importing of PreferenceItems.
     * It can parse between Preference items and Strings, e.g. Json
     * You can get and add items. You can read and write them to and from files
     * <p>
     *     It is recommended to use this class when reading or writing Preference items in and out of
     *     some source.
     * </p>
     *
     */
    public static class PrefItemHandler {

        private static final String TAG = "PrefItemHandler";

        /**
         * This method saves a list of PreferenceItem objects to a new JSON file only if the
         * file does not exist yet and calls the updateSavedSensorSettings method to set the
         * current sensors.
         *
         * @param svm          The view model allowing access to the shared preferences
         * @param filePath     The absolute path of the file to be created, including name and
         *                     extension.
         * @param preferences   The list of PreferenceItem objects containing
         *                     the sensor settings that should be written to the file.
         * @param override    Set to true if instead of an error you want any existing file to be
         *                     overwritten.
         */
        public static boolean savePrefsToFile(SharedKrakenViewModel svm, String filePath,
                                           List<PreferenceItem> preferences, Boolean override)
                throws FileNotFoundException, IllegalArgumentException {

            // Nothing is written for an empty list; false signals that no file was touched.
            if (filePath == null || filePath.equals("") || preferences == null ||
                    preferences.size() == 0) {
                return false;
            }

            // sensor prefs are collected in an array, the general pref is a single object
            JsonArray sensorItems = new JsonArray();
            // With no general item in the list, an empty object is still written under "General";
            // only the last general item is kept.
            JsonObject generalItem = new JsonObject();
            for (PreferenceItem pref: preferences) {
                switch (pref.getPrefType()) {
                    case TYPE_SENSOR:
                        sensorItems.add(pref.toJsonObject());
                        break;
                    case TYPE_GENERAL:
                        generalItem = pref.toJsonObject();
                        break;
                    default:
                        // Items of unknown type are skipped, not fatal.
                        Log.e(TAG, "Could not find pref type for: " + pref);
                }
            }

            File newFile;
            try {
                newFile = new File(filePath);
                // Checked inside the try, yet IllegalArgumentException is not caught, so it
                // reaches the caller.
                if (newFile.exists() && !override) {
                    throw new IllegalArgumentException("Error creating File: " +
                            "file already exists " + filePath);
                }

                JsonObject newJObject = new JsonObject();
                newJObject.add(TYPE_SENSOR, sensorItems);
                // The file layout is {"Sensors":[...],"General":{...}}, the shape both readers
                // expect.
                newJObject.add(TYPE_GENERAL, generalItem);

                try (FileOutputStream newFileWriter = new FileOutputStream(newFile)) {
                    // Uses the platform default charset, as do the readers' InputStreamReaders.
                    newFileWriter.write(newJObject.toString().getBytes());
                }

            } catch (FileNotFoundException e) {
                // Replaces the original message, so the path and cause are lost to callers.
                throw new FileNotFoundException("Could not save Prefs to File: FileNotFound");
            } catch (SecurityException | IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
                return false;
            }
            // Only reached after a successful write.
            svm.updateSavedSensorSettings(newFile);
            return true;
        }

        /**
         * This method takes a File URI and parses it to a List of Preference items.
         * The URI item must contain Json File with the Keys of the PreferenceItem
         * constants (see <code>TYPE_SENSOR and TYPE_GENERAL</code>).
         *
         * @param uri the URI of the File to be read and parsed
         * @param cr the Content resolver
         * @param fm the Fragment manager to be used for opening dialogs, the JsonError dialog is
         *           opened.
         * @return A List of Preference items with all the items read from the File.
         *         Return an empty List if any error occurred.
         */
        public static List<PreferenceItem> getPrefsFromUri(Uri uri, ContentResolver cr,
                                                           FragmentManager fm) {
            // A LinkedList is used, so each contains() check is a linear scan, making the
            // deduplication quadratic in the item count.
            List<PreferenceItem> prefs = new LinkedList<PreferenceItem>();
            if (uri == null) {
                return prefs;
            }
            try {

                // get the JSON String from the System.
                StringBuilder prefRead = new StringBuilder(); //the string to parse to Json Object
                try (InputStream is = cr.openInputStream(uri);
                     InputStreamReader isr = new InputStreamReader(is);
                     BufferedReader reader = new BufferedReader(isr)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are dropped; JSON tolerates this unless a string value spans
                        // lines.
                        prefRead.append(line);
                    }
                } catch (IOException io) {
                    Log.e(TAG, "IO Error on file: " + uri.getPath());
                    return prefs;
                }

                // parse the String to Json Object and from this to Items
                try {
                    // parse the string to JsonObject
                    JsonObject jObject = new Gson().fromJson(prefRead.toString(), JsonObject.class);
                    // An empty file parses to null and gives no items.
                    if (jObject == null) return prefs;
                    for (String type: PreferenceItem.types) {
                        if (jObject.has(type)) {
                            // get the String or Arrays if there are multiple items
                            if (jObject.get(type).isJsonArray()) {
                                // Each array element is parsed separately; an unknown type would
                                // yield null, which can be added once to the list.
                                for (JsonElement item : jObject.get(type).getAsJsonArray()) {
                                    PreferenceItem newItem =
                                            PreferenceItem.getPrefFromString(type, item.toString());
                                    // Deduplication relies on the item classes' equals; without an
                                    // override only the same instance matches.
                                    if (!prefs.contains(newItem)) {
                                        prefs.add(newItem);
                                    }
                                }
                            } else {
                                PreferenceItem newItem = PreferenceItem
                                        .getPrefFromString(type, jObject.get(type).toString());
                                if (!prefs.contains(newItem)) {
                                    prefs.add(newItem);
                                }
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    String errMsg = e.getLocalizedMessage();

                    // Parse errors show a dialog yet still return the items parsed before the
                    // failure.
                    final LogDialog errorDialog =
                            new LogDialog("JsonParseError", errMsg, "");
                    errorDialog.show(fm, null);
                    Log.e(TAG, "JsonParseError" + e.getLocalizedMessage());
                }

                return prefs;
            } catch (SecurityException se) {
                Log.e(TAG, "Cannot read file: " + uri.getPath());
                // A fresh empty list is returned, discarding any partial results.
                return new LinkedList<PreferenceItem>();
            }
        }

        /**
         * This method takes a File path and parses it to a List of Preference items.
         * The File must contain Json with the Keys of the PreferenceItem
         * constants (see <code>TYPE_SENSOR and TYPE_GENERAL</code>).
         *
         * @param path the path of the the File to be read and parsed
         * @return A List of Preference items with all the items read from the File.
         *         Return an empty List if any error occurred.
         */
        public static List<PreferenceItem> getPrefsFromFile(String path) {
            List<PreferenceItem> prefs = new LinkedList<PreferenceItem>();

            try {
                // get the JSON String from the System.
                StringBuilder prefRead = new StringBuilder(); //the string to parse to Json Object
                try (FileInputStream is = new FileInputStream(path);
                     InputStreamReader isr = new InputStreamReader(is);
                     BufferedReader reader = new BufferedReader(isr)) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        prefRead.append(line);
                        // Keeps line breaks, unlike getPrefsFromUri, so the string matches the
                        // file's content.
                        prefRead.append('\n');
                    }
                } catch (IOException io) {
                    Log.e(TAG, "IO Error on file: " + path);
                    return prefs;
                }

                // parse the String to Json Object and from this to Items
                try {
                    // parse the string to JsonObject

                    JsonObject jObject = new Gson().fromJson(prefRead.toString(), JsonObject.class);
                    // An empty file parses to null and gives no items.
                    if (jObject == null) return prefs;

                    for (String type: PreferenceItem.types) {
                        if (jObject.has(type)) {
                            // get the String or Arrays if there are multiple items
                            if (jObject.get(type).isJsonArray()) {
                                for (JsonElement item : jObject.get(type).getAsJsonArray()) {
                                    PreferenceItem newItem =
                                            PreferenceItem.getPrefFromString(type, item.toString());
                                    if (!prefs.contains(newItem)) {
                                        prefs.add(newItem);
                                    }
                                }
                            } else {
                                PreferenceItem newItem = PreferenceItem
                                            .getPrefFromString(type, jObject.get(type).toString());
                                if (!prefs.contains(newItem)) {
                                    prefs.add(newItem);
                                }
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    // Unlike getPrefsFromUri, no dialog is shown; the partial list is returned.
                    Log.e(TAG, "JsonParseError" + e.getLocalizedMessage());
                }
                return prefs;
            } catch (SecurityException se) {
                Log.e(TAG, "Cannot read file: " + path);
                return new LinkedList<PreferenceItem>();
            }
        }

        /**
         * This methods updates the saved preference of the given item's type in the
         * sharedPreferences, if that type is already saved there.
         *
         * @param pref         The preference item to save.
         * @param sharedPrefs The SharedPreferences to save the item to.
         */
        public static void savePrefToShared(PreferenceItem pref,
                                            SharedPreferences sharedPrefs) {
            // Only updates types already present; the first value of a type must be stored
            // elsewhere.
            if (!sharedPrefs.contains(pref.getPrefType())) {
                return;
            }
            SharedPreferences.Editor editor = sharedPrefs.edit();
            Gson gson = new Gson();
            switch (pref.getPrefType()) {
                case TYPE_SENSOR:
                    JsonArray sensorSettings = new JsonArray();
                    try {
                        sensorSettings = gson.fromJson(
                                sharedPrefs.getString(TYPE_SENSOR,
                                        new JsonArray().toString()), JsonArray.class);
                    } catch (
                            JsonParseException e) {
                        // On a parse failure the empty array is kept, so the stored sensor list is
                        // overwritten with [] below.
                        Log.e(TAG, "Json Parse Error" + pref);
                    }

                    // Replaces every stored entry whose name matches and content differs; an
                    // unmatched name is never appended.
                    for (int idx = 0; idx < sensorSettings.size(); idx++) {
                        JsonElement s = sensorSettings.get(idx);
                        if (s.isJsonObject()) {
                            // get the item as a sensor res item
                            PreferenceItem res =
                                    PreferenceItem.getPrefFromString(TYPE_SENSOR, s.toString());
                            // check if the item names match
                            if (res == null) {
                                continue;
                            } else if (pref.getName().equals(res.getName())
                                    && !pref.toString().equals(res.toString())) {
                                sensorSettings.set(idx, pref.toJsonObject());
                            }
                        }
                    }
                    // Written even when nothing changed; the editor is only committed by apply()
                    // at the end.
                    editor.putString(TYPE_SENSOR, gson.toJson(sensorSettings));
                    break;
                case TYPE_GENERAL:
                    // check, if its the same pref as there is saved
                    JsonObject generalObj = new JsonObject();
                    try {
                        generalObj = gson.fromJson(sharedPrefs.getString(TYPE_GENERAL,
                                        new JsonObject().toString()), JsonObject.class);
                    } catch (JsonParseException e) {
                        // On failure the stored value is replaced by the new pref, since "{}"
                        // never equals its string.
                        Log.e(TAG, "Json Parse Error" + pref);
                    }
                    // Gson key order follows field order, so the strings match only when the
                    // stored JSON is in that same order.
                    if (generalObj.toString().equals(pref.toString())) {
                        return;
                    }
                    // Serializes the object directly, producing the same text as pref.toString().
                    editor.putString(TYPE_GENERAL, gson.toJson(pref));
                    break;
                default:
                    Log.e(TAG, "Cannot find prefItem Type" + pref);
                    return;
            }
            // apply() writes asynchronously; the return path above skips it entirely.
            editor.apply();
        }

        /**
         * This methods extracts the saved SensorPreferenceItem from the SharedPreferences object.
         *
         * @param sharedPrefs The SharedPreferences object to get the preferences from.
         * @return A list of SensorPreferenceObjects containing saved preferences,
         *         empty if none exist.
         */
        public static List<SensorPreferenceItem>
        getSensorPrefs(final SharedPreferences sharedPrefs) {
            List<SensorPreferenceItem> savedSettings = new LinkedList<SensorPreferenceItem>();
            Gson gson = new Gson();
            // Missing key defaults to "[]"; malformed JSON throws JsonParseException to the
            // caller.
            JsonArray sensorSettings = gson.fromJson(
                    sharedPrefs.getString(TYPE_SENSOR, new JsonArray().toString()), JsonArray.class);

            for (JsonElement s : sensorSettings) {
                // Elements are parsed directly, without the isJsonObject check used elsewhere;
                // non-object elements throw.
                SensorPreferenceItem res = gson.fromJson(s, SensorPreferenceItem.class);
                if (res != null && !savedSettings.contains(res)) {
                    savedSettings.add(res);
                }
            }
            return savedSettings;
        }

        /**
         * This methods extracts ALL the saved Preference items from the SharedPreferences object.
         *
         * @param sharedPreferences The SharedPreferences object to get the preferences from.
         * @return A list of PreferenceItems containing saved preferences,
         *         empty if none exist.
         */
        public static List<PreferenceItem>
        getPrefItemsFromShared(final SharedPreferences sharedPreferences) {
            List<PreferenceItem> items = new LinkedList<PreferenceItem>();
            Map<String, ?> preferences = sharedPreferences.getAll();
            Gson gson = new Gson();

            for (String key : preferences.keySet()) {
                // Assumes every stored value is a String; any other type throws
                // ClassCastException.
                String value = (String) preferences.get(key);
                PreferenceItem res;
                // Keys other than the two types are ignored.
                switch (key) {
                    case TYPE_SENSOR:
                        // now we parse it
                        JsonArray jArray = gson.fromJson(value, JsonArray.class);
                        for (JsonElement elem: jArray) {
                            if (elem.isJsonObject()){
                                res = PreferenceItem.getPrefFromString(key, elem.toString());
                                if (res != null && !items.contains(res)) {
                                    items.add(res);
                                }
                            }
                        }
                        break;
                    case TYPE_GENERAL:
                        // make json object and cast it to general
                        JsonObject jObj = gson.fromJson(value, JsonObject.class);
                        res = PreferenceItem.getPrefFromString(key, jObj.toString());
                        // Unlike the sensor case, a null result is not filtered out.
                        if (!items.contains(res)) {
                            items.add(res);
                        }
                        break;
                }
            }
            return items;
        }

        /**
         * This method gets the general settings saved in the Shared Prefs.
         * @param sharedPrefs The SharedPreferences object to get the general settings from.
         * @return the saved general settings
         */
        public static GeneralPreferenceItem getGeneralPref(final SharedPreferences sharedPrefs) {

            Gson gson = new Gson();
            // Never null when the key exists with valid JSON; a missing key yields defaults of 0
            // and null, not the builder's defaults.
            GeneralPreferenceItem pref =
                    gson.fromJson(sharedPrefs.getString(TYPE_GENERAL,
                            new JsonObject().toString()), GeneralPreferenceItem.class);
            return pref;

        }
    }

}
