/*
 * Fetches device identifiers (OAID, VAID, AAID) through MdidSdkHelper and passes the OAID to an
 * AppIdsUpdater. initMdidSdk first sets up a certificate, then starts the SDK with this object as
 * its listener. onSupport reads the supplier, stores the OAID in ApiConstants.oaidKey and notifies
 * the updater. For most failure codes returned by InitSdk, an empty supplier is passed to
 * onSupport directly, so the updater still gets called.
 */
package jalvero.sdk.lib.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.GYLogUtils;
import jalvero.sdk.lib.utils.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DemoHelper implements IIdentifierListener {

	/**
	 * The value is passed to InitSdk on every call, so it must be set before initMdidSdk runs.
	 */
	public boolean testMode = false;

	private final AppIdsUpdater callbackListener;
	/**
	 * The flag stays false until InitCert succeeds, so each call retries the certificate setup
	 * until one attempt works.
	 */
	private boolean certInitialized = false;

	public DemoHelper(AppIdsUpdater callbackListener) {
		try {
			// A version mismatch is only logged, and the constructor still completes.
			if (MdidSdkHelper.SDK_VERSION_CODE != 20230202) {
				GYLogUtils.info("SDK version not match.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.callbackListener = callbackListener;
	}

	public void initDeviceIds(Context ctx) {
		boolean getOaid = true;
		boolean getVaid = true;
		boolean getAaid = true;
		initMdidSdk(ctx, getOaid, getVaid, getAaid);
	}

	public void initMdidSdk(Context ctx, boolean getOaid, boolean getVaid, boolean getAaid) {
		if (!certInitialized) {
			String certName = "com.onemoregame.cnhty.cert.pem";
			// Only Error is caught around InitCert, so an exception thrown by InitCert propagates
			// to the caller.
			try {
				// The stored value under the certificate name is used first; when it is empty, the
				// PEM text is read from the asset file with the same name.
				String cert = (String) SPUtils.get(ctx, certName, "");
				if (!TextUtils.isEmpty(cert)) {
					certInitialized = MdidSdkHelper.InitCert(ctx, cert);
				} else {
					certInitialized = MdidSdkHelper.InitCert(ctx, loadPemFromAssetFile(ctx, certName));
				}
			} catch (Error e) {
				e.printStackTrace();
			}
			if (!certInitialized) {
				GYLogUtils.info("getDeviceIds: cert init failed");
				// The stored cert is cleared, so the next try falls back to the asset.
				SPUtils.put(GYSDK.getApplication(), certName, "");
			}
		}

		try {
			MdidSdkHelper.setGlobalTimeout(5000);
		} catch (Error e) {
			e.printStackTrace();
		}

		// If InitSdk throws an Error, errCode stays 0, so control reaches the unknown-code branch
		// and the updater is not notified.
		int errCode = 0;
		try {
			errCode = MdidSdkHelper.InitSdk(ctx, testMode, getOaid, getVaid, getAaid, this);
		} catch (Error e) {
			e.printStackTrace();
		}
		// on failure codes, report an empty supplier so the listener still gets called
		IdSupplierImpl emptySupplier = new IdSupplierImpl();
		if (errCode == 1008611) {
			GYLogUtils.warn("manufacturer not supported");
			onSupport(emptySupplier);
		} else if (errCode == 1008612) {
			GYLogUtils.warn("device not supported");
			onSupport(emptySupplier);
		} else if (errCode == 1008613) {
			GYLogUtils.warn("failed to load config file");
			onSupport(emptySupplier);
		} else if (errCode == 1008614) {
			// Unlike the other failure codes, this code and the sync-ok code send no empty
			// supplier.
			GYLogUtils.warn("result delay (async)");
		} else if (errCode == 1008615) {
			GYLogUtils.warn("sdk call error");
			onSupport(emptySupplier);
		} else if (errCode == 1008616) {
			GYLogUtils.warn("cert not init or check not pass");
			onSupport(emptySupplier);
		} else if (errCode == 1008610) {
			GYLogUtils.warn("result ok (sync)");
		} else {
			GYLogUtils.warn("getDeviceIds: unknown code: " + errCode);
		}
	}


	@Override
	public void onSupport(IdSupplier supplier) {
		// A null supplier or a missing updater makes the method return before ApiConstants.oaidKey
		// is written.
		if (supplier == null) {
			GYLogUtils.warn("onSupport: supplier is null");
			return;
		}
		if (callbackListener == null) {
			GYLogUtils.warn("onSupport: callbackListener is null");
			return;
		}
		boolean isSupport = supplier.isSupported();
		boolean isLimited = supplier.isLimited();
		String oaid = supplier.getOAID();
		String vaid = supplier.getVAID();
		String aaid = supplier.getAAID();
		String result = "support: " + (isSupport ? "true" : "false") + "\n" +
				"limit: " + (isLimited ? "true" : "false") + "\n" +
				"OAID: " + oaid + "\n" +
				"VAID: " + vaid + "\n" +
				"AAID: " + aaid + "\n";
		// The shared key is set before the updater runs, so the updater can read it.
		ApiConstants.oaidKey = oaid;
		GYLogUtils.info("onSupport: ids: " + "\n" + result);
		callbackListener.onOaidReceived(oaid);
	}

	public interface AppIdsUpdater {
		void onOaidReceived(String oaid);
	}

	public static String loadPemFromAssetFile(Context ctx, String fname) {
		StringBuilder buf = new StringBuilder();
		try (InputStream is = ctx.getAssets().open(fname);
				BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
			// A newline follows every line, including the last one; on a read error an empty
			// string is returned and passed to InitCert as it is.
			for (String line; (line = in.readLine()) != null; ) {
				buf.append(line).append('\n');
			}
		} catch (IOException e) {
			GYLogUtils.info("loadPemFromAssetFile failed");
			return "";
		}
		return buf.toString();
	}
}
