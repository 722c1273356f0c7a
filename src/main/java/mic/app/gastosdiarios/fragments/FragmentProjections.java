/*
 * Turns a savings target into a dated installment plan: income and expense per period come either
 * from average movement amounts in the database, scaled by the length of the chosen period, or
 * from values the user typed, and their difference sets how many equal installments are needed.
 * onCreateView loads the settings from shared preferences and wires the controls. The save action
 * button and the period chooser both run updateAverage, which builds rows through fillList and
 * persists the settings through saveChanges. The graph and export buttons then copy those rows
 * into the static lists read by ActivityGraph through the static getters, or into CSV and export
 * rows handed to FileShare.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterProjections;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowProjections;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentProjections extends Fragment {
	/**
	 * getListPeriods stores the clicked row position straight into averageOption, so these codes
	 * are matched against chooser positions: the R.array.periods entries followed by the appended
	 * annual entry.
	 */
	private static final int AVERAGE_DAILY = 0;
	private static final int AVERAGE_WEEKLY = 1;
	private static final int AVERAGE_BIWEEKLY = 2;
	private static final int AVERAGE_MONTHLY = 3;
	private static final int AVERAGE_BIMONTHLY = 4;
	private static final int AVERAGE_QUARTERLY = 5;
	private static final int AVERAGE_SEMIANNUAL = 6;
	private static final int AVERAGE_ANNUAL = 7;
	/**
	 * Static, so they are shared by every instance; setLists refills them and getListLabels and
	 * getListSubtotal hand out these same list objects.
	 */
	private static List<String> listCount = new ArrayList<>();
	private static List<String> listDate = new ArrayList<>();
	private static List<Double> listSubtotal = new ArrayList<>();
	/**
	 * Rows built by updateAverage and fillList; the graph and export buttons stay invisible until
	 * updateAverage has assigned it.
	 */
	private List<RowProjections> list;
	private List<String[]> listCSV = new ArrayList<>();
	private List<RowExport> listExport = new ArrayList<>();
	private TextView spinnerAverage;
	private TextView textIncome;
	private TextView textExpense;
	private TextView textTarget;
	private ListView listProjection;
	private ImageButton buttonGraph;
	private ImageButton buttonExport;
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	private Function func;
	private CustomDialog dialog;
	private Database database;
	private String averageSelection;
	private String titleGraph;
	/**
	 * income and expense hold amounts per selected period, and target is the total the plan must
	 * reach.
	 */
	private double target;
	private double income;
	private double expense;
	private int averageOption;
	/**
	 * True when the amount came from the user; saveChanges persists the flags, onCreateView uses
	 * them to show the edit icon, and getListPeriods clears both before recalculating.
	 */
	private boolean userIncome = false;
	private boolean userExpense = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach((Activity) context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the computed fields and rows across configuration changes instead of rebuilding
		// the fragment.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_projections, container, false);
		handleScreenTrackingAnalytics();
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		Theme appTheme = new Theme(context, view);

		// Recalculates with avarage false, so the current income and expense are used as they are,
		// whether typed or loaded.
		ActivityMain.actionButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAverage(false);
			}
		});

		titleGraph = func.getstr(R.string.title_activity_projections);
		preferences = func.getSharedPreferences();
		averageOption = preferences.getInt("projections_option", AVERAGE_DAILY);
		averageSelection = preferences.getString("projections_average", func.getstr(R.string.daily));
		// Amounts are stored as strings written by saveChanges through roundDouble, so they are
		// parsed back with strToDouble.
		income = func.strToDouble(preferences.getString("projections_income", "0"));
		expense = func.strToDouble(preferences.getString("projections_expense", "0"));
		target = func.strToDouble(preferences.getString("projections_target", "5000"));
		userIncome = preferences.getBoolean("projections_user_income", false);
		userExpense = preferences.getBoolean("projections_user_expense", false);

		// A zero means nothing useful was stored; the fallback is the plain average per matching
		// movement, not yet scaled by a period length.
		if (income == 0) income = getAverage(" AND signo = '+'");
		if (expense == 0) expense = getAverage(" AND signo = '-'");

   		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
   		appTheme.setTextView(R.id.text1);
   		appTheme.setTextView(R.id.text2);
   		appTheme.setTextView(R.id.text3);
   		appTheme.setTextView(R.id.text4);
		spinnerAverage = appTheme.setSpinner(R.id.spinnerAverage);
		textIncome = appTheme.setTotalText(R.id.textIncome);
   		textExpense = appTheme.setTotalText(R.id.textExpense);
   		textTarget = appTheme.setTotalText(R.id.textTarget);
		if (userIncome) updateDrawable(textIncome, R.drawable.edit);
		if (userExpense) updateDrawable(textExpense, R.drawable.edit);
		// The target is always entered by the user, so it always shows the edit icon.
		updateDrawable(textTarget, R.drawable.edit);
   		listProjection = appTheme.setListView(R.id.listTrends);
		buttonGraph = appTheme.setImageButton(R.id.buttonGraph);
		buttonExport = appTheme.setImageButton(R.id.buttonExport);

		spinnerAverage.setText(averageSelection);
		// Hidden until a calculation produces rows.
		buttonGraph.setVisibility(View.INVISIBLE);
		buttonExport.setVisibility(View.INVISIBLE);
		textIncome.setText(func.formatDouble(income));
		textExpense.setText(func.formatDouble(expense));
		textTarget.setText(func.formatDouble(target));

		spinnerAverage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListPeriods();
			}
		});

		textTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editProjections("target");
			}
		});

		textIncome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editProjections("income");
			}
		});

		textExpense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editProjections("expense");
			}
		});

		listProjection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		buttonGraph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setLists must run first because ActivityGraph reads the static lists; the title
				// and graph type go through preferences before the activity starts.
				setLists();

				// Guardar variables en preferencias
				preferences.edit().putString("title_graph", titleGraph).apply();
				preferences.edit().putString("type_graph", "projections").apply();

				// Lanzar actividad graph
				startActivity(new Intent(context, ActivityGraph.class));
				getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});

		buttonExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// createListToExport also calls setLists, so both export lists start empty on each
				// click.
				createListToExport();
				FileShare fileShare = new FileShare(context, activity);
				fileShare.setFileExcelFromProjections(listCSV, listExport);
			}
		});

		return view;
	}

	/**
	 * With avarage true, income and expense not set by the user are recomputed as database average
	 * times the period length in days; for example an average income of 120 with the weekly option
	 * gives 120 * 7 = 840.
	 */
	private void updateAverage(boolean avarage) {
		list = new ArrayList<>();
		if (target > 0) {
			double saving;
			// Stays 0 if averageOption matches no case, which would make recomputed income and
			// expense 0.
			double days = 0;

			switch (averageOption) {
				case AVERAGE_DAILY:
					days = 1;
					break;
				case AVERAGE_WEEKLY:
					days = 7;
					break;
				case AVERAGE_BIWEEKLY:
					days = 15;
					break;
				case AVERAGE_MONTHLY:
					days = 30;
					break;
				case AVERAGE_BIMONTHLY:
					days = 60;
					break;
				case AVERAGE_QUARTERLY:
					days = 91;
					break;
				case AVERAGE_SEMIANNUAL:
					days = 182;
					break;
				case AVERAGE_ANNUAL:
					days = 365;
					break;
			}

			if (avarage) {
				if (!userIncome) {
					income = getAverage(" AND signo = '+'");
					income = income * days;
					textIncome.setText(func.formatDouble(income));
					updateDrawable(textIncome , 0);
				}
				else {
					updateDrawable(textIncome , R.drawable.edit);
				}

				if (!userExpense) {
					expense = getAverage(" AND signo = '-'");
					expense = expense * days;
					textExpense.setText(func.formatDouble(expense));
					updateDrawable(textExpense , 0);
				}
				else {
					updateDrawable(textExpense , R.drawable.edit);
				}
			}

			// Example: income 840 and expense 600 give a saving of 240 per period.
			saving = income - expense;
			textTarget.setText(func.formatDouble(target));

			if (saving > 0) {
				fillList(saving);
			}
			else {
				// With no positive saving no rows are added, so the empty-list block below hides
				// the buttons again.
				dialog.createDialog(R.string.message_attention_28, "", R.layout.dialog_attention);
			}

			buttonGraph.setVisibility(View.VISIBLE);
			buttonExport.setVisibility(View.VISIBLE);
			// Runs whenever the target is positive, even if no rows were produced.
			saveChanges();
		}
		else {
			buttonGraph.setVisibility(View.INVISIBLE);
			buttonExport.setVisibility(View.INVISIBLE);
			func.toast(R.string.message_toast_13);
		}

		// Also reached when the target is not positive; the empty adapter clears any rows still
		// shown from a previous run.
		if (list.isEmpty()) {
			listProjection.setAdapter(new AdapterProjections(context, list));
			buttonGraph.setVisibility(View.INVISIBLE);
			buttonExport.setVisibility(View.INVISIBLE);
			func.toast(R.string.message_attention_23);
		}
	}

	/**
	 * Splits the target into equal periods no larger than the saving: with target 5000 and saving
	 * 240, 5000 / 240 = 20.83 truncates to 20, plus 1 gives 21 periods of 5000 / 21 ≈ 238.10 each.
	 */
	private void fillList(double saving) {
		double subtotal;
		int lastDayOfMonth;
		int count = 1;
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		int biweekly = 1;
		int i;

		int periods = (int)(target / saving) + 1;
		double amount = target / periods;

		// Biweekly dates fall on the 15th or the last day. After the 15th the first step lands on
		// the last day of this month; otherwise the month is stepped back so the first step's
		// month++ returns to the current month on the 15th, e.g. on 10 March the rows run 15/03,
		// 31/03, 15/04.
		if (averageOption == AVERAGE_BIWEEKLY) {
			if (day > 15) {
				biweekly = 2;
			}
			else {
				month--;
			}
		}

		// The plan is capped below 1000 rows; at 1000 or more only the information dialog is shown
		// and no rows are added.
		if (periods > 0 && periods < 1000) {
			for (i = 0; i < periods; i++) {
				// Obtener el último día del mes
				calendar.set(year, month - 1, 1);
				lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

				switch (averageOption) {
					case AVERAGE_DAILY:
						// The date is advanced before each row is added, so the first row is one
						// period after today.
						if (day >= lastDayOfMonth) {
							day = 1;

							if (month >= 12) {
								month = 1;
								year++;
							} else {
								month++;
							}
						}
						else {
							day++;
						}
						break;
					case AVERAGE_WEEKLY:
						// Example: day 28 in a 30-day month gives (28 + 7) - 30 = 5 of the next
						// month.
						if (day + 7 > lastDayOfMonth) {
							day = (day + 7) - lastDayOfMonth;

							if (month >= 12) {
								month = 1;
								year++;
							}
							else {
								month++;
							}
						}
						else {
							day = day + 7;
						}
						break;
					case AVERAGE_BIWEEKLY:
						if (biweekly == 1) {
							day = 15;
							biweekly = 2;

							if (month >= 12) {
								month = 1;
								year++;
							}
							else {
								month++;
							}
						}
						else {
							day = lastDayOfMonth;
							biweekly = 1;
						}
						break;
					case AVERAGE_MONTHLY:
						if (month >= 12) {
							month = 1;
							year++;
						}
						else {
							month++;
						}
						break;
					// When the step passes December the month wraps to month - 10, e.g. November
					// (11) goes to January (1) of the next year.
					case AVERAGE_BIMONTHLY: {
						int alpha = 1;

						if (month + 2 > 12) {
							alpha = (month - 12) + 2;
						}

						if (month + 2 > 12) {
							month = alpha;
							year++;
						}
						else {
							month += 2;
						}
					}
					break;
					// Wraps to month - 9, e.g. October (10) goes to January (1) of the next year.
					case AVERAGE_QUARTERLY: {
						int alpha = 1;

						if (month + 3 > 12) {
							alpha = (month - 12) + 3;
						}

						if (month + 3 > 12) {
							month = alpha;
							year++;
						}
						else {
							month += 3;
						}
					}
					break;
					// Wraps to month - 6, e.g. August (8) goes to February (2) of the next year.
					case AVERAGE_SEMIANNUAL: {
						int alpha = 1;

						if (month + 6 > 12) {
							alpha = (month - 12) + 6;
						}

						if (month + 6 > 12) {
							month = alpha;
							year++;
						}
						else {
							month += 6;
						}
					}
					break;
					case AVERAGE_ANNUAL:
						year++;
						break;
				}

				/*
				Estable el último día del mes cuando la fecha del día es mayor.

				Ejemplo: El usurio inicio el 31 de enero y en el siguiente período regula
				la fecha del día al último día del mes, por que febrero no tiene 31 días.
				*/
				calendar.set(year, month - 1, 1);
				// The clamped value is kept in day, so later months continue from it, e.g. a
				// monthly plan from 31 January stays on the 28th or 29th after February.
				day = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				String date = getDate(day, month, year);
				// Cumulative total; the last row reaches the target apart from rounding.
				subtotal = amount * count;

				// Amounts are stored as rounded strings, which setLists and createListToExport
				// parse back into numbers.
				list.add(new RowProjections(String.valueOf(count), date,
						func.roundDouble(amount), func.roundDouble(subtotal)));
				count++;
			}
		}
		else {
			if (periods >= 1000) {
				dialog.createDialog(R.string.message_information_06, "", R.layout.dialog_information);
			}
		}

		// Set even when no rows were added, replacing whatever was shown before.
		listProjection.setAdapter(new AdapterProjections(context, list));
	}

	/**
	 * Joins day, month and year with slashes, passing day and month through func.doubleDigit.
	 */
	private String getDate(int day, int month, int year) {
		return func.doubleDigit(day) + "/" + func.doubleDigit(month) + "/" + year;
	}

	/**
	 * The caller's fragment is appended after the account filter from func.getSqlAccount, e.g. "
	 * AND signo = '+'" for income; with no first row the result stays 0.
	 */
	private double getAverage(String sql) {
		double average = 0;
		Cursor cursor = database.getCursor("SELECT AVG(cantidad) FROM movimientos WHERE "
				+ func.getSqlAccount() + " " + sql);

		if (cursor.moveToFirst()) {
			average = cursor.getDouble(0);
		}
		cursor.close();

		return average;
	}

	/**
	 * Opening the income or expense editor marks that value as user-set before the dialog is
	 * shown. Confirmed values change the fields and labels only; they take part in the plan and
	 * are persisted at the next updateAverage.
	 */
	private void editProjections(String type) {
		if (!activity.isFinishing()) {
			String label = "";
			double amount = 0;

			if (type.equals("target")) {
				label = func.getstr(R.string.add_target);
				amount = target;
			}

			if (type.equals("income")) {
				label = func.getstr(R.string.add_income);
				amount = income;
				userIncome = true;
			}

			if (type.equals("expense")) {
				label = func.getstr(R.string.add_expense);
				amount = expense;
				userExpense = true;
			}

			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_projections);
			final TextView textAmount = dialog.setTextDialog(R.id.textAmount);
			final EditText editAmount = dialog.setEditDialog(R.id.editAmount);
			final Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

			textAmount.setText(label);
			// The editor starts from the current value rounded by func.roundDouble.
			editAmount.setText(func.roundDouble(amount));

			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type.equals("target")) {
						target = func.strToDouble(editAmount.getText().toString());
						textTarget.setText(func.formatDouble(target));
					}

					if (type.equals("income")) {
						double amount = func.strToDouble(editAmount.getText().toString());

						// Only an actual change updates the label and sets the edit icon.
						if (income != amount) {
							income = func.strToDouble(editAmount.getText().toString());
							textIncome.setText(func.formatDouble(income));
							updateDrawable(textIncome, R.drawable.edit);
						}
					}

					if (type.equals("expense")) {
						double amount = func.strToDouble(editAmount.getText().toString());

						if (expense != amount) {
							expense = func.strToDouble(editAmount.getText().toString());
							textExpense.setText(func.formatDouble(expense));
							updateDrawable(textExpense, R.drawable.edit);
						}

					}
					dlg.dismiss();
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

	/**
	 * Choosing a period discards user-entered income and expense and recalculates at once with
	 * database averages.
	 */
	private void getListPeriods() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.periods);
			String current = spinnerAverage.getText().toString();
			ListView listChoice;

			// The annual entry comes after the resource entries, so its position is one past the
			// last of them.
			list.add(func.getstr(R.string.annual));
			listChoice = func.createListChoice(dlg, current, list);
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					userIncome = false;
					userExpense = false;
					// The list position itself becomes the option code checked against the
					// AVERAGE_ constants.
					averageOption = position;
					averageSelection = list.get(position);
					spinnerAverage.setText(averageSelection);
					updateAverage(true);
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}

	/**
	 * Written as rounded strings together with the flags and the period choice, so the next
	 * onCreateView restores the same state.
	 */
	private void saveChanges() {
		SharedPreferences.Editor edit = preferences.edit();

		edit.putInt("projections_option", averageOption);
		edit.putString("projections_average", averageSelection);
		edit.putString("projections_income", func.roundDouble(income));
		edit.putString("projections_expense", func.roundDouble(expense));
		edit.putString("projections_target", func.roundDouble(target));
		edit.putBoolean("projections_user_income", userIncome);
		edit.putBoolean("projections_user_expense", userExpense);
		edit.apply();
	}

	/**
	 * Obtiene la lista de valores número o fecha del movimiento
	 * @param flag Bandera que indica el valor a regresar (1 número, 2 fecha)
	 * @return Regresa lista de strings con los valores específicos
	 */
	public static List<String> getListLabels(int flag) {
		List<String> list = new ArrayList<>();

		switch (flag) {
			case 1:
				list = listCount;
				break;
			case 2:
				list = listDate;
				break;
		}

		return list;
	}

	/**
	 * Also the shared static list, refilled by setLists.
	 */
	public static List<Double> getListSubtotal() {
		return listSubtotal;
	}

	/**
	 * Clears the export lists too, so createListToExport always starts from empty lists; subtotals
	 * are parsed back from the row strings.
	 */
	private void setLists() {
		listExport.clear();
		listCSV.clear();
		listCount.clear();
		listDate.clear();
		listSubtotal.clear();

		for (int i = 0; i < list.size(); i++) {
			RowProjections row = list.get(i);
			double subtotal = func.strToDouble(row.getSubtotal());
			listCount.add(row.getCount());
			listDate.add(row.getDate());
			listSubtotal.add(subtotal);
		}
	}

	/**
	 * Each export row is numbered from 1 and carries the fixed time text "10:00 am" next to the
	 * row's date, amount and subtotal.
	 */
	private void createListToExport() {
		setLists();
		RowProjections row;

		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				row = list.get(i);
				double amount = func.strToDouble(row.getAmount());
				double subtotal = func.strToDouble(row.getSubtotal());
				String[] array = {row.getCount(), row.getDate(), row.getAmount(), row.getSubtotal()};
				listCSV.add(array);
				listExport.add(new RowExport((i + 1), row.getDate(), "10:00 am", amount, subtotal));
			}
		}
	}

	private void updateDrawable(TextView textView, int resource) {
		// A resource of 0 leaves the left side without a drawable, which is how updateAverage
		// removes the edit icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
	}

	/**
	 * Relies on activity set in onAttach; sends one screen view named after this class's simple
	 * name.
	 */
	private void handleScreenTrackingAnalytics() {
		// Obtener el objetos Tracker para reportar el screen view
		AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Establecer el nombre de la clase de fragment para generar el reporte
		mTracker.setScreenName(this.getClass().getSimpleName());

		// Enviar el hit del screen
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
