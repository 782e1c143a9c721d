/*
 * Wraps CaptchaDialog behind a builder, where build() creates the helper and its constructor shows
 * the dialog right away. A passed captcha is forwarded to the optional CaptchaUtilsListener, and
 * then the dialog is dismissed.
 */
package jalvero.sdk.lib.ui.captcha;

import android.content.Context;

/**
 * 人机滑动验证码弹框
 * */
public class CaptchaUtils {

    private Context context;
    private CaptchaDialog dialog;
    private CaptchaUtilsListener listener;

    public interface CaptchaUtilsListener{
        void onCaptchaResult(String ticket, String randStr);
    }

    public CaptchaUtils(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        // The dialog is shown during construction, so build() has this side effect, and a null
        // context shows nothing.
        showCaptcha();
    }

    public void showCaptcha(){
        if (context != null) {
            // The field is assigned before show, so the callback can find the dialog and dismiss
            // it.
            dialog = new CaptchaDialog(context, new CaptchaDialog.CaptchaDialogListener() {
                @Override
                public void onCaptchaResult(String ticket, String randStr) {
                    if (listener != null) {
                        listener.onCaptchaResult(ticket,randStr);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    public static class Builder {
        private Context context;
        private CaptchaUtilsListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(CaptchaUtilsListener listener) {
            this.listener = listener;
            return this;
        }

        public CaptchaUtils build() {
            return new CaptchaUtils(this);
        }

    }
}
