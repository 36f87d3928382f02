/*
 * Implementations receive the outcome of a permission request through one of two calls.
 */
package app.data;

/**
 * onGranted is called once the permissions asked for are held, and onDenied when one is refused.
 */
public interface PermissionCallback {

    void onGranted();
    void onDenied();
}
