/*
 * Abstract callback with a single Convert method that receives a JSON string.
 */
package jalvero.sdk.lib.gson;

public abstract class JsonConvert {
    public abstract void Convert(String json);
}
