/*
 * Base activity that runs the subclass's initializeData inside onCreate. It also offers helpers
 * that start another activity, optionally with extras, and optionally close this one.
 */
package com.galdarix.cabinet.postman.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate. In a subclass that overrides onCreate, it therefore comes
        // before the code that follows the subclass's super call.
        initializeData();
    }

    protected abstract void initializeData();

    public void gotoActivity(Class<?> clz) {
        gotoActivity(clz, false, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity) {
        gotoActivity(clz, isCloseCurrentActivity, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity, Bundle extras) {
        Intent intent = new Intent(this, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // finish comes after startActivity, so the new activity is launched before this one
        // closes.
        startActivity(intent);
        if (isCloseCurrentActivity) {
            finish();
        }
    }
}
