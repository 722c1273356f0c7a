/*
 * Provides the screen for entering an income (amount, account, category, detail, date and time)
 * and saving it as a "+" movement in the database. onCreateView resolves the starting account,
 * wires the activity's save and add-category buttons plus the field pickers, and fills six overlay
 * text views used for the save animation. saveMovement validates the fields in a fixed order,
 * writes the row through write, and then setAnimationSave flashes the entered values and clears
 * the form via resetViews after the same delay. Account switching and the interstitial ad logic
 * depend on func.isPRO() and share state through SharedPreferences keys.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.Calculator;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.EditCategories;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentAddIncome extends Fragment {
	
	/**
	 * Six overlay views in a fixed order (amount, account, category, detail, date, time);
	 * setAnimationSave addresses them by index 0 to 5, so the add order in onCreateView must
	 * match.
	 */
	private ArrayList<TextView> listEffect = new ArrayList<>();
	private LinearLayout layoutAmount, layoutAccount, layoutCategory;
	private EditText editIncome, editDetail;
	private TextView spinnerCategory, spinnerAccount, textDate, textTime;
	private String accountName, realDate;
	/**
	 * Holds the last row passed to write, indexed as account, category, amount, detail, date,
	 * time.
	 */
	private String[] temp = new String[6]; // One row values
	private Activity activity;
	private Database database;
	private SharedPreferences preferences;
	private Function func;
	private CustomDialog dialog;
	private Context context;
	private static final String TAG = "GastosDiarios";
	private static final int SHAKE_ANIMATION_DELAY = 1500;
	private static final int SAVE_ANIMATION_DELAY = 1000;
	
	@Override
	public void onAttach(Context ctx) {
		// The context is cast to Activity, so attaching to a non-Activity context throws
		// ClassCastException.
		super.onAttach((Activity) ctx);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the instance is retained, fields such as listEffect survive a configuration
		// change while the view is inflated again.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_add_income, container, false);
		
		// Runs before context is set, so it depends on activity having been filled in onAttach.
		handleScreenTrackingAnalytics();
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);

		Theme appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();

		// The stored account defaults to the cash label; the "all" pseudo-account is replaced by
		// the first real account, or by cash when the database has none.
		accountName = preferences.getString("current_account", func.getstr(R.string.cash));
		if (accountName.equals(func.getstr(R.string.all))) {
			List <String> listAccounts = database.getAccounts();
			if (!listAccounts.isEmpty())
				accountName = listAccounts.get(0);
            else
                accountName = func.getstr(R.string.cash);
        }

        // Theme initialize views
		appTheme.setScrollMain(R.id.scrollMain);
        appTheme.setTextView(R.id.text1);
		appTheme.setTextView(R.id.text2);
        TextView textAccount = appTheme.setTextView(R.id.textAccount);

        layoutAmount = (LinearLayout) view.findViewById(R.id.layoutAmount);
        layoutAccount = (LinearLayout) view.findViewById(R.id.layoutAccount);
        layoutCategory = (LinearLayout) view.findViewById(R.id.layoutCategory);
        editIncome = appTheme.setEditText(R.id.editIncome);
		editDetail = appTheme.setEditText(R.id.editDetail);
		spinnerCategory = appTheme.setSpinner(R.id.spinnerCategory);
        spinnerAccount = appTheme.setSpinner(R.id.spinnerAccount);
        textDate = appTheme.setDateTime(R.id.textDate);
        textTime = appTheme.setDateTime(R.id.textTime);
        ImageView imageCalculator = appTheme.setImageView(R.id.imageCalculator);

        // Show the current account and the current date on screen
        spinnerAccount.setText(accountName);
		realDate = func.getDate();
        // Hands the initial date to the dialog helper, which handles later date picks from
        // textDate.
        dialog.updateRealDate(realDate);
        textDate.setText(func.getDateToDisplay(realDate));

        // The list outlives a rebuilt view, so the old view's effects are dropped first.
        listEffect.clear();
        listEffect.add(appTheme.setTextEffect(R.id.textEffectAmount));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectAccount));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectCategory));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectDetail));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectDate));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectTime));
		// Plays the save animation once on creation, so the overlays flash the initial values and
		// resetViews then hides them.
		setAnimationSave();
		
		// Free users cannot change account: the picker is disabled and shows a padlock, and the
		// interstitial preference flag is turned on.
		if (!func.isPRO()) {
			spinnerAccount.setEnabled(false);
			textAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer_padlock, 0, 0, 0);

			// Enabled to see the Interstitial Ad
			preferences.edit().putBoolean("interstitial", true).apply();
		}
		
		// Button Save Movement
		ActivityAddIncome.actionButtonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveMovement();
			}
			
		});
		
		// Add categories
		ActivityAddIncome.actionButtonAddCategories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new EditCategories("+", accountName, spinnerCategory, context, activity);
			}
		});
		
		// Calculator
		imageCalculator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Calculator(editIncome, context, activity);
			}
		});

		// Show categories
		spinnerCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListCategories();
			}
		});
		
		// Change account
		spinnerAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListAccounts();
			}
		});

		// Show calendar
		textDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.Calendar(textDate);
			}
		});

		// Show time dialog
		textTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dialogTime(textTime);
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The time field is refreshed to the current time on every resume, so a time picked before
		// the fragment was paused is replaced.
		textTime.setText(func.getTimeToDisplay(func.getTime()));
	}
	
	/**
	 * Checks the fields in order and stops at the first failure: an empty or literal "0" amount,
	 * then a category still showing the placeholder text, then an empty account name. Each failure
	 * shakes the matching layout and shows a toast. A value such as "0.0" passes the amount check.
	 */
	public void saveMovement() {
		String valueIncome = editIncome.getText().toString();
		String valueCategory = spinnerCategory.getText().toString();
		String text = func.getstr(R.string.spinner_text);

		if (valueIncome.equals("") || valueIncome.equals("0"))
			setAnimationAmount();

		else if (valueCategory.equals(text))
		    setAnimationCategory();

		else if (accountName.equals(""))
			setAnimationAccount();

		else if (!valueIncome.equals("") && !valueCategory.equals(text)) {
			// The displayed time is converted back to the stored format, and the date is read from
			// the "real_date" preference rather than from textDate, falling back to today's date.
			String timeApp = func.getTimeApp(textTime.getText().toString());
			realDate = preferences.getString("real_date", func.getDate());
			// The account saved is the picker's text, which normally equals accountName because
			// both are set together.
			write(spinnerAccount.getText().toString(), spinnerCategory.getText().toString(),
					func.roundString(valueIncome), editDetail.getText().toString(), realDate, timeApp);
			func.toast(R.string.message_toast_01);
            setAnimationSave();
		}
	}
	
	/**
	 * Writes the movement with type "+" and 0 as the first argument, then records the same values
	 * in temp.
	 */
	private void write(String account, String category, String amount,
			String detail, String date, String time) {
		// Save the record in the database
		database.writeMovement(0, account, category, amount, "+", detail,
				date, time);

		temp[0] = account;
		temp[1] = category;
		temp[2] = amount;
		temp[3] = detail;
		temp[4] = date;
		temp[5] = time;
	}
	
	/**
	 * Copies the current field texts into the overlays, plays a 1000 ms fade-up on each, and
	 * schedules resetViews after the same 1000 ms so the form clears as the fade ends.
	 */
	private void setAnimationSave() {
		Techniques animation = Techniques.FadeOutUp;

        setTextEffect(listEffect.get(0), editIncome.getText().toString());
		setTextEffect(listEffect.get(1), spinnerAccount.getText().toString());
		setTextEffect(listEffect.get(2), spinnerCategory.getText().toString());
        setTextEffect(listEffect.get(3), editDetail.getText().toString());
        setTextEffect(listEffect.get(4), textDate.getText().toString());
        setTextEffect(listEffect.get(5), textTime.getText().toString());

		for (TextView textView : listEffect) {
			textView.setVisibility(View.VISIBLE);
			YoYo.with(animation).duration(SAVE_ANIMATION_DELAY).playOn(textView);
		}

		// The Handler uses the current thread's looper, so this must be called from the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resetViews();
			}
		}, SAVE_ANIMATION_DELAY);
	}

    private void setTextEffect(TextView textView, String string) {
        textView.setText(string);
        textView.setVisibility(View.VISIBLE);
    }

	private void setAnimationAmount() {
		YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutAmount);
		func.toast(R.string.message_attention_01);
	}

	private void setAnimationAccount() {
		YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutAccount);
		func.toast(R.string.message_attention_24);
	}

	private void setAnimationCategory() {
		YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutCategory);
		func.toast(R.string.message_attention_11);
	}

	/**
	 * Date and time are not cleared, so consecutive entries keep the chosen date and time; the
	 * account falls back to accountName.
	 */
	private void resetViews() {
		// Restore values
		editIncome.setText("");
        editDetail.setText("");
		spinnerCategory.setText(func.getstr(R.string.spinner_text));
        spinnerAccount.setText(accountName);

        for (TextView textView : listEffect) {
            textView.setVisibility(View.GONE);
        }
	}

	// If you haven't created any categories in the current account, displays a
	// dialog with the option to create them
	private void getListCategories() {
		// Only income ("+") categories of the current account are listed; the dialog is skipped if
		// the activity is finishing.
		final List<String> list = database.getCategories("+", accountName);
		if (!list.isEmpty()) {

			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final ListView listChoice = func.createListChoice(dlg, spinnerCategory.getText().toString(), list);

				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The list captured when the dialog opened is indexed by the clicked
						// position.
						spinnerCategory.setText(list.get(position));
						dlg.dismiss();
					}
				});
				dlg.show();
			}

		} else
			dialog.dialogCreateCategories(accountName);
	}

	private void getListAccounts() {
		// Non-PRO users get the license dialog instead of the account list.
		if (func.isPRO()) {
			// Change account
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<RowImageText> listImageText = database.getAccountsImagesText(false);

				ListView listChoice = dialog.setListviewDialog(R.id.listChoice);
				listChoice.setAdapter(new AdapterImageText(context, listImageText, false));

				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						accountName = listImageText.get(position).getText();
						// The choice is saved under "account_name", and the category is reset to
						// the placeholder because categories are listed per account.
						preferences.edit().putString("account_name", accountName).apply();
						spinnerAccount.setText(accountName);
						spinnerCategory.setText(func.getstr(R.string.spinner_text));
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else {
			dialog.dialogLicenseRequired();
		}
	}
	
	private void handleScreenTrackingAnalytics() {
		// Get tracker.
		    AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();      
			Tracker mTracker = application.getDefaultTracker();
			// Set screen name.
			mTracker.setScreenName(getClass().getSimpleName());
			// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

    private InterstitialAd interstitialAd;

    /**
     * Builds and loads a new interstitial only for non-PRO users; the emulator is registered as a
     * test device. interstitialAd stays null otherwise.
     */
    private void requestNewInterstitial() {
        if (!func.isPRO()) {
            this.interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(func.getstr(R.string.google_ads_interstitial_id));

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * add_records_counter starts at 1, so an ad can appear from the second call on. It needs a
     * loaded ad, a set delay flag, and a counter of at most the per-session maximum. With a
     * maximum of 3, ads are shown at counter values 0, 1, 2 and 3, so four in all.
     */
    private void showInterstitial() {
        int addRecordsCounter = preferences.getInt("add_records_counter", 1);

        // interstitialAd is dereferenced in this branch, so requestNewInterstitial must have run
        // first for non-PRO users.
        if (!func.isPRO() && addRecordsCounter >= 2) {
            final long delay = context.getResources().getInteger(R.integer.interstitial_delay);
            int max = context.getResources().getInteger(R.integer.interstitial_maximun_by_session);
            boolean isApropiateDelay = preferences.getBoolean("interstitial_delay", true);
            int interstitialCounter = preferences.getInt("interstitial_counter", 0);
            Log.i(TAG, "interstitialCounter: " + interstitialCounter + ", isLoaded(): " + interstitialAd.isLoaded() +
                    ", isApropiateDelay: " + isApropiateDelay);

            if(interstitialAd.isLoaded() && isApropiateDelay && interstitialCounter <= max) {
                interstitialCounter++;
                Log.i(TAG, "Interstitial is shown in screen, counter: " + interstitialCounter);
                preferences.edit().putInt("interstitial_counter", interstitialCounter).apply();
                // Clearing the delay flag blocks further ads until the delayed runnable sets it
                // back after interstitial_delay milliseconds.
                preferences.edit().putBoolean("interstitial_delay", false).apply();

                interstitialAd.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preferences.edit().putBoolean("interstitial_delay", true).apply();
                    }
                }, delay);
            }
        } else {
            Log.i(TAG, "addRecordsCounter: " + addRecordsCounter);
        }
        // The record counter is incremented on every call, whether or not an ad was shown.
        addRecordsCounter++;
        preferences.edit().putInt("add_records_counter", addRecordsCounter).apply();
    }
}
