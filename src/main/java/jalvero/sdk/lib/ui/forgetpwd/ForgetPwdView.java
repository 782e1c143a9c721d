/*
 * Drives a multi-step password recovery screen. A username is checked first, and the account's
 * bound phone and email decide which recovery options appear. A code is then requested and
 * verified for the chosen option, and a new password is submitted with the reset token that
 * verification returned. Clicks collect input and call GYforgetPwdController, which reports back
 * through the GYforgetPwdCallback methods implemented here, and each callback swaps the visible
 * step. Username, contact, country code and token are kept in fields between steps, so later
 * requests depend on earlier ones having succeeded, and host actions go out through
 * ForgetPwdViewListener.
 */
package jalvero.sdk.lib.ui.forgetpwd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.PhoneTypeInfo;
import jalvero.sdk.lib.ui.captcha.CaptchaUtils;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.AnimUtils;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码-web
 */
public class ForgetPwdView extends BaseLinearLayout implements View.OnClickListener, GYforgetPwdCallback {

    /**
     * Flow: username, then phone or email, then code check, then new password, then result. Each
     * step is a LinearLayout swapped in with AnimUtils.pushAnimation.
     */
    private ImageView btnBack, btnClose;
    private ClearEditText etUsername, etPhone, etPhoneVcode, etEmail, etEmailVcode, etNewPwd, etConfirmPwd;
    private LinearLayout stepOneView, stepTwoView, phoneStepView, emailStepView, resultView, fourStepView;
    private LinearLayout llPhone, llEmail, llPhoneTypeDrawer, llNoBind;
    private TextView tvPhoneVcode, tvEmailVcode, tvResetUser, tvCountryCode, tvPhoneTip, tvEmailTip, tvUsernameTip;
    private Button btnStepOne, btnPhoneVerify, btnEmailVerify, btnReset;
    private RelativeLayout parentGroup;

    private PhoneTypeInfo phoneTypeInfo;
    private ForgetPwdViewListener listener;
    private GYforgetPwdController controller;
    private CaptchaUtils captchaUtils;

    private String username, phone, email, boundMobile, boundEmail;
    /**
     * Area code sent with phone requests; it starts as 86 and is replaced by whatever the
     * area-code picker returns, shown with a leading plus.
     */
    private String countryCode = "86";
    private String phoneVcode, emailVcode;
    /**
     * Token from phone or email verification, passed to resetPassword; it stays null until one of
     * those callbacks parses a response.
     */
    private String resetToken;
    /**
     * Set once the success screen is shown, so the close button reports onResetFinished before
     * onClose; it is cleared on that close.
     */
    private boolean resultShown = false;

    public ForgetPwdView(Context context) {
        super(context);
    }



    @Override
    protected int bindLayout() {
        // Picks the layout by the global orientation flag; both layouts must contain every id
        // looked up in findView.
        return GYSDK.IS_PORTRAIT ? R.layout.gy_forgetpwd_web_portrait_layout : R.layout.gy_forgetpwd_web_landscape_layout;
    }

