/*
 * Real-name callback that inherits onFail and adds a success call with game user info.
 */
package jalvero.sdk.lib.notify;

import jalvero.sdk.lib.model.UserInfo;

public interface GYRealNameCallBack extends GYCallBack{

    void realNameOnSuccess(UserInfo.GameInfo realNameRespBean);
}
