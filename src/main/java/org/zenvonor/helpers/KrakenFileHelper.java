/*
 * Saves the preference items held in SharedPreferences to a file through PrefItemHandler, and
 * reads a JSON file back into a Gson JsonObject.
 */
package org.zenvonor.helpers;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.zenvonor.ui.SharedKrakenViewModel;
import org.zenvonor.ui.settings.PreferenceItem;
import org.zenvonor.ui.settings.PreferenceItem.PrefItemHandler;

public class KrakenFileHelper {

    /**
     * Builds the item list from sprefs and hands it with the view model to
     * PrefItemHandler.savePrefsToFile, which decides whether anything is written and produces the
     * returned flag. Both exception types are rethrown with new messages, and the not-found case
     * now names the path that was asked for.
     */
    public static boolean writeToFile(String path, Boolean overwrite, SharedKrakenViewModel model,
                                      SharedPreferences sprefs)throws FileNotFoundException {
        Boolean saved;
        try {
            File outFile = new File(path);
            List<PreferenceItem> prefItems = PrefItemHandler.getPrefItemsFromShared(sprefs);
            saved = PrefItemHandler.savePrefsToFile(model,outFile.getPath(),prefItems,overwrite);
        } catch (IllegalArgumentException e){
            throw new IllegalArgumentException(e.getLocalizedMessage());
        } catch (FileNotFoundException e){
            throw new FileNotFoundException("File Not Found "+ path);
        }
        return saved;
    }

    public static JsonObject getJsonFromFile(File jsonFile) {
        StringBuilder builder = new StringBuilder();

        try(InputStream inputStream = new FileInputStream(jsonFile.getPath());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            // Lines are joined with no separator, because readLine strips line ends; JSON treats
            // newlines only as whitespace, so parsing is unaffected.
            while ((line = reader.readLine()) != null){
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException throwables) {
            throwables.printStackTrace();
        }
        // A missing or unreadable file is only logged, so Gson parses whatever was read; a file
        // that could not be read at all gives Gson an empty string, which it turns into null.
        return new Gson().fromJson(builder.toString(), JsonObject.class);
    }



}
