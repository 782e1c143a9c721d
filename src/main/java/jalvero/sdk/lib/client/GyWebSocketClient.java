/*
 * WebSocket client that passes every text message to an optional listener, then parses it as JSON.
 * If the message's op field is 1, it stores data.id through GYSDK.setSocketId. Open, close and
 * error events are only logged. The listener can be set at any time, and null means messages are
 * only parsed and logged.
 */
package jalvero.sdk.lib.client;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.utils.GYLogUtils;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class GyWebSocketClient extends WebSocketClient {

    private GyWebSocketClientListener mClientListener;

    public GyWebSocketClient(URI serverURI) {
        super(serverURI);
    }


    @Override
    public void onOpen(ServerHandshake handshakedata) {
        GYLogUtils.verbose("opened connection");
    }

    @Override
    public void onMessage(String message) {
        // The listener runs before parsing, so it also gets messages that are not valid JSON.
        if (mClientListener != null) {
            mClientListener.onSuccess(message);
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optInt yields 0 when op is missing or not numeric, so such messages never set the
            // socket id.
            int op = jsonObject.optInt("op");
            if (op == 1) {
                // A missing or non-object data field throws JSONException, which is printed below
                // and leaves the stored socket id unchanged.
                GYSDK.setSocketId(jsonObject.getJSONObject("data").optString("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GYLogUtils.verbose(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The codes are documented in class org.java_websocket.framing.CloseFrame
        try {
            GYLogUtils.verbose("Connection closed by " + (remote ? "remote peer" : "us") +
                    " Code: " + code + " Reason: " + reason);
        } catch (Exception e) {
            GYLogUtils.verbose("Connection closed by " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex) {
        try {
            GYLogUtils.debug("an error occurred:" +ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface GyWebSocketClientListener {
        void onSuccess(String message);
    }

    public void setClientListener(GyWebSocketClientListener listener) {
        this.mClientListener = listener;
    }

}
