/*
 * Callback with one no-argument method, centerSwitchAccount, for switching accounts.
 */
package jalvero.sdk.lib.notify;

public interface GYCenterCallBack {

    void centerSwitchAccount();
}
