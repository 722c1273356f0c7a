/*
 * Holds one entry for calendar detail display: category, amount, sign, detail, date and account,
 * all as text, plus a scheduled flag. The strings are stored and returned as given, with no
 * parsing, and nothing changes after construction.
 */
package mic.app.gastosdiarios.rows;

public class RowDetailCalendar {

    private String category;
    private String amount;
    private String sign;
    private String detail;
    private String date;
    private String account;
    private boolean isSheduled;

    public RowDetailCalendar(String category, String amount, String sign, String detail, String date, String account, boolean scheduled) {
        this.category = category;
        this.amount = amount;
        this.sign = sign;
        this.detail = detail;
        this.date = date;
        this.account = account;
        this.isSheduled = scheduled;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }

    public String getSign() {
        return sign;
    }

    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }

    public String getAccount() {
        return account;
    }

    public boolean isSheduled() {
        return isSheduled;
    }

}
