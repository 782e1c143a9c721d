/*
 * Password login form: it reads a trimmed username and password, requires the agreement checkbox
 * to be ticked, and then calls GYSdkUtils.login from the host activity. Every outcome goes out
 * through the one login2ViewListener set with setLogin2ViewListener. That covers the register and
 * forgot-password links, the two agreement links built with SpannableStringUtils, and a successful
 * login body. Failures either open the captcha flow and retry, or go to the host GYLoginActivity's
 * handleLoginCode. The click handlers and the network callback share the form fields, the checkbox
 * flag and the stored credentials.
 */
package jalvero.sdk.lib.view.loginview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.SpannableStringUtils;
import jalvero.sdk.lib.view.ClearEditText;

public class Login2View extends BaseLinearLayout {
    private TextView gygamesdk_btn_register;
    private ClearEditText gygamesdk_new_et_username;
    private ClearEditText gygamesdk_new_et_userpswd;
    private Button gygamesdk_new_login;
    private TextView gygamesdk_forget_pwd;
    /**
     * The credentials from the last login click, already trimmed; userLogin reads them, and so
     * does its captcha retry.
     */
    private String nameStr, pwdStr;
    private LinearLayout gygamesdk_lin_register;
    private login2ViewListener mLogin2ViewListener;
    /**
     * Mirrors the agreement checkbox. It starts false and changes only through the checkbox
     * listener, so login stays blocked until the box is ticked, and stays blocked for good if the
     * layout has no checkbox.
     */
    private boolean isCheck;
    private CheckBox gygamesdk_user_login_agreement_checkbox;
    private TextView gygamesdk_user_login_agreement_text;
    private SpannableStringUtils mStringUtils;

    public Login2View(Context context) {
        super(context);
    }

    public Login2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_login_pwds_layout;
    }

    @Override
    protected void findView(View v) {
        // Views are looked up on this layout itself, not on v; v only serves as a non-null guard.
        // A missing id leaves its field null, and initlintener then attaches nothing to it.
        if (v != null) {
            gygamesdk_btn_register = findViewById(R.id.gygamesdk_btn_register);
            gygamesdk_forget_pwd = findViewById(R.id.gygamesdk_forget_pwd);

            gygamesdk_new_et_username = findViewById(R.id.gygamesdk_new_et_username);
            gygamesdk_new_et_userpswd = findViewById(R.id.gygamesdk_new_et_userpswd);
            gygamesdk_new_login = findViewById(R.id.gygamesdk_new_login);

            gygamesdk_lin_register = findViewById(R.id.gygamesdk_lin_register);
            gygamesdk_user_login_agreement_text = findViewById(R.id.gygamesdk_user_login_agreement_text);
            gygamesdk_user_login_agreement_checkbox = findViewById(R.id.gygamesdk_user_login_agreement_checkbox);

        }
    }

    @Override
    protected void initlintener() {
        if (gygamesdk_btn_register != null) {
            gygamesdk_btn_register.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLogin2ViewListener != null) {
                        mLogin2ViewListener.switchAccount(Login2View.this);
                    }
                }
            });
        }
        if (gygamesdk_user_login_agreement_checkbox != null) {
            gygamesdk_user_login_agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheck = isChecked;
                }
            });

        }
        if (gygamesdk_new_login != null) {
            gygamesdk_new_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are read without null checks, so the layout must contain them
                    // whenever the login button exists. Because of the trim, an input of only
                    // spaces counts as empty.
                    nameStr = gygamesdk_new_et_username.getText().toString().trim();
                    pwdStr = gygamesdk_new_et_userpswd.getText().toString().trim();
                    // Checks run in order: name, password, agreement. The first failure shows a
                    // toast and stops. For example, a filled name with an empty password shows
                    // only the 'please enter password' prompt and never reaches userLogin.
                    if (TextUtils.isEmpty(nameStr)) {
                        BaseToast("请输入用户名");
                        return;
                    }
                    if (TextUtils.isEmpty(pwdStr)) {
                        BaseToast("请输入密码");
                        return;
                    }
                    if (isCheck) {
                        userLogin();
                    } else {
                        BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
                    }
                }
            });
        }
        if (gygamesdk_forget_pwd != null) {
            gygamesdk_forget_pwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLogin2ViewListener != null) {
                        mLogin2ViewListener.forgetPwd();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        if (gygamesdk_lin_register != null) {
            // The register row shows only when ApiConstants.registerEnabled is true; GONE also
            // removes the space it takes.
            gygamesdk_lin_register.setVisibility(ApiConstants.registerEnabled ? View.VISIBLE : View.GONE);
        }
        // Builds the sentence 'read and agree to the User Agreement and the Privacy Policy' as
        // clickable text in the agreement TextView; the listener below receives the clicks on its
        // two links.
        mStringUtils = new SpannableStringUtils(mContext, "阅读并同意《用户协议》和《隐私政策》");
        mStringUtils.setClickableText(gygamesdk_user_login_agreement_text, mStringUtils.getText());
        mStringUtils.setListener(new SpannableStringUtils.TextClickListener() {
            @Override
            public void serviceOnClick() {
                if (mLogin2ViewListener != null) {
                    mLogin2ViewListener.login2Agreement();
                }
            }

            @Override
            public void agreementOonClick() {
                if (mLogin2ViewListener != null) {
                    mLogin2ViewListener.login2Policy();
                }

            }
        });
    }

    @Override
    public void setResponse(String response) {

    }

    /**
     * mContext is cast to Activity here and to GYLoginActivity on error, so this view must be
     * hosted in a GYLoginActivity. A null context makes the call do nothing.
     */
    private void userLogin() {
        if (mContext != null) {
            GYSdkUtils.login((Activity) mContext, nameStr, pwdStr, true, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyOnEnd() {

                }

                @Override
                public void GyonSuccess(String body, String msg) {
                    if (mLogin2ViewListener != null) {
                        // Passes the raw response body with type 1, the same type value given to
                        // handleLoginCode below.
                        mLogin2ViewListener.userLogin(body, 1);
                    }
                }

                @Override
                public void GyonError(String msg, String body, int code) {
                    if (mContext != null) {
                        // Code 202 opens the captcha dialog. Once its listener fires, userLogin
                        // runs again with the saved nameStr and pwdStr. Any other code goes to the
                        // host activity's handleLoginCode.
                        if (code == 202) {
                            showCaptcha(new BaseCaptchaListener() {
                                @Override
                                public void basecaptchaToken(String captcha_token) {
                                    userLogin();
                                }
                            });
                        } else {
                            ((GYLoginActivity) mContext).handleLoginCode(code, body, "", 1);
                        }

                    }
                    // This toast shows for every error, including the 202 captcha case, and even
                    // when mContext is null.
                    BaseToast(msg, code);
                }
            });
        }
    }

    public void setLogin2ViewListener(login2ViewListener listener) {
        this.mLogin2ViewListener = listener;
    }

    /**
     * Events the host must handle: navigation to registration or password recovery, a successful
     * login body, and the two agreement links.
     */
    public interface login2ViewListener {
        void switchAccount(Login2View view);

        void userLogin(String response, int type);

        void forgetPwd();

        void login2Agreement();

        void login2Policy();

    }
}
