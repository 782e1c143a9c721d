/*
 * Sends a GET request through the GYHttp singleton, using its signed variant, to the ball info
 * endpoint with the user id and token. It passes the activity and a false flag, then forwards
 * success data and message, or the error message and code, to the callback. Start and end events
 * are ignored.
 */
package jalvero.sdk.lib.ui.draw;

import android.app.Activity;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.http.GYHttp;
import jalvero.sdk.lib.http.GYHttpCallback;

import java.util.LinkedHashMap;

public class GYAnchorDrawController implements GYAnchorDrawListener {

    private Activity activity;
    private GYAnchorDrawCallback callback;

    public GYAnchorDrawController(Activity activity, GYAnchorDrawCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestDrawInfo(String user_id, String user_token) {
        // LinkedHashMap keeps insertion order, so user_id always comes before user_token when the
        // map is iterated.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user_id", user_id);
        params.put("user_token", user_token);
        GYHttp.getInstance().getWithSign(activity, ApiConstants.ballInfoUrl, params,
                false, new GYHttpCallback() {
                    @Override
                    public void GyonStart() {

                    }

                    @Override
                    public void GyonSuccess(String data, String message) {
                        if (callback != null) {
                            callback.onDrawInfo(data, message);
                        }
                    }

                    @Override
                    public void GyOnEnd() {

                    }

                    @Override
                    public void GyonError(String msg, String data, int code) {
                        // The error's data argument is dropped; only msg and code reach the
                        // callback.
                        if (callback != null) {
                            callback.onError(msg, code);
                        }
                    }
                });
    }
}
