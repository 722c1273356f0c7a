/*
 * Totals the movements of one sign, expense or income, per category for a chosen day, week, half
 * month, month or year, for the current account or for all accounts without transfers.
 * onCreateView restores the period, type and date choices from shared preferences and wires the
 * selectors. Each selector changes a field and calls updateReport, which builds the query, refills
 * the list and total, shows or hides the graph and export buttons and saves the choices. The graph
 * button copies the rows into static lists, exposed by the static getters, before starting
 * ActivityGraph; the export button turns the same rows into CSV and export rows.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterReportByCategory;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowCategory;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Report by category: the total of each category of one sign for a day, week, half month, month
 * or year, with its share of the period's total. Feeds the pie graph and the export.
 */
public class FragmentReportByCategory extends Fragment {
	// Positions in the reports_02 array
	private static final int PERIOD_DAY = 0;
	private static final int PERIOD_WEEK = 1;
	private static final int PERIOD_BIWEEK = 2;
	private static final int PERIOD_MONTH = 3;
	private static final int PERIOD_YEAR = 4;
	// Positions in the list of getListTypes
	private static final int TYPE_EXPENSE = 0;
	private static final int TYPE_INCOME = 1;
	/**
	 * Static so they outlive this fragment; setLists fills them just before ActivityGraph starts
	 * and the public getters hand them out.
	 */
	private static List<String> listCategories = new ArrayList<>();
	private static List<String> listLabels = new ArrayList<>();
	private static List<Double> listAmounts = new ArrayList<>();
	/**
	 * Rows of the last updateReport, largest total first; setLists and createListToExport read it.
	 */
	private List<RowCategory> list = new ArrayList<>();
	private List<String[]> listCSV = new ArrayList<>();
	private List<RowExport> listExport = new ArrayList<>();
	private TextView textCurrentAccount, textTotal, spinnerPeriod, spinnerType, spinnerDate;
	private TextView spinnerMonth, spinnerYear;
	private ListView listReport;
	private ImageButton buttonGraph;
	private ImageButton buttonExport;
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	private Function func;
	private CustomDialog dialog;
	private Database database;
	/**
	 * date is dd/MM/yyyy and week and biweek are derived from it in showCalendar, while month and
	 * year are chosen separately; all are kept as strings.
	 */
	private String date, week, biweek, monthName, monthNumber, year;
	private int period, type;

