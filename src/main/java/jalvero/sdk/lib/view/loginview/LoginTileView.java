/*
 * Banner for a remembered account. setData shows the user's nickname, or the username when the
 * nickname is empty, along with a switch-account button. Trial users (user_type 2) get a '试玩'
 * prefix and no switch button. A click on the button sends the stored UserInfo to the
 * AutoLoginTileViewListener. GYSDK.IS_PORTRAIT decides whether the name is truncated and whether
 * the logo shows.
 */
package jalvero.sdk.lib.view.loginview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.model.UserInfo;

public class LoginTileView extends BaseLinearLayout implements View.OnClickListener {
    private TextView mAutoUserName;
    private Button mBtnSwitchAccount;
    public AutoLoginTileViewListener mAutoLoginTileViewListener;
    private UserInfo mUserInfo;
    private ImageView imagelogo;

    public TextView getBtnSwitchAccount() {
        return mBtnSwitchAccount;
    }

    public LoginTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_auto_login_layout;
    }

    @Override
    protected void findView(View v) {
        // v is dereferenced directly, so findView needs a non-null root, and initlintener relies
        // on the button having been found.
        mAutoUserName = v.findViewById(R.id.mAutoUserName);
        mBtnSwitchAccount = v.findViewById(R.id.mBtnSwitchAccount);
        imagelogo = v.findViewById(R.id.imagelogo);
    }

    public void setData(UserInfo userInfo) {
        // mUserInfo is replaced even by null, and a null value makes later clicks do nothing. The
        // name view is null-checked below, but the button is not.
        this.mUserInfo = userInfo;
        if (userInfo != null && mAutoUserName != null) {
            // Portrait limits the name to about six ems on one line with a trailing ellipsis.
            // These settings are applied on every call and are never undone here.
            if (GYSDK.IS_PORTRAIT) {
                mAutoUserName.setMaxEms(6);
                mAutoUserName.setSingleLine(true);
                mAutoUserName.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Example: an empty nickname, username 'abc' and user_type 2 give '试玩 abc' with the
            // button hidden. A nickname 'nick' with user_type 1 gives 'nick' with the button
            // visible.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                if (userInfo.getUser_type() == 2) {
                    mAutoUserName.setText("试玩 " + userInfo.getNickname());
                } else {
                    mAutoUserName.setText(userInfo.getNickname());
                }
            } else {
                if (userInfo.getUser_type() == 2) {
                    mAutoUserName.setText("试玩 " + userInfo.getUsername());
                } else {
                    mAutoUserName.setText(userInfo.getUsername());
                }
            }
            if (userInfo.getUser_type() == 2) {
                mBtnSwitchAccount.setVisibility(View.GONE);
            } else {
                mBtnSwitchAccount.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void initlintener() {
        mBtnSwitchAccount.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The logo is hidden in portrait and shown in any other orientation.
        if (GYSDK.IS_PORTRAIT) {
            if (imagelogo != null) {
                imagelogo.setVisibility(View.GONE);
            }
        } else {
            if (imagelogo != null) {
                imagelogo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setResponse(String response) {

    }

    @Override
    public void onClick(View v) {
        // Forwarding needs a listener as well as user data from setData; if either is missing, the
        // click is dropped.
        if (v.getId() == R.id.mBtnSwitchAccount) {
            if (mAutoLoginTileViewListener != null && mUserInfo != null) {
                mAutoLoginTileViewListener.BtnChangeAccount(mUserInfo);
            }
        }
    }

    public void setAutoLoginTileViewListener(AutoLoginTileViewListener listener) {
        this.mAutoLoginTileViewListener = listener;
    }

    public interface AutoLoginTileViewListener {
        void BtnChangeAccount(UserInfo info);
    }
}
