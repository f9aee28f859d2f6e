// Stands in for the invite-binding screen (a closed React Native module) that the route
// "//bt.InviteBind/InviteBind" names.
package com.bytedance.ttgame.module.rn.smartrouter;

import android.app.Activity;

public class InviteBindMgr extends Activity {
}
