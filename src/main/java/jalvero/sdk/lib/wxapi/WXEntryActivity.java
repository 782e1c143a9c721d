/*
 * Receives WeChat's callback for an authorization request and, when the user granted it, posts the
 * returned code string on XEventBus for whoever is waiting for it. Any intent the WeChat API
 * cannot handle closes the activity, and so does every response once it has been handled.
 */
package jalvero.sdk.lib.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.eventbus.XEventBus;

/**
 * 微信授权回调：授权成功时把 code 发给 XEventBus
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from ApiConstants.WX_APP_ID on each creation; onNewIntent reuses this same
        // instance.
        wxApi = WXAPIFactory.createWXAPI(this, ApiConstants.WX_APP_ID, false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the new callback rather than the one
        // that started the activity.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response posts a code. Cancellations, denials and other
        // response types just close the activity, so nothing reaches the bus for them.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            XEventBus.getDefault().post(code);
        }
        finish();
    }
}
