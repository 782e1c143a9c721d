/*
 * Runs the first-run user agreement through Driver: firstRun clears stored preferences and
 * restarts the app so the agreement screen comes up. follow taps every 《title》 link in a text
 * view, reads the browser chooser each tap leaves in Driver.external, and checks that the page
 * fetched from BASE_URL contains that title. Agreeing must initialize the game, and declining must
 * send the exit callback and finish the screen.
 */
package jalvero.sdk.lib.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.ui.center.CenterJobsTest;
import jalvero.sdk.lib.utils.SPUtils;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The first-run user agreement that GYSDK.init opens. */
public class UserAgreementJobsTest extends JobTest {

    /** The app starts again with its data cleared: a first run. */
    private static void firstRun() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing SPUtils before onCreate leaves the restart with no saved data, so the assertion
        // below sees the agreement as on a first run.
        SPUtils.clear(app);
        app.onCreate();
        Driver.settle();
        assertTrue(Driver.top() instanceof GyUserAgreementActivity);
    }

    /** Taps each link (a 《title》) of the text, back from the browser each time; returns the pages it opened. */
    private static String follow(String textId) throws Exception {
        // The lazy group matches each title on its own: a text with 《A》 and 《B》 gives two matches,
        // A then B, and n counts them so that the n-th match taps link n.
        Matcher word = Pattern.compile("《(.+?)》").matcher(((TextView) Driver.find(textId)).getText());
        StringBuilder pages = new StringBuilder();
        for (int n = 0; word.find(); n++) {
            Driver.link(textId, n);
            Intent chooser = Driver.external.get(Driver.external.size() - 1);
            // The tap leaves a chooser, and its EXTRA_INTENT carries the view intent whose data is
            // the page address.
            Uri page = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
            Driver.back();
            // Only the link's path is kept and is read from BASE_URL, so the link's own host is
            // never used.
            String html = CenterJobsTest.read(new URL(ApiConstants.BASE_URL + page.getPath()).openStream());
            assertTrue(word.group() + " opens " + page, html.contains(word.group(1)));
            pages.append(page.getPath()).append(' ');
        }
        // Paths are joined by spaces and trim drops the last one; a text with no link gives an
        // empty string.
        return pages.toString().trim();
    }

    @Test
    public void linksOpenTheirPagesThenAgreeInitsTheGame() throws Exception {
        firstRun();
        Driver.installBrowser();

        assertEquals("/privacy/cnhty.html", follow("gygamesdk_start_agreement_text"));
        String both = follow("gygamesdk_start_agreement_text1");
        assertTrue(both, both.contains("/agreement/cnhty.html") && both.contains("/privacy/cnhty.html"));

        // Agreeing must send the init callback twice, store a 32-character device id and leave
        // Unity's activity on top.
        Driver.click("gygamesdk_agreement_agree");
        assertEquals(2, Driver.messages("GY2144SDK2Unity_InitCallback").size());
        assertEquals(32, ((String) SPUtils.get(RuntimeEnvironment.getApplication(), "device_id", "")).length());
        assertEquals("com.unity3d.player.UnityProjectActivity", Driver.top().getClass().getName());
    }

    @Test
    public void declineTellsTheGameBeforeTheProcessEnds() {
        firstRun();
        // Not Driver.click: its settle would run the looper into System.exit, 200 ms later.
        Driver.find("gygamesdk_agreement_dot_agree").performClick();
        assertEquals("{}", lastMessage("GY2144SDK2Unity_ExitCallback"));
        assertTrue(GYSDK.isExit);
        assertTrue(Driver.top().isFinishing());
    }
}
