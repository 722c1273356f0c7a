/*
 * Fills an empty movement table with sample income and expense rows and three budgets, doing the
 * inserts off the UI thread as an AsyncTask. The constructor resolves the account names, the
 * income category, the expense category list and one shared time of day, then shows a progress
 * dialog the user cannot cancel. doInBackground writes the budgets, rows for the current month and
 * rows for the two previous years. onPostExecute reports the outcome, refreshes the file manager's
 * counters and closes the dialog. Every row goes through writeMovement, which relies on db having
 * been opened by doInBackground first.
 */
package mic.app.gastosdiarios.utils;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;

/**
 * The type parameters are all Void, so nothing is passed to execute and the outcome travels
 * through the result field instead of the return value.
 */
public class TestData extends AsyncTask<Void, Void, Void> {

    private Function func;
    private Database database;
    private FileManager fileManager;
    /**
     * Stays null until doInBackground finds the table empty and opens it, so writeMovement must
     * only run after that point.
     */
    private SQLiteDatabase db;

    /**
     * The empty list is replaced in the constructor by the expense categories. The seeding methods
     * index it up to position 7, so the resource array needs at least eight entries. A shorter
     * array makes list.get throw, and only NumberFormatException is caught around those calls.
     */
    private List<String> list = new ArrayList<>();
    private ProgressDialog progressDialog;

    private String accountCash;
    private String accountCard;
    private String accountSavings;
    /**
     * Captured once at construction, so every seeded row carries the same time of day and differs
     * only by date.
     */
    private String time;
    private String income;

    /**
     * Set in doInBackground and read in onPostExecute: true when seeding ran, false when the table
     * already held rows.
     */
    private boolean result;

