/*
 * Common entry point for starting a third-party login from an activity.
 */
package jalvero.sdk.lib.ui.login;

import android.app.Activity;

public interface SendLogin {
    void login(Activity activity,String appID);
}
