package jalvero.sdk.lib.ui.draw;

/**
 * Declares no methods, so implementing it adds no behaviour to the controller.
 */
public interface GYAnchorDrawListener {
}
