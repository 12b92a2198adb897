/*
 * Writes each given setting as its own file in the application's files directory, named key.txt
 * and holding the value text. It then builds MainActivity through Robolectric's setup, from the
 * given intent or, when that is null, from a MAIN intent aimed at MainActivity.
 */
package launcher.mco.mobi;

import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts MainActivity as the launcher does, after writing settings files as the settings screen saves them. */
final class TestApp {
    private TestApp() {
    }

    /** Each setting is "key=value", for example "settings.swipeToRefresh=true". */
    static MainActivity start(Intent intent, String... settings) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        for (String setting : settings) {
            // The text is split at every =, and only the first two parts are used, so a value
            // containing = is cut short.
            String[] keyValue = setting.split("=");
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), keyValue[0] + ".txt"))) {
                out.write(keyValue[1].getBytes());
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setClass(context, MainActivity.class);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
