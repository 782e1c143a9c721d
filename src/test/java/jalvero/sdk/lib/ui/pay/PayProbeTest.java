package jalvero.sdk.lib.ui.pay;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import com.alipay.sdk.app.PayTask;
import com.unity3d.player.host.Driver;
import jalvero.sdk.lib.JobTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import java.util.Map;

public class PayProbeTest extends JobTest {
    @Test
    public void probe() throws Exception {
        login();
        Driver.unity("pay", "6", "Gems", "s1", "r1", "o1");
        final Activity a = Driver.top();
        ShadowLog.stream = System.out;
        final Object[] res = new Object[1];
        long t0 = System.currentTimeMillis();
        Thread t = new Thread(() -> {
            try { res[0] = new PayTask(a).payV2("app_id=2021000000000001&biz_content=%7B%22out_trade_no%22%3A%2220261216005811000001%22%7D&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=abc", true); }
            catch (Throwable e) { res[0] = e; e.printStackTrace(); }
        });
        t.start();
        for (int i = 0; i < 300 && t.isAlive(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent in = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (in != null) { System.out.println("STARTED " + in + " extras " + in.getExtras()); break; }
            Thread.sleep(100);
        }
        System.out.println("RESULT after " + (System.currentTimeMillis() - t0) + "ms alive=" + t.isAlive() + " " + res[0]);
        if (t.isAlive()) for (StackTraceElement s : t.getStackTrace()) System.out.println("   " + s);
        ShadowLog.stream = null;
    }
}
