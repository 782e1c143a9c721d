/*
 * Declares three login entry points: userLogin, gustLogin, and autoLogin with user info and
 * options.
 */
package jalvero.sdk.lib.view.loginview;

import jalvero.sdk.lib.model.UserInfo;

/**
 * 登录界面抽取接口
 */
public interface LoginInterf {
    void  userLogin( );
    void  gustLogin();
    void autoLogin(UserInfo userInfo, int loginType, boolean isCaptcha, int sceneType);

}
