/*
 * Manages spending budgets: a list of rows from the presupuestos table, a popup to edit or delete
 * a tapped row, and a dialog to create or change one. Each budget links an account, a category and
 * a period index that doubles as a position in the reports_03 string array. On every resume, and
 * after each save, updateBudgets sums expenses from movimientos for each budget's current day,
 * week, fortnight, month or year, writes that total back, and requeries the list. The fields
 * pointer, period and cursor are shared between list taps, dialogs and their click handlers, so a
 * dialog reads whatever the last tap or selection left in them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterBudgets;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Needs a host that can be cast to Activity and whose application is an AnalyticsApplication.
 */
public class FragmentBudgets extends Fragment {
	
	private Activity activity;
	private CustomDialog dialog;
	private Function func;
	private Database database;
	private Context context;
	private AdapterBudgets adapter;
	/**
	 * Period labels; the BUDGET_BY_* constants are indexes into this list, so the array's order
	 * must match them.
	 */
	private ArrayList<String> listPeriods;
	/**
	 * Cursor the adapter reads from; each requery in updateAdapter replaces it.
	 */
	private Cursor cursor;
	private TextView spinnerAccount, spinnerCategory, spinnerPeriod;
	private EditText editBudget;
	/**
	 * period holds the period index chosen in the edit dialog; pointer holds the _id of the budget
	 * being edited or deleted, or 0 for a new one.
	 */
	private int period, pointer;
	/**
	 * Account shown in a new budget and used to filter the category list; starts from the saved
	 * preference and changes when another account is picked.
	 */
	private String accountName;
	private SharedPreferences preferences;
	
	private static final int BUDGET_BY_DAY = 0;
	private static final int BUDGET_BY_PERIOD = 1;
	private static final int BUDGET_BY_WEEK = 2;
	private static final int BUDGET_BY_BIWEEK = 3;
	private static final int BUDGET_BY_MONTH = 4;
	private static final int BUDGET_BY_YEAR = 5;
	
