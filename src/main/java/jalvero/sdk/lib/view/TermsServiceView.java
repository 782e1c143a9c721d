/*
 * Shows a terms page in a WebView, with one layout for portrait and one for landscape. setResponse
 * treats its string as a URL, loads it and shows the progress bar. The WebViewClient hides the
 * progress bar when the page finishes or fails. The back and close buttons first clear the WebView
 * through stop() and then notify the listener. destroy() also detaches the WebView and releases
 * it, so the view cannot load pages afterwards.
 */
package jalvero.sdk.lib.view;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;

public class TermsServiceView extends BaseLinearLayout  implements View.OnClickListener {
    private ImageView mBtnTermsBack;
    private ImageView mBtnTermsClose;
    private WebView mTermsWebView;
    private ProgressBar mProgressBar;
    /**
     * Gets the back and close taps. While it is null, both buttons do nothing, not even clearing
     * the page.
     */
    private TermsServiceViewListener mTermsServiceViewListener;
    private TermsServiceView(Context context, AttributeSet attrs) {
        super(context, null);
    }
    public TermsServiceView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        // The flag is read each time the layout is bound. Both layouts need the WebView and button
        // ids, because findView and initlintener use them without null checks.
        return GYSDK.IS_PORTRAIT
                ? R.layout.gy_terms_portrait_service
                : R.layout.gy_terms_landscape_service;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findView(View mRootView) {
        mBtnTermsBack = mRootView.findViewById(R.id.gygamesdk_btn_terms_back);
        mBtnTermsClose = mRootView.findViewById(R.id.gygamesdk_btn_terms_close);
        mTermsWebView = mRootView.findViewById(R.id.gygamesdk_terms_web);
        mProgressBar = mRootView.findViewById(R.id.gygamesdk_terms_web_progress);
        mTermsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView, and returning true stops any other app from
                // handling the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled, so pages with certificate problems are
                // never shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The bar is hidden on a failed load too, so a spinner does not stay over an error
                // page.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    protected void initlintener() {
        mBtnTermsBack.setOnClickListener(this);
        mBtnTermsClose.setOnClickListener(this);
    }

    @Override
    public void setResponse(String response) {
        if (mTermsWebView != null) {
            // The response string is loaded as a URL. Nothing happens if the WebView has not been
            // found yet. The progress bar shows again until the page finishes.
            mProgressBar.setVisibility(VISIBLE);
            mTermsWebView.loadUrl(response);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gygamesdk_btn_terms_close) {
            // stop() runs before the callback, so the page is already blank and its history gone
            // when the listener swaps views.
            if (mTermsServiceViewListener != null) {
                stop();
                mTermsServiceViewListener.BtnClose();
            }
        } else if (id == R.id.gygamesdk_btn_terms_back) {
            if(mTermsServiceViewListener!= null){
                stop();
                mTermsServiceViewListener.BtnBack();
            }
        }
    }
    public void setTermsServiceViewListener(TermsServiceViewListener mTermsServiceViewListener) {
        this.mTermsServiceViewListener = mTermsServiceViewListener;
    }

    public interface TermsServiceViewListener{
        void BtnBack();
        void BtnClose();
    }


    /**
     * 这里是销毁时把webView中的内容清空
     */
    public void destroy() {
        if (mTermsWebView != null) {
            // The blank page and stopLoading come first so nothing keeps running. The view is
            // removed from its parent before destroy(), so the layout never holds a destroyed
            // WebView.
            mTermsWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mTermsWebView.stopLoading();
            final ViewGroup parent = (ViewGroup) mTermsWebView.getParent();
            if (parent != null) {
                parent.removeView(mTermsWebView);
            }
            mTermsWebView.clearHistory();
            mTermsWebView.destroy();
        }
    }

    public void stop() {
        if (mTermsWebView != null) {
            // Unlike destroy(), this keeps the WebView attached and usable, so a later setResponse
            // can load a page into it again.
            mTermsWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mTermsWebView.stopLoading();
            mTermsWebView.clearHistory();
        }
    }
}
