/*
 * Compares the monthly totals of up to five chosen categories over one year for the current
 * account. chooseCategories fills the parallel lists chosenCategories and chosenSigns.
 * updateTrends then runs one grouped query per category through getMonthlyAmounts. It builds one
 * label per month, each with one RowTrends per category, and publishes the result in the static
 * fields. Outside callers read those statics through the getters, and exportTrends walks them too,
 * so the export always matches what updateTrends last built. The account is read from
 * func.getCurrentAccount on each query, so switching accounts only needs another updateTrends.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterChosenCategories;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterTrends;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowCheckedCategories;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.rows.RowTrends;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Trends: the monthly amounts of up to five chosen categories over one year, as an expandable
 * list (one header per month, one child per category), a line graph and an export.
 */
public class FragmentTrends extends Fragment {

	/**
	 * The graph palette has five colours, so no more categories can be compared.
	 */
	private static final int MAX_CATEGORIES = 5;

	// Read by ViewGraphics through the static getters; rebuilt on every update.
	private static List<String> listChosenCategories = new ArrayList<>();
	private static List<String> listLabels = new ArrayList<>();
	private static HashMap<String, List<RowTrends>> listDataTrends = new HashMap<>();
	/**
	 * This is the largest monthly amount across all chosen categories. It is 0 when nothing is
	 * chosen or every month is empty.
	 */
	private static double maxValue = 0;
	private static int totalCategories = 0;

	// The user's choice: names and signs in the same order.
	private List<String> chosenCategories = new ArrayList<>();
	/**
	 * chosenSigns.get(i) is the sign of chosenCategories.get(i). isChosen matches on both, so a
	 * name used for both income and expense counts as two entries.
	 */
	private List<String> chosenSigns = new ArrayList<>();
	private TextView spinnerYear, spinnerCategories, textCurrentAccount;
	private ExpandableListView listTrends;
	private ImageButton buttonGraph, buttonExport;
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	private Function func;
	private CustomDialog dialog;
	private Database database;
	private String year;

