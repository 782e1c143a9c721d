/*
 * Base screen that runs the subclass hooks in a fixed order during onCreate and offers shared
 * helpers: toasts, an SMS resend countdown, a registration report and a fade-out.
 */
package jalvero.sdk.lib.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.utils.MyCountTimer;
import jalvero.sdk.lib.utils.ToastUitls;

/**
 * Base of the SDK's screens. onCreate runs the hooks in a fixed order: handleIntent (context is
 * already set), then the layout, findViews and initData.
 */
public abstract class GYBaseActivity extends IBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so handleIntent must not touch any view.
        handleIntent(getIntent());
        setContentView(bindLayout());
        findViews();
        initData();
    }

    protected abstract void handleIntent(Intent intent);

    protected abstract int bindLayout();

    protected abstract void findViews();

    protected abstract void initData();

    protected void showToast(String msg) {
        ToastUitls.show(context, msg);
    }

    /**
     * Toast for a failed request; msg is the server's message.
     */
    protected void showErrorToast(String msg, int code) {
        ToastUitls.show(context, msg);
    }

    /**
     * SMS resend countdown: 60 s in 1 s ticks, then the resend label in finishColor (a colour
     * value, not a resource id).
     */
    public void startCountDown(TextView textView, int finishColor) {
        // 60000 ms in 1000 ms steps gives roughly 60 updates before the resend label returns.
        MyCountTimer timer = new MyCountTimer(60000, 1000, textView, R.string.gy_resend_code);
        timer.setFinishTextColor(finishColor);
        timer.start();
    }

    /**
     * Reports a new registration; method is "account" or "phone".
     */
    protected void reportRegister(String method) {
        // The true argument reports the registration as successful on every call.
        GameReportHelper.onEventRegister(method, true);
    }

    /**
     * Fades the view out over 500 ms, then hides it (GONE).
     */
    protected void fadeOutView(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view keeps its space during the 500 ms fade and is removed from layout only
                // when the animation ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
