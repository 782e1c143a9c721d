/*
 * Shows a two-button exit confirmation screen. The cancel button just closes it. The confirm
 * button closes it and, about 100 ms later, calls the exit callback registered with
 * ManagerCallBack if one is set. Touch and key events are consumed, so the buttons are the only
 * way out.
 */
package jalvero.sdk.lib.ui.center;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.notify.GYExitCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;

/**
 * 退出游戏确认界面
 */
public class GYExitActivity extends Activity {
    private Button cancelButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gy_exit);
        // Both buttons are null-checked later, so a layout missing either id leaves that button
        // without a listener or text instead of crashing.
        cancelButton = findViewById(R.id.gygamesdk_dialog_cancel);
        confirmButton = findViewById(R.id.gygamesdk_dialog_firm);
        bindClickListeners();
        // Texts are set in code after inflation, so they replace whatever the layout defines.
        applyButtonTexts();
    }

    private void bindClickListeners() {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // The callback is read at click time, so one registered after this screen
                    // opened is still the one invoked.
                    final GYExitCallBack exitCallBack = ManagerCallBack.getGYExitCallBack();
                    // The delay lets finish() take effect before onExit runs. The Handler binds to
                    // the main looper because onClick runs on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (exitCallBack != null) {
                                exitCallBack.onExit();
                            }
                        }
                    }, 100L);
                }
            });
        }
    }

    private void applyButtonTexts() {
        if (cancelButton != null) {
            cancelButton.setText("再玩一会");
        }
        if (confirmButton != null) {
            confirmButton.setText("结束游戏");
        }
    }



    //禁止点击外面，关闭當前的弹窗
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch that reaches the activity as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, Back included, is reported as handled, so no key can dismiss this screen.
        return true;
    }
}
