// Plain stand-in for the MSA device identifier SDK: no identifier service here, so every device
// is answered as not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static int SDK_VERSION_CODE = 20230202;

    // The SDK's "device not supported" result code.
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * Accepts a certificate given as PEM text.
     */
    public static boolean InitCert(Context context, String cert) {
        // Only looks for the PEM header text, so anything containing it passes; the real SDK
        // parses and checks the certificate itself.
        return cert != null && cert.contains("-----BEGIN CERTIFICATE-----");
    }

    /**
     * Nothing here waits, so there is no timeout to keep.
     */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    /**
     * Answers at once that the device is not supported; as with the real SDK for this code, the
     * listener is not called and the caller reports the empty ids itself.
     */
    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
