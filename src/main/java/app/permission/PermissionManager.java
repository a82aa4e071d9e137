package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * PermissionManager Manager class.
 *
 * This class wraps and handles permission requests below Android API 23 as
 * well as from API 23 on. This is implemented as a singleton to facilitate
 * multiple callbacks.
 */
public final class PermissionManager
{
    /** Static Log tag. */
    private static final String TAG = PermissionManager.class.getSimpleName();

    /**
     * The singleton instance of the PermissionManager.
     */
    private static PermissionManager instance = null;

    /**
     * All of the current permissions that are waiting a result.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);

    /**
     * All of the known permissions in the API. This prevents invalid
     * permissions from being marked as being required (and never granted
     * properly).
     */
    private final Set<String> knownPermissions = new HashSet<>(1);

    /**
     * The callbacks of the permission requests that are currently being
     * processed.
     */
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    /**
     * Singleton constructor.
     */
    private PermissionManager()
    {
        // Loaded once here, so the set of known permissions never changes afterwards.
        loadKnownPermissions();
    }

    /**
     * Get the singleton instance for the PermissionManager.
     *
     * @return Never `null`.
     */
    public static PermissionManager getInstance()
    {
        // Created on first call and reused afterwards.
        if (instance == null)
        {
            instance = new PermissionManager();
        }

        return instance;
    }

    /**
     * Load the known permissions that can be requested by the application.
     */
    private synchronized void loadKnownPermissions()
    {
        for (final Field field : Manifest.permission.class.getFields())
        {
            String value = null;

            try
            {
                // The fields are static, so the object passed to get is ignored. If a field cannot
                // be read, null is added to the set.
                value = (String) field.get("");
            }
            catch (final IllegalAccessException | IllegalArgumentException e)
            {
                Log.e(TAG, "Could not access field", e);
            }

            knownPermissions.add(value);
        }
    }

