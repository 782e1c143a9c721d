/*
 * Starts a WeChat OAuth request for the user-info scope once the activity is present, WeChat is
 * installed and an app id is given. Each missing precondition shows a toast instead, and any
 * exception is only logged.
 */
package jalvero.sdk.lib.ui.login;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.ToastUitls;
import jalvero.sdk.lib.utils.Tools;

public class GyWechatLogin implements SendLogin {
  private  IWXAPI wxApi;
    // send oauth request
    private SendAuth.Req authRequest = new SendAuth.Req();
    @Override
    public void login(Activity activity,String appID) {

        if (activity != null) {
            try {
                if (Tools.isWeChatInstalled(activity)) {
                    if (!TextUtils.isEmpty(appID)) {
                        wxApi =  WXAPIFactory.createWXAPI(activity, ApiConstants.WX_APP_ID, false);
                        wxApi.registerApp(appID);
                        // The same request object is reused and overwritten on each call; state is
                        // sent with the request for the response to carry back.
                        authRequest.scope = "snsapi_userinfo";
                        authRequest.state = "wechat_sdk_demo_test";
                        wxApi.sendReq(authRequest);
                    } else {
                        ToastUitls.show(activity, "请授权 Wechat apppid ");
                    }
                } else {
                    ToastUitls.show(activity, "请先安装微信客户端");
                }
            } catch (Exception e) {
                GYLogUtils.error(e.toString());
            }
        }
    }
}
