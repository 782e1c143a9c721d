/*
 * Checks the floating ball that appears after login and the social web page that opens when the
 * ball is tapped, driving the SDK through Driver. The helpers read the ball and its window
 * position, build the page addresses expected for the current user, and tap the ball to reach the
 * social page's WebView. Each test logs in and settles first, because the ball and the pages exist
 * only after that.
 */
package jalvero.sdk.lib.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.client.OnlineJobsTest;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.ui.center.CenterJobsTest;
import jalvero.sdk.lib.utils.SPUtils;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The floating ball that appOnline shows after login, and the social page its click opens. */
public class SocialJobsTest extends JobTest {

    /**
     * Fails at once if the ball is not showing, so a missing ball is never read as a wrong
     * position.
     */
    private static FloatView ball() {
        FloatView ball = (FloatView) OnlineJobsTest.sdk("floatView");
        assertTrue(ball.isShowing());
        return ball;
    }

    /**
     * The ball has its own window, so the x and y of that window's layout params are its place on
     * screen.
     */
    private static WindowManager.LayoutParams place(FloatView ball) {
        return (WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams();
    }

    /**
     * Needs a logged-in user, because the address carries that user's id and token; the tests
     * expect the SDK to load exactly this string.
     */
    private static String page(String name) {
        UserInfo u = GYSDK.getUserInfo();
        return ApiConstants.BASE_URL + "/" + name + ".html?user_id=" + u.getUser_id() + "&user_token=" + u.getUser_token();
    }

    /**
     * Driver.ball() taps the middle of the ball, which must put the social activity on top; its
     * page is the first child of the web root view.
     */
    private static WebView mainPage() {
        Driver.settle();
        Driver.ball();
        assertTrue(Driver.top() instanceof SocialActivity);
        return (WebView) ((ViewGroup) Driver.find("mllWebViewRootView")).getChildAt(0);
    }

    @Test
    public void ballIsDraggedSnapsToTheEdgeAndKeepsItsPlace() {
        String name = login();
        Driver.settle();
        FloatView ball = ball();
        assertEquals(0, place(ball).x);
        int size = FloatView.dp(42);
        Driver.touch(MotionEvent.ACTION_DOWN, 10, 200);
        Driver.touch(MotionEvent.ACTION_MOVE, 250, 300);
        // While dragging, the ball stays centred under the finger: with a size of 42 px, x is 250
        // - 21 = 229.
        assertEquals(250 - size / 2, place(ball).x);
        Driver.touch(MotionEvent.ACTION_UP, 250, 300);
        int right = Resources.getSystem().getDisplayMetrics().widthPixels - size;
        // On release it snaps to the right edge (screen width minus its size), while y keeps the
        // height where it was dropped.
        assertEquals(right, place(ball).x);
        assertEquals(300 - size / 2, place(ball).y);
        assertEquals(180, SPUtils.get(RuntimeEnvironment.getApplication(), "degree", 0));
        // A drag must not count as a tap, so no social page opens.
        assertFalse(Driver.top() instanceof SocialActivity);

        // Logged out and in again: a new ball, where the last one was left.
        Driver.unity("loginOut");
        assertFalse(ball.isShowing());
        Driver.unity("autoLogin", false);
        Driver.type("mEtUserName", name);
        Driver.type("mEtUserPassword", "secret1");
        Driver.click("gygamesdk_user_login_auto_agreement_checkbox");
        Driver.click("mbtnLogin");
        Driver.settle();
        // Logging in again creates a new ball object, yet it must sit where the old one was left,
        // so the place outlives the object.
        assertNotSame(ball, ball());
        assertEquals(right, place(ball()).x);
        assertEquals(300 - size / 2, place(ball()).y);
    }

    @Test
    public void ballClickOpensTheSocialPageItsCallsBackAndClose() {
        login();
        WebView main = mainPage();
        assertEquals(page("social"), shadowOf(main).getLastLoadedUrl());

        // The SDK answers by loading a javascript: URL that calls the named page function with the
        // ball's data.
        Driver.js("GYSDK", "ballInfo", "info");
        String script = shadowOf(main).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:info({") && script.contains("\"slug\":\"cnhty\"")
                && script.contains("\"user_token\":\"" + GYSDK.getUserInfo().getUser_token() + "\""));

        Driver.js("GYSDK", "openUrl", "{\"url\":\"" + page("center") + "\"}");
        ViewGroup next = (ViewGroup) Driver.find("gygamesdk_center_web_group");
        // The centre page is added as the last child of its group and hides the social page
        // underneath.
        assertEquals(page("center"), shadowOf((WebView) next.getChildAt(next.getChildCount() - 1)).getLastLoadedUrl());
        assertFalse(main.isShown());

        // Back removes that layer and shows the social page again; close then returns to the
        // game's activity.
        Driver.click("gygamesdk_btn_back");
        assertFalse(next.isShown());
        assertTrue(main.isShown());
        Driver.click("mBtnClose");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void bindWechatFromTheSocialPageAnswersIt() throws Exception {
        Driver.installWechat();
        login();
        WebView main = mainPage();
        // The server's social page offers bindLoginWechat before binding and must no longer offer
        // it once the binding is done.
        assertTrue(CenterJobsTest.read(new URL(page("social")).openStream()).contains("bindLoginWechat"));
        Driver.js("GYSDK", "bindLoginWechat", "bound");
        // The WeChat answer arrives through the entry activity, and the SDK then reports to the
        // page's bound callback with the user id.
        Driver.wechatAnswer("wx-code-social");
        String script = shadowOf(main).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:bound({") && script.contains("\"user_id\":" + GYSDK.getUserInfo().getUser_id()));
        assertFalse(CenterJobsTest.read(new URL(page("social")).openStream()).contains("bindLoginWechat"));
    }
}
