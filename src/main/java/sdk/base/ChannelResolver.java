package sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;

/** The game's distribution channel: the one the installed package carries, else the launch config's. */
public class ChannelResolver {
    public static String getChannel(Context context, SdkConfig config) {
        String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
        // A null or empty channel from the package falls back to config.channel.
        return TextUtils.isEmpty(channel) ? config.channel : channel;
    }
}
