/*
 * Second step of account registration. It takes the user name and password from the first step,
 * collects phone, SMS code, real name and ID card number, and registers the account through
 * GYSdkUtils.registerAccount. setData must come first, because register sends whatever userName
 * and passWord hold. The send-code button requests an SMS and starts a countdown on success. The
 * register button validates all four fields in order before sending. Both requests retry behind a
 * captcha, and success goes to RegisterNextViewListener.
 */
package jalvero.sdk.lib.view.registerview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
 * 帐号注册 第二步：手机号、验证码和实名信息
 */
public class RegisterNextView extends BaseLinearLayout implements View.OnClickListener {
    private ClearEditText gygamesdk_register_et_phone;
    private ClearEditText gygamesdk_register_et_vcode;
    private TextView gygamesdk_register_send_code;
    private ClearEditText gygamesdk_register_et_real_name;
    private ClearEditText gygamesdk_register_et_id_card;
    private Button gygamesdk_register_btn;
    private RegisterNextViewListener mRegisterNextViewListener;
    //第一步的用户名和密码
    private String userName, passWord;
    /**
     * Read from the fields at each tap; the send-code tap sets only phone.
     */
    private String phone, msgCode, realName, idCard;
    /**
     * Dialing code sent with both the SMS request and the registration; nothing here changes it.
     */
    private String areaCode = "86";//区号
    private String scenes = "default";

    public RegisterNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_register_next_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_register_et_phone = findViewById(R.id.gygamesdk_register_et_phone);
            gygamesdk_register_et_vcode = findViewById(R.id.gygamesdk_register_et_vcode);
            gygamesdk_register_send_code = findViewById(R.id.gygamesdk_register_send_code);
            gygamesdk_register_et_real_name = findViewById(R.id.gygamesdk_register_et_real_name);
            gygamesdk_register_et_id_card = findViewById(R.id.gygamesdk_register_et_id_card);
            gygamesdk_register_btn = findViewById(R.id.gygamesdk_register_btn);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_register_send_code.setOnClickListener(this);
        gygamesdk_register_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    /**
     * Stores the first step's credentials, which register reads; if this was never called, both
     * are sent as null.
     */
    public void setData(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_register_send_code) {
            // The phone is read again at registration, so the number sent then may differ from the
            // one that received the code.
            phone = gygamesdk_register_et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else {
                sendMesgCode();
            }
        } else if (id == R.id.gygamesdk_register_btn) {
            phone = gygamesdk_register_et_phone.getText().toString().trim();
            msgCode = gygamesdk_register_et_vcode.getText().toString().trim();
            realName = gygamesdk_register_et_real_name.getText().toString().trim();
            idCard = gygamesdk_register_et_id_card.getText().toString().trim();
            // Checks stop at the first empty field and show one message, in the order phone, code,
            // name, ID card. With every field blank, only the phone prompt appears.
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else if (TextUtils.isEmpty(msgCode)) {
                BaseToast("请输入短信验证码");
            } else if (TextUtils.isEmpty(realName)) {
                BaseToast("请输入真实姓名");
            } else if (TextUtils.isEmpty(idCard)) {
                BaseToast("请输入身份证号码");
            } else {
                register();
            }
        }
    }

    /**
     * 注册帐号
     */
    private void register() {
        // Requires mContext to be an Activity. Sends the first step's name and password together
        // with this step's fields.
        GYSdkUtils.registerAccount((Activity) mContext, userName, passWord, phone, msgCode, realName, idCard, areaCode, true, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String resultInfo, String message) {
                if (mRegisterNextViewListener != null) {
                    // The type passed back from this view is always 1.
                    mRegisterNextViewListener.BtnNextRegister(resultInfo, 1);
                }
            }

            @Override
            public void GyonError(String message, String resultInfo, int code) {
                // Code 202 opens a captcha; passing it resends the registration with the same
                // stored values.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            register();
                        }
                    });
                }
                // The error toast is shown for every code, 202 included.
                BaseToast(message, code);
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendMesgCode() {
        // The countdown started on success casts mContext to GYBaseActivity, so a context of that
        // type is required here.
        SendMesgCode(phone, areaCode, scenes, new MsgListener() {
            @Override
            public void onSuccess(String data) {
                // Skips the countdown when the button or the context is gone.
                if (gygamesdk_register_send_code != null && mContext != null) {
                    ((GYBaseActivity) mContext).startCountDown(gygamesdk_register_send_code, getResources().getColor(R.color.vcode_color));
                }
            }

            @Override
            public void onFail(int code) {
                // Every failure code leads to the captcha, and passing it repeats the request for
                // the stored phone.
                showCaptcha(new BaseCaptchaListener() {
                    @Override
                    public void basecaptchaToken(String token) {
                        sendMesgCode();
                    }
                });
            }
        });
    }

    public void setRegisterNextViewListener(RegisterNextViewListener registerNextViewListener) {
        this.mRegisterNextViewListener = registerNextViewListener;
    }

    public interface RegisterNextViewListener {
        //注册成功
        void BtnNextRegister(String response, int type);
    }
}