    /**
     * Builds all lookups up front so the background work only uses ready strings. It also shows
     * the dialog immediately, so create the task just before calling execute; otherwise the dialog
     * stays up with nothing to close it.
     */
    public TestData(Context context, FileManager fm) {

        func = new Function(context);
        database = new Database(context);
        fileManager = fm;

        accountCash    = func.getstr(R.string.cash);
        accountCard    = func.getstr(R.string.account_name_01);
        accountSavings = func.getstr(R.string.account_name_02);
        // One value reused for every insert.
        time           = func.getTime();
        income         = func.getstr(R.string.sales);

        list = func.getListFromResource(R.array.categories_expense);

        // The dialog is opened here and dismissed only in onPostExecute. With setCancelable(false)
        // the back button cannot close it while rows are being written.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle( func.getstr(R.string.dialog_progress) );
        progressDialog.setMessage( func.getstr(R.string.message_progress_01) );
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Runs on a worker thread. It touches only the database and fields filled by the constructor,
     * never the dialog.
     */
    @Override
    protected Void doInBackground(Void... arg0) {

        // Seeding happens only on an empty table, so running the task a second time adds no
        // duplicates and ends with the warning toast instead.
        if ( database.isEmpty( "movimientos" ) ) {

            // Must come before any writeMovement call, because those calls insert through this
            // handle.
            db = database.getWritableDatabase();

            // Takes characters 3 and 4 of the current date. This is the month when getDate uses
            // the same dd/mm/yyyy layout that the rows below are built with.
            String month = func.getDate().substring(3, 5);

            try {

                // Runs before the year is parsed, so the budgets are written even if parsing
                // fails.
                createBudgets();

                // Everything after this depends on the parsed year. If getYear returns N, the rows
                // land in N (current month), N-1 (trends plus yearly rows) and N-2 (yearly rows
                // only).
                int year = Integer.valueOf( func.getYear(func.getDate()) );

                setMonthIncomes(month, String.valueOf(year));
                setMonthExpenses(month, String.valueOf(year));

                // On day 01 of each month of N-1 this produces three trend expenses, one yearly
                // income and one yearly expense, so those dates have five rows each.
                year = year - 1;
                setTrends(String.valueOf(year));

                setYearIncomes(String.valueOf(year));
                setYearExpenses(String.valueOf(year));

                year = year - 1;
                setYearIncomes(String.valueOf(year));
                setYearExpenses(String.valueOf(year));


            } catch (NumberFormatException e) {
                // A bad year string ends seeding here, leaving only the budgets, but result is
                // still set to true below, so the success toast is shown.
                e.printStackTrace();
            }

            // Reached whether or not the parse failed. Only the empty-table check decides the
            // value.
            result = true;

        } else {

            result = false;
        }

        return null;
    }

    /**
     * Runs on the UI thread after doInBackground returns, so toasts and the dialog can be handled
     * safely here.
     */
    @Override
    protected void onPostExecute(Void resultado) {
        super.onPostExecute(resultado);
        // Operaciones a realizar luego de finalizar el proceso en segundo plano

        if (result) {

            func.toast( R.string.message_toast_01 );

            // Called only after new rows were written, so the counters it refreshes reflect the
            // seeded data.
            fileManager.updateDatabaseCounters();

        } else {

            func.toast( R.string.message_attention_20 );
        }

        // Closes the dialog on both branches, ending the modal state that the constructor started.
        progressDialog.dismiss();
    }



    /**
     * Writes three budgets on the currently selected account, picking categories from the expense
     * resource with 2, 3 and 7 and giving them limits of 1400.0, 1200.0 and 850.0. These use the
     * Database helper rather than db.
     */
    private void createBudgets() {

        String account = func.getCurrentAccount();
        String category = func.getElementFromResource(2, R.array.categories_expense);
        database.writeBudget(0, account, category, 3, 0.0, 1400.0, "", "", false);

        category = func.getElementFromResource(3, R.array.categories_expense);
        database.writeBudget(0, account, category, 4, 0.0, 1200.0, "", "", false);

        category = func.getElementFromResource(7, R.array.categories_expense);
        database.writeBudget(0, account, category, 4, 0.0, 850.0, "", "", false);
    }



    /**
     * Writes 36 cash expenses for the given year: one row for each of the first three categories
     * on day 01 of every month. This gives a month-by-month series per category.
     */
    private void setTrends(String year) {

        // Indices 0 to 2 require the list to hold at least three categories.
        String category1 = list.get(0);
        String category2 = list.get(1);
        String category3 = list.get(2);

        // Dates are built as day/month/year strings. For example, month 05 of year Y becomes
        // "01/05/" + Y, the same layout writeMovement hands to the date helpers.
        writeMovement(accountCash, category1, "1516", "-", "01/01/" + year, time);
        writeMovement(accountCash, category2, "3819", "-", "01/01/" + year, time);
        writeMovement(accountCash, category3, "3474", "-", "01/01/" + year, time);

        writeMovement(accountCash, category1, "623", "-", "01/02/" + year, time);
        writeMovement(accountCash, category2, "4450", "-", "01/02/" + year, time);
        writeMovement(accountCash, category3, "2739", "-", "01/02/" + year, time);

        writeMovement(accountCash, category1, "697", "-", "01/03/" + year, time);
        writeMovement(accountCash, category2, "5646", "-", "01/03/" + year, time);
        writeMovement(accountCash, category3, "5081", "-", "01/03/" + year, time);

        writeMovement(accountCash, category1, "1529", "-", "01/04/" + year, time);
        writeMovement(accountCash, category2, "6452", "-", "01/04/" + year, time);
        writeMovement(accountCash, category3, "3600", "-", "01/04/" + year, time);

        writeMovement(accountCash, category1, "554", "-", "01/05/" + year, time);
        writeMovement(accountCash, category2, "7702", "-", "01/05/" + year, time);
        writeMovement(accountCash, category3, "3821", "-", "01/05/" + year, time);

        writeMovement(accountCash, category1, "1005", "-", "01/06/" + year, time);
        writeMovement(accountCash, category2, "5875", "-", "01/06/" + year, time);
        writeMovement(accountCash, category3, "2700", "-", "01/06/" + year, time);

        writeMovement(accountCash, category1, "2738", "-", "01/07/" + year, time);
        writeMovement(accountCash, category2, "5289", "-", "01/07/" + year, time);
        writeMovement(accountCash, category3, "2780", "-", "01/07/" + year, time);

        writeMovement(accountCash, category1, "2318", "-", "01/08/" + year, time);
        writeMovement(accountCash, category2, "4989", "-", "01/08/" + year, time);
        writeMovement(accountCash, category3, "1981", "-", "01/08/" + year, time);

        writeMovement(accountCash, category1, "3183", "-", "01/09/" + year, time);
        writeMovement(accountCash, category2, "5550", "-", "01/09/" + year, time);
        writeMovement(accountCash, category3, "2504", "-", "01/09/" + year, time);

        writeMovement(accountCash, category1, "1233", "-", "01/10/" + year, time);
        writeMovement(accountCash, category2, "6912", "-", "01/10/" + year, time);
        writeMovement(accountCash, category3, "4332", "-", "01/10/" + year, time);

        writeMovement(accountCash, category1, "2760", "-", "01/11/" + year, time);
        writeMovement(accountCash, category2, "1878", "-", "01/11/" + year, time);
        writeMovement(accountCash, category3, "2002", "-", "01/11/" + year, time);

        writeMovement(accountCash, category1, "3875", "-", "01/12/" + year, time);
        writeMovement(accountCash, category2, "2760", "-", "01/12/" + year, time);
        writeMovement(accountCash, category3, "2360", "-", "01/12/" + year, time);
    }





    /**
     * Writes 46 cash income rows under the sales category, spread over days 01 to 30 of the given
     * month. Several days get two or three rows.
     */
    private void setMonthIncomes(String month, String year) {

        // Amounts are passed as text and "+" marks them as income. The same pattern is followed by
        // every call below.
        writeMovement(accountCash, income, "3800", "+", "01/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1700", "+", "01/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1200", "+", "02/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2500", "+", "03/" + month + "/" + year, time);
        writeMovement(accountCash, income, "3560", "+", "03/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "04/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1600", "+", "05/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "06/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2280", "+", "06/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "600", "+", "07/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1200", "+", "08/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "400", "+", "09/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1100", "+", "10/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "500", "+", "11/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "12/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "700", "+", "13/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2790", "+", "13/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1300", "+", "14/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "15/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1300", "+", "16/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "400", "+", "17/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2650", "+", "17/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "500", "+", "18/" + month + "/" + year, time);
        writeMovement(accountCash, income, "5750", "+", "18/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "600", "+", "19/" + month + "/" + year, time);
        writeMovement(accountCash, income, "8900", "+", "19/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "700", "+", "20/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "500", "+", "20/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "400", "+", "20/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "21/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2840", "+", "21/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1860", "+", "21/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1900", "+", "22/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "23/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1500", "+", "23/" + month + "/" + year, time);
        writeMovement(accountCash, income, "3400", "+", "23/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "900", "+", "24/" + month + "/" + year, time);
        writeMovement(accountCash, income, "4960", "+", "24/" + month + "/" + year, time);
        writeMovement(accountCash, income, "2780", "+", "24/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "600", "+", "25/" + month + "/" + year, time);
        writeMovement(accountCash, income, "6580", "+", "25/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "26/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "500", "+", "27/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1300", "+", "28/" + month + "/" + year, time);
        writeMovement(accountCash, income, "1200", "+", "29/" + month + "/" + year, time);
        writeMovement(accountCash, income,  "800", "+", "30/" + month + "/" + year, time);
    }

    /**
     * Writes 66 expense rows for the given month: two passes of 30 rows over days 01 to 30, split
     * between the cash and card accounts, then six rows with decimal amounts on the savings
     * account for days 25 to 30.
     */
    private void setMonthExpenses(String month, String year) {

        // The first pass draws on categories 0 to 3 and 5.
        writeMovement(accountCash, list.get(2),   "50", "-", "01/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "150", "-", "02/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "500", "-", "03/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "250", "-", "04/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),   "50", "-", "05/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(3),   "500", "-", "06/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),   "50", "-", "07/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "150", "-", "08/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(3),  "550", "-", "09/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(2),  "500", "-", "10/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5),  "543", "-", "11/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "150", "-", "12/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),  "450", "-", "13/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(1),   "10", "-", "14/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),  "150", "-", "15/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "250", "-", "16/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "990", "-", "17/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),  "650", "-", "18/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(3),  "150", "-", "19/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "350", "-", "20/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(2),  "250", "-", "21/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(3),  "750", "-", "22/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(2),  "150", "-", "23/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "550", "-", "24/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(2),  "350", "-", "25/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5),  "789", "-", "26/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(3),  "450", "-", "27/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "350", "-", "28/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(2),  "250", "-", "29/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "567", "-", "30/" + month + "/" + year, time);

        // The second pass reuses the same days and reaches categories 4, 6 and 7, which is why the
        // list needs eight entries.
        writeMovement(accountCash, list.get(0),   "50", "-", "01/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5),  "950", "-", "02/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(6),  "500", "-", "03/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(7),  "250", "-", "04/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5),  "550", "-", "05/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "500", "-", "06/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(6),   "50", "-", "07/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(7),  "150", "-", "08/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(4),  "250", "-", "09/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "900", "-", "10/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(6),  "150", "-", "11/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "150", "-", "12/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(4),  "420", "-", "13/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5),  "950", "-", "14/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "150", "-", "15/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(7),  "250", "-", "16/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5), "1500", "-", "17/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5),  "990", "-", "18/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(0),  "150", "-", "19/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(7),  "350", "-", "20/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(5), "2500", "-", "21/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(1),   "10", "-", "22/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(6),  "150", "-", "23/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(7),  "550", "-", "24/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(4),  "630", "-", "25/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(0),  "150", "-", "26/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(6),  "450", "-", "27/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(7),  "350", "-", "28/" + month + "/" + year, time);
        writeMovement(accountCard, list.get(5), "2500", "-", "29/" + month + "/" + year, time);
        writeMovement(accountCash, list.get(1),   "15", "-", "30/" + month + "/" + year, time);

        // The only amounts with decimals, so these savings rows also seed fractional values.
        writeMovement(accountSavings, list.get(2), "350.25", "-", "25/" + month + "/" + year, time);
        writeMovement(accountSavings, list.get(4), "1500.44", "-", "26/" + month + "/" + year, time);
        writeMovement(accountSavings, list.get(3),  "450.17", "-", "27/" + month + "/" + year, time);
        writeMovement(accountSavings, list.get(2),  "350.56", "-", "28/" + month + "/" + year, time);
        writeMovement(accountSavings, list.get(2),  "677.99", "-", "29/" + month + "/" + year, time);
        writeMovement(accountSavings, list.get(4),  "150.81", "-", "30/" + month + "/" + year, time);
    }





