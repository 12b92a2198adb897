/*
 * Tests which address MainActivity opens first. A plain launcher start opens the site root. A site
 * link it was opened with is opened as given. With URL saving on, the address saved in
 * currentUrl.txt wins.
 */
package launcher.mco.mobi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static String loaded(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void opensHomePageByDefault() throws Exception {
        MainActivity activity = TestApp.start(null);
        assertEquals("https://mco.mobi/", loaded(activity));
        assertEquals("https://mco.mobi/", activity.urlField.getText().toString());
    }

    @Test
    public void opensTheSiteLinkItWasOpenedWith() throws Exception {
        // A www link on the site is loaded and shown as given, not rewritten to the bare host.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mco.mobi/forum?forum=6402"));
        MainActivity activity = TestApp.start(link);
        assertEquals("https://www.mco.mobi/forum?forum=6402", loaded(activity));
        assertEquals("https://www.mco.mobi/forum?forum=6402", activity.urlField.getText().toString());
    }

    @Test
    public void opensTheSavedUrlOnlyWhenSavingIsOn() throws Exception {
        // The saved address is written before start. This start writes no settings, so URL saving
        // is on by default and /game is opened.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "currentUrl.txt");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write("https://mco.mobi/game".getBytes());
        }
        assertEquals("https://mco.mobi/game", loaded(TestApp.start(null)));
        // an outside link is not opened; with saving off the home page is
        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
        assertEquals("https://mco.mobi/", loaded(TestApp.start(outside, "settings.saveCurrentURL=false")));
    }
}
