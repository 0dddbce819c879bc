package org.zenvonor.sensor.sensors;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.zenvonor.sensor.KrakenSensor;
import org.zenvonor.sensor.ZenvoNorSensor;

/**
 * Records audio into a cache file, then returns that file's bytes as JSON. A recorder instance is
 * created in register() and released in unregister(), and both oneShotJsonData and contJsonData
 * expect that pairing.
 */
public class Microphone extends ZenvoNorSensor {
    final String TAG = "Microphone";
    File cache;
    File tmp;
    MediaRecorder recorder;

    /**
     * These are the defaults. The constructor replaces each one that has a matching key in
     * extraInfo, and the value there must be an integer.
     */
    int audioSource = MediaRecorder.AudioSource.MIC;
    int audioOutFormat = MediaRecorder.OutputFormat.THREE_GPP;
    int audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
    int audioChannels = 1;
    int audioEncBitRate = 18000;
    int audioSamplingRate = 8000;

    boolean isRecording = false;

    /**
     * The cache directory is captured once here. register() creates each recording file inside it.
     */
    public Microphone(Context context) {
        super(new KrakenSensor.ZenvoNorBuilder(context, KrakenSensor.TYPE_MIC, "Microphone"));
        this.cache = context.getCacheDir();
        if(extraInfo.has("AudioSource")){
            audioSource = extraInfo.get("AudioSource").getAsInt();
        }
        if(extraInfo.has("AudioFormat")){
            audioOutFormat = extraInfo.get("AudioFormat").getAsInt();
        }
        if(extraInfo.has("AudioEncoder")){
            audioEncoder = extraInfo.get("AudioEncoder").getAsInt();
        }
        if(extraInfo.has("AudioChannels")){
            audioChannels = extraInfo.get("AudioChannels").getAsInt();
        }
        if(extraInfo.has("AudioEncodingBitRate")){
            audioEncBitRate = extraInfo.get("AudioEncodingBitRate").getAsInt();
        }
        if(extraInfo.has("AudioSamplingRate")){
            audioSamplingRate = extraInfo.get("AudioSamplingRate").getAsInt();
        }
    }

    public void startRecording() throws IllegalStateException {
        recorder.start();
        isRecording = true;
    }

    public void stopRecording() throws IllegalStateException {
        // stop recording
        recorder.stop();
        isRecording = false;
    }

