/*
 * Runs the SDK login screen: it chooses between a cached-account panel and a phone-first panel,
 * wires the listeners of every login sub-view, and turns each successful server response into a
 * UserInfo held in currentUserInfo. Most success paths go through showAutoLogin, which shows a top
 * tile and starts a timed chain of messageHandler messages (1 then 2 then 3 then 4) that saves the
 * user, reports success to the registered login callback and finishes the activity. Server codes
 * 203, 206, 207 and 209 lead instead to real-name, phone-bind-remind, account-bind and bind-token
 * screens, which are added to rootLayout when first needed. Moving between screens uses the base
 * activity's view stacks through openAnimation, backAnimation, popCurrentView and popOutView.
 */
package jalvero.sdk.lib.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.eventbus.EventListener;
import jalvero.sdk.lib.eventbus.XEventBus;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.BindPhoneBean;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYLoginCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.ui.forgetpwd.ForgetPwdView;
import jalvero.sdk.lib.utils.AnimUtils;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.Tools;
import jalvero.sdk.lib.view.GYAgreementView;
import jalvero.sdk.lib.view.TitleBarView;
import jalvero.sdk.lib.view.dialogview.BindAccount2Dialog;
import jalvero.sdk.lib.view.loginview.Login2View;
import jalvero.sdk.lib.view.loginview.LoginPwdView;
import jalvero.sdk.lib.view.loginview.LoginTileView;
import jalvero.sdk.lib.view.loginview.LoginView;
import jalvero.sdk.lib.view.phoneview.FirstPhoneLoginView;
import jalvero.sdk.lib.view.phoneview.PhoneBinRremindView;
import jalvero.sdk.lib.view.phoneview.PhoneBindoldAccountView;
import jalvero.sdk.lib.view.phoneview.PhoneLoginView;
import jalvero.sdk.lib.view.phoneview.PhoneNextLoginView;
import jalvero.sdk.lib.view.phoneview.TapLoginSkipStepView;
import jalvero.sdk.lib.view.phoneview.TapPhoneBindView;
import jalvero.sdk.lib.view.realnameview.OverseasRealNameView;
import jalvero.sdk.lib.view.realnameview.RealAdultView;
import jalvero.sdk.lib.view.realnameview.RealCloseRemindView;
import jalvero.sdk.lib.view.realnameview.RealNameView;
import jalvero.sdk.lib.view.registerview.RegisterAgreementView;
import jalvero.sdk.lib.view.registerview.RegisterNextView;
import jalvero.sdk.lib.view.registerview.RegisterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 登录首页
 */
public class GYLoginActivity extends GYBaseActivity implements EventListener {
    /**
     * Created lazily in handleIntent; completeLogin saves users here only when it is non-null and
     * the login type is not 4, 5 or 6.
     */
    private UserDao userDao;
    /**
     * Rebuilt on every showAgreementView call, and the previous instance is removed from
     * rootLayout first, so at most one copy is attached; a 203 response also removes it.
     */
    private GYAgreementView agreementView;
    /**
     * Vertical distance of the latest ACTION_MOVE from touchStartY. Negative means upward. It is
     * not reset on ACTION_DOWN, so ACTION_UP reads whatever the last move left here.
     */
    float touchDeltaY;
    /**
     * QQLogin
     */
    private GyQqLogin qqLogin;
    /**
     * Created on the first 209 response in handleLoginCode and reused afterwards; its bind token
     * is refreshed on each use.
     */
    private TapPhoneBindView tapPhoneBindView;
    private TapLoginSkipStepView tapLoginSkipStepView;
    private RelativeLayout rootLayout;
    /**
     * Bind data kept from the bind-remind view's showAgreement callback and handed to every later
     * GYAgreementView through setBean; it stays null until that callback fires.
     */
    private BindPhoneBean bindPhoneBean;
    /**
     * 获取触摸时 Y轴的位置
     */
    private float touchStartY;
    private ForgetPwdView forgetPwdView;
    private TitleBarView titleBarView;
    private LoginView loginView;
    private PhoneLoginView phoneLoginView;
    private PhoneNextLoginView phoneNextLoginView;
    private PhoneBinRremindView phoneBindRemindView;
    private PhoneBindoldAccountView phoneBindOldAccountView;
    private FirstPhoneLoginView firstPhoneLoginView;
    private LinearLayout loginParent;

    private LoginPwdView loginPwdView;
    private LoginTileView autoLoginTileView;
    /**
     * User read from SharedPreferences under "userInfo" in findViews. It decides whether the
     * account panel or the phone-first panel opens, and whether auto-login may run.
     */
    private UserInfo cachedUserInfo;
    private BindAccount2Dialog bindAccountDialog;
    /**
     * Latest user built from any login, register, bind or agreement response. All callbacks
     * overwrite it, and the swipe-up gesture completes login with whatever value it holds at that
     * moment.
     */
    private UserInfo currentUserInfo;
    private RealNameView realNameView;
    /**
     * Copied from the "isAutoLogin" intent extra; findViews reads it, so handleIntent must already
     * have run.
     */
    private boolean autoLogin;
    private RealAdultView realAdultView;
    private RealCloseRemindView realCloseRemindView;

    private RegisterAgreementView registerAgreementView;
    private OverseasRealNameView overseasRealNameView;
    /**
     * Drives the completion chain on the main thread. Each case reads msg.obj as a UserInfo: 1
     * fades the switch button and posts 2 at once, 2 posts 3 after 500 ms, 3 saves the user and
     * reports success, and 4 closes the activity. Removing all messages cancels the chain, which
     * is how the change-account button and the swipe gesture take over.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            UserInfo userInfo = (UserInfo) msg.obj;
            switch (msg.what) {
                case 1:
                    startSwitchAccount(userInfo);
                    break;
                case 2:

                    postLoginComplete(userInfo, 500L);

                    break;
                case 3:

                    completeLogin(userInfo);
                    break;
                case 4:

                    finish();
                    break;
            }
        }
    };

    /**
     * Registers with XEventBus so that onEvent receives WeChat auth codes; onDestroy unregisters.
     */
    @Override
    protected void handleIntent(Intent intent) {
        if (userDao == null) userDao = new UserDao(context);
        autoLogin = intent.getBooleanExtra("isAutoLogin", false);
        XEventBus.getDefault().register(this);

    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_activity_login;
    }

