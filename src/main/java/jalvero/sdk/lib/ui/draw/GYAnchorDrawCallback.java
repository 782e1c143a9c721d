package jalvero.sdk.lib.ui.draw;

/**
 * Receives the outcome of the draw-info request from the controller.
 */
public interface GYAnchorDrawCallback {

    void onSuccess2(String data, String t);

    void onError(String str, int code);
}
