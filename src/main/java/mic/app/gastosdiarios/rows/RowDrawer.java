/*
 * Item for a drawer list, built either as a header from one text resource or as an entry from an
 * icon, a text and a PRO flag.
 */
package mic.app.gastosdiarios.rows;

public class RowDrawer {

    private int resource;
    private int item;
    private int head;
    private boolean checked = false;
    private boolean isPRO = false;
    private boolean isHead = false;

    /**
     * Header rows leave resource and item at 0 and isPRO false.
     */
    public RowDrawer(int text) {
        head = text;
        isHead = true;
    }

    /**
     * Entry rows leave head at 0 and isHead false; checked starts false for both kinds of row.
     */
    public RowDrawer(int icon, int text, boolean PRO) {
        resource = icon;
        item = text;
        isPRO = PRO;
    }

    public int getHead() {
        return head;
    }

    public int getItem() {
        return item;
    }

    public int getResource() {
        return resource;
    }

    public boolean isPRO() {
        return isPRO;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHead() {
        return isHead;
    }

}
