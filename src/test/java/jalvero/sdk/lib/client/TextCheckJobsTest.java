package jalvero.sdk.lib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.notify.GYMessageCallBack;

import org.junit.Test;

/** GYSdkUtils.checkTextContent, as the game calls it for a chat text. */
public class TextCheckJobsTest extends JobTest {
    private String checked;

    private void check(String text) {
        GYSdkUtils.checkTextContent(Driver.top(), text, "r1", "s1", new GYMessageCallBack() {
            public void onSuccess(String message) {
                checked = message;
            }

            public void onFail(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        Driver.settle();
    }

    @Test
    public void checkedTextComesBack() {
        login();
        check("你是傻逼吗");
        assertEquals("你是**吗", checked);
    }

    @Test
    public void withoutTheMessageKeysOnlyAToast() {
        login();
        GYSDK.MESSAGE_APPID = "null";
        check("你好");
        assertNull(checked);
        assertEquals("该应用不具备发送消息权限...", Driver.lastToast());
    }
}
