/*
 * Drives a countdown on a TextView used as a send button: while ticking it is greyed, disabled and
 * shows the remaining seconds; on finish it gets back its label resource and color and is enabled
 * again.
 */
package jalvero.sdk.lib.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送后的倒计时
 */
public class MyCountTimer extends CountDownTimer {
    private int finishTextColor;
    private TextView textView;
    private int finishTextResId;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView textView, int textResId) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishTextResId = textResId;
        // Captures the view's color at construction as the color restored on finish, unless
        // setFinishTextColor replaces it.
        this.finishTextColor = textView.getCurrentTextColor();
    }

    @Override
    public void onFinish() {
        if (this.finishTextColor > 0) {
            this.textView.setTextColor(this.finishTextColor);
        }
        this.textView.setText(this.finishTextResId);
        this.textView.setTextColor(this.finishTextColor);
        this.textView.setEnabled(true);
    }

    public void setFinishTextColor(int finishTextColor) {
        this.finishTextColor = finishTextColor;
    }

    @Override
    public void onTick(long milliseconds) {
        this.textView.setTextColor(Color.parseColor("#666666"));
        this.textView.setEnabled(false);
        // Integer division truncates, e.g. 59,500 ms shows 59s.
        this.textView.setText("已发送(" + (milliseconds / 1000L) + "s)");
    }


}
