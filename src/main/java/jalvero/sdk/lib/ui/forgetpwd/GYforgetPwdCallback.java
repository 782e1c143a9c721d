/*
 * Receives the outcome of each recovery request as the raw response string, with one path for
 * messages.
 */
package jalvero.sdk.lib.ui.forgetpwd;

public interface GYforgetPwdCallback {
    void onUsernameChecked(String data);//用户名检查
    void onPhoneCodeSent(String data);//手机验证码已发送
    void onPhoneVerified(String data);//手机验证
    void onEmailCodeSent(String data);//邮箱验证码已发送
    void onEmailVerified(String data);//邮箱验证
    void onPasswordReset(String data);//密码重置
    void onError(String data);//提示信息
}
