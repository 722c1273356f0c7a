/*
 * Category trend row: the name and sign are fixed, while the amount, taken from the balance
 * argument, can be replaced through setAmount.
 */
package mic.app.gastosdiarios.rows;

public class RowTrends {

    private String category;
    private double amount;
    private String sign;

    public RowTrends(String categoria, double balance, String signo) {
        this.category = categoria;
        this.amount = balance;
        this.sign = signo;
    }

    public String getCategory() {
        return category;
    }

    public double getAmount() {
        return amount;
    }

    public String getSign() {
        return sign;
    }

    public void setAmount(double value) { amount = value; }

}
