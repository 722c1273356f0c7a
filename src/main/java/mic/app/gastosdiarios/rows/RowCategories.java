/*
 * Holder for one category row: its name, its sign and its account text, set once in the
 * constructor and read through getters.
 */
package mic.app.gastosdiarios.rows;

public class RowCategories {

    private String categoria;
    private String signo;
    private String cuenta;

    public RowCategories(String category, String tipo, String cuentas) {
        this.categoria = category;
        this.signo = tipo;
        this.cuenta = cuentas;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getSigno() {
        return signo;
    }

    public String getCuenta() {
        return cuenta;
    }

}
