/*
 * Callback with one method for a success message and one for an error text.
 */
package jalvero.sdk.lib.callback;

/**
 * 发送角色信息回调
 */
public interface PushLevelListener {
    void success(String message);
    void fail(String err);
}
