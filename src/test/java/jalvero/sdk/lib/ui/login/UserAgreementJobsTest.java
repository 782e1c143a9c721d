package jalvero.sdk.lib.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.unity3d.player.host.Driver;

import jalvero.sdk.lib.GYSDK;
import jalvero.sdk.lib.JobTest;
import jalvero.sdk.lib.api.ApiConstants;
import jalvero.sdk.lib.ui.center.CenterJobsTest;
import jalvero.sdk.lib.utils.SPUtils;

import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The first-run user agreement that GYSDK.init opens. */
public class UserAgreementJobsTest extends JobTest {

    /** The app starts again with its data cleared: a first run. */
    private static void firstRun() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.clear(app);
        app.onCreate();
        Driver.settle();
        assertTrue(Driver.top() instanceof GyUserAgreementActivity);
    }

    /** Taps each link of the text; returns the pages opened in the browser. */
    private static String follow(String textId) throws Exception {
        TextView text = (TextView) Driver.find(textId);
        Spanned spanned = (Spanned) text.getText();
        StringBuilder pages = new StringBuilder();
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Uri page = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
            String word = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            String html = CenterJobsTest.read(new URL(ApiConstants.BASE_URL + page.getPath()).openStream());
            assertTrue(word + " opens " + page, html.contains(word.substring(1, word.length() - 1)));
            pages.append(page.getPath()).append(' ');
        }
        return pages.toString().trim();
    }

    @Test
    public void linksOpenTheirPagesThenAgreeInitsTheGame() throws Exception {
        firstRun();
        // A browser is installed.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        assertEquals("/privacy/cnhty.html", follow("gygamesdk_start_agreement_text"));
        String both = follow("gygamesdk_start_agreement_text1");
        assertTrue(both, both.contains("/agreement/cnhty.html") && both.contains("/privacy/cnhty.html"));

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
