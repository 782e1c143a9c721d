/*
 * Base OkGo string callback that adds a User-Agent header and can show a LoadingView for the
 * request's lifetime. It turns the server's JSON envelope into onSuccessData or onFailure calls.
 * OkGo calls onStart, then onSuccess or onError, then onFinish, and these map to onBegin, one of
 * the two data hooks, and onEnd. A code of 200 means success. Any other code counts as a failure
 * only when the body carries a message.
 */
package jalvero.sdk.lib.http;

import android.app.Activity;
import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.APPUtils;
import jalvero.sdk.lib.utils.StringChangeUtils;
import jalvero.sdk.lib.view.dialogview.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

public abstract class HttpStringCallback extends StringCallback {
    /**
     * These fields are set only by the two- and three-argument constructors. The no-argument
     * constructor leaves activity and loadingView null and showLoading false, which disables the
     * loading view.
     */
    private Activity activity;
    private boolean showLoading;
    private LoadingView loadingView;

    public HttpStringCallback() {
        super();
    }

    /**
     * A LoadingView is built whether or not showLoading is set; it is only shown later, in
     * onStart.
     */
    private void init(Activity activity, boolean showLoading, String loadingMessage) {
        this.showLoading = showLoading;
        this.activity = activity;
        loadingView = new LoadingView(activity);
        loadingView.setText(loadingMessage);
    }

    /**
     * 默认 正在加载中,请稍候...
     *
     * @param activity 上下文
     */
    public HttpStringCallback(Activity activity, boolean showLoading) {
        init(activity, showLoading, "正在加载中,请稍候...");
    }

    /**
     * 自定义加载框文字
     */
    public HttpStringCallback(Activity activity, boolean showLoading, String loadingMessage) {
        init(activity, showLoading, loadingMessage);
    }

    protected abstract void onBegin();

    protected abstract void onSuccessData(String data, String message);

    /**
     * The message text comes first and the data second.
     */
    protected abstract void onFailure(String message, String data, int code);

    protected abstract void onEnd();

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        try {
            // The User-Agent carries the OS version, device model, game slug and game version. If
            // building it fails, the error is logged and the request still goes out.
            request.getHeaders().put("User-Agent", "SampleSDK/1.0.2.2 Android/" + APPUtils.getSystemVersion() + "/" + APPUtils.getDeviceModel() + " Game/" + ApiConstants.gameSlug + "/" + ApiConstants.gameVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is shown only if it was requested, is not already visible, and the activity is
        // not finishing.
        if (showLoading && loadingView != null && !loadingView.isShowing()) {
            if (activity != null && !activity.isFinishing()) {
                loadingView.show();
            }
        }
        // onBegin runs after the loading view is handled, whether or not the header was set.
        onBegin();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The view is dismissed before onEnd, so the end hook sees it already gone.
        if (showLoading && loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        onEnd();
    }

    @Override
    public void onSuccess(Response<String> response) {
        response.getRawCall();
        // A missing or empty body is a failure with code 0.
        if (response.body() == null || TextUtils.isEmpty(response.body())) {
            onFailure("响应错误...", "", 0);
            return;
        }
        String body = response.body();
        try {
            JSONObject object = new JSONObject(body);
            // Missing fields read as 0 or empty text, so a body without a code counts as non-200.
            int code = object.optInt("code");
            String message = object.optString("message");
            String msg = object.optString("msg");
            String data = object.optString("data");
            if (code == 200) {
                onSuccessData(data, message);
            } else {
                // A non-200 code with a message is a failure. Without a message, the whole body
                // and its msg go to onSuccessData. For example, {"code":0,"msg":"ok"} yields
                // onSuccessData(that body, "ok").
                if (!TextUtils.isEmpty(message)) {
                    onFailure(message, data, code);
                } else {
                    onSuccessData(response.body(), msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON becomes a failure with code 0.
            onFailure("获取数据失败，请检查网络是否可用", "", 0);
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        try {
            // Tries to read the error body as JSON. For example, HTTP 500 with {"message":"busy"}
            // gives onFailure("500->:busy", "", 500).
            InputStream ins = response.getRawResponse().body().byteStream();
            String result = StringChangeUtils.readToString(ins);
            JSONObject json = new JSONObject(result);
            String message = json.optString("message");
            onFailure(response.code() + "->:" + message, "", response.code());
        } catch (Exception e) {
            // Without a readable JSON body, the exception text picks the code: an SSL handshake
            // error gives 2007 and a socket timeout gives 2008. Anything else passes its own text
            // with 2007, and empty text produces no failure call.
            String errorStr = response.getException().toString();
            if (!TextUtils.isEmpty(errorStr)) {
                if (errorStr.contains("javax.net.ssl.SSLHandshakeException")) {
                    onFailure("code=2007 加载失败，请稍后再试~", "", 2007);
                } else if (errorStr.contains("java.net.SocketTimeoutException")) {
                    onFailure("code=2008 连接超时，请稍后再试~", "", 2008);
                } else {
                    onFailure(errorStr, "", 2007);
                }
            }
            e.printStackTrace();
        }
    }
}
