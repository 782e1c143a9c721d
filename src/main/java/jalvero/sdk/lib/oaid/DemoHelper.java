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

/**
 * Gets device ids through MdidSdkHelper and passes the OAID to the AppIdsUpdater.
 */
public class DemoHelper implements IIdentifierListener {

	public boolean testMode = false;

	private final AppIdsUpdater callbackListener;
	private boolean certInitialized = false;

	public DemoHelper(AppIdsUpdater _callbackListener) {
		try {
			// A version mismatch is only logged and does not stop construction.
			int msdk_version = MdidSdkHelper.SDK_VERSION_CODE;
			if (msdk_version != 20230202) {
				GYLogUtils.info("SDK version not match.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callbackListener = _callbackListener;
	}

	/**
	 * Asks for all three ids: OAID, VAID and AAID.
	 */
	public void initDeviceIds(Context ctx) {
		boolean _getOAID = true;
		boolean _getVAID = true;
		boolean _getAAID = true;
		initMdidSdk(ctx, _getOAID, _getVAID, _getAAID);
	}

	public void initMdidSdk(Context ctx, boolean _getOAID, boolean _getVAID, boolean _getAAID) {
		// Once the cert is set up, later calls skip this block. While it fails, the flag stays
		// false, so the next call tries again.
		if (!certInitialized) {
			String localCert = "com.onemoregame.cnhty.cert.pem";
			try {
				// A cert kept in SPUtils comes first. When it is empty, the PEM asset with the
				// same name is used instead.
				String cert = (String) SPUtils.get(ctx, localCert, "");
				if (!TextUtils.isEmpty(cert)) {
					certInitialized = MdidSdkHelper.InitCert(ctx, cert);
				} else {
					certInitialized = MdidSdkHelper.InitCert(ctx, loadPemFromAssetFile(ctx, localCert));
				}
			} catch (Error e) {
				e.printStackTrace();
			}
			if (!certInitialized) {
				GYLogUtils.info("getDeviceIds: cert init failed");
				// The stored cert is cleared, so the next try falls back to the asset.
				SPUtils.put(GYSDK.getApplication(), localCert, "");
			}
		}

		try {
			MdidSdkHelper.setGlobalTimeout(5000);
		} catch (Error e) {
			e.printStackTrace();
		}

		// If InitSdk throws an Error, errCode stays 0 and takes the unknown-code branch. In that
		// case the listener is not called from here.
		int errCode = 0;
		try {
			errCode = MdidSdkHelper.InitSdk(ctx, testMode, _getOAID, _getVAID, _getAAID, this);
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
			// Async result: the id comes to onSupport later, so no empty supplier is sent now.
			GYLogUtils.warn("result delay (async)");
		} else if (errCode == 1008615) {
			GYLogUtils.warn("sdk call error");
			onSupport(emptySupplier);
		} else if (errCode == 1008616) {
			GYLogUtils.warn("cert not init or check not pass");
			onSupport(emptySupplier);
		} else if (errCode == 1008610) {
			// No empty supplier is sent for this code either.
			GYLogUtils.warn("result ok (sync)");
		} else {
			GYLogUtils.warn("getDeviceIds: unknown code: " + errCode);
		}
	}


	@Override
	public void onSupport(IdSupplier supplier) {
		// If the supplier or the listener is null, this returns before ApiConstants.oaidKey is
		// set.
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
		String OAID = supplier.getOAID();
		String VAID = supplier.getVAID();
		String AAID = supplier.getAAID();
		String result = "support: " + (isSupport ? "true" : "false") + "\n" +
				"limit: " + (isLimited ? "true" : "false") + "\n" +
				"OAID: " + OAID + "\n" +
				"VAID: " + VAID + "\n" +
				"AAID: " + AAID + "\n";
		// The key is stored before the callback, so the listener can already read
		// ApiConstants.oaidKey.
		ApiConstants.oaidKey = OAID;
		GYLogUtils.info("onSupport: ids: " + "\n" + result);
		callbackListener.onOaidReceived(OAID);
	}

	public interface AppIdsUpdater {
		void onOaidReceived(String oaid);
	}

	/**
	 * Reads an asset line by line and ends every line with '\n', the last one too. Returns "" on
	 * IOException.
	 */
	public static String loadPemFromAssetFile(Context ctx, String fname) {
		StringBuilder buf = new StringBuilder();
		try (InputStream is = ctx.getAssets().open(fname);
				BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
			for (String str; (str = in.readLine()) != null; ) {
				buf.append(str).append('\n');
			}
		} catch (IOException e) {
			GYLogUtils.info("loadPemFromAssetFile failed");
			return "";
		}
		return buf.toString();
	}
}
