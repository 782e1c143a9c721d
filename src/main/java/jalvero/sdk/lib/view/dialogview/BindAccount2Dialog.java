/*
 * Dialog that asks a user signed in with a QQ, WeChat or phone account (login types 4, 5 and 3) to
 * bind a username and password. setUserInfo stores the account and fills the icon and label. The
 * bind button slides the reminder panel out and the form panel in. The confirm button checks the
 * input and sends it through GYSdkUtils.changeAccountType. Results and close taps go to the
 * BindAccountDialogListener, and nothing is sent until the shared userInfo field has been set.
 */
package jalvero.sdk.lib.view.dialogview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseDialog;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.utils.ToastUitls;
import jalvero.sdk.lib.view.ClearEditText;

/**
 * des:绑定账号弹框
 */
public class BindAccount2Dialog extends BaseDialog implements View.OnClickListener {

    /**
     * 绑定账号
     */
    private Button mBtnBindAccount;
    /**
     * 暂不绑定
     */
    private Button mBtnFinsh;
    /**
     * 提醒绑定的Layout
     */
    private LinearLayout mllBindAccountRemindView;
    /**
     * 绑定账号信息的Layout
     */
    private LinearLayout mllBindAccountView;
    /**
     * 关闭
     */
    private ImageView mIvClose;
    /**
     * Confirm button of the form panel. Its label switches to an in-progress text while the
     * request runs and back afterwards.
     */
    private Button mBtnBindAccountOk;
    /**
     * 绑定账号
     */
    private ClearEditText mEtBindUserNmae;
    /**
     * 绑定密码
     */
    private ClearEditText mEtBindUserPawsd;
    /**
     * Account being bound. It is set only by setUserInfo and read by onClick, httpData and the
     * request callbacks. While it is null, the confirm button sends nothing.
     */
    private UserInfo userInfo;
    private ImageView mIvIcon;
    private TextView mTvBindPhone;

