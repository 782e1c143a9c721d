/*
 * Tests the user center, which Unity opens with centerInfo, and the JavaScript calls its page
 * makes back into the SDK, along with Unity's exit dialog. The page's own server calls are
 * imitated by post(), which writes a form body with the current user and expects code 200. A
 * matching js() call then tells the SDK to refresh, save or log in. openCenter must run before
 * js(), because it captures the WebView and the user JSON the page would pass. Results are checked
 * through GYSDK's current user, the newest saved account, the game server's last parameters and
 * the messages sent to Unity.
 */
package jalvero.sdk.lib.ui.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.ui.login.GYLoginActivity;
import jalvero.sdk.lib.ui.realname.RealNameJobsTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Unity's centerInfo: the user center page and its JavaScript calls; Unity's exit. */
public class CenterJobsTest extends JobTest {

    /**
     * The center's page view, found by openCenter as the last child of the web group.
     */
    private WebView web;
    /**
     * The user JSON the page passes to its calls, holding user_id and user_token as strings,
     * rebuilt from the current user on each openCenter.
     */
    private String user;

    /** Unity opens the center; the page's user as the page holds it (JSON.stringify(U)). */
    private void openCenter() {
        Driver.unity("centerInfo");
        assertTrue(Driver.top() instanceof GYCenterActivity);
        ViewGroup group = (ViewGroup) Driver.find("gygamesdk_center_web_group");
        // The last child is taken because the page's WebView is added after the group's other
        // children.
        web = (WebView) group.getChildAt(group.getChildCount() - 1);
        UserInfo u = GYSDK.getUserInfo();
        user = "{\"user_id\":\"" + u.getUser_id() + "\",\"user_token\":\"" + u.getUser_token() + "\"}";
    }

    /** The page calls window.GYSDK.method(args). */
    private static void js(String method, String... args) {
        Driver.js("GYSDK", method, args);
    }

