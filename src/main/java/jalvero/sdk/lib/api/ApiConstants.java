/*
 * Global mutable state of the SDK: endpoint addresses built once from BASE_URL, login and pay
 * switches set from the init config, and per-game and per-device values filled by GYSDK.init and
 * setInitData. Every field is a plain public static with no locking, read by requests and screens
 * across the SDK. Because the addresses are concatenated when the class loads, changing the system
 * property after that has no effect on them.
 */
package jalvero.sdk.lib.api;

import jalvero.sdk.lib.model.ConfigBean;

/**
 * Addresses, switches and the values sent with every request. The comment of each value gives the
 * request key it is sent under.
 */
public class ApiConstants {

    /**
     * The server's base address: the system property "gysdk.base.url", else this machine's
     * server on port 18080.
     */
    public static final String BASE_URL = System.getProperty("gysdk.base.url", "http://localhost:18080");

    public static String initUrl = BASE_URL + "/api/v1/init";
    public static String loginUrl = BASE_URL + "/api/v1/login";
    public static String autoLoginUrl = BASE_URL + "/api/v1/login/token";
    public static String trialRegisterUrl = BASE_URL + "/api/v1/trial/register";
    public static String registerUrl = BASE_URL + "/api/v1/register";
    public static String checkNameUrl = BASE_URL + "/api/v1/username/check";
    public static String findPwdUserUrl = BASE_URL + "/api/v1/findpwd/user";
    public static String smsSendUrl = BASE_URL + "/api/v1/sms/send";
    public static String findPwdSendMobileCodeUrl = BASE_URL + "/api/v1/findpwd/mobile/send";
    public static String findPwdSendEmailCodeUrl = BASE_URL + "/api/v1/findpwd/email/send";
    public static String findPwdVerifyMobileCodeUrl = BASE_URL + "/api/v1/findpwd/mobile/verify";
    public static String findPwdVerifyEmailCodeUrl = BASE_URL + "/api/v1/findpwd/email/verify";
    public static String findPwdResetUrl = BASE_URL + "/api/v1/findpwd/reset";
    public static String smsLoginUrl = BASE_URL + "/api/v1/sms/login";
    public static String smsTokenLoginUrl = BASE_URL + "/api/v1/sms/token/login";
    public static String smsBindAccountUrl = BASE_URL + "/api/v1/sms/bind/account";
    public static String trialActiveUrl = BASE_URL + "/api/v1/trial/active";
    public static String wechatLoginUrl = BASE_URL + "/api/v1/wechat/login";
    public static String wechatTokenLoginUrl = BASE_URL + "/api/v1/wechat/token/login";
    public static String qqLoginUrl = BASE_URL + "/api/v1/qq/login";
    public static String qqTokenLoginUrl = BASE_URL + "/api/v1/qq/token/login";
    public static String realNameUrl = BASE_URL + "/api/v1/realname";
    /**
     * A web page rather than an /api/v1 endpoint, unlike its neighbours.
     */
    public static String overseasRealNameUrl = BASE_URL + "/realname/overseas.html";
    public static String areaCodeListUrl = BASE_URL + "/api/v1/area/codes";
    public static String bindLoginUsernameUrl = BASE_URL + "/api/v1/bind/username";
    public static String qqBindLoginUrl = BASE_URL + "/api/v1/bind/qq";
    public static String wechatBindLoginUrl = BASE_URL + "/api/v1/bind/wechat";
    public static String userInfoUrl = BASE_URL + "/api/v1/user/info";
    public static String taptapSendMsgUrl = BASE_URL + "/api/v1/taptap/sms/send";
    public static String taptapBindMobileUrl = BASE_URL + "/api/v1/taptap/bind/mobile";
    public static String taptapTokenLoginUrl = BASE_URL + "/api/v1/taptap/token/login";
    public static String ballInfoUrl = BASE_URL + "/api/v1/ball/info";
    /**
     * Order, status and order-list addresses for the pay flow; the order list reply is the array
     * that OrderListBean parses.
     */
    public static String payOrderUrl = BASE_URL + "/api/v1/pay/order";
    public static String payStatusUrl = BASE_URL + "/api/v1/pay/status";
    public static String payOrderListUrl = BASE_URL + "/api/v1/pay/orders";
    /** Sent as the Referer of the WeChat H5 pay page. */
    public static String payApiUrl = BASE_URL + "/";
    public static String roleReportUrl = BASE_URL + "/api/v1/role/report";
    public static String downloadInfoUrl = BASE_URL + "/api/v1/download/info";
    public static String textCheckUrl = BASE_URL + "/api/v1/text/check";
    /** The captcha page; the init config's tcaptcha_url replaces it. */
    public static String tcaptchaUrl = "";

    /** The init config, as the server sent it; null until it is loaded. */
    public static ConfigBean initConfig;

    /**
     * All false until GYSDK.setConfig runs, and they stay false if the config request fails.
     */
    public static boolean qqLoginEnabled;
    public static boolean weixinLoginEnabled;
    public static boolean taptapLoginEnabled;
    public static boolean trialLoginEnabled;
    public static boolean registerEnabled;
    public static boolean alipayAppEnabled;
    public static boolean wxpayH5Enabled;
    public static boolean yeepayEnabled;

    /** captcha_token and captcha_randstr of the next request. */
    public static String captchaTicket = "";
    /**
     * Both captcha values start empty and are written together by BaseLinearLayout.showCaptcha
     * after a successful check.
     */
    public static String captchaRandStr = "";
    /** timestamp: the server's time from the init config. */
    public static long serverTimestamp;
    /** oaid */
    public static String oaidKey = "";
    /** The device id read by DeviceUtils: imei (and device_id in page parameters). */
    public static String deviceImei = "";
    /** The pay type of the last order. */
    public static String defaultPayChannel = "";
    /** False while requests and replies are logged whole. */
    public static boolean quietHttpLog;

    /** appkey */
    public static String appId = "";
    /** The signing secret of access_token. */
    public static String appKey = "";
    /** slug */
    public static String gameSlug = "";
    /** The slug part of the agreement and privacy page addresses. */
    public static String AGREEMENT_PATH = "";
    /** device_id: the id saved when the user agreed. */
    public static String deviceId = "";
    /** pos_id */
    public static int posId;
    /** sdk_version */
    public static String sdkVersion = "1.0.2.2";
    /** game_version: the app's version name. */
    public static String gameVersion = "";
    /** os_version */
    public static String osVersion = "";
    /** resolution */
    public static String resolution = "";
    /** imei of page parameters. */
    public static String imei = "";
    /** mac */
    public static String mac = "";
    /** The WeChat app id (app_id of WeChat requests). */
    public static String wechatAppId = "";
    /** The WeChat app id that the WeChat API is created with. */
    public static String WX_APP_ID = "";
    /** "tencent" followed by the QQ app id. */
    public static String tencentQqAppId = "";
    /** The preference key under which DeviceUtils marks that the device id was read. */
    public static String deviceIdType = "device_id_type";
    /** game_id */
    public static int gameId;
}
