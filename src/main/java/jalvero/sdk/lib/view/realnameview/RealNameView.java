/*
 * Collects a name and an ID card number, plus a phone number and SMS code when the account has no
 * bound phone, and submits them through GYSdkUtils.updateRealName. A caller first passes the user
 * data through one of the setData overloads, which store the user and login type and decide
 * whether the phone panel is shown. onClick then validates the inputs and starts the request. Both
 * the submit and the code-sending requests fall back to a captcha and send themselves again once
 * it is passed. Results leave only through RealNameViewListener.
 */
package jalvero.sdk.lib.view.realnameview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * 实名认证
 */
public class RealNameView extends BaseLinearLayout implements View.OnClickListener {
    private ImageView gygamesdk_real_name_close;
    private ClearEditText gygamesdk_real_name_et_name;
    private ClearEditText gygamesdk_real_name_et_id_card;
    //未绑定手机号时显示
    private LinearLayout gygamesdk_real_name_phone_view;
    private ClearEditText gygamesdk_real_name_et_phone;
    private ClearEditText gygamesdk_real_name_et_vcode;
    private TextView gygamesdk_real_name_send_code;
    private Button gygamesdk_real_name_submit;
    //海外用户
    private TextView gygamesdk_real_name_overseas;
    /**
     * Receives the submission result and the close and overseas taps; every call site checks it
     * for null first.
     */
    private RealNameViewListener mRealNameViewListener;
    /**
     * User being verified; realNameHttp sends nothing while this is null.
     */
    private UserInfo userInfo;
    /**
     * Login type taken from setData and handed back unchanged with a successful result.
     */
    private int loginType;
    /**
     * Phone and code start as empty strings, so a submit without the phone panel sends empty
     * values rather than null.
     */
    private String phone = "", msgCode = "", realName, idCard;
    /**
     * Dialing code sent with both the SMS request and the submission; nothing in this class
     * changes it.
     */
    private String areaCode = "86";//区号
    /**
     * Scene name passed with every SMS request from this view.
     */
    private String scenes = "default";

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_real_name_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_real_name_close = findViewById(R.id.gygamesdk_real_name_close);
            gygamesdk_real_name_et_name = findViewById(R.id.gygamesdk_real_name_et_name);
            gygamesdk_real_name_et_id_card = findViewById(R.id.gygamesdk_real_name_et_id_card);
            gygamesdk_real_name_phone_view = findViewById(R.id.gygamesdk_real_name_phone_view);
            gygamesdk_real_name_et_phone = findViewById(R.id.gygamesdk_real_name_et_phone);
            gygamesdk_real_name_et_vcode = findViewById(R.id.gygamesdk_real_name_et_vcode);
            gygamesdk_real_name_send_code = findViewById(R.id.gygamesdk_real_name_send_code);
            gygamesdk_real_name_submit = findViewById(R.id.gygamesdk_real_name_submit);
            gygamesdk_real_name_overseas = findViewById(R.id.gygamesdk_real_name_overseas);
            gygamesdk_real_name_overseas.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_real_name_close.setOnClickListener(this);
        gygamesdk_real_name_send_code.setOnClickListener(this);
        gygamesdk_real_name_submit.setOnClickListener(this);
        gygamesdk_real_name_overseas.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    /**
     * 登录返回203时的用户数据
     */
    public void setData(String data, int loginType) {
        // The type is stored even when the data is empty, so it still reaches the listener on
        // success.
        this.loginType = loginType;
        // Empty data leaves any user set earlier in place. If Convert.fromJson returns null,
        // userInfo becomes null and the phone panel is shown.
        if (!TextUtils.isEmpty(data)) {
            userInfo = Convert.fromJson(data, UserInfo.class);
            if (userInfo != null) {
                // Copies the login type into the parsed user so later readers of the object see it
                // too.
                userInfo.setLogin_type(loginType);
            }
        }
        showPhoneView();
    }

