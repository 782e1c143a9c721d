package jalvero.sdk.lib.ui.social;

public interface GYSocialCallback {

    void onSuccess3(String data, String extra);

    void onError(String e, int code);
}
