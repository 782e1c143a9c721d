/*
 * Drives the login screens from Unity's autoLogin, switchAccount and loginOut through the phone,
 * password, account-panel, registration, trial, WeChat and QQ paths. Each path ends with loggedIn,
 * which requires a successful login callback with the game back on top, or with failure, which
 * reads the code from an unsuccessful callback. Accounts are prepared by registerAccount or by
 * account, which calls the SDK's own register and SMS functions with a callback that ignores every
 * result. SMS codes come back from the game server, and the server's last parameters show what
 * each request sent.
 */
package jalvero.sdk.lib.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.GYSdkUtils;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.db.UserDao;
import jalvero.sdk.lib.http.GYHttpCallback;
import jalvero.sdk.lib.model.UserInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The login jobs that start on Unity's autoLogin, switchAccount and loginOut, through the login screens. */
public class LoginJobsTest extends JobTest {
    /**
     * The Unity message every login result is reported through, whether success or failure.
     */
    private static final String CALLBACK = "GY2144SDK2Unity_LoginCallback";
    private static final String LOGIN = "jalvero.sdk.lib.ui.login.GYLoginActivity";

    private static String text(String id) {
        return ((TextView) Driver.find(id)).getText().toString();
    }

    private static String screen() {
        return Driver.top().getClass().getName();
    }

    /** The game was told of a login and the screens closed: the login's game info. */
    private static JSONObject loggedIn() throws Exception {
        // The most recent callback must report success and the game must be on top; its game_info
        // object is returned for field checks.
        JSONObject message = new JSONObject(lastMessage(CALLBACK));
        assertTrue(message.toString(), message.getBoolean("success"));
        assertEquals("com.unity3d.player.UnityProjectActivity", screen());
        return message.getJSONObject("game_info");
    }

    /**
     * The reverse of loggedIn: the latest callback reports no success, the game is on top, and the
     * message text holds the error code.
     */
    private static String failure() throws Exception {
        JSONObject message = new JSONObject(lastMessage(CALLBACK));
        assertFalse(message.getBoolean("success"));
        assertEquals("com.unity3d.player.UnityProjectActivity", screen());
        return message.getString("msg");
    }

    /** Plays the captcha page: its script hands the answer to the dialog's "jsBridge". */
    private static void answerCaptcha(String ticket) {
        Driver.js("jsBridge", "getData", "{\"ret\":0,\"ticket\":\"" + ticket + "\",\"randstr\":\"r1\"}");
    }

    /**
     * Ignores every callback, because account() only needs the server state, and the Driver settle
     * that follows each call waits for it.
     */
    private static final GYHttpCallback QUIET = new GYHttpCallback() {
        public void GyonStart() {
        }

        public void GyonSuccess(String data, String message) {
        }

        public void GyonError(String message, String data, int code) {
        }

        public void GyOnEnd() {
        }
    };

    /** An account made through the SDK's calls, with password secret1, a phone (or "") and maybe a real name. */
    private static void account(String name, String mobile, boolean realName) {
        // The SMS code is requested only when a phone is given, since registering with a phone
        // needs its code. An empty phone registers with an empty code.
        if (!mobile.isEmpty()) {
            GYSdkUtils.sendSmsCode(Driver.top(), mobile, "86", "default", QUIET);
            Driver.settle();
        }
        // The registration's real-name and ID-card fields are filled only when realName is true,
        // otherwise they are empty.
        GYSdkUtils.registerAccount(Driver.top(), name, "secret1", mobile, mobile.isEmpty() ? "" : GameServer.lastSmsCode(mobile),
                realName ? "张三" : "", realName ? "110105199003071239" : "", "86", false, QUIET);
        Driver.settle();
    }

    /** On the phone screen: types the number, ticks the agreement and asks for a code. */
    private static void sendCode(String mobile) {
        Driver.type("mEtFirstPhoneRegister", mobile);
        Driver.click("gygamesdk_first_phone_agreement_checkbox");
        Driver.click("mBtnFirstPhoneSendCode");
    }

