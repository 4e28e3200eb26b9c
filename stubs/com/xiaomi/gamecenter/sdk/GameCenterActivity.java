// Stand-in for the Xiaomi game SDK's game-center window, opened by the action
// "com.xiaomi.sdk.window.SHOW_ACTIVITY" (declared in the manifest). Plain.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

public class GameCenterActivity extends Activity {
}
