/*
 * Computes MD5 digests of strings as 32 lowercase hexadecimal characters.
 */
package jalvero.sdk.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes() uses the platform default charset, so non-ASCII input may hash
            // differently from md5Utf8.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Each byte always yields two nibble digits, e.g. 0x0A gives "0" then "a"; masking
            // with 0xF discards the sign extension of negative bytes.
            hex.append(Integer.toHexString((b >> 4) & 0xF));
            hex.append(Integer.toHexString(b & 0xF));
        }
        return hex.toString();
    }

    public static String md5Utf8(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();

            for (byte b : digest) {
                String hexStr = Integer.toHexString(b & 255);
                // toHexString drops leading zeros, so 10 becomes "a" and is padded to "0a".
                if (hexStr.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexStr);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
