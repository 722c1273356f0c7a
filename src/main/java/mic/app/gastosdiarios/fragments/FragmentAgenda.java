/*
 * Shows one month of the current account's movements day by day, either as a list or as a six-week
 * calendar grid, with daily income, expense and a running balance. onCreateView restores the saved
 * month, year, style and filters from shared preferences, builds the fixed calendar cells once and
 * wires the buttons. onResume and every month or account change call updateAgenda, which queries
 * the movimientos and registros tables and refills listRows, the scheduled arrays, the list
 * adapter, the calendar cells and the totals. showDetail and exportMonth reuse the dates and
 * figures in listRows, and every query takes its filter from getSqlWhere.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityTransfer;
import mic.app.gastosdiarios.adapters.AdapterCalendar;
import mic.app.gastosdiarios.adapters.AdapterDetailCalendar;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowCalendar;
import mic.app.gastosdiarios.rows.RowDetailCalendar;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.rows.RowViewCalendar;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Agenda: the days of one month for the current account, as a list (style "agenda") or as a
 * calendar grid (style "calendar"), with each day's income, expense and final balance. The balance
 * carries over from the months before. Tapping a day shows its movements and, when
 * "agenda_payments" is on, its pending frequent records (registros).
 */
public class FragmentAgenda extends Fragment {

    /**
     * Stored under agenda_style; setStyle treats any value other than STYLE_CALENDAR as the list
     * style.
     */
    private static final String STYLE_LIST = "agenda";
    private static final String STYLE_CALENDAR = "calendar";

    private TextView textCurrentAccount, textMonth, textIncome, textExpense, textBalance;
    private LinearLayout layoutHeader, layoutCalendar;
    private ListView listDays;
    private Context context;
    private Activity activity;
    private Function func;
    private CustomDialog dialog;
    private Database database;
    private Theme appTheme;
    private SharedPreferences preferences;
    private String nameMonth, style, category;
    private int month, year;
    private boolean signPlus, signMinus, payments;
    /**
     * One row per day of the shown month, rebuilt by updateAgenda; list positions, the calendar
     * cells and exportMonth all read it.
     */
    private List<RowCalendar> listRows = new ArrayList<>();
    /**
     * The 42 calendar cells in grid order (six weeks of seven days, Sunday first); listCellDays
     * holds their day TextViews at the same indices.
     */
    private List<RowViewCalendar> listCells = new ArrayList<>();
    private List<TextView> listCellDays = new ArrayList<>();

    // Pending frequent records of each day of the month (index = day)
    private double[] scheduledIncome = new double[32];
    private double[] scheduledExpense = new double[32];
    private int[] scheduledCount = new int[32];

