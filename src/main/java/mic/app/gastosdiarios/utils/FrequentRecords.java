/*
 * Builds pending rows in the registros table from the recurring definitions in automaticas, then
 * posts the rows whose date has arrived as movements. updateShedule drives it. When the stored
 * month name changes, it clears registros and createRecords rebuilds them, running each active
 * definition through a daily, weekly, biweekly or month-step generator that writes one row per
 * occurrence. Then, at most once per day, it turns each due pending row into a movement and
 * deletes that row. Dates move as dd/MM/yyyy strings. Generation shares state through fields (the
 * automaticas cursor, the current definition's values and the date being written), so
 * getDataFromDatabase must run before any generator calls saveRecord.
 */
package mic.app.gastosdiarios.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;

public class FrequentRecords {
    private Context context;
    private Function func;
    private Database database;

    /**
     * Values of the automaticas row being expanded, filled by getDataFromDatabase and read by
     * saveRecord; fecha is instead set by each repeat method just before it calls saveRecord.
     */
    private String signo;
    private String fecha;
    /**
     * Localized infinite-repetition symbol, loaded at the start of createRecords and compared
     * against repetir there and in saveRecord.
     */
    private String infinite;
    private String cuenta;
    private String titulo;
    private String categoria;
    private String cantidad;
    private String detalle;
    private String repetir;

    /**
     * Period flags for the current definition. Each is an equality test against a different
     * resource string, so normally at most one is true and createRecords runs one generator.
     */
    private boolean isAnnual;
    private boolean isDaily;
    private boolean isWeekly;
    private boolean isBiweekly;
    private boolean isMonthly;
    private boolean isBimonthly;
    private boolean isQuarterly;
    private boolean isSemester;
    private boolean isActived;
    private boolean isNonZero;

    /**
     * Cursor over automaticas, kept as a field so getDataFromDatabase can read the row that
     * createRecords' loop is positioned on; it is closed when that loop ends.
     */
    private Cursor cursor;

    public FrequentRecords(Context con) {
        context = con;
        func = new Function(context);
        database = new Database(context);
    }

    /**
     * Storing "reset" in both keys makes the next updateShedule see a changed month and a changed
     * day, forcing a rebuild and a full pass over the pending rows.
     */
    public void reset() {
        SharedPreferences prf = func.getSharedPreferences();
        prf.edit().putString("last_month", "reset").apply();
        prf.edit().putString("last_update", "reset").apply();
    }

