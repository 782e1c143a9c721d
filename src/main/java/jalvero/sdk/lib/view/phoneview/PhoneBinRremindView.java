/*
 * Shows the accounts already tied to a phone number in a grid and lets the user bind one of them
 * or create a new account instead. setData parses the server JSON into BindPhoneBean, appends an
 * entry with user id "0" as the new account choice and hands the list to BindPhoneAdapter; a grid
 * tap records selectedAccount and relabels the button. The button then passes the choice to
 * PhoneBinRremindViewListener, and hiding the view clears the choice.
 */
package jalvero.sdk.lib.view.phoneview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.adapter.BindPhoneAdapter;
import jalvero.sdk.lib.base.BaseLinearLayout;
import jalvero.sdk.lib.gson.Convert;
import jalvero.sdk.lib.model.BindPhoneBean;
import jalvero.sdk.lib.utils.MobileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBinRremindView extends BaseLinearLayout implements View.OnClickListener {
    private Button mBtnBindoldAccount;
    private GridView mPhoneGridView;
    private TextView mTvBindPhoneTips;
    /**
     * Replaced by the parsed account list in setData, with the new account entry added at the end.
     */
    private List<BindPhoneBean.AccountListBean> accountList = new ArrayList<>();
    private PhoneBinRremindViewListener mPhoneBinRremindViewListener;
    private BindPhoneAdapter mBindPhoneAdapter;
    /**
     * Entry chosen in the grid; null means nothing is chosen yet.
     */
    private BindPhoneBean.AccountListBean selectedAccount;
    /**
     * Last parsed response, carrying the phone and the bind token read by the button handler.
     */
    private BindPhoneBean bindPhoneBean;


    public PhoneBinRremindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_phone_login_bindremind_layout;
    }

    @Override
    protected void findView(View view) {

        mBtnBindoldAccount = view.findViewById(R.id.mBtnBindoldAccount);
        mPhoneGridView = view.findViewById(R.id.mPhoneGridView);
        mTvBindPhoneTips = view.findViewById(R.id.mTvBindPhoneTips);
    }

    @Override
    protected void initlintener() {
        mBtnBindoldAccount.setOnClickListener(this);
        mPhoneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBindPhoneAdapter != null) {
                    mBindPhoneAdapter.setSelectedPosition(position);
                    // The position indexes accountList, which is the same list the adapter holds,
                    // so the appended entry is last in both.
                    selectedAccount = accountList.get(position);
                    // Only the last position is the appended new account entry, so it alone gets
                    // the new account label.
                    if (position == accountList.size() - 1) {
                        mBtnBindoldAccount.setText("设为新帐号");
                    } else {
                        mBtnBindoldAccount.setText("绑定老帐号");
                    }
                }


            }
        });
    }

    @Override
    protected void initData() {


    }

    @Override
    public void setResponse(String result) {

    }

    public void setData(String result, String phone) {
        // With an empty result the old list and adapter stay, and only the tip text below is
        // updated.
        if (!TextUtils.isEmpty(result)) {
            // Empties the previous list before it is swapped for the newly parsed one.
            accountList.clear();
            bindPhoneBean = Convert.fromJson(result, BindPhoneBean.class);
            bindPhoneBean.setPhone(phone);

            accountList = bindPhoneBean.getAccount_list();
            // User id "0" marks this added choice; onClick checks for that id to tell it apart
            // from a real account.
            accountList.add(new BindPhoneBean.AccountListBean("0", "设为新帐号"));
            mBindPhoneAdapter = new BindPhoneAdapter(mContext, bindPhoneBean.getAccount_list());
            mPhoneGridView.setAdapter(mBindPhoneAdapter);
        }
        // The phone appears in the prompt only in the form returned by MobileUtils.maskPhone.
        if (mTvBindPhoneTips != null) {
            mTvBindPhoneTips.setText("该手机号" + MobileUtils.maskPhone(phone) + "曾经绑定过密保，是否需要绑定老帐号？绑定后，帐号和手机号两种方式均可登录");
        }

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mBtnBindoldAccount) {
            // selectedAccount stays null until an item is tapped, and it is cleared again when the
            // view is hidden.
            if (selectedAccount == null) {
                BaseToast("以上请选择");
            } else {
                // The bindPhoneBean check keeps a new account request from running before any
                // setData.
                if (selectedAccount.getUser_id().equals("0") && bindPhoneBean != null) {
                    //设置新账号
                    if (mPhoneBinRremindViewListener != null) {
                        JSONObject json = new JSONObject();
                        try {
                            // Wraps the bind token as a JSON object under "bind_token" and asks
                            // the host to show the agreement with login type 3 before the account
                            // is made.
                            json.put("bind_token", bindPhoneBean.getBind_account_token());
                            mPhoneBinRremindViewListener.showAgreement(json.toString(), 3, bindPhoneBean);
                        } catch (JSONException e) {
                            // A failed put only prints the trace, and showAgreement is skipped.
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (mPhoneBinRremindViewListener != null && selectedAccount != null && bindPhoneBean != null) {
                        // A real account is passed on together with the response so the host can
                        // bind it to the phone.
                        mPhoneBinRremindViewListener.BtnBindAccount(selectedAccount, bindPhoneBean);
                    }
                }
            }

        }
    }

    public void setPhoneBinRremindViewListener(PhoneBinRremindViewListener phoneBinRremindViewListener) {
        mPhoneBinRremindViewListener = phoneBinRremindViewListener;
    }

    public interface PhoneBinRremindViewListener {

        void BtnBindAccount(BindPhoneBean.AccountListBean accountList, BindPhoneBean bindPhoneBean);

        void showAgreement(String data, int loginType, BindPhoneBean bindPhoneBean);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding resets the choice, the button label and the grid highlight, so showing the view
        // again requires a fresh pick.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            selectedAccount = null;
            if (mBtnBindoldAccount != null) {
                mBtnBindoldAccount.setText("以上请选择");
            }
            if (mBindPhoneAdapter != null) {
                mBindPhoneAdapter.setSelectedPosition(-1);
            }
        }
    }
}