    /**
     * Get the permissions requested for the current context.
     *
     * @param activity The current context for the application.
     * @return Never `null`.
     */
    private synchronized String[] getRequestedPermissions(final Activity activity)
    {
        // Stays empty when the package lookup fails or the manifest requests nothing, so the
        // result is an empty array rather than null.
        final List<String> permissions = new ArrayList<>(1);
        PackageInfo packageInfo = null;

        try
        {
            packageInfo = activity.getPackageManager().getPackageInfo(
                activity.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "A problem occurred when retrieving permissions", e);
        }

        if (packageInfo != null)
        {
            final String[] requestedPermissions = packageInfo.requestedPermissions;

            if (requestedPermissions != null)
            {
                for (final String permission : requestedPermissions)
                {
                    permissions.add(permission);
                }
            }
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Keep the callback to inform the requester when the user has allowed
     * the permissions request or denied it.
     *
     * @param permissions The permissions being requested.
     * @param callback The callback to notify the original context.  If this
     *                 is `null`, then nothing is done.
     */
    private synchronized void addCallback(
        final String[] permissions,
        final PermissionCallback callback)
    {
        // no callback; stop here
        if (callback == null)
        {
            return;
        }

        // keep track of them in case of a result
        callback.addPending(permissions);

        // only keep weak references to callbacks
        callbacks.add(new WeakReference<>(callback));
    }

    /**
     * Remove the callback from the callback list.  This removes every entry
     * for the callback as well as every entry whose reference was cleared.
     *
     * There is no issue with this method if the callback is already removed.
     *
     * @param callback The callback to remove.
     */
    private synchronized void removeCallback(final PermissionCallback callback)
    {
        final Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();

        // remove callback entirely
        while (iterator.hasNext())
        {
            final WeakReference<PermissionCallback> next = iterator.next();

            // Remove "stale" references while avoiding NULL because
            // of  weak references (for dead references)
            if (next.get() == callback || next.get() == null)
            {
                // A cleared reference also matches here, so each call prunes entries of callbacks
                // that were collected. A callback added twice loses both entries.
                iterator.remove();
            }
        }
    }

    /**
     * Determine if the current context has the given permission.
     *
     * @note Permissions unknown to `Manifest.permission` are treated as
     * granted.
     * @param context The context (activity / service) that is being checked.  If this is `null`,
     *                then `false` is returned.
     * @param permission Name of the permission to check
     * @return `true` if the permission is granted.
     */
    public synchronized boolean hasPermission(
        final Context context,
        final String permission)
    {
        // no activity == no permission granted
        return context != null &&
            // is permission granted or permission unknown
            (ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED
                || !knownPermissions.contains(permission));
    }

    /**
     * Determine if the current context has the given permissions.
     *
     * @note Permissions unknown to `Manifest.permission` are treated as
     * granted.
     * @param context The context (activity / service) that is being checked.  If this is `null`,
     *                then `false` is returned.
     * @param permissions Never `null`.
     * @return `true` if **all** permissions are granted.
     */
    public synchronized boolean hasPermissions(
        final Context context,
        final String[] permissions)
    {
        // The result is false only for a null context. With a context and an empty array the
        // result is true.
        boolean hasAll = false;

        // no context == no permissions
        if (context != null)
        {
            // every permission has to be granted
            hasAll = true;

            for (final String permission : permissions)
            {
                // &= does not short-circuit, so every permission is checked even after one fails.
                // Unknown permissions count as granted.
                hasAll &= hasPermission(context, permission);
            }
        }

        return hasAll;
    }

    /**
     * Request all of the permissions specified for the given activity.
     *
     * @param activity The current context for the application.  If this is `null`,
     *                 then this method returns immediately.
     * @param callback The callback to trigger after the context has determined
     *                 which permissions are granted (or denied).  If this is
     *                 `null`, then the request is only processed.
     */
    public synchronized void requestPermissions(
        final Activity activity,
        final PermissionCallback callback)
    {
        // invalid context == unknown permissions / ignore request
        if (activity != null)
        {
            // delegate to version that takes permissions
            requestPermissions(activity, getRequestedPermissions(activity), callback);
        }
    }

    /**
     * Request the specified permissions for the given activity.
     * @note This can be handled synchronously for Permissions API <23, or
     *       asynchronously for Permissions API >=23.  Do not rely upon it
     *       being synchronously called or asynchronous.
     * @param activity The current context for the application.  If this is `null`,
     *                 then this method returns immediately.
     * @param permissions Never `null`.
     * @param callback The callback to trigger after the context has determined
     *                 which permissions are granted (or denied).  If this is
     *                 `null`, then the request is only processed.
     */
    public synchronized void requestPermissions(
        final Activity activity,
        final String[] permissions,
        final PermissionCallback callback)
    {
        // invalid context == unknown permissions / ignore request
        if (activity != null)
        {
            // keep track of them in case we get a result back
            addCallback(permissions, callback);

            // handle processing on API < 23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                // Below API 23 permissions are granted at install, so every result is reported to
                // the callback before this method returns.
                checkPermissionsPreM(activity, permissions, callback);
            }
            else // >= 23
            {
                // any missing permissions:
                final List<String> missing =
                    collectMissing(activity, permissions, callback);

                // missing holds only known, ungranted permissions that are not already pending.
                // NOT_FOUND and GRANTED results were already reported by collectMissing. An empty
                // list with none of them pending means no result will arrive, so the callback entry
                // is dropped.
                if (missing.isEmpty() && Collections.disjoint(pendingPermissions, Arrays.asList(permissions))) // all are already granted
                {
                    // this request is stale; clean up!
                    removeCallback(callback);
                }
                else if (!missing.isEmpty()) // else it waits on the pending result
                {
                    final String[] requests = missing.toArray(new String[missing.size()]);

                    // keep track of pending permissions
                    pendingPermissions.addAll(missing);

                    // The permissions are marked pending first, so a second request for them
                    // before the result arrives does not ask again. The request code is always 1.
                    ActivityCompat.requestPermissions(activity, requests, 1);
                }
            }
        }
    }

    /**
     * Request the specified permissions for the given fragment.
     * @note This can be handled synchronously for Permissions API <23, or
     *       asynchronously for Permissions API >=23.  Do not rely upon it
     *       being synchronously called or asynchronous.
     * @param fragment The current context for the application.  If it has no
     *                 activity, then this method returns immediately.
     * @param permissions Never `null`.
     * @param callback The callback to trigger after the context has determined
     *                 which permissions are granted (or denied).  If this is
     *                 `null`, then the request is only processed.
     */
    public synchronized void requestPermissions(
        final Fragment fragment,
        final String[] permissions,
        final PermissionCallback callback)
    {
        // A fragment that is not attached to an activity returns null here, and the request is
        // then ignored. A null fragment throws.
        final FragmentActivity activity = fragment.getActivity();

        // invalid context == unknown permissions / ignore request
        if (activity != null)
        {
            // keep track of them in case we get a result back
            addCallback(permissions, callback);

            // handle processing on API < 23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                checkPermissionsPreM(activity, permissions, callback);
            }
            else // >= 23
            {
                // any missing permissions:
                final List<String> missing =
                    collectMissing(activity, permissions, callback);

                if (missing.isEmpty() && Collections.disjoint(pendingPermissions, Arrays.asList(permissions))) // all are already granted
                {
                    // this request is stale; clean up!
                    removeCallback(callback);
                }
                else if (!missing.isEmpty()) // else it waits on the pending result
                {
                    final String[] requests = missing.toArray(new String[missing.size()]);

                    // keep track of pending permissions
                    pendingPermissions.addAll(missing);

                    // Requested through the fragment, so the system delivers the result to that
                    // fragment. The request code is always 1.
                    fragment.requestPermissions(requests, 1);
                }
            }
        }
    }

