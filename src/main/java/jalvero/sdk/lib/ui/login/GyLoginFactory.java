/*
 * Factory that hands out a new WeChat or QQ login object on every call.
 */
package jalvero.sdk.lib.ui.login;

public class GyLoginFactory {
    public static SendLogin createWechatLogin() {
        return new GyWechatLogin();
    }

    public static SendLogin createQqLogin() {
        return new GyQqLogin();
    }
}
