/*
 * Reads a device identifier, preferring the telephony device id and falling back to the secure
 * ANDROID_ID setting, and publishes it through ApiConstants.deviceImei; the returned string is
 * always empty.
 */
package jalvero.sdk.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import jalvero.sdk.lib.api.ApiConstants;

public class DeviceUtils {
    public static String initDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Without READ_PHONE_STATE the permission is requested instead, which requires
                // context to be an Activity, and deviceId stays empty but is still written to
                // ApiConstants.deviceImei.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);

                } else {
                    if (tm.getDeviceId() != null) {
                        deviceId = tm.getDeviceId();
                    } else {
                        deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
                GYLogUtils.log("deviceId--->" + deviceId);

                ApiConstants.deviceImei = deviceId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is stored even when the permission was missing or an exception was caught.
        SPUtils.put(context, ApiConstants.deviceIdType, true);
        return "";
    }
}
