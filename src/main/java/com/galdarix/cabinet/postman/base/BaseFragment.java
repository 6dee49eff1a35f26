/*
 * Base fragment that keeps its host activity from onAttach and uses it to start other activities,
 * optionally closing the host.
 */
package com.galdarix.cabinet.postman.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity. mActivity stays null until
        // attach, so the gotoActivity helpers must not run before it.
        mActivity = (Activity) context;
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void setType(String type) {
    }

    public void gotoActivity(Class<?> clz) {
        gotoActivity(clz, false, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity) {
        gotoActivity(clz, isCloseCurrentActivity, null);
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity, Bundle extras) {
        Intent intent = new Intent(mActivity, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (isCloseCurrentActivity) {
            // Closes the whole host activity, not just this fragment.
            mActivity.finish();
        }
    }
}
