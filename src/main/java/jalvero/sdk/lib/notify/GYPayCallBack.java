/*
 * Payment result callback that receives a single integer result code.
 */
package jalvero.sdk.lib.notify;

public interface GYPayCallBack {

    void payResult(int result);
}
