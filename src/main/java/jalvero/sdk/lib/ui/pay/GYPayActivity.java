/*
 * Runs the in-game payment screen. It reads order and role data from the launching intent, lists
 * the enabled pay channels in a grid, and asks a PayController to create an order for the chosen
 * channel. Order replies arrive through the GamePayCallback methods, which open Alipay or load a
 * WeChat H5 or Yeepay page in the embedded web view, and they record the order serial in paySn.
 * The result is then found by polling the server through pollHandler, which queries at most three
 * times before reporting a cancel. Every outcome ends in handlePayResult, which tells the
 * registered GYPayCallBack and closes the screen.
 */
package jalvero.sdk.lib.ui.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andbase.tractor.listener.impl.LoadListenerImpl;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.adapter.PayMentAdapter;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.base.GYBaseActivity;
import jalvero.sdk.lib.model.PayInfoBean;
import jalvero.sdk.lib.notify.GYPayCallBack;
import jalvero.sdk.lib.notify.ManagerCallBack;
import jalvero.sdk.lib.ui.realname.RealNameActivity;
import jalvero.sdk.lib.utils.DensityUtils;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.SPUtils;
import jalvero.sdk.lib.utils.SignUtils;
import jalvero.sdk.lib.utils.Tools;
import jalvero.sdk.lib.view.GYWebView;
import jalvero.sdk.lib.view.dialogview.CommonDialog;
import jalvero.sdk.lib.view.payview.PayRecordsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener, the records-filter listener and the reply target for its own
 * PayController, so requests and their answers are all handled in this class.
 */
