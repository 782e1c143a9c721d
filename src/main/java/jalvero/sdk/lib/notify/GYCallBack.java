/*
 * Callback contract that reports a failure to the caller as a message.
 */
package jalvero.sdk.lib.notify;

public interface GYCallBack {
    void onFail(String errMsg);
}
