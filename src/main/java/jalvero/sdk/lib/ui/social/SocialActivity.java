/*
 * Hosts a page of two web views: a main page loaded from the URL in the ball info response, and a
 * second page slid in when a page asks to open a link. Pages reach the app through a JavaScript
 * bridge named GYSDK. Bridge calls store callback function names and post messages to a handler,
 * which runs those callbacks on the chosen web view with device and user parameters or a login
 * result. A WeChat login started from a page comes back through the event bus, is bound to the
 * account, and its result goes to the main page.
 */
package jalvero.sdk.lib.ui.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.eventbus.EventListener;
import jalvero.sdk.lib.eventbus.XEventBus;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.Tools;
import jalvero.sdk.lib.utils.WeakHandler;
import jalvero.sdk.lib.view.GYWebView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivity extends GYBaseActivity implements View.OnClickListener, EventListener, GYSocialCallback {
    private RelativeLayout rootView;
    private RelativeLayout contentLayout;
    private ImageView closeButton;
    private ImageView nextCloseButton;
    private ImageView nextBackButton;
    private ImageView rabbitImage;
    private AnimationDrawable rabbitAnimation;
    private int screenHeight;
    private int screenWidth;
    private GYWebView mainWebView;
    private GYWebView nextWebView;
    private ProgressBar progressBar;
    private RelativeLayout centerWebGroup;
    private LinearLayout webViewContainer;
    private RelativeLayout nextRootLayout;
    private String url;
    private SocialController controller;
    /**
     * Name of the page-side function that receives the parameter JSON; the bridge stores whatever
     * string the page passes.
     */
    private String ballInfoCallback;
    /**
     * Name of the main page's function that receives the account binding result, set by the QQ or
     * WeChat bridge calls.
     */
    private String loginCallback;
    IWXAPI wxApi;
    final SendAuth.Req authRequest = new SendAuth.Req();


    /**
     * WebView calls bridge methods on a background thread, so they post here and web view work
     * happens in this callback: what 1 opens the second page, what 2 sends parameters, what 3
     * sends the login result.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final String jsonString = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // openUrl set url before posting this message, so initWebView gives the second
                    // page that address.
                    openAnimation(SocialActivity.this, rootView, nextRootLayout, View.VISIBLE, View.GONE, null);
                    initWebView(nextWebView);
                    break;
                case 2:
                    // Each message is for the one page that sendParams was given.
                    if (msg.arg1 == 1) {
                        nextWebView.loadUrl("javascript:" + ballInfoCallback + "(" + jsonString + ")", SignUtils.getAuthHeaders());
                    } else {
                        mainWebView.loadUrl("javascript:" + ballInfoCallback + "(" + jsonString + ")", SignUtils.getAuthHeaders());
                    }
                    break;
                case 3:
                    // Login results always go to the main page.
                    mainWebView.loadUrl("javascript:" + loginCallback + "(" + jsonString + ")", SignUtils.getAuthHeaders());
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Any string onEvent receives is treated as a WeChat
        // authorization result.
        XEventBus.getDefault().register(this);
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_social;
    }

    @Override
    protected void findViews() {
        nextRootLayout = findViewById(R.id.mRelSocialNextRootView);
        webViewContainer = findViewById(R.id.mllWebViewRootView);
        progressBar = findViewById(R.id.progress);
        // The web views are built in code with the application context and added to their
        // containers instead of coming from the layout.
        mainWebView = new GYWebView(getApplicationContext());
        webViewContainer.addView(mainWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        contentLayout = findViewById(R.id.RelContent);
        rabbitImage = findViewById(R.id.mLittlerabbitjump);
        closeButton = findViewById(R.id.mBtnClose);
        rootView = findViewById(R.id.mRootView);
        screenHeight = DensityUtils.getScreenHeight(context);
        screenWidth = DensityUtils.getScreenWidth(context);
        // Worked sizes with a 60 px margin (20 dp at density 3): portrait on a 1080 px wide screen
        // gives 1020 by 1020*500/320 = 1593, and landscape on a 1080 px tall screen gives 1020
        // tall by 1020*610/310 = 2007 wide.
        if (GYSDK.IS_PORTRAIT) {
            int width = screenWidth - DensityUtils.dp2px(context, 20.0F);
            int height = width * 500 / 320;
            contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rabbitImage.setVisibility(View.GONE);
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            addNextView(LayoutInflater.from(context).inflate(R.layout.gy_social_next_portait, null));
        } else {
            int height = screenHeight - DensityUtils.dp2px(context, 20.0F);
            int width = height * 610 / 310;
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            rabbitImage.setVisibility(View.VISIBLE);
            rabbitImage.setImageResource(R.drawable.gy_rabbit_anim);
            rabbitAnimation = (AnimationDrawable) rabbitImage.getDrawable();
            rabbitAnimation.start();
            addNextView(LayoutInflater.from(context).inflate(R.layout.gy_social_next_landscape, null));
        }
        // url is still null here; the main page's address arrives later in onBallInfoLoaded.
        initWebView(mainWebView);
    }

    /**
     * Must run before initData, which attaches listeners to the buttons found here.
     */
    private void addNextView(View inflateView) {
        if (inflateView != null) {
            nextCloseButton = inflateView.findViewById(R.id.gygamesdk_btn_close);
            nextBackButton = inflateView.findViewById(R.id.gygamesdk_btn_back);
            centerWebGroup = inflateView.findViewById(R.id.gygamesdk_center_web_group);
            nextWebView = new GYWebView(getApplicationContext());
            centerWebGroup.addView(nextWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            nextRootLayout.addView(inflateView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        nextCloseButton.setOnClickListener(this);
        nextBackButton.setOnClickListener(this);
        // Needs a logged-in user. Without user info no request is made and a toast is shown, so
        // the main page stays empty.
        if (controller == null) {
            controller = new SocialController(this, this);
        }
        if (GYSDK.getUserInfo() != null) {
            controller.fetchBallInfo(String.valueOf(GYSDK.getUserInfo().getUser_id()), GYSDK.getUserInfo().getUser_token());
        } else {
            showToast("加载数据失败，请重新登录！！！");
        }

    }

    @Override
    protected void handleIntent(Intent intent) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mBtnClose) {
            this.finish();
        } else if (id == R.id.gygamesdk_btn_back) {
            // Back first steps through the second page's history. Only when that history is empty
            // does it leave the page through the base class's view stack, with visibilities the
            // reverse of those used to open it.
            if (nextWebView != null) {
                if (nextWebView.canGoBack()) {
                    nextWebView.goBack();
                } else {
                    contentView = popCurrentView();
                    parentView = popOutView();
                    backAnimation(this, parentView, contentView, View.GONE, View.VISIBLE, null);
                }
            }
        } else if (id == R.id.gygamesdk_btn_close) {
            this.finish();
        }
    }


    /**
     * A missing url key yields an empty string, and malformed JSON is printed and ignored. The url
     * field is later overwritten by openUrl.
     */
    @Override
    public void onBallInfoLoaded(String json, String message) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                url = jsonObject.optString("url");
                if (mainWebView != null) {
                    mainWebView.loadUrl(url, SignUtils.getAuthHeaders());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(String errorMsg, int code) {
        showToast(errorMsg);
    }

    /**
     * Passes the current url and the shared progress bar to the web view, and exposes the bridge
     * object to page scripts as GYSDK.
     */
    private void initWebView(GYWebView webView) {
        webView.initWebView(progressBar, url);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void ballInfo(String json) {
                // An empty name keeps the previous callback name, but parameters are still sent to
                // both pages, each through its own what 2 message.
                if (!TextUtils.isEmpty(json)) {
                    ballInfoCallback = json;
                } else {
                    showToast("js交互失败，返回数据为空！！！");
                }
                sendParams(mainWebView);
                sendParams(nextWebView);

            }

            @JavascriptInterface
            public void openUrl(String json) {
                // Overwrites the shared url, then posts what 1 so the second page opens with it on
                // the handler's thread.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        url = jsonObject.optString("url");
                        if (handler != null) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("js交互失败，返回数据为空！！！");
                }
                Log.d("mWebView----js", "openUrl: " + json);
            }

            @JavascriptInterface
            public void trialActive(String json) {
                showToast("111111");
            }

            @JavascriptInterface
            public void realAuth(String json) {
                showToast("22222222");
            }

            @JavascriptInterface
            public void bindMobile(String json) {
                showToast("3333333333");
            }

            @JavascriptInterface
            public void bindEmail(String json) {
                showToast("4444444444");
            }

            @JavascriptInterface
            public void changePassword(String json) {
                showToast("55555555555");
            }

            @JavascriptInterface
            public void bindLoginQQ(String json) {
                // Only stores the callback name; no login flow starts here.
                loginCallback = json;
            }

            @JavascriptInterface
            public void bindLoginWechat(String json) {
                // The stored name is used once onEvent gets the authorization result and binding
                // succeeds.
                loginCallback = json;
                loginWechat(ApiConstants.wechatAppId);
            }
        }, "GYSDK");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainWebView.onDestroy();
        nextWebView.onDestroy();
        if (rabbitAnimation != null) {
            rabbitAnimation.stop();
            rabbitAnimation = null;
        }
        // Clearing the queue stops pending JavaScript calls from running against the web views
        // destroyed above.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        XEventBus.getDefault().unregister(this);
    }

    /**
     * Consumes every key, back included, so the activity closes only through its close buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    /**
     * A TreeMap emits keys in alphabetical order, and user fields are added only when a user is
     * logged in. Nothing is sent for a null web view, and arg1 marks the target as the second page
     * (1) or the main page (0).
     */
    public void sendParams(GYWebView webView) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("appkey", ApiConstants.appId);
        params.put("sdk_version", ApiConstants.sdkVersion);
        params.put("game_version", ApiConstants.gameVersion);
        params.put("game_id", ApiConstants.gameId);
        params.put("slug", ApiConstants.gameSlug);
        params.put("pos_id", ApiConstants.posId);
        params.put("os", "android");
        params.put("os_version", ApiConstants.osVersion);
        params.put("device_id", ApiConstants.deviceImei);
        params.put("resolution", ApiConstants.resolution);
        if (GYSDK.getUserInfo() != null) {
            params.put("user_id", GYSDK.getUserInfo().getUser_id());
            params.put("user_token", GYSDK.getUserInfo().getUser_token());
            params.put("login_type", GYSDK.getUserInfo().getLogin_type());
        }
        String jsonString = new Gson().toJson(params);
        if (webView != null) {
            if (handler != null) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = webView == nextWebView ? 1 : 0;
                message.obj = jsonString;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * When WeChat is not installed only a toast appears and loginCallback is never called.
     */
    private void loginWechat(String appId) {
        if (Tools.isWeChatInstalled(context)) {
            wxApi = WXAPIFactory.createWXAPI(context, ApiConstants.WX_APP_ID, false);
            wxApi.registerApp(appId);
            authRequest.scope = "snsapi_userinfo";
            authRequest.state = "wechat_sdk_demo_test";
            wxApi.sendReq(authRequest);
            showToast("微信正在授权登录中....");
        } else {
            showToast("请先安装最新版微信！！！");
        }
    }


    @Override
    public void onEvent(String result) {
        // Binds the account with the received result and current user, then forwards the server
        // JSON to the main page via what 3; an error only shows a toast.
        GYSdkUtils.bindWechatAccount((Activity) context, ApiConstants.wechatAppId, result, GYSDK.getUserInfo().getUser_id() + "", GYSDK.getUserInfo().getUser_token(), new GYHttpCallback() {
            @Override
            public void GyonSuccess(String json, String message) {
                sendToWeb(json);
            }

            @Override
            public void GyOnEnd() {

            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                showToast(errorMsg);
            }

            @Override
            public void GyonStart() {

            }
        });
    }


    /**
     * Posted, not called, so the injection runs in the handler callback.
     */
    private void sendToWeb(String json) {
        if (handler != null) {
            Message message = new Message();
            message.what = 3;
            message.obj = json;
            handler.sendMessage(message);
        }
    }
}
