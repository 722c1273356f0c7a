/*
 * Report row with a title, a label, a date and two concept and value pairs, income and expense.
 * getIndex returns one text column, chosen by name through setIndex and starting as title, so
 * callers can read a chosen column through one accessor. Income, expense and label can be changed
 * after construction.
 */
package mic.app.gastosdiarios.rows;

public class RowReportDouble {

    private String title;
    private String label;
    private double ingreso;
    private double gasto;
    private String concept1;
    private String concept2;
    private String date;
    /**
     * Name of the column getIndex returns: label, date, title, concept1 or concept2.
     */
    private String indexColumn;

    public RowReportDouble(String title, String label, String date, String concept1, double ingreso, String concept2, double gasto) {
        this.title = title;
        this.label = label;
        this.concept1 = concept1;
        this.ingreso = ingreso;
        this.concept2 = concept2;
        this.gasto = gasto;
        this.date = date;
        indexColumn = "title";
    }

    public String getTitle() {
        return title;
    }

    public String getConcept1() {
        return concept1;
    }

    public double getIncome() {
        return ingreso;
    }

    public String getConcept2() {
        return concept2;
    }

    public double getExpense() {
        return gasto;
    }

    public String getDate() {
        return date;
    }

    /**
     * Unknown names fall back to title. For example, after setIndex("date") this returns date,
     * while after setIndex("amount") it returns title. indexColumn must not be null, since equals
     * is called on it.
     */
    public String getIndex() {
        String index = title;
        if(indexColumn.equals("label")) {
            index = label;
        }
        if(indexColumn.equals("date")) {
            index = date;
        }
        if(indexColumn.equals("title")) {
            index = title;
        }
        if(indexColumn.equals("concept1")) {
            index = concept1;
        }
        if(indexColumn.equals("concept2")) {
            index = concept2;
        }
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setIncome(double value) {
        ingreso = value;
    }

    public void setExpense(double value) {
        gasto = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(String index) {
        indexColumn = index;
    }

}
