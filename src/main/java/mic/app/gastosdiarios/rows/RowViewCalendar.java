/*
 * Holds the views of one calendar cell together with its date text, so a caller can fill the cell
 * through named setters instead of looking the views up again. The income, expense and two amount
 * setters blank their view when the value is zero or negative. Balance, background and visibility
 * are always applied. Views are kept by reference, so each setter changes the widget on screen
 * directly and must run on the UI thread.
 */
package mic.app.gastosdiarios.rows;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RowViewCalendar {

    private Context context;
    private ViewGroup groupView;
    private TextView textDay;
    private TextView textAlarm;
    private TextView textIncome;
    private TextView textExpense;
    private TextView textAmount1;
    private TextView textAmount2;
    private TextView textBalance;
    private LinearLayout layoutCell;
    private String date;

    /**
     * Arguments come in a different order from the fields: alarm before day, and the row layout
     * before the whole cell group.
     */
    public RowViewCalendar(Context mcontext, String mdate, TextView malarm, TextView mday, TextView mincome,
                           TextView mexpense, TextView manmount1, TextView manmount2, TextView balance, LinearLayout row, ViewGroup cell) {
        this.context = mcontext;
        this.date = mdate;
        this.textAlarm = malarm;
        this.textDay = mday;
        this.textIncome = mincome;
        this.textExpense = mexpense;
        this.textAmount1 = manmount1;
        this.textAmount2 = manmount2;
        this.textBalance = balance;
        this.layoutCell = row;
        this.groupView = cell;
    }

    public String getDate() {
        return date;
    }

    public TextView getTextIncome() {
        return textIncome;
    }

    public TextView getTextExpense() {
        return textExpense;
    }

    public TextView getTextBalance() {
        return textBalance;
    }

    public void setDate(String mdate) {
        date = mdate;
    }

    public void setTextAlarm(String mtext) {
        textAlarm.setText(mtext);
    }

    public void setTextDay(String mtext) {
        textDay.setText(mtext);
    }

    /**
     * Only a positive value shows the text and its color; zero or a negative value clears the text
     * and keeps the previous color.
     */
    public void setTextIncome(String text, double value, int color) {
        if(value>0) {
            textIncome.setText(text);
            textIncome.setTextColor(color);
        } else {
            textIncome.setText("");
        }
    }

    public void setTextExpense(String text, double value, int color) {
        if(value>0) {
            textExpense.setText(text);
            textExpense.setTextColor(color);
        } else {
            textExpense.setText("");
        }
    }

    /**
     * Unlike setTextIncome, the color is applied even when the text is cleared.
     */
    public void setTextAmount1(String text, double value, int color) {
        if(value>0) {
            textAmount1.setText(text);
        } else {
            textAmount1.setText("");
        }
        textAmount1.setTextColor(color);
    }

    public void setTextAmount2(String text, double value, int color) {
        if(value>0) {
            textAmount2.setText(text);
        } else {
            textAmount2.setText("");
        }
        textAmount2.setTextColor(color);
    }

    /**
     * resource is applied with setBackgroundResource, so it must be a resource id.
     */
    public void setTextBalance(String texto, int color, int resource) {
        textBalance.setText(texto);
        textBalance.setBackgroundResource(resource);
        textBalance.setTextColor(color);
    }

    /**
     * setBackgroundResource treats the value as a resource id, so pass an R id, not a color int.
     */
    public void setLayoutBackground(int color) {
        layoutCell.setBackgroundResource(color);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * whole cell group.
     */
    public void setCellVisibility(int visibility) {
        groupView.setVisibility(visibility);
    }

}
