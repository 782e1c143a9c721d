/*
 * Shows a form that binds a phone, already carried by a BindPhoneBean, to an existing account by
 * user name and password. setData must run first with the chosen account and the bean. It fills
 * the two labels and supplies the token and user id that bindOldAccount sends; without both, the
 * bind button does nothing after validation. onClick checks the typed name and password, then
 * bindOldAccount calls GYSdkUtils.bindAccountWithPassword and reports success to
 * BindoldAccountViewListener. A 202 error shows a captcha and repeats the bind, and other errors
 * go to GYLoginActivity.handleLoginCode.
 */
package jalvero.sdk.lib.view.phoneview;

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
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.BindPhoneBean;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.MobileUtils;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * 绑定老账号
 */
public class PhoneBindoldAccountView extends BaseLinearLayout implements View.OnClickListener {
    private Button mBtnBindOldAccount;
    private TextView mTvBindOldAccount;
    private TextView mTvBindOldPhone;
    private ClearEditText mEtOldAccontName;
    private ClearEditText mEtOldAccontPwd;
    private TextView mBtnBindOldAccountPwsd;
    private BindoldAccountViewListener mBindoldAccountViewListener;
    //账号
    private BindPhoneBean.AccountListBean oldAccount;
    /**
     * Set by setData together with oldAccount; both must be non-null for bindOldAccount to send
     * anything.
     */
    private BindPhoneBean bindPhoneBean;

    /**
     * Holds the last trimmed input read on the bind click. It is kept after the fields are cleared
     * on hide and is reused when a captcha retry calls bindOldAccount.
     */
    private String oldUserName;
    private String oldUserPwd;

    public PhoneBindoldAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_bind_old_account_layout;
    }

    @Override
    protected void findView(View rootview) {
        mBtnBindOldAccount = rootview.findViewById(R.id.mBtnBindOldAccount);
        mTvBindOldAccount = rootview.findViewById(R.id.mTvBindOldAccount);
        mTvBindOldPhone = rootview.findViewById(R.id.mTvBindOldPhone);
        mEtOldAccontName = rootview.findViewById(R.id.mEtOldAccontName);
        mEtOldAccontPwd = rootview.findViewById(R.id.mEtOldAccontPwd);
        mBtnBindOldAccountPwsd = rootview.findViewById(R.id.mBtnBindOldAccountPwsd);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initlintener() {
        mBtnBindOldAccount.setOnClickListener(this);
        mBtnBindOldAccountPwsd.setOnClickListener(this);

    }

    @Override
    public void setResponse(String msg) {

    }

    public void setData(BindPhoneBean.AccountListBean bean, BindPhoneBean phoneBean) {
        this.oldAccount = bean;
        this.bindPhoneBean = phoneBean;
        // The labels are only filled when findView has already bound them. The beans are stored
        // either way, so binding still works if this runs earlier, but the labels stay empty.
        if (oldAccount != null && bindPhoneBean != null && mTvBindOldAccount != null && mTvBindOldPhone != null) {
            mTvBindOldAccount.setText("帐号：" + oldAccount.getUsername());
            mTvBindOldPhone.setText("手机号：" + MobileUtils.formatPhone(bindPhoneBean.getPhone()));
        }
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mBtnBindOldAccount) {
            oldUserName = mEtOldAccontName.getText().toString().trim();
            oldUserPwd = mEtOldAccontPwd.getText().toString().trim();
            // Checked in order: empty name, empty password, then a trimmed password shorter than 6
            // characters. So "abc12" (5 characters) gets the length toast and "abc123" passes.
            if (TextUtils.isEmpty(oldUserName)) {
                BaseToast("请输入完整的用户名");
            } else if (TextUtils.isEmpty(oldUserPwd)) {
                BaseToast("请输入密码");
            } else if (!TextUtils.isEmpty(oldUserPwd) && oldUserPwd.length() < 6) {
                BaseToast("请输入长度为6位以上的密码");
            } else {
                bindOldAccount();
            }
        } else if (id == R.id.mBtnBindOldAccountPwsd) {
            if (mBindoldAccountViewListener != null) {
                mBindoldAccountViewListener.BtnBindOldForgetPwd();
            }
        }
    }

    /**
     * 绑定老账号
     */
    public void bindOldAccount() {
        // Without data from setData this returns quietly, with no toast or callback.
        if (oldAccount != null && bindPhoneBean != null) {
            // mContext must be an Activity. The old account's user id picks the target account,
            // and the bind token comes from the phone bean.
            GYSdkUtils.bindAccountWithPassword((Activity) mContext, bindPhoneBean.getBind_account_token(), oldAccount.getUser_id(), oldUserName, oldUserPwd, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonSuccess(String resultInfo, String message) {
                    if (mBindoldAccountViewListener != null) {
                        // The 3 is passed through to the listener unchanged.
                        mBindoldAccountViewListener.BtnBindOldAccount(resultInfo, 3);
                    }
                }

                @Override
                public void GyOnEnd() {

                }

                @Override
                public void GyonError(String message, String resultInfo, int code) {
                    if (bindPhoneBean != null && mContext != null) {
                        if (code == 202) {
                            // The captcha token is not forwarded; the retry resends the same
                            // stored name and password.
                            showCaptcha(new BaseCaptchaListener() {
                                @Override
                                public void basecaptchaToken(String token) {
                                    bindOldAccount();
                                }
                            });
                        } else {
                            ((GYLoginActivity) mContext).handleLoginCode(code, resultInfo, bindPhoneBean.getPhone(), 3);
                        }
                    }
                    // Runs for every error code, including 202 and the case where the bean or
                    // context is null.
                    BaseToast(message, code);
                }

            });
        }

    }


    /**
     * 输入框空数据
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the input fields are cleared; oldAccount and the bean stay set.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (mEtOldAccontName != null) {
                mEtOldAccontName.setText("");
            }
            if (mEtOldAccontPwd != null) {
                mEtOldAccontPwd.setText("");
            }
        }
    }


    public void setBindoldAccountViewListener(BindoldAccountViewListener bindoldAccountViewListener) {
        this.mBindoldAccountViewListener = bindoldAccountViewListener;

    }

    /**
     * BtnBindOldAccount gets the success payload with 3, and BtnBindOldForgetPwd fires from the
     * forgot-password text. Both are skipped while no listener is set.
     */
    public interface BindoldAccountViewListener {
        /**
         * 绑定老账号
         */
        void BtnBindOldAccount(String responseData, int type);

        void BtnBindOldForgetPwd();
    }
}
