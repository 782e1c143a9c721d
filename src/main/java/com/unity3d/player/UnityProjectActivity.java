/*
 * Wraps GYSDK login, payment, reporting and exit calls for the Unity game, and turns their results
 * into JSON strings sent through sendMsg2Unity to the Unity object SDKMgr. autoLogin and
 * switchAccount share myLoginOnSuccess and myLoginOnFail, so Unity gets one login callback name
 * whichever path ran. pay sends both the payment result and the real-name outcome through the same
 * pay callback. onResume calls GYSDK.appOnline each time the activity resumes.
 */
package com.unity3d.player;

import android.os.Bundle;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.callback.PushLevelListener;
import jalvero.sdk.lib.callback.RealNameListener;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYCallBack;
import jalvero.sdk.lib.notify.GYDownLoadInfoCallBack;
import jalvero.sdk.lib.notify.GYExitCallBack;
import jalvero.sdk.lib.notify.GYLoginCallBack;
import jalvero.sdk.lib.notify.GYPayCallBack;
import jalvero.sdk.lib.notify.GYRealNameCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProjectActivity extends UnityPlayerActivity{
    /**
     * Name of the Unity GameObject that receives every message; it must match the object's name in
     * the scene or the messages do not arrive.
     */
    private static final String U3DReceiver = "SDKMgr";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
    private void autoLogin(boolean loginWithImei) {
        // The IMEI setting is applied before the login call is made.
        GYSDK.setImeiEnable(loginWithImei);
        GYSDK.autoLogin(this, new GYLoginCallBack() {
            @Override
            public void loginOnSuccess(UserInfo.GameInfo gameInfo) {
                myLoginOnSuccess(gameInfo);
            }
            @Override
            public void loginOnFail(String msg) {
                myLoginOnFail(msg);
            }
        });
    }
    
    private void loginOut(){
        GYSDK.loginOut(this, new GYCallBack() {
            @Override
            public void onFail(String msg) {

            }
        });
    }

    private void switchAccount(){
        GYSDK.switchAccount(this, new GYLoginCallBack() {
            @Override
            public void loginOnSuccess(UserInfo.GameInfo gameInfo) {
                myLoginOnSuccess(gameInfo);
            }

            @Override
            public void loginOnFail(String msg) {
                myLoginOnFail(msg);
            }
        });
    }

    /**
     * Copies the eight GameInfo fields into a flat JSON object under snake_case keys. If put
     * throws JSONException, the fields added before it stay and the rest are left out. A null
     * gameInfo throws NullPointerException out of this method.
     */
    private JSONObject getGameInfo(UserInfo.GameInfo gameInfo){
	    JSONObject json = new JSONObject();
        try {
            json.put("user_id", gameInfo.getUser_id());
            json.put("user_type", gameInfo.getUser_type());
            json.put("age", gameInfo.getAge());
            json.put("is_adult", gameInfo.getIs_adult());
            json.put("is_bind_mobile", gameInfo.getIs_bind_mobile());
            json.put("timestamp", gameInfo.getTimestamp());
            json.put("ext_param", gameInfo.getExt_param());
            json.put("signature", gameInfo.getSignature());
        } catch (JSONException je) {
        }
        return json;
    }

    /**
     * The success payload looks like {"success":true,"msg":"","game_info":{...}}. game_info is
     * nested as a JSONObject, so Unity receives one JSON string with an inner object rather than
     * an escaped string.
     */
    private void myLoginOnSuccess(UserInfo.GameInfo gameInfo){
	    JSONObject json = new JSONObject();
        try {
            json.put("success", true);
            json.put("msg", "");
            json.put("game_info", getGameInfo(gameInfo));
        } catch (JSONException je) {
        }
        sendMsg2Unity("GY2144SDK2Unity_LoginCallback", json.toString());
    }

    /**
     * The failure payload has no game_info key, so the Unity side must check success before it
     * reads game info.
     */
    private void myLoginOnFail(String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("success", false);
            json.put("msg", msg);
        } catch (JSONException je) {
        }
        sendMsg2Unity("GY2144SDK2Unity_LoginCallback", json.toString());
    }

    /**
     * Only price, product name, server code, role code and order id vary per call. The literals
     * "1", "ServerName" and "RoleName" are passed in the other slots on every payment.
     */
    private void pay(float price,String productName,String serverCode,String roleCode,String orderId){
        GYSDK.pay(this, price, productName, "1", "ServerName",serverCode, "RoleName", roleCode, orderId, new GYPayCallBack() {
            @Override
            public void payResult(int result) {
                JSONObject json = new JSONObject();
                try {
                    // The SDK's integer result is forwarded unchanged under pay_result.
                    json.put("pay_result", result);
                    json.put("msg", "");
                } catch (JSONException je) {
                }
                sendMsg2Unity("GY2144SDK2Unity_PayCallback", json.toString());
            }
        }, new GYRealNameCallBack() {
            @Override
            public void realNameOnSuccess(UserInfo.GameInfo gameInfo) {
                JSONObject json = new JSONObject();
                try {
                    // Both real-name outcomes use pay_result 2 and differ only in msg, "realName
                    // success" or "realName fail". Only the success case also carries game_info.
                    json.put("pay_result", 2);
                    json.put("msg", "realName success");
                    json.put("game_info", getGameInfo(gameInfo));
                } catch (JSONException je) {
                }
                sendMsg2Unity("GY2144SDK2Unity_PayCallback", json.toString());
            }

            @Override
            public void onFail(String msg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_result", 2);
                    json.put("msg", "realName fail");
                } catch (JSONException je) {
                }
                sendMsg2Unity("GY2144SDK2Unity_PayCallback", json.toString());
            }
        });
    }

    private void realName(){
        GYSDK.realName(this, new GYRealNameCallBack() {
            @Override
            public void realNameOnSuccess(UserInfo.GameInfo gameInfo) {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
    
    //创建角色上报事件
    private void createRole(String serverCode) {
        // Only serverCode varies. The 1 and the name strings are constants.
        GYSDK.createRole(this, 1, "ServerName", serverCode, "RoleName", new PushLevelListener() {
            @Override
            public void success(String msg) {

            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    //角色升级上报事件
    private void pushLevel(String serverCode, int level) {
        // Only serverCode and level vary per call. The 1, the name strings and "0" are fixed.
        GYSDK.pushLevel(this, 1, "ServerName", serverCode, "RoleName", level, "0", new PushLevelListener() {
            @Override
            public void success(String s) {

            }

            @Override
            public void fail(String s) {

            }
        });
    }

    private void downloadInfo(){
        // Unity receives {"msg": ...} only when the call succeeds.
        GYSDK.downloadInfo(this, new GYDownLoadInfoCallBack() {
            @Override
            public void onSuccess(String msg) {
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", msg);
                } catch (JSONException je) {
                }
                sendMsg2Unity("GY2144SDK2Unity_DownloadInfoCallback", json.toString());
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 退出游戏界面
     */
    private void exit() {
        GYSDK.exitSDK(this, new GYExitCallBack() {
            @Override
            public void onExit() {
                // exitGame runs before the message is sent, so Unity gets the exit callback with
                // the payload "{}" after the SDK exit call.
                GYSDK.exitGame();

                sendMsg2Unity("GY2144SDK2Unity_ExitCallback", new JSONObject().toString());
            }
        });
    }

    private void centerInfo() {
        GYSDK.centerInfo(this);
    }

    private void queryUserRealName(){
        //查询实名认证信息
        GYSDK.queryUserReal(this, new RealNameListener() {
            @Override
            public void RealOnSuccess(UserInfo.GameInfo s) {

            }
            @Override
            public void RealOnFail(String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, including the first one after onCreate.
        GYSDK.appOnline(this);
    }
   
    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * UnitySendMessage takes only strings, so every payload is serialized with toString before it
     * reaches here.
     */
    private void sendMsg2Unity(String methodName, String param) {
        UnityPlayer.UnitySendMessage(U3DReceiver, methodName, param);
    }
}
