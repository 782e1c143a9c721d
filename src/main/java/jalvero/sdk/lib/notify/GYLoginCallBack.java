/*
 * Login result callback that gets game user info on success and a message on failure.
 */
package jalvero.sdk.lib.notify;

import jalvero.sdk.lib.model.UserInfo;

public interface GYLoginCallBack {

    void loginOnSuccess(UserInfo.GameInfo userInfo);

    void loginOnFail(String errMsg);
}
