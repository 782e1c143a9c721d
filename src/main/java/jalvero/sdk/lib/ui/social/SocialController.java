/*
 * Requests ball info for a user with a signed GET and reports the outcome to the callback given at
 * construction. Success passes the response and message, failure passes the error text and code,
 * and start and end events are ignored.
 */
package jalvero.sdk.lib.ui.social;

import android.app.Activity;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;

import java.util.LinkedHashMap;

public class SocialController implements GYSocialListener {
    private Activity activity;
    private GYSocialCallback callback;

    public SocialController(Activity activity, GYSocialCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void fetchBallInfo(String userId, String userToken) {
        // Insertion order is kept, so user_id comes before user_token in the request.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", userId);
        params.put("user_token", userToken);
        GYHttp.getInstance().getWithSign(activity, ApiConstants.ballInfoUrl, params, false, new GYHttpCallback() {
            @Override
            public void GyonSuccess(String response, String message) {
                // With a null callback the result is dropped.
                if (callback != null) {
                    callback.onBallInfoLoaded(response, message);
                }
            }

            @Override
            public void GyOnEnd() {

            }

            @Override
            public void GyonError(String errorMsg, String msg, int code) {
                if (callback != null) {
                    callback.onError(errorMsg, code);
                }
            }

            @Override
            public void GyonStart() {

            }
        });
    }
}
