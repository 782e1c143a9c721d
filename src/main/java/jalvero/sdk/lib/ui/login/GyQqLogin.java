/*
 * Runs a QQ login through the Tencent SDK and hands openid, token and expiry to an optional
 * listener. login starts authorization with the inner QqAuthListener, and the host activity must
 * forward onActivityResult here so the SDK can reach that listener. Responses pass through
 * handleLoginResult, and every failure only shows a toast.
 */
package jalvero.sdk.lib.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import jalvero.sdk.lib.utils.ToastUitls;

import org.json.JSONObject;

/**
 * @Description: 登录类
 */
public class GyQqLogin implements SendLogin {

    /**
     * Shared by login and onActivityResult, so both use the same instance.
     */
    private QqAuthListener authListener;
    public Tencent tencent;
    public Context context;
    private MyQQLoginListener loginListener;

    public interface MyQQLoginListener {
        void onLoginSuccess(String openId, String accessToken, String expiresIn);
    }

    @Override
    public void login(Activity activity,String appId) {
        authListener = new QqAuthListener();
        // A fresh Tencent instance is created on every call, and the application context is kept
        // for the toasts shown from the callbacks.
        tencent = Tencent.createInstance(appId,activity.getApplicationContext());
        context=activity.getApplicationContext();
        tencent.login(activity, "all", authListener);
    }

    public void handleLoginResult(Object response) {
        JSONObject json = (JSONObject) response;
        // A missing key makes getString throw, so the catch shows the failure toast and the
        // listener is not called.
        try {
            String accessToken = json.getString("access_token");
            String expiresIn = json.getString("expires_in");
            String openId = json.getString("openid");
            // Credentials are stored only when all three are non-empty, yet the listener below
            // still gets whatever was read.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
            }
            if (loginListener != null) {
                loginListener.onLoginSuccess(openId, accessToken, expiresIn);
            }
        } catch (Exception e) {
            ToastUitls.show(context, "QQ授权失败");
        }
    }

    /**
     * 通过监听者方式回调登录结果
     */
    private class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Null or empty JSON counts as failure before any parsing.
            if (response == null) {
                ToastUitls.show(context, "QQ授权失败");
                return;
            }
            JSONObject json = (JSONObject) response;
            if (json.length() == 0) {
                ToastUitls.show(context, "QQ授权失败");
                return;
            }
            Log.d("onComplete", "onComplete: 登录成功");
            handleLoginResult(response);

        }

        @Override
        public void onError(UiError uiError) {
            ToastUitls.show(context, uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUitls.show(context, "QQ授权取消");
        }

        @Override
        public void onWarning(int i) {

        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until login has created the instance.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
    }

    public void setLoginListener(MyQQLoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