    /** Unity's autoLogin (no cache), then a phone login with the code the server sent. */
    private static void phoneLogin(String mobile) {
        Driver.unity("autoLogin", false);
        sendCode(mobile);
        Driver.type("mEtPhoneCodeNext", GameServer.lastSmsCode(mobile));
        Driver.click("mBtnPhoneLogin");
    }

    /** With the WeChat app on the device: Unity's autoLogin (no cache), the WeChat button, then the app's answer. */
    private static void wechatLogin(String code) {
        Driver.installWechat();
        Driver.unity("autoLogin", false);
        Driver.click("gygamesdk_first_phone_agreement_checkbox");
        Driver.click("mBtnFirstWxLogin");
        Driver.wechatAnswer(code);
    }

    /** On the account panel (LoginView): types a name and password, ticks the agreement and logs in. */
    private static void panelLogin(String name, String password) {
        Driver.type("mEtUserName", name);
        Driver.type("mEtUserPassword", password);
        Driver.click("gygamesdk_user_login_auto_agreement_checkbox");
        Driver.click("mbtnLogin");
    }

    /** Unity's autoLogin (no cache), then the password screen with this name and secret1. */
    private static void loginWithPasswordScreen(String name) {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_user_login_agreement_checkbox");
        passwordScreenLogin(name, "secret1");
    }

    /** On the password screen (Login2View). */
    private static void passwordScreenLogin(String name, String password) {
        Driver.type("gygamesdk_new_et_username", name);
        Driver.type("gygamesdk_new_et_userpswd", password);
        Driver.click("gygamesdk_new_login");
    }

    @Test
    public void autoLoginWithTheCachedAccountShowsTheTileThenTellsTheGame() throws Exception {
        String name = login();
        String userId = loggedIn().getString("user_id");
        int before = Driver.messages(CALLBACK).size();
        // Driver.until names the tile's view, so after the call the login screen with the cached
        // account is still on top. The settle below then lets the cached login finish, which adds
        // exactly one callback for the same user.
        Driver.until = "mAutoUserName";
        Driver.unity("autoLogin", false);
        assertEquals(LOGIN, screen());
        assertTrue(text("mAutoUserName").contains(name));
        Driver.settle();
        assertEquals(before + 1, Driver.messages(CALLBACK).size());
        assertEquals(userId, loggedIn().getString("user_id"));
    }

    @Test
    public void loginOutThenAutoLoginShowsTheAccountPanelWhoseCloseTells2001() throws Exception {
        String name = login();
        int before = Driver.messages(CALLBACK).size();
        Driver.unity("loginOut");
        Driver.unity("autoLogin", false);
        assertEquals(LOGIN, screen());
        assertEquals(name, text("mEtUserName"));
        // After loginOut, autoLogin shows the account panel pre-filled with the name instead of
        // logging in, so no callback is sent until close reports 2001.
        assertEquals(before, Driver.messages(CALLBACK).size());
        Driver.click("mbtn_close");
        assertTrue(failure().contains("2001"));
    }

    @Test
    public void noCacheShowsThePhoneScreenWhoseCloseTells2003() throws Exception {
        Driver.unity("autoLogin", false);
        assertEquals(LOGIN, screen());
        Driver.find("mBtnFirstPhoneSendCode");
        // The phone screen is the first screen when nothing is cached, and nothing is reported
        // until it is closed.
        assertTrue(Driver.messages(CALLBACK).isEmpty());
        Driver.click("mbtn_close");
        assertTrue(failure().contains("2003"));
    }

    @Test
    public void switchAccountThenPasswordOnTheAccountPanel() throws Exception {
        login();
        String other = registerAccount("other12");
        Driver.unity("switchAccount");
        panelLogin(other, "other12");
        loggedIn();
        assertEquals(other, GYSDK.getUserInfo().getUsername());
    }

