/*
 * Shows a blocking user-agreement screen with two texts whose links open the service agreement and
 * privacy policy in a browser. Agreeing resets stored preferences, saves a new random device id
 * and install status, initializes GYSDK and reports success through the agreement callback.
 * Disagreeing reports failure and ends the process. Back keys and unhandled touches are swallowed,
 * and the font scale is pinned to 1 so system font settings do not resize the layout.
 */
package jalvero.sdk.lib.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.utils.APPUtils;
import jalvero.sdk.lib.utils.MD5;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.SpannableStringUtils;

import java.util.Calendar;

public class GyUserAgreementActivity extends Activity {
    private Button agreeButton;
    private TextView dotAgreeView;

    private TextView serviceAgreementText,privacyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gy_user_agreement);
        agreeButton = findViewById(R.id.gygamesdk_agreement_agree);
        dotAgreeView = findViewById(R.id.gygamesdk_agreement_dot_agree);
        serviceAgreementText = findViewById(R.id.gygamesdk_start_agreement_text);
        privacyText = findViewById(R.id.gygamesdk_start_agreement_text1);
        String welcomeText = getResources().getString(R.string.agreement_text);
        String consentText = getResources().getString(R.string.agreement_text_3);
        // Here the first handler opens the service agreement and the second opens the privacy
        // policy, while span2 below maps them the other way round, so keep each pairing with its
        // text. Each URL joins a host resource, ApiConstants.AGREEMENT_PATH and a page resource.
        SpannableStringBuilder span1=SpannableStringUtils.createLinkTextSimple(GyUserAgreementActivity.this,  welcomeText, new SpannableStringUtils.TextClickListener() {
            @Override
            public void serviceOnClick() {
                openUrlInBrowser(GyUserAgreementActivity.this, getResources().getString(R.string.danmu_agreement)+ ApiConstants.AGREEMENT_PATH + getResources().getString(R.string.danmu_agreement_html));
            }

            @Override
            public void agreementOonClick() {
                openUrlInBrowser(GyUserAgreementActivity.this, getResources().getString(R.string.danmu_privacy)+ ApiConstants.AGREEMENT_PATH+ getResources().getString(R.string.danmu_privacy_html));
            }
        });
        serviceAgreementText.setText(span1);
        // A transparent highlight hides the tint on a tapped link, and LinkMovementMethod is what
        // lets the clickable spans receive taps.
        serviceAgreementText.setHighlightColor(Color.parseColor("#00000000"));
        serviceAgreementText.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableStringBuilder span2=SpannableStringUtils.createLinkText(GyUserAgreementActivity.this, consentText, new SpannableStringUtils.TextClickListener() {
            @Override
            public void serviceOnClick() {
                openUrlInBrowser(GyUserAgreementActivity.this, getResources().getString(R.string.danmu_privacy)+ ApiConstants.AGREEMENT_PATH+ getResources().getString(R.string.danmu_privacy_html));
            }

            @Override
            public void agreementOonClick() {
                openUrlInBrowser(GyUserAgreementActivity.this, getResources().getString(R.string.danmu_agreement)+ ApiConstants.AGREEMENT_PATH + getResources().getString(R.string.danmu_agreement_html));
            }
        });
        privacyText.setText(span2);
        privacyText.setHighlightColor(Color.parseColor("#00000000"));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());


        bindClickListeners();
    }
    private void bindClickListeners() {
        if (dotAgreeView != null) {
            dotAgreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is finished and the callback is told first; the process is then
                    // killed after 200 ms on this thread's Handler, leaving that time for queued
                    // work to run.
                    GyUserAgreementActivity.this.finish();
                    GYSDK.isExit = true;
                    if (ManagerCallBack.getGYUserAgreementCallBack() != null) {
                        ManagerCallBack.getGYUserAgreementCallBack().disagreeFail();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 200);
                }
            });
        }
        // Without an application, the agree button gets no listener and does nothing.
        if (agreeButton != null && GYSDK.getApplication() != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All stored preferences are cleared before the new device id and install
                    // status are written, so earlier values do not survive an agreement.
                    SPUtils.clear(GyUserAgreementActivity.this);
                    int installStatus = APPUtils.getInstallStatus(GyUserAgreementActivity.this);
                    SPUtils.put(GYSDK.getApplication(), "device_id", generateDeviceId());
                    SPUtils.put(GYSDK.getApplication(), "is_Install", installStatus);
                    GYSDK.setInitData(GYSDK.getApplication());
                    if (ManagerCallBack.getGYUserAgreementCallBack() != null) {
                        ManagerCallBack.getGYUserAgreementCallBack().agreeOnSuccess();
                    }
                    GyUserAgreementActivity.this.finish();
                }
            });
        }

    }
    public static String generateDeviceId() {
        // The seed is a double from 100000 up to 1000000. For example, random 0.5 gives 5.5 *
        // 100000 = 550000.0, printed as "550000.0". The current epoch milliseconds are appended
        // and the whole string is MD5-hashed, so the id is not derived from hardware.
        String seed = (Math.random() * 9 + 1) * 100000 + "";
        return MD5.md5Utf8(seed += Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the superclass handles
        // the change.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets the whole configuration, not only fontScale, and the resources are
        // then updated in place; this runs on every access while the scale differs from 1.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//set default fontScale=1.0
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Without a matching app, no chooser is shown and the tap does nothing, avoiding
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key, including back, means the screen can only be left through agree or
        // disagree.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not taken by a view are consumed too.
        return true;
    }
}
