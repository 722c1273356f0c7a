/*
 * Describes one card of a card-based screen. The constructor maps a numeric card id to a title
 * string resource, a layout resource and a fixed name, and stores the caller's position and
 * visibility flag next to them. The id constants are private, so callers pass the raw ints 0 to 7
 * or 99. All fields are set once and exposed only through getters, so an instance does not change
 * after construction.
 */
package mic.app.gastosdiarios.rows;

import mic.app.gastosdiarios.R;

public class RowCardview {

    // cards principales
    private static final int CARD_ABOUT_PRO = 0;
    private static final int CARD_BALANCE = 1;
    private static final int CARD_BALANCE_REMAININGS = 2;
    private static final int CARD_LAST_TEN_RECORDS = 3;
    private static final int CARD_SUMMARY_BY_CATEGORY = 4;
    private static final int CARD_CHART_PIE = 5;
    private static final int CARD_BUTTONS_ADD = 6;
    private static final int CARD_BUTTONS_REPORTS = 7;
    /**
     * Id 99 sits apart from the 0 to 7 sequence and selects the placeholder card.
     */
    private static final int CARD_EMPTY = 99;

    /**
     * title and layout hold R resource ids; for an id that matches no case they stay 0 and
     * cardName stays null.
     */
    private int title;
    private int layout;
    private int idCard;
    private int index;
    private boolean isVisible;
    private String cardName;

    /**
     * id picks the card contents; position and visible are stored without checks, so the caller
     * keeps the order and decides whether the card is shown.
     */
    public RowCardview(int id, int position, boolean visible) {

        idCard = id;
        index =  position;
        isVisible = visible;

        switch(id) {
            // The about card takes its title from the terms-of-use string, not from a card string.
            case CARD_ABOUT_PRO: title = R.string.card_terms_of_use;
                layout = R.layout.card_about_pro;
                cardName = "CARD_ABOUT_PRO";
                break;
            case CARD_BALANCE: title = R.string.card_balance;
                layout = R.layout.card_balance;
                cardName = "CARD_BALANCE";
                break;
            case CARD_BALANCE_REMAININGS: title = R.string.card_balance_remainings;
                layout = R.layout.card_balance_remainings;
                cardName = "CARD_BALANCE_REMAININGS";
                break;
            case CARD_LAST_TEN_RECORDS: title = R.string.card_last_ten_records;
                // The last-records card uses the generic list layout, not a layout of its own.
                layout = R.layout.card_list;
                cardName = "CARD_LAST_TEN_RECORDS";
                break;
            case CARD_SUMMARY_BY_CATEGORY: title = R.string.card_summary_by_category;
                layout = R.layout.card_summary_by_category;
                cardName = "CARD_SUMMARY_BY_CATEGORY";
                break;
            case CARD_CHART_PIE: title = R.string.card_chart_pie;
                layout = R.layout.card_chart;
                cardName = "CARD_CHART_PIE";
                break;
            case CARD_BUTTONS_ADD: title = R.string.card_buttons_add;
                layout = R.layout.card_buttons_add;
                cardName = "CARD_BUTTONS_ADD";
                break;
            case CARD_BUTTONS_REPORTS: title = R.string.card_buttons_reports;
                layout = R.layout.card_buttons_reports;
                cardName = "CARD_BUTTONS_REPORTS";
                break;
            case CARD_EMPTY: title = R.string.text_empty;
                layout = R.layout.card_empty;
                // cardName repeats the constant's identifier, giving each card a fixed text key.
                cardName = "CARD_EMPTY";
                break;
        }

    }

    public int getTitle() {
        return title;
    }

    public int getLayout() {
        return layout;
    }

    public int getIdCard() {
        return idCard;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getCardName() {
        return cardName;
    }

}
