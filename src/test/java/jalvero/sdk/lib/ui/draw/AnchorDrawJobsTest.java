/*
 * Opens the anchor draw activity with an Intent, as the game does, and checks the lottery page it
 * loads with the current user's id and token. It then checks how the screen can be left: the back
 * button, or the close button followed by confirming its dialog. Cancelling the dialog keeps the
 * draw screen on top.
 */
package jalvero.sdk.lib.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;

import org.junit.Test;

/** The anchor draw page, opened by the game with an Intent. */
public class AnchorDrawJobsTest extends JobTest {

    private static void open() {
        Driver.open(GYAnchorDrawActivity.class.getName());
        assertTrue(Driver.top() instanceof GYAnchorDrawActivity);
    }

    @Test
    public void lotteryPageBackAndTheCloseDialog() {
        login();
        open();
        ViewGroup group = (ViewGroup) Driver.find("gygamesdk_draw_web_group");
        // The page is the first child of the draw web group, and its URL carries the user id and
        // token in the query.
        assertEquals(ApiConstants.BASE_URL + "/lottery.html?user_id=" + GYSDK.getUserInfo().getUser_id()
                + "&user_token=" + GYSDK.getUserInfo().getUser_token(), shadowOf((WebView) group.getChildAt(0)).getLastLoadedUrl());

        Driver.click("gygamesdk_btn_close");
        assertEquals("确定要退出主播抽奖吗?", ((TextView) Driver.find("gygamesdk_common_dialog_content")).getText().toString());
        Driver.click("gygamesdk_common_dialog_cancel");
        assertTrue(Driver.top() instanceof GYAnchorDrawActivity);
        // With no page history, the back button leaves straight for the game, without the dialog.
        Driver.click("gygamesdk_btn_back");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());

        open();
        Driver.click("gygamesdk_btn_close");
        Driver.click("gygamesdk_common_dialog_firm");
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }
}