    @Test
    public void passwordScreenLogsInAndSavesTheAccount() {
        String name = registerAccount("secret1");
        loginWithPassword(name, "secret1");
        List<UserInfo> saved = new UserDao(RuntimeEnvironment.getApplication()).getAllUsers();
        assertEquals(name, saved.get(0).getUsername());
        assertEquals(1, saved.get(0).getLogin_type());
    }

    @Test
    public void passwordScreenWrongPasswordGetsTheServersMessage() {
        String name = registerAccount("secret1");
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_user_login_agreement_checkbox");
        passwordScreenLogin(name, "wrong99");
        assertEquals("帐号或密码错误", Driver.lastToast());
        Driver.find("gygamesdk_new_login");
        assertTrue(Driver.messages(CALLBACK).isEmpty());
    }

    @Test
    public void captchaThenTheSameRequestAgainWithTheToken() throws Exception {
        String name = registerAccount("secret1");
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_user_login_agreement_checkbox");
        // Three wrong passwords in a row make the fourth attempt, even with the right password,
        // ask for a captcha.
        for (int i = 0; i < 3; i++) {
            passwordScreenLogin(name, "wrong99");
        }
        passwordScreenLogin(name, "secret1");
        assertEquals("错误次数过多，请完成安全验证", Driver.lastToast());
        answerCaptcha("ticket42");
        // After the captcha the same login request is sent again, this time with the ticket as
        // captcha_token and the same password.
        assertEquals("ticket42", GameServer.lastParams(ApiConstants.loginUrl).get("captcha_token"));
        assertEquals("secret1", GameServer.lastParams(ApiConstants.loginUrl).get("password"));
        loggedIn();
    }

    @Test
    public void registrationLogsTheNewAccountIn() throws Exception {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_btn_register");
        Driver.type("gygamesdk_register_et_username", "newbie1");
        Driver.type("gygamesdk_register_et_userpswd", "secret1");
        Driver.click("gygamesdk_register_agreement_checkbox");
        Driver.click("gygamesdk_register_next");
        Driver.type("gygamesdk_register_et_phone", "13911112222");
        Driver.click("gygamesdk_register_send_code");
        Driver.type("gygamesdk_register_et_vcode", GameServer.lastSmsCode("13911112222"));
        Driver.type("gygamesdk_register_et_real_name", "张三");
        Driver.type("gygamesdk_register_et_id_card", "110105199003071239");
        Driver.click("gygamesdk_register_btn");
        assertEquals(1, loggedIn().getInt("is_adult"));
        assertEquals("newbie1", GYSDK.getUserInfo().getUsername());
        // Only the first AppLog entry is checked, which is the registration's own log line.
        assertEquals("register method=account success=true", ShadowLog.getLogsForTag("AppLog").get(0).msg);
    }

    @Test
    public void trialAccountNewThenTheStoredOneNextTime() throws Exception {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstTourists");
        JSONObject first = loggedIn();
        // A new trial account has user type 2. The second tap on tvTourists reuses the stored one,
        // so the user id matches and there are exactly two callbacks.
        assertEquals(2, first.getInt("user_type"));
        Driver.unity("switchAccount");
        Driver.click("tvTourists");
        assertEquals(first.getString("user_id"), loggedIn().getString("user_id"));
        assertEquals(2, Driver.messages(CALLBACK).size());
    }

    @Test
    public void switchAccountFromTheTile() throws Exception {
        login();
        String other = registerAccount("other12");
        int before = Driver.messages(CALLBACK).size();
        Driver.until = "mBtnSwitchAccount";
        Driver.unity("autoLogin", false);
        Driver.click("mBtnSwitchAccount");
        // Switching from the tile opens the account panel without reporting anything to the game.
        assertEquals(before, Driver.messages(CALLBACK).size());
        panelLogin(other, "other12");
        loggedIn();
        assertEquals(other, GYSDK.getUserInfo().getUsername());
    }

