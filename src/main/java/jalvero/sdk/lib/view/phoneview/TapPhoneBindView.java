/*
 * A step screen where a user binds a phone number to finish login. setResponse stores bindToken,
 * which both server calls carry along with areaCode and the phone number. The send-code button
 * validates the phone and calls GYSdkUtils.sendTapBindSmsCode, and on success starts the hosting
 * GYBaseActivity's countdown on that button; the bind button validates phone and code, then calls
 * verifyBindPhone and passes resultInfo to TapPhoneBindListener.tapLogin with loginType 6. Both
 * calls show a captcha on error code 202 and resend the same request when it completes. The skip
 * link hands off to tapSkipStep.
 */
package jalvero.sdk.lib.view.phoneview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * TapTap 登录绑定手机号
 */
public class TapPhoneBindView extends BaseLinearLayout implements View.OnClickListener {
    private ClearEditText gygamesdk_tap_et_phone;
    private ClearEditText gygamesdk_tap_et_vcode;
    private TextView gygamesdk_tap_send_code;
    private Button gygamesdk_tap_bind;
    private TextView gygamesdk_tap_skip;
    private TapPhoneBindListener mTapPhoneBindListener;
    private String bindToken;
    /**
     * Captured from the inputs at click time; a captcha retry sends these stored values, not what
     * the fields hold by then.
     */
    private String phone, msgCode;
    /**
     * Fixed at 86 and never changed in this class, so every request uses it.
     */
    private String areaCode = "86";//区号

    public TapPhoneBindView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_tap_phone_bind_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_tap_et_phone = findViewById(R.id.gygamesdk_tap_et_phone);
            gygamesdk_tap_et_vcode = findViewById(R.id.gygamesdk_tap_et_vcode);
            gygamesdk_tap_send_code = findViewById(R.id.gygamesdk_tap_send_code);
            gygamesdk_tap_bind = findViewById(R.id.gygamesdk_tap_bind);
            gygamesdk_tap_skip = findViewById(R.id.gygamesdk_tap_skip);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_tap_send_code.setOnClickListener(this);
        gygamesdk_tap_bind.setOnClickListener(this);
        gygamesdk_tap_skip.setOnClickListener(this);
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
        if (id == R.id.gygamesdk_tap_send_code) {
            // Trimmed before the check, so a field of only spaces counts as empty.
            phone = gygamesdk_tap_et_phone.getText().toString().trim();
            // Only emptiness is checked here; the number is sent with no length or format check.
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else {
                sendMesgCode();
            }
        } else if (id == R.id.gygamesdk_tap_bind) {
            phone = gygamesdk_tap_et_phone.getText().toString().trim();
            msgCode = gygamesdk_tap_et_vcode.getText().toString().trim();
            // Checked in order, phone first, so only the first missing field is reported.
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else if (TextUtils.isEmpty(msgCode)) {
                BaseToast("请输入短信验证码");
            } else {
                bindPhoneLogin();
            }
        } else if (id == R.id.gygamesdk_tap_skip) {
            // Skipping makes no server call; the listener decides which step comes next.
            if (mTapPhoneBindListener != null) {
                mTapPhoneBindListener.tapSkipStep();
            }
        }
    }

    /**
     * 发送绑定手机号的短信验证码
     */
    private void sendMesgCode() {
        // Casts mContext to Activity, so the view needs an Activity context.
        GYSdkUtils.sendTapBindSmsCode((Activity) mContext, areaCode, phone, bindToken, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String resultInfo, String message) {
                // The cast also requires that Activity to be a GYBaseActivity, which owns the
                // countdown on the send button.
                if (gygamesdk_tap_send_code != null && mContext != null) {
                    ((GYBaseActivity) mContext).startCountDown(gygamesdk_tap_send_code, getResources().getColor(R.color.vcode_color));
                }
            }

            @Override
            public void GyonError(String message, String resultInfo, int code) {
                // On 202 the captcha callback calls sendMesgCode again, reusing phone and
                // bindToken; the toast below still runs.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            sendMesgCode();
                        }
                    });
                }
                BaseToast(message, code);
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * 绑定手机号并登录
     */
    private void bindPhoneLogin() {
        // Sends the phone, the code and bindToken together; the server result decides the login.
        GYSdkUtils.verifyBindPhone((Activity) mContext, areaCode, phone, msgCode, bindToken, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String resultInfo, String message) {
                if (mTapPhoneBindListener != null) {
                    // Same loginType 6 as the skip path, so both finish the same login type.
                    mTapPhoneBindListener.tapLogin(resultInfo, 6);
                }
            }

            @Override
            public void GyonError(String message, String resultInfo, int code) {
                // The retry reads phone and msgCode from the fields stored at click time.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            bindPhoneLogin();
                        }
                    });
                }
                BaseToast(message, code);
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * With no listener, a successful bind and the skip link have no effect on the flow.
     */
    public void setTapPhoneBindListener(TapPhoneBindListener tapPhoneBindListener) {
        this.mTapPhoneBindListener = tapPhoneBindListener;
    }

    public interface TapPhoneBindListener {
        //绑定成功登录
        void tapLogin(String data, int loginType);

        //跳过
        void tapSkipStep();
    }
}
