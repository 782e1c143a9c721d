/*
 * Callback contract for XEventBus, where each registered listener receives every posted event
 * string.
 */
package jalvero.sdk.lib.eventbus;

public interface EventListener {
    void onEvent(String event);
}
