/*
 * Declares an empty class with no fields or methods.
 */
package jalvero.sdk.lib.utils;

public class ImmersionBar {
}
