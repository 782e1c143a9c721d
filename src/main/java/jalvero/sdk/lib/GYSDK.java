/*
 * The static facade the game calls. init stores keys and manifest values in ApiConstants,
 * registers a connectivity receiver, and then either shows the agreement screen on a first run or
 * fills the per-request values and reports agreement at once. Login, pay, real-name and exit each
 * store the game's callback in ManagerCallBack before starting the screen that answers it, so that
 * screen always finds the current callback. The logged-in user is the static userInfo, set through
 * setUserInfo; role reports, the socket and the floating ball read it and do nothing, or send
 * less, while it is null. openSocket and closeOnline both change socketClient and floatView, and
 * both are synchronized on the class.
 */
package jalvero.sdk.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.callback.PushLevelListener;
import jalvero.sdk.lib.callback.RealNameListener;
import jalvero.sdk.lib.client.GyWebSocketClient;
import jalvero.sdk.lib.client.NetWorkStateReceiver;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.http.OkgoUtils;
import jalvero.sdk.lib.model.ConfigBean;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYCallBack;
import jalvero.sdk.lib.notify.GYDownLoadInfoCallBack;
import jalvero.sdk.lib.notify.GYExitCallBack;
import jalvero.sdk.lib.notify.GYLoginCallBack;
import jalvero.sdk.lib.notify.GYPayCallBack;
import jalvero.sdk.lib.notify.GYRealNameCallBack;
import jalvero.sdk.lib.notify.GYUserAgreementCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.oaid.DemoHelper;
import jalvero.sdk.lib.ui.center.GYCenterActivity;
import jalvero.sdk.lib.ui.center.GYExitActivity;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.ui.login.GyUserAgreementActivity;
import jalvero.sdk.lib.ui.pay.GYPayActivity;
import jalvero.sdk.lib.ui.realname.GyAutoRealNameActivity;
import jalvero.sdk.lib.ui.realname.RealNameActivity;
import jalvero.sdk.lib.ui.social.FloatView;
import jalvero.sdk.lib.ui.social.SocialActivity;
import jalvero.sdk.lib.utils.APPUtils;
import jalvero.sdk.lib.utils.DeviceUtils;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.Tools;

import java.net.URI;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's static entry points, as the game calls them. It fills the callback slots of
 * ManagerCallBack that the screens read.
 */
public class GYSDK {
    public static boolean IS_PORTRAIT;
    /** Set when the user declines the agreement, just before the process ends. */
    public static boolean isExit;
    /** The text-check keys from meta-data; "null" where absent. */
    public static String MESSAGE_APPID = "null";
    public static String MESSAGE_KEY = "null";

    /**
     * Kept so the socket listener can start a screen when no Activity is at hand.
     */
    private static Application application;
    /**
     * Null until setUserInfo is called and again after loginOut; loginOut, queryUserReal,
     * appOnline and openSocket check it first.
     */
    private static UserInfo userInfo;
    private static String socketId = "";
    /**
     * False by default, so autoLogin reads the device id through DeviceUtils only after the game
     * opts in with setImeiEnable(true).
     */
    private static boolean imeiEnable;
    /**
     * Non-null from a successful openSocket until closeOnline; a non-null client that has stopped
     * being open is replaced by the next openSocket.
     */
    private static GyWebSocketClient socketClient;
    private static FloatView floatView;

