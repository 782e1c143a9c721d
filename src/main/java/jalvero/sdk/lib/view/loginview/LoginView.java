/*
 * Shows an account login form whose drop-down lists saved accounts from UserDao, keeping login
 * types 1, 2 and 3, and lets the user pick or delete one. Picking an account fills the name and
 * puts a "******" mask in the password field. The login button uses that mask to choose its path:
 * with a selected account it re-verifies the stored token through autoLogin, and otherwise it
 * sends the typed name and password through userLogin. The guest, QQ, WeChat and Tap buttons start
 * their own flows. Results and navigation go to the LoginViewListener, and a 202 error code shows
 * a captcha and then retries. The fields userInfo (the selected account) and isCheck (the
 * agreement checkbox state) are shared by the listeners, setData and the login calls.
 */
package jalvero.sdk.lib.view.loginview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.adapter.UserAdapter;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.SpannableStringUtils;
import jalvero.sdk.lib.view.ClearEditText;
import jalvero.sdk.lib.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends BaseLinearLayout implements View.OnClickListener, LoginInterf {
    private Button mbtnLogin;
    private ClearEditText mEtUserPassword;
    private TextView tvRegister;
    private TextView tvForgotpassword;
    private ClearEditText mEtUserName;
    private TextView tvTourists;
    private ImageView mBtnQQLogin;
    private ImageView mBtnWxLogin;
    private ImageView mBtnTapLogin;
    /**
     * Mirrors the agreement checkbox and starts false. The password, QQ, WeChat and Tap login
     * paths refuse to run and show a toast until it is true.
     */
    private boolean isCheck = false;
    private LoginViewListener mLoginViewListener;
    private RelativeLayout mRelUserPaswd;
    private ImageView mBtndropDown;//下拉按钮
    private RelativeLayout mRelpop;//下拉布局显示按钮
    private CommonPopupWindow mCommonPopupWindow;
    private CommonPopupWindow.LayoutGravity layoutGravity;
    /**
     * Filtered snapshot of saved accounts. It is re-read before each item click and each delete,
     * so that adapter positions index the same filtered order.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private UserAdapter mUserAdapter;
    /**
     * Currently selected saved account. It is written by setData, list clicks and deletes, and
     * read by the login button and the password clear listener; null means nothing is selected.
     */
    private UserInfo userInfo;
    private ListView accountListView;
    /**
     * Created lazily wherever it is first needed: in filterUserList, the delete listener or the
     * guest branch.
     */
    UserDao userDao = null;
    /**
     * Captured in onClick just before userLogin runs; userLogin and its captcha retry read these
     * fields, not the edit texts.
     */
    String userName;
    String userPwd;
    /**
     * Last-login badges. The general badge covers account types 1 to 3, and the other three cover
     * WeChat, QQ and Tap.
     */
    private TextView gygamesdk_last_state;
    private TextView gygamesdk_qq_login_state;
    private TextView gygamesdk_wechat_login_state;
    private TextView gygamesdk_tap_login_state;
    private TextView gygamesdk_user_login_auto_agreement_text;
    private CheckBox gygamesdk_user_login_auto_agreement_checkbox;
    private SpannableStringUtils mStringUtils;
    /**
     * Reference account for the general badge, set only through setLoginState(UserInfo). A list
     * click compares usernames with it.
     */
    private UserInfo loginStateInfo;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int bindLayout() {
        return R.layout.gy_user_login_layout;
    }

    @Override
    protected void findView(View view) {
        if (view != null) {
            mbtnLogin = findViewById(R.id.mbtnLogin);
            mEtUserPassword = findViewById(R.id.mEtUserPassword);
            tvRegister = findViewById(R.id.tvRegister);
            tvForgotpassword = findViewById(R.id.tvForgotpassword);
            mEtUserName = findViewById(R.id.mEtUserName);
            tvTourists = findViewById(R.id.tvTourists);
            mBtnQQLogin = findViewById(R.id.mBtnQQLogin);
            mBtnWxLogin = findViewById(R.id.mBtnWxLogin);
            mRelUserPaswd = findViewById(R.id.mRelUserPaswd);
            mBtndropDown = findViewById(R.id.gygamesdk_drop_down);
            mRelpop = findViewById(R.id.mRelpop);
            mBtnTapLogin = findViewById(R.id.gy_game_tap_btn_login);
            gygamesdk_last_state = findViewById(R.id.gygamesdk_last_state);
            gygamesdk_wechat_login_state = findViewById(R.id.gygamesdk_wechat_login_state);
            gygamesdk_qq_login_state = findViewById(R.id.gygamesdk_qq_login_state);
            gygamesdk_tap_login_state  = findViewById(R.id.gygamesdk_tap_login_state);
            gygamesdk_user_login_auto_agreement_text = findViewById(R.id.gygamesdk_user_login_auto_agreement_text);
            gygamesdk_user_login_auto_agreement_checkbox = findViewById(R.id.gygamesdk_user_login_auto_agreement_checkbox);
        }

    }

    @Override
    protected void initlintener() {
        // Every button and label registered here is routed to onClick, which dispatches on the
        // view id.
        mbtnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgotpassword.setOnClickListener(this);
        tvTourists.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWxLogin.setOnClickListener(this);
        mBtnTapLogin.setOnClickListener(this);
        gygamesdk_user_login_auto_agreement_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });

        // Clearing the user name also empties the password. It shows the password row again,
        // because a guest-type selection may have hidden it, and it drops the last-login badge.
        mEtUserName.setClearEditTextListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void clear() {
    //删除用户名时清空密码
                mEtUserPassword.setText("");
                mRelUserPaswd.setVisibility(VISIBLE);
                gygamesdk_last_state.setVisibility(GONE);
            }
        });
        mEtUserPassword.setClearEditTextListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void clear() {
                // Only for a type 1 account whose field still holds the mask. Removing the mask
                // means the next login press takes the typed-password path instead of token
                // verification.
                if (userInfo != null) {
                    if (userInfo.getLogin_type() == 1) {
                        if (mEtUserPassword.getText().toString().trim().contains("****")) {
                            mEtUserPassword.setText("");
                        }
                    }
                }
            }
        });
        mBtndropDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read on every press so that accounts deleted through the popup do not
                // reappear.
                List<UserInfo> allUsers = filterUserList();
                // The adapter is normally created in the popup's initView; this covers the case
                // where it does not exist yet.
                if (mUserAdapter == null) {
                    mUserAdapter = new UserAdapter(mContext, allUsers);
                }
                mUserAdapter.setUsers(allUsers);
                //用户点击下拉时
                if (allUsers.size() > 0) {
                    if (mRelpop != null)
                        mRelpop.post(new Runnable() {
                            @Override
                            public void run() {
                                // Depends on mCommonPopupWindow and layoutGravity, which initData
                                // creates, so this handler works only after initData has run.
                                mCommonPopupWindow.showAtAnchor(mRelpop, layoutGravity, 0, 0);
                                // Arrow flips up while the popup is open; the popup's dismiss
                                // listener flips it back.
                                mBtndropDown.setImageResource(R.drawable.gy_dk_right_up);
                            }
                        });

                }
            }
        });
    }

    //只保留登录类型为1、2、3的用户信息
    private List<UserInfo> filterUserList() {
        List<UserInfo> users = new ArrayList<>();
        if (userDao == null) {
            userDao = new UserDao(mContext);
        }
        List<UserInfo> allUsers = userDao.getAllUsers();
        // Keeps types 1, 2 and 3 in DAO order. For example, stored types [1, 4, 2, 6] return the
        // two accounts of type 1 and type 2.
        for (UserInfo user : allUsers) {
            int type = user.getLogin_type(); // 1=用户，2=游客，4=qq，5=微信，6=taptap
            if (type == 1 || type == 3 || type == 2) {
                users.add(user);
            }
        }
        return users;
    }

    @Override
    protected void initData() {
        // Each third-party button is shown only when its ApiConstants flag is set.
        mBtnQQLogin.setVisibility(ApiConstants.qqLoginEnabled ? VISIBLE : GONE);
        mBtnWxLogin.setVisibility(ApiConstants.weixinLoginEnabled ? VISIBLE : GONE);
        mBtnTapLogin.setVisibility(ApiConstants.taptapLoginEnabled ? VISIBLE : GONE);
        // The drop-down arrow is hidden when there are no saved accounts to offer.
        userInfoList = filterUserList();
        if (userInfoList.size() > 0) {
            mBtndropDown.setVisibility(VISIBLE);
        } else {
            mBtndropDown.setVisibility(GONE);
        }
        mStringUtils = new SpannableStringUtils(mContext, "阅读并同意《用户协议》和《隐私政策》");
        mStringUtils.setClickableText(gygamesdk_user_login_auto_agreement_text, mStringUtils.getText());
        // serviceOnClick forwards to loginAgreement and agreementOonClick forwards to loginPolicy;
        // both do nothing without a listener.
        mStringUtils.setListener(new SpannableStringUtils.TextClickListener() {
            @Override
            public void serviceOnClick() {
                if (mLoginViewListener != null) {
                    mLoginViewListener.loginAgreement();
                }

            }

            @Override
            public void agreementOonClick() {
                if (mLoginViewListener != null) {
                    mLoginViewListener.loginPolicy();
                }
            }
        });

        // The popup is 265 dp wide, converted to pixels for the current screen density, and as
        // tall as its list content.
        mCommonPopupWindow = new CommonPopupWindow(mContext, R.layout.gy_list, DensityUtils.dp2px(mContext, 265.0F), ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                accountListView = view.findViewById(R.id.gygamesdk_list_view);
                // Replaces any adapter made earlier with one over userInfoList and binds it to the
                // list.
                mUserAdapter = new UserAdapter(mContext, userInfoList);
                accountListView.setAdapter(mUserAdapter);
            }

            @Override
            protected void initEvent() {
                mUserAdapter.setItemClickListener(new UserAdapter.UserItemOnclickListener() {
                    @Override
                    public void OnItemOnClick(int position) {
                        // Re-reads the saved accounts so the clicked position indexes the current
                        // filtered order, not a stale snapshot.
                        userInfoList = filterUserList();
                        if (userInfoList.size() > 0 && userInfoList.get(position) != null) {
                            userInfo = userInfoList.get(position);
                            if (userInfo != null) {
                                int loginType = userInfo.getLogin_type();
                                mEtUserName.setText(userInfo.getUsername());
                                // The mask is what later sends onClick into autoLogin instead of a
                                // password login.
                                mEtUserPassword.setText("******");
                                // Only password accounts (type 1) show the password row; types 2
                                // and 3 hide it.
                                if (loginType == 1) {
                                    mRelUserPaswd.setVisibility(VISIBLE);
                                } else {
                                    mRelUserPaswd.setVisibility(GONE);
                                }
                                // The badge shows only when the picked account's username equals
                                // the last-login account's; with no reference account it stays
                                // hidden.
                                if (loginStateInfo != null) {
                                    if (loginStateInfo.getUsername().equals(userInfo.getUsername())) {
                                        gygamesdk_last_state.setVisibility(VISIBLE);
                                    } else {
                                        gygamesdk_last_state.setVisibility(GONE);
                                    }
                                } else {
                                    gygamesdk_last_state.setVisibility(GONE);
                                }
                            }

                            // Dismissing the popup also fires the dismiss listener, which restores
                            // the down arrow.
                            mCommonPopupWindow.getPopupWindow().dismiss();
                        }
                    }
                });
                mUserAdapter.setDeleteListener(new UserAdapter.RvDeleteItemListener() {
                    @Override
                    public void RvItemOnclick(int position) {
                        // Deletes from storage by user_id and from the local list by position, so
                        // both stay in step.
                        userInfoList = filterUserList();
                        if (userDao == null) {
                            userDao = new UserDao(mContext);
                        }
                        if (userInfoList.size() > 0) {
                            UserInfo user = userInfoList.get(position);
                            userDao.deleteUser(user.getUser_id());
                            userInfoList.remove(position);
                            // With three accounts, deleting position 1 leaves two, and the first
                            // becomes selected. Deleting the only one closes the popup, hides the
                            // arrow and badge, and stores a null "userInfo" in preferences and in
                            // GYSDK.
                            if (userInfoList.size() > 0) {
                                userInfo = userInfoList.get(0);
                            }else {
                                mCommonPopupWindow.getPopupWindow().dismiss();
                                mBtndropDown.setVisibility(GONE);
                                gygamesdk_last_state.setVisibility(GONE);
                                userInfo = null;
                                SPUtils.putObject(mContext,"userInfo",userInfo);
                                GYSDK.setUserInfo(userInfo);
                            }
                            mUserAdapter.setUsers(userInfoList);
                            // Redraws the fields for the new selection. A null selection clears
                            // both fields and shows the password row.
                            setData(userInfo);
                        }

                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                //弹窗关闭时恢复下拉箭头
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the up arrow set when the drop-down opened, whether an item was
                        // picked, deleted or the popup was closed.
                        mBtndropDown.setImageResource(R.drawable.gy_dk_right);
                    }
                });
            }
        };

        if (mUserAdapter != null) {
            mUserAdapter.notifyDataSetChanged();
        }
        // Places the popup aligned to the anchor's left edge and below it.
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);


    }

    //设置数据显示
    public void setData(UserInfo userInfo) {
        // setLoginState(UserInfo) only stores the reference, so the account passed here becomes
        // the last-login account for later list clicks; passing null clears it.
        setLoginState(userInfo);
        if (userInfo != null) {
            this.userInfo = userInfo;
            // Type 1 fills the name and mask. Types 2 and 3 also hide the password row. Any other
            // type empties both fields, so a third-party account leaves nothing for the password
            // path.
            if (userInfo.getLogin_type() == 1) {
                mEtUserName.setText(userInfo.getUsername());
                mEtUserPassword.setText("******");
            } else if (userInfo.getLogin_type() == 2 || userInfo.getLogin_type() == 3) {
                mEtUserName.setText(userInfo.getUsername());
                mRelUserPaswd.setVisibility(GONE);
                mEtUserPassword.setText("******");
            } else {
                mEtUserPassword.setText("");
                mEtUserName.setText("");
            }
            // Types 1 to 3 use the general badge and hide the third-party ones. For example, type
            // 5 hides the general badge and shows the WeChat one, type 4 shows QQ and type 6 shows
            // Tap.
            if(userInfo.getLogin_type() == 2||userInfo.getLogin_type()== 3||userInfo.getLogin_type()==1){
                gygamesdk_last_state.setVisibility(VISIBLE);
                gygamesdk_tap_login_state.setVisibility(GONE);
                gygamesdk_qq_login_state.setVisibility(GONE);
                gygamesdk_wechat_login_state.setVisibility(GONE);
            }else{
                gygamesdk_last_state.setVisibility(GONE);
                if(userInfo.getLogin_type()==5){
                    gygamesdk_wechat_login_state.setVisibility(VISIBLE);
                }else if(userInfo.getLogin_type()== 4){
                    gygamesdk_qq_login_state.setVisibility(VISIBLE);
                }else if(userInfo.getLogin_type()== 6){
                    gygamesdk_tap_login_state.setVisibility(VISIBLE);
                }
            }
        } else {
            // No account: blank fields with the password row visible, ready for typed credentials.
            mEtUserPassword.setText("");
            mEtUserName.setText("");
            mRelUserPaswd.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mbtnLogin) {
            // Both values are trimmed, so input made only of spaces counts as empty and triggers
            // the matching toast.
            userName = mEtUserName.getText().toString().trim();
            userPwd = mEtUserPassword.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {

                BaseToast("请输入用户名");
                return;
            } else if (TextUtils.isEmpty(userPwd)) {

                BaseToast("请输入密码");
                return;
            }
            // A masked field means a stored account. With a selection it is verified by token with
            // scene 0 and no captcha. Without one, the literal field text is sent as the password.
            if (mEtUserPassword.getText().toString().contains("****")) {
                if (userInfo != null) {
                    //进行自动登录
                    int loginType = userInfo.getLogin_type();
                    if(isCheck){
                        autoLogin(userInfo, loginType, false, 0);
                    }else{
                        BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
                    }
                } else {
                    if (isCheck) {
                        userLogin();
                    } else {
                        BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
                    }
                }
            } else {
                if (isCheck) {
                    userLogin();
                } else {
                    BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
                }
            }
        } else if (id == R.id.tvRegister) {
            if (mLoginViewListener != null) {
                mLoginViewListener.BtnRegister();
            }

        } else if (id == R.id.tvForgotpassword) {
            if (mLoginViewListener != null) {
                mLoginViewListener.BtnForgetPassword();
            }
        } else if (id == R.id.tvTourists) {
            //点击游客登录
            if (userDao == null) {
                userDao = new UserDao(mContext);
            }
            UserInfo guestUser = userDao.getUserTypeTwo();//过滤出来用户的登录信息
            if (guestUser == null) {
                gustLogin();
            } else {
                //有游客信息时进行自动登录
                autoLogin(guestUser, guestUser.getLogin_type(), false, 0);
            }

        } else if (id == R.id.mBtnQQLogin) {

            //QQ登录
            if(isCheck){
                ((GYLoginActivity) mContext).startQqLogin();

            }else{
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        } else if (id == R.id.mBtnWxLogin) {
            if(isCheck){
                ((GYLoginActivity) mContext).startThirdPartyLogin(ApiConstants.wechatAppId);
            }else{
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        } else if (id == R.id.gy_game_tap_btn_login) {
            if(isCheck){
                // Tap login is left entirely to the listener; nothing happens here without one.
                tapLogin();
            }else{
                BaseToast("请勾选阅读并同意《用户协议》和《隐私政策》");
            }

        }
    }

    private void tapLogin() {
        if (mLoginViewListener != null) {
            mLoginViewListener.btnTapLogin();
        }
    }

    public void setLoginViewListener(LoginViewListener loginViewListener) {
        this.mLoginViewListener = loginViewListener;
    }

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void autoLogin(UserInfo userInfo, int loginType, boolean iscaptcha, int scene_type) {
        // Verifies a saved account with its user id (sent as a string), token and username instead
        // of a password. While the request runs, the login button shows progress text and cannot
        // be clicked.
        GYSdkUtils.verifySceneUser((Activity) mContext, userInfo.getUser_id() + "", userInfo.getUser_token(),
                userInfo.getUsername(), scene_type, iscaptcha, new GYHttpCallback() {
                    @Override
                    public void GyonStart() {
                        if (mbtnLogin != null) {
                            mbtnLogin.setText("登录中...");
                            mbtnLogin.setClickable(false);
                        }
                    }

                    @Override
                    public void GyonSuccess(String response, String msg) {
                        // An empty response is ignored. Otherwise the result goes to BtnGuestLogin
                        // with the caller's login type, whatever that type is.
                        if (!TextUtils.isEmpty(response)) {
                            if (mLoginViewListener != null) {
                                mLoginViewListener.BtnGuestLogin(response, loginType);
                            }
                        }
                    }

                    @Override
                    public void GyOnEnd() {
                        if (mbtnLogin != null) {
                            mbtnLogin.setText("立即登录");
                            mbtnLogin.setClickable(true);
                        }
                    }

                    @Override
                    public void GyonError(String msg, String response, int code) {

                        //请求验证
                        if (scene_type == 0) {
                            if (userInfo != null) {
                                if (code == 202) {
                                    showCaptcha(new BaseCaptchaListener() {
                                        @Override
                                        public void basecaptchaToken(String token) {
                                            autoLogin(userInfo, userInfo.getLogin_type(), true, 0);
                                        }
                                    });
                                }
                            }
                        }
                        // For these codes the listener is asked to show the login view again. The
                        // toast below runs for every error, including 202.
                        if (code == 205 || code == 400 || code == 500 || code == 403) {
                            if (mLoginViewListener != null) {
                                mLoginViewListener.showLoginView();
                            }
                        }
                        BaseToast(msg, code);
                    }
                });
    }


    @Override
    public void gustLogin() {
        // Needs a non-null context that is an Activity. Start and end do nothing, so the login
        // button is not changed during this request.
        if (mContext != null){
            GYSdkUtils.createTrialAccount((Activity) mContext, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonSuccess(String response, String msg) {
                    if (mLoginViewListener != null) {
                        // The response goes to BtnGuestLogin with type 2, the guest account type
                        // used in filtering.
                        mLoginViewListener.BtnGuestLogin(response, 2);
                    }
                }

                @Override
                public void GyOnEnd() {

                }

                @Override
                public void GyonError(String msg, String response, int code) {
                    // After a 202 captcha, the whole trial-account request is sent again from the
                    // start.
                    if (code == 202) {
                        showCaptcha(new BaseCaptchaListener() {
                            @Override
                            public void basecaptchaToken(String token) {
                                gustLogin();
                            }
                        });
                    }
                    BaseToast(msg, code);
                }
            });
        }

    }

    @Override
    public void userLogin() {
        // Uses the userName and userPwd captured by the last login press, and the captcha retry
        // resends those same values. Unlike autoLogin, only the button text changes; the button
        // stays clickable.
        GYSdkUtils.login((Activity) mContext, userName, userPwd, false, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                if (mbtnLogin != null) {

                    mbtnLogin.setText("登录中...");
                }
            }

            @Override
            public void GyonSuccess(String response, String msg) {
                if (mLoginViewListener != null) {
                    // A successful password login reports type 1 through BtnLogin rather than
                    // BtnGuestLogin.
                    mLoginViewListener.BtnLogin(response, 1);
                }
            }

            @Override
            public void GyOnEnd() {
                if (mbtnLogin != null) {

                    mbtnLogin.setText("立即登录");
                }
            }

            @Override
            public void GyonError(String msg, String response, int code) {
                if (mContext != null) {
                    // Code 202 shows the captcha and resends. Every other code goes to the hosting
                    // GYLoginActivity's handleLoginCode with type 1; a toast follows in both
                    // cases.
                    if (code == 202) {
                        showCaptcha(new BaseCaptchaListener() {
                            @Override
                            public void basecaptchaToken(String token) {
                                userLogin();
                            }
                        });
                    } else {


                        ((GYLoginActivity) mContext).handleLoginCode(code, response, "", 1);
                    }
                }

                BaseToast(msg, code);
            }
        });
    }

    /**
     * Callbacks through which the host activity performs navigation and consumes login results;
     * the sessionId arguments receive the raw server response.
     */
    public interface LoginViewListener {
        void BtnLogin(String sessionId, int logintype);

        void BtnForgetPassword();

        void BtnRegister();

        void BtnGuestLogin(String sessionId, int logintype);

        void showLoginView();

        void btnTapLogin();
        void  loginAgreement();
        void  loginPolicy();
    }


    /**
     * Hides all four badges. Each view is null-checked so this is harmless before the views have
     * been looked up.
     */
    public void setLoginState(){
        if(gygamesdk_last_state!=null){
            gygamesdk_last_state.setVisibility(GONE);
        }
        if(gygamesdk_wechat_login_state!=null){
            gygamesdk_wechat_login_state.setVisibility(GONE);
        }
        if(gygamesdk_qq_login_state!=null){
            gygamesdk_qq_login_state.setVisibility(GONE);
        }
        if(gygamesdk_tap_login_state!=null){
            gygamesdk_tap_login_state.setVisibility(GONE);
        }

    }
    /**
     * Stores the reference only; the general badge is later shown by a list click whose username
     * matches it.
     */
    public void setLoginState(UserInfo loginState){
        loginStateInfo = loginState;
    }
}
