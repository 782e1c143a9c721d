/*
 * First step of account registration: collects a user name and password, lets the password be
 * shown or hidden, and tracks whether the agreement box is ticked. On the next-step tap it
 * validates the inputs, then asks the server through GYSdkUtils.checkRegisterName whether the name
 * can be used. Only a successful check hands the credentials and the show/hide state to
 * RegisterViewListener for the second step. An unticked box is reported to the listener rather
 * than shown as a message, and the agreement and policy links only notify the listener.
 */
package jalvero.sdk.lib.view.registerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * 帐号注册 第一步：用户名和密码
 */
public class RegisterView extends BaseLinearLayout implements View.OnClickListener {
    private ClearEditText gygamesdk_register_et_username;
    private ClearEditText gygamesdk_register_et_userpswd;
    private TextView gygamesdk_register_pwd_show;
    private CheckBox gygamesdk_register_agreement_checkbox;
    //账号协议
    private TextView gygamesdk_register_agreement;
    //用户隐私
    private TextView gygamesdk_register_policy;
    private Button gygamesdk_register_next;
    private RegisterViewListener mRegisterViewListener;
    /**
     * Values captured at the last next-step tap; checkName and its captcha retry send these, not
     * the live field contents.
     */
    private String userName, passWord;
    /**
     * Mirrors the checkbox through its change listener. It starts false, so a box never touched
     * counts as unticked.
     */
    private boolean isCheck;
    /**
     * 0 密码隐藏，1 密码显示
     */
    private int passwordType = 0;

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_register_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_register_et_username = findViewById(R.id.gygamesdk_register_et_username);
            gygamesdk_register_et_userpswd = findViewById(R.id.gygamesdk_register_et_userpswd);
            gygamesdk_register_pwd_show = findViewById(R.id.gygamesdk_register_pwd_show);
            gygamesdk_register_agreement_checkbox = findViewById(R.id.gygamesdk_register_agreement_checkbox);
            gygamesdk_register_agreement = findViewById(R.id.gygamesdk_register_agreement);
            gygamesdk_register_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            gygamesdk_register_policy = findViewById(R.id.gygamesdk_register_policy);
            gygamesdk_register_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            gygamesdk_register_next = findViewById(R.id.gygamesdk_register_next);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_register_pwd_show.setOnClickListener(this);
        gygamesdk_register_agreement.setOnClickListener(this);
        gygamesdk_register_policy.setOnClickListener(this);
        gygamesdk_register_next.setOnClickListener(this);
        // Keeps isCheck in step with the box on every change; the next-step validation reads
        // isCheck, not the box.
        gygamesdk_register_agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_register_next) {
            userName = gygamesdk_register_et_username.getText().toString().trim();
            // The password is trimmed before the length test, so surrounding spaces do not count.
            passWord = gygamesdk_register_et_userpswd.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                BaseToast("请输入用户名");
            } else if (TextUtils.isEmpty(passWord)) {
                BaseToast("请输入密码");
            } else if (passWord.length() < 6) {
                BaseToast("请输入长度为6位以上的密码");
            } else if (!isCheck) {
                if (mRegisterViewListener != null) {
                    mRegisterViewListener.RegisterAgreement();
                }
            } else {
                checkName();
            }
        } else if (id == R.id.gygamesdk_register_pwd_show) {
            // Toggles passwordType between 0 and 1. HideReturnsTransformationMethod shows the
            // characters and PasswordTransformationMethod masks them, and the label names the
            // other state.
            if (passwordType == 0) {
                passwordType = 1;
                gygamesdk_register_et_userpswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                gygamesdk_register_pwd_show.setText("隐藏");
            } else {
                passwordType = 0;
                gygamesdk_register_et_userpswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                gygamesdk_register_pwd_show.setText("显示");
            }
            // Puts the cursor back at the end of the text after the transformation change.
            gygamesdk_register_et_userpswd.setSelection(gygamesdk_register_et_userpswd.getText().length());
        } else if (id == R.id.gygamesdk_register_agreement) {
            if (mRegisterViewListener != null) {
                mRegisterViewListener.Btnagreement();
            }
        } else if (id == R.id.gygamesdk_register_policy) {
            if (mRegisterViewListener != null) {
                mRegisterViewListener.Btnpolicy();
            }
        }
    }

    /**
     * 检查用户名是否可以注册
     */
    private void checkName() {
        // Requires mContext to be an Activity.
        GYSdkUtils.checkRegisterName((Activity) mContext, userName, passWord, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String message) {
                if (mRegisterViewListener != null) {
                    // Passes passwordType as 1 when the password was last shown and 0 when it was
                    // hidden.
                    mRegisterViewListener.BtnNextRegister(userName, passWord, passwordType);
                }
            }

            @Override
            public void GyonError(String message, String data, int code) {
                // Code 202 opens a captcha; once it is passed, the check is repeated with the
                // stored name and password.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            checkName();
                        }
                    });
                }
                // The toast appears for every error code, including 202.
                BaseToast(message, code);
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    public void setRegisterViewListener(RegisterViewListener registerViewListener) {
        this.mRegisterViewListener = registerViewListener;
    }

    public interface RegisterViewListener {
        void BtnRegister(String response, int type);

        //下一步
        void BtnNextRegister(String userName, String passWord, int password_type);

        //点击协议接口
        void Btnagreement();

        //点击隐私政策
        void Btnpolicy();

        //未勾选协议
        void RegisterAgreement();
    }
}
