/*
 * Keeps one static slot per callback interface for the whole process, so code that registers a
 * callback and code that later fires it share the same object without passing references. Each
 * setter overwrites its slot and each getter returns it unchanged, so a getter can return null
 * before any setter has run or after clear.
 */
package jalvero.sdk.lib.notify;

import jalvero.sdk.lib.utils.GYLogUtils;

public class ManagerCallBack {
    /**
     * Each slot holds at most one listener, and a second set replaces the first.
     */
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

    public static void setGYMessageCallBack(GYMessageCallBack callBack) {
        sGYMessageCallBack = callBack;
    }

    public static GYUserAgreementCallBack getGYUserAgreementCallBack() {
        return sGYUserAgreementCallBack;
    }

    public static void setGYUserAgreementCallBack(GYUserAgreementCallBack callBack) {
        sGYUserAgreementCallBack = callBack;
    }

    /**
     * This is a second accessor pair for the same message field, so a value set through either
     * pair is seen by both.
     */
    public static GYMessageCallBack getsGYMessageCallBack() {
        return sGYMessageCallBack;
    }

    public static void setsGYMessageCallBack(GYMessageCallBack callBack) {
        sGYMessageCallBack = callBack;
    }

    public static GYCenterCallBack getGYCenterCallBack() {
        return sGYCenterCallBack;
    }

    public static void setGYCenterCallBack(GYCenterCallBack callBack) {
        sGYCenterCallBack = callBack;
    }

    public static GYExitCallBack getGYExitCallBack() {
        return sGYExitCallBack;
    }

    public static void setGYExitCallBack(GYExitCallBack callBack) {
        sGYExitCallBack = callBack;
    }

    public static GYLoginCallBack getGYLoginCallBack() {
        return sGYLoginCallBack;
    }

    public static void setGYLoginCallBack(GYLoginCallBack callBack) {
        sGYLoginCallBack = callBack;
    }

    public static GYPayCallBack getGYPayCallBack() {
        return sGYPayCallBack;
    }

    public static void setGYPayCallBack(GYPayCallBack callBack) {
        sGYPayCallBack = callBack;
    }

    public static GYRealNameCallBack getGYRealNameCallBack() {
        return sGYRealNameCallBack;
    }

    public static void setGYRealNameCallBack(GYRealNameCallBack callBack) {
        sGYRealNameCallBack = callBack;
    }

    /**
     * Resets only the login, pay, real-name, exit and message slots to null, while the center and
     * user-agreement slots keep whatever was last set.
     */
    public static void clear() {
        sGYLoginCallBack = null;
        sGYPayCallBack = null;
        sGYRealNameCallBack = null;
        sGYExitCallBack = null;
        sGYMessageCallBack = null;
        GYLogUtils.info("清理工作完成........");
    }

}
