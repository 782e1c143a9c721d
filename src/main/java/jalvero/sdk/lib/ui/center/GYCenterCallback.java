/*
 * Receives the outcome of each GYCenterController request: one method per kind of success, each
 * taking the response data and message, and onError for every failure.
 */
package jalvero.sdk.lib.ui.center;

public interface GYCenterCallback {
    void onUserCenterUrl(String data, String message);

    void onLoginInfo(String data, String message);

    void onRefreshInfo(String data, String message);

    void onUserInfoSaved(String data, String message);

    void onBindMobileResult(String data, String message);

    void onQqBindResult(String data, String message);

    void onWechatBindResult(String data, String message);

    void onError(String message, int code);

}
