/*
 * Second step of SMS login: shows which phone the code was sent to, starts the resend countdown,
 * and logs in with the typed code. setData or setResponse must run before a login or resend, since
 * they supply the phone and area code. Both write the notice and start the countdown through the
 * hosting GYBaseActivity. A login click with a non-empty code calls phoneLogin, which relabels the
 * button during the request, reports success to PhoneNextLoginViewListener.BtnPhoneLogin and
 * routes errors by code. Resend uses the inherited SendMesgCode, restarts the countdown on success
 * and goes through a captcha on failure.
 */
package jalvero.sdk.lib.view.phoneview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.MobileUtils;
import jalvero.sdk.lib.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机短信登录 页面
 */
public class PhoneNextLoginView extends BaseLinearLayout implements View.OnClickListener {
    private Button mBtnPhoneLogin;
    private TextView mTvShowPhone;
    private ClearEditText mEtPhoneCodeNext;
    private TextView mTvsendCode;
    /**
     * phone and areaCode come only from setData or setResponse. Login and resend both use them,
     * so one of those must run first.
     */
    private String phone;
    private String areaCode;
    /**
     * Holds the last code read on a login click; a captcha retry logs in again with this same
     * value.
     */
    private String msgCode;
    private PhoneNextLoginViewListener mPhoneNextLoginViewListener;
    //账号协议
    private TextView gygamesdk_phone_login_new_agreement;
    //用户隐私
    private TextView gygamesdk_phone_login_new_policy;
    /**
     * Scene name sent with every resend; it is not changed in this view.
     */
    private String scenes = "default";


    public PhoneNextLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int bindLayout() {
        return R.layout.gy_phone_login_next_layout;
    }

