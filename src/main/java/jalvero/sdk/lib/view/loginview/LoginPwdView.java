/*
 * Account-and-password screen that hosts, from its layout, a title bar, a Login2View form and a
 * two-step registration flow made of RegisterView and then RegisterNextView. It registers as
 * listener on each child and forwards their events, mostly unchanged, to one LoginPwdViewListener.
 * Title bar close and back, login results, registration results and the agreement and policy links
 * all end up there. Moves between child views are requested from the listener, with the views
 * involved passed as arguments, while the title text is set here. The getters let the host reach
 * the children directly.
 */
package jalvero.sdk.lib.view.loginview;

import android.content.Context;
import android.view.View;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.view.TitleBarView;
import jalvero.sdk.lib.view.registerview.RegisterNextView;
import jalvero.sdk.lib.view.registerview.RegisterView;

public class LoginPwdView extends BaseLinearLayout {

    private TitleBarView gygamesdk_title_bar;
    private Login2View gygamesdk_login2view;
    private RegisterView gygamesdk_view_register;
    private RegisterNextView gygamesdk_view_next_register;
    private LoginPwdViewListener mLoginPwdViewListener;

    public Login2View getLogin2view() {
        return gygamesdk_login2view;
    }

    public RegisterView getRegisterView() {
        return gygamesdk_view_register;
    }

    public RegisterNextView getRegisterNextView() {
        return gygamesdk_view_next_register;
    }

    public LoginPwdView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_login_pwd_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_title_bar = findViewById(R.id.gygamesdk_title_bar);
            gygamesdk_login2view = findViewById(R.id.gygamesdk_login2view);
            gygamesdk_view_register = findViewById(R.id.gygamesdk_view_register);
            gygamesdk_view_next_register = findViewById(R.id.gygamesdk_view_next_register);

            // setTitle runs without a null check, so the layout must contain the title bar. The
            // first title reads 'account password login'.
            gygamesdk_title_bar.setTitle("帐号密码登录");
        }
    }

    @Override
    protected void initlintener() {
        if (gygamesdk_title_bar != null) {
            gygamesdk_title_bar.setTitleBarViewListener(new TitleBarView.TitleBarViewListener() {
                @Override
                public void BtnTitleBarClose() {
                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.titleBackClose();
                    }
                }

                @Override
                public void BtnTitleBarBack() {
                    if (mLoginPwdViewListener != null) {
                        // Back hands both the title bar and the login form to the listener along
                        // with the event.
                        mLoginPwdViewListener.titleBackBack(gygamesdk_title_bar, gygamesdk_login2view);
                    }

                }
            });
        }
        if (gygamesdk_login2view != null) {
            gygamesdk_login2view.setLogin2ViewListener(new Login2View.login2ViewListener() {
                @Override
                public void switchAccount(Login2View view) {
                    if (mLoginPwdViewListener != null) {
                        // The title changes to 'account registration' only when a listener is set,
                        // together with the switch request; with no listener, neither happens.
                        gygamesdk_title_bar.setTitle("帐号注册");
                        mLoginPwdViewListener.switchaccount(gygamesdk_login2view, gygamesdk_view_register);
                    }

                }

                @Override
                public void userLogin(String response, int type) {
                    if (mLoginPwdViewListener != null) {
                        // Login results pass through unchanged, keeping the type value chosen by
                        // Login2View.
                        mLoginPwdViewListener.userLogin(response, type);
                    }
                }

                @Override
                public void forgetPwd() {
                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.forgetPwd();
                    }
                }

                @Override
                public void login2Agreement() {
                    if (mLoginPwdViewListener != null) {
                        // The login form's agreement and policy links reach the same agreement()
                        // and policy() callbacks as the registration form's links, so the listener
                        // cannot tell which form raised them.
                        mLoginPwdViewListener.agreement();
                    }
                }

                @Override
                public void login2Policy() {
                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.policy();
                    }
                }
            });
        }
        if (gygamesdk_view_register != null) {
            gygamesdk_view_register.setRegisterViewListener(new RegisterView.RegisterViewListener() {
                @Override
                public void BtnRegister(String response, int type) {

                }

                @Override
                public void BtnNextRegister(String userName, String passWord, int password_type) {
                    // The credentials are copied into the second step before the listener is told
                    // about the move, so that view already holds them when it is reached.
                    if (gygamesdk_view_next_register != null) {
                        gygamesdk_view_next_register.setData(userName, passWord);
                    }

                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.nextRegister(gygamesdk_view_register, gygamesdk_view_next_register);
                    }
                }

                @Override
                public void Btnagreement() {
                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.agreement();
                    }
                }

                @Override
                public void Btnpolicy() {
                    if (mLoginPwdViewListener != null) {
                        mLoginPwdViewListener.policy();
                    }
                }

                @Override
                public void RegisterAgreement() {
                    if (mLoginPwdViewListener != null) {
                        // Goes to its own callback, separate from agreement().
                        mLoginPwdViewListener.RegisterAgreement();
                    }
                }
            });
        }
        if (gygamesdk_view_next_register != null) {
            gygamesdk_view_next_register.setRegisterNextViewListener(new RegisterNextView.RegisterNextViewListener() {
                @Override
                public void BtnNextRegister(String response, int type) {
                    if (mLoginPwdViewListener != null) {
                        // The second step's result is reported as a registration, with its type
                        // passed through unchanged.
                        mLoginPwdViewListener.register(response, type);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    public void setLoginPwdViewListener(LoginPwdViewListener listener) {
        this.mLoginPwdViewListener = listener;
    }

    /**
     * Callbacks from every child of this screen; the view-typed parameters name the child views an
     * event concerns.
     */
    public interface LoginPwdViewListener {
        void titleBackClose();

        void titleBackBack(TitleBarView view, Login2View login2view);

        void agreement();

        void userLogin(String response, int type);

        void forgetPwd();

        void switchaccount(Login2View login2view, RegisterView registerView);

        void register(String response, int type);

        void nextRegister(RegisterView registerView, RegisterNextView registerNextView);

        void policy();

        void RegisterAgreement();
    }
}