    /**
     * A result has come in, so the `PermissionCallback` needs to be informed.
     * @note A callback is removed once it has handled the result or its
     *       reference was cleared.
     * @param permissions The permissions to match with the results.
     * @param results Contains one result per permission.
     * @see PermissionCallback
     */
    public synchronized void onRequestPermissionsResult(
        final String[] permissions, final int[] results)
    {
        // Only as many pairs as both arrays cover are used. For example, 3 permissions with 2
        // results handle only the first 2. With empty arrays no callback is touched, not even a
        // cleared one.
        final int last = Math.min(permissions.length, results.length);
        final Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();

        // hand the results to each callback, dropping it once it is done
        while (iterator.hasNext())
        {
            final PermissionCallback callback = iterator.next().get();

            // Results are fed in order until the callback returns true. It is then removed, and
            // the remaining results are not given to it.
            for (int i = 0; i < last; ++i)
            {
                // A cleared reference is removed at the first index without any call.
                if (callback == null // if a context went away, its result is gone
                    || callback.handleResult(permissions[i], results[i]))
                {
                    iterator.remove();

                    break;
                }
            }
        }

        // these permissions are no longer pending
        for (int i = 0; i < last; ++i)
        {
            // Cleared for every reported permission whatever the callbacks returned, so a later
            // request may ask for them again.
            pendingPermissions.remove(permissions[i]);
        }
    }

    /**
     * Check the permissions before Android API v23 and report each result.
     * @param context The current context / activity for the application.
     *                Never `null`.
     * @param permissions The permissions to test.
     * @param callback The callback to trigger per permission.
     */
    private void checkPermissionsPreM(final Activity context,
        final String[] permissions,
        final PermissionCallback callback)
    {
        // A null callback makes this a no-op. Unknown names get NOT_FOUND before any system check.
        for (final String permission : permissions)
        {
            if (callback != null)
            {
                if (!knownPermissions.contains(permission))
                {
                    callback.handlePermissionResult(permission, PermissionResult.NOT_FOUND);
                }
                else if (ActivityCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED)
                {
                    callback.handlePermissionResult(permission, PermissionResult.DENIED);
                }
                else
                {
                    callback.handlePermissionResult(permission, PermissionResult.GRANTED);
                }
            }
        }
    }

    /**
     * Collect all of the missing permissions for API 23 and higher.
     * @param context The current activity for the application.
     * @param permissions The permissions to track.
     * @param callback The callback to trigger for those not found or granted.
     * @return Never `null`.  Only contains the ungranted permissions that
     *         are not pending yet.
     */
    private List<String> collectMissing(
        final Activity context,
        final String[] permissions,
        final PermissionCallback callback)
    {
        // any missing permissions:
        final List<String> missing = new ArrayList<>(permissions.length);

        // Each permission takes exactly one branch. Unknown reports NOT_FOUND and granted reports
        // GRANTED. Ungranted is returned unless already pending, in which case nothing is
        // reported.
        for (final String permission : permissions)
        {
            if (!knownPermissions.contains(permission))
            {
                if (callback != null)
                {
                    callback.handlePermissionResult(permission, PermissionResult.NOT_FOUND);
                }
            }
            else if (ActivityCompat.checkSelfPermission(context,
                permission) != PackageManager.PERMISSION_GRANTED)
            {
                if (!pendingPermissions.contains(permission))
                {
                    missing.add(permission);
                }
            }
            else if (callback != null)
            {
                callback.handlePermissionResult(permission, PermissionResult.GRANTED);
            }
        }

        return missing;
    }

}
