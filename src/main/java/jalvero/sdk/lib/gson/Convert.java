/*
 * Static helpers around Gson that turn JSON text or readers into objects and objects into JSON,
 * plus formatJson for indented output. Parsing and plain serialization share one default Gson from
 * GsonHolder. Formatting parses the text into a JsonElement and renders it again through the
 * pretty-printing Gson from JsonConvertor.
 */
package jalvero.sdk.lib.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    /**
     * The JVM initializes this holder class on the first call to create(), so the default Gson is
     * built lazily and only once.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }


    /**
     * If the text cannot be parsed, it is returned unchanged. Otherwise it comes back re-rendered
     * with indentation.
     */
    public static String formatJson(String json) {
        try {
            JsonElement jsonElement = new JsonParser().parse(json);
            json = JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Serializes src with the default Gson, then reparses and pretty-prints the result. On any
     * exception the exception's message is returned instead of JSON.
     */
    public static String formatJson(Object src) {
        try {
            JsonElement jsonElement = new JsonParser().parse(toJson(src));
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
