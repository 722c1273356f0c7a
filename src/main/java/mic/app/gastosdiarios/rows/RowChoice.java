package mic.app.gastosdiarios.rows;

/**
 * One text of a choice list; the checked one is the current choice.
 */
public class RowChoice {

    private String text;
    private boolean isChecked;

    /**
     * createListChoice ticks every row equal to the current text, so duplicate texts would all be
     * ticked.
     */
    public RowChoice(String text, boolean checked) {
        this.text = text;
        isChecked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return isChecked;
    }

}
