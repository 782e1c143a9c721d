/*
 * Empty marker type, implemented by SocialController and declaring no methods.
 */
package jalvero.sdk.lib.ui.social;

public interface GYSocialListener {
}
