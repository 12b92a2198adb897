/*
 * Robolectric tests of MainActivity's two ad paths. The reward button must first learn the account
 * id: it loads a script that requests /settings, and the page answers through the JsBridge method
 * a. Only a later press shows the rewarded ad. The app-open ad is driven by stopping and
 * restarting the activity through its controller.
 */
package launcher.mco.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static void pressReward(MainActivity activity) {
        activity.menuButton.performClick();
        activity.rewardButton.performClick();
    }

    @Test
    public void rewardButtonFetchesAccountIdThenGivesTheReward() throws Exception {
        MainActivity activity = TestApp.start(null);
        pressReward(activity);
        assertEquals("Определяется id аккаунта...", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("xhr.open('GET', '/settings', true)"));
        // the page answers through the bridge
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("__MCOLauncher__LoadListener");
        // An answer of 0 gives the failure toast, but the bridge still takes the later 4242 as the
        // id.
        bridge.a(0);
        assertEquals("Не удалось определить id аккаунта", ShadowToast.getTextOfLatestToast());
        bridge.a(4242);
        assertTrue(ShadowToast.showedToast("Ваш id аккаунта: 4242"));

        // Showing uses the loaded ad up, which is why isLoaded is false right after.
        pressReward(activity);
        assertEquals("30 Рубинов скоро будет начислено", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.adController.isLoaded());

        MainActivity noScript = TestApp.start(null, "settings.allowJavaScript=false");
        pressReward(noScript);
        assertEquals("Включите JavaScript в настройках, чтобы смотреть рекламу", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturns() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(ShadowLog.getLogsForTag("LauncherMCO").stream().noneMatch(log -> log.msg.equals("Show App Open Ad")));
        // Stopping the only activity brings the started count to zero and marks the trip to the
        // background. Restarting it counts one again, so exactly one ad is shown.
        app.pause().stop();
        app.restart().start().resume();
        assertEquals(1, ShadowLog.getLogsForTag("LauncherMCO").stream().filter(log -> log.msg.equals("Show App Open Ad")).count());
    }
}
