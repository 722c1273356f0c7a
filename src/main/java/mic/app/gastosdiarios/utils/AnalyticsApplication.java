package mic.app.gastosdiarios.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps the one tracker that every screen sends its screen view to.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Synchronized so two screens asking at once share one tracker instead of each creating its
     * own.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // Created only on the first request and named after the package.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }

}
