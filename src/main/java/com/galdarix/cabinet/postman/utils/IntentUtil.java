/*
 * Opens an activity of the given class; the bundle's extras are copied into the intent only when a
 * bundle is given, and no new-task flag is added.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
