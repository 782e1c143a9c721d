/*
 * Callback pair that reports whether the user agreed to the user agreement.
 */
package jalvero.sdk.lib.notify;

public interface GYUserAgreementCallBack {

    //同意用戶協議
    void agreeOnSuccess();

    void disagreeFail();

}
