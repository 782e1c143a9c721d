/*
 * Callback pair that carries a message string on success or on failure.
 */
package jalvero.sdk.lib.notify;

public interface GYMessageCallBack {
    void onSuccess(String message);

    void onFail(String errMsg);
}
