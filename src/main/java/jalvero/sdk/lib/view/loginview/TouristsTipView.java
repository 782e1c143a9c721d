/*
 * Shows a tip panel for guest-mode login with three buttons, and forwards each click to one
 * registered listener. bindLayout supplies the layout, findView looks up the buttons and two tip
 * text views, initlintener makes this view the click handler, and initData fills the two tips
 * through SpannableStringUtils. A UserInfo can be stored and read back by the caller, but nothing
 * in the view reads it.
 */
package jalvero.sdk.lib.view.loginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.utils.SpannableStringUtils;

/**
 * The class implements OnClickListener itself, so one onClick serves all three buttons and tells
 * them apart by view id.
 */
@Deprecated
public class TouristsTipView extends BaseLinearLayout implements View.OnClickListener {

    private TextView mBtnToTourists;
    private TextView mBtnChangeAccount;
    private Button mBtnActivites;
    private TextView mTextTips;
    private TouristsTipViewListener mTouristsTipViewListener;
    private UserInfo mUserInfo;
    private TextView gygamesdk_text_pay_tips;

    public TouristsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int bindLayout() {
        return R.layout.gy_tourists_tip_layout;
    }


    @Override
    protected void findView(View container) {
        // Lookups run only when a container is passed; otherwise every view field stays null.
        if (container != null) {
            mBtnToTourists = findViewById(R.id.gygamesdk_btn_tourists);
            mBtnChangeAccount = findViewById(R.id.gygamesdk_btn_change_account);
            mBtnActivites = findViewById(R.id.gygamesdk_btn_activities);
            mTextTips = findViewById(R.id.gygamesdk_text_tips);
            gygamesdk_text_pay_tips=findViewById(R.id.gygamesdk_text_pay_tips);
        }

    }


    @Override
    protected void initlintener() {
        // These calls do not check for null, so they need findView to have found all three
        // buttons.
        mBtnToTourists.setOnClickListener(this);
        mBtnChangeAccount.setOnClickListener(this);
        mBtnActivites.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both tips are set only when the context and both target views exist, so if either view
        // is missing neither text is set.
        if (mContext != null && mTextTips != null&&gygamesdk_text_pay_tips!=null) {
            SpannableStringUtils.setThreeColorText(mContext,"游客模式15天内累计游戏时长不得超过60分钟。超过将不能登录游戏。", mTextTips);
            SpannableStringUtils.setTwoColorLinkText(mContext,"游客模式无法进行充值。",gygamesdk_text_pay_tips);

        }
    }

    /**
     * A click is matched by view id, and it is dropped when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gygamesdk_btn_change_account) {
            if (mTouristsTipViewListener != null) {
                mTouristsTipViewListener.onBtnChangeAccount();
            }

        } else if (v.getId() == R.id.gygamesdk_btn_tourists) {
            if (mTouristsTipViewListener != null) {
                mTouristsTipViewListener.onBtnToTourists();
            }

        }else if(v.getId()==R.id.gygamesdk_btn_activities){
            if (mTouristsTipViewListener != null) {
                mTouristsTipViewListener.onActivits();
            }
        }
    }


    public interface TouristsTipViewListener {
        void onBtnToTourists();

        void onBtnChangeAccount();
        void onActivits();
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops click
     * forwarding.
     */
    public void setTouristsTipViewListener(TouristsTipViewListener touristsTipViewListener) {
        mTouristsTipViewListener = touristsTipViewListener;
    }

    /**
     * The response string is accepted and ignored.
     */
    @Override
    public void setResponse(String response) {

    }
    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public UserInfo getUserInfo(){
        return  mUserInfo;
    }
}
