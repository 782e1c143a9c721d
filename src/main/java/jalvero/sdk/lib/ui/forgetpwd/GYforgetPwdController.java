/*
 * Wraps each password recovery request in a GYSdkUtils call and turns its HTTP callback into a
 * GYforgetPwdCallback call. Start and end events set and then restore the passed button's label,
 * success forwards the response data, and errors forward the error message. Code sends and the
 * reset also forward the success message through onError. The stored context is cast to Activity
 * for every request.
 */
package jalvero.sdk.lib.ui.forgetpwd;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.http.GYHttpCallback;

public class GYforgetPwdController implements GYforgetPwdListener {
    private GYforgetPwdCallback callback;
    private Context context;

    /**
     * Callback and context are fixed at construction; the context must be an Activity because each
     * request casts it.
     */
    public GYforgetPwdController(GYforgetPwdCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Shows 加载中... while the request runs and restores 下一步 at the end; a null button skips both
     * label changes.
     */
    public void checkUsername(String username, final Button button) {
        GYSdkUtils.checkUsername((Activity) context, username, new GYHttpCallback() {

            @Override
            public void GyonStart() {
                if (button != null) button.setText("加载中...");
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                // The raw data is passed on so the view can parse the bound contact fields.
                if (callback != null) callback.onUsernameChecked(data);
            }

            @Override
            public void GyOnEnd() {
                if (button != null) button.setText("下一步");
            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    public void verifyPhone(final Button button,String username, String phone, String countryCode, String vcode) {
        // Sends username, phone, area code and code together, and the view reads the reset token
        // from the success data.
        GYSdkUtils.verifyMobileCode((Activity)context, username, phone, countryCode, vcode, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                if (button != null) button.setText("校验中...");
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (callback != null) callback.onPhoneVerified(data);
            }

            @Override
            public void GyOnEnd() {
                if (button != null) button.setText("立即验证");
            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    public void sendEmailCode(String username, final String email) {
        // Sending an email code uses the checkEmailBound request; its success is reported as
        // onEmailCodeSent, and no button label is touched.
        GYSdkUtils.checkEmailBound((Activity) context, username, email, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (callback != null) {
                    callback.onEmailCodeSent(data);
                    // The success message goes through onError, which the view shows as a toast.
                    callback.onError(msg);
                }
            }

            @Override
            public void GyOnEnd() {

            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    public void verifyEmail(final Button button,String username,  String email, String emailVcode) {
        // Email counterpart of verifyPhone, with the same label handling and the token read by the
        // view on success.
        GYSdkUtils.verifyEmailCode((Activity)context, username, email, emailVcode, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                if (button != null) button.setText("校验中...");
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (callback != null) callback.onEmailVerified(data);
            }

            @Override
            public void GyOnEnd() {
                if (button != null) button.setText("立即验证");
            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    public void sendPhoneCode(String username, String phone, String countryCode) {
        // Phone counterpart of sendEmailCode, adding the area code; success starts the countdown
        // and shows the server message as a toast.
        GYSdkUtils.checkMobileBound((Activity) context, username, phone, countryCode, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (callback != null) {
                    callback.onPhoneCodeSent(data);
                    callback.onError(msg);
                }
            }

            @Override
            public void GyOnEnd() {

            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    /**
     * Sends username, reset token and new password; the label reads 重置中... until the request ends.
     */
    public void resetPassword(final Button button,String userName, String token, String pwd) {
        GYSdkUtils.resetPassword((Activity)context, userName, token, pwd, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                if (button != null) button.setText("重置中...");
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                if (callback != null) {
                    // onPasswordReset switches to the result screen before the message toast is
                    // shown.
                    callback.onPasswordReset(data);
                    callback.onError(msg);
                }
            }

            @Override
            public void GyOnEnd() {
                if (button != null) button.setText("立即重置");
            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }



}
