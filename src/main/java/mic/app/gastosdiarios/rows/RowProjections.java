/*
 * Row for a projection table holding count, date, amount and subtotal, all as text. The
 * constructor takes count first, before date, unlike the field order, and nothing changes after
 * construction.
 */
package mic.app.gastosdiarios.rows;

public class RowProjections {

    private String date;
    private String amount;
    private String subtotal;
    private String count;

    public RowProjections(String count, String date, String amount, String subtotal) {
        this.count = count;
        this.date = date;
        this.amount = amount;
        this.subtotal = subtotal;
    }

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getSubtotal() {
        return subtotal;
    }

}