    @Override
    protected void findViews() {
        rootLayout = findViewById(R.id.gygamesdk_login_parent_group);
        titleBarView = findViewById(R.id.gygamesdk_title_bar_view);
        loginView = findViewById(R.id.gygamesdk_login_view);
        phoneLoginView = findViewById(R.id.gygamesdk_phone_login_view);
        phoneNextLoginView = findViewById(R.id.gygamesdk_phone_next_login_view);
        phoneBindRemindView = findViewById(R.id.gygamesdk_phone_bind_remind_view);
        phoneBindOldAccountView = findViewById(R.id.gygamesdk_phone_bind_old_account);
        firstPhoneLoginView = findViewById(R.id.gygamesdk_first_phone_login_view);
        autoLoginTileView = findViewById(R.id.gygamesdk_auto_Login_title_view);
        realNameView = findViewById(R.id.gygamesdk_login_real_name_view);

        loginParent = findViewById(R.id.gygamesdk_login_parent);

        //读取缓存
        cachedUserInfo = SPUtils.getObject(context, "userInfo", UserInfo.class);
        // With a cached user the account panel is filled from it; otherwise the panel is shown
        // empty in its plain login state.
        if (cachedUserInfo != null) {
            loginView.setData(cachedUserInfo);
        } else {
            loginParent.setVisibility(View.VISIBLE);
            loginView.setLoginState();
        }

        // Auto-login runs only when a cached user exists, has not logged out and the init config
        // has loaded. It then hides the whole panel while loginView signs in with the cached login
        // type.
        if (autoLogin){
            if (cachedUserInfo != null && !cachedUserInfo.isLoginOut() && ApiConstants.initConfig != null) {
                loginView.autoLogin(cachedUserInfo, cachedUserInfo.getLogin_type(), true, 1);
                loginParent.setVisibility(View.GONE);

            } else {
                loginParent.setVisibility(View.VISIBLE);
            }
        }else {
            // The children are hidden again just below, so this branch only decides whether the
            // panel container is visible.
            hideLoginPanelChildren();
            loginParent.setVisibility(View.VISIBLE);
        }

        // Runs in both branches so that, whatever the auto-login choice, exactly one entry view is
        // shown next: the account view with a cached user, the first phone view without one.
        hideLoginPanelChildren();

        if (cachedUserInfo != null) {
            loginView.setVisibility(View.VISIBLE);

        } else {
            firstPhoneLoginView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {

        bindTileSwipeToLogin();

        // The close button reports a cancel code for the visible screen and then finishes: 2001
        // when the account view is visible, 2003 when either phone step is visible. The two checks
        // are independent, so both callbacks fire if both kinds of view are visible.
        if (titleBarView != null) titleBarView.setTitleBarViewListener(new TitleBarView.TitleBarViewListener() {

            @Override
            public void BtnTitleBarClose() {


                if (loginView != null && loginView.getVisibility() == View.VISIBLE) {

                    notifyLoginFail("{\"code\":2001,\"message\":\"用户取消登录\"}");

                }

                // && binds tighter than ||, so this is true if either phone view is non-null and
                // visible.
                boolean phoneLoginShowing = firstPhoneLoginView != null && firstPhoneLoginView.getVisibility() == View.VISIBLE
                        || phoneNextLoginView != null && phoneNextLoginView.getVisibility() == View.VISIBLE;
                if (phoneLoginShowing) {
                    notifyLoginFail("{\"code\":2003,\"message\":\"用户取消手机登录\"}");

                }


                finish();

            }

            @Override
            public void BtnTitleBarBack() {
                // Both stacks are popped together. If both are empty (null), the screen falls back
                // to the account view with close shown and back hidden.
                ViewGroup group = popCurrentView();
                ViewGroup popOutView = popOutView();
                if (group == null && popOutView == null) {

                    hideLoginPanelChildren();
                    titleBarView.setPwdLogin().setCloseVisibility(View.VISIBLE).setBackVisibility(View.GONE);
                    loginView.setVisibility(View.VISIBLE);

                } else {

                    // Going back to an entry view resets the title bar to password login and shows
                    // close. The children are hidden first so that only the view that
                    // backAnimation reveals ends up visible.
                    if (group == firstPhoneLoginView || group == loginView) {
                        hideLoginPanelChildren();
                        titleBarView.setPwdLogin().setCloseVisibility(View.VISIBLE);
                    }

                    // Hides popOutView and shows group, and passes the back button so that its
                    // visibility follows the animation.
                    backAnimation((Activity) context, popOutView, group, View.GONE, View.VISIBLE, titleBarView.getMbtnBack());
                }

            }
        });


        if (loginView != null) loginView.setLoginViewListener(new LoginView.LoginViewListener() {

            @Override
            public void BtnLogin(String data, int loginType) {
                // The panel is hidden before the response is checked, so an empty response leaves
                // it hidden without any tile appearing.
                loginParent.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(data)) {
                    // The login type from the view is stamped onto the parsed user; completeLogin
                    // later decides from it whether to save the user to UserDao.
                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(loginType);

                    showAutoLogin(currentUserInfo);

                    // An is_register of 1 marks a new account, so the sign-in is also reported as
                    // an "account" registration.
                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                        //账号注册成功上报
                        reportRegister("account");

                    }
                }

            }

            @Override
            public void BtnRegister() {
                // Register switches to the phone-first view, pre-filled with the cached user,
                // which may be null.
                titleBarView.setRegister();
                if (loginView != null && firstPhoneLoginView != null) {
                    loginView.setVisibility(View.GONE);
                    firstPhoneLoginView.setVisibility(View.VISIBLE);
                    firstPhoneLoginView.setUserInfo(cachedUserInfo);

                }

            }

            @Override
            public void BtnForgetPassword() {
                showForgetPwd();

            }


            @Override
            public void BtnGuestLogin(String data, int loginType) {
                loginParent.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(data)) {
                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(loginType);

                    showAutoLogin(currentUserInfo);

                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                        //游客注册成功上报
                        reportRegister("account");

                    }
                }
            }

            @Override
            public void btnTapLogin() {

            }


            @Override
            public void showLoginView() {

                if (loginParent != null) loginParent.setVisibility(View.VISIBLE);

            }

            @Override
            public void loginAgreement() {
                // Agreement and policy links are built as resource prefix, then
                // ApiConstants.gameSlug, then resource suffix. The same pattern is used by every
                // agreement and policy button in this class.
                String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                openUrl(url);


            }

            @Override
            public void loginPolicy() {
                String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                openUrl(url);
            }
        });

        if (phoneLoginView != null) phoneLoginView.setPhoneLoginViewListener(new PhoneLoginView.PhoneLoginViewListener() {
            @Override
            public void BtnSendMsg(String phone, String type) {
                // The phone number and type are passed on before the transition, so the next view
                // has them when it becomes visible; close is hidden because back is the only way
                // out of this step.
                phoneNextLoginView.setData(phone, type);
                titleBarView.setCloseVisibility(View.GONE);
                openAnimation((Activity) context, phoneLoginView, phoneNextLoginView, View.VISIBLE, View.GONE, titleBarView.getMbtnBack());

            }

            @Override
            public void Btnagreement() {
                String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                openUrl(url);

            }

            @Override
            public void Btnpolicy() {
                String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                openUrl(url);

            }
        });

        if (phoneNextLoginView != null) phoneNextLoginView.setPhoneNextLoginViewListener(new PhoneNextLoginView.PhoneNextLoginViewListener() {
            @Override
            public void BtnPhoneLogin(String data, int loginType) {


                // Unlike the account view, the panel is hidden after the response whether or not
                // data is empty.
                if (!TextUtils.isEmpty(data)) {
                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(loginType);

                    showAutoLogin(currentUserInfo);

                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                        //手机注册成功上报
                        reportRegister("phone");
                    }
                }

                hideLoginPanelChildren();
                loginParent.setVisibility(View.GONE);

            }

            @Override
            public void Btnagreement() {
                String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                openUrl(url);

            }

            @Override
            public void Btnpolicy() {
                String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                openUrl(url);

            }

            @Override
            public void BtnShowAgreement(String data, int loginType, int httpType) {
                // The http type from the phone view goes to the agreement screen unchanged; the
                // other callers pass fixed values (1 for WeChat, 2 for QQ, 4 for bind remind).
                showAgreementView(data, loginType, httpType);

            }
        });

        if (phoneBindRemindView != null) phoneBindRemindView.setPhoneBinRremindViewListener(new PhoneBinRremindView.PhoneBinRremindViewListener() {
            @Override
            public void BtnBindAccount(BindPhoneBean.AccountListBean account, BindPhoneBean bindPhoneBean) {
                phoneBindOldAccountView.setData(account, bindPhoneBean);


                openAnimation((Activity) context, phoneBindRemindView, phoneBindOldAccountView, View.VISIBLE, View.GONE, titleBarView.getMbtnBack());


            }

            @Override
            public void showAgreement(String data, int loginType, BindPhoneBean bindPhoneBean) {
                // Kept in a field because showAgreementView reads bindPhoneBean when it builds the
                // agreement screen.
                GYLoginActivity.this.bindPhoneBean = bindPhoneBean;

                showAgreementView(data, loginType, 4);


            }
        });

        if (phoneBindOldAccountView != null) phoneBindOldAccountView.setBindoldAccountViewListener(new PhoneBindoldAccountView.BindoldAccountViewListener() {
            @Override
            public void BtnBindOldAccount(String data, int loginType) {

                // A bound old account is handled like a phone login and reported as a "phone"
                // registration when it is new.
                if (!TextUtils.isEmpty(data)) {
                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(loginType);

                    showAutoLogin(currentUserInfo);

                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                        //手机注册成功上报
                        reportRegister("phone");
                    }
                }

                hideLoginPanelChildren();
                loginParent.setVisibility(View.GONE);

            }

            @Override
            public void BtnBindOldForgetPwd() {
                showForgetPwd();

            }
        });

        if (realNameView != null) realNameView.setRealNameViewListener(new RealNameView.RealNameViewListener() {
            @Override
            public void BtnRealName(String data, int loginType) {


                if (!TextUtils.isEmpty(data)) {
                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(loginType);

                    // An is_adult of 2 shows an adult-reminder overlay, and login completes only
                    // when its startGame fires. Any other value shows a success toast and
                    // completes at once, skipping the top tile and its delay.
                    if (currentUserInfo != null && currentUserInfo.getIs_adult() == 2) {
                        if (rootLayout != null) {
                            // Any earlier reminder is removed before a new one is added centered
                            // in rootLayout, so repeat results do not stack overlays.
                            if (realAdultView != null)
                                rootLayout.removeView(realAdultView);
                            realAdultView = new RealAdultView(context);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            rootLayout.addView(realAdultView, layoutParams);
                        }

                        if (realAdultView != null) {
                            realAdultView.setAdultViewListener(new RealAdultView.RealAdultViewListener() {
                                @Override
                                public void startGame() {
                                    realNameView.setVisibility(View.GONE);
                                    realAdultView.setVisibility(View.GONE);

                                    completeLogin(currentUserInfo);
                                }
                            });
                        }

                    } else {
                        showToast("认证成功");

                        completeLogin(currentUserInfo);


                    }


                }
            }

            @Override
            public void BtnRealColse(UserInfo userInfo) {
                GYLogUtils.log("real close loginType---->" + userInfo.getLogin_type());
                // Every close builds a new centered reminder and removes the previous one first.
                if (realCloseRemindView != null)
                    rootLayout.removeView(realCloseRemindView);
                realCloseRemindView = new RealCloseRemindView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.addView(realCloseRemindView, layoutParams);
                realCloseRemindView.setRemindViewListener(new RealCloseRemindView.RealcloseRemindViewListener() {
                    @Override
                    public void realName() {
                        // Choosing to verify only hides the reminder and leaves the real-name view
                        // as it is, so the user stays on that form.
                        realCloseRemindView.setVisibility(View.GONE);


                    }

                    @Override
                    public void touristsLogin() {


                        // Choosing the guest path skips verification, removes the reminder and
                        // completes login with the user given to BtnRealColse, not
                        // currentUserInfo.
                        rootLayout.removeView(realCloseRemindView);
                        realNameView.setVisibility(View.GONE);

                        completeLogin(userInfo);
                    }
                });
            }

            /*海外实名认证*/
            @Override
            public void BtnOverseasReal(UserInfo model) {
                // Opens the full-screen overseas verification view; nothing happens when model is
                // null.
                showOverseasRealName(model);
            }
        });

        if (firstPhoneLoginView != null) {

            firstPhoneLoginView.setFirstPhoneLoginViewListener(new FirstPhoneLoginView.FirstPhoneLoginViewListener() {
                @Override
                public void BtnSendMsg(String data) {
                    // The response from the send step goes to the next view before it slides in
                    // from the first phone view.
                    titleBarView.setPhoneLogin();
                    if (phoneNextLoginView != null) phoneNextLoginView.setResponse(data);
                    openAnimation((Activity) context, firstPhoneLoginView, phoneNextLoginView, View.VISIBLE, View.GONE, titleBarView.getMbtnBack());
                }

                @Override
                public void BtnPwdLogin() {

                    if (loginParent == null) return;
                    if (rootLayout == null) return;
                    // The password view is created and added once, then reused; its listener below
                    // is set again on every entry, which replaces the previous one.
                    if (loginPwdView == null) {
                        loginPwdView = new LoginPwdView(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        rootLayout.addView(loginPwdView, layoutParams);

                    }
                    loginPwdView.setVisibility(View.VISIBLE);
                    loginParent.setVisibility(View.GONE);

                    if (loginPwdView != null) {
                        loginPwdView.setLoginPwdViewListener(new LoginPwdView.LoginPwdViewListener() {
                            @Override
                            public void switchaccount(Login2View login2View, RegisterView registerView) {
                                // The switch animation runs only when both sub-views exist.
                                if (login2View == null) {
                                    return;
                                }

                                if (registerView == null) {
                                    return;
                                }
                                openAnimation((GYBaseActivity) context, login2View, registerView, View.VISIBLE, View.GONE, null);

                            }

                            @Override
                            public void titleBackClose() {
                                // Cancel codes follow the visible inner view: 2001 for login, 2002
                                // for either register step. finish runs in every case.
                                if (loginPwdView.getLogin2view() != null && loginPwdView.getLogin2view().getVisibility() == View.VISIBLE) {
                                    notifyLoginFail("{\"code\":2001,\"message\":\"用户取消登录\"}");

                                }

                                if (loginPwdView.getRegisterView() != null && loginPwdView.getRegisterView().getVisibility() == View.VISIBLE) {
                                    notifyLoginFail("{\"code\":2002,\"message\":\"用户取消注册\"}");
                                }

                                if (loginPwdView.getRegisterNextView() != null && loginPwdView.getRegisterNextView().getVisibility() == View.VISIBLE) {
                                    notifyLoginFail("{\"code\":2002,\"message\":\"用户取消注册\"}");

                                }
                                finish();

                            }

                            @Override
                            public void titleBackBack(TitleBarView titleBarView, Login2View login2View) {
                                ViewGroup group = popCurrentView();
                                ViewGroup popOutView = popOutView();
                                // Unlike the main title bar, either stack being empty counts as
                                // empty history, which returns to the login panel and hides the
                                // password view.
                                if (group == null || popOutView == null) {
                                    loginParent.setVisibility(View.VISIBLE);
                                    loginPwdView.setVisibility(View.GONE);

                                } else {

                                    // When the login sub-view comes back, the title is set back to
                                    // the account-password label.
                                    if (login2View != null && group == login2View) {
                                        if (titleBarView != null)
                                            titleBarView.setTitle("帐号密码登录");


                                    }

                                    backAnimation((GYLoginActivity) context, popOutView, group, View.GONE, View.VISIBLE, null);
                                }

                            }

                            @Override
                            public void register(String data, int loginType) {
                                // A register result completes login directly, without the top tile
                                // or its delay, once the adult check allows it.
                                if (!TextUtils.isEmpty(data)) {
                                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                    currentUserInfo.setLogin_type(loginType);

                                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                                        //账号注册成功上报
                                        reportRegister("account");

                                    }
                                    // As in the real-name flow, an is_adult of 2 puts a reminder
                                    // in front, and its startGame hides the panels and completes
                                    // login.
                                    if (currentUserInfo != null && currentUserInfo.getIs_adult() == 2) {
                                        if (rootLayout != null) {
                                            if (realAdultView != null)
                                                rootLayout.removeView(realAdultView);
                                            realAdultView = new RealAdultView(context);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            rootLayout.addView(realAdultView, layoutParams);
                                        }

                                        if (realAdultView != null) {
                                            realAdultView.setAdultViewListener(new RealAdultView.RealAdultViewListener() {
                                                @Override
                                                public void startGame() {
                                                    realAdultView.setVisibility(View.GONE);
                                                    loginParent.setVisibility(View.GONE);
                                                    loginPwdView.setVisibility(View.GONE);


                                                    completeLogin(currentUserInfo);
                                                }
                                            });
                                        }

                                    } else {
                                        loginParent.setVisibility(View.GONE);
                                        loginPwdView.setVisibility(View.GONE);

                                        completeLogin(currentUserInfo);

                                    }

                                }

                            }

                            @Override
                            public void nextRegister(RegisterView registerView, RegisterNextView registerNextView) {
                                openAnimation((GYLoginActivity) context, registerView, registerNextView, View.VISIBLE, View.GONE, null);
                            }

                            @Override
                            public void userLogin(String data, int loginType) {
                                // A password login takes the normal tile path, and both login
                                // containers are hidden so that only the tile remains.
                                if (!TextUtils.isEmpty(data)) {
                                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                    currentUserInfo.setLogin_type(loginType);
                                    showAutoLogin(currentUserInfo);
                                    loginParent.setVisibility(View.GONE);
                                    loginPwdView.setVisibility(View.GONE);
                                    if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                                        //账号登录成功上报
                                        reportRegister("account");

                                    }
                                }

                            }


                            @Override
                            public void forgetPwd() {

                                showForgetPwd();
                            }

                            @Override
                            public void RegisterAgreement() {

                                showRegisterAgreement();
                            }

                            @Override
                            public void agreement() {

                                String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                                openUrl(url);

                            }

                            @Override
                            public void policy() {
                                String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                                openUrl(url);

                            }
                        });
                    }
                }

                @Override
                public void gustLogin(String data, int loginType) {
                    // Guest sign-in from the phone-first view shows the tile and hides the panel;
                    // it does not report a registration.
                    if (!TextUtils.isEmpty(data)) {
                        currentUserInfo = Convert.fromJson(data, UserInfo.class);
                        currentUserInfo.setLogin_type(loginType);

                        showAutoLogin(currentUserInfo);
                        hideLoginPanel(currentUserInfo);

                    }


                }

                @Override
                public void policy() {
                    String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                    openUrl(url);

                }

                @Override
                public void agreement() {
                    String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                    openUrl(url);

                }

                @Override
                public void TapLogin() {

                }
            });

        }


        if (autoLoginTileView != null) autoLoginTileView.setAutoLoginTileViewListener(new LoginTileView.AutoLoginTileViewListener() {
            @Override
            public void BtnChangeAccount(UserInfo loginResponse) {
                // Cancelling every pending message stops the 1-2-3-4 chain, so the user is neither
                // saved nor reported and the activity stays open.
                if (messageHandler != null) {
                    messageHandler.removeCallbacksAndMessages(null);
                }
                autoLoginTileView.setVisibility(View.GONE);
                hideLoginPanelChildren();
                // Both navigation stacks are cleared so that back from the account view starts
                // from an empty history.
                clearViewStacks();
                loginParent.setVisibility(View.VISIBLE);
                titleBarView.setPwdLogin().setBackVisibility(View.GONE).setCloseVisibility(View.VISIBLE);
                loginView.setVisibility(View.VISIBLE);
                // Hands the activity to GYSDK when the user chooses a different account.
                GYSDK.setOutInfo(GYLoginActivity.this);
            }
        });

    }

    /**
     * 隐藏登录容器中除标题栏以外的所有子控件
     */
    public void hideLoginPanelChildren() {
        // Iterates over the direct children of loginParent only; views added straight to
        // rootLayout are not touched.
        if (loginParent != null) {
            for (int i = 0; i < loginParent.getChildCount(); i++) {
                View view = loginParent.getChildAt(i);
                if (view != titleBarView) {
                    view.setVisibility(View.GONE);

                }
            }
        }
    }


    /**
     * Entry point of the completion chain. It slides the tile in from the top, fills it, and after
     * 1500 ms posts message 1 with the user as its payload.
     */
    private void showAutoLogin(UserInfo loginResponse) {
        //展示切换账号
        showFromTop(autoLoginTileView);
        autoLoginTileView.setData(loginResponse);
        // The user travels in msg.obj, so later steps use the user captured here, not a later
        // value of currentUserInfo.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = loginResponse;
        if (messageHandler != null) {
            messageHandler.sendMessageDelayed(msg, 1500);
        }


    }

    /**
     * Step after message 1: fades the switch-account button and posts message 2 with no delay.
     */
    private void startSwitchAccount(UserInfo loginResponse) {
        fadeOutView(autoLoginTileView.getBtnSwitchAccount());
        Message message = new Message();
        message.what = 2;
        message.obj = loginResponse;
        if (messageHandler != null) {
            messageHandler.sendMessageDelayed(message, 0);
        }

    }


    /**
     * Posts message 3, which runs completeLogin after delayMs. Case 2 uses 500 ms and the swipe
     * gesture uses 0. Along the timed path, login completes 1500 + 0 + 500 = 2000 ms after
     * showAutoLogin.
     */
    private void postLoginComplete(UserInfo userInfo, long delayMs) {
        Message message = new Message();
        message.what = 3;
        message.obj = userInfo;
        if (messageHandler != null) {
            messageHandler.sendMessageDelayed(message, delayMs);
        }

    }

    /**
     * Saves and reports the user, then hides the tile; the hide step schedules the activity to
     * close.
     */
    private void completeLogin(UserInfo userInfo) {
        if (userInfo != null) {
            // Login types 4, 5 and 6 skip the local UserDao record. 4 and 5 are the types set by
            // the QQ and WeChat paths in this class. The user is still set on GYSDK and cached in
            // SharedPreferences.
            if (userInfo.getLogin_type() != 5
                    && userInfo.getLogin_type() != 4
                    && userInfo.getLogin_type() != 6) {
                if (userDao != null) {
                    // Type 3 is also set for phone registrations here; for it the mobile number
                    // replaces the username before saving, so the saved list shows the phone
                    // number.
                    if (userInfo.getLogin_type() == 3) {
                        userInfo.setUsername(userInfo.getMobile());
                    }
                    userDao.saveUser(userInfo);
                }
            }
            // Writing under "userInfo" is what findViews reads next time, so this user becomes the
            // cached account on the next launch.
            GYSDK.setUserInfo(userInfo);
            SPUtils.putObject(context, "userInfo", userInfo);
        }


        // The tile is hidden before success is reported, and the close message from
        // hideAutoLoginTile follows 500 ms later.
        hideAutoLoginTile();
        notifyLoginSuccess(userInfo);


    }

    /**
     * 从上到下显示动画
     */
    private void showFromTop(View view) {
        // The animation is set before the view is made visible, so it plays as the tile appears.
        Animation topAnim = AnimationUtils.loadAnimation(context, R.anim.gygamesdk_from_top);
        view.setAnimation(topAnim);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the tile with a slide-up animation and posts message 4, which finishes the activity
     * 500 ms later.
     */
    private void hideAutoLoginTile() {

        autoLoginTileView.setVisibility(View.GONE);

        Animation topAnim = AnimationUtils.loadAnimation(context, R.anim.gygamesdk_to_top);
        autoLoginTileView.setAnimation(topAnim);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(4, 500);
        }
    }

    /**
     * Turns a server error code into the matching next screen; codes other than 203, 206, 207 and
     * 209 fall through with no change. type is the login type given to any user built here, and
     * responseJson must be a String for 206.
     */
    public void handleLoginCode(int errorCode, String data, Object responseJson, int type) {
        switch (errorCode) {
            // 206: a phone needs bind handling. The remind view gets the data and the extra
            // string, then slides in over the next-login view with close hidden.
            case 206:
                if (!TextUtils.isEmpty(data)) {
                    titleBarView.setCloseVisibility(View.GONE);
                    phoneBindRemindView.setData(data, (String) responseJson);


                    openAnimation((Activity) context, phoneNextLoginView, phoneBindRemindView, View.VISIBLE, View.GONE, titleBarView.getMbtnBack());

                }
                break;
            // 207 opens a non-cancelable bind dialog. Both closing it and a successful bind lead
            // to showAutoLogin, the first with the user from the 207 data and the second with the
            // user from the bind response.
            case 207://帐号绑定
                if (!TextUtils.isEmpty(data)) {

                    currentUserInfo = Convert.fromJson(data, UserInfo.class);
                    currentUserInfo.setLogin_type(type);
                    // A new dialog is built on every 207, so its listeners capture the user parsed
                    // just above.
                    bindAccountDialog = new BindAccount2Dialog(this).setUserInfo(currentUserInfo);
                    bindAccountDialog.setBindAccountDialogListener(new BindAccount2Dialog.BindAccountDialogListener() {
                        @Override
                        public void BtnClose() {

                            bindAccountDialog.dismiss();
                            loginParent.setVisibility(View.GONE);
                            showAutoLogin(currentUserInfo);

                        }

                        @Override
                        public void BindHttpOnsuccess(String data, int loginType) {
                            if (!TextUtils.isEmpty(data)) {
                                bindAccountDialog.dismiss();
                                loginParent.setVisibility(View.GONE);

                                currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                currentUserInfo.setLogin_type(loginType);

                                showAutoLogin(currentUserInfo);
                            }
                        }
                    });
                    // Shown only while the activity is not finishing and this dialog is not
                    // already up.
                    if (!bindAccountDialog.isShowing() && !isFinishing()) {

                        bindAccountDialog.show();
                        bindAccountDialog.setCancelable(false);
                    }
                    // The panel is hidden whether or not the dialog was shown.
                    loginParent.setVisibility(View.GONE);
                }
                break;
            // 209 carries a bind_token. It opens a view that can bind with it or go on to a skip
            // step that uses the same token.
            case 209:
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString gives an empty string when the key is missing, so the views
                        // below still get a non-null token.
                        String bindToken = jsonObject.optString("bind_token");
                        if (rootLayout != null) {
                            // The bind view is created once and reused; its token and listener are
                            // refreshed on every 209.
                            if (tapPhoneBindView == null) {
                                tapPhoneBindView = new TapPhoneBindView(context);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                rootLayout.addView(tapPhoneBindView, layoutParams);
                            }

                            if (tapPhoneBindView != null) {
                                // bindToken is final within this try block, so the nested
                                // listeners below keep the token of the 209 that set them.
                                tapPhoneBindView.setResponse(bindToken);
                                tapPhoneBindView.setTapPhoneBindListener(new TapPhoneBindView.TapPhoneBindListener() {
                                    @Override
                                    public void tapLogin(String data, int loginType) {
                                        if (!TextUtils.isEmpty(data)) {
                                            currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                            currentUserInfo.setLogin_type(loginType);
                                            showAutoLogin(currentUserInfo);
                                            tapPhoneBindView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void tapSkipStep() {
                                        // The skip-step view is also created once; stepBack makes
                                        // the bind view visible again rather than popping any
                                        // stack.
                                        if (tapLoginSkipStepView == null) {
                                            tapLoginSkipStepView = new TapLoginSkipStepView(context);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                            rootLayout.addView(tapLoginSkipStepView, layoutParams);
                                        }

                                        tapLoginSkipStepView.setResponse(bindToken);
                                        tapLoginSkipStepView.setVisibility(View.VISIBLE);
                                        tapPhoneBindView.setVisibility(View.GONE);

                                        if (tapLoginSkipStepView != null) {
                                            tapLoginSkipStepView.setTapSkipStepListener(new TapLoginSkipStepView.TapSkipStepListener() {
                                                @Override
                                                public void stepBack() {

                                                    tapLoginSkipStepView.setVisibility(View.GONE);
                                                    tapPhoneBindView.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void stepLogin(String data, int loginType) {
                                                    if (!TextUtils.isEmpty(data)) {
                                                        currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                                        currentUserInfo.setLogin_type(loginType);
                                                        showAutoLogin(currentUserInfo);
                                                        tapLoginSkipStepView.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }


                                    }
                                });
                            }
                            if (loginParent != null) {
                                loginParent.setVisibility(View.GONE);
                            }
                            // Shown through AnimUtils rather than openAnimation, so nothing is
                            // pushed on the base activity's stacks for it.
                            AnimUtils.showView(GYLoginActivity.this, tapPhoneBindView);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;

            // 203 requires real-name verification: the form is filled and shown, both login
            // containers are hidden, and any agreement overlay is removed.
            case 203:
                if (!TextUtils.isEmpty(data)) {
                    realNameView.setData(data, type);
                    realNameView.setVisibility(View.VISIBLE);
                    if (loginParent != null) loginParent.setVisibility(View.GONE);
                    if (loginPwdView != null) loginPwdView.setVisibility(View.GONE);

                    if (agreementView != null && rootLayout != null)
                        rootLayout.removeView(agreementView);
                    // For phone logins (type 3) the data is parsed again only to report a new
                    // registration as "phone".
                    if (type == 3) {
                        UserInfo userInfo = Convert.fromJson(data, UserInfo.class);
                        if (userInfo != null && userInfo.getIs_register() == 1) {
                            //手机注册成功上报
                            reportRegister("phone");
                        }

                    }


                }
                break;

        }
    }


    /**
     * Starts WeChat login with the given app id through the factory.
     */
    public void startThirdPartyLogin(String appId) {
        // GyLoginFactory supplies the login object; the result arrives later through XEventBus as
        // onEvent(code).
        GyLoginFactory.createWechatLogin().login((Activity) context, appId);
    }


    /**
     * Receives the code posted on XEventBus and exchanges it with the server through
     * GYSdkUtils.wechatLogin; nothing is sent once the activity is finishing.
     */
    @Override
    public void onEvent(String code) {


        if (!isFinishing()) {
            GYSdkUtils.wechatLogin((Activity) context, code, new GYHttpCallback() {
                @Override
                public void GyonSuccess(String response, String message) {
                    //登陆成功
                    if (!TextUtils.isEmpty(response)) {
                        currentUserInfo = Convert.fromJson(response, UserInfo.class);
                        // WeChat users are tagged with login type 5, so completeLogin skips the
                        // UserDao record for them.
                        currentUserInfo.setLogin_type(5);
                        showAutoLogin(currentUserInfo);

                    }
                    loginParent.setVisibility(View.GONE);
                }

                @Override
                public void GyonError(String message, String data, int errorCode) {
                    // A 209 here opens the agreement screen (http type 1) instead of the
                    // bind-token view. Any other code goes to handleLoginCode with an empty string
                    // as responseJson, and the error toast is shown in every case.
                    if (errorCode == 209) {

                        showAgreementView(data, 5, 1);

                    } else {
                        handleLoginCode(errorCode, data, "", 5);
                    }
                    showErrorToast(message, errorCode);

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


    /**
     * First call creates the register agreement view and adds it centered. Later calls do not add
     * it again and only show the toast asking the user to tick the agreement. The link listener is
     * set again each time.
     */
    private void showRegisterAgreement() {
        if (rootLayout == null) return;
        if (context == null) return;
        if (registerAgreementView == null) {
            registerAgreementView = new RegisterAgreementView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(registerAgreementView, layoutParams);

        } else {
            showToast("请勾选阅读并同意《用户协议》和《隐私政策》");

        }
        if (registerAgreementView != null) {
            registerAgreementView.setRegisterAgreementViewListener(new RegisterAgreementView.RegisterAgreementViewListener() {
                @Override
                public void agreement() {
                    String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                    openUrl(url);

                }

                @Override
                public void policy() {
                    String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                    openUrl(url);
                }
            });
        }
    }

    /**
     * 需要 同意用户协议 才能登陆 游戏
     */
    private void showAgreementView(String data, int type, int httpType) {
        // Empty data adds nothing. Invalid JSON is logged and also leaves the screen unchanged.
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // bind_token goes to the agreement view together with httpType; a missing key gives an
            // empty token.
            String bindToken = jsonObject.optString("bind_token");
            if (rootLayout != null) {


                if (agreementView != null)
                    rootLayout.removeView(agreementView);
                agreementView = new GYAgreementView(context);
                agreementView.setResponse(bindToken, httpType);
                // Passes the bean stored by the bind-remind flow, which is null until that flow
                // has run.
                agreementView.setBean(bindPhoneBean);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.addView(agreementView, layoutParams);

                if (agreementView != null) {
                    agreementView.setAgreementListener(new GYAgreementView.AgreementListener() {
                        @Override
                        public void close() {
                            agreementView.setVisibility(View.GONE);
                            loginParent.setVisibility(View.VISIBLE);
                            //全关闭
                            if (type == 3) {
                                // For type 3, closing unwinds the recorded history: it pops once
                                // for each entry counted in outViews at the start and animates
                                // back each pair where both pops are non-null. Example: with 2
                                // entries, two pairs are reversed in order, newest first.
                                int size = outViews.size();
                                if (size > 0) {
                                    for (int i = size; i > 0; i--) {
                                        ViewGroup popView = popCurrentView();
                                        ViewGroup outView = popOutView();
                                        if (popView != null && outView != null) {
                                            backAnimation((GYBaseActivity) context, outView, popView, View.GONE, View.VISIBLE, null);
                                        }
                                    }
                                }
                            }

                        }

                        @Override
                        public void agreeLogin(String data, int loginType) {
                            // Agreeing to log in shows the tile and reports a new account as a
                            // "phone" registration whatever the login type.
                            if (!TextUtils.isEmpty(data)) {
                                currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                currentUserInfo.setLogin_type(loginType);
                                showAutoLogin(currentUserInfo);
                                if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                                    //手机注册成功上报
                                    reportRegister("phone");
                                }
                                agreementView.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void serviceOnClick() {

                            String url = getResources().getString(R.string.danmu_privacy) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_privacy_html);
                            openUrl(url);
                        }

                        @Override
                        public void agreementOonClick() {

                            String url = getResources().getString(R.string.danmu_agreement) + ApiConstants.gameSlug + getResources().getString(R.string.danmu_agreement_html);
                            openUrl(url);

                        }

                        @Override
                        public void BtnSetNewAccount(String data, int loginType) {
                            // Creating a new account reports "account" for new users; the panel
                            // and its children are hidden even when data is empty.
                            if (!TextUtils.isEmpty(data)) {
                                currentUserInfo = Convert.fromJson(data, UserInfo.class);
                                currentUserInfo.setLogin_type(loginType);
                                showAutoLogin(currentUserInfo);
                                if (currentUserInfo != null && currentUserInfo.getIs_register() == 1) {
                                    //账号注册成功上报
                                    reportRegister("account");

                                }
                            }
                            hideLoginPanelChildren();
                            agreementView.setVisibility(View.GONE);


                            loginParent.setVisibility(View.GONE);

                        }
                    });
                }
                // The panel is hidden once the overlay is added, so the agreement view is the only
                // screen left in front.
                loginParent.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            GYLogUtils.log("addAgreementView------>:" + e.toString());

            e.printStackTrace();
        }
    }

    /**
     * Starts QQ login only when the configured app id contains "tencent"; otherwise only a toast
     * is shown.
     */
    public void startQqLogin() {

        if (ApiConstants.tencentQqAppId != null && ApiConstants.tencentQqAppId.contains("tencent")) {
            qqLogin = (GyQqLogin) GyLoginFactory.createQqLogin();
            // substring(7) drops the first seven characters, the length of "tencent", before the
            // id is passed to the login object.
            qqLogin.login((Activity) context, ApiConstants.tencentQqAppId.substring(7));

            // The listener is set after login starts; onActivityResult sends results through
            // qqLogin, which then calls it.
            qqLogin.setLoginListener(new GyQqLogin.MyQQLoginListener() {
                @Override
                public void onLoginSuccess(String openId, String accessToken, String expiresIn) {

                    GYSdkUtils.qqLogin(GYLoginActivity.this, openId, accessToken, expiresIn, new GYHttpCallback() {
                        @Override
                        public void GyonSuccess(String response, String message) {
                            //登陆成功
                            if (!TextUtils.isEmpty(response)) {
                                currentUserInfo = Convert.fromJson(response, UserInfo.class);
                                // QQ users get login type 4, and their errors follow the WeChat
                                // pattern with 209 using http type 2.
                                currentUserInfo.setLogin_type(4);
                                showAutoLogin(currentUserInfo);

                            }
                            loginParent.setVisibility(View.GONE);
                        }

                        @Override
                        public void GyonError(String message, String data, int errorCode) {

                            if (errorCode == 209) {

                                showAgreementView(data, 4, 2);

                            } else {
                                handleLoginCode(errorCode, data, "", 4);
                            }
                            showErrorToast(message, errorCode);

                        }

                        @Override
                        public void GyOnEnd() {

                        }

                        @Override
                        public void GyonStart() {

                        }
                    });

                }

            });
        } else {
            showToast("请授权 tencent  appid");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so that the QQ login object can read its own result; super then runs as
        // usual.
        if (qqLogin != null) qqLogin.onActivityResult(requestCode, resultCode, data);


        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Passes only the login data of the user to the registered callback. When that data is null,
     * nothing is reported.
     */
    private void notifyLoginSuccess(UserInfo loginResponse) {

        GYLoginCallBack gyLoginCallBack = ManagerCallBack.getGYLoginCallBack();
        if (gyLoginCallBack != null) {
            if (loginResponse.getLogin_data() == null) {
                return;
            }
            gyLoginCallBack.loginOnSuccess(loginResponse.getLogin_data());
        }

    }

    /**
     * 登陆失败
     */
    private void notifyLoginFail(String msg) {
        // Failure messages are JSON strings with a code and message; with no registered callback
        // they are dropped.
        GYLoginCallBack gyLoginCallBack = ManagerCallBack.getGYLoginCallBack();
        if (gyLoginCallBack != null)
            gyLoginCallBack.loginOnFail(msg);

    }

    /**
     * Consumes every key, including back, so the activity closes only through the title bar, the
     * completion chain or the overseas finish callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return true;
    }


    @Override
    protected void onDestroy() {
        // The handler is cleared and set to null after super. Every post in this class checks for
        // null, so messages that are pending or arrive later do nothing once it is gone.
        super.onDestroy();
        XEventBus.getDefault().unregister(this);
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;

        }
        // Clearing the QQ listener means a late QQ result cannot start a server login for this
        // activity.
        if (qqLogin != null) qqLogin.setLoginListener(null);
        if (overseasRealNameView != null) {
            overseasRealNameView.onDestroy();
        }

    }

    /**
     * 自动登录提示条上滑时立即完成登录
     */
    public void bindTileSwipeToLogin() {
        // Releasing a gesture whose last move went upward cancels the pending chain and completes
        // login at once with currentUserInfo. Example: down at y=120 and a move to y=80 give
        // touchDeltaY = -40, so lifting completes login. Returning true keeps the rest of the
        // gesture for this listener.
        if (autoLoginTileView == null) return;
        autoLoginTileView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Y is relative to the tile, and touchDeltaY is measured from here.
                    touchStartY = event.getY();//获取到手指处的Y坐标
                    //按下
                    GYLogUtils.log("============ onTouch: 手指按下");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    touchDeltaY = event.getY() - touchStartY;
                    //移动
                    if (touchDeltaY < 0) {
                        GYLogUtils.log("========= onTouch: 向===上滑动");
                    } else {
                        GYLogUtils.log("=========== onTouch: 向---下滑动");

                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    //抬起
                    if (touchDeltaY < 0) {
                        GYLogUtils.log("=========== onTouch: 手指抬起==向上滑动");
                        // Removing all messages first stops the timed steps from completing a
                        // second time.
                        if (messageHandler != null) {


                            messageHandler.removeCallbacksAndMessages(null);
                            postLoginComplete(currentUserInfo, 0);


                        }
                    } else {
                        GYLogUtils.log("============ onTouch: 手指抬起==向下滑动");
                    }
                }
                //返回true说明自己处理
                return true;
            }
        });

    }

    /**
     * Hides only the panel; the user argument is not used.
     */
    public void hideLoginPanel(UserInfo loginResponse) {
        if (loginParent != null) loginParent.setVisibility(View.GONE);
    }

    /**
     * Builds a new full-screen forgot-password view on each call and removes the previous one
     * first. It slides in from whichever container is visible: the login panel, or else the
     * password view.
     */
    private void showForgetPwd() {
        if (forgetPwdView != null) rootLayout.removeView(forgetPwdView);

        if (rootLayout != null) {
            forgetPwdView = new ForgetPwdView(context);
            RelativeLayout.LayoutParams forgetPwdLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            rootLayout.addView(forgetPwdView, forgetPwdLayoutParams);
            forgetPwdView.setForgetPwdViewListener(new ForgetPwdView.ForgetPwdViewListener() {
                @Override
                public void onResetFinished() {
                    GYSDK.setUserInfo(null);
                }

                @Override
                public void onBack() {
                    String tel = getResources().getString(R.string.copy_tel);
                    Tools.copyToClipboard(context, tel);

                }

                @Override
                public void onClose() {

                    // Unwinds the AnimUtils stacks: it runs size + 1 passes, each popping one
                    // forward and one back group and restoring the pair only when both are
                    // non-null.
                    for (int i = AnimUtils.forwardStack.size(); i >= 0; i--) {
                        ViewGroup forwardGroup = AnimUtils.popForwardGroup();
                        ViewGroup backGroup = AnimUtils.popBackGroup();
                        if (forwardGroup != null && backGroup != null) {
                            AnimUtils.applyVisibility((Activity) context, backGroup, forwardGroup, View.GONE, View.VISIBLE);
                        }
                    }
                }
            });

            // The forgot-password view is pushed from loginParent when it is showing, otherwise
            // from loginPwdView.
            if (loginParent != null && loginParent.getVisibility() == View.VISIBLE) {
                AnimUtils.pushAnimation(this, loginParent, forgetPwdView, View.VISIBLE, View.GONE);
            } else {

                AnimUtils.pushAnimation(this, loginPwdView, forgetPwdView, View.VISIBLE, View.GONE);
            }

        }
    }

    public void openUrl(String url) {
        openBrowser(this, url);
    }

    /**
     * Opens url in a browser chooser only when some activity can handle ACTION_VIEW for it;
     * otherwise nothing happens.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     * The overseas verification view is added once at full size. Its listener is replaced on each
     * call, and it slides in from the real-name form only when model is non-null.
     */
    private void showOverseasRealName(UserInfo model) {
        if (rootLayout != null) {
            if (overseasRealNameView == null) {
                overseasRealNameView = new OverseasRealNameView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.addView(overseasRealNameView, layoutParams);
            }
            overseasRealNameView.setOverseasRealNameListener(new OverseasRealNameView.OverseasRealNameListener() {
                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onBack() {
                    // Back reverses one recorded pair only when both stacks return a view;
                    // otherwise nothing moves.
                    ViewGroup group = popCurrentView();
                    ViewGroup popOutView = popOutView();
                    if (group != null && popOutView != null) {
                        backAnimation(GYLoginActivity.this, popOutView, group, View.GONE, View.VISIBLE, null);
                    }
                }
            });

            if (model != null) {
                overseasRealNameView.setWebDataInfo(model);
                openAnimation(this, realNameView, overseasRealNameView, View.VISIBLE, View.GONE, null);
            }

        }
    }


}
