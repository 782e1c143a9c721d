/*
 * Initializes GYSDK in Application.onCreate, once per process and before any activity is created.
 * It forwards the user-agreement outcome to the Unity object SDKMgr: agreeing sends the init
 * callback with {"success":true}, and declining sends the exit callback with "{}".
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.notify.GYExitCallBack;
import jalvero.sdk.lib.notify.GYUserAgreementCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProjectApplication extends Application {
    private static final String U3DReceiver = "SDKMgr";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GYSDK.init(this, "YOUR_APP_ID", "YOUR_APP_KEY", "cnhty",true, true,
                new GYExitCallBack() {
                    @Override
                    public void onExit() {
                    }
                },
                new GYUserAgreementCallBack() {
                    @Override
                    public void agreeOnSuccess() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("success", true);
                        } catch (JSONException je) {
                        }
                        sendMsg2Unity("GY2144SDK2Unity_InitCallback", json.toString());
                    }

                    @Override
                    public void disagreeFail() {
                        // Declining uses the same callback name and empty payload as the
                        // activity's exit flow.
                        sendMsg2Unity("GY2144SDK2Unity_ExitCallback", new JSONObject().toString());
                    }
                });

    }

    private void sendMsg2Unity(String methodName, String param) {
        UnityPlayer.UnitySendMessage(U3DReceiver, methodName, param);
    }
}
