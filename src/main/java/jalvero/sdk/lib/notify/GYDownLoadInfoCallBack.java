/*
 * Callback pair that reports success or failure, each with a message string.
 */
package jalvero.sdk.lib.notify;

public interface GYDownLoadInfoCallBack {

    void onSuccess(String msg);

    void onFail(String msg);
}
