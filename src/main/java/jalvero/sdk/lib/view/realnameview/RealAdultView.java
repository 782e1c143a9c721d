/*
 * A result screen with one button that forwards to RealAdultViewListener.startGame; it takes no
 * data, so setResponse and initData do nothing.
 */
package jalvero.sdk.lib.view.realnameview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;

/**
 * 实名认证成功（未成年）提示
 */
public class RealAdultView extends BaseLinearLayout {
    private Button gygamesdk_real_adult_start;
    /**
     * Null until setAdultViewListener; clicks before that are ignored.
     */
    private RealAdultViewListener mRealAdultViewListener;

    public RealAdultView(Context context) {
        super(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_real_adult_layout;
    }

    @Override
    protected void findView(View v) {
        if (v != null) {
            gygamesdk_real_adult_start = findViewById(R.id.gygamesdk_real_adult_start);
        }
    }

    @Override
    protected void initlintener() {
        // Registered in initlintener, which assumes findView already found the button.
        gygamesdk_real_adult_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRealAdultViewListener != null) {
                    mRealAdultViewListener.startGame();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setResponse(String response) {

    }

    public void setAdultViewListener(RealAdultViewListener realAdultViewListener) {
        this.mRealAdultViewListener = realAdultViewListener;
    }

    public interface RealAdultViewListener {
        //进入游戏
        void startGame();
    }
}
