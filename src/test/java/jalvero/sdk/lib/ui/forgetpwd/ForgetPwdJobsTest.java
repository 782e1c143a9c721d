/*
 * Tests the forgot-password flow from two login screens. One run resets through the account's
 * bound phone, the other through an email bound first by the center's own calls. Each run enters
 * the account name, passes a captcha, proves ownership with a code the game server records, and
 * sets a new password twice. It then logs in with that password on the screen it returned to.
 * Captchas are answered by calling the dialog's jsBridge with a successful result.
 */
package jalvero.sdk.lib.ui.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

/** Forgot password, from the login screens, by the bound phone and by the bound email. */
public class ForgetPwdJobsTest extends JobTest {

    /** Plays the captcha page: its script hands the answer to the dialog's "jsBridge". */
    private static void answerCaptcha() {
        // A ret of 0 with a ticket and randstr is the successful result the dialog's script would
        // pass on.
        Driver.js("jsBridge", "getData", "{\"ret\":0,\"ticket\":\"t1\",\"randstr\":\"r1\"}");
    }

    /** Step one on the forgot-password screen: the name, through the captcha. */
    private static void forgotPassword(String name) {
        Driver.type("mEtForgetPwdUserName", name);
        Driver.click("mBtnForgetOne");
        answerCaptcha();
    }

    /** The last step: the new password twice, then close the screen. */
    private static void reset(String password) {
        Driver.type("mEtRestnewPwd", password);
        Driver.type("mEtRestOkPwd", password);
        Driver.click("mBtnForgetRest");
        // Finding the result view confirms the reset succeeded before the screen is closed.
        Driver.find("gygamesdk_forget_pawsd_result_iew");
        Driver.click("gygamesdk_btn_close");
    }

    private static void loggedInAs(String name) throws Exception {
        // A successful login callback alone is not enough: the game must be back on top, and the
        // SDK's user must be the account that reset its password.
        assertTrue(new JSONObject(lastMessage("GY2144SDK2Unity_LoginCallback")).getBoolean("success"));
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
        assertEquals(name, GYSDK.getUserInfo().getUsername());
    }

    /** The user center page's own call that binds an email to the logged-in account. */
    private static void centerCall(String path, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The token is URL-encoded here while the id is written as is, and both follow the
            // given params.
            out.write((params + "&user_id=" + GYSDK.getUserInfo().getUser_id() + "&user_token="
                    + URLEncoder.encode(GYSDK.getUserInfo().getUser_token(), "UTF-8")).getBytes("UTF-8"));
        }
        // The \A delimiter makes the Scanner return the whole body as one token, which is then
        // parsed as JSON.
        assertEquals(200, new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("code"));
    }

    @Test
    public void byPhoneToANewPasswordThatLogsIn() throws Exception {
        String name = registerAccount("secret1");
        // The phone number the registration sent to the server is the bound phone the reset must
        // match.
        String mobile = GameServer.lastParams(ApiConstants.registerUrl).get("mobile");
        Driver.unity("autoLogin", false);
        Driver.click("tvFirstPawsdLogin");
        Driver.click("gygamesdk_forget_pwd");
        forgotPassword(name);
        Driver.click("mllForgetPhone");
        Driver.type("mEtMibaoPhone", mobile);
        Driver.click("mTVMibaoPhoneCode");
        answerCaptcha();
        // After the captcha, the SMS button shows a countdown starting with the sent label.
        assertTrue(((TextView) Driver.find("mTVMibaoPhoneCode")).getText().toString().startsWith("已发送("));
        Driver.type("mEtMibaoPhoneVcode", GameServer.lastSmsCode(mobile));
        Driver.click("mBtnForgetPhoneVerify");
        reset("newpass1");
        // Closing the reset screen returns to the password screen, so the login uses its fields.
        Driver.type("gygamesdk_new_et_username", name);
        Driver.type("gygamesdk_new_et_userpswd", "newpass1");
        Driver.click("gygamesdk_user_login_agreement_checkbox");
        Driver.click("gygamesdk_new_login");
        loggedInAs(name);
    }

    @Test
    public void byEmailToANewPasswordThatLogsIn() throws Exception {
        String name = login();
        // Binding the email takes two calls: send the code, then confirm it with the code the game
        // server recorded for that address.
        centerCall("/center/email/send", "email=p%40example.com");
        centerCall("/center/email", "email=p%40example.com&vcode=" + GameServer.lastEmailCode("p@example.com"));
        // switchAccount leads to the account panel, so this run ends on mEtUserName and mbtnLogin
        // rather than on the password screen.
        Driver.unity("switchAccount");
        Driver.click("tvForgotpassword");
        forgotPassword(name);
        Driver.click("mllForgetEmail");
        Driver.type("mEtMibaoEmail", "p@example.com");
        Driver.click("mTvMibaoEmailVcode");
        answerCaptcha();
        Driver.type("mEtMibaoEmailVcode", GameServer.lastEmailCode("p@example.com"));
        Driver.click("mBtnForgetEmailVerify");
        reset("newpass1");
        Driver.type("mEtUserName", name);
        Driver.type("mEtUserPassword", "newpass1");
        Driver.click("gygamesdk_user_login_auto_agreement_checkbox");
        Driver.click("mbtnLogin");
        loggedInAs(name);
    }
}
