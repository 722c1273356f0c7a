/*
 * Pairs an image resource with either literal text or a string resource id; each constructor sets
 * only one of them, leaving text null or string 0.
 */
package mic.app.gastosdiarios.rows;

public class RowImageText {

    private String text;
    private int resource;
    private int string;

    public RowImageText(String text, int resource) {
        this.text = text;
        this.resource = resource;
    }

    public RowImageText(int resource, int string) {
        this.string = string;
        this.resource = resource;
    }

    public String getText() {
        return text;
    }

    public int getString() {
        return string;
    }

    public int getResource() {
        return resource;
    }

}
