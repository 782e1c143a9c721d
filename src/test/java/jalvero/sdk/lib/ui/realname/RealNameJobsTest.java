/*
 * Drives Unity's realName call after different logins and checks where RealNameActivity leads: a
 * phone account with no real name gets the form, a trial account gets activation, and an adult
 * account is only told before the screen closes. Jobs that need the game's callback call
 * GYSDK.realName with a Result and then Driver.settle, so the screen is up before typing; the
 * others go through Driver.unity. phoneLogin is public and static so that other jobs can make a
 * logged-in account with no real name.
 */
package jalvero.sdk.lib.ui.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.model.UserInfo;
import jalvero.sdk.lib.notify.GYRealNameCallBack;

import org.junit.Test;

/** Unity's realName: RealNameActivity asks the server which screen the account needs. */
public class RealNameJobsTest extends JobTest {

    /** What the game's real-name callback got. */
    static class Result implements GYRealNameCallBack {
        /**
         * Stays null unless realNameOnSuccess ran; fail likewise stays null unless onFail ran.
         */
        UserInfo.GameInfo info;
        String fail;

        public void realNameOnSuccess(UserInfo.GameInfo info) {
            this.info = info;
        }

        public void onFail(String msg) {
            fail = msg;
        }
    }

    /** A new phone account (bound mobile, no real name), logged in by SMS. */
    public static void phoneLogin(String mobile) {
        Driver.unity("autoLogin", false);
        Driver.type("mEtFirstPhoneRegister", mobile);
        Driver.click("gygamesdk_first_phone_agreement_checkbox");
        Driver.click("mBtnFirstPhoneSendCode");
        // The code typed is the one the game server last sent to this number after the send-code
        // tap.
        Driver.type("mEtPhoneCodeNext", GameServer.lastSmsCode(mobile));
        Driver.click("mBtnPhoneLogin");
        // The login must report success to Unity before the caller goes on.
        assertTrue(lastMessage("GY2144SDK2Unity_LoginCallback").contains("\"success\":true"));
    }

    @Test
    public void formRealNamesTheAccount() {
        // Each job passes its own mobile, so each gets a new account.
        phoneLogin("13900001001");
        Driver.unity("realName");
        assertTrue(Driver.top() instanceof RealNameActivity);
        Driver.type("gygamesdk_real_name_et_name", "张三");
        Driver.type("gygamesdk_real_name_et_id_card", "110105199003071239");
        Driver.click("gygamesdk_real_name_submit");

        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
        // Submitting updates the logged-in user to adult and the stored account row to real-named.
        assertEquals(1, GYSDK.getUserInfo().getIs_adult());
        assertEquals(1, new UserDao(Driver.top()).getAllUsers().get(0).getIs_real_name());
    }

    @Test
    public void trialActivationTellsTheGame() {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstTourists");
        Result result = new Result();
        GYSDK.realName(Driver.top(), result);
        Driver.settle();
        Driver.type("gygamesdk_guest_et_username", "newplayer1");
        Driver.type("gygamesdk_guest_et_userpswd", "secret9");
        Driver.click("gygamesdk_guest_active");

        assertEquals(1, result.info.getUser_type());
        // The callback's user id is a string while UserInfo's is a number; adding "" makes the two
        // comparable.
        assertEquals(GYSDK.getUserInfo().getUser_id() + "", result.info.getUser_id());
        assertEquals("newplayer1", GYSDK.getUserInfo().getUsername());
        // Activation renames the account to the typed username and sets its login type to 1.
        assertEquals(1, GYSDK.getUserInfo().getLogin_type());
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void adultAccountIsToldAndTheScreenCloses() {
        login();
        Driver.unity("realName");
        // The account from login() is already real-named, so the call ends at this toast with the
        // game's activity back on top.
        assertEquals("该账号已经通过实名认证", Driver.lastToast());
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void closeReportsCancel2009() {
        phoneLogin("13900001002");
        Result result = new Result();
        GYSDK.realName(Driver.top(), result);
        Driver.settle();
        Driver.click("gygamesdk_real_name_close");
        // Closing reports a failure whose message holds 2009, and never a success.
        assertTrue(result.fail, result.fail.contains("2009"));
        assertNull(result.info);
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void overseasPageAndBack() {
        phoneLogin("13900001003");
        Driver.unity("realName");
        Driver.click("gygamesdk_real_name_overseas");
        ViewGroup group = (ViewGroup) Driver.find("gygamesdk_overseas_web_group");
        // The page is the group's last child; its address carries the user's id and token as query
        // parameters, and the real-name root view is gone while it shows.
        WebView web = (WebView) group.getChildAt(group.getChildCount() - 1);
        UserInfo user = GYSDK.getUserInfo();
        assertEquals(ApiConstants.overseasRealNameUrl + "?user_id=" + user.getUser_id() + "&user_token=" + user.getUser_token(),
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, Driver.top().findViewById(jalvero.sdk.lib.R.id.gygamesdk_children_real_root_view).getVisibility());

        // Back returns to the form: submit shows again and the page group is hidden.
        Driver.click("gygamesdk_overseas_back");
        assertTrue(Driver.find("gygamesdk_real_name_submit").isShown());
        assertFalse(group.isShown());
    }
}
