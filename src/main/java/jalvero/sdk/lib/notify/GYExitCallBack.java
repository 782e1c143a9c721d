/*
 * Callback with a single no-argument method, onExit, called on exit.
 */
package jalvero.sdk.lib.notify;

public interface GYExitCallBack {
    void onExit();
}
