/*
 * Builds a report over the movimientos table for the current account. It shows either the single
 * movements of one chosen day, or income and expense sums grouped by week of a month, by month, or
 * by year across a range of years. The period, type, date, month and years are read from shared
 * preferences when the view is created, and saveChanges writes them back after every rebuild. Each
 * picker changes one field and then calls updateReport, which re-queries, swaps the list adapter
 * and shows only the pickers that period uses. The graph button copies the rows on screen into the
 * static lists behind the getters before starting ActivityGraph. The export button turns the same
 * rows into CSV cells and RowExport rows for FileShare.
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
import android.view.Gravity;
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
import mic.app.gastosdiarios.adapters.AdapterReportsDouble;
import mic.app.gastosdiarios.adapters.AdapterReportsSimple;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.rows.RowReportDouble;
import mic.app.gastosdiarios.rows.RowReportSimple;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Report by date: the movements of one day, or income against expense per week of a month, per
 * month or per year of a range of years. Feeds the bar graph and the export.
 */
public class FragmentReportByDate extends Fragment {
	// Positions in the reports_01 array
	private static final int PERIOD_DAY = 0;
	private static final int PERIOD_WEEK = 1;
	private static final int PERIOD_MONTH = 2;
	private static final int PERIOD_YEAR = 3;
	// Positions in the list of getListTypes
	private static final int TYPE_ALL = 0;
	private static final int TYPE_INCOME = 1;
	private static final int TYPE_EXPENSE = 2;
	/**
	 * These lists are static so they can be read through the static getters without a reference to
	 * this fragment. Only setLists changes them, and it does so only when the graph button is
	 * pressed.
	 */
	private static List<String> listLabels = new ArrayList<>();
	private static List<Double> listIncomes = new ArrayList<>();
	private static List<Double> listExpenses = new ArrayList<>();
	/**
	 * These hold the rows of the last rebuild: listSimple for PERIOD_DAY and listDouble for the
	 * other periods. updateReport replaces both each time, so the one not in use is empty.
	 */
	private List<RowReportSimple> listSimple = new ArrayList<>();
	private List<RowReportDouble> listDouble = new ArrayList<>();
	/**
	 * createListToExport refills these just before each export. listCSV holds the text cells, and
	 * listExport holds the same rows with numeric amounts.
	 */
	private List<String[]> listCSV = new ArrayList<>();
	private List<RowExport> listExport = new ArrayList<>();
	private TextView textCurrentAccount, spinnerPeriod, spinnerType, spinnerDate, spinnerMonth;
	private TextView spinnerYear1, spinnerYear2, textTo;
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
	 * showCalendar stores date as day/month/year. monthNumber is the month from 1 to 12 as text,
	 * and getListMonths sets it together with monthName. year1 to year2 is the inclusive range for
	 * the month and year periods, while the week period uses only year1.
	 */
	private String date, monthName, monthNumber, year1, year2;
	/**
	 * period holds one of the PERIOD_ constants and type one of the TYPE_ constants. Each also
	 * serves as the position in its picker list.
	 */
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
		View view = inflater.inflate(R.layout.fragment_report_by_date, container, false);
		handleScreenTrackingAnalytics();
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		Theme appTheme = new Theme(context, view);

		// Defaults are those of KeyStore: today, its month and year, per day
		String today = func.getDate();
		preferences = func.getSharedPreferences();
		period = preferences.getInt("report_date_period", PERIOD_DAY);
		type = preferences.getInt("report_date_type", TYPE_ALL);
		date = preferences.getString("report_date_date", today);
		monthName = preferences.getString("report_date_month_name", func.getMonthName(today));
		monthNumber = preferences.getString("report_date_month_number", func.getMonth(today));
		year1 = preferences.getString("report_date_year1", func.getYear(today));
		year2 = preferences.getString("report_date_year2", func.getYear(today));
		// A stored value outside the known range falls back to per day or to all types. This keeps
		// the get(period) and get(type) lookups below inside their lists.
		if (period < PERIOD_DAY || period > PERIOD_YEAR) period = PERIOD_DAY;
		if (type < TYPE_ALL || type > TYPE_EXPENSE) type = TYPE_ALL;

