/*
 * Holds state shared across screens as LiveData: the sensor manager, the preferences, the sensor
 * objects built from them, their preference items and a list of saved settings files.
 * setZenvoNorManager must run before setSharedPreferences, which derives both the preference items
 * and the sensor list from the preferences it receives. The saved-settings list is replaced by a
 * new list on each change rather than edited in place, so observers get a fresh value every time.
 */
package org.zenvonor.ui;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorManager;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.SensorPreferenceItem;

public class SharedKrakenViewModel extends ViewModel {

    private final MutableLiveData<ZenvoNorManager> zenvoNorManager = new MutableLiveData<>();
    private final MutableLiveData<SharedPreferences> sharedPreferences = new MutableLiveData<>();
    private final MutableLiveData<List<KrakenSensor>> zenvoNorList = new MutableLiveData<>();
    private final MutableLiveData<List<File>> savedSensorSettings = new MutableLiveData<>();

    private final MutableLiveData<List<SensorPreferenceItem>> sensorSettings = new MutableLiveData<>();

    public LiveData<List<SensorPreferenceItem>> getSensorSettings() {
        return sensorSettings;
    }

    public void setZenvoNorManager(ZenvoNorManager zenvoNorManager) {
        this.zenvoNorManager.setValue(zenvoNorManager);
    }

    public LiveData<ZenvoNorManager> getZenvoNorManager() {
        return zenvoNorManager;
    }

    /**
     * Fails with NullPointerException if no manager has been set yet. By then the preferences and
     * preference items have already been published, so only the sensor list is left unchanged.
     */
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences.setValue(sharedPreferences);

        //create SensorPreferenceItems
        sensorSettings.setValue(PreferenceItem.PrefItemHandler.getSensorPrefs(sharedPreferences));

        //transfer PrefMan -> SensorObjects
        this.zenvoNorList.setValue(Objects.requireNonNull(this.zenvoNorManager.getValue()).getSensorsFromPref(sharedPreferences));
    }

    public LiveData<SharedPreferences> getSharedPreferences() {
        return sharedPreferences;
    }

    public void setZenvoNorList(List<KrakenSensor> zenvoNorList) {
        this.zenvoNorList.setValue(zenvoNorList);
    }

    public LiveData<List<KrakenSensor>> getZenvoNorList() {
        return zenvoNorList;
    }

    public void setSavedSensorSettings(List<File> savedSettings) {
        savedSensorSettings.setValue(savedSettings);
    }

    public LiveData<List<File>> getSavedSensorSettings() {
        return savedSensorSettings;
    }

    /**
     * Adds a file only if it is not already present, compared by File.equals; null is ignored. A
     * missing list becomes a one-element immutable list, so later additions copy it into a
     * LinkedList before appending.
     */
    public void updateSavedSensorSettings(File newSetting) {
        if (newSetting == null) {
            return;
        }
        if (savedSensorSettings.getValue() == null) {
            savedSensorSettings.setValue(Collections.singletonList(newSetting));
        } else if (!savedSensorSettings.getValue().contains(newSetting)) {
            List<File> newList = new LinkedList<>(savedSensorSettings.getValue());
            newList.add(newSetting);
            savedSensorSettings.setValue(newList);
        }
    }

    /**
     * Removes one occurrence of the file. A null input, a missing list or an absent file changes
     * nothing and notifies no observer.
     */
    public void removeSavedSensorSetting(File setting) {
        if (setting == null || savedSensorSettings.getValue() == null ) {
            return;
        }
        if (savedSensorSettings.getValue().contains(setting)) {
            List<File> newList = new LinkedList<>(savedSensorSettings.getValue());
            newList.remove(setting);
            savedSensorSettings.setValue(newList);
        }
    }
}
