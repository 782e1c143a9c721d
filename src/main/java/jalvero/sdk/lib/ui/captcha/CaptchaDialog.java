/*
 * Shows a captcha page in a WebView inside a dialog and reports a passed check to a
 * CaptchaDialogListener. findView builds the WebView in code, loads ApiConstants.tcaptchaUrl and
 * exposes JsBridge to the page as jsBridge, and the page posts its result as JSON to getData. A
 * result with ret 0 goes to the listener with the ticket and randstr and leaves the dialog open;
 * any other ret, or a tap on the close button, dismisses it.
 */
package jalvero.sdk.lib.ui.captcha;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseDialog;
import jalvero.sdk.lib.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaDialog extends BaseDialog {

    private RelativeLayout container;
    private WebView webView;
    private WebSettings webSettings;
    private ImageView closeButton;
    private CaptchaDialogListener dialogListener;

    public CaptchaDialog(Context context, CaptchaDialogListener dialogListener) {
        super(context, R.style.Dialog_Comment);
        // The back key cannot close the dialog, so it closes only through the close button or
        // through code that calls dismiss.
        setCancelable(false);
        this.dialogListener = dialogListener;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_captcha_layout;
    }

    @Override
    protected void findView(View view) {
        // Without an inflated view or a context, nothing is built, and setListener then finds no
        // close button to wire up.
        if (view == null || mContext == null) {
            return;
        }
        closeButton = view.findViewById(R.id.gygamesdk_captcha_close);
        container = view.findViewById(R.id.gygamesdk_captcha_parent);
        //创建WebView
        webView = new WebView(mContext.getApplicationContext());
        webSettings = webView.getSettings();
        //缩放至屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE );

        // Every navigation loads in this same WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //开启JavaSript支持
        webSettings.setJavaScriptEnabled(true);
        //与js交互
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");
        // The URL is read from the shared ApiConstants field each time a dialog's view is built.
        webView.loadUrl(ApiConstants.tcaptchaUrl);
        // 将webView 添加到ViewGroup中
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext.getApplicationContext(),275), DensityUtils.dp2px(mContext.getApplicationContext(),220));
        // The WebView gets a fixed area of 275 by 220 dp, converted to pixels and centered in the
        // container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(webView,params);
    }

    // 提供与js调用的接口
    public class JsBridge {

        /**
         * The page's script calls this method, and WebView runs such methods on a background
         * thread rather than the UI thread.
         */
        @JavascriptInterface
        public void getData(String data) {
            // Empty data, a missing listener or unparsable JSON all leave the dialog as it is.
            if (TextUtils.isEmpty(data)) return;
            if (dialogListener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String randStr = jsonObject.optString("randstr");
                    String ticket = jsonObject.optString("ticket");
                    // optInt yields 0 when ret is absent or not a number, so such a payload takes
                    // the success path, and a missing ticket or randstr becomes an empty string.
                    int ret = jsonObject.optInt("ret");
                    if (ret == 0) {
                        dialogListener.onCaptchaResult(ticket, randStr);
                    } else {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void setListener() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public interface CaptchaDialogListener {
        void onCaptchaResult(String ticket, String randStr);
    }
}
