/*
 * Checks the chat-text filter the game calls, through Driver.check, whose result is the callback
 * name followed by its text. After login a flagged word is masked; before login the text comes
 * back as a success; a broken check URL gives the network-failure message. With the message app id
 * set to the string "null", no callback runs and only a toast appears.
 */
package jalvero.sdk.lib.client;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;

import org.junit.Test;

/** GYSdkUtils.checkTextContent, as the game calls it for a chat text. */
public class TextCheckJobsTest extends JobTest {

    @Test
    public void checkedTextComesBack() {
        login();
        assertEquals("onSuccess 你是**吗", Driver.check("你是傻逼吗"));
    }

    @Test
    public void beforeLoginAndOnAnHttpError() {
        assertEquals("onSuccess 你好", Driver.check("你好"));
        String url = ApiConstants.textCheckUrl;
        ApiConstants.textCheckUrl = url + "/missing";
        try {
            assertEquals("onFail 获取数据失败，请检查网络是否可用", Driver.check("你好"));
        } finally {
            // Restored in finally because textCheckUrl is a static field that every later test
            // reads.
            ApiConstants.textCheckUrl = url;
        }
    }

    @Test
    public void withoutTheMessageKeysOnlyAToast() {
        login();
        GYSDK.MESSAGE_APPID = "null";
        assertEquals("no answer", Driver.check("你好"));
        assertEquals("该应用不具备发送消息权限...", Driver.lastToast());
    }
}
