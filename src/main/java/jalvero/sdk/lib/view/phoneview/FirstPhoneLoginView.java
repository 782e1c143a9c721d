/*
 * Builds the first login screen, where a user enters a phone number and picks an area code to
 * request an SMS code, or starts trial, QQ, WeChat or TapTap login, or switches to password login.
 * findView looks up the child views, initlintener routes their clicks to onClick, and initData
 * hides the login buttons whose ApiConstants flag is off. The agreement checkbox feeds
 * isAgreementChecked, which gates the SMS, QQ, WeChat and TapTap paths but not the trial path.
 * Results leave through FirstPhoneLoginViewListener or the hosting GYLoginActivity, and server
 * errors that ask for a captcha lead to showCaptcha and then a retry of the same request.
 */
package jalvero.sdk.lib.view.phoneview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.PhoneTypeInfo;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.view.ClearEditText;

public class FirstPhoneLoginView extends BaseLinearLayout implements View.OnClickListener {

    private Button mBtnFirstPhoneSendCode;
    private TextView tvFirstPawsdLogin, mTvphone;
    private ClearEditText mEtFirstPhoneRegister;
    private LinearLayout mllPhoneTypeDrawer, mllEtPhoneTypeDrawer;
    /**
     * Dial prefix without the plus sign, sent with the phone number by sendMesgCode; it starts at
     * 86 and changes only when an item in the area code popup is picked.
     */
    private String areaCode = "86";//区号
    /**
     * Created lazily on the first tap of the area code selector and reused on later taps.
     */
    private PhoneTypeInfo phoneTypeInfo;//国家编码
    private TextView tvFirstTourists;
    private ImageView mBtnFirstQQLogin, mBtnFirstWxLogin;
    private ImageView mgy_game_first_tap_btn_login;

    private FirstPhoneLoginViewListener mFirstPhoneLoginViewListener;
    /**
     * Opened lazily by autoLogin to read the stored account.
     */
    private UserDao mUserDao;
    /**
     * Trimmed input captured when the send code button is tapped; sendMesgCode and its captcha
     * retries read this field rather than the text box, so a retry reuses the number from the
     * original tap.
     */
    private String phone;
    private TextView gygamesdk_new_agreement;
    private TextView gygamesdk_new_policy;
    private CheckBox gygamesdk_first_phone_agreement_checkbox;
    private TextView gygamesdk_first_phone_tap_login_state;
    private TextView gygamesdk_first_phone_qq_login_state;
    private TextView gygamesdk_first_phone_wechat_login_state;

    /**
     * Kept in step with the checkbox by the listener set in initlintener; it starts false, so the
     * gated logins are refused until the box is ticked.
     */
    private boolean isAgreementChecked = false;//true checkbox被选中

    public FirstPhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstPhoneLoginViewListener(FirstPhoneLoginViewListener firstPhoneLoginViewListener) {
        mFirstPhoneLoginViewListener = firstPhoneLoginViewListener;
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_first_phone_layout;
    }

    @Override
    protected void findView(View view) {
        // Child views are looked up on this layout itself, not on the passed view, which only
        // serves as a null guard.
        if (view != null) {
            mBtnFirstPhoneSendCode = findViewById(R.id.mBtnFirstPhoneSendCode);
            tvFirstPawsdLogin = findViewById(R.id.tvFirstPawsdLogin);
            mEtFirstPhoneRegister = findViewById(R.id.mEtFirstPhoneRegister);
            mllPhoneTypeDrawer = findViewById(R.id.mllPhoneTypeDrawer2);
            mllEtPhoneTypeDrawer = findViewById(R.id.mllEtPhoneTypeDrawer);
            mTvphone = findViewById(R.id.mTvphone2);
            tvFirstTourists = findViewById(R.id.tvFirstTourists);
            mBtnFirstQQLogin = findViewById(R.id.mBtnFirstQQLogin);
            mBtnFirstWxLogin = findViewById(R.id.mBtnFirstWxLogin);
            mgy_game_first_tap_btn_login = findViewById(R.id.gy_game_first_tap_btn_login);
            //协议、隐私声明
            gygamesdk_new_agreement = findViewById(R.id.gygamesdk_new_agreement);
            gygamesdk_new_policy = findViewById(R.id.gygamesdk_new_policy);

            gygamesdk_first_phone_tap_login_state = findViewById(R.id.gygamesdk_first_phone_tap_login_state);
            gygamesdk_first_phone_qq_login_state = findViewById(R.id.gygamesdk_first_phone_qq_login_state);
            gygamesdk_first_phone_wechat_login_state = findViewById(R.id.gygamesdk_first_phone_wechat_login_state);

            gygamesdk_first_phone_agreement_checkbox = findViewById(R.id.gygamesdk_first_phone_agreement_checkbox);

        }
    }

