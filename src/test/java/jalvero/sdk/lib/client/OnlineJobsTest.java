/*
 * Tests the SDK's live socket connection and the prompts the game server pushes over it once a
 * logged-in game is running. Each test first waits for the server-assigned socket id, because no
 * push can arrive before it. The socket answers on its own thread, so every wait settles the
 * Driver looper in a loop capped at 20 rounds. The private GYSDK fields socketId and socketClient
 * are read by reflection. The tests check which buttons each prompt type shows, where those
 * buttons lead, and that a returning network replaces the dropped client with a new one.
 */
package jalvero.sdk.lib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.R;
import jalvero.sdk.lib.ui.realname.GyAutoRealNameActivity;
import jalvero.sdk.lib.ui.realname.RealNameActivity;
import jalvero.sdk.lib.ui.realname.RealNameJobsTest;

import java.lang.reflect.Field;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;

/** appOnline's socket (opened when the logged-in game resumes), its pushed prompts, the network receiver. */
public class OnlineJobsTest extends JobTest {

    /**
     * Reads a static GYSDK field by name through reflection. A missing or inaccessible field
     * becomes an IllegalStateException, so the test stops at once rather than carrying on with a
     * wrong value.
     */
    public static Object sdk(String name) {
        try {
            Field f = GYSDK.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper until the socket has told its id (the socket answers on its own thread). */
    private static String socketId() {
        // An empty id means the server has not answered yet. After 20 settles the loop gives up
        // and returns whatever is stored, even "", and leaves the verdict to the caller's
        // assertion.
        for (int i = 0; i < 20 && "".equals(sdk("socketId")); i++) {
            Driver.settle();
        }
        return (String) sdk("socketId");
    }

    /** The server pushes a prompt; runs the looper until the prompt shows it. */
    private static void push(String msg, int type) {
        GameServer.pushPrompt(msg, type);
        // Both conditions must hold: the auto real-name screen is on top and its message shows
        // this exact text. A prompt left over from an earlier push, which has different text,
        // therefore does not end the wait.
        for (int i = 0; i < 20 && !(Driver.top() instanceof GyAutoRealNameActivity && msg.equals(text("gygamesdk_auto_real_msg"))); i++) {
            Driver.settle();
        }
        assertEquals(msg, text("gygamesdk_auto_real_msg"));
    }

    private static String text(String id) {
        return ((TextView) Driver.top().findViewById(Driver.top().getResources().getIdentifier(id, "id", "jalvero.sdk.lib"))).getText().toString();
    }

    /**
     * Robolectric's shadow returns the drawable resource the background was inflated from. That
     * value can be compared directly with R.drawable ids, such as a button selector.
     */
    private static int background(int id) {
        return shadowOf(Driver.top().findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void socketIdThenPushedPromptLeadsToRealName() {
        RealNameJobsTest.phoneLogin("13900003001");
        // A non-empty id shows the socket opened after the login and the server answered it.
        assertNotEquals("", socketId());

        // The right button of type 1003 is the real-name selector, as the table in
        // eachPromptTypeShowsItsButtons shows, so clicking it opens RealNameActivity.
        push("根据国家规定，请完成实名认证", 1003);
        Driver.click("gygamesdk_auto_btn_right");
        assertTrue(Driver.top() instanceof RealNameActivity);
        Driver.type("gygamesdk_real_name_et_name", "张三");
        Driver.type("gygamesdk_real_name_et_id_card", "110105199003071239");
        Driver.click("gygamesdk_real_name_submit");
        // The prompt's real-name callback reports the verified account as a login.
        assertTrue(lastMessage("GY2144SDK2Unity_LoginCallback").contains("\"is_adult\":1"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void eachPromptTypeShowsItsButtons() {
        login();
        socketId();
        // Each row holds the prompt type, the expected background of the left button, and the
        // expected background of the right button. A right value of 0 means the right button must
        // not be visible: for 1005 the left button uses the big know selector and the right one is
        // hidden.
        int[][] types = {
                {1001, R.drawable.gy_btn_auto_real_know_selector, R.drawable.gy_btn_auto_real_activation_selector},
                {1002, R.drawable.gy_btn_auto_real_exit_selector, R.drawable.gy_btn_auto_real_activation_selector},
                {1003, R.drawable.gy_btn_auto_real_know_selector, R.drawable.gy_btn_auto_real_selector},
                {1004, R.drawable.gy_btn_auto_real_exit_selector, R.drawable.gy_btn_auto_real_selector},
                {1005, R.drawable.gy_btn_big_auto_real_know_selector, 0},
                {2001, R.drawable.gy_btn_big_auto_real_exit_selector, 0}};
        for (int[] t : types) {
            push("提示" + t[0], t[0]);
            assertEquals(t[0] + " left", t[1], background(R.id.gygamesdk_auto_btn_left));
            View right = Driver.top().findViewById(R.id.gygamesdk_auto_btn_right);
            // The right button passes when it is visible and the table expects a background for
            // it. It also passes when it is hidden and the table holds 0, whichever hidden state
            // is used.
            assertEquals(t[0] + " right", t[2] != 0, right.getVisibility() == View.VISIBLE);
            if (t[2] != 0) {
                assertEquals(t[0] + " right", t[2], background(R.id.gygamesdk_auto_btn_right));
            }
        }
    }

    @Test
    public void knowClosesThePromptAndExitLeavesThroughTheExitCallback() {
        login();
        socketId();
        // The game's exit callback, as Unity's exit leaves it after the player stayed.
        Driver.unity("exit");
        Driver.click("gygamesdk_dialog_cancel");
        // In the table above, each of these types has a know-style left button, so clicking it
        // should only dismiss the prompt and leave the game on top.
        for (int type : new int[]{1001, 1003, 1005}) {
            push("提示" + type, type);
            Driver.click("gygamesdk_auto_btn_left");
            assertEquals(type + " closes", "com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
        }
        // Neither the cancelled exit dialog nor any know button may have sent the exit callback.
        assertTrue(Driver.messages("GY2144SDK2Unity_ExitCallback").isEmpty());

        push("您今日游戏时间已用完", 1004);
        Driver.click("gygamesdk_auto_btn_left");
        // The left button of 1004 is the exit selector. It sends the game's exit callback with an
        // empty JSON object, which the cancelled exit dialog never did.
        assertEquals("{}", lastMessage("GY2144SDK2Unity_ExitCallback"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void networkChangeOpensTheDroppedSocketAgain() throws Exception {
        login();
        String first = socketId();
        WebSocketClient dropped = (WebSocketClient) sdk("socketClient");
        Driver.network(false);
        // Losing the network leaves the same client object in place; only the network's return
        // replaces it.
        assertSame(dropped, sdk("socketClient"));
        // A network that goes away between the receiver's listing and its info.
        ConnectivityManager manager = (ConnectivityManager) Driver.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(99), null);
        Driver.network(true);
        // A different object proves the receiver built a new client even though a network without
        // info was also listed.
        assertNotSame(dropped, sdk("socketClient"));
        // The new client reports its id on its own thread, so the loop settles until the id
        // differs from the first one, at most 20 times.
        for (int i = 0; i < 20 && first.equals(sdk("socketId")); i++) {
            Driver.settle();
        }
        assertNotEquals(first, sdk("socketId"));
        // The replaced client must also have been closed, not merely dropped from the field.
        assertFalse(dropped.isOpen());
    }
}