    @Override
    protected void findView(View v) {
        if (null != v) {
            btnBack = findViewById(R.id.gygamesdk_btn_back);//返回，关闭
            btnClose = findViewById(R.id.gygamesdk_btn_close);//返回，关闭
            etUsername = findViewById(R.id.mEtForgetPwdUserName);//账号

            stepOneView = findViewById(R.id.gygamesdk_forget_one_view);//输入用户名ll
            stepTwoView = findViewById(R.id.gygamesdk_forget_two_view);//手机或者邮箱ll
            btnStepOne = findViewById(R.id.mBtnForgetOne);//下一步
            llPhone = findViewById(R.id.mllForgetPhone);//手机
            llEmail = findViewById(R.id.mllForgetEmail);//邮箱
            btnEmailVerify = findViewById(R.id.mBtnForgetEmailVerify);//邮箱验证
            tvUsernameTip = findViewById(R.id.mTvForgetUserName);//帐号找回提示
            llNoBind = findViewById(R.id.mllForgetNo);//没有绑定任何密保


            phoneStepView = findViewById(R.id.gygamesdk_forget_three_phone_iew);//手机验证
            fourStepView = findViewById(R.id.gygamesdk_forget_four_view);//邮箱验证通过，或者手机验证通过
            tvPhoneTip = findViewById(R.id.mTVForgetPwdMibaoPhone);//手机验证提示
            btnPhoneVerify = findViewById(R.id.mBtnForgetPhoneVerify);//手机验证按钮
            etPhone = findViewById(R.id.mEtMibaoPhone);//手机
            etPhoneVcode = findViewById(R.id.mEtMibaoPhoneVcode);//手机验证码
            tvPhoneVcode = findViewById(R.id.mTVMibaoPhoneCode);//请求验证
            llPhoneTypeDrawer = findViewById(R.id.mllPhoneTypeDrawer5);//手机区号
            tvCountryCode = findViewById(R.id.mTvphone5);//手机区号

            resultView = findViewById(R.id.gygamesdk_forget_pawsd_result_iew);//密码重置成功，最终界面
            tvResetUser = findViewById(R.id.mTvResetPwdUserName);//重置密码的帐号
            etNewPwd = findViewById(R.id.mEtRestnewPwd);//新密码
            etConfirmPwd = findViewById(R.id.mEtRestOkPwd);//密码确认
            btnReset = findViewById(R.id.mBtnForgetRest);//立即重置


            emailStepView = findViewById(R.id.gygamesdk_forget_three_email_view);//邮箱验证
            tvEmailTip = findViewById(R.id.mTVForgetPwdMibaoEmail);//邮箱验证提示
            etEmail = findViewById(R.id.mEtMibaoEmail);//邮箱
            etEmailVcode = findViewById(R.id.mEtMibaoEmailVcode);//邮箱验证码
            tvEmailVcode = findViewById(R.id.mTvMibaoEmailVcode);//请求验证
            parentGroup = findViewById(R.id.gygamesdk_forget_parent_group);
        }


        // Tapping the no-binding notice hands control back to the host through onBack; nothing
        // here resets the flow.
        llNoBind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }

            }
        });

    }



    @Override
    protected void initlintener() {
        // Every clickable step control routes to this view's onClick, which dispatches on view id.
        btnBack.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnStepOne.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        btnPhoneVerify.setOnClickListener(this);
        llPhoneTypeDrawer.setOnClickListener(this);
        tvPhoneVcode.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        btnEmailVerify.setOnClickListener(this);
        tvEmailVcode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The controller is created once and keeps this view as its callback target, so every
        // server response lands in the callback methods below.
        if (controller == null) {
            controller = new GYforgetPwdController(this, mContext);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gygamesdk_btn_back) {
            // Back pops the two most recently recorded groups from AnimUtils and reverses their
            // visibility, returning to the previous step; if either pop is null nothing moves, but
            // inputs are still cleared.
            ViewGroup fromView = AnimUtils.popForwardGroup();
            ViewGroup toView = AnimUtils.popBackGroup();
            if (fromView != null && toView != null) {
                AnimUtils.applyVisibility((Activity) mContext, toView, fromView, View.GONE, View.VISIBLE);
            }
            // Clearing wipes all seven fields, including the username and earlier steps, not only
            // the step being left.
            clearInputs();
        } else if (id == R.id.gygamesdk_btn_close) {
            // After a successful reset the host first hears onResetFinished, then onClose; the
            // flag is reset so a later close reports only onClose.
            if (resultShown) {
                if (listener != null) listener.onResetFinished();
                resultShown = false;
            }
            if (listener != null) listener.onClose();
            clearInputs();

        } else if (id == R.id.mBtnForgetOne) {
            // The trimmed username is stored in a field because every later request in the flow
            // reuses it.
            username = etUsername.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                BaseToast("请输入用户名");
                return;
            }
            // Type 1 checks the username; the button is passed so its label can show the loading
            // state.
            requestVerify(1, btnStepOne);

        } else if (id == R.id.mllForgetPhone) {
            // boundMobile holds whatever string the username check returned, or an empty string if
            // that key was absent.
            tvPhoneTip.setText("密保手机：" + boundMobile);
            AnimUtils.pushAnimation((Activity) mContext, stepTwoView, phoneStepView, View.VISIBLE, View.GONE);

        } else if (id == R.id.mllPhoneTypeDrawer5) {
            if (phoneTypeInfo == null) {
                phoneTypeInfo = new PhoneTypeInfo();
            }
            // The PhoneTypeInfo instance is created once and reused on later taps; area codes are
            // requested, and the popup is shown from the completion listener.
            phoneTypeInfo.getAreaCode((Activity) mContext);

            phoneTypeInfo.setLoadAreaCodeListener(new PhoneTypeInfo.LoadAreaCodeListener() {
                @Override
                public void complete() {
                    if (GYSDK.IS_PORTRAIT) {
                        // Portrait popup width is screen width minus 58dp; on a 1080px screen at
                        // density 3 that is 1080 - 174 = 906px.
                        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 58.0F);
                        phoneTypeInfo.showPhoneTypepop(mContext, llPhoneTypeDrawer, R.layout.gy_list, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        // Landscape width subtracts 232dp and adds the status bar height; for
                        // 2400px at density 3 with a 72px bar, 2400 - 696 + 72 = 1776px.
                        int width = DensityUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 232.0F) + DensityUtils.getStatusBarHeight(mContext);
                        phoneTypeInfo.showPhoneTypepop(mContext, llPhoneTypeDrawer, R.layout.gy_list, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (null != phoneTypeInfo.getPhoneTypeInfoAdapter())
                        phoneTypeInfo.getPhoneTypeInfoAdapter().setTextColor(mContext.getResources().getColor(R.color.forget_pop_text_color));
                    if (null != phoneTypeInfo.getRvList()) {
                        phoneTypeInfo.getRvList().setBackgroundResource(R.drawable.forget_pwd_pop_bg);
                    }
                }
            });

            phoneTypeInfo.setPhoneTypeItemListener(new PhoneTypeInfo.PhoneTypeItemListener() {
                @Override
                public void OnItemClick(String areaCode) {
                    // The chosen area code replaces countryCode for later send and verify calls.
                    countryCode = areaCode;
                    tvCountryCode.setText("+" + areaCode);
                }
            });

        } else if (id == R.id.mTVMibaoPhoneCode) {// 请求手机验证码
            phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入有效手机号");
                return;
            }
            // Type 2 asks for an SMS code; no button is passed, and the countdown starts only when
            // onPhoneCodeSent arrives.
            requestVerify(2, null);

        } else if (id == R.id.mBtnForgetPhoneVerify) {// 根据用户名、手机号、验证码校验，后台返回token，前往第四步
            // The phone field is read again here, so the number checked is what the field holds
            // now, even if it was edited after the code was sent.
            phone = etPhone.getText().toString().trim();
            phoneVcode = etPhoneVcode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入有效手机号");
                return;
            }
            if (TextUtils.isEmpty(phoneVcode)) {
                BaseToast("请输入短信验证码");
                return;
            }
            if (controller != null) {
                controller.verifyPhone(btnPhoneVerify, username, phone, countryCode, phoneVcode);
            }

        } else if (id == R.id.mBtnForgetRest) {
            String password = etNewPwd.getText().toString().trim();
            String confirmPassword = etConfirmPwd.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                BaseToast("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                BaseToast("请输入确认密码");
                return;
            }
            if (!password.equals(confirmPassword)) {
                BaseToast("两次密码不一致，请重新输入");
                return;
            }
            // 接口接收(userName, token, pwd)
            if (controller != null) {
                // resetToken is whatever the last phone or email verification produced, and
                // username may have been replaced by the value the server returned.
                controller.resetPassword(btnReset, username, resetToken, password);
            }

        } else if (id == R.id.mllForgetEmail) {
            // Email counterpart of the phone choice, showing the bound address from the username
            // check.
            tvEmailTip.setText("密保邮箱：" + boundEmail);
            AnimUtils.pushAnimation((Activity) mContext, stepTwoView, emailStepView, View.VISIBLE, View.GONE);

        } else if (id == R.id.mTvMibaoEmailVcode) {// 获取邮箱验证码
            email = etEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                BaseToast("请输入有效邮箱");
                return;
            }
            // Type 3 asks for an email code; the countdown starts when onEmailCodeSent arrives.
            requestVerify(3, null);

        } else if (id == R.id.mBtnForgetEmailVerify) {//根据用户名、邮箱、验证码校验，后台返回token，前往第四步
            email = etEmail.getText().toString().trim();
            emailVcode = etEmailVcode.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                BaseToast("请输入有效邮箱");
                return;
            }
            if (TextUtils.isEmpty(emailVcode)) {
                BaseToast("请输入邮箱验证码");
                return;
            }
            if (controller != null) {
                // The email field is read again here, so the address checked is what the field
                // holds now.
                controller.verifyEmail(btnEmailVerify, username, email, emailVcode);
            }
        }
    }

    /**
     * Empties every input field; step visibility, the stored username, the token and the bound
     * values are left untouched.
     */
    public void clearInputs() {
        etUsername.setText("");
        etPhone.setText("");
        etPhoneVcode.setText("");
        etEmail.setText("");
        etEmailVcode.setText("");
        etNewPwd.setText("");
        etConfirmPwd.setText("");
    }

    /**
     * Dispatches by type: 1 checks the username, 2 sends a phone code, 3 sends an email code, and
     * any other value does nothing. When the init config has a non-empty captcha URL, the request
     * goes through requestWithCaptcha instead of being sent at once.
     */
    public void requestVerify(final int type, final Button button) {
        switch (type) {
            case 1://用户名校验
                if (ApiConstants.initConfig != null && !TextUtils.isEmpty(ApiConstants.initConfig.getTcaptcha_url())) {//需要验证码
                    requestWithCaptcha(type, button);
                } else {//查询帐号绑定信息
                    if (controller != null) {
                        controller.checkUsername(username, button);
                    }
                }
                break;
            case 2://手机验证码
                if (ApiConstants.initConfig != null && !TextUtils.isEmpty(ApiConstants.initConfig.getTcaptcha_url())) {//需要验证码
                    requestWithCaptcha(type, button);
                } else {
                    if (controller != null) {
                        controller.sendPhoneCode(username, phone, countryCode);
                    }
                }
                break;
            case 3://邮箱验证码
                if (ApiConstants.initConfig != null && !TextUtils.isEmpty(ApiConstants.initConfig.getTcaptcha_url())) {//需要验证码
                    requestWithCaptcha(type, button);
                } else {
                    if (controller != null) {
                        controller.sendEmailCode(username, email);
                    }
                }
                break;
        }

    }

    /**
     * Builds a captcha helper whose result listener stores the ticket and random string in
     * ApiConstants, then issues the same request requestVerify would have sent for that type. The
     * helper is kept in a field, so a second call replaces the earlier one.
     */
    public void requestWithCaptcha(final int type, final Button button) {
        captchaUtils = new CaptchaUtils.Builder(mContext)
                .setListener(new CaptchaUtils.CaptchaUtilsListener() {
                    @Override
                    public void onCaptchaResult(String ticket, String randstr) {
                        ApiConstants.captchaTicket = ticket;
                        ApiConstants.captchaRandStr = randstr;
                        switch (type) {
                            case 1://用户名校验
                                if (controller != null) {
                                    controller.checkUsername(username, button);
                                }
                                break;
                            case 2://手机验证码
                                if (controller != null) {
                                    controller.sendPhoneCode(username, phone, countryCode);
                                }
                                break;
                            case 3://邮箱验证码
                                if (controller != null) {
                                    controller.sendEmailCode(username, email);
                                }
                                break;
                        }

                    }
                })
                .build();

        // Requires mContext to be an Activity, like the other casts in this view.
        if (mContext != null) hideKeyboard((Activity) mContext);
    }

    public static void hideKeyboard(Activity activity) {
        // Hides the keyboard using the decor view's window token, so it works whichever child
        // currently has focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View decorView = activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
    }

    // 回调实现

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void onUsernameChecked(String data) {
        try {
            // Parses the username-check reply: bound phone and email strings plus two flags where
            // 0 means unbound; optInt gives 0 for a missing key, so missing flags read as unbound.
            JSONObject json = new JSONObject(data);
            boundMobile = json.optString("mobile");
            boundEmail = json.optString("email");
            int isBindMobile = json.optInt("is_bind_mobile");
            int isBindEmail = json.optInt("is_bind_email");
            //0表示未绑定
            if (isBindEmail == 0 && isBindMobile == 0) {
                llPhone.setVisibility(View.GONE);
                llEmail.setVisibility(View.GONE);
                llNoBind.setVisibility(View.VISIBLE);
                tvUsernameTip.setText("该帐号（" + username + "）未绑定任何密保，请联系客服");
            } else {
                llPhone.setVisibility(View.VISIBLE);
                llEmail.setVisibility(View.VISIBLE);
                llNoBind.setVisibility(View.GONE);
                tvUsernameTip.setText("该帐号（" + username + "）可通过以下方式找回");
            }
            // Each option's final visibility follows its own flag, so with only a phone bound the
            // email row ends up hidden even though the branch above showed it.
            if (isBindMobile == 0) {
                llPhone.setVisibility(View.GONE);
            } else {
                llPhone.setVisibility(View.VISIBLE);
            }
            if (isBindEmail == 0) {
                llEmail.setVisibility(View.GONE);
            } else {
                llEmail.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Step two is shown even when parsing fails, and in that case the rows keep their previous
        // visibility.
        AnimUtils.pushAnimation((Activity) mContext, stepOneView, stepTwoView, View.VISIBLE, View.GONE);
    }

    /**
     * Starts the resend countdown on the phone code label through the host activity; mContext must
     * be a GYLoginActivity or the cast throws.
     */
    @Override
    public void onPhoneCodeSent(String data) {
        // 倒计时
        ((GYLoginActivity) mContext).startCountDown(tvPhoneVcode, getResources().getColor(R.color.forget_vcode_color));
    }

    @Override
    public void onPhoneVerified(String data) {
        // With empty data, the earlier username and token are kept; a missing username keeps the
        // one from step one, a missing token becomes "".
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // 手机验证成功后可能返回 username 和 reset token
                username = json.optString("username", username);
                resetToken = json.optString("reset_pwd_token");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvResetUser.setText("为帐号：" + username + "重置密码");
        // Moves from the phone step to the new-password step whether or not the reply parsed.
        AnimUtils.pushAnimation((Activity) mContext, phoneStepView, fourStepView, View.VISIBLE, View.GONE);
    }

    /**
     * Same countdown as the phone path, applied to the email code label.
     */
    @Override
    public void onEmailCodeSent(String data) {
        // 倒计时
        ((GYLoginActivity) mContext).startCountDown(tvEmailVcode, getResources().getColor(R.color.forget_vcode_color));
    }

    @Override
    public void onEmailVerified(String data) {
        // Mirrors onPhoneVerified: empty data keeps the username and token as they were; otherwise
        // the username falls back to the current one and a missing token becomes an empty string.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                username = json.optString("username", username);
                resetToken = json.optString("reset_pwd_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tvResetUser.setText("为帐号：" + username + "重置密码");
        AnimUtils.pushAnimation((Activity) mContext, emailStepView, fourStepView, View.VISIBLE, View.GONE);

    }

    @Override
    public void onPasswordReset(String data) {
        // Hiding back stops the user from popping out of the result screen, so close is the only
        // way to leave it.
        btnBack.setVisibility(View.GONE);
        AnimUtils.pushAnimation((Activity) mContext, fourStepView, resultView, View.VISIBLE, View.GONE);
        // Marks success so the next close reports onResetFinished.
        resultShown = true;
    }

    @Override
    public void onError(String data) {
        // Every failure is shown as a toast, and so is the success message the controller forwards
        // for code sends and the reset.
        BaseToast(data);
    }

    // ================= External listener =================
    public void setForgetPwdViewListener(ForgetPwdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Host-side hooks; the listener may be unset, and every call site checks it for null.
     */
    public interface ForgetPwdViewListener {
        /**
         * 点击未绑定密保的提示
         */
        void onBack();

        /**
         * 重置完成后关闭
         */
        void onResetFinished();

        /**
         * 关闭
         */
        void onClose();
    }

}
