package com.jalrafen.retail.sdk.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.jalrafen.retail.sdk.ApiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission bridge class to provide common way to ask permission for different application
 * Also provides common {@link PermissionResult} class for handling the permission result
 * from multiple permissions
 *
 */
public interface PermissionsActivityBridge {
    /**
     * Result of an Android execution permission request.
     * <br/>
     * {@link PermissionResult}
     *
     */
    public static class PermissionResult {
        /**
         * GRANTED and DENIED reuse PackageManager's values, so a state from checkSelfPermission
         * can be passed straight to addResult.
         */
        public static final int GRANTED = PackageManager.PERMISSION_GRANTED;
        public static final int DENIED = PackageManager.PERMISSION_DENIED;
        /**
         * Picked to stay clear of GRANTED (0) and DENIED (-1).
         */
        public static final int NEVER_SHOW = -2;

        private List<String> granted = new ArrayList<>();
        private List<String> denied = new ArrayList<>();
        private List<String> neverShow = new ArrayList<>();

        /**
         * Any state other than the three constants is silently dropped. Duplicates are kept, so a
         * permission added twice appears twice.
         */
        public final void addResult(int state, final @NonNull String resultItem) {
            switch (state) {
                case GRANTED:
                    granted.add(resultItem);
                    break;
                case DENIED:
                    denied.add(resultItem);
                    break;
                case NEVER_SHOW:
                    neverShow.add(resultItem);
                    break;

            }
        }

        /**
         * Each element goes into the granted list unchecked.
         */
        public final void addAllGranted(final @NonNull String[] permissions) {
            granted.addAll(Arrays.asList(permissions));
        }

        public final boolean isAllowed() {
            // True when nothing was added at all, and also when only granted entries exist.
            return denied.size() == 0 && neverShow.size() == 0;
        }
    }

    /**
     * To check permission state.
     *
     * @param permission Permission string
     * @return int
     * <ul><pre>
     * {@link PermissionResult#GRANTED}
     * {@link PermissionResult#DENIED}
     * {@link PermissionResult#NEVER_SHOW}
     * </pre></ul>
     */
    int getPermissionState(final @NonNull String permission);

    /**
     * Request Permissions
     *
     * @param permissions Permission array strings
     * @param callback    callback in case of request permission dialog shown
     */
    void requestPermissions(final @NonNull String[] permissions,
                            final @NonNull ApiCallback<PermissionResult> callback);
}
