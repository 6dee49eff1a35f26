/*
 * Requests runtime permissions for an activity and reports a single boolean to a listener. request
 * narrows the asked permissions to those not yet granted. If none are left, the listener is called
 * at once on the caller's thread. Otherwise a new PermissionFragment gets the listener and only
 * the missing permissions and is added without a view. The fragment asks in onCreate, then in
 * onRequestPermissionsResult it removes itself and reports whether every answer was a grant.
 */
package com.brivitro.framework;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Already granted: the listener is told at once. Otherwise a
 * headless fragment is added to the activity to make the request and receive its result.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * An empty permissions array leaves denied empty, so the listener hears true immediately.
     */
    public void request(Activity activity, PermissionsListener listener, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionResult(true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = denied.toArray(new String[0]);
        // commitAllowingStateLoss does not throw after the activity saved its state; the commit
        // runs later, so the request starts after this method returns.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public interface PermissionsListener {
        /**
         * @param hasPermission true when every permission asked for is granted
         */
        void onPermissionResult(boolean hasPermission);
    }

    /**
     * Kept across configuration changes so the listener survives the permission dialog.
     */
    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1;

        private PermissionsListener listener;
        private String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // An instance created by the framework rather than by request has no permissions set,
            // so it removes itself instead of requesting nothing.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starts true only when results exist, so an empty array reports false; [GRANTED,
            // DENIED] also gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // The fragment is removed before the listener runs, and a null listener is skipped.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onPermissionResult(granted);
            }
        }
    }
}
