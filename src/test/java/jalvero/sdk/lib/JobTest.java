/*
 * Starts the game before every test and gives the tests helpers to read Unity's messages, to
 * create accounts, and to log in through the SDK's panels. Account creation calls GYSdkUtils
 * directly, without the UI. It uses the SMS code GameServer recorded, with a callback that fails
 * the test on any error. Logging in drives the real screens, so the tests depend on the view ids
 * those panels use.
 */
package jalvero.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.http.GYHttpCallback;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: each starts the game as the start command does (server stand-in, Unity's
 * activity, the first-run agreement accepted) and drives it through the Driver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Counts accounts across all tests in the JVM, so each registration gets a new name and phone.
     */
    private static int accounts;

    @Before
    public void startGame() {
        Driver.start();
        // Accepting the agreement is part of every start, so each test begins past that screen.
        Driver.click("gygamesdk_agreement_agree");
    }

    /** The last message Unity got through this method. */
    protected static String lastMessage(String method) {
        List<String> messages = Driver.messages(method);
        // Fails with the method name when Unity got no message through it.
        assertTrue("no " + method, !messages.isEmpty());
        return messages.get(messages.size() - 1);
    }

    /** Registers a real-named account with a bound phone through the SDK's calls; returns its user name. */
    protected static String registerAccount(String password) {
        accounts++;
        final String name = "player" + accounts;
        // %04d pads the count to four digits, keeping an 11-digit number; the third account gets
        // 13900000003.
        final String mobile = "1390000" + String.format("%04d", accounts);
        Activity activity = Driver.top();
        // The code is requested first so that GameServer holds one for this number when the
        // registration reads it.
        GYSdkUtils.sendSmsCode(activity, mobile, "86", "default", callback());
        // Lets pending work finish before the code is read.
        Driver.settle();
        GYSdkUtils.registerAccount(activity, name, password, mobile, GameServer.lastSmsCode(mobile),
                "张三", "110105199003071239", "86", false, callback());
        Driver.settle();
        return name;
    }

    /**
     * Ignores success, and fails the test with the server's message on any error.
     */
    private static GYHttpCallback callback() {
        return new GYHttpCallback() {
            public void GyonStart() {
            }

            public void GyonSuccess(String data, String message) {
            }

            public void GyonError(String message, String data, int code) {
                throw new AssertionError(message);
            }

            public void GyOnEnd() {
            }
        };
    }

    /** Unity's autoLogin, then the account and password panel: the game gets the login. */
    protected static void loginWithPassword(String name, String password) {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.type("gygamesdk_new_et_username", name);
        Driver.type("gygamesdk_new_et_userpswd", password);
        // The agreement box is ticked before login is pressed.
        Driver.click("gygamesdk_user_login_agreement_checkbox");
        Driver.click("gygamesdk_new_login");
        // Success is judged from the last login callback and from Unity's activity being back on
        // top.
        assertTrue(lastMessage("GY2144SDK2Unity_LoginCallback").contains("\"success\":true"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    /** A new real-named account, logged in. */
    protected static String login() {
        // Every call registers a new account, so tests never share a user.
        String name = registerAccount("secret1");
        loginWithPassword(name, "secret1");
        return name;
    }
}