    /**
     * Runs updateShedule off the calling thread behind a modal progress dialog. sql is handed on
     * unchanged.
     */
    public void updateProgress(final String sql) {
        final ProgressDialog dlg = ProgressDialog.show(context,
                func.getstr(R.string.dialog_progress),
                func.getstr(R.string.message_progress_02));

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateShedule(sql);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                dlg.dismiss();
            }
        });
        t.start();
    }

    /**
     * sql is appended verbatim after "FROM registros ", so it must be empty or a clause that is
     * valid in that position.
     */
    public void updateShedule(String sql) {
        SharedPreferences prf = func.getSharedPreferences();
        String date = func.getDate();
        String currentMonth = func.getMonthName(date);
        String lastUpdate = prf.getString("last_update", "");
        String lastMonth = prf.getString("last_month", "");

        Date currentDate = formatDate(date);
        // Only the month name is compared. The rebuild runs when the name differs from the last
        // stored one, including after reset.
        if (!lastMonth.equals(currentMonth)) {
            // The rebuild runs before the due rows are posted, so rows generated for earlier days
            // of the new month are posted in the same call.
            createRecords();
            prf.edit().putString("last_month", currentMonth).apply();
        }

        // The daily pass is skipped when last_update already holds today's date string, which
        // keeps pending rows from being posted twice on one day.
        if (!lastUpdate.equals(date)) {
            Cursor c = database.getCursor("SELECT * FROM registros " + sql);
            if (c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String cuenta = c.getString(c.getColumnIndex("cuenta"));
                    String titulo = c.getString(c.getColumnIndex("titulo"));
                    String categoria = c.getString(c.getColumnIndex("categoria"));
                    String cantidad = c.getString(c.getColumnIndex("cantidad"));
                    String signo = c.getString(c.getColumnIndex("signo"));
                    String detalle = c.getString(c.getColumnIndex("detalle"));
                    String fecha = c.getString(c.getColumnIndex("fecha"));
                    String hora = func.getTime();

                    //Validate date
                    if (fecha.length() == 10) {

                        // Parsed with no time part, so equals/before against today's parsed date
                        // compares calendar days; a row dated today counts as due.
                        Date recordDate = formatDate(fecha);
                        //Check if record date is before or equals than current date
                        if (recordDate.equals(currentDate) || recordDate.before(currentDate)) {
                            //If the movement already exists, only delete the pending record
                            if (isExist(categoria, cantidad, signo, detalle, fecha))
                                database.delete("registros", "_id = '" + id + "'");
                            else {
                                //Read the record's repetitions and save new child record
                                String value = getRepetitions(titulo);
                                // "0" means the series is exhausted, so the pending row is dropped
                                // with no movement. A title missing from "automaticas" returns the
                                // infinite symbol, so it is still written.
                                if (!value.equals("0")) {
                                    //Save the child record
                                    database.writeMovement(0, cuenta, categoria, cantidad, signo, detalle, fecha, hora);
                                }
                                // Runs whether or not a movement was written, so a due row is
                                // consumed exactly once.
                                database.delete("registros", "_id = '" + id + "'");
                            }
                        }
                    } else
                        Log.i("GastosDiarios", "Wrong date! -> " + fecha);
                } while(c.moveToNext());
            }
            c.close();

            // Stored only after the loop finishes. An exception earlier leaves the old value, so
            // the next call retries the pass.
            prf.edit().putString("last_update", date).apply();
        } else {
            Log.i("GastosDiarios", "Update frecuent records it's not neccesary today!");
            Log.i("GastosDiarios", "last_update: " + lastUpdate + ", date: " + date);
        }
    }

    /**
     * Looks up the first automatic row with this title and returns its repetitions. The count is
     * the series total and is not decremented: every rebuild starts again from fecha_inicio and
     * skips the dates already posted. Duplicate titles read only the first match.
     */
    private String getRepetitions(String titulo) {
        Cursor c = database.getWritableDatabase().rawQuery("SELECT * FROM automaticas WHERE titulo = ?",
                new String[]{titulo});
        // A title with no automaticas row falls back to the infinite symbol, which updateShedule
        // treats as "keep posting".
        String infinite = func.getstr(R.string.infinite_symbol);
        String value = infinite;
        if (c.moveToFirst()) {
            value = c.getString(c.getColumnIndex("repetir"));
        }
        c.close();

        return value;
    }

    @SuppressLint("SimpleDateFormat")
    private Date formatDate(String strDate) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            date = sdf.parse(  strDate.substring(6, 10) + "/" +
                    strDate.substring(3, 5) + "/" +
                    strDate.substring(0, 2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reports whether a movement on date dat matches the given category, amount, sign and detail.
     */
    private boolean isExist(String cat, String can, String sig, String det, String dat) {
        boolean exist = false;
        Cursor c = database.getWritableDatabase().rawQuery("SELECT * FROM movimientos WHERE fecha = ?",
                new String[]{dat});
        // Only the first movement returned for that date is compared, so a match in a later row on
        // the same day is not found.
        if (c.moveToFirst()) {
            String rec1 = c.getString(c.getColumnIndex("categoria"));
            String rec2 = c.getString(c.getColumnIndex("cantidad"));
            String rec3 = c.getString(c.getColumnIndex("signo"));
            String rec4 = c.getString(c.getColumnIndex("detalle"));
            String rec5 = c.getString(c.getColumnIndex("fecha"));
            if (rec1.equals(cat) && rec2.equals(can) && rec3.equals(sig) && rec4.equals(det) && rec5.equals(dat))
                exist = true;
        }
        c.close();

        return exist;
    }

    /**
     * Rebuilds registros from scratch. Every definition is expanded again from its fecha_inicio,
     * and write skips dates that already have a matching movement.
     */
    private void createRecords() {
        database.getWritableDatabase().delete("registros", null, null);
        infinite = func.getstr(R.string.infinite_symbol);
        String strDay;
        String strMonth;
        String strYear;
        int day;
        int month;
        int year;

        cursor = database.getCursor("SELECT * FROM automaticas");
        if (cursor.moveToFirst()) {
            do {
                Log.i("GastosDiarios", "startDate: " + cursor.getString(cursor.getColumnIndex("fecha_inicio")));
                // fecha_inicio is read as dd/MM/yyyy by fixed offsets; a shorter value makes
                // substring throw.
                strDay = cursor.getString(cursor.getColumnIndex("fecha_inicio")).substring(0, 2);
                strMonth = cursor.getString(cursor.getColumnIndex("fecha_inicio")).substring(3, 5);
                strYear = cursor.getString(cursor.getColumnIndex("fecha_inicio")).substring(6, 10);
                day = Integer.parseInt(strDay);
                month = Integer.parseInt(strMonth);
                year = Integer.parseInt(strYear);

                getDataFromDatabase();
                // getDataFromDatabase must run first because it sets isNonZero, isActived, repetir
                // and the period flags for this row.
                if (isNonZero && isActived) {
                    int repeat;
                    // The infinite symbol is expanded to a fixed 100 occurrences. Any other text
                    // goes through func.strToInt, and only a positive result generates rows.
                    if (repetir.equals(infinite))
                        repeat = 100;
                    else
                        repeat = func.strToInt(repetir);

                    if (repeat > 0) {
                        if (isDaily)
                            repeatDaily(repeat, day, month, year);
                        if (isWeekly)
                            repeatWeekly(repeat, day, month, year);
                        if (isBiweekly)
                            repeatBiweekly(repeat, day, month, year);
                        if (isMonthly)
                            repeatMonthly(repeat, 1, day, month, year);
                        if (isBimonthly)
                            repeatMonthly(repeat, 2, day, month, year);
                        if (isQuarterly)
                            repeatMonthly(repeat, 3, day, month, year);
                        if (isSemester)
                            repeatMonthly(repeat, 6, day, month, year);
                        if (isAnnual)
                            repeatMonthly(repeat, 12, day, month, year);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Writes repeat consecutive days starting at day/month/year.
     */
    private void repeatDaily(int repeat, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        int maxim = repeat + 1;
        for (int counter = 1; counter < maxim; counter++) {
            fecha = getDate(day, month, year);
            saveRecord("Daily", " [" + counter + "/" + repeat + "]");

            // The current month's real length decides the rollover. For example, day 28 in a
            // 28-day February is followed by day 1 of March, and from December the year advances.
            calendar.set(year, month - 1, 1);
            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day >= lastDayOfMonth) {
                day = 1;
                if (month >= 12) {
                    month = 1;
                    year++;
                } else
                    month++;
            } else
                day++;
        }
    }

    /**
     * Writes repeat dates seven days apart.
     */
    private void repeatWeekly(int repeat, int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        int maxim = repeat + 1;
        for (int counter = 1; counter < maxim; counter++) {
            fecha = getDate(day, month, year);
            saveRecord("Weekly", " [" + counter + "/" + repeat + "]");

            c.set(year, month - 1, 1);
            int lastDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // When adding seven passes the month's end, the surplus becomes the day in the next
            // month. For example, day 28 in a 30-day month gives 35 - 30 = day 5.
            if ((day + 7) > lastDayOfMonth) {
                day = (day + 7) - lastDayOfMonth;
                if (month >= 12) {
                    month = 1;
                    year++;
                } else
                    month++;
            } else
                day = day + 7;
        }
    }

    /**
     * Alternates between the 15th and the last day of each month. A start day below 15 begins on
     * the 15th. A start day of 15 or later begins on the last day of the start month.
     */
    private void repeatBiweekly(int repeat, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        int maxim = repeat + 1;
        calendar.set(year, month - 1, 1);
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int biweek = 1;
        if (day < 15)
            lastDayOfMonth = 15;
        else
            biweek = 2;

        for (int counter = 1; counter < maxim; counter++) {
            // lastDayOfMonth here holds the day to write, either 15 or the month's length, not
            // only the month end.
            fecha = getDate(lastDayOfMonth, month, year);
            saveRecord("Biweekly", " [" + counter + "/" + repeat + "]");

            calendar.set(year, month - 1, 1);
            lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // After a 15th, the next date is the end of the same month. After a month end, the
            // next date is the 15th of the following month.
            if (biweek == 1)
                biweek = 2;
            else {
                biweek = 1;
                lastDayOfMonth = 15;
                if (month >= 12) {
                    month = 1;
                    year++;
                } else
                    month++;
            }
        }
    }

    /**
     * Writes repeat dates times months apart. It is called with 1, 2, 3, 6 and 12 for the monthly,
     * bimonthly, quarterly, semiannual and annual periods.
     */
    private void repeatMonthly(int repeat, int times, int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        int maxim = repeat + 1;
        for (int counter = 1; counter < maxim; counter++) {
            calendar.set(year, month - 1, 1);
            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int selectDay;
            // The day is clamped per month without changing day itself. For example, a start day
            // of 31 writes the 30th in a 30-day month and the 31st again in the next 31-day month.
            if (day > lastDayOfMonth)
                selectDay = lastDayOfMonth;
            else
                selectDay = day;

            fecha = getDate(selectDay, month, year);
            saveRecord("Monthly", " [" + counter + "/" + repeat + "]");

            // Wraps past December. For example, month 11 with times 3 gives 14 > 12, so the month
            // becomes 11 - 12 + 3 = 2 and the year increases.
            if ((month + times) > 12) {
                month = (month - 12) + times;
                year++;
            } else
                month = month + times;
        }
    }

    /**
     * Copies the columns of the row the cursor field points at into the per-row fields and derives
     * the flags from them.
     */
    private void getDataFromDatabase() {
        cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));
        titulo = cursor.getString(cursor.getColumnIndex("titulo"));
        String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
        String activo = cursor.getString(cursor.getColumnIndex("activo"));
        String periodo = cursor.getString(cursor.getColumnIndex("periodo"));
        repetir = cursor.getString(cursor.getColumnIndex("repetir"));
        categoria = cursor.getString(cursor.getColumnIndex("categoria"));
        cantidad = cursor.getString(cursor.getColumnIndex("cantidad"));
        detalle = cursor.getString(cursor.getColumnIndex("detalle"));

        // Period and type are matched against localized resource strings, so a stored value in
        // another language matches no flag and generates nothing.
        isDaily = periodo.equals(func.getstr(R.string.daily));
        isWeekly = periodo.equals(func.getstr(R.string.weekly));
        isBiweekly = periodo.equals(func.getstr(R.string.biweekly));
        isMonthly = periodo.equals(func.getstr(R.string.monthly));
        isBimonthly = periodo.equals(func.getstr(R.string.bimonthly));
        isQuarterly = periodo.equals(func.getstr(R.string.quarterly));
        isSemester = periodo.equals(func.getstr(R.string.semiannual));
        isAnnual = periodo.equals(func.getstr(R.string.annual));
        boolean isExpense = tipo.equals(func.getstr(R.string.expense));

        // Only the literal "si" marks a definition active.
        isActived = activo.equals("si");
        isNonZero = !repetir.equals("0");
        // Any type other than the expense string is stored with a "+" sign.
        if (isExpense)
            signo = "-";
        else
            signo = "+";
    }

    /**
     * Appends the occurrence counter to the detail. For example, the second of three occurrences
     * gets " [2/3]". Infinite series get no counter, even though they are capped at 100
     * occurrences. type is used only in the log line.
     */
    private void saveRecord(String type, String totCount) {
        if (repetir.equals(infinite))
            totCount = "";

        write(0, cuenta, titulo, categoria, cantidad, signo, detalle + totCount, fecha);
        Log.i("GastosDiarios", "Save " + titulo + " " + type + " -> fecha: " + fecha);
    }

    /**
     * Matches movements on account, category, amount, sign and date. Detail is not compared, so a
     * movement whose detail carries the counter suffix still matches.
     */
    private boolean exist(String vCuenta, String vCat, String vCan, String vSig, String vDat) {
        Cursor c = database.getWritableDatabase().rawQuery("SELECT * FROM movimientos WHERE cuenta = ?" +
                " AND categoria = ?" +
                " AND cantidad = ?" +
                " AND signo = ?" +
                " AND fecha = ?",
                new String[]{vCuenta, vCat, vCan, vSig, vDat});

        if (c.moveToFirst()) {
            c.close();
            return true;
        } else {
            c.close();
            return false;
        }
    }

    private void write(int id, String cuenta, String titulo, String categoria, String cantidad, String signo, String detalle, String fecha) {
        // A pending row is not created for a date that already has a matching movement, so
        // rebuilding after posting does not queue that date again.
        if (!exist(cuenta, categoria, cantidad, signo, fecha))
            database.writeRecord(id, cuenta, titulo, categoria, cantidad, signo, detalle, fecha);
    }

    /**
     * Produces the dd/MM/yyyy layout that formatDate's offsets and the length check in
     * updateShedule depend on.
     */
    private String getDate(int day, int month, int year) {
        return func.doubleDigit(day) + "/" + func.doubleDigit(month) + "/" + year;
    }
}
