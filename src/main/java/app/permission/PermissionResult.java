package app.permission;

/**
 * Possible results for a permission request.
 */
enum PermissionResult
{
    /**
     * Permission Request granted. This implies that it is already granted.
     */
    GRANTED,

    /**
     * Permission Request denied.
     */
    DENIED,

    /**
     * permission is not found in the `Manifest.permission` class.
     * This is a safety check for permissions not added to the `Manifest`
     * file or invalid permission strings.
     */
    NOT_FOUND
}
