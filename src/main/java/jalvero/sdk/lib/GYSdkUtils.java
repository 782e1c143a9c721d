/*
 * Wraps each account, login, binding, real-name, payment-query and text-check request as a static
 * call. Each call packs its arguments into an insertion-ordered string map and hands it, with the
 * caller's Activity and GYHttpCallback, to the GYHttp singleton. Nothing is kept between calls:
 * every method picks an endpoint from ApiConstants and one of GYHttp's get, getWithSign, post,
 * postWithMessage or postWithHeaders. Most methods pass the reply straight to the caller's
 * callback. checkRealName and checkTextContent parse the reply themselves and report through their
 * own listener types. Tokens such as reset_pwd_token, bind_token or bind_account_token are always
 * supplied by the caller and forwarded unchanged.
 */
package jalvero.sdk.lib;

import android.app.Activity;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.callback.RealNameListener;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYMessageCallBack;
import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.ToastUitls;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so there is no instance, no shared state and no
 * required call order inside this class.
 */
public class GYSdkUtils {

    /**
     * Sends an empty map through getWithSign, while fetchAreaCodes uses plain get; the false here
     * fills the same argument that other methods take from their isLoading parameter.
     */
    public static void fetchBaseConfig(Activity activity, GYHttpCallback callback) {
        GYHttp.getInstance()
                .getWithSign(activity, ApiConstants.initUrl, new LinkedHashMap<String, String>(), false, callback);
    }

    /**
     * Username and password are forwarded as entered, with no trimming or emptiness check here, so
     * any validation must happen before this call or on the server.
     */
    public static void login(Activity activity, String name, String password, boolean isLoading, GYHttpCallback callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", name);
        params.put("password", password);
        GYHttp.getInstance()
                .post(activity, ApiConstants.loginUrl, params, isLoading, callback);
    }

    /**
     * scene_type becomes its decimal text by string concatenation, so 3 is sent as "3"; the map
     * iterates in insertion order: user_id, user_token, scene_type, username.
     */
    public static void verifySceneUser(Activity activity, String user_id, String user_token,
                                       String username, int scene_type, boolean isLoading,
                                       GYHttpCallback callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        params.put("scene_type", scene_type + "");
        params.put("username", username);
        GYHttp.getInstance()
                .post(activity, ApiConstants.autoLoginUrl, params, isLoading, callback);
    }