    @Override
    protected void initlintener() {
        mBtnFirstPhoneSendCode.setOnClickListener(this);
        tvFirstPawsdLogin.setOnClickListener(this);
        mllPhoneTypeDrawer.setOnClickListener(this);
        mllEtPhoneTypeDrawer.setOnClickListener(this);
        mEtFirstPhoneRegister.setOnClickListener(this);
        tvFirstTourists.setOnClickListener(this);
        mBtnFirstQQLogin.setOnClickListener(this);
        mBtnFirstWxLogin.setOnClickListener(this);
        mgy_game_first_tap_btn_login.setOnClickListener(this);

        gygamesdk_new_agreement.setOnClickListener(this);
        gygamesdk_new_policy.setOnClickListener(this);

        gygamesdk_first_phone_agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreementChecked = isChecked;//true checkbox被选中
            }
        });
    }

    @Override
    protected void initData() {
        // Each optional login entry is shown only when its ApiConstants flag is on, so a disabled
        // provider leaves no button to tap.
        tvFirstTourists.setVisibility(ApiConstants.trialLoginEnabled ? VISIBLE : GONE);
        mBtnFirstQQLogin.setVisibility(ApiConstants.qqLoginEnabled ? VISIBLE : GONE);
        mBtnFirstWxLogin.setVisibility(ApiConstants.weixinLoginEnabled ? VISIBLE : GONE);
        mgy_game_first_tap_btn_login.setVisibility(ApiConstants.taptapLoginEnabled ? VISIBLE : GONE);

        // Underlines the two link texts; the null checks let a layout without them skip this step.
        if (gygamesdk_new_agreement != null) {
            gygamesdk_new_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        if (gygamesdk_new_policy != null) {
            gygamesdk_new_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mBtnFirstPhoneSendCode) {
            //发送短信验证码
            phone = mEtFirstPhoneRegister.getText().toString().trim();
            // The check runs on the trimmed value, so input made only of spaces is treated as
            // empty.
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else {
                // The agreement must be ticked before any SMS request is made.
                if (isAgreementChecked) {
                    sendMesgCode();
                } else {
                    BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
                }
            }
        } else if (id == R.id.tvFirstPawsdLogin) {
            if (mFirstPhoneLoginViewListener != null) {
                mFirstPhoneLoginViewListener.BtnPwdLogin();
            }
        } else if (id == R.id.mllPhoneTypeDrawer2) {
            if (phoneTypeInfo == null) {
                phoneTypeInfo = new PhoneTypeInfo();
            }
            // The host context is cast to Activity here, so this view must be placed inside an
            // Activity.
            phoneTypeInfo.getAreaCode((Activity) mContext);

            // The listeners are registered on each tap, after getAreaCode is called; complete()
            // posts the popup to mllEtPhoneTypeDrawer's message queue so it is shown on the UI
            // thread, anchored to that row, 265dp wide and as tall as its content.
            phoneTypeInfo.setLoadAreaCodeListener(new PhoneTypeInfo.LoadAreaCodeListener() {
                @Override
                public void complete() {
                    if (mllEtPhoneTypeDrawer != null) {

                        mllEtPhoneTypeDrawer.post(new Runnable() {
                            @Override
                            public void run() {
                                phoneTypeInfo.showPhoneTypepop(mContext, mllEtPhoneTypeDrawer, R.layout.gy_list,
                                        DensityUtils.dp2px(mContext, 265.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        });

                    }
                }
            });


            phoneTypeInfo.setPhoneTypeItemListener(new PhoneTypeInfo.PhoneTypeItemListener() {
                @Override
                public void OnItemClick(String code) {
                    // A picked code, for example 44, is stored bare and shown as +44 in mTvphone.
                    areaCode = code;
                    mTvphone.setText("+" + areaCode);
                }
            });

        } else if (id == R.id.mBtnFirstQQLogin) {
            //qq登录
            if (isAgreementChecked) {
                ((GYLoginActivity) mContext).startQqLogin();
            } else {
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        } else if (id == R.id.mBtnFirstWxLogin) {
            //微信登录
            if (isAgreementChecked) {
                ((GYLoginActivity) mContext).startThirdPartyLogin(ApiConstants.wechatAppId);
            } else {
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        } else if (id == R.id.tvFirstTourists) {
            // The trial login is the only login entry here that does not require the agreement
            // checkbox.
            autoLogin();
        } else if (id == R.id.gy_game_first_tap_btn_login) {
            if (isAgreementChecked) {
                tapLogin();
            } else {
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        } else if (id == R.id.gygamesdk_new_policy) {
            if (mFirstPhoneLoginViewListener != null) {
                mFirstPhoneLoginViewListener.policy();
            }
        } else if (id == R.id.gygamesdk_new_agreement) {
            if (mFirstPhoneLoginViewListener != null) {
                mFirstPhoneLoginViewListener.agreement();
            }
        }
    }

    /**
     * Delegates TapTap login to the listener; with no listener set the tap does nothing.
     */
    private void tapLogin() {
        if (mFirstPhoneLoginViewListener != null) {
            mFirstPhoneLoginViewListener.TapLogin();
        }
    }

    /*自动登录账号*/
    public void autoLogin() {
        // Prefers an account already stored by UserDao: if getUserTypeTwo finds one, its id, token
        // and name are verified with the server, otherwise a new trial account is created through
        // gustLogin.
        if (mUserDao == null) {
            mUserDao = new UserDao(mContext);
        }
        UserInfo user = mUserDao.getUserTypeTwo();
        if (user != null) {
            GYSdkUtils.verifySceneUser((Activity) mContext, "" + user.getUser_id(), user.getUser_token(), user.getUsername(), 0, true, new GYHttpCallback() {
                @Override
                public void GyonSuccess(String result, String data) {
                    // Both the verified stored account and a new trial account reach the listener
                    // as gustLogin with type 2.
                    if (mFirstPhoneLoginViewListener != null) {
                        mFirstPhoneLoginViewListener.gustLogin(result, 2);
                    }
                }

                @Override
                public void GyonError(String error, String data, int code) {
                    /*202 需要验证*/
                    if (code == 202) {
                        // After the captcha is passed the whole method runs again and re-reads the
                        // stored user; the captcha token itself is not passed on.
                        showCaptcha(new BaseCaptchaListener() {
                            @Override
                            public void basecaptchaToken(String token) {
                                autoLogin();
                            }
                        });
                    }
                    // The error toast is shown for every failure, including a 202 that has just
                    // opened the captcha.
                    BaseToast(error, code);
                }

                @Override
                public void GyonStart() {

                }

                @Override
                public void GyOnEnd() {

                }
            });
        } else {
            gustLogin();
        }
    }

    /**
     * Asks the server for a new trial account; nothing happens when mContext is null.
     */
    public void gustLogin() {
        if (mContext != null) {
            GYSdkUtils.createTrialAccount((Activity) mContext, new GYHttpCallback() {
                @Override
                public void GyonSuccess(String result, String data) {
                    if (mFirstPhoneLoginViewListener != null) {
                        mFirstPhoneLoginViewListener.gustLogin(result, 2);
                    }
                }

                @Override
                public void GyonError(String error, String data, int code) {
                    /*202 需要验证*/
                    if (code == 202) {
                        // Same captcha-then-retry pattern as autoLogin, repeating the account
                        // creation request.
                        showCaptcha(new BaseCaptchaListener() {
                            @Override
                            public void basecaptchaToken(String token) {
                                gustLogin();
                            }
                        });
                    }
                    BaseToast(error, code);
                }

                @Override
                public void GyOnEnd() {

                }

                @Override
                public void GyonStart() {

                }
            });
        }
    }

    /*发送短信验证码*/
    public void sendMesgCode() {
        // Sends the code for the stored phone and areaCode with the scene "default"; success hands
        // the server result to BtnSendMsg.
        SendMesgCode(phone, areaCode, "default", new MsgListener() {
            @Override
            public void onSuccess(String result) {
                if (mFirstPhoneLoginViewListener != null) {
                    mFirstPhoneLoginViewListener.BtnSendMsg(result);
                }
            }

            @Override
            public void onFail(int code) {
                // Any failure code, not only a captcha request, opens the captcha, and passing it
                // calls sendMesgCode again with the same number and area code.
                showCaptcha(new BaseCaptchaListener() {
                    @Override
                    public void basecaptchaToken(String token) {
                        sendMesgCode();
                    }
                });
            }
        });
    }

    /**
     * A non-null user only turns on the indicator for its login type: 6 for TapTap, 5 for WeChat,
     * 4 for QQ, and other types change nothing. Indicators shown earlier are not hidden here;
     * passing null is what hides all three.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getLogin_type() == 6) {//tap用户
                gygamesdk_first_phone_tap_login_state.setVisibility(VISIBLE);
            } else if (userInfo.getLogin_type() == 5) {
                gygamesdk_first_phone_wechat_login_state.setVisibility(VISIBLE);
            } else if (userInfo.getLogin_type() == 4) {
                gygamesdk_first_phone_qq_login_state.setVisibility(VISIBLE);
            }
        } else {
            gygamesdk_first_phone_tap_login_state.setVisibility(GONE);
            gygamesdk_first_phone_wechat_login_state.setVisibility(GONE);
            gygamesdk_first_phone_qq_login_state.setVisibility(GONE);
        }
    }

    @Override
    public void setResponse(String result) {

    }

    /**
     * Implemented by the host to carry out this view's outcomes: SMS sent, trial or stored account
     * logged in, switch to password login, TapTap login, and opening the agreement or policy text.
     */
    public interface FirstPhoneLoginViewListener {
        void BtnSendMsg(String data);

        void gustLogin(String result, int type);

        void BtnPwdLogin();

        void TapLogin();

        void agreement();

        void policy();
    }
}
