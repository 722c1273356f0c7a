package mic.app.gastosdiarios.rows;

public class RowCalendar {
    public String getDate() { return ""; }
    public int getDay() { return 0; }
    public double getIncome() { return 0; }
    public double getExpense() { return 0; }
    public double getFinalBalance() { return 0; }
}
