package org.zenvonor.ui.settings;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * This class models general preferences that can be parsed to and from an Json Object.
 */
public class GeneralPreferenceItem implements PreferenceItem {

    /**
     * Gson serializes every non-static, non-transient field, so these static constants never
     * appear in the JSON produced by toString().
     */
    private static final String TAG = "GeneralPrefItem";
    private static final String prefType = "General";

    private int interval;
    private String format;

    /**
     * Builder constructor.
     * <p>
     *      Loads the attributes of the given Builder if given.
     *  <p>
     *  You can change the attributes through calling the setter methods of this class.
     * </p>
     */
    public GeneralPreferenceItem(GeneralPreferenceItemBuilder builder) {
        // A null builder leaves interval at 0 and format at null.
        if (builder != null) {
            interval = builder.interval;
            format = builder.format;
        }
    }

    @Override
    public String toString() {
        // The JSON holds exactly the instance fields interval and format, e.g.
        // {"interval":10000,"format":"json"}; savePrefToShared compares these strings to detect
        // changes.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public JsonObject toJsonObject() {
        Gson gson = new Gson();
        // Round-trips through the JSON text of toString(), so the object always has the same keys
        // as the string form.
        return gson.fromJson(this.toString(), JsonObject.class);
    }

    @Override
    public PreferenceItem fromString(String str) {
        // The receiver is not used; this always returns a new instance parsed from str, with
        // missing keys left at 0 or null.
        Gson gson = new Gson();
        try {
            return gson.fromJson(str, GeneralPreferenceItem.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Error converting Json" + e.getLocalizedMessage());
            // Callers see only IllegalArgumentException for malformed JSON; the Gson exception is
            // not propagated.
            throw new IllegalArgumentException("Error converting Json" + e.getLocalizedMessage());
        }
    }

    @Override
    public String getName() {
        return prefType;
    }

    @Override
    public String getPrefType() {

        return prefType;
    }

    public void setInterval(Integer interval) {
        // Unboxing throws NullPointerException when interval is null.
        this.interval = interval;
    }

    public int getDefaultInterval() {
        return this.interval;
    }

    public void setFormat(String format) {
        // A null format is ignored, so once set the format can never be cleared through this
        // setter.
        if (format == null || format.equals(this.format)) {
            return;
        }
        this.format = format;
    }

    public String getFormat() {
        return this.format;
    }


    /**
     * Internal Builder class for the Preference item
     * You can set the attribute values individually or through chaining the methods.
     * To Create this Item merely call the build() function.
     */
    public static class GeneralPreferenceItemBuilder {
        /**
         * Defaults apply only to items built through the builder; Gson parsing bypasses them.
         */
        private int interval = 10000; // default value
        private String format = "json"; // default value json

        /**
         * Setter for the defaultInterval
         * @param interval the value
         *
         * @return the builder itself
         */
        public GeneralPreferenceItemBuilder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Setter for the Format. E.g. json, csv
         * @param s the format as string value
         * @return the Builder itself
         */
        public GeneralPreferenceItemBuilder setFormat(String s) {
            // Lower-cased so stored values match the lower-case cases in the format switches; a
            // null argument throws NullPointerException.
            this.format = s.toLowerCase();
            return this;
        }

        /**
         * Build method that creates the Instance of GeneralPreferenceItem class.
         * @return the constructed GeneralPreferenceItem object.
         */
        public GeneralPreferenceItem build() {
            return new GeneralPreferenceItem(this);
        }


    }

}