public class GYPayActivity extends GYBaseActivity implements
        View.OnClickListener, GamePayCallback,
        PayRecordsView.PayRecordsViewListener {
    /**
     * Order serial taken from the Alipay or WeChat create-order reply; polling queries by it and
     * treats an empty value as a failure.
     */
    private String paySn;
    private CommonDialog dialog;
    private GYWebView webView;
    private PayMentAdapter paymentAdapter;
    private GridView payGridView;

    private PayController payController;
    private float money;
    private String productId;


    private int userId;

    /**
     * Record filter sent with reportPayStatus. 2 goes with the "全部" label that is set whenever the
     * records view is opened, and selecter replaces it with the user's choice.
     */
    private int recordType = 2;

    private String userToken;

    private String payUrl;
    /**
     * Pay name of the tapped grid item ("ali", "wx" or "yb"). It stays empty until the user taps
     * an item or presses pay.
     */
    private String selectedPayType = "";
    /**
     * False until the first onResume has run, so only a return to this screen, for example from
     * the WeChat app, can start polling.
     */
    private boolean resumed = false;
    /**
     * Number of result queries sent in the current polling run; it is reset to 0 when the run
     * gives up.
     */
    private int pollCount = 0;

    //服务器登入的时候数据
    private String serverId;
    private String roleId;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String extParam;

    private int reportFlag;
    private int detailMoney;
    private String payType;
    private String productName;
    private String detailProductId;

    private TextView payAmountView, recordNameView, qqHelpView, telView, paymentMethodView;
    private ProgressBar progressBar;
    private LinearLayout firstView;
    private ImageView recordsButton, closeButton;
    private RelativeLayout webViewParent;
    private PayRecordsView recordsView;
    private LinearLayout recordGroup;
    private ImageView helpButton, backButton;
    private RelativeLayout serviceView;
    private Button payButton;
    private List<PayInfoBean> payInfos = new ArrayList<PayInfoBean>();

    //支付结果轮询，最多三次
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 drives polling. Each delivery with pollCount below 3 sends one query,
            // and onPayStatus schedules the next one 2000 ms later while the order is unpaid.
            // Trace: queries go out at counts 1, 2 and 3; the fourth delivery finds pollCount at
            // 3, resets it and reports -1 (cancel).
            if (msg.what == 100) {
                if (pollCount < 3) {
                    pollCount++;
                    GYLogUtils.debug("轮询倒计时==========" + pollCount);
                    // Without a controller or an order serial there is nothing to query, so the
                    // run ends at once as a failure (0).
                    if (payController != null && !TextUtils.isEmpty(paySn)) {
                        payController.queryPayResult(paySn, userId + "",userToken);
                    } else {
                        showToast("支付失败，请重试~");
                        handlePayResult(0);
                    }
                } else {
                    hideLoading();
                    GYLogUtils.debug("轮询结束==========" + pollCount);
                    pollCount = 0;
                    handlePayResult(-1);
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, so the screen can only be left through its close and
        // back buttons or a reported result.
        return true;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras fall back to 0 for money and userId and to null for the strings, and
        // these values are passed unchanged to createPayOrder.
        money = intent.getFloatExtra("money", 0f);
        productId = intent.getStringExtra("productid");
        userId = intent.getIntExtra("userId", 0);
        userToken = intent.getStringExtra("userToken");
        serverId = intent.getStringExtra("serverId");
        roleId = intent.getStringExtra("roleId");
        roleLevel = intent.getStringExtra("roleLevel");
        serverName = intent.getStringExtra("server_name");
        roleName = intent.getStringExtra("role_name");
        extParam = intent.getStringExtra("extParam");
        // All later server requests from this screen go through this controller.
        payController = new PayController(this,this);
    }

    @Override
    protected int bindLayout() {
        return GYSDK.IS_PORTRAIT ? R.layout.activity_gy_portrait_pay : R.layout.activity_gy_landscape_pay;
    }

    @Override
    protected void findViews() {
        paymentMethodView = findViewById(R.id.gysdkgame_method_payment);
        telView = findViewById(R.id.mTvTel);
        qqHelpView = findViewById(R.id.mTvQQHelp);
        payAmountView = findViewById(R.id.gygamesdk_pay_money);
        // Shows the amount read in handleIntent, so that method must have filled money before this
        // one runs.
        payAmountView.setText(String.valueOf(money));

        recordNameView = findViewById(R.id.gygamesdk_record_name);
        recordsButton = findViewById(R.id.gygamesdk_pay_records);
        recordsView = findViewById(R.id.gygamesdk_records_view);
        recordGroup = findViewById(R.id.gygamesdk_record_group);

        serviceView = findViewById(R.id.gygamesdk_service_view);
        helpButton = findViewById(R.id.gygamesdk_pay_help);
        closeButton = findViewById(R.id.gygamesdk_pay_close);
        backButton = findViewById(R.id.gygamesdk_pay_back);
        payButton = findViewById(R.id.gygamesdk_do_pay);

        firstView = findViewById(R.id.gygamesdk_first_view);
        progressBar = findViewById(R.id.gygamesdk_progress);
        webViewParent = findViewById(R.id.gygamesdk_webview_parent);
        payGridView = findViewById(R.id.gygamesdk_pay_gridview);
        payGridView.setHorizontalSpacing(DensityUtils.dp2px(context, 8));
        payGridView.setVerticalSpacing(DensityUtils.dp2px(context, 8));
        // The web view is created here while payUrl is still unassigned; real pages are loaded
        // later through loadPage.
        setUpWebView();
        if (GYSDK.IS_PORTRAIT) {
            // The records group width is the screen width minus 58 dp in portrait and minus 184 dp
            // in landscape. For example, a 1080 px screen at density 3 gives 1080 - 174 = 906 px
            // in portrait.
            int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 58);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (recordGroup != null) {
                recordGroup.setLayoutParams(layoutParams);
            }
        } else {
            int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 184);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (recordGroup != null) {
                recordGroup.setLayoutParams(layoutParams);
            }
        }
        if (GYSDK.IS_PORTRAIT) {
            payGridView.setNumColumns(2);
        } else {
            payGridView.setNumColumns(3);
        }
        // Channels are added before the adapter is built on the same list, so grid positions match
        // the payInfos indexes used in the click listener.
        addPayChannels();
        paymentAdapter = new PayMentAdapter(this, payInfos);
        payGridView.setAdapter(paymentAdapter);
        payGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectedPayType = payInfos.get(position).getPayName();
                paymentAdapter.setSelectedIndex(position);
                // The choice is also saved under "payment" in shared preferences.
                SPUtils.put(context,"payment", selectedPayType);
            }
        });
        // When no channel is enabled the pay button is hidden, so no order can be created from
        // this screen.
        boolean hasPayChannel = ApiConstants.alipayAppEnabled || ApiConstants.wxpayH5Enabled || ApiConstants.yeepayEnabled;
        if (hasPayChannel){
            payButton.setVisibility(View.VISIBLE);
            paymentMethodView.setText(R.string.pay_mode_of_payment);
        } else {
            payButton.setVisibility(View.GONE);
            paymentMethodView.setText(R.string.pay_mode_of_no_payment);
        }
    }
    private void addPayChannels() {
        // The order of these checks sets the grid order and makes the first enabled channel the
        // default at index 0.
        if (ApiConstants.alipayAppEnabled) {
            payInfos.add(new PayInfoBean("ali", R.drawable.gy_alipay));
        }
        if (ApiConstants.wxpayH5Enabled) {
            payInfos.add(new PayInfoBean("wx", R.drawable.gy_wxpay));
        }
        if (ApiConstants.yeepayEnabled) {
            payInfos.add(new PayInfoBean("yb", R.drawable.gy_ylpay));
        }
    }

    @Override
    protected void initData() {
        telView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        recordsButton.setOnClickListener(this);
        qqHelpView.setOnClickListener(this);
        recordsView.setPayRecordsViewListener(this);
    }


    /**
     * 初始化WebView的方法
     */

    private void setUpWebView() {
        // Built with the application context and attached under webViewParent, placed above the
        // progress bar when there is one.
        webView = new GYWebView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (progressBar != null) {
            params.addRule(RelativeLayout.ABOVE, progressBar.getId());
        }
        webViewParent.addView(webView, params);
        webView.initWebView(progressBar, payUrl).setActivity(this);
    }

    private void loadPage(String payUrl, boolean isBackButtonVisible) {
        if (webView != null) {
            Map<String, String> headers = new HashMap<>();
            // Each load sends a Referer set to the pay API address and a GYSDK-Auth header. That
            // header is the common query string plus "&access_token=" and a signature of the
            // common params made with the app key.
            headers.put("Referer", ApiConstants.payApiUrl);
            StringBuilder sb = new StringBuilder();
            sb.append(SignUtils.buildQueryString());
            sb.append("&").append("access_token").append("=")
                    .append(SignUtils.sign(ApiConstants.appKey, SignUtils.getCommonParams()));
            headers.put("GYSDK-Auth", sb.toString());
            webView.loadUrl(payUrl, headers);
            GYLogUtils.info("loadUrl   loadUrl----------------" + payUrl);
        }
        // The flag only ever shows the back button; false leaves it as it is.
        if (isBackButtonVisible){
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back pops the two view stacks. With both entries it animates to the previous view, and
        // with only a parent it returns to the first view. With neither it closes the screen
        // without reporting any result.
        if (id == R.id.gygamesdk_pay_back) {
            contentView = popCurrentView();
            parentView = popOutView();
            if (contentView != null && parentView != null) {
                backAnimation(this, parentView, contentView, View.GONE, View.VISIBLE, backButton);
            } else if (parentView != null) {
                backAnimation(this, parentView, firstView, View.GONE, View.VISIBLE, backButton);
            } else {
                finish();
            }
        } else if (id == R.id.gygamesdk_pay_close) {
            showCloseDialog();

        } else if (id == R.id.mTvQQHelp) {
            Tools.openQQChat(context, "8000000000");

        } else if (id == R.id.mTvTel) {
            showConfirmDialog("复制号码到拨号键盘", "拨打", "取消", 3);

        } else if (id == R.id.gygamesdk_pay_help) {
            // Help opens the service view over whichever of the records view or the first view is
            // showing.
            if (recordsView.getVisibility() == View.VISIBLE) {
                openAnimation(this, recordsView, serviceView, View.VISIBLE, View.GONE, backButton);
            } else {
                openAnimation(this, firstView, serviceView, View.VISIBLE, View.GONE, backButton);
            }

        } else if (id == R.id.gygamesdk_pay_records) {
            if (serviceView.getVisibility() == View.VISIBLE) {
                openAnimation(this, serviceView, recordsView, View.VISIBLE, View.GONE, backButton);
            } else if (recordsView.getVisibility() == View.GONE) {
                openAnimation(this, firstView, recordsView, View.VISIBLE, View.GONE, backButton);
            }
            // Opening records always resets the filter to 2 and its label, even when the records
            // view is already showing.
            recordType = 2;
            recordNameView.setText("全部");
            // The records request goes out 500 ms after the click, on a handler tied to the UI
            // thread where onClick runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (payController != null) {
                        payController.reportPayStatus(userId + "", userToken, recordType);
                    }
                }
            }, 500);

        } else if (id == R.id.gygamesdk_do_pay) {
            JSONObject analyticsJsonObject = new JSONObject();
            try {
                analyticsJsonObject.put("pay_event", "alipay_or_wechat_h5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An analytics click event is logged on every pay tap, before any channel check.
            AppLog.onEventV3("play_clicks", analyticsJsonObject);
            // With none chosen, the channel marked first in the list is the one paid with.
            if (TextUtils.isEmpty(selectedPayType) && !payInfos.isEmpty()) {
                selectedPayType = payInfos.get(0).getPayName();
            }
            // The type can be empty here only when no channel is enabled, and in that case the
            // order falls back to Alipay.
            if (TextUtils.isEmpty(selectedPayType) || selectedPayType.equals("ali")) {
                payController.createPayOrder("alipay", money, userId + "", userToken,
                        productId, serverId, serverName, roleId, roleName, roleLevel, extParam);
            } else if (!TextUtils.isEmpty(selectedPayType) && selectedPayType.equals("wx")) {
                // A WeChat order is created only when the WeChat app is installed; otherwise a
                // toast is shown and no order is made.
                if (Tools.isWeChatInstalled(context)) {
                    payController.createPayOrder("wechat_h5", money, userId + "", userToken, productId,
                            serverId, serverName, roleId, roleName, roleLevel, extParam);
                } else {
                    showToast("请先安装微信客户端");
                }
            } else if (!TextUtils.isEmpty(selectedPayType) && selectedPayType.equals("yb")) {
                payController.createPayOrder("yeepay", money, userId + "", userToken, productId,
                        serverId, serverName, roleId, roleName, roleLevel, extParam);
            }
        }
    }

    private void showCloseDialog() {
        dialog = new CommonDialog(this, new CommonDialog.CommonDialogClickListener() {
            @Override
            public void BtnConfirmOnclick() {
                if (dialog != null && dialog.isShowing()) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
                // Confirming the close reports -1 (cancel) to the game. Cancel only dismisses the
                // dialog.
                handlePayResult(-1);
                finish();
            }

            @Override
            public void BtnCancelOnclick() {
                if (dialog != null && dialog.isShowing()) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }
        }).setContent("亲，确定关闭当前支付页面吗?");
        dialog.show();
    }

    /**
     * 阿里支付创建订单回调的方法
     */
    @Override
    public void onAlipayOrder(String msg, String status) {
        if(!TextUtils.isEmpty(msg)){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // The reply must be JSON holding pay_url and sn. Bad JSON is only logged, and
                // nothing further happens.
                String payUrl = jsonObject.optString("pay_url");
                paySn = jsonObject.optString("sn");
                startAlipay(payUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            showToast("获取阿里支付请求失败!!!");
        }
    }

    /**
     * 启动阿里支付的方法
     */
    private void startAlipay(final String payUrl) {
        // Posted through the main-looper pollHandler, so the Alipay call starts on the UI thread.
        pollHandler.post(new Runnable() {
            @Override
            public void run() {
                if (payController != null) {
                    payController.runAlipay(payUrl,
                            new LoadListenerImpl() {
                                @Override
                                public void onLoading(Object progress) {
                                    super.onLoading(progress);
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    super.onSuccess(response);
                                    // Success and failure of the Alipay call both start the same
                                    // polling run after 500 ms. The reported outcome therefore
                                    // always comes from the server's order status, not from this
                                    // listener.
                                    if (pollHandler != null) {
                                        showLoading();
                                        pollHandler.sendEmptyMessageDelayed(100, 500);

                                    }
                                }

                                @Override
                                public void onFail(Object failMsg) {
                                    super.onFail(failMsg);
                                    if (pollHandler != null) {
                                        showLoading();
                                        pollHandler.sendEmptyMessageDelayed(100, 500);

                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 调用微信支付
     */
    @Override
    public void onWechatOrder(String msg, String status) {
        if (!TextUtils.isEmpty(msg)){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String payUrl = jsonObject.optString("pay_url");
                // The WeChat page loads without showing the back button. Polling for this order
                // starts in onResume once the user comes back to this screen.
                this.payUrl = payUrl;
                paySn = jsonObject.optString("sn");
                loadPage(payUrl,false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            showToast("微信支付获取数据失败！！！");
        }
    }

    /**
     * 调用易宝支付
     */
    @Override
    public void onYeepayOrder(String msg, String status) {
        if (!TextUtils.isEmpty(msg)){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String payUrl = jsonObject.optString("pay_url");
                this.payUrl = payUrl;
                // Yeepay swaps the first view for the web view container and shows the back
                // button.
                openAnimation(this, firstView, webViewParent, View.VISIBLE, View.GONE, null);
                loadPage(payUrl,true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            showToast("易宝支付获取数据失败！！！");
        }
    }

    /**
     * 显示支付记录
     */
    @Override
    public void onPayRecords(String msg, String status) {
        if (!TextUtils.isEmpty(msg)){
            if (recordsView != null) {
                // The raw reply string is handed to the records view; an empty reply leaves the
                // view unchanged.
                recordsView.setData(msg);
            }
        }
    }
    /**
     * 请求出错时按错误码弹出提示框
     */
    @Override
    public void onRequestError(String paymentMsg, int errorCode) {
        // Codes 204 and 203 get their own button labels, and their confirm opens the real-name
        // screen in showConfirmDialog. Every other code gets a plain confirm and cancel.
        if (errorCode == 204){
            showConfirmDialog(paymentMsg, "激活", "不激活",errorCode);

        } else if (errorCode == 203) {
            showConfirmDialog(paymentMsg, "实名认证", "去意已决",errorCode);

        }else{
            showConfirmDialog(paymentMsg, "确定", "取消",errorCode);

        }
    }

    private void handlePayResult(int state) {
        // 1 means success, -1 means cancel, and any other value is a failure. Each shows a toast
        // and then notifies the game.
        if (state == 1) {
            showToast("支付成功");
        } else if (state == -1) {
            showToast("支付取消");
        } else {
            showToast("支付失败");
        }
        notifyResult(state);
    }

    private void notifyResult(int state) {
        // The screen finishes even when no pay callback is registered.
        GYPayCallBack callBack = ManagerCallBack.getGYPayCallBack();
        if (callBack != null) {
            callBack.payResult(state);
        }
        finish();
    }

    private void showConfirmDialog(String msg, String sureTitle, String cancelTitle, final int errorCode) {
        dialog = new CommonDialog(context, new CommonDialog.CommonDialogClickListener() {
            @Override
            public void BtnConfirmOnclick() {
                if (dialog != null && !isFinishing()) {
                    dialog.dismiss();
                }
                // 203 and 204 open RealNameActivity with real_code and realname_key set to false,
                // then close this screen. Code 3, sent by the phone link, dials the help number.
                // Any other code only dismisses the dialog.
                if (errorCode == 204 || errorCode == 203) {
                    //认证
                    Intent intent = new Intent(context, RealNameActivity.class);
                    intent.putExtra("real_code", errorCode);
                    intent.putExtra("realname_key", false);
                    startActivity(intent);
                    finish();
                }else if (errorCode == 3){
                    Tools.dialPhone(context,"400-0000-00");
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }
                }else{
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void BtnCancelOnclick() {
                if (dialog != null && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        }).setContent(msg, sureTitle, cancelTitle);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollHandler != null) {
            // Clears pending poll messages and nulls the handler, so callbacks that check
            // pollHandler stop scheduling queries after destroy.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        if (webView != null) {
            webView.onDestroy();
        }
        clearViewStacks();
        GYLogUtils.debug("onDestroy");
    }

    @Override
    public void selecter(int type) {
        // Called by the records view with a new filter, which is then fetched again at once.
        recordType = type;
        if (payController != null) {
            payController.reportPayStatus(userId + "", userToken, recordType);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Polling starts 500 ms later only on a return after the first resume, with a WeChat type
        // and an order serial. Alipay polling starts in its own listener instead.
        if (resumed && pollHandler != null) {
            if (selectedPayType.contains("wx") && !TextUtils.isEmpty(paySn)) {
                showLoading();
                pollHandler.sendEmptyMessageDelayed(100, 500);
            }
        }
        resumed = true;
    }

    /**
     * 支付结果回调的方法
     */
    @Override
    public void onPayStatus(String msg, String status) {
        if (!TextUtils.isEmpty(msg)){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int orderStatus = jsonObject.optInt("status");
                JSONObject detailObject = jsonObject.optJSONObject("detail");
                // A missing detail object is replaced by an empty one, so the opt reads give 0 and
                // "" instead of failing.
                if (detailObject == null) {
                    detailObject = new JSONObject();
                }
                reportFlag = detailObject.optInt("report");
                detailMoney = detailObject.optInt("money");
                payType = detailObject.optString("pay_type");
                productName = detailObject.optString("product_name");
                detailProductId = detailObject.optString("product_id");
                // Status 1 means paid. Any other value, including a missing one read as 0,
                // schedules the next query in 2000 ms and leaves the poll count to decide when to
                // stop.
                if (orderStatus == 1) {
                    // The purchase event is sent only when the report flag is 1, posted to the UI
                    // thread with the detail values.
                    if (reportFlag == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GameReportHelper.onEventPurchase("gift",productName, detailProductId, 1, payType, "¥", true, detailMoney);
                            }
                        });
                        GYLogUtils.info("-------------onEventPurchase------------------------------------------");
                    }
                    if (pollHandler != null) {
                        // Pending polls are cleared before reporting, so no later query fires.
                        pollHandler.removeCallbacksAndMessages(null);
                    }
                    hideLoading();
                    handlePayResult(1);
                } else {
                    if (pollHandler != null) {
                        pollHandler.sendEmptyMessageDelayed(100, 2000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 支付失败回调
     */
    @Override
    public void onPayFailed(String msg, int code) {
        // Any failed request ends the screen with failure 0.
        hideLoading();
        handlePayResult(0);
    }
}
