/*
 * String callback for requests that need extra headers. It sets the same User-Agent, then applies
 * the caller's HttpHeaders. OkGo's start, result and finish reach onBegin, then onSuccessData or
 * onFailure, then onEnd. It shows no loading view.
 */
package jalvero.sdk.lib.http;

import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.APPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpStringHeaderCallback extends StringCallback {
    private HttpHeaders headers;

    public HttpStringHeaderCallback(HttpHeaders headers) {
        this.headers = headers;
    }

    protected abstract void onBegin();

    protected abstract void onSuccessData(String data, String message);

    protected abstract void onFailure(String message, String data, int code);

    protected abstract void onEnd();

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        try {
            request.getHeaders().put("User-Agent", "SampleSDK/1.0.2.2 Android/" + APPUtils.getSystemVersion() + "/" + APPUtils.getDeviceModel() + " Game/" + ApiConstants.gameSlug + "/" + ApiConstants.gameVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's headers are applied after the User-Agent, so they go onto the request last.
        request.headers(headers);
        onBegin();
    }

    @Override
    public void onFinish() {
        super.onFinish();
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
            int code = object.optInt("code");
            String message = object.optString("message");
            String data = object.optString("data");
            // Unlike HttpStringCallback, any code other than 200 is a failure, even when the body
            // has no message. A missing code reads as 0.
            if (code == 200) {
                onSuccessData(data, message);
            } else {
                onFailure(message, data, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON becomes a failure with code 0.
            onFailure("获取数据失败，请检查网络是否可用", "", 0);
        }
    }

    @Override
    public void onError(Response<String> response) {
        // Network and HTTP errors reach the subclass as a failure with the status code, before
        // onEnd from onFinish.
        super.onError(response);
        onFailure("获取数据失败，请检查网络是否可用", "", response.code());
    }
}
