/*
 * Loading dialog that shows one message from gy_load_yout and cannot be cancelled; setText
 * replaces the message and returns the dialog for chaining.
 */
package jalvero.sdk.lib.view.dialogview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseDialog;

/**
 * des:common loading情况
 */
public class LoadingView extends BaseDialog  {

    /**
     * 显示的文字
     */
    private TextView mTvcontent;

    @Override
    protected int bindLayout() {
        return R.layout.gy_load_yout;
    }

    public LoadingView(Context context) {
        super(context, R.style.loaddialog);
    }


    @Override
    protected void findView(View view) {
        mTvcontent = view.findViewById(R.id.mTvcontent);
    }

    @Override
    protected void setListener() {


    }


    /**
     * 外部传入文字显示
     */
    public LoadingView setText(String showText) {
        // Empty text, or a call made before findView has set mTvcontent, leaves the current
        // message unchanged.
        if (!TextUtils.isEmpty(showText) && mTvcontent != null) {
            mTvcontent.setText(showText);
        }
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the dialog stays non-cancellable each time it is shown.
        setCancelable(false);
    }

    @Override
    protected void initData() {

    }
}
