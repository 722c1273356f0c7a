/*
 * Shows the PRO-license information screen and lets the user open the store page to buy it.
 * onAttach stores the host activity, then onCreateView inflates the layout, sends a screen-view
 * hit, styles nineteen text views and the buy button through Theme, and wires the button. Both the
 * analytics call and the click handler use the stored activity, so onAttach must run before
 * onCreateView.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentAboutPRO extends Fragment {

	private Activity activity;
	private Function func;
	
	@Override
	public void onAttach (Context ctx){
		// The cast requires the host context to be an Activity; any other host throws
		// ClassCastException here.
		super.onAttach( (Activity) ctx);
		activity=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about_pro, container , false);
		
		handleScreenTrackingAnalytics();
		
		Context context=container.getContext();
		func=new Function(context);
		Theme appTheme=new Theme(context, v);
		
		appTheme.setScrollMain(R.id.scrollMain);
		appTheme.setTextView(R.id.text1);
		appTheme.setTextView(R.id.text2);
		appTheme.setTextView(R.id.text3);
		appTheme.setTextView(R.id.text4);
		appTheme.setTextView(R.id.text5);
		appTheme.setTextView(R.id.text6);
		appTheme.setTextView(R.id.text7);
		appTheme.setTextView(R.id.text8);
		appTheme.setTextView(R.id.text9);
		appTheme.setTextView(R.id.text10);
		appTheme.setTextView(R.id.text11);
		appTheme.setTextView(R.id.text12);
		appTheme.setTextView(R.id.text13);
		appTheme.setTextView(R.id.text14);
		appTheme.setTextView(R.id.text15);
		appTheme.setTextView(R.id.text16);
		appTheme.setTextView(R.id.text17);
		appTheme.setTextView(R.id.text18);
		appTheme.setTextView(R.id.text19);
		Button buttonBuy=appTheme.setButton(R.id.buttonBuy);
		
		/** Events */
		buttonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A market: URI opens an installed store app; when no activity handles that
					// scheme, the catch retries with a web URL built from the same package path.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + func.getPackageLicense())));
				} catch (ActivityNotFoundException e) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
				}
			}
        });
		
		return v;
	}
	
	// Start Analytics
	private void handleScreenTrackingAnalytics() {

		// The application object must be an AnalyticsApplication, and the screen is reported under
		// the class's simple name, so renaming the class changes the reported screen.
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	
	}
}