    @Override
    public void onAttach(Context context) {
        // The context is cast to Activity, so this fragment can only be attached to an Activity.
        super.onAttach((Activity) context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);

        /*Set screen tracking for Google analytics*/
        handleScreenTrackingAnalytics();

        /*Configuration class objects*/
        context = container.getContext();
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        database = new Database(context);
        appTheme = new Theme(context, view);

        /*Get Shared Preferences file: month and year are ints here (see KeyStore)*/
        preferences = func.getSharedPreferences();
        // When nothing is stored, the month name and numbers default to today's date.
        nameMonth = preferences.getString("agenda_name_month", func.getMonthName(func.getDate()));
        month = preferences.getInt("agenda_number_month", func.strToInt(func.getMonth(func.getDate())));
        year = preferences.getInt("agenda_number_year", func.strToInt(func.getYear(func.getDate())));
        style = preferences.getString("agenda_style", STYLE_LIST);
        category = preferences.getString("agenda_category", func.getstr(R.string.all));
        // The three filter flags are stored as strings and are on only when equal to "si"; a
        // missing key counts as on.
        signPlus = preferences.getString("agenda_sign_plus", "si").equals("si");
        signMinus = preferences.getString("agenda_sign_minus", "si").equals("si");
        payments = preferences.getString("agenda_payments", "si").equals("si");
        // A valid stored month number replaces the stored name with the entry from the months
        // array, so the title follows the current resources; an out-of-range number keeps the
        // stored name.
        if (month >= 1 && month <= 12)
            nameMonth = func.getListFromResource(R.array.months).get(month - 1);

        /*Toolbar button click events*/
        ActivityMain.actionButtonAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAccounts(ActivityMain.toolbar);
            }
        });

        /*Set views*/
        appTheme.setLayoutMain(R.id.layoutMain);
        textCurrentAccount = appTheme.setTextView(R.id.textAccountName);
        textCurrentAccount.setText(func.getCurrentAccount());
        ImageButton buttonStyle = appTheme.setImageButton(R.id.buttonStyle);
        ImageButton buttonExport = appTheme.setImageButton(R.id.buttonExport);
        ImageButton buttonPrevious = appTheme.setImageButtonCell(R.id.buttonPrevious);
        ImageButton buttonNext = appTheme.setImageButtonCell(R.id.buttonNext);
        textMonth = appTheme.setCellSunday(R.id.textMonth);
        layoutHeader = (LinearLayout) view.findViewById(R.id.layoutHeader);
        appTheme.setHeaderText(R.id.textHeaderDay);
        appTheme.setHeaderText(R.id.textHeaderIncome);
        appTheme.setHeaderText(R.id.textHeaderExpense);
        appTheme.setHeaderText(R.id.textHeaderBalance);
        listDays = appTheme.setListView(R.id.listDays);
        layoutCalendar = (LinearLayout) view.findViewById(R.id.layoutCalendar);
        textIncome = appTheme.setTotalText(R.id.textTotalIncome);
        textExpense = appTheme.setTotalText(R.id.textTotalExpense);
        textBalance = appTheme.setTotalText(R.id.textTotalBalance);
        // Runs after layoutCalendar is found and appTheme is ready, because it adds the header row
        // and the 42 cells to that layout.
        buildCalendar(inflater);

        /*Show the movements of the selected day*/
        listDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list adapter holds listRows, so the clicked position indexes the same day
                // row.
                showDetail(listRows.get(position).getDate());
            }
        });

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        buttonStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two styles, stores the choice and only changes visibility;
                // no reload is needed because updateAgenda fills both views every time.
                style = style.equals(STYLE_LIST) ? STYLE_CALENDAR : STYLE_LIST;
                saveChanges();
                setStyle();
            }
        });

        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportMonth();
            }
        });

        ActivityMain.buttonAddIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityAddIncome.class);
            }
        });

        ActivityMain.buttonAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityAddExpense.class);
            }
        });

        ActivityMain.buttonTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMain.actionMenu.close(true);
                changeActivity(ActivityTransfer.class);
            }
        });

        // Shows the stored style; the data itself is loaded by onResume.
        setStyle();
        return view;
    }

    /*When the user back of others activities show updated data*/
    @Override
    public void onResume() {
        super.onResume();
        // The figures are read straight from movimientos, so after a restore or reset
        // (FileManager sets this flag) there is no cache to rebuild: the flag is only cleared.
        if (preferences.getBoolean("agenda_read_database", false))
            preferences.edit().putBoolean("agenda_read_database", false).apply();
        // Reloads on every return, so movements added in ActivityAddIncome, ActivityAddExpense or
        // ActivityTransfer appear.
        updateAgenda();
    }

    private void changeActivity(Class<?> nameClass) {
        startActivity(new Intent(activity, nameClass));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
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
                updateAgenda();
            }
        });
        popup.setContentView(listChoice);
        View view = popup.getContentView();
        // The x offset places the popup's right edge under the anchor's right edge.
        popup.showAsDropDown(anchor, anchor.getWidth() - view.getMeasuredWidth(), 0);
    }

    private void setAccount(String accountSelected, int image) {
        textCurrentAccount.setText(accountSelected);
        // The popup handler calls updateAgenda right after this.
        preferences.edit().putString("current_account", accountSelected).apply();
        preferences.edit().putInt("current_account_image", image).apply();
    }

    /*Move to the month before (-1) or after (1)*/
    private void changeMonth(int step) {
        // Wraps across years: month 1 with step -1 becomes month 12 of year - 1, and month 12 with
        // step 1 becomes month 1 of year + 1.
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        // The name is read again after wrapping, at index month - 1 because month runs from 1 to
        // 12.
        nameMonth = func.getListFromResource(R.array.months).get(month - 1);
        saveChanges();
        updateAgenda();
    }

    private void setStyle() {
        boolean isList = !style.equals(STYLE_CALENDAR);
        layoutHeader.setVisibility(isList ? View.VISIBLE : View.GONE);
        listDays.setVisibility(isList ? View.VISIBLE : View.GONE);
        layoutCalendar.setVisibility(isList ? View.GONE : View.VISIBLE);
    }

    /*Week day names (Sunday first) and six weeks of day cells*/
    private void buildCalendar(LayoutInflater inflater) {
        // getShortWeekdays is indexed by the Calendar constants, SUNDAY 1 to SATURDAY 7, with
        // index 0 unused, which is why the loop runs from SUNDAY to SATURDAY.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout rowNames = new LinearLayout(context);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            TextView text = new TextView(context);
            text.setText(names[d]);
            text.setGravity(Gravity.CENTER);
            boolean sunday = d == Calendar.SUNDAY;
            text.setTextColor(sunday ? appTheme.getCellSundayTextColor() : appTheme.getTextColor());
            text.setBackgroundResource(sunday ? appTheme.getCellSundayResource() : appTheme.getCellNormalResource());
            rowNames.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layoutCalendar.addView(rowNames);

        // Six rows of seven cells give 42 slots, enough for a 31-day month whose first day falls
        // in the last column (6 + 31 = 37).
        for (int w = 0; w < 6; w++) {
            LinearLayout week = new LinearLayout(context);
            layoutCalendar.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            for (int d = 0; d < 7; d++) {
                LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.cell_calendar, week, false);
                week.addView(cell);
                Theme cellTheme = new Theme(context, cell);
                // Column 0 is Sunday and gets the Sunday style, matching the header row.
                TextView textDay = d == 0 ? cellTheme.setCellSunday(R.id.textDay) : cellTheme.setCellNormal(R.id.textDay);
                // The cell starts with an empty date, which showDetail ignores, until
                // updateCalendar assigns one.
                final RowViewCalendar rowView = new RowViewCalendar(context, "",
                        cellTheme.setTextView(R.id.textAlarm), textDay,
                        (TextView) cell.findViewById(R.id.textIncome),
                        (TextView) cell.findViewById(R.id.textExpense),
                        (TextView) cell.findViewById(R.id.textAmount1),
                        (TextView) cell.findViewById(R.id.textAmount2),
                        (TextView) cell.findViewById(R.id.textBalance), cell, cell);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the cell's date when clicked, so it follows whatever month
                        // updateCalendar last put there.
                        showDetail(rowView.getDate());
                    }
                });
                listCells.add(rowView);
                listCellDays.add(textDay);
            }
        }
    }

    /**
     * WHERE clause shared by movimientos and registros: account (no transfers for "All"),
     * category and signs from the agenda preferences; its values go into args.
     */
    private String getSqlWhere(List<String> args) {
        // A sign that is switched off is bound as an empty string, so only the enabled signs
        // match; with both off the list holds two empty strings.
        String where = "WHERE signo IN (?, ?)";
        args.add(signPlus ? "+" : "");
        args.add(signMinus ? "-" : "");
        String account = func.getCurrentAccount();
        // For the "all" account every account is included and the transfer category is left out.
        if (account.equals(func.getstr(R.string.all))) {
            where += " AND categoria <> ?";
            args.add(func.getstr(R.string.dialog_transfer));
        } else {
            where += " AND cuenta = ?";
            args.add(account);
        }
        if (!category.equals(func.getstr(R.string.all))) {
            where += " AND categoria = ?";
            args.add(category);
        }
        // Callers append their own values to args after this call, in the order their conditions
        // follow the returned clause.
        return where;
    }

    private Cursor query(String sql, List<String> args) {
        // The args list becomes the bind array, so its order must match the ? placeholders.
        return database.getSQLiteDatabase().rawQuery(sql, args.toArray(new String[0]));
    }

    /*Read the days of the month and refill the list, the calendar and the totals*/
    private void updateAgenda() {
        textMonth.setText(nameMonth + " " + year);
        String mm = func.doubleDigit(month);
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so the calendar holds only the first day of the shown month;
        // getActualMaximum then gives its length, 28 to 31.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Indexed by day, 1 to 31, with index 0 unused; a day without movements stays 0.
        double[] income = new double[32], expense = new double[32];
        double balance = 0, totalIncome = 0, totalExpense = 0;

        // Balance left by the months before: fecha_idx is yyyyMMddHHmm
        List<String> args = new ArrayList<>();
        String where = getSqlWhere(args);
        // The bound is the year followed by the two-digit month, e.g. month 3 of year Y gives
        // "Y03"; the running balance starts from the movements before this month, adding + sums
        // and subtracting - sums.
        args.add(year + mm);
        Cursor c = query("SELECT signo, SUM(cantidad) FROM movimientos " + where
                + " AND fecha_idx < ? GROUP BY signo", args);
        while (c.moveToNext())
            balance += c.getString(0).equals("+") ? c.getDouble(1) : -c.getDouble(1);
        c.close();

        args = new ArrayList<>();
        where = getSqlWhere(args);
        // mes and year are bound as plain numbers without a leading zero, unlike the mm used for
        // fecha_idx and for dates.
        args.add(String.valueOf(month));
        args.add(String.valueOf(year));
        c = query("SELECT dia, signo, SUM(cantidad) FROM movimientos " + where
                + " AND mes = ? AND year = ? GROUP BY dia, signo", args);
        while (c.moveToNext()) {
            // Grouping by dia and signo gives at most one row per day and sign, so plain
            // assignment is enough.
            if (c.getString(1).equals("+")) income[c.getInt(0)] = c.getDouble(2);
            else expense[c.getInt(0)] = c.getDouble(2);
        }
        c.close();

        // Pending frequent records: registros keeps the date as dd/MM/yyyy
        scheduledIncome = new double[32];
        scheduledExpense = new double[32];
        scheduledCount = new int[32];
        if (payments) {
            args = new ArrayList<>();
            where = getSqlWhere(args);
            // Matches any day of the shown month, e.g. "%/03/" followed by the year for month 3.
            args.add("%/" + mm + "/" + year);
            c = query("SELECT fecha, signo, cantidad FROM registros " + where + " AND fecha LIKE ?", args);
            while (c.moveToNext()) {
                // The first two characters of dd/MM/yyyy are the day used as index; += and the
                // count add up several records on the same day.
                int day = func.strToInt(c.getString(0).substring(0, 2));
                if (c.getString(1).equals("+")) scheduledIncome[day] += c.getDouble(2);
                else scheduledExpense[day] += c.getDouble(2);
                scheduledCount[day]++;
            }
            c.close();
        }

        listRows = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            // The running balance carries earlier months: with 100 carried over, day 1 income 50
            // and expense 20 give 130, and day 2 starts from there.
            balance += income[day] - expense[day];
            totalIncome += income[day];
            totalExpense += expense[day];
            // Dates are built as dd/MM/yyyy, the text showDetail compares with the fecha column.
            listRows.add(new RowCalendar(func.doubleDigit(day) + "/" + mm + "/" + year, day,
                    income[day], expense[day], balance));
        }
        listDays.setAdapter(new AdapterCalendar(context, listRows));
        // DAY_OF_WEEK minus SUNDAY gives the grid column of day 1, 0 for Sunday up to 6 for
        // Saturday.
        updateCalendar(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);

        textIncome.setText(func.formatDouble(totalIncome));
        textExpense.setText(func.formatDouble(totalExpense));
        // After the loop, balance is the final balance of the last day, carried-over amount
        // included, not only this month's net.
        textBalance.setText(func.formatDouble(balance));
    }

    /*Fill the calendar cells; offset is the column of the first day*/
    private void updateCalendar(int offset) {
        String today = func.getDate();
        int colorIncome = getResources().getColor(R.color.green_700);
        int colorExpense = getResources().getColor(R.color.red_700);
        int colorScheduled = getResources().getColor(R.color.grey_500);
        for (int i = 0; i < listCells.size(); i++) {
            RowViewCalendar cell = listCells.get(i);
            // Cell i shows day i - offset + 1; with offset 3, cells 0 to 2 are blank and cell 3
            // shows day 1.
            int index = i - offset;
            if (index < 0 || index >= listRows.size()) {
                // Blank cells get an empty date, so clicking one makes showDetail return at once.
                cell.setDate("");
                cell.setCellVisibility(View.INVISIBLE);
                continue;
            }
            RowCalendar row = listRows.get(index);
            int day = row.getDay();
            boolean isToday = row.getDate().equals(today);
            cell.setCellVisibility(View.VISIBLE);
            cell.setDate(row.getDate());
            cell.setTextDay(String.valueOf(day));
            // The alarm text is the number of pending records of the day and stays empty when
            // there are none.
            cell.setTextAlarm(scheduledCount[day] > 0 ? String.valueOf(scheduledCount[day]) : "");
            cell.setTextIncome(func.formatDouble(row.getIncome()), row.getIncome(), colorIncome);
            cell.setTextExpense(func.formatDouble(row.getExpense()), row.getExpense(), colorExpense);
            cell.setTextAmount1(func.formatDouble(scheduledIncome[day]), scheduledIncome[day], colorScheduled);
            cell.setTextAmount2(func.formatDouble(scheduledExpense[day]), scheduledExpense[day], colorScheduled);
            cell.setTextBalance(func.formatDouble(row.getFinalBalance()), appTheme.getTextColor(),
                    appTheme.getCellBalanceResource());
            cell.setLayoutBackground(isToday ? appTheme.getCellFocusedResource() : appTheme.getCellNormalResource());
            // Column 0 of each week is Sunday; today's cell replaces both backgrounds with the
            // focused ones.
            int dayResource = i % 7 == 0 ? appTheme.getCellSundayResource() : appTheme.getCellNormalResource();
            listCellDays.get(i).setBackgroundResource(isToday ? appTheme.getCalendarFocusedDay() : dayResource);
        }
    }

    /*Movements of one day and its pending frequent records (marked as scheduled)*/
    private void showDetail(final String date) {
        // Empty dates come from blank calendar cells.
        if (date.isEmpty() || activity.isFinishing()) return;
        List<RowDetailCalendar> list = new ArrayList<>();
        final List<String> args = new ArrayList<>();
        // sql and args are final because the export button runs the same query again when clicked.
        final String sql = "SELECT * FROM movimientos " + getSqlWhere(args) + " AND fecha = ? ORDER BY fecha_idx";
        args.add(date);
        Cursor c = query(sql, args);
        while (c.moveToNext())
            list.add(getRowDetail(c, false));
        c.close();
        if (payments) {
            // A separate list is needed because args already holds the movimientos values and the
            // date.
            List<String> argsRecords = new ArrayList<>();
            String sqlRecords = "SELECT * FROM registros " + getSqlWhere(argsRecords) + " AND fecha = ? ORDER BY fecha_idx";
            argsRecords.add(date);
            c = query(sqlRecords, argsRecords);
            while (c.moveToNext())
                list.add(getRowDetail(c, true));
            c.close();
        }
        // With neither movements nor pending records, an attention message with the full date
        // appears instead of the detail dialog.
        if (list.isEmpty()) {
            dialog.createDialog(R.string.message_attention_23, func.getCompleteDate(date), R.layout.dialog_attention);
            return;
        }

        final Dialog dlg = dialog.buildDialog(R.layout.dialog_agenda_detail);
        dialog.setTitleDialog(R.id.titleDialog).setText(func.getCompleteDate(date));
        ListView listDetail = dialog.setListviewDialog(R.id.listDetail);
        listDetail.setAdapter(new AdapterDetailCalendar(context, list));
        ImageButton buttonExport = dialog.setImageButtonDialog(R.id.buttonExport);
        Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
        buttonExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export reruns only the movimientos query, so pending records shown in the
                // list are not in the file; an empty result shows the attention message.
                Cursor cursor = query(sql, args);
                if (cursor.getCount() > 0)
                    new FileShare(context, activity).setFileExcelAgendaDetail1(func.getCompleteDate(date), cursor);
                else
                    dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private RowDetailCalendar getRowDetail(Cursor c, boolean scheduled) {
        // Columns are read by name, so the same method builds rows from both the movimientos and
        // the registros cursors.
        return new RowDetailCalendar(c.getString(c.getColumnIndex("categoria")),
                c.getString(c.getColumnIndex("cantidad")), c.getString(c.getColumnIndex("signo")),
                c.getString(c.getColumnIndex("detalle")), c.getString(c.getColumnIndex("fecha")),
                c.getString(c.getColumnIndex("cuenta")), scheduled);
    }

    /*Create an Excel file of the month, one row per day, and share it*/
    private void exportMonth() {
        List<String[]> listCSV = new ArrayList<>();
        List<RowExport> listExport = new ArrayList<>();
        // Exports the figures of the last updateAgenda, one entry per day in both lists.
        for (RowCalendar row : listRows) {
            listCSV.add(new String[]{String.valueOf(row.getDay()), func.formatDouble(row.getIncome()),
                    func.formatDouble(row.getExpense()), func.formatDouble(row.getFinalBalance())});
            listExport.add(new RowExport(row.getDay(), row.getIncome(), row.getExpense(), row.getFinalBalance()));
        }
        // The file title is the month text on screen followed by the current account in
        // parentheses.
        new FileShare(context, activity).setFileExcelFromAgenda(
                textMonth.getText() + " (" + func.getCurrentAccount() + ")", listCSV, listExport);
    }

    private void saveChanges() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("agenda_name_month", nameMonth);
        // Month and year are stored as ints, the type onCreateView reads them back with.
        edit.putInt("agenda_number_month", month);
        edit.putInt("agenda_number_year", year);
        edit.putString("agenda_style", style);
        edit.apply();
    }

    /*Set screen tracking for analytics*/
    private void handleScreenTrackingAnalytics() {
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen is reported under the class's simple name.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
