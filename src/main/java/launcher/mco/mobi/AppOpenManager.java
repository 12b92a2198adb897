/*
 * Shows an app-open ad each time the app returns to the foreground. The constructor registers this
 * object for the lifecycle of every activity in the application and loads an ad. The start and
 * stop callbacks count visible activities. When the count goes from zero to one after an earlier
 * drop to zero, the held ad is shown, dropped and replaced by a new load.
 */
package launcher.mco.mobi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AppOpenAd;

// Реклама при открытии приложения: загружается сразу, показывается,
// когда приложение возвращается на передний план, затем загружается следующая
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private AppOpenAd appOpenAd;
    /**
     * Counts started minus stopped activities across the whole application, not just the one
     * passed in.
     */
    private int startedActivities = 0;
    private boolean wentToBackground = false;

    public AppOpenManager(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    void loadAd() {
        AppOpenAd.load(activity, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(), new AppOpenAd.LoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity startedActivity) {
        // The post-increment tests the count as it was before this start. On the very first start
        // wentToBackground is still false, so no ad is shown.
        if(startedActivities++ == 0 && wentToBackground && appOpenAd != null) {
            Log.d("LauncherMCO", "Show App Open Ad");
            appOpenAd.show(startedActivity);
            appOpenAd = null;
            loadAd();
        }
    }

    @Override
    public void onActivityStopped(Activity stoppedActivity) {
        // The guard keeps the count from going negative when a stop arrives for an activity that
        // started before this object was registered.
        if(startedActivities > 0 && --startedActivities == 0) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        // у каждой новой MainActivity свой менеджер
        if(destroyedActivity == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity createdActivity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity resumedActivity) {
    }

    @Override
    public void onActivityPaused(Activity pausedActivity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity savedActivity, Bundle outState) {
    }
}
