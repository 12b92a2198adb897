package launcher.mco.mobi;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import launcher.mco.mobi.settings.SettingsScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own rewarded-ad listener: onCreate registers this instance with adController, and
 * only onRewardedVideoAdLoaded and onRewarded do anything; the other callbacks are left empty.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    // Команды кнопок для ButtonListener
    static final byte ACTION_GO_HOME = 0;
    /**
     * ButtonListener compares its action against these with ==, so the values only need to be
     * distinct from one another.
     */
    static final byte ACTION_MENU = 1;
    static final byte ACTION_MENU_HELP = 2;
    static final byte ACTION_MENU_VK = 4;
    static final byte ACTION_MENU_FORUM = 5;
    static final byte ACTION_MENU_SETTINGS = 7;
    static final byte ACTION_COPY_ALL = 8;
    static final byte ACTION_COPY_PART = 9;
    static final byte ACTION_MAKE_BBCODE = 10;
    static final byte ACTION_MENU_REWARD = 11;

    /**
     * Created at the start of onCreate and read everywhere, inner classes included;
     * settings[n].value is cast to boolean at each use, and each index selects one option (0
     * JavaScript, 1 images, 2 title instead of URL, 3 restore last page, 4 rounded corners, 5 home
     * button, 6 pull-to-refresh, 7 copy panel, 8 favicon, 9 dark mode, 10 image long-press).
     */
    public static SettingsScreen prefs;
    /**
     * Set to true only when a navigated or typed URL uses port 8443, and reset to false for any
     * other port.
     */
    boolean secureMode;
    /**
     * Mirrors whether menuLayout is shown; ACTION_MENU flips it, and each menu item that closes
     * the panel sets it back to false.
     */
    boolean menuVisible;
    int screenWidth = 0;
    /**
     * Read once in onCreate; the pull-to-refresh threshold in dispatchTouchEvent is a quarter of
     * this height.
     */
    int screenHeight = 0;
    /**
     * Zero means the account id is not known yet; JsBridge.a fills it in, and loadRewardAd checks
     * it before requesting an ad.
     */
    int accountId = 0;
    File filesDir = null;
    /**
     * Points to currentUrl.txt in the app files directory; stays null if getFilesDir threw, in
     * which case reads return an empty string and saves show an error toast.
     */
    File savedUrlFile = null;
    /**
     * Created lazily on the first showFloatingBar call and kept for the life of the activity;
     * later calls only toggle refreshIcon's visibility inside it.
     */
    PopupWindow floatingPopup = null;
    LinearLayout rootLayout;
    LinearLayout toolbar;
    ImageView menuButton;
    ImageView homeButton;
    LinearLayout urlContainer;
    ImageView favicon;
    EditText urlField;
    GradientDrawable urlFieldBackground;
    GradientDrawable faviconBackground;
    GradientDrawable transparentBackground;
    /**
     * Dropdown under the toolbar that holds copyPanel; it is shown while the URL field has focus,
     * if setting 7 is on.
     */
    LinearLayout menuPanel;
    /**
     * Main launcher menu, shown and hidden by the menu button.
     */
    LinearLayout menuLayout;
    static AdView adViewBottom;
    LinearLayout copyPanel;
    Button copyAddressButton;
    Button copyPartButton;
    Button copyBbcodeButton;
    Button settingsButton;
    Button vkButton;
    Button forumButton;
    Button rewardButton;
    static AdView adViewTop;
    /**
     * Static rewarded-ad instance, assigned near the end of onCreate and shared by loadRewardAd
     * and the lifecycle methods.
     */
    static RewardedVideoAd adController;
    WebView webView;
    ImageView refreshIcon;
    ProgressBar progressBar;
	String userAgent;
    // Колбэк для выбора файла страницей
    ValueCallback<Uri[]> fileCallback;
    /**
     * True only while a touch gesture that began at the top of a page scrolled to its top is in
     * progress.
     */
    static boolean pullActive;

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipboard(String copyText) {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(copyText);
        } else {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText( "TAG", copyText );
            cm.setPrimaryClip(cd);
        }
    }
	
	private void injectOutlineCss() {
		webView.loadUrl("javascript:(function(){" +
		"var s=document.createElement('style');s.innerHTML=\"div{outline:1px solid rgb(3, 108, 219)!important}span{outline:1px solid rgb(204, 38, 67)!important}a{outline:1px solid rgb(255, 98, 171)!important}\";document.body.appendChild(s);" +
		"})();");
	}
	
	/**
	 * Runs in two presses: the first, with no account id, asks the page to fetch /settings and
	 * report the id through JsBridge.a; the second, with the id known, tags the request with it
	 * and loads the ad, which onRewardedVideoAdLoaded then shows.
	 */
	private void loadRewardAd() {
        if(accountId >  0) {
			MainActivity.adController.setUserId(String.valueOf(accountId));
			MainActivity.adController.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
		} else {
            // Fetching the id needs page scripts, so with JavaScript off (setting 0) the user is
            // only told to enable it.
            if((boolean)prefs.settings[0].value) {
                prefs.showToast("Определяется id аккаунта...");
                // The XHR response text is searched for the character-id label, capture group 1
                // (the digits) goes through parseInt, and the number is passed to a() on the
                // bridge.
                webView.loadUrl("javascript:(function(){" +
				"var xhr = new XMLHttpRequest();xhr.open('GET', '/settings', true);xhr.onreadystatechange = function(){if(this.readyState != 4)return;__MCOLauncher__LoadListener.a(parseInt(this.responseText.match(/ID вашего персонажа: ([0-9]+)/, '$1')[1]));};xhr.send();" +
				"})();");
            } else {
                prefs.showToast("Включите JavaScript в настройках, чтобы смотреть рекламу");
            }
		}
	}

    private boolean isSiteLink(Uri link) {
        String scheme = link.getScheme();
        String host = link.getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && ("mco.mobi".equalsIgnoreCase(host) || "www.mco.mobi".equalsIgnoreCase(host));
    }

    /**
     * Reads the file one byte at a time and turns each byte into one char; any exception, such as
     * a missing file, is swallowed, so the result is whatever was read (usually ""), which
     * onCreate treats as no saved page.
     */
    String readSavedUrl() {
        StringBuffer url = new StringBuffer();
        try {
            FileInputStream urlIn = new FileInputStream(savedUrlFile);
            while(true) {
                int character = urlIn.read();
                if(character != -1) {
                    url.append((char) character);
                } else {
                    break;
                }
            }
            urlIn.close();
        } catch (Exception error) {
        }
        return url.toString();
    }

    @Override
	public void onRewardedVideoAdLeftApplication() {
	}	
	
    @Override
    public void onRewardedVideoAdClosed() {
    }
	
	@Override
	public void onRewardedVideoAdOpened() {
	}
	
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
	}
	
    @Override
	public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it finishes loading, so the reward button goes straight from
        // loading to playback.
        if(MainActivity.adController.isLoaded()) {
            MainActivity.adController.show();
        }
	}
	
	@Override
	public void onRewardedVideoStarted() {
	}
	
	@Override
	public void onRewardedVideoCompleted() {
	}
	
	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Only a toast is shown here; the app itself credits nothing.
		prefs.showToast("30 Рубинов скоро будет начислено");
	}
	
    void hideKeyboard() {
        ((InputMethodManager) getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void hideFloatingBar() {
        // Hides only the icon; the popup window created in showFloatingBar stays attached.
        refreshIcon.setVisibility(View.GONE);
    }

    void openUrl(String url) {
		// Each in-app load carries a "darkmode" request header of "true" or "false" taken from
		// setting 9.
		Map<String, String> darkMode = new TreeMap<>();
		darkMode.put("darkmode", (boolean)prefs.settings[9].value ? "true" : "false");
		webView.loadUrl(url, darkMode);
        // The field first shows the coloured URL; in title mode onPageFinished and
        // onProgressChanged replace it with the page title later.
        showUrlInField(url);
    }

    /**
     * Overwrites the file with the URL's bytes in the default charset; failures only show a toast.
     */
    void saveUrl(String url) {
        try {
            FileOutputStream urlOut = new FileOutputStream(savedUrlFile);
			urlOut.write(url.getBytes());
			urlOut.close();
        } catch (Exception error) {
            prefs.showToast("Error: " + error);
		}
    }

    void showFloatingBar() {
        if(floatingPopup == null) {
            // refreshIcon becomes the popup's content and is never added to rootLayout.
            floatingPopup = new PopupWindow(refreshIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			floatingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Anchored to the decor view, centred horizontally and 96dp below the top of the
			// window.
			floatingPopup.showAtLocation(getWindow().getDecorView() , Gravity.CENTER|Gravity.TOP, 0, prefs.dp(96));
        }
        refreshIcon.setVisibility(View.VISIBLE);
    }
	
    void showUrlInField(String url) {
        try {
            StringBuffer urlBuffer = new StringBuffer();
			Uri urlBar = Uri.parse(url);
            // A null scheme, such as from a null or relative URL, throws here, and the catch shows
            // the error in an info dialog.
            urlBuffer.append(urlBar.getScheme().equals("http")?"<font color=\"#900000\">http://</font>":urlBar.getScheme().equals("https")?"<font color=\"#007000\">https://</font>":urlBar.getScheme() + "://");
			urlBuffer.append(urlBar.getHost());
			urlBuffer.append("<font color=\"#777777\">" + urlBar.getPath()+ "</font>");
			// The query part is added only when the URL has one, so no bare "?" appears.
			if(urlBar.getQuery() != null) {
				urlBuffer.append("<font color=\"#777777\">?" + urlBar.getQuery()+ "</font>");
			}
			// From API 24 the flagged fromHtml overload is required; older devices use the
			// deprecated one-argument form.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				urlField.setText(Html.fromHtml(urlBuffer.toString(), Html.FROM_HTML_MODE_COMPACT));
			} else {
				@SuppressWarnings("deprecation")
				Spanned spanUrl = Html.fromHtml(urlBuffer.toString());
				urlField.setText(spanUrl);
			}
        } catch (Exception error) {
            prefs.showInfoDialog("Error: " + error.toString());
        }
    }

    /**
     * Saves every setting, then pushes each one onto the WebView and views; it is called at the
     * end of onCreate, after all views exist and the first page has been requested.
     */
    void applySettings() {
        // сохраняем текущие значения всех настроек
        for(byte i=0; i < prefs.settings.length; i++) {
            prefs.saveSetting(prefs.settings[i].key, prefs.settings[i].value);
        }
        webView.getSettings().setJavaScriptEnabled((boolean) prefs.settings[0].value);
        // Setting 1 means show images, so it is inverted into the WebView's block flag.
        webView.getSettings().setBlockNetworkImage(!((boolean) prefs.settings[1].value));
        // Title mode: while the field is focused it holds the raw URL for editing, and when focus
        // leaves it shows the page title with the site's title prefix removed.
        if((boolean) prefs.settings[2].value)  {
            urlField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //если строка получила фокус (когда пользователь изменяет текст)
                    if(hasFocus) {
                        // The copy panel appears with the field's focus only when setting 7 allows
                        // it.
                        if((boolean) prefs.settings[7].value) {
                            menuPanel.setVisibility(View.VISIBLE);
                        }
                        favicon.setVisibility(View.GONE);
                        urlField.setText(webView.getUrl());
                    } else {
                        if(webView.getTitle() != null) {
                            urlField.setText(webView.getTitle().replace("Мобайлкуб онлайн - ", ""));
                        }
                        menuPanel.setVisibility(View.GONE);
                        favicon.setVisibility(View.VISIBLE);
                    }
                }
            });
            if(webView.getTitle() != null) {
                urlField.setText(webView.getTitle().replace("Мобайлкуб онлайн - ", ""));
            }
        } else {
            // URL mode: same focus behaviour, but on blur the coloured URL is drawn again instead
            // of the title.
            urlField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        if((boolean) prefs.settings[7].value) {
                            menuPanel.setVisibility(View.VISIBLE);
                        }
                        favicon.setVisibility(View.GONE);
                        urlField.setText(webView.getUrl());
                    } else {
                        menuPanel.setVisibility(View.GONE);
                        favicon.setVisibility(View.VISIBLE);
                        showUrlInField(webView.getUrl());
                    }
                }
            });
            showUrlInField(webView.getUrl());

        }
        // Rounded style uses a 30dp radius for the field background and 16dp for the favicon
        // outline; the square style sets both to 0.
        if((boolean) prefs.settings[4].value) {
            urlFieldBackground.setCornerRadius(prefs.dp(30));
            urlContainer.setBackgroundDrawable(urlFieldBackground);
            faviconBackground.setCornerRadius(prefs.dp(16));
            favicon.setBackgroundDrawable(faviconBackground);
        } else {
            urlFieldBackground.setCornerRadius(0);
            urlContainer.setBackgroundDrawable(urlFieldBackground);
            faviconBackground.setCornerRadius(0);
            favicon.setBackgroundDrawable(faviconBackground);
        }
        if((boolean) prefs.settings[5].value) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        if((boolean) prefs.settings[7].value) {
            copyPanel.setVisibility(View.VISIBLE);
        } else {
            copyPanel.setVisibility(View.GONE);
        }
        if((boolean) prefs.settings[8].value) {
            favicon.setVisibility(View.VISIBLE);
        } else {
            favicon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull-to-refresh runs only with setting 6 on; this method sees every touch before the
        // WebView does, and it always passes the event on to super so scrolling still works.
        if((boolean)prefs.settings[6].value) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only if the page is scrolled to the very top and the finger
                    // lands in the top 96dp of the screen.
                    pullActive = (webView.getScrollY() == 0 && ev.getY() <= MainActivity.prefs.dp(96));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullActive) {
						// The threshold is a quarter of the screen height; on a 1920px-tall screen
						// a finger below 480px shows the refresh icon and one above it hides the
						// icon.
						if(ev.getY() > screenHeight / 2 / 2) {
							showFloatingBar();
                        } else {
                            hideFloatingBar();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //Если PullActive установлен
                    if (pullActive) {
                        //Если палец опущен ниже четверти высоты экрана
                        if (ev.getY() > screenHeight / 2 / 2) {
							//Перезагружаем страницу
							webView.reload();
                            if (ev.getY() > screenHeight / 2 / 2) {
								hideFloatingBar();
                            }
                        }
                        // Reset so that later moves without a new qualifying ACTION_DOWN are
                        // ignored.
                        pullActive = false;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
	
	class JsBridge {
		
		@JavascriptInterface
		public void a(int id) {
			MainActivity.this.accountId = id;
            if(id > 0) {
                prefs.showToast("Ваш id аккаунта: " + String.valueOf(MainActivity.this.accountId));
                prefs.showToast("Нажмите кнопку просмотра рекламы ещё раз");
            } else {
                prefs.showToast("Не удалось определить id аккаунта");
            }
		}
		
		@JavascriptInterface
		public void b(String fullUrl) {
			String httpsUrl = "https://mco.mobi/";
			String httpsWwwUrl = "https://www.mco.mobi/";
			if(!fullUrl.startsWith(httpsUrl) && !fullUrl.startsWith(httpsWwwUrl)) {
				return;
			}
			String prefix = fullUrl.startsWith(httpsUrl) ? httpsUrl : httpsWwwUrl;
			// The site origin is replaced by a single "/"; the prefix is used as a regex, but the
			// URL starts with that literal text, so the match is at index 0.
			fullUrl = fullUrl.replaceFirst(prefix, "/");
			if(fullUrl.startsWith("/view/texture_pack/standart/")) {
				// Shortens the standard texture-pack path, so
				// ".../view/texture_pack/standart/a.png" becomes "/v/a.png" and is copied as
				// "[img]/v/a.png[/img]".
				fullUrl = fullUrl.replaceFirst("/view/texture_pack/standart/", "/v/");
			}
			MainActivity.this.copyToClipboard("[img]" + fullUrl + "[/img]");
			prefs.showToast("Картинка успешно скопирована");
		}
	}

    // Получение результата выбора файла
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 matches the startActivityForResult call in onShowFileChooser;
        // parseResult yields null when the picker was cancelled, and the callback is cleared after
        // one use so it is never answered twice.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && requestCode == 100) {
            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            fileCallback = null;
        }
    }

    // Реакция на нажатие кнопки возврата
    @Override
    public void onBackPressed() {
        // Если есть история
		if(webView.canGoBack()) {
            // The field is set to plain, uncoloured text here; onPageFinished redraws it once the
            // earlier page loads.
            webView.goBack();
            urlField.setText(webView.getUrl());
            // Иначе действие по умолчанию (свернуть)
        } else {
            super.onBackPressed();
        }
    }


    // Логика главной активности
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logger
        Log.d("LauncherMCO", "Start App");
        // The ads SDK is initialised before any AdView or rewarded instance is created further
        // down.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Создаём помощник настроек и интерфейса
        prefs = new SettingsScreen(this);
        try {
            filesDir = getFilesDir();
            savedUrlFile = new File(filesDir, "currentUrl.txt");
        } catch (Exception error) {
            prefs.showToast("Error: " + error);
        }
        // Считываем все настройки
        for(byte i=0; i < prefs.settings.length; i++) {
            // Loads the stored value for each setting by index; the theme and colours below depend
            // on these values, so this must run before setTheme.
            prefs.settings[i].value = prefs.loadSetting(i);
        }
        // Перед отрисовкой интерфейса устанавливаем соответствующую тему
        setTheme((boolean)prefs.settings[9].value?R.style.Theme_AppCompat_NoActionBar:R.style.Theme_AppCompat_Light_NoActionBar);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor((boolean)prefs.settings[9].value?Color.BLACK:Color.GRAY);
            // In light mode the status bar uses the same colour value as the toolbar background
            // below.
            getWindow().setStatusBarColor((boolean)prefs.settings[9].value?Color.BLACK:-4737097);
		}
        super.onCreate(savedInstanceState);

        Log.d("LauncherMCO", "Initializate App");
        // вся разметка интерфейса через java-код
		// обёртка адаптируется ко всему пространству
		rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setDividerPadding(0);
		rootLayout.setBackgroundColor((boolean)prefs.settings[9].value?Color.BLACK:-1513240);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The screen height is kept for the pull-to-refresh threshold.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// тулбар с кнопками и адресной строкой
        toolbar = new LinearLayout(this);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, prefs.dp(48)));
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setBackgroundColor((boolean)prefs.settings[9].value?Color.BLACK:-4737097);
        toolbar.setFocusableInTouchMode(true);
        // Lets the toolbar take focus when urlField.clearFocus() is called, so the field really
        // loses focus and its focus listener switches back to title or coloured URL.
        toolbar.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		rootLayout.addView(toolbar);

        // кнопка меню
        menuButton = new ImageView(this);
        LinearLayout.LayoutParams menuButtonParams = new LinearLayout.LayoutParams(prefs.dp(24), prefs.dp(36));
		menuButtonParams.setMargins(prefs.dp(6), prefs.dp(6), 0, prefs.dp(6));
		menuButtonParams.gravity = Gravity.CENTER;
        menuButton.setLayoutParams(menuButtonParams);
        menuButton.setPadding(prefs.dp(12), 0, prefs.dp(4), 0);
        menuButton.setImageResource(R.drawable.menu);
        menuButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		toolbar.addView(menuButton);
        menuButton.setOnClickListener(new ButtonListener(ACTION_MENU));

        // кнопка перейти на главную
        homeButton = new ImageView(this);
        LinearLayout.LayoutParams goHomeButtonParams = new LinearLayout.LayoutParams(prefs.dp(32), prefs.dp(32));
		goHomeButtonParams.setMargins(prefs.dp(8), prefs.dp(8), prefs.dp(8), prefs.dp(8));
		goHomeButtonParams.gravity = Gravity.CENTER;
        homeButton.setLayoutParams(goHomeButtonParams);
        homeButton.setImageResource(R.drawable.home);
        homeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		toolbar.addView(homeButton);
        homeButton.setOnClickListener(new ButtonListener(ACTION_GO_HOME));

        // рисуем сам фон адресной строки
        urlFieldBackground = new GradientDrawable();
		urlFieldBackground.setShape(GradientDrawable.RECTANGLE);
        urlFieldBackground.setColor((boolean)prefs.settings[9].value?0xFF222222:0xFFEBEBEB);
        urlFieldBackground.setCornerRadius(prefs.dp(30));

        transparentBackground = new GradientDrawable();
		transparentBackground.setShape(GradientDrawable.RECTANGLE);
        transparentBackground.setColor(0x00000000);

        // фон иконки сайта
        faviconBackground = new GradientDrawable();
		faviconBackground.setShape(GradientDrawable.RECTANGLE);
        // The fill is fully transparent; this drawable only supplies a rounded outline, which
        // setClipToOutline uses on API 21+ to clip the icon's corners.
        faviconBackground.setAlpha(0);
        faviconBackground.setCornerRadius(prefs.dp(16));
        // обертка (фон) для адресной строки
        urlContainer = new LinearLayout(this);
        LinearLayout.LayoutParams urlLayoutContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        urlLayoutContainer.setMargins(prefs.dp(6), prefs.dp(6), prefs.dp(6), prefs.dp(6));
        urlLayoutContainer.gravity = Gravity.CENTER_VERTICAL;
        urlContainer.setLayoutParams(urlLayoutContainer);
        urlContainer.setPadding(prefs.dp(2), 0, 0, 0);
        urlContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Starts transparent; applySettings replaces it with urlFieldBackground and the chosen
        // corner radius.
        urlContainer.setBackgroundDrawable(transparentBackground);
		toolbar.addView(urlContainer);

        // создаём иконку
        favicon = new ImageView(this);
        LinearLayout.LayoutParams faviconParams = new LinearLayout.LayoutParams(prefs.dp(32), prefs.dp(32));
		faviconParams.gravity = Gravity.CENTER;
        favicon.setLayoutParams(faviconParams);
        favicon.setBackgroundDrawable(faviconBackground);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			favicon.setClipToOutline(true);
		}
        // и обрезание контура
		// сделаем иконушку закруглённой
		favicon.setImageResource(R.drawable.ic_launcher);
		favicon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		urlContainer.addView(favicon);

		// само поле ввода адреса в браузере
        urlField = new EditText(this);
        urlField.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        urlField.setTextSize(16);
        urlField.setHintTextColor(0xFFAAAAAA);
        urlField.setTextColor((boolean)prefs.settings[9].value?0xFFCCCCCC:0xFF000000);
        urlField.setPadding(prefs.dp(5), 0, prefs.dp(5), 0);
        urlField.setFocusableInTouchMode(true);
        urlField.setBackgroundDrawable(transparentBackground);
        urlField.setText("https://mco.mobi/");
		urlField.setHint("URL://");
		urlField.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        // With IME_ACTION_SEND the keyboard shows a send key; the address is handled on Enter in
        // UrlKeyListener.
        urlField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        urlContainer.addView(urlField);

        // Добавляем обработчик нажатия клавиш
        urlField.setOnKeyListener(new UrlKeyListener());

        // Создаём панель с кнопками
        menuPanel = prefs.createPanel();
        menuPanel.setVisibility(View.GONE);
        rootLayout.addView(menuPanel);
        copyPanel = prefs.createFramedLayout();
        menuPanel.addView(copyPanel);
        copyAddressButton = prefs.createButton("Скопировать весь адрес");
        copyPanel.addView(copyAddressButton);
        copyAddressButton.setOnClickListener(new ButtonListener(ACTION_COPY_ALL));
        copyPartButton = prefs.createButton("Скопировать часть адреса");
        copyPanel.addView(copyPartButton);
        copyPartButton.setOnClickListener(new ButtonListener(ACTION_COPY_PART));
        copyBbcodeButton = prefs.createButton("Скопировать как ВВ-Код");
        copyPanel.addView(copyBbcodeButton);
        copyBbcodeButton.setOnClickListener(new ButtonListener(ACTION_MAKE_BBCODE));
		adViewBottom = new AdView(this);
        adViewBottom.setAdSize(new AdSize(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
        adViewBottom.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
        adViewBottom.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		copyPanel.addView(adViewBottom);

		// Главное меню лаунчера с настройками
        menuLayout = prefs.createPanel();
        menuLayout.setVisibility(View.GONE);
        rootLayout.addView(menuLayout);
        TextView launcherTitle = prefs.createHeaderText("MCOLauncher 6.7");
        menuLayout.addView(launcherTitle);
        LinearLayout menuButtonsContainer = prefs.createFramedLayout();
        menuLayout.addView(menuButtonsContainer);
        settingsButton = prefs.createButton("Настройки");
        menuButtonsContainer.addView(settingsButton);
        settingsButton.setOnClickListener(new ButtonListener(ACTION_MENU_SETTINGS));
        vkButton = prefs.createButton("Группа игры в VK");
        menuButtonsContainer.addView(vkButton);
        vkButton.setOnClickListener(new ButtonListener(ACTION_MENU_VK));
        forumButton = prefs.createButton("Форум Launcher MCO");
        menuButtonsContainer.addView(forumButton);
        forumButton.setOnClickListener(new ButtonListener(ACTION_MENU_FORUM));
        rewardButton = prefs.createButton("30 Рубинов за рекламу");
        menuButtonsContainer.addView(rewardButton);
        rewardButton.setOnClickListener(new ButtonListener(ACTION_MENU_REWARD));
		
        adViewTop = new AdView(this);
        adViewTop.setAdSize(new AdSize(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
        adViewTop.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
        adViewTop.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        menuButtonsContainer.addView(adViewTop);
		// полоска загрузки веб-страниц
        progressBar = prefs.createProgressBar();
		rootLayout.addView(progressBar);
		
        // иконка обновления страницы свайпом
        refreshIcon = new ImageView(this);
        refreshIcon.setImageResource(R.drawable.refresh);
        // сам движок браузера
        webView = new WebView(this);
		// с конфигурацией размера по-умолчанию
        webView.setLayoutParams(new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.MATCH_PARENT));
		// и добавляем с конфигурацией в "обертку"
		rootLayout.addView(webView);
		// устанавливаем обертку как интерфейс активности
        setContentView(rootLayout);
        Log.d("LauncherMCO", "End Initializate App");
		// Ссылка, по которой открыто приложение
		Uri actionLink = getIntent().getData();
        // Captures the default user agent before the app suffix is appended further down.
        userAgent = webView.getSettings().getUserAgentString();
        final class WebClient extends WebViewClient {
			@Override
			public void onPageFinished(WebView view, String url) {
				if(view.getFavicon() != null) {
					try {
						MainActivity.this.favicon.setImageBitmap(view.getFavicon());
                    } catch (Exception error) {
                        MainActivity.this.favicon.setImageResource(R.drawable.ic_launcher);
                    }
                }
                if(view.getTitle() != null) {
					if((boolean) prefs.settings[2].value) {
						urlField.setText(view.getTitle().replace("Мобайлкуб онлайн - ", ""));
					} else {
                        if(view.getUrl() != null) {
		                    showUrlInField(view.getUrl());
						}
					}
                } else {
                    if(view.getUrl() != null) {
	                    showUrlInField(view.getUrl());
					}
				}
				if((boolean)prefs.settings[10].value) {
					if((boolean)prefs.settings[0].value) {
						// Adds touch handlers to every image on the page: holding for 1000 ms
						// sends the image src to the bridge's b(), while touchend or touchcancel
						// clears the pending timer so shorter taps do nothing.
						webView.loadUrl("javascript:(function(){" +
						"var longPress=null;" +
						"var img=document.getElementsByTagName(\"img\");" +
						"for(var i=0;i<img.length;i++){" +
						"img[i].draggable=false;" +
						"img[i].addEventListener(\"touchstart\",function(e){" +
						"longPress=setTimeout(function(){" +
						"__MCOLauncher__LoadListener.b(e.target.src);" +
						"longPress=null;" +
						"},1000);" +
						"return false;" +
						"});" +
						"img[i].addEventListener(\"touchend\",function(e){" +
						"if(longPress!=null){clearTimeout(longPress);}" +
						"return false;" +
						"});" +
						"img[i].addEventListener(\"touchcancel\",function(e){" +
						"e.preventDefault();" +
						"if(longPress!=null){clearTimeout(longPress);}" +
						"return false;" +
						"});" +
						"}})();");
					} else {
						prefs.showToast("Включите JavaScript, чтобы создавать ВВ-Код зажатием картинки");
					}
				}
            }

            @Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Writes the dark-mode flag into the request's header map, then defers to the
                // default handling, which returns null so WebView loads the resource itself.
                request.getRequestHeaders().put("darkmode", (boolean)prefs.settings[9].value ? "true" : "false");
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// On API 21+ the request form is routed to the string overload so both paths share
				// one rule.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String urlHost = null;
				int urlPort = 443;
                if(url != null && !url.equals("")) {
                    try {
						// getPort returns -1 when the URL has no port, so the 443 default is
						// overwritten and only an explicit 8443 sets secureMode.
						urlPort = Uri.parse(url).getPort();
                    } catch (Exception error) {
                    }
                    try {
						urlHost = Uri.parse(url).getHost();
                    } catch (Exception error) {
                    }
		            if(urlPort == 8443) {
		                MainActivity.this.secureMode = true;
		            } else {
		                MainActivity.this.secureMode = false;
		            }
                    // A missing host is treated as on-site, the same as the two site hostnames.
                    if(urlHost == null || urlHost.equals("") || urlHost.equals("mco.mobi") || urlHost.equals("www.mco.mobi")) {
                        MainActivity.this.openUrl(url);
                        // With setting 3 on, each on-site navigation is saved so the next start
                        // can reopen it.
                        if((boolean) prefs.settings[3].value) {
				            MainActivity.this.saveUrl(url);
						}
                    } else {
						try {
							// Other hosts go to whichever app handles ACTION_VIEW; if none can,
							// the error is shown as a toast.
							Intent externalBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							view.getContext().startActivity(externalBrowser);
						} catch (Exception error) {
							prefs.showToast("Error: " + error.getMessage());
						}
					}
				}
                return true;
            }

        }
        webView.setWebViewClient(new WebClient());
        final class ChromeClient extends WebChromeClient {
			@Override
            public void onProgressChanged(WebView view, int progress) {
                if(progress < 100 && MainActivity.this.progressBar.getVisibility() == ProgressBar.GONE){
                    MainActivity.this.progressBar.setVisibility(progress == 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                    MainActivity.this.progressBar.setProgress(progress);
                } else {
                    MainActivity.this.progressBar.setProgress(progress);
                    if(progress >= 100) {
                        MainActivity.this.progressBar.setVisibility(ProgressBar.GONE);
						if((boolean)prefs.settings[2].value) {
							if(view.getTitle() != null) {
								MainActivity.this.urlField.setText(view.getTitle().replace("Мобайлкуб онлайн - ", ""));
							}
						}
					}
				}
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap bmp) {
                super.onReceivedIcon(view, bmp);
                // A received favicon replaces the current icon right away, before onPageFinished
                // checks it again.
                MainActivity.this.favicon.setImageBitmap(bmp);
            }
            
            @Override
            public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                fileCallback = filePathCallback;
                Intent fileChooserIntent = fileChooserParams.createIntent();
                try {
                    // If no app can pick files, the callback is dropped and false is returned, so
                    // WebView handles the request as not shown.
                    startActivityForResult(fileChooserIntent, 100);
                } catch (ActivityNotFoundException e) {
                    fileCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        }
        webView.setWebChromeClient(new ChromeClient());
        webView.setInitialScale(1);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
		// This name must match the object the injected scripts call, __MCOLauncher__LoadListener.a
		// and .b.
		webView.addJavascriptInterface(new JsBridge(), "__MCOLauncher__LoadListener");
        // The default agent with " MCOLauncher/6.7" appended, applied to every page request.
        webView.getSettings().setUserAgentString(userAgent + " MCOLauncher/6.7");
		
		// Hands downloads to the system DownloadManager with the page's cookies and user agent, so
		// files behind a login are fetched with the same session; the file name is guessed from
		// the URL, Content-Disposition and MIME type and saved to the public Downloads folder.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					String cookies = CookieManager.getInstance().getCookie(url);
					request.setMimeType(mimetype);
					request.addRequestHeader("cookie", cookies);
					request.addRequestHeader("User-Agent", userAgent);
					request.setDescription("Downloading file...");
					request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
					DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// On API 23+ storage permission is requested here, and the download is
						// queued right after the request is made.
						requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);   
					}					
					manager.enqueue(request);
					prefs.showToast("Downloading File");			
				} catch(Exception error) {
					prefs.showInfoDialog("Error: " + error.getMessage());
				}
			}
		});
		
        // если приложение открыто по ссылке на сайт, открываем её;
        // иначе, если в настройках указано загружать последнюю открытую страницу,
        // открываем сохранённую, а если её нет - главную
        String lastSavedUrl;
        // Start page priority: a launching link on the site, then the saved URL if setting 3 is on
        // and it is non-empty, otherwise the home page.
        if((boolean)prefs.settings[3].value) {
            lastSavedUrl = readSavedUrl();
        } else {
            lastSavedUrl = null;
        }
		String defaultUrl = "https://mco.mobi/";
		if(actionLink != null && isSiteLink(actionLink)) {
			defaultUrl = actionLink.toString();
		} else if (lastSavedUrl != null && !lastSavedUrl.equals("")) {
			defaultUrl = lastSavedUrl;
		}
        openUrl(defaultUrl);
        Log.d("LauncherMCO", "Ads Loader");
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			// Created only on API 29 and above.
			new AppOpenManager(this);
		}
		adViewTop.loadAd(new AdRequest.Builder().build());
		adViewBottom.loadAd(new AdRequest.Builder().build());
        // Assigned here, before onResume first runs, since onResume, onPause and onDestroy all
        // call methods on it.
        adController = MobileAds.getRewardedVideoAdInstance(this);
        adController.setRewardedVideoAdListener(this);
        Log.d("LauncherMCO", "End Ads Loader");
		// Runs last because it needs every view and the WebView's current URL and title.
		applySettings();
    }

	@Override
	public void onResume() {
		// Each lifecycle step is forwarded to the rewarded-ad instance before the superclass
		// handles it.
		adController.resume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		adController.pause(this);
		super.onPause();
	}
	
    @Override
	public void onDestroy() {
		adController.destroy(this);
		super.onDestroy();
	}

    /**
     * One listener class serves every button; the byte given at construction picks the branch, and
     * each branch returns at its end.
     */
    class ButtonListener implements View.OnClickListener {
        public final byte action;

        public ButtonListener(byte command) {
            this.action = command;
        }

        @Override
        public void onClick(View v) {
			if(action == ACTION_GO_HOME) {
				MainActivity.this.openUrl("https://mco.mobi/");
				return;
			}
			if(action == ACTION_MENU) {
	            // Flips the stored flag and shows or hides menuLayout to match.
	            MainActivity.this.menuVisible = !MainActivity.this.menuVisible;
	            if(MainActivity.this.menuVisible) {
	                MainActivity.this.menuLayout.setVisibility(View.VISIBLE);
	            } else {
	                MainActivity.this.menuLayout.setVisibility(View.GONE);
	            }
	            return;
	        }
	        if(action == ACTION_MENU_SETTINGS) {
				Intent settingsActivity = new Intent(MainActivity.this, SettingsActivity.class);
				MainActivity.this.startActivity(settingsActivity);
				// Finishing means the activity is rebuilt through onCreate the next time it
				// starts, which reloads the settings and applies them.
				MainActivity.this.finish();
	            return;
	        }
	        if(action == ACTION_MENU_HELP) {
	            MainActivity.this.openUrl("https://mco.mobi/");
	            MainActivity.this.menuLayout.setVisibility(View.GONE);
	            MainActivity.this.menuVisible = false;
				MainActivity.this.secureMode = false;
	            return;
	        }
	        if(action == ACTION_MENU_VK) {
	            MainActivity.this.openUrl("https://vk.com/mco.mobi");
	            MainActivity.this.menuLayout.setVisibility(View.GONE);
	            MainActivity.this.menuVisible = false;
	            return;
	        }
			if(action == ACTION_MENU_REWARD) {
				prefs.showToast("Загрузка рекламы...");
                MainActivity.this.loadRewardAd();
				MainActivity.this.menuLayout.setVisibility(View.GONE);
	            MainActivity.this.menuVisible = false;
				return;
            }
            if(action == ACTION_MENU_FORUM) {
				MainActivity.this.openUrl("https://mco.mobi/forum?forum=6402");
				MainActivity.this.menuLayout.setVisibility(View.GONE);
	            MainActivity.this.menuVisible = false;
	            return;
            }
            // The copy actions share one try block, so any failure, such as a null URL or title,
            // ends in the single "could not copy" toast.
            try {
                if(action == ACTION_COPY_ALL) {
                    MainActivity.this.copyToClipboard(MainActivity.this.webView.getUrl());
                    MainActivity.this.hideKeyboard();
					MainActivity.this.urlField.clearFocus();
                    prefs.showToast("Полный адрес скопирован");
	            } else if(action == ACTION_COPY_PART) {
					Uri webViewUrl = Uri.parse(MainActivity.this.webView.getUrl());
                    // Copies only the path and query; for ".../forum?forum=6402" the clipboard
                    // gets "/forum?forum=6402".
                    MainActivity.this.copyToClipboard(webViewUrl.getPath() + (webViewUrl.getQuery() != null? "?" + webViewUrl.getQuery() : ""));
					MainActivity.this.hideKeyboard();
					MainActivity.this.urlField.clearFocus();
                    prefs.showToast("Частичный адрес скопирован");
	            } else if(action == ACTION_MAKE_BBCODE) {
					Uri webViewUrl = Uri.parse(MainActivity.this.webView.getUrl());
                    // Builds a BBCode link from the relative address and the title without its
                    // site prefix, for example "[url=/forum?forum=6402]Title[/url]".
                    MainActivity.this.copyToClipboard("[url=" + webViewUrl.getPath() + (webViewUrl.getQuery() != null? "?" + webViewUrl.getQuery() : "") + "]" + MainActivity.this.webView.getTitle().replace("Мобайлкуб онлайн - ", "") + "[/url]");
                    MainActivity.this.hideKeyboard();
					MainActivity.this.urlField.clearFocus();
					prefs.showToast("Адрес скопирован как ВВ-Код");
	            }
            } catch(Exception error) {
                prefs.showToast("Не удалось скопировать");
            }
        }
    }
	
    // Обрабатываем нажатие Enter для подключения новой ссылки в поле ввода адреса
    class UrlKeyListener implements android.view.View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            if((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                MainActivity.this.hideKeyboard();
                String plainUrl = MainActivity.this.urlField.getText().toString();
                if(plainUrl.equals("mco://old.settings")) {
					MainActivity.this.urlField.clearFocus();
					MainActivity.this.menuPanel.setVisibility(View.GONE);
                    return true;
                }
				if(plainUrl.equals("mco://getSSL")) {
                    // Shows the issuer and subject name fields and the validity dates of the
                    // current page's SSL certificate in an info dialog.
                    prefs.showInfoDialog("Кем выдан: \n\tC: " + MainActivity.this.webView.getCertificate().getIssuedBy().getCName() + "\n\tD: " + MainActivity.this.webView.getCertificate().getIssuedBy().getDName() + "\n\tO: " + MainActivity.this.webView.getCertificate().getIssuedBy().getOName() + "\n\tU: " + MainActivity.this.webView.getCertificate().getIssuedBy().getUName() + "\nКому выдан: \n\tC: " + MainActivity.this.webView.getCertificate().getIssuedTo().getCName() + "\n\tD: " + MainActivity.this.webView.getCertificate().getIssuedTo().getDName() + "\n\tO: " + MainActivity.this.webView.getCertificate().getIssuedTo().getOName() + "\n\tU: " + MainActivity.this.webView.getCertificate().getIssuedTo().getUName() + "\nДействителен до: " + MainActivity.this.webView.getCertificate().getValidNotAfter() + "\nВыдан: " + MainActivity.this.webView.getCertificate().getValidNotBefore());
					MainActivity.this.urlField.clearFocus();
					MainActivity.this.menuPanel.setVisibility(View.GONE);
                    return true;
                }
				if(plainUrl.equals("mco://getHTML")) {
					MainActivity.this.urlField.clearFocus();
					MainActivity.this.menuPanel.setVisibility(View.GONE);
                    return true;
                }
                if(plainUrl.equals("mco://cssdebug")) {
					injectOutlineCss();
					MainActivity.this.urlField.clearFocus();
					MainActivity.this.menuPanel.setVisibility(View.GONE);
                    return true;
                }
                if(plainUrl.equals("mco://settings")) {
					MainActivity.this.urlField.clearFocus();
					MainActivity.this.menuPanel.setVisibility(View.GONE);
                    // Opens the settings screen and finishes this activity, the same as the
                    // settings menu button.
                    Intent i = new Intent(MainActivity.this, SettingsActivity.class);
                    MainActivity.this.startActivity(i);
                    finish();
                    return true;
                }
                // Both flags stay false if parsing throws or there is no host; text typed without
                // a scheme has no host, so it takes the external-intent branch.
                boolean isSiteUrl = false;
                boolean isSecurePort  = false;
                try {
                    isSiteUrl = (Uri.parse(plainUrl).getHost().equals("mco.mobi") || Uri.parse(plainUrl).getHost().equals("www.mco.mobi"));
                } catch (Exception error) {}
                try {
                    isSecurePort = (Uri.parse(plainUrl).getPort() == 8443);
                } catch (Exception error) {}
                if(isSiteUrl) {
                    // The typed URL is saved only when it does not use port 8443, whatever setting
                    // 3 says.
                    if(isSecurePort) {
                        MainActivity.this.secureMode = true;
                    } else {
                        MainActivity.this.secureMode = false;
                        MainActivity.this.saveUrl(plainUrl);
                    }
					// передаём заголовок с признаком тёмной темы
					Map<String, String> darkmodeHeaders = new TreeMap<>();
					darkmodeHeaders.put("darkmode", ((boolean)prefs.settings[9].value) ? "true" : "false");
					// Loads directly with the darkmode header instead of going through openUrl;
					// the clearFocus below makes the focus listener redraw the field.
					MainActivity.this.webView.loadUrl(plainUrl, darkmodeHeaders);
                    MainActivity.this.menuPanel.setVisibility(View.GONE);
					MainActivity.this.urlField.clearFocus();
                } else {
                    try {
		            	// Non-site input goes to whichever app handles ACTION_VIEW for it;
		            	// failures show a toast, and the panel is closed either way.
		            	Intent launchApp = new Intent(Intent.ACTION_VIEW, Uri.parse(plainUrl));
                        MainActivity.this.webView.getContext().startActivity(launchApp);
			        } catch (Exception error) {
						prefs.showToast("Error: " + error.getMessage());
                    }
                    MainActivity.this.menuPanel.setVisibility(View.GONE);
					MainActivity.this.urlField.clearFocus();
                }
                return true;
            }
            return false;
        }
    }
	
}
