package launcher.mco.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    // as a user's tap on the field leaves it
    private static void focusField(MainActivity activity) {
        activity.urlField.requestFocus();
        // Setting the shadow's current focus as well makes getCurrentFocus return the field, as it
        // would after a real tap.
        shadowOf(activity).setCurrentFocus(activity.urlField);
    }

    private static void type(MainActivity activity, String text) {
        focusField(activity);
        activity.urlField.setText(text);
        // Only a key-down Enter is sent, so the activity has to act on the down event.
        activity.urlField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void assertWentOut(MainActivity activity, String url) {
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(url, out.getDataString());
    }

    private static String clipboard(Activity activity) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void addressBarLoadsSiteUrlsAndSendsOthersOut() throws Exception {
        MainActivity activity = TestApp.start(null);
        type(activity, "https://mco.mobi/game");
        assertEquals("https://mco.mobi/game", web(activity).getLastLoadedUrl());
        assertEquals("false", web(activity).getLastAdditionalHttpHeaders().get("darkmode"));
        assertEquals("https://mco.mobi/game", activity.readSavedUrl());

        // A site URL with a port still loads, but it turns on secureMode and is not saved, so the
        // saved address stays /game.
        type(activity, "https://mco.mobi:8443/admin");
        assertEquals("https://mco.mobi:8443/admin", web(activity).getLastLoadedUrl());
        assertTrue(activity.secureMode);
        assertEquals("https://mco.mobi/game", activity.readSavedUrl());

        // Another host is sent out as a VIEW intent, and the WebView keeps the :8443 page.
        type(activity, "https://example.org/page");
        assertWentOut(activity, "https://example.org/page");
        assertEquals("https://mco.mobi:8443/admin", web(activity).getLastLoadedUrl());
    }

    @Test
    public void addressBarCommands() throws Exception {
        MainActivity activity = TestApp.start(null);
        // The command is not a page: the activity loads script text that outlines elements,
        // checked here by its outline:1px solid rule.
        type(activity, "mco://cssdebug");
        assertTrue(web(activity).getLastLoadedUrl().contains("outline:1px solid"));

        // the page's certificate, as a real engine would hold it
        SslCertificate certificate = new SslCertificate("CN=mco.mobi, O=MCO", "CN=Test CA, O=Test Issuer",
                "2026-01-01 00:00:00+0000", "2027-01-01 00:00:00+0000");
        // The WebView's engine is wrapped in a proxy that answers getCertificate with the test
        // certificate and passes every other call to the original engine, so everything else
        // behaves as before.
        Object engine = ReflectionHelpers.getField(activity.webView, "mProvider");
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(activity.webView, "mProvider", Proxy.newProxyInstance(providerType.getClassLoader(),
                new Class<?>[] {providerType},
                (proxy, method, args) -> method.getName().equals("getCertificate") ? certificate : method.invoke(engine, args)));
        // The dialog gives each name's common name after C: and its organisation after O:, so
        // CN=Test CA appears as C: Test CA.
        type(activity, "mco://getSSL");
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info, info.contains("C: Test CA") && info.contains("O: Test Issuer"));
        assertTrue(info, info.contains("C: mco.mobi") && info.contains("O: MCO"));

        type(activity, "mco://settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksInPagesStayOnlyForTheSite() throws Exception {
        MainActivity activity = TestApp.start(null);
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://www.mco.mobi/top"));
        assertEquals("https://www.mco.mobi/top", web(activity).getLastLoadedUrl());
        assertEquals("https://www.mco.mobi/top", activity.readSavedUrl());

        // vk.com is another host even with mco.mobi in its path, so it goes out as a VIEW intent
        // and the page stays.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://vk.com/mco.mobi");
        assertWentOut(activity, "https://vk.com/mco.mobi");
        assertEquals("https://www.mco.mobi/top", web(activity).getLastLoadedUrl());

        // a link that no installed app opens
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "https://vk.com/mco.mobi"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    @Test
    public void copyPanelCopiesTheAddress() throws Exception {
        MainActivity activity = TestApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mco.mobi/forum?forum=6402")));
        // Focusing the field is what shows the copy panel, and each copy button hides it again, so
        // every click below comes after a fresh focus.
        focusField(activity);
        assertEquals(View.VISIBLE, activity.menuPanel.getVisibility());
        activity.copyAddressButton.performClick();
        assertEquals("https://mco.mobi/forum?forum=6402", clipboard(activity));
        assertEquals("Полный адрес скопирован", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.menuPanel.getVisibility());

        focusField(activity);
        activity.copyPartButton.performClick();
        assertEquals("/forum?forum=6402", clipboard(activity));
        assertEquals("Частичный адрес скопирован", ShadowToast.getTextOfLatestToast());

        focusField(activity);
        activity.copyBbcodeButton.performClick();
        // The BB-code uses the partial address as the link and the page title as its text.
        assertEquals("[url=/forum?forum=6402]" + activity.webView.getTitle() + "[/url]", clipboard(activity));
        assertEquals("Адрес скопирован как ВВ-Код", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuTogglesAndOpensPages() throws Exception {
        MainActivity activity = TestApp.start(null);
        activity.menuButton.performClick();
        assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
        activity.menuButton.performClick();
        assertEquals(View.GONE, activity.menuLayout.getVisibility());

        activity.menuButton.performClick();
        // The last loaded URL shows that the vk button loads vk.com straight into the WebView, so
        // the link rule that sends vk.com out does not apply here. The menu closes afterwards.
        activity.vkButton.performClick();
        assertEquals("https://vk.com/mco.mobi", web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.menuLayout.getVisibility());

        activity.menuButton.performClick();
        activity.forumButton.performClick();
        assertEquals("https://mco.mobi/forum?forum=6402", web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.menuLayout.getVisibility());

        activity.homeButton.performClick();
        assertEquals("https://mco.mobi/", web(activity).getLastLoadedUrl());
    }

    @Test
    public void longPressOnImagesMakesBbCode() throws Exception {
        MainActivity activity = TestApp.start(null);
        // Each finished page gets a script that passes an event target's src to the bridge method
        // b.
        web(activity).getWebViewClient().onPageFinished(activity.webView, "https://mco.mobi/");
        assertTrue(web(activity).getLastLoadedUrl().contains("__MCOLauncher__LoadListener.b(e.target.src)"));

        MainActivity.JsBridge bridge = (MainActivity.JsBridge) web(activity).getJavascriptInterface("__MCOLauncher__LoadListener");
        // Site images are copied as [img] with the path only, and the texture pack folder is
        // shortened: /view/texture_pack/standart/ico/ruby.png becomes /v/ico/ruby.png. An image
        // from another host copies nothing.
        bridge.b("https://mco.mobi/view/texture_pack/standart/ico/ruby.png");
        assertEquals("[img]/v/ico/ruby.png[/img]", clipboard(activity));
        bridge.b("https://www.mco.mobi/images/logo.png");
        assertEquals("[img]/images/logo.png[/img]", clipboard(activity));
        bridge.b("https://example.org/cat.png");
        assertEquals("[img]/images/logo.png[/img]", clipboard(activity));

        // With JavaScript off, finishing a page shows a toast asking to turn it on instead.
        MainActivity noScript = TestApp.start(null, "settings.allowJavaScript=false");
        web(noScript).getWebViewClient().onPageFinished(noScript.webView, "https://mco.mobi/");
        assertEquals("Включите JavaScript, чтобы создавать ВВ-Код зажатием картинки", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends one pointer event at x 100 to the activity's dispatchTouchEvent, which sees it before
     * any of its views.
     */
    private static void touch(MainActivity activity, int action, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void pullToRefreshReloadsPastAQuarter() throws Exception {
        MainActivity activity = TestApp.start(null, "settings.swipeToRefresh=true");
        // A drag from y 10 to half the screen height shows the refresh icon. On release it reloads
        // once and hides the icon.
        touch(activity, MotionEvent.ACTION_DOWN, 10);
        touch(activity, MotionEvent.ACTION_MOVE, activity.screenHeight / 2f);
        assertEquals(View.VISIBLE, activity.refreshIcon.getVisibility());
        touch(activity, MotionEvent.ACTION_UP, activity.screenHeight / 2f);
        assertEquals(1, web(activity).getReloadInvocations());
        assertEquals(View.GONE, activity.refreshIcon.getVisibility());

        // A drag to an eighth of the height is too short, so the reload count stays at one.
        touch(activity, MotionEvent.ACTION_DOWN, 10);
        touch(activity, MotionEvent.ACTION_MOVE, activity.screenHeight / 8f);
        touch(activity, MotionEvent.ACTION_UP, activity.screenHeight / 8f);
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void progressBarShowsWhileLoading() throws Exception {
        MainActivity activity = TestApp.start(null);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        // 100 hides the bar even when it was never shown; a value below 100 shows the bar with
        // that progress.
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    private static WebChromeClient.FileChooserParams fileInput() {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    // the engine's part of the file input: it turns the chooser's result into the page's files
    private static void installEngine() throws Exception {
        // The WebViewFactory's static provider is replaced by a proxy whose every method returns
        // the Statics proxy. FileChooserParams.parseResult reaches parseFileChooserResult through
        // these statics. On RESULT_OK the proxy answers with the result's data as a one-element
        // array, otherwise with null.
        Class<?> staticsType = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
        Object statics = Proxy.newProxyInstance(staticsType.getClassLoader(), new Class<?>[] {staticsType},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK ? new Uri[] {((Intent) args[1]).getData()} : null);
        Class<?> factoryType = Class.forName("android.webkit.WebViewFactoryProvider");
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance",
                Proxy.newProxyInstance(factoryType.getClassLoader(), new Class<?>[] {factoryType}, (proxy, method, args) -> statics));
    }

    @Test
    public void fileUploadGoesThroughTheChooser() throws Exception {
        MainActivity activity = TestApp.start(null);
        installEngine();
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        ValueCallback<Uri[]> page = chosen::set;
        // Returning true tells the WebView that the activity now holds the callback and will
        // answer it.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(activity.webView, page, fileInput()));
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The result goes to onActivityResult, which answers the page's callback with the chosen
        // file's URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/skin.png")));
        assertEquals(Uri.parse("content://media/skin.png"), chosen.get()[0]);

        // When no app can take the intent, the client returns false, shows a toast and leaves
        // fileCallback null, so no callback is left waiting.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(web(activity).getWebChromeClient().onShowFileChooser(activity.webView, page, fileInput()));
        assertEquals("Cannot open file chooser", ShadowToast.getTextOfLatestToast());
        assertNull(activity.fileCallback);
    }

    @Test
    public void downloadsGoToDownloadManager() throws Exception {
        MainActivity activity = TestApp.start(null);
        // The download is queued in DownloadManager with the page's user agent as a header. Its
        // file, under Download, is named pack.zip, which both the URL and the disposition give.
        web(activity).getDownloadListener().onDownloadStart("https://mco.mobi/files/pack.zip", "TestAgent",
                "attachment; filename=pack.zip", "application/zip", 1024);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("https://mco.mobi/files/pack.zip"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Download/pack.zip"));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesBackInHistory() throws Exception {
        MainActivity activity = TestApp.start(null);
        WebView webView = activity.webView;
        // With two history entries, the first back steps to the root and the field follows. The
        // second back finds no history left and finishes the activity.
        web(activity).pushEntryToHistory("https://mco.mobi/");
        web(activity).pushEntryToHistory("https://mco.mobi/game");
        activity.onBackPressed();
        assertEquals("https://mco.mobi/", webView.getUrl());
        assertEquals("https://mco.mobi/", activity.urlField.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