    /**
     * Writes one income row on day 01 of every month of the given year, spread over the cash,
     * savings and card accounts. The twelve amounts total 195500.
     */
    private void setYearIncomes(String year) {

        writeMovement(accountCash,    income, "15000", "+", "01/01/" + year, time);
        writeMovement(accountSavings, income, "17500", "+", "01/02/" + year, time);
        writeMovement(accountSavings, income, "18000", "+", "01/03/" + year, time);
        writeMovement(accountCash,    income, "16000", "+", "01/04/" + year, time);
        writeMovement(accountSavings, income, "13000", "+", "01/05/" + year, time);
        writeMovement(accountCash,    income, "17000", "+", "01/06/" + year, time);
        writeMovement(accountSavings, income,  "8000", "+", "01/07/" + year, time);
        writeMovement(accountSavings, income,  "9000", "+", "01/08/" + year, time);
        writeMovement(accountCash,    income, "14000", "+", "01/09/" + year, time);
        writeMovement(accountCash,    income, "13000", "+", "01/10/" + year, time);
        writeMovement(accountCard,    income, "25000", "+", "01/11/" + year, time);
        writeMovement(accountCash,    income, "30000", "+", "01/12/" + year, time);
    }

    /**
     * Writes one cash expense on day 01 of every month of the given year, all in the category at
     * index 5. The twelve amounts total 43550, so each seeded year shows a net of 195500 minus
     * 43550, which is 151950.
     */
    private void setYearExpenses(String year) {

        writeMovement(accountCash, list.get(5), "3000", "-", "01/01/" + year, time);
        writeMovement(accountCash, list.get(5), "1750", "-", "01/02/" + year, time);
        writeMovement(accountCash, list.get(5), "2800", "-", "01/03/" + year, time);
        writeMovement(accountCash, list.get(5), "1000", "-", "01/04/" + year, time);
        writeMovement(accountCash, list.get(5), "2300", "-", "01/05/" + year, time);
        writeMovement(accountCash, list.get(5), "7500", "-", "01/06/" + year, time);
        writeMovement(accountCash, list.get(5), "2800", "-", "01/07/" + year, time);
        writeMovement(accountCash, list.get(5), "3900", "-", "01/08/" + year, time);
        writeMovement(accountCash, list.get(5), "3000", "-", "01/09/" + year, time);
        writeMovement(accountCash, list.get(5), "2300", "-", "01/10/" + year, time);
        writeMovement(accountCash, list.get(5), "8700", "-", "01/11/" + year, time);
        writeMovement(accountCash, list.get(5), "4500", "-", "01/12/" + year, time);
    }


