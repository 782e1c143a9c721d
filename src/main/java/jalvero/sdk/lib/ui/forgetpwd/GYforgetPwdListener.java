/*
 * Declares no methods; the controller implements it only as a type.
 */
package jalvero.sdk.lib.ui.forgetpwd;

public interface GYforgetPwdListener {

}
