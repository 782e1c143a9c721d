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

public class GYSdkUtils {

    public static void fetchBaseConfig(Activity activity, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        GYHttp.getInstance()
                .getWithSign(activity, ApiConstants.initUrl, obj, false, callback);
    }

    public static void login(Activity activity, String name, String password, boolean isLoading, GYHttpCallback callback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", name);
        obj.put("password", password);
        GYHttp.getInstance()
                .post(activity, ApiConstants.loginUrl, obj, isLoading, callback);
    }

    public static void verifySceneUser(Activity activity, String user_id, String user_token,
                                       String username, int scene_type, boolean isLoading,
                                       GYHttpCallback callback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", user_id);
        obj.put("user_token", user_token);
        obj.put("scene_type", scene_type + "");
        obj.put("username", username);
        GYHttp.getInstance()
                .post(activity, ApiConstants.autoLoginUrl, obj, isLoading, callback);
    }

    public static void createTrialAccount(Activity activity, GYHttpCallback callback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.trialRegisterUrl, obj, true, "正在生成试玩帐号...", callback);
    }

    public static void registerAccount(Activity activity, String userName, String userPwd,
                                       String mobile, String vcode, String realName, String idCard, String areaCode,
                                       boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", userName);
        obj.put("password", userPwd);
        obj.put("area_code", areaCode);
        if (!TextUtils.isEmpty(realName)
                || !TextUtils.isEmpty(idCard) || !TextUtils.isEmpty(mobile)) {
            obj.put("mobile", mobile);
            obj.put("vcode", vcode);
            obj.put("real_name", realName);
            obj.put("id_card", idCard);
        }
        GYHttp.getInstance()
                .post(activity, ApiConstants.registerUrl, obj, isLoading, callback);
    }

    public static void checkRegisterName(Activity activity, String username, String password, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", username);
        obj.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.checkNameUrl, obj, true, callback);
    }

    public static void checkUsername(Activity activity, String username, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", username);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdUserUrl, obj, false, callback);
    }

    public static void sendSmsCode(Activity activity, String moblie, String areaCode,
                                   String scenes, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("mobile", moblie);
        obj.put("area_code", areaCode);
        obj.put("scenes", scenes);
        GYHttp.getInstance().post(activity, ApiConstants.smsSendUrl, obj, true, callback);
    }

    public static void checkMobileBound(Activity activity, String username, String moblie, String areaCode,
                                        GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", username);
        obj.put("mobile", moblie);
        obj.put("area_code", areaCode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdSendMobileCodeUrl, obj, false, callback);
    }

    public static void checkEmailBound(Activity activity, String username, String email,
                                       GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("username", username);
        obj.put("email", email);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdSendEmailCodeUrl, obj, false, callback);
    }

    public static void verifyMobileCode(Activity activity, String username, String moblie,
                                        String areaCode, String vcode, GYHttpCallback obj) {
        LinkedHashMap<String, String> _obj = new LinkedHashMap<>();
        _obj.put("username", username);
        _obj.put("mobile", moblie);
        _obj.put("area_code", areaCode);
        _obj.put("vcode", vcode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdVerifyMobileCodeUrl, _obj, false, obj);
    }

    public static void verifyEmailCode(Activity activity, String username, String email, String vcode,
                                       GYHttpCallback obj) {
        LinkedHashMap<String, String> _obj = new LinkedHashMap<>();
        _obj.put("username", username);
        _obj.put("email", email);
        _obj.put("vcode", vcode);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdVerifyEmailCodeUrl, _obj, false, obj);
    }

    public static void resetPassword(Activity activity, String username, String resetPwdToken,
                                     String password, GYHttpCallback obj) {
        LinkedHashMap<String, String> _obj = new LinkedHashMap<>();
        _obj.put("username", username);
        _obj.put("reset_pwd_token", resetPwdToken);
        _obj.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.findPwdResetUrl, _obj, false, obj);
    }

    public static void loginByMobile(Activity activity, String mobile, String vcode, String areaCode,
                                     boolean isLoading, GYHttpCallback callback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("mobile", mobile);
        obj.put("vcode", vcode);
        obj.put("area_code", areaCode);
        obj.put("type", "1");
        GYHttp.getInstance().post(activity, ApiConstants.smsLoginUrl, obj, isLoading, callback);
    }

    public static void smsTokenLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("bind_token", token);
        GYHttp.getInstance().post(activity, ApiConstants.smsTokenLoginUrl, obj, true, callback);
    }

    public static void bindAccountWithPassword(Activity activity, String bind_account_token,
                                               String userId, String username, String password, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("bind_account_token", bind_account_token);
        obj.put("user_id", userId);
        obj.put("username", username);
        obj.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.smsBindAccountUrl, obj, true, callback);
    }

    public static void changePassword(Activity activity, String userId, String user_token,
                                      String username, String password, boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", userId);
        obj.put("user_token", user_token);
        obj.put("username", username);
        obj.put("password", password);
        GYHttp.getInstance().post(activity, ApiConstants.trialActiveUrl, obj, isLoading, callback);
    }

    public static void wechatLogin(Activity activity, String code, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("code", code);
        obj.put("app_id", ApiConstants.wechatAppId);
        obj.put("type", "1");
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.wechatLoginUrl, obj, true, "微信授权登录中...", callback);
    }

    public static void queryPayOrder(Activity activity, String out_trade_no, String user_id, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("sn", out_trade_no);
        obj.put("user_id", user_id);
        obj.put("user_token", user_token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.payStatusUrl, obj, false, "支付查询中...", callback);
    }

    public static void wechatBindLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("bind_token", token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.wechatTokenLoginUrl, obj, true, "微信授权登录中...", callback);
    }

    public static void qqLogin(Activity activity, String openid,
                               String qqAccessToken, String expires_in, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("app_id", stripTencentPrefix(ApiConstants.tencentQqAppId));
        obj.put("open_id", openid);
        obj.put("qq_access_token", qqAccessToken);
        obj.put("expires_in", expires_in);
        obj.put("type", "1");
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.qqLoginUrl, obj, true, "QQ授权登录中...", callback);
    }

    public static void qqBindLogin(Activity activity, String token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("bind_token", token);
        GYHttp.getInstance()
                .postWithMessage(activity, ApiConstants.qqTokenLoginUrl, obj, true, "QQ授权登录中...", callback);
    }

    public static String stripTencentPrefix(String tencentSessionID) {
        if (!TextUtils.isEmpty(tencentSessionID) && tencentSessionID.startsWith("tencent"))
            return tencentSessionID.substring(7, tencentSessionID.length());
        return "0";
    }

    public static void updateRealName(Activity activity, String user_id, String user_token,
                                      String mobile, String vcode,
                                      String realName, String idCard, String areaCode, GYHttpCallback gyHttpCallback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", user_id);
        obj.put("user_token", user_token);
        obj.put("mobile", mobile);
        obj.put("vcode", vcode);
        obj.put("real_name", realName);
        obj.put("id_card", idCard);
        obj.put("area_code", areaCode);

        GYHttp.getInstance()
                .post(activity, ApiConstants.realNameUrl, obj, true, gyHttpCallback);
    }

    public static void fetchAreaCodes(Activity activity, GYHttpCallback gyHttpCallback) {

        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        GYHttp.getInstance()
                .get(activity, ApiConstants.areaCodeListUrl, obj, false, gyHttpCallback);
    }


    public static void changeAccountType(Activity activity, String userId, String user_token,
                                         String username, String password, String loginType, boolean isLoading, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", userId);
        obj.put("user_token", user_token);
        obj.put("username", username);
        obj.put("password", password);
        obj.put("type", loginType);
        GYHttp.getInstance().post(activity, ApiConstants.bindLoginUsernameUrl, obj, isLoading, callback);
    }

    public static void bindQqAccount(Activity activity, String app_id, String openid,
                                     String qqAccessToken, String expires_in,
                                     String userId, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("app_id", app_id);
        obj.put("open_id", openid);
        obj.put("qq_access_token", qqAccessToken);
        obj.put("expires_in", expires_in);
        obj.put("user_id", userId);
        obj.put("user_token", user_token);
        GYHttp.getInstance().post(activity, ApiConstants.qqBindLoginUrl, obj, false, callback);
    }

    public static void bindWechatAccount(Activity activity, String appid, String code,
                                         String userId, String user_token, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("app_id", appid);
        obj.put("code", code);
        obj.put("user_id", userId);
        obj.put("user_token", user_token);
        GYHttp.getInstance().post(activity, ApiConstants.wechatBindLoginUrl, obj, false, callback);
    }

    public static void fetchRealNameStatus(Activity activity, String userId, String userToken,
                                           GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", userId);
        obj.put("user_token", userToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.userInfoUrl, obj, true, callback);
    }

    public static void sendTapBindSmsCode(Activity activity, String areaCode, String mobile,
                                        String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("area_code", areaCode);
        obj.put("mobile", mobile);
        obj.put("bind_token", bindToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapSendMsgUrl, obj, true, callback);
    }

    public static void verifyBindPhone(Activity activity, String areaCode, String mobile,
                                       String vcode, String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("area_code", areaCode);
        obj.put("mobile", mobile);
        obj.put("bind_token", bindToken);
        obj.put("vcode", vcode);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapBindMobileUrl, obj, true, callback);
    }

    public static void tapTokenLogin(Activity activity, String bindToken, GYHttpCallback callback) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("bind_token", bindToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.taptapTokenLoginUrl, obj, true, callback);
    }

    public static void checkRealName(Activity activity, String userId, String userToken,
                                     RealNameListener realNameListener) {
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("user_id", userId);
        obj.put("user_token", userToken);
        GYHttp.getInstance()
                .post(activity, ApiConstants.userInfoUrl, obj, false, new GYHttpCallback() {
                    @Override
                    public void GyonStart() {

                    }

                    @Override
                    public void GyonError(String erroInfo, String requestId, int code) {
                        if (realNameListener != null) {
                            realNameListener.RealOnFail(erroInfo);
                        }
                    }

                    @Override
                    public void GyonSuccess(String obj, String requestId) {
                        if (!TextUtils.isEmpty(obj)) {
                            UserInfo information = Convert.fromJson(obj, UserInfo.class);
                            if (realNameListener != null && information != null) {
                                realNameListener.RealOnSuccess(information.getLogin_data());
                            }
                        }
                    }

                    @Override
                    public void GyOnEnd() {

                    }
                });
    }

    public static void checkTextContent(Activity activity, String context, String role_id,
                                        String server_id, GYMessageCallBack callBack) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String time = System.currentTimeMillis() + "";
        params.put("text", context.trim());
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
        headers.put("Authorization", SignUtils.md5("AppID=" + GYSDK.MESSAGE_APPID + "\n" +
                "Timestamp=" + time + "\n" +
                "Text=" + context + "\n" +
                "UserId=" + (GYSDK.getUserInfo() != null ? GYSDK.getUserInfo().getUser_id() + "" : "") + "\n" +
                "Key=" + GYSDK.MESSAGE_KEY));
        if (!GYSDK.MESSAGE_APPID.equals("null") && !GYSDK.MESSAGE_KEY.equals("null")) {
            GYHttp.getInstance().postWithHeaders(activity, ApiConstants.textCheckUrl, params, headers, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonError(String erroInfo, String requestId, int code) {

                    if (callBack != null) {
                        callBack.onFail(erroInfo);
                    }

                }

                @Override
                public void GyonSuccess(String str, String requestId) {

                    if (callBack != null && !TextUtils.isEmpty(str)) {

                        try {

                            JSONObject object = new JSONObject(str);
                            String content = object.optString("content");
                            callBack.onSuccess(content);

                        } catch (JSONException e) {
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
            ToastUitls.show(activity, "该应用不具备发送消息权限...");
        }
    }
}
