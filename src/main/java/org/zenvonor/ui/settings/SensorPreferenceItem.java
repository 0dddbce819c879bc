package org.zenvonor.ui.settings;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Represents the preferences for a single {@link Sensor}.
 * Has a static nested class to initialize all required values.
 */
public class SensorPreferenceItem implements PreferenceItem {

    /**
     * Defines the logging-tag for this class
     */
    private static final String TAG = "SensorItem";

    /**
     * Defines the name of the {@link SensorPreferenceItem}.
     */
    private String name;
    /**
     * Constant identifying this type of {@link PreferenceItem}
     */
    private static final String prefType = "Sensors";

    /**
     * Defines the reporting interval of the {@link SensorPreferenceItem}
     */
    private Integer interval;

    /**
     * Shows if the {@link Sensor} should be activated for recording
     */
    private Boolean activated;

    /**
     * Shows if the mode to search for additional {@link Sensor} of the same type is activated.
     */
    private Boolean useAdditional;

    /**
     * Additional Sources for additional Sensors of the same type.
     */
    private List<String> additionalSources;
    /**
     * The Sensor mode the {@link Sensor} is operating in
     */
    private String mode;

    /**
     * Shows if there is a configuration file for this Sensor
     */
    private Boolean useOwnFile;
    /**
     * The type of the Sensor
     */
    private Integer type;
    /**
     * the search duration to search for additional sensors
     */
    private Integer searchDuration;

    /**
     * The {@link Sensor} sampling periode in microseconds
     */
    private Integer samplingPeriod;

    /**
     * The maximum time between two event deliveries in microseconds
     */
    private Integer maxRepLat;

    /**
     * Sensor type dependent extra infos
     */
    private JsonObject extraInfo;

    /**
     * If a {@link Sensor} should deliver the data continuously even if there is no change or only after an event
     */
    private Boolean continuousReadout;

    /**
     * Extra permissions required for this {@link Sensor}
     */
    private List<String> requiredPermissions;

    /**
     * Instantiates a new instance of {@link SensorPreferenceItem}
     * if {@code builder} is not {@code null}.
     * Else will do nothing.
     * @param builder the {@link SensorPreferenceBuilder}
     */
    public SensorPreferenceItem(SensorPreferenceBuilder builder)
    {
        // A null builder leaves every field null, so the getters return null, and hashCode and
        // getUseAdditional throw.
        if (builder != null) {
            this.name = builder.name;
            this.interval = builder.interval;
            this.type = builder.type;
            this.activated = builder.activated;
            this.useAdditional = builder.useAdditional;
            // The list is shared with the builder, not copied, so later changes through the
            // builder show up here.
            this.additionalSources = builder.additionalSources;
            this.mode = builder.mode;
            this.useOwnFile = builder.useOwnFile;
            this.searchDuration = builder.searchDuration;
            this.samplingPeriod = builder.samplingPeriod;
            this.maxRepLat = builder.maxRepLat;
            this.extraInfo = builder.extraInfo;
            this.continuousReadout = builder.continuousReadout;
            this.requiredPermissions = builder.requiredPermissions;
        }
    }

    /**
     * Gets if a {@link Sensor} of the same type should continously deliver new values
     * @return {@code true} if the {@link Sensor} should report constantly data
     */
    public Boolean getContinuousReadout() {
        return continuousReadout;
    }

    /**
     * Set if the {@link Sensor} should deliever data continuously
     * @param continuousReadout {@code true} if the {@link Sensor} should continuously report data
     */
    public void setContinuousReadout(Boolean continuousReadout) {
        // Null is ignored and the old value is kept, which differs from setters such as
        // setActivated that accept null.
        if (continuousReadout != null)
            this.continuousReadout = continuousReadout;
    }

    /**
     * Gets the sampling periode of the {@link Sensor}.
     * Sampling periode is in microseconds.
     * @return the sampling periode in microseconds
     */
    public Integer getSamplingPeriod() {
        return samplingPeriod;
    }

    /**
     * Sets the {@link Sensor} sampling periode.
     * Is in microseconds.
     * @param samplingPeriod the new {@link Sensor} sampling periode in microseconds
     */
    public void setSamplingPeriod(Integer samplingPeriod) {
        // Negative values are silently ignored. A null argument throws NullPointerException on
        // unboxing.
        if (samplingPeriod >= 0)
            this.samplingPeriod = samplingPeriod;
    }

    /**
     * Get the maximum latency between two reports of the {@link Sensor}
     * @return latency between two reports in microseconds
     */
    public Integer getMaxRepLat() {
        return maxRepLat;
    }

