/*
 * Agreement panel shown before signing in with a WeChat, QQ or phone identity that has no account
 * yet. The caller supplies a bind token and a source number through setResponse, which also picks
 * the title. The login button then sends the token to the matching GYSdkUtils request. Success is
 * reported to AgreementListener with a code chosen per request, while failures go to
 * GYLoginActivity.handleLoginCode and then a toast. Close and later both only ask the listener to
 * close, and clicks on the linked passages of the terms text are forwarded to it too.
 */
package jalvero.sdk.lib.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.BindPhoneBean;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.SpannableStringUtils;

public class GYAgreementView extends BaseLinearLayout {

    /**
     * Receives every outcome; each call site checks it for null, so without a listener the view
     * still works but reports nothing.
     */
    private AgreementListener mAgreementListener;
    private TextView gygamesdk_agreement_text,gygamesdk_agreement_title;
    private ImageView gygamesdk_agreement_close,gygamesdk_agreement_login,gygamesdk_agreement_later;
    private SpannableStringUtils mUtils;
    /**
     * Token from the earlier login step; every request sends it, and the login button refuses to
     * send an empty one.
     */
    private String bind_token;
    /**
     * Used only on phoneBindAccount's error path, which takes the phone number from it.
     */
    private BindPhoneBean bindPhoneBean;

    /**
     * Chooses both the title and the request: 1 WeChat, 2 QQ, 3 phone login, 4 phone account
     * binding.
     */
    private int source =1;//默认为微信

