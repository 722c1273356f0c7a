/*
 * Computes the figures that the home-screen balance widgets display and asks every widget provider
 * to redraw. getValues sums this month's income and expense with getTotal, and the balance left
 * from earlier periods with getRemaining. It stores the three numbers as strings in shared
 * preferences, where each provider's onUpdate reads them back. update then sends one update
 * broadcast per provider class. Call getValues before update, or the providers redraw with the
 * previous numbers. All queries use the account captured in the constructor, and they exclude the
 * transfer category when that account is the "all" entry.
 */
package mic.app.gastosdiarios.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Function;

public class WidgetHandler {

    private Context context;
    private Function func;
    private SharedPreferences preferences;
    private Database database;
    private String currentAccount;
    private Application application;

    /**
     * The activity is used only for its Application, which update needs to build ComponentName and
     * AppWidgetManager. currentAccount is read once here, so a later account switch is not seen by
     * this instance.
     */
    public WidgetHandler(Context context, Activity activity) {
        this.application = activity.getApplication();
        this.context = context;
        database = new Database(context);
        func = new Function(context);
        preferences = func.getSharedPreferences();
        currentAccount = func.getCurrentAccount();
    }

    public void update() {

        List<Class> widgetClass = new ArrayList<>();
        widgetClass.add(WidgetProviderSmallBlack.class);
        widgetClass.add(WidgetProviderMediumBlack.class);
        widgetClass.add(WidgetProviderBigBlack.class);
        widgetClass.add(WidgetProviderSmallWhite.class);
        widgetClass.add(WidgetProviderMediumWhite.class);
        widgetClass.add(WidgetProviderBigWhite.class);

        // Each provider class gets its own explicit broadcast carrying only its own widget ids, so
        // its onUpdate runs. The broadcast is sent even when no widget of that class is placed and
        // ids is empty.
        for(Class widget:widgetClass) {
            Intent intent = new Intent(context, widget);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            ComponentName myWidget = new ComponentName(application, widget);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(application);
            int[] ids = widgetManager.getAppWidgetIds(myWidget);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    public void getValues(){

        // Both totals cover only the current month and year taken from func.getDate().
        double income = getTotal("+");
        double expense = getTotal("-");
        double remaining = getRemaining();

        // Values are stored as text with String.valueOf. The providers parse them with strToDouble
        // and fall back to "0" when a key was never written.
        preferences.edit().putString("widget_income", String.valueOf(income)).apply();
        preferences.edit().putString("widget_remaining", String.valueOf(remaining)).apply();
        preferences.edit().putString("widget_expense", String.valueOf(expense)).apply();
    }

    /**
     * signo selects the movement type: "+" for income, "-" for expense.
     */
    private double getTotal(String signo){

        String date = func.getDate();
        String thisMonth = func.getMonth(date);
        String thisYear =  func.getYear(date);
        Cursor c;
        String transferencias = "";
        double total = 0;
        // With the "all" account, rows whose category is the transfer string are left out.
        if(currentAccount.equals(func.getstr(R.string.all))) {
            transferencias = " AND categoria <> '"+func.getstr(R.string.dialog_transfer)+"'";
        }

        c = database.getCursor("SELECT SUM(cantidad) FROM movimientos " +
                "WHERE "+func.getSqlAccount()+" AND mes = '"+thisMonth+"' AND year ='"+thisYear+"' AND signo ='"+signo+"'"+transferencias);

        // SUM over no matching rows yields NULL, and this method returns its result cursor's first
        // column, or 0 if there is no row.
        if(c.moveToFirst()){
            total = c.getDouble(0);
        }
        c.close();
        return total;
    }

    /**
     * Sums every year before the current one in full, plus the months of the current year before
     * the current month. Years later than the current one and months from the current month on are
     * skipped. Example: in month 3 of year Y with data for Y-1 and Y, it adds all of Y-1 and
     * months 1 and 2 of Y, then returns income minus expense.
     */
    private double getRemaining(){
        double totalIncome = 0;
        double totalExpense = 0;

        String date = func.getDate();
        int actualYear = func.strToInt(func.getYear(date));
        int actualMonth = func.strToInt(func.getMonth(date));
        ArrayList<Integer> years = getYears();
        if (years.size() > 0) {
            for (int y = 0; y < years.size(); y++) {
                int year = years.get(y);
                if (year < actualYear) {
                    totalIncome += getSum(" AND year = '" + year + "' AND signo = '+'");
                    totalExpense += getSum(" AND year = '" + year + "' AND signo = '-'");
                } else if (year == actualYear) {
                    // Each earlier month costs two queries, one for income and one for expense.
                    for (int month = 1; month <= 12; month++) {
                        if (month < actualMonth) {
                            totalIncome += getSum(" AND year = '" + year + "' AND mes = '" + month + "' AND signo = '+'");
                            totalExpense += getSum(" AND year = '" + year + "' AND mes = '" + month + "' AND signo = '-'");
                        }
                    }
                }
            }
        }
        return totalIncome - totalExpense;
    }

    /**
     * arg_where is appended verbatim after the account and transfer conditions, so it must start
     * with " AND".
     */
    private double getSum(String arg_where){
        double total = 0;
        Cursor c;
        String transferencias = "";
        if(currentAccount.equals(func.getstr(R.string.all))) {
            transferencias = " AND categoria <> '"+func.getstr(R.string.dialog_transfer)+"'";
        }
        c = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE "+func.getSqlAccount() + transferencias + arg_where);
        if(c.moveToFirst()){
            total = c.getDouble(0);
        }
        c.close();
        return total;
    }

    /**
     * Order comes from database.getYears("DESC"). getRemaining only compares each year with the
     * current one, so the order does not change its sum.
     */
    private ArrayList<Integer> getYears(){

        ArrayList<String> years = database.getYears("DESC");
        ArrayList<Integer> intYears = new ArrayList<>();

        for(String year:years){
            intYears.add(func.strToInt(year));
        }
        return intYears;
    }
}
