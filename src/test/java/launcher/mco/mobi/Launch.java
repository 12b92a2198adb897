/*
 * Turns the link property into the start intent: empty, the default, means a plain launcher start
 * through TestApp, and anything else becomes a VIEW intent for that URI. The address field text
 * and the WebView's last loaded URL are then printed to standard output.
 */
package launcher.mco.mobi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test (the test command leaves it out): Robolectric is the Android host
 * and starts MainActivity as the launcher does, or as a link given with -Dlink=URL opens the app, then
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        MainActivity activity = TestApp.start(link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        System.out.println("Address field: " + activity.urlField.getText());
        System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
    }
}
