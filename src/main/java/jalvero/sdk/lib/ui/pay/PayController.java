/*
 * Connects the game's payment calls to the payment server and the Alipay client, and reports each
 * result through the GamePayCallback given at construction. createPayOrder posts an order and
 * hands the server's answer to the callback method that matches the pay type. runAlipay separately
 * runs the Alipay client on given order info and sends its status down the notifySuccess,
 * notifyLoading or notifyFail path. reportPayStatus fetches order records and queryPayResult
 * checks one order, and both also answer through the callback. Every use of payCallback is
 * null-checked, so a null GamePayCallback drops all server results.
 */
package jalvero.sdk.lib.ui.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.andbase.tractor.listener.LoadListener;
import com.andbase.tractor.task.Task;
import com.andbase.tractor.task.TaskPool;
import com.andbase.tractor.utils.LogUtils;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.alipay.PayResult;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayController implements GYPayListener {

    private Activity activity;
    private GamePayCallback payCallback;

    public PayController(Activity activity, GamePayCallback payCallback) {
        this.activity = activity;
        this.payCallback = payCallback;
    }


    @Override
    public void runAlipay(final String orderInfo, LoadListener listener) {
        // PayTask.payV2 blocks until the Alipay flow returns its result map, so the call is made
        // inside the onRun of a Task that TaskPool executes, not directly in the caller. The
        // LoadListener goes to that Task.
        Task task = new Task(activity, listener) {
            @Override
            public void onRun() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                LogUtils.d("result code = " + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    notifySuccess(payResult);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    notifyLoading(payResult);
                } else {
                    notifyFail(payResult);
                }
            }

            @Override
            public void cancelTask() {

            }
        };
        TaskPool.getInstance().execute(task);
    }

    @Override
    public void createPayOrder(final String payType, float money,
                               String user_id, String user_token,
                               String product_id, String server_id,
                               String server_name, String role_id,
                               String role_name, String role_level, String ext_param) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Money is sent in hundredths as an integer, and the cast truncates toward zero, so 6.5
        // becomes "650".
        params.put("money", "" + (int) (money * 100));
        // Each string argument is trimmed, so none of them may be null: a null one throws
        // NullPointerException before any request is sent. The LinkedHashMap keeps the fields in
        // this insertion order.
        params.put("user_id", user_id.trim());
        params.put("user_token", user_token.trim());
        params.put("product_id", product_id.trim());
        params.put("server_id", server_id.trim());
        params.put("server_name", server_name.trim());
        params.put("role_id", role_id.trim());
        params.put("role_name", role_name.trim());
        params.put("role_level", role_level.trim());
        params.put("pay_type", payType.trim());
        params.put("ext_param", ext_param.trim());
        // The trimmed pay type goes into shared static state before the request is made, so it
        // changes even when the order request later fails.
        ApiConstants.defaultPayChannel = payType.trim();
        GYHttp.getInstance().postWithMessage(activity, ApiConstants.payOrderUrl, params, true, "支付中，请稍候...", new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String msg) {

                // Results are routed by payType as passed in, not by the trimmed value. A type
                // other than these three gets no success callback.
                if (payType.equals("alipay")) {
                    if (payCallback != null) {
                        payCallback.onAlipayOrder(data, msg);
                    }
                } else if (payType.equals("wechat_h5")) {
                    if (payCallback != null) {
                        payCallback.onWechatOrder(data, msg);
                    }
                } else if (payType.equals("yeepay")) {
                    if (payCallback != null) {
                        payCallback.onYeepayOrder(data, msg);
                    }
                }
            }

            @Override
            public void GyOnEnd() {
            }

            @Override
            public void GyonError(String message, String data, int code) {
                // Only the message and code reach the game; the data is dropped.
                if (payCallback != null) {
                    payCallback.onRequestError(message, code);
                }
            }
        });
    }


    @Override
    public void reportPayStatus(String user_id, String user_token, int status) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        params.put("status", "" + status);
        // Unlike createPayOrder, these values are put in untrimmed, and status is sent as its
        // decimal text, for example 2 as "2".
        GYHttp.getInstance().post(activity, ApiConstants.payOrderListUrl, params, true, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (payCallback != null) {
                    payCallback.onPayRecords(data, msg);
                }
            }

            @Override
            public void GyOnEnd() {
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (payCallback != null) {
                    payCallback.onRequestError(message, code);
                }
            }
        });
    }

    @Override
    public void queryPayResult(String order_id, String user_id, String user_token) {
        // String concatenation turns a null argument into the text "null" instead of throwing, so
        // a null argument does not stop the query.
        GYSdkUtils.queryPayOrder(activity, "" + order_id, "" + user_id, "" + user_token, new GYHttpCallback() {
            @Override
            public void GyonStart() {
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                // An empty or null data string produces no callback.
                if (!TextUtils.isEmpty(data))
                    if (payCallback != null) {
                        payCallback.onPayStatus(data, msg);
                    }
            }

            @Override
            public void GyOnEnd() {

            }

            @Override
            public void GyonError(String e, String msg, int code) {
                if (payCallback != null) {
                    payCallback.onPayFailed(e, code);
                }
            }

        });
    }

}
