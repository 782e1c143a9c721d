/*
 * Collects a phone number and area code and asks for an SMS code. A send click needs isAgreement
 * true and a non-empty number. sendMesgCode then calls the inherited SendMesgCode with the scene
 * "default" and, on success, passes the mobile and area_code from the JSON reply to
 * PhoneLoginViewListener.BtnSendMsg. Any failure shows a captcha and resends. The area-code row
 * loads codes through PhoneTypeInfo and shows them in a popup; a pick updates areaCode and its
 * label.
 */
package jalvero.sdk.lib.view.phoneview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.PhoneTypeInfo;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.utils.SpannableStringUtils;
import jalvero.sdk.lib.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录
 */
public class PhoneLoginView extends BaseLinearLayout implements View.OnClickListener {
    private ClearEditText mEtPhoneRegister;
    private Button mBtnPhoneSendCode;
    private CheckBox mChoxAgreement;
    private TextView mllTerms;
    private SpannableStringUtils mStringUtils;
    private PhoneLoginViewListener mPhoneLoginViewListener;
    //手机号
    private String phone;
    //默认区号
    private String areaCode = "86";

    /**
     * Created on the first area-code click and reused; its listeners are set again on every click.
     */
    private PhoneTypeInfo phoneTypeInfo;
    private TextView mTvphone;
    private LinearLayout mllPhoneTypeDrawer;
    private LinearLayout mllEtPhoneTypeDrawer;
    /**
     * Sent with each SMS request; nothing in this view changes it.
     */
    private String scenes = "default";
    /**
     * Starts true and is updated only by the checkbox's change listener.
     */
    private boolean isAgreement = true;

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_phone_login_layout;
    }

    @Override
    protected void findView(View rootview) {
        /*已经阅读同意*/
        mChoxAgreement = rootview.findViewById(R.id.mChoxAgreement);
        /*同意协议 隐私政策*/
        mllTerms = rootview.findViewById(R.id.mllTermsClick);
        /*获取短信验证码*/
        mBtnPhoneSendCode = rootview.findViewById(R.id.mBtnPhoneSendCode);
        /*区号选择*/
        mllPhoneTypeDrawer = rootview.findViewById(R.id.mllPhoneTypeDrawer);
        // The popup is anchored to this row, while clicks are taken on mllPhoneTypeDrawer.
        mllEtPhoneTypeDrawer = rootview.findViewById(R.id.mllEtPhoneTypeDrawer);
        /*区号*/
        mTvphone = rootview.findViewById(R.id.mTvphone);
        /*输入框手机号码*/
        mEtPhoneRegister = this.findViewById(R.id.mEtPhoneRegister);
    }

    @Override
    protected void initData() {

        mStringUtils = new SpannableStringUtils(mContext, "同意《用户协议》和《隐私政策》");
        mStringUtils.setClickableText(mllTerms, mStringUtils.getText());
        /*同意用户协议 和隐私政策的点击*/
        mStringUtils.setListener(new SpannableStringUtils.TextClickListener() {
            @Override
            public void serviceOnClick() {
                if (mPhoneLoginViewListener != null) {
                    mPhoneLoginViewListener.Btnagreement();
                }
            }

            @Override
            public void agreementOonClick() {
                if (mPhoneLoginViewListener != null) {
                    mPhoneLoginViewListener.Btnpolicy();
                }

            }
        });

    }

    @Override
    protected void initlintener() {
        mBtnPhoneSendCode.setOnClickListener(this);
        mllPhoneTypeDrawer.setOnClickListener(this);
        mChoxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreement = isChecked;

            }
        });

    }

    /**
     * 点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from the terms text and the checkbox are ignored here; they have their own
        // handlers.
        if (id != R.id.mllTermsClick && id != R.id.mChoxAgreement) {
            if (id == R.id.mBtnPhoneSendCode) {
                phone = mEtPhoneRegister.getText().toString().trim();
                if (isAgreement) {
                    // Only emptiness is checked, so any non-blank text is sent as the number.
                    if (TextUtils.isEmpty(phone)) {
                        BaseToast("请输入手机号");
                    } else {
                        sendMesgCode();

                    }
                } else {
                    BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");

                }
            } else if (id == R.id.mllPhoneTypeDrawer) {
                if (phoneTypeInfo == null) {
                    phoneTypeInfo = new PhoneTypeInfo();
                }
                // The listeners below are set after this call on each click. complete then posts
                // the popup to the anchor row's UI queue, 265 dp wide and wrap-content high.
                phoneTypeInfo.getAreaCode((Activity) mContext);
                phoneTypeInfo.setLoadAreaCodeListener(new PhoneTypeInfo.LoadAreaCodeListener() {
                    @Override
                    public void complete() {
                        if (mllEtPhoneTypeDrawer != null) {
                            mllEtPhoneTypeDrawer.post(new Runnable() {
                                @Override
                                public void run() {

                                    phoneTypeInfo.showPhoneTypepop(mContext, mllEtPhoneTypeDrawer, R.layout.gy_list, DensityUtils.dp2px(mContext, 265), ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            });
                        }
                    }
                });
                phoneTypeInfo.setPhoneTypeItemListener(new PhoneTypeInfo.PhoneTypeItemListener() {
                    @Override
                    public void OnItemClick(String code) {
                        // Stored without the plus sign, which only the label adds; for example, a
                        // pick of "1" sends "1" and shows "+1".
                        areaCode = code;
                        mTvphone.setText("+" + code);
                    }
                });
            }
        }
    }

    /**
     * 发送短信验证码
     */
    public void sendMesgCode() {
        SendMesgCode(phone, areaCode, scenes, new MsgListener() {
            @Override
            public void onSuccess(String msg) {
                // A reply that is not JSON is only logged, and BtnSendMsg is not called. Missing
                // keys become empty strings through optString.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String mobile = jsonObject.optString("mobile");
                    String mobileAreaCode = jsonObject.optString("area_code");
                    if (mPhoneLoginViewListener != null) {
                        mPhoneLoginViewListener.BtnSendMsg(mobile, mobileAreaCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                // Every failure code leads to the captcha. Its token is not used, and the retry
                // resends the stored phone and area code.
                showCaptcha(new BaseCaptchaListener() {
                    @Override
                    public void basecaptchaToken(String token) {
                        sendMesgCode();
                    }
                });
            }

        });

    }

    public void setPhoneLoginViewListener(PhoneLoginViewListener phoneLoginViewListener) {
        this.mPhoneLoginViewListener = phoneLoginViewListener;
    }

    /**
     * 输入框空数据
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the typed number is cleared; areaCode and the stored phone keep their last values.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (mEtPhoneRegister != null) {
                mEtPhoneRegister.setText("");
            }
        }
    }


    @Override
    public void setResponse(String msg) {

    }

    /**
     * BtnSendMsg receives the mobile and area_code from the send reply, not the typed text.
     */
    public interface PhoneLoginViewListener {

        void BtnSendMsg(String phone, String areaCode);

        //点击同意协议
        void Btnagreement();

        //点击隐私政策
        void Btnpolicy();

    }
}
