/*
 * Static formatting helpers for 11-character phone numbers: one splits the number into 3-4-4
 * groups with spaces, the other hides the middle four characters.
 */
package jalvero.sdk.lib.utils;

import android.text.TextUtils;

public class MobileUtils {

    /**
     * 13800138000 -> "138 0013 8000". Numbers that are not 11 digits long come back unchanged.
     */
    public static String formatPhone(String phone) {
        // Null and empty pass isEmpty and are returned as is, so null in gives null out; only the
        // length is checked, not the characters.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * 13800138000 -> "138****8000". Numbers that are not 11 digits long come back unchanged.
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        // substring(7) keeps the last four characters, so the result is always 11 characters long.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
