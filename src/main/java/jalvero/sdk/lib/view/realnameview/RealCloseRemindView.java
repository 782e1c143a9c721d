/*
 * Shows the prompt raised when real-name verification is being closed, and turns each of its two
 * button taps into a call on one listener: continue verification, or enter as a tourist. The base
 * class inflates the layout named by bindLayout. findView then looks up both buttons, and
 * initlintener makes this view their click handler, so initlintener depends on findView having
 * filled the fields. No data is loaded, and setResponse ignores its input.
 */
package jalvero.sdk.lib.view.realnameview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;

/**
 * 关闭实名认证时的提醒
 */
public class RealCloseRemindView extends BaseLinearLayout implements View.OnClickListener {
    private Button gygamesdk_real_remind_real_name;
    private Button gygamesdk_real_remind_tourists;
    private RealcloseRemindViewListener mRemindViewListener;

    public RealCloseRemindView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_real_close_remind_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_real_remind_real_name = findViewById(R.id.gygamesdk_real_remind_real_name);
            gygamesdk_real_remind_tourists = findViewById(R.id.gygamesdk_real_remind_tourists);
        }
    }

    @Override
    protected void initlintener() {
        gygamesdk_real_remind_real_name.setOnClickListener(this);
        gygamesdk_real_remind_tourists.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void onClick(View view) {
        // Routes by view id. When no listener has been set, the tap is dropped without any
        // feedback.
        int id = view.getId();
        if (id == R.id.gygamesdk_real_remind_real_name) {
            if (mRemindViewListener != null) {
                mRemindViewListener.realName();
            }
        } else if (id == R.id.gygamesdk_real_remind_tourists) {
            if (mRemindViewListener != null) {
                mRemindViewListener.touristsLogin();
            }
        }
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and passing null stops
     * forwarding.
     */
    public void setRemindViewListener(RealcloseRemindViewListener remindViewListener) {
        this.mRemindViewListener = remindViewListener;
    }

    public interface RealcloseRemindViewListener {
        //继续实名认证
        void realName();

        //游客身份进入
        void touristsLogin();
    }
}
