/*
 * Broadcast receiver that reports connectivity when it is notified of a change. Below API 21 it
 * looks up the Wi-Fi and mobile NetworkInfo and shows a toast for one of the four
 * connected/disconnected combinations; the listener is not called on that path. On API 21 and up
 * it lists every network, joins each type name with its connected flag into one string, and passes
 * that string to the listener given in the constructor.
 */
package jalvero.sdk.lib.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import jalvero.sdk.lib.utils.GYLogUtils;

/**
 * 网络状态改变广播接受者
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * May be null, in which case the API 21+ path builds the state text but neither reports nor
     * logs it.
     */
    private NetWorkStateListener mNetWorkStateListener;

    public NetWorkStateReceiver(NetWorkStateListener listener) {
        this.mNetWorkStateListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        //API level 小于21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfoMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The four branches cover every combination of the two connected flags, so exactly one
            // toast is shown per broadcast.
            if (networkInfoWifi.isConnected() && networkInfoMobile.isConnected()) {
                Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT).show();
            } else if (networkInfoWifi.isConnected() && !networkInfoMobile.isConnected()) {
                Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT).show();
            } else if (!networkInfoWifi.isConnected() && networkInfoMobile.isConnected()) {
                Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "WIFI已断开,移动数据已断开", Toast.LENGTH_SHORT).show();
            }
        } else {
            // This branch runs for API 21 and above.
            Log.d("-----", "onReceive:--------- API level 大于23");
            //API level 不小于21
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //遍历所有的网络，包括3G/4G/wifi
            Network[] networks = manager.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            //通过循环将网络信息逐个取出来
            for (int i = 0; i < networks.length; i++) {
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = manager.getNetworkInfo(networks[i]);
                // Entries are joined without a separator, e.g. "WIFI connect is trueMOBILE connect
                // is false". A network that went away since the listing has no info and is skipped.
                if (networkInfo != null) {
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }
            }
            // 判断最后获取到的状态,并给出回调
            if (mNetWorkStateListener != null) {
                // With no networks, or none that still have info, the listener receives an empty
                // string.
                mNetWorkStateListener.isConnected(sb.toString());
                GYLogUtils.debug("onReceive:--------- 网络状态发生变化......." + sb.toString());
            }
        }
    }

    public interface NetWorkStateListener {
        void isConnected(String state);
    }
}
