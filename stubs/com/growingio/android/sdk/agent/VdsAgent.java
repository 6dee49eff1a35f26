// Stand-in for GrowingIO's com.growingio.android.sdk.agent.VdsAgent (plain analytics stand-in:
// records nothing).
package com.growingio.android.sdk.agent;

import android.view.View;

public class VdsAgent {
    /**
     * This stub records no click, unlike GrowingIO's tracker.
     */
    public static void onClick(Object object, View view) {
    }
}