		// The toolbar button is shared, so it is rebound to this fragment
		ActivityMain.actionButtonAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing an account in the popup stores it and rebuilds this report.
				showPopupAccounts(ActivityMain.toolbar);
			}
		});

		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		textCurrentAccount = appTheme.setTextView(R.id.textAccountName);
		textTo = appTheme.setTextView(R.id.textTo);
		spinnerPeriod = appTheme.setSpinner(R.id.spinnerPeriod);
		spinnerType = appTheme.setSpinner(R.id.spinnerType);
		spinnerDate = appTheme.setSpinner(R.id.spinnerDate);
		spinnerMonth = appTheme.setSpinner(R.id.spinnerMonth);
		spinnerYear1 = appTheme.setSpinner(R.id.spinnerYear1);
		spinnerYear2 = appTheme.setSpinner(R.id.spinnerYear2);
		listReport = appTheme.setListView(R.id.listReport);
		buttonGraph = appTheme.setImageButton(R.id.buttonGraph);
		buttonExport = appTheme.setImageButton(R.id.buttonExport);

		textCurrentAccount.setText(func.getCurrentAccount());
		spinnerPeriod.setText(func.getListFromResource(R.array.reports_01).get(period));
		spinnerType.setText(getListTypes().get(type));
		spinnerDate.setText(func.getDateToDisplay(date));
		spinnerMonth.setText(monthName);
		spinnerYear1.setText(year1);
		spinnerYear2.setText(year2);
		// The buttons stay hidden until updateReport, run from onResume, finds something to show.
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

		spinnerYear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListYears(true);
			}
		});

		spinnerYear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListYears(false);
			}
		});

		buttonGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static lists are refilled from the rows on screen right before the graph
				// starts, so the graph matches the current report.
				setLists();

				// Guardar variables en preferencias
				preferences.edit().putString("title_graph", func.getstr(R.string.title_activity_report_by_date)).apply();
				// The title and the type key go through preferences, not through the intent.
				preferences.edit().putString("type_graph", "reports_by_date").apply();

				// Lanzar actividad graph
				startActivity(new Intent(context, ActivityGraph.class));
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		buttonExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listCSV and listExport are rebuilt from the rows on screen. The period goes with
				// them because day rows and period rows have different columns.
				createListToExport();
				FileShare fileShare = new FileShare(context, activity);
				fileShare.setFileExcelFromReportByDate(func.getstr(R.string.title_activity_report_by_date),
						period, listCSV, listExport);
			}
		});

		return view;
	}

	/*When the user back of others activities show updated data*/
	@Override
	public void onResume() {
		super.onResume();
		// Nothing else calls updateReport after onCreateView, so this is also the first fill of
		// the list.
		updateReport();
	}

	/**
	 * Rebuilds the list for the current period, shows the pickers that period uses and saves the
	 * choices. The graph needs a maximum of at least 1, because ViewGraphics divides by it.
	 */
	private void updateReport() {
		// max only decides whether the graph button shows. If every amount is below 1, for example
		// a single movement of 0.50, the button stays hidden.
		double max = 0;
		listSimple = new ArrayList<>();
		listDouble = new ArrayList<>();

		// Per day only the date picker shows. Per week the month and year1 show. Per month and per
		// year, year1, the "to" text and year2 show.
		spinnerDate.setVisibility(period == PERIOD_DAY ? View.VISIBLE : View.GONE);
		spinnerMonth.setVisibility(period == PERIOD_WEEK ? View.VISIBLE : View.GONE);
		spinnerYear1.setVisibility(period == PERIOD_DAY ? View.GONE : View.VISIBLE);
		textTo.setVisibility(period >= PERIOD_MONTH ? View.VISIBLE : View.GONE);
		spinnerYear2.setVisibility(period >= PERIOD_MONTH ? View.VISIBLE : View.GONE);

		if (period == PERIOD_DAY) {
			fillListDay();
			listReport.setAdapter(new AdapterReportsSimple(context, listSimple, Gravity.LEFT));
			for (RowReportSimple row : listSimple) max = Math.max(max, row.getAmount());
		}
		else {
			fillListPeriods();
			listReport.setAdapter(new AdapterReportsDouble(context, listDouble));
			// For periods both sums count, so a month with income 300 and expense 450 gives max
			// 450.
			for (RowReportDouble row : listDouble) max = Math.max(max, Math.max(row.getIncome(), row.getExpense()));
		}

		// Export only needs at least one row, even if every amount is zero. The graph needs max of
		// at least 1.
		boolean empty = listSimple.isEmpty() && listDouble.isEmpty();
		buttonGraph.setVisibility(max >= 1 ? View.VISIBLE : View.INVISIBLE);
		buttonExport.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
		saveChanges();
	}

	/*Single movements of the chosen day*/
	private void fillListDay() {
		// args must follow the order of the placeholders: first the account value from
		// getSqlAccount, then the date, then the sign, if getSqlType adds one.
		List<String> args = new ArrayList<>();
		String sql = "SELECT * FROM movimientos WHERE " + getSqlAccount(args) + " AND fecha = ?";
		args.add(date);
		sql += getSqlType(args) + " ORDER BY fecha_idx";

		Cursor cursor = database.getSQLiteDatabase().rawQuery(sql, args.toArray(new String[0]));
		if (cursor.moveToFirst()) {
			do {
				// detalle can come back null from the cursor; the row then gets an empty string
				// instead.
				String detail = cursor.getString(cursor.getColumnIndex("detalle"));
				listSimple.add(new RowReportSimple(
						cursor.getString(cursor.getColumnIndex("categoria")),
						cursor.getString(cursor.getColumnIndex("hora")),
						cursor.getString(cursor.getColumnIndex("fecha")),
						cursor.getString(cursor.getColumnIndex("signo")),
						cursor.getDouble(cursor.getColumnIndex("cantidad")),
						detail == null ? "" : detail));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * One row per week of the chosen month, or per month or year between year1 and year2, with
	 * the sums of each sign. Periods without movements are left out.
	 */
	private void fillListPeriods() {
		List<String> args = new ArrayList<>();
		// Month names are listed by position, so mes 1 maps to index 0.
		List<String> months = func.getListFromResource(R.array.months);
		String group, order, where;

		// group is both the selected column list and the start of GROUP BY. order casts semana and
		// mes to INTEGER so that 10 sorts after 9 and not after 1, as it would as text.
		switch (period) {
			case PERIOD_WEEK:
				group = "semana";
				order = "CAST(semana AS INTEGER)";
				where = " AND mes = ? AND year = ?";
				break;
			case PERIOD_MONTH:
				group = "year, mes";
				order = "year, CAST(mes AS INTEGER)";
				where = " AND year >= ? AND year <= ?";
				break;
			default:
				// Any period that is not week or month, which here means per year.
				group = "year";
				order = "year";
				where = " AND year >= ? AND year <= ?";
				break;
		}

		// The placeholders run in this order: account, then the two range values, then the
		// optional sign. args is filled in that same order below.
		String sql = "SELECT " + group + ", signo, SUM(cantidad) FROM movimientos WHERE " + getSqlAccount(args) + where;
		if (period == PERIOD_WEEK) {
			args.add(monthNumber);
			args.add(year1);
		}
		else {
			args.add(year1);
			args.add(year2);
		}
		// Grouping also by signo gives up to two rows per period, one for + and one for -, unless
		// type keeps only one sign.
		sql += getSqlType(args) + " GROUP BY " + group + ", signo ORDER BY " + order;

		Cursor cursor = database.getSQLiteDatabase().rawQuery(sql, args.toArray(new String[0]));
		if (cursor.moveToFirst()) {
			do {
				String title, label;
				String sign = cursor.getString(cursor.getColumnIndex("signo"));
				// SUM(cantidad) is always the last selected column, whatever group holds, so it is
				// read by position and not by name.
				double amount = cursor.getDouble(cursor.getColumnCount() - 1);

				if (period == PERIOD_WEEK) {
					label = cursor.getString(cursor.getColumnIndex("semana"));
					title = func.getstr(R.string.lists_week) + " " + label;
				}
				else if (period == PERIOD_MONTH) {
					String year = cursor.getString(cursor.getColumnIndex("year"));
					// mes is 1-based, so "3" gives index 2, the third name in the months array.
					String month = months.get(func.strToInt(cursor.getString(cursor.getColumnIndex("mes"))) - 1);
					title = month + " " + year;
					// Ejemplo: "Mar 25"
					label = month.substring(0, Math.min(3, month.length())) + " " + year.substring(2);
				}
				else {
					// For years, the title and the label are both the year.
					title = cursor.getString(cursor.getColumnIndex("year"));
					label = title;
				}

				// Rows come ordered by period, so both signs of one period are neighbours
				RowReportDouble row;
				int last = listDouble.size() - 1;
				// The second sign of a period adds to the row made for the first. For example,
				// (2024,+,500) followed by (2024,-,320) gives one row with income 500 and expense
				// 320.
				if (last >= 0 && listDouble.get(last).getTitle().equals(title)) {
					row = listDouble.get(last);
				}
				else {
					row = new RowReportDouble(title, label, "", func.getstr(R.string.income), 0,
							func.getstr(R.string.expense), 0);
					listDouble.add(row);
				}

				// Any sign other than "+" counts as expense.
				if (sign.equals("+"))
					row.setIncome(row.getIncome() + amount);
				else
					row.setExpense(row.getExpense() + amount);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Account condition with its value added to args. For "all" accounts transfers are left out,
	 * because they move money between accounts.
	 */
	private String getSqlAccount(List<String> args) {
		// The value is added before any other, because this condition's placeholder comes first in
		// both queries.
		String account = func.getCurrentAccount();
		if (account.equals(func.getstr(R.string.all))) {
			args.add(func.getstr(R.string.dialog_transfer));
			return "categoria <> ?";
		}
		args.add(account);
		return "cuenta = ?";
	}

	/**
	 * For TYPE_ALL nothing is added to args and the query gets no sign condition. The returned
	 * text starts with AND so it can follow the other conditions.
	 */
	private String getSqlType(List<String> args) {
		if (type == TYPE_INCOME) {
			args.add("+");
			return " AND signo = ?";
		}
		if (type == TYPE_EXPENSE) {
			args.add("-");
			return " AND signo = ?";
		}
		return "";
	}

	/*Show accounts list*/
	private void showPopupAccounts(View anchor) {
		// The accounts are read from the database each time the popup opens.
		final List<RowImageText> list = database.getAccountsImagesText(true);
		final PopupWindow popup = dialog.buildPopupWindow(anchor);
		ListView listChoice = new ListView(context);
		listChoice.setAdapter(new AdapterImageText(context, list, false));
		listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RowImageText row = list.get(position);
				// setAccount stores the choice under current_account before the report is rebuilt.
				setAccount(row.getText(), row.getResource());
				popup.dismiss();
				updateReport();
			}
		});
		popup.setContentView(listChoice);
		View view = popup.getContentView();
		// The x offset lines up the popup's right edge with the anchor's, using the content's
		// measured width.
		popup.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
	}

	/**
	 * This writes the name and its image resource under current_account and current_account_image,
	 * the same keys FragmentTrends writes.
	 */
	private void setAccount(String accountSelected, int image) {
		textCurrentAccount.setText(accountSelected);
		preferences.edit().putString("current_account", accountSelected).apply();
		preferences.edit().putInt("current_account_image", image).apply();
	}

	/**
	 * The order must match TYPE_ALL, TYPE_INCOME and TYPE_EXPENSE, because type is used as an
	 * index into this list.
	 */
	private List<String> getListTypes() {
		List<String> list = new ArrayList<>();
		list.add(func.getstr(R.string.popup_menu_text_08));
		list.add(func.getstr(R.string.popup_menu_text_06));
		list.add(func.getstr(R.string.popup_menu_text_07));
		return list;
	}

	private void getListPeriods() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.reports_01);
			ListView listChoice = func.createListChoice(dlg, spinnerPeriod.getText().toString(), list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is the period constant
					period = position;
					spinnerPeriod.setText(list.get(position));
					// updateReport runs before the dialog closes and also saves the new period.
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
					// The position maps to a TYPE_ constant through the order of getListTypes.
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
					// Positions are 0-based and months 1-based, so the third entry gives
					// monthNumber "3".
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

	/**
	 * Picks the first or the last year of the range; the other end follows when the range would
	 * be reversed.
	 */
	private void getListYears(final boolean first) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// The years offered come from the database, requested in DESC order.
			final List<String> list = database.getYears("DESC");
			ListView listChoice = func.createListChoice(dlg, first ? year1 : year2, list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String year = list.get(position);
					if (first) {
						year1 = year;
						// Years are compared as strings, which orders four-digit years the way
						// numbers do. For example, with 2021 to 2022, choosing 2024 as the first
						// year also moves year2 to 2024, giving 2024 to 2024.
						if (year2.compareTo(year1) < 0) year2 = year1;
					}
					else {
						year2 = year;
						// Choosing a last year before year1 pulls year1 down to it, so the range
						// is never reversed.
						if (year1.compareTo(year2) > 0) year1 = year2;
					}
					spinnerYear1.setText(year1);
					spinnerYear2.setText(year2);
					updateReport();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void showCalendar() {
		if (!activity.isFinishing()) {
			// The picker opens on the stored date. The stored month is made 0-based again by the -
			// 1.
			DatePickerDialog picker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are 0-based, hence month + 1. For example, March arrives
					// as 2 and is stored as month 3.
					date = func.doubleDigit(day) + "/" + func.doubleDigit(month + 1) + "/" + year;
					spinnerDate.setText(func.getDateToDisplay(date));
					updateReport();
				}
			}, func.strToInt(func.getYear(date)), func.strToInt(func.getMonth(date)) - 1,
					func.strToInt(func.getDay(date)));
			picker.show();
		}
	}

	private void saveChanges() {
		// All seven keys go through one editor and one apply. They are the keys read back in
		// onCreateView.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("report_date_period", period);
		edit.putInt("report_date_type", type);
		edit.putString("report_date_date", date);
		edit.putString("report_date_month_name", monthName);
		edit.putString("report_date_month_number", monthNumber);
		edit.putString("report_date_year1", year1);
		edit.putString("report_date_year2", year2);
		edit.apply();
	}

	/**
	 * These getters return the static lists themselves, which change on each setLists call.
	 */
	public static List<String> getListLabels() {
		return listLabels;
	}

	public static List<Double> getListIncomes() {
		return listIncomes;
	}

	public static List<Double> getListExpenses() {
		return listExpenses;
	}

	/**
	 * Refills the lists read by the bar graph. A series left out by the type stays empty, so the
	 * graph doesn't draw it.
	 */
	private void setLists() {
		// The lists are cleared in place rather than replaced, so any reference taken through the
		// getters sees the new contents.
		listLabels.clear();
		listIncomes.clear();
		listExpenses.clear();

		if (period == PERIOD_DAY) {
			for (RowReportSimple row : listSimple) {
				// Per day, each movement becomes one bar pair labelled with its concept. Its
				// amount goes on its sign's side and 0 on the other.
				boolean income = row.getSign().equals("+");
				listLabels.add(row.getConcept());
				listIncomes.add(income ? row.getAmount() : 0);
				listExpenses.add(income ? 0 : row.getAmount());
			}
		}
		else {
			for (RowReportDouble row : listDouble) {
				listLabels.add(row.getLabel());
				listIncomes.add(row.getIncome());
				listExpenses.add(row.getExpense());
			}
		}

		if (type == TYPE_INCOME) listExpenses.clear();
		if (type == TYPE_EXPENSE) listIncomes.clear();
	}

	/*Per day: number, category, income, expense, description; otherwise number, period, income, expense*/
	private void createListToExport() {
		listCSV.clear();
		listExport.clear();

		if (period == PERIOD_DAY) {
			for (int i = 0; i < listSimple.size(); i++) {
				RowReportSimple row = listSimple.get(i);
				boolean income = row.getSign().equals("+");
				String amount = func.formatDouble(row.getAmount());
				// The amount fills the income or the expense cell and the other cell is blank in
				// the CSV, while RowExport gets 0 there.
				listCSV.add(new String[]{String.valueOf(i + 1), row.getConcept(),
						income ? amount : "", income ? "" : amount, row.getDetail()});
				listExport.add(new RowExport(i + 1, row.getConcept(), income ? row.getAmount() : 0,
						income ? 0 : row.getAmount(), row.getDetail()));
			}
		}
		else {
			for (int i = 0; i < listDouble.size(); i++) {
				RowReportDouble row = listDouble.get(i);
				// Period rows have no description column and are numbered from 1 in list order.
				listCSV.add(new String[]{String.valueOf(i + 1), row.getTitle(),
						func.formatDouble(row.getIncome()), func.formatDouble(row.getExpense())});
				// Both sums are written, even when the type filter left one of them at 0.
				listExport.add(new RowExport(i + 1, row.getTitle(), row.getIncome(), row.getExpense(), ""));
			}
		}
	}

	/**
	 * Sends one screen view, named after this class, each time the view is created.
	 */
	private void handleScreenTrackingAnalytics() {
		// Obtener el objetos Tracker para reportar el screen view
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
