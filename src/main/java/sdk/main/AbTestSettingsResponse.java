/*
 * Gson-mapped reply of the settings endpoint: a status message plus free-form settings and
 * vid_info maps.
 */
package sdk.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AbTestSettingsResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;

    }

    /**
     * The comparison ignores case, so "SUCCESS" counts, while a null or any other message is a
     * failure.
     */
    public boolean isSuccess() {
        return "success".equalsIgnoreCase(message);
    }
}
