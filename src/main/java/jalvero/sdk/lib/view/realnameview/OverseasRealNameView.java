/*
 * Shows a web page for real-name verification inside a BaseLinearLayout. setWebDataInfo creates a
 * GYWebView on first use, places it in the layout's web group below the progress bar, then loads a
 * URL built from the user's id and token. The back and close buttons only forward to
 * OverseasRealNameListener. The owner must call onDestroy to tear the WebView down.
 */
package jalvero.sdk.lib.view.realnameview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.view.GYWebView;

/**
 * 海外用户实名认证（网页）
 */
public class OverseasRealNameView extends BaseLinearLayout implements View.OnClickListener {
    private ImageView gygamesdk_overseas_back;
    private ImageView gygamesdk_overseas_close;
    private RelativeLayout gygamesdk_overseas_web_group;
    private ProgressBar gygamesdk_overseas_progress;
    /**
     * Created lazily by setWebDataInfo and cleared by onDestroy.
     */
    private GYWebView webView;
    private OverseasRealNameListener mOverseasRealNameListener;

    public OverseasRealNameView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_overseas_real_name_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_overseas_back = findViewById(R.id.gygamesdk_overseas_back);
            gygamesdk_overseas_close = findViewById(R.id.gygamesdk_overseas_close);
            gygamesdk_overseas_web_group = findViewById(R.id.gygamesdk_overseas_web_group);
            gygamesdk_overseas_progress = findViewById(R.id.gygamesdk_overseas_progress);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_overseas_back.setOnClickListener(this);
        gygamesdk_overseas_close.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    /**
     * 打开海外实名认证页面，带上用户id和token
     */
    public void setWebDataInfo(UserInfo userInfo) {
        // A null user returns before any WebView is created or page loaded.
        if (userInfo == null) return;
        // Created only once; later calls reuse the same WebView and reload it with a new URL.
        if (webView == null) {
            // Built on the application context so the WebView holds no Activity; the Activity is
            // handed over by setActivity only for launching other apps.
            webView = new GYWebView(mContext.getApplicationContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // BELOW needs the progress bar's id, so the bar must have one in the layout.
            params.addRule(RelativeLayout.BELOW, gygamesdk_overseas_progress.getId());
            gygamesdk_overseas_web_group.addView(webView, params);
            webView.setActivity((Activity) mContext);
        }
        // The token is percent-encoded so characters such as & or + cannot split or change the
        // query; the id is appended as is.
        String url = ApiConstants.overseasRealNameUrl + "?user_id=" + userInfo.getUser_id()
                + "&user_token=" + Uri.encode(userInfo.getUser_token());
        // Each call reinstalls the clients and loads with the auth headers.
        webView.initWebView(gygamesdk_overseas_progress, url);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_overseas_back) {
            if (mOverseasRealNameListener != null) {
                mOverseasRealNameListener.onBack();
            }
        } else if (id == R.id.gygamesdk_overseas_close) {
            if (mOverseasRealNameListener != null) {
                mOverseasRealNameListener.onFinish();
            }
        }
    }

    /**
     * Clearing the field lets a later setWebDataInfo build a new WebView instead of using a
     * destroyed one.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
            webView = null;
        }
    }

    public void setOverseasRealNameListener(OverseasRealNameListener overseasRealNameListener) {
        this.mOverseasRealNameListener = overseasRealNameListener;
    }

    public interface OverseasRealNameListener {
        //关闭
        void onFinish();

        //返回
        void onBack();
    }
}
