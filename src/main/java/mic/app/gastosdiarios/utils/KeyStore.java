/*
 * Performs a one-time migration of app settings from an older preferences file into the
 * "store_values" preferences file, renaming many keys along the way. The constructor reads a flag
 * from the new file and, while it is unset, opens the old file, sets the flag, and copies each
 * setting through typed helpers. When the old file has no usable value, a helper writes a default
 * instead, and several defaults are derived from the current date or from resources. prefs_old is
 * assigned only inside that first-run branch, and the helpers read it, so they may only run after
 * that assignment.
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mic.app.gastosdiarios.R;

/*
 * NOTE: THIS CLASS COPIES THE VALUES ONCE INTO A NEW SHAREDPREFERENCES FILE, FROM A FILE WHICH IS NAMED AS THE APP
 * THE NEW FILE IS NAMED "store_values"
 */

public class KeyStore {

    // keys
    private SharedPreferences prefs_new;
    /**
     * Stays null unless the migration branch runs; every copy helper dereferences it.
     */
    private SharedPreferences prefs_old;

    // classes
    private Function func;

    // ------------------------------------------------------------------------------------------ //

    // ---> KeyStore - CONSTRUCTOR <---
    // copy values to new file
    public KeyStore (Context context) {

        // start to read data
        prefs_new = context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
        // The flag lives in the new file, so it reads false on first launch, before anything has
        // been written there.
        boolean renameStoreValues = prefs_new.getBoolean("rename_store_values", false);

        // data
        func = new Function(context);
        // Date-derived values are computed on every construction, even when nothing is copied,
        // because they supply defaults for the agenda, list and report settings.
        String dateApp = func.getDate();
        String nameMonth = func.getMonthName(dateApp);
        // month and year come from fresh getDate calls, not from dateApp.
        int month = func.strToInt(func.getMonth(func.getDate()));
        int year = func.strToInt(func.getYear(func.getDate()));

        // KEY: START COPYING IF THE VALUES WERE NOT COPIED YET
        if (!renameStoreValues) {

            // The old file is named after the app name string resource. For one localized app
            // name, a different file name is substituted so that the matching old file is opened.
            String old_key = context.getResources().getString(R.string.app_name);
            if (old_key.equals("Gastos Diários")) old_key = "Despesas Diárias";

            prefs_old = context.getSharedPreferences(old_key, Context.MODE_PRIVATE);
            // The flag is written before any value is copied, so later constructions skip this
            // whole block regardless of how the copying below goes.
            prefs_new.edit().putBoolean("rename_store_values", true).apply();

            // Arguments are the new key, then the old key, then the fallback; for example, the old
            // "accountName" becomes "account_name", falling back to the cash string resource.
            copyStringValue("ACCESS_KEY", "ACCESS_KEY", "");
            copyStringValue("ACCESS_SECRET", "ACCESS_SECRET", "");

            copyStringValue("account_name", "accountName", func.getstr(R.string.cash));

            copyStringValue("agenda_category", "agenda_category", func.getstr(R.string.all));
            copyStringValue("agenda_name_month", "agenda_name_month", nameMonth);
            copyIntegerValue("agenda_number_month", "agenda_number_month", month);
            copyIntegerValue("agenda_number_year", "agenda_number_year", year);
            copyStringValue("agenda_payments", "agenda_payments", "si");
            copyStringValue("agenda_sign", "agenda_sign", "si");
            copyStringValue("agenda_sign_minus", "agenda_sign_minus", "si");
            copyStringValue("agenda_sign_plus", "agenda_sign_plus", "si");
            copyStringValue("agenda_style", "agenda_style", "agenda");

            copyStringValue("backup_automatic", "backup_automatic", "si");
            copyStringValue("balance", "balance", "");
            copyIntegerValue("balance_mode", "balanceMode", 1);
            copyIntegerValue("balance_position", "balancePosition", 2);

            copyStringValue("color_app", "colorApp", "light_black");
            copyStringValue("current_account", "currentAccount", func.getstr(R.string.cash));
            copyIntegerValue("current_account_image", "currentAccountImage", 0);

            copyStringValue("date_format", "dateFormat", "dd/mm/yyyy");
            copyStringValue("decimals", "decimals", "si");
            copyIntegerValue("dropbox", "dropbox", 0);

            copyStringValue("filters_list", "filtersList", "si");
            copyStringValue("first_date", "first_date", "");

            copyIntegerValue("format", "format", 0);
            copyIntegerValue("gravity", "gravity", 0);

            copyStringValue("is_screen_pro", "isScreenPRO", "no");

            copyStringValue("last_balance", "last_balance", "0");
            copyStringValue("last_date", "last_date", "");
            copyStringValue("last_month", "lastMonth", "reset");
            copyStringValue("last_update", "lastUpdate", "reset");

            copyStringValue("list_category", "list_category", func.getstr(R.string.all));
            copyStringValue("list_month", "list_month", String.valueOf(month));
            copyStringValue("list_name_month", "list_name_month", nameMonth);
            copyStringValue("list_order", "list_order", "ASC");
            copyStringValue("list_sign", "list_sign", "*");
            copyStringValue("list_year", "list_year", String.valueOf(year));

            copyStringValue("password", "password", "");
            copyStringValue("password_email", "password_email", "");

            copyStringValue("projections_average", "projections_average", func.getstr(R.string.daily));
            copyStringValue("projections_expense", "projections_expense", "0");
            copyStringValue("projections_income", "projections_income", "0");
            copyIntegerValue("projections_option", "projections_option", 0);
            copyStringValue("projections_target", "projections_target", "5000");
            copyBooleanValue("projections_user_expense", "projections_user_expense", false);
            copyBooleanValue("projections_user_income", "projections_user_income", false);

            copyStringValue("protection", "protection", "no");

            copyStringValue("remaining", "remaining", "0");
            copyStringValue("report_category_biweek", "report_category_biweek", func.getBiweek(dateApp));
            copyStringValue("report_category_date", "report_category_date", dateApp);
            copyStringValue("report_category_month_name", "report_category_month_name", nameMonth);
            copyStringValue("report_category_month_number", "report_category_month_number", String.valueOf(month));
            copyIntegerValue("report_category_period", "report_category_period", 0);
            copyIntegerValue("report_category_type", "report_category_type", 0);
            copyStringValue("report_category_week", "report_category_week", func.getWeek(dateApp));
            copyStringValue("report_category_year", "report_category_year", String.valueOf(year));

            copyStringValue("report_date_date", "report_date_date", dateApp);
            copyStringValue("report_date_month_name", "report_date_month_name", nameMonth);
            copyStringValue("report_date_month_number", "report_date_month_number", String.valueOf(month));
            copyIntegerValue("report_date_period", "report_date_period", 0);
            copyIntegerValue("report_date_type", "report_date_type", 0);
            copyStringValue("report_date_year1", "report_date_year1", String.valueOf(year));
            copyStringValue("report_date_year2", "report_date_year2", String.valueOf(year));

            copyIntegerValue("screen_tablet", "screenTablet", 0);
            copyStringValue("share_action", "share_action", "");
            copyStringValue("share_file_name", "share_fileName", "");
            copyStringValue("share_format", "share_format", "XLS");
            copyStringValue("share_send_to", "share_sendTo", getShareDefault());
            copyIntegerValue("share_way", "share_way", 0);
            // These two old keys have generic names and map to new keys that say which prompt each
            // one controls.
            copyStringValue("show_about_pro", "showAgain", "si");
            copyStringValue("show_activate_pro", "showAgain2", "si");
            copyIntegerValue("symbol", "symbol", 0);

            copyStringValue("time_format", "timeFormat", "12:00 pm");
            copyStringValue("title_graph", "titleGraph", "");
            copyStringValue("title_widget", "titleWidget", func.getMonthName(dateApp));
            copyStringValue("total_expense", "totalExpense", "0");
            copyStringValue("total_income", "totalIncome", "0");
            copyStringValue("type_graph", "typeGraph", "");

            copyStringValue("verify_accounts", "verifyAccounts", "si");
            copyStringValue("verify_categories", "verifyCategories", "si");
        }

    }

