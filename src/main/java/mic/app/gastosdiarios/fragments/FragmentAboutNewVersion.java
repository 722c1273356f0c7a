/*
 * Fragment that inflates the new-version notes, records a screen view with the app's analytics
 * tracker, and applies the app theme to its scroll view and two text views.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.Theme;

/**
 * What's new in this version; the toolbar's "I get it" button of ActivityMain closes it.
 */
public class FragmentAboutNewVersion extends Fragment {

	private Activity activity;

	@Override
	public void onAttach (Context ctx){
		super.onAttach( (Activity) ctx);
		// Cached so handleScreenTrackingAnalytics can reach the Application object.
		activity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about_new_version, container , false);

		// Sent on every view creation, so coming back to the fragment records another view.
		handleScreenTrackingAnalytics();

		// Theme looks the ids up inside v, so it can only run after inflation.
		Theme appTheme=new Theme(container.getContext(), v);
		appTheme.setScrollMain(R.id.scrollMain);
		appTheme.setTextView(R.id.text1);
		appTheme.setTextView(R.id.text2);

		return v;
	}

	// Start Analytics
	private void handleScreenTrackingAnalytics() {
		// The cast requires the app's Application class to be AnalyticsApplication.
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// The screen name is the class's simple name, FragmentAboutNewVersion, unless a subclass
		// is used.
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