	@Override
	public void onAttach(Context context) {
		super.onAttach((Activity) context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_report_by_category, container, false);
		handleScreenTrackingAnalytics();
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		Theme appTheme = new Theme(context, view);

		// Defaults are those of KeyStore: today, its week, half month, month and year, per day
		String today = func.getDate();
		preferences = func.getSharedPreferences();
		period = preferences.getInt("report_category_period", PERIOD_DAY);
		type = preferences.getInt("report_category_type", TYPE_EXPENSE);
		date = preferences.getString("report_category_date", today);
		week = preferences.getString("report_category_week", func.getWeek(today));
		biweek = preferences.getString("report_category_biweek", func.getBiweek(today));
		monthName = preferences.getString("report_category_month_name", func.getMonthName(today));
		monthNumber = preferences.getString("report_category_month_number", func.getMonth(today));
		year = preferences.getString("report_category_year", func.getYear(today));
		// Out-of-range stored values fall back to the day period and the expense type.
		if (period < PERIOD_DAY || period > PERIOD_YEAR) period = PERIOD_DAY;
		if (type != TYPE_INCOME) type = TYPE_EXPENSE;

		// The toolbar button is shared, so it is rebound to this fragment
		ActivityMain.actionButtonAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupAccounts(ActivityMain.toolbar);
			}
		});

		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		textCurrentAccount = appTheme.setTextView(R.id.textAccountName);
		spinnerPeriod = appTheme.setSpinner(R.id.spinnerPeriod);
		spinnerType = appTheme.setSpinner(R.id.spinnerType);
		spinnerDate = appTheme.setSpinner(R.id.spinnerDate);
		spinnerMonth = appTheme.setSpinner(R.id.spinnerMonth);
		spinnerYear = appTheme.setSpinner(R.id.spinnerYear);
		listReport = appTheme.setListView(R.id.listReport);
		textTotal = appTheme.setTotalText(R.id.textTotal);
		buttonGraph = appTheme.setImageButton(R.id.buttonGraph);
		buttonExport = appTheme.setImageButton(R.id.buttonExport);

		textCurrentAccount.setText(func.getCurrentAccount());
		// period indexes reports_02 directly, which is why the PERIOD constants follow that
		// array's order.
		spinnerPeriod.setText(func.getListFromResource(R.array.reports_02).get(period));
		spinnerType.setText(getListTypes().get(type));
		spinnerDate.setText(func.getDateToDisplay(date));
		spinnerMonth.setText(monthName);
		spinnerYear.setText(year);
		// Both stay hidden until updateReport finds data.
		buttonGraph.setVisibility(View.INVISIBLE);
		buttonExport.setVisibility(View.INVISIBLE);

		spinnerPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListPeriods();
			}
		});

		spinnerType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListChoiceTypes();
			}
		});

		spinnerDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCalendar();
			}
		});

		spinnerMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListMonths();
			}
		});

		spinnerYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListYears();
			}
		});

		buttonGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static lists must be filled before the graph activity starts.
				setLists();

				// Guardar variables en preferencias
				preferences.edit().putString("title_graph", func.getstr(R.string.title_activity_report_by_category)).apply();
				preferences.edit().putString("type_graph", "reports_by_category").apply();

				// Lanzar actividad graph
				startActivity(new Intent(context, ActivityGraph.class));
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		buttonExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the export lists from the rows on screen.
				createListToExport();
				FileShare fileShare = new FileShare(context, activity);
				fileShare.setFileExcelFromReportByCategory(func.getstr(R.string.title_activity_report_by_category),
						listCSV, listExport);
			}
		});

		return view;
	}

	/*When the user back of others activities show updated data*/
	@Override
	public void onResume() {
		super.onResume();
		// The report is built here rather than in onCreateView, so it also refreshes on return
		// from other activities.
		updateReport();
	}

	/**
	 * Groups the movements of the period by category, largest first; every row carries the
	 * period's total for its share bar. The pie needs a total of at least 1, because ViewGraphics
	 * sums the amounts as ints.
	 */
	private void updateReport() {
		List<String> args = new ArrayList<>();
		double total = 0;
		int totalInt = 0;
		String sign = type == TYPE_INCOME ? "+" : "-";
		list = new ArrayList<>();

		// The date spinner serves day, week and half month, because week and half month come from
		// the picked date; month needs the month and year spinners, year only the year spinner.
		spinnerDate.setVisibility(period <= PERIOD_BIWEEK ? View.VISIBLE : View.GONE);
		spinnerMonth.setVisibility(period == PERIOD_MONTH ? View.VISIBLE : View.GONE);
		spinnerYear.setVisibility(period >= PERIOD_MONTH ? View.VISIBLE : View.GONE);

		// getSqlAccount adds its value first, then the sign follows, then the period values from
		// the switch, matching the order of the placeholders.
		String sql = "SELECT categoria, SUM(cantidad), COUNT(*) FROM movimientos WHERE "
				+ getSqlAccount(args) + " AND signo = ?" + getSqlPeriod();
		args.add(sign);
		switch (period) {
			case PERIOD_DAY:
				args.add(date);
				break;
			case PERIOD_WEEK:
				args.add(week);
				// Week and half month use the year of the picked date, not the year spinner; a
				// week report binds account, sign, week and that year.
				args.add(func.getYear(date));
				break;
			case PERIOD_BIWEEK:
				args.add(biweek);
				args.add(func.getYear(date));
				break;
			case PERIOD_MONTH:
				args.add(monthNumber);
				args.add(year);
				break;
			default:
				args.add(year);
				break;
		}
		sql += " GROUP BY categoria ORDER BY SUM(cantidad) DESC";

		Cursor cursor = database.getSQLiteDatabase().rawQuery(sql, args.toArray(new String[0]));
		if (cursor.moveToFirst()) {
			do {
				double amount = cursor.getDouble(1);
				list.add(new RowCategory(cursor.getString(0), func.formatDouble(amount), sign, amount, 0,
						cursor.getInt(2)));
				total += amount;
				// Sums amounts truncated to int: categories of 0.4 and 0.5 give a total of 0.9 but
				// totalInt 0, which keeps the graph button hidden.
				totalInt += (int) amount;
			} while (cursor.moveToNext());
		}
		cursor.close();

		// The share needs the period total, known only after every row is read, so it is set in a
		// second pass.
		for (RowCategory row : list) row.setTotal(total);

		listReport.setAdapter(new AdapterReportByCategory(context, list));
		textTotal.setText(func.formatDouble(total));
		buttonGraph.setVisibility(totalInt > 0 ? View.VISIBLE : View.INVISIBLE);
		buttonExport.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		// Every update stores the current choices, so the report reopens where it was left.
		saveChanges();
	}

	/**
	 * Must match the switch in updateReport that binds the period values, in count and order.
	 */
	private String getSqlPeriod() {
		switch (period) {
			case PERIOD_DAY:
				return " AND fecha = ?";
			case PERIOD_WEEK:
				return " AND semana = ? AND year = ?";
			case PERIOD_BIWEEK:
				return " AND quincena = ? AND year = ?";
			case PERIOD_MONTH:
				return " AND mes = ? AND year = ?";
			default:
				return " AND year = ?";
		}
	}

	/**
	 * Account condition with its value added to args. For "all" accounts transfers are left out,
	 * because they move money between accounts.
	 */
	private String getSqlAccount(List<String> args) {
		String account = func.getCurrentAccount();
		if (account.equals(func.getstr(R.string.all))) {
			args.add(func.getstr(R.string.dialog_transfer));
			// The value goes into args before any other, so this condition must come first in the
			// WHERE.
			return "categoria <> ?";
		}
		args.add(account);
		return "cuenta = ?";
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
				// The popup handler reloads at once for the newly chosen account.
				updateReport();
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

	private List<String> getListTypes() {
		List<String> list = new ArrayList<>();
		list.add(func.getstr(R.string.popup_menu_text_07));
		list.add(func.getstr(R.string.popup_menu_text_06));
		return list;
	}

	private void getListPeriods() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.reports_02);
			ListView listChoice = func.createListChoice(dlg, spinnerPeriod.getText().toString(), list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is the period constant
					period = position;
					spinnerPeriod.setText(list.get(position));
					updateReport();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void getListChoiceTypes() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = getListTypes();
			ListView listChoice = func.createListChoice(dlg, spinnerType.getText().toString(), list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the expense text and 1 the income text, matching TYPE_EXPENSE
					// and TYPE_INCOME.
					type = position;
					spinnerType.setText(list.get(position));
					updateReport();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void getListMonths() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.months);
			ListView listChoice = func.createListChoice(dlg, monthName, list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Month numbers are stored without a leading zero, position 0 giving "1".
					monthNumber = String.valueOf(position + 1);
					monthName = list.get(position);
					spinnerMonth.setText(monthName);
					updateReport();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void getListYears() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// Only the years the database returns, newest first, can be chosen.
			final List<String> list = database.getYears("DESC");
			ListView listChoice = func.createListChoice(dlg, year, list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					year = list.get(position);
					spinnerYear.setText(year);
					updateReport();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/*The day also gives the week and the half month of the report*/
	private void showCalendar() {
		if (!activity.isFinishing()) {
			DatePickerDialog picker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int y, int month, int day) {
					// DatePicker months are zero-based, hence month + 1 here and - 1 when the
					// picker opens; day 5 with month index 2 gives "05/03/" followed by the year.
					date = func.doubleDigit(day) + "/" + func.doubleDigit(month + 1) + "/" + y;
					// The picked date also resets week and biweek, so those periods follow the new
					// day.
					week = func.getWeek(date);
					biweek = func.getBiweek(date);
					spinnerDate.setText(func.getDateToDisplay(date));
					updateReport();
				}
			}, func.strToInt(func.getYear(date)), func.strToInt(func.getMonth(date)) - 1,
					func.strToInt(func.getDay(date)));
			picker.show();
		}
	}

	private void saveChanges() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("report_category_period", period);
		edit.putInt("report_category_type", type);
		edit.putString("report_category_date", date);
		edit.putString("report_category_week", week);
		edit.putString("report_category_biweek", biweek);
		edit.putString("report_category_month_name", monthName);
		edit.putString("report_category_month_number", monthNumber);
		edit.putString("report_category_year", year);
		edit.apply();
	}

	public static List<String> getListCategories() {
		return listCategories;
	}

	public static List<String> getListLabels() {
		return listLabels;
	}

	public static List<Double> getListAmounts() {
		return listAmounts;
	}

	/*Refills the lists read by the pie graph: names, amounts as shown and amounts*/
	private void setLists() {
		// Cleared first so a second graph does not add to the rows of the first.
		listCategories.clear();
		listLabels.clear();
		listAmounts.clear();

		for (RowCategory row : list) {
			listCategories.add(row.getConcept());
			listLabels.add(row.getLabel());
			listAmounts.add(row.getAmount());
		}
	}

	private void createListToExport() {
		listCSV.clear();
		listExport.clear();

		for (int i = 0; i < list.size(); i++) {
			RowCategory row = list.get(i);
			// Rows are numbered from 1 in report order, largest first; the CSV gets the formatted
			// label and the export row the raw amount.
			listCSV.add(new String[]{String.valueOf(i + 1), row.getConcept(), row.getLabel()});
			listExport.add(new RowExport(i + 1, row.getConcept(), row.getAmount()));
		}
	}

	private void handleScreenTrackingAnalytics() {
		// Obtener el objetos Tracker para reportar el screen view
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		// The screen is reported under the class's simple name.
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