	@Override
	public void onAttach(Context ctx) {
		// The cast assumes the host is an Activity; activity is later used by every dialog method
		// to check isFinishing and by the analytics call.
		super.onAttach((Activity) ctx);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps these fields, including the cursor, across configuration
		// changes.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_budgets, container, false);
		// Runs before the helpers below are built; it only needs activity, which onAttach has
		// already set.
		handleScreenTrackingAnalytics();
		
		func = new Function(container.getContext());
		context = container.getContext();
		database = new Database(context);
		dialog = new CustomDialog(context, activity);
		
		preferences = func.getSharedPreferences();
		accountName = preferences.getString("current_account", func.getstr(R.string.cash));
		
		Theme appTheme = new Theme(context,	view);
		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		
		listPeriods	= func.getListFromResource(R.array.reports_03);
		// Initial list query, sorted by category, the same query updateAdapter repeats.
		cursor = database.getCursor("SELECT * FROM presupuestos ORDER BY categoria");
		adapter = new AdapterBudgets(context, cursor);
		
		final ListView listBudgets = appTheme.setListView(R.id.listBudgets);
		listBudgets.setAdapter(adapter);
		
		// The add button belongs to the host activity and is static, so this fragment takes over
		// its click listener each time its view is created.
		ActivityMain.actionButtonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editBudget(true);
			}
		});
		
		listBudgets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View rowView, int position, long longId) {
				// longId is the id the adapter reports for the tapped row; the popup keeps it as
				// pointer.
				showPopupDialog(rowView, longId);
			}
		});

		return view;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateBudgets();
	}
	
	private void showPopupDialog(final View rowView, final long longId) {
		// Stored before the popup opens so both Edit and Delete act on this row.
		pointer = (int) longId;

		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildPopupDialog(R.layout.dialog_list_choice);
			
			final List<RowImageText> listImageText = func.getListActions(false);

			final ListView listView = dialog.setListviewDialog(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText, true));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position,
						long longId) {
					
					// Positions follow the order of func.getListActions(false); only the first two
					// are handled, and any other choice just closes the popup.
					switch (position) {
					case 0: // Edit
						editBudget(false);
						break;
					case 1: // Delete
						deleteBudget(rowView);
						break;
					}
					
					dlg.dismiss();
				}
			});
			
			dialog.setPositionChange(dlg, rowView);
			dlg.show();
		}
	}
	
	private void editBudget(boolean newBudget) {
		
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_budget);
			TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
			editBudget	= dialog.setEditDialog(R.id.editAmount);
			spinnerAccount = dialog.setSpinnerDialog(R.id.spinnerAccount);
			spinnerCategory	= dialog.setSpinnerDialog(R.id.spinnerCategory);
			spinnerPeriod = dialog.setSpinnerDialog(R.id.spinnerPeriod);
			
			LinearLayout layoutDate	= (LinearLayout) dlg.findViewById(R.id.layoutDate);
			layoutDate.setVisibility(View.GONE);
			
			Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			// This local list shadows the field of the same name; both come from the same
			// resource.
			final ArrayList<String> listPeriods = func.getListFromResource(R.array.reports_03);
			
			// The watcher ties the save button to the amount text, which is why a new budget
			// starts with the button disabled.
			editBudget.addTextChangedListener(func.getWatcher(editBudget, buttonSave));
			
			// New
			if (newBudget) {
				// Reset so a save from this dialog does not reuse the id left by an earlier tap.
				pointer =0;
				// Index 4, so the period label shows listPeriods.get(4) until another period is
				// picked.
				period = BUDGET_BY_MONTH; // Per Month by default
				textTitle.setText(R.string.budget_text_01);
				editBudget.setText("");
				spinnerAccount.setText(accountName);
				spinnerCategory.setText(R.string.spinner_text);
				spinnerPeriod.setText(listPeriods.get(period));
				buttonSave.setEnabled(false);
			}
			else {
				// Edit mode reads the row the shared cursor points at: a tap asks the adapter for
				// the row's id first, which moves the cursor to the tapped row.
				String account = cursor.getString(cursor.getColumnIndex("cuenta"));
				String category = cursor.getString(cursor.getColumnIndex("categoria"));
				period = cursor.getInt(cursor.getColumnIndex("periodo"));
				String budget = cursor.getString(cursor.getColumnIndex("presupuesto"));
				
				textTitle.setText(R.string.budget_text_02);
				editBudget.setText(budget);
				spinnerAccount.setText(account);
				spinnerCategory.setText(category);
				spinnerPeriod.setText(listPeriods.get(period));
			}
			
			spinnerAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getListAccounts();
				}
			});
			
			spinnerCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getListCategories();
				}
			});
			
			spinnerPeriod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getListPeriods();
				}
			});
			
			buttonSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = editBudget.getText().toString();
					String account = spinnerAccount.getText().toString();
					String category = spinnerCategory.getText().toString();
					double budget = func.strToDouble(editBudget.getText().toString());
					String date1 = "", date2 = "";
					boolean ok = true;
					
					// Check amount
					if (value.equals("") || func.strToDouble(value) == 0) {
						dialog.createDialog(R.string.message_attention_01, "", R.layout.dialog_attention);
						ok = false;
					}
					// Check category
					if (category.equals(func.getstr(R.string.spinner_text))) {
						dialog.createDialog(R.string.message_attention_33, "", R.layout.dialog_attention);
						ok = false;
					}
					// Check period
					if (period == BUDGET_BY_PERIOD) {
						dialog.dialogDeveloping();
						ok = false;
					}
					
					if (ok) {
						// Spent is written as 0.0 and both dates stay empty because the date
						// layout is hidden; updateBudgets then recomputes the spent total at once.
						database.writeBudget(pointer, account, category, period, 0.0, budget, date1, date2, false);
						func.toast(R.string.message_toast_01);
						updateBudgets();
					}
					// The dialog closes whether or not the checks passed, so rejected input must
					// be typed again.
					dlg.dismiss();
				}
			});
			
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			dlg.show();
		}
	}
	
	private void getListCategories() {
		// The "-" sign limits categories to expense entries for the current account, matching the
		// signo = '-' filter in getTotalSpent.
		final List<String> list = database.getCategories("-", accountName);
		// Adds the "all" entry, which getTotalSpent treats as no category filter.
		list.add(func.getstr(R.string.all));
		
		if (!list.isEmpty()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				ListView listChoice = func.createListChoice(dlg, spinnerCategory.getText().toString(), list);
				
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						
						spinnerCategory.setText(list.get(position));
						dlg.dismiss();
					}
				});
				
				dlg.show();
			}
		}
		else {
			dialog.dialogCreateCategories(accountName);
		}
	}
	
	private void getListAccounts() {
		if (func.isPRO()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				
				final List<RowImageText> listImageText = database.getAccountsImagesText(true);
				ListView listChoice	= dialog.setListviewDialog(R.id.listChoice);
				listChoice.setAdapter(new AdapterImageText(context, listImageText, false));
				
				listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long longId) {
						// The picked account also becomes the filter for the next category list.
						accountName	= listImageText.get(position).getText();
						preferences.edit().putString("account_name", accountName).apply();
						
						spinnerAccount.setText(accountName);
						// Category goes back to the placeholder because the previous one may not
						// belong to the new account; saving then fails the category check until
						// one is chosen.
						spinnerCategory.setText(func.getstr(R.string.spinner_text));
						dlg.dismiss();
					}
				});
				
				dlg.show();
			}
		}
		else {
			dialog.dialogLicenseRequired();
		}
	}
	
	private void getListPeriods() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// The current period label is passed as the present choice.
			ListView listChoice = func.createListChoice(dlg, listPeriods.get(period), listPeriods);
			
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list position is stored as the period index, e.g. picking the third
					// entry gives 2, BUDGET_BY_WEEK.
					period = position;
					spinnerPeriod.setText(listPeriods.get(period));
					
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}
	
	private void deleteBudget(final View rowView) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			
			YoYo.with(Techniques.StandUp)
			.duration(1000)
			.playOn(dlg.findViewById(R.id.titleDialog));
			
			TextView text = dialog.setTextDialog(R.id.textBody);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			text.setText(func.getstr(R.string.message_question_01));
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));
			
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Deletes by the _id stored in pointer when the row was tapped.
					database.delete("presupuestos", "_id = '" + pointer + "'");
					func.toast(R.string.message_toast_02);

					dlg.dismiss();
					
					// The row plays the delete animation first; the list is requeried 500 ms later
					// so the row does not vanish before the animation is seen.
					final Animation animation =	AnimationUtils.loadAnimation(context, R.anim.delete);
					rowView.startAnimation(animation);
					
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() {
							updateAdapter();
							animation.cancel();
						}
					}, 500);
				}
			});
			
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			dlg.show();
		}
	}
	
	private void updateAdapter() {
		// The field is updated too, so edit mode reads from the same cursor the list shows.
		cursor = database.getCursor("SELECT * FROM presupuestos ORDER BY categoria");
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}
	
	// Update the totalSpent column in 'presupuestos' table
	private void updateBudgets() {
		// A separate cursor, closed below, so the loop does not move the adapter's cursor.
		Cursor c = database.getCursor("SELECT * FROM presupuestos ORDER BY _id");
		
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndex("_id"));
				String account = c.getString(c.getColumnIndex("cuenta"));
				String category = c.getString(c.getColumnIndex("categoria"));
				// This local period shadows the field, so recomputing totals does not change the
				// value an open edit dialog uses.
				int period = c.getInt(c.getColumnIndex("periodo"));
				double totalSpent = getTotalSpent(account, category, period);
				
				// Every budget row gets a fresh total on each call, stored by its id.
				database.setTotalSpent(id, totalSpent);
			} while (c.moveToNext());
		}
		
		c.close();
		// Requery after the writes so the list shows the new totals.
		updateAdapter();
	}
	
	// Get the total spent it depends on the budget period selected
	private double getTotalSpent(String account, String category, int period) {
		// All date keys come from today's date; date1 and date2 are the start and end of today as
		// fecha_idx values.
		final String date = func.getDate();
		final String date1 = func.getDateIdx(date, "00:00:00");
		final String date2 = func.getDateIdx(date, "23:59:59");
		final String week = func.getWeek(date);
		final String biweek	= func.getBiweek(date);
		final String month = func.getMonth(date);
		final String year =	func.getYear(date);
		
		double total = 0;
		String sqlAccount = "", sqlCategory = "";
		
		// Quotes in names are doubled so they stay inside the SQL literal
		if (!account.equals(func.getstr(R.string.all))) {
			sqlAccount = " AND cuenta = '" + account.replace("'", "''") + "'";
		}
		
		if (!category.equals(func.getstr(R.string.all))) {
			sqlCategory = " AND categoria = '" + category.replace("'", "''") + "'";
		}
		
		// Only expense movements are summed; account and category filters are added only when not
		// set to "all".
		String sql = "SELECT SUM(cantidad) FROM movimientos WHERE signo = '-' " + sqlAccount + sqlCategory;
		
		// A period value outside 0 to 5 adds no date filter, so the sum covers all dates.
		switch (period) {
		case BUDGET_BY_DAY:
			sql += " AND fecha = '" + date + "'";
			break;
		case BUDGET_BY_PERIOD:
			// Uses today's bounds, 00:00:00 to 23:59:59, through the fecha_idx column.
			sql += " AND fecha_idx BETWEEN '" + date1 + "' AND '" + date2 + "'";
			break;
		case BUDGET_BY_WEEK:
			// Week, fortnight and month numbers are always paired with the year so the same number
			// from another year is not counted.
			sql += " AND semana = '" + week + "' AND year = '" + year + "'";
			break;
		case BUDGET_BY_BIWEEK:
			sql	+= " AND quincena = '" + biweek + "' AND year = '" + year + "'";
			break;
		case BUDGET_BY_MONTH:
			sql	+= " AND mes = '" + month + "' AND year = '" + year + "'";
			break;
		case BUDGET_BY_YEAR:
			sql	+= " AND year = '" + year + "'";
			break;
		}
		
		Cursor c = database.getCursor(sql);
		
		// An aggregate without GROUP BY gives a single row; column 0 holds the sum, and total
		// stays 0 if no row is read.
		if (c.moveToFirst()) {
			total = c.getDouble(0);
		}
		
		c.close();
		
		return total;
	}
	
	private void handleScreenTrackingAnalytics() {
		// The cast requires the app's Application class to be AnalyticsApplication.
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// The screen name is the class's simple name, sent as one screen view hit each time the
		// view is created.
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
