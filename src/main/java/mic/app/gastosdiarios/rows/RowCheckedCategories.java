/*
 * Pairs a category name with a checkbox state; the name is fixed at construction, while setChecked
 * lets the state change later.
 */
package mic.app.gastosdiarios.rows;

public class RowCheckedCategories {

    private String categoria;
    private boolean isChecked;

    public RowCheckedCategories(String category, boolean checked) {
        categoria = category;
        isChecked = checked;
    }

    public String getCategory() {
        return categoria;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
