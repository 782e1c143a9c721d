/*
 * Receives the ball info request outcome: response data, or error text and code.
 */
package jalvero.sdk.lib.ui.social;

public interface GYSocialCallback {

    void onBallInfoLoaded(String data, String extra);

    void onError(String errorMsg, int code);
}
