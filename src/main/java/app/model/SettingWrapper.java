package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that switches an outlet's online ordering on or off.
 */
public class SettingWrapper {

    @SerializedName("outlet")
    private String outlet;

    @SerializedName("enabled")
    private boolean enabled;

    public SettingWrapper(String outlet, boolean enabled) {
        this.outlet = outlet;
        this.enabled = enabled;
    }
}