    @Override
    protected void initData() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_bind_account_remind_layout;
    }

    @Override
    protected void findView(View view) {
        // setListener and setUserInfo use these views without null checks, so each id must exist
        // in gy_bind_account_remind_layout or those calls throw NullPointerException.
        mBtnBindAccount = view.findViewById(R.id.mBtnBindAccount);
        mBtnFinsh = view.findViewById(R.id.mBtnFinsh);
        mllBindAccountRemindView = view.findViewById(R.id.mllBindAccountRemindView);
        mllBindAccountView = view.findViewById(R.id.mllBindAccountView);
        mIvClose = view.findViewById(R.id.mIvClose);
        mBtnBindAccountOk = view.findViewById(R.id.mBtnBindAccountOk);
        mEtBindUserNmae = view.findViewById(R.id.mEtBindUserNmae);
        mEtBindUserPawsd = view.findViewById(R.id.mEtBindUserPawsd);
        mTvBindPhone = view.findViewById(R.id.mTvBindPhone);
        mIvIcon = view.findViewById(R.id.mIvIcon);

    }

    @Override
    protected void setListener() {
        mBtnBindAccount.setOnClickListener(this);
        mBtnFinsh.setOnClickListener(this);
        // Both panels get this listener too, but onClick has no branch for their ids, so a tap on
        // a panel runs none of the branches.
        mllBindAccountRemindView.setOnClickListener(this);
        mllBindAccountView.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mBtnBindAccountOk.setOnClickListener(this);
    }

    public BindAccount2Dialog(Context context) {
        super(context, R.style.loaddialog);
    }


    /**
     * create
     */
    public BindAccount2Dialog onCreate() {
        // show() runs before setCancelable(false), which also stops the back key from cancelling.
        // Returning this lets setUserInfo and the listener setter be chained after it.
        show();
        //dialog 以外不能点击
        setCancelable(false);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mBtnBindAccount) {//绑定账号
            // Slides the reminder panel off to the left, brings the form panel in from the right
            // and then shows the close icon. mContext must be an Activity or this cast throws.
            openAnimation((Activity) mContext, mllBindAccountRemindView, mllBindAccountView, View.VISIBLE, View.GONE, mIvClose);
        } else if (id == R.id.mBtnFinsh) {//关闭
            // Neither close path dismisses the dialog here; the listener decides what happens, and
            // with no listener set the tap does nothing.
            if (mBindAccountDialogListener != null) {
                mBindAccountDialogListener.BtnClose();
            }
        } else if (id == R.id.mIvClose) {//关闭
            if (mBindAccountDialogListener != null) {
                mBindAccountDialogListener.BtnClose();
            }
        } else if (id == R.id.mBtnBindAccountOk) {//完成绑定
            // Both values are trimmed before checking. For example, " abc123 " becomes "abc123" (6
            // characters) and passes, while "abc12" fails the length check below.
            String name = mEtBindUserNmae.getText().toString().trim();
            String password = mEtBindUserPawsd.getText().toString().trim();
            //判断账号
            if (TextUtils.isEmpty(name)) {
                ToastUitls.show(mContext, "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUitls.show(mContext, "请输入密码");
                return;
            }

            if (password.length() < 6) {
                ToastUitls.show(mContext, "请输入长度为6位以上的密码");
                return;
            }
            // With no userInfo, the input passes every check, but no request is made and no
            // message is shown.
            if (userInfo != null) {
                httpData(name, password);
            }
        }

    }

    /**
     * Maps the stored login type to the code sent to the server: 5→2, 4→1, 3→3, and any other
     * value →0. For example, a type-4 account sends "1".
     */
    private void httpData(String name, String password) {
        int loginType = 0;
        if (userInfo.getLogin_type() == 5) {
            loginType = 2;
        } else if (userInfo.getLogin_type() == 4) {
            loginType = 1;
        } else if (userInfo.getLogin_type() == 3) {
            loginType = 3;
        }
        // The user id and the mapped type are turned into strings by concatenation. A type-5 user
        // with id 123 therefore sends "123" and "2".
        GYSdkUtils.changeAccountType((Activity) mContext, userInfo.getUser_id() + "", userInfo.getUser_token(), name, password, loginType + "", false, new GYHttpCallback() {
            @Override
            public void GyonStart() {
                // GyonStart and GyOnEnd bracket the request by swapping the button label; the null
                // checks cover a button that findView never set.
                if (mBtnBindAccountOk != null) {
                    mBtnBindAccountOk.setText("绑定中...");
                }
            }

            @Override
            public void GyonSuccess(String data, String msg) {
                // Success is forwarded only when data is non-empty, and it passes the original
                // login type (for example 5), not the mapped code.
                if (!TextUtils.isEmpty(data) && mBindAccountDialogListener != null && userInfo != null) {
                    mBindAccountDialogListener.BindHttpOnsuccess(data, userInfo.getLogin_type());
                }
            }

            @Override
            public void GyOnEnd() {
                if (mBtnBindAccountOk != null) {
                    mBtnBindAccountOk.setText("完成绑定");
                }
            }

            // mContext is cast to GYLoginActivity here, so the dialog must be hosted by that
            // activity or a ClassCastException is thrown. The server code goes to handleLoginCode
            // before the error toast is shown.
            @Override
            public void GyonError(String error, String data, int code) {
                //处理 后台接口错误 code
                if (userInfo != null) {
                    ((GYLoginActivity) mContext).handleLoginCode(code, data, userInfo.getMobile(), userInfo.getLogin_type());
                }
                ToastUitls.show(mContext, error);
            }
        });

    }

    /**
     * 设置用户参数
     */
    public BindAccount2Dialog setUserInfo(UserInfo userInfo) {
        // mIvIcon and mTvBindPhone are set in findView, so this method must be called after that.
        // Login types other than 3, 4 and 5 leave the icon and label unchanged.
        this.userInfo = userInfo;
        if (userInfo != null) {
            if (userInfo.getLogin_type() == 4) {
                mIvIcon.setImageResource(R.drawable.gy_bind_qq);
                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    // A QQ nickname longer than 10 characters shows its first 10 plus "...". A
                    // 12-character nickname becomes 10 + "...", while a 10-character one is shown
                    // whole.
                    if (userInfo.getNickname().length() > 10) {
                        mTvBindPhone.setSingleLine(true);
                        mTvBindPhone.setText("QQ帐号(" + userInfo.getNickname().substring(0, 10) + "...)");
                    } else {
                        mTvBindPhone.setText("QQ帐号(" + userInfo.getNickname() + ")");
                    }
                } else {
                    // This fallback shortens only above 11 characters, so an 11-character username
                    // is shown whole and a 12-character one shows its first 10 plus "...".
                    // getUsername must not return null here.
                    if (userInfo.getUsername().length() > 11) {
                        mTvBindPhone.setSingleLine(true);
                        mTvBindPhone.setText("QQ帐号(" + userInfo.getUsername().substring(0, 10) + "...)");
                    } else {
                        mTvBindPhone.setText("QQ帐号(" + userInfo.getUsername() + ")");
                    }
                }

            } else if (userInfo.getLogin_type() == 5) {
                mIvIcon.setImageResource(R.drawable.gy_bind_wechat);

                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    // WeChat names use the same above-11 limit for both nickname and username and
                    // keep 10 characters when shortened.
                    if (userInfo.getNickname().length() > 11) {
                        mTvBindPhone.setSingleLine(true);
                        mTvBindPhone.setText("微信帐号(" + userInfo.getNickname().substring(0, 10) + "...)");
                    } else {
                        mTvBindPhone.setText("微信帐号(" + userInfo.getNickname() + ")");
                    }
                } else {
                    if (userInfo.getUsername().length() > 11) {
                        mTvBindPhone.setSingleLine(true);
                        mTvBindPhone.setText("微信帐号(" + userInfo.getUsername().substring(0, 10) + "...)");
                    } else {
                        mTvBindPhone.setText("微信帐号(" + userInfo.getUsername() + ")");
                    }
                }
            } else if (userInfo.getLogin_type() == 3) {
                mIvIcon.setImageResource(R.drawable.gy_bind_phone);
                // Phone accounts show the mobile number in full, with no shortening.
                mTvBindPhone.setText("手机帐号(" + userInfo.getMobile() + ")");
            }
        }
        return this;
    }
    /**
     * 切换动画
     *
     * @param inVisibility 切换后最终父控件Layout得的visibility
     */
    public void openAnimation(Activity activity, final View outView, final View inView, final int inVisibility, int outVisibility, View closeView) {
        // The width of the default display in pixels is the slide distance, so each panel moves a
        // full screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels;
        // Moves only along x, from 0 to -width; on a 1080-pixel screen it ends at -1080, fully off
        // to the left.
        TranslateAnimation out = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -width, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        out.setDuration(500);
        outView.setAnimation(out);
        // Visibility changes at once, and the attached animation plays as the view is drawn. Both
        // panels therefore move together over 500 ms.
        outView.setVisibility(outVisibility);

        // Starts one screen width to the right and ends at the view's own position.
        TranslateAnimation in = new TranslateAnimation(Animation.ABSOLUTE, width, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        in.setDuration(500);
        inView.setAnimation(in);
        inView.setVisibility(inVisibility);
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Receives bind-success and close events. It may be null, in which case those events are
     * dropped.
     */
    private BindAccountDialogListener mBindAccountDialogListener;

    public void setBindAccountDialogListener(BindAccountDialogListener mBindAccountDialogListener) {
        this.mBindAccountDialogListener = mBindAccountDialogListener;
    }

    public interface BindAccountDialogListener {
        /**
         * 绑定成功回调
         */
        public void BindHttpOnsuccess(String data, int type);

        /**
         * 关闭按钮回调
         */
        public void BtnClose();

    }
}
