/*
 * Shared helpers over one Context: string resources, the "store_values" preferences, account sums,
 * licence checks, and parsing and formatting of amounts, dates and times. Dates are cut by fixed
 * character positions, so every date method expects exactly the "dd/MM/yyyy" shape. Times are
 * parsed by parseTime into 24-hour values and written back by toStoredTime into "hh:mm am|pm". The
 * display methods then apply the date_format, time_format and currency settings read from the same
 * preferences file that CustomDialog uses.
 */
package mic.app.gastosdiarios.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterChoiceArray;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowChoice;
import mic.app.gastosdiarios.rows.RowImageText;

/**
 * Shared helpers: dates, amounts, preferences and resources.
 * Dates are stored as "dd/MM/yyyy" and times as "hh:mm am|pm"; amounts as plain numbers with '.'.
 */
public class Function {

    private Context context;

    public Function(Context context) {
        this.context = context;
    }

    /* RESOURCES AND PREFERENCES */

    public String getstr(int id) {
        return context.getResources().getString(id);
    }

    public String getHeader(int id) {
        return getstr(id);
    }

    public void toast(int id) {
        Toast.makeText(context, getstr(id), Toast.LENGTH_SHORT).show();
    }

    public SharedPreferences getSharedPreferences() {
        // CustomDialog reads and writes this same private file.
        return context.getSharedPreferences("store_values", Context.MODE_PRIVATE);
    }

