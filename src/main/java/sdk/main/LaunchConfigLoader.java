package sdk.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import timber.log.Timber;

/** Reads the game's launch config, the JSON file {@link #FILE} in the app's assets. */
public class LaunchConfigLoader {
    public static final String FILE = "gsdk_launch_config.json";

    public static class LaunchConfig {
        @SerializedName("sdk_config")
        public SdkConfig sdkConfig;
        @SerializedName("extra_config")
        public Map<String, Object> extraConfig;
    }

    /** A missing or unreadable file gives an empty config. */
    public LaunchConfig load(Context context) {
        // Read as UTF-8; try-with-resources closes the stream even when parsing fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            // An empty file gives null; malformed JSON throws JsonSyntaxException, which is not an
            // IOException and passes through.
            return new Gson().fromJson(reader, LaunchConfig.class);
        } catch (IOException e) {
            Timber.tag("gsdk_init").e(e, "launch config %s not read", FILE);
            // Both fields stay null here, so callers must handle a null sdkConfig and extraConfig.
            return new LaunchConfig();
        }
    }
}
