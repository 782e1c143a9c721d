/*
 * Static device and install queries: the OS release string, the device model, and whether the app
 * has been updated since it was installed, read from the package manager.
 */
package jalvero.sdk.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class APPUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 1 on a fresh install (never updated), 0 after an update.
     */
    public static int getInstallStatus(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both timestamps start out equal at install and stay equal until the first update
            // sets a newer lastUpdateTime, so equality means never updated.
            return packageInfo.firstInstallTime == packageInfo.lastUpdateTime ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, which reports the same 0 as an updated app.
        return 0;
    }
}
