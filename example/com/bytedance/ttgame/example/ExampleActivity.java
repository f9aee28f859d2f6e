/*
 * Hands the created home activity to the shared Channel from ExampleApplication: home-activity
 * setup first, then the launch event.
 */
package com.bytedance.ttgame.example;

import android.app.Activity;
import android.os.Bundle;

/** The example game's home activity. */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExampleApplication.channel.initOnHomeActivity(this);
        ExampleApplication.channel.onLaunchEvent(this);
    }
}
