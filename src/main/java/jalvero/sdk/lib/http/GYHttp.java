/*
 * Wraps OkGo GET and POST calls and forwards each callback event to a caller-supplied
 * GYHttpCallback. The signed variants first pass the caller's map through addCommonParams. That
 * adds device, game and captcha fields read from ApiConstants, plus an access_token from SignUtils
 * computed over them. Every method checks the network first; when it is down it only shows a
 * toast, and the listener gets no callback at all. Four of the six request methods clear the
 * captcha ticket in ApiConstants once the listener has been told the outcome.
 */
package jalvero.sdk.lib.http;

import android.app.Activity;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.APPUtils;
import jalvero.sdk.lib.utils.NetCheckUtil;
import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.ToastUitls;
import jalvero.sdk.lib.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class GYHttp {
    /**
     * One shared instance, created on the first getInstance call. It also serves as the tag on
     * every request, so all requests from this class carry the same tag.
     */
    public static GYHttp instance = null;

    public static GYHttp getInstance() {
        if (instance == null) {
            instance = new GYHttp();
        }
        return instance;
    }

    /**
     * Adds the common signed fields to params, which changes the caller's map, and sends them as
     * query parameters. When listener is null, HttpStringCallback still drives the loading view,
     * but nothing is relayed and the captcha ticket is not cleared.
     */
    public void getWithSign(final Activity activity, String url, LinkedHashMap<String, String> params, boolean showLoading, final GYHttpCallback listener) {
        if (NetCheckUtil.isNetworkAvailable(activity)) {
            Map<String, String> signedParams = addCommonParams(params, activity);
            GetRequest<String> request = OkGo.<String>get(url).tag(this);
            request.params(signedParams).execute(new HttpStringCallback(activity, showLoading) {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        listener.GyonSuccess(data, message);
                        // The ticket is reset here and again in onEnd; both resets happen only
                        // when a listener was passed.
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                        ApiConstants.captchaTicket = "";
                        // A server code of 1001 closes the calling activity after the listener has
                        // seen the error. The two POST variants do not do this.
                        if (code == 1001) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                }
            });
        } else {
            // With no network the listener receives nothing, not even GyonStart or GyOnEnd.
            ToastUitls.show(activity, "网络不可用，请检查网络连接");
        }
    }

    /**
     * Same flow as getWithSign, but params go out exactly as given, with no common fields and no
     * access_token. It still clears the captcha ticket and finishes the activity on code 1001.
     */
    public void get(final Activity activity, String url, LinkedHashMap<String, String> params, boolean showLoading, final GYHttpCallback listener) {

        if (NetCheckUtil.isNetworkAvailable(activity)) {
            GetRequest<String> request = OkGo.<String>get(url).tag(this);
            request.params(params).execute(new HttpStringCallback(activity, showLoading) {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        listener.GyonSuccess(data, message);
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                        ApiConstants.captchaTicket = "";
                        if (code == 1001) {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                }
            });
        } else {
            ToastUitls.show(activity, "网络不可用，请检查网络连接");
        }
    }

    /**
     * 显示指定文字的加载框
     */
    public void postWithMessage(final Activity activity, String url, LinkedHashMap<String, String> params, boolean showLoading, String message, final GYHttpCallback listener) {
        // Signed POST with form params whose loading view shows the given message instead of the
        // default text. A failure here never finishes the activity.
        if (NetCheckUtil.isNetworkAvailable(activity)) {
            Map<String, String> signedParams = addCommonParams(params, activity);
            PostRequest<String> request = OkGo.<String>post(url).tag(this);
            // The outer message only reaches the loading view; inside onSuccessData the name
            // refers to the server's message.
            request.params(signedParams).execute(new HttpStringCallback(activity, showLoading, message) {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        listener.GyonSuccess(data, message);
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                        ApiConstants.captchaTicket = "";
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                        ApiConstants.captchaTicket = "";
                    }
                }
            });
        } else {
            ToastUitls.show(activity, "网络不可用，请检查网络连接");
        }
    }

    /**
     * 显示默认文字的加载框
     */
    public void post(final Activity activity, String url, LinkedHashMap<String, String> params, boolean showLoading, final GYHttpCallback listener) {
        // Same as postWithMessage with the default loading text. In addition, every callback here
        // clears captchaRandStr along with captchaTicket.
        if (NetCheckUtil.isNetworkAvailable(activity)) {
            Map<String, String> signedParams = addCommonParams(params, activity);
            PostRequest<String> request = OkGo.<String>post(url).tag(this);
            request.params(signedParams).execute(new HttpStringCallback(activity, showLoading) {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        listener.GyonSuccess(data, message);
                        ApiConstants.captchaTicket = "";
                        ApiConstants.captchaRandStr = "";
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                        ApiConstants.captchaTicket = "";
                        ApiConstants.captchaRandStr = "";
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                        ApiConstants.captchaTicket = "";
                        ApiConstants.captchaRandStr = "";
                    }
                }
            });
        } else {
            ToastUitls.show(activity, "网络不可用，请检查网络连接");
        }
    }

    /**
     * TreeMap 方式提交
     */
    public void getWithTreeMap(Activity activity, String url, TreeMap<String, String> params, final GYHttpCallback listener) {
        // Unsigned GET whose params are sent in key order, since a TreeMap keeps them sorted. The
        // no-argument HttpStringCallback has no activity or loading view, so nothing is shown.
        // Captcha values are left untouched, and code 1001 only reaches the listener.
        if (NetCheckUtil.isNetworkAvailable(activity)) {
            GetRequest<String> request = OkGo.<String>get(url).tag(this);
            request.params(params).execute(new HttpStringCallback() {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        listener.GyonSuccess(data, message);
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                    }
                }
            });
        } else {
            ToastUitls.show(activity, "网络不可用，请检查网络连接");
        }
    }

    /**
     * 提交带Heads
     */
    public void postWithHeaders(Activity context, String url, Map<String, String> params, HttpHeaders headers, final GYHttpCallback listener) {
        // params are sent as given, without common fields or signing. HttpStringHeaderCallback
        // applies the headers in onStart and shows no loading view.
        if (NetCheckUtil.isNetworkAvailable(context)) {
            PostRequest<String> request = OkGo.<String>post(url).tag(this);
            request.params(params).execute(new HttpStringHeaderCallback(headers) {
                @Override
                protected void onBegin() {
                    if (listener != null) {
                        listener.GyonStart();
                    }
                }

                @Override
                protected void onSuccessData(String data, String message) {
                    if (listener != null) {
                        // A success with empty data is dropped, so the listener then gets
                        // GyonStart and GyOnEnd but neither success nor error.
                        if (!TextUtils.isEmpty(data)) {
                            listener.GyonSuccess(data, message);
                        }
                    }
                }

                @Override
                protected void onEnd() {
                    if (listener != null) {
                        listener.GyOnEnd();
                    }
                }

                @Override
                protected void onFailure(String message, String data, int code) {
                    if (listener != null) {
                        listener.GyonError(message, data, code);
                    }
                }

            });
        } else {
            ToastUitls.show(context, "网络不可用，请检查网络连接");
        }
    }

    /**
     * Writes into params and returns the same map, so the caller's map keeps these fields. Keys
     * already present are overwritten.
     */
    private static Map<String, String> addCommonParams(Map<String, String> params, Activity context) {
        // params must be non-null. Numeric values are turned into text with + "", and a
        // LinkedHashMap caller sees the keys in the order they are put here.
        params.put("appkey", ApiConstants.appId);
        params.put("pos_id", ApiConstants.posId + "");
        params.put("device_id", ApiConstants.deviceId);
        params.put("slug", ApiConstants.gameSlug);
        params.put("os", "android");
        params.put("os_version", APPUtils.getSystemVersion());
        // A fresh nonce is drawn for every call, so two signed requests with the same params still
        // differ.
        params.put("nonce_str", randomNonce());
        // The timestamp is read from ApiConstants.serverTimestamp, not from the device clock.
        params.put("timestamp", ApiConstants.serverTimestamp + "");
        params.put("sdk_version", ApiConstants.sdkVersion);
        params.put("game_version", ApiConstants.gameVersion);
        params.put("captcha_randstr", ApiConstants.captchaRandStr);
        params.put("captcha_token", ApiConstants.captchaTicket);
        // login_type comes from the current user when one exists, otherwise it is "0".
        if (GYSDK.getUserInfo() != null) {
            params.put("login_type", GYSDK.getUserInfo().getLogin_type() + "");
        } else {
            params.put("login_type", "0");
        }
        params.put("imei", ApiConstants.deviceImei);
        params.put("oaid", ApiConstants.oaidKey);
        // android_id is always sent as an empty value.
        params.put("android_id", "");
        params.put("mac", Tools.getEmptyString(context));
        // access_token is put last, after every other field above is in place, so the signature
        // covers all of them.
        params.put("access_token", SignUtils.sign(ApiConstants.appKey, params));
        return params;
    }

    /**
     * Math.random() lies in [0,1), so (r*9+1)*10000000 lies in [10000000, 100000000) and the cast
     * yields an 8-digit number. For example, r = 0.5 gives 5.5*10000000 = 55000000.
     */
    public static String randomNonce() {
        return ((int) ((Math.random() * 9 + 1) * 10000000)) + "";
    }
}
