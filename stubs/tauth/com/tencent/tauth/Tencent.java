// Plain stand-in for the QQ sign-in SDK: there is no QQ app here, so login signs in at once with
// an openid and access token computed from the app id, and the caller goes on to its own server.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {
    // A QQ access token lasts 90 days.
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored here, though the SDK's createInstance uses it.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Hands the listener {openid, access_token, expires_in} on the main thread after the caller's
     * current step, as the real sign-in returns later, so a listener set right after login() still
     * gets the result.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        // Activity and scope are ignored, unlike the SDK, which asks QQ for that scope; every call
        // with one app id yields the same openid and token.
        final JSONObject result = new JSONObject();
        try {
            result.put("openid", md5Hex("openid:" + appId));
            result.put("access_token", md5Hex("access_token:" + appId));
            result.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The real SDK returns its sign-in through the activity result; this stand-in's login answers
     * directly, so there is never a result here to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    // 32 upper-case hex characters, the form of a QQ openid.
    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
