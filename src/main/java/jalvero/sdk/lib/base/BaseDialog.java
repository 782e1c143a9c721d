/*
 * Base dialog that inflates the subclass layout and runs its setup hooks once, in the constructor.
 * Subclass fields with initializers are set only after these hooks have run.
 */
package jalvero.sdk.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the SDK's dialogs. The constructor builds the view and runs findView, setListener and
 * initData, so a dialog can be filled right after new, before show().
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Inflated with no parent, so the layout_ attributes of the root element are ignored.
        View view = LayoutInflater.from(context).inflate(bindLayout(), null);
        setContentView(view);
        findView(view);
        setListener();
        initData();
    }

    protected abstract int bindLayout();

    protected abstract void findView(View view);

    protected abstract void setListener();

    protected abstract void initData();
}
