/*
 * Records an expense: the form collects amount, account, category, detail, date and time, and the
 * save button owned by ActivityAddExpense validates them, writes a movement with sign "-" through
 * Database, fades the saved values out and then clears the form. For PRO users the account picker
 * is enabled, and after each save a running debt is compared with the account's negative limit
 * loaded by getBalanceAccount. For other users the picker is locked with a padlock and an
 * interstitial flag is stored. State is shared through SharedPreferences: current_account and
 * real_date are read, account_name is written, and the ad helpers keep their counters there.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.Calculator;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.EditCategories;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

@SuppressWarnings("deprecation")
public class FragmentAddExpense extends Fragment{
	
	private static final String TAG="GastosDiarios";
	private Activity activity;
	private Context context;
	private Function func;
	private SharedPreferences preferences;
	private CustomDialog dialog;
	private Database database;
	private InterstitialAd interstitialAd;
	
	/**
	 * accountBalance holds what the account owes, which is the negated balance, and limitNegative
	 * holds the account's maximo_negativo value; both are filled by getBalanceAccount and only for
	 * PRO users.
	 */
	private double accountBalance, limitNegative;
	private EditText editExpense, editDetail;
	private TextView spinnerCategory, spinnerAccount, textDate, textTime;
	private LinearLayout layoutAccount, layoutCategory, layoutAmount;
	private String realDate, accountName;
	
	private static final int SHAKE_ANIMATION_DELAY = 1500;
	private static final int SAVE_ANIMATION_DELAY = 1000;
	
	/**
	 * These hold six overlay views in fixed order: amount, account, category, detail, date, time.
	 * setAnimationSave fills them by index, so the order of the add calls must match it.
	 */
	private ArrayList<TextView> listEffect=new ArrayList<>();
	/**
	 * True only when the account row's limite_negativo column equals "si"; until getBalanceAccount
	 * finds such a row it stays false, and no limit warning is shown.
	 */
	private boolean checkLimit=false;
	/**
	 * Holds the last written movement's fields in write's argument order: account, category,
	 * amount, detail, date, time.
	 */
	private String[] temp=new String[6];
	
	@Override
	public void onAttach (Context ctx){
		// The cast requires an Activity host; the stored activity is later used for analytics,
		// dialogs and ads.
		super.onAttach( (Activity) ctx);
		activity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Retaining the instance keeps fields such as listEffect and accountName across
	    // configuration changes, which is why listEffect is cleared before it is refilled below.
	    setRetainInstance(true);
		View v = inflater.inflate(R.layout.fragment_add_expenses, container , false);
			
		handleScreenTrackingAnalytics();
		context=container.getContext();
		
		func=new Function(context);
		dialog=new CustomDialog(context, activity);
		Theme appTheme=new Theme(context, v);
		
		database=new Database(context);
		preferences=func.getSharedPreferences();
		
		/** Obtener nombre de la cuenta */
		accountName=preferences.getString("current_account", func.getstr(R.string.cash));
		// "all" is a view, not a real account, so saving falls back to the first account, or to
		// cash when there are none.
		if(accountName.equals(func.getstr(R.string.all))){
			List<String> listAccounts=database.getAccounts();
			if(!listAccounts.isEmpty()){
				accountName=listAccounts.get(0);
			}else{
				accountName=func.getstr(R.string.cash);
			}
		}
		
		appTheme.setScrollMain(R.id.scrollMain);
		appTheme.setTextView(R.id.text1);
		appTheme.setTextView(R.id.text2);
		TextView textAccount=appTheme.setTextView(R.id.textAccount);		
		layoutAmount=(LinearLayout) v.findViewById(R.id.layoutAmount);
		layoutAccount=(LinearLayout) v.findViewById(R.id.layoutAccount);
		layoutCategory=(LinearLayout) v.findViewById(R.id.layoutCategory);
		editExpense=appTheme.setEditText(R.id.editExpense);
		editDetail=appTheme.setEditText(R.id.editDetail);
		spinnerCategory=appTheme.setSpinner(R.id.spinnerCategory);
		spinnerAccount=appTheme.setSpinner(R.id.spinnerAccount);
		textDate=appTheme.setDateTime(R.id.textDate);
		textTime=appTheme.setDateTime(R.id.textTime);
		ImageView imageCalculator=appTheme.setImageView(R.id.imageCalculator);
		
		spinnerAccount.setText(accountName);
		
		// saveMovement does not use this value directly; it re-reads the real_date preference and
		// falls back to today's date.
		realDate = func.getDate();
		dialog.updateRealDate(realDate);
		textDate.setText(func.getDateToDisplay(realDate));		
		
		/** Texts effect */
		// The list outlives a rebuilt view, so the old view's effects are dropped first.
		listEffect.clear();
		listEffect.add(appTheme.setTextEffect(R.id.textEffectAmount));
		listEffect.add(appTheme.setTextEffect(R.id.textEffectAccount));
		listEffect.add(appTheme.setTextEffect(R.id.textEffectCategory));
		listEffect.add(appTheme.setTextEffect(R.id.textEffectDetail));
		listEffect.add(appTheme.setTextEffect(R.id.textEffectDate));
		listEffect.add(appTheme.setTextEffect(R.id.textEffectTime));
		// Running the save animation on the fresh form schedules resetViews after 1000 ms, which
		// puts in the category placeholder text that saveMovement checks for.
		setAnimationSave();
		
		/** Not is PRO */
		if(!func.isPRO()){
			spinnerAccount.setEnabled(false);
			textAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawer_padlock, 0, 0, 0);
			preferences.edit().putBoolean("interstitial", true).apply();
		}
		
		// These buttons are static fields of ActivityAddExpense, so they must already exist, and
		// each rebuilt view replaces their listeners with ones bound to this fragment.
		ActivityAddExpense.actionButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveMovement();
			}
		});
		
		ActivityAddExpense.actionButtonAddCategories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "-" sign selects expense categories, the same sign that write stores with
				// the movement.
				new EditCategories("-", accountName, spinnerCategory, context, activity);
			}
		});
		
		/** Events */
		getBalanceAccount();
		imageCalculator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Calculator(editExpense, context, activity);
			}
		});
		spinnerCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListCategories();
			}
		});
		spinnerAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListAccounts();
			}
		});
		textDate.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				dialog.Calendar(textDate);
            }
        });
		textTime.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				dialog.dialogTime(textTime);
            }
        });
		
		return v;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Every resume resets the time field to the current time, replacing any time the user
		// picked earlier.
		textTime.setText(func.getTimeToDisplay(func.getTime()));
	}
	
	/**
	 * Checks run in a fixed order: amount, then category, then account. Only the first failure
	 * shakes its field and shows its toast. An amount of exactly "" or "0" is rejected, but other
	 * zero spellings such as "0.0" pass this check.
	 */
	private void saveMovement() {
		String valueExpense=editExpense.getText().toString();
		String valueCategory=spinnerCategory.getText().toString();
		String text=func.getstr(R.string.spinner_text);
		
		if (valueExpense.equals("") || valueExpense.equals("0")) {
			setAnimationAmount();
			
		} else if (valueCategory.equals(text)) {
			setAnimationCategory();
			
		} else if (accountName.equals("")) {
			setAnimationAccount();
			
		} else {
			if (!valueExpense.equals("") && !valueCategory.equals(text)) {
				// The displayed time is converted to the stored format before writing.
				String time=func.getTimeApp(textTime.getText().toString());
				realDate=preferences.getString("real_date", func.getDate());
				
				// The stored amount is rounded by roundString, while the balance update below adds
				// the raw typed value.
				write(spinnerAccount.getText().toString(),
						spinnerCategory.getText().toString(),
						func.roundString(valueExpense),
						editDetail.getText().toString(), realDate, time);

				// write runs before setAnimationSave, so the overlays show the values just saved;
				// the form is cleared only later by the delayed resetViews.
				editExpense.requestFocus();
				func.toast(R.string.message_toast_01);
				setAnimationSave();

				if (func.isPRO()) {
					// The amount is added because the balance is kept as what is owed; e.g.
					// balance -50 is held as 50, and a 20 expense makes it 70.
					accountBalance = accountBalance + Double.parseDouble(valueExpense);
					// The movement is already written, so this is only a warning. For example,
					// with a limit of 100, a debt of 90 and an expense of 20, the debt becomes
					// 110, which is more than 100, so the dialog shows 110 against 100.
					if (checkLimit && accountBalance > limitNegative) {
						dialog.createDialog(R.string.message_attention_26,
								(func.getstr(R.string.add_balance) + " " + func.formatDouble(accountBalance) + "\n") +
								(func.getstr(R.string.account_text_03) + " " + func.formatDouble(limitNegative)), R.layout.dialog_attention);
					}
				}
			}
		}
	}

	/**
	 * Every movement written here has the sign "-" and 0 as its first argument.
	 */
	private void write(String account, String category, String amount, String detail, String date, String time){
		database.writeMovement(0, account, category, amount, "-", detail, date, time);

		temp[0]=account;
		temp[1]=category;
		temp[2]=amount;
		temp[3]=detail;
		temp[4]=date;
		temp[5]=time;
	}

	/**
	 * Each overlay copies its field's current text and fades upward over SAVE_ANIMATION_DELAY.
	 * resetViews is posted with the same delay, so the fields clear as the fade ends and not
	 * before the values are copied.
	 */
	private void setAnimationSave() {
		Techniques animation=Techniques.FadeOutUp;
		setTextEffect(listEffect.get(0), editExpense.getText().toString());
		setTextEffect(listEffect.get(1), spinnerAccount.getText().toString());
		setTextEffect(listEffect.get(2), spinnerCategory.getText().toString());
		setTextEffect(listEffect.get(3), editDetail.getText().toString());
		setTextEffect(listEffect.get(4), textDate.getText().toString());
		setTextEffect(listEffect.get(5), textTime.getText().toString());
		for (TextView textView : listEffect) {
			textView.setVisibility(View.VISIBLE);
			YoYo.with(animation).duration(SAVE_ANIMATION_DELAY).playOn(textView);
		}
		new Handler().postDelayed(new Runnable() {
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
	 * The account spinner goes back to accountName, so a chosen account stays selected, while the
	 * category returns to the placeholder that saveMovement treats as nothing chosen.
	 */
	private void resetViews() {
		editExpense.setText("");
		editDetail.setText("");
		spinnerCategory.setText(func.getstr(R.string.spinner_text));
		spinnerAccount.setText(accountName);
		for (TextView view : listEffect) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the expense categories of the current account. When there are none, the user is
	 * offered category creation instead. The isFinishing check keeps a dialog from being shown on
	 * an activity that is closing.
	 */
	private void getListCategories() {
		final List<String> list = database.getCategories("-", accountName);
		if (!list.isEmpty()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				ListView listChoice = func.createListChoice(dlg, spinnerCategory.getText().toString(), list);

				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						spinnerCategory.setText(list.get(position));
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		}else{
			dialog.dialogCreateCategories(accountName);
		}
	}
	
	/**
	 * Without PRO, only the license-required dialog is shown.
	 */
	private void getListAccounts() {
		if(func.isPRO()){
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<RowImageText> listImageText = database.getAccountsImagesText(false);
				ListView listChoice = dialog.setListviewDialog(R.id.listChoice);
				listChoice.setAdapter(new AdapterImageText(context, listImageText, false));

				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						accountName = listImageText.get(position).getText();
						// The choice is stored under account_name, not under current_account,
						// which onCreateView reads.
						preferences.edit().putString("account_name", accountName).apply();
						spinnerAccount.setText(accountName);
						// The balance and limit checked on save are those of the chosen account.
						getBalanceAccount();
						// Categories are listed per account, so the previous category choice is
						// cleared.
						spinnerCategory.setText(func.getstr(R.string.spinner_text));
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		}else{
			dialog.dialogLicenseRequired();
		}
	}
	
	/**
	 * Example: incomes of 200 and expenses of 230 give a balance of -30, so a debt of 30 is
	 * stored. limitNegative is set to 0 first, so an account without a row in cuentas has a limit
	 * of 0. Without PRO, nothing here changes.
	 */
	private void getBalanceAccount(){
		if(func.isPRO()){
			limitNegative = 0;
			double accountIncomes = func.getSum(accountName, "+");
			double accountExpenses = func.getSum(accountName, "-");
			accountBalance = accountIncomes - accountExpenses;
			// What is owed is the balance negated: a balance of -30 owes 30, and one of 30 owes -30,
			// so only a debt is compared against the limit.
			accountBalance = accountBalance*(-1);
			
			// Quotes in the account name are doubled so they stay inside the SQL literal
			Cursor c = database.getCursor("SELECT * FROM cuentas WHERE cuenta = '" + accountName.replace("'", "''") + "'");
			if (c.moveToFirst()) {
				limitNegative = c.getDouble(c.getColumnIndex("maximo_negativo"));
				checkLimit = c.getString(c.getColumnIndex("limite_negativo")).equals("si");
            }
			c.close();
		}
	}
	
	// start Analytics
	private void handleScreenTrackingAnalytics() {

		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	
	}

    /**
     * For non-PRO users only, creates and loads an interstitial, with the emulator registered as a
     * test device.
     */
    private void requestNewInterstitial(){
        if(!func.isPRO()){
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(func.getstr(R.string.google_ads_interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build(); // Emulator
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * add_records_counter starts at 1 and rises on every call, so the first call never shows an
     * ad. A show also needs a loaded ad, the delay flag set to true, and interstitial_counter at
     * most max, which allows max+1 shows. interstitialAd must already have been created by
     * requestNewInterstitial when this branch runs.
     */
    private void showInterstitial(){
        int addRecordsCounter = preferences.getInt("add_records_counter", 1);
        if(!func.isPRO() && addRecordsCounter >= 2){

            long delay = context.getResources().getInteger(R.integer.interstitial_delay);
            int max = context.getResources().getInteger(R.integer.interstitial_maximun_by_session);
            boolean isApropiateDelay = preferences.getBoolean("interstitial_delay", true);
            int interstitialCounter = preferences.getInt("interstitial_counter", 0);
            Log.i(TAG, "interstitialCounter: " + interstitialCounter + ", isLoaded(): " + interstitialAd.isLoaded() + ", isApropiateDelay: " + isApropiateDelay);

            if (interstitialAd.isLoaded() && isApropiateDelay && interstitialCounter <= max) {
                interstitialCounter++;
                Log.i(TAG, "Interstitial is shown in screen, counter: " + interstitialCounter);
                preferences.edit().putInt("interstitial_counter", interstitialCounter).apply();

                // Show interstitial
                preferences.edit().putBoolean("interstitial_delay", false).apply();
                interstitialAd.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        preferences.edit().putBoolean("interstitial_delay", true).apply();
                    }
                }, delay);
            }
        }else{
            Log.i(TAG, "addRecordsCounter: " + addRecordsCounter);
        }
        // The counter is incremented even when no ad is shown or when the user has PRO.
        addRecordsCounter++;
        preferences.edit().putInt("add_records_counter", addRecordsCounter).apply();
    }

}