    public GYAgreementView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_agreement_view_layout;
    }

    @Override
    protected void findView(View v) {
        // Views are looked up only when a layout view was given; any that stay null are skipped by
        // initlintener.
        if (v != null) {
            gygamesdk_agreement_close = findViewById(R.id.gygamesdk_agreement_close);
            gygamesdk_agreement_later = findViewById(R.id.gygamesdk_agreement_later);
            gygamesdk_agreement_login = findViewById(R.id.gygamesdk_agreement_login);
            gygamesdk_agreement_text = findViewById(R.id.gygamesdk_agreement_text);
            gygamesdk_agreement_title = findViewById(R.id.gygamesdk_agreement_title);
        }
    }

    @Override
    protected void initlintener() {
        if (gygamesdk_agreement_close != null) {
            gygamesdk_agreement_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { //close  gygamesdk_agreement_close
                    if (null != mAgreementListener) {
                        mAgreementListener.close();
                    }
                }
            });
        }


        // Later behaves exactly like close.
        if (gygamesdk_agreement_later != null) {
            gygamesdk_agreement_later.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { //later
                    if (null != mAgreementListener) {
                        mAgreementListener.close();
                    }
                }
            });
        }

        if (gygamesdk_agreement_login != null) {
            gygamesdk_agreement_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { //login
                    // TextUtils.isEmpty treats null and "" alike, so a click before any
                    // setResponse only shows a toast.
                    if (!TextUtils.isEmpty(bind_token)) {

                        // A source outside 1 to 4 makes the click do nothing.
                        switch (source) {
                            case 1:// 打不同的接口;
                                // 微信何取获取绑定信息;
                                wxHttpSkipLogin();
                                break;

                            case 2://QQ何取获取绑定信息;
                                qqHttpSkipLogin();
                                break;

                            case 3:
                                // 手机号码登陆;
                                phoneSkipLogin();
                                break;
                            case 4:
                                // 手机号码绑定账号的流程;
                                phoneBindAccount();
                                break;
                        }


                    } else {
                        BaseToast("bind_token为空！！！");
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        //用户服务协议
        if (gygamesdk_agreement_text != null) {
            // Created once and reused if initData runs again; the same sentence is then applied to
            // the text view with its clickable parts.
            if (mUtils == null) {
                mUtils = new SpannableStringUtils(mContext, "点击同意即表示您已阅读并理解《用户协 议》和《隐私政策》的条款内容。");
            }
            mUtils.setSecondaryClickableText(gygamesdk_agreement_text, "点击同意即表示您已阅读并理解《用户协 议》和《隐私政策》的条款内容。");
            // Clicks on the two linked passages are passed on to mAgreementListener when one is
            // set.
            mUtils.setListener(new SpannableStringUtils.TextClickListener() {
                @Override
                public void serviceOnClick() {
                    if (null != mAgreementListener) {
                        mAgreementListener.agreementOonClick();
                    }
                }

                @Override
                public void agreementOonClick() {
                    if (null != mAgreementListener) {
                        mAgreementListener.serviceOnClick();
                    }
                }
            });
        }
    }

    @Override
    public void setResponse(String bind_token) {
        // Leaves source unchanged, so a later click follows whatever setResponse(String, int) set
        // last, or WeChat by default.
        this.bind_token = bind_token;
    }

    public void setBean(BindPhoneBean bindPhoneBean) {
        this.bindPhoneBean = bindPhoneBean;
    }

    /**
     * 获取如何调用的方法通过 source 不同参数；
     */
    public void setResponse(final String bind_token, int source) {
        // Both fields are stored even when the title view is missing, so click routing does not
        // depend on it.
        this.bind_token = bind_token;
        this.source = source;

        // Sources 3 and 4 share the phone wording; any other source leaves the title as the layout
        // had it.
        if (gygamesdk_agreement_title != null) {
            // 默认为1
            switch (source) {

                case 1:
                    gygamesdk_agreement_title.setText("该微信尚未注册，登录后将自动创建帐 号。");
                    break;
                case 2:
                    gygamesdk_agreement_title.setText("该QQ尚未注册，登录后将自动创建帐 号。");
                    break;

                case 3:
                case 4:
                    gygamesdk_agreement_title.setText("该手机号尚未注册，登录后将自动创建帐 号。");
                    break;
            }
        }

    }


    /**
     * 微信何接口
     */
    private void wxHttpSkipLogin() {
        // The context must be a GYLoginActivity, since it is cast for both the request and the
        // error handling.
        if (mContext != null) {

            /**
             * 调用GYLoginActivity
             */
            GYSdkUtils.wechatBindLogin(((GYLoginActivity) mContext), bind_token, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonSuccess(String json, String msg) {
                    //  进入登陆界面； 和auto gson 一致；
                    if (mAgreementListener != null) {
                        // WeChat success is reported with code 5, not with its source number 1.
                        mAgreementListener.agreeLogin(json, 5);
                    }
                }

                @Override
                public void GyonError(String msg, String json, int code) {
                    // The error code and body go to the activity with an empty phone and code 5,
                    // and the toast follows.
                    if (mContext != null) {
                        ((GYLoginActivity)mContext).handleLoginCode(code,json,"",5);
                    }
                    BaseToast(msg,code);
                }

                @Override
                public void GyOnEnd() {

                }
            });

        }
    }

    /**
     * //登录   (手机接口)   （自动创建账号）
     */
    public void phoneSkipLogin() {
        if (mContext != null) {

            /**
             *  手机号直接登录
             */
            GYSdkUtils.smsTokenLogin(((GYLoginActivity) mContext), bind_token, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonSuccess(String json, String msg) {
                    //  进入登陆界面； 和auto gson 一致；
                    if (mAgreementListener != null) {
                        // Phone login success reports code 3, the same as its source number.
                        mAgreementListener.agreeLogin(json, 3);
                    }
                }


                @Override
                public void GyonError(String msg, String json, int code) {
                    if (mContext != null) {
                        ((GYLoginActivity)mContext).handleLoginCode(code,json,"",3);
                    }
                    BaseToast(msg,code);
                }

                @Override
                public void GyOnEnd() {

                }
            });

        }
    }

    /**
     * //登录
     */
    public void qqHttpSkipLogin() {
        if (mContext != null) {

            /**
             *  QQ直接登录
             */
            GYSdkUtils.qqBindLogin(((GYLoginActivity) mContext), bind_token, new GYHttpCallback() {
                @Override
                public void GyonStart() {

                }

                @Override
                public void GyonSuccess(String json,String msg) {
                    //  进入登陆界面； 和auto gson 一致；
                    if (mAgreementListener != null) {
                        // QQ success reports code 4.
                        mAgreementListener.agreeLogin(json, 4);
                    }
                }

                @Override
                public void GyonError(String msg, String json, int code) {
                    if (mContext != null) {
                        ((GYLoginActivity)mContext).handleLoginCode(code,json,"",4);
                    }
                    BaseToast(msg,code);

                }

                @Override
                public void GyOnEnd() {

                }
            });
        }
    }

    /**
     * 手机号码绑定账号
     */
    public void phoneBindAccount() {

        // The request casts the context only to Activity, while the error path still casts it to
        // GYLoginActivity; the three literal arguments are passed as they stand.
        GYSdkUtils.bindAccountWithPassword(((Activity) mContext), bind_token, "0", "", "",
                new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String json, String msg) {//数据
                if (mAgreementListener != null) {
                    // Binding success goes to BtnSetNewAccount with code 3 rather than to
                    // agreeLogin.
                    mAgreementListener.BtnSetNewAccount(json, 3);
                }
            }

            @Override
            public void GyonError(String msg, String json, int code) {
                // The activity hears of the failure only when setBean supplied a bean, because its
                // phone number is passed along; the toast appears either way.
                if (bindPhoneBean != null) {
                    if (mContext != null) {
                        ((GYLoginActivity)mContext).handleLoginCode(code,json,bindPhoneBean.getPhone(),3);
                    }
                }
                BaseToast(msg,code);
            }

            @Override
            public void GyOnEnd() {

            }
        });

    }

    /**
     * Callbacks read this field when they fire, so a request still in flight reports to whichever
     * listener is set at that moment.
     */
    public void setAgreementListener(AgreementListener mAgreementListener) {
        this.mAgreementListener = mAgreementListener;
    }

    /**
     * Callbacks raised by this view; the int sent with agreeLogin and BtnSetNewAccount is the code
     * chosen inside each request method.
     */
    public interface AgreementListener {

        void agreementOonClick();

        void serviceOnClick();

        void agreeLogin(String json, int source);

        void BtnSetNewAccount(String json, int source);

        void close();

    }

}
