/*
 * Settings entry pairing an icon resource and a string resource with a PRO flag, all fixed at
 * construction; note the constructor takes resource before string.
 */
package mic.app.gastosdiarios.rows;

public class RowSettings {

    private int string;
    private int resource;
    private boolean isPro;

    public RowSettings(int resource, int string, boolean hasPro) {
        this.string = string;
        this.resource = resource;
        this.isPro = hasPro;
    }

    public int getString() {
        return string;
    }

    public int getResource() {
        return resource;
    }

    public boolean isPro() {
        return isPro;
    }

}
