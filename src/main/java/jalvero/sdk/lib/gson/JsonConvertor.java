/*
 * Lazily builds and caches one Gson with pretty printing, underscore-style field names and a Date
 * adapter, and hands it out through getInstance.
 */
package jalvero.sdk.lib.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.util.Date;

public class JsonConvertor {
    private static Gson gson = null;

    private JsonConvertor() {

    }

    /**
     * With LOWER_CASE_WITH_UNDERSCORES, a field userName maps to the JSON key user_name.
     */
    public static Gson getInstance() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setPrettyPrinting().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        }

        return gson;
    }
}
