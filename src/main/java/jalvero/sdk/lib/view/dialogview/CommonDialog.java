/*
 * Two-button confirm dialog: findView takes the message text and the confirm and cancel buttons
 * from gy_common_view_layout, and onClick forwards taps to a CommonDialogClickListener given in
 * the constructor or later. setContent changes the message and button labels and returns the
 * dialog for chaining. Neither button dismisses the dialog here.
 */
package jalvero.sdk.lib.view.dialogview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.R;
import jalvero.sdk.lib.base.BaseDialog;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * 点击监听
     */
    private CommonDialogClickListener mCommonDialogClickListener;

    @Override
    protected void initData() {

    }

    @Override
    protected int bindLayout() {
        return R.layout.gy_common_view_layout;
    }

    @Override
    protected void findView(View view) {
        mBtnConfirm = view.findViewById(R.id.gygamesdk_common_dialog_firm);
        mTvContent = view.findViewById(R.id.gygamesdk_common_dialog_content);
        mBtnCancel = view.findViewById(R.id.gygamesdk_common_dialog_cancel);

    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public CommonDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Stores the listener at construction; setExitDialogOnClickListener can replace it later.
     */
    public CommonDialog(Context context, CommonDialogClickListener mCommonDialogClickListener) {
        super(context, R.style.dialog);
        this.mCommonDialogClickListener = mCommonDialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // When no listener is set, taps on either button are ignored.
        if (v.getId() == R.id.gygamesdk_common_dialog_firm) {
            if (mCommonDialogClickListener != null) {
                mCommonDialogClickListener.BtnConfirmOnclick();
            }
        } else if (v.getId() == R.id.gygamesdk_common_dialog_cancel) {
            if (mCommonDialogClickListener != null) {
                mCommonDialogClickListener.BtnCancelOnclick();
            }
        }
    }

    /**
     * 设置Content
     */
    public CommonDialog setContent(String content) {
        // mTvContent is assigned in findView, so calling this before findView has run throws
        // NullPointerException.
        mTvContent.setText(content);
        return this;
    }

    /**
     * 设置Content
     */
    public CommonDialog setContent(String content, String confirmText, String cancelText) {
        // Overwrites the layout's text for the message and both buttons in one call.
        mTvContent.setText(content);
        mBtnConfirm.setText(confirmText);
        mBtnCancel.setText(cancelText);
        return this;
    }

    /**
     * 设置点击监听
     */
    public void setExitDialogOnClickListener(CommonDialogClickListener mCommonDialogClickListener) {
        this.mCommonDialogClickListener = mCommonDialogClickListener;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Only passes the flag on to the inherited behaviour.
        super.setCancelable(flag);
    }

    public interface CommonDialogClickListener {
        /**
         * 点击 确认按钮
         */
        void BtnConfirmOnclick();

        /**
         * 点击 取消按钮
         */
        void BtnCancelOnclick();
    }
}
