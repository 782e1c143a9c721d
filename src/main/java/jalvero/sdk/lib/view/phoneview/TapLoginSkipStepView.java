/*
 * A step screen built on BaseLinearLayout that lets a user skip phone binding and log in with
 * bindToken alone. setResponse stores the token; the back button hands control to
 * TapSkipStepListener.stepBack, and the login button calls GYSdkUtils.tapTokenLogin. On success
 * the server's resultInfo goes to stepLogin with loginType 6; on error code 202 a captcha is shown
 * and, once it returns a token, the same login request is sent again. Every error message is
 * toasted.
 */
package jalvero.sdk.lib.view.phoneview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.http.GYHttpCallback;

/**
 * TapTap 登录跳过绑定手机号
 */
public class TapLoginSkipStepView extends BaseLinearLayout implements View.OnClickListener {
    private Button gygamesdk_tap_skip_back;
    private Button gygamesdk_tap_skip_login;
    private TapSkipStepListener mTapSkipStepListener;
    /**
     * Set only by setResponse; if the login button is pressed before that, null is sent as the
     * token.
     */
    private String bindToken;

    public TapLoginSkipStepView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_tap_skip_step_layout;
    }

    @Override
    protected void findView(View v) {
        // Both buttons stay null when no view is passed, and initlintener would then fail on them.
        if (v != null) {
            gygamesdk_tap_skip_back = findViewById(R.id.gygamesdk_tap_skip_back);
            gygamesdk_tap_skip_login = findViewById(R.id.gygamesdk_tap_skip_login);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_tap_skip_back.setOnClickListener(this);
        gygamesdk_tap_skip_login.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String bindToken) {
        this.bindToken = bindToken;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_tap_skip_back) {
            if (mTapSkipStepListener != null) {
                mTapSkipStepListener.stepBack();
            }
        } else if (id == R.id.gygamesdk_tap_skip_login) {
            skipLogin();
        }
    }

    /**
     * 不绑定手机号直接登录
     */
    private void skipLogin() {
        // Casts mContext to Activity, so this view must be created with an Activity context.
        GYSdkUtils.tapTokenLogin((Activity) mContext, bindToken, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String resultInfo, String message) {
                if (mTapSkipStepListener != null) {
                    // The listener gets the raw resultInfo text; nothing is parsed here.
                    mTapSkipStepListener.stepLogin(resultInfo, 6);
                }
            }

            @Override
            public void GyonError(String message, String resultInfo, int code) {
                // Only code 202 opens the captcha; its callback calls skipLogin again with the
                // same bindToken.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            skipLogin();
                        }
                    });
                }
                // Runs for every error, 202 included, so the toast shows while the captcha is
                // open.
                BaseToast(message, code);
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * Without a listener both success and the back button do nothing visible.
     */
    public void setTapSkipStepListener(TapSkipStepListener tapSkipStepListener) {
        this.mTapSkipStepListener = tapSkipStepListener;
    }

    public interface TapSkipStepListener {
        //返回绑定
        void stepBack();

        //直接登录
        void stepLogin(String data, int loginType);
    }
}
