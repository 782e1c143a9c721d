/*
 * Receives the draw info result: data and message on success, or message and code on error.
 */
package jalvero.sdk.lib.ui.draw;

public interface GYAnchorDrawCallback {

    void onDrawInfo(String data, String message);

    void onError(String message, int code);
}
