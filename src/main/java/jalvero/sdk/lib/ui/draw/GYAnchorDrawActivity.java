/*
 * Hosts an anchor lottery web page for the logged-in user. When an intent arrives, it creates a
 * controller and requests draw info; if no user is set, it shows a toast and finishes instead. The
 * controller reports back through onDrawInfo, which parses lottery_url from the JSON and loads it
 * into a WebView built in code. That page gets a "GYSDK" JavaScript object whose switchAccount
 * closes the activity. All hardware keys are swallowed, so the on-screen back and close buttons
 * are the only controls.
 */
package jalvero.sdk.lib.ui.draw;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.view.GYWebView;
import jalvero.sdk.lib.view.dialogview.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GYAnchorDrawActivity extends GYBaseActivity implements View.OnClickListener, GYAnchorDrawCallback {
    private CommonDialog dialog;

    // UI 组件
    private LinearLayout webGroup;
    private ProgressBar progressBar;
    private GYWebView webView;

    private ImageView backButton;
    private ImageView closeButton;

    private GYAnchorDrawController controller;

    @Override
    protected void handleIntent(Intent intent) {
        // The controller must exist before the request is sent, since performDrawInfoRequest calls
        // it directly. Later intents reuse the same controller.
        ensureController();
        performDrawInfoRequest();
    }

    @Override
    protected int bindLayout() {
        // The layout depends on the global orientation flag.
        return GYSDK.IS_PORTRAIT ? R.layout.activity_anchor_draw_portait : R.layout.activity_anchor_draw_landscape;
    }

    @Override
    protected void findViews() {
        webGroup = findViewById(R.id.gygamesdk_draw_web_group);
        closeButton = findViewById(R.id.gygamesdk_btn_close);
        backButton = findViewById(R.id.gygamesdk_btn_back);

        // The WebView is built from the application context rather than the activity and fills its
        // parent group.
        webView = new GYWebView(context.getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webGroup.addView(webView);

        progressBar = findViewById(R.id.gygamesdk_draw_progress);
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null-checked because onDestroy can run even if the view was never created.
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gygamesdk_btn_close) {
            showCloseConfirmDialog();
        } else if (id == R.id.gygamesdk_btn_back) {
            handleBackClick();
        }
    }

    private void showCloseConfirmDialog() {
        // The dialog is held in a field so both listener methods can dismiss it.
        dialog = new CommonDialog(this, new CommonDialog.CommonDialogClickListener() {
            @Override
            public void BtnConfirmOnclick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void BtnCancelOnclick() {
                dialog.dismiss();
            }
        }).setContent("确定要退出主播抽奖吗?");
        // The dialog is not cancelable, so only its confirm or cancel button closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleBackClick() {
        if (webView != null) {
            // Back steps through the page's history first and finishes the activity only on the
            // first page. If webView is null, nothing happens.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDrawInfo(String data, String message) {
        // Null or empty data is ignored, and malformed JSON is only logged. optString yields an
        // empty string when lottery_url is absent, and that empty string is still passed on to be
        // loaded.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                String lotteryUrl = json.optString("lottery_url");
                if (webView != null) {
                    loadLotteryPage(lotteryUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String message, int code) {
    }

    private void ensureController() {
        if (controller == null) {
            controller = new GYAnchorDrawController(this, this);
        }
    }

    private void performDrawInfoRequest() {
        if (GYSDK.getUserInfo() != null) {
            // The user id is turned into a string by concatenating it with an empty string.
            controller.requestDrawInfo("" + GYSDK.getUserInfo().getUser_id(), GYSDK.getUserInfo().getUser_token());
        } else {
            showToast("获取数据失败，请重新登录");
            finish();
        }
    }

    private void loadLotteryPage(String lotteryUrl) {
        // Each successful response loads the URL and then registers a fresh interface object under
        // the same name "GYSDK".
        webView.initWebView(progressBar, lotteryUrl);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void switchAccount() {
                // The page's switchAccount call only closes this activity.
                GYAnchorDrawActivity.this.finish();
            }
        }, "GYSDK");
    }

    /**
     * 拦截所有按键，禁止通过返回键关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
