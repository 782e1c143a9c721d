/*
 * A form for turning a guest account into one with a username and password. setData supplies the
 * UserInfo whose id and token authorize the change; the activate button checks the inputs, then
 * calls GYSdkUtils.changePassword. On success the result goes to
 * GuestLoginViewListener.BtnGuestLogin with loginType 1; on error code 202 a captcha is shown and
 * activation is retried. The close button reports the current login type, or 2 when no user is
 * set.
 */
package jalvero.sdk.lib.view.realnameview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * 试玩帐号激活
 */
public class GuestLoginView extends BaseLinearLayout implements View.OnClickListener {
    private ImageView gygamesdk_guest_close;
    private TextView gygamesdk_guest_tips;
    private ClearEditText gygamesdk_guest_et_username;
    private ClearEditText gygamesdk_guest_et_userpswd;
    private Button gygamesdk_guest_active;
    private GuestLoginViewListener mGuestLoginViewListener;
    /**
     * Null until setData; activation then does nothing and close reports 2.
     */
    private UserInfo userInfo;
    private String userName, passWord;

    /**
     * Takes an AttributeSet, unlike the other screens here, so it can be declared in a layout XML.
     */
    public GuestLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_guest_login_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_guest_close = findViewById(R.id.gygamesdk_guest_close);
            gygamesdk_guest_tips = findViewById(R.id.gygamesdk_guest_tips);
            gygamesdk_guest_et_username = findViewById(R.id.gygamesdk_guest_et_username);
            gygamesdk_guest_et_userpswd = findViewById(R.id.gygamesdk_guest_et_userpswd);
            gygamesdk_guest_active = findViewById(R.id.gygamesdk_guest_active);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_guest_close.setOnClickListener(this);
        gygamesdk_guest_active.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    public GuestLoginView setData(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    /**
     * 激活提示
     */
    public void setActivesTitleTips(int visibility) {
        // Guarded because findView may not have assigned the tips view yet.
        if (gygamesdk_guest_tips != null) {
            gygamesdk_guest_tips.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_guest_close) {
            if (mGuestLoginViewListener != null) {
                // Falls back to 2 when setData was never called.
                mGuestLoginViewListener.BtnGuestClose(userInfo != null ? userInfo.getLogin_type() : 2);
            }
        } else if (id == R.id.gygamesdk_guest_active) {
            userName = gygamesdk_guest_et_username.getText().toString().trim();
            passWord = gygamesdk_guest_et_userpswd.getText().toString().trim();
            // Checks run in order: username, password, then length; the first failure is the only
            // toast.
            if (TextUtils.isEmpty(userName)) {
                BaseToast("请输入用户名");
            } else if (TextUtils.isEmpty(passWord)) {
                BaseToast("请输入密码");
            } else if (passWord.length() < 6) {
                BaseToast("请输入长度为6位以上的密码");
            } else {
                activeAccount();
            }
        }
    }

    /**
     * 激活试玩帐号
     */
    private void activeAccount() {
        // With no userInfo the click gives no feedback at all.
        if (userInfo != null) {
            // The numeric user id is turned into a string by concatenation with an empty string.
            GYSdkUtils.changePassword((Activity) mContext, "" + userInfo.getUser_id(), userInfo.getUser_token(),
                    userName, passWord, true, new GYHttpCallback() {
                        @Override
                        public void GyonStart() {

                        }

                        @Override
                        public void GyonSuccess(String resultInfo, String message) {
                            // 激活后为帐号密码登录
                            if (mGuestLoginViewListener != null) {
                                mGuestLoginViewListener.BtnGuestLogin(resultInfo, 1);
                            }
                        }

                        @Override
                        public void GyonError(String message, String resultInfo, int code) {
                            // On 202 the captcha callback calls activeAccount again with the
                            // stored userName and passWord; the toast still runs.
                            if (code == 202) {
                                showCaptcha(new BaseCaptchaListener() {
                                    @Override
                                    public void basecaptchaToken(String token) {
                                        activeAccount();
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
    }

    /**
     * Without a listener success and close are silent.
     */
    public void setGuestLoginViewListener(GuestLoginViewListener guestLoginViewListener) {
        this.mGuestLoginViewListener = guestLoginViewListener;
    }

    public interface GuestLoginViewListener {
        //激活成功
        void BtnGuestLogin(String data, int loginType);

        //关闭
        void BtnGuestClose(int loginType);
    }
}
