package jalvero.sdk.lib.notify;

import jalvero.sdk.lib.utils.GYLogUtils;

/**
 * Static holder for the SDK callbacks, one slot per kind. Every setter replaces the old value, and
 * null unsets it. Getters may return null, so callers check before invoking.
 */
public class ManagerCallBack {
    private static GYLoginCallBack sGYLoginCallBack;
    private static GYPayCallBack sGYPayCallBack;
    private static GYRealNameCallBack sGYRealNameCallBack;
    private static GYExitCallBack sGYExitCallBack;
    private static GYCenterCallBack sGYCenterCallBack;
    private static GYMessageCallBack sGYMessageCallBack;
    private static GYUserAgreementCallBack sGYUserAgreementCallBack;

    public static GYMessageCallBack getGYMessageCallBack() {
        return sGYMessageCallBack;
    }

    public static void setGYMessageCallBack(GYMessageCallBack sGYMessageCallBack) {
        ManagerCallBack.sGYMessageCallBack = sGYMessageCallBack;
    }

    public static GYUserAgreementCallBack getGYUserAgreementCallBack() {
        return sGYUserAgreementCallBack;
    }

    public static void setGYUserAgreementCallBack(GYUserAgreementCallBack sGYCdkCallBack) {
        ManagerCallBack.sGYUserAgreementCallBack = sGYCdkCallBack;
    }

    /**
     * This pair reads and writes the same field as getGYMessageCallBack and setGYMessageCallBack,
     * so a write through either pair is seen by both.
     */
    public static GYMessageCallBack getsGYMessageCallBack() {
        return sGYMessageCallBack;
    }

    public static void setsGYMessageCallBack(GYMessageCallBack sGYMessageCallBack) {
        ManagerCallBack.sGYMessageCallBack = sGYMessageCallBack;
    }

    public static GYCenterCallBack getGYCenterCallBack() {
        return sGYCenterCallBack;
    }

    public static void setGYCenterCallBack(GYCenterCallBack sGYCenterCallBack) {
        ManagerCallBack.sGYCenterCallBack = sGYCenterCallBack;
    }

    public static GYExitCallBack getGYExitCallBack() {
        return sGYExitCallBack;
    }

    public static void setGYExitCallBack(GYExitCallBack sGYExitCallBack) {
        ManagerCallBack.sGYExitCallBack = sGYExitCallBack;
    }

    public static GYLoginCallBack getGYLoginCallBack() {
        return sGYLoginCallBack;
    }

    public static void setGYLoginCallBack(GYLoginCallBack sGYLoginCallBack) {
        ManagerCallBack.sGYLoginCallBack = sGYLoginCallBack;
    }

    public static GYPayCallBack getGYPayCallBack() {
        return sGYPayCallBack;
    }

    public static void setGYPayCallBack(GYPayCallBack sGYPayCallBack) {
        ManagerCallBack.sGYPayCallBack = sGYPayCallBack;
    }

    public static GYRealNameCallBack getGYRealNameCallBack() {
        return sGYRealNameCallBack;
    }

    public static void setGYRealNameCallBack(GYRealNameCallBack sGYRealNameCallBack) {
        ManagerCallBack.sGYRealNameCallBack = sGYRealNameCallBack;
    }

    /**
     * Resets the login, pay, real-name, exit and message slots to null. The center and user
     * agreement slots keep their values.
     */
    public static void clear() {
        if (sGYLoginCallBack != null) {
            sGYLoginCallBack = null;
        }
        if (sGYPayCallBack != null) {
            sGYPayCallBack = null;
        }
        if (sGYRealNameCallBack != null) {
            sGYRealNameCallBack = null;
        }
        if (sGYExitCallBack != null) {
            sGYExitCallBack = null;
        }
        if (sGYMessageCallBack != null) {
            sGYMessageCallBack = null;
        }
        GYLogUtils.info("清理工作完成........");
    }

}
