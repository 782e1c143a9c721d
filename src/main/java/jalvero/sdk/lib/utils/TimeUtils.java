/*
 * Formats the current local time as text.
 */
package jalvero.sdk.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", the text UserDao stores.
     */
    public static String now() {
        // A new SimpleDateFormat each call, since that class is not thread-safe to share; the time
        // zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
