/*
 * Flexible row for exported or reported data, with six constructors that each fill a different
 * subset of fields. Fields a constructor skips keep their defaults: null for strings and 0 for
 * numbers. getDate and getTime rebuild a Date from the stored date and time text, so they need
 * both fields set; only the constructors that take a time argument set time.
 */
package mic.app.gastosdiarios.rows;

import java.util.Calendar;
import java.util.Date;

public class RowExport {

    private int period;
    private String date;
    private String time;
    private double income;
    private double expense;
    private double balance;
    private String concept;
    private String category;
    private String account;
    private String detail;
    private double amount;

    /**
     * Per-period totals: day is stored as period.
     */
    public RowExport(int day, double ingreso, double gasto, double balance) {
        this.period = day;
        this.income = ingreso;
        this.expense = gasto;
        this.balance = balance;
    }

    public RowExport(String concept, String category, double amount) {
        this.concept = concept;
        this.category = category;
        this.amount = amount;
    }

    /**
     * date also receives the concept text, so the concept doubles as the date string.
     */
    public RowExport(int period, String concept, double income, double expense, String detail) {
        this.period = period;
        this.concept = concept;
        this.income = income;
        this.expense = expense;
        this.date = concept;
        this.detail = detail;
    }

    /**
     * income and expense are copied from amount and balance, so for rows built this way getIncome
     * and getExpense return those same values.
     */
    public RowExport(int period, String date, String time, String account, String category, String detail, double amount, double balance) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.account = account;
        this.category = category;
        this.detail = detail;
        this.amount = amount;
        this.balance = balance;
        this.income = amount;
        this.expense = balance;
    }

    public RowExport(int period, String concept, double amount) {
        this.period = period;
        this.concept = concept;
        this.amount = amount;
    }

    public RowExport(int period, String date, String time, double income, double expense) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.income = income;
        this.expense = expense;
    }

    /**
     * Expects date as two-digit day, month and four-digit year, with separators at positions 2 and
     * 5. time is hours and minutes followed by a lowercase am or pm at positions 6 to 8. For
     * example, 07:45 pm gives hour 19 and minute 45, and 12:10 am gives hour 0. Any other suffix
     * keeps the hour as given. Seconds are set to 0, but milliseconds carry over from the current
     * time because Calendar.set does not clear them.
     */
    public Date getDate() {
        int day = Integer.valueOf(date.substring(0,2));
        // Calendar months are zero based, hence the minus one.
        int month = Integer.valueOf(date.substring(3,5))-1;
        int year  = Integer.valueOf(date.substring(6,10));
        int hour = Integer.valueOf(time.substring(0,2));
        int min = Integer.valueOf(time.substring(3,5));
        String hourIn = time.substring(6,8);
        // 12 pm stays 12, while 12 am becomes 0.
        if(hourIn.equals("pm") && hour!=12) {
            hour = hour+12;
        }
        if(hourIn.equals("am") && hour==12) hour = 0;
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, min, 0);
        return c.getTime();
    }

    /**
     * Returns the same combined date and time as getDate.
     */
    public Date getTime() {
        return getDate();
    }

    public int getPeriod() {
        return period;
    }

    public String getConcept() {
        return concept;
    }

    public String getAccount() {
        return account;
    }

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }

    public double getAmount() {
        return amount;
    }

    public double getBalance() {
        return balance;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }

}