    @Test
    public void closingRegistrationTells2002() throws Exception {
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_btn_register");
        Driver.click("mbtn_close");
        assertTrue(failure().contains("2002"));
    }

    @Test
    public void phoneLoginWithAnAreaCodeSendsTheCodeWithACountdownAndLogsIn() throws Exception {
        Driver.unity("autoLogin", false);
        Driver.click("mllPhoneTypeDrawer2");
        Driver.item("gygamesdk_list_view", 1);
        // Item 1 in the area list is +852, and the SMS login sends 852 as its area_code. The
        // account's username is the phone number without the area code.
        assertEquals("+852", text("mTvphone2"));
        sendCode("85212345");
        assertTrue(text("mTvShowPhone").contains("85212345"));
        assertTrue(text("mTvsendCode").startsWith("已发送("));
        assertFalse(Driver.find("mTvsendCode").isEnabled());
        Driver.type("mEtPhoneCodeNext", GameServer.lastSmsCode("85212345"));
        Driver.click("mBtnPhoneLogin");
        assertEquals(1, loggedIn().getInt("is_bind_mobile"));
        assertEquals("852", GameServer.lastParams(ApiConstants.smsLoginUrl).get("area_code"));
        assertEquals("85212345", GYSDK.getUserInfo().getUsername());
    }

    @Test
    public void phoneLoginWrongCodeGetsTheServersMessage() {
        Driver.unity("autoLogin", false);
        sendCode("13800001111");
        // Whatever code the server sent, the other of the two six-digit strings is typed, so the
        // code is always wrong.
        Driver.type("mEtPhoneCodeNext", "000000".equals(GameServer.lastSmsCode("13800001111")) ? "111111" : "000000");
        Driver.click("mBtnPhoneLogin");
        assertEquals("验证码错误或已失效", Driver.lastToast());
        Driver.find("mBtnPhoneLogin");
        assertTrue(Driver.messages(CALLBACK).isEmpty());
    }

    @Test
    public void phoneBoundToAnOldAccountBindsItAndLogsIn() throws Exception {
        account("oldone1", "13800002222", true);
        phoneLogin("13800002222");
        // The bind tips show the number, and the grid's first item is the older account already
        // registered with this phone.
        assertTrue(text("mTvBindPhoneTips").contains("138"));
        Driver.item("mPhoneGridView", 0);
        Driver.click("mBtnBindoldAccount");
        Driver.type("mEtOldAccontName", "oldone1");
        Driver.type("mEtOldAccontPwd", "secret1");
        Driver.click("mBtnBindOldAccount");
        // The user id the bind request sent must be the one the game is told logged in.
        String userId = GameServer.lastParams(ApiConstants.smsBindAccountUrl).get("user_id");
        assertEquals(userId, loggedIn().getString("user_id"));
    }

    @Test
    public void wechatNewAccountAgreesThenLogsInAndIsNotSaved() throws Exception {
        wechatLogin("wx-code-1");
        Driver.click("gygamesdk_agreement_login");
        assertEquals(0, loggedIn().getInt("is_bind_mobile"));
        // A WeChat login reports login type 5, and the account is not written to the saved list.
        assertEquals(5, GYSDK.getUserInfo().getLogin_type());
        assertTrue(new UserDao(RuntimeEnvironment.getApplication()).getAllUsers().isEmpty());
    }

    @Test
    public void wechatAccountWithoutNameGetsTheBindAccountDialog() throws Exception {
        wechatLogin("wx-code-1");
        Driver.click("gygamesdk_agreement_login");
        Driver.unity("switchAccount");
        Driver.click("gygamesdk_user_login_auto_agreement_checkbox");
        Driver.click("mBtnWxLogin");
        // The same WeChat code returns the account made above, which has no username yet, so the
        // bind-account dialog appears.
        Driver.wechatAnswer("wx-code-1");
        Driver.click("mBtnBindAccount");
        Driver.type("mEtBindUserNmae", "wxplayer");
        Driver.type("mEtBindUserPawsd", "secret1");
        Driver.click("mBtnBindAccountOk");
        loggedIn();
        assertEquals("wxplayer", GYSDK.getUserInfo().getUsername());
    }