    /**
     * Inserts one row into the movement table through db. The date is stored as given, and the
     * index, day, week, biweek, month and year columns are derived from it by the helper.
     */
    private void writeMovement(String account, String category, String amount, String sign,
                               String date, String time) {

        String reason = "";

        // The detail text is a randomly picked string resource
        Field[] campos = R.string.class.getFields();

        Random rand = new Random();
        // nextInt(length - 1) yields 0 to length - 2, so the chosen index is always within the
        // array of public string fields. Their order comes from reflection and is not fixed.
        int  n = rand.nextInt(campos.length - 1);

        ContentValues args = new ContentValues();
        args.put("cuenta",     account);
        args.put("categoria",  category);
        args.put("cantidad",   amount);
        args.put("signo",      sign);
        args.put("hora",       time);
        args.put("fecha",      date);
        // The index column combines date and time, so it depends on both values passed in, not
        // only the date.
        args.put("fecha_idx",  func.getDateIdx(date, time));
        args.put("dia",        func.getDay(date));
        args.put("semana",     func.getWeek(date));
        args.put("quincena",   func.getBiweek(date));
        args.put("mes",        func.getMonth(date));
        args.put("year",       func.getYear(date));

        try {

            // The fields of R.string are static ints, so getInt ignores the object argument. The
            // int is a resource id that getstr then resolves to text.
            reason = func.getstr( campos[n].getInt(R.string.class) );
            args.put("detalle", reason);

        } catch (IllegalAccessException e) {
            // If reading the field fails, the row is still inserted below, just without a detail
            // value.
            e.printStackTrace();
        }

        // The return value of insert is not checked, so a failed insert is skipped silently and
        // seeding goes on with the next row.
        db.insert("movimientos", null, args);
    }

}
