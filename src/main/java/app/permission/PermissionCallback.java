package app.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Permission result for processing an individual permission's response.
 */
public abstract class PermissionCallback
{
    /** Static Log tag. */
    private static final String TAG = PermissionCallback.class.getSimpleName();

    /**
     * The permissions that are waiting for a resulting callback from the Permissions Request.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);

    /**
     * The looper for the original thread to notify the caller of the result.
     */
    private Looper looper = Looper.getMainLooper();

    /**
     * Default constructor.
     */
    public PermissionCallback()
    {
    }

    /**
     * Convenient constructor.
     * @param looper The looper from your current thread. Never `null`.
     */
    public PermissionCallback(final Looper looper)
    {
        // Results are posted to this looper, so the user callbacks run on its thread after
        // handlePermissionResult has returned.
        this.looper = looper;
    }

    /**
     * All pending permissions were granted.
     */
    public abstract void onAllGranted();

    /**
     * Specified permission was *not found* specifically for the devices Android
     * version.
     * This will either be a permission that is not supported by the current
     * version of Android or
     * one that was not specified in the Android Manifest when the app was
     * created.
     *
     * By default, this will automatically drop you down to the next pending
     * permission (if not the
     * last), but you can override this and force denial of the result.
     *
     * @param permission The permission requested
     * @return `true` to skip the permission,
     *         `false` to treat it as denied.
     */
    public synchronized boolean onPermissionNotFound(final String permission)
    {
        Log.d(TAG, "Permission not found: " + permission);

        // Skipping by default means an unknown permission counts like a granted one when deciding
        // whether onAllGranted fires.
        return true;
    }

    /**
     * One of the permissions were denied.
     * @param permission The denied permission.
     */
    public abstract void onPermissionDenied(String permission);

    /**
     * Generically and immediately handle a permission result.
     *
     * @param permission Permission requested.
     * @param permissionResult the grant result of the permission request.
     * @return `true` if the callback should be removed.
     * @see #handlePermissionResult(String, PermissionResult)
     */
    protected final synchronized boolean handleResult(final String permission, final int permissionResult)
    {
        // Any value other than PERMISSION_GRANTED, including an unexpected code, is treated as a
        // denial.
        if (permissionResult == PackageManager.PERMISSION_GRANTED)
        {
            return handlePermissionResult(permission, PermissionResult.GRANTED);
        }

        return handlePermissionResult(permission, PermissionResult.DENIED);
    }

    /**
     * Generically and immediately handle a permission result.
     *
     * @return `true` if the callback should be removed.
     */
    protected final synchronized boolean handlePermissionResult(
        final String permission,
        final PermissionResult permissionResult)
    {

        // remove it from pending guys
        pendingPermissions.remove(permission);

        // The permission was removed from pending just before, so onAllGranted fires only for the
        // last outstanding one. For example, with pending {A, B}, granting A returns false, and
        // granting B then posts onAllGranted and returns true. A grant while nothing is pending
        // also fires it.
        if (permissionResult == PermissionResult.GRANTED)
        {
            if (pendingPermissions.isEmpty())
            {
                new Handler(looper).post(new Runnable() {

                    @Override
                    public void run()
                    {
                        PermissionCallback.this.onAllGranted();
                    }
                });

                return true;
            }
        }
        else if (permissionResult == PermissionResult.DENIED)
        {
            // One denial ends the request. onPermissionDenied is posted once, and the other
            // pending permissions are left in the set.
            new Handler(looper).post(new Runnable() {

                @Override
                public void run()
                {
                    PermissionCallback.this.onPermissionDenied(permission);
                }
            });

            return true;
        }
        else if (permissionResult == PermissionResult.NOT_FOUND)
        {
            // not found can be treated as a denied request or
            // manually circumvented
            if (!onPermissionNotFound(permission))
            {
                new Handler(looper).post(new Runnable() {

                    @Override
                    public void run()
                    {
                        PermissionCallback.this.onPermissionDenied(permission);
                    }
                });

                return true;
            }

            if (pendingPermissions.isEmpty())
            {
                new Handler(looper).post(new Runnable() {

                    @Override
                    public void run()
                    {
                        PermissionCallback.this.onAllGranted();
                    }
                });

                return true;
            }
        }

        // false keeps the callback registered for further results.
        return false;
    }

    /**
     * Add the pending permissions
     *
     * @param permissions The permissions that wait for a result.
     */
    protected final synchronized void addPending(final String[] permissions)
    {
        // Duplicates collapse because pending is a set. Permissions from successive requests
        // accumulate here.
        Collections.addAll(pendingPermissions, permissions);
    }
}
