/*
 * Declares the replies pay requests bring back: one per order channel, records, order status, and
 * two error paths carrying a code.
 */
package jalvero.sdk.lib.ui.pay;

public interface GamePayCallback {
    void onAlipayOrder(String msg, String status);
    void onWechatOrder(String msg, String status);
    void onYeepayOrder(String msg, String status);
    void onPayRecords(String msg, String status);
    void onPayStatus(String msg, String status);
    void onRequestError(String msg, int status);
    void onPayFailed(String msg, int status);
}
