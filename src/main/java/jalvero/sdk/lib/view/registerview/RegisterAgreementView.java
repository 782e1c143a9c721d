/*
 * Shows the reminder raised when registration is attempted without ticking the agreement box. Its
 * two underlined links report taps on the account agreement and on the privacy policy to a
 * listener. Its confirm button hides the view itself without notifying anyone. findView must have
 * located all three widgets before initlintener attaches the handlers, and initData and
 * setResponse do nothing.
 */
package jalvero.sdk.lib.view.registerview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;

/**
 * 注册时未勾选协议的提醒
 */
public class RegisterAgreementView extends BaseLinearLayout implements View.OnClickListener {
    //账号协议
    private TextView gygamesdk_register_remind_agreement;
    //用户隐私
    private TextView gygamesdk_register_remind_policy;
    /**
     * Confirm button; its tap is handled entirely here, by hiding this view.
     */
    private Button gygamesdk_register_remind_ok;
    private RegisterAgreementViewListener mRegisterAgreementViewListener;

    public RegisterAgreementView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_register_agreement_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_register_remind_agreement = findViewById(R.id.gygamesdk_register_remind_agreement);
            // setFlags replaces all of the paint's flags with the underline flag alone rather than
            // adding it.
            gygamesdk_register_remind_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            gygamesdk_register_remind_policy = findViewById(R.id.gygamesdk_register_remind_policy);
            gygamesdk_register_remind_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            gygamesdk_register_remind_ok = findViewById(R.id.gygamesdk_register_remind_ok);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_register_remind_agreement.setOnClickListener(this);
        gygamesdk_register_remind_policy.setOnClickListener(this);
        gygamesdk_register_remind_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gygamesdk_register_remind_agreement) {
            if (mRegisterAgreementViewListener != null) {
                mRegisterAgreementViewListener.agreement();
            }
        } else if (id == R.id.gygamesdk_register_remind_policy) {
            if (mRegisterAgreementViewListener != null) {
                mRegisterAgreementViewListener.policy();
            }
        } else if (id == R.id.gygamesdk_register_remind_ok) {
            // Hides only this reminder. The registration form's checkbox stays unticked, so moving
            // on still needs the user to tick it there.
            setVisibility(View.GONE);
        }
    }

    /**
     * A later call replaces the listener; with none set, link taps do nothing.
     */
    public void setRegisterAgreementViewListener(RegisterAgreementViewListener registerAgreementViewListener) {
        this.mRegisterAgreementViewListener = registerAgreementViewListener;
    }

    public interface RegisterAgreementViewListener {
        //点击协议
        void agreement();

        //点击隐私政策
        void policy();
    }
}
