// Stand-in for the 360 game SDK's ContainerActivity, the screen its intents target. Plain: the
// answers come from Matrix.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