	@Override
	public void onAttach(Context context) {
		super.onAttach((Activity) context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_trends, container, false);
		handleScreenTrackingAnalytics();
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		Theme appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();

		// Keeps the year across rotations (retained instance); a new screen starts on this year.
		if (year == null) year = func.getYear(func.getDate());

		// The toolbar button keeps the previous fragment's listener unless it is rebound here.
		ActivityMain.actionButtonAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupAccounts(ActivityMain.toolbar);
			}
		});

		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		// text1 and text2 are only themed; no reference to them is kept.
		appTheme.setTextView(R.id.text1);
		appTheme.setTextView(R.id.text2);
		textCurrentAccount = appTheme.setTextView(R.id.textAccountName);
		spinnerYear = appTheme.setSpinner(R.id.spinnerYear);
		spinnerCategories = appTheme.setSpinner(R.id.spinnerChosenCategories);
		listTrends = appTheme.setExpandableListView(R.id.listTrends);
		buttonGraph = appTheme.setImageButton(R.id.buttonGraph);
		buttonExport = appTheme.setImageButton(R.id.buttonExport);

		textCurrentAccount.setText(func.getCurrentAccount());
		spinnerYear.setText(year);

		spinnerYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListYears();
			}
		});

		spinnerCategories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCategories();
			}
		});

		// Nothing is refilled here, unlike the date report: the statics already hold what
		// updateTrends built.
		buttonGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guardar variables en preferencias
				preferences.edit().putString("title_graph", getTitle()).apply();
				preferences.edit().putString("type_graph", "trends_by_category").apply();

				// Lanzar actividad graph
				startActivity(new Intent(context, ActivityGraph.class));
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		buttonExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exportTrends();
			}
		});

		return view;
	}

	/*When the user back of others activities show updated data*/
	@Override
	public void onResume() {
		super.onResume();
		// This is also the first fill. With no category chosen yet, the list is empty and both
		// buttons stay hidden.
		updateTrends();
	}

	/*Show accounts list*/
	private void showPopupAccounts(View anchor) {
		final List<RowImageText> list = database.getAccountsImagesText(true);
		final PopupWindow popup = dialog.buildPopupWindow(anchor);
		ListView listChoice = new ListView(context);
		listChoice.setAdapter(new AdapterImageText(context, list, false));
		listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RowImageText row = list.get(position);
				setAccount(row.getText(), row.getResource());
				popup.dismiss();
				updateTrends();
			}
		});
		popup.setContentView(listChoice);
		View view = popup.getContentView();
		popup.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
	}

	private void setAccount(String accountSelected, int image) {
		textCurrentAccount.setText(accountSelected);
		preferences.edit().putString("current_account", accountSelected).apply();
		preferences.edit().putInt("current_account_image", image).apply();
	}

	/*Get year list*/
	private void getListYears() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = database.getYears("DESC");
			ListView listChoice = func.createListChoice(dlg, year, list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A new year only re-queries; the chosen categories are kept.
					year = list.get(position);
					spinnerYear.setText(year);
					updateTrends();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Category picker: expense categories then income categories of the current account, the
	 * chosen ones ticked. A tap toggles a row; OK accepts from one to five categories.
	 */
	private void chooseCategories() {
		// list and signs are parallel: signs.get(i) is the sign of list.get(i), and expense
		// entries come first.
		final List<RowCheckedCategories> list = new ArrayList<>();
		final List<String> signs = new ArrayList<>();
		addCategories(list, signs, "-");
		addCategories(list, signs, "+");

		// An account without categories gets the dialog to create them instead of an empty picker.
		if (list.isEmpty()) {
			dialog.dialogCreateCategories(func.getCurrentAccount());
			return;
		}

		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_chosen_categories);
			final ListView listCategories = dialog.setListviewDialog(R.id.listCategories);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			final AdapterChosenCategories adapter = new AdapterChosenCategories(context, list);
			listCategories.setAdapter(adapter);

			listCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RowCheckedCategories row = list.get(position);
					// A sixth category is refused: the graph has colours for five.
					if (!row.isChecked() && getCheckedCount(list) >= MAX_CATEGORIES) {
						func.toast(R.string.trends_message_limit);
					} else {
						// Unticking is never refused, so a full selection of five can still be
						// changed.
						row.setChecked(!row.isChecked());
						adapter.notifyDataSetChanged();
					}
				}
			});

			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = getCheckedCount(list);
					// None chosen: the picker stays open so the user can still choose.
					if (count == 0) {
						dialog.createDialog(R.string.message_attention_30, "", R.layout.dialog_attention);
					} else {
						// The new lists are built from the ticks in picker order. Expense
						// categories therefore come before income ones, then database order
						// follows, regardless of tap order.
						chosenCategories = new ArrayList<>();
						chosenSigns = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).isChecked()) {
								chosenCategories.add(list.get(i).getCategory());
								chosenSigns.add(signs.get(i));
							}
						}
						updateTrends();
						dlg.dismiss();
					}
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

	private void addCategories(List<RowCheckedCategories> list, List<String> signs, String sign) {
		for (String category : database.getCategories(sign, func.getCurrentAccount())) {
			// isChosen ticks the rows already chosen, so reopening the picker shows the current
			// choice.
			list.add(new RowCheckedCategories(category, isChosen(category, sign)));
			signs.add(sign);
		}
	}

	private boolean isChosen(String category, String sign) {
		for (int i = 0; i < chosenCategories.size(); i++) {
			if (chosenCategories.get(i).equals(category) && chosenSigns.get(i).equals(sign))
				return true;
		}
		return false;
	}

	private int getCheckedCount(List<RowCheckedCategories> list) {
		int count = 0;
		for (RowCheckedCategories row : list) {
			if (row.isChecked()) count++;
		}
		return count;
	}

	/**
	 * Rebuilds the static lists: one label per month of the year (the month name), and for each
	 * label one RowTrends per chosen category, in the order they were chosen.
	 */
	private void updateTrends() {
		List<String> months = func.getListFromResource(R.array.months);
		List<String> labels = new ArrayList<>();
		HashMap<String, List<RowTrends>> data = new HashMap<>();
		double max = 0;

		// One query runs per chosen category before the month loop. amounts.get(j)[m] is category
		// j in month m.
		List<double[]> amounts = new ArrayList<>();
		for (int j = 0; j < chosenCategories.size(); j++) {
			amounts.add(getMonthlyAmounts(chosenCategories.get(j), chosenSigns.get(j)));
		}

		// With no category there are no labels, so the list is empty and max stays 0.
		if (!chosenCategories.isEmpty()) {
			for (int m = 0; m < months.size(); m++) {
				List<RowTrends> rows = new ArrayList<>();
				for (int j = 0; j < chosenCategories.size(); j++) {
					double amount = amounts.get(j)[m];
					rows.add(new RowTrends(chosenCategories.get(j), amount, chosenSigns.get(j)));
					max = Math.max(max, amount);
				}
				labels.add(months.get(m));
				// Month names key the map so each label finds its rows. For example, three
				// categories give 12 labels with three rows each.
				data.put(months.get(m), rows);
			}
		}

		// The statics are replaced with new objects, so a list taken earlier through a getter
		// keeps the old data. listChosenCategories is a copy, so a later pick changes it only on
		// the next update.
		listChosenCategories = new ArrayList<>(chosenCategories);
		listLabels = labels;
		listDataTrends = data;
		maxValue = max;
		totalCategories = chosenCategories.size();

		spinnerCategories.setText(chosenCategories.isEmpty()
				? func.getstr(R.string.trends_choose_categories) : joinCategories());
		listTrends.setAdapter(new AdapterTrends(context, labels, data));
		// Every month group is expanded so all category rows show without tapping.
		for (int i = 0; i < labels.size(); i++) {
			listTrends.expandGroup(i);
		}

		// The graph divides by the maximum, so graph and export wait for some amount.
		int visibility = max > 0 ? View.VISIBLE : View.INVISIBLE;
		buttonGraph.setVisibility(visibility);
		buttonExport.setVisibility(visibility);
	}

	/**
	 * Sums of the category per month (index 0 is January) for the year and current account.
	 */
	private double[] getMonthlyAmounts(String category, String sign) {
		// Months without movements stay 0, and a mes outside 1 to 12 is skipped, so the array
		// always has 12 entries.
		double[] amounts = new double[12];
		List<String> args = new ArrayList<>();
		// The placeholders run category, sign, year, and then the account condition's value added
		// below.
		String sql = "SELECT mes, SUM(cantidad) FROM movimientos WHERE categoria = ? AND signo = ? AND year = ?";
		args.add(category);
		args.add(sign);
		args.add(year);

		// All the accounts: no account filter, and the transfers are left out.
		if (func.getCurrentAccount().equals(func.getstr(R.string.all))) {
			// With all accounts, choosing the transfer category itself gives zeros, because this
			// condition excludes it.
			sql += " AND categoria <> ?";
			args.add(func.getstr(R.string.dialog_transfer));
		} else {
			sql += " AND cuenta = ?";
			args.add(func.getCurrentAccount());
		}

		Cursor cursor = database.getSQLiteDatabase().rawQuery(sql + " GROUP BY mes",
				args.toArray(new String[0]));
		if (cursor.moveToFirst()) {
			do {
				// Columns are read by position: 0 is mes and 1 is the sum. For example, mes "7"
				// fills index 6.
				int month = func.strToInt(cursor.getString(0));
				if (month >= 1 && month <= 12) amounts[month - 1] = cursor.getDouble(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return amounts;
	}

	private String joinCategories() {
		StringBuilder text = new StringBuilder();
		for (String category : chosenCategories) {
			// The separator goes before every name but the first, giving "A, B, C".
			if (text.length() > 0) text.append(", ");
			text.append(category);
		}
		return text.toString();
	}

	private String getTitle() {
		// The same title is used for the graph and for the export file.
		return func.getstr(R.string.title_activity_trends) + " " + year;
	}

	/*Export the rows shown: one per month and category*/
	private void exportTrends() {
		List<String[]> listCSV = new ArrayList<>();
		List<RowExport> listExport = new ArrayList<>();

		// This walks the labels in month order and, for each, the rows in category order, so three
		// categories give 36 export rows.
		for (String label : listLabels) {
			// Every label has an entry in listDataTrends, because updateTrends adds both together.
			for (RowTrends row : listDataTrends.get(label)) {
				listCSV.add(new String[]{label, row.getCategory(), func.formatDouble(row.getAmount())});
				listExport.add(new RowExport(label, row.getCategory(), row.getAmount()));
			}
		}

		FileShare fileShare = new FileShare(context, activity);
		fileShare.setFileExcelFromTrends(getTitle(), listCSV, listExport);
	}

	/**
	 * These getters return the current static objects; updateTrends swaps them for new ones on
	 * each call.
	 */
	public static List<String> getListChosenCategories() {
		return listChosenCategories;
	}

	public static List<String> getListLabels() {
		return listLabels;
	}

	public static HashMap<String, List<RowTrends>> getListDataTrends() {
		return listDataTrends;
	}

	public static double getMaxValue() {
		return maxValue;
	}

	public static int getTotalCategories() {
		return totalCategories;
	}

	/**
	 * Sends one screen view, named after this class, each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
