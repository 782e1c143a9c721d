/*
 * Builds the request signature and the GYSDK-Auth header. getCommonParams collects app, device and
 * user fields from ApiConstants and the current or given UserInfo. buildQueryString joins them as
 * sorted key=value pairs, and sign joins the same pairs, appends "#" and the secret, and hashes
 * the result with MD5. getAuthHeaders puts the query string plus access_token=signature into one
 * header.
 */
package jalvero.sdk.lib.utils;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.model.UserInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    public static String sign(String secretKey, Map<String, String> params) {
        if (params != null) {
            // Copying into a TreeMap orders the keys by natural String order, so the signed string
            // does not depend on the order of the caller's map.
            TreeMap<String, String> treeData = new TreeMap<>(params);
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = treeData.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                String key = entry.getKey();
                String value = entry.getValue();
                // Empty values are left out entirely; a null value throws NullPointerException
                // here, so every value must be non-null.
                if (!value.isEmpty()) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }

            int andPos = sb.lastIndexOf("&");
            // Drops only the trailing separator; for an empty builder lastIndexOf returns -1 and
            // nothing is removed, leaving just "#" plus the secret.
            if (andPos > 0) {
                sb.deleteCharAt(andPos);
            }

            // Example: {b=2, a=1, c=} gives "a=1&b=2#" followed by secretKey, whose MD5 is
            // returned.
            String data = sb.append("#").append(secretKey).toString();
            return md5(data);
        } else {
            return "";
        }
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexDigest = new StringBuffer();

            for (int i = 0; i < messageDigest.length; ++i) {
                // & binds tighter than |, so the byte is masked to 0..255 and then bit 8 is set,
                // forcing three hex digits; e.g. 0x0A gives "10a" and substring(1, 3) keeps "0a".
                hexDigest.append(Integer.toHexString(256 | messageDigest[i] & 255).substring(1, 3));
            }

            return hexDigest.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The signature is keyed with ApiConstants.appKey over the same kind of map that
        // buildQueryString renders, and the header value ends with &access_token= and the
        // 32-character digest.
        String token = sign(ApiConstants.appKey, getCommonParams());
        String authData = buildQueryString() + "&" + "access_token" + "=" + token;
        headers.put("GYSDK-Auth", authData);
        return headers;
    }

    public static Map<String, String> getCommonParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", ApiConstants.appId);
        params.put("sdk_version", ApiConstants.sdkVersion);
        params.put("game_version", ApiConstants.gameVersion);
        params.put("game_id", "" + ApiConstants.gameId);
        params.put("slug", ApiConstants.gameSlug);
        params.put("pos_id", "" + ApiConstants.posId);
        params.put("os", "android");
        params.put("os_version", ApiConstants.osVersion);
        // device_id and android_id both carry ApiConstants.deviceImei, which
        // DeviceUtils.initDeviceId sets.
        params.put("device_id", ApiConstants.deviceImei);
        params.put("resolution", ApiConstants.resolution);
        params.put("imei", ApiConstants.imei);
        params.put("oaid", ApiConstants.oaidKey);
        params.put("android_id", ApiConstants.deviceImei);
        params.put("mac", ApiConstants.mac);
        // User fields are added only when a user is present; concatenating with "" turns each
        // value into a String, and a null reference becomes the text null.
        if (GYSDK.getUserInfo() != null) {
            params.put("user_id", "" + GYSDK.getUserInfo().getUser_id());
            params.put("user_token", "" + GYSDK.getUserInfo().getUser_token());
        }
        return params;
    }

    public static String buildQueryString() {
        Map<String, String> params = getCommonParams();
        // Renders the parameters and skips empty values the same way sign does, but without the
        // secret, so the header's pairs are those that were signed as long as ApiConstants and the
        // user do not change between the two getCommonParams calls.
        TreeMap<String, String> treeData = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = treeData.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            String key = entry.getKey();
            String value = entry.getValue();
            if (!value.isEmpty()) {
                sb.append(key).append("=").append(value).append("&");
            }
        }

        int andPos = sb.lastIndexOf("&");
        if (andPos > 0) {
            sb.deleteCharAt(andPos);
        }

        return sb.toString();
    }


    /**
     * Same as getAuthHeaders() but signs with the given user instead of GYSDK.getUserInfo().
     */
    public static Map<String, String> getAuthHeaders(UserInfo userInfo) {
        Map<String, String> headers = new HashMap<>();
        String token = sign(ApiConstants.appKey, getCommonParams(userInfo));
        String authData = buildQueryString(userInfo) + "&" + "access_token" + "=" + token;
        headers.put("GYSDK-Auth", authData);
        return headers;
    }

    public static Map<String, String> getCommonParams(UserInfo userInfo) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", ApiConstants.appId);
        params.put("sdk_version", ApiConstants.sdkVersion);
        params.put("game_version", ApiConstants.gameVersion);
        params.put("game_id", "" + ApiConstants.gameId);
        params.put("slug", ApiConstants.gameSlug);
        params.put("pos_id", "" + ApiConstants.posId);
        params.put("os", "android");
        params.put("os_version", ApiConstants.osVersion);
        params.put("device_id", ApiConstants.deviceImei);
        params.put("resolution", ApiConstants.resolution);
        params.put("imei", ApiConstants.imei);
        params.put("oaid", ApiConstants.oaidKey);
        params.put("android_id", ApiConstants.deviceImei);
        params.put("mac", ApiConstants.mac);
        // userInfo must be non-null; unlike the no-argument version, user_id and user_token are
        // always included.
        params.put("user_id", "" + userInfo.getUser_id());
        params.put("user_token", "" + userInfo.getUser_token());

        return params;
    }

    public static String buildQueryString(UserInfo userInfo) {
        Map<String, String> params = getCommonParams(userInfo);
        TreeMap<String, String> treeData = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = treeData.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();

            String key = entry.getKey();
            String value = entry.getValue();
            if (!value.isEmpty()) {
                sb.append(key).append("=").append(value).append("&");
            }
        }

        int andPos = sb.lastIndexOf("&");
        if (andPos > 0) {
            sb.deleteCharAt(andPos);
        }

        return sb.toString();
    }
}
