// Stands in for the React Native page screen (a closed module not built here) that the deep-link
// routes "//gmrn" and "//rnpage" name: an empty screen; the link it was opened with is its intent data.
package com.bytedance.react.framework;

import android.app.Activity;

public class GReactNativeActivity extends Activity {
}
