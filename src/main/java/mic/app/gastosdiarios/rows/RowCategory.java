/*
 * Mutable row of per-category figures: concept, label, sign, two amounts and a counter. The
 * setters let a caller update an existing row in place instead of building a new one.
 */
package mic.app.gastosdiarios.rows;

public class RowCategory {

    private String concepto;
    private String label;
    private double balance;
    private String signo;
    private double importe;
    /**
     * The initializer is always replaced by the constructor argument.
     */
    private int contador = 0;

    public RowCategory(String concepto, String label, String signo, double balance, double importe, int contador) {
        this.label = label;
        this.concepto = concepto;
        this.signo = signo;
        this.balance = balance;
        this.importe = importe;
        this.contador = contador;
    }

    public String getConcept() {
        return concepto;
    }

    /**
     * Returns the same concept as getConcept, giving the row a common index accessor.
     */
    public String getIndex() {
        return concepto;
    }

    public String getSign() {
        return signo;
    }

    /**
     * getAmount reads balance while getTotal reads importe, so the two amounts are separate
     * values.
     */
    public double getAmount() {
        return balance;
    }

    public double getTotal() {
        return importe;
    }

    public String getLabel() {
        return label;
    }

    public int getCounter() {
        return contador;
    }

    public void setConcept(String value) {
        this.concepto = value;
    }

    public void setAmount(double value) {
        this.balance = value;
    }

    public void setTotal(double value) {
        this.importe = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCounter(int value) {
        this.contador = value;
    }

}