    @Test
    public void qqLoginThroughTheQqStandIn() throws Exception {
        Driver.unity("autoLogin", false);
        Driver.click("gygamesdk_first_phone_agreement_checkbox");
        Driver.click("mBtnFirstQQLogin");
        Driver.click("gygamesdk_agreement_login");
        loggedIn();
        // The QQ path reports login type 4, with a nickname starting with the default QQ user
        // prefix.
        assertEquals(4, GYSDK.getUserInfo().getLogin_type());
        assertTrue(GYSDK.getUserInfo().getNickname().startsWith("QQ用户"));
    }

    @Test
    public void accountWithoutPhoneBindsOneOnTheTapScreen() throws Exception {
        account("nophone", "", true);
        loginWithPasswordScreen("nophone");
        Driver.type("gygamesdk_tap_et_phone", "13800003333");
        Driver.click("gygamesdk_tap_send_code");
        Driver.type("gygamesdk_tap_et_vcode", GameServer.lastSmsCode("13800003333"));
        Driver.click("gygamesdk_tap_bind");
        assertEquals(1, loggedIn().getInt("is_bind_mobile"));
        // Binding a phone on the tap screen reports is_bind_mobile 1 and login type 6.
        assertEquals(6, GYSDK.getUserInfo().getLogin_type());
    }

    @Test
    public void accountWithoutPhoneSkipsTheTapBind() throws Exception {
        account("nophone", "", true);
        loginWithPasswordScreen("nophone");
        Driver.click("gygamesdk_tap_skip");
        Driver.click("gygamesdk_tap_skip_login");
        // Skipping twice still logs in, with the phone left unbound.
        assertEquals(0, loggedIn().getInt("is_bind_mobile"));
    }

    @Test
    public void accountWithoutRealNameGivesItDuringLogin() throws Exception {
        account("noreal1", "13800004444", false);
        loginWithPasswordScreen("noreal1");
        Driver.type("gygamesdk_real_name_et_name", "张三");
        Driver.type("gygamesdk_real_name_et_id_card", "110105199003071239");
        Driver.click("gygamesdk_real_name_submit");
        // An account registered without a real name is asked for one during login, and the login
        // then reports is_adult 1.
        assertEquals(1, loggedIn().getInt("is_adult"));
    }

    @Test
    public void savedAccountPickedFromTheListLogsIn() throws Exception {
        String first = login();
        String second = registerAccount("other12");
        Driver.unity("switchAccount");
        panelLogin(second, "other12");
        Driver.unity("switchAccount");
        Driver.click("gygamesdk_drop_down");
        // The list is newest first, so the second account is at index 0 and the first is at index
        // 1.
        assertEquals(second, ((TextView) Driver.find("mTvUserName", 0)).getText().toString());
        Driver.click("mRelUserItem", 1);
        assertEquals(first, text("mEtUserName"));
        Driver.click("gygamesdk_user_login_auto_agreement_checkbox");
        Driver.click("mbtnLogin");
        loggedIn();
        assertEquals(first, GYSDK.getUserInfo().getUsername());
    }

    @Test
    public void savedAccountDeletedFromTheList() throws Exception {
        String first = login();
        String second = registerAccount("other12");
        Driver.unity("switchAccount");
        panelLogin(second, "other12");
        Driver.unity("switchAccount");
        Driver.click("gygamesdk_drop_down");
        // Deleting the newest entry leaves only the first account, both in the stored list and in
        // the panel's name field.
        Driver.click("mIvDeleteUser", 0);
        List<UserInfo> saved = new UserDao(RuntimeEnvironment.getApplication()).getAllUsers();
        assertEquals(1, saved.size());
        assertEquals(first, saved.get(0).getUsername());
        assertEquals(first, text("mEtUserName"));
    }
}