    /**
     * Posts an empty map to the trial-register endpoint with the loading flag fixed to true and a
     * fixed status text for postWithMessage; no account details come from the client.
     */
    public static void createTrialAccount(Activity activity, GYHttpCallback callback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.trialRegisterUrl, obj, true, "正在生成试玩帐号...", callback);
    }

    public static void registerAccount(Activity activity, String userName, String userPwd,
                                       String mobile, String vcode, String realName, String idCard, String areaCode,
                                       boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", userName);
        params.put("password", userPwd);
        params.put("area_code", areaCode);
        // The four optional fields are added together or not at all: if any of realName, idCard or
        // mobile is non-empty, mobile, vcode, real_name and id_card are all put, even the empty
        // ones. Example: all three empty sends only username, password and area_code; a non-empty
        // mobile with empty name and ID still sends real_name and id_card as empty strings.
        // TextUtils.isEmpty treats null as empty, so null values can reach the map when another
        // field triggers the branch.
        if (!TextUtils.isEmpty(realName)
                || !TextUtils.isEmpty(idCard) || !TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
            params.put("vcode", vcode);
            params.put("real_name", realName);
            params.put("id_card", idCard);
        }
        GYHttp.getInstance()
                .post(activity, ApiConstants.registerUrl, params, isLoading, callback);
    }

    /**
     * Posts the same two fields as login, but to checkNameUrl and with the loading flag fixed to
     * true.
     */
    public static void checkRegisterName(Activity activity, String username, String password, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.checkNameUrl, params, true, callback);
    }

    /**
     * Sends only the username to the password-recovery lookup endpoint, with the loading flag off.
     */
    public static void checkUsername(Activity activity, String username, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdUserUrl, params, false, callback);
    }

    /**
     * scenes is forwarded verbatim; this method does not limit its values, so the caller must pass
     * a value the SMS endpoint accepts.
     */
    public static void sendSmsCode(Activity activity, String mobile, String areaCode,
                                   String scenes, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("area_code", areaCode);
        params.put("scenes", scenes);
        GYHttp.getInstance().post(activity, ApiConstants.smsSendUrl, params, true, callback);
    }

    /**
     * Mobile branch of password recovery; checkEmailBound is the email twin, and both post with
     * the loading flag off.
     */
    public static void checkMobileBound(Activity activity, String username, String mobile, String areaCode,
                                        GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("area_code", areaCode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdSendMobileCodeUrl, params, false, callback);
    }

    public static void checkEmailBound(Activity activity, String username, String email,
                                       GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("email", email);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdSendEmailCodeUrl, params, false, callback);
    }

    /**
     * Sends vcode together with the same username, mobile and area_code fields that
     * checkMobileBound uses, so the caller must pass matching values across the two steps.
     */
    public static void verifyMobileCode(Activity activity, String username, String mobile,
                                        String areaCode, String vcode, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("mobile", mobile);
        params.put("area_code", areaCode);
        params.put("vcode", vcode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdVerifyMobileCodeUrl, params, false, callback);
    }

    /**
     * Email counterpart of verifyMobileCode: username and email are sent again alongside the code.
     */
    public static void verifyEmailCode(Activity activity, String username, String email, String vcode,
                                       GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("email", email);
        params.put("vcode", vcode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdVerifyEmailCodeUrl, params, false, callback);
    }

    /**
     * The reset token is posted under reset_pwd_token exactly as given, with the new password and
     * no local checks.
     */
    public static void resetPassword(Activity activity, String username, String resetPwdToken,
                                     String password, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("reset_pwd_token", resetPwdToken);
        params.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdResetUrl, params, false, callback);
    }

    /**
     * type is fixed to "1" here, as it is in wechatLogin and qqLogin.
     */
    public static void loginByMobile(Activity activity, String mobile, String vcode, String areaCode,
                                     boolean isLoading, GYHttpCallback callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("area_code", areaCode);
        params.put("type", "1");
        GYHttp.getInstance().post(activity, ApiConstants.smsLoginUrl, params, isLoading, callback);
    }

    /**
     * Only the bind token is posted; the reply goes to the caller's callback unchanged.
     */
    public static void smsTokenLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bind_token", token);
        GYHttp.getInstance().post(activity, ApiConstants.smsTokenLoginUrl, params, true, callback);
    }

    /**
     * Posts the bind_account_token with user id, username and password to smsBindAccountUrl, with
     * the loading flag fixed to true.
     */
    public static void bindAccountWithPassword(Activity activity, String bind_account_token,
                                               String userId, String username, String password, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bind_account_token", bind_account_token);
        params.put("user_id", userId);
        params.put("username", username);
        params.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.smsBindAccountUrl, params, true, callback);
    }

    /**
     * Posts to trialActiveUrl the same user_id, user_token, username and password set that
     * changeAccountType sends with an added type field.
     */
    public static void changePassword(Activity activity, String userId, String user_token,
                                      String username, String password, boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", userId);
        obj.put("user_token", user_token);
        obj.put("username", username);
        obj.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.trialActiveUrl, obj, isLoading, callback);
    }

    /**
     * app_id is taken from ApiConstants.wechatAppId rather than from the caller, unlike
     * bindWechatAccount, which receives appid as an argument.
     */
    public static void wechatLogin(Activity activity, String code, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        params.put("app_id", ApiConstants.wechatAppId);
        params.put("type", "1");
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.wechatLoginUrl, params, true, "微信授权登录中...", callback);
    }

    /**
     * out_trade_no is sent under the key sn; the loading flag is false even though a status text
     * is still passed to postWithMessage.
     */
    public static void queryPayOrder(Activity activity, String out_trade_no, String user_id, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("sn", out_trade_no);
        obj.put("user_id", user_id);
        obj.put("user_token", user_token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.payStatusUrl, obj, false, "支付查询中...", callback);
    }

    public static void wechatBindLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bind_token", token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.wechatTokenLoginUrl, params, true, "微信授权登录中...", callback);
    }

    /**
     * app_id comes from stripTencentPrefix, so a configured QQ id without the "tencent" prefix is
     * sent as "0".
     */
    public static void qqLogin(Activity activity, String openid,
                               String qqAccessToken, String expires_in, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", stripTencentPrefix(ApiConstants.tencentQqAppId));
        params.put("open_id", openid);
        params.put("qq_access_token", qqAccessToken);
        params.put("expires_in", expires_in);
        params.put("type", "1");
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.qqLoginUrl, params, true, "QQ授权登录中...", callback);
    }

    public static void qqBindLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bind_token", token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.qqTokenLoginUrl, params, true, "QQ授权登录中...", callback);
    }

    /**
     * Returns what follows the leading "tencent", which is 7 characters: "tencent12345" gives
     * "12345", and "tencent" alone gives "". Null, empty or any value without that prefix yields
     * "0", so the result is never null.
     */
    public static String stripTencentPrefix(String tencentSessionID) {
        if (!TextUtils.isEmpty(tencentSessionID) && tencentSessionID.startsWith("tencent"))
            return tencentSessionID.substring(7, tencentSessionID.length());
        return "0";
    }

    /**
     * Every field is sent unconditionally, unlike registerAccount, which adds real-name fields
     * only when one of realName, idCard or mobile is set.
     */
    public static void updateRealName(Activity activity, String user_id, String user_token,
                                      String mobile, String vcode,
                                      String realName, String idCard, String areaCode, GYHttpCallback callback) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("real_name", realName);
        params.put("id_card", idCard);
        params.put("area_code", areaCode);

        GYHttp.getInstance()
                .post(activity, ApiConstants.realNameUrl, params, true, callback);
    }

    /**
     * Uses plain get with an empty map, not getWithSign as fetchBaseConfig does.
     */
    public static void fetchAreaCodes(Activity activity, GYHttpCallback callback) {

        GYHttp.getInstance()
                .get(activity, ApiConstants.areaCodeListUrl, new LinkedHashMap<String, String>(), false, callback);
    }


    /**
     * loginType is posted under type verbatim; other login helpers hard-code that key to "1".
     */
    public static void changeAccountType(Activity activity, String userId, String user_token,
                                         String username, String password, String loginType, boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("user_token", user_token);
        params.put("username", username);
        params.put("password", password);
        params.put("type", loginType);
        GYHttp.getInstance().post(activity, ApiConstants.bindLoginUsernameUrl, params, isLoading, callback);
    }

    /**
     * app_id is sent as the caller passes it, without stripTencentPrefix, unlike qqLogin.
     */
    public static void bindQqAccount(Activity activity, String app_id, String openid,
                                     String qqAccessToken, String expires_in,
                                     String userId, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", app_id);
        params.put("open_id", openid);
        params.put("qq_access_token", qqAccessToken);
        params.put("expires_in", expires_in);
        params.put("user_id", userId);
        params.put("user_token", user_token);
        GYHttp.getInstance().post(activity, ApiConstants.qqBindLoginUrl, params, false, callback);
    }

    public static void bindWechatAccount(Activity activity, String appid, String code,
                                         String userId, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appid);
        params.put("code", code);
        params.put("user_id", userId);
        params.put("user_token", user_token);
        GYHttp.getInstance().post(activity, ApiConstants.wechatBindLoginUrl, params, false, callback);
    }

    /**
     * Posts to the same userInfoUrl as checkRealName, but with the loading flag on, and hands the
     * raw reply to the caller instead of parsing it.
     */
    public static void fetchRealNameStatus(Activity activity, String userId, String userToken,
                                           GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("user_token", userToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.userInfoUrl, params, true, callback);
    }

    /**
     * First step of the TapTap phone binding; verifyBindPhone then sends the code with the same
     * area code, mobile and bind token.
     */
    public static void sendTapBindSmsCode(Activity activity, String areaCode, String mobile,
                                        String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("area_code", areaCode);
        params.put("mobile", mobile);
        params.put("bind_token", bindToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapSendMsgUrl, params, true, callback);
    }

    /**
     * Same three fields as sendTapBindSmsCode plus vcode, so the caller must keep the bind token
     * and number from the SMS step.
     */
    public static void verifyBindPhone(Activity activity, String areaCode, String mobile,
                                       String vcode, String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("area_code", areaCode);
        params.put("mobile", mobile);
        params.put("bind_token", bindToken);
        params.put("vcode", vcode);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapBindMobileUrl, params, true, callback);
    }

    /**
     * Exchanges a bind token for a login at taptapTokenLoginUrl, with the loading flag on.
     */
    public static void tapTokenLogin(Activity activity, String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bind_token", bindToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapTokenLoginUrl, params, true, callback);
    }

    /**
     * Queries userInfoUrl without the loading flag and turns the reply into a RealNameListener
     * result. On success the JSON is mapped to UserInfo and getLogin_data() is passed on. Errors
     * pass only the message; the data and code are dropped.
     */
    public static void checkRealName(Activity activity, String userId, String userToken,
                                     RealNameListener realNameListener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("user_token", userToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.userInfoUrl, params, false, new GYHttpCallback() {
                    @Override
                    public void GyonStart() {

                    }

                    @Override
                    public void GyonError(String message, String data, int code) {
                        // A null listener means errors are silently dropped.
                        if (realNameListener != null) {
                            realNameListener.RealOnFail(message);
                        }
                    }

                    @Override
                    public void GyonSuccess(String data, String message) {
                        // An empty reply body calls neither RealOnSuccess nor RealOnFail, so the
                        // listener may never hear back.
                        if (!TextUtils.isEmpty(data)) {
                            UserInfo user = Convert.fromJson(data, UserInfo.class);
                            // If Convert.fromJson returns null, the listener is likewise left
                            // without any call.
                            if (realNameListener != null && user != null) {
                                realNameListener.RealOnSuccess(user.getLogin_data());
                            }
                        }
                    }

                    @Override
                    public void GyOnEnd() {

                    }
                });
    }

    /**
     * Sends chat text for checking with a signed Authorization header and reports the reply's
     * content field through GYMessageCallBack. text, role_id and server_id must be non-null,
     * because trim is called on each before any request is made.
     */
    public static void checkTextContent(Activity activity, String text, String role_id,
                                        String server_id, GYMessageCallBack callBack) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // One timestamp is captured and used both in the X-TimeStamp header and in the signed
        // string, so the two always agree.
        String time = System.currentTimeMillis() + "";
        params.put("text", text.trim());
        // user_id is added only when GYSDK.getUserInfo() is non-null; the signature below uses an
        // empty UserId in the same case.
        if (GYSDK.getUserInfo() != null) {
            params.put("user_id", GYSDK.getUserInfo().getUser_id() + "");
        }
        params.put("role_id", role_id.trim());
        params.put("server_id", server_id.trim());
        params.put("extra[appkey]", ApiConstants.appId);
        params.put("extra[slug]", ApiConstants.gameSlug);

        //请求头携带签名
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-TimeStamp", time);
        headers.put("X-AppId", GYSDK.MESSAGE_APPID);
        // The signed string joins AppID, Timestamp, Text, UserId and Key lines with "\n" and
        // hashes it with SignUtils.md5. Text is the argument as passed, before the trim applied to
        // the body field.
        headers.put("Authorization", SignUtils.md5("AppID=" + GYSDK.MESSAGE_APPID + "\n" +
                "Timestamp=" + time + "\n" +
                "Text=" + text + "\n" +
                "UserId=" + (GYSDK.getUserInfo() != null ? GYSDK.getUserInfo().getUser_id() + "" : "") + "\n" +
                "Key=" + GYSDK.MESSAGE_KEY));
        // The request goes out only when neither MESSAGE_APPID nor MESSAGE_KEY is the literal text
        // "null"; the headers are built either way.
        if (!GYSDK.MESSAGE_APPID.equals("null") && !GYSDK.MESSAGE_KEY.equals("null")) {
            GYHttp.getInstance().postWithHeaders(activity, ApiConstants.textCheckUrl, params, headers, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonError(String message, String data, int code) {

                    if (callBack != null) {
                        callBack.onFail(message);
                    }

                }

                @Override
                public void GyonSuccess(String data, String message) {

                    // A null callback or an empty body ends the call with no notification.
                    if (callBack != null && !TextUtils.isEmpty(data)) {

                        try {

                            // optString yields an empty string when content is absent, so success
                            // is reported even without that field.
                            callBack.onSuccess(new JSONObject(data).optString("content"));

                        } catch (JSONException e) {
                            // Malformed JSON is logged and reported through onFail with the
                            // parser's message.
                            e.printStackTrace();
                            callBack.onFail(e.getMessage());
                        }
                    }
                }

                @Override
                public void GyOnEnd() {

                }
            });
        } else {
            // When the message credentials are missing, only a toast is shown and callBack is
            // never invoked.
            ToastUitls.show(activity, "该应用不具备发送消息权限...");
        }
    }
}
