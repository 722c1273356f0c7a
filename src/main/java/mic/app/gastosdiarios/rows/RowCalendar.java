package mic.app.gastosdiarios.rows;

/**
 * One day of the agenda: the date ("dd/MM/yyyy"), its day number, the day's income and expense
 * and the balance left at the end of the day.
 */
public class RowCalendar {

    private String date;
    /**
     * The day is kept as a number beside the date text, so readers need not parse the date.
     */
    private int day;
    private double income;
    private double expense;
    private double finalBalance;

    /**
     * Every value is fixed here; the row has no setters.
     */
    public RowCalendar(String date, int day, double income, double expense, double finalBalance) {
        this.date = date;
        this.day = day;
        this.income = income;
        this.expense = expense;
        this.finalBalance = finalBalance;
    }

    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }

    public double getFinalBalance() {
        return finalBalance;
    }

}
