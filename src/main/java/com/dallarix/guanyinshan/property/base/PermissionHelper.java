/*
 * Routes the runtime permission flow for the five permissions that BaseActivity2 needs.
 * checkPermissions chooses among the granted callback, the rationale callback and the system
 * request; the system's answer returns through onPermissionResult, which checks the shared request
 * code and calls the matching activity method. RationaleRequest lets the rationale step ask again
 * or report a denial without keeping the activity alive.
 */
package com.dallarix.guanyinshan.property.base;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Helper class to check/request System permissions for {@link BaseActivity2}.
 */
final class PermissionHelper {

    /** Id to identify a Permission request. */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Permissions requested by {@link BaseActivity2}.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static helper only; never instantiated.
     */
    private PermissionHelper() {}

    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */
    static void checkPermissions(BaseActivity2 activity) {
        // The success callback runs only when all five permissions are already held.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.needsPermissonSuccess();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showRationale(new RationaleRequest(activity));
        } else {
            // Uses PERMISSION_REQUEST_CODE so onPermissionResult can recognise the answer.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Called when the user responses a Permission request.
     */
    static void onPermissionResult(BaseActivity2 activity, int requestCode, int[] grantResults) {
        // Only the helper's own request code is handled; other codes fall through and nothing is
        // called.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Apps targeting an SDK below Marshmallow get their permissions at install time,
                // so the permissions are checked directly.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
                    activity.permissionDenied();
                    return;
                }

                // Succeeds only if every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {

                    activity.needsPermissonSuccess();
                } else {
                    // Permissions are denied or user has checked the '[ ] Never ask again'.
                    // In case it is not the first time requesting the Permission and the user has denied
                    // at least once, it is possible to display a dialog explaining why the Permission is
                    // needed. This is not possible if the user has checke the '[ ] Never ask again'.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        // Permissions are denied but '[ ] Never ask again' has been checked.
                        activity.neverAskAgain();
                        // Stops here so a never-ask-again denial does not also call
                        // permissionDenied.
                        return;
                    }

                    // Permissions are denied.
                    activity.permissionDenied();
                }
        }
    }

    /**
     * Rationale request holding a weak reference to the BaseActivity2.
     */
    private static final class RationaleRequest implements PermissionRequest {

        /**
         * Weak so a pending rationale does not keep a destroyed activity in memory; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<BaseActivity2> activityRef;

        private RationaleRequest(BaseActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            // Asks the system again with the same request code, so the answer comes back through
            // onPermissionResult.
            BaseActivity2 activity = activityRef.get();
            if ((activity == null)) {
                return;
            }
            // Request the permission.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            // Declining the rationale counts as a plain denial.
            BaseActivity2 activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.permissionDenied();
        }
    }
}