    public void setData(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            // Takes the login type from the user; with a null user the previous type is kept.
            this.loginType = userInfo.getLogin_type();
        }
        showPhoneView();
    }

    /**
     * 已绑定手机号的帐号不再填写手机号
     */
    private void showPhoneView() {
        // Only an is_bind_mobile value of 1 hides the panel; a null user or any other value shows
        // it. onClick reads this visibility to decide whether phone and code are required.
        if (userInfo != null && userInfo.getIs_bind_mobile() == 1) {
            gygamesdk_real_name_phone_view.setVisibility(View.GONE);
        } else {
            gygamesdk_real_name_phone_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_real_name_close) {
            if (mRealNameViewListener != null) {
                mRealNameViewListener.BtnRealColse(userInfo);
            }
        } else if (id == R.id.gygamesdk_real_name_overseas) {
            if (mRealNameViewListener != null) {
                mRealNameViewListener.BtnOverseasReal(userInfo);
            }
        } else if (id == R.id.gygamesdk_real_name_send_code) {
            // Only the phone is needed to request a code; the code field is read at submit time.
            phone = gygamesdk_real_name_et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                BaseToast("请输入手机号");
            } else {
                sendMesgCode();
            }
        } else if (id == R.id.gygamesdk_real_name_submit) {
            realName = gygamesdk_real_name_et_name.getText().toString().trim();
            idCard = gygamesdk_real_name_et_id_card.getText().toString().trim();
            // Cleared before validation, so a phone typed for an earlier code request is not sent
            // when the panel is hidden.
            phone = "";
            msgCode = "";
            if (TextUtils.isEmpty(realName)) {
                BaseToast("请输入真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                BaseToast("请输入身份证号码");
                return;
            }
            // The panel's visibility, set by showPhoneView, is what makes phone and code
            // mandatory. For example, a user with is_bind_mobile 1 submits with both as empty
            // strings.
            if (gygamesdk_real_name_phone_view.getVisibility() == View.VISIBLE) {
                phone = gygamesdk_real_name_et_phone.getText().toString().trim();
                msgCode = gygamesdk_real_name_et_vcode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    BaseToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(msgCode)) {
                    BaseToast("请输入短信验证码");
                    return;
                }
            }
            realNameHttp();
        }
    }

    /**
     * 提交实名认证
     */
    private void realNameHttp() {
        // Requires mContext to be an Activity. With no user set, a submit does nothing and shows
        // nothing.
        if (userInfo != null) {
            // Concatenating with an empty string yields the user id as a string.
            GYSdkUtils.updateRealName((Activity) mContext, "" + userInfo.getUser_id(), userInfo.getUser_token(),
                    phone, msgCode, realName, idCard, areaCode, new GYHttpCallback() {
                        @Override
                        public void GyonStart() {

                        }

                        @Override
                        public void GyonSuccess(String resultInfo, String message) {
                            if (mRealNameViewListener != null) {
                                // Hands the raw result and the stored login type to the listener;
                                // this view does not hide itself.
                                mRealNameViewListener.BtnRealName(resultInfo, loginType);
                            }
                        }

                        @Override
                        public void GyonError(String message, String resultInfo, int code) {
                            // Code 202 opens a captcha. Once it yields a token, the whole request
                            // is sent again with the same stored fields.
                            if (code == 202) {
                                showCaptcha(new BaseCaptchaListener() {
                                    @Override
                                    public void basecaptchaToken(String token) {
                                        realNameHttp();
                                    }
                                });
                            }
                            // The message toast appears for every error, 202 included, alongside
                            // the captcha.
                            BaseToast(message, code);
                        }

                        @Override
                        public void GyOnEnd() {

                        }
                    });
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendMesgCode() {
        // Requires mContext to be a GYBaseActivity, since success starts that activity's countdown
        // on the send button.
        SendMesgCode(phone, areaCode, scenes, new MsgListener() {
            @Override
            public void onSuccess(String data) {
                // Skips the countdown when the button or the context is gone.
                if (gygamesdk_real_name_send_code != null && mContext != null) {
                    ((GYBaseActivity) mContext).startCountDown(gygamesdk_real_name_send_code, getResources().getColor(R.color.vcode_color));
                }
            }

            @Override
            public void onFail(int code) {
                // Any failure code, not only 202, opens the captcha. Passing it sends the code
                // request again for the phone stored at the tap.
                showCaptcha(new BaseCaptchaListener() {
                    @Override
                    public void basecaptchaToken(String token) {
                        sendMesgCode();
                    }
                });
            }
        });
    }

    public void setRealNameViewListener(RealNameViewListener realNameViewListener) {
        this.mRealNameViewListener = realNameViewListener;
    }

    public interface RealNameViewListener {
        //认证成功
        void BtnRealName(String data, int loginType);

        //关闭
        void BtnRealColse(UserInfo userInfo);

        //海外实名认证
        void BtnOverseasReal(UserInfo userInfo);
    }
}
