/*
 * Callback that receives the game info on success or an error text on failure.
 */
package jalvero.sdk.lib.callback;

import jalvero.sdk.lib.model.UserInfo;

/**
 * 实名认证回调
 */
public interface RealNameListener {
    void RealOnSuccess(UserInfo.GameInfo gameInfo);
    void RealOnFail(String err);
}