    // copying values in new file
    // to copy string value
    private void copyStringValue(String newKey, String oldKey, String defValue) {
        // An empty string in the old file counts as absent, just like a missing key. For example,
        // an empty "projections_target" becomes "5000".
        String oldValue = prefs_old.getString(oldKey, "");
        // Each helper opens and applies its own edit; apply updates the in-memory preferences at
        // once and writes to disk in the background.
        if (oldValue.equals("")) prefs_new.edit().putString(newKey, defValue).apply();
        else prefs_new.edit().putString(newKey, oldValue).apply();
    }

    // to copy int value
    private void copyIntegerValue(String newKey, String oldKey, int defValue) {
        // Presence is decided by contains, not by the value read. A stored 0 is copied as 0, while
        // a missing "balanceMode" becomes 1.
        int oldValue = prefs_old.getInt(oldKey, 0);
        if (!prefs_old.contains(oldKey)) prefs_new.edit().putInt(newKey, defValue).apply();
        else prefs_new.edit().putInt(newKey, oldValue).apply();
    }

    // to copy boolean value
    private void copyBooleanValue(String newKey, String oldKey, boolean defValue) {
        // Writes whatever the old file holds for the key, or false when the key is absent.
        boolean oldValue = prefs_old.getBoolean(oldKey, false);
        prefs_new.edit().putBoolean(newKey, oldValue).apply();
    }

    // preference default value
    private String getShareDefault() {
        // The default send-to option is the first entry of the ways_to_share array resource. The
        // cast throws ClassCastException if that entry is not a String.
        String sendTo = (String) func.getListFromResource(R.array.ways_to_share).get(0);
        return sendTo;
    }

}