    @Override
    protected void findView(View rootview) {
        // rootview is only tested for null; the lookups themselves go through this view.
        if (rootview != null) {
            mBtnPhoneLogin = this.findViewById(R.id.mBtnPhoneLogin);
            mTvShowPhone = this.findViewById(R.id.mTvShowPhone);
            mEtPhoneCodeNext = this.findViewById(R.id.mEtPhoneCodeNext);
            mTvsendCode = this.findViewById(R.id.mTvsendCode);
            /*账号协议*/
            gygamesdk_phone_login_new_agreement = this.findViewById(R.id.gygamesdk_phone_login_new_agreement);
            // setFlags replaces the paint's whole flag set with the underline flag rather than
            // adding to it.
            gygamesdk_phone_login_new_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            /*隐私政策*/
            gygamesdk_phone_login_new_policy = this.findViewById(R.id.gygamesdk_phone_login_new_policy);
            /*添加下划线 setFlags(8)*/
            gygamesdk_phone_login_new_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        }

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initlintener() {
        mBtnPhoneLogin.setOnClickListener(this);
        mTvsendCode.setOnClickListener(this);
        /*账户协议*/
        if (gygamesdk_phone_login_new_agreement != null) {
            gygamesdk_phone_login_new_agreement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhoneNextLoginViewListener != null) {
                        mPhoneNextLoginViewListener.Btnagreement();
                    }
                }
            });
        }
        /*用户隐私*/
        if (gygamesdk_phone_login_new_policy != null) {
            gygamesdk_phone_login_new_policy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhoneNextLoginViewListener != null) {
                        mPhoneNextLoginViewListener.Btnpolicy();
                    }
                }
            });
        }
    }

    @Override
    public void setResponse(String msg) {
        // An empty message changes nothing. Keys missing from the JSON leave phone and areaCode as
        // empty strings.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                phone = jsonObject.optString("mobile");
                areaCode = jsonObject.optString("area_code");
                mTvShowPhone.setText("已向手机" + MobileUtils.formatPhone(phone) + "发送验证码");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the countdown starts even if the JSON cannot be
            // parsed.
            if (mTvsendCode != null && mContext != null) {
                ((GYBaseActivity) mContext).startCountDown(mTvsendCode, getResources().getColor(R.color.vcode_color));
            }
        }
    }

    public void setData(String mobile, String mobileAreaCode) {
        phone = mobile;
        areaCode = mobileAreaCode;
        // mTvShowPhone is used without a null check, so this must be called after findView.
        mTvShowPhone.setText("已向手机" + MobileUtils.formatPhone(phone) + "发送验证码");
        // mContext must be a GYBaseActivity for the countdown to start.
        if (mTvsendCode != null && mContext != null) {
            ((GYBaseActivity) mContext).startCountDown(mTvsendCode, getResources().getColor(R.color.vcode_color));
        }
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mBtnPhoneLogin) {
            msgCode = mEtPhoneCodeNext.getText().toString().trim();
            // Only emptiness is checked; any other typed text is sent as the code.
            if (TextUtils.isEmpty(msgCode)) {
                BaseToast("请输入短信验证码");
            } else {
                phoneLogin();
            }
        } else if (id == R.id.mTvsendCode) {
            // The countdown restarts only once the send succeeds.
            sendMesgCode();

        }
    }

    /**
     * 手机登录
     */
    public void phoneLogin() {
        // mContext must be an Activity. The stored phone and areaCode are sent with the typed
        // code.
        GYSdkUtils.loginByMobile((Activity) mContext, phone, msgCode, areaCode, false, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                // The label is restored to 立即登录 in GyOnEnd.
                if (mBtnPhoneLogin != null)
                    mBtnPhoneLogin.setText("登录中...");
            }

            @Override
            public void GyonSuccess(String resultInfo, String message) {

                if (mPhoneNextLoginViewListener != null) {
                    // The 3 is passed through unchanged to the listener.
                    mPhoneNextLoginViewListener.BtnPhoneLogin(resultInfo, 3);
                }
            }

            @Override
            public void GyOnEnd() {
                if (mBtnPhoneLogin != null) {
                    mBtnPhoneLogin.setText("立即登录");
                }
            }

            @Override
            public void GyonError(String message, String resultInfo, int code) {
                // On 202 a captcha is shown and the login is repeated with the stored code. On
                // 209, resultInfo goes to BtnShowAgreement with 3 and 3. Any other code goes to
                // GYLoginActivity.handleLoginCode, so mContext must be that activity.
                if (code == 202) {
                    showCaptcha(new BaseCaptchaListener() {
                        @Override
                        public void basecaptchaToken(String token) {
                            phoneLogin();
                        }
                    });
                } else if (code == 209) {
                    if (mPhoneNextLoginViewListener != null) {
                        mPhoneNextLoginViewListener.BtnShowAgreement(resultInfo, 3, 3);
                    }
                } else {
                    ((GYLoginActivity) mContext).handleLoginCode(code, resultInfo, phone, 3);
                }
                // The toast follows every branch, including the captcha and 209 cases.
                BaseToast(message, code);
            }

        });


    }

    /**
     * 发送短信验证码
     */
    public void sendMesgCode() {
        SendMesgCode(phone, areaCode, scenes, new MsgListener() {
            @Override
            public void onSuccess(String msg) {
                if (mTvsendCode != null && mContext != null) {
                    ((GYBaseActivity) mContext).startCountDown(mTvsendCode, getResources().getColor(R.color.vcode_color));
                }
            }

            @Override
            public void onFail(int code) {
                // Every failure code leads to the captcha. Its token is unused, and the retry
                // resends to the same phone and area code.
                showCaptcha(new BaseCaptchaListener() {
                    @Override
                    public void basecaptchaToken(String token) {
                        sendMesgCode();
                    }
                });
            }


        });

    }

    public void setPhoneNextLoginViewListener(PhoneNextLoginViewListener phoneNextLoginViewListener) {
        this.mPhoneNextLoginViewListener = phoneNextLoginViewListener;

    }

    /**
     * Every call site here checks for a null listener first, so unset callbacks are skipped.
     */
    public interface PhoneNextLoginViewListener {

        //手机登录
        void BtnPhoneLogin(String responseData, int type);

        //打开协议接口
        void BtnShowAgreement(String phone, int openType, int closeType);

        //点击协议接口
        void Btnagreement();

        //点击隐私政策
        void Btnpolicy();
    }

    /**
     * 输入框空数据
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding clears only the typed code. phone and areaCode stay for the next show.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (mEtPhoneCodeNext != null) {
                mEtPhoneCodeNext.setText("");
            }
        }
    }
}