    /**
     * Set the maximum latency between two reports of the {@link Sensor}
     * @param maxRepLat latency between two reports in microseconds
     */
    public void setMaxRepLat(Integer maxRepLat) {
        // This follows the same rule as setSamplingPeriod: negatives are ignored and null throws.
        if (maxRepLat >= 0)
            this.maxRepLat = maxRepLat;
    }

    /**
     * Get the sensor type dependent extra info for {@link org.zenvonor.sensor.Sensor}
     * @return the extra info as {@link JsonObject}
     */
    public JsonObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Set the sensor type dependent extra info for {@link org.zenvonor.sensor.Sensor}
     * @param extraInfo the new extra info, ignored if {@code null}
     */
    public void setExtraInfo(JsonObject extraInfo) {
        if (extraInfo != null)
            this.extraInfo = extraInfo;
    }

    /**
     * Gets the permissions required for this types of {@link org.zenvonor.sensor.Sensor}
     * @return the permissions as {@link List} of {@link String}
     */
    public List<String> getRequiredPermissions() {
        return requiredPermissions;
    }

    /**
     * Set the permissions required for this types of {@link org.zenvonor.sensor.Sensor}
     * @param requiredPermissions permissions as list of {@link String}
     */
    public void setRequiredPermissions(List<String> requiredPermissions) {
        if (requiredPermissions != null)
            this.requiredPermissions = requiredPermissions;
    }

    /**
     * Get the search duration for additional {@link org.zenvonor.sensor.Sensor}
     * @return the search duration in milliseconds
     */
    public Integer getSearchDuration() {
        return searchDuration;
    }

    /**
     * Sets the duration in milliseconds a {@link org.zenvonor.sensor.Sensor} searches for additional {@link org.zenvonor.sensor.Sensor}
     * @param searchDuration the search duration in milliseconds
     */
    public void setSearchDuration(Integer searchDuration) {
        // This is stored unchecked; null and negative values are both accepted.
        this.searchDuration = searchDuration;
    }

    /**
     * Gets the mode of a {@link Sensor}
     * @return the {@link Sensor} mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the {@link Sensor} mode
     * @param mode the new {@link Sensor} mode
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns if additional {@link Sensor} of the same type should be searched.
     * @return {@code true} if additional {@link Sensor} of the same type should be searched, else {@code false}
     */
    public boolean getUseAdditional() {
        // An item parsed from JSON without the field has null, which reads as false.
        return Boolean.TRUE.equals(useAdditional);
    }

    /**
     * Set to {@code true} if additional {@link Sensor} of the same type should be searched.
     * @param useAdditional {@code true} if additional {@link Sensor} of the same type should be searched, else {@code false}
     */
    public void setUseAdditional(Boolean useAdditional) {
        this.useAdditional = useAdditional;
    }

    /**
     * Append a {@link Sensor} Source to the list of the {@link SensorPreferenceItem}.
     * @param source the source as {@link String} to add to the list of additional sources
     */
    public void appendAdditionalSources(String source)
    {
        // The list is created lazily because Gson leaves it null when the field is missing from
        // the JSON.
        if (additionalSources == null)
            additionalSources = new LinkedList<>();
        // Skips nulls and duplicates so each source appears at most once; contains() walks the
        // whole list.
        if (source != null && !additionalSources.contains(source))
            additionalSources.add(source);
    }

    /**
     * Sets if there is a configuration file for the {@link SensorPreferenceItem}
     * @param useOwnFile {@code true} if theres a configuration file for this {@link SensorPreferenceItem}
     */
    public void setUseOwnFile(Boolean useOwnFile) {
        this.useOwnFile = useOwnFile;
    }

    /**
     * Returns if there is a configuration file with additional special settings
     * for this {@link SensorPreferenceItem}
     * @return {@code true} if there is a configuration file for this {@link SensorPreferenceItem}
     */
    public Boolean getUseOwnFile() {
        return useOwnFile;
    }

    /**
     * Gets all additional {@link org.zenvonor.sensor.Sensor} sources to search for.
     * @return a {@link List} of {@link String} with the additional sources
     */
    public List<String> getAdditionalSources() {
        return additionalSources;
    }

    /**
     * Sets the name of the {@link Sensor}.
     * @param name the new name of the {@link Sensor}
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the {@link Sensor}
     * @return the name of the {@link Sensor}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns if the {@link Sensor} should be activated for recording
     * @return {@code Boolean} if the {@link Sensor} should be activated
     */
    public Boolean getActivated() {
        return activated;
    }

    /**
     * Set to {@code true} if the {@link Sensor} should be activated for recording.
     * @param activated {@code true} if the {@link Sensor} should be active
     */
    public void setActivated(Boolean activated) {
        this.activated = activated;
    }

    /**
     * Returns the {@link Sensor}s reporting interval
     * @return {@code Integer} the {@link Sensor}s reporting interval
     */
    public Integer getInterval() {
        return interval;
    }

