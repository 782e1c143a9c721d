/*
 * Listener for GYHttp requests: GyonStart, then at most one of GyonSuccess or GyonError, then
 * GyOnEnd.
 */
package jalvero.sdk.lib.http;

public interface GYHttpCallback {
    void GyonStart();

    void GyonSuccess(String data, String message);

    void GyonError(String message, String data, int code);

    void GyOnEnd();
}