    public static void init(Application app, String appId, String appKey, String slug, boolean isPortrait,
                            boolean isDebug, GYExitCallBack exitCallBack, GYUserAgreementCallBack agreementCallBack) {
        application = app;
        IS_PORTRAIT = isPortrait;
        GYLogUtils.setDebug(isDebug);
        // The HTTP client is set up before any other step, because the login and config requests
        // made later go through it.
        OkgoUtils.getInstance().setApplication(app).init();
        ApiConstants.appId = appId;
        ApiConstants.appKey = appKey;
        ApiConstants.gameSlug = slug;
        // The agreement page path reuses the slug, so both values are always equal after init.
        ApiConstants.AGREEMENT_PATH = slug;
        ApiConstants.wechatAppId = Tools.getMetaData(app, "WX_APPID");
        ApiConstants.WX_APP_ID = ApiConstants.wechatAppId;
        // The prefix is added to whatever the manifest holds, e.g. a QQ_APPID of 123 gives
        // "tencent123".
        ApiConstants.tencentQqAppId = "tencent" + Tools.getMetaData(app, "QQ_APPID");
        MESSAGE_APPID = Tools.getMetaData(app, "MESSAGE_APPID");
        MESSAGE_KEY = Tools.getMetaData(app, "MESSAGE_KEY");
        ManagerCallBack.setGYExitCallBack(exitCallBack);
        ManagerCallBack.setGYUserAgreementCallBack(agreementCallBack);

        // A new receiver is registered on every init call; each one reacts only to a state
        // containing "connect is true", and openSocket then returns early unless a user with a
        // ws_url exists and no socket is open.
        app.registerReceiver(new NetWorkStateReceiver(new NetWorkStateReceiver.NetWorkStateListener() {
            @Override
            public void isConnected(String state) {
                if (state.contains("connect is true")) {
                    openSocket();
                }
            }
        }), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The agreement screen writes "device_id" when the user agrees, so its absence means a first run.
        if (TextUtils.isEmpty((String) SPUtils.get(app, "device_id", ""))) {
            // FLAG_ACTIVITY_NEW_TASK is required because an Application context, not an Activity,
            // starts this screen.
            app.startActivity(new Intent(app, GyUserAgreementActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // On this path agreeOnSuccess is called within init itself; on the first-run path init
            // does not call it.
            setInitData(app);
            if (agreementCallBack != null) {
                agreementCallBack.agreeOnSuccess();
            }
        }
    }

    /**
     * The values sent with every request, and the OAID lookup.
     */
    public static void setInitData(Context context) {
        // An empty string when the agreement has not been accepted, since the same preference
        // gates the first-run branch in init.
        ApiConstants.deviceId = (String) SPUtils.get(context, "device_id", "");
        try {
            // If the lookup fails, gameVersion keeps its previous value, which is "" at start.
            ApiConstants.gameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiConstants.osVersion = APPUtils.getSystemVersion();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in the current orientation, e.g. "1080*2340" on a portrait phone.
        ApiConstants.resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        // The OAID is only logged here; this callback does not write ApiConstants.oaidKey.
        new DemoHelper(new DemoHelper.AppIdsUpdater() {
            @Override
            public void onOaidReceived(String oaid) {
                GYLogUtils.info("oaid: " + oaid);
            }
        }).initDeviceIds(context);
    }

    public static void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public static void autoLogin(final Activity activity, GYLoginCallBack loginCallBack) {
        ManagerCallBack.setGYLoginCallBack(loginCallBack);
        if (imeiEnable) {
            DeviceUtils.initDeviceId(activity);
        }
        // The login screen opens as an auto-login in both outcomes; after an error the switches
        // keep their earlier values (false by default) and initConfig may stay null.
        GYSdkUtils.fetchBaseConfig(activity, new GYHttpCallback() {
            @Override
            public void GyonStart() {
            }

            @Override
            public void GyonSuccess(String data, String message) {
                // The config is applied before the screen starts, so the login screen sees the
                // current switches.
                setConfig(data);
                openLogin(activity, true);
            }

            @Override
            public void GyonError(String message, String data, int code) {
                openLogin(activity, true);
            }

            @Override
            public void GyOnEnd() {
            }
        });
    }

    private static void setConfig(String data) {
        ConfigBean config = Convert.fromJson(data, ConfigBean.class);
        ApiConstants.initConfig = config;
        // Each switch is true only when its field is exactly 1; 0 or any other value gives false.
        ApiConstants.qqLoginEnabled = config.getQq_login() == 1;
        ApiConstants.weixinLoginEnabled = config.getWeixin_login() == 1;
        ApiConstants.taptapLoginEnabled = config.getTaptap_login() == 1;
        ApiConstants.trialLoginEnabled = config.getTrial_login() == 1;
        ApiConstants.registerEnabled = config.getRegister() == 1;
        ApiConstants.alipayAppEnabled = config.getAlipay_app() == 1;
        ApiConstants.wxpayH5Enabled = config.getWxpay_h5() == 1;
        ApiConstants.yeepayEnabled = config.getYeepay() == 1;
        // A null or empty captcha address from the server is stored as "".
        ApiConstants.tcaptchaUrl = TextUtils.isEmpty(config.getTcaptcha_url()) ? "" : config.getTcaptcha_url();
        ApiConstants.gameId = config.getGame_id();
        try {
            // The timestamp is read from the raw reply; a missing key gives 0, and a reply that is
            // not a JSON object leaves the previous value.
            ApiConstants.serverTimestamp = new JSONObject(data).optLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void openLogin(Activity activity, boolean isAutoLogin) {
        // No NEW_TASK flag is needed because an Activity starts it.
        activity.startActivity(new Intent(activity, GYLoginActivity.class).putExtra("isAutoLogin", isAutoLogin));
    }

    public static void switchAccount(Activity activity, GYLoginCallBack loginCallBack) {
        ManagerCallBack.setGYLoginCallBack(loginCallBack);
        // The cached user is marked logged out first, so the login screen, opened with isAutoLogin
        // false, does not reuse it; the in-memory userInfo is not cleared here.
        setOutInfo(activity);
        openLogin(activity, false);
    }

    /**
     * Marks the cached user as logged out, so that the next auto-login doesn't use it.
     */
    public static void setOutInfo(Context context) {
        UserInfo cached = SPUtils.getObject(context, "userInfo", UserInfo.class);
        // With nothing cached, nothing is written.
        if (cached != null) {
            cached.setLoginOut(true);
            SPUtils.putObject(context, "userInfo", cached);
        }
    }

    public static void loginOut(Activity activity, GYCallBack callBack) {
        if (userInfo == null) {
            // The message means "user not logged in"; only this case answers callBack.
            if (callBack != null) {
                callBack.onFail("用户未登录");
            }
            return;
        }
        // Both the cached and the in-memory user are dropped, then the ball and socket are closed.
        setOutInfo(activity);
        userInfo = null;
        closeOnline();
    }

    public static void pay(Activity activity, float money, String productId, String roleLevel, String serverName,
                           String serverId, String roleName, String roleId, String extParam,
                           GYPayCallBack payCallBack, GYRealNameCallBack realNameCallBack) {
        ManagerCallBack.setGYPayCallBack(payCallBack);
        ManagerCallBack.setGYRealNameCallBack(realNameCallBack);
        Intent intent = new Intent(activity, GYPayActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("productid", productId);
        // Without a logged-in user the pay screen gets user id 0 and an empty token; pay itself
        // does not check for a user.
        intent.putExtra("userId", userInfo == null ? 0 : userInfo.getUser_id());
        intent.putExtra("userToken", userInfo == null ? "" : userInfo.getUser_token());
        intent.putExtra("serverId", serverId);
        intent.putExtra("roleId", roleId);
        intent.putExtra("roleLevel", roleLevel);
        intent.putExtra("server_name", serverName);
        intent.putExtra("role_name", roleName);
        intent.putExtra("extParam", extParam);
        activity.startActivity(intent);
    }

    public static void realName(Activity activity, GYRealNameCallBack realNameCallBack) {
        ManagerCallBack.setGYRealNameCallBack(realNameCallBack);
        activity.startActivity(new Intent(activity, RealNameActivity.class)
                .putExtra("real_code", 0).putExtra("realname_key", true));
    }

    public static void queryUserReal(Activity activity, RealNameListener listener) {
        if (userInfo == null) {
            // listener must be non-null; the call returns before any request when nobody is logged
            // in.
            listener.RealOnFail("用户未登录");
            return;
        }
        // The user id is sent as its decimal string.
        GYSdkUtils.checkRealName(activity, userInfo.getUser_id() + "", userInfo.getUser_token(), listener);
    }

    public static void createRole(Activity activity, int roleId, String serverName, String serverId, String roleName,
                                  PushLevelListener listener) {
        // A new role is reported with an empty level and empty extra.
        reportRole(activity, roleId, serverName, serverId, roleName, "", "", listener);
    }

    public static void pushLevel(Activity activity, int roleId, String serverName, String serverId, String roleName,
                                 int level, String extra, PushLevelListener listener) {
        // The level becomes its decimal string, e.g. 12 gives "12".
        reportRole(activity, roleId, serverName, serverId, roleName, level + "", extra, listener);
    }

    private static void reportRole(Activity activity, int roleId, String serverName, String serverId, String roleName,
                                   String level, String extra, final PushLevelListener listener) {
        // Insertion order is kept; user_id and user_token appear only for a logged-in user, the
        // role fields always.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (userInfo != null) {
            params.put("user_id", userInfo.getUser_id() + "");
            params.put("user_token", userInfo.getUser_token());
        }
        params.put("role_id", roleId + "");
        params.put("server_name", serverName);
        params.put("server_id", serverId);
        params.put("role_name", roleName);
        params.put("role_level", level);
        params.put("extra", extra);
        GYHttp.getInstance().post(activity, ApiConstants.roleReportUrl, params, false, new GYHttpCallback() {
            @Override
            public void GyonStart() {
            }

            @Override
            public void GyonSuccess(String data, String message) {
                // The listener gets the server's message, not the reply data, and must be
                // non-null.
                listener.success(message);
            }

            @Override
            public void GyonError(String message, String data, int code) {
                listener.fail(message);
            }

            @Override
            public void GyOnEnd() {
            }
        });
    }

    public static void downloadInfo(Activity activity, final GYDownLoadInfoCallBack callBack) {
        // The request carries no parameters of its own; on success the callback gets the raw data
        // string.
        GYHttp.getInstance().post(activity, ApiConstants.downloadInfoUrl, new LinkedHashMap<String, String>(), false, new GYHttpCallback() {
            @Override
            public void GyonStart() {
            }

            @Override
            public void GyonSuccess(String data, String message) {
                callBack.onSuccess(data);
            }

            @Override
            public void GyonError(String message, String data, int code) {
                callBack.onFail(message);
            }

            @Override
            public void GyOnEnd() {
            }
        });
    }

    public static void exitSDK(Activity activity, GYExitCallBack exitCallBack) {
        // Replaces the exit callback given to init.
        ManagerCallBack.setGYExitCallBack(exitCallBack);
        activity.startActivity(new Intent(activity, GYExitActivity.class));
    }

    /**
     * Closes the floating ball and the socket and clears the callbacks. The process goes on: the
     * caller tells the game afterwards.
     */
    public static void exitGame() {
        closeOnline();
        ManagerCallBack.clear();
    }

    public static void centerInfo(Activity activity) {
        activity.startActivity(new Intent(activity, GYCenterActivity.class));
    }

    /**
     * Called on every resume: opens the online socket and shows the floating ball for a logged-in user.
     */
    public static void appOnline(final Activity activity) {
        // Before login, a resume does nothing at all.
        if (userInfo == null) {
            return;
        }
        openSocket();
        // The ball shows only after a config has loaded with ball_switch equal to 1; if the config
        // fetch failed, initConfig is null and no ball appears.
        if (ApiConstants.initConfig != null && ApiConstants.initConfig.getBall_switch() == 1) {
            // Posting through the decor view defers the work to the main thread's queue, after the
            // current resume step.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // floatView is overwritten on every qualifying resume, and closeOnline closes
                    // whichever one it holds.
                    floatView = FloatView.getInstance(activity).setListener(new FloatView.FloatViewListener() {
                        @Override
                        public void onClick() {
                            activity.startActivity(new Intent(activity, SocialActivity.class));
                        }
                    });
                    floatView.show();
                }
            });
        }
    }

    private static synchronized void openSocket() {
        // Returns with no user, no ws_url, or a socket that is still open, so repeated calls from
        // resumes and network changes open at most one connection.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getWs_url()) || (socketClient != null && socketClient.isOpen())) {
            return;
        }
        try {
            // A malformed ws_url ends the attempt here, leaving socketClient as it was.
            socketClient = new GyWebSocketClient(new URI(userInfo.getWs_url()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        socketClient.setClientListener(new GyWebSocketClient.GyWebSocketClientListener() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject data = new JSONObject(message).optJSONObject("data");
                    // Only a message whose "data" object has both msg and type opens the auto
                    // real-name screen; all others are ignored.
                    if (data != null && data.has("msg") && data.has("type")) {
                        // Started from the Application context, so it needs FLAG_ACTIVITY_NEW_TASK
                        // and works without any Activity in front.
                        application.startActivity(new Intent(application, GyAutoRealNameActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("msg", data.optString("msg"))
                                .putExtra("type", data.optInt("type")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        socketClient.connect();
    }

    private static synchronized void closeOnline() {
        // Each reference is nulled after closing, so a later appOnline or openSocket builds new
        // ones.
        if (floatView != null) {
            floatView.close();
            floatView = null;
        }
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        // Setting a user does not open the socket; the next appOnline or connectivity change does.
        userInfo = info;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setSocketId(String id) {
        socketId = id;
    }
}
