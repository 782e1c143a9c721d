/*
 * A WebView that is set up by initWebView after construction: that call enables JavaScript and DOM
 * storage, installs a client that decides which URLs load in place and a chrome client that drives
 * an optional progress bar, then loads the first page. Links whose scheme is not http or https go
 * to openOutside, which starts another app through the activity given by setActivity, or through
 * the view's own context in a new task. onDestroy is the teardown the owner calls when the page is
 * no longer needed.
 */
package jalvero.sdk.lib.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.ToastUitls;

/**
 * The SDK's WebView. http and https pages load in place; other schemes (weixin://, alipays://,
 * mqqwpa://) are handed to the system.
 */
public class GYWebView extends WebView {

    /**
     * Null until setActivity is called; openOutside then falls back to the view's context.
     */
    private Activity activity;
    private ProgressBar progressBar;

    public GYWebView(Context context) {
        super(context);
    }

    /**
     * Turns on JavaScript and DOM storage, lets progress follow the load (hidden at 100) and loads
     * url with the auth headers when url is not empty.
     */
    public GYWebView initWebView(ProgressBar progress, String url) {
        // Kept in a field that the chrome client reads on each progress event, so a later
        // initWebView call with a different bar redirects the updates.
        progressBar = progress;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Returning true tells the WebView not to load this URL; the system handles it
                // instead.
                openOutside(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // Hidden at 100 and made visible again on any lower value, so a new page load
                    // shows the bar again.
                    if (newProgress == 100) {
                        progressBar.setVisibility(GONE);
                    } else {
                        progressBar.setVisibility(VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            // The headers from SignUtils.getAuthHeaders go only with this loadUrl call; an empty
            // url leaves the settings and clients in place but loads nothing.
            loadUrl(url, SignUtils.getAuthHeaders());
        }
        return this;
    }

    /**
     * The activity that starts other apps. The WebView itself holds only the application context.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens url with ACTION_VIEW; without an activity set it starts from the application context
     * in a new task.
     */
    private void openOutside(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context from = activity;
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only on this path.
        if (from == null) {
            from = getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the scheme; the toast uses the same context that tried to
            // start it.
            ToastUitls.show(from, "未安装可以打开此链接的应用");
        }
    }

    /**
     * Stops loading, removes the view from its parent and destroys it.
     */
    public void onDestroy() {
        // Loading stops and the view leaves its parent before destroy, since a WebView still
        // attached to a window should not be destroyed.
        stopLoading();
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }
}
