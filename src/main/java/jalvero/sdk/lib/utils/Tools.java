/*
 * Static Android helpers: rotating a bitmap, loading a drawable by name, reading manifest
 * meta-data, copying to the clipboard, opening the dialer or a QQ chat, and checking for WeChat.
 * The methods do not depend on each other, apart from copyToClipboard showing a toast through
 * ToastUitls.
 */
package jalvero.sdk.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jalvero.sdk.lib.api.ApiConstants;

import java.util.List;

public class Tools {

    /**
     * Rotation is about the origin, and createBitmap sizes the result to fit. For 90 or 270
     * degrees, a 100x50 input gives a 50x100 bitmap. The final true turns on filtering for
     * smoother edges at non-right angles.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按名称加载drawable内的图片
     *
     * @param context  context
     * @param imgName image name
     * @return Bitmap
     */
    public static Bitmap loadDrawableByName(Context context, String imgName) {
        if (context != null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // The name is looked up among the drawables of the app's own package, so this finds
            // only resources packaged with this app.
            int resID = context.getResources().getIdentifier(imgName, "drawable", appInfo.packageName);
            return BitmapFactory.decodeResource(context.getResources(), resID);
        } else {
            return null;
        }
    }

    /**
     * 取ApplicationMetaDate
     *
     * @param context context
     * @param key     key
     * @return ApplicationMetaDate
     */
    public static String getMetaData(Context context, String key) {
        // Returns "" when context is null or the package lookup throws NameNotFoundException, and
        // "null" for a key that is absent, as for an app with no meta-data at all.
        String value = "";
        if (context != null) {
            ApplicationInfo info = null;
            try {
                info = context.getApplicationContext().getPackageManager()
                        .getApplicationInfo(context.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                // Concatenating onto the empty string turns a null result into the text "null"
                // rather than a null reference.
                value += info.metaData != null ? info.metaData.getString(key) : null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 复制内容到跟切板
     * @param context context
     * @param text    text
     */
    public static void copyToClipboard(Context context, String text) {
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label "Label" is only the clip's description; what gets pasted is text. The
            // toast then confirms the copy.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
            ToastUitls.show(context, "复制内容在剪切板...");
        }
    }

    /**
     * dial the phone click it
     * @param context
     * @param phone
     */
    public static void dialPhone(Context context, String phone) {
        if (context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The number is copied to the clipboard before the dialer opens, so it stays available
            // even if no dialer can start.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label_zfb", phone));
            try {
                Uri call = Uri.parse("tel:" + phone);
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. A missing dialer app raises an exception that is caught and only printed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(call);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the QQ chat with the given QQ number.
     */
    public static void openQQChat(Context context, String qq) {
        // No null check is needed to avoid a crash: a null context or a device with no app for the
        // mqqwpa scheme throws inside the try, and the exception is only printed.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查设备上是否安装微信
    public static boolean isWeChatInstalled(Context context) {
        if (context != null) {
            // For a non-null context the result depends only on isWXAppInstalled. The package loop
            // below returns true whether or not it finds a match.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, ApiConstants.wechatAppId);
            if (api.isWXAppInstalled()) {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                        0);
                if (packages != null) {
                    PackageInfo packageInfo;
                    for (int i = 0; i < packages.size(); i++) {
                        packageInfo = packages.get(i);
                        if (packageInfo.packageName.equals("com.tencent.mm")) {
                            return true;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Ignores context and always returns the empty string.
     */
    public static String getEmptyString(Context context) {
        return "";
    }
}
