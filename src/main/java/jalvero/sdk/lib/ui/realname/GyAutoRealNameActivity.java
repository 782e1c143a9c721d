/*
 * Shows a prompt that blocks the keys, with its message and button set taken from the intent's
 * "msg" and "type" extras, and acts on the player's choice. handleIntent or onNewIntent store the
 * extras. showPrompt styles the two buttons for the type and attaches click listeners that read
 * the type at click time. For types 1001 to 1004 the right button starts the SDK real-name flow
 * and passes its success to the registered login callback. The left button either just closes the
 * prompt or, for the other types, exits the game and then notifies the exit callback.
 */
package jalvero.sdk.lib.ui.realname;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYExitCallBack;
import jalvero.sdk.lib.notify.GYLoginCallBack;
import jalvero.sdk.lib.notify.GYRealNameCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;

public class GyAutoRealNameActivity extends GYBaseActivity {

    /**
     * Defaults to 0 when the extra is missing. That lands in showPrompt's final branch: the right
     * button is hidden, the left button gets the big exit style, and a left click exits.
     */
    private int type;

    private String message;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    @Override
    protected int bindLayout() {
        return R.layout.activity_gy_auto_real_name;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        this.messageView = findViewById(R.id.gygamesdk_auto_real_msg);
        this.leftButton = findViewById(R.id.gygamesdk_auto_btn_left);
        this.rightButton = findViewById(R.id.gygamesdk_auto_btn_right);

        // showPrompt returns early while any of the three views is null, so extras read before the
        // views exist are first shown from this call.
        showPrompt();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            this.message = intent.getStringExtra("msg");
            this.type = intent.getIntExtra("type", 0);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.message = intent.getStringExtra("msg");
            this.type = intent.getIntExtra("type", 0);
            // A new intent to the running prompt replaces both message and type and redraws the
            // prompt. The listeners are attached again, and they read the new type.
            showPrompt();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, back included, so the prompt can only be left through its buttons.
        return true;
    }

    private void showPrompt() {
        if (this.messageView == null || this.rightButton == null || this.leftButton == null) {
            return;
        }

        this.messageView.setText(this.message);
        this.rightButton.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        // 1001 and 1002 give the right button the activation style, and 1003 and 1004 the plain
        // real-name style. 1001 and 1003 pair it with a "know" left button, and 1002 and 1004 with
        // an exit one.
        if (this.type == 1001) {
            this.rightButton.setBackgroundResource(R.drawable.gy_btn_auto_real_activation_selector);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_auto_real_know_selector);
        } else if (this.type == 1002) {
            this.rightButton.setBackgroundResource(R.drawable.gy_btn_auto_real_activation_selector);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_auto_real_exit_selector);
        } else if (this.type == 1003) {
            this.rightButton.setBackgroundResource(R.drawable.gy_btn_auto_real_selector);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_auto_real_know_selector);
        } else if (this.type == 1004) {
            this.rightButton.setBackgroundResource(R.drawable.gy_btn_auto_real_selector);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_auto_real_exit_selector);
        } else if (this.type == 1005) {
            this.rightButton.setVisibility(View.GONE);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_big_auto_real_know_selector);
        } else {
            this.rightButton.setVisibility(View.GONE);
            this.leftButton.setBackgroundResource(R.drawable.gy_btn_big_auto_real_exit_selector);
        }

        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click under any other type does nothing. finish() runs right after realName
                // starts, without waiting for its result. A failure is ignored, and a success is
                // passed on as a login to the login callback.
                if (type == 1001 || type == 1002 || type == 1003 || type == 1004) {
                    GYSDK.realName(GyAutoRealNameActivity.this, new GYRealNameCallBack() {
                        @Override
                        public void realNameOnSuccess(UserInfo.GameInfo data) {
                            GYLoginCallBack callBack = ManagerCallBack.getGYLoginCallBack();
                            if (callBack != null) {
                                callBack.loginOnSuccess(data);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                    finish();
                }
            }
        });

        this.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 1002, 1004 and any type outside 1001 to 1005 the click exits. If no exit
                // callback is registered, the click does nothing and the prompt stays open.
                if (type != 1001 && type != 1003 && type != 1005) {
                    final GYExitCallBack exitCallBack = ManagerCallBack.getGYExitCallBack();
                    if (exitCallBack != null) {
                        GYSDK.exitGame();
                        finish();
                        // onClick runs on the main thread, so this Handler posts onExit there 100
                        // ms later, after exitGame and finish have been called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitCallBack.onExit();
                            }
                        }, 100);
                    }
                } else {
                    finish();
                }
            }
        });
    }
}