    /**
     * Sets the reporting interval of the {@link Sensor}
     * @param interval the reporting interval
     */
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * Gets the type of the Sensor
     * @return {@code Integer} the type of the Sensor
     */
    public Integer getType() {
        return type;
    }

    /**
     * Converts the {@link SensorPreferenceItem} to a {@link String}.
     * @return the {@link String} of the {@link SensorPreferenceItem}.
     */
    @Override
    @NonNull
    public String toString()
    {
        // Gson serializes the fields by reflection, so every non-null field, including extraInfo,
        // is written out.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @NonNull
    @Override
    public JsonObject toJsonObject() {
        Gson gson = new Gson();
        // Round-trips through the JSON text to get a tree copy of the current field values.
        return gson.fromJson(this.toString(), JsonObject.class);
    }

    /**
     * Creates a new {@link SensorPreferenceItem} from a {@link String}.
     * @param sensorItem the JSON-String to parse
     * @return the parsed {@link SensorPreferenceItem}
     * @throws IllegalArgumentException if {@code sensorItem} is no valid JSON
     */
    @Override
    public PreferenceItem fromString(String sensorItem)
    {
        Gson gson = new Gson();
        try {
            // Gson returns null for empty input and ignores the builder defaults, so fields
            // missing from the JSON stay null.
            return gson.fromJson(sensorItem, SensorPreferenceItem.class);
        }catch (JsonSyntaxException e)
        {
            Log.e(TAG, "Error converting Json" + e.getLocalizedMessage());
            // Wraps the Gson error so callers only have to handle an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException("Error converting Json" + e.getLocalizedMessage());
        }
    }

    /**
     * Overridden {@code equals()} method to match entries and changed sensors
     * @param obj the {@link Object} to compare
     * @return {@code true} if the {@link Object}s are equal in their values, else {@code false}
     */
    @Override
    public boolean equals(Object obj){
        // Requires the exact class, so subclasses never compare equal.
        if (obj == null || getClass()!= obj.getClass())
            return false;
        SensorPreferenceItem sensor = (SensorPreferenceItem) obj;
        // Two items are equal when their Gson JSON text is identical, so the order of lists
        // matters.
        return (this.toString().equals(sensor.toString()));
    }

    /**
     * Uses name, reporting interval and activation state to generate hash
     * @return {@code integer} representing hash
     */
    @Override
    public int hashCode() {
        // Null fields hash as 0. Items that are equal by JSON always hash the same, because these
        // three fields are part of that JSON.
        return Objects.hash(name, interval, activated);
    }

    /**
     * This constant is not an instance field, so it never appears in the JSON.
     */
    @NonNull
    @Override
    public String getPrefType() {
        return prefType;
    }

    /**
     * Builds {@link SensorPreferenceItem}s from the provided data.
     * The {@link #type} cannot be changed and is behind final to avoid changes.
     * The {@link #name} cannot be changed too.
     */
    public static class SensorPreferenceBuilder
    {
        /**
         * Defines the name of the {@link SensorPreferenceItem}.
         */
        private String name;

        /**
         * Defines the reporting interval of the {@link SensorPreferenceItem}
         */
        private Integer interval = -1;

        /**
         * The search duration to search for additional {@link org.zenvonor.sensor.Sensor}
         */
        private Integer searchDuration = 0;

        /**
         * The {@link Sensor} sampling periode in microseconds
         */
        private Integer samplingPeriod = 0;

        /**
         * The {@link Sensor} max reporting latency in microseconds
         */
        private Integer maxRepLat = 0;

        /**
         * If the {@link Sensor} should deliver data continuously
         */
        private Boolean continuousReadout = false;

        /**
         * Shows if the {@link Sensor} should be activated for recording
         */
        private Boolean activated = false;

        /**
         * Shows if the mode to search for additional {@link Sensor} of the same type is activated.
         */
        private Boolean useAdditional = false;

        /**
         * Extra permissions required for this {@link Sensor}
         */
        private List<String> requiredPermissions = new LinkedList<>();
        /**
         * Additional Sources for additional {@link Sensor} of the same type.
         */
        private List<String> additionalSources = new LinkedList<>();

        /**
         * Shows if there is a configuration file for this Sensor
         */
        private Boolean useOwnFile = true;
        /**
         * The {@link Sensor} mode
         */
        private String mode = "normal";
        /**
         * The type of the Sensor
         */
        private final Integer type;

        /**
         * Sensor type dependent extra info
         */
        private JsonObject extraInfo = new JsonObject();

        /**
         * Constructor for this inner-class
         * @param name the name of the {@link org.zenvonor.sensor.Sensor}
         * @param type the type of the {@link org.zenvonor.sensor.Sensor}
         */
        public SensorPreferenceBuilder(String name, Integer type)
        {
            // Empty or null names leave name null, and hashCode on the built item then throws.
            if (name != null && !name.equals(""))
                this.name = name;
            // Stored as given; null is allowed, and there is no setter for it afterwards.
            this.type = type;
        }

        /**
         * Sets the the {@link Sensor} to activated
         * @param activated the {@link Sensor} activated preference
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setActivated (Boolean activated)
        {
            this.activated = activated;
            return this;
        }

        /**
         * Sets the interval of the {@link Sensor} to the provided value in milliseconds
         * @param interval the interval to set
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setInterval (Integer interval)
        {
            this.interval = interval;
            return this;
        }

        /**
         * Sets the mode of the {@link Sensor} to the provided value
         * @param mode the mode to set
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setMode (String mode)
        {
            this.mode = mode;
            return this;
        }

        /**
         * Sets the flag if the {@link Sensor} has a own config file
         * @param useOwnFile the flag if {@link Sensor} has own config file
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setUseOwnFile (Boolean useOwnFile)
        {
            this.useOwnFile = useOwnFile;
            return this;
        }

        /**
         * Sets the flag if the {@link SensorPreferenceItem} should search for additional {@link org.zenvonor.sensor.Sensor}
         * @param useAdditional the flag if searching for additional {@link org.zenvonor.sensor.Sensor} is desired
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setUseAdditional (Boolean useAdditional)
        {
            this.useAdditional = useAdditional;
            return this;
        }

        /**
         * Sets the additional {@link org.zenvonor.sensor.Sensor}s to search for.
         * @param additionalSources the additional {@link org.zenvonor.sensor.Sensor}s to search for
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setAdditionalSources (List<String> additionalSources)
        {
            this.additionalSources = additionalSources;
            return this;
        }

        /**
         * Sets the duration for searching additional {@link org.zenvonor.sensor.Sensor} to the
         * provided value in milliseconds.
         * @param searchDuration The duration to search for additional {@link org.zenvonor.sensor.Sensor}
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setSearchDuration (Integer searchDuration)
        {
            this.searchDuration = searchDuration;
            return this;
        }

        /**
         * Set the sensor type dependent extra info
         * @param extraInfo the new extra info, ignored if {@code null}
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setExtraInfo (JsonObject extraInfo)
        {
            if (extraInfo != null)
                this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Add an additional source to the list of search sources
         * @param additionalSource the source to add
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder addAdditionalSource (String additionalSource)
        {
            if (additionalSources == null)
                additionalSources = new LinkedList<>();
            // Unlike appendAdditionalSources, null is not filtered out, so a single null entry can
            // be added.
            if (!additionalSources.contains(additionalSource))
                additionalSources.add(additionalSource);
            return this;
        }

        /**
         * Set the {@link Sensor} sampling periode in microseconds
         * @param samplingPeriod the {@link Sensor} sampling periode in microseconds
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setSamplingPeriod (Integer samplingPeriod)
        {
            // Negative values are ignored and the default of 0 is kept; null throws on unboxing.
            if (samplingPeriod >= 0)
                this.samplingPeriod = samplingPeriod;
            return this;
        }

        /**
         * Set the {@link Sensor} max reporting latency in microseconds
         * @param maxRepLat the {@link Sensor} max reporting latency in microseconds
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setMaxRepLat (Integer maxRepLat)
        {
            // Negative values are ignored and the default of 0 is kept; null throws on unboxing.
            if (maxRepLat >= 0)
                this.maxRepLat = maxRepLat;
            return this;
        }

        /**
         * Set if the {@link Sensor} should deliver data continuously
         * @param continuousReadout the {@link Sensor} continuous readout flag
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setContinuousReadout (Boolean continuousReadout)
        {
            if (continuousReadout != null)
                this.continuousReadout = continuousReadout;
            return this;
        }

        /**
         * Set extra special permissions for this type of {@link org.zenvonor.sensor.Sensor}s
         * @param requiredPermissions a {@link List} of {@link String}s representing the permission
         * @return the instance of {@code this} {@link SensorPreferenceBuilder}
         */
        public SensorPreferenceBuilder setRequiredPermissions (List<String> requiredPermissions)
        {
            if (requiredPermissions != null)
                this.requiredPermissions = requiredPermissions;
            return this;
        }

        /**
         * Builds and returns a new {@link SensorPreferenceItem} from the values of this {@link SensorPreferenceBuilder}.
         * @return the new {@link SensorPreferenceItem}
         */
        public SensorPreferenceItem build()
        {
            // Lists and extraInfo are handed over by reference, so building twice yields items
            // that share them.
            return new SensorPreferenceItem (this);
        }
    }
}