    /** The page's own form post (its fetch), with its user. */
    static void post(String url, String... kv) {
        try {
            // Every post carries the current user's id and token, as the page's own form would;
            // the token is not URL-encoded here.
            StringBuilder body = new StringBuilder("user_id=" + GYSDK.getUserInfo().getUser_id()
                    + "&user_token=" + GYSDK.getUserInfo().getUser_token());
            for (int i = 0; i < kv.length; i += 2) {
                // kv alternates keys and values. Only the values are URL-encoded, so an odd count
                // fails with an index error on the last key.
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String reply = read(c.getInputStream());
            // The reply text becomes the assertion message, so a failing server answer shows its
            // whole body.
            assertTrue(reply, reply.contains("\"code\":200"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop stops when read returns -1 at the end of the stream; a 4096-byte buffer never
        // gives a 0 read.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private String page() throws Exception {
        // Fetches the center page fresh from the server, so its content reflects bindings made
        // since it was loaded.
        return read(new URL(centerUrl()).openStream());
    }

    private static String centerUrl() {
        UserInfo u = GYSDK.getUserInfo();
        return ApiConstants.BASE_URL + "/center.html?user_id=" + u.getUser_id() + "&user_token=" + u.getUser_token();
    }

    private static UserInfo saved() {
        // Index 0 is the account saved most recently, as UserDaoTest shows.
        return new UserDao(RuntimeEnvironment.getApplication()).getAllUsers().get(0);
    }

    @Test
    public void pageFromBallInfoBackAndClose() {
        login();
        openCenter();
        assertEquals(centerUrl(), shadowOf(web).getLastLoadedUrl());
        // The page load must carry the GYSDK-Auth header as well as the user in its URL.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("GYSDK-Auth"));

        // The page has changed the password, then asks for the user again.
        post(ApiConstants.BASE_URL + "/center/password", "old_password", "secret1", "password", "secret2");
        UserInfo before = GYSDK.getUserInfo();
        js("changePassword", user);
        // changePassword makes the SDK fetch the user again, so GYSDK now holds a new UserInfo
        // object. The fetch is sent with the token held before the call, which the next line
        // checks.
        assertNotSame(before, GYSDK.getUserInfo());
        assertEquals(before.getUser_token(), GameServer.lastParams(ApiConstants.userInfoUrl).get("user_token"));

        // The page has gone on to another: back returns in the same web view.
        ViewGroup group = (ViewGroup) web.getParent();
        int children = group.getChildCount();
        // While the web view can go back, the back button navigates inside it and adds no view to
        // the group. Once it cannot go back, the button leaves the center for the game.
        shadowOf(web).setCanGoBack(true);
        Driver.click("gygamesdk_btn_back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(children, group.getChildCount());
        shadowOf(web).setCanGoBack(false);
        Driver.click("gygamesdk_btn_back");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());

        openCenter();
        Driver.click("gygamesdk_btn_close");
        assertEquals("确定要退出个人中心吗?", ((TextView) Driver.find("gygamesdk_dialog_text")).getText().toString());
        Driver.click("gygamesdk_dialog_cancel");
        // Cancelling the close dialog only hides the hint layout, and the center stays on top.
        assertFalse(Driver.top().findViewById(jalvero.sdk.lib.R.id.gygamesdk_hint_layout).isShown());
        Driver.click("gygamesdk_btn_close");
        Driver.click("gygamesdk_dialog_firm");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void trialActivationLogsInAndEachChangeIsSaved() {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstTourists");
        openCenter();
        post(ApiConstants.trialActiveUrl, "username", "active01", "password", "secret7");
        js("trialActive", user);
        // Two login callbacks are expected: one for the new trial account and a second after
        // trialActive, which reports user type 1.
        assertEquals(2, Driver.messages("GY2144SDK2Unity_LoginCallback").size());
        assertTrue(lastMessage("GY2144SDK2Unity_LoginCallback").contains("\"user_type\":1"));
        // The saved account is updated as well, not only the SDK's in-memory user.
        assertEquals(1, saved().getUser_type());

        post(ApiConstants.smsSendUrl, "mobile", "13900002001", "area_code", "86", "scenes", "default");
        // The code sent by SMS is read back from the game server and used to bind the phone.
        post(ApiConstants.BASE_URL + "/center/mobile", "mobile", "13900002001", "vcode", GameServer.lastSmsCode("13900002001"));
        js("bindMobile", user);
        assertEquals(1, GYSDK.getUserInfo().getIs_bind_mobile());
        assertEquals(1, saved().getIs_bind_mobile());
    }

    @Test
    public void realAuthRefreshesTheUserWithoutANewLogin() {
        RealNameJobsTest.phoneLogin("13900002002");
        openCenter();
        post(ApiConstants.bindLoginUsernameUrl, "username", "named01", "password", "secret7");
        js("bindUsername", user);
        post(ApiConstants.realNameUrl, "real_name", "李四", "id_card", "110105199003071239");
        // realAuth refreshes the current user and its saved row in place, so the single login
        // callback from the phone login remains the only one.
        js("realAuth", user);

        assertEquals(1, GYSDK.getUserInfo().getIs_adult());
        assertEquals(1, saved().getIs_real_name());
        assertEquals(1, Driver.messages("GY2144SDK2Unity_LoginCallback").size());
    }

    @Test
    public void bindQqThroughTheQqSignInAnswersThePage() throws Exception {
        login();
        openCenter();
        // While the account has no QQ bound, the page offers bindLoginQQ; once it is bound, a
        // fresh load no longer offers it.
        assertTrue(page().contains("bindLoginQQ"));
        js("bindLoginQQ", "bound");
        String script = shadowOf(web).getLastLoadedUrl();
        // The SDK answers the page by loading a javascript: URL that calls the named callback,
        // here bound, with the user's JSON object.
        assertTrue(script, script.startsWith("javascript:bound({") && script.contains("\"user_id\":" + GYSDK.getUserInfo().getUser_id()));
        assertFalse(page().contains("bindLoginQQ"));
    }

    @Test
    public void bindWechatWithTheWechatAppAnswersThePage() throws Exception {
        Driver.installWechat();
        login();
        openCenter();
        js("bindLoginWechat", "bound");
        // The WeChat app's answer with this code completes the binding, which the SDK reports to
        // the page the same way as for QQ.
        Driver.wechatAnswer("wx-code-center");
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:bound({") && script.contains("\"user_id\":" + GYSDK.getUserInfo().getUser_id()));
        assertFalse(page().contains("bindLoginWechat"));
    }

    @Test
    public void openQqChatThenSwitchAccount() {
        login();
        openCenter();
        js("openQQ", "{\"qq\":\"8000000000\"}");
        Intent chat = Driver.external.get(Driver.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The QQ number from the JSON is placed in a mqqwpa chat URI and handed to another app
        // through ACTION_VIEW.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=8000000000", chat.getDataString());
        Driver.back();
        js("switchAccount");
        assertEquals("确定要切换帐号吗？", ((TextView) Driver.find("gygamesdk_dialog_text")).getText().toString());
        Driver.click("gygamesdk_dialog_firm");
        assertTrue(Driver.top() instanceof GYLoginActivity);
        // Confirming the switch shows the login screen and sends a login callback containing 2006.
        assertTrue(lastMessage("GY2144SDK2Unity_LoginCallback").contains("2006"));
    }

    @Test
    public void exitCancelThenConfirmTellsUnity() {
        Driver.unity("exit");
        assertTrue(Driver.top() instanceof GYExitActivity);
        Driver.click("gygamesdk_dialog_cancel");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
        // A cancelled exit returns to the game without telling Unity anything.
        assertTrue(Driver.messages("GY2144SDK2Unity_ExitCallback").isEmpty());

        Driver.unity("exit");
        Driver.click("gygamesdk_dialog_firm");
        assertEquals("{}", lastMessage("GY2144SDK2Unity_ExitCallback"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }
}
