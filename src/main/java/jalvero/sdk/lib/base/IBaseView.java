/*
 * Empty marker interface that IBaseActivity implements.
 */
package jalvero.sdk.lib.base;

public interface IBaseView {
}
