/*
 * Hosts the user-center web page inside the SDK and connects it to native account actions.
 * handleIntent asks GYCenterController for the page URL, and the controller's replies come back
 * through the GYCenterCallback methods here, which load the page, update the stored user or pass
 * results back to the page. The page calls native code through a JavaScript object named "GYSDK".
 * QQ and WeChat bind results go from the controller to this callback, then to postToJs and the
 * handler, and finally to a JavaScript function whose name the page supplied. The current user is
 * shared through GYSDK, through SPUtils under "userInfo" and through UserDao.
 */
package jalvero.sdk.lib.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.eventbus.EventListener;
import jalvero.sdk.lib.eventbus.XEventBus;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYLoginCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.ui.login.GyLoginFactory;
import jalvero.sdk.lib.ui.login.GyQqLogin;
import jalvero.sdk.lib.utils.KeyBoardListener;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.Tools;
import jalvero.sdk.lib.utils.WeakHandler;
import jalvero.sdk.lib.view.GYWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener, as the event-bus listener that receives the WeChat authorization
 * code, and as the controller's callback. The controller is created with this instance as both its
 * activity and its callback.
 */
public class GYCenterActivity extends GYBaseActivity implements View.OnClickListener, EventListener, GYCenterCallback {

    private GYWebView webView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private ImageView backButton;
    private RelativeLayout webGroup;
    private String userCenterUrl;
    private LinearLayout hintLayout;
    private Button confirmButton, cancelButton;
    private TextView dialogText;
    private UserDao userDao;
    /**
     * Name of the page function that receives QQ or WeChat bind results. It is set by bindLoginQQ
     * or bindLoginWechat, so the latest request replaces any earlier one, and it is checked by
     * isCallbackName before use.
     */
    private String jsCallbackName;
    private GYCenterController controller;
    private GyQqLogin qqLogin;
    /**
     * Receives messages from postToJs and handles only what 3: it calls the page function named by
     * jsCallbackName with the bind result as its argument. onDestroy sets this field to null,
     * after which postToJs does nothing.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String content = (String) msg.obj;
            switch (msg.what) {
                case 3:
                    // A name that fails the identifier check is dropped, so only a plain function
                    // reference is ever spliced into the script.
                    if (isCallbackName(jsCallbackName)) {
                        // The call is sent as a javascript: URL through loadUrl with the signed
                        // headers. toScriptArgument turns the result text into a valid literal
                        // first.
                        webView.loadUrl("javascript:" + jsCallbackName + "(" + toScriptArgument(content) + ")", SignUtils.getAuthHeaders());
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Accepts one JavaScript identifier or a dot-separated path of them, such as "onBind" or
     * "window.app.onBind". It rejects null, the empty string and anything with parentheses, spaces
     * or quotes, such as "f(1)".
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    /**
     * Turns response text into a JavaScript literal. Objects and arrays keep their JSON form, a
     * bare string is quoted, and true, false, null or numbers pass through as text. Text the
     * tokenizer cannot read falls into the catch branch and is quoted whole. For example, an empty
     * response becomes the two characters "".
     */
    private static String toScriptArgument(String content) {
        String json;
        try {
            Object value = new JSONTokener(content).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                json = value.toString();
            } else if (value instanceof String) {
                json = JSONObject.quote((String) value);
            } else {
                json = String.valueOf(value);
            }
        } catch (JSONException e) {
            json = JSONObject.quote(content);
        }
        return json.replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Registered before the user check so that onEvent can receive the WeChat code. onDestroy
        // unregisters, including after the finish below.
        XEventBus.getDefault().register(this);
        // The controller is created only once and is kept if the intent is handled again.
        if (controller == null) {
            controller = new GYCenterController(this, this);
        }
        // Without a logged-in user there are no credentials for the request, so the activity shows
        // a toast and closes.
        if (GYSDK.getUserInfo() != null) {
            controller.loadUserCenter(GYSDK.getUserInfo().getUser_id() + "", GYSDK.getUserInfo().getUser_token());
        } else {
            showToast("获取数据失败，请重新登录");
            finish();
        }
    }

    @Override
    protected int bindLayout() {
        return GYSDK.IS_PORTRAIT ? R.layout.gy_social_next_portait : R.layout.gy_social_next_landscape;
    }

    @Override
    protected void findViews() {
        webGroup = findViewById(R.id.gygamesdk_center_web_group);
        closeButton = findViewById(R.id.gygamesdk_btn_close);
        backButton = findViewById(R.id.gygamesdk_btn_back);
        progressBar = findViewById(R.id.gygamesdk_center_progress);
        hintLayout = findViewById(R.id.gygamesdk_hint_layout);
        confirmButton = findViewById(R.id.gygamesdk_dialog_firm);
        cancelButton = findViewById(R.id.gygamesdk_dialog_cancel);
        dialogText = findViewById(R.id.gygamesdk_dialog_text);
        setUpWebView();
    }


    private void setUpWebView() {
        // The WebView is built in code with the application context, not this activity, and is
        // added to webGroup; onDestroy releases it through webView.onDestroy.
        webView = new GYWebView(context.getApplicationContext());

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the WebView above the progress bar, so findViews must look up progressBar before
        // it calls this method.
        params.addRule(RelativeLayout.ABOVE, progressBar.getId());
        webGroup.addView(webView, params);
        if (!GYSDK.IS_PORTRAIT) {//横屏下需要监听键盘
            KeyBoardListener.getInstance().attachToActivity(this);
        }
    }

    @Override
    protected void initData() {
        // Only the header buttons are wired here. The dialog buttons are wired each time
        // showConfirmDialog runs.
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
        if (handler != null) {
            // Clearing the field makes postToJs do nothing for bind results that arrive after the
            // activity is destroyed.
            handler = null;
        }
        // release is called in both orientations, although attachToActivity ran only in landscape.
        KeyBoardListener.getInstance().release();
        XEventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
            // Every key is consumed, so the hardware Back key does not close the activity; leaving
            // goes through the back or close button.
            return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gygamesdk_btn_close) {
            // Close asks for confirmation first; the confirm button then finishes the activity.
            showConfirmDialog(true, "确定要退出个人中心吗?", "取消", "确定");
        } else if (id == R.id.gygamesdk_btn_back) {
            if (webView != null) {
                // Back walks the page history first and closes the activity only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onUserCenterUrl(String data, String message) {
        // data must be a JSON object that carries user_center_url. If that value is empty, a toast
        // is shown; if parsing fails, the error is only printed. In both cases no page is loaded.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                userCenterUrl = object.optString("user_center_url");
                if (!TextUtils.isEmpty(userCenterUrl)) {
                    if (webView != null) {
                        // loadUrl also installs the GYSDK JavaScript object.
                        loadUrl(userCenterUrl);
                    }
                } else {
                    showToast("加载失败--->user_center_url空");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginInfo(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            UserInfo info = Convert.fromJson(data, UserInfo.class);
            // A trial account activated from the page is recorded as login type 1. handleUserInfo
            // is called with isLogin true, so the game receives it as a successful login.
            info.setLogin_type(1);
            handleUserInfo(info, true);
        }
    }

    @Override
    public void onRefreshInfo(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            UserInfo info = Convert.fromJson(data, UserInfo.class);
            // Keeps the current user's login type, so GYSDK.getUserInfo() must be non-null here.
            // The refreshed user is stored, but no login is reported.
            info.setLogin_type(GYSDK.getUserInfo().getLogin_type());
            handleUserInfo(info, false);
        }
        if (webView != null) {
            // The page steps back one entry whether or not data was returned.
            webView.goBack();
        }
    }

    @Override
    public void onUserInfoSaved(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            UserInfo info = Convert.fromJson(data, UserInfo.class);
            info.setLogin_type(GYSDK.getUserInfo().getLogin_type());
            if (info != null) {
                // Login types 4, 5 and 6 are not written to the local account list, but they still
                // become the current user below. Type 3 stores the mobile number as the username.
                if (info.getLogin_type() != 5 && info.getLogin_type() != 4 && info.getLogin_type() != 6) {
                    if (userDao == null) {
                        userDao = new UserDao(this);
                    }
                    if (info.getLogin_type() == 3) {
                        info.setUsername(info.getMobile());
                    }
                    userDao.saveUser(info);
                }
                GYSDK.setUserInfo(info);
                SPUtils.putObject(context, "userInfo", info);
            }
        }
    }

    @Override
    public void onBindMobileResult(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            UserInfo info = Convert.fromJson(data, UserInfo.class);
            info.setLogin_type(GYSDK.getUserInfo().getLogin_type());
            // Stores the user the same way as handleUserInfo but sends no login report; only types
            // 4 and 5 skip UserDao here.
            if (info.getLogin_type() != 5 && info.getLogin_type() != 4) {
                if (userDao == null) {
                    userDao = new UserDao(this);
                }
                if (info.getLogin_type() == 3) {
                    info.setUsername(info.getMobile());
                }
                userDao.saveUser(info);
            }
            GYSDK.setUserInfo(info);
            SPUtils.putObject(context, "userInfo", info);
        }

    }

    /**
     * Makes info the current user in GYSDK and saves it in SPUtils under "userInfo". Login types
     * other than 4 and 5 are also saved to UserDao, and type 3 uses the mobile number as the
     * username. A null info is ignored. When isLogin is true, the game's login callback receives
     * info's login data.
     */
    private void handleUserInfo(UserInfo info, boolean isLogin) {
        if (info != null) {
            if (info.getLogin_type() != 5 && info.getLogin_type() != 4) {
                if (userDao == null) {
                    userDao = new UserDao(this);
                }
                if (info.getLogin_type() == 3) {
                    info.setUsername(info.getMobile());
                }
                userDao.saveUser(info);
            }
            GYSDK.setUserInfo(info);
            SPUtils.putObject(context, "userInfo", info);
        }
        if (info != null && isLogin) {
            notifyLoginSuccess(info.getLogin_data());

        }
    }

    @Override
    public void onError(String message, int code) {
        // Every controller failure ends up as a toast built from the server message and code.
        showErrorToast(message, code);
    }

    @Override
    public void onQqBindResult(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            // The raw bind response is handed through the handler to the page function named by
            // jsCallbackName.
            postToJs(data);
        }
    }

    @Override
    public void onWechatBindResult(String data, String message) {
        if (!TextUtils.isEmpty(data)) {
            postToJs(data);
        }
    }

    private void loadUrl(final String url) {
        if (webView != null) {
            // initWebView receives the progress bar and the URL. The object below is then exposed
            // to page scripts under the name "GYSDK".
            webView.initWebView(progressBar, url);
            // Bridge methods are called from the WebView's own thread. Each one that touches views
            // or the controller therefore switches to the UI thread with runOnUiThread.
            webView.addJavascriptInterface(new Object() {

                @JavascriptInterface
                public void ballInfo(String info) {
                }

                @JavascriptInterface
                public void trialActive(final String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(trigger)) {
                                try {
                                    JSONObject object = new JSONObject(trigger);
                                    String user_id = object.optString("user_id");
                                    String user_token = object.optString("user_token");
                                    if (controller != null) {
                                        controller.trialActive(user_id, user_token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void realAuth(final String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(trigger)) {
                                try {
                                    JSONObject object = new JSONObject(trigger);
                                    String user_id = object.optString("user_id");
                                    String user_token = object.optString("user_token");
                                    if (controller != null) {
                                        controller.realAuth(user_id, user_token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void bindMobile(final String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(trigger)) {
                                try {
                                    JSONObject object = new JSONObject(trigger);
                                    String user_id = object.optString("user_id");
                                    String user_token = object.optString("user_token");
                                    if (controller != null) {
                                        controller.bindMobile(user_id, user_token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void changePassword(final String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(trigger)) {
                                try {
                                    JSONObject object = new JSONObject(trigger);
                                    String user_id = object.optString("user_id");
                                    String user_token = object.optString("user_token");
                                    if (controller != null) {
                                        controller.changePassword(user_id, user_token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void bindUsername(final String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(trigger)) {
                                try {
                                    JSONObject object = new JSONObject(trigger);
                                    String user_id = object.optString("user_id");
                                    String user_token = object.optString("user_token");
                                    if (controller != null) {
                                        controller.changePassword(user_id, user_token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void bindLoginQQ(String callbackName) {
                    jsCallbackName = callbackName;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindQq();
                        }
                    });
                }


                @JavascriptInterface
                public void bindLoginWechat(String callbackName) {
                    jsCallbackName = callbackName;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GyLoginFactory.createWechatLogin().login((Activity) context, Tools.getMetaData(context, "WX_APPID"));
                        }
                    });
                }

                @JavascriptInterface
                public void switchAccount() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConfirmDialog(false, "确定要切换帐号吗？", "取消", "切换帐号");
                            }
                        });
                    } catch (Exception e) {
                        Log.d("switchAccount===", "switchAccount: " + e.toString());
                    }
                }

                @JavascriptInterface
                public void openQQ(String trigger) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + new JSONObject(trigger).optString("qq");
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, "GYSDK");
        }
    }


    @Override
    public void onEvent(String code) {
        if (!isFinishing() && controller != null) {
            if (GYSDK.getUserInfo() != null) {
                controller.wechatBind(ApiConstants.wechatAppId, code, GYSDK.getUserInfo().getUser_id() + "", GYSDK.getUserInfo().getUser_token());
            }
        }
    }

    private void bindQq() {
        // The QQ app id must contain "tencent". substring(7) drops its first seven characters, the
        // length of that word; for example, "tencent123" gives "123".
        if (ApiConstants.tencentQqAppId != null && ApiConstants.tencentQqAppId.contains("tencent")) {
            qqLogin = (GyQqLogin) GyLoginFactory.createQqLogin();
            qqLogin.login((Activity) context, ApiConstants.tencentQqAppId.substring(7));
            if(qqLogin != null){
                // Turns a successful QQ authorization into a bind request for the current user.
                // Without a current user, the result is dropped.
                qqLogin.setLoginListener(new GyQqLogin.MyQQLoginListener() {
                    @Override
                    public void onLoginSuccess(String openId, String token, String expireTime) {
                        if (GYSDK.getUserInfo() != null) {
                            if (ApiConstants.tencentQqAppId != null && ApiConstants.tencentQqAppId.contains("tencent")) {
                                if (controller != null) {
                                    controller.qqBind(openId, token, expireTime, GYSDK.getUserInfo().getUser_id() + "", GYSDK.getUserInfo().getUser_token());
                                }
                            } else {
                                showToast("请授权 tencent  appid");
                            }
                        }
                    }
                });
            }
        } else {
            showToast("请授权 tencent  appid");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Forwards every activity result to the QQ login object once bindQq has created it.
        if (qqLogin != null) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void postToJs(String json) {
        // Wraps the text as message what 3 for the handler, and does nothing once onDestroy has
        // cleared the handler.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = json;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    private void notifyLoginSuccess(UserInfo.GameInfo info) {
        // Reports only when the game has registered a login callback and the response carried
        // login data.
        GYLoginCallBack listener = ManagerCallBack.getGYLoginCallBack();
        if (listener != null) {
            if (info != null) {
                listener.loginOnSuccess(info);
            }
        }

    }

    private void notifyLoginFail(String json) {
        GYLoginCallBack listener = ManagerCallBack.getGYLoginCallBack();
        if (listener != null) {
            // The failure text is passed on as a raw JSON string.
            listener.loginOnFail(json);
        }
    }


    /**
     * Reuses the hint panel in the layout as a dialog. Its text and both listeners are replaced on
     * every call, so the latest call decides what confirm does. Cancel only hides the panel. With
     * isExit true, confirm just finishes the activity. With isExit false, confirm opens
     * GYLoginActivity without auto login and reports failure code 2006, or shows a toast when no
     * login callback is registered. It finishes the activity in both cases.
     */
    public void showConfirmDialog(final boolean isExit, String message, String cancel, String confirm) {
        if (dialogText != null) {
            dialogText.setText(message);
        }
        if (hintLayout != null) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintLayout != null) {
                        hintLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setText(confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExit) {
                        if (ManagerCallBack.getGYLoginCallBack() != null) {
                            Intent intent = new Intent(context, GYLoginActivity.class);
                            intent.putExtra("isAutoLogin", false);
                            startActivity(intent);
                            notifyLoginFail("{\"code\":2006,\"message\":\"用户切换帐号\"}");
                        } else {
                            showToast("检测到您未接入切换账号功能");

                        }
                    }
                    finish();

                }
            });
        }
    }
}
