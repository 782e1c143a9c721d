/*
 * Sends the user-center HTTP requests and routes each reply to one GYCenterCallback method. Every
 * account request carries user_id and user_token. A success passes data and message to the method
 * tied to that request, and any failure goes to onError with the message and code. The activity
 * passed in is used as the HTTP context, and a null callback silently drops replies.
 */
package jalvero.sdk.lib.ui.center;

import android.app.Activity;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;

import java.util.LinkedHashMap;

/**
 * Implements GYCenterListener, which declares no methods, so the type adds no required behaviour.
 */
public class GYCenterController implements GYCenterListener {

    private Activity activity;
    private GYCenterCallback callback;


    public GYCenterController(Activity activity, GYCenterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sends a signed GET to ballInfoUrl. On success, data should hold user_center_url, which
     * onUserCenterUrl reads to load the page.
     */
    public void loadUserCenter(String user_id, String user_token) {
        // LinkedHashMap keeps insertion order, so the parameters stay in the order user_id, then
        // user_token, when the request is built and signed.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        GYHttp.getInstance().getWithSign(activity, ApiConstants.ballInfoUrl, params, false, new GYHttpCallback() {


            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onUserCenterUrl(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            // The start and end hooks are left empty in every request here.
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * trialActive, realAuth, changePassword and bindMobile all post the same two fields to
     * userInfoUrl. They differ only in the boolean passed to post, false here and true for the
     * others, and in which callback method receives the reply.
     */
    public void trialActive(String user_id, String user_token) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        GYHttp.getInstance().post(activity, ApiConstants.userInfoUrl, params, false, new GYHttpCallback() {


            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onLoginInfo(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    public void realAuth(String user_id, String user_token) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        // The reply goes to onRefreshInfo, which stores the refreshed user and steps the page
        // back.
        GYHttp.getInstance().post(activity, ApiConstants.userInfoUrl, params, true, new GYHttpCallback() {


            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onRefreshInfo(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    public void changePassword(String user_id, String user_token) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        // The reply goes to onUserInfoSaved, which stores the user without reporting a login.
        GYHttp.getInstance().post(activity, ApiConstants.userInfoUrl, params, true, new GYHttpCallback() {


            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onUserInfoSaved(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    public void bindMobile(String user_id, String user_token) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        // The reply goes to onBindMobileResult.
        GYHttp.getInstance().post(activity, ApiConstants.userInfoUrl, params, true, new GYHttpCallback() {


            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onBindMobileResult(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * Sends a bind request for a QQ account to the server through GYSdkUtils, and the reply is
     * then posted back to the page by onQqBindResult.
     */
    public void qqBind(String openId, String accessToken, String expires, String userId, String userToken) {

        // The QQ app id loses its first seven characters, as in the activity, so tencentQqAppId
        // must be non-null and at least seven characters long. The user id and token are read from
        // GYSDK's current user, which must be set.
        GYSdkUtils.bindQqAccount(activity, ApiConstants.tencentQqAppId.substring(7), openId, accessToken, expires, GYSDK.getUserInfo().getUser_id() + "", GYSDK.getUserInfo().getUser_token(), new GYHttpCallback() {
            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onQqBindResult(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * Passes the WeChat authorization code and the user credentials to GYSdkUtils. The reply goes
     * to onWechatBindResult, which forwards it to the page.
     */
    public void wechatBind(String appId, String code, String userId, String userToken) {
        GYSdkUtils.bindWechatAccount(activity, appId, code, userId, userToken, new GYHttpCallback() {
            @Override
            public void GyonSuccess(String data, String message) {
                if (callback != null) {
                    callback.onWechatBindResult(data, message);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }

            @Override
            public void GyonStart() {

            }

            @Override
            public void GyOnEnd() {

            }
        });
    }
}
