/*
 * Drives the SDK calls Unity makes besides login and pay through the game that JobTest starts.
 * Each test checks what GameServer received and what Unity got back. The first test covers
 * first-run start-up and a restart. The others log in a fresh account first, then make one call.
 */
package jalvero.sdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.host.Driver;

import gameserver.GameServer;

import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.utils.SPUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The GYSDK calls that Unity makes beside login and pay. */
public class GYSDKJobsTest extends JobTest {

    @Test
    public void firstRunAgreementInitsTheGameAndLaterRunsSkipIt() {
        // JobTest has already accepted the agreement, and that acceptance is followed by this
        // first init callback.
        assertEquals("{\"success\":true}", lastMessage("GY2144SDK2Unity_InitCallback"));
        String deviceId = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "device_id", "");
        // By this point a device id of 32 characters is stored in SPUtils.
        assertEquals(32, deviceId.length());
        Driver.unity("autoLogin", false);
        // The init request made on autoLogin carries that same stored id.
        assertEquals(deviceId, GameServer.lastParams(ApiConstants.initUrl).get("device_id"));

        // The next start of the app finds the saved id: the game is told at once, with no agreement screen.
        Driver.click("mbtn_close");
        // Calling onCreate again acts as the next app start, with the saved preferences still
        // present.
        RuntimeEnvironment.getApplication().onCreate();
        Driver.settle();
        // A second init callback, one per start, shows the game was told on restart without any
        // agreement being accepted.
        assertEquals(2, Driver.messages("GY2144SDK2Unity_InitCallback").size());
        // No agreement screen is on top; Unity's activity is.
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void createRoleAndPushLevelReportTheRole() {
        login();
        Driver.unity("createRole", "s1");
        // The role report carries the given server id, the role name and the logged-in user's id.
        Map<String, String> role = GameServer.lastParams(ApiConstants.roleReportUrl);
        assertEquals("s1", role.get("server_id"));
        assertEquals("RoleName", role.get("role_name"));
        assertEquals(GYSDK.getUserInfo().getUser_id() + "", role.get("user_id"));

        // pushLevel reports to the same role URL, with the level sent as the string '12'.
        Driver.unity("pushLevel", "s1", 12);
        assertEquals("12", GameServer.lastParams(ApiConstants.roleReportUrl).get("role_level"));
    }

    @Test
    public void downloadInfoReachesUnity() {
        login();
        Driver.unity("downloadInfo");
        assertTrue(lastMessage("GY2144SDK2Unity_DownloadInfoCallback").contains("download_url"));
    }

    @Test
    public void queryUserRealNameAsksForTheLoggedInUser() {
        login();
        Driver.unity("queryUserRealName");
        Map<String, String> sent = GameServer.lastParams(ApiConstants.userInfoUrl);
        assertEquals(GYSDK.getUserInfo().getUser_token(), sent.get("user_token"));
        // The access token must not be empty.
        assertNotEquals("", sent.get("access_token"));
    }
}
