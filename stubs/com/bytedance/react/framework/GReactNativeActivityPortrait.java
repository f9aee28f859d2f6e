// Stands in for the portrait React Native page screen that the route "//rnpage_p" names.
package com.bytedance.react.framework;

public class GReactNativeActivityPortrait extends GReactNativeActivity {
}
