/*
 * Report row with a concept, label, date, sign, amount and detail. getIndex returns the concept,
 * label or date column picked through setIndex, starting with concept. Sign, amount, label and
 * detail can be changed after construction.
 */
package mic.app.gastosdiarios.rows;

public class RowReportSimple {

    private String label;
    private String date;
    private String concept;
    private String sign;
    private double amount;
    private String detail;
    private String indexColumn;

    public RowReportSimple(String concept, String label, String date, String signo, double amount, String detail) {
        this.label = label;
        this.date = date;
        this.concept = concept;
        this.sign = signo;
        this.amount = amount;
        this.detail = detail;
        indexColumn = "concept";
    }

    public String getDate() {
        return date;
    }

    public String getConcept() {
        return concept;
    }

    /**
     * Names other than label, date or concept leave the concept. For example, setIndex("label")
     * makes this return label, while setIndex("detail") still returns concept.
     */
    public String getIndex() {
        String index = concept;
        if(indexColumn.equals("label")) {
            index = label;
        }
        if(indexColumn.equals("date")) {
            index = date;
        }
        if(indexColumn.equals("concept")) {
            index = concept;
        }
        return index;
    }

    public String getSign() {
        return sign;
    }

    public double getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public void setSign(String value) {
        sign = value;
    }

    public void setAmount(double value) {
        amount = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDetail(String detail) { this.detail = detail; }

    public void setIndex(String index) {
        indexColumn = index;
    }

}