    /**
     * Helper method to pause or stop the recording
     */
    void stopContRecording(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //doesn't work below API 24
            recorder.pause();
        }else{
            stopRecording();
        }
    }

    /**
     * isRecording is false before the first start. Only that case goes through start(); once
     * recording has begun, the later calls resume on API 24 and above.
     */
    void startContRecording(){
        if (!isRecording) {
            startRecording();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // doesn't work below API 24
                recorder.resume();
            } else {
                // Below API 24 the recorder was stopped, not paused. start() works here only
                // because contJsonData called register() afterwards to prepare the recorder again.
                startRecording();
            }
        }
    }



    @Override
    public void register() throws IllegalStateException {
        // The output file is named by the local time to the second. Two registrations within the
        // same second would therefore write to the same file.
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        // An existing recorder is reused instead of being replaced. This is the path contJsonData
        // relies on below API 24 to prepare again after a stop.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        tmp = new File(cache, format.format(now));

        // Without RECORD_AUDIO no source or output is configured, so prepare() below fails. That
        // failure is only logged.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder settings, and prepare() last.
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(audioOutFormat);
            recorder.setOutputFile(tmp.getPath());
            recorder.setAudioEncoder(audioEncoder);
            recorder.setAudioChannels(audioChannels);
            recorder.setAudioEncodingBitRate(audioEncBitRate);
            recorder.setAudioSamplingRate(audioSamplingRate);
        }
        // A prepare failure is logged and swallowed. The caller then finds out from start()
        // throwing IllegalStateException.
        try {
            recorder.prepare();
        } catch (IOException ioException) {
            Log.e(TAG, ioException.getLocalizedMessage());
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, illegalStateException.getLocalizedMessage());
        }
    }

    @Override
    public void unregister() {
        Log.d(TAG, "Unregistering");
        // Releasing the recorder before deleting makes sure no one is still writing to the file
        // when it is removed.
        recorder.release();
        if (tmp.exists()) {
            if (!tmp.delete()) {
                Log.e(TAG, "Cannot delete tmp recording");
            }
        }
        // Clearing these lets the next register() build a new recorder and the next
        // startContRecording() call start() again.
        recorder = null;
        isRecording = false;
    }

    @Override
    public JsonObject oneShotJsonData(String mode) {
        JsonObject ret = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray jsonRecorded = new JsonArray();
        Integer[] recording = new Integer[1];
        try {
            register();
            startRecording();
            synchronized (this.sensorLock) {
                this.sensorLock.wait(preferenceItem.getSearchDuration());
            }

            if (preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null) {
                JsonArray asrc = new JsonArray();
                for (String sysfsPath : preferenceItem.getAdditionalSources()) {
                    JsonObject tmp = new JsonObject();
                    String[] sysinfo = getSysFsInfo(sysfsPath);
                    tmp.addProperty("SysFs", sysinfo[0]);
                    tmp.addProperty("Error", sysinfo[1]);
                    asrc.add(tmp);
                }
                ret.add("AdditionalSources", asrc);
            }

            // Stopping the recorder finalizes the container file before it is read below. If an
            // exception occurs earlier, the stop is skipped, but the file is still read.
            stopRecording();

        } catch (IllegalStateException | InterruptedException | IllegalMonitorStateException | IllegalArgumentException exception) {
            errors.add(exception.getMessage());
        }
        try (FileInputStream fs = new FileInputStream(tmp.getPath())) {
            // Each byte becomes one JSON integer from 0 to 255. A file of 8000 bytes therefore
            // yields an array of 8000 numbers. If the file cannot be opened, recording keeps its
            // single null entry.
            recording = new Integer[(int) tmp.length()];
            for (int i = 0; i < (int) tmp.length(); i++) {
                recording[i] = fs.read();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            errors.add(fileNotFoundException.getMessage());
        } catch (IOException ioException) {
            errors.add(ioException.getMessage());
        }
        for (Integer i : recording) {
            jsonRecorded.add(i);
        }
        ret.add("Recording", jsonRecorded);
        ret.add("Errors", errors);
        unregister();
        return ret;
    }

    @Override
    public JsonObject contJsonData(String mode) {
        JsonObject ret = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonArray jsonRecorded = new JsonArray();
        Integer[] recording = new Integer[1];
        try {
            startContRecording();
            synchronized (this.sensorLock){
                this.sensorLock.wait(preferenceItem.getSearchDuration());
            }
            if (preferenceItem.getUseAdditional() && preferenceItem.getAdditionalSources() != null) {
                JsonArray asrc = new JsonArray();
                for (String sysfsPath : preferenceItem.getAdditionalSources()) {
                    JsonObject tmp = new JsonObject();
                    String[] sysinfo = getSysFsInfo(sysfsPath);
                    tmp.addProperty("SysFs", sysinfo[0]);
                    tmp.addProperty("Error", sysinfo[1]);
                    asrc.add(tmp);
                }
                ret.add("AdditionalSources", asrc);
            }
            stopContRecording();
        } catch (IllegalStateException | InterruptedException | IllegalMonitorStateException | IllegalArgumentException exception) {
            errors.add(exception.getMessage());
        }
        // On API 24 and above the recorder is only paused, so the file is read while it is still
        // open and may lack its final container data.
        try (FileInputStream fileInputStream = new FileInputStream(tmp.getPath())) {
            recording = new Integer[(int) tmp.length()];
            for (int i = 0; i < (int) tmp.length(); i++) {
                recording[i] = fileInputStream.read();
            }
        } catch (FileNotFoundException fileNotFoundException) {
            errors.add(fileNotFoundException.getMessage());
        } catch (IOException ioException) {
            errors.add(ioException.getMessage());
        }
        for (Integer i : recording) {
            jsonRecorded.add(i);
        }
        ret.add("Recording", jsonRecorded);
        try {
            // Below API 24 the recorder was stopped. It must be prepared again, with a new file,
            // so that the next startContRecording can call start(); the file just read goes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                tmp.delete();
                register();
            }
        } catch (IllegalStateException e){
            errors.add(e.getMessage());
        }
        ret.add("Errors", errors);
        return ret;
    }


}
