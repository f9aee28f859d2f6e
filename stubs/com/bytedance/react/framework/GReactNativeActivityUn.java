// Stands in for the unspecified-orientation React Native page screen that the routes "//rnpage_u"
// and "//gmrn_u" name.
package com.bytedance.react.framework;

public class GReactNativeActivityUn extends GReactNativeActivity {
}
