/*
 * Declares the screen's pay requests: run Alipay with an outcome listener, create a channel order
 * with role data, fetch filtered records, query an order result.
 */
package jalvero.sdk.lib.ui.pay;

import com.andbase.tractor.listener.LoadListener;

public interface GYPayListener {
    void runAlipay(String orderInfo, LoadListener listener);

    void createPayOrder(String payType, float money, String user_id, String user_token, String product_id,
                        String server_id, String server_name, String role_id, String role_name,
                        String role_level, String ext_param);

    void reportPayStatus(String user_id, String user_token, int status);

    void queryPayResult(String order_id, String user_id, String user_token);
}
