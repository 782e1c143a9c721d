/*
 * A title bar with back and close buttons that pass taps to a TitleBarViewListener. The title area
 * shows either a login or register image group or a text label, never both at once. The setters
 * switch between them, and most return this so calls can be chained. Two taps on the title image
 * within DURATION milliseconds show a toast. The view fields are null-checked in the setters,
 * because findView fills them only when it gets a root view.
 */
package jalvero.sdk.lib.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;

public class TitleBarView extends BaseLinearLayout  implements View.OnClickListener {
    private ImageView mbtnClose;
    private ImageView mbtnBack;
    private TextView mTvphonelogin;
    private TitleBarViewListener mTitleBarViewListener;
    private ImageView mTitleImage;
    private LinearLayout mllTypelogin;
    /**
     * Gives callers the back button itself, so they can change it beyond setBackVisibility.
     */
    public ImageView getMbtnBack() {
        return mbtnBack;
    }

    //点击连接数
    static final int COUNTS = 2;
    //点击间的有效时间
    static final long DURATION = 1000;
    //以数组方式来存储时间戳
    long[] mHits = new long[COUNTS];

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setResponse(String response) {
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_titlebar_layout;
    }

    @Override
    protected void findView(View mRootView) {
        // The lookups run on this view and not on mRootView. When the root is null, every field
        // stays null and the setters' null checks skip them.
        if(mRootView!= null){
            mbtnClose = findViewById(R.id.mbtn_close);
            mbtnBack = findViewById(R.id.mbtn_back);
            mTvphonelogin = findViewById(R.id.mllTypelogin2);
            mTitleImage = findViewById(R.id.tvTitleImage);
            mllTypelogin = findViewById(R.id.mllTypelogin1);
        }
    }

    @Override
    protected void initlintener() {
        mbtnClose.setOnClickListener(this);
        mbtnBack.setOnClickListener(this);
        if(mTitleImage != null){
            mTitleImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //每次点击时，数组向前移动一位
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    //为数组最后一位赋值
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    // Each tap shifts the previous tap time into slot 0. For taps at 5000 and 5600
                    // ms the array is [5000, 5600], and since 5000 >= 5600 - 1000 = 4600 the toast
                    // shows. Taps at 5000 and 6200 give 5000 < 5200, so nothing happens.
                    if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                        //清空数组，继续监测
                        mHits = new long[COUNTS];
                        BaseToast("SDK Version 1.0.2.2");
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only these two ids are handled, and a tap is dropped while no listener is set.
        if (id == R.id.mbtn_back) {
            if (mTitleBarViewListener != null) {
                mTitleBarViewListener.BtnTitleBarBack();
            }
        } else if (id == R.id.mbtn_close) {
            if (mTitleBarViewListener != null) {
                mTitleBarViewListener.BtnTitleBarClose();
            }
        }
    }


    /**
     * 设置VIEW的监听
     */
    public void setTitleBarViewListener(TitleBarViewListener mTitleBarViewListener) {
        this.mTitleBarViewListener = mTitleBarViewListener;
    }

    /**
     * 设置手机号登录
     */
    public TitleBarView setPhoneLogin() {
        // The text label and the image group are swapped, because only one title form is shown at
        // a time.
        if (mllTypelogin != null) {
            mllTypelogin.setVisibility(GONE);
        }
        if (mTvphonelogin != null) {
            mTvphonelogin.setVisibility(VISIBLE);
        }
        return this;
    }
    /**
     * 设置密码登录
     */
    public TitleBarView setPwdLogin() {
        if (mllTypelogin != null){
            // The title image is changed only when the image group exists, and it is set before
            // the group becomes visible.
            mTitleImage.setImageResource(R.drawable.gy_title_login);
            mllTypelogin.setVisibility(VISIBLE);
        }
        if (mTvphonelogin != null) {
            mTvphonelogin.setVisibility(GONE);
        }
        return this;
    }
    public void setTitle(String title) {
        // Works like setPhoneLogin, but it also sets the label text and always shows the back
        // button.
        if (mllTypelogin != null) {
            mllTypelogin.setVisibility(GONE);
        }
        if (mTvphonelogin != null) {
            mTvphonelogin.setVisibility(VISIBLE);
            mTvphonelogin.setText(title);
        }
        if (mbtnBack != null) {
            mbtnBack.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置返回键的显示状态
     */
    public TitleBarView setBackVisibility(int visibility) {
        // The value goes to View.setVisibility unchanged, so it should be VISIBLE, INVISIBLE or
        // GONE. If the button is missing, the call does nothing.
        if (mbtnBack != null) {
            mbtnBack.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 设置关闭键的显示状态
     */
    public TitleBarView setCloseVisibility(int visibility)
    {
        if (mbtnClose != null)
        {
            mbtnClose.setVisibility(visibility);
        }
        return this;
    }


    public interface TitleBarViewListener{
        void BtnTitleBarBack();
        void BtnTitleBarClose();
    }

    /**
     * Works like setPwdLogin but shows the register image. The title image is changed only when
     * the image group exists.
     */
    public TitleBarView setRegister(){
        if (mllTypelogin != null) {
            mllTypelogin.setVisibility(VISIBLE);
            mTitleImage.setImageResource(R.drawable.gy_title_register);
        }
        if (mTvphonelogin != null) {
            mTvphonelogin.setVisibility(GONE);
        }
        return this;
    }

}
