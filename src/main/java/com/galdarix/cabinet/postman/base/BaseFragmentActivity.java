/*
 * FragmentActivity base with helpers that start another activity, with optional extras, and
 * optionally finish this one after the start.
 */
package com.galdarix.cabinet.postman.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    public void gotoActivity(Class<?> clz) {
        gotoActivity(clz, false, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity) {
        gotoActivity(clz, isCloseCurrentActivity, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity, Bundle extras) {
        Intent intent = new Intent(this, clz);
        // With null extras, the intent is sent without any extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (isCloseCurrentActivity) {
            finish();
        }
    }
}
