/*
 * Declares no methods; GYCenterController implements it.
 */
package jalvero.sdk.lib.ui.center;

public interface GYCenterListener {
}
