// Stand-in for the iboxpay zbar scanner's com.iboxpay.zbarandroid.CaptureActivity (plain stand-in
// for the camera scanner: an empty Activity, the target of the app's scan Intents; it scans nothing).
package com.iboxpay.zbarandroid;

import android.app.Activity;

/**
 * An empty activity in this stub: it opens no camera and returns no scan result.
 */
public class CaptureActivity extends Activity {
}