    public ArrayList<String> getListFromResource(int id) {
        // Copied into an ArrayList because Arrays.asList alone is fixed-size and callers may add
        // or remove items.
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(id)));
    }

    public String getElementFromResource(int index, int id) {
        return context.getResources().getStringArray(id)[index];
    }

    public List<String> getListSymbols() {
        // Position 0, "-", means no symbol: formatDouble adds a symbol only for an index above 0,
        // so the order must match the stored "symbol" index, 0 to 19.
        return new ArrayList<>(Arrays.asList("-", "$", "€", "£", "¥", "₹", "R$", "S/.", "Bs", "₡",
                "₲", "Q", "L", "C$", "₱", "kr", "Fr", "zł", "₽", "₩"));
    }

    public List<RowImageText> getListActions(boolean details) {
        List<RowImageText> list = new ArrayList<>();
        list.add(new RowImageText(getstr(R.string.edit), R.drawable.edit));
        list.add(new RowImageText(getstr(R.string.delete), R.drawable.delete_black));
        if (details) {
            // Edit and delete always come first and second, so a tapped position maps to the same
            // action whether or not detail is added.
            list.add(new RowImageText(getstr(R.string.detail), R.drawable.action_income_and_expense));
        }
        return list;
    }

    /**
     * Fills the list of a dialog_list_choice dialog; the current text is ticked.
     */
    public ListView createListChoice(Dialog dlg, String current, List<String> items) {
        List<RowChoice> rows = new ArrayList<>();
        for (String item : items) {
            // Only exact matches are ticked; every entry equal to current is ticked if there are
            // duplicates.
            rows.add(new RowChoice(item, item.equals(current)));
        }
        ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
        listView.setAdapter(new AdapterChoiceArray(context, rows));
        // indexOf gives -1 when current is not in the list, clamped to 0 so the list starts at the
        // top.
        listView.setSelection(Math.max(items.indexOf(current), 0));
        return listView;
    }

    /**
     * Enables the target only while the edit text holds something.
     */
    public TextWatcher getWatcher(final EditText edit, final TextView target) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces, enables the target; clearing the field disables it again.
                target.setEnabled(edit.getText().length() > 0);
            }
        };
    }

    /* ACCOUNTS */

    public String getCurrentAccount() {
        // Falls back to the localized cash name when no account has been chosen.
        return getSharedPreferences().getString("current_account", getstr(R.string.cash));
    }

    /**
     * Condition on movimientos for the current account; always true for "All".
     */
    public String getSqlAccount() {
        String account = getCurrentAccount();
        if (account.equals(getstr(R.string.all))) {
            // The "All" entry matches every row with a non-null account.
            return "cuenta LIKE '%'";
        }
        // Single quotes are doubled so a name with an apostrophe stays inside the literal: Car's
        // fund becomes cuenta = 'Car''s fund'.
        return "cuenta = '" + account.replace("'", "''") + "'";
    }

    public double getSum(String account, String sign) {
        double total = 0;
        Cursor cursor = new Database(context).getSQLiteDatabase().rawQuery(
                "SELECT SUM(cantidad) FROM movimientos WHERE cuenta = ? AND signo = ?",
                new String[]{account, sign});
        // SUM always returns one row, so moveToFirst is true even when no movement matches; the
        // value in that row is then NULL.
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(0);
        }
        cursor.close();
        return total;
    }

    /* LICENCE AND PACKAGES */

    public boolean isPRO() {
        return getSharedPreferences().getBoolean("is_pro", false);
    }

    public boolean isPackageExisted(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public boolean isRightVersion(String version) {
        PackageInfo info = getPackageInfo("mic.app.gastosdiarios_licencia");
        // A missing licence package gives false; otherwise the versionName must equal the given
        // text exactly.
        return info != null && version.equals(info.versionName);
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported as null, which the callers read as not installed.
            return null;
        }
    }

    public String getPackageApp() {
        return "details?id=mic.app.gastosdiarios";
    }

    public String getPackageLicense() {
        return "details?id=mic.app.gastosdiarios_licencia";
    }

    public String getDatabaseVersion() {
        return String.valueOf(new Database(context).getVersion());
    }

    public boolean isTabletLandscape() {
        return context.getResources().getBoolean(R.bool.isTablet)
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /* NUMBERS */

    public double strToDouble(String value) {
        try {
            // Null, blank or non-numeric input gives 0, so a bad field counts as zero.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public int strToInt(String value) {
        try {
            // Same rule, and a decimal text such as "3.5" also gives 0 because parseInt rejects
            // it.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A plain number with at most two decimals: 12.5, 30, -7.25.
     */
    public String roundDouble(double value) {
        // valueOf uses the double's shortest decimal text, so 2.675 rounds HALF_UP to 2.68;
        // stripTrailingZeros and toPlainString turn 12.50 into "12.5" and 30.00 into "30" rather
        // than "3E+1".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    public String roundString(String value) {
        // Blank input stays blank instead of becoming "0".
        if (value.trim().equals("")) {
            return "";
        }
        return roundDouble(strToDouble(value));
    }

    /**
     * An amount as the currency format settings show it (symbol, its side, separators, decimals).
     */
    public String formatDouble(double value) {
        SharedPreferences preferences = getSharedPreferences();
        // Defaults: decimals shown, no symbol, symbol before the number and format 0, which gives
        // "1,234.56".
        boolean decimals = preferences.getString("decimals", "si").equals("si");
        int symbol = preferences.getInt("symbol", 0);
        int gravity = preferences.getInt("gravity", 0);
        int format = preferences.getInt("format", 0);

        DecimalFormatSymbols other = new DecimalFormatSymbols();
        // Format 1 swaps the separators: 1234.5 becomes "1.234,50".
        other.setGroupingSeparator(format == 1 ? '.' : ',');
        other.setDecimalSeparator(format == 1 ? ',' : '.');
        DecimalFormat df = new DecimalFormat("#,##0.00", other);
        // Lowering the maximum to 0 also lowers the pattern's minimum of 2, and DecimalFormat
        // rounds half-even: 2.5 gives "2", 3.5 gives "4".
        df.setMaximumFractionDigits(decimals ? 2 : 0);
        String number = df.format(Math.abs(value));
        // The sign is kept apart from the number so it leads the whole text: -5 with "$" before
        // gives "-$ 5.00", with the symbol after gives "-5.00 $".
        String sign = value < 0 ? "-" : "";
        if (symbol > 0) {
            String currency = getListSymbols().get(symbol);
            return gravity > 0 ? sign + number + " " + currency : sign + currency + " " + number;
        }
        return sign + number;
    }

    public String percetDounble(double value) {
        return roundDouble(value) + " %";
    }

    public String doubleDigit(int value) {
        // Pads only values below 10: 7 gives "07", 12 gives "12".
        return (value < 10 ? "0" : "") + value;
    }

    /* DATES: stored as dd/MM/yyyy */

    public String getDate() {
        // Locale.US keeps ASCII digits so the result can be cut by position.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The current time as it is stored: "hh:mm am" or "hh:mm pm".
     */
    public String getTime() {
        Calendar c = Calendar.getInstance();
        return toStoredTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private Calendar getCalendar(String date) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time of day so only the date fields are set; the month is
        // zero-based, hence the -1.
        c.clear();
        c.set(strToInt(date.substring(6, 10)), strToInt(date.substring(3, 5)) - 1,
                strToInt(date.substring(0, 2)));
        return c;
    }

    public String getDay(String date) {
        // strToInt drops the leading zero: "05" gives "5".
        return String.valueOf(strToInt(date.substring(0, 2)));
    }

    public String getMonth(String date) {
        return String.valueOf(strToInt(date.substring(3, 5)));
    }

    public String getYear(String date) {
        return date.substring(6, 10);
    }

    public String getMonthName(String date) {
        // The resource array is indexed by the month 1-12 minus 1.
        return getListFromResource(R.array.months).get(strToInt(getMonth(date)) - 1);
    }

    /**
     * Week of the year, Monday first; the last days of December stay in the year's last week.
     */
    public String getWeek(String date) {
        Calendar c = getCalendar(date);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday first and a one-day minimal first week, a late December day in the week
        // holding 1 January reports week 1.
        c.setMinimalDaysInFirstWeek(1);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER) {
            c.add(Calendar.DAY_OF_MONTH, -7);
            // Such a day is counted from the date seven days earlier plus one: if that date is in
            // week 52, the day gets 53.
            week = c.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return String.valueOf(week);
    }

    /**
     * Half-month of the year, 1 to 24: days 1-15 and 16-end of each month.
     */
    public String getBiweek(String date) {
        int month = strToInt(getMonth(date));
        int day = strToInt(getDay(date));
        // Two halves per month before this one, plus 1 or 2: the 20th of March gives (3-1)*2+2 =
        // 6.
        return String.valueOf((month - 1) * 2 + (day <= 15 ? 1 : 2));
    }

    /**
     * Index that sorts in time order: yyyyMMddHHmm, from the stored date and a time either
     * stored ("hh:mm am|pm") or "HH:mm:ss".
     */
    public String getDateIdx(String date, String time) {
        // A stored date with "07:30 pm" yields year, month, day and then "1930", so plain text
        // sorting follows time order.
        int[] hm = parseTime(time);
        return date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2)
                + doubleDigit(hm[0]) + doubleDigit(hm[1]);
    }

    /**
     * The stored date in the format of the date_format setting.
     */
    public String getDateToDisplay(String date) {
        String format = getSharedPreferences().getString("date_format", "dd/mm/yyyy");
        String day = date.substring(0, 2), month = date.substring(3, 5), year = date.substring(6, 10);
        if (format.equals("mm/dd/yyyy")) return month + "/" + day + "/" + year;
        if (format.equals("yyyy/mm/dd")) return year + "/" + month + "/" + day;
        // Any other setting, including the default, returns the stored date unchanged.
        return date;
    }

    /**
     * The day's name followed by the date as the settings show it.
     */
    public String getCompleteDate(String date) {
        // The day name comes in the device's language.
        String dayName = new SimpleDateFormat("EEEE", Locale.getDefault()).format(getCalendar(date).getTime());
        return dayName + " " + getDateToDisplay(date);
    }

    /* TIMES: stored as hh:mm am|pm */

    /**
     * Hour (0-23) and minute of "hh:mm am|pm", "HH:mm" or "HH:mm:ss".
     */
    int[] parseTime(String time) {
        int hour = 0, minute = 0;
        // Null or strings shorter than five characters give 00:00.
        if (time != null && time.length() >= 5) {
            hour = strToInt(time.substring(0, 2));
            minute = strToInt(time.substring(3, 5));
            // For "HH:mm:ss" the characters at 6-8 are seconds digits, not "am" or "pm", so the
            // hour is left as it is.
            String suffix = time.length() >= 8 ? time.substring(6, 8).toLowerCase(Locale.US) : "";
            if (suffix.equals("pm") && hour != 12) hour += 12;
            // "12:xx am" becomes hour 0, "12:xx pm" stays 12 and "07:xx pm" becomes 19.
            if (suffix.equals("am") && hour == 12) hour = 0;
        }
        return new int[]{hour, minute};
    }

    String toStoredTime(int hour, int minute) {
        // Hour 0 gives "12 am", 12 gives "12 pm" and 13 gives "01 pm".
        int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        return doubleDigit(hour12) + ":" + doubleDigit(minute) + (hour < 12 ? " am" : " pm");
    }

    /**
     * The stored time as the time_format setting shows it: "07:30 pm" or "19:30".
     */
    public String getTimeToDisplay(String time) {
        int[] hm = parseTime(time);
        if (getSharedPreferences().getString("time_format", "12:00 pm").equals("24:00 hrs")) {
            // The 24-hour form pads both parts: hour 19 and minute 5 give "19:05".
            return doubleDigit(hm[0]) + ":" + doubleDigit(hm[1]);
        }
        return toStoredTime(hm[0], hm[1]);
    }

    /**
     * The shown time back in the stored format.
     */
    public String getTimeApp(String time) {
        int[] hm = parseTime(time);
        // Accepts either display form: "19:30" and "07:30 pm" both give "07:30 pm".
        return toStoredTime(hm[0], hm[1]);
    }

}
