/*
 * Base panel for the SDK's in-screen views, plus helpers they share: toasts, a captcha dialog and
 * an SMS code request. Subclasses supply the layout and three setup hooks, and setResponse lets a
 * host hand them a server reply. The helpers assume mContext is an Activity, since SendMesgCode
 * casts it. A captcha result is written to ApiConstants before the panel's listener runs, so a
 * request started from that listener already finds the ticket.
 */
package jalvero.sdk.lib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.ui.captcha.CaptchaUtils;
import jalvero.sdk.lib.utils.ToastUitls;

/**
 * Base of the SDK's panels. The constructors inflate bindLayout() into this view and run
 * findView, initlintener and initData before they return, so a panel is ready right after new.
 * These hooks run before the subclass's own field initializers.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    protected Context mContext;

    public BaseLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Attached to this panel, so the returned root is this view itself and findView can search
        // the whole inflated tree.
        View root = LayoutInflater.from(context).inflate(bindLayout(), this, true);
        findView(root);
        initlintener();
        initData();
    }

    protected abstract int bindLayout();

    protected abstract void findView(View root);

    protected abstract void initlintener();

    protected abstract void initData();

    public abstract void setResponse(String response);

    protected void BaseToast(String msg) {
        ToastUitls.show(mContext, msg);
    }

    /**
     * Toast for a failed request; msg is the server's message.
     */
    protected void BaseToast(String msg, int code) {
        ToastUitls.show(mContext, msg);
    }

    /**
     * Shows the captcha dialog. On success the ticket and randstr are stored for the next request
     * and the listener is called on the main thread (the dialog answers on another one).
     */
    protected void showCaptcha(final BaseCaptchaListener listener) {
        new CaptchaUtils.Builder(mContext)
                .setListener(new CaptchaUtils.CaptchaUtilsListener() {
                    @Override
                    public void onCaptchaResult(final String ticket, String randStr) {
                        // Written before the listener is posted, so a retry started from the
                        // listener already sees the new ticket and randstr.
                        ApiConstants.captchaTicket = ticket;
                        ApiConstants.captchaRandStr = randStr;
                        // A new main-thread Handler is created for each result, so the listener
                        // always runs on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.basecaptchaToken(ticket);
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * Sends an SMS code. onSuccess gets the reply data; onFail is called only when the server asks
     * for a captcha (202). Other errors are shown as a toast.
     */
    protected void SendMesgCode(String phone, String areaCode, String scenes, final MsgListener listener) {
        // mContext must be an Activity; a panel built with any other context throws
        // ClassCastException here.
        GYSdkUtils.sendSmsCode((Activity) mContext, phone, areaCode, scenes, new GYHttpCallback() {
            @Override
            public void GyonStart() {

            }

            @Override
            public void GyonSuccess(String data, String message) {
                listener.onSuccess(data);
            }

            @Override
            public void GyonError(String message, String data, int code) {
                if (code == 202) {
                    listener.onFail(code);
                } else {
                    BaseToast(message, code);
                }
            }

            @Override
            public void GyOnEnd() {

            }
        });
    }

    /**
     * Receives only the ticket; the randstr is available through ApiConstants.captchaRandStr.
     */
    public interface BaseCaptchaListener {
        void basecaptchaToken(String token);
    }

    /**
     * From SendMesgCode, onFail always receives 202.
     */
    public interface MsgListener {
        void onSuccess(String data);

        void onFail(int code);
    }
}
